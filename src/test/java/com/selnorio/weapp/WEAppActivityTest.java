/*
 * Exercises WEAppActivity: startup builds the GL view and a 1 by 1 text field and passes the
 * engine its paths and Java objects, lifecycle steps reach the engine in order,
 * getAPKExpansionFileName returns an existing main or patch file's path or "", and WEJNIHelper
 * drives the keyboard field. Engine calls are read back as text from EngineRecord.take(), and the
 * assertions rely on each take() holding only what was recorded since the last one.
 */
package com.selnorio.weapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.selnorio.weapp.standin.EngineRecord;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WEAppActivityTest
{
    @Test
    public void startHandsTheEngineItsPathsAndLifecycle()
    {
        // Drops records left by earlier tests so the later take() holds only this start.
        EngineRecord.take();
        ActivityController<WEAppActivity> controller = Robolectric.buildActivity(WEAppActivity.class).setup();
        WEAppActivity activity = controller.get();

        // setup runs onCreate, which makes this activity the WEMainActivity instance.
        assertSame(activity, WEMainActivity.instance());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof WESurfaceView);
        assertSame(activity.mWEEditText, content.getChildAt(1));
        assertEquals(1, activity.mWEEditText.getLayoutParams().width);
        assertEquals(1, activity.mWEEditText.getLayoutParams().height);

        String engine = EngineRecord.take();
        // The engine is initialized before nativeActivityOnCreate, which receives the files
        // directory followed by two empty strings.
        assertTrue(engine, engine.startsWith("initialize()\nnativeActivityOnCreate("));
        assertTrue(engine, engine.contains(", \"" + activity.getFilesDir().getAbsolutePath() + "\", \"\", \"\")\n"));
        assertTrue(engine, engine.contains("registerJavaObject(\"WEMarketingTools\", com.selnorio.weapp.WEMarketingTools)\n"));
        assertTrue(engine, engine.contains("registerJavaObject(\"WEInAppBilling\", com.selnorio.weapp.WEInAppBilling)\n"));

        // stop reaches the engine as nothing: only pause, resume and destroy appear below.
        controller.pause().resume().pause().stop().destroy();
        assertEquals("nativeActivityonPause()\nnativeActivityonResume()\nnativeActivityonPause()\nnativeActivityonDestroy()\n",
                EngineRecord.take());
    }

    @Test
    public void expansionFileNameFindsMainThenPatch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric reports external storage as removed by default, so it is mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.selnorio.weapp");
        assertTrue(obb.mkdirs());
        // The two numbers are the main and patch version codes; with the folder empty, asking for
        // main 1 gives "".
        assertEquals("", WEMainActivity.getAPKExpansionFileName(context, 1, 0));

        File patch = new File(obb, "patch.1.com.selnorio.weapp.obb");
        assertTrue(patch.createNewFile());
        assertEquals("", WEMainActivity.getAPKExpansionFileName(context, 1, 0));
        // Main 1 ignores patch.1, while main 0 with patch 1 returns the patch file's path.
        assertEquals(patch.getPath(), WEMainActivity.getAPKExpansionFileName(context, 0, 1));

        File main = new File(obb, "main.1.com.selnorio.weapp.obb");
        assertTrue(main.createNewFile());
        assertEquals(main.getPath(), WEMainActivity.getAPKExpansionFileName(context, 1, 0));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Once storage is no longer mounted, "" comes back even though main.1 exists.
        assertEquals("", WEMainActivity.getAPKExpansionFileName(context, 1, 0));
    }

    @Test
    public void keyboardBridgeEditsTheFieldAndTellsTheEngine()
    {
        WEAppActivity activity = Robolectric.buildActivity(WEAppActivity.class).setup().get();
        WEEditText field = activity.mWEEditText;
        WEJNIHelper helper = WEJNIHelper.instance();
        EngineRecord.take();

        // Setting "abc" puts the cursor at its end, 3, and the engine hears the text change and
        // then that cursor position last.
        helper.setVirtualKeyboardText("abc");
        assertEquals("abc", field.getText().toString());
        assertEquals(3, field.getSelectionStart());
        String engine = EngineRecord.take();
        assertTrue(engine, engine.contains("nativeOnEditTextChanged(\"abc\")\n"));
        assertTrue(engine, engine.endsWith("nativeOnCarriagePositionChanged(3)\n"));

        // The letter filter refuses a span with a non-letter whole; the length limit cuts the rest.
        helper.setVirtualKeyboardTextMaxLength(3);
        helper.setVirtualKeyboardText("a");
        // "b1" holds a digit, so none of it is added.
        field.append("b1");
        assertEquals("a", field.getText().toString());
        // "bcd" is all letters, but with a limit of 3 only "bc" fits after "a".
        field.append("bcd");
        assertEquals("abc", field.getText().toString());

        // Opening makes the field focusable only after a delay, so 200 ms of main-looper time is
        // run; closing likewise takes effect after a delay.
        helper.openVirtualKeyboard();
        assertFalse(field.isFocusable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(field.isFocusable());
        helper.closeVirtualKeyboard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(field.isFocusable());

        EngineRecord.take();
        // The Done action sends the field's whole text, "abc", to the engine.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(EngineRecord.take().contains("nativeOnEditTextEntered(\"abc\")\n"));

        assertEquals(Locale.getDefault().getLanguage(), helper.getCurrentSystemLanguage());
        helper.shutdownMainActivity();
        assertTrue(activity.isFinishing());
    }
}
