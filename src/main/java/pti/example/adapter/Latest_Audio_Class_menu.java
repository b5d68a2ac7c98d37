package pti.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import pti.example.helping.PopUpTask;
import pti.songs.video.audio.imran.khan.AudioSongsMenue;
import pti.songs.video.audio.imran.khan.R;

/**
 * Adapter for the song menu of the player: the title rows of Latest_Audio_Class_Download with a
 * download button that hands the row to AudioSongsMenue, one download at a time.
 */
public class Latest_Audio_Class_menu extends Latest_Audio_Class_Download {

    public Latest_Audio_Class_menu(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, data);
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        view = super.getView(pos, view, viewGroup);
        View dwnlod_btn = view.findViewById(R.id.dwnlod_btn);
        // When is_download is "0", every row hides its download button.
        dwnlod_btn.setVisibility(PopUpTask.is_download.equals("0") ? View.GONE : View.VISIBLE);
        dwnlod_btn.setBackgroundResource(R.drawable.ic_action_download);
        dwnlod_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AudioSongsMenue.downloading) {
                    ((AudioSongsMenue) context).download_Audio(pos);
                } else
                    Toast.makeText(context, "Wait to Complete previous download.", Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }
}
