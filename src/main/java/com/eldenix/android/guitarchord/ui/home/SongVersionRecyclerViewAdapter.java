/*
 * Binds a list of SongVersion items to rows showing a summary, a chord list or lyric text, up to
 * five stars with a vote count, and a check mark on the current version. Each ViewHolder remembers
 * the version it last bound and reports it through the SimpleCallback when its row is tapped.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.utils.SimpleCallback;
import com.eldenix.android.guitarchord.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SongVersion}.
 */
public class SongVersionRecyclerViewAdapter extends RecyclerView.Adapter<SongVersionRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the fragment builds a fresh list and adapter for each update.
     */
    private final List<SongVersion> songVersions;
    /**
     * Compared with each item's contribute_id to decide which row gets the check mark; 0 selects
     * the default version.
     */
    private final int currentVersionId;
    SimpleCallback listener;

    public SongVersionRecyclerViewAdapter(List<SongVersion> items, int currentVersionId, SimpleCallback listener) {
        songVersions = items;
        this.listener = listener;
        this.currentVersionId = currentVersionId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_version_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SongVersion songVersion = songVersions.get(position);
        holder.setSongVersion(songVersion);
    }

    @Override
    public int getItemCount() {
        return songVersions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView textDescription;
        public final TextView textVersionSummary;
        public final TextView textStarCount;
        public final ImageView imageCheck;
        public final List<ImageView> imageStars;

        /**
         * Updated on every bind, since holders are recycled, so a click reports the version the
         * row currently shows.
         */
        public SongVersion songVersion;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            textDescription = (TextView) view.findViewById(R.id.textVersionDescription);
            textVersionSummary = (TextView) view.findViewById(R.id.textVersionSummary);
            textStarCount = (TextView) view.findViewById(R.id.textStarCount);
            imageCheck = (ImageView) view.findViewById(R.id.imageCheck);

            imageStars = new ArrayList<ImageView>();
            imageStars.add((ImageView)view.findViewById(R.id.imageStar1));
            imageStars.add((ImageView)view.findViewById(R.id.imageStar2));
            imageStars.add((ImageView)view.findViewById(R.id.imageStar3));
            imageStars.add((ImageView)view.findViewById(R.id.imageStar4));
            imageStars.add((ImageView)view.findViewById(R.id.imageStar5));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener simply ignores taps.
                    if(listener != null){
                        listener.onSuccessMayNotMainThread(songVersion);
                    }
                }
            });
        }

        /**
         * Lights stars from the end of the list: i=1 maps to index 4, which is imageStar5. With
         * starCount 2, imageStar5 and imageStar4 are highlighted and imageStar1 to imageStar3 are
         * plain. Values above 5 light all five, and 0 or less light none.
         */
        public void setStars(int starCount){
            for(int i=1;i<=5;i++){
                if(i <= starCount){
                    imageStars.get(5-i).setImageResource(R.drawable.ic_star_highlighted);
                }
                else {
                    imageStars.get(5-i).setImageResource(R.drawable.ic_star);
                }
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + textVersionSummary.getText() + "'";
        }

        /**
         * Every branch sets its view in both cases, so a recycled row never keeps values from the
         * version it showed before.
         */
        public void setSongVersion(SongVersion songVersion){
            this.songVersion = songVersion;
            // Without both values no star is lit and no count is shown.
            if(songVersion.star != null && songVersion.starCount != null){
                setStars(songVersion.star);
                textStarCount.setText("("+songVersion.starCount+")");
            }
            else{
                setStars(0);
                textStarCount.setText("");
            }
            // A null or empty summary falls back to the author's display name.
            if(songVersion.summary == null || songVersion.summary.length() <= 0){
                textVersionSummary.setText(songVersion.getDisplayName());
            }
            else{
                textVersionSummary.setText(songVersion.summary);
            }

            // Chords, when present, are joined with ", "; otherwise the text comes from
            // Utils.getFirstLyric applied to the cached result of getLyric.
            if(songVersion.chords != null && songVersion.chords.size() > 0){
                textDescription.setText(Utils.join(", ", songVersion.chords));
            }
            else{
                textDescription.setText(Utils.getFirstLyric(songVersion.getLyric()));
            }

            // contribute_id is unboxed for the comparison; the default version's 0 matches a
            // currentVersionId of 0.
            if(songVersion.contribute_id == currentVersionId){
                imageCheck.setVisibility(View.VISIBLE);
            }
            else{
                imageCheck.setVisibility(View.GONE);
            }


        }
    }
}
