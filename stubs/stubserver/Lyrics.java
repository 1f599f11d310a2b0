/*
 * Part of the stand-in for the app's own server and the video search service, neither of which
 * can be reached here. Lyric helpers: encoding a lyric into the stored form the app expects (the
 * same data format as the app's Helpers.encodeLyric, reimplemented here so the server runs on a
 * plain JVM without Android classes), chord names of a lyric, and accent-free text for searching.
 */
package stubserver;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Lyrics {
    /** Marks an encoded lyric; it ends every encoded string. */
    static final String MARKER = "\u2800";

    private static final Pattern CHORD = Pattern.compile("\\[([^\\[\\]]+)\\]");

    /** Pairs of {plain chord, stored chord}; each stored chord occurs once. */
    private static final String[][] MAP = {
            {"A", "Bbm"}, {"A#", "D#m"}, {"Ab", "G#m"}, {"B", "G#"}, {"B#", "Gbm"}, {"Bb", "B#"},
            {"C", "A#"}, {"C#", "B#m"}, {"Cb", "A"}, {"D", "Cb"}, {"D#", "E#m"}, {"Db", "E"},
            {"E", "D"}, {"E#", "Cm"}, {"Eb", "Dm"}, {"F", "Em"}, {"F#", "F"}, {"Fb", "F#m"},
            {"G", "Db"}, {"G#", "Gm"}, {"Gb", "C#"},
            {"Am", "Bb"}, {"A#m", "Dbm"}, {"Abm", "B"}, {"Bm", "A#m"}, {"B#m", "Gb"}, {"Bbm", "Fb"},
            {"Cm", "G"}, {"C#m", "C"}, {"Cbm", "Am"}, {"Dm", "Eb"}, {"D#m", "E#"}, {"Dbm", "Ebm"},
            {"Em", "D#"}, {"E#m", "C#m"}, {"Ebm", "Bm"}, {"Fm", "Fbm"}, {"F#m", "Ab"}, {"Fbm", "Cbm"},
            {"Gm", "F#"}, {"G#m", "Abm"}, {"Gbm", "Fm"},
    };

    private Lyrics() {
    }

    /** Plain lyric with [chords] -> stored form. Already encoded text is returned unchanged. */
    static String encode(String plain) {
        if (plain.contains(MARKER))
            return plain;
        // Two passes (tag, then convert) so that no chord is converted twice.
        String str = plain;
        for (String[] pair : MAP)
            str = str.replace("[" + pair[0] + "]", "[" + pair[0] + "-----]");
        for (String[] pair : MAP)
            str = str.replace("[" + pair[0] + "-----]", "[" + pair[1] + "]");
        return str + MARKER;
    }

    /** Distinct chord names of a plain lyric, in order of first appearance. */
    static List<String> chords(String plain) {
        Set<String> names = new LinkedHashSet<>();
        Matcher m = CHORD.matcher(plain);
        while (m.find())
            names.add(m.group(1).trim());
        return new ArrayList<>(names);
    }

    /** Lower case without accents (Vietnamese đ -> d), for word matching. */
    static String fold(String text) {
        String s = Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return s.replaceAll("\\p{M}+", "").replace('đ', 'd');
    }

    /** Folded words of a text (letters and digits), no empty entries. */
    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : fold(text).split("[^\\p{L}\\p{N}]+"))
            if (!w.isEmpty())
                out.add(w);
        return out;
    }
}
