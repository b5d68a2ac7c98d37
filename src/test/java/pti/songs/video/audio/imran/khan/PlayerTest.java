/*
 * Checks S3VideoPlayer for each VideoSource. YouTube and Dailymotion links resolve to streams with
 * a quality choice, direct links play as they are, and a local path plays from the file. Anything
 * that cannot be played opens WatchDrama with the page URL. The tests also cover the seek bar and
 * play button once the video is prepared, saving the playing stream into PTISONGS through
 * DownloadManager, and the LoadAdActivity interstitial screen. Every player is started by play()
 * with the same extras, so the cases differ only in URL, id, source and title.
 */
package pti.songs.video.audio.imran.khan;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pti.example.S3Player.S3VideoPlayer;
import pti.example.helping.PopUpTask;

public class PlayerTest extends AppTest {

    /**
     * songIndex is always 0 here, and id is a single space where the source needs none.
     */
    private S3VideoPlayer play(String url, String id, String source, String title) {
        Intent intent = new Intent(app(), S3VideoPlayer.class).putExtra("URL", url).putExtra("VideoTitle", title)
                .putExtra("id", id).putExtra("VideoSource", source).putExtra("songIndex", 0);
        return Robolectric.buildActivity(S3VideoPlayer.class, intent).setup().get();
    }

    private static String streamOf(S3VideoPlayer player) throws Exception {
        VideoView video = player.findViewById(R.id.s3Player_videoView);
        // Streams are resolved after setup, so the URI is read only once the VideoView has one.
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        return shadowOf(video).getVideoURIString();
    }

    private static String labels(Spinner qualities) {
        String labels = "";
        for (int i = 0; i < qualities.getAdapter().getCount(); i++) {
            // Joins the spinner's items with spaces, for example "240 360" for two qualities.
            labels += qualities.getAdapter().getItem(i) + " ";
        }
        return labels.trim();
    }

