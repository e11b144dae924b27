/*
 * Stores pulled ad data in SQLite. The settings table holds name-value pairs. The tasks table
 * holds one row per ad: its video, the promoted app, five counters and a play status. saveAdData
 * swaps the whole set in one transaction. Reads build TaskItemModel lists, least shown first, and
 * the show queries keep only tasks whose video file is on the device. Writers find rows by
 * video_task_id, except setPlayStatus, which uses the row id.
 */
package com.md.videokernal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.md.videokernal.interfaces.IDBHelper;
import com.md.videokernal.model.TaskItemModel;
import com.md.videokernal.utils.DroidUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告数据库：settings 表存放服务器下发的设置（键值对），tasks 表存放广告任务及其统计。
 */
public class DbManager extends SQLiteOpenHelper implements IDBHelper {

	/**
	 * Shared instance, replaced whenever getInstance is called with a different application
	 * context.
	 */
	private static DbManager sInstance = null;

	private Context mContext;

	public static synchronized DbManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Comparing the application context lets a new application context get its own helper
		// instead of one bound to a stale context.
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new DbManager(appContext);
		}
		return sInstance;
	}

	private DbManager(Context context) {
		// Database version 1; onUpgrade does nothing, so a schema change also needs a version and
		// upgrade step here.
		super(context, "videokernal.db", null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT)");
		// video_task_id is UNIQUE, so a pull with two tasks sharing an id fails on insert and
		// rolls the whole save back.
		db.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, video_task_id INTEGER UNIQUE,"
				+ " video_type INTEGER, video_url TEXT, video_download_path TEXT, apk_name TEXT, apk_pkg_name TEXT,"
				+ " apk_slogan TEXT, apk_ico_url TEXT, apk_download_url TEXT, apk_size TEXT, apk_description TEXT,"
				+ " apk_download_path TEXT, show_count INTEGER DEFAULT 0, close_count INTEGER DEFAULT 0,"
				+ " play_finish_count INTEGER DEFAULT 0, download_click_count INTEGER DEFAULT 0,"
				+ " download_finish_count INTEGER DEFAULT 0, play_status INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the stored ads and settings with a pull's, all or nothing: a task with a column
	 * that the table lacks throws and leaves the old data.
	 */
	public void saveAdData(List<ContentValues> tasks, Map<String, String> settings) {
		SQLiteDatabase db = getWritableDatabase();
		// Both deletes and all inserts share this transaction; endTransaction without
		// setTransactionSuccessful rolls everything back.
		db.beginTransaction();
		try {
			// Clearing the rows also drops the counters, play status and local paths, unless the
			// pulled task carries those columns itself.
			db.delete("tasks", null, null);
			db.delete("settings", null, null);
			for (ContentValues task : tasks) {
				db.insertOrThrow("tasks", null, task);
			}
			for (Map.Entry<String, String> setting : settings.entrySet()) {
				ContentValues values = new ContentValues();
				values.put("name", setting.getKey());
				values.put("value", setting.getValue());
				db.insertOrThrow("settings", null, values);
			}
			// Reached only when every insert succeeded; an exception skips it and the finally
			// block then rolls back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 是否已拉取到广告数据 **/
	public boolean isExistDb() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "tasks") > 0;
	}

	public String getSettingValue(String name) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM settings WHERE name = ?",
				new String[] { name });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** A missing or non-numeric setting reads as 0. **/
	public int getIntSettingValue(String name) {
		try {
			// Integer.parseInt throws NumberFormatException for a null argument as well, so a
			// missing name falls into the catch too.
			return Integer.parseInt(getSettingValue(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public List<TaskItemModel> getTasks() {
		return getTasks(null, null);
	}

	/** The task with this video_task_id, or null. **/
	public TaskItemModel getTask(int video_task_id) {
		// video_task_id is UNIQUE, so the list has at most one element.
		List<TaskItemModel> tasks = getTasks("video_task_id = ?", new String[] { String.valueOf(video_task_id) });
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/** 视频已下载、且播放状态为 playStatus 的任务，展示次数少的在前 **/
	private List<TaskItemModel> getCanShowTasks(int playStatus) {
		List<TaskItemModel> tasks = getTasks("play_status = ?", new String[] { String.valueOf(playStatus) });
		for (Iterator<TaskItemModel> it = tasks.iterator(); it.hasNext();) {
			// A task whose local path is empty or whose file is gone is dropped, so a row still
			// downloading is never offered.
			if (!DroidUtils.isVideoExist(it.next())) {
				it.remove();
			}
		}
		return tasks;
	}

	/** 可播放（视频已下载且未播放完）的视频数 **/
	public int getCanShowVideoCount() {
		return getCanShowTasks(0).size();
	}

	/** 是否存在可播放的视频 **/
	public boolean isExistVideo() {
		return getCanShowVideoCount() > 0;
	}

	/**
	 * The task to show next: the least shown of those whose video is on the device and whose
	 * play status is playStatus (0 not yet played through), or null.
	 *
	 * @param adType 1 the reward video, 2 the interstitial; every stored task serves both
	 */
	public TaskItemModel getShowVideoTask(int adType, int playStatus) {
		// getTasks sorts by show_count then id, so the first one is the least shown. For example,
		// show counts 3, 1, 1 on ids 1, 2, 3 give the order 2, 3, 1 and return id 2.
		List<TaskItemModel> tasks = getCanShowTasks(playStatus);
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	private List<TaskItemModel> getTasks(String selection, String[] selectionArgs) {
		List<TaskItemModel> tasks = new ArrayList<TaskItemModel>();
		// Sorting here is what the show queries rely on; the ties go to the lower,
		// earlier-inserted id.
		Cursor cursor = getReadableDatabase().query("tasks", null, selection, selectionArgs, null, null,
				"show_count, id");
		try {
			while (cursor.moveToNext()) {
				TaskItemModel task = new TaskItemModel();
				// Only the columns TaskItemModel has are read; counters, play_status and
				// apk_download_path stay in the table.
				task.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				task.setVideo_task_id(cursor.getInt(cursor.getColumnIndexOrThrow("video_task_id")));
				task.setVideo_type(cursor.getInt(cursor.getColumnIndexOrThrow("video_type")));
				task.setVideo_url(getString(cursor, "video_url"));
				task.setVideo_download_path(getString(cursor, "video_download_path"));
				task.setApk_name(getString(cursor, "apk_name"));
				task.setApk_pkg_name(getString(cursor, "apk_pkg_name"));
				task.setApk_slogan(getString(cursor, "apk_slogan"));
				task.setApk_ico_url(getString(cursor, "apk_ico_url"));
				task.setApk_download_url(getString(cursor, "apk_download_url"));
				task.setApk_size(getString(cursor, "apk_size"));
				task.setApk_description(getString(cursor, "apk_description"));
				tasks.add(task);
			}
		} finally {
			cursor.close();
		}
		return tasks;
	}

	private String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	/** 记录视频的本地路径 **/
	public void setVideoDownloadPath(int video_task_id, String path) {
		update("video_download_path", path, video_task_id);
	}

	/** 记录下载完成的 APK 路径 **/
	public void setDownloadFinish(int video_task_id, String path) {
		update("apk_download_path", path, video_task_id);
	}

	private void update(String column, String value, int video_task_id) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// A video_task_id with no row updates nothing and raises no error.
		getWritableDatabase().update("tasks", values, "video_task_id = ?",
				new String[] { String.valueOf(video_task_id) });
	}

	/** 标记为已播放完（按行 id） **/
	public void setPlayStatus(int id) {
		// Keyed by the row id (TaskItemModel.getId), not video_task_id; a row set to 1 no longer
		// counts for getCanShowVideoCount.
		getWritableDatabase().execSQL("UPDATE tasks SET play_status = 1 WHERE id = ?", new Object[] { id });
	}

	public void AddShowCount(int video_task_id) {
		addCount("show_count", video_task_id);
	}

	public void AddCloseCount(int video_task_id) {
		addCount("close_count", video_task_id);
	}

	public void AddPlayFinishCount(int video_task_id) {
		addCount("play_finish_count", video_task_id);
	}

	public void AddDownloadClickCount(int video_task_id) {
		addCount("download_click_count", video_task_id);
	}

	public void AddDownloadFinishCount(int video_task_id) {
		addCount("download_finish_count", video_task_id);
	}

	private void addCount(String column, int video_task_id) {
		// The column name is spliced into the SQL text, so only the literal names passed by the
		// Add methods reach it; the id goes as a bind argument. An unknown id changes nothing.
		getWritableDatabase().execSQL("UPDATE tasks SET " + column + " = " + column + " + 1 WHERE video_task_id = ?",
				new Object[] { video_task_id });
	}
}
