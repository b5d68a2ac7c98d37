/*
 * Plays a video full screen after first resolving its playable links. YouTube ids go through
 * RxYoutube, four named hosts go through a JSON rules service, and local paths play directly;
 * other sources and several failure paths hand the URL to WatchDrama. Each resolved link ends in
 * initView, whose initListeners wires the controls and gives the link to the VideoView. onPrepared
 * then seeks back to the saved position and starts the once-a-second seekbar ticker. The static
 * list and url hold the quality links and the one chosen; the spinner, both rule paths and the
 * downloader read or replace them. Controls hide on a 10-second timer thread, and the download
 * button queues url with DownloadManager into a PTISONGS folder.
 */
package pti.example.S3Player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ayz4sci.androidfactory.DownloadProgressView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

import pti.example.Youtubeparsing.FmtStreamMap;
import pti.example.Youtubeparsing.RxYoutube;
import pti.example.helping.AdmobAds;
import pti.example.helping.Helping2;
import pti.example.helping.JsonClass;
import pti.example.helping.PopUpTask;
import pti.example.webservices.CacheHandeler;
import pti.example.webservices.DataHolder;
import pti.example.webservices.cacheResponse;
import pti.songs.video.audio.imran.khan.LoadAdActivity;
import pti.songs.video.audio.imran.khan.R;
import pti.songs.video.audio.imran.khan.WatchDrama;

import rx.functions.Action1;

