/*
 * Tests the feedback form against the stub server, which the Online rule starts before each test
 * and stops after it. openFeedback launches the app, navigates to the feedback screen and checks
 * that the content field starts with the version label. It then fills in content and email and
 * taps send. The tests wait for a toast and then check what the server stored and the state of the
 * form. The failure test stops the server and points the app at a fixed local address before the
 * form is sent.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.navigation.Navigation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The feedback form in the drawer, sent to /api/send_feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();

    private static MainActivity openFeedback() {
        MainActivity main = AppTestSupport.startApp();
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_feedback);
        // navigate only queues the fragment transaction; idling the main looper runs it, so the
        // form's views exist before findViewById is called.
        shadowOf(Looper.getMainLooper()).idle();
        EditText content = main.findViewById(R.id.feedbackContent);
        assertTrue(content.getText().toString().startsWith(main.getString(R.string.version) + ": "));
        content.setText("The chords of song 101 are great");
        ((EditText) main.findViewById(R.id.feedbackEmail)).setText("me@example.com");
        main.findViewById(R.id.buttonSendFeedback).performClick();
        return main;
    }

    @Test
    public void feedbackIsSentAndTheFormCleared() {
        MainActivity main = openFeedback();
        waitFor("the success message",
                () -> ShadowToast.showedToast(main.getString(R.string.send_feedback_success)));

        // Exactly one stored entry shows the form was sent once, not retried.
        assertEquals(1, online.server.store().feedback().size());
        Store.Feedback sent = online.server.store().feedback().get(0);
        assertEquals("The chords of song 101 are great", sent.content);
        assertEquals("me@example.com", sent.email);
        EditText content = main.findViewById(R.id.feedbackContent);
        assertEquals("", content.getText().toString());
        assertTrue(content.isEnabled());
        // Nothing to send until something is written again.
        assertFalse(main.findViewById(R.id.buttonSendFeedback).isEnabled());
    }

    @Test
    public void serverDownShowsTheFailureAndKeepsTheText() {
        online.server.stop();
        // Stopping the server alone would leave the app on the old URL, so the base URLs are moved
        // before the app starts.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        MainActivity main = openFeedback();
        waitFor("the failure message",
                () -> ShadowToast.showedToast(main.getString(R.string.send_feedback_failed)));

        EditText content = main.findViewById(R.id.feedbackContent);
        // On failure the text stays in the box and both the field and the button are enabled, so
        // the user can send it again.
        assertEquals("The chords of song 101 are great", content.getText().toString());
        assertTrue(content.isEnabled());
        assertTrue(main.findViewById(R.id.buttonSendFeedback).isEnabled());
    }
}
