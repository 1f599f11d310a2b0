#!/bin/sh
# Rebuilds src/main/res/raw/hac_lite.zip (one entry, hac_lite.db at the zip root) from
# src/main/sql/hac_lite.sql. Needs sqlite3 (Debian package sqlite3) and either zip (Debian
# package zip) or python3.
set -eu

SQL_DIR=$(cd "$(dirname "$0")" && pwd)
RAW_DIR="$SQL_DIR/../res/raw"
OUT="$RAW_DIR/hac_lite.zip"

TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT

sqlite3 -bail "$TMP/hac_lite.db" < "$SQL_DIR/hac_lite.sql"
sqlite3 -bail "$TMP/hac_lite.db" "VACUUM;"

# Fail early when the built file would not open in Room without a migration.
[ "$(sqlite3 "$TMP/hac_lite.db" 'PRAGMA user_version;')" = "2" ]
[ "$(sqlite3 "$TMP/hac_lite.db" 'PRAGMA integrity_check;')" = "ok" ]

mkdir -p "$RAW_DIR"
rm -f "$OUT"
if command -v zip >/dev/null 2>&1; then
    # -j stores the file without its directory, -X leaves out extra attributes.
    (cd "$TMP" && zip -q -X -j "$OUT" hac_lite.db)
else
    # Top-level files are stored under their base name.
    python3 -m zipfile -c "$OUT" "$TMP/hac_lite.db"
fi

echo "wrote $OUT"
