/*
 * Declares making a playable video from a file path and a video type.
 */
package com.md.videokernal.interfaces;

import com.md.videokernal.model.InterstitialVideo;

public interface IVideoFactory {

	InterstitialVideo getInterstitialVideo(String path, int type);
}
