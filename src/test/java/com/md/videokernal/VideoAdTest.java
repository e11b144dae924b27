/*
 * Tests VideoAd's decisions and launch intents without a server. AdTestSupport.saveAds writes
 * settings and tasks with empty video files straight into the database. Each test reads the intent
 * the call would start from Robolectric's record. The tests cover isCanPlay against network,
 * settings and files, and the extras and listener hand-off of both play calls. They also cover the
 * choice of activity from the semicolon-separated Consts.ACTIVITY_CLASS_NAME, which tests may
 * change and restoreClassNames puts back.
 */
package com.md.videokernal;

import static com.md.videokernal.AdTestSupport.app;
import static com.md.videokernal.AdTestSupport.saveAds;
import static com.md.videokernal.AdTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.md.videokernal.model.VideoAd;
import com.md.videokernal.view.ApkDetailsActivity;
import com.md.videokernal.view.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The calls a host app makes on the SDK. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

	/**
	 * The value is captured when the class loads, so each test can be returned to it.
	 */
	private static final String CLASS_NAMES = Consts.ACTIVITY_CLASS_NAME;

	private VideoAd mVideoAd = new VideoAd();

	private AdTestSupport.RecordingListener mListener = new AdTestSupport.RecordingListener();

	@After
	public void restoreClassNames() {
		Consts.ACTIVITY_CLASS_NAME = CLASS_NAMES;
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void isCanPlay_isFalseWithoutNetwork() throws Exception {
		saveAds(settings("video_show_open", "1", "video_ad_enable", "1"), 1);
		// A null active network means there is no connection, even though a playable task is
		// stored.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(mVideoAd.isCanPlay(app()));
	}

	@Test
	public void isCanPlay_followsTheSettingsAndTheVideoOnTheDevice() throws Exception {
		// When either flag is 0, the answer is false.
		saveAds(settings("video_show_open", "0", "video_ad_enable", "1"), 1);
		assertFalse(mVideoAd.isCanPlay(app()));
		saveAds(settings("video_show_open", "1", "video_ad_enable", "0"), 1);
		assertFalse(mVideoAd.isCanPlay(app()));
		// This save leaves video_show_open out, and isCanPlay still answers true.
		saveAds(settings("video_ad_enable", "1"), 1);
		assertTrue(mVideoAd.isCanPlay(app()));
		// Deleting task 1's video file alone turns the answer false.
		new File(app().getFilesDir(), "1.mp4").delete();
		assertFalse(mVideoAd.isCanPlay(app()));
	}

	@Test
	public void playStimulateVideo_launchesTheVideoScreenWithTheListener() throws Exception {
		mVideoAd.playStimulateVideo(app(), mListener);
		Intent intent = nextStarted();
		assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
		// videoType 1 marks the stimulate call.
		assertEquals(1, intent.getIntExtra("videoType", 0));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The listener goes through Entry's static field and not through the intent.
		assertSame(mListener, Entry.getmListener());

		// hideCloseButton carries over to later launches and sends false. After showCloseButton
		// the extra is left out entirely.
		mVideoAd.hideCloseButton();
		mVideoAd.playStimulateVideo(app(), null);
		assertFalse(nextStarted().getBooleanExtra("isShowCloseButton", true));
		mVideoAd.showCloseButton();
		mVideoAd.playStimulateVideo(app(), mListener);
		assertFalse(nextStarted().hasExtra("isShowCloseButton"));
	}

	@Test
	public void playStimulateVideo_takesTheRewardActivityOrInPreviewModeTheSixth() throws Exception {
		// By the test's name, ApkDetailsActivity stands sixth in the list, after two filler names.
		Consts.ACTIVITY_CLASS_NAME = CLASS_NAMES + ";a;b;" + ApkDetailsActivity.class.getName();
		// With preview on, four stored tasks lead to the sixth class, while three fall back to the
		// video screen with the close button allowed.
		saveAds(settings("video_preview_open", "1"), 1, 2, 3, 4);
		mVideoAd.playStimulateVideo(app(), true, mListener);
		assertEquals(ApkDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());

		saveAds(settings("video_preview_open", "1"), 1, 2, 3);
		mVideoAd.playStimulateVideo(app(), true, mListener);
		Intent intent = nextStarted();
		assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isShowCloseButton", false));
		assertSame(mListener, Entry.getmListener());
	}

	@Test
	public void playInterstitialVideo_needsTheSecondClassName() throws Exception {
		// Passing false puts isShowCloseButton false into the intent.
		mVideoAd.playInterstitialVideo(app(), false, mListener);
		Intent intent = nextStarted();
		assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("isShowCloseButton", true));

		// With only one name in the list, the interstitial call starts nothing.
		Consts.ACTIVITY_CLASS_NAME = CommonActivity.class.getName();
		mVideoAd.playInterstitialVideo(app(), true, mListener);
		assertNull(nextStarted());
	}
}
