package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    @Test
    public void startSeedsTheDatabaseAndShowsTheLatestSongs() {
        Intent next = AppTestSupport.launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, (int) query(() -> DB.db.songDao().getLatestSongs().size()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A first run also opens the intro.
        assertEquals(IntroActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(1).select();
        AppTestSupport.waitFor("the latest songs", () -> {
            RecyclerView list = main.findViewById(R.id.songListRecycleView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 10;
        });
    }
}
