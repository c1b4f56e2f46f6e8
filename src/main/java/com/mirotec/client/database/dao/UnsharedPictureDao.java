/*
 * Keeps picture shares that are still waiting to be sent in unshared_picture and tracks their
 * sending flag. toValues is the column mapping shared by insertPicture and insertAndGetId.
 * queryByUser reads the current user's rows back into info objects, using the user id from
 * StatusDao. updateSending and resetAllSending change only the sending column, through updateWhere
 * and the id column.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.UnsharedPictureInfo;

import java.util.ArrayList;
import java.util.List;

public class UnsharedPictureDao extends BaseTable {

	public UnsharedPictureDao(Context context) {
		super(context);
	}
	/**
	 * Leaves out id so the table assigns it; insertAndGetId reads that value back after the
	 * insert.
	 */
	private ContentValues toValues(UnsharedPictureInfo picture){
		ContentValues values = new ContentValues();
		values.put("user_id", picture.getUser_id());
		values.put("school_id", picture.getSchool_id());
		values.put("class_id", picture.getClass_id());
		values.put("student_id", picture.getStudent_id());
		values.put("picture_count", picture.getPicture_count());
		values.put("picture_name", picture.getPicture_name());
		values.put("picture_path", picture.getPicture_path());
		values.put("send_to", picture.getSend_to());
		values.put("sending", picture.getSending());
		values.put("sync_album", picture.getSync_album());
		values.put("time", picture.getTime());
		values.put("verify", picture.getVerify());
		values.put("words", picture.getWords());
		return values;
	}
	public boolean insertPicture(UnsharedPictureInfo picture){
		Uri uri = Uri.parse("content://edugate.teacher/unshared_picture");
		ContentValues values = toValues(picture);
		return super.insert(uri, values);
	}
	// Inserts the row, then reads back its generated id through the returned rowid.
	public int insertAndGetId(UnsharedPictureInfo picture){
		Uri uri = Uri.parse("content://edugate.teacher/unshared_picture");
		ContentValues values = toValues(picture);
		// Uses the resolver directly because the returned row Uri is needed; a null Uri gives 0.
		Uri row = resolver.insert(uri, values);
		if(row==null){
			return 0;
		}
		// For example, a returned Uri ending in /12 gives rowid=12. The id column of that row is
		// then read and returned.
		String where = "rowid="+row.getLastPathSegment();
		Cursor cursor = resolver.query(uri, null, where, null, null);
		if(cursor!=null){
			try{
				// An empty result, a null cursor and a failed move all return 0, the same value as
				// a failed insert.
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
		Uri uri = Uri.parse("content://edugate.teacher/unshared_picture");
		return super.delete(uri, where);
	}
	public boolean updateWhere(ContentValues values,String where){
		Uri uri = Uri.parse("content://edugate.teacher/unshared_picture");
		return super.update(uri, values, where);
	}
	/**
	 * Gives null, not an empty list, when there is no cursor or no row for the current user;
	 * otherwise every matching row becomes an info object.
	 */
	public List<UnsharedPictureInfo> queryByUser(){
		List<UnsharedPictureInfo> list = new ArrayList<UnsharedPictureInfo>();
		StatusDao status = new StatusDao(context);
		String where = "user_id"+"="+status.getCurrentUserId();
		Uri uri = Uri.parse("content://edugate.teacher/unshared_picture");
		Cursor cursor = resolver.query(uri, null, where, null, null);
		if(cursor!=null){
			try{
				if(cursor.getCount()==0){
					return null;
				}
				while(cursor.moveToNext()){
					UnsharedPictureInfo picture = new UnsharedPictureInfo();
					picture.setId(cursor.getInt(cursor.getColumnIndex("id")));
					picture.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
					picture.setSchool_id(cursor.getInt(cursor.getColumnIndex("school_id")));
					// class_id and student_id are read as strings here, unlike school_id, which is
					// read as an integer.
					picture.setClass_id(cursor.getString(cursor.getColumnIndex("class_id")));
					picture.setStudent_id(cursor.getString(cursor.getColumnIndex("student_id")));
					picture.setPicture_count(cursor.getInt(cursor.getColumnIndex("picture_count")));
					picture.setPicture_name(cursor.getString(cursor.getColumnIndex("picture_name")));
					picture.setPicture_path(cursor.getString(cursor.getColumnIndex("picture_path")));
					picture.setSend_to(cursor.getInt(cursor.getColumnIndex("send_to")));
					picture.setSending(cursor.getInt(cursor.getColumnIndex("sending")));
					picture.setSync_album(cursor.getInt(cursor.getColumnIndex("sync_album")));
					picture.setTime(cursor.getString(cursor.getColumnIndex("time")));
					picture.setVerify(cursor.getString(cursor.getColumnIndex("verify")));
					picture.setWords(cursor.getString(cursor.getColumnIndex("words")));
					list.add(picture);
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
	 * dbId is the id column value, as returned by insertAndGetId or set on each object by
	 * queryByUser.
	 */
	public void updateSending(int dbId,int sending){
		ContentValues values = new ContentValues();
		values.put("sending", sending);
		String where = "id"+"="+dbId;
		this.updateWhere(values, where);
	}
	/**
	 * Clears sending on every row of the table, not only the current user's. Each row gets its own
	 * update keyed by its id while the cursor is still open.
	 */
	public void resetAllSending(){
		Uri uri = Uri.parse("content://edugate.teacher/unshared_picture");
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
