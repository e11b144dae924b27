package com.md.videokernal;

import static com.md.videokernal.AdTestSupport.app;
import static com.md.videokernal.AdTestSupport.drawable;
import static com.md.videokernal.AdTestSupport.pullAds;
import static com.md.videokernal.AdTestSupport.shownDrawable;
import static com.md.videokernal.AdTestSupport.text;
import static com.md.videokernal.AdTestSupport.view;
import static com.md.videokernal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.md.videokernal.view.ApkDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The app details screen, opened with a task id as the video screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailsScreenTest {

	private ApkDetailsActivity open(int taskId) throws Exception {
		pullAds();
		// This is the same extra key the video screen uses when it opens the details, as
		// VideoScreenTest checks.
		Intent intent = new Intent(app(), ApkDetailsActivity.class).putExtra("task_id", taskId);
		// setup() runs create, start and resume, so onCreate has filled the views by the time
		// get() returns.
		return Robolectric.buildActivity(ApkDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void opening_showsTheTask() throws Exception {
		ApkDetailsActivity activity = open(101);
		assertEquals("Tile Garden", text(activity, "tvApkTitle"));
		assertEquals("Grow a garden one tile at a time", text(activity, "textViewApkSlogan"));
		assertEquals("12.5M", text(activity, "textViewApkSize"));
		// The download count varies, so only the shape of its text is checked.
		assertTrue(text(activity, "textViewApkDownLoadCount1").matches("下载 \\d+ 次"));
		assertTrue(text(activity, "textViewDescriptionContent").startsWith("Tile Garden is a calm puzzle game."));
		// The stars are checked by the drawable resource each image was created from.
		assertEquals(drawable("star_full"), shownDrawable(activity, "imageViewStar14"));
		assertEquals(drawable("star_half"), shownDrawable(activity, "imageViewStar15"));
		assertEquals("ver:9", text(activity, "sdk_ver"));
	}

	@Test
	public void more_showsTheWholeDescription() throws Exception {
		ApkDetailsActivity activity = open(101);
		TextView description = view(activity, "textViewDescriptionContent");
		// The description starts collapsed to three lines. The More click lifts the limit to
		// Integer.MAX_VALUE and hides the More view.
		assertEquals(3, description.getMaxLines());
		view(activity, "textViewMoreContent").performClick();
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());
		assertEquals(View.GONE, view(activity, "textViewMoreContent").getVisibility());
	}

	@Test
	public void scrolling_bringsTheNameIntoTheTopBarAndBack() throws Exception {
		ApkDetailsActivity activity = open(101);
		ScrollView scrollView = view(activity, "ScrollViewContent");
		MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0);
		// 10000 is past the end of the content, so the scroll view goes as far down as it can. The
		// same move event follows each scrollTo so that the screen sees the new position.
		scrollView.scrollTo(0, 10000);
		scrollView.dispatchTouchEvent(touch);
		assertEquals(View.VISIBLE, view(activity, "textViewTopApkTitle").getVisibility());
		assertEquals("Tile Garden", text(activity, "textViewTopApkTitle"));
		scrollView.scrollTo(0, 0);
		scrollView.dispatchTouchEvent(touch);
		assertEquals(View.GONE, view(activity, "textViewTopApkTitle").getVisibility());
	}

	@Test
	public void install_downloadsTheApkShowingProgressThenInstallsIt() throws Exception {
		ApkDetailsActivity activity = open(101);
		// The first click starts the download and shows the bar. A second click, once the bar
		// reaches 100, launches the installer.
		view(activity, "textViewApkInstall").performClick();
		final ProgressBar bar = view(activity, "proBarDownLoad");
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitFor(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				// The looper clock moves 500 ms on each poll so the screen's delayed progress
				// updates can run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return bar.getProgress() == 100;
			}
		});
		assertEquals("100%", text(activity, "tvPercent3"));
		view(activity, "textViewApkInstall").performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// This is the MIME type Android uses for APK packages.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void back_closesTheScreen() throws Exception {
		ApkDetailsActivity activity = open(101);
		view(activity, "tvApkDetailsBack").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anUnknownTask_leavesTheScreenEmpty() throws Exception {
		ApkDetailsActivity activity = open(999);
		assertEquals("", text(activity, "tvApkTitle"));
		view(activity, "textViewApkInstall").performClick();
		assertEquals(View.GONE, view(activity, "proBarDownLoad").getVisibility());
	}
}
