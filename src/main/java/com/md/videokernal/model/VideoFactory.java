package com.md.videokernal.model;

import com.md.videokernal.interfaces.IVideoFactory;

public class VideoFactory implements IVideoFactory {

	/**
	 * @param type the task's video_type; both kinds play the same way
	 */
	@Override
	public InterstitialVideo getInterstitialVideo(String path, int type) {
		return new InterstitialVideo(path);
	}
}
