/*
 * Tests the videos screen: VideoActivity gets its search keyword from an Intent extra and lists
 * results in tabs served by the Online rule's server. The main test goes from song 101's page
 * through the video shortcut. It reads the first row of each tab, then follows a row's click to a
 * watch Intent. The other two tests check the toast shown for no matches and for an unreachable
 * server, and the empty list left behind. Results load asynchronously, so rows are polled for and
 * the list is laid out before a view holder is read.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The videos screen: three tabs of search results for the song title. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Song 101's title, which the song page passes on as the keyword.
     */
    private static final String TITLE = "Chiều Trên Phố Nhỏ";
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();

    private static VideoActivity openVideos(String keyword) {
        // Builds VideoActivity with the same "keyword" extra the song page puts into its Intent.
        Intent intent = new Intent(AppTestSupport.context(), VideoActivity.class).putExtra("keyword", keyword);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /** Selects the tab and waits for its list to fill; returns its first row. */
    private static VideoRecyclerViewAdapter.ViewHolder firstResult(VideoActivity videos, int tab) {
        ((TabLayout) videos.findViewById(R.id.videoTab)).getTabAt(tab).select();
        // Running the main looper lets the tab change take effect before the list is polled.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the results of tab " + tab, () -> {
            RecyclerView list = videos.findViewById(R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = videos.findViewById(R.id.list);
        // Without a measure and a layout the RecyclerView creates no view holders, so
        // findViewHolderForAdapterPosition would return null. A 480 by 1600 size leaves room for
        // row 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return (VideoRecyclerViewAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void songPageOpensVideosWhoseTabsListResultsAndOpenOne() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = SongPageSteps.open(101);
        SongPageSteps.bridge(page).onVideoShortcutClicked();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TITLE, started.getStringExtra("keyword"));
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, started).setup().get();

        // Each tab asks for different results, so tabs 0 and 1 must start with different videos.
        assertEquals("v101lesson", firstResult(videos, 0).video.id);
        assertEquals("v101cover", firstResult(videos, 1).video.id);
        VideoRecyclerViewAdapter.ViewHolder row = firstResult(videos, 2);
        assertTrue(row.videoTitle.getText().toString().contains(TITLE));

        row.itemView.performClick();
        Intent watch = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The watch link is expected to be the test server's base URL, then /watch?v= and the
        // clicked video's id.
        assertEquals(online.server.baseUrl() + "/watch?v=" + row.video.id, watch.getDataString());
    }

    @Test
    public void noMatchShowsNoResults() {
        // A keyword the server matches with nothing.
        VideoActivity videos = openVideos("Zzqx");
        ((TabLayout) videos.findViewById(R.id.videoTab)).getTabAt(2).select();
        waitFor("the no-results message",
                () -> ShadowToast.showedToast(videos.getString(R.string.no_videos)));
        // The no-results case leaves the adapter in place, but empty.
        assertEquals(0, ((RecyclerView) videos.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void serverDownShowsTheError() {
        // With the server stopped and the API pointed at a local port-9 address, the video request
        // fails and the error toast is expected.
        online.server.stop();
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        VideoActivity videos = openVideos(TITLE);
        waitFor("the error message", () -> ShadowToast.showedToast(videos.getString(R.string.error)));
        assertEquals(0, ((RecyclerView) videos.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
