/*
 * Declares a single void callback with no arguments, for implementers to provide.
 */
package pti.songs.video.audio.imran.khan;

public interface onTaskComplete {
	public void onTaskCompletedListener();
}
