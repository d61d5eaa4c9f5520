/*
 * Holds one track's metadata in public fields and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same seventeen fields in the
 * same order, so the two must always change together; CREATOR is how the framework reaches that
 * constructor when unparceling single objects or arrays. A copy constructor duplicates every field
 * from another instance, and toString yields only the title.
 */
package com.quavorio.hkremote.common.music.service;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicData implements Parcelable{
	public long song_id;
    public String display_name;
    public String title;
    public long duration;
    public long album_id;
    public String album;
    public String album_art;
    public long artist_id;
    public String artist;
    /**
     * genre_id starts at -1 rather than 0, so an object built with the no-arg constructor, or
     * copied from null, keeps -1 here, while isDms starts at 0.
     */
    public long genre_id = -1;
    public String genre;
    public long size;
    public String path;
    public	long playlist;
    public String mime_type;
    public int isDms = 0;
    public String detail;
    
	public MusicData(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on only one side shifts every later read onto the wrong value, for example a string
	 * read where a long was written.
	 */
	public MusicData(Parcel in){
        this.song_id = in.readLong();
        this.display_name = in.readString();;
        this.title = in.readString();;
        this.duration = in.readLong();;
        this.album_id = in.readLong();;
        this.album = in.readString();;
        this.album_art = in.readString();;
        this.artist_id = in.readLong();;
        this.artist = in.readString();;
        this.genre_id = in.readLong();;
        this.genre = in.readString();;
        this.size = in.readLong();;
        this.path = in.readString();;
        this.playlist = in.readLong();
        this.mime_type = in.readString();
       	this.isDms = in.readInt();
        this.detail = in.readString();
    }
	
	public MusicData(MusicData md){
		// A null source leaves every default in place, such as genre_id at -1 and all strings
		// null, instead of throwing. Strings are shared by reference, which is harmless because
		// String is immutable.
		if(md!=null){
	        this.song_id = md.song_id;
	        this.display_name = md.display_name;
	        this.title = md.title;
	        this.duration = md.duration;
	        this.album_id = md.album_id;
	        this.album = md.album;
	        this.album_art = md.album_art;
	        this.artist_id = md.artist_id;
	        this.artist = md.artist;
	        this.genre_id = md.genre_id;
	        this.genre = md.genre;
	        this.size = md.size;
	        this.path = md.path;
	        this.playlist = md.playlist;
	        this.mime_type = md.mime_type;
	        this.isDms = md.isDms;
	        this.detail = md.detail;
		}
	}
	@Override
	public int describeContents() {
		// Returning 0 declares no special contents such as file descriptors in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.song_id);
		dest.writeString(this.display_name);
		dest.writeString(this.title);
        dest.writeLong(this.duration);
		dest.writeLong(this.album_id);
		dest.writeString(this.album);
		dest.writeString(this.album_art);
		dest.writeLong(this.artist_id);
		dest.writeString(this.artist);
		dest.writeLong(this.genre_id);
		dest.writeString(this.genre);
		dest.writeLong(this.size);
		dest.writeString(this.path);
		dest.writeLong(this.playlist);
		dest.writeString(this.mime_type);

		// isDms is written as an int, so the Parcel constructor must read it back with readInt and
		// not readLong.
		dest.writeInt(this.isDms);
		dest.writeString(this.detail);
	}
	
	 public static final Parcelable.Creator<MusicData> CREATOR
     = new Parcelable.Creator<MusicData>() {
     @Override
	public MusicData[] newArray(int size) {
         return new MusicData[size];
     }
     
     @Override
	public MusicData createFromParcel(Parcel in) {
         return new MusicData(in);
     }
 	};
 	
 	@Override
 	public String toString() {
 		// Anything that renders this object as text, such as a default list adapter, shows the
 		// title, which may be null.
 		return title;
 	}
	
		
}
