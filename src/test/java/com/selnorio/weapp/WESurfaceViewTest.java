/*
 * Plays the GL thread by hand to check WERenderer with WESurfaceView: surface creation sets the
 * clear color, a size change sets the viewport, each frame clears, and touches kept between frames
 * reach the engine before that frame's draw call.
 */
package com.selnorio.weapp;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.selnorio.weapp.standin.EngineRecord;
import com.selnorio.weapp.standin.RecordingGL;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WESurfaceViewTest
{
    @Test
    public void framesClearDrawAndCarryTheTouchesSinceTheLastFrame()
    {
        WEAppActivity activity = Robolectric.buildActivity(WEAppActivity.class).setup().get();
        WESurfaceView view = (WESurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RecordingGL gl = new RecordingGL();
        EngineRecord.take();

        // As the GL thread would.
        view.mRenderer.onSurfaceCreated(gl.gl, null);
        view.mRenderer.onSurfaceChanged(gl.gl, 640, 480);
        // ACTION_DOWN is 0 and ACTION_UP is 1, the first number in each recorded touch; the
        // pointer id is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 11, 21, 0));
        // The first frame sends both kept touches and clears the list, so the second frame sends
        // none.
        view.mRenderer.onDrawFrame(gl.gl);
        view.mRenderer.onDrawFrame(gl.gl);

        // Both buffer bits are ORed into one glClear argument per frame.
        String clear = "glClear(" + (GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT) + ")";
        assertEquals(Arrays.asList("glClearColor(0.5, 0.5, 0.5, 1.0)", "glViewport(0, 0, 640, 480)", clear, clear),
                gl.calls);
        assertEquals("nativeRendererOnSurfaceCreated()\n"
                + "nativeRendererOnSurfaceChanged(640, 480)\n"
                + "nativeOnTouchEvent(0, 0, 10, 20)\n"
                + "nativeOnTouchEvent(1, 0, 11, 21)\n"
                + "nativeRendererOnDrawFrame()\n"
                + "nativeRendererOnDrawFrame()\n", EngineRecord.take());
    }
}
