/*
 * Keeps the context it is built with and does nothing else.
 */
package com.md.videokernal.utils;

import android.content.Context;

/**
 * 对话框帮助类；视频页只创建它。
 */
public class DialogHelper {

	private Context mContext;

	public DialogHelper(Context context) {
		mContext = context;
	}
}
