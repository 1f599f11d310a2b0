/*
 * Stores playlists in Realm and keeps them in step with Playlist_Song link rows that share the
 * same playlistId and isStaffPickPicked marker. JSON text flows through syncPlaylist. It removes
 * every playlist carrying the given marker, together with its song links, then inserts fresh
 * Playlist rows and passes each song id list to Playlist_Song.addListSongToPlaylist. Readers call
 * getAllPlaylistInDatabase, which rebuilds each user playlist's listSongId from the link rows
 * instead of using what was stored. An empty marker denotes ordinary playlists, and
 * importPlaylistFromJSON loads the embedded set under the marker "1".
 */
package com.eldenix.android.guitarchord.zlegacy;

import com.eldenix.android.guitarchord.utils.Utils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_eldenix_android_guitarchord_zlegacy_PlaylistRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row keyed by playlistId. The isStaffPickPicked string splits rows into two groups: empty for
 * user playlists and non-empty for staff picks. The static helpers select and delete by that
 * marker.
 */
public class Playlist extends RealmObject implements com_eldenix_android_guitarchord_zlegacy_PlaylistRealmProxyInterface
{
	@PrimaryKey
	public int playlistId;

	@Required
	public String title;
	@Required
	public String content;
	@Required
	public String isStaffPickPicked;
	@Required
	public String image;
	@Required
	public String delete_date;
	@Required
	public String createdDate;

	/**
	 * Filled in only by getAllPlaylistInDatabase from Playlist_Song rows. syncPlaylist leaves it
	 * empty and records songs only as link rows.
	 */
	public RealmList<Playlist_Song> listSongId;


	public Playlist()
	{
		// When Realm creates its proxy subclass, the object context is injected before the
		// defaults below are applied.
		if (this instanceof RealmObjectProxy)
			((RealmObjectProxy) this).realm$injectObjectContext();
		// The defaults keep every @Required field non-null, which Realm demands. Id 1 and the
		// current creation time stand until a caller or syncPlaylist overwrites them.
		realmSet$playlistId(1);
		realmSet$title("");
		realmSet$content("");
		realmSet$isStaffPickPicked("");
		realmSet$image("");
		realmSet$delete_date("");
		realmSet$createdDate(Utils.dateToString(new Date()));
		realmSet$listSongId(new RealmList<Playlist_Song>());
	}

	/**
	 * The realmGet$/realmSet$ pairs implement the Realm proxy interface. Code in this file reads
	 * and writes fields through them rather than through the public fields.
	 */
	@Override
	public int realmGet$playlistId() {
		return playlistId;
	}

	@Override
	public void realmSet$playlistId(int playlistId) {
		this.playlistId = playlistId;
	}

