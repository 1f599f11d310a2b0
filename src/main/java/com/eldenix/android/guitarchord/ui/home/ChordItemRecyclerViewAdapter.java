/*
 * Binds a list of chord aliases to rows inflated from the chord layout. Each row shows the alias
 * and, when the alias differs from the chord's real name, that name in parentheses. Each
 * ViewHolder keeps the alias it last displayed, so a tap on the row can report the adapter
 * position and that alias to the shared listener.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.model.ChordAlias;

import java.util.List;

public class ChordItemRecyclerViewAdapter extends RecyclerView.Adapter<ChordItemRecyclerViewAdapter.ViewHolder> {

    private final List<ChordAlias> mValues;
    /**
     * Checked for null on every tap, so a null listener leaves the rows inert.
     */
    ChordItemActionListener listener;

    public ChordItemRecyclerViewAdapter(List<ChordAlias> mValues, ChordItemActionListener listener) {
        this.mValues = mValues;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_chord, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        String title = mValues.get(position).alias;
        // Example: alias "Cmaj" with name "C" is shown as "Cmaj (C)", while alias "C" with name
        // "C" is shown as just "C".
        if (!mValues.get(position).name.equals(mValues.get(position).alias)) {
            title += " (" + mValues.get(position).name + ")";
        }
        holder.mContentView.setText(title);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        /**
         * Reassigned in onBindViewHolder whenever the holder is reused, so the click handler
         * reports the alias of the row now on screen.
         */
        public ChordAlias mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (TextView) view.findViewById(R.id.chordListName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(getAdapterPosition(), mItem.alias);
                    }
                }
            });
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
