/*
 * Hosts the engine and chooses between two paths at launch. Every start first initializes the
 * native bridge. If mLoadResourcesFromOBB is set and the main expansion file is missing, it runs
 * the expansion downloader and shows its progress layout. Otherwise it creates the native
 * application, a GL surface and a tiny text field at once. When the download completes, the same
 * check runs again. Lifecycle events reach native code only after mApplicationStarted is set, and
 * they are forwarded to the marketing and billing helpers in a fixed order. The started activity
 * publishes itself as a static instance, which WEJNIHelper uses to reach the UI thread and the
 * text field.
 */
package com.selnorio.weapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

public class WEMainActivity extends Activity implements IDownloaderClient
{
    public native void nativeActivityOnCreate(String strApkPath, String strInternalStoragePath
            , String strExpansionMainPath, String strExpansionPatchPath);
    public native void nativeActivityonPause();
    public native void nativeActivityonResume();
    public native void nativeActivityonDestroy();

    /**
     * Runs once when the class loads, before onCreate, so every native method declared above is
     * bound before it can be called. If loading fails, the class cannot initialize.
     */
    static
    {
        // GEM_LEGEND is the shared lib name that will be loaded in the application.
        // must call it before any call to native functions.
        System.loadLibrary("GEM_LEGEND");
    }
    
    /**
     * Returns null until startApplication has run. On the download path it stays null, so
     * WEJNIHelper's UI methods need the application to have started.
     */
    public static WEMainActivity instance()
    {
        return mInstance;
    }
    protected ProgressBar mPB;
    protected TextView mStatusText;
    protected TextView mProgressFraction;
    protected TextView mProgressPercent;
    protected TextView mAverageSpeed;
    protected TextView mTimeRemaining;
    protected View mDashboard;
    protected View mCellMessage;
    protected Button mPauseButton;
    protected Button mWiFiSettingsButton;
    protected Button mResumeOnCell;
    /**
     * Tracks the pause button's label and decides whether a click pauses or continues the
     * download.
     */
    private boolean mStatePaused;
    private IDownloaderService mRemoteService;
    private IStub mDownloaderClientStub;
    /**
     * The last state shown. Only a value that differs from it rewrites the status text.
     */
    private int mState;
    /**
     * These resource IDs and the view fields above are never assigned in this class. They are set
     * only by an override of bindResources, and initializeDownloadUI depends on them.
     */
    protected int mRStringKilobytes_per_second;
    protected int mRStringText_button_pause;
    protected int mRStringText_button_resume;
    protected int mDownloaderServiceLayoutID;
    protected int mRStringTime_remaining;
    /**
     * Assigned only in startApplication, never in onCreate.
     */
    public static WEMainActivity mInstance = null;
    private WEJNIHelper mWEJNIHelper;
    private GLSurfaceView mGLSurfaceView;
    public WEEditText mWEEditText;
    /**
     * Gates the native pause, resume, destroy and back-key calls, and makes startApplication run
     * at most once.
     */
    private boolean mApplicationStarted = false;

    private static String mLogTag = "WellEngine";
    /**
     * This class never assigns it. While it is false, the expansion check is skipped and the
     * application starts directly.
     */
    private boolean mLoadResourcesFromOBB = false;
    
    public boolean isRunningOnTablet()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The bridge initialization and the choice between starting and downloading happen before
        // the marketing and billing helpers receive onCreate.
        startApplicationOrDownloadService();
        
        WEMarketingTools.instance().onCreate();

        WEInAppBilling.instance().onCreate(this);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        WEMarketingTools.instance().onStart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        
        WEMarketingTools.instance().onPause();
        
