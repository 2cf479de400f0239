/*
 * A single, eagerly created bridge that native code uses to reach the Android UI. Native code gets
 * it through instance(). The keyboard methods post their work to the UI thread of the activity
 * returned by WEMainActivity.instance(), where that activity's text field does the work.
 * WEMainActivity calls the native initialize before it makes any other native call.
 */
package com.selnorio.weapp;

import android.util.Log;

import java.util.Locale;

public class WEJNIHelper
{
    // Well engine uses java code to call native functions.
    public native void initialize();
    public native void registerJavaObject(String objectName, Object javaObject);

    // JavaHelper API
    public void openVirtualKeyboard()
    {
        Log.i(mLogTag, "WEJNIHelper::openVirtualKeyboard");
        // The work is posted because views may only be touched on the UI thread, so this returns
        // before the keyboard opens. It needs WEMainActivity.instance() and its mWEEditText, which
        // are both set only in startApplication.
        WEMainActivity.instance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WEMainActivity.instance().mWEEditText.showAndOpenKeyboard();
            }
        });
    }

    public void closeVirtualKeyboard()
    {
        Log.i(mLogTag, "WEJNIHelper::closeVirtualKeyboard");
        WEMainActivity.instance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WEMainActivity.instance().mWEEditText.hideAndCloseKeyboard();
            }
        });
    }
    
    public void setVirtualKeyboardText(final String text)
    {
        // Unlike the keyboard methods, this one logs nothing. The text reaches the field's native
        // notification only after the posted runnable runs.
        WEMainActivity.instance().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                WEMainActivity.instance().mWEEditText.setTextAndNotifyNativeCode(text);
            }});
    }
    
    public void setVirtualKeyboardTextMaxLength(final int maxlen)
    {
        WEMainActivity.instance().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                WEMainActivity.instance().mWEEditText.setTextMaxLength(maxlen);
            }});
    }
    
    public String getCurrentSystemLanguage()
    {
        // Returns the language code of the default locale, such as "en", and reads it on the
        // calling thread.
        return Locale.getDefault().getLanguage();
    }
    
    public void shutdownMainActivity()
    {
        // Unlike the keyboard methods, finish() is called directly and is not posted to the UI
        // thread.
        WEMainActivity.instance().finish();
    }

    private WEJNIHelper()
    {
    }
    
    public static WEJNIHelper instance()
    {
        return mInstance;
    }

    /**
     * Created when the class loads, so instance() never returns null.
     */
    private static WEJNIHelper mInstance = new WEJNIHelper();
    private static String mLogTag = "WellEngine";

    private WEEditText mEditTextDialog = null;
}
