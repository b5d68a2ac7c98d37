/*
 * Caches web service responses in an SQLite table, one row per URL with the body and a store time
 * in seconds, and keeps insertRecords from growing the table past Max rows by deleting the lowest
 * id first. open must run before any other method, since each uses the single db handle it sets,
 * and close releases it. Reads return rows for a URL newest first, or only rows stored after a
 * cutoff time.
 */
package pti.example.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCache {
	public static final String KEY_URL = "url";
	public static final String KEY_RESULT = "result";
	public static final String KEY_TIME = "time";
	/**
	 * With 200 rows, isMax(200) is true, the row with the smallest id is deleted and the insert
	 * brings the count back to 200.
	 */
	public static final int Max = 200;
	public static final String TAG = "CacheDB";

	private static final String DATABASE_NAME = "WebServices";
	private static final String DATABASE_TABLE = "Services";
	/**
	 * Raising this triggers onUpgrade, which drops and recreates the table, losing every cached
	 * row.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_CREATE = "create table Services (id integer primary key autoincrement, "
			+ "url text, result text, time integer)";
	private DatabaseHelper dbhelper;
	Context cont;

	public DBCache(Context ctx) {
		this.cont = ctx;
		dbhelper = new DatabaseHelper(ctx);
	}

	private SQLiteDatabase db;

	public DBCache open() throws SQLException {
		db = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	public long insertRecords(String url, String result, Integer time) {

		ContentValues values = new ContentValues();
		values.put(KEY_URL, url);
		values.put(KEY_RESULT, result);
		values.put(KEY_TIME, time);

		if (isMax(Max))
			deleteRecords(getMinId());

		return db.insert(DATABASE_TABLE, null, values);
	}

	public long updateRecords(String url, String result, Integer time, int rowId) {
		ContentValues values = new ContentValues();
		values.put(KEY_URL, url);
		values.put(KEY_RESULT, result);
		values.put(KEY_TIME, time);

		return db.update(DATABASE_TABLE, values, "id =" + rowId, null);

	}

	public void deleteRecords(int index) {

		String sql = "delete from Services where id=" + index;
		db.execSQL(sql);
	}

	public void deleteRecordsByUrl(String url) {

		String sql = "delete from Services where url=?";
		db.execSQL(sql, new Object[] { String.valueOf(url) });
	}

	/**
	 * The returned cursor stays open; the caller must close it.
	 */
	public Cursor getRecords() {

		Cursor c = db.rawQuery("select * from Services", null);
		return c;
	}

	public int getMinId() {
		Cursor c = db.rawQuery("select min(id) from Services", null);

		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return id;
	}

	public boolean isMax(int MaxNumber) {
		Cursor c = db.rawQuery("select count(*) from Services", null);

		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count >= MaxNumber;
	}

	public Cursor getRecordsByUrl(String url) {
		String qq = "select * from Services where url=? order by id desc";

		// String.valueOf turns a null url into the text null, which is bound as an ordinary value.
		Cursor mCursor = db.rawQuery(qq, new String[] { String.valueOf(url) });

		return mCursor;
	}

	public Cursor getRecordsByTime(String url, Integer time) {
		// Strictly greater: a row stored exactly at the cutoff second is not returned.
		String qq = "select * from Services where url=? and time > " + time;

		Cursor mCursor = db.rawQuery(qq, new String[] { String.valueOf(url) });

		return mCursor;
	}

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failed create is swallowed, leaving no table, so later queries fail instead.
			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {

			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version oldVersion to  newVersion , which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS Services");
			onCreate(db);

		}
	}// class
}// main class
