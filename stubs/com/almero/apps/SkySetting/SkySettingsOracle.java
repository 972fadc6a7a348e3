package com.almero.apps.SkySetting;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's settings provider: named string settings in SQLite. An insert replaces
 * the row of the same _name; every write notifies CONTENT_URI/<_name>.
 */
public class SkySettingsOracle extends ContentProvider {
	private static final Uri CONTENT_URI = Uri.parse("content://com.almero.apps.SkySetting.SkySettingsOracle");
	private static final String TABLE = "settings";

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "skysettings.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " _name TEXT UNIQUE, _value TEXT, _isPro TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		notifyName(values);
		return ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, "data"), id);
	}

	/**
	 * uri is CONTENT_URI/data/<id>; the caller's selection further limits the row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(ContentUris.parseId(uri)));
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		String where = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
		int count = mHelper.getWritableDatabase().update(TABLE, values, where, args.toArray(new String[0]));
		if (count > 0)
			notifyName(values);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("settings are not deleted");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private void notifyName(ContentValues values) {
		getContext().getContentResolver().notifyChange(Uri.withAppendedPath(CONTENT_URI, values.getAsString("_name")), null);
	}
}
