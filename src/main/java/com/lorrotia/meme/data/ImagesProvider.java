/*
 * Serves the images table to content resolvers under three paths: all images, one image by id, and
 * the images of one meme by meme id. Queries join each image to its meme and rename columns
 * through a projection map, so rows can be read by bare column names; writes go straight to the
 * images table. Each write notifies observers on the request URI, and query cursors watch that
 * same URI, so open cursors are told to reload.
 */
package com.lorrotia.meme.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

public class ImagesProvider extends ContentProvider
{
	private MemeDatabaseHelper dbHelper;

	/**
	 * The authority and path here match the strings given to uriMatcher below; appending "/5" or
	 * "/meme/5" gives the other two forms.
	 */
	public static final Uri CONTENT_URI =
			Uri.parse("content://com.lorrotia.meme.data.ImagesProvider/images");

	private static final int IMAGES = 10;
	private static final int IMAGE_ID = 20;
	private static final int IMAGES_OF_MEME = 30;

	/**
	 * Maps a URI to IMAGES, IMAGE_ID or IMAGES_OF_MEME; anything else yields NO_MATCH, and query,
	 * insert, delete and update throw for it.
	 */
	private static final UriMatcher uriMatcher;

	static
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.lorrotia.meme.data.ImagesProvider", "images", IMAGES);
		uriMatcher.addURI("com.lorrotia.meme.data.ImagesProvider", "images/#", IMAGE_ID);
		// "images/meme/#" has the literal "meme" in the second segment, so it cannot collide with
		// "images/#", which needs a number there.
		uriMatcher.addURI("com.lorrotia.meme.data.ImagesProvider", "images/meme/#", IMAGES_OF_MEME);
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
		// With the table constants this expands to "images LEFT OUTER JOIN memes ON (meme_id  =
		// memes._id)". Images without a meme are still returned.
		queryBuilder.setTables(String.format("%s LEFT OUTER JOIN %s ON (%s  = %s.%s)",
				ImagesTable.TABLE_NAME, MemesTable.TABLE_NAME,
				ImagesTable.COLUMN_MEME_ID, MemesTable.TABLE_NAME, MemesTable._ID));

		// Keys are the names callers put in their projection, and values are the SQL that replaces
		// them; with a null projection all values are selected. memes._id becomes "memes__id" so
		// it does not clash with images._id, which keeps the plain "_id" alias.
		HashMap<String, String> projectionMap = new HashMap<>();
		projectionMap.put(String.format("%s.%s", MemesTable.TABLE_NAME, MemesTable._ID),
				String.format("%s.%s as %s_%s", MemesTable.TABLE_NAME, MemesTable._ID, MemesTable.TABLE_NAME, MemesTable._ID));
		addProjection(projectionMap, MemesTable.TABLE_NAME, MemesTable.COLUMN_IMAGE);
		addProjection(projectionMap, MemesTable.TABLE_NAME, MemesTable.COLUMN_LAST_READ);
		addProjection(projectionMap, MemesTable.TABLE_NAME, MemesTable.COLUMN_TAG);
		addProjection(projectionMap, MemesTable.TABLE_NAME, MemesTable.COLUMN_NAME);
		addProjection(projectionMap, ImagesTable.TABLE_NAME, ImagesTable._ID);
		addProjection(projectionMap, ImagesTable.TABLE_NAME, ImagesTable.COLUMN_MEME_ID);
		addProjection(projectionMap, ImagesTable.TABLE_NAME, ImagesTable.COLUMN_URL);
		queryBuilder.setProjectionMap(projectionMap);

		switch (uriMatcher.match(uri))
		{
		case IMAGES:
			break;
		case IMAGE_ID:
			// Because "#" matched, the last segment is numeric, so "images/5" adds "images._id=5";
			// the table name keeps the joined memes._id from making "_id" ambiguous.
			queryBuilder.appendWhere(ImagesTable.TABLE_NAME + "." + ImagesTable._ID + "=" + uri.getLastPathSegment());
			break;
		case IMAGES_OF_MEME:
			// meme_id exists only in images, so it needs no table prefix; "images/meme/7" adds
			// "meme_id=7".
			queryBuilder.appendWhere(ImagesTable.COLUMN_MEME_ID + "=" + uri.getLastPathSegment());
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

	/**
	 * Maps "table.column" to "table.column as column", e.g. memes.tag to "memes.tag as tag", so
	 * that Image can read it by its bare name.
	 */
	private void addProjection(HashMap<String, String> projection, String tableName, String columnName)
	{
		projection.put(String.format("%s.%s", tableName, columnName),
				String.format("%s.%s as %s", tableName, columnName, columnName));
	}

	@Override
	public String getType(Uri uri)
	{
		return null; // unknown type
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();

		switch (uriType)
		{
		case IMAGES:
			long id = sqlDB.insert(ImagesTable.TABLE_NAME, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			// The returned Uri is the relative path "images/<id>"; if insert fails it returns -1,
			// and the path is "images/-1".
			return Uri.parse("images" + "/" + id);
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
		case IMAGES:
			rowsDeleted = sqlDB.delete(ImagesTable.TABLE_NAME, selection, selectionArgs);
			break;
		case IMAGE_ID:
			rowsDeleted = sqlDB.delete(
					ImagesTable.TABLE_NAME, ImagesTable._ID + "=?", new String[] {uri.getPathSegments().get(1)});
			break;
		case IMAGES_OF_MEME:
			rowsDeleted = sqlDB.delete(
					ImagesTable.TABLE_NAME, ImagesTable.COLUMN_MEME_ID + "=?", new String[] {uri.getPathSegments().get(2)});
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Observers are notified even when zero rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
		int rowsUpdated;

		// Only IMAGES and IMAGE_ID are accepted here; "images/meme/#" reaches default and throws.
		switch (uriType)
		{
		case IMAGES:
			rowsUpdated = sqlDB.update(ImagesTable.TABLE_NAME, values, selection, selectionArgs);
			break;
		case IMAGE_ID:
			rowsUpdated = sqlDB.update(
					ImagesTable.TABLE_NAME, values, ImagesTable._ID + "=?", new String[] { uri.getPathSegments().get(1)});
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		return rowsUpdated;
	}
}
