package com.md.videokernal;

import static com.md.videokernal.AdTestSupport.app;
import static com.md.videokernal.AdTestSupport.column;
import static com.md.videokernal.AdTestSupport.drawable;
import static com.md.videokernal.AdTestSupport.pullAds;
import static com.md.videokernal.AdTestSupport.shownDrawable;
import static com.md.videokernal.AdTestSupport.text;
import static com.md.videokernal.AdTestSupport.view;
import static com.md.videokernal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.md.videokernal.db.DbManager;
import com.md.videokernal.model.TaskItemModel;
import com.md.videokernal.model.VideoAd;
import com.md.videokernal.view.ApkDetailsActivity;
import com.md.videokernal.view.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The video screen, opened through VideoAd as a host app opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

	private AdTestSupport.RecordingListener mListener = new AdTestSupport.RecordingListener();

	/**
	 * The sound and close buttons change the music stream's mute, and the tests read and set it
	 * here.
	 */
	private AudioManager mAudioManager = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

	/** Pulls the ads, makes taskId the next to show, and opens the screen with its one-minute video playing. */
	private CommonActivity open(int taskId, boolean isShowCloseButton) throws Exception {
		pullAds();
		// Every other task gets a show_count of 9, so taskId is the one the screen picks next.
		DbManager.getInstance(app()).getWritableDatabase().execSQL(
				"UPDATE tasks SET show_count = 9 WHERE video_task_id != ?", new Object[] { taskId });
		for (TaskItemModel task : DbManager.getInstance(app()).getTasks()) {
			// 60000 ms gives a one-minute video, which ends only in tests that idle that long.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(task.getVideo_download_path()),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		return launch(isShowCloseButton);
	}

	private CommonActivity launch(boolean isShowCloseButton) {
		new VideoAd().playInterstitialVideo(app(), isShowCloseButton, mListener);
		CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, nextStarted()).setup().get();
		// Runs the work posted at the current time, so preparation and the start of play happen
		// before the test looks.
		idleFor(0);
		return activity;
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void opening_showsTheAppPlaysItsVideoAndCountsDownToTheCloseButton() throws Exception {
		final CommonActivity activity = open(101, true);
		assertEquals("Tile Garden", text(activity, "tvGameName2"));
		assertEquals("Grow a garden one tile at a time", text(activity, "tvApkSlogan"));
		assertTrue(text(activity, "tvDownLoadCount2").matches("下载 \\d+ 次"));
		for (int i = 6; i <= 9; i++) {
			assertEquals(drawable("star_full"), shownDrawable(activity, "imageViewStar" + i));
		}
		assertEquals(drawable("star_half"), shownDrawable(activity, "imageViewStar10"));
		// The icon loads in the background, so the test polls until it is set.
		waitFor(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return ((ImageView) view(activity, "imageViewIcon2")).getDrawable() != null;
			}
		});
		// Opening the screen counts one show for task 101.
		assertEquals(1, column("show_count", 101));
		assertEquals(View.GONE, view(activity, "ivClose2").getVisibility());
		idleFor(1000);
		assertEquals("4", text(activity, "tvCountDown2"));
		idleFor(5000);
		assertEquals(View.GONE, view(activity, "tvCountDown2").getVisibility());
		assertEquals(View.VISIBLE, view(activity, "ivClose2").getVisibility());
	}

	@Test
	public void closeButton_showsAtOnceOnlyWithNoDelayAndTheLaunchAllowingIt() throws Exception {
		pullAds();
		DbManager.getInstance(app()).getWritableDatabase().execSQL(
				"UPDATE settings SET value = '0' WHERE name = 'video_delay_time'");
		// With no delay, the launch flag alone decides: the button shows for true and stays hidden
		// for false.
		assertEquals(View.VISIBLE, view(open(101, true), "ivClose2").getVisibility());
		assertEquals(View.GONE, view(open(101, false), "ivClose2").getVisibility());
	}

	@Test
	public void closeButton_countsUnmutesAndFinishes() throws Exception {
		CommonActivity activity = open(101, true);
		// The stream is muted first so the close click can be seen to unmute it.
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		view(activity, "ivClose2").performClick();
		assertEquals(1, column("close_count", 101));
		assertFalse(mAudioManager.isStreamMute(AudioManager.STREAM_MUSIC));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void soundButton_mutesAndUnmutesAndSwapsItsIcon() throws Exception {
		CommonActivity activity = open(101, true);
		view(activity, "ivSound2").performClick();
		assertTrue(mAudioManager.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(drawable("soundoff"), shownDrawable(activity, "ivSound2"));
		view(activity, "ivSound2").performClick();
		assertFalse(mAudioManager.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(drawable("soundon"), shownDrawable(activity, "ivSound2"));
	}

	@Test
	public void downloadButtons_downloadTheApkShowingProgressThenInstallIt() throws Exception {
		CommonActivity activity = open(101, true);
		// Both download buttons count. Two clicks give the listener and download_click_count a
		// count of 2 each, and the first button hides after its click.
		view(activity, "ivDownload2").performClick();
		assertEquals(View.GONE, view(activity, "ivDownload2").getVisibility());
		view(activity, "imageViewDownLoadAdInfo2").performClick();
		assertEquals(2, mListener.downloadCount);
		assertEquals(2, column("download_click_count", 101));
		final ProgressBar bar = view(activity, "proBarDownLoad2");
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitFor(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				// The looper clock moves 500 ms on each poll so the progress updates can run.
				idleFor(500);
				return bar.getProgress() == 100;
			}
		});
		assertEquals("100%", text(activity, "tvPercent2"));

		// A fresh screen for the same task, with its APK now on the device, launches the installer
		// from the same button.
		view(open(101, true), "imageViewDownLoadAdInfo2").performClick();
		assertEquals("application/vnd.android.package-archive", nextStarted().getType());
	}

	@Test
	public void theVideoEnding_countsTellsAndOpensTheDetails() throws Exception {
		CommonActivity activity = open(101, true);
		// Idling the full 60000 ms lets the video complete.
		idleFor(60000);
		assertEquals(1, column("play_finish_count", 101));
		// A finished play sets play_status to 1. noTaskToPlay sets it on every task to leave none
		// playable.
		assertEquals(1, column("play_status", 101));
		assertEquals(View.VISIBLE, view(activity, "imageViewPlay2").getVisibility());
		assertEquals(1, mListener.finishCount);
		// The first broadcast sent is update_data_action.
		assertEquals("update_data_action",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		Intent details = nextStarted();
		assertEquals(ApkDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(101, details.getIntExtra("task_id", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void replayButton_restartsTheVideoAndTheCountdown() throws Exception {
		CommonActivity activity = open(101, true);
		// Six seconds take the countdown past its end before the replay.
		idleFor(6000);
		view(activity, "imageViewPlay2").performClick();
		idleFor(0);
		assertEquals(View.GONE, view(activity, "imageViewPlay2").getVisibility());
		assertEquals(View.VISIBLE, view(activity, "tvCountDown2").getVisibility());
		// The replay counts a second show, and the countdown starts again from 5.
		assertEquals(2, column("show_count", 101));
		idleFor(1000);
		assertEquals("4", text(activity, "tvCountDown2"));
	}

	@Test
	public void aLinkAd_opensItsPageInTheBrowser() throws Exception {
		CommonActivity activity = open(102, true);
		assertEquals(View.GONE, view(activity, "rlInterstitialVideoDetailsInfo").getVisibility());
		view(activity, "tvGotoUrl").performClick();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/page.html"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAppAd_opensTheDetailsScreen() throws Exception {
		CommonActivity activity = open(101, true);
		assertEquals(View.GONE, view(activity, "tvGotoUrl").getVisibility());
		assertEquals(View.VISIBLE, view(activity, "rlInterstitialVideoDetailsInfo").getVisibility());
		view(activity, "textViewApkInstall").performClick();
		assertEquals(101, nextStarted().getIntExtra("task_id", 0));
		assertTrue(activity.isFinishing());
		// Install on an app ad counts as one download action for the listener.
		assertEquals(1, mListener.downloadCount);
	}

	@Test
	public void noTaskToPlay_toastsWhyTellsTheListenerAndCloses() throws Exception {
		// With no ads pulled, the screen toasts that the videos are not downloaded yet, reports a
		// finish and closes.
		CommonActivity activity = launch(true);
		assertEquals("还没下载完视频，请稍等", ShadowToast.getTextOfLatestToast());
		assertEquals(1, mListener.finishCount);
		assertTrue(activity.isFinishing());
		pullAds();
		// Marking every task as played brings the other toast, which says there is no playable
		// video.
		DbManager.getInstance(app()).getWritableDatabase().execSQL("UPDATE tasks SET play_status = 1");
		launch(true);
		assertEquals("无可播放视频", ShadowToast.getTextOfLatestToast());
	}
}
