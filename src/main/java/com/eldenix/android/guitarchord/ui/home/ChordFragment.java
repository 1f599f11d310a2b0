/*
 * Lists chord aliases that match the search box, querying the local database off the UI thread and
 * showing an empty-state message when nothing matches. Edits are debounced for 300 ms; loadChords
 * then reads the box text, runs the DAO search in the background and sets a new adapter on the UI
 * thread. Tapping a chord opens ChordActivity with its name as the alias extra.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.ChordAlias;
import com.eldenix.android.guitarchord.utils.Debouncer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChordFragment extends Fragment {
    static final String TAG = ChordFragment.class.getCanonicalName();

    RecyclerView recyclerView;
    EditText editText;
    TextView emptyStateTextView;

    public static ChordFragment newInstance(int index) {
        ChordFragment fragment = new ChordFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_chord_list, container, false);
        recyclerView = root.findViewById(R.id.chordListRecyclerView);
        editText = root.findViewById(R.id.chordListSearchTerm);
        emptyStateTextView = root.findViewById(R.id.chordSearchEmptyResultTextView);
        Context context = root.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        Debouncer debouncer = new Debouncer();
        // Captured once when the view is built; if it is null, debounced edits do nothing.
        Activity activity = getActivity();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit uses the same key, Void.class, with a 300 ms delay.
                debouncer.debounce(Void.class, new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            // loadChords reads editText, so it is posted to the UI thread instead
                            // of being run in the debounced callback.
                            activity.runOnUiThread(() -> loadChords());
                        }
                    }
                }, 300, TimeUnit.MILLISECONDS);

            }
        });
        // The first load passes the empty box text to the DAO search.
        loadChords();
        return root;
    }

    private void loadChords() {
        // Stays empty if the view is not bound yet; the text is read before the background task
        // starts.
        String sTerm = "";
        if (editText != null) {
            sTerm = editText.getText().toString();
        }
        String searchTerm = sTerm;
        Activity activity = getActivity();

        AsyncTask.execute(() -> {
            List<ChordAlias> chordAliases = DB.db.chordAliasDao().search(searchTerm);

            // Without an activity the query still runs, but its results are dropped.
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // Empty results show the message and still set an empty adapter, which clears
                    // the old rows.
                    if (chordAliases.size() == 0) {
                        emptyStateTextView.setVisibility(View.VISIBLE);
                    } else {
                        emptyStateTextView.setVisibility(View.GONE);
                    }
                    recyclerView.setAdapter(new ChordItemRecyclerViewAdapter(chordAliases, new ChordItemActionListener() {
                        @Override
                        public void onClick(int position, String name) {
                            Log.d(TAG, "view chord: "+ name);
                            Intent chordDetailIntent = new Intent(activity,ChordActivity.class);
                            chordDetailIntent.putExtra("alias", name);
                            startActivity(chordDetailIntent);
                        }
                    }));
                });
            }
        });
    }

}
