/*
 * Drives the video screens under Robolectric and checks row counts after every drag to the end, so
 * page sizes are part of what is tested. The LATEST tab pages through YouTube search results by
 * token, 10, 10 and then 5 rows. The second tab and PTI_Videos_list page through Dailymotion, 20
 * and then 5 rows. PTI_Videos_list also searches and opens a tapped video in WebView_activity.
 * WatchDrama is checked for entering and leaving a full-screen custom view.
 */
package pti.songs.video.audio.imran.khan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pti.example.Fragments.TabDailymotion;
import pti.example.Fragments.TabYoutube;
import pti.example.S3Player.S3VideoPlayer;
import pti.example.helping.PopUpTask;
import pti.example.webservices.DBCache1;

public class VideosTest extends AppTest {

    /**
     * Both flags are static, so a test that paged to the end leaves them false; resetting them
     * lets every test page again from the start.
     */
    @Before
    public void pagingOpen() {
        TabDailymotion.has_more_pages = true;
        PTI_Videos_list.has_more_pages = true;
    }

    /**
     * Builds a fresh row with no view to recycle, so it reads what the adapter would render for
     * that row whether or not the row is on screen.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void latestTabPagesThroughTheYoutubeSearchAndOpensThePlayer() throws Exception {
        Video_List_Activity screen = Robolectric.buildActivity(Video_List_Activity.class).setup().get();
        assertEquals("LATEST", ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
        ListView list = screen.youtube.getView().findViewById(R.id.Video_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getCount());
        assertEquals("PTI Song Naya Pakistan", text(list, 0, R.id.title));
        assertEquals("Updated On: 22 July, 2023", text(list, 0, R.id.last_update));

        // Each drag to the end fetches one more page: 10 rows become 20, then 25, since the third
        // page holds only 5.
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 20);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 25);
        // the last page has no nextPageToken: paging stops there
        scrollToEnd(list);
        // Runs every pending main-looper task, so any request the last drag could have started has
        // finished before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, TabYoutube.data.size());
        // each page was asked for with its own token only
        DBCache1 cache = new DBCache1(app()).open();
        // With pages of 10, the third request carries pageToken=20; exactly one cached record
        // under that URL shows it was fetched once with no other token added.
        assertEquals(1, cache.getRecordsByUrl(PopUpTask.service + "&pageToken=20").getCount());
        cache.close();

        // Row 24 is the 25th and last result, v25; the player gets its id, its watch URL and the
        // source name.
        shadowOf(list).performItemClick(24);
        Intent player = started(S3VideoPlayer.class);
        assertEquals("v25", player.getStringExtra("id"));
        assertEquals("https://www.youtube.com/watch?v=v25", player.getStringExtra("URL"));
        assertEquals("youtube", player.getStringExtra("VideoSource"));

        // the tab's view is made again: it starts over from the first page
        screen.getSupportFragmentManager().beginTransaction().detach(screen.youtube).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(screen.youtube).commitNow();
        // Detach and attach build a new view, so the list is looked up again; the old ListView no
        // longer belongs to the tab.
        ListView again = screen.youtube.getView().findViewById(R.id.Video_list);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(10, again.getCount());
        assertEquals("PTI Song Naya Pakistan", text(again, 0, R.id.title));
    }

    @Test
    public void latestTabListsAChannelAmongTheResults() throws Exception {
        // Swaps the search term in the static service URL so the first result is a channel rather
        // than a video.
        PopUpTask.service = PopUpTask.service.replace("q=pti%20song", "q=pti%20official");
        Video_List_Activity screen = Robolectric.buildActivity(Video_List_Activity.class).setup().get();
        ListView list = screen.youtube.getView().findViewById(R.id.Video_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("PTI Official Channel", text(list, 0, R.id.title));
        // getLatestDialog gives the last dialog shown, so this needs a dialog to have been opened
        // and then closed once the channel row is listed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void popularTabPagesThroughDailymotionUntilAnEmptyPage() throws Exception {
        Video_List_Activity screen = Robolectric.buildActivity(Video_List_Activity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        // Moving to the second page makes the activity record dailymotion as the shown tab.
        assertEquals("dailymotion", Video_List_Activity.which_fragment);
        ListView list = screen.dailymotion.getView().findViewById(R.id.Video_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(20, list.getCount());
        assertEquals("02:13", text(list, 1, R.id.duration));
        assertEquals("Updated On: 23 July, 2023", text(list, 1, R.id.last_update));
        // thumbnails come from the server through SmartImageView
        ImageView thumbnail = list.getAdapter().getView(0, null, list).findViewById(R.id.img);
        waitFor(() -> thumbnail.getDrawable() != null);
        scrollToEnd(list);
        // one drag asks for one page
        assertEquals(2, (int) ReflectionHelpers.getField(screen.dailymotion, "pageNumber"));
        waitFor(() -> list.getCount() == 25);
        scrollToEnd(list);
        // The flag clears when a page reports no more results, and the count then stays at 25.
        waitFor(() -> !TabDailymotion.has_more_pages);
        assertEquals(25, list.getCount());
        // shown again, the tab pages from its start
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0);
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        // The tab keeps the same ListView, so the old reference sees the refill: first page 20,
        // then 25.
        waitFor(() -> list.getCount() == 20);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 25);

        // Row 3 is the fourth video, v04, whose player URL is its Dailymotion embed page.
        shadowOf(list).performItemClick(3);
        Intent player = started(S3VideoPlayer.class);
        assertEquals("http://www.dailymotion.com/embed/video/v04", player.getStringExtra("URL"));
        assertEquals("dailymotion", player.getStringExtra("VideoSource"));
    }

    @Test
    public void ptiVideosSearchPageAndPlayTheTappedVideo() throws Exception {
        PTI_Videos_list screen = Robolectric.buildActivity(PTI_Videos_list.class).setup().get();
        ListView list = screen.findViewById(R.id.Video_list);
        waitFor(() -> list.getCount() == 20);
        scrollToEnd(list);
        // Checked before the page arrives: one drag has already moved pageNumber from 1 to 2.
        assertEquals(2, screen.pageNumber);
        waitFor(() -> list.getCount() == 25);
        scrollToEnd(list);
        waitFor(() -> !PTI_Videos_list.has_more_pages);

        screen.findViewById(R.id.search).performClick();
        // A second of main-looper time lets the drawer finish opening before isOpened is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(((SlidingDrawer) screen.findViewById(R.id.slidingdrawer)).isOpened());
        ((EditText) screen.findViewById(R.id.searchText)).setText("jalsa");
        screen.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("PTI Song Jalsa", text(list, 0, R.id.title));
        // a new search may page again
        assertTrue(PTI_Videos_list.has_more_pages);

        // A tap on this screen goes to WebView_activity. It is built from the intent it was
        // started with and must load the embed page of v03.
        shadowOf(list).performItemClick(0);
        WebView_activity web = Robolectric.buildActivity(WebView_activity.class, started(WebView_activity.class)).setup().get();
        assertEquals("http://www.dailymotion.com/embed/video/v03",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void searchWithNoResultsEmptiesTheList() throws Exception {
        PTI_Videos_list screen = Robolectric.buildActivity(PTI_Videos_list.class).setup().get();
        ListView list = screen.findViewById(R.id.Video_list);
        waitFor(() -> list.getCount() == 20);
        ((EditText) screen.findViewById(R.id.searchText)).setText("no such song");
        screen.findViewById(R.id.searchBtn).performClick();
        // the list is told at once that the old results are gone
        assertEquals(0, list.getCount());
        // The search finishes in the background; then paging is off, the adapter is still empty
        // and a toast reports that nothing was found.
        waitFor(() -> !PTI_Videos_list.has_more_pages);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No Movie Available...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchDramaPlaysThePageAndLeavesFullScreenOnBack() throws Exception {
        Intent intent = new Intent(app(), WatchDrama.class).putExtra("URL", "http://www.dailymotion.com/embed/video/v01");
        WatchDrama drama = Robolectric.buildActivity(WatchDrama.class, intent).setup().get();
        android.webkit.WebView web = drama.findViewById(R.id.webView);
        assertEquals("http://www.dailymotion.com/embed/video/v01", shadowOf(web).getLastLoadedUrl());

        // A one-element array lets the lambda record that the page's hide callback ran.
        boolean[] hidden = {false};
        View video = new View(drama);
        // Plays the page asking for full screen: the given view goes into the container, which
        // shows, while the WebView is hidden.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        FrameLayout container = drama.findViewById(R.id.customViewContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Back in full screen is consumed: it runs the hide callback, shows the WebView again and
        // empties the container.
        assertTrue(drama.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(0, container.getChildCount());
        assertFalse(drama.inCustomView());
    }
}
