package com.selnorio.weapp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's GL view. Touches arrive on the UI thread and are kept until the GL thread hands
 * them to the engine just before the next frame.
 */
public class WESurfaceView extends GLSurfaceView
{
    public native void nativeOnTouchEvent(int action, int pointerId, float x, float y);

    public WERenderer mRenderer;

    // Each kept touch is {action, pointer id, x, y}, in the order received.
    private final List<float[]> mTouches = new ArrayList<float[]>();

    public WESurfaceView(Context context)
    {
        super(context);

        mRenderer = new WERenderer();
        mRenderer.mSurfaceView = this;
        setRenderer(mRenderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        // The UI thread adds and the GL thread drains, so both sides hold this lock.
        synchronized (mTouches)
        {
            // A move reports every pointer; the other actions only the pointer they concern.
            int first = action == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
            // For example, a move with two fingers down adds two entries, and a second finger
            // going down adds one, at its action index.
            int last = action == MotionEvent.ACTION_MOVE ? event.getPointerCount() - 1 : first;
            for (int i = first; i <= last; i++)
            {
                // Action and pointer id travel as floats and are cast back when sent. Small ints
                // like these stay exact in a float.
                mTouches.add(new float[] { action, event.getPointerId(i), event.getX(i), event.getY(i) });
            }
        }
        return true;
    }

    /**
     * Called on the GL thread before each frame: sends the touches kept since the last frame.
     */
    public void updateTouchDeviceState()
    {
        synchronized (mTouches)
        {
            for (float[] touch : mTouches)
            {
                nativeOnTouchEvent((int) touch[0], (int) touch[1], touch[2], touch[3]);
            }
            // The list is cleared under the same lock, so no touch added between sending and
            // clearing is lost.
            mTouches.clear();
        }
    }
}
