/*
 * Runs the whole host-app flow once and prints each step. It starts the ad server, polls isCanPlay
 * until the pull and the downloads finish, and launches the interstitial video. It then plays the
 * video to its end and opens the details screen that follows. It asserts nothing, so a failure
 * shows only as an exception or an odd printed value.
 */
package com.md.videokernal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.md.videokernal.db.DbManager;
import com.md.videokernal.interfaces.OnPlayListenner;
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
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import adserver.AdServer;

/**
 * The host app's part, run under Robolectric as the Android that hosts the SDK:
 * mvn -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Consts.AD_SERVER_URL = new AdServer().start();
		System.out.println("ad server stand-in: " + Consts.AD_SERVER_URL);

		VideoAd videoAd = new VideoAd();
		boolean canPlay = false;
		// Polls up to 50 times, 200 ms apart, for about 10 seconds. The first calls start the
		// background pull and answer false until the videos are on the device.
		for (int i = 0; i < 50 && !canPlay; i++) {
			canPlay = videoAd.isCanPlay(app);
			System.out.println("isCanPlay: " + canPlay);
			Thread.sleep(200);
		}

		// Robolectric only records the launch intent and does not start the activity, so the
		// screen is built below from getNextStartedActivity.
		videoAd.playInterstitialVideo(app, true, new OnPlayListenner() {

			@Override
			public void onPlayFinish() {
				System.out.println("listener: onPlayFinish");
			}

			@Override
			public void onDownloadAction() {
				System.out.println("listener: onDownloadAction");
			}
		});
		// The device's part: the downloaded videos play for two seconds.
		for (TaskItemModel task : DbManager.getInstance(app).getTasks()) {
			// Each downloaded file gets a 2000 ms length in the shadow player, so it can prepare
			// and then complete after two seconds of looper time.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(task.getVideo_download_path()),
					new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
		Intent launch = shadowOf(app).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(CommonActivity.class, launch).setup().get();
		// Runs the queued work, which includes preparing and starting the video, before the screen
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("video screen: " + text(screen, "tvGameName2") + " - " + text(screen, "tvApkSlogan")
				+ "; close button " + (view(screen, "ivClose2").getVisibility() == View.VISIBLE ? "shown" : "hidden"));

		// Two seconds of looper time let the video complete, and its completion starts the details
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent details = shadowOf(app).getNextStartedActivity();
		Activity detailsScreen = Robolectric.buildActivity(ApkDetailsActivity.class, details).setup().get();
		System.out.println("details screen: " + text(detailsScreen, "tvApkTitle") + " (video screen closed: "
				+ screen.isFinishing() + ")");
		System.out.println("done: pulled ads, downloaded videos, played one to its end and opened its details");
	}

	/**
	 * These are local copies of AdTestSupport's view and text helpers.
	 */
	private static View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}
}
