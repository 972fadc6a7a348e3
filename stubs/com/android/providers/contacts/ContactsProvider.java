package com.android.providers.contacts;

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
 * Stand-in for the phone's contacts (authority com.android.contacts): contacts (_id, lookup,
 * display_name) and groups (_id, title, system_id, deleted) in SQLite. Answers contacts/<id>,
 * contacts/lookup/<key>/<id> and groups/<id>; a run inserts into and deletes from contacts and
 * groups.
 */
public class ContactsProvider extends ContentProvider {
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT)");
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, system_id TEXT,"
						+ " deleted INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The first path segment names the table ("contacts" or "groups").
	 */
	private static String table(Uri uri) {
		String table = uri.getPathSegments().get(0);
		if (!table.equals("contacts") && !table.equals("groups"))
			throw new IllegalArgumentException("Unknown URI " + uri);
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		List<String> args = new ArrayList<String>();
		String where;
		if (segments.size() == 4 && segments.get(1).equals("lookup")) {
			where = "lookup = ? AND _id = ?";
			args.add(segments.get(2));
			args.add(segments.get(3));
		} else {
			where = "_id = ?";
			args.add(segments.get(1));
		}
		if (selection != null)
			where += " AND (" + selection + ")";
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return mHelper.getReadableDatabase().query(table(uri), projection, where, args.toArray(new String[0]),
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(table(uri), null, values));
	}

	/**
	 * Deletes the row at contacts/<id> or groups/<id>.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Ignores selection and removes the row; Android's provider only sets deleted to 1 on a
		// group removed by a caller that is not a sync adapter.
		return mHelper.getWritableDatabase().delete(table(uri), "_id = ?",
				new String[] { String.valueOf(ContentUris.parseId(uri)) });
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Android's provider accepts updates to contacts and groups; this stub throws.
		throw new UnsupportedOperationException("contacts are not updated here");
	}

	@Override
	public String getType(Uri uri) {
		// Android's provider returns MIME types; this stub returns null.
		return null;
	}
}
