package com.eldenix.android.guitarchord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldenix.android.guitarchord.db.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashSeedsTheDatabaseAndOpensMain() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        Intent next = AppTestSupport.launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppTestSupport.query(() -> DB.db.songDao().getRandomSongs()).size() > 0);
    }
}
