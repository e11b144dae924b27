package com.md.videokernal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The SDK's own resources, found by name in the package of the app that hosts it.
 */
public class JMediaResources {

	private Context mContext;

	private ResourceWraper mResourceWraper;

	public JMediaResources(Context context) {
		mContext = context;
		mResourceWraper = new ResourceWraper(context);
	}

	public ResourceWraper getResourceWraper() {
		return mResourceWraper;
	}

	/** 按名称加载布局 **/
	public View inflate(String layoutName) {
		return LayoutInflater.from(mContext).inflate(mResourceWraper.getIdentifier(layoutName, "layout"), null);
	}

	public static class ResourceWraper {

		private Context mContext;

		public ResourceWraper(Context context) {
			mContext = context;
		}

		/** The view id of that name, or 0. **/
		public int getId(String name) {
			return getIdentifier(name, "id");
		}

		/** The drawable of that name, or 0. **/
		public int getDrawable(String name) {
			return getIdentifier(name, "drawable");
		}

		private int getIdentifier(String name, String type) {
			return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
		}
	}
}
