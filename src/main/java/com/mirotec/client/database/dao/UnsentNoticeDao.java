/*
 * Saves notices that are still waiting to be sent in unsent_notice, then updates or removes them
 * by row Uri, by the _id column, or by a free where clause. insertNotice flattens a
 * SentNoticeInfo, including its optional voice and video, into one row and returns the row Uri
 * from the resolver.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.SentNoticeInfo;

public class UnsentNoticeDao extends BaseTable{

	public UnsentNoticeDao(Context context) {
		super(context);
	}
	public Uri insertNotice(SentNoticeInfo info){
		ContentValues value = new ContentValues();
		value.put("user_id", info.getUserId());
		value.put("words", info.getWords());
		value.put("type", info.getType());
		value.put("school_id", info.getSchoolId());
		value.put("classes", info.getClasses());
		value.put("groups", info.getGroups());
		value.put("sent_num", info.getSentNum());
		value.put("created_time", info.getCreatedTime());
		// Voice and video columns are written only when the matching object is present. The
		// voice_id, picture_ids and video_id columns below are always written.
		if(info.getVoice()!=null){
			value.put("voice_path", info.getVoice().getVoice_path());
			value.put("voice_second", info.getVoice().getVoice_second());
		}
		value.put("picture_path", info.getPicturePath());
		if(info.getVideo()!=null){
			value.put("video_path", info.getVideo().getVideoPath());
			value.put("video_second", info.getVideo().getVideoSecond());
			value.put("video_cover_path",info.getVideo().getVideoCoverPath());
		}
		value.put("voice_id", info.getVoiceId());
		value.put("picture_ids", info.getPictureIds());
		value.put("video_id", info.getVideoId());
		value.put("send_state", info.getSendState());
		value.put("scheduled_time", info.getScheduledTime());
		// The boolean is stored as an integer: 1 for true, 0 for false.
		value.put("send_sms", info.isSendSms()?1:0);
		Uri uri = Uri.parse("content://edugate.teacher/unsent_notice");
		return resolver.insert(uri, value);
	}
	public boolean deleteWhere(String where){
		Uri uri = Uri.parse("content://edugate.teacher/unsent_notice");
		return super.delete(uri, where);
	}
	/**
	 * Passes no where clause, so the Uri alone, such as one returned by insertNotice, decides
	 * which rows go.
	 */
	public boolean deleteByUri(Uri uri){
		return super.delete(uri, null);
	}

	public boolean deleteById(int dbId){
		Uri uri = Uri.parse("content://edugate.teacher/unsent_notice");
		String where = "_id"+"="+dbId;
		return super.delete(uri, where);
	}
	public boolean updateByUri(Uri uri,ContentValues values){
		return super.update(uri, values, null);
	}
	/**
	 * Matches the _id column; for example, dbId 3 gives _id=3.
	 */
	public boolean updateById(ContentValues values,int dbId){
		Uri uri = Uri.parse("content://edugate.teacher/unsent_notice");
		String where = "_id"+"="+dbId;
		return super.update(uri, values, where);
	}


}
