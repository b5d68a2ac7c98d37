/*
 * Checks the app's start-up path under Robolectric. Splash is built with its static settings
 * blanked, and it must finish, fill the country code, download switch, search service, banner
 * ratio and agent, and start MainMenu with a true "Flag" extra. MainMenu, built from that intent,
 * must start PopupActivity with JSON naming "PTI News". Its button labels are only printed and
 * screenshotted, not checked.
 */
package pti.songs.video.audio.imran.khan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import pti.example.helping.GetCountryCode;
import pti.example.helping.PopUpTask;
import pti.example.helping.PopupActivity;

public class SplashTest extends AppTest {

    @Test
    public void splashLoadsTheSettingsAndOpensTheMainMenu() throws Exception {
        // These fields are static and outlive earlier tests, so they are blanked first; the
        // assertions below can then pass only if this run of Splash wrote them.
        GetCountryCode.CountryCode = "";
        PopUpTask.is_download = "0";
        PopUpTask.service = PopUpTask.Agent = "";
        PopUpTask.Banner_Ratio = null;
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent menuIntent = started(MainMenu.class);
        assertTrue(splash.isFinishing());
        assertEquals("PK", GetCountryCode.CountryCode);
        assertEquals("1", PopUpTask.is_download);
        assertTrue(PopUpTask.service.startsWith("https://www.googleapis.com/youtube/v3/search"));
        assertEquals("50", PopUpTask.Banner_Ratio[0]);
        assertEquals("PTISongs/1.0", PopUpTask.Agent);
        assertTrue(menuIntent.getBooleanExtra("Flag", false));

        // MainMenu gets the very intent Splash sent, so it sees the same Flag extra.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, menuIntent).setup().get();
        Intent popup = started(PopupActivity.class);
        assertTrue(popup.getStringExtra("Json").contains("PTI News"));
        // Every child of the row holding btn_audio is cast to Button, so any other kind of child
        // there throws ClassCastException.
        LinearLayout buttons = (LinearLayout) menu.findViewById(R.id.btn_audio).getParent();
        StringBuilder shown = new StringBuilder("MainMenu shows:");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            shown.append(" [").append(((Button) buttons.getChildAt(i)).getText()).append("]");
        }
        System.out.println(shown);
        screenshot(menu, "MainMenu");
    }
}
