/*
 * Stores itself in Data.act, opens PopupActivity with the settings JSON when asked, and wires five
 * buttons to five activity classes by pairing two parallel arrays by index.
 */
package pti.songs.video.audio.imran.khan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pti.example.helping.Data;
import pti.example.helping.PopupActivity;

/**
 * Home screen opened by PopUpTask with the settings reply in "Result"; "Flag" asks for the popup.
 * One button for each screen.
 */
public class MainMenu extends Activity {

    public PopupActivity popActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        Data.act = this;

        if (getIntent().getBooleanExtra("Flag", false)) {
            Intent popup = new Intent(this, PopupActivity.class);
            // The settings reply is passed on under "Json"; if the intent has no "Result", the
            // extra is null.
            popup.putExtra("Json", getIntent().getStringExtra("Result"));
            startActivity(popup);
        }

        // buttons[i] opens screens[i], so the two arrays must keep the same order and length; the
        // loop runs over buttons.length.
        int[] buttons = {R.id.btn_audio, R.id.btn_videos, R.id.btn_pti_videos, R.id.btn_downloaded_songs, R.id.btn_downloads};
        Class<?>[] screens = {Audio_song_list.class, Video_List_Activity.class, PTI_Videos_list.class, Download_song_list.class, Download_List_Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so each anonymous listener captures its own class rather
            // than the changing loop index.
            final Class<?> screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainMenu.this, screen));
                }
            });
        }
    }
}
