/*
 * Adapter for a list of songs, each row showing a title and a download button whose look depends
 * on a per-row flag in downld_chk. At construction, if read access to external storage is granted,
 * it scans the songs folder for mp3 files whose names match the titles, marks those rows as
 * downloaded and points their "url" at the local file. A tap on a row's button marks the row and
 * asks the hosting Audio_song_list activity to download it, so the context must be that activity.
 * downloadaudio queues a request with DownloadManager and drives a progress overlay taken from the
 * activity's layout, while download streams the file itself in DownloadFileFromURL behind a
 * progress dialog.
 */
package pti.example.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ayz4sci.androidfactory.DownloadProgressView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import pti.example.helping.PopUpTask;
import pti.songs.video.audio.imran.khan.Audio_song_list;
import pti.songs.video.audio.imran.khan.R;

public class Latest_Audio_Class extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    HashMap<String, String> latest_data = new HashMap<>();
    String song_title = "";
    /**
     * Folder scanned by Check_song and used as the base path that DownloadFileFromURL checks its
     * output file against.
     */
    final String MEDIA_PATH = "/sdcard/PTISONGS";
    /**
     * One flag per row index: true shows the done icon and makes the button unclickable. It is
     * sized to data.size() here and again in IntiliazeAllDownloads.
     */
    boolean[] downld_chk;
    /**
     * Holder last created or reused by getView. downloadaudio and its status listener reach the
     * overlay views through it, and those views come from the activity, not from a row.
     */
    Latest_Audio_Class.ViewHolder holder;
    /**
     * Path of the matching file found by Check_song, read right after the call by
     * IntiliazeAllDownloads.
     */
    String Rep_url="";
    /**
     * Set by downloadaudio and cleared on failure; the row click handler checks
     * Audio_song_list.downloading instead.
     */
    boolean downloading = false;
    boolean permission = false;
    public  Latest_Audio_Class(Context context, ArrayList<HashMap<String, String>> data) {

        this.context = context;
        this.data = data;
        downld_chk = new boolean[data.size()];
        // Without the permission the folder scan is skipped and every row starts as not
        // downloaded.
        if (checkIfAlreadyhavePermission()) {
             IntiliazeAllDownloads();
        }
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    private class ViewHolder {
        TextView title;
        ImageView dwnlod_btn;
        DownloadProgressView s3PlayerDownloadProgressView;
        RelativeLayout s3PlayerDownloadingDialog;
    }
    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        HashMap<String, String> song = data.get(pos);
        if (view == null) {
            holder = new Latest_Audio_Class.ViewHolder();
            view = inflater.inflate(R.layout.playlist_item, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.songTitle);
            holder.title.setTextColor(Color.WHITE);
            holder.dwnlod_btn = (ImageView) view.findViewById(R.id.dwnlod_btn);
            // The download overlay and its progress view belong to the list's screen.
            holder.s3PlayerDownloadProgressView = (DownloadProgressView) ((Activity) context).findViewById(R.id.s3Player_downloadProgressView);
            holder.s3PlayerDownloadingDialog = (RelativeLayout) ((Activity) context).findViewById(R.id.s3Player_downloadingDialog);
            // When PopUpTask.is_download is "0", download buttons are hidden on newly created
            // rows.
            if (PopUpTask.is_download.equals("0"))
                holder.dwnlod_btn.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (Latest_Audio_Class.ViewHolder) view.getTag();
        }
        if (song.get("title") != null)
            holder.title.setText(song.get("title"));

        // The listener is set again on each bind so it uses this row's position. It comes
        // before the downld_chk block, as setOnClickListener makes the view clickable again.
        holder.dwnlod_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity's static flag allows one download at a time; otherwise the row is
                // marked, redrawn as done and handed to the activity.
                if (!Audio_song_list.downloading) {
                    downld_chk[pos] = true;
                    notifyDataSetChanged();
                    ((Audio_song_list) context).download_Audio(pos);
                }
                else
                    Toast.makeText(context,"Wait to Complete previous download.",Toast.LENGTH_LONG).show();
            }
        });

        if (downld_chk[pos] == true) {
            holder.dwnlod_btn.setBackgroundResource(R.drawable.ic_action_download1);
            holder.dwnlod_btn.setClickable(false);

        } else {
            holder.dwnlod_btn.setBackgroundResource(R.drawable.ic_action_download);
            holder.dwnlod_btn.setClickable(true);
        }
        return view;
    }

    /**
     * song_title must be set before the task starts, because doInBackground builds the output file
     * name from it.
     */
    private void download(final int songIndex) {
        Toast.makeText(context, "Downloading !..", Toast.LENGTH_LONG).show();
        song_title = data.get(songIndex).get("title");
        downld_chk[songIndex] = true;
        notifyDataSetChanged();
        new Latest_Audio_Class.DownloadFileFromURL().execute(data.get(songIndex).get("url"));
    }
    public void downloadaudio(final int songIndex) {
        // The title becomes the file name, so the canonical-path check rejects titles that lead
        // outside PTISONGS, for example one containing "../".
        String destination = Environment.getExternalStorageDirectory() + "/PTISONGS/" + data.get(songIndex).get("title") + ".mp3";
        File dest_check = new File(destination);
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory(), "PTISONGS"), dest_check)) {
            Toast.makeText(context, "Invalid file name", Toast.LENGTH_LONG).show();
            return;
        }

        downld_chk[songIndex] = true;
        downloading = true;
        holder.s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);

        if (dest_check.exists()) {
            Toast.makeText(context, "file already exist", Toast.LENGTH_LONG).show();
        } else {
            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(data.get(songIndex).get("url"));
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(data.get(songIndex).get("title"));
            request.setDescription(data.get(songIndex).get("title"));
            request.setDestinationInExternalPublicDir("/PTISONGS", data.get(songIndex).get("title") + ".mp3");
            request.allowScanningByMediaScanner();
            final long downloadID = downloadManager.enqueue(request);
            // The progress view follows the queued download by its id and reports the outcome
            // through this listener.
            holder.s3PlayerDownloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
                @Override
                public void downloadFailed(int errorType) {
                    // The row can be downloaded again.
                    downld_chk[songIndex] = false;
                    notifyDataSetChanged();
                    holder.s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }

                @Override
                public void downloadSuccessful() {
                    holder.s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    holder.dwnlod_btn.setBackgroundResource(R.drawable.ic_action_download1);
                }

                @Override
                public void downloadCancelled() {
                    holder.s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    // Removes the cancelled request from DownloadManager's queue.
                    downloadManager.remove(downloadID);
                }
            });
        }
    }
    /**
     * Rebuilds all flags from the files on disk; a matched row also gets its "url" replaced by the
     * local path, so later playback reads the file.
     */
    public void IntiliazeAllDownloads() {

        downld_chk = new boolean[data.size()];

        for (int i = 0; i < downld_chk.length - 1; i++) {
            downld_chk[i] = false;
        }

        // Songs already in the media folder play from the local file
        for (int i = 0; i < data.size(); i++) {
            if (Check_song(data.get(i).get("title"))) {
                downld_chk[i] = true;
                data.get(i).remove("url");
                data.get(i).put("url", Rep_url);
            } else {
                downld_chk[i] = false;
            }
        }
    }

    /**
     * Lists .mp3 files, drops the last four characters of each name and compares the rest with the
     * title ignoring case; for example "Song.MP3" matches "song". If several match, the last sets
     * Rep_url. A missing folder makes listFiles return null, and the resulting exception is
     * caught, so the result is false.
     */
    private boolean Check_song(String title_song) {
        File mp3_files_dir = new File(MEDIA_PATH);
        boolean found = false;
        try {
            if (mp3_files_dir.listFiles(new Latest_Audio_Class.FileExtensionFilter()).length > 0) {
                for (File song_file : mp3_files_dir.listFiles(new Latest_Audio_Class.FileExtensionFilter())) {
                    String title=song_file.getName().substring(0, song_file.getName().length()-4);
                    if (title_song.equalsIgnoreCase(title)) {
                        Rep_url=song_file.getPath();
                        found = true;

                    }
                }
            }
            else
                found=false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator stops a sibling such as
     * "/sdcard/PTISONGS2/a.mp3" from passing as inside "/sdcard/PTISONGS". An IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // Background Async Task to download file
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Horizontal bar from 0 to 100, fed the percentages published by doInBackground.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Any exception here, including the path check, is only logged, and null is
                // returned in every case, so onPostExecute runs after both success and failure.
                File outFile = new File("/sdcard/PTISONGS/" + song_title + ".mp3");
                if (!isInsideFolder(new File(MEDIA_PATH), outFile)) {
                    throw new IOException("Invalid file name");
                }
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                OutputStream output = new FileOutputStream(outFile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));


                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));

        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
            // Redraws the rows, so flags set by download show as done.
            notifyDataSetChanged();
            Toast.makeText(context,"DownLoading Completed !",Toast.LENGTH_LONG).show();

        }

    }

    class FileExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Matches only the exact suffixes ".mp3" and ".MP3"; a name ending in ".Mp3" is
            // skipped.
            return (name.endsWith(".mp3") || name.endsWith(".MP3"));
        }
    }
    private boolean checkIfAlreadyhavePermission() {
        // Checks read access only; write access for downloads is not checked here.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    private ProgressDialog pDialog;

    public static final int progress_bar_type = 0;

}
