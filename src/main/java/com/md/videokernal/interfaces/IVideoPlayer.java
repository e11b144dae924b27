/*
 * Declares play, pause, stop and release for a video player.
 */
package com.md.videokernal.interfaces;

public interface IVideoPlayer {

	void play();

	void pause();

	/** 停止播放，重播前调用 **/
	void complete();

	void release();
}
