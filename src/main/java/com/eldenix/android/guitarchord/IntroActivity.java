/*
 * Shows a six-slide onboarding carousel built on AppIntro2, each slide pairing a title and
 * description string with an image, a background colour and text colours. onCreate adds the slides
 * in display order, then sets the page transition, the indicator and the bars. Skip and done both
 * go through doneIntro, which closes the activity and records in the user-settings preferences
 * that the intro has been seen.
 */
package com.eldenix.android.guitarchord;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro2;
import com.github.appintro.AppIntroFragment;
import com.github.appintro.AppIntroPageTransformerType;

public class IntroActivity extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides appear in the order they are added; each newInstance call takes title,
        // description, image, background colour, then title and description colours, white on the
        // darker backgrounds and black on the lighter ones.
        addSlide(AppIntroFragment.newInstance(
                getString(R.string.ver_3_whats_new),
                getString(R.string.intro_ver3_whats_new_desc),
                R.drawable.intro_control_panel,
                Color.parseColor("#0FA3B1"), Color.WHITE, Color.WHITE));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_column_title),
                getString(R.string.intro_column_desc),
                R.drawable.intro_column,
                Color.parseColor("#52489C"), Color.WHITE, Color.WHITE));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_singer_key_title),
                getString(R.string.intro_singer_key_desc),
                R.drawable.intro_singer_key,
                Color.parseColor("#EBEBEB"), Color.BLACK, Color.BLACK));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_comment_title),
                getString(R.string.intro_comment_desc),
                R.drawable.intro_comment,
                Color.parseColor("#CAD2C5"), Color.BLACK, Color.BLACK));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_rhythms_title),
                getString(R.string.intro_rhythm_desc),
                R.drawable.intro_genres,
                Color.parseColor("#84A98C"), Color.WHITE, Color.WHITE));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_sync_title),
                getString(R.string.intro_sync_desc),
                R.drawable.intro_sync,
                Color.parseColor("#59C3C3"), Color.BLACK, Color.BLACK));

        // Parallax gives the slide layers separate movement factors; the negative middle factor
        // moves that layer opposite to the other two.
        setTransformer(new AppIntroPageTransformerType.Parallax(1.0, -1.0, 2.0));
        setIndicatorColor(Color.WHITE, Color.BLACK);
        setIndicatorEnabled(true);
        // Replaces the default dot indicator with a progress-bar style, using the indicator
        // colours set just above.
        setProgressIndicator();
        setBarColor(Color.WHITE);
        setImmersiveMode();
    }

    @Override
    protected void onSkipPressed(Fragment currentFragment) {
        // The superclass handler runs first, then the shared exit path, so skipping behaves the
        // same as finishing.
        super.onSkipPressed(currentFragment);
        doneIntro();
    }

    @Override
    protected void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        doneIntro();
    }

    /**
     * finish() only schedules the close, so the preference write after it still runs; apply()
     * saves the view-intro flag asynchronously.
     */
    private void doneIntro() {
        Toast.makeText(this, R.string.view_intro_again_in_settings, Toast.LENGTH_LONG).show();
        finish();
        getSharedPreferences("user-settings", MODE_PRIVATE).edit().putBoolean("view-intro", true).apply();
    }
}
