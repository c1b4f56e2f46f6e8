/*
 * Stores voice clip records at the voice content URI, either as one row through BaseTable.insert
 * or as a list through one bulkInsert, with the same four columns in both.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.VoiceInfo;

import java.util.List;

public class VoiceTable extends BaseTable
{

	public VoiceTable(Context context)
	{
		super(context);
	}

	/**
	 * True when the provider returns a URI for the new row, and false when it returns null.
	 */
	public boolean insertVoice(VoiceInfo info)
	{

		ContentValues values = new ContentValues();
		values.put("voice_id", info.getVoice_id());
		values.put("voice_second", info.getVoice_second());
		values.put("voice_url", info.getVoice_url());
		values.put("voice_time", info.getVoice_time());
		
		Uri uri = Uri.parse("content://edugate.teacher/voice");
		return super.insert(uri, values);
	}
	
	/**
	 * True only when the provider reports a positive count of inserted rows; a null list fails at
	 * size().
	 */
	public boolean insertVoices(List<VoiceInfo> voiceInfos)
	{

		ContentValues[] values = new ContentValues[voiceInfos.size()];
		for(int i = 0; i < voiceInfos.size(); i++)
		{
			values[i] = new ContentValues();
			VoiceInfo info = voiceInfos.get(i);
			values[i].put("voice_id", info.getVoice_id());
			values[i].put("voice_second", info.getVoice_second());
			values[i].put("voice_url", info.getVoice_url());
			values[i].put("voice_time", info.getVoice_time());
		}

		Uri uri = Uri.parse("content://edugate.teacher/voice");
		return super.bulkInsert(uri, values);
	}
}
