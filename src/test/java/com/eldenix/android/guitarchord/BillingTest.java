/*
 * Presses the remove-ads button in Settings after the app's product id has been added to
 * BillingClient.PAID_PRODUCTS_FOR_TESTS. It then expects the "visible" flag in user-settings to be
 * false and a thank-you dialog to be showing. The API is pointed at a fixed local address instead
 * of starting the stub server.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 13, remove ads: Settings' button buys the app's product from the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    @After
    public void tearDown() {
        // PAID_PRODUCTS_FOR_TESTS is static, so entries added by one test would otherwise carry
        // into later tests in the same run.
        BillingClient.PAID_PRODUCTS_FOR_TESTS.clear();
    }

    @Test
    public void aPurchaseThanksTheUserAndTurnsTheAdsOff() {
        BillingClient.PAID_PRODUCTS_FOR_TESTS.add("com.eldenix.android.guitarchord");
        MainActivity main = AppTestSupport.startApp();
        ScreenSteps.open(main, R.id.nav_settings);
        main.findViewById(R.id.buttonRemoveAds).performClick();
        // A condition that is already true only drains the main looper once, which runs the
        // billing callbacks already posted to it.
        AppTestSupport.waitFor("the billing answers", () -> true);

        // Because the default is true, this assertion also fails when the key was never written at
        // all.
        assertFalse(context().getSharedPreferences("user-settings", Context.MODE_PRIVATE).getBoolean("visible", true));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        assertEquals(context().getString(R.string.thank_you_purchased), shadowOf(thanks).getMessage().toString());
    }
}
