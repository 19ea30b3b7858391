/*
 * Drives one android.hardware.Camera and one MediaRecorder to show a preview in a SurfaceView and
 * record MP4 clips with an optional mm:ss timer. A caller opens a camera with initCamera or
 * switchCamera, each of which attaches a MySurfaceHolderCallback that starts the preview.
 * startRecord then builds a MediaRecorder through recording, unlocking the camera for it.
 * stopRecording and releaseCamera undo this, relocking or freeing the camera. An accelerometer
 * listener registered at construction keeps the latest absolute x reading, which picks the
 * orientation hint for camera 0, and the static index is shared with MySurfaceHolderCallback.
 */
package com.pingan.pavideo.main.videorecoder;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.pingan.pavideo.crash.utils.DateUtils;
import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.PAVideoSdkApiManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecorderManager {

    private final String TAG = "RecoderManager";
    private Camera mCamera;// 系统Camera
    /**
     * Kept so restartPreview can attach the same callback again after surfaceDestroyed removed it.
     * It is replaced each time initCamera opens a camera.
     */
    MySurfaceHolderCallback mc;
    /**
     * Serves as both preview and recording size. It stays at these values until initCamera reads
     * the 480P profile or setVideoSize fixes it.
     */
    private int mVideoWidth = 640;// 摄像头分辨率宽
    private int mVideoHeight = 480;// 摄像头分辨率高
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Context mContext;
    private Handler handler;
    private File dir;
    /**
     * The path ends with a separator, and startRecord creates the directory with mkdirs when it is
     * missing.
     */
    private String recordPath = PAVideoSdkApiManager.getLogRootPath()
            + File.separator + "VideoRecord" + File.separator;

    public static int index;// 0,本地摄像头;1,前置摄像头

    private TextView tv_time;
    private int minute = 0;
    private int second = 0;
    private String time = "";

    /**
     * Bit rates in bits per second for MediaRecorder.setVideoEncodingBitRate, equal to 2000, 1200
     * and 800 times 1024.
     */
    public final static int HIGH_QUALITY = 2048000;
    public final static int MEDIUM_QUALITY = 1228800;
    public final static int LOW_QUALITY = 819200;

    private int videoEncodingBitRate = MEDIUM_QUALITY;
    /**
     * Last absolute accelerometer x reading in m/s². It is written by orientationListener and read
     * only in recording.
     */
    private float orientation;
    private SensorEventListener orientationListener;

    /**
     * Ticks once a second. Second 59 becomes 60, which rolls over to minute+1 and second 0, so
     * 00:59 shows as 01:00. It reposts itself on every run until stopRecording removes it.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            second++;
            if (second == 60) {
                minute++;
                second = 0;
            }
            time = String.format("%02d:%02d", minute, second);
            tv_time.setText(time);
            handler.postDelayed(timeRun, 1000);
        }
    };

    private String fileName;
    private File myRecordingFile;
    /**
     * True between a successful startRecord and stopRecording; it guards both methods against
     * repeated calls.
     */
    private boolean beginRecord;
    private MediaRecorder mMediaRecorder;
    /**
     * When true, startRecord uses the caller's fileName instead of a timestamp, so every recording
     * reuses that same name in recordPath.
     */
    private boolean boolSetPath = false;
    private boolean boolSetVideoSize;

    public void setRecordPath(String recordPath, String fileName) {
        boolSetPath = true;
        this.recordPath = recordPath;
        this.fileName = fileName;
    }

    public String getRecordPath() {
        return this.recordPath;
    }

    /**
     * Marks the size as caller-chosen so initCamera stops overwriting it. The recorder uses it
     * from the next startRecord, the preview from the next initCamera or switchCamera.
     */
    public void setVideoSize(int width, int height) {
        boolSetVideoSize = true;
        this.mVideoWidth = width;
        this.mVideoHeight = height;
    }

    /**
     * The accelerometer listener is registered at once, so releaseCamera has to run for it to be
     * unregistered.
     */
    public RecorderManager(Context context, SurfaceView surfaceView) {
        super();
        this.mContext = context;
        this.mSurfaceView = surfaceView;
        mSurfaceHolder = mSurfaceView.getHolder();
        getOrientation();
    }

    public Camera initCamera(int index) {
        // Nothing is opened until the SDK reports authentication; otherwise status 401 is reported
        // and null returned.
        if (!PAVideoSdkApiManager.getAuthFlag()) {
            LDEngineDemo.outputAVCallStatus(401, "没有使用权限，请认证成功后重新调用。");
            return null;
        }
        // Any camera already held is stopped and released first, so this manager holds at most one
        // open camera.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        LogM.i(TAG, "initCamera--camera为空，进入打开摄像头操作");

        // 先判断设备是否有摄像头
        if (Camera.getNumberOfCameras() == 0) { // 如果摄像头数量为零，表示该设备没有摄像头
            LDEngineDemo.outputAVCallStatus(1001, null);
            return null;
        }

        // Stored statically because MySurfaceHolderCallback and recording read it to choose focus
        // and orientation.
        RecorderManager.index = index;

        // Without a caller-chosen size, the 480P camcorder profile for this camera id supplies the
        // frame size. A camera without that profile falls back to 640x480.
        if (!boolSetVideoSize) {
            int recordingProfile = 0;
            if (CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_480P)) {
                recordingProfile = CamcorderProfile.QUALITY_480P;

                CamcorderProfile profile = CamcorderProfile.get(
                        index,
                        recordingProfile);
                mVideoWidth = profile.videoFrameWidth;
                mVideoHeight = profile.videoFrameHeight;
            } else {
                mVideoWidth = 640;
                mVideoHeight = 480;
            }
        }


        LogM.d(TAG, "initCamera--当前摄像头index=" + index + "..共有"
                + Camera.getNumberOfCameras() + "个摄像头。");
        LogM.d(TAG, "initCamera--mVideoWidth=" + mVideoWidth + ",,mVideoHeight"
                + mVideoHeight);

        try {
            // 以下属于Android系统提供的相机功能
            mCamera = Camera.open(RecorderManager.index);
            mc = new MySurfaceHolderCallback(mCamera, mVideoWidth, mVideoHeight);
            // A new callback is added on every open, and this method itself never starts the
            // preview; the callback or switchCamera does.
            mSurfaceHolder.addCallback(mc);
            // Registers the sensor listener again after releaseCamera cleared it.
            if (orientationListener == null) {
                getOrientation();
            }
        } catch (RuntimeException e) {
            LogM.e(TAG, "initCamera--摄像头启动失败");
            LDEngineDemo.outputAVCallStatus(1002, null);
            e.printStackTrace();
            return null;
        }

        return mCamera;
    }

    // 切换摄像头
    public void switchCamera(int index) {
        // initCamera has already released the previous camera. A null result means it reported the
        // failure itself.
        if (initCamera(index) == null) {
            return;
        }
        LogM.d(TAG, "switchCamera");
        // The new camera is configured and previewed here directly instead of waiting on holder
        // callbacks. Focus is set only when index is not 1 and the device lists continuous-picture
        // focus.
        try {
            Camera.Parameters mParameters = mCamera.getParameters();
            List<String> focusModes = mParameters.getSupportedFocusModes();
            if (index != 1 && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mParameters
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mParameters.setPreviewSize(mVideoWidth, mVideoHeight);
            mCamera.setParameters(mParameters);

            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds back the stored callback, which removed itself in surfaceDestroyed, so the preview
     * restarts when the surface is recreated.
     */
    public void restartPreview() {
        mSurfaceHolder.addCallback(mc);
    }

    /**
     * Returns the absolute path of the file being written, or null when recording could not start.
     * A call made while recording returns the current path without restarting.
     */
    public String startRecord() {
        LogM.d(TAG, "startRecord in--recordPath=" + recordPath);
        if (beginRecord) {
            LogM.d(TAG, "startRecord--录制已开启，无需重新启动");
            if (myRecordingFile != null) {
                return myRecordingFile.getAbsolutePath();
            }
            return null;
        }
        dir = new File(recordPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!boolSetPath) {
            fileName = DateUtils.getNowStr4FileName() + ".mp4";
        }
        // Without setRecordPath, each start gets a new timestamped .mp4 name from DateUtils.
        myRecordingFile = new File(dir, fileName);

        try {
            // The first attempt requests 30 fps. A RuntimeException triggers one retry without a
            // frame rate, after the half-built recorder is released and the camera relocked so
            // recording can unlock it again.
            recording(true);
            beginRecord = true;
        } catch (IOException e) {
            LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            LogM.e(TAG, "startRecord 第一次失败");
            /**
             * 解决因为硬件不支持帧率和分辨率导致的稳定性
             * 首先尝试用设置帧率默认方式打开，如果失败，以下方式再次尝试
             */
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
                mCamera.lock();
                // Let's try again...
            }
            try {
                recording(false);
                beginRecord = true;
            } catch (IOException e1) {
                e1.printStackTrace();
                LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
                return null;
            } catch (RuntimeException e1) {
                e1.printStackTrace();
                // After the second failure the recorder is freed and the camera relocked, so a
                // later startRecord starts from a consistent state.
                if (mMediaRecorder != null) {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    mCamera.lock();
                }
                LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
                return null;
            }
        }

        return myRecordingFile.getAbsolutePath();
    }

    /**
     * Must be called before startRecord for the timer to run. The Handler binds to the calling
     * thread's Looper, and timeRun updates tv_time on that thread.
     */
    public void openTimer(TextView tv_time) {
        this.tv_time = tv_time;
        handler = new Handler();

    }

    public void stopRecording() {
        LogM.i(TAG, "stopRecording");
        // Returns at once when no recording is active.
        if (!beginRecord) {
            LogM.d(TAG, "stopRecord--录制已停止");
            return;
        }
        if (mMediaRecorder != null) {
            // A RuntimeException from stop is swallowed so that release, the flag reset and the
            // status report still happen.
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            beginRecord = false;
            mMediaRecorder = null;
            LDEngineDemo.outputAVCallStatus(1004, "VideoPath:" + myRecordingFile);
        }
        // Relocks the camera that recording unlocked for MediaRecorder.
        if (mCamera != null) {
            mCamera.lock();
        }
        // Resets the counters so the next recording starts from 00:00; tv_time keeps its last
        // text.
        if (handler != null) {
            second = 0;
            minute = 0;
            handler.removeCallbacks(timeRun);
        }
    }

    /**
     * Recording stops and the camera is relocked before stopPreview and release. Clearing
     * orientationListener lets the next initCamera register a new one.
     */
    public void releaseCamera() {
        LogM.i(TAG, "releaseCamera");
        stopRecording();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (orientationListener != null) {
            ((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE))
                    .unregisterListener(orientationListener);
            orientationListener = null;
        }
    }

    /**
     * Accepts one of the quality constants or any other bit rate, applied from the next
     * startRecord.
     */
    public void setVideoEncodingBitRate(int profile) {
        videoEncodingBitRate = profile;
    }

    // 打开摄像头，开启视频录制
    private void recording(boolean errorFlag) throws IOException,
            RuntimeException {
        if (mCamera == null) {
            LogM.i(TAG, "recording--摄像头对象为空，视频录制启动失败。");
            throw new IOException("camera is null");// 间接阻断录像开启
        } else {
            LogM.i("cx", "initRecord start--errorFlag=" + errorFlag);
            // The camera is unlocked before setCamera so MediaRecorder can drive it. stopRecording
            // and the failure paths in startRecord lock it again.
            mMediaRecorder = new MediaRecorder();
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            // For index 0, a reading of 0 to 5 means little gravity along x, so the clip is tagged
            // 90 degrees. For example, x = -2.3 gives 2.3 and hint 90, while x = 9.6 gives hint 0.
            // Every other index is tagged 270.
            if(index==0) {
                if (orientation >= 0 && orientation <= 5) {
                    mMediaRecorder.setOrientationHint(90);
                } else {
                    mMediaRecorder.setOrientationHint(0);
                }
            } else {
                mMediaRecorder.setOrientationHint(270);
            }
            // 视频源
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 录音源为麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);

            mMediaRecorder.setVideoEncodingBitRate(videoEncodingBitRate);
            mMediaRecorder.setOutputFile(myRecordingFile.getAbsolutePath());
            // Caps each clip at 30 000 ms, i.e. 30 seconds.
            mMediaRecorder.setMaxDuration(30 * 1000);

            if (errorFlag) {
                mMediaRecorder.setVideoFrameRate(30);
            }

            // A prepare failure is only logged. start then throws, and startRecord treats that as
            // a failed attempt.
            try {
                mMediaRecorder.prepare();
            } catch (IllegalStateException | IOException ex) {
                ex.printStackTrace();
            }
            mMediaRecorder.start();
            // The timer is posted only after start succeeded and only if openTimer supplied a
            // TextView and Handler.
            if (tv_time != null) {
                handler.postDelayed(timeRun, 1000);
            }
        }

    }

    /**
     * Creates and registers a new accelerometer listener at normal delay. It keeps only |x| and
     * ignores accuracy changes.
     */
    private void getOrientation() {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {

                if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
                    return;
                }

                float x = event.values[0];
                orientation = Math.abs(x);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Stops, resets and frees the recorder. Unlike stopRecording, it leaves beginRecord, the
     * camera lock and the timer as they are.
     */
    public void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Toggles the torch. Any mode other than torch switches to torch, and torch switches to off,
     * each only when the camera lists that mode. Without a camera or a flash-mode list, nothing
     * changes.
     */
    public void switchLight() {
        if (null == mCamera) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (null == parameters) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (null == flashModes) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        } else {
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                }
            }
        }
    }

    /**
     * Sets torch only when it is not already active and the camera lists it.
     */
    public void turnLightOn() {
        if (null == mCamera) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (null == parameters) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (null == flashModes) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
        }
    }

    /**
     * Sets off only when the flash is not already off and the camera lists that mode.
     */
    public void turnLightOff() {
        if (null == mCamera) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (null == parameters) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        if (null == flashModes) {
            return;
        }
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }
}
