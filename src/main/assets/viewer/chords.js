/*
 * Shared by song.html and chord.html: chord data parsing, chord-name transposing and
 * fretboard diagrams drawn as inline SVG.
 */
var Chords = (function () {
    var SHARPS = ['C', 'C#', 'D', 'D#', 'E', 'F', 'F#', 'G', 'G#', 'A', 'A#', 'B'];
    var FLATS = ['C', 'Db', 'D', 'Eb', 'E', 'F', 'Gb', 'G', 'Ab', 'A', 'Bb', 'B'];
    // Spelling used when the original root has no accidental.
    var USUAL = ['C', 'C#', 'D', 'Eb', 'E', 'F', 'F#', 'G', 'Ab', 'A', 'Bb', 'B'];
    var BASE = {C: 0, D: 2, E: 4, F: 5, G: 7, A: 9, B: 11};
    var NAME_RE = /^([A-G][#b]?)(.*?)(?:\/([A-G][#b]?))?$/;

    function noteIndex(note) {
        var i = BASE[note.charAt(0)];
        if (note.charAt(1) === '#') i += 1;
        if (note.charAt(1) === 'b') i -= 1;
        return (i + 12) % 12;
    }

    function parse(name) {
        var m = NAME_RE.exec(name || '');
        return m ? {root: m[1], suffix: m[2], bass: m[3] || null} : null;
    }

    /** Transposes root and slash bass by t semitones, keeping the suffix: ("Am7/G", 2) -> "Bm7/A". */
    function transpose(name, t) {
        var p = parse(name);
        t = ((t || 0) % 12 + 12) % 12;
        if (!p || t === 0) return name;
        var table = p.root.charAt(1) === '#' ? SHARPS : p.root.charAt(1) === 'b' ? FLATS : USUAL;
        var out = table[(noteIndex(p.root) + t) % 12] + p.suffix;
        if (p.bass) out += '/' + table[(noteIndex(p.bass) + t) % 12];
        return out;
    }

    /** Spelling-independent key of a chord name, so "A#m" and "Bbm" match. */
    function sameSound(name) {
        var p = parse(name);
        if (!p) return name;
        return noteIndex(p.root) + '|' + p.suffix + '|' + (p.bass ? noteIndex(p.bass) : '');
    }

    /** Parses the bridge's JSON text into [{alias, note, tone, shapes: {guitar, ukulele}}]. */
    function parseData(json) {
        var list;
        try {
            list = JSON.parse(json || '[]') || [];
        } catch (e) {
            list = [];
        }
        return list.map(function (c) {
            var shapes = c.details;
            if (typeof shapes === 'string') {
                try {
                    shapes = JSON.parse(shapes);
                } catch (e) {
                    shapes = {};
                }
            }
            return {alias: c.alias, note: c.note, tone: c.tone, shapes: shapes || {}};
        });
    }

    /** Finds the chord named name in list, by exact name first, then by sound. */
    function find(list, name) {
        var i, key = sameSound(name);
        for (i = 0; i < list.length; i++) if (list[i].alias === name) return list[i];
        for (i = 0; i < list.length; i++) if (sameSound(list[i].alias) === key) return list[i];
        return null;
    }

    /**
     * SVG text of one shape ("x02210": one char per string, low to high; x muted, 0 open,
     * digit = fret). sp is the gap between strings in px.
     */
    function diagram(shape, sp) {
        var n = shape.length, frets = [], i;
        for (i = 0; i < n; i++) {
            var c = shape.charAt(i);
            if (c >= '1' && c <= '9') frets.push(+c);
        }
        var max = frets.length ? Math.max.apply(null, frets) : 0;
        var min = frets.length ? Math.min.apply(null, frets) : 1;
        var first = max <= 4 ? 1 : min;
        var rows = Math.max(4, max - first + 1);
        var fh = sp * 1.25, left = sp * 1.4, top = sp * 1.3;
        var w = left + (n - 1) * sp + sp * 0.8, h = top + rows * fh + sp * 0.4;
        var s = '<svg xmlns="http://www.w3.org/2000/svg" width="' + w + '" height="' + h +
            '" viewBox="0 0 ' + w + ' ' + h + '" font-family="sans-serif">';
        for (i = 0; i < n; i++) {
            var x = left + i * sp;
            s += line(x, top, x, top + rows * fh, 1);
        }
        for (i = 0; i <= rows; i++) {
            var y = top + i * fh;
            s += line(left, y, left + (n - 1) * sp, y, i === 0 && first === 1 ? sp * 0.3 : 1);
        }
        if (first > 1) {
            s += '<text x="' + (left - sp * 0.35) + '" y="' + (top + fh * 0.65) + '" font-size="' +
                sp * 0.55 + '" text-anchor="end">' + first + 'fr</text>';
        }
        for (i = 0; i < n; i++) {
            var ch = shape.charAt(i), cx = left + i * sp;
            if (ch === 'x' || ch === 'X' || ch === '0') {
                s += '<text x="' + cx + '" y="' + (top - sp * 0.35) + '" font-size="' + sp * 0.7 +
                    '" text-anchor="middle">' + (ch === '0' ? 'o' : '\u00d7') + '</text>';
            } else if (ch >= '1' && ch <= '9') {
                var cy = top + (+ch - first + 0.5) * fh;
                s += '<circle cx="' + cx + '" cy="' + cy + '" r="' + sp * 0.36 + '" fill="#222"/>';
            }
        }
        return s + '</svg>';
    }

    function line(x1, y1, x2, y2, width) {
        return '<line x1="' + x1 + '" y1="' + y1 + '" x2="' + x2 + '" y2="' + y2 +
            '" stroke="#222" stroke-width="' + width + '"/>';
    }

    return {transpose: transpose, parseData: parseData, find: find, diagram: diagram};
})();
