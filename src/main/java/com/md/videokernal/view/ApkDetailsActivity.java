/*
 * Shows the app details screen. It inflates the SDK's "apk_details" layout by name, lets
 * ViewInstanceManager find its views, then has ViewDataManager fill them. The lookup has to run
 * before setData, which is handed that same manager.
 */
package com.md.videokernal.view;

import android.app.Activity;
import android.os.Bundle;

import com.md.videokernal.model.ViewDataManager;
import com.md.videokernal.model.ViewInstanceManager;
import com.md.videokernal.transaction.TransactionProcessor;

/**
 * 应用详情页，打开时带 "task_id"（任务的 video_task_id）
 */
public class ApkDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TransactionProcessor.getInstance(this).getJmediaRes().inflate("apk_details"));
		ViewInstanceManager viewInstanceManager = new ViewInstanceManager(this);
		viewInstanceManager.initView();
		new ViewDataManager(viewInstanceManager).setData();
	}
}
