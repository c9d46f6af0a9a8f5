/*
 * Defines the images table's name and columns and creates the table, or drops and recreates it on
 * upgrade, which erases every stored image row.
 */
package com.lorrotia.meme.data;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ImagesTable
{
	public final static String TABLE_NAME = "images";
	public final static String _ID = "_id";
	public final static String COLUMN_URL = "url";
	public final static String COLUMN_MEME_ID = "meme_id";

	public static void createTable(SQLiteDatabase database)
	{
		// url may be null, but each row needs a meme_id; no foreign key ties it to memes, so the
		// provider's outer join still returns images whose meme row is gone.
		String sql = "create table " + ImagesTable.TABLE_NAME + "(" +
				ImagesTable._ID + " integer primary key autoincrement, " +
				ImagesTable.COLUMN_URL + " text, " +
				ImagesTable.COLUMN_MEME_ID + " integer not null " +
				");";
		database.execSQL(sql);
	}

	public static void upgradeTable(
			SQLiteDatabase database, int oldVersion, int newVersion)
	{
		Log.w(MemesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + ImagesTable.TABLE_NAME);
		createTable(database);
	}
}
