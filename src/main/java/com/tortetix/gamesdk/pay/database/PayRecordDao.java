/*
 * Reads and writes the product id table through the shared helper, using one short transaction per
 * call. Each method opens the database, runs a single statement, commits, then closes the
 * database, so the next call opens it again. containsProductId and getProductIds query rows;
 * insertProductId and deleteProductId change them. Only insertProductId ends its transaction and
 * closes the database in a finally block if the statement throws.
 */
package com.tortetix.gamesdk.pay.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortetix.gamesdk.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class PayRecordDao {
	
	private PayDatabaseHelper helper;
	
	public PayRecordDao(Context context){
		helper = PayDatabaseHelper.getInstance(context);
	}
	
	public boolean containsProductId(String productId){
		boolean containsProductId = false;
		String sql = "SELECT * FROM game_pay WHERE productId =?";
		
		SdkLogger.debug(sql);
		
		SQLiteDatabase database = helper.getReadableDatabase();
		database.beginTransaction();
		
		Cursor cursor = database.rawQuery(sql, new String[]{productId});
		if(cursor != null){
			// Any matching row counts; with productId as the primary key the count is 0 or 1.
			if(cursor.getCount() > 0){
				containsProductId = true;
			}
			cursor.close();
		}
		
		database.setTransactionSuccessful();
		database.endTransaction();
		
		database.close();
		
		return containsProductId;
	}
	
	public List<String> getProductIds(){
		String sql = "SELECT * FROM game_pay";
		SdkLogger.debug(sql);
		List<String> list = new ArrayList<>();
		
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null){
			while (cursor.moveToNext()) {
				String productId = cursor.getString(cursor.getColumnIndex("productId"));
				list.add(productId);
			}
			cursor.close();
		}
		
		database.setTransactionSuccessful();
		database.endTransaction();
		
		database.close();
		
		return list;
	}
	
	public void insertProductId(String productId){
		String sql = "INSERT INTO game_pay VALUES(?)";
		
		SdkLogger.debug(sql);
		
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		
		try {
			// A duplicate id breaks the primary key and throws; the finally block then ends the
			// transaction without committing and closes the database before the exception
			// propagates.
			database.execSQL(sql, new Object[]{productId});
			
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			
			database.close();
		}
	}
	
	public void deleteProductId(String productId){
		String sql = "DELETE FROM game_pay WHERE productId=?";
		
		SdkLogger.debug(sql);
		
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		
		// An id that is not stored deletes nothing and raises no error.
		database.execSQL(sql, new Object[]{productId});
		
		database.setTransactionSuccessful();
		database.endTransaction();
		
		database.close();
	}

}
