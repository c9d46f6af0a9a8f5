/*
 * Serves the memes table to content resolvers, either the whole table or one meme by id, reading
 * and writing it directly without joins. Writes notify observers on the request URI, and query
 * cursors register for that URI, so loaders over it refresh after changes.
 */
package com.lorrotia.meme.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MemesProvider extends ContentProvider
{
	private MemeDatabaseHelper dbHelper;

	public static final Uri CONTENT_URI =
			Uri.parse("content://com.lorrotia.meme.data.MemesProvider/memes");

	/**
	 * These are the codes uriMatcher returns for "memes" and "memes/#"; unmatched URIs make the
	 * CRUD methods throw IllegalArgumentException.
	 */
	private static final int MEMES = 10;
	private static final int MEME_ID = 20;

	private static final UriMatcher uriMatcher;

	static
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.lorrotia.meme.data.MemesProvider", "memes", MEMES);
		uriMatcher.addURI("com.lorrotia.meme.data.MemesProvider", "memes/#", MEME_ID);
	}

	@Override
	public boolean onCreate()
	{
		dbHelper = new MemeDatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(MemesTable.TABLE_NAME);

		int uriType = uriMatcher.match(uri);
		switch (uriType)
		{
		case MEMES:
			break;
		case MEME_ID:
			// "#" guarantees a numeric last segment, so "memes/3" adds "_id=3"; with no join,
			// "_id" is unambiguous.
			queryBuilder.appendWhere(MemesTable._ID + "=" + uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase database = this.dbHelper.getWritableDatabase();
		Cursor cursor = queryBuilder.query(
				database, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();

		switch (uriType)
		{
		case MEMES:
			// Success gives the new row id. A failed insert, such as a null name, tag or image
			// against a not-null column, returns -1, and the path becomes "memes/-1".
			long id = sqlDB.insert(MemesTable.TABLE_NAME, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return Uri.parse("memes" + "/" + id);
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int uriType = uriMatcher.match(uri);

		SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
		int rowsDeleted;

		switch (uriType)
		{
		case MEMES:
			// With a null selection every meme row is deleted; the images of those memes stay in
			// the images table.
			rowsDeleted = sqlDB.delete(MemesTable.TABLE_NAME, selection, selectionArgs);
			break;
		case MEME_ID:
			rowsDeleted = sqlDB.delete(
					MemesTable.TABLE_NAME, MemesTable._ID + "=?", new String[] {uri.getPathSegments().get(1)});
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
		int rowsUpdated;

		switch (uriType)
		{
		case MEMES:
			rowsUpdated = sqlDB.update(MemesTable.TABLE_NAME, values, selection, selectionArgs);
			break;
		case MEME_ID:
			rowsUpdated = sqlDB.update(
					MemesTable.TABLE_NAME, values, MemesTable._ID + "=?", new String[] { uri.getPathSegments().get(1)});
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Observers are notified even if zero rows changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsUpdated;
	}
}
