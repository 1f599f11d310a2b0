/*
 * Parcelable display settings passed to the SongItemFragment factories: whether filtering is
 * allowed, which string resource is the search hint, whether the list is a playlist, and the sort
 * field. The three-argument constructor and defaultOptions both set the sort field to "default".
 * writeToParcel and the Parcel constructor must handle the fields in the same order, with each
 * boolean written as a single byte.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldenix.android.guitarchord.R;

class SongListOptions implements Parcelable {
    /**
     * Allow user to filter playlist.
     */
    boolean allowFilter;
    /**
     * Resource id for the search hint.
     */
    int searchHintStringResourceId;
    /**
     * True when the list shows a playlist's songs.
     */
    boolean inPlaylist;
    /**
     * Sort field; "default" sorts by date.
     */
    String sortField;

    /**
     * Used for lists that are not sorted by the user; the sort field is fixed to "default".
     */
    public SongListOptions(boolean allowFilter, int searchHintStringResourceId, boolean inPlaylist) {
        this.allowFilter = allowFilter;
        this.searchHintStringResourceId = searchHintStringResourceId;
        this.inPlaylist = inPlaylist;
        this.sortField = "default";
    }

    /**
     * The playlist screen passes its current sortField here, "default" or "name".
     */
    public SongListOptions(boolean allowFilter, int searchHintStringResourceId, boolean inPlaylist, String sortField) {
        this.allowFilter = allowFilter;
        this.searchHintStringResourceId = searchHintStringResourceId;
        this.inPlaylist = inPlaylist;
        this.sortField = sortField;
    }

    /**
     * Reads in the exact order writeToParcel writes: byte, int, byte, string; reordering either
     * side would mix up the values.
     */
    protected SongListOptions(Parcel in) {
        allowFilter = in.readByte() != 0;
        searchHintStringResourceId = in.readInt();
        inPlaylist = in.readByte() != 0;
        sortField = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild the options, for example from fragment arguments.
     */
    public static final Creator<SongListOptions> CREATOR = new Creator<SongListOptions>() {
        @Override
        public SongListOptions createFromParcel(Parcel in) {
            return new SongListOptions(in);
        }

        @Override
        public SongListOptions[] newArray(int size) {
            return new SongListOptions[size];
        }
    };

    /**
     * Same values as the three-argument constructor with R.string.search, no filtering and no
     * playlist flag.
     */
    public static SongListOptions defaultOptions() {
        return new SongListOptions(false, R.string.search, false, "default");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        parcel.writeByte((byte) (allowFilter ? 1 : 0));
        parcel.writeInt(searchHintStringResourceId);
        parcel.writeByte((byte) (inPlaylist ? 1 : 0));
        parcel.writeString(sortField);
    }
}