        // Native pause is called only once nativeActivityOnCreate has run. The same guard protects
        // resume and destroy.
        if(mApplicationStarted == true)
        {
            nativeActivityonPause();
        }
    }
    
    @Override
    public void onResume()
    {
        // The stub exists only after initializeDownloadUI, so on the direct-start path nothing
        // connects. Connecting lets the download service send callbacks to this activity again.
        if (null != mDownloaderClientStub)
            mDownloaderClientStub.connect(this);
        
        super.onResume();

        WEMarketingTools.instance().onResume();
        
        if(mApplicationStarted == true)
        {
            nativeActivityonResume();
        }
    }

    @Override
    public void onStop()
    {
        // Paired with the connect in onResume, so the service stops calling back while the
        // activity is not visible.
        if (null != mDownloaderClientStub)
            mDownloaderClientStub.disconnect(this);
        
        super.onStop();

        WEMarketingTools.instance().onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(mApplicationStarted == true)
        {
            // Native teardown runs after the platform's onDestroy, and only if native creation
            // happened.
            nativeActivityonDestroy();
        }

        WEMarketingTools.instance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both helpers, with the marketing helper first.
        WEMarketingTools.instance().onActivityResult(requestCode, resultCode, data);

        WEInAppBilling.instance().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so the back key never finishes the activity here.
        // Before start it is swallowed. After start, the marketing helper sees it first, and only
        // a false return passes it to the text field's native handler.
        if(mApplicationStarted == true)
        {
            if(WEMarketingTools.instance().onBackPressed() == false)
            {
                // Let the native side handle the back key.
                if (null != mWEEditText)
                {
                    mWEEditText.nativeOnBackPressed();
                }
            }
        }
    }
    
    private void startApplication()
    {
        // Makes a second call return here, such as the one that follows STATE_COMPLETED.
        if(mApplicationStarted == true)return;
        mApplicationStarted = true;
        
        // Published here rather than in onCreate, so instance() stays null while only the download
        // UI is showing.
        mInstance = this;

        // Do initialize activity here.
        String packageName = getApplicationContext().getPackageName();
        Log.i(mLogTag,  String.format("Package name: %s", packageName));
        String apkFilePath = null;
        // If the lookup fails, the exception is printed and apkFilePath stays null when it is
        // handed to native code.
        try
        {
            PackageManager packageMgr = getPackageManager();
            ApplicationInfo appInfo = packageMgr.getApplicationInfo(packageName, 0);
            apkFilePath = appInfo.sourceDir;
        }
        catch (Exception e)
        {
            System.out.print(e.toString());
        }
        Log.i(mLogTag, apkFilePath);

        String internalStoragePath = getFilesDir().getAbsolutePath();
        Log.i(mLogTag, internalStoragePath);
        
        // The version code is passed as the main version with patch 0, so only
        // main.<code>.<package>.obb is tried. The next call swaps the arguments so only the patch
        // file is tried. Each path is left empty when its file is absent.
        String expansionMainPath = getAPKExpansionFileName(getApplicationContext(), getApplicationVersion(), 0);
        String expansionPatchPath = getAPKExpansionFileName(getApplicationContext(), 0, getApplicationVersion());
        
        nativeActivityOnCreate(apkFilePath, internalStoragePath, expansionMainPath, expansionPatchPath);

        // Set the gl surface view.
        mGLSurfaceView = new WESurfaceView(this);
        // The GL surface becomes the whole content view and replaces the download layout if one
        // was showing.
        setContentView(mGLSurfaceView);
        
        mWEEditText = new WEEditText(this.getApplicationContext());
        // The text field is added on top at 1x1 pixels. It takes almost no space but can still
        // hold focus for the soft keyboard.
        addContentView(mWEEditText, new ViewGroup.LayoutParams(1, 1));
    }

    /**
     * Builds <external storage>/Android/obb/<package>/main.<mainVersion>.<package>.obb and returns
     * it if that is a file. Otherwise it tries patch.<patchVersion> in the same folder. A version
     * of 0 or less skips that kind. For example, package p with main 3 and patch 0 yields
     * .../Android/obb/p/main.3.p.obb. The method returns "" when storage is unmounted, the folder
     * is missing or neither file exists, and it never returns null.
     */
    public static String getAPKExpansionFileName(Context ctx, int mainVersion, int patchVersion)
    {
        String kPackageName = ctx.getPackageName();

        String strExternalStorageState = Environment.getExternalStorageState();
        if(strExternalStorageState.equals(Environment.MEDIA_MOUNTED) == false)
        {
            Log.i(mLogTag, "External storage not mounted");
        }
        else
        {
            File root = Environment.getExternalStorageDirectory();

            File expPath = new File(root.toString() + "/Android/obb/" + kPackageName);
            if (expPath.exists())
            {
                String strExpansionPath;
                boolean bIsFile;
                if (mainVersion > 0)
                {
                    strExpansionPath = expPath + File.separator + "main." + mainVersion + "." + kPackageName + ".obb";
                    File main = new File(strExpansionPath);
                    bIsFile = main.isFile();
                    if (bIsFile)
                    {
                        return strExpansionPath;
                    }
                }

                if (patchVersion > 0)
                {
                    strExpansionPath = expPath + File.separator + "patch." + patchVersion + "." + kPackageName + ".obb";
                    File patch = new File(strExpansionPath);
                    bIsFile = patch.isFile();
                    if (bIsFile)
                    {
                        return strExpansionPath;
                    }
                }
            }
        }
        
        // If we reach here, then file NOT exists.
        Log.i(mLogTag, String.format("APK Expansion file (main version %d, patch version %d) NOT EXISTS"
              , mainVersion, patchVersion));
        return "";
    }

    /**
     * Builds a pending intent that relaunches this activity with the original action and
     * categories. The downloader library then decides whether a download is needed and starts its
     * service if so.
     */
    private void startDownloadService()
    {
        initializeDownloadUI();

        try
        {
            Intent launchIntent = WEMainActivity.this.getIntent();
            Intent intentToLaunchThisActivityFromNotification = new Intent(
                    WEMainActivity.this, WEMainActivity.this.getClass());
            // CLEAR_TOP clears any activities above an existing instance of this activity when the
            // pending intent fires.
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            if (launchIntent.getCategories() != null)
            {
                for (String category : launchIntent.getCategories())
                {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }

            // FLAG_UPDATE_CURRENT makes a matching existing pending intent take the extras of the
            // new intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    WEMainActivity.this, 0, intentToLaunchThisActivityFromNotification,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Start the download service (if required)
            int startResult = DownloaderClientMarshaller
                    .startDownloadServiceIfRequired(this, pendingIntent,
                            downloaderServiceClass());

            // If download is required, {@code startResult} is not equal
            // to {@code DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED}.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
            {
                // display the appropriate UI elements.
                initializeDownloadUI();
                return;
            }
            else
            {
                Log.i(mLogTag, "DownloaderClientMarshaller.startDownloadServiceIfRequired() returns NO_DOWNLOAD_REQUIRED");
            }

        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(mLogTag, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }
    
    protected void bindResources()
    {
    }

    /**
     * The downloader service class which manages all of the asset download
     * logic.
     */
    protected Class<?> downloaderServiceClass()
    {
        return WEDownloaderService.class;
    }

    /**
     * Creates the client stub that onResume and onStop connect and disconnect. It then swaps the
     * content view to the download layout and wires the three buttons. The layout ID and the view
     * fields must already come from bindResources.
     */
    private void initializeDownloadUI()
    {
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                downloaderServiceClass());
        bindResources();
        setContentView(mDownloaderServiceLayoutID);
        bindResources();

        mPauseButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Clicks before onServiceConnected do nothing. The label flips at once instead of
                // waiting for the next state callback.
                if (mRemoteService != null)
                {
                    if (mStatePaused)
                    {
                        mRemoteService.requestContinueDownload();
                    }
                    else
                    {
                        mRemoteService.requestPauseDownload();
                    }
                    setButtonPausedState(!mStatePaused);
                }
            }
        });

        mWiFiSettingsButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(
                        Settings.ACTION_WIFI_SETTINGS));
            }
        });

        mResumeOnCell.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Allows downloading over cellular, continues the download and hides the prompt
                // that asked for that permission.
                mRemoteService
                        .setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                mRemoteService.requestContinueDownload();
                mCellMessage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Writes the status text only when the state changes, so repeated callbacks with the same
     * state leave it alone.
     */
    private void setState(int newState)
    {
        if (mState != newState)
        {
            mState = newState;
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }
    
    private void setButtonPausedState(boolean paused)
    {
        mStatePaused = paused;
        int stringResourceID = paused ? mRStringText_button_resume
                : mRStringText_button_pause;
        mPauseButton.setText(stringResourceID);
    }

    @Override
    public void onServiceConnected(Messenger m)
    {
        // The proxy sends requests through the service's messenger. Handing it the stub's
        // messenger lets the service deliver state and progress callbacks to this activity.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState)
    {
        // Each case sets paused and indeterminate. showDashboard stays true unless changed, and
        // only the two cellular-permission states hide it and show the cell message instead.
        boolean showDashboard = true;
        boolean showCellMessage = false;
        boolean paused;
        boolean indeterminate;
        setState(newState);
        switch (newState)
        {
        case IDownloaderClient.STATE_IDLE:
            // STATE_IDLE means the service is listening, so it's
            // safe to start making calls
            paused = false;
            indeterminate = true;
            Log.i(mLogTag, "DownloaderClient.STATE_IDLE");
            break;
        case IDownloaderClient.STATE_CONNECTING:
        case IDownloaderClient.STATE_FETCHING_URL:
            showDashboard = true;
            paused = false;
            indeterminate = true;
            Log.i(mLogTag, "DownloaderClient.STATE_CONNECTING, STATE_FETCHING_URL");
            break;
        case IDownloaderClient.STATE_DOWNLOADING:
            paused = false;
            showDashboard = true;
            indeterminate = false;
            Log.i(mLogTag, "DownloaderClient.STATE_DOWNLOADING");
            break;
        case IDownloaderClient.STATE_FAILED_CANCELED:
        case IDownloaderClient.STATE_FAILED:
        case IDownloaderClient.STATE_FAILED_FETCHING_URL:
        case IDownloaderClient.STATE_FAILED_UNLICENSED:
            paused = true;
            showDashboard = true;
            indeterminate = false;
            Log.i(mLogTag, "DownloaderClient.STATE_FAILED");
            break;
        case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
        case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            showDashboard = false;
            paused = true;
            indeterminate = false;
            showCellMessage = true;
            Log.i(mLogTag, "DownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION");
            break;
        case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
            paused = true;
            indeterminate = false;
            Log.i(mLogTag, "DownloaderClient.STATE_PAUSED_BY_REQUEST");
            break;
        case IDownloaderClient.STATE_PAUSED_ROAMING:
        case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
            paused = true;
            indeterminate = false;
            Log.i(mLogTag, "DownloaderClient.STATE_PAUSED_ROAMING");
            break;
        // Stops the service and runs the start check again. That re-initializes the bridge and, if
        // the main file is now found, calls startApplication, which replaces this layout. The
        // return skips the dashboard and button updates below.
        case IDownloaderClient.STATE_COMPLETED:
            Log.i(mLogTag, "DownloaderClient.STATE_COMPLETED");
            stopDownloaderService();
            startApplicationOrDownloadService(); // Be sure to start the application from here.
            return;
        default:
            paused = true;
            indeterminate = true;
            showDashboard = true;
            Log.i(mLogTag, "DownloaderClient.???");
        }
        // Each visibility is written only when it differs from the current one.
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        if (mDashboard.getVisibility() != newDashboardVisibility)
        {
            mDashboard.setVisibility(newDashboardVisibility);
        }
        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (mCellMessage.getVisibility() != cellMessageVisibility)
        {
            mCellMessage.setVisibility(cellMessageVisibility);
        }

        mPB.setIndeterminate(indeterminate);
        // Brings the pause button's label and click behavior into line with the new state.
        setButtonPausedState(paused);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
        mAverageSpeed.setText(getString(mRStringKilobytes_per_second,
                Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(getString(mRStringTime_remaining,
                Helpers.getTimeRemaining(progress.mTimeRemaining)));

        progress.mOverallTotal = progress.mOverallTotal;
        // Byte counts are shifted right by 8, which divides them by 256, so that they fit the
        // bar's int range. For example, a 3,000,000,000-byte total, above the int maximum of
        // 2,147,483,647, becomes 11,718,750.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses long arithmetic on the unshifted counts and multiplies before
        // dividing. For example, 750,000,000 of 3,000,000,000 gives 75,000,000,000 / 3,000,000,000
        // = 25%.
        mProgressPercent.setText(Long.toString(progress.mOverallProgress
                * 100 / progress.mOverallTotal)
                + "%");
        mProgressFraction.setText(Helpers.getDownloadProgressString
                (progress.mOverallProgress,
                        progress.mOverallTotal));
    }

    private void stopDownloaderService()
    {
        // Stops the service by its class through an explicit intent.
        Intent intent = new Intent(WEMainActivity.this, downloaderServiceClass());
        stopService(intent);
    }

    /**
     * Called from onCreate and again on STATE_COMPLETED, so every step here must tolerate running
     * twice.
     */
    protected void startApplicationOrDownloadService()
    {
        Log.i(mLogTag, String.format("startApplicationOrDownloadService() %s versionCode %d"
                                , getPackageName(), getApplicationVersion()));

        // Be sure to call this first. Because java code will call native library.
        {
            // Runs on every call, including the one made after a completed download.
            WEJNIHelper.instance().initialize();
        }
        
        boolean bResourceAvailable = true;
        String apkExpansionMainPath
            = getAPKExpansionFileName(getApplicationContext(), getApplicationVersion(), 0);
        
        // When mLoadResourcesFromOBB is false, the file test is skipped. When it is true, a main
        // expansion file that cannot be found sends control to the download path.
        if(mLoadResourcesFromOBB
           && (new File(apkExpansionMainPath)).exists() == false)
        {
            bResourceAvailable = false;
        }

        if(bResourceAvailable == true)startApplication();
        else startDownloadService();
    }
    
    /**
     * Returns the manifest versionCode, or 0 if the package lookup fails. A 0 makes
     * getAPKExpansionFileName skip both the main and patch lookups.
     */
    private int getApplicationVersion()
    {
        int appVersionCode = 0;
        try
        {
            PackageManager packageMgr = getPackageManager();
            PackageInfo info = packageMgr.getPackageInfo(getPackageName(), 0);
            appVersionCode = info.versionCode;
        }
        catch (Exception e)
        {
            System.out.print(e.toString());
        }
        
        return appVersionCode;
    }
}
