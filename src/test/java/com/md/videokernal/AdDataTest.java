package com.md.videokernal;

import static com.md.videokernal.AdTestSupport.app;
import static com.md.videokernal.AdTestSupport.column;
import static com.md.videokernal.AdTestSupport.pullAds;
import static com.md.videokernal.AdTestSupport.useAdServer;
import static com.md.videokernal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ImageView;

import com.md.videokernal.db.DbManager;
import com.md.videokernal.download.FileDownloadManager;
import com.md.videokernal.model.TaskItemModel;
import com.md.videokernal.model.VideoAd;
import com.md.videokernal.utils.DroidUtils;
import com.md.videokernal.utils.ImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

/** Pulling ads from the ad server stand-in and downloading their files. */
@RunWith(RobolectricTestRunner.class)
public class AdDataTest {

	@Test
	public void isCanPlay_pullsTheAdsThenTheirVideosDownload() throws Exception {
		useAdServer();
		// With nothing pulled yet the answer is false. The same call starts the background pull
		// that pullAds waits on.
		assertFalse(new VideoAd().isCanPlay(app()));
		pullAds();
		assertTrue(new VideoAd().isCanPlay(app()));
		for (TaskItemModel task : DbManager.getInstance(app()).getTasks()) {
			assertTrue(DroidUtils.isVideoExist(task));
		}
		assertEquals("5", DbManager.getInstance(app()).getSettingValue("video_delay_time"));
	}

	@Test
	public void startDownloadApk_reportsProgressAndRecordsTheFinishedApk() throws Exception {
		pullAds();
		final TaskItemModel task = DbManager.getInstance(app()).getTask(101);
		FileDownloadManager.getInstance(app()).startDownloadApk(task);
		waitFor(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return FileDownloadManager.getInstance(app()).getDownloadProgress(101) == 100;
			}
		});
		File dir = new File(Environment.getExternalStorageDirectory(), "play/apk");
		assertTrue(new File(dir, "com.example.tilegarden.apk").exists());
		// Only the package name is kept in the stored file's name, and no file named with the task
		// id prefix remains.
		assertFalse(new File(dir, "101_com.example.tilegarden.apk").exists());
		assertEquals(1, column("download_finish_count", 101));
		String[] info = new String[3];
		// apkInfo fills the three-slot array and returns true for a readable APK, and slot 1 holds
		// the package name.
		assertTrue(DroidUtils.apkInfo(new File(dir, "com.example.tilegarden.apk").getPath(), app(), info));
		assertEquals("com.example.tilegarden", info[1]);
	}

	@Test
	public void displayImage_setsTheServedIcon() throws Exception {
		final ImageView imageView = new ImageView(app());
		// The icon URL comes from the server URL by swapping the /ad path for /icon.png.
		ImageHelper.getInstance(app()).displayImage(useAdServer().replace("/ad", "/icon.png"), imageView);
		waitFor(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return imageView.getDrawable() != null;
			}
		});
		assertEquals(48, imageView.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aServerThatIsDownOrAnswersGarbageStoresNothing() throws Exception {
		String url = useAdServer();
		// There are two failures: port 1 on localhost, where nothing listens, and the icon URL,
		// which answers with image bytes instead of ad data.
		for (String badUrl : new String[] { "http://localhost:1/ad", url.replace("/ad", "/icon.png") }) {
			Consts.AD_SERVER_URL = badUrl;
			assertFalse(new VideoAd().isCanPlay(app()));
			// The sleep gives the background pull time to fail before the test checks that it
			// stored no database.
			Thread.sleep(500);
			assertFalse(DbManager.getInstance(app()).isExistDb());
			// A second call after the failed pull still answers false.
			assertFalse(new VideoAd().isCanPlay(app()));
		}
	}
}
