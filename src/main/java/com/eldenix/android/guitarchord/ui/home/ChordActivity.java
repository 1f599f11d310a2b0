/*
 * Shows one chord's diagram in a WebView. The alias from the intent becomes the title, its data is
 * fetched through HACRenderer and handed to the page through a JavaScript bridge named
 * CHORD_DETAIL, and then the bundled chord.html is loaded. Up navigation acts as back.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.utils.HACRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChordActivity extends AppCompatActivity {
    private static final String TAG = ChordActivity.class.getCanonicalName();

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chord);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);

        // A missing extra gives null, which becomes both the title and the single list entry.
        String sAlias = getIntent().getStringExtra("alias");
        this.setTitle(sAlias);

        webView = findViewById(R.id.chordDetailWebView);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The renderer takes a list, so the single alias is wrapped in one.
        List<String> chords = new ArrayList<>();
        chords.add(sAlias);

        String data = HACRenderer.shared().getChordsDataByName(chords);

        ChordDetail chordDetails = new ChordDetail();
        chordDetails.setChordsData( data);
        // Registered before loadUrl so the page's script can call CHORD_DETAIL.getChordsData when
        // it runs.
        webView.addJavascriptInterface(chordDetails, "CHORD_DETAIL");

        webView.loadUrl("file:///android_asset/viewer/chord.html");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
