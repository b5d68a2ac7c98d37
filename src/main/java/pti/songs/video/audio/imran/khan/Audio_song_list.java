/*
 * Lists audio songs fetched as JSON from a URL returned by native code, opens the player on a
 * tapped song and downloads songs on request. onCreate takes songs_url from songUrl, shows a
 * loading dialog and runs Audio_songs_Async. A non-null reply from that task goes to setData,
 * which fills the static data list and binds it to the ListView. A tap stores the index and, when
 * a Wi-Fi or mobile network is connected, starts MusicPlayerActivity with that index and the whole
 * list. download_Audio asks for both storage permissions through Dexter, and downloadaudio then
 * enqueues the file with DownloadManager and shows a progress overlay until it ends.
 */
package pti.songs.video.audio.imran.khan;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ayz4sci.androidfactory.DownloadProgressView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pti.example.adapter.Latest_Audio_Class;
import pti.example.helping.AdmobAds;
import pti.example.helping.JsonClass;
import pti.example.interfacepakage.UpdateInterface;

public class Audio_song_list extends Activity implements UpdateInterface {

    ListView audio_list_view;
    public Latest_Audio_Class adapter;
    /**
     * Static and public, so all instances of this screen share it. onCreate and setData clear it
     * before refilling it; the tap handler sends it to the player, and downloadaudio reads rows
     * from it by position.
     */
    public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    /**
     * Empty until onCreate assigns it from songUrl.
     */
    String songs_url;
    /**
     * Loading dialog shown by onCreate and closed by setData, updateViews, the null branch of
     * onPostExecute and onDestroy.
     */
    ProgressDialog dialog;
    Audio_songs_Async task;
    /**
     * Position of the most recently tapped row, kept in a static field.
     */
    public static int index = 0;
    ArrayList<HashMap<String, String>> songsListData=new ArrayList<HashMap<String, String>>();
    AdmobAds ad;
    RelativeLayout Banner_Adview;
    DownloadProgressView s3PlayerDownloadProgressView;
    RelativeLayout s3PlayerDownloadingDialog;
    /**
     * True while the download overlay is showing. It is reset when the file already exists, or on
     * failure, success or cancel.
     */
    public static boolean downloading = false;

