/*
 * Binds each Playlist in the given list to a grid cell that shows its name and an image loaded
 * with Picasso, and forwards taps to the listener with the playlist's id. Negative ids pick one of
 * four bundled drawables; other ids load the image from the description field. The list is kept by
 * reference.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Playlist}.
 */
public class PopularItemRecyclerViewAdapter extends RecyclerView.Adapter<PopularItemRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = PopularItemRecyclerViewAdapter.class.getName();

    private final List<Playlist> mValues;
    /**
     * Package-visible and may stay null, in which case taps are ignored.
     */
    PopularItemActionListener listener;

    public PopularItemRecyclerViewAdapter(List<Playlist> items) {
        mValues = items;
    }

    public void setListener(PopularItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_popular_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The cell's click handler reads mItem, so it must be set on every bind for a recycled
        // cell to report the right id.
        holder.mItem = mValues.get(position);
        holder.mName.setText(holder.mItem.name);
        try {
            // Built-in playlists have negative ids and bundled images
            if (holder.mItem.id < 0) {
                // Negative ids outside -1 to -4 match no case and leave whatever image the
                // recycled cell already had.
                switch (holder.mItem.id) {
                    case -4:
                        Picasso.get().load(R.drawable.playlist4).into(holder.mImage);
                        break;
                    case -1:
                        Picasso.get().load(R.drawable.playlist1).into(holder.mImage);
                        break;
                    case -2:
                        Picasso.get().load(R.drawable.playlist2).into(holder.mImage);
                        break;
                    case -3:
                        Picasso.get().load(R.drawable.playlist3).into(holder.mImage);
                        break;
                }
            } else {
                // For non-negative ids the description is treated as the image URL.
                Picasso.get().load(holder.mItem.description).into(holder.mImage);
            }
        } catch (Exception e) {
            // Image errors are only recorded; the name set above still shows.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mName;
        public final ImageView mImage;
        public Playlist mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mName = (TextView) view.findViewById(R.id.popularItemName);
            mImage = (ImageView) view.findViewById(R.id.popularItemImage);

            View clickable = view.findViewById(R.id.clickablePopularItem);
            // The listener is read at click time, so one set after the cells were created still
            // takes effect.
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(mItem.id);
                    }
                }
            });
        }
    }
}
