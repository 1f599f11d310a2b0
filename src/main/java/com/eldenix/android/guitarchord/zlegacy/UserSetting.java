/*
 * Works as a string key-value store in Realm, with the primary key as the setting name.
 * updateSetting inserts or replaces a row. getValueOfKey reads a row back, returning "" when the
 * key is missing, so a stored empty value and an absent key look the same.
 */
package com.eldenix.android.guitarchord.zlegacy;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.ArrayList;

public class UserSetting extends RealmObject {

    @PrimaryKey
    @Required
    public String key;
    @Required
    public String value;

    public UserSetting() {
        key = "";
        value = "";
    }

    public static void updateSetting(String key, String value) {

        UserSetting userSetting = new UserSetting();
        userSetting.key = key;
        userSetting.value = value;

        Realm realm = Realm.getDefaultInstance();

        // A transaction already open on this thread is reused, because starting a second one would
        // throw; the write then commits together with the caller's transaction.
        if (realm.isInTransaction()) {
            realm.insertOrUpdate(userSetting);
        } else {
            realm.beginTransaction();
            realm.insertOrUpdate(userSetting);
            realm.commitTransaction();
        }
        realm.close();
    }

    public static String getValueOfKey(String targetKey) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserSetting> results = realm.where(UserSetting.class).equalTo("key", targetKey).findAll();
        if (results.size() > 0) {
            // The value is copied out before close, because a managed object can no longer be read
            // once its Realm is closed.
            String value = results.first().value;
            realm.close();
            return value;
        }
        realm.close();
        return "";
    }

    /**
     * Adds an unsaved setting to the given list and writes nothing to Realm.
     */
    private static void addSetting(ArrayList<UserSetting> userSettings, String key, String value) {
        UserSetting setting = new UserSetting();
        setting.key = key;
        setting.value = value;
        userSettings.add(setting);
    }
}
