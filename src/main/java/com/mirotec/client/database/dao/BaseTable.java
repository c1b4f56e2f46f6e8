package com.mirotec.client.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Thin wrappers over ContentResolver. Every method takes its own Uri parameter, which shadows the
 * uri field; that field is set to null here.
 */
public class BaseTable
{
	protected Context context;
	protected ContentResolver resolver;
	protected Uri uri;

	/**
	 * 要获得ContenResolver的实例，必须得传Context参数
	 * 
	 * @param context
	 */
	public BaseTable(Context context)
	{
		this.context = context;
		// context must be non-null. The resolver is fetched once and reused by every call.
		resolver = context.getContentResolver();
		uri = null;
	}

	/**
	 * 往ContenProvider中进行数据插入操作
	 * 
	 * @param uri
	 *            : 要操作的内容的路径
	 * @param values
	 *            ：要插入的数据，是以键值对的形式存储的
	 * @return : 当插入成功时，返回true，否则返回false
	 */
	public boolean insert(Uri uri, ContentValues values)
	{
		Uri result = null;
		result = resolver.insert(uri, values);
		if (result != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 往ContenProvider中进行数据删除操作
	 * 
	 * @param uri
	 *            : 要操作的内容的路径
	 * @param where
	 *            ：删除条件，有些类似于SQL语句中的WHERE语句，没有最前面的"WHERE"关键词
	 * @return : 当删除成功返回true，否则返回false
	 */
	public boolean delete(Uri uri, String where)
	{

		int result = 0;

		// No selection arguments are passed, so any values must be written into where itself.
		result = resolver.delete(uri, where, null);
		if (result > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 往ContenProvider中进行数据查询操作
	 * 
	 * @param uri
	 *            : 要操作的内容的路径
	 * @param exp
	 *            ：查询条件，有些类似于SQL语句中的WHERE语句，没有最前面的"WHERE"关键词
	 * @return : 返回Cursor类型的结果集
	 */
	public Cursor query(Uri uri, String exp)
	{
		Cursor cursor = null;

		// Returns all columns in the provider's default order. The result may be null, and the
		// caller owns it and must close it.
		cursor = resolver.query(uri, null, exp, null, null);

		return cursor;
	}

	/**
	 * 往ContenProvider中进行数据更新操作
	 * 
	 * @param uri
	 *            : 要操作的内容的路径
	 * @param values
	 *            ：要更新的数据，是以键值对的形式存储的
	 * @param where
	 *            ：更新条件，有些类似于SQL语句中的WHERE语句，没有最前面的"WHERE"关键词
	 * @return : 当更新成功，返回true，否则返回false
	 */
	public boolean update(Uri uri, ContentValues values, String where)
	{

		int result = 0;

		// A zero row count returns false, the same as a failed update.
		result = resolver.update(uri, values, where, null);
		if (result > 0)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Returns true when the provider reports more than zero rows, so a partial insert still counts
	 * as success.
	 */
	public boolean bulkInsert(Uri uri, ContentValues[] values)
	{
		int result = 0;

		result = resolver.bulkInsert(uri, values);
		if (result > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
