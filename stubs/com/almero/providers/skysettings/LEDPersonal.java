package com.almero.providers.skysettings;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the phone's personal-LED provider: the contacts (_GROUP "person") and groups
 * ("group") given an LED colour, by their URI. Insert and query on content://ledpersonalprovider,
 * update and delete on content://ledpersonalprovider/ledpersonal.
 */
public class LEDPersonal extends ContentProvider {
	private static final Uri CONTENT_URI = Uri.parse("content://ledpersonalprovider");
	private static final String TABLE = "ledpersonal";

	private SQLiteOpenHelper mHelper;

	/**
	 * How many rows have this colour and type ("person" or "group").
	 */
	public static int getCountData(ContentResolver cr, String color, String group) {
		Cursor c = cr.query(CONTENT_URI, new String[] { "_id" }, "_COLOR = ? AND _GROUP = ?",
				new String[] { color, group }, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "ledpersonal.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " _URI TEXT, _COLOR TEXT, _GROUP TEXT)");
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
		return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(TABLE, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
