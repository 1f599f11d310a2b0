/*
 * Song row with its lyric plus rating, favorite and viewing fields, and helpers that derive URLs,
 * title initials, the first lyric line and the key. Each lyric-based helper goes through getLyric,
 * which decodes the stored lyric through Helpers once and caches the result in decodedLyric.
 */
package com.eldenix.android.guitarchord.db.model;

import com.eldenix.android.guitarchord.utils.API;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.Utils;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Song {
    public int id;
    public String title;
    public Date updated_at;
    public String searchable;

    public String lyric;
    public String decodedLyric;

    public Integer user_transpose;
    public String karaoke;
    public Integer rating_star;
    public Integer rating_total;
    public Date favorited_at;
    public Date last_viewed_at;
    public Integer user_speed;
    public Integer favorite_sync;

    public static final Integer FAVORITE_NEED_SYNC = 1;

    public String getSongFirstLyric() {
        return Utils.getFirstLyric(getLyric());
    }

    public String getUrl() {
        return "https://chords.example/song/" + this.id + "/" + Utils.toASCIITitle(this.title).replace(" ", "-");
    }

    public String getKey(){
        // Takes the text inside the first bracket pair of the decoded lyric, matching as little as
        // possible, so "[Am]hello [C]" gives "Am"; if there are no brackets the result is null.
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(getLyric());
        if (matcher.find())
        {
            return matcher.group(1);
        }
        return null;
    }

    public String getReportUrl() {
        return "https://chords.example/reports/song/"+this.id ;
    }

    /**
     * Upper-cases the stripped title, turns every non-word character into a space and keeps the
     * first letter of each word, so a stripped title "let it be" becomes "LIB".
     */
    public String getKaraokeTitle() {
        String input = Utils.stripUnicode(this.title);
        input = input.toUpperCase();
        input = input.replaceAll("[^\\w]", " ");
        String[] words = input.split("\\s+");
        StringBuilder sBuilder = new StringBuilder();
        for (String w : words) {
            // A title that starts with a separator makes split return an empty first token, which
            // is skipped here.
            if (w.length() > 0) {
                sBuilder.append(w.charAt(0));
            }
        }
        return  sBuilder.toString();
    }

    public String getSearchable() {
        return Utils.toSearchable(this.title);
    }

    public String discussionUrl(String token) {
        // A token is added as one more path segment; a null token gives the bare song URL.
        String url = API.BASE_URL + "/discussion/view_by_song/" + this.id;
        if (token != null) {
            url += "/" + token;
        }
        return url;
    }

    public String getLyric() {
        // Decoded only once, so later changes to lyric are not seen until decodedLyric is set back
        // to null.
        if (decodedLyric == null) {
            decodedLyric = Helpers.encodeLyric(lyric, true);
        }
        return decodedLyric;
    }
}
