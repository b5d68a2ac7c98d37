/*
 * Creates a MediaPlayer in onCreate, reads songsList and the start index from the intent, and
 * wires the play, next, previous, shuffle and playlist buttons. playSong resets the player, sets
 * the song's url and prepares it asynchronously; onPrepared starts playback and starts
 * mUpdateTimeTask, which repaints the time labels and seek bar and reposts itself. Every field is
 * static and shared with any other caller of playSong, so playSong needs onCreate to have run
 * first, and onDestroy releases the one player.
 */
package pti.songs.video.audio.imran.khan;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import pti.example.helping.Utilities;

/**
 * Plays songsList[songIndex] from the intent, each song a map with "title" and "url". The views,
 * the list and playSong are static so that AudioSongsMenue can switch the open player.
 */
public class MusicPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    public static TextView songTitleLabel;
    public static ImageButton btnPlay;
    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    static MediaPlayer mp;
    /**
     * Index into songsList of the song last given to playSong; next, previous and completion all
     * step from it.
     */
    static int currentSongIndex = 0;
    static SeekBar songProgressBar;
    static TextView songCurrentDurationLabel, songTotalDurationLabel;
    /**
     * Bound to the looper of the thread that loads this class, and mUpdateTimeTask runs on that
     * thread.
     */
    static Handler mHandler = new Handler();
    static Utilities utils = new Utilities();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        ToggleButton btnShuffle = (ToggleButton) findViewById(R.id.btnShuffle);

        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        songProgressBar.setOnSeekBarChangeListener(this);
        // The intent must carry songsList; the cast is unchecked, and a missing extra leaves
        // songsList null.
        songsList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("songsList");
        // Starts from the first song when the intent gives no songIndex.
        playSong(getIntent().getIntExtra("songIndex", 0));

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from isPlaying, so the button follows the player's state at
                // the moment of the tap.
                if (mp.isPlaying()) {
                    mp.pause();
                    btnPlay.setImageResource(R.drawable.ic_play);
                } else {
                    mp.start();
                    btnPlay.setImageResource(R.drawable.btn_pause);
                }
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps past the end: with 4 songs, index 3 goes to 0.
                playSong((currentSongIndex + 1) % songsList.size());
            }
        });
        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size is added before the remainder because Java's % keeps the sign of a negative
                // operand: with 4 songs, index 0 gives (0+4-1)%4 = 3 rather than -1.
                playSong((currentSongIndex + songsList.size() - 1) % songsList.size());
            }
        });
        // The shuffle state lives in Utilities, so it outlasts this activity and the toggle opens
        // as it was left.
        btnShuffle.setChecked(Utilities.isShufle);
        btnShuffle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                Utilities.setSuffle(isChecked);
            }
        });
        findViewById(R.id.btnPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MusicPlayerActivity.this, AudioSongsMenue.class));
            }
        });
    }

    /**
     * Starts the song at songIndex of songsList, from its url: a stream or a downloaded file.
     */
    public static void playSong(int songIndex) {
        // Set first so next, previous and onCompletion step from the new song even if preparing
        // fails.
        currentSongIndex = songIndex;
        songTitleLabel.setText(songsList.get(songIndex).get("title"));
        // The pause icon is shown before playback begins because onPrepared starts the player
        // without touching the button.
        btnPlay.setImageResource(R.drawable.btn_pause);
        songProgressBar.setProgress(0);
        try {
            // reset returns the player to its idle state, which setDataSource requires whether the
            // previous song was playing, prepared or failed.
            mp.reset();
            mp.setDataSource(songsList.get(songIndex).get("url"));
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    updateProgressBar();
                }
            });
            // prepareAsync returns at once, so a stream is not loaded on the calling thread;
            // errors during preparation arrive later and never reach this catch.
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // The toast borrows the title label's context because this method is static and has no
            // activity of its own.
            Toast.makeText(songTitleLabel.getContext(), "Couldn't play this song", Toast.LENGTH_SHORT).show();
        }
    }

    static void updateProgressBar() {
        // Removing first keeps a single pending copy of the task, so repeated calls do not speed
        // up the updates; the first run comes after 100 ms.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Every second: the current and total time labels and the seek bar, in percent.
     */
    static Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();
            songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
            songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));
            songProgressBar.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
            // Keeps reposting until removeCallbacks in onStartTrackingTouch or onDestroy;
            // updateProgressBar starts it again.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCompletion(MediaPlayer player) {
        if (Utilities.isShufle) {
            // Any index can come up, the current one included, so a song can repeat; nextInt
            // throws on an empty list.
            playSong(new Random().nextInt(songsList.size()));
        } else {
            // Without shuffle the list loops, so after the last song the first plays.
            playSong((currentSongIndex + 1) % songsList.size());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses the updates while the thumb is dragged so the task does not pull it back to the
        // playing position.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar value and the song's duration are turned into a position for seekTo, and the
        // updates resume only after the seek is requested.
        mp.seekTo(utils.progressToTimer(seekBar.getProgress(), mp.getDuration()));
        updateProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending task is removed before release so it cannot call getDuration on a released
        // player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mp.release();
    }
}
