/*
 * Shows a long toast asking the user to select a color when the callback succeeds; failure shows
 * nothing.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.widget.Toast;

import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.utils.SimpleCallback;

class SelectColorToastCallback implements SimpleCallback {
    final MainActivity activity;

    SelectColorToastCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessMayNotMainThread(Object result) {
        // The toast is posted with runOnUiThread, because success may be reported from a
        // background thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, R.string.select_color, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onFailure() {

    }
}
