/*
 * SQLite helper for the "sh_user.db" database, schema version 1, with one user table whose uid
 * column is unique. Besides creating the table, it checks whether a column exists, adds columns,
 * runs statements and reads the first column of the first row of a query.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornebex.net.Logger;

/**
 * 本地用户记录
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, "sh_user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" makes the create statement harmless when the table is already there.
		db.execSQL("create table if not exists user(uid varchar unique, name varchar, pwd varchar, time varchar, realname varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isFieldExist(String table, String field) {
		// "limit 0" returns no rows but still carries the column names, which is all
		// getColumnIndex needs; -1 means the column is absent.
		Cursor cursor = getReadableDatabase().rawQuery("select * from " + table + " limit 0", null);
		boolean exist = cursor.getColumnIndex(field) != -1;
		cursor.close();
		return exist;
	}

	public void addColumn(String field, String table) {
		// Runs through excuteSql, so adding a column that already exists is only logged.
		excuteSql("alter table " + table + " add column " + field);
	}

	/**
	 * 第一行第一列；没有记录时为0，查询失败时为-1
	 */
	public long getLongData(String sql) {
		try {
			Cursor cursor = getReadableDatabase().rawQuery(sql, null);
			// Example: "select count(*) from user" on an empty table returns its row value 0, and
			// a query matching no rows also gives 0, because moveToFirst is false.
			long value = cursor.moveToFirst() ? cursor.getLong(0) : 0;
			cursor.close();
			return value;
		} catch (SQLException e) {
			Logger.e(e.getMessage());
			return -1;
		}
	}

	public String getStringData(String sql) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		// No row yields "", while a row whose first column is null yields null from getString.
		String value = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return value;
	}

	/**
	 * SQLite拒绝的语句只记录日志
	 */
	public void excuteSql(String sql) {
		try {
			getWritableDatabase().execSQL(sql);
		} catch (SQLException e) {
			Logger.e(e.getMessage());
		}
	}
}
