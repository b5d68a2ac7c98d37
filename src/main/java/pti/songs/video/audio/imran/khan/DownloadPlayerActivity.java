package pti.songs.video.audio.imran.khan;

/**
 * Plays the songs already downloaded, given as file paths under "url", as MusicPlayerActivity plays
 * the streamed ones.
 */
public class DownloadPlayerActivity extends MusicPlayerActivity {
}
