/*
 * Exercises the audio screens end to end against the servers' four-song list: the song list with
 * its offline, failure and closing cases, the download button with DownloadManager, the player's
 * labels, seek bar and buttons, and the song menu that switches the open player. Before each test
 * every media source reports a 180-second length and shuffle is off, so the timing and order
 * checks are fixed. Screens are started with Robolectric.buildActivity and waited on through
 * waitFor, and results are read from static fields of the screens, shadows of system services and
 * the latest toast or dialog.
 */
package pti.songs.video.audio.imran.khan;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import pti.example.helping.Utilities;
import stub.server.StubServers;

public class AudioTest extends AppTest {
    /**
     * The url the server gives the songs these tests check; data sources and download URIs are
     * compared against it.
     */
    static final String SONG = "http://apps.example/media/silence.mp3";

    @Before
    public void threeMinuteSongs() {
        // MediaInfo(180000, 0) means a duration of 180000 ms and a preparation delay of 0 ms, so
        // playback starts as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Shuffle is static state in Utilities, and one test turns it on, so it is reset here.
        Utilities.setSuffle(false);
    }

    private ListView songList(Class<? extends Activity> screen) throws Exception {
        // setup runs create, start and resume; waitFor then lets the request finish until the list
        // has an adapter.
        ListView rows = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    private MusicPlayerActivity playerOnSong(int index) throws Exception {
        // Builds the player from the intent that the tap launched, so it receives the same
        // songsList and songIndex extras the app sent.
        shadowOf(songList(Audio_song_list.class)).performItemClick(index);
        return Robolectric.buildActivity(MusicPlayerActivity.class, started(MusicPlayerActivity.class)).setup().get();
    }

    @Test
    public void songListShowsTheServersSongsAndATapOpensThePlayer() throws Exception {
        ListView rows = songList(Audio_song_list.class);
        assertEquals(4, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(2);
        Intent player = started(MusicPlayerActivity.class);
        // Position 2 is passed through unchanged as songIndex and picks the third song of the
        // list.
        assertEquals(2, player.getIntExtra("songIndex", -1));
        HashMap<?, ?> song = (HashMap<?, ?>) ((ArrayList<?>) player.getSerializableExtra("songsList")).get(2);
        assertEquals("Chalo Imran Ke Sath", song.get("title"));
        assertEquals(SONG, song.get("url"));
    }

    @Test
    public void songListsCloseTheirDialogWhenTheServerIsDown() throws Exception {
        // Stopped inside try so the finally restarts the servers even when an assertion fails,
        // keeping later tests online.
        StubServers.stop();
        try {
            // Each screen in turn must dismiss its loading dialog and toast the same message on a
            // failed request.
            for (Class<? extends Activity> screen : new Class[]{Audio_song_list.class, AudioSongsMenue.class}) {
                Robolectric.buildActivity(screen).setup();
                // Taken right after setup, so it is the dialog the screen opened while loading.
                Dialog loading = ShadowDialog.getLatestDialog();
                waitFor(() -> !loading.isShowing());
                assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void songListClosedWhileLoadingDropsItsRequest() throws Exception {
        ActivityController<Audio_song_list> screen = Robolectric.buildActivity(Audio_song_list.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Destroying during the request must dismiss the dialog at once.
        screen.destroy();
        assertFalse(loading.isShowing());
        // a reply that comes later fills nothing
        Thread.sleep(1000);
        // Runs any callback the late reply posted before the adapter field is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().adapter);
    }

    /**
     * The user taps the download overlay's Cancel.
     */
    private static void cancelDownload(Activity screen) {
        ((ViewGroup) screen.findViewById(R.id.s3Player_downloadProgressView)).getChildAt(2).performClick();
    }

    @Test
    public void tapWhileOfflineAsksForWifi() throws Exception {
        ListView rows = songList(Audio_song_list.class);
        // The shared Wi-Fi info is switched to disconnected after the list has loaded, so only the
        // tap sees the device offline.
        shadowOf(((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo())
                .setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        shadowOf(rows).performItemClick(0);
        assertEquals("Please connect wifi", ShadowToast.getTextOfLatestToast());
        // No activity may have been started by the tap.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void downloadButtonQueuesTheSongOnceAndKnowsAnExistingFile() throws Exception {
        // Storage permissions are granted up front because the download is written under external
        // storage.
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ListView rows = songList(Audio_song_list.class);
        Activity list = (Activity) rows.getContext();
        // getView builds a fresh row for position 1 and its button is clicked directly, without
        // the row being on screen.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.dwnlod_btn).performClick();
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = lastDownload();
        assertEquals(SONG, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/PTISONGS/Tabdeeli Aa Gai Hai.mp3"));
        RelativeLayout overlay = list.findViewById(R.id.s3Player_downloadingDialog);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // one download at a time
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.dwnlod_btn).performClick();
        // A second tap while the first download runs must not queue another request.
        assertEquals(1, shadowOf(manager).getRequestCount());
        // the progress view follows the row until it fails
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        // A second of looper time lets the app see the status set on the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, overlay.getVisibility());
        // The flag that blocks a second download is clear again.
        assertFalse(Audio_song_list.downloading);
        // or until it is cancelled
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.dwnlod_btn).performClick();
        // Row 2 now starts a download because the failed one freed the slot.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        cancelDownload(list);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(Audio_song_list.downloading);

        // An empty file with the song's name is enough for the app to treat the song as
        // downloaded.
        new File(SONGS, "Hum Aik Hain.mp3").createNewFile();
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.dwnlod_btn).performClick();
        assertEquals("file already exist", ShadowToast.getTextOfLatestToast());
        // Unchanged by the tap on row 3, so the existing file queued nothing.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void playerPlaysTheSongAndFollowsItWithLabelsAndSeekBar() throws Exception {
        MusicPlayerActivity player = playerOnSong(1);
        assertEquals("Tabdeeli Aa Gai Hai", MusicPlayerActivity.songTitleLabel.getText().toString());
        // DataSource.toDataSource wraps the url the way the shadow records setDataSource, so the
        // two compare equal.
        assertEquals(DataSource.toDataSource(SONG), shadowOf(MusicPlayerActivity.mp).getDataSource());
        // 45 seconds of looper time: preparation finishes at once, then the update task runs about
        // every second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(MusicPlayerActivity.mp.isPlaying());
        // The 180000 ms from the media info shows as 3:00.
        assertEquals("3:00", ((android.widget.TextView) player.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        // Only the leading "0:4" is checked because the exact second depends on when the last
        // update ran within the 45 s.
        assertTrue(((android.widget.TextView) player.findViewById(R.id.songCurrentDurationLabel)).getText().toString().startsWith("0:4"));
        // 45 s of 180 s is 25 percent, allowed to be off by one.
        assertEquals(25, MusicPlayerActivity.songProgressBar.getProgress(), 1);

        // Setting the bar and calling onStopTrackingTouch acts as a drag without touch events; 50
        // percent of 180000 ms should seek to about 90000 ms.
        MusicPlayerActivity.songProgressBar.setProgress(50);
        player.onStopTrackingTouch(MusicPlayerActivity.songProgressBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, MusicPlayerActivity.mp.getCurrentPosition(), 1000);

        // The song is playing, so this click pauses it.
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(MusicPlayerActivity.mp.isPlaying());
        // From song 1 next goes to 2; the two previous clicks go 2 to 1 to 0, so the title is that
        // of song 0.
        player.findViewById(R.id.btnNext).performClick();
        assertEquals("Chalo Imran Ke Sath", MusicPlayerActivity.songTitleLabel.getText().toString());
        player.findViewById(R.id.btnPrevious).performClick();
        player.findViewById(R.id.btnPrevious).performClick();
        assertEquals("Naya Pakistan", MusicPlayerActivity.songTitleLabel.getText().toString());

        // the song ends: the next one plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Three minutes of looper time run past the 180-second song 0, and with shuffle off
        // onCompletion plays song 1.
        assertEquals("Tabdeeli Aa Gai Hai", MusicPlayerActivity.songTitleLabel.getText().toString());
        // The click goes through the toggle's checked-change listener into Utilities.setSuffle.
        player.findViewById(R.id.btnShuffle).performClick();
        assertTrue(Utilities.isShufle);

        player.findViewById(R.id.btnPlaylist).performClick();
        // Read directly, without waitFor, because the click starts the menu at once.
        assertEquals(AudioSongsMenue.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songMenuSwitchesTheOpenPlayer() throws Exception {
        // The player is opened first because the menu acts on the player's static views and
        // MediaPlayer.
        playerOnSong(0);
        ListView menu = songList(AudioSongsMenue.class);
        assertEquals(4, menu.getAdapter().getCount());
        // Tapping row 3 must move the open player to that song and close the menu.
        shadowOf(menu).performItemClick(3);
        assertEquals("Hum Aik Hain", MusicPlayerActivity.songTitleLabel.getText().toString());
        assertEquals(DataSource.toDataSource(SONG), shadowOf(MusicPlayerActivity.mp).getDataSource());
        assertEquals(3, MusicPlayerActivity.currentSongIndex);
        // isFinishing shows that the menu called finish after switching the song.
        assertTrue(((Activity) menu.getContext()).isFinishing());
    }

    @Test
    public void songMenuDownloadsThroughItsRows() throws Exception {
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ListView menu = songList(AudioSongsMenue.class);
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.dwnlod_btn).performClick();
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = lastDownload();
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/PTISONGS/Naya Pakistan.mp3"));
        // The flag that Latest_Audio_Class_menu checks before each download tap is now set.
        assertTrue(AudioSongsMenue.downloading);
        // A successful finish, seen after a second of looper time, must clear the flag just as a
        // failure does.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AudioSongsMenue.downloading);
        // With the flag clear, row 1 starts a new download, which is then cancelled through the
        // overlay.
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.dwnlod_btn).performClick();
        cancelDownload((Activity) menu.getContext());
        assertEquals(View.GONE, ((Activity) menu.getContext()).findViewById(R.id.s3Player_downloadingDialog).getVisibility());
        assertFalse(AudioSongsMenue.downloading);
    }
}
