/*
 * Shows a paged list of results fetched from the app's web service and opens the player for a
 * tapped row. onViewCreated resets the list and requests the first page through get_data, which
 * hands the URL to CacheHandeler with this fragment as the cacheResponse callback. Each response
 * arrives in getData: JsonToMap appends the raw items, the new rows are rewritten into display
 * fields, and the adapter is created or refreshed. Scrolling to the last row requests the next
 * page with the stored token, and the loading flag allows only one request at a time.
 */
package pti.example.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pti.example.S3Player.S3VideoPlayer;
import pti.example.adapter.Youtube_Video_adapter;
import pti.example.helping.PopUpTask;
import pti.example.webservices.CacheHandeler;
import pti.example.webservices.DataHolder;
import pti.example.webservices.cacheResponse;
import pti.songs.video.audio.imran.khan.R;

public class TabYoutube extends Fragment implements cacheResponse {
    ListView video_list_view;
    private String url = PopUpTask.service;
    Youtube_Video_adapter adapter;
    /**
     * True while another page may be requested. It is cleared when a request starts or when a
     * response has no token or no items, and set again when a non-null response arrives.
     */
    private boolean loading = true;
    private String nextPageToken = "";
    /**
     * Count of rows in data already turned into display form; getData converts rows from this
     * index to the end, so each raw row is handled once.
     */
    private int total_size = 0;
    /**
     * Static, so one list is shared by every instance of this fragment and by any code reading
     * TabYoutube.data.
     */
    public static ArrayList<HashMap<String, String>> data = new ArrayList<>();
    DataHolder data_h;
    ProgressDialog pd;
    ImageView searchIcon, searchBtn;
    LinearLayout searchBar;
    EditText searchText;
    /**
     * 1 while the first page is awaited; getData builds a new adapter only on page 1 and only
     * notifies it afterwards.
     */
    int pageNumber = 1;
    String searchTag = "";
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Emptied before the first request so list positions start from the first result; a
        // new view starts over from the first page.
        data.clear();
        total_size = 0;
        pageNumber = 1;
        get_data(url);
        video_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getData has already replaced the row's raw "id" JSON with the plain video or
                // playlist id, so it can be appended to the watch URL directly.
                String video_url= "https://www.youtube.com/watch?v=" + data.get(position).get("id");
                Intent intent=new Intent(getActivity(), S3VideoPlayer.class);
                intent.putExtra("URL",video_url);
                intent.putExtra("VideoTitle",data.get(position).get("title"));
                intent.putExtra("id",data.get(position).get("id"));
                intent.putExtra("VideoSource","youtube");
                intent.putExtra("songIndex", position);
                startActivity(intent);
            }
        });
        video_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Uses the values recorded by onScroll; equality means the last row is on screen.
                // Example: first visible 15 plus 5 visible equals a total of 20, so the next page
                // is requested.
                if (lastInScreen == totalItem) {
                    if (loading) {
                        // Cleared before the request so further scroll events can't start a second
                        // request before the response arrives.
                        loading = false;
                        pageNumber = pageNumber + 1;
                        // nextPageToken was set by JsonToMap from the previous response; url
                        // stays the first page's, so each request carries one token.
                        get_data(url + "&pageToken=" + nextPageToken);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastInScreen = firstVisibleItem + visibleItemCount;
                totalItem = totalItemCount;
            }
        });

    }

    /**
     * Written by onScroll and read by onScrollStateChanged.
     */
    int lastInScreen, totalItem;

    /**
     * Shows a blocking progress dialog, then has CacheHandeler fetch the URL; the result comes
     * back to getData through the DataHolder that refers to this fragment.
     */
    private void get_data(String url) {
        pd = ProgressDialog.show(getActivity(), "", "Loading...");
        data_h = new DataHolder(this);
        data_h.setUrl(url);
        data_h.setIsAds(false);
        data_h.setTime(15);
        new CacheHandeler(data_h, getActivity()).getData();
    }
    //insialize all varaiables
    private void init(View view) {
        searchIcon = view.findViewById(R.id.search);
        searchBar = (LinearLayout) view.findViewById(R.id.search_bar);
        searchBtn = view.findViewById(R.id.searchBtn);
        searchText = (EditText) view.findViewById(R.id.searchText);
        video_list_view = view.findViewById(R.id.Video_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tab_video_list, container, false);
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void getData(JSONObject object) throws JSONException {
        if (object != null) {
            loading = true;
            JsonToMap(object);
            String list_song_ids = "";
            // After JsonToMap, each new row holds "id" and "snippet" as JSON text, which is parsed
            // here and replaced by flat fields.
            for (int i = total_size; i < data.size(); i++) {
                HashMap<String, String> row = data.get(i);
                String snippet_string = data.get(i).get("snippet");
                String id_string = data.get(i).get("id");
                String id;
                String kind;
                JSONObject id_json = new JSONObject(id_string);
                kind = id_json.getString("kind");
                // Playlist results take their playlistId; any other kind takes videoId.
                if (kind.contains("playlist")) {
                    id = id_json.getString("playlistId");

                } else {
                    // A channel result has no videoId; its row gets an empty id.
                    id = id_json.optString("videoId");
                    list_song_ids = list_song_ids + id + ",";
                }
                JSONObject snippet_json = new JSONObject(snippet_string);
                String title = snippet_json.getString("title");
                String updated_time = snippet_json.getString("publishedAt");
                JSONObject thumbnails_json = new JSONObject(snippet_json.getString("thumbnails"));
                JSONObject high_json = new JSONObject(thumbnails_json.getString("high"));
                String thumnail_url = high_json.getString("url");

                row.put("thumbnail_url", thumnail_url);
                row.put("id", id);
                row.put("updated_time", updated_time);
                // A single space fills the duration, as none is parsed from this response.
                row.put("video_duration", " ");
                row.put("title", title);
                row.put("kind", kind);
                data.set(i, row);
                // Advanced once per converted row, so the next response starts after these rows.
                total_size++;
            }
            // This tests the whole list, not just this page, so an empty later page still takes
            // the notify branch.
            if (data.size() > 0) {
                // Later pages were appended to the same list, so the existing adapter only needs
                // to be told the data changed.
                if (pageNumber == 1) {
                    adapter = new Youtube_Video_adapter(getActivity(), data);
                    video_list_view.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                loading = false;
                Toast.makeText(getActivity(), "No data Available...", Toast.LENGTH_LONG).show();
            }

        } else {
            loading = false;
            Toast.makeText(getActivity(), "No data Available...", Toast.LENGTH_LONG).show();
        }
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Copies each item's top-level keys into a map with string values; nested objects such as "id"
     * and "snippet" are kept as JSON text for getData to parse.
     */
    public void JsonToMap(JSONObject object) throws JSONException {
        if (object.has("nextPageToken")) {
            nextPageToken = object.getString("nextPageToken");
        } else {
            // No token: this was the last page, so paging stops.
            nextPageToken = "";
            loading = false;
        }
        JSONArray items = object.getJSONArray("items");
        // An empty page also stops paging, even when a token was present.
        if (items.length() == 0) {
            loading = false;
        }
        for (int i = 0; i < items.length(); i++) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject o = items.getJSONObject(i);
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, o.getString(key));
            }
            data.add(map);
        }
    }
}
