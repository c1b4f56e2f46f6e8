/*
 * Stores a user's coin records in user_coin. insertCoins maps each UserCoinInfo to a row carrying
 * the coin entry, its count, the running total and two link columns, then bulk-inserts the whole
 * array in one call. deleteByUserId clears a user's rows.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.UserCoinInfo;

import java.util.List;

public class UserCoinDao extends BaseTable {
	public UserCoinDao(Context context){
		super(context);
	}
	public boolean insertCoins(List<UserCoinInfo> coins){
		Uri uri = Uri.parse("content://edugate.teacher/user_coin");
		// The array matches the list size, so an empty list still reaches bulkInsert as a
		// zero-length array.
		ContentValues [] values = new ContentValues[coins.size()];
		for (int i=0;i<coins.size();i++){
			ContentValues value = new ContentValues();
			UserCoinInfo info = coins.get(i);
			value.put("coin_id", info.getCoinId());
			value.put("user_id", info.getUserId());
			value.put("title", info.getTitle());
			value.put("ctime", info.getCtime());
			value.put("num", info.getNum());
			value.put("total_coin", info.getTotalCoin());
			value.put("earn_url", info.getEarnUrl());
			value.put("exchange_url", info.getExchangeUrl());
			values[i] = value;
		}
		return super.bulkInsert(uri, values);
	}
	public boolean deleteByUserId(int userId){
		Uri uri = Uri.parse("content://edugate.teacher/user_coin");
		// Removes every coin row of that user; for example, userId 8 gives the clause user_id=8.
		String where = "user_id"+"="+userId;
		return super.delete(uri, where);
	}
}
