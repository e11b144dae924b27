/*
 * Keeps one JMediaResources built from the application context, rebuilt with the instance whenever
 * getInstance sees a different application context; the detail screen reads its drawables through
 * it.
 */
package com.md.videokernal.transaction;

import android.content.Context;

import com.md.videokernal.utils.JMediaResources;

/**
 * 持有 SDK 的资源
 */
public class TransactionProcessor {

	private static TransactionProcessor sInstance = null;

	private Context mContext;

	private JMediaResources mJmediaRes;

	public static synchronized TransactionProcessor getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new TransactionProcessor(appContext);
		}
		return sInstance;
	}

	private TransactionProcessor(Context context) {
		mContext = context;
		mJmediaRes = new JMediaResources(context);
	}

	public JMediaResources getJmediaRes() {
		return mJmediaRes;
	}
}
