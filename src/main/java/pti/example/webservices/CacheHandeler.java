/*
 * Serves a URL's JSON from a local SQLite cache, falling back to the network and then to stale
 * cache. getData first looks for a row stored within the last data.getTime() minutes. On a miss it
 * executes a WebService, whose reply comes back through onResponse. A non-null reply replaces the
 * URL's cached row and is delivered, while a null reply delivers the cached row regardless of age,
 * or null when none exists. Every result reaches the caller through data.response.
 */
package pti.example.webservices;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheHandeler implements WebResponse {
    DataHolder data;
    Context context;
    DBCache1 db;
    static boolean isLoading = false;

    public CacheHandeler(DataHolder data, Context context) {
        this.context = context;
        db = new DBCache1(context);
        this.data = data;

    }

    public void getData() {
        String result = GetFromDB(true);
        // An empty string is the miss marker from GetFromDB, whether no row matched or the read
        // failed.
        if (!result.equals("")) {
            try {
                JSONObject obj = new JSONObject(result);
                data.response.getData(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CallService();
        }
    }

    /**
     * Returns the result text of the first matching row, or an empty string. needTime picks the
     * freshness-limited query, otherwise the newest row for the URL.
     */
    public String GetFromDB(boolean needTime) {
        Cursor c = null;
        String result = "";


        try {
            db.open();
            if (needTime) {
                Time time = new Time();
                time.setToNow();

                // only records newer than the configured number of minutes
                long current = time.toMillis(false) / 1000;
                int ctime = (int) current;
                // The cutoff is in epoch seconds: with getTime() of 10 and a current value of
                // 1000000, the cutoff is 999400, so only rows stamped after it match.
                ctime = ctime - (data.getTime()*60);
                c = db.getRecordsByTime(data.getUrl(), ctime);
            } else {
                c = db.getRecordsByUrl(data.getUrl());
            }
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    result = c.getString(c.getColumnIndex(DBCache1.KEY_RESULT));
                    db.close();
                    return result;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        db.close();
        return "";
    }

    public void insertIntoDB(String result) {

        db.open();
        try {
            // Removing the URL's earlier rows first keeps one cached result per URL.
            db.deleteRecordsByUrl(data.getUrl());
            String url = data.getUrl();
            Time time = new Time();
            time.setToNow();

            long curentTime = time.toMillis(false) / 1000;
            int ctime = (int) curentTime;
            db.insertRecords(url, result, ctime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
    }

    private void CallService() {

        String path = data.getUrl();
        // Spaces are percent-encoded so the URL can be used in the request, and data.map travels
        // with it.
        path = path.replace(" ", "%20");
        new WebService(context, this, data.map, path).execute();
    }

    @Override
    public void onResponse(JSONObject object) {

        if (object == null) {
            getFromLocalWithoutTime();
        } else {
            insertIntoDB(object.toString());
            try {
                data.response.getData(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    void getFromLocalWithoutTime() {
        String result = GetFromDB(false);
        if (!result.equals("")) {
            try {
                JSONObject obj = new JSONObject(result);
                data.response.getData(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                data.response.getData(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
