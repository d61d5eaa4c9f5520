/*
 * Parcelable record of one playlist row, holding its id, its name and its current-playlist marker,
 * written and read in a fixed order.
 */
package com.quavorio.hkremote.common.music.playlist;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistData implements Parcelable{
	public long playlist_id;
	public String playlist;
	public int is_current_playlist;
	
	public PlaylistData(){
	}
	
    public PlaylistData(Parcel parcel) {
    	readFromParcel(parcel);
    }  
    
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Fields must be read in the same order that writeToParcel writes them (long, string, int);
	 * changing one order without the other misreads the parcel.
	 */
	public void readFromParcel(Parcel in) {  
        playlist_id = in.readLong();  
        playlist = in.readString();  
        is_current_playlist = in.readInt();  
    }
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(playlist_id);
    	dest.writeString(playlist);
    	dest.writeInt(is_current_playlist);
	}
    
	/**
	 * CREATOR lets Android rebuild instances from a Parcel, for example when a PlaylistData is
	 * passed in a Bundle.
	 */
	public static final Parcelable.Creator<PlaylistData> CREATOR = new Parcelable.Creator<PlaylistData>(){

    	@Override
    	public PlaylistData[] newArray(int size) {
    		return new PlaylistData[size];
    	}

    	@Override
    	public PlaylistData createFromParcel(Parcel parcel) {
    		return new PlaylistData(parcel);
    	}
    };
}
