package com.selnorio.weapp;

import android.os.Environment;
import android.view.ViewGroup;

import com.selnorio.weapp.standin.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, and plays the GL thread's part for two frames; not a
 * test. Run it with: mvn -B test -Dtest=WEAppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class WEAppLauncher
{
    @Test
    public void run()
    {
        // Log output goes to the console, so engine messages show in the mvn output.
        ShadowLog.stream = System.out;
        // As on a device, external storage is there (Robolectric's default is removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<WEAppActivity> controller = Robolectric.buildActivity(WEAppActivity.class).setup();
        WESurfaceView view = (WESurfaceView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);

        RecordingGL gl = new RecordingGL();
        // Robolectric runs no GL thread, so the renderer callbacks are called directly here, with
        // no EGL config.
        view.mRenderer.onSurfaceCreated(gl.gl, null);
        view.mRenderer.onSurfaceChanged(gl.gl, 1280, 720);
        view.mRenderer.onDrawFrame(gl.gl);
        view.mRenderer.onDrawFrame(gl.gl);
        System.out.println("GL calls: " + gl.calls);

        // Pause and destroy reach the engine, while stop sends it nothing (see WEAppActivityTest).
        controller.pause().stop().destroy();
    }
}
