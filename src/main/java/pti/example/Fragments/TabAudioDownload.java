/*
 * Shows the playlist from SongsManager, newest entry first, in a ListView, and opens
 * DownloadPlayerActivity on a tap. Each time the view is created, the static data list is refilled
 * from the playlist. data_des then receives copies holding only title and url, in reverse order.
 * Both the adapter and the tap handler index data_des, so a list position and the player's
 * songIndex point at the same row.
 */
package pti.example.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import pti.example.adapter.Latest_Audio_Class_Download;
import pti.example.helping.SongsManager;
import pti.songs.video.audio.imran.khan.DownloadPlayerActivity;
import pti.songs.video.audio.imran.khan.R;

public class TabAudioDownload extends Fragment {
	ListView audio_list_view;
	HashMap<String, String> map;
	ProgressDialog dialog;
	public static Latest_Audio_Class_Download adapter;
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> data_des = new ArrayList<HashMap<String, String>>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playlist_download, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		audio_list_view = (ListView) view.findViewById(R.id.list);
		data.clear();
		SongsManager plm = new SongsManager();
		data_des.clear();
		data = plm.getPlayList();
		if (data.size() > 0) {
			// Walks data from its end, so a playlist [A, B, C] gives data_des [C, B, A], and
			// position 0 is the playlist's last entry.
			for (int i = (data.size() - 1); i >= 0; i--) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", data.get(i).get("title"));
				map.put("url", data.get(i).get("url"));
				data_des.add(map);
			}
			// The adapter is only set when the playlist has entries, so an empty playlist leaves
			// the ListView with no adapter and no rows.
			adapter = new Latest_Audio_Class_Download(getActivity(), data_des);
			audio_list_view.setAdapter(adapter);
		}

		audio_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Intent in = new Intent(getActivity(), DownloadPlayerActivity.class);
				// position counts in data_des order, the reversed list, and that whole list is
				// sent, so the player receives the same ordering the user saw.
				in.putExtra("songIndex", position);
				in.putExtra("songsList", data_des);
				startActivity(in);
			}
		});
	}
}
