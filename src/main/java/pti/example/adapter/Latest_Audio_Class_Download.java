package pti.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pti.songs.video.audio.imran.khan.R;

/**
 * Adapter for the downloaded songs: one row with the title for each map in data.
 */
public class Latest_Audio_Class_Download extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;

    public Latest_Audio_Class_Download(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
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
