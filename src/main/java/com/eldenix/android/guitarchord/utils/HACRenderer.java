package com.eldenix.android.guitarchord.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Chord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns decoded lyrics into the song page's HTML and looks up chord shapes for the pages.
 * asyncInit loads the chord tables into memory once, so lookups can run on the main thread.
 */
public class HACRenderer {
    private static final String TAG = HACRenderer.class.getName();

    /**
     * Devices whose heap limit is below this many MB count as low memory.
     */
    private static final long LOW_MEMORY_HEAP_MB = 128;

    /**
     * A chord written inline in square brackets, e.g. "[Am]". Brackets do not nest or span lines.
     */
    private static final Pattern CHORD_PATTERN = Pattern.compile("\\[([^\\[\\]\\n]*)\\]");

    private static HACRenderer instance;

    public boolean lowMemoryDevice;
    public long availHeapSizeInMB;

    /**
     * Chord rows of tbl_chords by name, and tbl_chords_aliases as alias -> name. Both are replaced
     * as a whole once loaded, never changed in place.
     */
    private volatile Map<String, Chord> chordsByName;
    private volatile Map<String, String> namesByAlias;

    private final Object loadLock = new Object();
    private final List<SimpleCallback> pendingCallbacks = new ArrayList<>();
    private boolean initRunning = false;

    private HACRenderer() {
        // Memory numbers are needed even when init never runs, e.g. when the database failed.
        readMemoryInfo();
    }

    public static synchronized HACRenderer shared() {
        if (instance == null) {
            instance = new HACRenderer();
        }
        return instance;
    }

    private void readMemoryInfo() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        availHeapSizeInMB = maxMemory / (1024 * 1024);
        lowMemoryDevice = availHeapSizeInMB < LOW_MEMORY_HEAP_MB;
    }

    /**
     * Prepares the chord lookup on a background thread. Once ready, later calls answer at once on
     * the calling thread. Calls made while loading wait for the same load. A failed load reports
     * onFailure to everyone waiting, and the next call tries again.
     */
    public void asyncInit(SimpleCallback callback) {
        synchronized (this) {
            if (chordsByName == null) {
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                if (!initRunning) {
                    initRunning = true;
                    AsyncTask.execute(this::runInit);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onSuccessMayNotMainThread(null);
        }
    }

    private void runInit() {
        boolean success;
        try {
            readMemoryInfo();
            loadChords();
            success = true;
            Log.d(TAG, "init done: " + chordsByName.size() + " chords, heap " + availHeapSizeInMB + "MB");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            success = false;
        }

        List<SimpleCallback> callbacks;
        synchronized (this) {
            initRunning = false;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (SimpleCallback callback : callbacks) {
            if (success) {
                callback.onSuccessMayNotMainThread(null);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Reads tbl_chords and tbl_chords_aliases. It goes through the open helper rather than Room's
     * query, which refuses the main thread, so a lookup before init finished can still load.
     */
    private void loadChords() {
        synchronized (loadLock) {
            if (chordsByName == null) {
                loadChordTables();
            }
        }
    }

    private void loadChordTables() {
        if (DB.db == null) {
            throw new IllegalStateException("database is not ready");
        }
        SupportSQLiteDatabase database = DB.db.getOpenHelper().getReadableDatabase();

        Map<String, Chord> chords = new HashMap<>();
        try (Cursor cursor = database.query("SELECT name, note, tone, details FROM tbl_chords")) {
            while (cursor.moveToNext()) {
                Chord chord = new Chord();
                chord.name = cursor.getString(0);
                chord.note = cursor.getString(1);
                chord.tone = cursor.getString(2);
                chord.details = cursor.getString(3);
                if (chord.name != null) {
                    chords.put(chord.name, chord);
                }
            }
        }

        Map<String, String> aliases = new HashMap<>();
        try (Cursor cursor = database.query("SELECT alias, name FROM tbl_chords_aliases")) {
            while (cursor.moveToNext()) {
                String alias = cursor.getString(0);
                String name = cursor.getString(1);
                if (alias == null || name == null || !chords.containsKey(name)) {
                    continue;
                }
                // An alias may map to several names; the name spelled like the alias wins,
                // otherwise the first one read.
                if (!aliases.containsKey(alias) || alias.equals(name)) {
                    aliases.put(alias, name);
                }
            }
        }

        namesByAlias = aliases;
        chordsByName = chords;
    }

    /**
     * One line per div, chords as spans placed inline before their syllable, text HTML-escaped.
     * For example, {@code [Am]Hi & bye} gives
     * {@code <div class="line"><span class="chord" data-chord="Am">Am</span>Hi &amp; bye</div>}.
     */
    public String renderHTML(String decodedLyric) {
        if (decodedLyric == null) {
            return "";
        }
        String text = decodedLyric.replace("\r\n", "\n").replace('\r', '\n');
        List<String> lines = new ArrayList<>();
        Collections.addAll(lines, text.split("\n", -1));
        // A lyric ending with a newline has no extra blank line after it.
        if (lines.size() > 1 && lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }

        StringBuilder html = new StringBuilder();
        for (String line : lines) {
            html.append("<div class=\"line\">");
            if (line.trim().isEmpty()) {
                html.append("&nbsp;");
            } else {
                Matcher matcher = CHORD_PATTERN.matcher(line);
                int last = 0;
                while (matcher.find()) {
                    html.append(escapeHTML(line.substring(last, matcher.start())));
                    String chord = matcher.group(1).trim();
                    if (chord.length() > 0) {
                        String escaped = escapeHTML(chord);
                        html.append("<span class=\"chord\" data-chord=\"").append(escaped).append("\">")
                                .append(escaped).append("</span>");
                    }
                    last = matcher.end();
                }
                html.append(escapeHTML(line.substring(last)));
            }
            html.append("</div>\n");
        }
        return html.toString();
    }

    /**
     * Shapes of the chords used in a decoded lyric, in order of first appearance.
     */
    public String getChordsData(String decodedLyric) {
        Set<String> names = new LinkedHashSet<>();
        if (decodedLyric != null) {
            Matcher matcher = CHORD_PATTERN.matcher(decodedLyric);
            while (matcher.find()) {
                String chord = matcher.group(1).trim();
                if (chord.length() > 0) {
                    names.add(chord);
                }
            }
        }
        return getChordsDataByName(new ArrayList<>(names));
    }

    /**
     * JSON array of the chords named, each under the spelling asked for (key "alias"), e.g.
     * [{"alias":"A#m","note":"Bb","tone":"m","details":"{...}"}]. Names are resolved through
     * tbl_chords_aliases, then tbl_chords; unknown names and repeats are left out.
     */
    public String getChordsDataByName(List<String> names) {
        List<Chord> result = new ArrayList<>();
        if (names != null && !names.isEmpty()) {
            try {
                if (chordsByName == null) {
                    loadChords();
                }
                Set<String> seen = new LinkedHashSet<>();
                for (String spelling : names) {
                    if (spelling == null || !seen.add(spelling)) {
                        continue;
                    }
                    Chord chord = findChord(spelling);
                    if (chord != null) {
                        Chord copy = new Chord();
                        copy.name = spelling;
                        copy.note = chord.note;
                        copy.tone = chord.tone;
                        copy.details = chord.details;
                        result.add(copy);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return new Gson().toJson(result);
    }

    private Chord findChord(String spelling) {
        String name = namesByAlias.get(spelling);
        if (name != null) {
            Chord chord = chordsByName.get(name);
            if (chord != null) {
                return chord;
            }
        }
        return chordsByName.get(spelling);
    }

    private static String escapeHTML(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
