package com.quavorio.hkremote.common.music.data;

/**
 * One album row of the media store. An empty album_art means the album has no art of its own.
 */
public class AlbumData {
	public long album_id;
	public String album;
	public String album_art;
}
