/*
 * Plays one video file through a MediaPlayer on a SurfaceView and reports its progress to a
 * Handler. play() builds the player and prepares it asynchronously, and onPrepared starts it only
 * if play is still wanted. surfaceCreated and surfaceDestroyed attach and detach the display as
 * the surface comes and goes. isPlayWanted carries play and pause requests across the wait for
 * preparation. release and complete drop the player and the surface callback.
 */
package com.md.videokernal.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.md.videokernal.interfaces.IVideoPlayer;

import java.io.IOException;

/**
 * Plays a video file on a SurfaceView and tells the handler: 2 when the video is shown, 1 with its
 * length in seconds when it starts, 0 when it completes.
 */
public class VideoPlayer implements IVideoPlayer, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	private SurfaceHolder mSurfaceHolder;

	private Handler mHandler;

	private String mPath;

	private MediaPlayer mMediaPlayer = null;

	private boolean isPrepared = false;

	private boolean isStarted = false;

	private boolean isPlayWanted = false;

	public VideoPlayer(SurfaceView surfaceView, Handler handler, String path) {
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mHandler = handler;
		mPath = path;
	}

	@Override
	public void play() {
		// A second call while the player is still preparing only sets this flag, and onPrepared
		// starts the player later.
		isPlayWanted = true;
		if (mMediaPlayer != null) {
			if (isPrepared) {
				start();
			}
			return;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setDataSource(mPath);
			// 播放不等待 Surface：Surface 创建后再设置显示
			Surface surface = mSurfaceHolder.getSurface();
			if (surface != null && surface.isValid()) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void start() {
		mMediaPlayer.start();
		// isStarted is never reset, so messages 2 and 1 go out once per VideoPlayer and not on
		// each resume. getDuration is in milliseconds, so 60000 is sent as 60.
		if (!isStarted) {
			isStarted = true;
			mHandler.sendEmptyMessage(2);
			mHandler.obtainMessage(1, mMediaPlayer.getDuration() / 1000).sendToTarget();
		}
	}

	@Override
	public void pause() {
		isPlayWanted = false;
		// Before preparation only the flag changes, and onPrepared then leaves the player stopped.
		if (isPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public void complete() {
		if (isPrepared) {
			mMediaPlayer.stop();
		}
		release();
	}

	@Override
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// With isPrepared false, a later pause skips the released player, and play builds a new
		// one.
		isPrepared = false;
		mSurfaceHolder.removeCallback(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		if (isPlayWanted) {
			start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			// The player stops drawing to a surface that no longer exists; surfaceCreated attaches
			// the new one.
			mMediaPlayer.setDisplay(null);
		}
	}
}
