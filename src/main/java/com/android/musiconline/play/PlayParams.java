/*
 * Mutable holder for a track's title, artist, album and an extras map; of these, only the extras
 * can be read back.
 */
package com.android.musiconline.play;

import java.util.HashMap;

public final class PlayParams {
	private String title;
	private String artist;
	private String album;
	private HashMap extras;

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public void setAlbum(String album) {
		this.album = album;
	}
	
	public HashMap getExtras() {
		return extras;
	}

	public void setExtras(HashMap extras) {
		this.extras = extras;
	}

}
