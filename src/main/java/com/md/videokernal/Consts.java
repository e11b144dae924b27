package com.md.videokernal;

/**
 * SDK 的设置，宿主应用可以在调用 VideoAd 之前修改。
 */
public class Consts {

	/**
	 * The SDK's activity classes, separated by ';': 0 the reward video, 1 the interstitial
	 * video, 2 the app details screen.
	 */
	public static String ACTIVITY_CLASS_NAME = "com.md.videokernal.view.CommonActivity;"
			+ "com.md.videokernal.view.CommonActivity;com.md.videokernal.view.ApkDetailsActivity";

	/** 广告服务器地址：广告数据文档的 URL，由宿主应用设置 **/
	public static String AD_SERVER_URL = "";
}
