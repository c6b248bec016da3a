#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (their classes go to the class path) and makes
# R and the resource package for Robolectric with aapt, from src/main/res and the AARs' resources.
set -e
out=$1
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/aar-test-classes" "$out/generated-sources/r"
res=()
pkgs=()
for f in "$out"/aar-libs/test/*.aar; do
    n=$(basename "$f" .aar)
    d="$out/aar/$n"
    unzip -q -o "$f" -d "$d"
    dest=aar-test-classes
    if [ -f "$out/aar-libs/main/$n.aar" ]; then
        dest=classes
        if [ -d "$d/res" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    fi
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d "$out/$dest"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
