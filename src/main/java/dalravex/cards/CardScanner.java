/*
 * Runs one Android camera to scan cards and hands each recognized card to a callback.
 * prepareScanner opens the camera and picks a preview size. resumeScanning sets up the frame
 * buffer and the surface callback, and makePreviewGo starts preview and autofocus once a surface
 * exists. onPreviewFrame skips the first frame and any unfocused frame, then passes a copy to a
 * small thread pool where recoThread checks sharpness and asks the native engine to recognize the
 * card inside a guide rectangle. A hit is decoded from a zero-terminated GBK buffer and posted to
 * the RecoCallBack; pauseScanning releases the camera, and static helpers turn YUV frames into
 * bitmaps.
 */
package dalravex.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import dalravex.exocrengine.DALRAVEXEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This one object is the autofocus, preview-frame and surface callback, so the camera and the
 * SurfaceHolder both call back into it. recoThread does its work while holding this instance's
 * lock.
 */
class CardScanner implements Camera.AutoFocusCallback, Camera.PreviewCallback,
		SurfaceHolder.Callback {

	private static final String TAG = "CardScanner";

	private static final long AUTOFOCUS_TIMEOUT = 1000L;

	/* 最小聚焦评分 */
	private static final float MIN_FOCUS_SCORE = 5.0f;

	/* how long we'll wait for camera to connect */
	private static final int CAMERA_CONNECT_TIMEOUT = 5000;

	/* how often we'll retry the camera */
	private static final int CAMERA_CONNECT_RETRY_INTERVAL = 50;

	private static final long MINIMUM_TIME_BETWEEN_DETECTIONS = 3000L;

	/**
	 * Time in milliseconds of the last autofocus request made through triggerAutoFocus.
	 * isAutoFocusing compares it with mAutoFocusCompletedAt, and prepareScanner resets both to
	 * zero.
	 */
	private long mAutoFocusStartedAt = 0L;

	/**
	 * Set by onAutoFocus each time the camera reports that a focus attempt has finished.
	 */
	private long mAutoFocusCompletedAt = 0L;

	/* offset added to an orientation code to select the rotated guide frame */
	static final int ORIENTATION_OFFSET = 100;

	/**
	 * Codes 1 to 4 pick the guide-frame shape in getGuideFrame: 1 and 2 get the portrait frame, 3
	 * and 4 the landscape one. recoThread also uses them to pick the direction it passes to the
	 * recognizer.
	 */
	static final int ORIENTATION_PORTRAIT = 1;

	static final int ORIENTATION_LANDSCAPE_LEFT = 4;

	static final int ORIENTATION_LANDSCAPE_RIGHT = 3;

	static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;

	/**
	 * Null while no camera is open. pauseScanning releases and clears it, and resumeScanning
	 * reopens it through prepareScanner.
	 */
	private Camera mCamera = null;

	private final Context context;

	public static final int mMaxStreamBuf = 1024;

	/**
	 * The constructor allocates mMaxStreamBuf bytes here and sets nResultLen to zero.
	 */
	public byte[] bResultBuf;
	public int nResultLen;

	/**
	 * result of the last auto focus; frames are only recognized once the
	 * camera reports focus.
	 */
	private boolean flagFocused;

	/**
	 * if you don't want to use the camera at all (for example, for
	 * testing/development), set useCamera to false.
	 */
	protected boolean useCamera = true;

	/**
	 * must initialize as false because surfaceChanged might be called before
	 * everything is valid!!
	 */
	private boolean isSurfaceValid = false;

	/**
	 * True until the first preview frame arrives. That frame only redraws the activity's overlay
	 * and goes back to the camera. While the flag is true, non-low-resolution getGuideFrame calls
	 * use the configured direction instead of the orientation code.
	 */
	private boolean isFirstFrame = true;

	/**
	 * current frame orientation, set by the constructor or
	 * setDeviceOrientation().
	 */
	private int mFrameOrientation = 1;

	/**
	 * camera device's pixel format
	 */
	private int previewFormat;

	/**
	 * 屏幕的物理分辨率
	 */
	private Point screenResolution;

	/**
	 * Copied from cameraResolution in prepareScanner; these sizes set the buffer size and are
	 * passed to every native call.
	 */
	public int mPreviewWidth;

	public int mPreviewHeight;

	/**
	 * 相机支持的分辨率
	 */
	List<Camera.Size> mSupportedPreviewSizes;

	/**
	 * 为实际使用的分辨率，即preview size
	 */
	private Point cameraResolution;
	/**
	 * 低分辨率视频模式标志，分辨率小于720P则被视为低分辨率
	 */
	private boolean LOW_RESOLUTION = false;

	/**
	 * The single buffer the camera fills with frames. pauseScanning clears it, so resumeScanning
	 * allocates a new one sized for the camera that is open then.
	 */
	private byte[] mPreviewBuffer;

	/**
	 * setCallBack must run before a card is recognized, because the posted runnable calls this
	 * directly.
	 */
	private RecoCallBack recoCallBack;

	/**
	 * 当前帧使用的扫描框
	 */
	private Rect guideRect;

	/**
	 * 输出XML字符串
	 */
	private String xmlStr = null;
	/**
	 * 扫边后的结果图片
	 */
	private Bitmap cardbm = null;

	/**
	 * Built on the thread that constructs the scanner, so recognition results posted to it reach
	 * the callback on that thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Worker pool for recognition. It is shut down once a result exists; pauseScanning then drops
	 * it, and resumeScanning builds a new one.
	 */
	private ExecutorService executorService = null;
	private CardConfig mCardConfig = null;
	/**
	 * Counts in-focus frames since the last reset that gave no card. On the seventh, recoThread
	 * asks for autofocus again and resets it; an unfocused frame also resets it.
	 */
	private int frameSucceedReco = 0;

	/**
	 * Keeps only a weak reference to the activity and takes its application context. It also
	 * resets the static flags bHasResult and processingInProgress, which every CardScanner
	 * instance shares.
	 */
	CardScanner(CardRecoActivity callingActivity, int orientation,
			CardConfig mCardConfig) {
		callingActivity.getIntent();
		mScanActivityRef = new WeakReference<CardRecoActivity>(callingActivity);
		mFrameOrientation = orientation;
		context = callingActivity.getApplicationContext();
		this.mCardConfig = mCardConfig;
		bResultBuf = new byte[mMaxStreamBuf];
		nResultLen = 0;
		flagFocused = false;

		createExecutor();

		bHasResult = false;
		processingInProgress = false;
	}

	public void setCallBack(RecoCallBack pRecoCallBack) {
		recoCallBack = pRecoCallBack;
	}

	/**
	 * cardRecognited receives the decoded XML string and the bitmap the engine returned, on the
	 * handler's thread.
	 */
	public interface RecoCallBack {
		void cardRecognited(String strXml, Bitmap cardbm);

	}

	/**
	 * Uses at most three threads: a two-core device gets 2 and an eight-core device gets 3.
	 */
	void createExecutor() {
		int maxThreads = Math.min(3, Runtime.getRuntime()
				.availableProcessors());
		executorService = Executors.newFixedThreadPool(maxThreads);
	}

	/**
	 * Records the preview format and the real screen size. The longer screen side is passed as the
	 * target width because camera preview sizes are compared against a landscape ratio. For
	 * example, a 1080x1920 portrait screen becomes a 1920x1080 target with ratio 1.78.
	 */
	void initFromCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		previewFormat = parameters.getPreviewFormat();
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		screenResolution = getRealScreenSize();

		// 获取当前相机的支持分辨率,并按屏幕的旋转方向确定最优分辨率
		mSupportedPreviewSizes = mCamera.getParameters()
				.getSupportedPreviewSizes();

		if (screenResolution.y > screenResolution.x) {
			cameraResolution = CardScanner.this.getOptimalPreviewSize(
					mSupportedPreviewSizes, screenResolution.y,
					screenResolution.x);
		} else {
			cameraResolution = CardScanner.this.getOptimalPreviewSize(
					mSupportedPreviewSizes, screenResolution.x,
					screenResolution.y);
		}

	}

	/**
	 * 获得物理分辨率值
	 */
	private Point getRealScreenSize() {

		// Starts from DisplayMetrics, then replaces those values with the raw sizes, read by
		// reflection: getRawHeight and getRawWidth on API 14 to 16, getRealSize on 17 and later.
		// If reflection fails, the DisplayMetrics values are kept without any error.
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		Method mGetRawH = null, mGetRawW = null;
		int realWidth = dm.widthPixels;
		int realHeight = dm.heightPixels;
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				mGetRawH = Display.class.getMethod("getRawHeight");
				realHeight = (Integer) mGetRawH.invoke(display);
				mGetRawW = Display.class.getMethod("getRawWidth");
				realWidth = (Integer) mGetRawW.invoke(display);
			} catch (Exception e) {

			}
		} else if (Build.VERSION.SDK_INT >= 17) {

			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(
						display, realSize);
				realWidth = realSize.x;
				realHeight = realSize.y;
			} catch (Exception e) {

			}
		}
		return new Point(realWidth, realHeight);
	}

	/**
	 * 为适应屏幕大小,寻找合适的preview大小的相机分辨率：优先选宽:高比例与屏幕相差0.1以内且高度最接近的，
	 * 找不到时只按高度最接近选取
	 */
	private Point getOptimalPreviewSize(List<Camera.Size> sizes, int targetWidth,
			int targetHeight) {
		// Works in two passes. The first considers only sizes whose width/height ratio is within
		// 0.1 of the target ratio and keeps the one whose height is closest to targetHeight. If no
		// size passes, the second pass ignores ratio. Example: for a 1920x1080 target, 640x480
		// (ratio 1.33) is skipped and 1920x1080 wins with a difference of 0. Ties keep the earlier
		// size because the comparison is strict.
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) targetWidth / targetHeight;
		if (sizes == null) {
			return null;
		}
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHei = targetHeight;
		// Try to find an size match aspect ratio and size

		for (Camera.Size size : sizes) {

			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHei) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHei);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHei) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHei);
				}
			}
		}

		return new Point(optimalSize.width, optimalSize.height);
	}

	/**
	 * Sets the camera preview size to the chosen camera resolution
	 */
	void setDesiredCameraParameters(Camera camera) {

		// Reads cameraResolution, so initFromCameraParameters must have run first.
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
	}

	/**
	 * Camera.open throws a RuntimeException while the camera is busy. In that case the loop sleeps
	 * waitIntervalMillis and tries again until maxWaitMillis has passed; with 50 and 5000 that is
	 * up to about one hundred attempts. Any other exception stops the loop at once. It returns
	 * null on timeout, and also when useCamera is false.
	 */
	private Camera connectToCamera(int waitIntervalMillis, int maxWaitMillis) {

		Camera camera = null;

		if (useCamera) {
			long startIsoMillis = System.currentTimeMillis();
			do {
				try {
					// could throw RuntimeException
					camera = Camera.open();
					return camera;

				} catch (final RuntimeException e) { /* handled below */
				} catch (final Exception e) {
					break;
				}

				try {
					Thread.sleep(waitIntervalMillis);
				} catch (final InterruptedException ignored) {
				}
			} while ((System.currentTimeMillis() - startIsoMillis) < maxWaitMillis);
			return null;
		}

		return camera;
	}

	/**
	 * The steps run in order: open the camera, rotate the display 90 degrees, pick a size, record
	 * the preview dimensions, flag low resolution, then apply the size. If the camera cannot be
	 * opened, it returns early and mCamera stays null.
	 */
	void prepareScanner() {
		mAutoFocusStartedAt = 0L;
		mAutoFocusCompletedAt = 0L;

		if (useCamera && (mCamera == null)) {
			mCamera = connectToCamera(
					CAMERA_CONNECT_RETRY_INTERVAL, CAMERA_CONNECT_TIMEOUT);

			if (mCamera == null) {
				return;
			}
			mCamera.setDisplayOrientation(90);
			initFromCameraParameters(mCamera);
			mPreviewWidth = cameraResolution.x;
			mPreviewHeight = cameraResolution.y;

			// A preview height of 720 or more counts as normal, so 1280x720 is normal and 960x540
			// is low resolution. Low resolution changes both the guide frame and the recognition
			// direction.
			if (mPreviewHeight < 720) {
				LOW_RESOLUTION = true;
			}

			setDesiredCameraParameters(mCamera);
		}
	}

	/**
	 * Returns false only when the camera is needed but could not be opened. Clearing flagFocused
	 * makes frames wait for a new autofocus result before any recognition runs.
	 */
	boolean resumeScanning(SurfaceHolder holder) {
		if (mCamera == null) {
			prepareScanner();
		}
		if (useCamera && (mCamera == null)) {
			return false;
		}

		flagFocused = false;

		if (executorService == null) {
			createExecutor();
		}

		bHasResult = false;
		processingInProgress = false;
		if (useCamera && (mPreviewBuffer == null)) {

			int format = mCamera.getParameters().getPreviewFormat();
			// Integer division turns NV21's 12 bits per pixel into 1 byte, so the buffer is
			// width*height*3 bytes. For 1280x720 that is 2,764,800 bytes, more than the 1,382,400
			// bytes an NV21 frame needs.
			int bitsPerPixel = ImageFormat.getBitsPerPixel(format) / 8;
			mPreviewBuffer = new byte[mPreviewWidth * mPreviewHeight
					* bitsPerPixel * 3];
			mCamera.addCallbackBuffer(mPreviewBuffer);

		}

		// SURFACE_TYPE_PUSH_BUFFERS is the surface type camera previews needed on older Android
		// versions; newer versions ignore it.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if (useCamera) {
			mCamera.setPreviewCallbackWithBuffer(this);
		}

		// If the surface already exists, surfaceCreated will not fire again, so preview starts
		// here. Otherwise surfaceCreated starts it.
		if (isSurfaceValid) {
			makePreviewGo(holder);
		}

		return true;
	}

	/**
	 * Turns the flash off while the camera is still open, then stops preview, detaches the display
	 * and callback, and releases the camera. The executor is dropped only if it was already shut
	 * down after a result, so a pool that is still running is reused.
	 */
	public void pauseScanning() {
		setFlashOn(false);
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(null);
			} catch (final IOException ignored) {
			}

			mCamera.setPreviewCallback(null);
			mCamera.release();
			mPreviewBuffer = null;
			mCamera = null;
		}

		if (executorService != null && executorService.isShutdown())
			executorService = null;

	}

	public void endScanning() {

		if (mCamera != null) {
			pauseScanning();
		}
		mPreviewBuffer = null;

	}

	/**
	 * Attaches the surface, starts preview and asks for the first autofocus. It returns false if
	 * either step throws, and returns true when no camera is used.
	 */
	private boolean makePreviewGo(SurfaceHolder holder) {
		if (useCamera) {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (final IOException e) {
				return false;
			}

			try {
				mCamera.startPreview();
				mCamera.autoFocus(CardScanner.this);
			} catch (final RuntimeException ignored) {
				return false;
			}
		}

		return true;

	}

	/**
	 * Preview.surfaceCreated() starts using the camera and config's remaining
	 * Surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A missing camera here means opening it failed. isSurfaceValid stays false, so a later
		// resumeScanning will not start preview on this surface.
		if ((mCamera == null) && useCamera) {
			Log.wtf(TAG, "CardScanner.surfaceCreated() - camera is null!");
			return;
		}
		isSurfaceValid = true;
		makePreviewGo(holder);

	}

	/**
	 * don't have anything to do for this callback. The scan rect is derived
	 * from the width/height of the preview frame.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		final String MSG = "Preview.surfaceChanged(holder?:%b, f:%d, w:%d, h:%d )";

		String.format(MSG, (holder != null), format, width, height);
	}

	/**
	 * Surface destruction stops use of the camera
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops preview but keeps the camera open. With isSurfaceValid false, resumeScanning waits
		// for the next surfaceCreated before starting preview.
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
			} catch (final Exception ignored) {
			}
		}
		isSurfaceValid = false;
	}

	/**
	 * Every path hands the buffer back with addCallbackBuffer. With setPreviewCallbackWithBuffer,
	 * the camera delivers frames only into buffers that have been handed back, so skipping this
	 * would stop the preview frames.
	 */
	@Override
	public void onPreviewFrame(byte[] imageData, Camera camera) {

		if (imageData == null)
			return;

		// save one at a time
		if (processingInProgress) {
			// While a worker is processing a frame, new frames are dropped rather than queued.
			if (camera != null) {
				camera.addCallbackBuffer(imageData);
			}
			return;
		}

		// The first frame only triggers a redraw of the activity's overlay view.
		if (isFirstFrame) {
			mScanActivityRef.get().InvalidateOverlapView();
			isFirstFrame = false;
			if (camera != null) {
				camera.addCallbackBuffer(imageData);
			}
			return;
		}

		// onAutoFocus sets flagFocused. Until a focus attempt succeeds, each frame asks for
		// autofocus again, which does nothing while one is pending, and clears the success
		// counter.
		if (!flagFocused) {

			if (camera != null) {
				camera.addCallbackBuffer(imageData);
			}

			triggerAutoFocus(false);

			frameSucceedReco = 0;

			return;
		}

		// shutdown stops new tasks from being accepted, so the execute below is skipped after a
		// result; tasks already queued still run.
		if (bHasResult) {
			if (executorService != null && !executorService.isShutdown())
				executorService.shutdown();
		}

		// The frame is cloned because the same buffer goes back to the camera just below and is
		// overwritten by the next frame.
		if (executorService != null && !executorService.isShutdown())
			executorService.execute(new recoThread(this, imageData.clone()));

		if (camera != null) {
			camera.addCallbackBuffer(imageData);
		}
	}

	/**
	 * Handles one cloned frame: focus check, recognition and posting the result. It runs under the
	 * scanner's lock, so only one frame is processed at a time even though the pool has several
	 * threads.
	 */
	class recoThread implements Runnable {

		private CardScanner scanner = null;
		private byte[] data = null;

		recoThread(CardScanner scaner, final byte[] nv21Data) {
			this.scanner = scaner;
			this.data = nv21Data;
		}

		@Override
		public void run() {
			synchronized (CardScanner.this) {
				// Set inside the lock, so onPreviewFrame drops frames from now on. Tasks queued
				// before this point still wait for the lock and then run.
				processingInProgress = true;

				/* store camera's preview rect locally */
				guideRect = getGuideFrame(mFrameOrientation
						+ ORIENTATION_OFFSET, mPreviewHeight, mPreviewWidth);

				// The guide rect is computed with width and height swapped, in the
				// 90-degree-rotated display space; the offset code then transposes it back into
				// the landscape buffer. The sharpness score covers only that rectangle.
				float focusScore = DALRAVEXEngine.nativeGetFocusScore(data,
						mPreviewWidth, mPreviewHeight, guideRect.left,
						guideRect.top, guideRect.right, guideRect.bottom);
				// Because the test is a negated >=, a NaN score also counts as out of focus. Such
				// a frame asks for autofocus again, resets the counter and clears the activity's
				// four edge markers.
				if (!(focusScore >= MIN_FOCUS_SCORE)) {

					triggerAutoFocus(false);

					frameSucceedReco = 0;
					mScanActivityRef.get().setDetected(false, false, false,
							false);
				} else {
					frameSucceedReco++;
					byte[] resultBuf = new byte[4096];

					// Low resolution always uses direction 1. Otherwise codes 1 and 2 give 3, code
					// 3 gives 1, and code 4 gives 2.
					if (isLowResolution()) {
						mDirection = 1;
					} else {

						switch (mFrameOrientation) {
						case 1:
						case 2:
							mDirection = 3;
							break;

						case 3:
							mDirection = 1;
							break;
						case 4:
							mDirection = 2;
							break;

						default:
							mDirection = 1;
							break;

						}
					}

					// The engine fills resultBuf and returns a bitmap, and the code treats a
					// non-null bitmap as a recognized card. The engine's static edge flags are
					// then copied to the activity's overlay either way.
					cardbm = DALRAVEXEngine.nativeRecoCardNV21(data, resultBuf,
							4096, 1, CardScanner.this.mCardConfig.typeId,
							mPreviewWidth, mPreviewHeight,
							CardScanner.this.mCardConfig.horSlop,
							CardScanner.this.mCardConfig.verSlop,
							guideRect.left, guideRect.top, guideRect.right,
							guideRect.bottom, mDirection);
					mScanActivityRef.get().setDetected(
							DALRAVEXEngine.leftDetected,
							DALRAVEXEngine.topDetected,
							DALRAVEXEngine.rightDetected,
							DALRAVEXEngine.bottomDetected);
					if (cardbm != null) {
						bHasResult = true;

						// 结果以0结尾
						int len = 0;
						// Stops at the first zero byte; if there is none, all 4096 bytes are
						// decoded.
						while (len < 4096) {
							if (resultBuf[len] == 0)
								break;
							len++;
						}

						try {
							xmlStr = null;
							// The text is decoded as GBK. It is copied to final locals so the
							// posted runnable keeps this frame's values even if a later worker
							// overwrites xmlStr or cardbm.
							xmlStr = new String(resultBuf, 0, len, "gbk");

							final String recoXml = xmlStr;
							final Bitmap recoBm = cardbm;
							handler.post(new Runnable() {
								@Override
								public void run() {
									recoCallBack.cardRecognited(recoXml, recoBm);
								}
							});

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						// In focus but nothing recognized: after seven such frames in a row, focus
						// is tried again.
						if (frameSucceedReco > 6) {
							triggerAutoFocus(false);
							frameSucceedReco = 0;
						}
					}
				}

				processingInProgress = false;

			}
		}

	}

	/**
	 * Returns a rectangle centred in a previewWidth by previewHeight area. Codes with
	 * ORIENTATION_OFFSET added swap x and y in the result. Each branch first sizes the frame by
	 * one side, then, if the frame would overflow, sizes it by the other side at 90 percent.
	 */
	Rect getGuideFrame(int orientationCode, int previewWidth, int previewHeight) {
		Rect outputRect = new Rect();

		if (isLowResolution()) {
			// Low-resolution example with a 480x640 area and hwRate 0.63: h=576, w=362, left=59,
			// top=32. An offset code then gives Rect(32,59,608,421).
			int h = previewHeight * 90 / 100;
			int w = (int) (h * mCardConfig.hwRate);

			if (previewWidth < w) {
				w = previewWidth * 90 / 100;
				h = (int) (w / mCardConfig.hwRate);
			}
			int left = (previewWidth - w) / 2;
			int top = (previewHeight - h) / 2;
			int right = left + w;
			int bottom = top + h;

			// 带偏移量的方向码使用转置后的框
			outputRect = orientationCode > ORIENTATION_OFFSET ? new Rect(top,
					left, bottom, right) : new Rect(left, top, right, bottom);
		} else {
			// 首帧按配置的方向计算
			if (isFirstFrame) {
				if (mCardConfig.supportDirection == 1) {
					orientationCode = ORIENTATION_LANDSCAPE_RIGHT;
				} else {
					orientationCode = ORIENTATION_PORTRAIT;
				}
			}

			switch (orientationCode) {
			case ORIENTATION_PORTRAIT:
			case ORIENTATION_PORTRAIT_UPSIDE_DOWN: {

				// Portrait: 90 percent of the width. Example with a 720x1280 area and hwRate 0.63:
				// w=648, h=408, giving Rect(36,436,684,844).
				int w = previewWidth * 90 / 100;
				int h = (int) (w * mCardConfig.hwRate);

				if (previewHeight < h) {
					h = previewHeight * 90 / 100;
					w = (int) (h / mCardConfig.hwRate);
				}
				int left = (previewWidth - w) / 2;
				int top = (previewHeight - h) / 2;
				int right = left + w;
				int bottom = top + h;

				outputRect = new Rect(left, top, right, bottom);
				break;
			}

			case ORIENTATION_LANDSCAPE_RIGHT:
			case ORIENTATION_LANDSCAPE_LEFT: {

				// Landscape starts from 70 percent of the height, and falls back to 90 percent of
				// the width if the frame would be too wide.
				int h = previewHeight * 70 / 100;
				int w = (int) (h * mCardConfig.hwRate);

				if (previewWidth < w) {
					w = previewWidth * 90 / 100;
					h = (int) (w / mCardConfig.hwRate);
				}
				int left = (previewWidth - w) / 2;
				int top = (previewHeight - h) / 2;
				int right = left + w;
				int bottom = top + h;

				outputRect = new Rect(left, top, right, bottom);
				break;
			}

			case ORIENTATION_PORTRAIT + ORIENTATION_OFFSET:
			case ORIENTATION_PORTRAIT_UPSIDE_DOWN + ORIENTATION_OFFSET: {

				int w = previewWidth * 90 / 100;
				int h = (int) (w * mCardConfig.hwRate);

				if (previewHeight < h) {
					h = previewHeight * 90 / 100;
					w = (int) (h / mCardConfig.hwRate);
				}
				int left = (previewWidth - w) / 2;
				int top = (previewHeight - h) / 2;
				int right = left + w;
				int bottom = top + h;

				// Same numbers as the portrait case, transposed. The 720x1280 example becomes
				// Rect(436,36,844,684) in the 1280x720 buffer.
				outputRect = new Rect(top, left, bottom, right);
				break;
			}

			case ORIENTATION_LANDSCAPE_RIGHT + ORIENTATION_OFFSET:
			case ORIENTATION_LANDSCAPE_LEFT + ORIENTATION_OFFSET: {

				int h = previewHeight * 70 / 100;
				int w = (int) (h * mCardConfig.hwRate);

				if (previewWidth < w) {
					w = previewWidth * 90 / 100;
					h = (int) (w / mCardConfig.hwRate);
				}
				int left = (previewWidth - w) / 2;
				int top = (previewHeight - h) / 2;
				int right = left + w;
				int bottom = top + h;

				outputRect = new Rect(top, left, bottom, right);
				break;
			}

			// An unknown code returns the empty Rect(0,0,0,0).
			default:
				break;
			}
		}

		return outputRect;
	}

	Rect getGuideFrame() {
		// Passes height and width in swapped order like recoThread does, but without the offset,
		// so the rectangle stays in rotated display space.
		return getGuideFrame(mFrameOrientation, mPreviewHeight, mPreviewWidth);
	}

	Rect getGuideFrame(int height, int width) {
		// The first argument goes into the previewWidth slot of the full method.
		return getGuideFrame(mFrameOrientation, height, width);
	}

	void setDeviceOrientation(int orientationCode) {
		// Takes effect on the next frame, for both the guide rectangle and the recognition
		// direction.
		mFrameOrientation = orientationCode;
	}

	int getDeviceOrientation() {
		return mFrameOrientation;
	}

	public boolean isLowResolution() {
		return LOW_RESOLUTION;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// A failed attempt leaves flagFocused false, so onPreviewFrame keeps asking for autofocus
		// again.
		mAutoFocusCompletedAt = System.currentTimeMillis();
		flagFocused = success;

	}

	boolean isAutoFocusing() {
		// Pending only when the last request came after the last completion. Both start at zero,
		// so this is false at start.
		return mAutoFocusCompletedAt < mAutoFocusStartedAt;
	}

	void toggleFlash() {
		setFlashOn(!isFlashOn());
	}

	void triggerAutoFocus(boolean force) {

		// Skips the call while a request is pending, so the repeated calls from unfocused frames
		// do not stack up. A RuntimeException from the camera is swallowed.
		if (useCamera && !isAutoFocusing()) {

			try {
				mAutoFocusStartedAt = System.currentTimeMillis();
				mCamera.autoFocus(CardScanner.this);
			} catch (final RuntimeException e) {
				return;
			}

		}

	}

	public boolean isFlashOn() {
		if (!useCamera) {
			return false;
		}
		// Needs an open camera whenever useCamera is true.
		Camera.Parameters params = mCamera.getParameters();
		return Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode());
	}

	public boolean setFlashOn(boolean flashOn) {
		// Returns true only when the camera accepted the new flash mode.
		if (mCamera != null) {
			try {
				Camera.Parameters params = mCamera.getParameters();
				params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH
						: Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(params);
				return true;
			} catch (final RuntimeException e) {
			}
		}
		return false;
	}

	/**
	 * Direction chosen by recoThread for the current frame and passed to the native recognizer.
	 */
	private int mDirection;

	/* reference back to (current holder of) shared data */
	protected WeakReference<CardRecoActivity> mScanActivityRef;
	/**
	 * Static, so it is shared by all instances. A worker sets it on success, onPreviewFrame reads
	 * it to shut the pool, and the constructor and resumeScanning clear it.
	 */
	private static boolean bHasResult;

	/**
	 * Static as well, shared by all instances. Workers set and clear it while holding the lock;
	 * onPreviewFrame reads it to drop frames.
	 */
	private static boolean processingInProgress;

	/**
	 * Converts NV21 or YUY2 format to Bitmap
	 */
	public static Bitmap convertToBitmap(byte[] data, int width, int height,
			int previewFormat, Rect previewRect) {

		// Compresses the previewRect region to JPEG at quality 100 and decodes it back, so the
		// bitmap has the rect's size. Any other format returns null.
		Bitmap bitmap = null;

		switch (previewFormat) {

		case ImageFormat.NV21:
		case ImageFormat.YUY2: {
			YuvImage img = new YuvImage(data, previewFormat, width, height,
					null);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			img.compressToJpeg(previewRect, 100, os);
			byte[] jpegByteArray = os.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0,
					jpegByteArray.length);
		}
		default: {
			break;
		}
		}

		return bitmap;
	}

	/**
	 * Crops cutRect out of a YUV frame into an ARGB bitmap and rotates it
	 * according to direction
	 */
	public static Bitmap corpBitmap(byte[] data, int width, int height,
			int previewFormat, Rect cutRect, int direction) {

		// Converts the cropped YUV region pixel by pixel with integer arithmetic. Each channel is
		// kept on a scale of 1024 and clamped to 0..262143 (18 bits) before being shifted down to
		// 8 bits. Direction then picks a rotation: 2 is 180 degrees, 3 is 90 degrees, 1 returns
		// the bitmap unrotated.
		Bitmap bitmap = null;

		int w = cutRect.width();
		int h = cutRect.height();
		switch (previewFormat) {

		case ImageFormat.NV21:
		case ImageFormat.YUY2: {
			final int frameSize = width * height;
			int[] rgba = new int[w * h];

			// Use the cropped area size rather than the screen size

			int row = 0, i = 0, j = 0;

			// Get the Y value.
			int rowStart = cutRect.top * width + cutRect.left;
			int rowLength = width;
			// 色度数据起始位置
			int uvStart = frameSize + (cutRect.top / 2) * width
					+ (cutRect.left / 2) * 2;
			int rowLengthU = width;
			int rowA = w;

			int Y, Cr = 0, Cb = 0;
			int R, G, B;
			int cOffset;
			int yPos = 0;
			// 逐行扫描
			for (j = 0; j < h; j++) {
				// 像素位置
				yPos = row * rowA;

				for (i = 0; i < w; i++) {

					Y = data[rowStart + i] & 0xFF;
					Y -= 16;
					if (i % 2 == 0) {
						// 相邻两个像素共用一组色度
						cOffset = uvStart + (i >> 1 << 1);
						// NV21 stores V before U, so the first byte of each pair is read as Cr and
						// the next as Cb; each pair serves two adjacent pixels.
						Cr = (0x00ff & data[cOffset]) - 0x80;
						Cb = (0x00ff & (data[cOffset + 1])) - 0x80;

					}
					int y1192 = 1192 * Y;
					R = (y1192 + 1634 * Cr);
					G = (y1192 - 833 * Cr - 400 * Cb);
					B = (y1192 + 2066 * Cb);

					R = (R < 0) ? 0 : ((R > 262143) ? 262143 : R);
					G = (G < 0) ? 0 : ((G > 262143) ? 262143 : G);
					B = (B < 0) ? 0 : ((B > 262143) ? 262143 : B);

					rgba[yPos + i] = 0xff000000 | ((R << 6) & 0xff0000)
							| ((G >> 2) & 0xff00) | ((B >> 10) & 0xff);
				}
				rowStart += rowLength;
				// Each chroma row covers two luma rows, so it moves on after every odd absolute
				// row. With top 100, it stays put after row 100 and advances after row 101.
				if (((cutRect.top + j) & 1) == 1) {
					uvStart += rowLengthU;
				}

				row++;
			}
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			// 像素拼装
			bitmap.setPixels(rgba, 0, w, 0, 0, w, h);

			// 转向调整
			if (direction == 1) {
				return bitmap;
			}
			Matrix m = new Matrix();
			m.postScale(1, 1);
			int degree = 0;
			switch (direction) {
			case 1: {
				degree = 0;
			}
				break;
			case 2: {
				degree = 180;
			}
				break;

			case 3: {
				degree = 90;
			}
				break;
			}

			m.postRotate(degree); // 旋转degree度

			// The rotated bitmap is a new bitmap; any direction other than 2 or 3 gives a 0-degree
			// copy.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true); // 新生成图片

		}
		default: {
			break;
		}
		}

		return bitmap;
	}

	/**
	 * Estimates sharpness as the standard deviation of a diagonal gradient |a+d-b-c| over the
	 * central half of the frame. For 1280x720 that is rows 180 to 539 and columns 320 to 959,
	 * which is 230,400 samples. Keeping to the centre means the neighbours one row and one column
	 * away stay inside the array.
	 */
	private float getFocusScore(byte[] imageData, int width, int height) {

		/*
		 * Estimates sharpness as the standard deviation of the diagonal
		 * gradient over the central half of the frame.
		 */

		/* begin position of compute */
		final int top = height / 2 - height / 4;
		final int left = width / 2 - width / 4;

		/* end position of compute */
		final int bottom = height / 2 + height / 4;
		final int right = width / 2 + width / 4;

		int summ = 0;
		int summQ = 0;
		int s = 0;
		for (int y = top; y < bottom; y++) {
			int offset = y * width + left;
			for (int x = left; x < right; x++) {
				s = Math.abs((imageData[offset - width - 1] & 0xff)
						+ (imageData[offset + width + 1] & 0xff)
						- (imageData[offset - width + 1] & 0xff)
						- (imageData[offset + width - 1] & 0xff));
				summ += s;
				summQ += s * s;
				offset++;
			}
		}

		// Variance is computed as the mean of s squared minus the square of the mean.
		final float div = 1.0f * (right - left) * (bottom - top);
		double fMean = 1.0f * summ / div;
		return (float) Math.sqrt(1.0f * summQ / div - fMean * fMean);
	}

	/**
	 * 将位图以时间命名保存为JPEG
	 */
	private void saveBitmap(Bitmap pBmp) 
	{
		// Writes a JPEG at quality 90 into DCIM, named with a timestamp to the second. An existing
		// file with the same name is replaced, and errors are only printed.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String fname = sdf.format(d);

		String filename = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ fname + "_.jpg";
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);

			pBmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将时间命名的NV21图片转为JPEG格式保存
	 */
	private void savetoJPEG(byte[] pBmp, int livewidth, int liveheight) 
	{
		// Works only when the recorded previewFormat is NV21; it writes the whole frame as a JPEG
		// at quality 100 under a timestamp name.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String fname = sdf.format(d);

		String filename = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ fname + "_.jpg";

		Rect rectImage = new Rect(0, 0, livewidth, liveheight);
		if (previewFormat == ImageFormat.NV21) {
			YuvImage img = new YuvImage(pBmp, ImageFormat.NV21, livewidth,
					liveheight, null);
			File file = new File(filename);

			OutputStream out;
			try {
				out = new FileOutputStream(file);

				img.compressToJpeg(rectImage, 100, out);

				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 调试用，在调试图片上画矩形框
	 * @param data 原始数据
	 * @param w 图像宽
	 * @param h 图像高
	 * @param left 左
	 * @param top 上
	 * @param right 右
	 * @param bottom 下
	 * @param type 类型
	 */
	void DrawRect(byte[] data, int w, int h, int left, int top, int right,
			int bottom, int type) {

		// Zeroes luma bytes along the rectangle's edges, which darkens them in the Y plane.
		// Horizontal edges run from left to right-1, while the vertical edges include column
		// right.
		int ypos = top * w;
		for (int k = left; k < right; k++) {
			data[ypos + k] = 0;
		}
		top = top + 1;
		while (top < bottom) {
			data[ypos + left] = 0;
			data[ypos + right] = 0;
			ypos += w;

			top++;
		}
		ypos = bottom * w;
		for (int k = left; k < right; k++) {
			data[ypos + k] = 0;
		}
	}
}
