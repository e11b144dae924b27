/*
 * Carries one ad task as DbManager reads it from the tasks table: row id, server task id, video
 * URL and local path, and the promoted app's name, package, slogan, icon URL, download URL, size
 * text and description.
 */
package com.md.videokernal.model;

/**
 * 一条广告任务：它的视频和推广的应用。字段与数据库 tasks 表的列同名。
 */
public class TaskItemModel {

	/**
	 * Row id; setPlayStatus looks rows up by it.
	 */
	private int id;
	/**
	 * Server task id; counters, paths, video file names and download progress are keyed by it.
	 */
	private int video_task_id;
	private int video_type;
	private String video_url;
	/**
	 * Empty until the video download is recorded; DroidUtils.isVideoExist checks it against the
	 * file.
	 */
	private String video_download_path;
	private String apk_name;
	/**
	 * Names the downloaded file, as the package name followed by .apk.
	 */
	private String apk_pkg_name;
	private String apk_slogan;
	private String apk_ico_url;
	private String apk_download_url;
	private String apk_size;
	private String apk_description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVideo_task_id() {
		return video_task_id;
	}

	public void setVideo_task_id(int video_task_id) {
		this.video_task_id = video_task_id;
	}

	public int getVideo_type() {
		return video_type;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_download_path() {
		return video_download_path;
	}

	public void setVideo_download_path(String video_download_path) {
		this.video_download_path = video_download_path;
	}

	public String getApk_name() {
		return apk_name;
	}

	public void setApk_name(String apk_name) {
		this.apk_name = apk_name;
	}

	public String getApk_pkg_name() {
		return apk_pkg_name;
	}

	public void setApk_pkg_name(String apk_pkg_name) {
		this.apk_pkg_name = apk_pkg_name;
	}

	public String getApk_slogan() {
		return apk_slogan;
	}

	public void setApk_slogan(String apk_slogan) {
		this.apk_slogan = apk_slogan;
	}

	public String getApk_ico_url() {
		return apk_ico_url;
	}

	public void setApk_ico_url(String apk_ico_url) {
		this.apk_ico_url = apk_ico_url;
	}

	public String getApk_download_url() {
		return apk_download_url;
	}

	public void setApk_download_url(String apk_download_url) {
		this.apk_download_url = apk_download_url;
	}

	public String getApk_size() {
		return apk_size;
	}

	public void setApk_size(String apk_size) {
		this.apk_size = apk_size;
	}

	public String getApk_description() {
		return apk_description;
	}

	public void setApk_description(String apk_description) {
		this.apk_description = apk_description;
	}
}
