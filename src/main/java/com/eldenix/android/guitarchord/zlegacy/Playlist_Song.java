/*
 * Link rows that pair a playlist id with a song id string, scoped by the same isStaffPickPicked
 * marker as Playlist. Playlist.syncPlaylist creates them in bulk through addListSongToPlaylist,
 * and Playlist deletion clears them through deleteAllSongInPlaylist. getAllPlaylistInDatabase
 * reads them back to fill a playlist's song list. Both helpers need the caller to hold an open
 * write transaction.
 */
package com.eldenix.android.guitarchord.zlegacy;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.Required;
import io.realm.com_eldenix_android_guitarchord_zlegacy_Playlist_SongRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Date;

/**
 * No primary key, so the same playlist and song pair can be stored more than once.
 */
public class Playlist_Song extends RealmObject implements com_eldenix_android_guitarchord_zlegacy_Playlist_SongRealmProxyInterface
{
	@Required
    public String songId;
	public int playlistId;
	@Required
	public String isStaffPickPicked;
	@Required
	public String delete_date;
	@Required
	public Date dateAdd;


	public Playlist_Song()
	{
		if (this instanceof RealmObjectProxy)
			((RealmObjectProxy) this).realm$injectObjectContext();
		realmSet$playlistId(0);
		realmSet$songId("");
		realmSet$isStaffPickPicked("");
		realmSet$delete_date("");
		realmSet$dateAdd(new Date());
	}

	@Override
	public String realmGet$songId() {
		return songId;
	}

	@Override
	public void realmSet$songId(String songId) {
		this.songId = songId;
	}

	@Override
	public int realmGet$playlistId() {
		return playlistId;
	}

	@Override
	public void realmSet$playlistId(int playlistId) {
		this.playlistId = playlistId;
	}

	@Override
	public String realmGet$isStaffPickPicked() {
		return isStaffPickPicked;
	}

	@Override
	public void realmSet$isStaffPickPicked(String isStaffPickPicked) {
		this.isStaffPickPicked = isStaffPickPicked;
	}

	@Override
	public String realmGet$delete_date() {
		return delete_date;
	}

	@Override
	public void realmSet$delete_date(String delete_date) {
		this.delete_date = delete_date;
	}

	@Override
	public Date realmGet$dateAdd() {
		return dateAdd;
	}

	@Override
	public void realmSet$dateAdd(Date dateAdd) {
		this.dateAdd = dateAdd;
	}

	/**
	 * Inserts one row per entry, in list order, each stamped with the current time. An empty list
	 * inserts nothing, and a song id repeated in the list produces repeated rows.
	 */
	public static void addListSongToPlaylist(int id, ArrayList<String> listSongId, Realm realm, String isStaffPickPicked)
	{

		for (String songId : listSongId)
		{
			Playlist_Song playlist_songObject = new Playlist_Song();
			playlist_songObject.realmSet$playlistId(id);
			playlist_songObject.realmSet$songId(songId);
			playlist_songObject.realmSet$dateAdd(new Date());
			playlist_songObject.realmSet$isStaffPickPicked(isStaffPickPicked);
			playlist_songObject.realmSet$delete_date("");
			realm.insert(playlist_songObject);
		}
	}

	public static void deleteAllSongInPlaylist(int playlistId, Realm realm, String isStaffPickPicked)
	{
		RealmQuery<Playlist_Song> playlist_songRealmQuery = realm.where(Playlist_Song.class);
		// Both filters are needed because a user playlist and a staff-pick playlist can share a
		// numeric id: zero or negative staff-pick ids are not shifted. Only links with the given
		// marker are removed, and no match deletes nothing.
		playlist_songRealmQuery.equalTo("playlistId", playlistId).equalTo("isStaffPickPicked", isStaffPickPicked);
		RealmResults<Playlist_Song> playlistSongs = playlist_songRealmQuery.findAll();
		playlistSongs.deleteAllFromRealm();
	}

}
