/*
 * Wraps a single SQLite table that stores response text per URL, optionally per page, with the
 * second it was saved. open must be called before any query or write, since the database handle is
 * only assigned there, and close releases it afterwards. Inserts enforce a row cap by evicting the
 * lowest id first, and lookups return raw cursors for the caller to read. The inner helper creates
 * the table on first use and recreates it, discarding its rows, when DATABASE_VERSION rises.
 */
package pti.example.webservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCache1 {
    private static final String DATABASE_NAME = "WebServices";

    private static final String DATABASE_TABLE = "Services";

    private static final int DATABASE_VERSION = 2;

    public static final String KEY_RESULT = "result";

    public static final String TAG = "CacheDB";

    public static final String KEY_URL = "url";

    public static final String KEY_TIME = "time";
    public static final String PAGE = "page";

    private DatabaseHelper dbhelper;

    private SQLiteDatabase db;

    /**
     * Row limit checked before every insert.
     */
    public static final int Max = 500;

    Context cont;

    public DBCache1(Context ctx) {
        cont = ctx;

        dbhelper = new DatabaseHelper(cont);
    }

    public DBCache1 open() throws SQLException {

        db = dbhelper.getWritableDatabase();
        return this;
    }

    public void close() {

        db.close();
    }

    /**
     * The id column grows with each insert, so the smallest id is the oldest row and is the one
     * evicted.
     */
    private static final String DATABASE_CREATE = "create table Services (id integer primary key autoincrement, "

            + "url text, result text, page text, time integer)";

    public long insertRecords(String url, String result, String page, Integer time) {

        ContentValues val = new ContentValues();

        val.put(KEY_URL, url);

        val.put(KEY_RESULT, result);

        val.put(PAGE, page);

        val.put(KEY_TIME, time);
        // With 500 rows present, the oldest row is deleted before the insert, so the table stays
        // at 500 rows. Below the cap nothing is removed.
        if (isMax(Max))
            deleteRecords(getMinId());
        return db.insert(DATABASE_TABLE, null, val);

    }

    /**
     * Same as the overload above, but leaves the page column unset.
     */
    public long insertRecords(String url, String result, Integer time) {

        ContentValues val = new ContentValues();

        val.put(KEY_URL, url);

        val.put(KEY_RESULT, result);
        val.put(KEY_TIME, time);
        if (isMax(Max))
            deleteRecords(getMinId());
        return db.insert(DATABASE_TABLE, null, val);

    }

    public long updateRecords(String url, String result, Integer time, int id) {

        ContentValues val = new ContentValues();

        val.put(KEY_URL, url);

        val.put(KEY_RESULT, result);

        val.put(KEY_TIME, time);

        // Replaces url, result and time of the row with the given id and returns the number of
        // rows changed.
        return db.update(DATABASE_TABLE, val, "id =" + id, null);

    }

    public void deleteRecords(int id) {
        String query = "delete from " + DATABASE_TABLE + " where id=" + id;
        db.execSQL(query);

    }

    public void deleteRecordsByUrl(String url) {
        String query = "delete from " + DATABASE_TABLE + " where url=?";
        db.execSQL(query, new Object[]{String.valueOf(url)});

    }

    public void deleteRecordsByUrl(String url, String page) {
        String query = "delete from " + DATABASE_TABLE + " where url=? and page=?";
        db.execSQL(query, new Object[]{String.valueOf(url), String.valueOf(page)});

    }

    public Cursor getRecords() {
        return db.rawQuery("select * from " + DATABASE_TABLE, null);

    }

    /**
     * Returns the smallest id, which belongs to the oldest surviving row.
     */
    public int getMinId() {

        Cursor c = db.rawQuery("select min(id) from " + DATABASE_TABLE, null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;

    }

    /**
     * True when the row count has reached the given limit; the parameter shadows the Max constant.
     */
    public boolean isMax(int Max) {

        Cursor c = db.rawQuery("select count(*) from " + DATABASE_TABLE, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count >= Max;

    }

    public Cursor getRecordsByUrl(String url) {
        // Newest rows come first, so reading the first row gives the latest result for the URL.
        return db.rawQuery("select * from " + DATABASE_TABLE + " where url=? order by id desc",
                new String[]{String.valueOf(url)});
    }

    public Cursor getRecordsByUrl(String url, String page) {
        return db.rawQuery("select * from " + DATABASE_TABLE + " where url=? and page=? order by id desc",
                new String[]{String.valueOf(url), String.valueOf(page)});
    }

    public Cursor getRecordsByTime(String url, Integer time) {
        // Matches rows whose stored second is strictly later than the cutoff, with no ordering
        // applied.
        return db.rawQuery("select * from " + DATABASE_TABLE + " where url=? and time > " + time,
                new String[]{String.valueOf(url)});
    }

    public Cursor getRecordsByTime(String url, String page, Integer time) {
        return db.rawQuery("select * from " + DATABASE_TABLE + " where url=? and page=? and time > " + time,
                new String[]{String.valueOf(url), String.valueOf(page)});
    }

    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);

        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            try {
                database.execSQL(DATABASE_CREATE);
            } catch (SQLException ex) {

            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version oldVersion to  newVersion "

                    + ", which will destroy all old data");

            // Dropping and recreating the table clears every cached response on a version change.
            db.execSQL("DROP TABLE IF EXISTS Services");

            onCreate(db);
        }

    }
}
