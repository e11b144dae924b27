package com.md.videokernal;

import com.md.videokernal.interfaces.OnPlayListenner;

/**
 * Hands the host app's listener from VideoAd to the video screen it launches.
 */
public class Entry {

	private static OnPlayListenner mListener = null;

	public static OnPlayListenner getmListener() {
		return mListener;
	}

	public static void setmListener(OnPlayListenner listener) {
		mListener = listener;
	}
}
