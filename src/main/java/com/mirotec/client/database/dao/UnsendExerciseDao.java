/*
 * Saves exercises that are still waiting to be sent in unsend_exercises, then updates or removes
 * them by the Uri returned from insertExercise, by the _id column, or by a free where clause.
 * insertExercise flattens the exercise, with its optional voice and answer objects, into one row.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.ExercisesInfo;

public class UnsendExerciseDao extends BaseTable {

	public UnsendExerciseDao(Context context) {
		super(context);
	}
	
	/**
	 * Returns the resolver's Uri for the new row, which can later be handed to updateByUri or
	 * deleteByUri.
	 */
	public Uri insertExercise(ExercisesInfo info){
		ContentValues value = new ContentValues();
		// The id column holds the exercise id from the info object. It is separate from the _id
		// column that updateById and deleteById match on.
		value.put("id", info.getExercisesId());
		value.put("user_id", info.getUserId());
		value.put("etype", info.getEtype());
		value.put("enums", info.getEnums());
		value.put("sms", info.getSms());
		value.put("school_id", info.getSchoolId());
		value.put("words", info.getWords());
		// When the voice is null, its path and duration columns are left out of the row instead of
		// being written as null.
		if(info.getVoice()!=null){
			value.put("voice_path", info.getVoice().getVoice_path());
			value.put("voice_second", info.getVoice().getVoice_second());
		}
		value.put("voice_id", info.getVoiceId());
		value.put("picture_path", info.getPicturePath());
		value.put("picture_ids", info.getPictureIds());
		value.put("course_name", info.getCourseName());
		value.put("create_time", info.getCreateTime());
		value.put("class_ids", info.getClassIds());
		value.put("reply_close", info.getReplyClose());
		value.put("reply_close_ctime", info.getReplyCloseTime());
		// The answer and its voice are checked one level at a time. An answer without a voice
		// still writes its words and picture columns.
		if(info.getAnswerInfo()!=null){
			value.put("answer_words", info.getAnswerInfo().getAnswerWords());
			if(info.getAnswerInfo().getAnswerVoice()!=null){
				value.put("answer_voice_time", info.getAnswerInfo().getAnswerVoice().getVoice_second());
				value.put("answer_voice_path", info.getAnswerInfo().getAnswerVoice().getVoice_path());
				value.put("answer_voice_id", info.getAnswerInfo().getAnswerVoice().getVoice_id());
			}
			value.put("answer_pic_seqs", info.getAnswerInfo().getAnswerPicPaths());
			value.put("answer_picture_ids", info.getAnswerInfo().getAnswerPicIds());
		}
		Uri uri = Uri.parse("content://edugate.teacher/unsend_exercises");
		return resolver.insert(uri, value);
	}
	
	public boolean deleteWhere(String where){
		Uri uri = Uri.parse("content://edugate.teacher/unsend_exercises");
		return super.delete(uri, where);
	}

	/**
	 * No where clause is added, so the rows affected are exactly those the given Uri selects.
	 */
	public boolean deleteByUri(Uri uri){
		return super.delete(uri, null);
	}
	public boolean updateByUri(Uri uri,ContentValues values){
		return super.update(uri, values, null);
	}
	public boolean updateById(ContentValues values,int dbId){
		Uri uri = Uri.parse("content://edugate.teacher/unsend_exercises");
		String where = "_id"+"="+dbId;
		return super.update(uri, values, where);
	}
	public boolean deleteById(int dbId){
		Uri uri = Uri.parse("content://edugate.teacher/unsend_exercises");
		String where = "_id"+"="+dbId;
		return super.delete(uri, where);
	}
}
