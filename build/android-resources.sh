#!/usr/bin/env bash
# Puts each AAR's classes on the class path and links the app's and the AARs' resources with
# Debian's aapt into R (generated-sources/r) and a resource apk that Robolectric loads.
# Usage: android-resources.sh <build directory>
set -euo pipefail
T=$1
P=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"

packages=()
res_dirs=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    out="$T/aar/$name"
    if [ ! -f "$out/.done" ]; then
        rm -rf "$out"; mkdir -p "$out"
        unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$out" 2>/dev/null || true
        # aapt 1 does not know the <id name="x"/> tag.
        if [ -d "$out/res" ]; then
            find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$out/.done"
    fi
    # The classes go where javac and surefire read them; a clean of classes/ brings them back.
    if [ ! -f "$T/classes/.aar-$name" ]; then
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -x "META-INF/*" -d "$T/classes" 2>/dev/null || [ $? = 11 ]; fi
        done
        touch "$T/classes/.aar-$name"
    fi
    [ -d "$out/res" ] && res_dirs+=(-S "$out/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
    # androidx.cardview.R is committed with fixed ids (pinned by res/values/public.xml).
    if [ -s "$out/R.txt" ] && [ "$pkg" != androidx.cardview ]; then packages+=("$pkg"); fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$P/src/main/AndroidManifest.xml" \
    -S "$P/src/main/res" "${res_dirs[@]}" \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.apk" \
    --extra-packages "$extra"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.apk
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_custom_package=com.eldenix.android.guitarchord
PROPS
