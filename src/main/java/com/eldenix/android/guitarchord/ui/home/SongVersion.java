/*
 * Holds one version of a song's lyric with its author, star rating and chord list, and passes it
 * between Android components as a Parcelable. Nullable Integer fields travel as a flag byte plus
 * an int. The lyric is converted through Helpers on first read and the result is cached.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldenix.android.guitarchord.utils.Helpers;

import java.util.List;

public class SongVersion implements Parcelable {
    public Integer contribute_id;
    public String summary;
    public String lyric;

    public String username;
    public String full_name;
    public Integer star;
    public Integer starCount;

    public List<String> chords;

    public SongVersion(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order because chords come right after lyric; changing one side without the other shifts
     * every later read. A flag byte of 0 restores null, and any other value is followed by the
     * int.
     */
    protected SongVersion(Parcel in) {
        if (in.readByte() == 0) {
            contribute_id = null;
        } else {
            contribute_id = in.readInt();
        }
        summary = in.readString();
        lyric = in.readString();
        chords = in.createStringArrayList();
        username = in.readString();
        full_name = in.readString();
        if (in.readByte() == 0) {
            star = null;
        } else {
            star = in.readInt();
        }
        if (in.readByte() == 0) {
            starCount = null;
        } else {
            starCount = in.readInt();
        }
    }

    public static final Creator<SongVersion> CREATOR = new Creator<SongVersion>() {
        @Override
        public SongVersion createFromParcel(Parcel in) {
            return new SongVersion(in);
        }

        @Override
        public SongVersion[] newArray(int size) {
            return new SongVersion[size];
        }
    };

    /**
     * Returns full_name unless it is null or empty, otherwise username, which may itself be null.
     */
    public String getDisplayName(){
        if(full_name != null && full_name.length() > 0){
            return full_name;
        }
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (contribute_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(contribute_id);
        }
        dest.writeString(summary);
        dest.writeString(lyric);
        dest.writeStringList(chords);
        dest.writeString(username);
        dest.writeString(full_name);
        if (star == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(star);
        }
        if (starCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(starCount);
        }
    }
    /**
     * Not written to the parcel, so an unparceled copy converts the lyric again on its first
     * getLyric call.
     */
    private String decodedLyric;
    public String getLyric(){
        if(decodedLyric == null){
            decodedLyric = Helpers.encodeLyric(lyric, true);
        }
        return decodedLyric;
    }
}
