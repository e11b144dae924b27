/*
 * Declares what a controller of the interstitial video screen offers: playback, sound, countdown,
 * download, counting shows, completions and download clicks, view setup and release, and the task
 * being shown.
 */
package com.md.videokernal.interfaces;

import com.md.videokernal.model.TaskItemModel;

public interface IInterstitialVideoControler {

	void settingSound();

	void openQuestionnaire();

	boolean isCloseSound();

	void startCountDown();

	void startDownLoad();

	void play();

	void pause();

	void saveVideoShowCount();

	void saveVideoCompleteCount();

	void saveDownLoadClickCount();

	void release();

	void setView();

	void setData();

	void releaseMediaPlayer();

	void setFullScreen();

	void onCreate();

	void setViewClosed();

	void onRestart();

	TaskItemModel getTaskItem();
}
