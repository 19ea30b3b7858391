/*
 * Configures an opened Camera when the preview surface appears, and starts the preview once the
 * surface has a size. RecorderManager creates one of these for each camera it opens and adds it to
 * the SurfaceView's holder. surfaceCreated sets the focus mode and preview size, and
 * surfaceChanged binds the holder and starts the preview. surfaceDestroyed detaches the callback,
 * so restartPreview must add it again before the next surface.
 */
package com.pingan.pavideo.main.videorecoder;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.pingan.pavideo.crash.utils.LogM;

import java.io.IOException;

public class MySurfaceHolderCallback implements SurfaceHolder.Callback{
	private final String TAG = "MySurfaceHolderCallback";
	private Camera mCamera;// 系统Camera
	private int mWidth;
	private int mHeight;
	private SurfaceHolder mSurfaceHolder;
	public static boolean temp;

	public MySurfaceHolderCallback(Camera c,int width,int height) {
		mCamera = c;
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogM.i(TAG, "surfaceCreated--" + holder + "---mCamera=" + mCamera);
		try {
			// Parameters are read, edited and written back as a whole. Failures here are only
			// logged, so the camera keeps its previous settings.
			Camera.Parameters mParameters = mCamera.getParameters();
			// Continuous-picture focus is skipped when the static RecorderManager.index is 1, the
			// camera its field comment calls front.
			if (RecorderManager.index != 1) {
				mParameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			mParameters.setPreviewSize(mWidth, mHeight);
			mCamera.setParameters(mParameters);

			mCamera.setDisplayOrientation(90);
		} catch (Exception e) {
			LogM.e(TAG, "surfaceCreated-Exception-" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		LogM.i(TAG, "surfaceChanged--" + holder );
		LogM.i(TAG, "surfaceChanged-2-" + holder.getSurface() );
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			LogM.e(TAG, "surfaceChanged-IOException-" + e.getMessage());// 以防万一出异常
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogM.i(TAG, "surfaceDestroyed--" + holder);
		// Removing itself means a recreated surface triggers nothing until the same instance is
		// added again.
		holder.removeCallback(this);
	}
}
