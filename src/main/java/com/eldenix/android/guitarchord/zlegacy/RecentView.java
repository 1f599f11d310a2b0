/*
 * Keeps a history of viewed songs in Realm, one row per trimmed song id holding the time it was
 * last viewed. addSong refreshes or creates a row, joining an open write transaction when there is
 * one. getListRecentView returns rows newest first and trims the stored history once it grows past
 * 600 rows.
 */
package com.eldenix.android.guitarchord.zlegacy;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_eldenix_android_guitarchord_zlegacy_RecentViewRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.List;

public class RecentView extends RealmObject implements com_eldenix_android_guitarchord_zlegacy_RecentViewRealmProxyInterface
{
	/**
	 * The primary key, so each song id appears at most once. addSong trims ids before both lookup
	 * and insert.
	 */
	@PrimaryKey
	@Required
	public String songId;
	@Required
	public Date lastView;

	public RecentView()
	{
		if (this instanceof RealmObjectProxy)
			((RealmObjectProxy) this).realm$injectObjectContext();
		realmSet$songId("");
		realmSet$lastView(new Date());
	}

	@Override
	public Date realmGet$lastView()
	{
		return lastView;
	}

	@Override
	public String realmGet$songId()
	{
		return songId;
	}

	@Override
	public void realmSet$lastView(Date lastView)
	{
		this.lastView = lastView;
	}

	@Override
	public void realmSet$songId(String songId)
	{
		this.songId = songId;
	}

    // Returns the newest entries; once there are more than 600, the oldest ones are removed.
    public static List<RecentView> getListRecentView()
    {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RecentView> recentView = realm.where(RecentView.class).findAll();
        // sort returns a new sorted result rather than reordering in place, hence the
        // reassignment.
        recentView = recentView.sort("lastView", Sort.DESCENDING);
        RealmList<RecentView> result = new RealmList<>();
        // Worked case: with 650 rows, result gets indices 0 to 498, which is 499 entries. The loop
        // then removes indices 649 down to 501, leaving 501 rows stored. With 550 rows nothing is
        // deleted and 499 are returned. With 500 or fewer, all rows are returned.
        if (recentView.size() > 500)
        {
            result.addAll(recentView.subList(0,499));
            if (recentView.size() > 600)
            {
                realm.beginTransaction();
                // Backwards, since live results shift down after each deletion.
                for (int i = recentView.size() - 1; i >= 501; i--)
                    recentView.get(i).deleteFromRealm();
                realm.commitTransaction();
            }
        }
        else
        {
            result.addAll(recentView);
        }
        return result;
    }


	public static void addSong(String songId) {

		Realm realm = Realm.getDefaultInstance();

		RealmQuery<RecentView> searchQuery = realm.where(RecentView.class);
		searchQuery.equalTo("songId", songId.trim());
		RealmResults<RecentView> searchResult = searchQuery.findAll();
		// An existing row only has its lastView refreshed. Otherwise a new row is inserted with
		// the current time.
		if (searchResult.size() != 0)
		{
			if (realm.isInTransaction())
			{
				saveResult(searchResult, realm, songId);
			}
			else
			{
				realm.beginTransaction();
				saveResult(searchResult, realm, songId);
				realm.commitTransaction();
			}
		}
		else
		{
			RecentView recentViewObject = new RecentView();
			recentViewObject.realmSet$songId(songId.trim());
			recentViewObject.realmSet$lastView(new Date());

			if (realm.isInTransaction())
			{
				realm.insert(recentViewObject);
			}
			else
			{
				realm.beginTransaction();
				realm.insert(recentViewObject);
				realm.commitTransaction();
			}
		}
		realm.close();

    }

    /**
     * Takes the first match, which is the only one given the primary key, and sets lastView to
     * now. The object is managed, so the setter inside the transaction already writes it, and
     * insertOrUpdate writes the row again by primary key.
     */
    private static void saveResult(RealmResults<RecentView> searchResult, Realm realm, String songId)
    {
        RecentView recentView = searchResult.first();
        recentView.realmSet$lastView(new Date());
        realm.insertOrUpdate(recentView);
    }
}
