package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import androidx.navigation.Navigation;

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

    private static final String PRODUCT = "com.eldenix.android.guitarchord";

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    @After
    public void tearDown() {
        BillingClient.PAID_PRODUCTS_FOR_TESTS.clear();
    }

    private static MainActivity tapRemoveAds() {
        MainActivity main = AppTestSupport.startApp();
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_settings);
        AppTestSupport.waitFor("the settings", () -> main.findViewById(R.id.buttonRemoveAds) != null);
        main.findViewById(R.id.buttonRemoveAds).performClick();
        AppTestSupport.waitFor("the billing answers", () -> true);
        return main;
    }

    private static boolean adsVisible() {
        return context().getSharedPreferences("user-settings", Context.MODE_PRIVATE).getBoolean("visible", true);
    }

    @Test
    public void unpaidStoreBuysNothingAndAdsStayOn() {
        tapRemoveAds();
        assertTrue(adsVisible());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPurchaseThanksTheUserAndStopsTheAds() {
        BillingClient.PAID_PRODUCTS_FOR_TESTS.add(PRODUCT);
        tapRemoveAds();

        assertEquals(false, adsVisible());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        assertEquals(context().getString(R.string.thank_you_purchased), shadowOf(thanks).getMessage().toString());

        SongDetailActivity.lastFullScreenAdDisplayed = 0;
        assertNull(AdsTest.banner(AdsTest.openSong(101).getWindow().getDecorView()));
        assertNull(AdsTest.banner(AdsTest.openSong(102).getWindow().getDecorView()));
        assertEquals(0, SongDetailActivity.lastFullScreenAdDisplayed);
    }
}
