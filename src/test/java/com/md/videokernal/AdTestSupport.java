package com.md.videokernal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.md.videokernal.db.DbManager;
import com.md.videokernal.interfaces.OnPlayListenner;
import com.md.videokernal.model.VideoAd;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * Shared by the tests: the ad server stand-in, waiting on background work, reading the database.
 */
public class AdTestSupport {

	private static String sServerUrl = null;

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Points the SDK at the ad server stand-in, started once for the JVM. */
	public static String useAdServer() throws Exception {
		if (sServerUrl == null) {
			sServerUrl = new AdServer().start();
		}
		Consts.AD_SERVER_URL = sServerUrl;
		return sServerUrl;
	}

	/** Pulls the stand-in's ads through VideoAd and waits until all three videos are on the device. */
	public static void pullAds() throws Exception {
		useAdServer();
		new VideoAd().isCanPlay(app());
		waitFor(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return DbManager.getInstance(app()).getCanShowVideoCount() == 3;
			}
		});
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Stores settings and one task per id, each with a video file on the device. */
	public static void saveAds(Map<String, String> settings, int... taskIds) throws Exception {
		List<ContentValues> tasks = new ArrayList<ContentValues>();
		for (int id : taskIds) {
			File video = new File(app().getFilesDir(), id + ".mp4");
			video.createNewFile();
			ContentValues task = new ContentValues();
			task.put("video_task_id", id);
			task.put("video_download_path", video.getAbsolutePath());
			tasks.add(task);
		}
		DbManager.getInstance(app()).saveAdData(tasks, settings);
	}

	public static Map<String, String> settings(String... nameValues) {
		Map<String, String> settings = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			settings.put(nameValues[i], nameValues[i + 1]);
		}
		return settings;
	}

	/** The view of the SDK's own id of that name. */
	public static <T extends View> T view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	public static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	/** The drawable resource that the ImageView shows. */
	public static int shownDrawable(Activity activity, String name) {
		return shadowOf(((ImageView) view(activity, name)).getDrawable()).getCreatedFromResId();
	}

	public static int drawable(String name) {
		return app().getResources().getIdentifier(name, "drawable", app().getPackageName());
	}

	/** A task's counter or status column. */
	public static int column(String column, int taskId) {
		return (int) DatabaseUtils.longForQuery(DbManager.getInstance(app()).getReadableDatabase(),
				"SELECT " + column + " FROM tasks WHERE video_task_id = ?", new String[] { String.valueOf(taskId) });
	}

	public static class RecordingListener implements OnPlayListenner {

		public int finishCount = 0;

		public int downloadCount = 0;

		@Override
		public void onPlayFinish() {
			finishCount++;
		}

		@Override
		public void onDownloadAction() {
			downloadCount++;
		}
	}
}
