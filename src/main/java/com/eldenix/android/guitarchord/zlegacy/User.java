/*
 * Keeps user accounts in Realm. insertUser builds a row with a random key and writes it in its own
 * transaction. getUserInfo reads back the first stored row, or null when there is none.
 */
package com.eldenix.android.guitarchord.zlegacy;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.UUID;

public class User extends RealmObject {
      @PrimaryKey
      @Required
      public String rowId;
      @Required
      public String username;
      @Required
      public String email;
      @Required
      public String password;

      public User() {
            this.rowId = "";
            this.username = "";
            this.email = "";
            this.password = "";
      }

      public String realmGet$username() {
            return username;
      }

      public String realmGet$email() {
            return email;
      }

      public String realmGet$password() {
            return password;
      }

      public static void insertUser (String username, String email, String password) {

            User user = new User();
            // A new random UUID is made on each call, so calling it twice adds two rows instead of
            // overwriting one.
            user.rowId = UUID.randomUUID().toString();
            user.username = username;
            user.email = email;
            user.password = password;

            Realm realm = Realm.getDefaultInstance();
            // Realm accepts writes only inside a transaction, so the insert sits between begin and
            // commit.
            realm.beginTransaction();
            realm.insert(user);
            realm.commitTransaction();
            realm.close();

      }

     public static User getUserInfo() {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<User> results = realm.where(User.class).findAll();

            // No sort order is set, so when several users exist, which one comes first depends on
            // Realm's default ordering.
            if (results.size() != 0) {
                  return results.first();
            }
            else {
                  return null;
            }
     }
}
