package com.md.videokernal.interfaces;

import com.md.videokernal.model.TaskItemModel;

/**
 * ViewFlipperSliderView 的回调
 */
public interface OnSliderViewListenner {

	/** 切换到 video_task_id 对应的广告 **/
	void onChangeSuccess(int video_task_id, String msg);

	/** 点击广告 **/
	void onClick(TaskItemModel task);
}