    // Available when any Wi-Fi or mobile network is connected
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        // Both flags are updated before the active-network check in each pass. An exception from
        // that check is printed and the loop goes on, so a connected WIFI or MOBILE entry still
        // counts.
        for (NetworkInfo info : allNetworkInfo) {
            try {
                if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                    wifiConnected = true;
                }
                if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                    mobileConnected = true;
                }
                if (activeNetworkInfo.isAvailable()) {
                    activeNetworkInfo.isConnected();
                }
            } catch (Exception e) {
                System.out.println("Inside utils catch clause , exception is" + e.toString());
                e.printStackTrace();
            }
        }
        // An empty array, or one with no connected WIFI or MOBILE entry, gives false.
        return wifiConnected || mobileConnected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist);
        // The URL comes from the native songUrl. It must be set here, before the AsyncTask below
        // reads songs_url.
        songs_url=songUrl();

        s3PlayerDownloadProgressView = (DownloadProgressView) findViewById(R.id.s3Player_downloadProgressView);
        s3PlayerDownloadingDialog = (RelativeLayout) findViewById(R.id.s3Player_downloadingDialog);

        audio_list_view = (ListView) findViewById(R.id.list);
        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
        // Drops rows kept in the static list by a previous instance before the fetch refills it.
        data.clear();
        // Created before the task runs, because every completion path of the task dismisses it.
        dialog = ProgressDialog.show(Audio_song_list.this, "",
                "Loading...");
        task = new Audio_songs_Async();
        task.execute();

        audio_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                // The index is stored before the network check, so it changes even when the player
                // is not opened.
                Audio_song_list.index=index;

                if (isInternetAvailable(Audio_song_list.this)) {
                    Intent i = new Intent(getApplicationContext(), MusicPlayerActivity.class);
                    // passing array index
                    i.putExtra("songIndex", index);
                    // The full list goes under songsList, and songIndex above points into it.
                    i.putExtra("songsList",data);
                    startActivity(i);

                } else {
                    // With no connected network, only this toast appears and the player is not
                    // started.
                    Toast.makeText(Audio_song_list.this, "Please connect wifi",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        Banner_Adview.removeAllViews();
        // Failures while building the banner ad are ignored, so the list still loads without an
        // ad.
        try {
            Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
            ad = new AdmobAds(Audio_song_list.this, Banner_Adview);
        } catch (Exception ex) {
        }

    }

    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }

    /**
     * Reads result.status and, only when it is "true", builds one id/title/url map per element of
     * result.data. Any missing key ends parsing through the printed exception, and rows added
     * before that stay in data without being bound.
     */
    @Override
    public void updateViews(JSONObject obj) {
        dialog.dismiss();
        if (obj != null) {
            try {
                data.clear();
                obj = obj.getJSONObject("result");
                if (obj.getString("status").equals("true")) {
                    JSONArray array = obj.getJSONArray("data");
                    // For example, data holding three objects adds three maps to the static list,
                    // in the same order.
                    for (int i = 0; i < array.length(); i++) {
                        map = new HashMap<String, String>();
                        map.put("id", array.getJSONObject(i).getString("id"));
                        map.put("title", array.getJSONObject(i).getString("title"));
                        map.put("url", array.getJSONObject(i).getString("url"));

                        data.add(map);
                    }
                    // With no rows, the previous adapter stays bound and a toast is shown instead.
                    if (data.size() > 0) {
                        adapter = new Latest_Audio_Class(Audio_song_list.this, data);
                        audio_list_view.setAdapter(adapter);
                    } else {
                        Toast.makeText(Audio_song_list.this, "No Movie Available...", Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(Audio_song_list.this, "Couldn't connect to server...", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The list request and its dialog end with the screen, so a late reply touches neither.
     */
    @Override
    protected void onDestroy() {
        task.cancel(false);
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Inner class, so doInBackground can read the activity's songs_url and onPostExecute can call
     * the activity's setData.
     */
    public class Audio_songs_Async extends AsyncTask<String, Void, JSONObject> {

        ProgressDialog dialog;
        ListView listView;
        String albumTitle = "abc";
        String songImage;
        Context context;
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JsonClass json = new JsonClass();
            // Runs on the worker thread, so songs_url must already be set by onCreate. A null
            // result means the fetch failed.
            return json.Getresponse2(songs_url, Audio_song_list.this, 30);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // A null result closes the dialog and shows a toast without calling setData.
            if (result != null)
                setData(result);
            else {
                Audio_song_list.this.dialog.dismiss();
                Toast.makeText(Audio_song_list.this, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Called by onPostExecute only with a non-null reply. Clears data, then parses and binds
     * exactly as updateViews does.
     */
    public void setData(JSONObject obj) {
        dialog.dismiss();
        if (obj != null) {
            try {
                data.clear();
                obj = obj.getJSONObject("result");
                if (obj.getString("status").equals("true")) {
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        map = new HashMap<String, String>();
                        map.put("id", array.getJSONObject(i).getString("id"));
                        map.put("title", array.getJSONObject(i).getString("title"));
                        map.put("url", array.getJSONObject(i).getString("url"));

                        data.add(map);
                    }
                    if (data.size() > 0) {
                        adapter = new Latest_Audio_Class(Audio_song_list.this, data);
                        audio_list_view.setAdapter(adapter);
                    } else {
                        Toast.makeText(Audio_song_list.this, "No Movie Available...", Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(Audio_song_list.this, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Delegates to GetPermissions, which decides whether downloadaudio runs.
     */
    public void download_Audio(final int pos) {
	        GetPermissions(pos);


    }


    /**
     * pos must be a valid index into the static data list.
     */
    public void downloadaudio(final int pos) {

        downloading = true;
        s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);

        String p = "";

        // For example, the title "Mix/Part 2" gives <external storage>/PTISONGS/Mix_Part 2.mp3,
        // the same file the request below writes, so an earlier download is detected.
        p = Environment.getExternalStorageDirectory() + "/PTISONGS/" + audioFileName(data.get(pos).get("title"));


        final File file = new File(p);

        // If the file exists, nothing is enqueued; the overlay closes and downloading goes back to
        // false.
        if (file.exists()) {
            Toast.makeText(Audio_song_list.this, "file already exist", Toast.LENGTH_LONG).show();
            s3PlayerDownloadingDialog.setVisibility(View.GONE);
            downloading = false;
        } else {


            final DownloadManager downloadManager =
                    (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


            DownloadManager.Request request = new
                    DownloadManager.Request(Uri.parse(data.get(pos).get("url")));

            request.setTitle(data.get(pos).get("title"));
            request.setDescription(data.get(pos).get("title"));
            // Folder and name must stay identical to the existence check above, or the check would
            // stop finding earlier downloads.
            request.setDestinationInExternalPublicDir("/PTISONGS", audioFileName(data.get(pos).get("title")));

            // Lets the media scanner index the finished file.
            request.allowScanningByMediaScanner();
            // Keep the download id for progress tracking and cancelling
            final Long downloadID = downloadManager.enqueue(request);

            // The progress view tracks this id. Failure, success and cancel hide the overlay and
            // reset downloading.
            s3PlayerDownloadProgressView.show(downloadID,
                    new DownloadProgressView.DownloadStatusListener() {
                        @Override
                        public void downloadFailed(int errorCode) {
                            s3PlayerDownloadingDialog.setVisibility(View.GONE);
                            downloading = false;

                            // A new adapter over the same data makes the list redraw after a
                            // failure.
                            adapter = new Latest_Audio_Class(Audio_song_list.this, data);

                            audio_list_view.setAdapter(adapter);

                        }

                        @Override
                        public void downloadSuccessful() {
                            s3PlayerDownloadingDialog.setVisibility(View.GONE);
                            downloading = false;

                        }

                        @Override
                        public void downloadCancelled() {
                            // Removing the id from DownloadManager stops the transfer and deletes
                            // any partial file before the overlay closes.
                            downloadManager.remove(downloadID);
                            s3PlayerDownloadingDialog.setVisibility(View.GONE);

                            adapter = new Latest_Audio_Class(Audio_song_list.this, data);
                            audio_list_view.setAdapter(adapter);
                            downloading = false;

                        }
                    });
        }
    }


    /**
     * Turns / and \ into _ so the title stays a single file name, then adds .mp3; for example,
     * a/b\c becomes a_b_c.mp3.
     */
    private static String audioFileName(String title) {
        return title.replace('/', '_').replace('\\', '_') + ".mp3";
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests read and write storage permission together through Dexter. downloadaudio runs for
     * pos only when the report says all of them are granted; otherwise a toast asks the user to
     * allow them.
     */
    public void GetPermissions(final int pos) {

        Dexter.withActivity(Audio_song_list.this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                if (report.areAllPermissionsGranted())
                {
                    downloadaudio(pos);
                }
                else
                {
                    Toast.makeText(Audio_song_list.this, "Plz allow permission to download...", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();


    }


    /**
     * Implemented in native code; onCreate calls it once to set songs_url before the fetch starts.
     */
    public native String songUrl();
}
