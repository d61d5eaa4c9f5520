package com.quavorio.hkremote.common.music.data;

/**
 * One album row of the media store. album_artist holds what LocalMusicQueryUtil stores there
 * (the album art column), so an empty value means the album has no art of its own.
 */
public class AlbumData {
	public long album_id;
	public String album;
	public String album_artist;
}
