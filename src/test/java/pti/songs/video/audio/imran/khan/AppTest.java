/*
 * Gives every subclass the same setup: the servers are started once per test class, and before
 * each test there is /sdcard as external storage, an emptied /sdcard/PTISONGS, an active connected
 * Wi-Fi network and fixed settings in PopUpTask. The helpers drive the app from outside: waitFor
 * advances the main looper in 20 ms steps until a condition holds, started waits for a launch of a
 * given activity, lastDownload finds the newest DownloadManager request, scrollToEnd feeds a
 * list's scroll listener, and screenshot renders a window to a PNG under target/screens.
 */
package pti.songs.video.audio.imran.khan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pti.example.helping.PopUpTask;
import stub.server.StubServers;

/**
 * Runs the app under Robolectric against the stand-in servers of stubs/, with /sdcard as the
 * external storage that the code names both ways.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Emptied before each test, so a file left by one test cannot make a later download report an
     * existing file.
     */
    protected static final File SONGS = new File("/sdcard/PTISONGS");

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
        // Splash, which the app always starts first, loads native-lib.
        Class.forName(Splash.class.getName());
    }

    @Before
    public void cleanState() {
        ShadowEnvironment.setExternalStorageDirectory(new File("/sdcard").toPath());
        SONGS.mkdirs();
        // Only direct children are deleted; File.delete fails on a non-empty subfolder without
        // throwing, and that folder stays.
        for (File file : SONGS.listFiles()) {
            file.delete();
        }
        // the device is on Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Built connected and available so a connectivity check reads the device as online; a test
        // can switch it to DISCONNECTED to go offline.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because newInstance takes no name argument.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).clearAllNetworks();
        // Network has no public constructor, so one with id 1 is made by reflection.
        shadowOf(connectivity).addNetwork(ReflectionHelpers.callConstructor(Network.class, ClassParameter.from(int.class, 1)), wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // as the settings give them
        PopUpTask.is_download = "1";
        // Reset before each test so values changed by one test or by the app cannot leak into the
        // next.
        PopUpTask.service = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=pti%20song&maxResults=10&key=stub";
        PopUpTask.Interestitial_Ratio = new String[]{"50", "0", "50", "0"};
        PopUpTask.Banner_Ratio = new String[]{"50", "0", "50", "0"};
        PopUpTask.Admob_banner = PopUpTask.Admob_interstitial = "ca-app-pub-0/1";
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, while the app's threads and the servers work.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds of wall-clock time; each step idles the main looper by 20 ms
        // of scheduled time, then sleeps 20 ms of real time so background threads and servers can
        // move on.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked only after a looper step, so one that already holds still
            // costs a step.
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /**
     * The next activity the app started, which must be of the given class.
     */
    protected Intent started(Class<? extends Activity> screen) throws Exception {
        // A one-element array lets the lambda keep the intent it saw, since a lambda cannot assign
        // a local variable.
        final Intent[] next = new Intent[1];
        // Each check takes one started intent off the queue, so a launch of another class before
        // the match is dropped.
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /**
     * The download most recently queued in DownloadManager.
     */
    protected DownloadManager.Request lastDownload() {
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty query matches every download.
        Cursor rows = manager.query(new DownloadManager.Query());
        long id = -1;
        // Keeps the id of the last row; with no rows it stays -1.
        for (boolean more = rows.moveToFirst(); more; more = rows.moveToNext()) {
            id = rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        return shadowOf(manager).getRequest(id);
    }

    /**
     * The user drags the list to its end and lets go.
     */
    protected static void scrollToEnd(ListView list) {
        // Read from the private field because ListView has no getter for its scroll listener.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        // Reports the last five rows as visible, e.g. with 20 rows first is 15 and visible 5, so
        // first plus visible equals the total; with fewer than five rows first is negative.
        listener.onScroll(list, count - 5, 5, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out at the window's current size; the bitmap is at least 1x1 because
        // createBitmap rejects a zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory of the test run.
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
