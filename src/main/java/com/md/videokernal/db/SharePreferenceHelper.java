/*
 * Reads int values from the SDK's private preferences file "videokernal", through one instance
 * built from the application context.
 */
package com.md.videokernal.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地偏好设置
 */
public class SharePreferenceHelper {

	private static SharePreferenceHelper sInstance = null;

	private SharedPreferences mPreferences;

	public static synchronized SharePreferenceHelper getInstance(Context context) {
		// Unlike the other singletons, the instance is kept even when a later call brings a
		// different application context.
		if (sInstance == null) {
			sInstance = new SharePreferenceHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	private SharePreferenceHelper(Context context) {
		mPreferences = context.getSharedPreferences("videokernal", Context.MODE_PRIVATE);
	}

	/** An int value, 0 when it is not set. **/
	public int getValueByIntName(String name) {
		return mPreferences.getInt(name, 0);
	}
}
