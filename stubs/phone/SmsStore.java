/*
 * Keeps SMS rows in one in-memory SQLite table, which is lost when the provider is rebuilt, unlike
 * the phone's SMS store, which persists.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS store, content://sms, which Robolectric lacks:
 * one SQLite table; the caller's SQL goes to SQLite as it is.
 */
public class SmsStore extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, date INTEGER, locked INTEGER DEFAULT 0, body TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
		// Every URI reaches the same table, so an id or folder path filters nothing here, unlike
		// the system SMS provider.
		return db.query("sms", columns, where, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("sms", null, values));
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		return db.delete("sms", where, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return db.update("sms", values, where, args);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, where the system SMS provider reports a MIME type.
		return null;
	}

}
