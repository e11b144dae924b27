/*
 * Looks up views by id in whatever layout the given Activity currently has set as its content.
 */
package com.md.videokernal.utils;

import android.app.Activity;
import android.view.View;

/**
 * 在 Activity 的布局中查找 View
 */
public class VHelper {

	private Activity mActivity;

	public VHelper(Activity activity) {
		mActivity = activity;
	}

	public View getView(int id) {
		return mActivity.findViewById(id);
	}
}
