/*
 * Runs the whole app once under Robolectric with native graphics and reports what it shows, rather
 * than asserting anything. It starts the stub server and points the app at it, clears static app
 * state and creates the manifest's providers. It then follows the launcher path from
 * SplashActivity, through the intent that activity starts, into MainActivity, and opens
 * IntroActivity only when MainActivity asked for it. Along the way it prints the seeded song
 * count, the title, the tab names and the song titles on screen, and saves each screen it opens
 * through screenshot. The finally block stops the server whatever fails.
 */
package com.eldenix.android.guitarchord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Server;

/**
 * The README's start command: the host's part. It starts the app's server stand-in, points the
 * app at it, launches the launcher activity on a fresh app, prints what the main screen shows and
 * saves a screenshot of each screen it opens under target/screenshots. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // startServer points the app's base URLs at the new server before any activity exists, so
        // the splash screen's first requests already go there.
        Server server = AppTestSupport.startServer();
        System.out.println("server stand-in: " + server.baseUrl());
        try {
            // This must run before the splash screen starts: DB.db and the other statics would
            // otherwise hold values from an earlier run in the same class loader.
            AppTestSupport.resetAppState();
            // Robolectric does not create manifest providers itself, so without this call, startup
            // code that reaches them would find none.
            AppTestSupport.installProviders();
            // setup() takes the activity through create, start and resume, so its views exist for
            // the screenshot taken right after.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            screenshot(splash, "splash");
            // waitFor runs the main looper in 50 ms slices, with 10 ms sleeps between them. It
            // fails with this text after 20 seconds.
            AppTestSupport.waitFor("the splash screen to open the next screen",
                    () -> shadowOf(splash).peekNextStartedActivity() != null);
            // peek only looked at the intent; this call takes it, so it can be passed unchanged to
            // MainActivity.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The count runs on a one-thread executor through query, with a 20 second limit,
            // because Room refuses queries on the main thread.
            System.out.println("database seeded: "
                    + AppTestSupport.query(() -> DB.db.songDao().getLatestSongs().size()) + " latest songs");

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // A null intent means MainActivity started nothing, so the intro is skipped and only
            // the main screen is saved.
            Intent intro = shadowOf(main).getNextStartedActivity();
            if (intro != null) {
                Activity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
                // With a condition that is already true, waitFor skips its loop and only drains
                // the main looper once, which lets the intro's posted work run before it is drawn.
                AppTestSupport.waitFor("the intro", () -> true);
                screenshot(introActivity, "intro");
            }
            TabLayout tabs = main.findViewById(R.id.tabLayout);
            // Index 1 is the latest songs tab. The wait below checks for null because the list and
            // its adapter may not exist yet right after the tab is selected.
            tabs.getTabAt(1).select();
            AppTestSupport.waitFor("the latest songs", () -> {
                RecyclerView list = main.findViewById(R.id.songListRecycleView);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });

            System.out.println("title: " + main.getSupportActionBar().getTitle());
            StringBuilder tabNames = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // The first name gets no separator, so three tabs print as "a | b | c".
                tabNames.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            }
            System.out.println("tabs: " + tabNames);
            RecyclerView list = main.findViewById(R.id.songListRecycleView);
            // getChildCount counts only the rows that are attached to the list, so only titles
            // laid out on screen are printed, not every item in the adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.songItemTitle);
                System.out.println("  " + title.getText());
            }
            screenshot(main, "main");
        } finally {
            server.stop();
        }
    }

    /**
     * Measures the decor view with EXACTLY specs and lays it out at a fixed 480 by 800 pixels,
     * whatever the emulated display is, then draws it into the bitmap. Without the measure and
     * layout passes the views would draw at zero size. The PNG is written under the working
     * directory and replaces any earlier file with the same name.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The boolean result of mkdirs is ignored. If the directory cannot be made, the
        // FileOutputStream below throws instead.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
