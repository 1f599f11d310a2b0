/*
 * Fills RecyclerView rows from a list of VideoItem, inflating the fragment_video layout for each
 * row. Binding sets the text views and has Picasso load the thumbnail URL. Each holder keeps the
 * item it was last bound to, and a row click passes that item's id to the listener given to the
 * constructor. The list is stored as passed, not copied, so the item count follows whatever the
 * caller puts in it.
 */
package com.eldenix.android.guitarchord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.ViewHolder> {
    private final List<VideoItem> videos;
    private OnVideoSelectedListener listener;

    public VideoRecyclerViewAdapter(List<VideoItem> items, OnVideoSelectedListener listener) {
        videos = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound item so the click handler reports the item currently shown;
        // holders are reused for other positions.
        holder.video = videos.get(position);
        holder.videoTitle.setText(videos.get(position).title);
        holder.videoDescription.setText(videos.get(position).description);
        holder.videoChannel.setText(videos.get(position).channel);
        // Picasso loads the image asynchronously, so the row can appear before its thumbnail does.
        Picasso.get().load(holder.video.imageURL).into(holder.videoImage);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView videoTitle;
        public final TextView videoDescription;
        public final TextView videoChannel;
        public final ImageView videoImage;
        public VideoItem video;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            videoTitle = view.findViewById(R.id.videoTitle);
            videoDescription = view.findViewById(R.id.videoDescription);
            videoChannel = view.findViewById(R.id.videoChannel);
            videoImage = view.findViewById(R.id.videoImage);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes row clicks do nothing.
                    if (null != listener) {
                        listener.onSelected(video.id);
                    }
                }
            });
        }

        @NonNull
        @Override
        public String toString() {
            // This works only after the first bind, because video is set in onBindViewHolder.
            return super.toString() + " '" + video.title + "'";
        }
    }
}
