/*
 * Downloads ad videos and promoted APKs to external storage on background threads. Each file is
 * written to a temporary name and renamed when complete, and DbManager then records it.
 * mDownloading holds the target paths in progress, so a second request for the same file is
 * ignored. mProgress holds each APK's percent for the detail screen to poll. The percent reaches
 * 100 only after the APK's path and finish count are stored.
 */
package com.md.videokernal.download;

import android.content.Context;
import android.os.Environment;

import com.md.videokernal.db.DbManager;
import com.md.videokernal.http.HttpManager;
import com.md.videokernal.model.TaskItemModel;
import com.md.videokernal.utils.DroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台下载广告视频（/play/video）和推广的 APK（/play/apk，未完成时以 "任务id_" 为前缀）
 */
public class FileDownloadManager {

	private static FileDownloadManager sInstance = null;

	private Context mContext;

	/** 正在下载的文件 **/
	private Set<String> mDownloading = Collections.synchronizedSet(new HashSet<String>());

	/** APK 下载进度，按 video_task_id **/
	private Map<Integer, Integer> mProgress = new ConcurrentHashMap<Integer, Integer>();

	public static synchronized FileDownloadManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new FileDownloadManager(appContext);
		}
		return sInstance;
	}

	private FileDownloadManager(Context context) {
		mContext = context;
	}

	/** 下载还不在设备上的视频，完成后记下其本地路径 **/
	public void startDownloadVideo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// One thread walks every task in turn, so videos download one after another.
				File dir = new File(Environment.getExternalStorageDirectory(), "play/video");
				for (TaskItemModel task : DbManager.getInstance(mContext).getTasks()) {
					File file = new File(dir, task.getVideo_task_id() + ".mp4");
					// Skips a task whose video is already recorded on the device, or whose file
					// another download is writing; add returns false for a path already present.
					if (DroidUtils.isVideoExist(task) || !mDownloading.add(file.getPath())) {
						continue;
					}
					// Written as N.tmp and renamed to N.mp4 after the body is complete, so a
					// partial file never sits under the name that gets recorded.
					if (download(task.getVideo_url(), new File(dir, task.getVideo_task_id() + ".tmp"), file, null)) {
						DbManager.getInstance(mContext).setVideoDownloadPath(task.getVideo_task_id(), file.getAbsolutePath());
					}
					// Removed on failure as well, so the next call can retry the file.
					mDownloading.remove(file.getPath());
				}
			}
		}).start();
	}

	/** 下载任务的 APK，完成后改名为 "包名.apk" 并记录 **/
	public void startDownloadApk(final TaskItemModel task) {
		final File file = getApkFile(task);
		// A second tap while the same APK downloads starts no new thread.
		if (!mDownloading.add(file.getPath())) {
			return;
		}
		// Resetting to 0 first keeps a poller from reading a finished 100 from an earlier run.
		mProgress.put(task.getVideo_task_id(), 0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The temporary name is the task id, an underscore and the final name, in the same
				// folder, so the rename stays within one directory.
				File tempFile = new File(file.getParentFile(), task.getVideo_task_id() + "_" + file.getName());
				if (download(task.getApk_download_url(), tempFile, file, task.getVideo_task_id())) {
					DbManager.getInstance(mContext).AddDownloadFinishCount(task.getVideo_task_id());
					DbManager.getInstance(mContext).setDownloadFinish(task.getVideo_task_id(), file.getAbsolutePath());
					// Set after both database writes, so a screen seeing 100 can count on the APK
					// being recorded; a failed download leaves the last value below 100.
					mProgress.put(task.getVideo_task_id(), 100);
				}
				mDownloading.remove(file.getPath());
			}
		}).start();
	}

	/** 下载完成的 APK 所在的位置 **/
	public File getApkFile(TaskItemModel task) {
		return new File(Environment.getExternalStorageDirectory(), "play/apk/" + task.getApk_pkg_name() + ".apk");
	}

	/** APK 下载进度 0 到 100；100 表示已下载完并记录 **/
	public int getDownloadProgress(int video_task_id) {
		Integer progress = mProgress.get(video_task_id);
		return progress == null ? 0 : progress;
	}

	/**
	 * Downloads url into tempFile, then renames it to file. With a progressId the progress is kept
	 * under it, at most 99 until the caller has recorded the file.
	 */
	private boolean download(String url, File tempFile, File file, Integer progressId) {
		try {
			// Also creates the folder of tempFile, since both callers put it beside file.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = HttpManager.connect(url);
			try {
				// getContentLength gives -1 when the server sends no length; then progress is
				// never updated.
				long length = conn.getContentLength();
				long done = 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tempFile);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (progressId != null && length > 0) {
							// Long arithmetic avoids overflow on large files. For example, 995 of
							// 1000 bytes gives 99500 / 1000 = 99, and the cap keeps it at 99 even
							// when done reaches length.
							mProgress.put(progressId, (int) Math.min(99, done * 100 / length));
						}
					}
				} finally {
					out.close();
				}
			} finally {
				conn.disconnect();
			}
			// A failed rename returns false and leaves the temporary file.
			return tempFile.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O failure, including a non-200 answer from connect, removes the partial file.
			tempFile.delete();
			return false;
		}
	}
}
