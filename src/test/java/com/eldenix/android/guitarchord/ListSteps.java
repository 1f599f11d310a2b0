package com.eldenix.android.guitarchord;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Steps on the app's lists shared by the home, search and playlist tests. */
final class ListSteps {
    private ListSteps() {
    }

    /** Waits until the shown list with this id holds n rows and returns it. */
    static RecyclerView waitForRows(View root, int listId, int n) {
        RecyclerView[] found = new RecyclerView[1];
        AppTestSupport.waitFor(n + " rows", () -> {
            RecyclerView list = root.findViewById(listId);
            found[0] = list;
            return list != null && list.isShown() && list.getAdapter() != null
                    && list.getAdapter().getItemCount() == n;
        });
        return found[0];
    }

    static RecyclerView waitForRows(Activity activity, int listId, int n) {
        return waitForRows(activity.getWindow().getDecorView(), listId, n);
    }

    /** Waits until the shown list with this id holds rows with exactly these texts. */
    static void waitForTexts(Activity activity, int listId, int textId, List<String> expected) {
        AppTestSupport.waitFor("rows " + expected, () -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.isShown() && list.getAdapter() != null
                    && texts(list, textId).equals(expected);
        });
    }

    /** The row view at this position, laid out in the list as a user would see it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in every row, in list order. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** What a pull-down on the list does: the refresh layout calls its listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
