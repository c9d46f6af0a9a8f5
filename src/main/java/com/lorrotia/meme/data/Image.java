/*
 * Holds one row of the images table together with the meme it belongs to, built from a cursor row
 * or filled in through setters. It turns its url and meme id back into ContentValues for writing
 * through ImagesProvider.
 */
package com.lorrotia.meme.data;

import android.content.ContentValues;
import android.database.Cursor;

public class Image
{
	private long id;
	private long memeId;
	private String url;
	private Meme meme;

	public Image()
	{
	}

	/**
	 * Reads images._id through its "_id" alias, and the meme fields through their bare aliases
	 * (name, last_read, image, tag), so the cursor must come from ImagesProvider's join with those
	 * columns projected; the meme's id is taken from meme_id because memes._id is aliased to
	 * "memes__id".
	 */
	public Image(Cursor cursor)
	{
		this.id = cursor.getLong(cursor.getColumnIndex(ImagesTable._ID));
		this.memeId = cursor.getLong(cursor.getColumnIndex(ImagesTable.COLUMN_MEME_ID));
		this.url = cursor.getString(cursor.getColumnIndex(ImagesTable.COLUMN_URL));

		meme = new Meme();
		meme.setId(memeId);
		meme.setName(cursor.getString(cursor.getColumnIndex(MemesTable.COLUMN_NAME)));
		meme.setLastRead(cursor.getLong(cursor.getColumnIndex(MemesTable.COLUMN_LAST_READ)));
		meme.setImage(cursor.getString(cursor.getColumnIndex(MemesTable.COLUMN_IMAGE)));
		meme.setTag(cursor.getString(cursor.getColumnIndex(MemesTable.COLUMN_TAG)));
	}

	public long getId()
	{
		return id;
	}

	public void setMemeId(long memeId)
	{
		this.memeId = memeId;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public long getMemeId()
	{
		return memeId;
	}

	public String getUrl()
	{
		return url;
	}

	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put(ImagesTable.COLUMN_URL, this.url);
		values.put(ImagesTable.COLUMN_MEME_ID, this.memeId);
		return values;
	}

	@Override
	public String toString()
	{
		return "Image{" +
				"id=" + id +
				", memeId=" + memeId +
				", url='" + url + '\'' +
				'}';
	}
}
