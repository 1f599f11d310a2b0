package com.eldenix.android.guitarchord.utils;

import com.eldenix.android.guitarchord.db.model.User;

/**
 * Outcomes of Helpers.refreshLoggedInUser. All of them may be called on a background thread.
 */
public interface RefreshUserCallback {
    /**
     * The profile was fetched from the server and already stored.
     */
    void onUserFetched(User user);

    /**
     * A logged-in user is stored locally; called before any server call.
     */
    void onLocalUserFound(User user);

    /**
     * No user is logged in.
     */
    void onFailure();
}
