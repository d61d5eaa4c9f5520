package com.quavorio.hkremote.common.music.data;

/**
 * One genre row of the media store.
 */
public class GenreData {
	public long genre_id;
	public String genre;
}
