/*
 * Extends PAKHVideoView with a listener that drives a loading overlay through the stages of a
 * video session. On creation it spins the loading image, hides the tip title and shows the dialog
 * 200 ms later. When queuing starts it shows the tip with the queuing text, and when video starts
 * it removes the dialog. Every lookup assumes the inflated layout holds these three ids; otherwise
 * the casts or calls fail on null.
 */
package com.solvator.video.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.sdk.R;

public class CustomView extends PAKHVideoView {
	public CustomView(Context context) {
		super(context);
	}
	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public VideoStateListener setVideoStateListener() {
		return new VideoStateListener() {
			@Override
			public void onCreate() {
				ImageView tradeLoadingView = (ImageView) findViewById(R.id.trade_paaccount_loading_view);
				Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
				// LinearInterpolator keeps the rotation at a constant speed instead of easing in
				// and out on each loop.
				operatingAnim.setInterpolator(new LinearInterpolator());
				tradeLoadingView.startAnimation(operatingAnim);
				TextView tipTitleView = (TextView)findViewById(R.id.trade_paaccount_tip_title);
				tipTitleView.setVisibility(View.INVISIBLE);
				postDelayed(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.trade_paaccount_dialog).setVisibility(View.VISIBLE);
					}
				}, 200);
			}
			@Override
			public void onQueueStart() {
				TextView tipTitleView = (TextView)findViewById(R.id.trade_paaccount_tip_title);
				tipTitleView.setText("排队中");
				tipTitleView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onVideoStart() {
				findViewById(R.id.trade_paaccount_dialog).setVisibility(View.GONE);
			}
		};
	}
}