    @Test
    public void youtubeVideoPlaysTheSecondBestStreamWithItsQualities() throws Exception {
        S3VideoPlayer player = play("https://www.youtube.com/watch?v=v01", "v01", "youtube", "PTI Song Naya Pakistan");
        // An interstitial screen is started along with the player.
        assertEquals(LoadAdActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://www.youtube.com/media/v01-22.mp4", streamOf(player));
        Spinner qualities = player.findViewById(R.id.s3Player_qualities);
        assertEquals("240 360 480 720 1080", labels(qualities));
        // Of the five qualities, position 3 (720, the second best) is chosen at first, and its
        // stream plays.
        assertEquals(3, qualities.getSelectedItemPosition());
        // Calling the listener directly stands in for a user's pick and switches to the 240
        // stream.
        qualities.getOnItemSelectedListener().onItemSelected(qualities, null, 0, 0);
        assertEquals("http://www.youtube.com/media/v01-36.mp4", streamOf(player));

        // prepared: it plays, the seek bar spans the video and seeks when dragged
        VideoView video = player.findViewById(R.id.s3Player_videoView);
        shadowOf(video).setDuration(120000);
        // Both the VideoView and the shadowed MediaPlayer report 120000 ms, so onPrepared sees the
        // same length the seek bar uses.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource("http://www.youtube.com/media/v01-36.mp4");
        media.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        assertTrue(video.isPlaying());
        // 120000 ms is 2 minutes, shown as 02:00, and the seek bar's max is the duration in
        // milliseconds.
        assertEquals("02:00", ((TextView) player.findViewById(R.id.s3Player_totalTime)).getText().toString());
        SeekBar seekBar = player.findViewById(R.id.s3Player_seekbar);
        assertEquals(120000, seekBar.getMax());
        seekBar.setProgress(30000);
        // SeekBar has no getter for its listener, so the listener is read by reflection to end a
        // drag at 30000 ms.
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(seekBar, "mOnSeekBarChangeListener").onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        // The seek is checked on the MediaPlayer handed to onPrepared, allowing 1000 ms of slack.
        assertEquals(30000, media.getCurrentPosition(), 1000);
        player.findViewById(R.id.s3Player_PlayPause).performClick();
        assertFalse(video.isPlaying());
    }

    @Test
    public void dailymotionVideoPlaysTheLinksTheRulesLeadTo() throws Exception {
        S3VideoPlayer player = play("http://www.dailymotion.com/embed/video/v04", " ", "dailymotion", "PTI Song Insaf");
        Spinner qualities = player.findViewById(R.id.s3Player_qualities);
        // The qualities appear only after the page has been worked through, so the test waits for
        // the spinner's adapter.
        waitFor(() -> qualities.getAdapter() != null);
        assertEquals("240 360", labels(qualities));
        // the last quality is preselected, and plays
        assertEquals(1, qualities.getSelectedItemPosition());
        assertEquals("http://www.dailymotion.com/media/v04-720.mp4", streamOf(player));
        // the rules hand a file's link straight to the player
        assertEquals("http://videos.example/v/9.mp4", streamOf(play("http://videos.example/v/9.mp4", " ", "facebook", "Direct")));
    }

    @Test
    public void everyOtherCaseFallsBackToTheWebPlayer() throws Exception {
        // YouTube has no streams for the video
        S3VideoPlayer player = play("https://www.youtube.com/watch?v=gone", "gone", "youtube", "Gone");
        // With no streams, the page URL goes to WatchDrama and the player closes.
        assertEquals("https://www.youtube.com/watch?v=gone", started(WatchDrama.class).getStringExtra("URL"));
        assertTrue(player.isFinishing());
        // the rules service sends another site's page to the web player, over this one
        player = play("http://videos.example/v/7", " ", "vimeo", "Elsewhere");
        assertEquals("http://videos.example/v/7", started(WatchDrama.class).getStringExtra("URL"));
        // In this case the player stays open underneath the web player.
        assertFalse(player.isFinishing());
        // a source the player does not know
        play("http://videos.example/v/8", " ", "web", "Page");
        assertEquals("http://videos.example/v/8", started(WatchDrama.class).getStringExtra("URL"));
        // a stream that fails to play
        player = play("https://www.youtube.com/watch?v=v02", "v02", "youtube", "PTI Song Tabdeeli");
        VideoView video = player.findViewById(R.id.s3Player_videoView);
        streamOf(player);
        // A playback error after a stream was set also hands the page to WatchDrama and closes the
        // player.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("https://www.youtube.com/watch?v=v02", started(WatchDrama.class).getStringExtra("URL"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void downloadSavesThePlayingStreamUnderItsTitle() throws Exception {
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        S3VideoPlayer player = play("https://www.youtube.com/watch?v=v01", "v01", "youtube", "PTI Song Naya Pakistan");
        // Waits until a stream is resolved, because the download saves that stream.
        streamOf(player);
        ImageView downloader = player.findViewById(R.id.s3Player_downloader);
        downloader.performClick();
        DownloadManager.Request request = lastDownload();
        assertEquals("http://www.youtube.com/media/v01-22.mp4", shadowOf(request).getUri().toString());
        // The file takes the VideoTitle extra as its name, with .mp4 added, inside PTISONGS.
        assertEquals("/sdcard/PTISONGS/PTI Song Naya Pakistan.mp4", shadowOf(request).getDestination().getPath());
        assertEquals(View.VISIBLE, player.findViewById(R.id.s3Player_downloadingDialog).getVisibility());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and advancing the main looper by a second lets the player
        // see the download finish. The icon then turns to ic_done and the progress dialog hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_done, shadowOf(downloader.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, player.findViewById(R.id.s3Player_downloadingDialog).getVisibility());
    }

    @Test
    public void downloadRefusesAnUnsafeTitleAndAnExistingFile() throws Exception {
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // downloadVideo is called directly here. A title containing ../ is refused with a toast.
        play("https://www.youtube.com/watch?v=v01", "v01", "youtube", "../Naya").downloadVideo();
        assertEquals("Invalid video title", ShadowToast.getTextOfLatestToast());
        // A file of the same name already in SONGS blocks a second download.
        new File(SONGS, "Naya.mp4").createNewFile();
        play("https://www.youtube.com/watch?v=v01", "v01", "youtube", "Naya").downloadVideo();
        assertEquals("Video already exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localVideoPlaysTheFileAndSharesItThroughTheProvider() throws Exception {
        S3VideoPlayer player = play("/sdcard/PTISONGS/Jalsa.mp4", " ", "local", "Jalsa");
        VideoView video = player.findViewById(R.id.s3Player_videoView);
        // A local source reaches the VideoView as a path, not a URI, and the download control is
        // hidden.
        assertEquals("/sdcard/PTISONGS/Jalsa.mp4", shadowOf(video).getVideoPath());
        assertEquals(View.GONE, player.findViewById(R.id.s3Player_downloader).getVisibility());
        // Drops the activity started during setup, so the next one read is the share chooser.
        shadowOf(app()).getNextStartedActivity();
        player.findViewById(R.id.s3Player_shareVideo).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://pti.songs.video.audio.imran.khan.provider/external/PTISONGS/Jalsa.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void interstitialFallsBackToTheOtherNetworkThenCloses() throws Exception {
        // AdColony and StartApp interstitials are not loaded here: it closes at once
        for (String ratio : new String[]{"100,0,0,0", "0,0,100,0", "0,100,0,0"}) {
            // Each ratio gives the whole share to one network. With no ad loaded, the screen
            // finishes by itself every time.
            PopUpTask.Interestitial_Ratio = ratio.split(",");
            LoadAdActivity ad = Robolectric.buildActivity(LoadAdActivity.class).setup().get();
            waitFor(ad::isFinishing);
        }
        // two AdMob ids take turns
        PopUpTask.Interestitial_Ratio = "100,0,0,0".split(",");
        // Two AdMob ids go in one comma-separated string. ad_in is static, so it is reset to 0
        // first.
        PopUpTask.Admob_interstitial = "ca-app-pub-0/1,ca-app-pub-0/2";
        LoadAdActivity.ad_in = 0;
        for (int i = 0; i < 3; i++) {
            LoadAdActivity ad = Robolectric.buildActivity(LoadAdActivity.class).setup().get();
            waitFor(ad::isFinishing);
        }
        // Three runs that start at 0 end on index 1 when each run moves to the other id: 0, then
        // 1, then 0, then 1.
        assertEquals(1, LoadAdActivity.ad_in);
    }
}
