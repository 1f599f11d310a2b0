/*
 * Shows genres, rhythms or playlists in one row layout, each row with a name, a description and a
 * song count. The three factories copy their typed list into a list of Catalog so that one adapter
 * serves all three, and counts come from a map keyed by each entry's id. Row taps and long presses
 * pass the position and id to the listener.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.model.Catalog;
import com.eldenix.android.guitarchord.db.model.Genre;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.Rhythm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CatalogRecyclerViewAdapter extends RecyclerView.Adapter<CatalogRecyclerViewAdapter.ViewHolder> {

    private static  final String TAG = CatalogRecyclerViewAdapter.class.getCanonicalName();

    private final List<Catalog> mValues;
    /**
     * Keyed by Catalog id; an id missing from the map is shown as 0.
     */
    private final Map<Integer,Integer> songCounts;
    /**
     * May be null; clicks are then ignored and long presses report that they were not handled.
     */
    private OnCatalogItemClickListener listener;

    public CatalogRecyclerViewAdapter(List<Catalog> items, Map<Integer,Integer> songCounts,  OnCatalogItemClickListener listener) {
        mValues = items;
        this.songCounts = songCounts;
        this.listener = listener;
    }

    public static CatalogRecyclerViewAdapter newWithPlaylists(List<Playlist> playlists, Map<Integer,Integer> songCounts, OnCatalogItemClickListener listener) {
        // The ArrayList constructor copies the list, so later changes to playlists do not reach
        // the adapter.
        List<Catalog> list = new ArrayList<Catalog>(playlists);
        return new CatalogRecyclerViewAdapter(list, songCounts, listener);
    }

    public static CatalogRecyclerViewAdapter newWithGenres(List<Genre> genres, Map<Integer, Integer> songCounts, OnCatalogItemClickListener listener) {
        List<Catalog> list = new ArrayList<Catalog>(genres);
        return new CatalogRecyclerViewAdapter(list, songCounts, listener);
    }

    public static CatalogRecyclerViewAdapter newWithRhythms(List<Rhythm> rhythms, Map<Integer, Integer> songCounts, OnCatalogItemClickListener listener) {
        List<Catalog> list = new ArrayList<Catalog>(rhythms);
        return new CatalogRecyclerViewAdapter(list, songCounts, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound entry is stored on the holder because the click handlers, set once in the
        // constructor, read the id of whatever row is bound now.
        holder.catalog = mValues.get(position);
        holder.mPlaylistName.setText(holder.catalog.getName());
        holder.mPlaylistDescription.setText(holder.catalog.getDescription());
        // getId boxes the id so the lookup uses Integer keys; a count of 12 shows "12" and a
        // missing id shows "0".
        Integer count = songCounts.get(holder.catalog.getId());
        holder.mSongCount.setText(count == null ? "0" : ""+count);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public Catalog catalog;
        public final TextView mPlaylistName;
        public final TextView mPlaylistDescription;
        public final TextView mSongCount;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPlaylistName = (TextView) view.findViewById(R.id.playlistItemName);
            mPlaylistDescription = (TextView) view.findViewById(R.id.playlistItemDescription);
            mSongCount = (TextView) view.findViewById(R.id.playlistItemSongCount);

            view.setOnClickListener(view1 -> {
                if (listener == null) {
                    return;
                }

                // The position is read at click time, while the id comes from the entry last bound
                // to this holder.
                listener.onClick(getAdapterPosition(), catalog.getId());
            });
            view.setOnLongClickListener(view1 -> {
                if (listener == null) {
                    return false;
                }
                // The listener's return value decides whether the long press is consumed.
                return listener.onLongClick(getAdapterPosition(), catalog.getId());
            });
        }
    }
}
