/*
 * Passes a GLSurfaceView's renderer callbacks to native code. On creation it sets a grey clear
 * color, and on resize it sets the viewport; both then notify native code. Each frame clears color
 * and depth, updates touch state on the surface view, then calls native drawing.
 */
package com.selnorio.weapp;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WERenderer implements GLSurfaceView.Renderer
{
	public native void nativeRendererOnSurfaceCreated();
	public native void nativeRendererOnSurfaceChanged(int width, int height);
	public native void nativeRendererOnDrawFrame();
	
	/**
	 * onDrawFrame dereferences this on every frame, so it must be set before rendering starts.
	 */
	public WESurfaceView mSurfaceView;
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		mSurfaceView.updateTouchDeviceState();
		nativeRendererOnDrawFrame();
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	    gl.glViewport(0, 0, width, height);

	    String logMsg = String.format("onSurfaceChanged: size = [%d, %d]", width, height);
	    Log.i("onSurfaceChanged", logMsg);

	    nativeRendererOnSurfaceChanged(width, height);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0.5f, 0.5f, 0.5f, 1);

		nativeRendererOnSurfaceCreated();
	}
}
