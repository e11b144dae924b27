/*
 * Hosts the video ad screen and passes each lifecycle step to an InterstitialVideoControler. Full
 * screen is set before the layout is inflated and the controller's onCreate runs after it. The
 * screen plays on every resume, pauses only when there is a task, and releases the player on
 * destroy.
 */
package com.md.videokernal.view;

import android.app.Activity;
import android.os.Bundle;

import com.md.videokernal.controler.InterstitialVideoControler;
import com.md.videokernal.transaction.TransactionProcessor;

/**
 * 视频广告页（激励视频和插屏视频），由 InterstitialVideoControler 驱动
 */
public class CommonActivity extends Activity {

	private InterstitialVideoControler mControler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mControler = new InterstitialVideoControler(this);
		mControler.setFullScreen();
		setContentView(TransactionProcessor.getInstance(this).getJmediaRes().inflate("interstitial_video"));
		mControler.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on the first resume, so playback starts as soon as the screen opens.
		mControler.play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 没有可播放的任务时没有播放器
		if (mControler.getTaskItem() != null) {
			mControler.pause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mControler.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mControler.releaseMediaPlayer();
	}
}
