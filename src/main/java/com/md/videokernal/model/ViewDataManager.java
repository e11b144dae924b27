/*
 * Wires touch and click handling for the app-detail screen and hands every action to
 * ApkContentTextManager. The constructor copies view references out of ViewInstanceManager, so
 * that manager's initView must already have run; otherwise the copies are null and setData fails
 * on its first listener call. setData registers the listeners and binds content. onClick maps a
 * clicked view back to an action by comparing its id with ids looked up by resource name.
 */
package com.md.videokernal.model;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.md.videokernal.transaction.TransactionProcessor;
import com.md.videokernal.utils.JMediaResources;
import com.md.videokernal.view.Image3DSwitchView;

public class ViewDataManager implements View.OnClickListener, View.OnTouchListener {

	private Image3DSwitchView mImage3dSwitchView;

	private ApkContentTextManager apkContentTextManager = null;
	private ViewInstanceManager viewInstanceManager = null;

	private ScrollView scrollview = null;
	private TextView textViewMoreContent = null;
	private TextView textViewApkInstall = null;
	private TextView tvApkDetailsClose = null;

	private ImageView imageViewApkImg1 = null;
	private ImageView imageViewApkImg2 = null;
	private ImageView imageViewApkImg3 = null;
	private ImageView imageViewApkImg4 = null;
	private ImageView imageViewApkImg5 = null;
	private RelativeLayout relativeLayout = null;

	private JMediaResources mJmediaRes = null;
	private ProgressBar mBar;

	public ViewDataManager(ViewInstanceManager viewInstanceManager) {
		this.viewInstanceManager = viewInstanceManager;
		apkContentTextManager = new ApkContentTextManager(viewInstanceManager);
		scrollview = viewInstanceManager.getScrollview();
		textViewMoreContent = viewInstanceManager.getTextViewMoreContent();
		textViewApkInstall = viewInstanceManager.getTextViewApkInstall();
		tvApkDetailsClose = viewInstanceManager.getTvApkDetailsClose();
		mBar = viewInstanceManager.getProBarDownLoad();
		relativeLayout = viewInstanceManager.getRelativeLayout();
		// mImage3dSwitchView is still null here, so the media resources are always fetched;
		// onClick relies on mJmediaRes being set.
		if (mImage3dSwitchView == null) {
			mJmediaRes = TransactionProcessor.getInstance(
					viewInstanceManager.getContext()).getJmediaRes();
		}

	}

	/**
	 * Makes this object the scroll view's touch listener and the click listener of three text
	 * views, then asks ApkContentTextManager to fill in content.
	 */
	public void setData() {

		scrollview.setOnTouchListener(this);
		textViewMoreContent.setOnClickListener(this);
		textViewApkInstall.setOnClickListener(this);
		tvApkDetailsClose.setOnClickListener(this);

		apkContentTextManager.bindData();
	}

	private void startAnmo(TextView view) {
		// Slides the view 200 pixels to the right over 2 seconds; a repeat count of 2 with REVERSE
		// gives three passes: out, back, out.
		TranslateAnimation animation = new TranslateAnimation(0, 200, 0, 0);
		animation.setDuration(2000);
		animation.setRepeatCount(2);
		animation.setRepeatMode(TranslateAnimation.REVERSE);
		view.setAnimation(animation);
	}

	private void startFlick(View view) {
		if (null == view) {
			return;
		}
		// Fades between full and 60% opacity over 800 ms, reversing each cycle and repeating until
		// the animation is cleared.
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.6f);
		alphaAnimation.setDuration(800); // 闪烁时间间隔
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(Animation.INFINITE); // 闪烁无限循环
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(alphaAnimation);
	}

	private void showMoreContent() {
		apkContentTextManager.showMoreContent();
	}

	private void showApkTitleByScroll() {
		apkContentTextManager.showApkTitleByScroll();
	}

	private void downLoadApkToInstall() {
		apkContentTextManager.downLoadApkToInstall();
	}

	private void close() {
		apkContentTextManager.close();
	}

	private void goToShowImg() {
		apkContentTextManager.goToShowImg();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids are resolved by name on every click; the close action answers the tvApkDetailsBack
		// id, which ViewInstanceManager stores as tvApkDetailsClose.
		if (id == mJmediaRes.getResourceWraper().getId("textViewMoreContent")) {
			showMoreContent();
		} else if (id == mJmediaRes.getResourceWraper().getId(
				"textViewApkInstall")) {
			downLoadApkToInstall();
		} else if (id == mJmediaRes.getResourceWraper().getId("tvApkDetailsBack")) {
			close();
		} else if (id == mJmediaRes.getResourceWraper().getId("imageViewApkImg1")
				|| id == mJmediaRes.getResourceWraper().getId("imageViewApkImg2")
				|| id == mJmediaRes.getResourceWraper().getId("imageViewApkImg3")
				|| id == mJmediaRes.getResourceWraper().getId("imageViewApkImg4")
				|| id == mJmediaRes.getResourceWraper().getId("imageViewApkImg5")) {
			// Any of the five screenshot ids opens the image view through this single call.
			goToShowImg();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// This runs on every touch event, not only on scrolls; returning false leaves the event to
		// the ScrollView, so it keeps scrolling.
		showApkTitleByScroll();
		return false;
	}
}
