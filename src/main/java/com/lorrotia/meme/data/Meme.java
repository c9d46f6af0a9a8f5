/*
 * Holds one row of the memes table, built either from a cursor over that table or field by field
 * through setters. It converts its fields to ContentValues for writing through MemesProvider.
 */
package com.lorrotia.meme.data;

import android.content.ContentValues;
import android.database.Cursor;

public class Meme
{
	private long id;
	private long lastRead;
	private String name;
	private String tag;
	private String image;

	public Meme()
	{
		// New memes start with lastRead 1; the column is not null, and toContentValues writes this
		// value unless setLastRead changes it.
		this.lastRead = 1;
	}

	public Meme(Cursor cursor)
	{
		this.id = cursor.getLong(cursor.getColumnIndex(MemesTable._ID));
		this.lastRead = cursor.getLong(cursor.getColumnIndex(MemesTable.COLUMN_LAST_READ));
		this.name = cursor.getString(cursor.getColumnIndex(MemesTable.COLUMN_NAME));
		this.tag = cursor.getString(cursor.getColumnIndex(MemesTable.COLUMN_TAG));
		this.image = cursor.getString(cursor.getColumnIndex(MemesTable.COLUMN_IMAGE));
	}

	public long getLastRead()
	{
		return lastRead;
	}

	public void setLastRead(long value)
	{
		this.lastRead = value;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getId()
	{
		return id;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getTag()
	{
		return tag;
	}

	public String getImage()
	{
		return image;
	}

	/**
	 * id is left out, so an insert gets a fresh autoincrement _id; name, tag and image are not
	 * null in the table, so leaving any of them unset makes the insert fail.
	 */
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put(MemesTable.COLUMN_NAME, this.name);
		values.put(MemesTable.COLUMN_IMAGE, this.image);
		values.put(MemesTable.COLUMN_TAG, this.tag);
		values.put(MemesTable.COLUMN_LAST_READ, this.lastRead);
		return values;
	}

	@Override
	public String toString()
	{
		return "Meme{" +
				"id=" + id +
				", lastRead=" + lastRead +
				", title='" + this.name + '\'' +
				", tag='" + tag + '\'' +
				", image='" + image + '\'' +
				'}';
	}
}
