/*
 * Holds the view references for the app-detail screen and looks them up from the hosting Activity.
 * The constructor keeps the Context, casts it to Activity, and prepares a VHelper and the resource
 * wrapper. initView then resolves each id by name through that wrapper and fills the fields. Every
 * getter returns null until initView has run, which is why ViewDataManager must be built
 * afterwards. initView also sets a version label and resizes the image container.
 */
package com.md.videokernal.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.md.videokernal.transaction.TransactionProcessor;
import com.md.videokernal.utils.DensityUtil;
import com.md.videokernal.utils.JMediaResources;
import com.md.videokernal.utils.VHelper;

public class ViewInstanceManager {

	/**
	 * The same object as mActivity, kept under both types for callers that need only a Context.
	 */
	private Context mContext = null;
	private Activity mActivity = null;

	private RelativeLayout rlApkTitle = null;
	private ScrollView scrollview = null;
	private GridView gridViewMoreApk = null;
	private TextView textViewMoreContent = null;
	private TextView tvDescriptionContent = null;
	private TextView textViewDescriptionTitle = null;
	private TextView textViewTopApkTitle = null;
	private TextView textViewTopApkTitle1 = null;
	private TextView tvApkTitle = null;
	private TextView textViewApkInstall = null;
	private TextView textViewApkSize = null;
	private TextView textViewApkDownLoadCount = null;
	private TextView textViewApkSlogan = null;
	private TextView tvApkDetailsClose = null;
	private TextView tvPercent3 = null;

	private ImageView imageViewTopIcon = null;
	private ImageView imageViewStar1 = null;
	private ImageView imageViewStar2 = null;
	private ImageView imageViewStar3 = null;
	private ImageView imageViewStar4 = null;
	private ImageView imageViewStar5 = null;
	private ImageView imageViewApkImg1 = null;
	private ImageView imageViewApkImg2 = null;
	private ImageView imageViewApkImg3 = null;
	private ImageView imageViewApkImg4 = null;
	private ImageView imageViewApkImg5 = null;
	private RelativeLayout relativeLayout = null;
	private RelativeLayout rlContentItem1 = null;
	private RelativeLayout rlContentItem2 = null;
	private LinearLayout linearLayout = null;
	private View itemLayout = null;
	private TextView itemIconText = null;
	private TextView itemText = null;
	private TextView scanLine = null;

	private ProgressBar proBarDownLoad = null;

	private JMediaResources mJmediaRes = null;

	/**
	 * Wraps mActivity; initView uses it for most lookups, while the star images go straight
	 * through mActivity.
	 */
	private VHelper vHelper = null;

	public ViewInstanceManager(Context context) {
		mContext = context;
		// The cast throws ClassCastException when the Context is not an Activity, such as an
		// application context.
		mActivity = (Activity) mContext;
		vHelper = new VHelper(mActivity);
		// Every id used in initView is resolved by name through this object.
		mJmediaRes = TransactionProcessor.getInstance(context).getJmediaRes();
	}

