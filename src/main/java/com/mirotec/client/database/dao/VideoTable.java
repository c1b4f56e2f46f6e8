/*
 * Stores video metadata at the video content URI and reads it back either by video_id or by the
 * provider's _id row key. Inserts are either a single row, whose row URI is returned to the
 * caller, or a bulk insert. Updates go through updateVideo, which updateVideoById wraps with a
 * video_id condition. The two queries fill different subsets of VideoInfo from the first matching
 * row.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.VideoInfo;

import java.util.List;

public class VideoTable extends BaseTable
{

	public VideoTable(Context context)
	{
		super(context);
	}

	/**
	 * Unlike BaseTable.insert, this hands back the provider's row URI itself, or null when the
	 * provider returns none, instead of reducing it to a boolean.
	 */
	public Uri insertVideo(VideoInfo info)
	{
		Uri result = null;
		ContentValues values = new ContentValues();

		values.put("video_id", info.getVideoId());
		values.put("video_second", info.getVideoSecond());
		values.put("video_url", info.getVideoUrl());
		values.put("video_path", info.getVideoPath());
		values.put("video_time", info.getVideoTime());
		values.put("video_size", info.getVideoSize());
		values.put("cover_url", info.getVideoCoverUrl());
		values.put("cover_path", info.getVideoCoverPath());
		values.put("cover_width", info.getCoverWidth());
		values.put("cover_height", info.getCoverHeight());

		Uri uri = Uri.parse("content://edugate.teacher/video");
		result = resolver.insert(uri, values);
		return result;
	}

	/**
	 * Ten columns per VideoInfo go in one bulkInsert; the result is true only when the provider
	 * counts at least one inserted row.
	 */
	public boolean insertVideos(List<VideoInfo> videoInfos)
	{

		ContentValues[] values = new ContentValues[videoInfos.size()];
		for (int i = 0; i < videoInfos.size(); i++)
		{
			values[i] = new ContentValues();
			VideoInfo info = videoInfos.get(i);
			values[i].put("video_id", info.getVideoId());
			values[i].put("video_second", info.getVideoSecond());
			values[i].put("video_url", info.getVideoUrl());
			values[i].put("video_path", info.getVideoPath());
			values[i].put("video_time", info.getVideoTime());
			values[i].put("video_size", info.getVideoSize());
			values[i].put("cover_url", info.getVideoCoverUrl());
			values[i].put("cover_path", info.getVideoCoverPath());
			values[i].put("cover_width", info.getCoverWidth());
			values[i].put("cover_height", info.getCoverHeight());
		}

		Uri uri = Uri.parse("content://edugate.teacher/video");

		return super.bulkInsert(uri, values);
	}

	public boolean updateVideo(ContentValues values, String exp)
	{
		Uri uri = Uri.parse("content://edugate.teacher/video");
		return super.update(uri, values, exp);
	}

	/**
	 * For videoId 42 the condition is "video_id=42". The boolean from updateVideo is dropped, so
	 * callers cannot see whether a row changed.
	 */
	public void updateVideoById(ContentValues values, int videoId)
	{
		String exp = "video_id=" + videoId;
		updateVideo(values, exp);
	}

	/**
	 * Fills only the id, URL, cover URL, seconds, size and path from the first matching row; the
	 * cover path, time and cover size stay as VideoInfo leaves them. Returns null when nothing
	 * matches.
	 */
	public VideoInfo queryVideoById(int videoId)
	{
		Cursor cursor = null;
		VideoInfo result = null;
		Uri uri = null;
		String where = "video_id=" + videoId;

		try
		{
			uri = Uri.parse("content://edugate.teacher/video");
			cursor = super.query(uri, where);
			if ((cursor != null) && (cursor.getCount() != 0))
			{
				cursor.moveToFirst();
				result = new VideoInfo();
				result.setVideoId(cursor.getInt(cursor.getColumnIndex("video_id")));
				result.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
				result.setVideoCoverUrl(cursor.getString(cursor.getColumnIndex("cover_url")));
				result.setVideoSecond(cursor.getInt(cursor.getColumnIndex("video_second")));
				result.setVideoSize(cursor.getInt(cursor.getColumnIndex("video_size")));
				result.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Looks up by the _id row key, so rowId 5 gives "_id=5". It fills only the _id, video path,
	 * cover path and seconds, and returns null when no row matches.
	 */
	public VideoInfo queryVideoByRowId(int rowId)
	{
		Cursor cursor = null;
		VideoInfo result = null;
		Uri uri = null;
		String where = "_id=" + rowId;
		try
		{
			uri = Uri.parse("content://edugate.teacher/video");
			cursor = super.query(uri, where);
			if ((cursor != null) && (cursor.getCount() != 0))
			{
				cursor.moveToFirst();
				result = new VideoInfo();
				result.setId(cursor.getInt(cursor.getColumnIndex("_id")));

				result.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));

				result.setVideoCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));

				result.setVideoSecond(cursor.getInt(cursor.getColumnIndex("video_second")));

			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}
}
