/*
 * Declares the calls a host app makes to play reward or interstitial videos, check whether one can
 * play, and toggle sound, countdown and close button.
 */
package com.md.videokernal.interfaces;

import android.content.Context;

/**
 * 宿主应用调用的视频广告接口
 */
public interface IVideoAd {

	void playStimulateVideo(Context context, OnPlayListenner listener);

	void playStimulateVideo(Context context, boolean isShowCloseButton, OnPlayListenner listener);

	void playInterstitialVideo();

	void playInterstitialVideo(Context context, boolean isShowCloseButton, OnPlayListenner listener);

	boolean isCanPlay(Context context);

	void closeSound();

	void openSound();

	void showCountDown();

	void hideCountDown();

	void showCloseButton();

	void hideCloseButton();
}
