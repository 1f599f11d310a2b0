/*
 * Stateless static helpers used around the app: reading text assets, folding Vietnamese and
 * accented text into ASCII search keys, formatting dates, joining lists, HMAC-MD5 signing with hex
 * and Base64 encoding, making lyric previews, reading nullable Gson values, and a screen-size
 * check. None of the methods share state, so they can be called in any order; only
 * shouldAutoSplitColumn needs MyApplication.context to be set already.
 */
package com.eldenix.android.guitarchord.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.eldenix.android.guitarchord.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
    private static final String TAG = Utils.class.getName();

    /**
     * Lines are joined with '\n' and no newline is added after the last one, so a trailing newline
     * in the asset is dropped; returns null if the asset cannot be opened or read.
     */
    public static String loadAssetFile(Context context, String filePath) {
        BufferedReader reader = null;
        boolean firstLine = true;

        try {
            StringBuilder buf = new StringBuilder();
            InputStream input = context.getAssets().open(filePath);
            reader = new BufferedReader(new InputStreamReader(input));

            String str;
            while ((str = reader.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e(TAG, "Error opening asset " + filePath);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing asset " + filePath);
                }
            }
        }
        return null;
    }

    public static String stripUnicode(String s) {
        // NFD does not split đ/Đ into a base letter plus a mark, so they are mapped by hand; all
        // other accents are separated by NFD and removed by the regex, e.g. "Việt" becomes "Viet".
        s = s.replace("đ", "d");
        s = s.replace("Đ", "D");
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

    }

    public static String toASCIITitle(String s) {
        // Example: "Đêm-Đông!" becomes "dem-dong!", then "dem dong " (each non-word character
        // turns into a space and runs of spaces collapse, so a trailing space can remain).
        return stripUnicode(s).toLowerCase().replaceAll("[^\\w]", " ").replaceAll("\\s+", " ");
    }

    public static String toSearchable(String s) {
        // Same folding, but non-word characters are removed outright, so "Đêm-Đông!" becomes
        // "demdong"; digits and underscores are kept.
        return stripUnicode(s).toLowerCase().replaceAll("[^\\w]+", "");
    }

    public static String dateToString(Date date) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; it uses the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static String join(String delimiter, List<String> list) {
        if (list == null || list.size() == 0) {
            return "";
        }

        // A single element is returned as is, with no delimiter.
        if (list.size() == 1) return list.get(0);

        // Only an initial capacity hint; the builder grows as needed.
        StringBuilder sb = new StringBuilder(list.size() + list.get(0).length());
        sb.append(list.get(0));

        for (int n = 1; n < list.size(); n++) {
            sb.append(delimiter).append(list.get(n));
        }

        return sb.toString();
    }

    public static void logSqliteVersion() {
        // A throwaway in-memory database is enough to query the library's version; it is closed
        // before returning.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(":memory:", null);
        Cursor cursor = db.rawQuery("select sqlite_version() AS sqlite_version", null);
        String sqliteVersion = "";
        if (cursor.moveToNext()) {
            sqliteVersion = cursor.getString(0);
        }
        cursor.close();
        db.close();
        Log.d(TAG, "sqlite version: " + sqliteVersion);
    }

    public static boolean shouldAutoSplitColumn() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(metrics);

        // Integer division truncates, e.g. 1080 px / 420 dpi gives 2 inches.
        int heightInches = metrics.heightPixels / metrics.densityDpi;
        int widthInches = metrics.widthPixels / metrics.densityDpi;

        Log.d(TAG, "width=" + widthInches + ", height=" + heightInches);

        // Split columns only when the screen is large enough
        return (widthInches > 6 && heightInches > 4);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte byte_ : bytes) {
                // Masking with 0xff makes the byte unsigned, so -1 becomes "ff" rather than a
                // sign-extended value.
                String st = Integer.toHexString(byte_ & 0xff);
                // Pads values below 16, e.g. 10 becomes "0a", so each byte always gives two
                // lowercase hex digits.
                if (st.length() == 1) {
                    sb.append('0');
                }
                sb.append(st);
            }
        }
        return sb.toString();
    }

    /**
     * Returns 32 hex characters (a 16-byte MD5 MAC), or null if the algorithm or key is rejected.
     */
    public static String signMD5(String key, String message) {

        try {
            // Get an hmac_md5 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(
                    key.getBytes(StandardCharsets.UTF_8),
                    mac.getAlgorithm()));

            // Compute the hmac on input data bytes
            return toHexString(mac.doFinal(message.getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return null;
    }

    public static String toBase64(String text) {
        // NO_WRAP keeps the output on one line, with no line breaks inserted.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

    }

    public static String getFirstLyric(String lyric) {
        if (lyric == null) return "";
        // Splits on separators made of two or more '=' plus any following whitespace.
        String[] parts = lyric.split("==+\\s*");

        String firstParagraph = parts[parts.length-1];

        // Newlines are removed without adding a space, so the words at the end of one line and the
        // start of the next are joined together.
        String cleanedFirstParagraph = firstParagraph.replaceAll("\\n+", "").replaceAll("\\s\\s+", " ");

        int maxLength = 200;
        // Cut to at most 200 characters.
        return cleanedFirstParagraph.substring(0, Math.min(maxLength, cleanedFirstParagraph.length()));
    }

    /**
     * Both a missing element (Java null) and an explicit JSON null give null.
     */
    public static String JsonStringOrNull(JsonElement element) {
        if (element == null) return null;
        if (element.isJsonNull()) return null;
        return element.getAsString();
    }

    public static Integer JsonIntegerOrNull(JsonElement element) {
        if (element == null) return null;
        if (element.isJsonNull()) return null;
        return element.getAsInt();

    }

}
