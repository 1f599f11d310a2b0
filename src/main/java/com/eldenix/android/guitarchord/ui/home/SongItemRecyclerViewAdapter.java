/*
 * Shows a list of SongWithDetails in a RecyclerView, picking a layout per row from each item's
 * show-menu flag: a plain song row or a menu row. Plain rows show title, singers, first lyric and
 * a star icon. They pass taps, long taps and star taps to an OnSongClickListener with the adapter
 * position and song id. showMenu, closeMenu and isMenuShown set or read those flags across the
 * whole list and redraw every row. The list given to the constructor is kept and changed in place
 * by update and by the menu methods.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.model.SongWithDetails;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SongWithDetails}.
 */
public class SongItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "com.eldenix.android.guitarchord.ui.home.SongItemRecyclerViewAdapter";
    /**
     * The same list object the caller passed in; update clears and refills it instead of replacing
     * it, so update must be given a different list, since clear runs before addAll and would empty
     * a shared one.
     */
    private final List<SongWithDetails> songsWithDetails;
    private OnSongClickListener listener;
    
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * SHOW_MENU as the plain song row.
     */
    private final int SHOW_MENU = 1;

    private final int HIDE_MENU = 2;

    public SongItemRecyclerViewAdapter(List<SongWithDetails> songsWithDetails, OnSongClickListener listener) {
        this.songsWithDetails = songsWithDetails;
        this.listener = listener;
    }

    /**
     * Redraws every row; notifyDataSetChanged gives no per-item change animations.
     */
    public void update(List<SongWithDetails> songs) {
        songsWithDetails.clear();
        songsWithDetails.addAll(songs);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SHOW_MENU) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_song_item_menu, parent, false);
            return new MenuViewHolder(view);
        } else {
            // HIDE MENU
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_song_item, parent, false);
            return new ViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The flag is read each time a row is laid out, so changing it only shows after a notify
        // call, as showMenu and closeMenu make.
        if (songsWithDetails.get(position).isShowMenu()) {
            // show menu
            return SHOW_MENU;
        } else {
            return HIDE_MENU;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only plain rows get item data; a MenuViewHolder is left as inflated.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            SongWithDetails cs = songsWithDetails.get(position);
            // Kept on the holder so the click handlers set up in its constructor can read the song
            // id when they fire.
            vh.songWithDetails = songsWithDetails.get(position);
            vh.mTitle.setText(cs.song.title);
            vh.mArtists.setText(cs.getSingers());
            vh.mLyrics.setText(cs.song.getSongFirstLyric());
            // Determine if the song is favorited.
            if (cs.song.favorited_at != null) {
                // A non-null favorited_at timestamp marks the song as a favorite.
                vh.isFavorited = true;
            } else {
                vh.isFavorited = false;
            }
            // Must run after isFavorited is set, because updateFavoriteState unboxes it.
            vh.updateFavoriteState();
        }
    }

    @Override
    public int getItemCount() {
        return songsWithDetails.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitle;
        public final TextView mArtists;
        public final TextView mLyrics;
        public final LinearLayout mFavoriteButton;
        public final LinearLayout clickable;
        public final ImageView mFavoriteImage;
        public SongWithDetails songWithDetails;
        /**
         * Boxed Boolean, set by onBindViewHolder and replaced by the listener's answer after a
         * star tap.
         */
        public Boolean isFavorited;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.songItemTitle);
            mArtists = (TextView) view.findViewById(R.id.songItemArtists);
            mLyrics = (TextView) view.findViewById(R.id.songItemLyrics);
            mFavoriteButton = (LinearLayout) view.findViewById(R.id.songItemFavoriteButton);
            mFavoriteImage = (ImageView) view.findViewById(R.id.songItemFavoriteImage);
            clickable = (LinearLayout) view.findViewById(R.id.songItemClickableView);
            // set listeners.
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handle song click.
                    if (listener == null) return;
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter
                    // has pending changes.
                    listener.onClick(getAdapterPosition(), songWithDetails.song.id);
                }
            });

            clickable.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // handle long click.
                    if (listener == null) return false;
                    return listener.onLongClick(getAdapterPosition(), songWithDetails.song.id);
                }
            });


            mFavoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handle favorite button click.
                    if (listener == null) return;
                    // Update view.
                    isFavorited = listener.onFavoriteButtonClick(getAdapterPosition(), songWithDetails.song.id, isFavorited);
                    // The star follows whatever the listener returns; for example, passing true
                    // and getting false back switches the icon to ic_star.
                    updateFavoriteState();
                }
            });

            // A long press on the star triggers the same onLongClick callback as a long press on
            // the row.
            mFavoriteButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // handle long click.
                    if (listener == null) return false;
                    return listener.onLongClick(getAdapterPosition(), songWithDetails.song.id);
                }
            });

        }

        public void updateFavoriteState() {
            if (isFavorited) {
                mFavoriteImage.setImageResource(R.drawable.ic_star_highlighted);
            } else {
                mFavoriteImage.setImageResource(R.drawable.ic_star);
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText() + "'";
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public SongWithDetails songWithDetails;
        public Boolean isFavorited;


        public MenuViewHolder(View view) {
            super(view);
            mView = view;
        }

    }

    /**
     * Clears every flag first, so afterwards only position is flagged; an out-of-range position
     * throws from List.get after the clearing loop has already run.
     */
    public void showMenu(int position) {
        for (int i = 0; i < songsWithDetails.size(); i++) {
            songsWithDetails.get(i).setShowMenu(false);
        }
        songsWithDetails.get(position).setShowMenu(true);
        notifyDataSetChanged();
    }

    /**
     * Stops at the first flagged item; returns false for an empty list.
     */
    public boolean isMenuShown() {
        boolean ret = false;
        for (int i = 0; i < songsWithDetails.size(); i++) {
            if (songsWithDetails.get(i).isShowMenu()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Clears all flags and redraws, so every row returns to the plain layout.
     */
    public void closeMenu() {
        for (int i = 0; i < songsWithDetails.size(); i++) {
            songsWithDetails.get(i).setShowMenu(false);
        }
        notifyDataSetChanged();
    }
}
