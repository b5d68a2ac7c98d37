/*
 * Searches Dailymotion for searchTag and lists the results, fetching 20 per page and loading the
 * next page when a scroll stops at the bottom. When the tab becomes visible, setMenuVisibility
 * calls getUpdates, which starts a WebService request for page 1. Later pages go through
 * getNextUpdates. The reply comes back through updateViews, the UpdateInterface callback, which
 * appends rows to the static data list and either sets or refreshes the adapter. The static data
 * list and the static has_more_pages flag are shared with any other instance. A tapped row opens
 * S3VideoPlayer with an embed URL built from the row's id.
 */
package pti.example.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import pti.example.S3Player.S3VideoPlayer;
import pti.example.adapter.Video_adapter;
import pti.example.helping.AdmobAds;
import pti.example.interfacepakage.UpdateInterface;
import pti.example.webservice.WebService;
import pti.songs.video.audio.imran.khan.R;
import pti.songs.video.audio.imran.khan.Video_List_Activity;

public class TabDailymotion extends Fragment implements UpdateInterface {
    Video_adapter adapter;
    public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Declared native; its result is the prefix of every request URL, with searchTag and the query
     * parameters appended after it.
     */
    public native String DMUrl();

    ListView video_list_view;
    HashMap<String, String> map;
    ProgressDialog dialog;
    String search_url;
    int pageNumber = 1;
    /**
     * Static flag that is true while more pages may exist: getUpdates sets it and a page that
     * comes back empty clears it; it is shared by every instance.
     */
    public static boolean has_more_pages = true;
    /**
     * totalItem and lastInScreen are written by onScroll and read by onScrollStateChanged to tell
     * whether the last row is on screen.
     */
    int totalItem;
    int lastInScreen;
    ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
    int current_iamge_index = 0;
    ImageView searchIcon, searchBtn;
    LinearLayout searchBar;
    EditText searchText;
    String searchTag = "";
    RelativeLayout Banner_Adview;
    AdmobAds ad;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
        data.clear();


        video_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {
                // position indexes the static data list, which is the list given to the adapter,
                // so the row's id and title match what was tapped.
                String videoURL = "http://www.dailymotion.com/embed/video/" + data.get(position).get("id");
                // Launching new Activity on selecting single List Item
                Intent in = new Intent(getActivity(), S3VideoPlayer.class);
                in.putExtra("URL", videoURL);
                in.putExtra("VideoTitle", data.get(position).get("title"));
                in.putExtra("VideoSource", "dailymotion");
                in.putExtra("songIndex", position);
                startActivity(in);
            }
        });
        video_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With firstVisibleItem 12 and 8 rows visible this gives 20; after one page
                // totalItemCount is also 20, so the bottom row is showing.
                lastInScreen = firstVisibleItem + visibleItemCount;
                totalItem = totalItemCount;

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scroll that comes to rest with the bottom visible, while paging is open,
                // requests a page; pageNumber is raised first so the URL carries the new page.
                if (scrollState == SCROLL_STATE_IDLE && lastInScreen == totalItem && has_more_pages == true) {
                    pageNumber++;
                    getNextUpdates();
                }
            }
        });

    }

    private void init(View view) {
        searchIcon = (ImageView) view.findViewById(R.id.search);
        searchBar = (LinearLayout) view.findViewById(R.id.search_bar);
        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        searchText = (EditText) view.findViewById(R.id.searchText);
        video_list_view = (ListView) view.findViewById(R.id.Video_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_video_list, container, false);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        if (menuVisible) {
            // A fresh list replaces data every time the tab becomes visible, so the size check
            // below always passes and results are fetched again. Page 1 then gives the adapter
            // this new list.
            data = new ArrayList<HashMap<String, String>>();
            if (data.size() == 0) getUpdates();
            Video_List_Activity.which_fragment = "dailymotion";
        }
        super.setMenuVisibility(menuVisible);
    }


    /**
     * Starts over at page 1 and clears data, so the results replace the list instead of adding to
     * it; paging is open again.
     */
    public void getUpdates() {
        pageNumber = 1;
        has_more_pages = true;
        data.clear();
        // For page 1 this is DMUrl() + searchTag +
        // "&sort=relevance&limit=20&fields=id,title,thumbnail_url,duration,updated_time&page=1".
        // The fields asked for are the five that updateViews reads.
        search_url = DMUrl() + searchTag + "&sort=relevance&limit=20&fields=id,title,thumbnail_url,duration,updated_time&page="
                + pageNumber;
        // Any earlier loading dialog is closed first, so only one stays on screen.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = ProgressDialog.show(getActivity(), "", "Loading...");
        // The fragment is passed as the UpdateInterface, so the reply reaches updateViews, which
        // closes the dialog opened just above.
        new WebService(getActivity(), this, search_url).execute();
    }

    /**
     * data is not cleared here, so the page's rows are added after the rows already shown.
     * pageNumber must already be raised by the scroll listener, or the same page is fetched again.
     */
    private void getNextUpdates() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = ProgressDialog.show(getActivity(), "", "Loading...");
        search_url = DMUrl() + searchTag + "&sort=relevance&limit=20&fields=id,title,thumbnail_url,duration,updated_time&page="
                + pageNumber;
        new WebService(getActivity(), this, search_url).execute();
    }


    @Override
    public void updateViews(JSONObject response) {
        // dialog is always set by getUpdates or getNextUpdates before a request starts.
        dialog.dismiss();
        Log.d("response", "In Update View 1111111");
        if (response != null) {
            try {
                // Every element must carry all five keys. A missing key makes getString throw; the
                // catch below only logs it, and the rest of that page is not shown.
                JSONArray json_array = response.getJSONArray("list");
                if (json_array.length() > 0) {
                    for (int i = 0; i < json_array.length(); i++) {
                        map = new HashMap<String, String>();
                        map.put("id", json_array.getJSONObject(i).getString("id"));
                        map.put("title", json_array.getJSONObject(i).getString("title"));
                        map.put("video_duration", json_array.getJSONObject(i).getString("duration"));
                        map.put("thumbnail_url", json_array.getJSONObject(i).getString("thumbnail_url"));
                        map.put("updated_time", json_array.getJSONObject(i).getString("updated_time"));
                        data.add(map);
                    }
                    if (data.size() > 0) {
                        // Page 1 binds a new adapter to the current data list. Later pages add
                        // rows into that same list, so notifying is enough; page 2 takes the list
                        // from 20 to 40 rows.
                        if (pageNumber == 1) {
                            adapter = new Video_adapter(getActivity(), data);
                            video_list_view.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        has_more_pages = false;
                        Toast.makeText(getActivity(), "No Movie Available...",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty "list" array ends paging, so further scrolls to the bottom send no
                    // request until getUpdates reopens it.
                    has_more_pages = false;
                }
            } catch (Exception e) {
                dialog.dismiss();
                Log.d("response", "In Exceptionsssss");
                Log.d("response", String.valueOf(e.getMessage()));

            }
        } else {
            // A null response means no usable reply arrived. The list is left as it was.
            Toast.makeText(getActivity(), "Couldn't connect to server...",
                    Toast.LENGTH_LONG).show();
        }
    }

}