	@Override
	public String realmGet$title() {
		return title;
	}

	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}

	@Override
	public String realmGet$content() {
		return content;
	}

	@Override
	public void realmSet$content(String content) {
		this.content = content;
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
	public String realmGet$image() {
		return image;
	}

	@Override
	public void realmSet$image(String image) {
		this.image = image;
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
	public String realmGet$createdDate() {
		return createdDate;
	}

	@Override
	public void realmSet$createdDate(String createdDate) {
		this.createdDate = createdDate;
	}


	@Override
	public RealmList<Playlist_Song> realmGet$listSongId() {
		return listSongId;
	}

	@Override
	public void realmSet$listSongId(RealmList<Playlist_Song> listSongId) {
		this.listSongId = listSongId;
	}

	/**
	 * Returns every user playlist, meaning those with an empty marker. Each playlist's song list
	 * is first replaced by the link rows that have the same id and an empty marker. The default
	 * instance opened here is left open, because the returned objects stay tied to it.
	 */
	public static RealmList<Playlist> getAllPlaylistInDatabase()
	{
		Realm realm = Realm.getDefaultInstance();
		RealmResults<Playlist> playlistArrayList = realm.where(Playlist.class).equalTo("isStaffPickPicked","").findAll();
		// The rebuild writes to managed lists, so it must run inside a write transaction.
		realm.beginTransaction();
		for (Playlist playlistObject:playlistArrayList)
		{
			// Only objects still backed by a live row are touched, since setters on an invalid
			// Realm object throw.
			if (playlistObject.isValid())
			{
				RealmResults<Playlist_Song> listSong = realm.where(Playlist_Song.class).equalTo("isStaffPickPicked","").equalTo("playlistId", playlistObject.realmGet$playlistId()).findAll();
				// Clearing first stops repeated calls from piling up duplicates: three matching
				// link rows always yield exactly three entries.
				playlistObject.realmGet$listSongId().clear();
				playlistObject.realmGet$listSongId().addAll(listSong);
			}
		}
		realm.commitTransaction();
		// Copies the live results into an unmanaged RealmList so the caller gets a plain list. Its
		// elements are still managed objects.
		RealmList<Playlist> playlistRealmArrayList = new RealmList<>();
		playlistRealmArrayList.addAll(playlistArrayList);
		return playlistRealmArrayList;
	}

	// An empty delete_date removes the row; otherwise the playlist is only marked deleted with the current time.
	static void executeDeletePlaylist(Playlist playlist, String delete_date)
	{
		// Only emptiness is tested. A non-empty value is ignored and replaced by the current Unix
		// time in seconds; for example, 1700000000123 ms is stored as "1700000000".
		if (delete_date.length() == 0)
			playlist.deleteFromRealm();
		else
			playlist.realmSet$delete_date(Long.valueOf(System.currentTimeMillis() / 1000).toString());
	}

	/**
	 * For each result, removes the song links and then the playlist. It joins the caller's write
	 * transaction if one is open, and otherwise opens and commits its own. Links go first because
	 * they are found by reading playlistId, which can no longer be read once the playlist row is
	 * deleted.
	 */
	public static void executeDeletePlaylistAndListSongInPlaylist(Realm realm,
																  RealmResults<Playlist> playlists,
																  String isStaffPickPicked,
																  String delete_date)
	{
		if (realm.isInTransaction())
		{
			for (Playlist playlist : playlists)
			{
				Playlist_Song.deleteAllSongInPlaylist(playlist.realmGet$playlistId(), realm, isStaffPickPicked);
				executeDeletePlaylist(playlist, delete_date);
			}
		}
		else
		{
			realm.beginTransaction();
			for (Playlist playlist : playlists)
			{
				Playlist_Song.deleteAllSongInPlaylist(playlist.realmGet$playlistId(), realm, isStaffPickPicked);
				executeDeletePlaylist(playlist, delete_date);
			}
			realm.commitTransaction();
		}
	}
	/**
	 * Passes an empty delete_date, so matching playlists are physically deleted, not marked. It
	 * uses its own default instance and closes it afterwards. If that instance is already inside a
	 * transaction, the deletes join it.
	 */
	public static void deleteAllPlaylist(String isStaffPickPicked)
	{
		Realm realm = Realm.getDefaultInstance();

		executeDeletePlaylistAndListSongInPlaylist(realm,
			realm.where(Playlist.class).equalTo("isStaffPickPicked", isStaffPickPicked).findAll(),
			isStaffPickPicked, "");
		realm.close();
	}

	/**
	 * Must run inside a write transaction on realm, because it inserts directly. The whole string
	 * is parsed before deleteAllPlaylist, so malformed JSON is caught and logged without removing
	 * existing playlists. A JSONException raised later, for example by an entry without song_ids,
	 * stops processing at that entry. Rows already inserted stay in the transaction.
	 */
	public static void syncPlaylist(String stringResult, Realm realm, String isStaffPickPicked)
	{
		try
		{
			JSONArray jsonArray = new JSONArray(stringResult);

			deleteAllPlaylist(isStaffPickPicked);

			for (int i = 0; i < jsonArray.length(); i++)
			{
				final JSONObject jsonObject = jsonArray.getJSONObject(i);

				Playlist playlist = new Playlist();

				String temp = jsonObject.getString("playlist_id");
				int playlist_id = (temp == null) ? Integer.parseInt(temp) : jsonObject.getInt("playlist_id");

				// Staff-pick playlists get their positive ids shifted into a separate range.
				if (isStaffPickPicked.length() != 0)
					playlist.realmSet$playlistId(playlist_id > 0 ? playlist_id + 2000000 : playlist_id);
				else
					playlist.realmSet$playlistId(playlist_id);

				// A JSON null becomes an empty string so the required field is never null. An
				// absent key keeps the constructor's empty default.
				if (jsonObject.has("delete_date"))
					playlist.realmSet$delete_date(jsonObject.isNull("delete_date") ? "" : jsonObject.getString("delete_date"));

				if (jsonObject.has("image"))
					playlist.realmSet$image(jsonObject.getString("image"));

				// A missing or empty date keeps the creation time set by the constructor.
				if (jsonObject.has("date"))
				{
					String date = jsonObject.getString("date");
					if (date.length() != 0)
						playlist.realmSet$createdDate(date);
				}

				if (jsonObject.has("name"))
					playlist.realmSet$title(jsonObject.getString("name"));

				if (jsonObject.has("description"))
					playlist.realmSet$content(jsonObject.getString("description"));

				// The marker must be set before insert, because insert copies the object's current
				// values. Later changes to this unmanaged instance are not stored.
				playlist.realmSet$isStaffPickPicked(isStaffPickPicked);
				realm.insert(playlist);

				ArrayList<String> listSong_id = new ArrayList<>();
				JSONArray song_ids = jsonObject.getJSONArray("song_ids");

				for (int j = 0 ; j < song_ids.length(); j++)
					listSong_id.add(song_ids.getString(j));

				// Links use the possibly shifted id read back from the object. For 55003 under
				// marker "1", the Playlist_Song rows carry 2055003 and so match the playlist. An
				// empty song_ids array adds no links.
				if (listSong_id.size() != 0)
					Playlist_Song.addListSongToPlaylist(playlist.realmGet$playlistId(), listSong_id, realm, isStaffPickPicked);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the stored staff-pick playlists with the embedded JSON. The work runs as an
	 * asynchronous Realm transaction, so the method returns before the data is written.
	 */
	public static void importPlaylistFromJSON()
	{
		Realm realm = Realm.getDefaultInstance();

		realm.executeTransactionAsync(new Realm.Transaction()
		{
			@Override
			public void execute(Realm realm)
			{
				// An embedded JSON array in the shape syncPlaylist reads: each entry has a
				// playlist_id, a name, a song_ids string array, and sometimes description and
				// date.
				String stringResult = "[{\"playlist_id\":1,\"name\":\"Hot trong tu\\u1ea7n\",\"song_ids\":[\"17149\",\"18411\",\"8801\",\"240\",\"8310\",\"8889\",\"12227\",\"15391\",\"16923\",\"18173\",\"1197\",\"15415\",\"18637\",\"6215\",\"840\",\"17312\",\"17697\",\"5600\",\"18595\",\"11844\",\"18725\",\"11185\",\"2647\",\"12\",\"272\",\"15542\",\"14756\",\"510\",\"3507\",\"4674\",\"14301\",\"9244\",\"9221\",\"8451\",\"18364\",\"429\",\"6213\",\"24\",\"6408\",\"6976\",\"15388\",\"5640\",\"1279\",\"500\",\"4726\",\"18457\",\"8503\",\"10006\",\"11\",\"1305\",\"319\",\"3032\",\"6749\",\"22\",\"7347\",\"8644\",\"13734\",\"18295\",\"11490\",\"5501\",\"13353\",\"17639\",\"9501\",\"363\",\"4080\",\"479\",\"9088\",\"14126\",\"7458\",\"13733\",\"605\",\"4628\",\"8679\",\"67\",\"8513\",\"13684\",\"16566\",\"16373\",\"6929\",\"11178\",\"282\",\"3586\",\"6446\",\"8926\",\"8\",\"9998\",\"8573\",\"2752\",\"8936\",\"5977\",\"6313\",\"4193\",\"6675\",\"9078\",\"10237\",\"9816\",\"8365\",\"14\",\"3558\",\"618\"]},{\"playlist_id\":2,\"name\":\"Hot trong th\\u00e1ng\",\"song_ids\":[\"17149\",\"18411\",\"8801\",\"240\",\"12227\",\"8310\",\"15391\",\"8889\",\"16923\",\"18173\",\"15415\",\"840\",\"1197\",\"5600\",\"17312\",\"6215\",\"11185\",\"17697\",\"15542\",\"14756\",\"11844\",\"14301\",\"9244\",\"2647\",\"12\",\"4674\",\"272\",\"3507\",\"510\",\"429\",\"6408\",\"8451\",\"24\",\"1279\",\"9221\",\"4726\",\"6976\",\"17639\",\"5640\",\"500\",\"6213\",\"11\",\"13353\",\"15388\",\"6749\",\"8644\",\"18295\",\"22\",\"10006\",\"8503\",\"5501\",\"319\",\"3032\",\"1305\",\"11490\",\"9501\",\"67\",\"18457\",\"7347\",\"4080\",\"13733\",\"14126\",\"363\",\"11178\",\"13684\",\"16566\",\"7458\",\"9088\",\"605\",\"16306\",\"18637\",\"8679\",\"13734\",\"9998\",\"16373\",\"8573\",\"479\",\"4628\",\"282\",\"8\",\"14\",\"8936\",\"18364\",\"8926\",\"8513\",\"6929\",\"6313\",\"2752\",\"4\",\"6675\",\"10237\",\"6446\",\"5977\",\"13839\",\"3586\",\"2195\",\"1584\",\"2741\",\"1138\",\"10691\"]},{\"playlist_id\":3,\"name\":\"Nh\\u1ea1c b\\u1ea5t h\\u1ee7\",\"song_ids\":[\"8801\",\"15391\",\"11844\",\"240\",\"14301\",\"11185\",\"12227\",\"8889\",\"13733\",\"1197\",\"13684\",\"13353\",\"5600\",\"17149\",\"510\",\"16306\",\"2647\",\"14756\",\"15415\",\"15542\",\"11490\",\"15388\",\"6215\",\"6408\",\"8310\",\"9244\",\"4674\",\"12\",\"272\",\"840\",\"10006\",\"9221\",\"1279\",\"4726\",\"429\",\"6976\",\"14382\",\"8503\",\"3507\",\"500\",\"5640\",\"12118\",\"1528\",\"6213\",\"8644\",\"555\",\"13734\",\"8679\",\"11\",\"8451\",\"22\",\"8926\",\"67\",\"7347\",\"8513\",\"3032\",\"18411\",\"7458\",\"9998\",\"8936\",\"6749\",\"363\",\"16923\",\"24\",\"319\",\"9088\",\"1305\",\"9501\",\"8573\",\"10237\",\"605\",\"110\",\"8947\",\"1138\",\"2195\",\"6313\",\"6929\",\"8\",\"5791\",\"4628\",\"4480\",\"2752\",\"3586\",\"14126\",\"282\",\"13938\",\"14493\",\"618\",\"4128\",\"526\",\"11423\",\"4632\",\"13957\",\"10972\",\"15659\",\"4080\",\"6446\",\"11227\",\"2741\",\"224\",\"7861\",\"6116\",\"1584\",\"14\",\"16373\",\"5633\",\"4\",\"72\",\"4193\",\"3758\",\"6817\",\"205\",\"3719\",\"8308\",\"3558\",\"6675\",\"7637\",\"4236\",\"5977\",\"636\",\"16566\",\"2872\",\"10104\",\"8062\",\"901\",\"8365\",\"8974\",\"917\",\"13210\",\"17639\",\"10934\",\"6714\",\"1468\",\"18173\",\"27\",\"9460\",\"9192\",\"5468\",\"17697\",\"6977\",\"10625\",\"6284\",\"9816\",\"4260\",\"4031\",\"479\",\"8028\",\"10691\",\"10727\",\"3861\",\"23\",\"3755\",\"11178\",\"17312\",\"301\",\"2691\",\"308\",\"2961\",\"2900\",\"6565\",\"5041\",\"3536\",\"8209\",\"5023\",\"3126\",\"7995\",\"10159\",\"3898\",\"593\",\"4218\",\"1842\",\"8651\",\"5501\",\"3825\",\"4880\",\"6959\",\"9458\",\"2079\",\"11181\",\"3999\",\"305\",\"8284\",\"5101\",\"469\",\"370\",\"7592\",\"15471\",\"592\",\"754\",\"10715\",\"9078\",\"647\",\"567\",\"7038\",\"2509\",\"701\",\"638\",\"15233\",\"3418\",\"9616\"]},{\"playlist_id\":4,\"name\":\"B\\u00e0i h\\u00e1t m\\u1edbi\",\"song_ids\":[]},{\"playlist_id\":\"55003\",\"user_id\":\"1158231\",\"name\":\"Du Ca\",\"description\":\"https:\\/\\/farm1.staticflickr.com\\/802\\/39755612490_208978ce20_o_d.jpg\",\"public\":1,\"stick\":1,\"date\":\"2018-04-18 16:52:03\",\"song_ids\":[\"4128\",\"4674\",\"5640\",\"272\",\"5600\",\"10006\",\"510\",\"9221\",\"3758\",\"3558\",\"429\",\"9088\",\"526\",\"24\",\"8926\",\"4433\",\"3418\",\"110\",\"4224\",\"4627\",\"3825\",\"11\",\"22\",\"1468\",\"3888\",\"2691\",\"2741\",\"23\",\"3755\",\"6929\",\"3725\",\"638\",\"6749\",\"6959\",\"14\",\"3761\",\"469\",\"2509\",\"643\",\"239\",\"5\",\"3573\",\"3797\",\"567\",\"8027\",\"8028\",\"6428\",\"632\",\"2867\",\"2708\",\"4387\",\"726\",\"7206\",\"286\",\"6804\",\"68\",\"651\",\"2705\",\"8853\",\"3798\",\"5892\",\"2620\",\"6750\",\"8081\",\"3886\",\"4614\",\"5865\",\"382\",\"6018\",\"8047\"]},{\"playlist_id\":\"550044\",\"user_id\":\"1158231\",\"name\":\"V\\u00f2ng Canon\",\"description\":\"https:\\/\\/farm1.staticflickr.com\\/854\\/41522812072_a7458ebb25_o_d.jpg\",\"public\":1,\"stick\":1,\"date\":\"2018-04-18 15:37:37\",\"song_ids\":[\"272\",\"3507\",\"319\",\"7458\",\"4\",\"840\",\"27\",\"6959\",\"754\",\"6977\",\"3381\",\"4428\",\"5791\",\"2715\",\"4735\",\"299\",\"3956\",\"373\",\"7103\",\"6948\",\"7088\",\"4871\",\"1721\"]},{\"playlist_id\":\"549692\",\"user_id\":\"1158231\",\"name\":\"V\\u00f2ng C G Am F\",\"description\":\"https:\\/\\/farm1.staticflickr.com\\/812\\/39755162860_3bac573343_o_d.jpg\",\"public\":1,\"stick\":1,\"date\":\"2018-04-18 02:32:15\",\"song_ids\":[\"4674\",\"5600\",\"8644\",\"11\",\"6215\",\"2691\",\"3755\",\"4880\",\"17149\",\"2900\",\"14\",\"2509\",\"1549\",\"8451\",\"10727\",\"6675\",\"7038\",\"2835\",\"6428\",\"18411\",\"296\",\"4387\",\"3870\",\"2814\",\"6570\",\"142\",\"5657\",\"4467\",\"1776\",\"8853\",\"1934\",\"4964\"]},{\"playlist_id\":\"549633\",\"user_id\":\"1158231\",\"name\":\"Tuy\\u1ec7t Ph\\u1ea9m Bolero\",\"description\":\"https:\\/\\/farm1.staticflickr.com\\/798\\/39755163390_b5851228b0_o_d.jpg\",\"public\":1,\"stick\":1,\"date\":\"2018-04-17 17:06:28\",\"song_ids\":[\"363\",\"3999\",\"4632\",\"2081\",\"623\",\"4547\",\"3421\",\"4095\",\"989\",\"9460\",\"3298\",\"2611\",\"3041\",\"1365\",\"3406\",\"1751\",\"2840\",\"733\",\"4565\",\"3505\",\"2660\",\"1254\",\"3502\",\"5047\",\"1829\",\"2676\",\"985\",\"6871\",\"3403\",\"5062\",\"3356\",\"4524\",\"1979\",\"2177\",\"3154\",\"4418\",\"4546\",\"5177\",\"3509\",\"5206\",\"5186\",\"4459\",\"7826\",\"10733\",\"11150\",\"10808\"]}]\n";
				// Marker "1" tags these entries as staff picks. Their positive ids are therefore
				// shifted by 2000000, and they replace only rows that carry the same marker.
				syncPlaylist(stringResult, realm, "1");
			}
		}, new Realm.Transaction.OnSuccess()
		{
			// Both callbacks are empty, so completion and failure of the async transaction are not
			// reported anywhere.
			@Override
			public void onSuccess()
			{

			}
		}, new Realm.Transaction.OnError()
		{
			@Override
			public void onError(Throwable error)
			{

			}
		});
		// Closing the caller's instance right after scheduling does not end the transaction. The
		// transaction runs on a background thread with the Realm passed to execute.
		realm.close();
	}
}
