package com.eldenix.android.guitarchord.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.eldenix.android.guitarchord.R;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link TransposeDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TransposeDialogFragment extends DialogFragment {
    /**
     * This must be set before any button is tapped, because the click handlers call it without a
     * null check. It is not kept in the arguments, so it must be set again whenever the fragment
     * is recreated.
     */
    TransposeDialogActionListener listener;

    public void setListener(TransposeDialogActionListener listener){
        this.listener = listener;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public TransposeDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TransposeDialogFragment.
     */
    public static TransposeDialogFragment newInstance(String param1, String param2) {
        TransposeDialogFragment fragment = new TransposeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This must run before the inflated view becomes the dialog's content, because
        // requestFeature throws once content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_transpose_dialog, container, false);

        v.findViewById(R.id.transposeDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.down();
            }
        });

        v.findViewById(R.id.transposeUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.up();
            }
        });

        v.findViewById(R.id.transposeReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.reset();
            }
        });


        return v;
    }
}
