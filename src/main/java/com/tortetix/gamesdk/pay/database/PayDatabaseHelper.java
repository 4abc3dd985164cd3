/*
 * Opens a single SQLite file holding one table of product ids and shares one lazily created helper
 * across the process. getInstance builds the helper from the application context on its first call
 * and picks a constructor by platform level: below Honeycomb the plain one, otherwise one that
 * installs the default database error handler. onCreate creates the table when the file is first
 * opened; onUpgrade is empty, and the version is 1.
 */
package com.tortetix.gamesdk.pay.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.tortetix.gamesdk.SdkLogger;

public class PayDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "game_pay.db";
	private static final int DB_VERSION = 1;
	
	private static PayDatabaseHelper instance;
	
	public static PayDatabaseHelper getInstance(Context context){
		if(instance == null){
			// Passing the application context keeps the long-lived static helper from holding an
			// Activity.
			instance = createHelper(context.getApplicationContext());
		}
		
		return instance;
	}
	
	private static PayDatabaseHelper createHelper(Context context){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return newHelper(context);
		} else {
			return newHelperWithHandler(context);
		}
	}
	
	private static PayDatabaseHelper newHelper(Context context) {
		return new PayDatabaseHelper(context);
	}
	
	private PayDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static PayDatabaseHelper newHelperWithHandler(Context context) {
		return new PayDatabaseHelper(context,
			  new DefaultDatabaseErrorHandler());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private PayDatabaseHelper(Context context, DatabaseErrorHandler handler) {
		super(context, DB_NAME, null, DB_VERSION, handler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// productId is the primary key, so inserting an id that is already stored fails with a
		// constraint error.
		String sqlCreateTable = "CREATE TABLE IF NOT EXISTS game_pay(productId VARCHAR(50) PRIMARY KEY NOT NULL)";
		SdkLogger.debug(sqlCreateTable);
		db.execSQL(sqlCreateTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
