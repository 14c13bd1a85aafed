#!/bin/bash
# Unpacks the aar dependencies (classes onto the class path, res for aapt) and makes R with Debian's aapt.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r"
res=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# The project keeps its own Manifest.java (the permission name); aapt's copy would be a duplicate.
rm -f "$target/generated-sources/r/pl/welravex/android/tvn24/Manifest.java"
