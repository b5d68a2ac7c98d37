/*
 * Shows the playlist returned by SongsManager in a list with a banner ad above it, and opens
 * DownloadPlayerActivity when a row is tapped, passing the tapped position and the whole list. The
 * list lives in a static field, so the click handler reads whatever list that field holds at the
 * moment of the tap.
 */
package pti.songs.video.audio.imran.khan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import pti.example.adapter.Latest_Audio_Class;
import pti.example.helping.AdmobAds;
import pti.example.helping.SongsManager;

public class Download_song_list extends Activity {

	ListView audio_list_view;
	ProgressDialog dialog;
	/**
	 * Static, so it outlives this activity; each onCreate replaces it with the playlist that
	 * SongsManager returns.
	 */
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	public static Latest_Audio_Class adapter;
	HashMap<String, String> map;
	RelativeLayout Banner_Adview;

	AdmobAds ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);

		audio_list_view = (ListView) findViewById(R.id.list);

		// Banner ad
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		Banner_Adview.removeAllViews();
		try {
			Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
			ad = new AdmobAds(Download_song_list.this,
					Banner_Adview);
		} catch (Exception e) {
		}

		data.clear();
		SongsManager songsManager = new SongsManager();
		data.clear();
		data = songsManager.getPlayList();
		// With an empty playlist no adapter is set, so the list stays blank and no row can be
		// tapped.
		if (data.size() > 0) {
			adapter = new Latest_Audio_Class(Download_song_list.this, data);
			audio_list_view.setAdapter(adapter);
		}

		audio_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent i = new Intent(getApplicationContext(),
						DownloadPlayerActivity.class);

				// position matches an index in data because the adapter is built from that same
				// list.
				i.putExtra("songIndex", position);
				i.putExtra("songsList", data);

				startActivity(i);
			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
