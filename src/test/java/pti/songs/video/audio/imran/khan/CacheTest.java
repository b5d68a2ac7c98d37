/*
 * Checks the two URL caches, backed by DBCache and DBCache1. A fresh row is served without a
 * request, and a stale one is fetched again and replaced. With the servers stopped, the stored
 * reply is still served, and each table is held to its Max rows. It also checks how
 * Helping2.getCurl2 cuts pieces out of a fetched page into its static result list. Rows are timed
 * with now(), so each test places them a known number of seconds in the past.
 */
package pti.songs.video.audio.imran.khan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.text.format.Time;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import pti.example.database.DBCache;
import pti.example.helping.Cache;
import pti.example.helping.Helping2;
import pti.example.webservices.CacheHandeler;
import pti.example.webservices.DBCache1;
import pti.example.webservices.DataHolder;
import stub.server.StubServers;

public class CacheTest extends AppTest {
    static final String SONGS_URL = "http://apps.example/app/songs_audio.php";

    /**
     * Now in seconds, read as the caches read it.
     */
    private static int now() {
        Time time = new Time();
        time.setToNow();
        // toMillis(false) gives milliseconds, and dividing by 1000 before the int cast keeps the
        // value within int range.
        return (int) (time.toMillis(false) / 1000);
    }

    /**
     * Some tests stop the servers, so starting them again after every test keeps the next test
     * from running with no network.
     */
    @After
    public void serversUp() throws Exception {
        StubServers.start();
    }

    /**
     * Returns the handle still open, so the caller has to close it.
     */
    private DBCache cache(String url, String result, int time) {
        DBCache db = new DBCache(app()).open();
        db.insertRecords(url, result, time);
        return db;
    }

    /**
     * Closes the cursor after counting, so a test can count rows in one expression without leaving
     * a cursor open.
     */
    private static int rows(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void pageCacheServesFreshRowsAndFallsBackWhenTheServerIsDown() throws Exception {
        // The row was written 60 seconds ago. With a limit of 30 it is served as it is, and with a
        // limit of 0 below it counts as stale.
        cache(SONGS_URL, "fresh copy", now() - 60).close();
        assertEquals("fresh copy", new Cache().getXmlFromUrl2(SONGS_URL, app(), 30));
        // stale: fetched again, and the one row of the URL replaced
        String reply = new Cache().getXmlFromUrl2(SONGS_URL, app(), 0);
        assertTrue(reply.contains("Naya Pakistan"));
        DBCache db = new DBCache(app()).open();
        assertEquals(1, rows(db.getRecordsByUrl(SONGS_URL)));
        db.close();

        // With the servers stopped, the stored reply is still served, while a URL that has no row
        // gives null.
        StubServers.stop();
        assertEquals(reply, new Cache().getXmlFromUrl2(SONGS_URL, app(), 0));
        assertNull(new Cache().getXmlFromUrl2("http://apps.example/app/other.php", app(), 0));
    }

    @Test
    public void pageCacheKeepsAtMostMaxRows() throws Exception {
        DBCache db = new DBCache(app()).open();
        // Fills the table to exactly Max rows, all an hour old. The fetch below would make Max+1
        // rows, so the oldest, old/0, has to go.
        for (int i = 0; i < DBCache.Max; i++) {
            db.insertRecords("http://apps.example/old/" + i, "old", now() - 3600);
        }
        db.close();
        new Cache().getXmlFromUrl2(SONGS_URL, app(), 10);
        db = new DBCache(app()).open();
        assertEquals(DBCache.Max, rows(db.getRecords()));
        assertEquals(0, rows(db.getRecordsByUrl("http://apps.example/old/0")));
        assertEquals(1, rows(db.getRecordsByUrl(SONGS_URL)));
        db.close();
    }

    @Test
    public void pageCutsFollowTheirMarkersAndEarlierResults() throws Exception {
        String page = "http://www.dailymotion.com/embed/video/v04";
        String html = new Cache().getPage(page);
        Helping2 helping = new Helping2(app());
        // result 0: the player's qualities, slashes escaped as on the page
        helping.getCurl2(page, "\"qualities\":", "}};", "", "");
        // result is static and gains one entry per call here, so the indices 0 to 4 assume it
        // starts empty and the calls run in this order.
        String qualities = Helping2.result.get(0);
        assertTrue(qualities.contains("\\/"));
        // an earlier result used as a marker is taken as it is
        helping.getCurl2(page, "{0}", "", "", "");
        // An empty end marker keeps the rest of the page, so result 1 is everything after the
        // qualities text.
        assertEquals(html.substring(html.indexOf(qualities) + qualities.length()), Helping2.result.get(1));
        // a marker that is not on the page gives the whole page
        helping.getCurl2(page, "no such start", "", "", "");
        helping.getCurl2(page, "<video>", "no such end", "", "");
        // a posted field may be empty
        helping.getCurl2(page, "", "", "q=", "");
        assertEquals(Arrays.asList(html, html, html), Helping2.result.subList(2, 5));
    }

    private JSONObject[] handle(String url, int minutes) throws Exception {
        // The callback runs later, so one-element arrays let it hand back its JSON and a done
        // flag. got[0] stays null when the handler delivers null.
        final JSONObject[] got = new JSONObject[1];
        final boolean[] called = {false};
        DataHolder holder = new DataHolder(json -> {
            got[0] = json;
            called[0] = true;
        });
        holder.setUrl(url);
        holder.setTime(minutes);
        new CacheHandeler(holder, app()).getData();
        // getData may answer after it returns, so the test waits for the callback before reading
        // the result.
        waitFor(() -> called[0]);
        return got;
    }

    private void cache1(String url, String result, int time) {
        DBCache1 db = new DBCache1(app()).open();
        db.insertRecords(url, result, time);
        db.close();
    }

    @Test
    public void serviceCacheServesFreshRowsAndFallsBackWhenTheServerIsDown() throws Exception {
        // Uses the same timing as the page cache: a row 60 seconds old is served with a limit of
        // 15 and fetched again with 0.
        cache1(SONGS_URL, "{\"from\":\"cache\"}", now() - 60);
        assertEquals("cache", handle(SONGS_URL, 15)[0].getString("from"));
        // stale: the service answers and its reply is stored
        JSONObject fresh = handle(SONGS_URL, 0)[0];
        assertEquals("true", fresh.getJSONObject("result").getString("status"));
        DBCache1 db = new DBCache1(app()).open();
        assertEquals(1, rows(db.getRecordsByUrl(SONGS_URL)));
        db.close();

        StubServers.stop();
        assertEquals(fresh.toString(), handle(SONGS_URL, 0)[0].toString());
        assertNull(handle("http://apps.example/app/other.php", 0)[0]);
    }

    @Test
    public void serviceCacheKeepsAtMostMaxRows() {
        DBCache1 db = new DBCache1(app()).open();
        // Inserts Max+1 rows directly, with no fetch involved. The table still ends at Max rows
        // with old/0, the first one in, dropped, so this table trims on insert alone.
        for (int i = 0; i <= DBCache1.Max; i++) {
            db.insertRecords("http://apps.example/old/" + i, "{}", now());
        }
        assertEquals(DBCache1.Max, rows(db.getRecords()));
        assertEquals(0, rows(db.getRecordsByUrl("http://apps.example/old/0")));
        db.close();
    }
}
