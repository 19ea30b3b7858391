/*
 * Watches system volume-change broadcasts and, when the music stream falls below the fraction
 * GlobalVarHolder.volumeRange of its maximum, reports status code 3000 with the current level
 * through LDEngineDemo once, re-arming only after the level climbs back to the threshold or above.
 */
package com.pingan.pavideo.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.GlobalVarHolder;

public class MediaVolumeReciver extends BroadcastReceiver {
	private static String TAG = "MediaVolueReciver";
	private boolean output = true;//音量极低标志，是否需要输出
	public double range;
	/**
	 * Last music-stream level seen; it starts at 0, so a first broadcast at level 0 counts as
	 * unchanged and is ignored.
	 */
	private double currentVolume;
	
	/**
	 * Shared by every receiver instance and fetched lazily on the first broadcast.
	 */
	private static AudioManager mAudioManager;
	
		
	@Override
	public void onReceive(Context context, Intent intent) {

		if(mAudioManager == null){
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")){
			double current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);	
			double max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if(currentVolume == current)	return;//音量没发生变化
			currentVolume = current;
			// Example: level 2 of 15 gives 0.133; with a threshold of 0.2 that is reported, a
			// later drop to 1 is not, and a change to 3 (exactly 0.2) sets output again.
			double rate = current/max;
			
			
			if(rate < GlobalVarHolder.volumeRange){  //音量小于阀值，输出状态码到外界
				if(output){
					currentVolume = current;
					LDEngineDemo.outputAVCallStatus(3000, current);
					LogM.d(TAG, "STREAM_MUSIC_VOLUME=="+current);
					output = false;
					return;
				}
			}else{
				output = true;
			}
		}
	}
}