	public Context getContext() {
		return mContext;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public RelativeLayout getRlApkTitle() {
		return rlApkTitle;
	}

	public ScrollView getScrollview() {
		return scrollview;
	}

	public TextView getTextViewMoreContent() {
		return textViewMoreContent;
	}

	/**
	 * Returns the same field as getTvDescriptionContent.
	 */
	public TextView getTextViewDescriptionContent() {
		return tvDescriptionContent;
	}

	public TextView getTextViewDescriptionTitle() {
		return textViewDescriptionTitle;
	}

	public TextView getTextViewApkDownLoadCount() {
		return textViewApkDownLoadCount;
	}

	public TextView getTextViewApkSlogan() {
		return textViewApkSlogan;
	}

	public GridView getGridViewMoreApk() {
		return gridViewMoreApk;
	}

	public TextView getTextViewTopApkTitle() {
		return textViewTopApkTitle;
	}

	public TextView getTextViewTopApkTitle1() {
		return textViewTopApkTitle1;
	}

	public TextView getTextViewApkInstall() {
		return textViewApkInstall;
	}

	public TextView getTvPercent3() {
		return tvPercent3;
	}

	public TextView getTvDescriptionContent() {
		return tvDescriptionContent;
	}

	public TextView getTvApkDetailsClose() {
		return tvApkDetailsClose;
	}

	public ImageView getImageViewTopIcon() {
		return imageViewTopIcon;
	}

	public ImageView getImageViewStar1() {
		return imageViewStar1;
	}

	public ImageView getImageViewStar2() {
		return imageViewStar2;
	}

	public ImageView getImageViewStar3() {
		return imageViewStar3;
	}

	public ImageView getImageViewStar4() {
		return imageViewStar4;
	}

	public ImageView getImageViewStar5() {
		return imageViewStar5;
	}

	/**
	 * Returns the same field as getImageViewTopIcon.
	 */
	public ImageView getImageViewTopApkIcon() {
		return this.imageViewTopIcon;
	}

	public ImageView getImageViewApkImg1() {
		return this.imageViewApkImg1;
	}

	/**
	 * The image container resized in initView; ViewDataManager also reads it in its constructor.
	 */
	public RelativeLayout getRelativeLayout() {
		return this.relativeLayout;
	}

	public LinearLayout getLinearLayout() {
		return this.linearLayout;
	}

	/**
	 * Returns the view inflated from the item layout in initView; itemIconText and itemText are
	 * found inside it.
	 */
	public View getitemLayout() {
		return this.itemLayout;
	}

	public TextView getitemIconText() {
		return this.itemIconText;
	}

	public TextView getitemText() {
		return this.itemText;
	}

	public ImageView getImageViewApkImg2() {
		return imageViewApkImg2;
	}

	public ImageView getImageViewApkImg3() {
		return imageViewApkImg3;
	}

	public ImageView getImageViewApkImg4() {
		return imageViewApkImg4;
	}

	public ImageView getImageViewApkImg5() {
		return imageViewApkImg5;
	}

	public TextView getTvApkTitle() {
		return tvApkTitle;
	}

	public RelativeLayout getRlContentItem1() {
		return rlContentItem1;
	}

	public RelativeLayout getRlContentItem2() {
		return rlContentItem2;
	}

	/**
	 * ViewDataManager keeps this reference in mBar at construction.
	 */
	public ProgressBar getProBarDownLoad() {
		return proBarDownLoad;
	}

	public TextView getTextViewApkSize() {
		return textViewApkSize;
	}

	public void initView() {

		textViewMoreContent = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewMoreContent"));
		tvDescriptionContent = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewDescriptionContent"));
		textViewDescriptionTitle = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewDescriptionTitle"));

		textViewTopApkTitle = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewTopApkTitle"));
		textViewTopApkTitle1 = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewTopApkTitle1"));
		tvApkTitle = (TextView) vHelper.getView(mJmediaRes.getResourceWraper()
				.getId("tvApkTitle"));

		textViewApkSize = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewApkSize"));
		textViewApkSlogan = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewApkSlogan"));
		textViewApkDownLoadCount = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewApkDownLoadCount1"));
		textViewApkInstall = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("textViewApkInstall"));
		// Stored as tvApkDetailsClose but looked up by the name tvApkDetailsBack, the same name
		// ViewDataManager.onClick matches for closing.
		tvApkDetailsClose = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("tvApkDetailsBack"));
		tvPercent3 = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("tvPercent3"));

		TextView sdk_ver = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("sdk_ver"));
		// Writes a fixed version label straight into the layout; unlike the other views, this one
		// is not kept in a field.
		sdk_ver.setText("ver:9");

		scrollview = (ScrollView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("ScrollViewContent"));
		rlApkTitle = (RelativeLayout) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("rlApkTitle"));
		gridViewMoreApk = (GridView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("gridViewMoreApk"));
		proBarDownLoad = (ProgressBar) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("proBarDownLoad"));
		rlContentItem1 = (RelativeLayout) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("rlContentItem1"));
		rlContentItem2 = (RelativeLayout) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("rlContentItem2"));

		// The stars are looked up with mActivity.findViewById, so the Activity's content view must
		// already be set; findViewById returns null for an id that is not in that view.
		imageViewStar1 = mActivity.findViewById(mJmediaRes
				.getResourceWraper().getId("imageViewStar11"));
		imageViewStar2 = mActivity.findViewById(mJmediaRes
				.getResourceWraper().getId("imageViewStar12"));
		imageViewStar3 = mActivity.findViewById(mJmediaRes
				.getResourceWraper().getId("imageViewStar13"));
		imageViewStar4 = mActivity.findViewById(mJmediaRes
				.getResourceWraper().getId("imageViewStar14"));
		imageViewStar5 = mActivity.findViewById(mJmediaRes
				.getResourceWraper().getId("imageViewStar15"));
		imageViewTopIcon = (ImageView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("imageViewTopApkIcon"));

		relativeLayout = (RelativeLayout) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("imanger_container"));
		// The container named pinglun_container; this class only exposes it through
		// getLinearLayout.
		linearLayout = (LinearLayout) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("pinglun_container"));
		// itemLayout comes from inflating the layout named item rather than from the Activity, and
		// this class adds it to no parent; the two item text views below are searched in it, not
		// in the Activity.
		itemLayout = mJmediaRes.inflate("item");
		// Looked up like the others but exposed only through getScanLine at the end of the class.
		scanLine = (TextView) vHelper.getView(mJmediaRes
				.getResourceWraper().getId("scan_line"));
		itemIconText = itemLayout.findViewById(mJmediaRes
				.getResourceWraper().getId("item_icon_text"));
		itemText = itemLayout.findViewById(mJmediaRes
				.getResourceWraper().getId("item_text"));
		// Replaces the container's layout params: the width wraps its content, the height is 240
		// dp and the top margin is 30 dp, both converted to pixels by DensityUtil.dip2px. Other
		// margins and any alignment rules from the layout file are lost, because fresh params
		// carry none.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext, 240f));
		layoutParams.setMargins(0, DensityUtil.dip2px(mContext, 30f), 0, 0);
		// relativeLayout must have been found above, or this call throws NullPointerException.
		relativeLayout.setLayoutParams(layoutParams);
	}

	/**
	 * @return the scanLine
	 */
	public TextView getScanLine() {
		return scanLine;
	}
}
