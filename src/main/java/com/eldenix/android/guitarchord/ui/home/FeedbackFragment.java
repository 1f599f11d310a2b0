/*
 * Builds a feedback form whose message is prefilled with the app version and whose email field is
 * filled from the stored user, then posts both fields as JSON to the feedback endpoint. Pressing
 * send locks the form and shows a progress dialog while the request runs on a background thread.
 * The result handler then dismisses the dialog and either clears the message or unlocks the form
 * for another try. A text watcher ties the send button to whether the message is empty.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.User;
import com.eldenix.android.guitarchord.utils.APIResultHandler;
import com.eldenix.android.guitarchord.utils.API;
import com.eldenix.android.guitarchord.utils.Helpers;

public class FeedbackFragment extends Fragment {

    static final String TAG = FeedbackFragment.class.getName();

    EditText feedbackContent;
    EditText feedbackEmail;
    Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        FragmentActivity activity = getActivity();
        // Without an activity the view is returned unwired, with no listeners, prefill or email
        // lookup.
        if (activity == null) {
            return view;
        }
        feedbackContent = view.findViewById(R.id.feedbackContent);
        feedbackEmail = view.findViewById(R.id.feedbackEmail);
        sendButton = view.findViewById(R.id.buttonSendFeedback);

        // Prepend app version
        String version = activity.getString(R.string.version) + ": " + Helpers.getVersionLabel() + "\n";
        feedbackContent.setText(version + activity.getString(R.string.feedback_content));

        // Send feedback
        sendButton.setOnClickListener(view1 -> {
            // Field values are read when the button is pressed, so edits made up to that moment
            // are sent.
            JsonObject data = new JsonObject();
            data.addProperty("content", feedbackContent.getText().toString());
            data.addProperty("email", feedbackEmail.getText().toString());
            // Lock form while sending
            sendButton.setEnabled(false);
            feedbackContent.setEnabled(false);
            feedbackEmail.setEnabled(false);
            // Show spinner
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setTitle(R.string.sending_feedback);
            // This blocks back-press and outside taps, and the negative button only dismisses the
            // dialog without stopping the request, whose handler still updates the form later.
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    (dialog1, which) -> dialog.dismiss());
            dialog.show();
            // Send data
            AsyncTask.execute(() -> {
                API.fetch("/api/send_feedback", data, new APIResultHandler() {
                    @Override
                    public void onSuccess(byte[] result) {
                        // Reset form
                        feedbackContent.setText("");
                        // Clearing the text above fires the watcher, which disables the send
                        // button because the message is now empty, so a success leaves the button
                        // off until the user types again.
                        dialog.dismiss();
                        feedbackContent.setEnabled(true);
                        feedbackEmail.setEnabled(true);
                        // Notify
                        Toast.makeText(activity, R.string.send_feedback_success,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.d(TAG, "Failed to send feedback: " + error);
                        // Unlock form
                        dialog.dismiss();
                        Toast.makeText(activity, R.string.send_feedback_failed,
                                Toast.LENGTH_LONG).show();
                        // On failure the button is re-enabled directly, since the message text is
                        // unchanged and the watcher would not run.
                        sendButton.setEnabled(true);
                        feedbackContent.setEnabled(true);
                        feedbackEmail.setEnabled(true);
                    }
                });
            });
        });

        // The watcher is attached after the version prefill, so that prefill does not run
        // refreshState; only later edits do.
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshState();
            }
        });


        // Fill email
        AsyncTask.execute(() -> {
            // The database is queried off the UI thread, and the email field is written back on
            // the UI thread only when a stored user exists.
            User user = DB.db.userDao().getUser();
            if (user != null) {
                // Set email in UI thread
                activity.runOnUiThread(() -> {
                    feedbackEmail.setText(user.email);
                });
            }
        });

        return view;
    }

    private void refreshState() {
        sendButton.setEnabled(feedbackContent.getText().toString().length() > 0);
    }

}
