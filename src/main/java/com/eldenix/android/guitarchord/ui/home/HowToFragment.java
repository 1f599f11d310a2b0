package com.eldenix.android.guitarchord.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.eldenix.android.guitarchord.R;

/**
 * Dialog explaining how auto-scroll works on the song page. Opened from the song menu.
 */
public class HowToFragment extends DialogFragment {

    public HowToFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before the view becomes the dialog's content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View v = inflater.inflate(R.layout.fragment_how_to, container, false);
        TextView howToText = v.findViewById(R.id.howToText);
        howToText.setText(R.string.how_to_auto_scroll);
        // A tap anywhere on the text closes the dialog.
        v.setOnClickListener(view -> dismiss());
        return v;
    }
}
