/*
 * Shows a list of audio songs fetched as JSON from a fixed URL, and lets the user play or download
 * one of them. onCreate shows a loading dialog and starts Audio_songs_Async. A non-null reply from
 * its background fetch goes to setData, which fills the static data list and binds it to the
 * ListView through the adapter; updateViews parses the same shape. Tapping a row plays that
 * position from MusicPlayerActivity's static songsList and closes this screen. download_Audio
 * gates on storage permission, and downloadaudio then enqueues the file with DownloadManager and
 * shows a progress overlay until the download ends.
 */
package pti.songs.video.audio.imran.khan;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayz4sci.androidfactory.DownloadProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import pti.example.adapter.Latest_Audio_Class_menu;
import pti.example.helping.AdmobAds;
import pti.example.helping.JsonClass;
import pti.example.interfacepakage.UpdateInterface;

public class AudioSongsMenue extends Activity implements UpdateInterface {

    ListView audio_list_view;
    public Latest_Audio_Class_menu adapter;
    /**
     * Static and public, so every instance of this screen shares one list. onCreate and setData
     * clear it before refilling it, and downloadaudio reads rows from it by position.
     */
    public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    /**
     * Fixed list endpoint, read by Audio_songs_Async on its background thread.
     */
    String songs_url = "http://apps.example/app/songs_audio.php";
    /**
     * Loading dialog opened in onCreate. setData, updateViews, the null branch of onPostExecute
     * and onDestroy each dismiss it.
     */
    ProgressDialog dialog;
    Audio_songs_Async task;
    public static int index = 0;
    ArrayList<HashMap<String, String>> songsListData=new ArrayList<HashMap<String, String>>();
    AdmobAds ad;
    RelativeLayout Banner_Adview;
    DownloadProgressView s3PlayerDownloadProgressView;
    RelativeLayout s3PlayerDownloadingDialog;
    /**
     * Set to true when downloadaudio shows the overlay. It goes back to false when the file
     * already exists, or when the download fails, succeeds or is cancelled.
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
        // In each pass the Wi-Fi and mobile flags are set before the active-network check. An
        // exception thrown there is caught and printed inside the loop, so it does not undo them;
        // for example, a connected WIFI entry still gives true.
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
        // False when no entry is a connected WIFI or MOBILE type, including when the array is
        // empty.
        return wifiConnected || mobileConnected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist);

        s3PlayerDownloadProgressView = (DownloadProgressView) findViewById(R.id.s3Player_downloadProgressView);
        s3PlayerDownloadingDialog = (RelativeLayout) findViewById(R.id.s3Player_downloadingDialog);

        audio_list_view = (ListView) findViewById(R.id.list);
        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
        // Removes rows left in the static list by an earlier instance before the new request
        // refills it.
        data.clear();
        // The dialog must exist before the task starts, because the task's completion path
        // dismisses it.
        dialog = ProgressDialog.show(AudioSongsMenue.this, "",
                "Loading...");
        task = new Audio_songs_Async();
        task.execute();


        audio_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tapped position indexes MusicPlayerActivity.songsList, not this screen's
                // data. The two lists must be in the same order for the shown title and the played
                // song to match.
                MusicPlayerActivity.songTitleLabel.setText(MusicPlayerActivity.songsList.get(position).get("title"));
                MusicPlayerActivity.btnPlay.setImageResource(R.drawable.btn_pause);
                MusicPlayerActivity.playSong(position);
                finish();
            }
        });



        Banner_Adview.removeAllViews();
        // Any exception while building the banner ad is swallowed, so the screen still opens
        // without an ad.
        try {
            Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
            ad = new AdmobAds(AudioSongsMenue.this, Banner_Adview);
        } catch (Exception ex) {
        }

    }

    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }

    /**
     * Expects a reply like {"result":{"status":"true","data":[{"id","title","url"},...]}}. A
     * status other than "true" only closes the dialog and shows nothing. A missing key throws a
     * JSONException, which is printed; any rows added before it stay in data but are not bound.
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
                    // For example, a data array of two objects yields two maps, each holding the
                    // id, title and url strings, in array order.
                    for (int i = 0; i < array.length(); i++) {
                        map = new HashMap<String, String>();
                        map.put("id", array.getJSONObject(i).getString("id"));
                        map.put("title", array.getJSONObject(i).getString("title"));
                        map.put("url", array.getJSONObject(i).getString("url"));

                        data.add(map);
                    }
                    // An empty array keeps whatever adapter was bound before and only shows a
                    // toast.
                    if (data.size() > 0) {
                        adapter = new Latest_Audio_Class_menu(AudioSongsMenue.this, data);
                        audio_list_view.setAdapter(adapter);
                    } else {
                        Toast.makeText(AudioSongsMenue.this, "No Movie Available...", Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(AudioSongsMenue.this, "Couldn't connect to server...", Toast.LENGTH_LONG).show();

        }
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
     * Inner, non-static class, so it can read songs_url and call setData on the enclosing activity
     * from onPostExecute.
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
            // Blocking fetch through JsonClass on the worker thread. A null return is treated as a
            // failed connection in onPostExecute.
            return json.Getresponse2(songs_url, AudioSongsMenue.this, 30);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // A null result closes the dialog and shows a toast without calling setData.
            if (result != null)
                setData(result);
            else {
                AudioSongsMenue.this.dialog.dismiss();
                Toast.makeText(AudioSongsMenue.this, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Reached from onPostExecute only with a non-null reply, so its null branch runs only on a
     * direct call with null. Parsing, empty and error handling match updateViews.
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
                        adapter = new Latest_Audio_Class_menu(AudioSongsMenue.this, data);
                        audio_list_view.setAdapter(adapter);
                    } else {
                        Toast.makeText(AudioSongsMenue.this, "No Movie Available...", Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(AudioSongsMenue.this, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * If READ_EXTERNAL_STORAGE is already granted, goes straight to downloadaudio. Otherwise, on
     * Android M and above, a granted WRITE_EXTERNAL_STORAGE also proceeds, while a missing one is
     * requested with code 101 and the method returns without downloading. Below M without read
     * permission, nothing happens.
     */
    public void download_Audio(final int pos) {
        if (!checkIfAlreadyhavePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(AudioSongsMenue.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "permission granted", Toast.LENGTH_LONG).show();
                    downloadaudio(pos);
                } else {
                    // The rationale toast appears only when the system reports it should be shown;
                    // the request is made either way.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AudioSongsMenue.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(AudioSongsMenue.this, "App require permission", Toast.LENGTH_LONG).show();

                    }
                    ActivityCompat.requestPermissions(
                            AudioSongsMenue.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            101);

                    return;
                }
            }

        } else {

            downloadaudio(pos);
        }
    }


    /**
     * pos indexes the static data list and must be within its range.
     */
    public void downloadaudio(final int pos) {

        downloading = true;
        s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);

        String p = "";

        // For example, the title "Live/Set 1" gives <external storage>/PTISONGS/Live_Set 1.mp3.
        // That is the same place the request below saves to, so the existence check tests the real
        // download target.
        p = Environment.getExternalStorageDirectory() + "/PTISONGS/" + audioFileName(data.get(pos).get("title"));


        final File file = new File(p);

        // If the file exists, the call ends at once: the overlay is hidden, downloading is reset
        // and no request is enqueued.
        if (file.exists()) {
            Toast.makeText(AudioSongsMenue.this, "file already exist", Toast.LENGTH_LONG).show();
            s3PlayerDownloadingDialog.setVisibility(View.GONE);
            downloading = false;
        } else {


            final DownloadManager downloadManager =
                    (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


            DownloadManager.Request request = new
                    DownloadManager.Request(Uri.parse(data.get(pos).get("url")));

            request.setTitle(data.get(pos).get("title"));
            request.setDescription(data.get(pos).get("title"));
            // Same folder and cleaned name as the existence check above; keep the two in step if
            // either changes.
            request.setDestinationInExternalPublicDir("/PTISONGS", audioFileName(data.get(pos).get("title")));

            // Lets the media scanner index the finished mp3.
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

                            // Binding a fresh adapter over the same data redraws the rows after a
                            // failed download.
                            adapter = new Latest_Audio_Class_menu(AudioSongsMenue.this, data);

                            audio_list_view.setAdapter(adapter);

                        }

                        @Override
                        public void downloadSuccessful() {
                            s3PlayerDownloadingDialog.setVisibility(View.GONE);
                            downloading = false;

                        }

                        @Override
                        public void downloadCancelled() {
                            // Removing the entry from DownloadManager stops the transfer and
                            // deletes any partial file.
                            downloadManager.remove(downloadID);
                            s3PlayerDownloadingDialog.setVisibility(View.GONE);

                            adapter = new Latest_Audio_Class_menu(AudioSongsMenue.this, data);
                            audio_list_view.setAdapter(adapter);
                            downloading = false;

                        }
                    });
        }
    }


    /**
     * Replaces both kinds of slash with underscores so a title cannot add path segments, then
     * appends .mp3; for example, A\B/C becomes A_B_C.mp3.
     */
    private static String audioFileName(String title) {
        return title.replace('/', '_').replace('\\', '_') + ".mp3";
    }

    /**
     * Reports only whether READ_EXTERNAL_STORAGE is granted; download_Audio uses it as its first
     * gate.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
