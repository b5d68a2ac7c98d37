/*
 * Drives the downloaded-files screens against files placed in SONGS, which the app reads as
 * /sdcard/PTISONGS. The song list shows only the .mp3 files and opens the player when one is
 * tapped. The downloads screen pairs an AUDIO list with a VIDEO grid whose cells show a thumbnail
 * and can play, share and delete their file. Robolectric's media shadows supply durations, frames
 * and decode failures, so each thumbnail can be told apart by the width of its bitmap.
 */
package pti.songs.video.audio.imran.khan;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pti.example.S3Player.S3VideoPlayer;
import pti.example.helping.CacheStore;

public class DownloadsTest extends AppTest {

    /**
     * Inflates a fresh row for the position and reads its song title.
     */
    private static String title(ListAdapter adapter, int row, View parent) {
        return ((TextView) adapter.getView(row, null, (ListView) parent).findViewById(R.id.songTitle)).getText().toString();
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString();
    }

    /**
     * The grid holds one cell for each file, and each cell, drawn over the recycled one, shows its
     * file's name and that file's thumbnail (told apart by width, 0 for none).
     */
    private static void assertCellsShowTheirFiles(GridView grid, View recycled, Map<String, Integer> widths) {
        // The map's size also serves as the expected cell count, so it must hold one name per
        // file, with deleted files removed and new ones added.
        assertEquals(widths.size(), grid.getAdapter().getCount());
        for (int i = 0; i < widths.size(); i++) {
            // When recycled is a real cell, reusing it for every position checks that a redrawn
            // cell replaces the old name and thumbnail instead of keeping them.
            View cell = grid.getAdapter().getView(i, recycled, grid);
            Bitmap thumbnail = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable()).getBitmap();
            // A cell whose file could not be decoded still holds a BitmapDrawable, but with a null
            // bitmap, which counts as width 0. The label is the failure message, so a failed check
            // names the file.
            assertEquals(label(cell), widths.get(label(cell)), (Integer) (thumbnail == null ? 0 : thumbnail.getWidth()));
        }
    }

    @Test
    public void downloadedSongsListThePTISONGSFilesAndPlayThem() throws Exception {
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The .mp4 file next to it must not be listed, so the list below holds one row.
        new File(SONGS, "Naya Pakistan.mp3").createNewFile();
        new File(SONGS, "clip.mp4").createNewFile();
        // Gives every data source a duration of 60000 ms and no preparation delay, so the player
        // can prepare the empty file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ListView rows = Robolectric.buildActivity(Download_song_list.class).setup().get().findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Naya Pakistan", title(rows.getAdapter(), 0, rows));
        // the file is here, so its row's download control takes no tap
        assertFalse(rows.getAdapter().getView(0, null, rows).findViewById(R.id.dwnlod_btn).isClickable());

        shadowOf(rows).performItemClick(0);
        Intent intent = started(DownloadPlayerActivity.class);
        Robolectric.buildActivity(DownloadPlayerActivity.class, intent).setup();
        assertEquals("Naya Pakistan", MusicPlayerActivity.songTitleLabel.getText().toString());
        // The player's static title label and MediaPlayer show the chosen song and its full path.
        assertEquals(DataSource.toDataSource("/sdcard/PTISONGS/Naya Pakistan.mp3"), shadowOf(MusicPlayerActivity.mp).getDataSource());
    }

    @Test
    public void downloadsScreenShowsAudioAndVideoTabs() throws Exception {
        new File(SONGS, "Hum Aik Hain.mp3").createNewFile();
        Files.copy(Paths.get("stubs/data/media/clip.mp4"), new File(SONGS, "Jalsa.mp4").toPath());
        Files.copy(Paths.get("stubs/data/media/clip.mp4"), new File(SONGS, "Dharna.mp4").toPath());
        // a partial download, which can't be decoded
        new File(SONGS, "Insaf.mp4").createNewFile();
        // Robolectric answers getFrameAtTime() with the frame at 1 µs
        ShadowMediaMetadataRetriever.addFrame("/sdcard/PTISONGS/Jalsa.mp4", 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame("/sdcard/PTISONGS/Dharna.mp4", 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/PTISONGS/Insaf.mp4"), new IllegalArgumentException("partial"));
        // Expected thumbnail width per name: the frame sizes registered above, and 0 for the file
        // that throws.
        Map<String, Integer> widths = new HashMap<>();
        widths.put("Jalsa", 16);
        widths.put("Dharna", 8);
        widths.put("Insaf", 0);
        Download_List_Activity screen = Robolectric.buildActivity(Download_List_Activity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals("AUDIO", pager.getAdapter().getPageTitle(0));

        ListView songs = screen.findViewById(R.id.list);
        assertEquals("Hum Aik Hain", title(songs.getAdapter(), 0, songs));
        shadowOf(songs).performItemClick(0);
        // The tapped song reaches the player as the first map in the songsList extra, with its url
        // set to the full path.
        HashMap<?, ?> song = (HashMap<?, ?>) ((ArrayList<?>) started(DownloadPlayerActivity.class).getSerializableExtra("songsList")).get(0);
        assertEquals("/sdcard/PTISONGS/Hum Aik Hain.mp3", song.get("url"));

        pager.setCurrentItem(1);
        GridView grid = screen.findViewById(R.id.gridView1);
        // The grid gets its adapter only after the VIDEO tab is shown, so the test waits for it.
        waitFor(() -> grid.getAdapter() != null);
        assertCellsShowTheirFiles(grid, null, widths);
        // Drawing the cells leaves Jalsa's thumbnail in the CacheStore singleton, keyed by its
        // path.
        assertNotNull(CacheStore.getInstance().getCacheFile("/sdcard/PTISONGS/Jalsa.mp4"));
        int jalsa = 0;
        // The test does not fix the cell order, so Jalsa's position is found by its label.
        while (!label(grid.getAdapter().getView(jalsa, null, grid)).equals("Jalsa")) {
            jalsa++;
        }
        View cell = grid.getAdapter().getView(jalsa, null, grid);

        cell.findViewById(R.id.grid_item_image).performClick();
        Intent play = started(S3VideoPlayer.class);
        assertEquals("/sdcard/PTISONGS/Jalsa.mp4", play.getStringExtra("URL"));
        assertEquals("local", play.getStringExtra("VideoSource"));

        cell.findViewById(R.id.share).performClick();
        // Sharing starts a chooser. The real send intent sits inside it as EXTRA_INTENT, carrying
        // the file as a content URI under the app's provider.
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://pti.songs.video.audio.imran.khan.provider/external/PTISONGS/Jalsa.mp4", shared.toString());

        View first = grid.getAdapter().getView(0, null, grid);
        String deleted = label(first);
        // Deleting asks for confirmation first. The positive button confirms, and idling the main
        // looper lets the deletion and the grid update run.
        first.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(SONGS, deleted + ".mp4").exists());
        widths.remove(deleted);
        // Only the deleted file is gone: the one other video still in the map remains on disk.
        assertTrue(new File(SONGS, widths.keySet().iterator().next() + ".mp4").exists());
        // The deleted cell's view is passed as the recycled one, so a leftover name or thumbnail
        // from it would show up here.
        assertCellsShowTheirFiles(grid, first, widths);

        // a new file comes while the AUDIO tab shows; the VIDEO tab shows it next time
        pager.setCurrentItem(0);
        Files.copy(Paths.get("stubs/data/media/clip.mp4"), new File(SONGS, "Azadi.mp4").toPath());
        ShadowMediaMetadataRetriever.addFrame("/sdcard/PTISONGS/Azadi.mp4", 1, Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888));
        widths.put("Azadi", 12);
        pager.setCurrentItem(1);
        // The two videos left plus Azadi make 3 cells.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertCellsShowTheirFiles(grid, null, widths);
    }
}
