package pti.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pti.songs.video.audio.imran.khan.R;

/**
 * Adapter for the downloaded songs: the rows of Latest_Audio_Class with the title alone.
 */
public class Latest_Audio_Class_Download extends Latest_Audio_Class {

    public Latest_Audio_Class_Download(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, data);
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.playlist_item, viewGroup, false);
            // Downloaded songs need no download button.
            view.findViewById(R.id.dwnlod_btn).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.songTitle)).setText(data.get(pos).get("title"));
        return view;
    }
}
