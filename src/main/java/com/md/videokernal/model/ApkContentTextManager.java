/*
 * Backs the app detail screen. On construction it looks up the task from the intent's "task_id"
 * extra, which defaults to -1. bindData fills the text, icon and star views. Later calls expand
 * the description, show the top title on scroll, scroll to the image area, and install or start
 * downloading the APK. A download is followed by polling FileDownloadManager every 500 ms on the
 * main thread. With no matching task, bindData and the download do nothing.
 */
package com.md.videokernal.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.md.videokernal.db.DbManager;
import com.md.videokernal.download.FileDownloadManager;
import com.md.videokernal.transaction.TransactionProcessor;
import com.md.videokernal.utils.DroidUtils;
import com.md.videokernal.utils.ImageHelper;
import com.md.videokernal.utils.JMediaResources;

import java.io.File;
import java.util.Random;

/**
 * Fills the detail screen from the task whose video_task_id the activity was opened with
 * ("task_id"), and does what its views ask. With an unknown task the screen stays empty.
 */
public class ApkContentTextManager {

	/** 简介收起时显示的行数 **/
	private static final int SHORT_CONTENT_LINES = 3;

	private ViewInstanceManager mViewInstanceManager;

	private Activity mActivity;

	private TaskItemModel task;

	private JMediaResources mJmediaRes;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ApkContentTextManager(ViewInstanceManager viewInstanceManager) {
		mViewInstanceManager = viewInstanceManager;
		mActivity = viewInstanceManager.getActivity();
		mJmediaRes = TransactionProcessor.getInstance(mActivity).getJmediaRes();
		// getTask returns null for an unknown id, which the null checks in bindData and
		// downLoadApkToInstall handle.
		task = DbManager.getInstance(mActivity).getTask(mActivity.getIntent().getIntExtra("task_id", -1));
	}

	public void bindData() {
		if (task == null) {
			return;
		}
		// The same name fills three views: the body title and the two top-bar titles shown on
		// scroll.
		mViewInstanceManager.getTvApkTitle().setText(task.getApk_name());
		mViewInstanceManager.getTextViewTopApkTitle().setText(task.getApk_name());
		mViewInstanceManager.getTextViewTopApkTitle1().setText(task.getApk_name());
		mViewInstanceManager.getTextViewApkSlogan().setText(task.getApk_slogan());
		mViewInstanceManager.getTextViewApkSize().setText(task.getApk_size());
		// The count shown is random, 0 to 49999, and not read from the task.
		mViewInstanceManager.getTextViewApkDownLoadCount().setText("下载 " + new Random().nextInt(50000) + " 次");
		mViewInstanceManager.getTvDescriptionContent().setText(task.getApk_description());
		// Starts collapsed; showMoreContent lifts the limit.
		mViewInstanceManager.getTvDescriptionContent().setMaxLines(SHORT_CONTENT_LINES);
		ImageHelper.getInstance(mActivity).displayImage(task.getApk_ico_url(),
				mViewInstanceManager.getImageViewTopIcon());
		// 四颗半星
		ImageView[] stars = new ImageView[] { mViewInstanceManager.getImageViewStar1(),
				mViewInstanceManager.getImageViewStar2(), mViewInstanceManager.getImageViewStar3(),
				mViewInstanceManager.getImageViewStar4(), mViewInstanceManager.getImageViewStar5() };
		for (int i = 0; i < stars.length; i++) {
			// Indexes 0 to 3 get the full star and index 4 the half star.
			stars[i].setImageResource(mJmediaRes.getResourceWraper().getDrawable(i < 4 ? "star_full" : "star_half"));
		}
	}

	/** 展开全部简介 **/
	public void showMoreContent() {
		mViewInstanceManager.getTvDescriptionContent().setMaxLines(Integer.MAX_VALUE);
		mViewInstanceManager.getTextViewMoreContent().setVisibility(View.GONE);
	}

	/** 标题滚出屏幕后在顶栏显示应用名，滚回来后隐藏 **/
	public void showApkTitleByScroll() {
		// The title's bottom measured from the top of the scrolled content. For example, a layout
		// top of 300 plus a title bottom of 80 gives 380, so a scrollY of 400 shows the top
		// titles.
		int titleBottom = mViewInstanceManager.getRlApkTitle().getTop()
				+ mViewInstanceManager.getTvApkTitle().getBottom();
		int visibility = mViewInstanceManager.getScrollview().getScrollY() > titleBottom ? View.VISIBLE : View.GONE;
		mViewInstanceManager.getTextViewTopApkTitle().setVisibility(visibility);
		mViewInstanceManager.getTextViewTopApkTitle1().setVisibility(visibility);
	}

	/** 已下载则安装，否则开始下载并显示进度 **/
	public void downLoadApkToInstall() {
		if (task == null) {
			return;
		}
		File file = FileDownloadManager.getInstance(mActivity).getApkFile(task);
		// An APK already at the final path is installed at once without downloading again.
		if (file.exists()) {
			DroidUtils.installAPk(mActivity, file.getAbsolutePath());
			return;
		}
		// FileDownloadManager ignores a repeat for a file already downloading, but a second poller
		// is still posted.
		FileDownloadManager.getInstance(mActivity).startDownloadApk(task);
		mViewInstanceManager.getProBarDownLoad().setVisibility(View.VISIBLE);
		mViewInstanceManager.getTvPercent3().setVisibility(View.VISIBLE);
		mHandler.post(mProgressRunnable);
	}

	private Runnable mProgressRunnable = new Runnable() {

		@Override
		public void run() {
			ProgressBar bar = mViewInstanceManager.getProBarDownLoad();
			// task is non-null here, because the runnable is posted only after the null check.
			int progress = FileDownloadManager.getInstance(mActivity).getDownloadProgress(task.getVideo_task_id());
			bar.setProgress(progress);
			mViewInstanceManager.getTvPercent3().setText(progress + "%");
			// Polling stops once the value reaches the bar's max or the activity is finishing; a
			// failed download stays below 100 and keeps polling until then.
			if (progress < bar.getMax() && !mActivity.isFinishing()) {
				mHandler.postDelayed(this, 500);
			}
		}
	};

	public void close() {
		mActivity.finish();
	}

	/** 滚动到图片区 **/
	public void goToShowImg() {
		mViewInstanceManager.getScrollview().smoothScrollTo(0, mViewInstanceManager.getRelativeLayout().getTop());
	}
}
