/*
 * Defines the memes table's name and columns and creates the table with every data column not
 * null. On upgrade it drops and recreates the table, erasing all memes.
 */
package com.lorrotia.meme.data;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MemesTable
{
	public final static String TABLE_NAME = "memes";
	public final static String _ID = "_id";
	public final static String COLUMN_NAME = "name";
	public final static String COLUMN_TAG = "tag";
	public final static String COLUMN_IMAGE = "image";
	public final static String COLUMN_LAST_READ = "last_read";

	public static void createTable(SQLiteDatabase database)
	{
		// The four data columns are not null, so inserting values that lack any of them fails;
		// Meme's no-argument constructor supplies last_read as 1.
		String sql = "create table " + MemesTable.TABLE_NAME + "(" +
				MemesTable._ID + " integer primary key autoincrement, " +
				MemesTable.COLUMN_NAME + " text not null, " +
				MemesTable.COLUMN_TAG + " text not null, " +
				MemesTable.COLUMN_IMAGE + " text not null, " +
				MemesTable.COLUMN_LAST_READ + " integer not null" +
				");";
		database.execSQL(sql);
	}

	public static void upgradeTable(
			SQLiteDatabase database, int oldVersion, int newVersion)
	{
		Log.w(MemesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets the drop succeed when the table was never created.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		createTable(database);
	}
}
