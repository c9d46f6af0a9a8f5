/*
 * Opens the shared memedroid.db file for both providers and creates both tables on first use. When
 * a stored version below 2 is found, it drops and recreates both tables, so every image and meme
 * row is lost on upgrade.
 */
package com.lorrotia.meme.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrotia.widgets.WebUtils;

public class MemeDatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "memedroid.db";
	private static final int DATABASE_VERSION = 2;

	public MemeDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		ImagesTable.createTable(database);
		MemesTable.createTable(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		String message = String.format(
				"Upgrading database from version %d to %d, which will destroy all old data",
				oldVersion, newVersion);
		WebUtils.warn(message);
		MemesTable.upgradeTable(database, oldVersion, newVersion);
		ImagesTable.upgradeTable(database, oldVersion, newVersion);
	}
}
