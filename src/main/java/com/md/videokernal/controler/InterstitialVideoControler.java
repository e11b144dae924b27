/*
 * Runs an interstitial video ad screen inside a host Activity. The constructor loads one task from
 * the database and builds its video, and onCreate then binds views with setView and wires
 * listeners and the player with setData. Playback events come back as messages to the inner
 * handler on the main looper, which handles completion, starts the countdown, records show
 * statistics and polls download progress. Completion, the close button and the link buttons all
 * end in close, which records a close count, unmutes the music stream and finishes the activity.
 * The task field feeds nearly every path, and when it is null setData shows a toast and closes at
 * once.
 */
package com.md.videokernal.controler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.md.videokernal.Consts;
import com.md.videokernal.Entry;
import com.md.videokernal.db.DbManager;
import com.md.videokernal.db.SharePreferenceHelper;
import com.md.videokernal.download.FileDownloadManager;
import com.md.videokernal.interfaces.IDBHelper;
import com.md.videokernal.interfaces.IInterstitialVideoControler;
import com.md.videokernal.interfaces.IVideoFactory;
import com.md.videokernal.interfaces.IVideoPlayer;
import com.md.videokernal.interfaces.OnPlayListenner;
import com.md.videokernal.model.InterstitialVideo;
import com.md.videokernal.model.TaskItemModel;
import com.md.videokernal.model.VideoFactory;
import com.md.videokernal.transaction.TransactionProcessor;
import com.md.videokernal.utils.DialogHelper;
import com.md.videokernal.utils.DroidUtils;
import com.md.videokernal.utils.ImageHelper;
import com.md.videokernal.utils.JMediaResources;
import com.md.videokernal.utils.VideoPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class InterstitialVideoControler implements IInterstitialVideoControler {

	private RelativeLayout rlIVideoContainer = null;

	private RelativeLayout rlInterstitialVideoDetailsInfo = null;

	private TextView tvGameName = null;

	private TextView tvDownLoadCount = null;

	private TextView tvApkSlogan = null;

	private TextView tvGotoUrl = null;

	private TextView textViewApkInstall = null;

	private ImageView imageViewPlay2 = null;

	private ImageView imageViewIcon = null;

	private ImageView imageViewDownLoadAdInfo = null;

	private ImageView imageViewStar1 = null;

	private ImageView imageViewStar2 = null;

	private ImageView imageViewStar3 = null;

	private ImageView imageViewStar4 = null;

	private ImageView imageViewStar5 = null;

	/**
	 * The five star views in display order, built in setData so showStar can index them 0 to 4.
	 */
	private ImageView[] starArray;

	private ProgressBar pbDownLoad = null;

	private TextView tvPercent = null;

	/**
	 * Task returned by getShowVideoTask(2, 0) at construction; null when none is found, which
	 * makes setData close the screen.
	 */
	private TaskItemModel task = null;

	/**
	 * Directory for APKs: a finished one is named "<package>.apk" and a partial one
	 * "<taskId>_<package>.apk".
	 */
	private String mSaveFilePath;

	private JMediaResources mJmediaRes = null;

	private String show_img_url = "https://imgsa.baidu.com/baike/c0%3Dbaike150%2C5%2C5%2C150%2C50/sign=4d4bb28eb4fb43160e12722841cd2d46/d439b6003af33a879976d25fc05c10385343b558.jpg";

	private String url = "https://m.baidu.com";

	/**
	 * Built from task in the constructor; stays null when task is null, and then no player is
	 * created.
	 */
	private InterstitialVideo video = null;

	private Context mContext;

	private Activity mActivity;

	private boolean isGotoUrl = false;

	/**
	 * True means the music stream is muted; it starts false and each settingSound call flips it.
	 */
	private boolean soundState = false;

	private SurfaceView mSurfaceViewPlayer = null;

	private ImageView mImageViewClose = null;

	private ImageView mImageViewDownload = null;

	private ImageView mImageViewSound = null;

	private TextView mTvCountDown = null;

	/**
	 * Seconds left on the close countdown, lowered by one on each tick of mCountDownRunnable.
	 */
	private int mCountDown;

	private OnPlayListenner mListener;

	/**
	 * Receives the player's messages and also runs the countdown and progress runnables; setData
	 * creates it on the main looper.
	 */
	private InterstitialVideoHandler mStimulateVideoHandler = null;
	private boolean isShowBtnClose = true;
	private boolean isShowCountDown = true;
	private AudioManager mAudioManager = null;
	private int mVideoDuration;
	/**
	 * Set by setViewClosed; when true, playComplete skips the finish count and the replay button.
	 */
	private boolean isViewClosed = false;

	private IVideoPlayer iVideoPlayer = null;
	private IDBHelper iDBHelper = null;
	private IVideoFactory iVideoFactory = new VideoFactory();
	private DialogHelper dialogHelper = null;
	/**
	 * Set by isApkDownloadFinish once the APK file is in place; it decides whether the info button
	 * installs or downloads.
	 */
	private boolean isApkExist = false;

	/**
	 * The context is cast to Activity, so it must be an Activity. Starting the video download
	 * queue here runs on every construction, whether or not a task was found.
	 */
	public InterstitialVideoControler(Context context) {
		this.mContext = context;
		this.mActivity = (Activity) mContext;
		this.dialogHelper = new DialogHelper(context);
		// 获取系统音频控制器
		this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mJmediaRes = TransactionProcessor.getInstance(context).getJmediaRes();
		task = DbManager.getInstance(mContext).getShowVideoTask(2, 0);

		if (task != null) {
			video = iVideoFactory.getInterstitialVideo(task.getVideo_download_path(), task.getVideo_type());
		}
		this.mSaveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/play/apk";
		FileDownloadManager.getInstance(mActivity).startDownloadVideo();
		mListener = Entry.getmListener();
	}

	/**
	 * 设置声音
	 */
	@Override
	public void settingSound() {
		// The state is flipped first and then applied, so each call toggles mute on the music
		// stream.
		setSoundState();
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isCloseSound());
	}

	/**
	 * Clears the black background that onRestart sets, then completes the old player and builds a
	 * new VideoPlayer on the same surface and handler, so playback starts again from the file.
	 * Nothing plays if no player was ever created.
	 */
	protected void rePlay() {
		if (mSurfaceViewPlayer != null) {
			mSurfaceViewPlayer.setBackgroundColor(Color.TRANSPARENT);
		}
		if (iVideoPlayer != null && video != null) {
			iVideoPlayer.complete();
			iVideoPlayer = new VideoPlayer(mSurfaceViewPlayer, mStimulateVideoHandler, video.getVideoFilePath());
			iVideoPlayer.play();
		}
	}

	@Override
	public void openQuestionnaire() {
		// Runs only for video type 1 while the stored "quest" value is below 3. The activity is
		// the fifth ";"-separated entry of Consts.ACTIVITY_CLASS_NAME; with fewer entries nothing
		// opens, and a failing class lookup is printed and swallowed.
		if (task != null && task.getVideo_type() == 1
				&& SharePreferenceHelper.getInstance(mContext).getValueByIntName("quest") < 3) {
			String[] activityName = Consts.ACTIVITY_CLASS_NAME.split(";");
			try {
				if (activityName.length >= 5) {
					Log.i("lee", activityName[4]);
					mContext.startActivity(new Intent(mContext, Class.forName(activityName[4])));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setSoundState() {
		this.soundState = !soundState;
	}

	@Override
	public boolean isCloseSound() {
		return soundState;
	}

	private void downloadApp() {
		FileDownloadManager.getInstance(mContext).startDownloadApk(task);
	}

	private void updateDownLoadProgress() {
		// Starts the polling loop: after 500 ms the runnable sends message 3, and the handler
		// calls back here until progress reaches the bar's maximum.
		mStimulateVideoHandler.postDelayed(downloadProgressRunnable, 500);
	}

	protected int getNewProgress() {
		// Needs a non-null task, since it reads the task id.
		return FileDownloadManager.getInstance(mContext).getDownloadProgress(task.getVideo_task_id());
	}

	public void MsgShow(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	public boolean isShowBtnClose() {
		return isShowBtnClose;
	}

	public void setShowBtnClose(boolean showBtnClose) {
		this.isShowBtnClose = showBtnClose;
	}

	/**
	 * The close button starts visible only when allowed and the "video_delay_time" setting is 0.
	 * Otherwise the countdown reveals it at zero. The setting must parse as an integer.
	 */
	private void setImageViewCloseVisibility(boolean isShowBtnClose) {
		if (isShowBtnClose) {
			int delayTime = Integer.parseInt(DbManager.getInstance(mContext).getSettingValue("video_delay_time"));
			if (delayTime == 0) {
				mImageViewClose.setVisibility(View.VISIBLE);
			} else {
				mImageViewClose.setVisibility(View.GONE);
			}
		} else {
			mImageViewClose.setVisibility(View.GONE);
		}

	}

	private void close() {
		// The close count is recorded only when a task exists. Unmuting before finish keeps a mute
		// set from the sound button from lasting past this screen.
		if (task != null) {
			DbManager.getInstance(mContext).AddCloseCount(task.getVideo_task_id());
		}
		initSystemAudio();
		mActivity.finish();
	}

	private OnClickListener imageViewCloseOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// close does not touch the player, so the player is released here first.
			if (iVideoPlayer != null) {
				iVideoPlayer.release();
			}
			close();
		}
	};

	private OnClickListener imageViewDownloadOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 点击下载
			mListener.onDownloadAction();
			// The click is counted and the download started before the button is hidden, so a
			// second tap cannot start it again.
			saveDownLoadClickCount();
			startDownLoad();
			mImageViewDownload.setVisibility(View.GONE);
			MsgShow("正在下载。。。");
		}
	};

	private OnClickListener imageViewSoundOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			settingSound();
			setSoundImageViewBackground();
		}
	};
	private OnClickListener imageViewDownLoadAdInfoOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// If the APK is already on disk it is installed from mSaveFilePath; otherwise the
			// download starts and the button gives way to the progress bar and its polling loop.
			if (isApkExist) {
				String filePath = mSaveFilePath + "/" + task.getApk_pkg_name() + ".apk";
				DroidUtils.installAPk(mContext, filePath);
			} else {
				// 点击下载
				mListener.onDownloadAction();
				saveDownLoadClickCount();
				startDownLoad();
				imageViewDownLoadAdInfo.setVisibility(View.GONE);
				pbDownLoad.setVisibility(View.VISIBLE);
				updateDownLoadProgress();
			}
		}
	};

	private OnClickListener imageViewPlayOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the replay button, clears the countdown text and reloads the delay from
			// settings before playing again.
			imageViewPlay2.setVisibility(View.GONE);
			mTvCountDown.setVisibility(View.VISIBLE);
			mTvCountDown.setText("");
			mCountDown = Integer
					.parseInt(DbManager.getInstance(mContext).getSettingValue("video_delay_time"));
			rePlay();
		}
	};
	private OnClickListener tvGotoUrlOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isGotoUrl = true;
			// Opens the task's APK download URL in a browser, then closes the ad screen.
			DroidUtils.openBrowser(mContext, task.getApk_download_url());
			close();
		}
	};

	private OnClickListener textViewApkInstallOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing when no listener is set; otherwise it opens details and closes before
			// reporting the download action.
			if (mListener != null) {
				openDetails();
				close();
				mListener.onDownloadAction();
			}
		}
	};

	/** 播放完成 **/
	private void playComplete() {
		// Reached through handler message 0. The finish count and replay button depend on
		// isViewClosed, but the play status, finish callback, "update_data_action" broadcast with
		// isforce 1, details page and close happen on every call.
		if (!isViewClosed) {
			saveVideoCompleteCount();
			imageViewPlay2.setVisibility(View.VISIBLE);
		}
		DbManager.getInstance(mContext).setPlayStatus(task.getId());
		mListener.onPlayFinish();
		Intent intent = new Intent("update_data_action");
		intent.putExtra("isforce", 1);
		mContext.sendBroadcast(intent);
		openDetails();
		close();
	}

	private void setSoundImageViewBackground() {
		if (isCloseSound()) {
			mImageViewSound.setImageResource(mJmediaRes.getResourceWraper().getDrawable("soundoff"));
		} else {
			mImageViewSound.setImageResource(mJmediaRes.getResourceWraper().getDrawable("soundon"));
		}
	}

	/**
	 * Example from 5: ticks one second apart show 4, 3, 2, 1 and 0, each one reposting itself; the
	 * tick after 0 hides the text and shows the close button if allowed.
	 */
	private Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			// 当时间没停的时候
			if (mCountDown > 0) {
				mCountDown = mCountDown - 1;
				if (mTvCountDown != null) {
					mTvCountDown.setText(String.valueOf(mCountDown).trim());
				}
				startCountDown();
			} else {
				// 倒计时结束，允许时显示关闭按钮
				mTvCountDown.setVisibility(View.GONE);
				if (isShowBtnClose) {
					mImageViewClose.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public void startCountDown() {
		// Creates the handler if setData has not, then posts one tick for one second later; each
		// tick posts the next until the count reaches zero.
		if (mStimulateVideoHandler == null) {
			mStimulateVideoHandler = new InterstitialVideoHandler(mContext.getMainLooper());
			Looper.prepare();
			Looper.loop();
		}
		mStimulateVideoHandler.postDelayed(mCountDownRunnable, 1000);
	}

	private void showQusitionDialog() {

	}

	private void initImageViewStarVisible() {
		imageViewStar1.setVisibility(View.GONE);
		imageViewStar2.setVisibility(View.GONE);
		imageViewStar3.setVisibility(View.GONE);
		imageViewStar4.setVisibility(View.GONE);
		imageViewStar5.setVisibility(View.GONE);
	}

	Random random = new Random();

	/**
	 * nextInt(7) gives 0 to 6, so the name runs from V1.mp4 to V7.mp4.
	 */
	private String getVideoFileName() {
		int r = random.nextInt(7);
		return "/sdcard/V" + (r + 1) + ".mp4";
	}

	/** 开始下载App **/
	@Override
	public void startDownLoad() {
		downloadApp();
	}

	@Override
	public void play() {
		if (iVideoPlayer != null) {
			iVideoPlayer.play();
		}
	}

	@Override
	public void pause() {
		// Needs a player to exist; unlike play, there is no null check.
		iVideoPlayer.pause();
	}

	/** 打开详情页 **/
	public void openDetails() {
		try {
			String[] activityName = Consts.ACTIVITY_CLASS_NAME.split(";");
			if (activityName.length >= 3) {
				Intent intent = new Intent(mContext, Class.forName(activityName[2]));
				intent.putExtra("task_id", task.getVideo_task_id());
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message codes: 0 playback finished, 1 start the countdown, 2 record a show, 3 update
	 * download progress.
	 */
	class InterstitialVideoHandler extends Handler {
		public InterstitialVideoHandler() {

		}

		public InterstitialVideoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 播放完成处理
				playComplete();
				break;
			case 1:// 倒计时
				// The count starts from the "video_delay_time" setting, which replaces the value
				// carried in the message.
				mCountDown = (Integer) msg.obj;
				mCountDown = Integer.parseInt(
						DbManager.getInstance(mContext).getSettingValue("video_delay_time"));
				startCountDown();
				break;
			case 2:// 视频播发显示统计
				saveVideoShowCount();
				break;
			case 3:// 更新下载进度
				// The percent text appears only above 0, and polling stops once progress reaches
				// the maximum; with a maximum of 100, a reading of 100 schedules no further poll.
				int progress = (Integer) msg.obj;
				pbDownLoad.setProgress(progress);
				tvPercent.setVisibility(View.VISIBLE);
				if (progress > 0) {
					tvPercent.setText(progress + "%");
				}
				if (progress < pbDownLoad.getMax()) {
					updateDownLoadProgress();
				}
				break;
			}
		}
	}

	@Override
	public void saveVideoShowCount() {
		DbManager.getInstance(mContext).AddShowCount(task.getVideo_task_id());
	}

	@Override
	public void saveVideoCompleteCount() {
		DbManager.getInstance(mContext).AddPlayFinishCount(task.getVideo_task_id());
	}

	@Override
	public void saveDownLoadClickCount() {
		DbManager.getInstance(mContext).AddDownloadClickCount(task.getVideo_task_id());
	}

	@Override
	public void release() {
		if (iVideoPlayer != null) {
			iVideoPlayer.release();
		}
	}

	@Override
	public void setView() {
		// Looks up each view by resource name through the resource wrapper, so the layout must
		// hold every one of these ids; this has to run before setData.
		rlIVideoContainer = mActivity
				.findViewById(mJmediaRes.getResourceWraper().getId("rlIVideoContainer"));

		rlInterstitialVideoDetailsInfo = mActivity
				.findViewById(mJmediaRes.getResourceWraper().getId("rlInterstitialVideoDetailsInfo"));

		this.mSurfaceViewPlayer = mActivity
				.findViewById(mJmediaRes.getResourceWraper().getId("surfaceView2"));

		mImageViewClose = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("ivClose2"));

		mImageViewDownload = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("ivDownload2"));

		mImageViewSound = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("ivSound2"));

		mTvCountDown = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("tvCountDown2"));

		this.tvGotoUrl = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("tvGotoUrl"));

		this.textViewApkInstall = mActivity
				.findViewById(mJmediaRes.getResourceWraper().getId("textViewApkInstall"));

		this.tvApkSlogan = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("tvApkSlogan"));

		this.imageViewDownLoadAdInfo = mActivity
				.findViewById(mJmediaRes.getResourceWraper().getId("imageViewDownLoadAdInfo2"));

		tvGameName = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("tvGameName2"));

		tvDownLoadCount = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("tvDownLoadCount2"));

		imageViewPlay2 = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("imageViewPlay2"));

		imageViewIcon = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("imageViewIcon2"));

		imageViewStar1 = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("imageViewStar6"));
		imageViewStar2 = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("imageViewStar7"));
		imageViewStar3 = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("imageViewStar8"));
		imageViewStar4 = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("imageViewStar9"));
		imageViewStar5 = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("imageViewStar10"));

		pbDownLoad = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("proBarDownLoad2"));

		tvPercent = mActivity.findViewById(mJmediaRes.getResourceWraper().getId("tvPercent2"));
	}

	@Override
	public void setData() {
		// Sets the container width first, then the listeners. Type 2 tasks show the link button
		// and type 1 tasks show the details panel.
		initIVideoContainerWidth();
		mListener = Entry.getmListener();
		tvGotoUrl.setOnClickListener(tvGotoUrlOnClickListener);
		tvGotoUrl.getBackground().setAlpha(50);

		textViewApkInstall.setOnClickListener(textViewApkInstallOnClickListener);
		textViewApkInstall.getBackground().setAlpha(100);
		if (task != null) {
			if (task.getVideo_type() == 2) {
				tvGotoUrl.setVisibility(View.VISIBLE);
			} else {
				tvGotoUrl.setVisibility(View.GONE);
			}

			if (task.getVideo_type() == 1) {
				rlInterstitialVideoDetailsInfo.setVisibility(View.VISIBLE);
			} else {
				rlInterstitialVideoDetailsInfo.setVisibility(View.GONE);
			}

			this.mTvCountDown.getBackground().setAlpha(100);

			mImageViewClose.setOnClickListener(imageViewCloseOnClickListener);

			mImageViewDownload.setOnClickListener(imageViewDownloadOnClickListener);

			mImageViewSound.setOnClickListener(imageViewSoundOnClickListener);

			// An "isShowCloseButton" extra on the launching intent overrides the current setting.
			this.isShowBtnClose = mActivity.getIntent().getBooleanExtra("isShowCloseButton", isShowBtnClose);

			setImageViewCloseVisibility(isShowBtnClose);

			// The handler is created before the player because the player reports its events
			// through it.
			mStimulateVideoHandler = new InterstitialVideoHandler(mActivity.getMainLooper());
			if (video != null) {
				iVideoPlayer = new VideoPlayer(mSurfaceViewPlayer, mStimulateVideoHandler, video.getVideoFilePath());
			}
			// Needs the views bound, because it changes the info button's background; its return
			// value is not used.
			isApkDownloadFinish(task);
			imageViewDownLoadAdInfo.setOnClickListener(imageViewDownLoadAdInfoOnClickListener);

			imageViewPlay2.setOnClickListener(imageViewPlayOnClickListener);

			starArray = new ImageView[] { imageViewStar1, imageViewStar2, imageViewStar3, imageViewStar4,
					imageViewStar5, };

			initImageViewStarVisible();

			if (task != null) {
				// The count shown is a random number from 0 to 49999.
				int randomDownloadCout = new Random().nextInt(50000);
				tvDownLoadCount.setText("下载 " + randomDownloadCout + " 次");
				tvApkSlogan.setText(task.getApk_slogan());
				tvGameName.setText(task.getApk_name());

				// A rating of 4.5 gives four full stars and one half star.
				showStar(4.5);
				ImageHelper.getInstance(mContext).displayImage(task.getApk_ico_url(), imageViewIcon);
			} else {
				boolean isExist = DbManager.getInstance(mContext).isExistDb();
				if (isExist) {
					Toast.makeText(mContext, "无可播放视频", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "还没下载完视频，请稍等", Toast.LENGTH_LONG).show();
				}
				mListener.onPlayFinish();
				close();
			}
		} else {
			// With no task, the toast depends on whether the database exists; either way the
			// finish callback fires and the screen closes.
			boolean isExist = DbManager.getInstance(mContext).isExistDb();
			if (isExist) {
				Toast.makeText(mContext, "无可播放视频", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "还没下载完视频，请稍等", Toast.LENGTH_LONG).show();
			}
			mListener.onPlayFinish();
			close();
		}

	}

	/**
	 * Example with package "pkg" and task id 7: it checks "pkg.apk", then "7_pkg.apk". A partial
	 * file that reads as an APK is renamed, counted and recorded as finished; otherwise it is
	 * deleted. Returns true only when the APK ends up in place.
	 */
	private boolean isApkDownloadFinish(TaskItemModel taskItemModel) {
		boolean isSuccess = true;
		String apkFileName = taskItemModel.getApk_pkg_name() + ".apk";
		File file = new File(mSaveFilePath + "/" + apkFileName);
		if (file.exists()) {
			isApkExist = true;
			imageViewDownLoadAdInfo.setBackgroundResource(mJmediaRes.getResourceWraper().getDrawable("btn_install"));
		} else {
			// 未完成的下载文件以 "任务id_" 为前缀
			File tempFile = new File(
					mSaveFilePath + "/" + taskItemModel.getVideo_task_id() + "_" + apkFileName);
			if (tempFile.exists()) {
				String[] info = new String[] { "", "", "" };
				boolean isApk = DroidUtils.apkInfo(tempFile.getAbsolutePath(), mContext, info);
				if (!isApk) {
					tempFile.delete();
					isSuccess = false;
				} else {
					tempFile.renameTo(file);
					imageViewDownLoadAdInfo
							.setBackgroundResource(mJmediaRes.getResourceWraper().getDrawable("btn_install"));
					isApkExist = true;
					DbManager.getInstance(mContext).AddDownloadFinishCount(taskItemModel.getVideo_task_id());
					DbManager.getInstance(mContext).setDownloadFinish(taskItemModel.getVideo_task_id(),
							file.getAbsolutePath());
				}
			} else {
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	private void initIVideoContainerWidth() {
		ViewGroup.LayoutParams rlLayoutParams = rlIVideoContainer.getLayoutParams();
		HashMap<String, Integer> screenSize = DroidUtils.getScreenWidth(mContext);
		int width = screenSize.get("width").intValue();
		int height = screenSize.get("height").intValue();
		// Taking the smaller screen side, for example 1080 on a 1080x1920 screen, keeps the
		// container within the screen in either orientation.
		rlLayoutParams.width = Math.min(width, height);
		rlIVideoContainer.setLayoutParams(rlLayoutParams);
	}

	@Override
	public void releaseMediaPlayer() {
		// Unmutes and releases the player, then removes both the pending runnable and any queued
		// message 3, since either could restart the progress loop.
		initSystemAudio();
		release();
		// 停止下载进度轮询
		if (mStimulateVideoHandler != null) {
			mStimulateVideoHandler.removeCallbacks(downloadProgressRunnable);
			mStimulateVideoHandler.removeMessages(3);
		}
	}

	private void initSystemAudio() {
		// 设置系统音频
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	@Override
	public void setFullScreen() {
		// Android requires requestWindowFeature before the content view is set, so this must be
		// called before that.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Example 4.5: a half is found and the count goes from 4 to 5, so indices 0 to 3 get full
	 * stars and index 4 a half. For 3.0 three full stars show. The level must stay at most 5 to
	 * fit starArray.
	 */
	private void showStar(double level) {
		boolean isHasHalf = isHasHalf(level);
		int starCount = (int) level;

		if (isHasHalf) {
			starCount++;
		}

		for (int i = 0; i < starCount; i++) {
			if (i == starCount - 1) {
				if (isHasHalf) {
					starArray[i].setImageResource(mJmediaRes.getResourceWraper().getDrawable("star_half"));
				} else {
					starArray[i].setImageResource(mJmediaRes.getResourceWraper().getDrawable("star_full"));
				}
			} else {
				starArray[i].setImageResource(mJmediaRes.getResourceWraper().getDrawable("star_full"));
			}
			starArray[i].setVisibility(View.VISIBLE);
		}
	}

	private boolean isHasHalf(double level) {
		int i = (int) level;
		// True exactly when the level has a fractional part above its integer cast.
		return i < level;
	}

	private Runnable downloadProgressRunnable = new Runnable() {

		@Override
		public void run() {
			// Reads the progress and hands it over as message 3, so the progress bar is updated in
			// handleMessage.
			Message msg = new Message();
			msg.what = 3;
			msg.obj = getNewProgress();
			mStimulateVideoHandler.sendMessage(msg);
		}
	};

	@Override
	public void onCreate() {
		// Views must be bound before setData wires and fills them.
		setView();
		setData();
	}

	@Override
	public void setViewClosed() {
		isViewClosed = true;
	}

	@Override
	public void onRestart() {
		// The black background covers the surface until rePlay makes it transparent.
		if (mSurfaceViewPlayer != null) {
			mSurfaceViewPlayer.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public TaskItemModel getTaskItem() {
		// Returns the task only while DroidUtils.isVideoExist accepts it, and null otherwise.
		return task == null ? null : DroidUtils.isVideoExist(task) ? task : null;
	}
}
