package com.md.videokernal.interfaces;

/**
 * 视频播放回调，由宿主应用实现
 */
public interface OnPlayListenner {

	/** 视频播放完成 **/
	void onPlayFinish();

	/** 用户点击下载 **/
	void onDownloadAction();
}
