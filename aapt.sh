#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aars, puts their
# classes into target/classes, and links their resources with the app's by Debian's aapt into
# target/res.apk (which Robolectric reads) and the R sources in target/generated-sources/r.
set -e
cd "$(dirname "$0")"
gen=target/generated-sources/r
rm -rf target/aar "$gen"
mkdir -p target/aar target/classes "$gen"
res=() packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --non-constant-id -J "$gen" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/res.apk
