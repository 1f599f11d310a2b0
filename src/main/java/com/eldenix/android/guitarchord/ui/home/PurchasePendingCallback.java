/*
 * Shows a long toast with the pending-purchase title when a purchase callback reports success;
 * failure shows nothing.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.widget.Toast;

import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.utils.SimpleCallback;

class PurchasePendingCallback implements SimpleCallback {
    final MainActivity activity;

    PurchasePendingCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessMayNotMainThread(Object result) {
        // The result object is not read, so every success shows the same fixed message.
        Toast.makeText(activity, R.string.purchase_pending_title, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure() {

    }
}
