/*
 * Fetches the ad data document from Consts.AD_SERVER_URL on a new thread and turns each task
 * object into ContentValues and the settings object into a string map. DbManager.saveAdData then
 * stores them, and only after that are the video downloads started. isPulling allows one pull at a
 * time. The static connect and its status check are shared with the downloader and the image
 * loader.
 */
package com.md.videokernal.http;

import android.content.ContentValues;
import android.content.Context;

import com.md.videokernal.Consts;
import com.md.videokernal.db.DbManager;
import com.md.videokernal.download.FileDownloadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 从广告服务器（Consts.AD_SERVER_URL）拉取广告数据
 */
public class HttpManager {

	private static HttpManager sInstance = null;

	private Context mContext;

	private AtomicBoolean isPulling = new AtomicBoolean(false);

	public static synchronized HttpManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new HttpManager(appContext);
		}
		return sInstance;
	}

	private HttpManager(Context context) {
		mContext = context;
	}

	/**
	 * Fetches the ad data document {"tasks": [{column: value, ...}], "settings": {name: value}} off
	 * the UI thread, stores it and starts the video downloads. A failed fetch or a bad document
	 * stores nothing. A call while a pull runs does nothing.
	 */
	public void pullAdData() {
		// compareAndSet flips the flag only if no pull is running, so two quick calls start one
		// thread.
		if (!isPulling.compareAndSet(false, true)) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Throws for a non-200 answer, skipping every later step.
					HttpURLConnection conn = connect(Consts.AD_SERVER_URL);
					JSONObject data;
					try {
						data = new JSONObject(readAll(conn.getInputStream()));
					} finally {
						conn.disconnect();
					}
					List<ContentValues> tasks = new ArrayList<ContentValues>();
					// A missing "tasks" array or "settings" object throws JSONException, so
					// nothing is saved.
					JSONArray taskArray = data.getJSONArray("tasks");
					for (int i = 0; i < taskArray.length(); i++) {
						JSONObject item = taskArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						for (Iterator<String> keys = item.keys(); keys.hasNext();) {
							String key = keys.next();
							// Every value is stored as text; the key must be a tasks column, or
							// the insert throws and the save rolls back.
							values.put(key, item.getString(key));
						}
						tasks.add(values);
					}
					Map<String, String> settings = new HashMap<String, String>();
					JSONObject settingObject = data.getJSONObject("settings");
					for (Iterator<String> keys = settingObject.keys(); keys.hasNext();) {
						String key = keys.next();
						settings.put(key, settingObject.getString(key));
					}
					DbManager.getInstance(mContext).saveAdData(tasks, settings);
					// Runs after the save, so the downloader reads the new task list.
					FileDownloadManager.getInstance(mContext).startDownloadVideo();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared on success and failure alike; otherwise one failed pull would block
					// every later call.
					isPulling.set(false);
				}
			}
		}).start();
	}

	/** Opens a GET of url; an answer other than 200 throws. **/
	public static HttpURLConnection connect(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 10 s to connect and 30 s between reads before an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// getResponseCode sends the request and reads the status line.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException(url + " answered " + code);
		}
		return conn;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The body is decoded as UTF-8 whatever the response headers say.
		return out.toString("UTF-8");
	}
}
