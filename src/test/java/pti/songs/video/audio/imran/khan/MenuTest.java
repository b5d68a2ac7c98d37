/*
 * Checks the start-up and menu screens. It covers the main menu's buttons, the popup that promotes
 * another app, how Splash passes the popup settings on to MainMenu, and the banner and
 * interstitial ads. The popup settings come from a server, so tests that stop the servers rely on
 * serversUp to start them again. Splash hands MainMenu a Result string and a Flag, which stay
 * empty and false when the server cannot be reached.
 */
package pti.songs.video.audio.imran.khan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pti.example.helping.AdmobAds;
import pti.example.helping.JsonClass;
import pti.example.helping.PopUpTask;
import pti.example.helping.PopupActivity;
import stub.server.StubServers;

public class MenuTest extends AppTest {

    @After
    public void serversUp() throws Exception {
        StubServers.start();
    }

    @Test
    public void mainMenuOpensEachScreen() throws Exception {
        // An empty Result with Flag false means there is no popup, so creating the menu must start
        // no other activity.
        Intent intent = new Intent(app(), MainMenu.class).putExtra("Result", "").putExtra("Flag", false);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, intent).setup().get();
        assertNull(shadowOf(app()).getNextStartedActivity());
        int[] buttons = {R.id.btn_audio, R.id.btn_videos, R.id.btn_pti_videos, R.id.btn_downloaded_songs, R.id.btn_downloads};
        Class<?>[] screens = {Audio_song_list.class, Video_List_Activity.class, PTI_Videos_list.class, Download_song_list.class, Download_List_Activity.class};
        // buttons and screens are paired by index, so the two arrays must stay in the same order.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private PopupActivity popup(String json) {
        return Robolectric.buildActivity(PopupActivity.class, new Intent(app(), PopupActivity.class).putExtra("Json", json)).setup().get();
    }

    @Test
    public void popupOffersTheAppTheSettingsName() throws Exception {
        // Fetches the popup settings for the app named in the query, and their JSON text becomes
        // the popup's Json extra.
        String settings = new JsonClass().Getresponse("http://apps.example/app/popup.php?i=&c=PK&p=" + app().getPackageName()
                + "&v=1&n=com.example.pti.news").toString();
        PopupActivity popup = popup(settings);
        assertEquals("PTI News", ((TextView) popup.findViewById(R.id.headlines_popup)).getText().toString());
        assertEquals("Install", ((TextView) popup.findViewById(R.id.browse_btn)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.popup_web).getVisibility());
        popup.findViewById(R.id.browse_btn).performClick();
        // Install opens the store page of the app named in the settings.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.pti.news"), store.getData());
        popup.findViewById(R.id.close_popup).performClick();
        // Close finishes the popup activity itself.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void webPopupShowsItsPageWithoutTheTextViews() throws Exception {
        // is_web set to true shows the page at web_url, and close_btn set to false hides the close
        // control along with the text views.
        PopupActivity popup = popup("{\"result\":{\"status_end\":\"false\",\"close_btn\":\"false\",\"is_web\":\"true\","
                + "\"web_url\":\"http://apps.example/news\",\"header\":\"\",\"body\":\"\",\"btn_url\":\"\",\"btn_text\":\"\",\"img_url\":\"\"}}");
        WebView web = popup.findViewById(R.id.popup_web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://apps.example/news", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, popup.findViewById(R.id.headlines_popup).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.close_popup).getVisibility());
    }

    @Test
    public void settingsAskAgainForTheAppsNotInstalled() throws Exception {
        PackageInfo news = new PackageInfo();
        news.packageName = "com.example.pti.news";
        // With the news app already installed, Splash's popup request names the cricket app
        // instead, and MainMenu gets Flag true with that app's settings.
        shadowOf(app().getPackageManager()).installPackage(news);
        Robolectric.buildActivity(Splash.class).setup();
        Intent menu = started(MainMenu.class);
        assertTrue(PopUpTask.url.endsWith("&n=com.example.cricket.live"));
        assertTrue(menu.getBooleanExtra("Flag", false));
        assertTrue(menu.getStringExtra("Result").contains("Cricket Live"));
    }

    @Test
    public void serverDownStillOpensTheMenuWithoutAPopup() throws Exception {
        StubServers.stop();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent menu = started(MainMenu.class);
        // A failed request shows this toast, but Splash still opens the menu and finishes.
        assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
        assertEquals("", menu.getStringExtra("Result"));
        assertFalse(menu.getBooleanExtra("Flag", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adsRunTheirChainsToTheEndWithoutFilling() throws Exception {
        MainMenu screen = Robolectric.buildActivity(MainMenu.class, new Intent().putExtra("Result", "")).setup().get();
        RelativeLayout banner = new RelativeLayout(screen);
        // A ratio with 100 first and 0 for the rest puts an AdMob AdView into the banner as its
        // first child.
        PopUpTask.Banner_Ratio = "100,0,0,0".split(",");
        new AdmobAds(screen, banner);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        PopUpTask.Interestitial_Ratio = "100,0,0,0".split(",");
        // Intadd is static, and the wait below reads it. Clearing it first keeps a value left by
        // an earlier test from ending the wait too soon.
        AdmobAds.Intadd = "";
        AdmobAds ads = new AdmobAds(screen);
        // AdMob, then Facebook, then StartApp fail; AdColony has no ad ready
        waitFor(() -> AdmobAds.Intadd.equals("non"));
        ads.Show();
        // Once the chain has ended, showing adds nothing to the banner, which keeps its one child.
        assertEquals(1, banner.getChildCount());
    }
}
