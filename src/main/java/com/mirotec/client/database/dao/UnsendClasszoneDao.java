/*
 * Keeps class-zone posts that are still waiting to be sent in unsend_classzone and tracks their
 * sending flag. toValues is the one column mapping shared by both insert paths. queryByUser maps
 * rows back into info objects, filtered by the user id StatusDao reports as current. updateSending
 * and resetAllSending both write the sending column through updateWhere, matching rows by their id
 * column.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.UnsendClasszoneInfo;

import java.util.ArrayList;
import java.util.List;

public class UnsendClasszoneDao extends BaseTable {
	public UnsendClasszoneDao(Context context){
		super(context);
	}
	/**
	 * Leaves out id so the table assigns it; insertAndGetId is the way to learn that value after
	 * inserting.
	 */
	private ContentValues toValues(UnsendClasszoneInfo classzone){
		ContentValues values = new ContentValues();
		values.put("user_id", classzone.getUser_id());
		values.put("user_logo", classzone.getUser_logo());
		values.put("school_id", classzone.getSchool_id());
		values.put("class_id", classzone.getClass_id());
		values.put("latitude", classzone.getLatitude());
		values.put("longitude", classzone.getLongitude());
		values.put("picture_count", classzone.getPicture_count());
		values.put("picture_name", classzone.getPicture_name());
		values.put("picture_path", classzone.getPicture_path());
		values.put("position", classzone.getPosition());
		values.put("sending", classzone.getSending());
		values.put("time", classzone.getTime());
		values.put("verify", classzone.getVerify());
		values.put("words", classzone.getWords());
		return values;
	}
	public boolean insertClasszone(UnsendClasszoneInfo classzone){
		Uri uri = Uri.parse("content://edugate.teacher/unsend_classzone");
		ContentValues values = toValues(classzone);
		return super.insert(uri, values);

	}
	// Inserts the row, then reads back its generated id through the returned rowid.
	public int insertAndGetId(UnsendClasszoneInfo classzone){
		Uri uri = Uri.parse("content://edugate.teacher/unsend_classzone");
		ContentValues values = toValues(classzone);
		// Calls the resolver directly rather than the inherited insert, because the returned row
		// Uri is needed; a null Uri gives 0.
		Uri row = resolver.insert(uri, values);
		if(row==null){
			return 0;
		}
		// The last path segment of the returned Uri is taken as the SQLite rowid. For example, a
		// Uri ending in /7 gives rowid=7, and the id column of that row is returned.
		String where = "rowid="+row.getLastPathSegment();
		Cursor cursor = resolver.query(uri, null, where, null, null);
		if(cursor!=null){
			try{
				// Every failure branch, this empty result included, returns 0, so 0 tells the
				// caller nothing about which step failed.
				if(cursor.getCount()==0){
					return 0;
				}
				if(cursor.moveToNext()){
					return cursor.getInt(cursor.getColumnIndex("id"));
				}
				else{
					return 0;
				}
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}else{
			return 0;
		}
	}
	public boolean deleteWhere(String where){
		Uri uri = Uri.parse("content://edugate.teacher/unsend_classzone");
		return super.delete(uri, where);
	}
	public boolean updateWhere(ContentValues values,String where){
		Uri uri = Uri.parse("content://edugate.teacher/unsend_classzone");
		return super.update(uri, values, where);
	}
	/**
	 * Returns null, not an empty list, when the cursor is null or holds no rows, so callers must
	 * check for null before iterating.
	 */
	public List<UnsendClasszoneInfo> queryByUser(){
		List<UnsendClasszoneInfo> list = new ArrayList<UnsendClasszoneInfo>();
		StatusDao status = new StatusDao(context);
		String where = "user_id"+"="+status.getCurrentUserId();
		Uri uri = Uri.parse("content://edugate.teacher/unsend_classzone");
		Cursor cursor = resolver.query(uri, null, where, null, null);
		if(cursor!=null){
			try{
				if(cursor.getCount()==0){
					return null;
				}
				while(cursor.moveToNext()){
					UnsendClasszoneInfo classzone = new UnsendClasszoneInfo();
					classzone.setId(cursor.getInt(cursor.getColumnIndex("id")));
					classzone.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
					classzone.setUser_logo(cursor.getString(cursor.getColumnIndex("user_logo")));
					classzone.setSchool_id(cursor.getInt(cursor.getColumnIndex("school_id")));
					classzone.setClass_id(cursor.getInt(cursor.getColumnIndex("class_id")));
					classzone.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
					classzone.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
					classzone.setPicture_count(cursor.getInt(cursor.getColumnIndex("picture_count")));
					classzone.setPicture_name(cursor.getString(cursor.getColumnIndex("picture_name")));
					classzone.setPicture_path(cursor.getString(cursor.getColumnIndex("picture_path")));
					classzone.setPosition(cursor.getString(cursor.getColumnIndex("position")));
					classzone.setSending(cursor.getInt(cursor.getColumnIndex("sending")));
					classzone.setTime(cursor.getString(cursor.getColumnIndex("time")));
					classzone.setVerify(cursor.getString(cursor.getColumnIndex("verify")));
					classzone.setWords(cursor.getString(cursor.getColumnIndex("words")));
					list.add(classzone);
				}
				return list;
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}else{
			return null;
		}
	}
	/**
	 * dbId is the id column value that insertAndGetId returns and queryByUser copies into each
	 * info object.
	 */
	public void updateSending(int dbId,int sending){
		ContentValues values = new ContentValues();
		values.put("sending", sending);
		String where = "id"+"="+dbId;
		this.updateWhere(values, where);
	}
	/**
	 * Sets sending to 0 on every row of the table, for all users. It issues one update per row,
	 * keyed by that row's id, while the cursor over the same table is still open.
	 */
	public void resetAllSending(){
		Uri uri = Uri.parse("content://edugate.teacher/unsend_classzone");
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if(cursor!=null){
			try{
				if(cursor.getCount()==0){
					return;
				}
				while(cursor.moveToNext()){
					ContentValues values = new ContentValues();
					String where = "id"+"="+cursor.getInt(cursor.getColumnIndex("id"));
					values.put("sending", 0);
					updateWhere(values, where);
				}
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}else{
			return;
		}
	}
}
