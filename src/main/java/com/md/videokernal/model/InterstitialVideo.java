/*
 * Holds the local file path of a video to play, set once at construction.
 */
package com.md.videokernal.model;

/**
 * 一段待播放的广告视频
 */
public class InterstitialVideo {

	private String mVideoFilePath;

	public InterstitialVideo(String videoFilePath) {
		mVideoFilePath = videoFilePath;
	}

	public String getVideoFilePath() {
		return mVideoFilePath;
	}
}