public class S3VideoPlayer extends Activity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    // region Variables
    private static int appIcon;
    protected DonutProgress s3PlayerProgressView;
    protected VideoView s3PlayerVideoView;
    protected AVLoadingIndicatorView s3PlayerLoadingView;
    protected ImageView s3PlayerReplayVideo;
    @SuppressLint("StaticFieldLeak")
    protected static ImageView s3PlayerLogo;
    protected RelativeLayout s3PlayerVideoLayout;
    protected ImageView s3PlayerPlayPause;
    protected DiscreteSeekBar s3PlayerSeekbar;
    protected TextView s3PlayerCurrentTime;
    protected TextView s3PlayerTotalTime;
    protected RelativeLayout s3PlayerOptionsContainer;
    protected LinearLayout s3PlayerControllers;
    protected RelativeLayout s3PlayerVideoTitleLayout;
    @SuppressLint("StaticFieldLeak")
    protected static TextView s3PlayerVideoTitle;
    protected ImageView s3PlayerShareVideo;
    protected RelativeLayout s3PlayerBannerAd;
    protected RelativeLayout s3PlayerDownloadingDialog;
    protected ImageView s3PlayerFavorite;
    protected ImageView s3PlayerDownloader;
    protected Spinner s3PlayerQualities;
    /**
     * Rebuilt by videosQualities from the link count just before populateSpinner attaches it to
     * the spinner.
     */
    public ArrayAdapter<String> spinnerAdapter;
    protected DownloadProgressView s3PlayerDownloadProgressView;
    private MediaPlayer s3MediaPlayer;
    /**
     * True once playback has been started or prepared. Seekbar drags are applied only while it is
     * set, and onPause clears it.
     */
    private boolean flag;
    /**
     * Position in milliseconds to return to. pause, onPause and a quality switch store it, and
     * onPrepared seeks there, so a new source resumes where the old one stopped.
     */
    private int current_duration;
    private String all_links;
    /**
     * Static link now playing or chosen for playback. downloadVideo downloads from it, so the
     * saved file follows the current quality choice.
     */
    private static String url;
    /**
     * True while the controllers and title are shown. The touch handler uses it to choose between
     * toggling playback and bringing the controls back.
     */
    private boolean visible = true;
    private Animation viewSlideUp, viewSlideDown;
    public ProgressDialog progressDialog;
    /**
     * Set by onPrepared and cleared by onPause. It gates playback in onResume and decides whether
     * videoViewPreparingListners attaches the info and buffering listeners.
     */
    private boolean isPrepared;
    /**
     * Last position sampled by the seekbar ticker. A quality switch uses it when current_duration
     * is still 0.
     */
    private int temp;
    private AdmobAds ad;
    /**
     * Static list of playable links, one per quality, in the order the spinner labels assume. The
     * YouTube result, both rule paths and the spinner all read or replace it.
     */
    static List<String> list;
    String video_id;
    private String total_duration;
    String video_source = "youtube";
    private static String video_title;
    private Cursor cursor;
    private int position;
    public String id;
    /**
     * While true, a tap on the download button only opens the progress dialog and does not start
     * another download.
     */
    boolean downloading = false;
    private boolean ad_visible = true;
    public String title;
    private String tag;
    private boolean added = true;
    /**
     * Set in onCreate when any interstitial ratio entry differs from "0".
     */
    private boolean flag_value = false;
    ArrayList<HashMap<String, String>> mData = new ArrayList<>();
    String init_url = PopUpTask.Domain_Url + "videos.php?";
    String video_url;

    /**
     * Copies the VideoView position into the time label and the seekbar. The seekbar max is the
     * duration in milliseconds, so both use the same unit. The ticker reschedules itself only
     * while the video plays, so pausing ends the chain and play() or onPrepared starts it again.
     * Example: at 65,000 ms the label reads "01:05 / ".
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (s3PlayerSeekbar != null) {
                temp = s3PlayerVideoView.getCurrentPosition();
                s3PlayerCurrentTime.setText(Utilities.getDuration(s3PlayerVideoView.getCurrentPosition()) + " / ");
                s3PlayerSeekbar.setProgress(s3PlayerVideoView.getCurrentPosition());
            }
            if (s3PlayerVideoView.isPlaying()) {
                s3PlayerSeekbar.postDelayed(onEverySecond, 1000);
            }
        }
    };
    // endregion

    // region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes have to come before setContentView, since Android accepts feature
        // requests only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s3video_player);
        // The ad activity is launched on top at once, while this onCreate goes on to set up and
        // resolve the video underneath.
        startActivity(new Intent(S3VideoPlayer.this, LoadAdActivity.class));

        s3PlayerDownloader = findViewById(R.id.s3Player_downloader);
        // When this switch is "0" the download button is hidden for every source; the local path
        // hides it again later in any case.
        if (PopUpTask.is_download.equals("0")) {
            s3PlayerDownloader.setVisibility(View.GONE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getExtras() returns null when the launching Intent carries no extras, so the caller must
        // supply a bundle. Each missing key falls back to the default shown: a single space for
        // URL, id and title.
        video_url = getIntent().getExtras().getString("URL", " ");
        video_id = getIntent().getExtras().getString("id", " ");
        video_source = getIntent().getExtras().getString("VideoSource", "youtube");
        video_title = getIntent().getExtras().getString("VideoTitle", " ");

        // set the video title
        s3PlayerVideoTitle = findViewById(R.id.s3Player_videoTitle);
        // The title is parsed as HTML, so tags and entities in it are rendered, not shown
        // literally.
        s3PlayerVideoTitle.setText(Html.fromHtml(video_title));


        // flag_value ends true if any ratio entry is not "0"; for an empty array it stays false.
        for (int i = 0; i < PopUpTask.Interestitial_Ratio.length; i++) {
            if (!PopUpTask.Interestitial_Ratio[i].equals("0")) {
                flag_value = true;
            }
        }

        // Any exception thrown while starting resolution is only printed, and the activity stays
        // open without video.
        try {
            setDataSource(video_url, video_source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Makes sure the PTISONGS folder exists before any download is queued into it.
        createDirectory();

    }
    // endregion

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The position is saved here as well as in pause(), because the pause call is skipped
            // when the video is not playing.
            current_duration = s3PlayerVideoView.getCurrentPosition();
            if (s3PlayerVideoView.isPlaying()) {
                pause();
            }
            // Clearing flag stops seekbar drags from seeking until playback is started again.
            flag = false;
            // onResume only restarts playback once the video has been prepared again.
            isPrepared = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPrepared) {
            play();
            flag = true;
        }
    }

    // initializing views.
    private void initView(final String myURL) {
        // Every method that touches the player widgets depends on these lookups. The resolving
        // paths therefore call initView only once a playable link is known.
        s3PlayerVideoView = (VideoView) findViewById(R.id.s3Player_videoView);
        s3PlayerLoadingView = (AVLoadingIndicatorView) findViewById(R.id.s3Player_loadingView);
        s3PlayerReplayVideo = (ImageView) findViewById(R.id.s3Player_replayVideo);
        s3PlayerLogo = (ImageView) findViewById(R.id.s3Player_logo);
        s3PlayerVideoLayout = (RelativeLayout) findViewById(R.id.s3Player_videoLayout);
        s3PlayerPlayPause = (ImageView) findViewById(R.id.s3Player_PlayPause);
        s3PlayerSeekbar = (DiscreteSeekBar) findViewById(R.id.s3Player_seekbar);
        s3PlayerCurrentTime = (TextView) findViewById(R.id.s3Player_currentTime);
        s3PlayerTotalTime = (TextView) findViewById(R.id.s3Player_totalTime);
        s3PlayerQualities = (Spinner) findViewById(R.id.s3Player_qualities);
        s3PlayerOptionsContainer = (RelativeLayout) findViewById(R.id.s3Player_optionsContainer);
        s3PlayerShareVideo = (ImageView) findViewById(R.id.s3Player_shareVideo);
        s3PlayerControllers = (LinearLayout) findViewById(R.id.s3Player_controllers);
        s3PlayerVideoTitleLayout = (RelativeLayout) findViewById(R.id.s3Player_videoTitleLayout);
        s3PlayerBannerAd = (RelativeLayout) findViewById(R.id.s3Player_bannerAd);
        s3PlayerDownloadProgressView = (DownloadProgressView) findViewById(R.id.s3Player_downloadProgressView);
        s3PlayerDownloadingDialog = (RelativeLayout) findViewById(R.id.s3Player_downloadingDialog);
        initListeners(myURL);
    }

    private void initListeners(final String myURL) {
        // Local files have a single path and no quality links, so the spinner is filled only for
        // streamed sources, whose links must already be in list.
        videoTitleSetting();
        visibleLoadingView();
        initAnimation();
        if (!video_source.equals("local")) {
            populateSpinner();
        }
        // This VideoView listener suspends the player at the end. onPrepared later sets a
        // completion listener on the MediaPlayer itself, which shows the replay button.
        s3PlayerVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                s3PlayerVideoView.suspend();
            }
        });
        s3PlayerSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            // A drag is applied only after a prepare has stored s3MediaPlayer and flag is set. The
            // loader then shows until onSeekComplete plays again and hides it. The value is in
            // milliseconds because the seekbar max is the duration.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (flag) {
                    if (s3MediaPlayer != null) {
                        s3PlayerLoadingView.setVisibility(View.VISIBLE);
                        int position = seekBar.getProgress();
                        s3MediaPlayer.seekTo(position);
                        s3PlayerSeekbar.setProgress(position);
                    }
                }
            }
        });
        // While the controls are shown, a tap toggles playback. While they are hidden, the first
        // tap only shows them and restarts the 10-second hide timer. Returning false leaves the
        // touch event unconsumed.
        s3PlayerVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (visible) {
                    if (s3PlayerVideoView.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                } else {
                    s3PlayerBannerAd.setVisibility(View.INVISIBLE);
                    s3PlayerControllers.setVisibility(View.VISIBLE);
                    s3PlayerVideoTitleLayout.setVisibility(View.VISIBLE);
                    s3PlayerControllers.startAnimation(viewSlideUp);
                    visible = true;
                    startThread();
                }
                System.out.println("x" + motionEvent.getX() + "  Y" + motionEvent.getY());
                return false;
            }
        });
        s3PlayerShareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (video_source.equals("local")) {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uri = FileProvider.getUriForFile(S3VideoPlayer.this, "pti.songs.video.audio.imran.khan.provider", new File(myURL));
                    } else {
                        uri = Uri.parse("file://" + myURL);
                    }
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("video/*");
                    startActivity(Intent.createChooser(share, "Share with"));
                } else {

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, video_title);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, video_url);
                    startActivity(Intent.createChooser(sharingIntent, "Share link!"));
                }
            }
        });
        s3PlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (s3PlayerVideoView.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        s3PlayerReplayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                s3PlayerReplayVideo.setVisibility(View.GONE);
            }
        });
        // During a download a tap only reopens the progress dialog. Otherwise GetPermissions asks
        // for storage access and starts the download once it is granted.
        s3PlayerDownloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!downloading) {
                    GetPermissions();
                } else {
                    s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);
                }
            }
        });
        s3PlayerSeekbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Both handlers are static and replaced each time initListeners runs, so only the latest
        // player instance receives their messages.
        PlayerConstants.DOWNLOAD_COMPLETE_HANDLER = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        PlayerConstants.DOWNLOAD_HANDLER = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj must be a String holding a whole number, which the donut shows as
                // progress. A non-numeric string makes parseInt throw NumberFormatException.
                String bundle = (String) msg.obj;
                s3PlayerProgressView.setProgress(Integer.parseInt(bundle));
                return false;
            }
        });

        // Local paths go to setVideoPath and everything else is parsed as a URI. Both branches
        // then register the prepare and error listeners.
        if (video_source.equals("local")) {
            s3PlayerDownloader.setVisibility(View.GONE);
            s3PlayerVideoView.setVideoPath(myURL);
            videoViewPreparingListners();
        } else {
            s3PlayerVideoView.setVideoURI(Uri.parse(myURL));
            videoViewPreparingListners();
        }
    }

    // region Methods
    private void visibleLoadingView() {
        s3PlayerLoadingView.setVisibility(View.VISIBLE);

    }

    private void initAnimation() {
        viewSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        viewSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    }


    // initializing Spinner of Qualities.
    private void populateSpinner() {
        // Labels depend only on how many links list holds, so list must be filled before this
        // runs.
        videosQualities(list.size());
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        s3PlayerQualities.setAdapter(spinnerAdapter);
        s3PlayerQualities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A switch before any pause finds current_duration at 0, so the ticker's last
                // sample is used. Example: switching at 42 s stores 42,000 ms, and onPrepared
                // seeks the new stream there.
                if (current_duration == 0) {
                    current_duration = temp;
                }
                pause();
                s3PlayerLoadingView.setVisibility(View.VISIBLE);
                // url follows the selection, so a later download fetches the chosen quality.
                url = list.get(position);
                s3PlayerVideoView.setVideoURI(Uri.parse(list.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The first selection matches playYouTubeVideo's choice: 4 links select index 2, 2 links
        // select index 1, and 1 link selects index 0.
        if (list.size() > 2) {
            s3PlayerQualities.setSelection(list.size() - 2);
        } else {
            s3PlayerQualities.setSelection(list.size() - 1);
        }
    }

    private void pause() {
        // The position is stored on every pause, so a later prepare after a quality switch or
        // resume can seek back to it.
        current_duration = s3PlayerVideoView.getCurrentPosition();
        s3PlayerVideoView.pause();
        s3PlayerPlayPause.setImageResource(R.drawable.ic_play);
    }

    private void play() {
        s3PlayerReplayVideo.setVisibility(View.GONE);
        s3PlayerSeekbar.setEnabled(true);
        // The ticker is posted after start(). It checks isPlaying itself and stops rescheduling
        // when playback stops.
        s3PlayerVideoView.start();
        s3PlayerSeekbar.postDelayed(onEverySecond, 1000);
        s3PlayerPlayPause.setImageResource(R.drawable.ic_pause);
        flag = true;
    }

    // picks the quality labels according to the number of available links.
    private void videosQualities(int length) {
        // Labels are positional: with 3 links the spinner shows "240", "360", "480" for list
        // indices 0 to 2. More than 5 links get the five labels, for the five lowest.
        String[] q1 = {"240"};
        String[] q2 = {"240", "360"};
        String[] q3 = {"240", "360", "480"};
        String[] q4 = {"240", "360", "480", "720"};
        String[] q5 = {"240", "360", "480", "720", "1080"};

        // Counts of 0 and counts above 5 both fall to the default, which offers all five labels.
        switch (length) {
            case 1: {
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, q1);
                break;
            }
            case 2: {
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, q2);
                break;
            }
            case 3: {
                try {
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, q3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, q4);
                break;
            }
            case 5:
            default: {
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, q5);
                break;
            }
        }
    }

    // hides the controllers again 10 seconds after they were shown.
    private void startThread() {
        // Each call starts its own thread. The thread waits 10 s on its own monitor, which nothing
        // notifies, then posts the hide to the UI thread. Earlier timers are not cancelled, so the
        // controls hide 10 s after the oldest pending call.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(10000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                s3PlayerControllers.startAnimation(viewSlideDown);
                                s3PlayerBannerAd.setVisibility(View.VISIBLE);
                                s3PlayerControllers.setVisibility(View.GONE);
                                s3PlayerVideoTitleLayout.setVisibility(View.GONE);
                                s3PlayerDownloadingDialog.setVisibility(View.GONE);
                                // With visible false, the next tap shows the controls again
                                // instead of toggling playback.
                                visible = false;
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    protected void setDataSource(String video_url_id_or_url, String videoSource) {

        // YouTube videos are resolved through their id, other hosts through the rules service,
        // local files are played directly and anything else is opened in WatchDrama.

        if (video_url_id_or_url.equalsIgnoreCase("")) {
        } else if (videoSource.equalsIgnoreCase("youtube")) {
            // The video_id field is used here, not the argument. Links arrive in resultAction, and
            // errors go to errorAction.
            RxYoutube.fetchYoutube(video_id, resultAction, errorAction);
        } else if (videoSource.equals("dailymotion") || videoSource.equals("vimeo") || videoSource.equals("tune.pk") || videoSource.equals("facebook")) {
            // From API 23 the rules are fetched directly in RulesTask; older versions go through
            // Rule_Task and CacheHandeler. Both paths end in initView with the first link.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                playOtherVideos(video_url_id_or_url);
            } else {
                new Rule_Task().get_data(video_url_id_or_url);
            }
        } else if (videoSource.equals("local")) {
            s3PlayerDownloader.setVisibility(View.GONE);
            initView(video_url_id_or_url);
        } else {
            // Unmatched sources open WatchDrama without finishing this activity.
            Intent i = new Intent(this, WatchDrama.class);
            i.putExtra("URL", video_url_id_or_url);
            startActivity(i);

        }

    }

    /**
     * Takes the first match of the lookbehind alternatives, up to #, &, ? or a newline. Example:
     * ".../watch?v=abc123&t=5" gives "abc123". Input with no match returns "".
     */
    public static String getVideoId(String videoUrl) {
        String video_id = "";
        // ReGex for youtube parsing. It will extract youtube video id's thorough any url.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if (matcher.find()) {
            video_id = matcher.group();
        }
        return video_id;
    }

    // this method will parse the video id and spit the video id separated from the youtube link.
    public static String getYoutubeVideoId(String youtubeLink) {
        String videoId = "";

        // Null, blank or non-http input returns "" at once.
        if (youtubeLink == null || youtubeLink.trim().length() <= 0 || !youtubeLink.startsWith("http"))
            return videoId;

        Pattern pattern = Pattern.compile("^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??0?=?([^#\\&\\?]*).*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(youtubeLink);
        if (matcher.matches()) {
            String vid = matcher.group(7);
            if (vid != null && vid.length() == 11)
                videoId = vid;
        }
        return videoId;
    }

    public static class Utilities {
        Context context;
        Calendar now;

        /**
         * Calendar.HOUR is the 12-hour field, 0 to 11, so the result counts minutes since the
         * latest midnight or noon. At 3:20 PM it is 3 × 60 + 20 = 200.
         */
        public int getCurrentMinutes() {
            int minutesFromMidnight;
            now = Calendar.getInstance();
            int hours = now.get(Calendar.HOUR);
            minutesFromMidnight = 60 * (hours >= 12 ? (hours - 12) : hours);
            int minutes = now.get(Calendar.MINUTE);
            minutesFromMidnight += minutes;
            return minutesFromMidnight;
        }

        /**
         * Splits milliseconds into hours, minutes and seconds by integer division. Minutes and
         * seconds get two digits; hours get no padding and appear only when non-zero. Example:
         * 3,725,000 ms gives "1:02:05", and 65,000 ms gives "01:05".
         */
        public static String getDuration(long duration) {
            String minsDuration;
            String secondsDuration;
            String hoursDuration;
            String totalDuration;

            long seconds = duration / 1000 % 60;
            long minutes = duration / (60 * 1000) % 60;
            long hours = duration / (60 * 60 * 1000);

            secondsDuration = seconds < 10 ? "0" + seconds : "" + seconds;
            minsDuration = minutes < 10 ? "0" + minutes : "" + minutes;
            hoursDuration = "" + hours;

            if (hours > 0) {
                totalDuration = hoursDuration + ":" + minsDuration + ":" + secondsDuration;
            } else {
                totalDuration = minsDuration + ":" + secondsDuration;
            }
            return totalDuration;
        }
    }
    // endregion

    // region Youtube Methods

    // This method will get the links of the qualities of youtube videos. It will not return a single
    // link instead a list of links.
    private Action1<List<FmtStreamMap>> resultAction = new Action1<List<FmtStreamMap>>() {
        @Override
        public void call(List<FmtStreamMap> fmtStreamMaps) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
            }

            // The loading dialog is dismissed first, and any error doing so is ignored. A null
            // result finishes this activity and opens WatchDrama with the original URL.
            String links = "";
            if (fmtStreamMaps != null) {
                list = new ArrayList<>(fmtStreamMaps.size());
                // Walking backwards reverses the fetched order and skips entries without a
                // resolution. Index 0 of list therefore holds the last entry the service returned.
                for (int i = fmtStreamMaps.size() - 1; i >= 0; i--) {
                    if (fmtStreamMaps.get(i).resolution != null) {
                        String videoUrlT = String.valueOf(fmtStreamMaps.get(i).url);
                        links = links + videoUrlT + "#";
                        list.add(videoUrlT);
                    }
                }
                playYouTubeVideo(list);
            } else {
                Intent i = new Intent(S3VideoPlayer.this, WatchDrama.class);
                i.putExtra("URL", video_url);
                finish();
                startActivity(i);
            }
        }
    };
    // errors while fetching the youtube links are ignored.
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {

        }
    };

    // stores the quality links and starts playing the second best one (or the only one).
    public void playYouTubeVideo(List<String> links) {

        // Example: with 3 links url becomes list.get(1), with 2 links also list.get(1), and with 1
        // link list.get(0). An empty list makes get(-1) throw IndexOutOfBoundsException.
        list = links;

        if (list.size() > 2) {
            url = list.get(list.size() - 2);
        } else {
            url = list.get(list.size() - 1);
        }
        initView(url);

    }

    public void playOtherVideos(String vide_url) {
        // Fetches the extraction rules for the video and resolves its playable links.
        class RulesTask extends AsyncTask<String, Void, List<String>> {
            public String id;
            public String title;
            String header;
            String post;
            String start;
            String end;
            String target_url;
            Context mcontext = S3VideoPlayer.this;
            String load;
            List<String> finalLinks;
            protected RulesTask() {

            }

            @Override
            protected void onPreExecute() {
            }

            /**
             * Runs off the UI thread. Rules are handled in array order and share the fields above,
             * so each entry overwrites the values of earlier ones, and finalLinks ends as the last
             * "player" or "links" entry set it. Each entry needs all six string keys; otherwise
             * getString throws, and the catch hands the URL to WatchDrama.
             */
            @Override
            protected List<String> doInBackground(String... params) {
                JsonClass jc = new JsonClass();
                Helping2 helping2 = new Helping2(S3VideoPlayer.this);

                String rules_url = "https://rules.video-service.example/services/ptv/ptv_video_rules.php?url=";
                // get json from server

                Object json = jc.Getresponse(rules_url + helping2.encodeUrl(vide_url), true);

                String s = json.toString();

                if (s != null) {
                    try {
                        JSONArray rule = new JSONObject(s).getJSONArray("rule");

                        for (int j = 0; j < rule.length(); j++) {
                            JSONObject rule_entry = rule.getJSONObject(j);
                            header = rule_entry.getString("header");
                            post = rule_entry.getString("post");
                            start = rule_entry.getString("start");
                            end = rule_entry.getString("end");
                            target_url = rule_entry.getString("url");
                            load = rule_entry.getString("load");

                            // An empty load runs getCurl2 with this entry's settings. Later
                            // entries fill their {0}, {1}, … placeholders from Helping2.result.
                            if (load.equals("")) {
                                helping2.getCurl2(target_url, start, end, post, header);
                            } else if (load.equals("player")) {
                                for (int k = 0; k < Helping2.result.size(); k++) {
                                    target_url = target_url.replace("{" + k + "}", Helping2.result.get(k));
                                }
                                target_url = target_url.replaceAll("\\\\/", "/");
                                list = Arrays.asList(target_url.split("\\s*,\\s*"));
                                url = list.get(0);
                                finalLinks = list;
                            } else if (load.equals("web")) {
                                for (int k = 0; k < Helping2.result.size(); k++) {
                                    target_url = target_url.replace("{" + k + "}", Helping2.result.get(k));
                                }
                                // A web rule opens WatchDrama with the filled URL but keeps
                                // looping, and it does not finish this activity.
                                Intent i = new Intent(mcontext, WatchDrama.class);
                                i.putExtra("URL", target_url);
                                mcontext.startActivity(i);
                            } else if (load.equals("links")) {
                                for (int k = 0; k < Helping2.result.size(); k++) {
                                    target_url = target_url.replace("{" + k + "}", Helping2.result.get(k));
                                }
                                // A links rule pulls the URLs out of the filled text. An empty
                                // result makes get(0) throw, which ends in the WatchDrama
                                // fallback.
                                finalLinks = helping2.extractUrls(target_url);
                                target_url = finalLinks.get(0);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or rule failure finishes this player and opens WatchDrama with
                        // the original video URL.
                        e.printStackTrace();
                        Intent i = new Intent(S3VideoPlayer.this, WatchDrama.class);
                        i.putExtra("URL", video_url);
                        finish();
                        startActivity(i);
                    }

                } else {
                    Toast.makeText(mcontext, "Network Problem...", Toast.LENGTH_SHORT).show();
                }

                // finalLinks stays null unless a "links" or "player" rule ran. onPostExecute's try
                // block covers that case and then starts nothing.
                return finalLinks;
            }

            /**
             * Runs on the UI thread. It dismisses the dialog, joins the links with commas and
             * splits them again, trimming spaces around commas, then plays the first. Example: ["a
             * ", " b"] joins to "a , b," and splits to ["a", "b"].
             */
            @Override
            protected void onPostExecute(List<String> finalLinks) {
                super.onPostExecute(finalLinks);
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    String linkList = "";
                    for (int i = 0; i < finalLinks.size(); i++) {
                        linkList = linkList.concat(finalLinks.get(i) + ",");
                    }

                    linkList = linkList.replaceAll("\\/", "/");

                    // An empty link list joins to "" and starts nothing.
                    if (linkList.length() > 0) {
                        list = Arrays.asList(linkList.split("\\s*,\\s*"));
                        url = list.get(0);
                        initView(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Async task started here
        RulesTask task = new RulesTask();
        task.execute(vide_url);


    }

    /**
     * Shows an indeterminate dialog, which resultAction and RulesTask.onPostExecute dismiss if it
     * is showing. A failure to show it is only printed.
     */
    public void initProgressDialog() {

        try {
            progressDialog = ProgressDialog.show(this, "", "Loading, Please wait...", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // end region

    // region interfaces

    // when the media player is prepared it will very first destroy the ad view and load a new ad
    // view. It will also play the video from the last position and hide the controllers.
    public void videoViewPreparingListners() {
        // Both the first prepare and each quality switch land here.
        s3PlayerVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                flag = true;
                isPrepared = true;
                s3PlayerLoadingView.setVisibility(View.GONE);
                s3MediaPlayer = mediaPlayer;

                total_duration = Utilities.getDuration(mediaPlayer.getDuration());
                s3PlayerTotalTime.setText(total_duration);

                s3PlayerVideoView.requestFocus();
                // Playback starts before the seek. onSeekComplete then calls play() again and
                // hides the loader, so the restored position resumes playing.
                play();
                mediaPlayer.seekTo(current_duration);
                // On a prepare while the controls are shown, they are hidden at once in favour of
                // the banner. The timer started after that repeats the same hide 10 s later.
                if (visible) {
                    s3PlayerControllers.startAnimation(viewSlideDown);
                    s3PlayerBannerAd.setVisibility(View.VISIBLE);
                    s3PlayerControllers.setVisibility(View.GONE);
                    s3PlayerVideoTitleLayout.setVisibility(View.GONE);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    visible = false;
                    startThread();
                }
                // The seekbar max is the duration in milliseconds, matching the ticker's
                // getCurrentPosition values.
                s3PlayerSeekbar.setMax(s3PlayerVideoView.getDuration());
                s3PlayerSeekbar.postDelayed(onEverySecond, 1000);
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        play();
                        s3PlayerLoadingView.setVisibility(View.GONE);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        s3PlayerSeekbar.setEnabled(false);
                        s3PlayerReplayVideo.setVisibility(View.VISIBLE);
                    }
                });

                // The banner container is emptied and a new ad view built on every prepare. Any
                // exception is ignored, so playback goes on.
                try {
                    s3PlayerBannerAd.removeAllViews();
                    ad = new AdmobAds(S3VideoPlayer.this, s3PlayerBannerAd);
                } catch (Exception e) {

                }
            }

        });

        // Any playback error hides the loader, hands the original URL to WatchDrama and finishes
        // this player. Returning false reports the error to the MediaPlayer as unhandled.
        s3PlayerVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                s3PlayerLoadingView.setVisibility(View.GONE);
                Intent intent = new Intent(S3VideoPlayer.this, WatchDrama.class);
                intent.putExtra("URL", video_url);
                finish();
                startActivity(intent);
                return false;
            }
        });

        // On a first start isPrepared is still false here. The buffering and info listeners are
        // attached only when this method runs again after a prepare with no onPause between.
        if (isPrepared) {
            s3MediaPlayer.setOnBufferingUpdateListener(this);

            // buffering start/end and rendering start are handled in onInfo.
            s3PlayerVideoView.setOnInfoListener(this);
        }
    }

    // when the video will be prepared, according to the status of the buffer. It will play the video
    // accordingly.
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Other info codes are ignored. Returning false marks the info as not handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // if player is buffering then pause the player first and start showing loading
                // progress until buffer gets completed.
                if (s3PlayerVideoView.isPlaying()) {
                    s3PlayerVideoView.pause();
                }
                s3PlayerLoadingView.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // after buffer is completed player should be started again and stop showing loading.
                s3PlayerVideoView.start();
                s3PlayerLoadingView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // after video starts, stop showing loading.
                s3PlayerVideoView.start();
                s3PlayerLoadingView.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    public void createDirectory() {
        // mkdir creates one level under the external storage root. An existing folder is left
        // alone, and the result of mkdir is not checked.
        File file = new File(Environment.getExternalStorageDirectory() + "/PTISONGS");
        if (!file.exists()) {
            file.mkdir();
        }
    }


    void permissionsFunction() {
        // Runtime permission checks apply from API 23, above LOLLIPOP_MR1; older versions download
        // straight away. The check looks at the read permission, while the request asks for write
        // with code 101.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                downloadVideo();
            }
        } else {
            downloadVideo();
        }
    }

    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                try {
                    // A cancelled request delivers empty grantResults. Reading index 0 then
                    // throws, and the catch shows the same toast.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadVideo();
                    } else {
                        Toast.makeText(this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean checkIfAlreadyhavePermission() {
        // Only READ_EXTERNAL_STORAGE is checked here.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void downloadVideo() {
        // This is set before the checks so repeated taps do not start a second download. It is
        // cleared again on an invalid title, an existing file, failure or cancel.
        downloading = true;
        File directory = new File(Environment.getExternalStorageDirectory() + "/PTISONGS");
        // The title becomes the file name. Example: a title of "../clip" resolves outside PTISONGS
        // and is refused by isInsideDirectory.
        String path = Environment.getExternalStorageDirectory() + "/PTISONGS/" + video_title + ".mp4";
        File file = new File(path);

        if (!isInsideDirectory(directory, file)) {
            downloading = false;
            Toast.makeText(this, "Invalid video title", Toast.LENGTH_LONG).show();
        } else if (file.exists()) {
            downloading = false;
            Toast.makeText(this, "Video already exist", Toast.LENGTH_LONG).show();
        } else {
            // The button switches to a frame animation. Its callback is tied to the button and it
            // is made visible so the frames are drawn while the download runs.
            s3PlayerDownloader.setImageResource(R.drawable.download_animation);
            final AnimationDrawable frameAnimation = (AnimationDrawable) s3PlayerDownloader.getDrawable();
            frameAnimation.setCallback(s3PlayerDownloader);
            frameAnimation.setVisible(true, true);
            frameAnimation.start();
            s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // Downloads the current url, which follows the spinner, to PTISONGS/<title>.mp4 in
            // public external storage and lets the media scanner index it.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(video_title);
            request.setDescription(video_title);
            request.setDestinationInExternalPublicDir("/PTISONGS", video_title + ".mp4");
            request.allowScanningByMediaScanner();
            long downloadID = downloadManager.enqueue(request);
            // The progress view tracks the queued id. Success keeps downloading true, so later
            // taps only reopen the dialog. Failure and cancel clear the flag and restore the
            // download icon.
            s3PlayerDownloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
                @Override
                public void downloadFailed(int downloadID) {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_downloadsong);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }

                @Override
                public void downloadSuccessful() {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_done);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                }

                @Override
                public void downloadCancelled() {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_downloadsong);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }
            });
        }
    }

    private static boolean isInsideDirectory(File directory, File file) {
        try {
            // The separator is appended so that a sibling such as PTISONGSX cannot pass the prefix
            // test. Canonical paths resolve "..". Any IOException counts as outside the directory.
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds static handlers reachable from anywhere through the class. initListeners installs both
     * of them.
     */
    public static class PlayerConstants {

        /**
         * {@link Handler} to handle events related to downloading of the song.
         */
        static public Handler DOWNLOAD_HANDLER;

        /**
         * {@link Handler} to handle events related to downloading of song complete
         */
        static public Handler DOWNLOAD_COMPLETE_HANDLER;
    }

    private void videoTitleSetting() {
    }

    public void GetPermissions() {

        // Dexter asks for read and write storage together. The download starts only when both are
        // granted; otherwise a toast asks the user to allow them.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    downloadVideo();

                } else {
                    Toast.makeText(S3VideoPlayer.this, "Plz allow permission to download...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();
    }

    /**
     * This does the same rule handling as RulesTask, but fetches through CacheHandeler with ads
     * off. mapdata runs inside MapDataTask, off the UI thread.
     */
    private class Rule_Task implements cacheResponse {
        String end;
        String header;
        String start;
        private List<String> link;
        private List<String> _links;
        private List<String> links;
        private boolean isrunning = true;
        private ProgressDialog pd;
        private DataHolder data_h;
        String rules_url = "https://rules.video-service.example/services/ptv/ptv_video_rules.php?url=";
        Helping2 helping2 = new Helping2(S3VideoPlayer.this);

        String target_url;
        String post;
        String load;
        Thread t;

        public void get_data(String url) {
            //datahandle
            data_h = new DataHolder(this);
            // This object is the DataHolder's cacheResponse, so the rules JSON comes back through
            // getData below.
            data_h.setUrl(rules_url + helping2.encodeUrl(url));
            data_h.setIsAds(false);
            data_h.setTime(0);
            //get data
            new CacheHandeler(data_h, S3VideoPlayer.this).getData();
        }

        @Override
        public void getData(final JSONObject obj) {
            // The result of mapdata is also kept in the link field. On the UI thread the links are
            // joined and split on commas as in RulesTask, isrunning is cleared, and the first link
            // plays.
            class MapDataTask extends AsyncTask<Void, Integer, List<String>> {
                String TAG = getClass().getSimpleName();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected List<String> doInBackground(Void... params) {
                    link = mapdata(obj);
                    return link;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(List<String> linkList) {
                    super.onPostExecute(linkList);
                    // No links: nothing to play.
                    if (linkList == null) return;

                    String linkLists = "";
                    for (int i = 0; i < linkList.size(); i++) {
                        linkLists = linkLists.concat(linkList.get(i) + ",");
                    }

                    linkLists = linkLists.replaceAll("\\/", "/");

                    if (linkLists.length() > 0) {
                        list = Arrays.asList(linkLists.split("\\s*,\\s*"));
                        url = list.get(0);
                        isrunning = false;
                        initView(url);
                    }

                }
            }

            new MapDataTask().execute();


        }

        /**
         * Entries are handled in order, shared fields are overwritten, and {k} placeholders are
         * filled from Helping2.result, as in RulesTask. A parse failure here is only printed:
         * nothing opens WatchDrama, and links keeps whatever an earlier entry set. A null JSON
         * shows a network toast and returns null.
         */
        private List<String> mapdata(JSONObject json) {
            if (json != null) {
                try {
                    JSONArray rule = json.getJSONArray("rule");

                    for (int j = 0; j < rule.length(); j++) {
                        JSONObject rule_entry = rule.getJSONObject(j);
                        header = rule_entry.getString("header");
                        post = rule_entry.getString("post");
                        start = rule_entry.getString("start");
                        end = rule_entry.getString("end");
                        target_url = rule_entry.getString("url");
                        load = rule_entry.getString("load");

                        if (load.equals("")) {
                            helping2.getCurl2(target_url, start, end, post, header);
                        } else if (load.equals("player")) {
                            for (int k = 0; k < Helping2.result.size(); k++) {
                                target_url = target_url.replace("{" + k + "}", Helping2.result.get(k));
                            }
                            target_url = target_url.replaceAll("\\\\/", "/");
                            list = Arrays.asList(target_url.split("\\s*,\\s*"));
                            url = list.get(0);
                            links = list;
                        } else if (load.equals("web")) {
                            for (int k = 0; k < Helping2.result.size(); k++) {
                                target_url = target_url.replace("{" + k + "}", Helping2.result.get(k));
                            }
                            // A web rule opens WatchDrama without finishing this player, and the
                            // remaining entries are still processed.
                            Intent i = new Intent(S3VideoPlayer.this, WatchDrama.class);
                            i.putExtra("URL", target_url);
                            startActivity(i);
                        } else if (load.equals("links")) {
                            for (int k = 0; k < Helping2.result.size(); k++) {
                                target_url = target_url.replace("{" + k + "}", Helping2.result.get(k));
                            }
                            links = helping2.extractUrls(target_url);
                            target_url = links.get(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(S3VideoPlayer.this, "Network Problem...", Toast.LENGTH_SHORT).show();
            }

            // links stays null unless a "links" or "player" rule ran.
            return links;
        }
    }


}
