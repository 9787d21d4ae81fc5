package com.belritro.sjt.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * SQLite store of bitmaps keyed by url and name.
 */
public class ImplementDao implements DaoFactory {

	private static final String DB_NAME = "img.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "img";

	// Only the context is kept here: this is built in an Activity field initializer, before the
	// Activity is attached, so the database is opened on first use.
	private final Context context;
	private DbHelper helper;

	public ImplementDao(Context context) {
		this.context = context;
	}

	@Override
	public void imgInsert(String url, String name, Bitmap pic) {
		if (url == null || name == null || pic == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.PNG, 100, out);
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("name", name);
		values.put("pic", out.toByteArray());
		// A second insert for the same url and name replaces the stored bitmap.
		getHelper().getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public Bitmap imgQuery(String url, String name) {
		if (url == null || name == null) {
			return null;
		}
		Cursor cursor = getHelper().getReadableDatabase().query(TABLE, new String[] { "pic" },
				"url=? AND name=?", new String[] { url, name }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null) {
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	private synchronized DbHelper getHelper() {
		if (helper == null) {
			Context app = context.getApplicationContext();
			helper = new DbHelper(app != null ? app : context);
		}
		return helper;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (url TEXT NOT NULL, name TEXT NOT NULL, pic BLOB, PRIMARY KEY (url, name))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
