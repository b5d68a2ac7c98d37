package pti.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import pti.example.S3Player.S3VideoPlayer;
import pti.songs.video.audio.imran.khan.R;

/**
 * Rows of Dailymotion videos: the rows of Youtube_Video_adapter, with the duration given in
 * seconds under "video_duration" and "updated_time" given as a Unix time in seconds.
 */
public class Video_adapter extends Youtube_Video_adapter {

    public Video_adapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        long seconds = Long.parseLong(data.get(position).get("video_duration"));
        ((TextView) row.findViewById(R.id.duration)).setText(S3VideoPlayer.Utilities.getDuration(seconds * 1000));
        return row;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public String formatDate(String time) {
        return new SimpleDateFormat("dd MMMM, yyyy").format(new Date(Long.parseLong(time) * 1000));
    }
}
