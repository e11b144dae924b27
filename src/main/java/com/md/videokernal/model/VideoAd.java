/*
 * Launches reward and interstitial ad screens and reports whether a video ad may play. Screen
 * class names come from Consts.ACTIVITY_CLASS_NAME split on semicolons: entry 0 is the normal
 * reward screen, entry 1 the interstitial and entry 5 the preview reward screen. Before each
 * launch, the listener is handed to Entry.setmListener so the started screen can reach it. The
 * close-button flag set by showCloseButton and hideCloseButton decides which reward path the
 * two-argument call takes.
 */
package com.md.videokernal.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.md.videokernal.Consts;
import com.md.videokernal.Entry;
import com.md.videokernal.db.DbManager;
import com.md.videokernal.http.HttpManager;
import com.md.videokernal.interfaces.IVideoAd;
import com.md.videokernal.interfaces.OnPlayListenner;
import com.md.videokernal.utils.DroidUtils;
import com.md.videokernal.view.CommonActivity;

/**
 * 广告类model层
 * 
 */
public class VideoAd implements IVideoAd {
	/**
	 * Set by hideCloseButton and cleared by showCloseButton; while true, the two-argument
	 * playStimulateVideo calls the three-argument one with the close button off.
	 */
	private boolean isCloseButtonHidden = false;

	/**
	 * 播放激励视频
	 */
	@Override
	public void playStimulateVideo(Context context, OnPlayListenner listener) {
		if (isCloseButtonHidden) {
			playStimulateVideo(context, false, listener);
		} else {
			// The split only feeds the log line; the launch below always targets CommonActivity
			// with videoType 1, whatever class name is configured.
			String[] activityName = Consts.ACTIVITY_CLASS_NAME.split(";");
			if (activityName.length < 1) {
				// 传参错误
			} else {
				Log.i("lee", "启动activity" + activityName[0]);
				Entry.setmListener(listener);
				Intent intent = new Intent(context, CommonActivity.class);
				intent.putExtra("videoType", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 播放激励视频
	 * @param isShowCloseButton 是否显示关闭按钮
	 */
	@Override
	public void playStimulateVideo(Context context, boolean isShowCloseButton, OnPlayListenner listener) {
		String[] activityName = Consts.ACTIVITY_CLASS_NAME.split(";");
		Entry.setmListener(listener);
		Intent intent = new Intent();
		try {
			int video_preview_open = DbManager.getInstance(context)
					.getIntSettingValue("video_preview_open");
			// Example: with preview on (1) and a getCanShowVideoCount of 4 or more, entry 5 is
			// used when at least six names are configured, else entry 0; with preview off or a
			// lower count, entry 0 is used.
			if (video_preview_open == 1) {
				if (DbManager.getInstance(context).getCanShowVideoCount() >= 4) {// 预览模式
					if (activityName.length < 6) {
						if (activityName.length >= 1) {// 没有填预览激励视频Activity类则需要填普通Activity类名
							intent.setClass(context,
									Class.forName(activityName[0]));
						}
					} else {
						intent.setClass(context,
								Class.forName(activityName[5]));
					}
				} else {// 普通激励视频
					if (activityName.length >= 1) {
						intent.setClass(context,
								Class.forName(activityName[0]));
					}
				}
			} else {
				if (activityName.length >= 1) {
					intent.setClass(context, Class.forName(activityName[0]));
				}
			}
			// 是否显示关闭按钮
			intent.putExtra("isShowCloseButton", isShowCloseButton);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// A bad class name in Class.forName or a failed startActivity lands here, so nothing
			// starts; the listener set above is not cleared.
			e.printStackTrace();
		}
	}

	/**
	 * 播放插屏视频
	 */
	@Override
	public void playInterstitialVideo() {

	}

	/**
	 * 播放插屏视频
	 * @param isShowCloseButton 是否显示关闭按钮
	 */
	@Override
	public void playInterstitialVideo(Context context,
			boolean isShowCloseButton, OnPlayListenner listener) {
		try {
			String[] activityName = Consts.ACTIVITY_CLASS_NAME
					.split(";");
			// With fewer than two configured names there is no interstitial class, so nothing is
			// launched and the listener is left unchanged.
			if (activityName.length < 2) {
				// 传参错误
			} else {
				Entry.setmListener(listener);
				Intent intent = new Intent(context,
						Class.forName(activityName[1]));
				// 是否显示关闭按钮
				intent.putExtra("isShowCloseButton",
						isShowCloseButton);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否可以播放视频广告
	 */
	@Override
	public boolean isCanPlay(Context context) {
		boolean canshowVideo = false;
		try {
			boolean isConntect = DroidUtils.isNetworkConnected(context);
			if (isConntect) {
				// If the local database is missing, an ad pull starts and this call still returns
				// false, so a later call is needed to see the pulled ads.
				boolean isdbExist = DbManager.getInstance(context).isExistDb();
				if (!isdbExist) {
					// 激励视频设置负责拉取广告
					HttpManager.getInstance(context).pullAdData();
				} else {
					// 后台视频开关
					try {
						// A stored 0 turns video off; an unparsable value is logged and ignored,
						// and the checks go on.
						if (Integer.parseInt(DbManager.getInstance(context)
								.getSettingValue("video_show_open")) == 0) {
							return false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 视频后台拉取广告开关(激励视频内部开关)，读取失败时默认开启
					boolean isExist = true;
					try {
						isExist = Integer.parseInt(DbManager.getInstance(context)
								.getSettingValue("video_ad_enable")) == 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isExist) {// 后台视频拉取广告开关
						// True needs both the enabled switch and stored ads; any exception outside
						// the inner catches also leaves false.
						isExist = DbManager.getInstance(context).isExistVideo();// 是否存在广告
						if (isExist) {
							canshowVideo = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return canshowVideo;
	}

	/**
	 * 关闭声音
	 */
	@Override
	public void closeSound() {
		
	}

	/**
	 * 开启声音
	 */
	@Override
	public void openSound() {
		
	}

	/**
	 * 显示倒计时
	 */
	@Override
	public void showCountDown() {
		
	}

	/**
	 * 隐藏倒计时
	 */
	@Override
	public void hideCountDown() {
		
	}

	/**
	 * 显示关闭按钮
	 */
	@Override
	public void showCloseButton() {
		isCloseButtonHidden = false;
	}

	/**
	 * 隐藏关闭按钮
	 */
	@Override
	public void hideCloseButton() {
		isCloseButtonHidden = true;
	}
}
