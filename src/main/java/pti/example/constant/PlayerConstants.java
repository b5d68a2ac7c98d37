/*
 * Process-wide mutable player state in static fields: the album track list, the selected track
 * index, pause and change flags, and Handler slots that start null until other code assigns them.
 */
package pti.example.constant;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerConstants {
    public static ArrayList<HashMap<String, String>> Album=new ArrayList<HashMap<String,String>>();
    /**
     * Index into Album, starting at the first track.
     */
    public static int SONG_NUMBER = 0;

    public static boolean SONG_PAUSED = true;

    public static boolean SONG_CHANGED = false;

    public static Handler PLAY_PAUSE_HANDLER = null;
    public static Handler START_STOP_SERVICE = null;
    public static Handler SEEK_BAR_TOUCH_HANDLER = null;
    public static Handler PROGRESSBAR_HANDLER = null;
    public static Handler SONG_CHANGE_HANDLER = null;
    public static Handler SEEK_BAR_FARWORD_BACKWORD = null;
    public static Handler LINK_HANDLER = null;
    public static Handler VISUALIZER_Handler = null;
}
