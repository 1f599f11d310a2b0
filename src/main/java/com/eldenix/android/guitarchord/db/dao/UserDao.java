package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.User;

/**
 * Database Access Object for the User model. The table holds the logged-in user, if any.
 */
public interface UserDao {

    User getUser();

    void insertUser(User user);

    void updateUser(User user);

    void deleteUser(User user);

    void deleteAll();
}
