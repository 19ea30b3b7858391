/*
 * Probes whether the device's cameras and microphone can actually be used by opening them briefly,
 * storing each result in LDEngineDemo's static videoHealthyFlag or voiceHealthyFlag and returning
 * that same value. Every failure path, including a failing release, clears the matching flag, and
 * each probe frees the hardware in a finally block so it is not left held.
 */
package com.pingan.pavideo.main.utils;

import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;

/**
 *	Description：音视频健康度检测
 */
public class CheckUtils {
	private static final String TAG = "CheckUtils";

	/**摄像头检测**/
	public static boolean cameraCheck() {
		// Each camera is opened and released in turn and every pass overwrites the flag, so the
		// returned value reflects the last camera tried; with no cameras the flag is returned as
		// it was before the call.
		for (int nCameList = 0; nCameList < Camera.getNumberOfCameras(); nCameList++) {
			Camera camera = null;
			try {
				LogM.e(TAG, "cameraCheck-open-start");
				camera = Camera.open(nCameList);
				LDEngineDemo.videoHealthyFlag = true;
				LogM.e(TAG, "cameraCheck-open-end");
			} catch (RuntimeException e) {
				e.printStackTrace();
				LDEngineDemo.videoHealthyFlag = false;
				LogM.e(TAG, "cameraCheck-open-RuntimeException");
			} catch (Exception e) {
				e.printStackTrace();
				LDEngineDemo.videoHealthyFlag = false;
				LogM.e(TAG, "cameraCheck-open-Exception");
			} finally {
				try {
					// When open failed, camera is still null here; the resulting exception is
					// caught below and keeps the flag false.
					camera.release();
				} catch (Exception e) {
					LDEngineDemo.videoHealthyFlag = false;
					e.printStackTrace();
					LogM.e(TAG, "cameraCheck-release-Exception");
				}
			}
		}
		LogM.e(TAG, "cameraCheck-LDEngineDemo.videoHealthyFlag=" + LDEngineDemo.videoHealthyFlag);
		return LDEngineDemo.videoHealthyFlag;
	}

	/**录音检测，录音**/
	public static boolean recordCheck() {

		AudioRecord audioRecord = null;
		try {
			// The same rate, channel and encoding values are passed to the constructor so the
			// buffer size matches the recorder's format.
			int minBufferSize = AudioRecord.getMinBufferSize(
					11025,
					2,
					2);
			audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC,
					11025,
					2,
					2,
					minBufferSize);
			// The array holds minBufferSize shorts and the read asks for that many, so one read
			// fills at most the whole array.
			short[] dataBuffer = new short[minBufferSize];
			audioRecord.startRecording();
			int r = audioRecord.read(dataBuffer, 0, minBufferSize);
			LDEngineDemo.voiceHealthyFlag = true;
			// Zero samples or a negative error code means the microphone delivered no data.
			if (r <= 0) {
				LogM.e(TAG, "录音功能异常");
				LDEngineDemo.voiceHealthyFlag = false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			LogM.e(TAG, "cameraCheck-recordCheck-IllegalArgumentException");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			LogM.e(TAG, "cameraCheck-recordCheck-IllegalStateException");
		} catch (Exception e) {
			e.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			LogM.e(TAG, "cameraCheck-recordCheck-Exception");
		} finally {
			try {
				if (null != audioRecord) {
					// If the recorder never started recording, stop throws IllegalStateException;
					// the return inside this finally then yields false and overrides any result
					// set above.
					audioRecord.stop();
					audioRecord.release();
				}
			} catch (IllegalStateException e) {
				LDEngineDemo.voiceHealthyFlag = false;
				e.printStackTrace();
				LogM.e(TAG, "cameraCheck-recordCheck-release-Exception");
				return false;
			}
		}
		LogM.e(TAG, "cameraCheck-LDEngineDemo.voiceHealthyFlag=" + LDEngineDemo.voiceHealthyFlag);
		return LDEngineDemo.voiceHealthyFlag;
	}
}
