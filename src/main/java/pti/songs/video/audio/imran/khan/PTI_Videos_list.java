/*
 * Shows a paged list of Dailymotion search results and opens the chosen video in WebView_activity.
 * getUpdates starts a new search at page 1 and clears the shared static data list, while
 * getNextUpdates asks for the next page and keeps what is already there. Both show a progress
 * dialog and then start a WebService with this activity as the listener. updateViews reads the
 * response's "list" array, appends one map per video to data, then builds the adapter on page 1 or
 * refreshes it on later pages. The scroll listener asks for the next page when the list stops at
 * its end, and the search button stores the encoded text and starts a new search.
 */
package pti.songs.video.audio.imran.khan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import pti.example.adapter.Video_adapter;
import pti.example.helping.AdmobAds;
import pti.example.interfacepakage.UpdateInterface;
import pti.example.webservice.WebService;

public class PTI_Videos_list extends Activity implements UpdateInterface{

    /**
     * Page number written into the request URL. getUpdates sets it to 1 and each end-of-list
     * scroll raises it by one; updateViews compares it with 1 to choose between a new adapter and
     * a refresh.
     */
    int pageNumber =1;
    ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
    String search_url;
    Video_adapter adapter;
    /**
     * Holds the row most recently built by updateViews; a new map is made for each video.
     */
    HashMap<String, String> map;
    int current_iamge_index=0;
    ImageView searchIcon, searchBtn;
    SlidingDrawer slidingDrawer;
    EditText searchText;
    /**
     * Appended after the fixed search prefix in every request URL; the search button replaces it
     * with the encoded text.
     */
    String searchTag="";
    LinearLayout searchBar;
    RelativeLayout Banner_Adview;
    AdmobAds ad;
    /**
     * Static so that WebView_activity can look up a video by list position. Each row has the keys
     * id, title, video_duration, thumbnail_url and updated_time.
     */
    public static ArrayList<HashMap<String ,String >> data = new ArrayList<HashMap<String ,String>>();
    /**
     * True while more pages may exist. It is set false when a page comes back with an empty list,
     * and from then on reaching the end of the list requests nothing, until getUpdates starts a
     * new search.
     */
    public static boolean has_more_pages = true;

    /**
     * Set on every onScroll and compared when scrolling stops; equal values mean the last row is
     * on screen.
     */
    int lastInScreen;
    int totalItem;
    ListView video_list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list);

        searchIcon = (ImageView) findViewById(R.id.search);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);

        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        searchText = (EditText) findViewById(R.id.searchText);
        // The list is static and outlives an earlier instance of this activity, so it is emptied
        // before the first request.
        data.clear();
        video_list_view = (ListView) findViewById(R.id.Video_list);

        getUpdates();

        video_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(PTI_Videos_list.this, WebView_activity.class);
                // The position indexes data, which WebView_activity reads to get the video id.
                i.putExtra("songIndex", position);
                startActivity(i);
            }
        });

        video_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Load the next page once the list comes to rest with its end visible
                if (scrollState == SCROLL_STATE_IDLE && lastInScreen == totalItem) {
                    if (has_more_pages) {
                        // Incremented before the request so getNextUpdates builds the URL
                        // for the following page; after page 1 it asks for page=2.
                        pageNumber++;
                        getNextUpdates();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Position one past the last visible row. With the first visible row at 12, 8
                // visible rows and 20 in total, this gives 20, which equals totalItem and triggers
                // a load.
                lastInScreen = firstVisibleItem + visibleItemCount;
                totalItem = totalItemCount;
            }
        });


        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the search drawer and swaps the icon to match its new state.
                if (slidingDrawer.isOpened()) {
                    slidingDrawer.animateClose();
                    searchIcon.setImageResource(R.drawable.topbar_search_icon);
                } else {
                    slidingDrawer.animateOpen();
                    searchIcon.setImageResource(R.drawable.topbar_search_icon_pressed);
                }
            }
        });


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchTag =  searchText.getText().toString();
                // The tag is encoded for the query string, a space as "%20".
                searchTag = Uri.encode(searchTag);
                // Starts the search over at page 1 with paging re-enabled, replacing the current
                // results.
                getUpdates();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            }
        });

        // Any exception while building the banner is caught and ignored, so the list still opens
        // without it.
        try {
            Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
            ad = new AdmobAds(this, Banner_Adview);
        } catch (Exception e) {

        }


    }


    /**
     * Shared by both request methods and updateViews. Any dialog still showing is dismissed before
     * a new one appears, so only one is ever on screen.
     */
    ProgressDialog dialog;
    private void getNextUpdates() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(this, "", "Loading...");
        // Same query as getUpdates with the current pageNumber. At 20 results per page, page=2
        // covers results 21 to 40, which are appended.
        search_url = "https://api.dailymotion.com/videos?search=pti%20song%20" + searchTag+ "" +
                "&sort=relevance&limit=20&fields=id,title," +
                "thumbnail_url,duration,updated_time&page="+pageNumber;

        new WebService(this, this,search_url).execute();
    }

    /**
     * The start of every new search: it resets paging, empties the list and sends the page 1
     * request.
     */
    public void getUpdates()
    {
        pageNumber =1;
        has_more_pages = true;
        search_url = "https://api.dailymotion.com/videos?search=pti%20song%20" + searchTag+ "" +
                "&sort=relevance&limit=20&fields=id,title," +
                "thumbnail_url,duration,updated_time&page="+pageNumber;
        // Cleared before the request so the page 1 response replaces, rather than extends, the
        // list; the list view is told at once.
        data.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(this, "", "Loading...");
        new WebService(this, this,search_url).execute();

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void updateViews(JSONObject response) {
        dialog.dismiss();
        Log.d("response", "In Update View 1111111");
        try
        {

            if(response!=null)
            {
                // If "list" is missing, an exception is thrown; the catch below logs it and the
                // screen is left unchanged.
                JSONArray list = response.getJSONArray("list");

                if(list.length()>0){

                    // Each entry needs all five fields. A missing one throws, so rows already
                    // added in this loop stay in data while the adapter is not told about them.
                    for(int i = 0; i < list.length(); i++){

                        map = new HashMap<>();

                        map.put("id", list.getJSONObject(i).getString("id"));
                        map.put("title", list.getJSONObject(i).getString("title"));
                        map.put("video_duration", list.getJSONObject(i).getString("duration"));
                        map.put("thumbnail_url", list.getJSONObject(i).getString("thumbnail_url"));
                        map.put("updated_time", list.getJSONObject(i).getString("updated_time"));
                        data.add(map);
                    }


                    if (data.size() > 0) {
                        if(pageNumber==1)
                        {
                            // The adapter wraps the same data list, so rows appended for later
                            // pages appear after notifyDataSetChanged.
                            adapter = new Video_adapter(PTI_Videos_list.this, data);

                            video_list_view.setAdapter(adapter);
                        }
                        else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        has_more_pages = false;
                        Toast.makeText(this, "No Movie Available...", Toast.LENGTH_LONG).show();

                    }
                }
                else{
                    // An empty page ends paging. The toast only appears on page 1, because on
                    // later pages an empty list just means the results have run out.
                    has_more_pages = false;
                    if (pageNumber == 1) Toast.makeText(this, "No Movie Available...", Toast.LENGTH_LONG).show();
                }

            }
            else{
                // A null response leaves has_more_pages and the list as they were.
                Toast.makeText(this, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception ex)
        {
            dialog.dismiss();
            Log.d("response", "In Exceptionsssss");
            Log.d("response",String.valueOf(ex.getMessage()));
        }

    }
}
