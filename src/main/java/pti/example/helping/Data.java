/*
 * Keeps a MainMenu reference in the static field act, which any code can reach through the class.
 */
package pti.example.helping;

import java.io.Serializable;

import pti.songs.video.audio.imran.khan.MainMenu;

public class Data implements Serializable  {

	public static MainMenu act;
	private static final long serialVersionUID = 1L;

}
