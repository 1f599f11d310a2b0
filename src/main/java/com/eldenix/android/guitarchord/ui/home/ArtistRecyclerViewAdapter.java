/*
 * Shows a list of artists, one row per artist with its name, and reports taps to a listener. Each
 * ViewHolder sets up its click handler once, when it is created. onBindViewHolder then stores the
 * row's artist in mItem, and the handler reads mItem at tap time. A recycled row therefore always
 * reports the artist it was last bound to.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.model.Artist;

import java.util.List;

/**
 * Shows one row per artist with its name. Tapping a row reports the artist id to the listener.
 */
public class ArtistRecyclerViewAdapter extends RecyclerView.Adapter<ArtistRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's list, held by reference. If it changes, the adapter must be notified
     * before the RecyclerView shows the change.
     */
    private final List<Artist> mValues;
    private final ArtistItemActionListener listener;

    public ArtistRecyclerViewAdapter(List<Artist> items, ArtistItemActionListener listener) {
        mValues = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_artist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mArtistName.setText(holder.mItem.name);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mArtistName;
        public Artist mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mArtistName = (TextView) view.findViewById(R.id.artistName);

            // The handler is set once per holder, not in onBindViewHolder, so rebinding does not
            // add more listeners.
            view.setOnClickListener(view1 -> {
                // With a null listener, taps are ignored. The id comes from the bound artist.
                if (listener != null && mItem != null) {
                    // During layout changes the position can be RecyclerView.NO_POSITION (-1). The
                    // id still comes from mItem.
                    listener.onClick(getAdapterPosition(), mItem.id);
                }
            });
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mArtistName.getText() + "'";
        }
    }
}
