package com.quavorio.hkremote.common.music.data;

/**
 * One artist row of the media store.
 */
public class ArtistData {
	public long artist_id;
	public String artist;
}
