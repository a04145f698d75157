#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes on the class path (test-scope ones on the test class path) and builds R and
# the resource package that Robolectric reads with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=${1:-$top/target}
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar dir> <classes dir>
    find "$t/aar/$1" -name '*.aar' | sort | while read -r aar; do
        rel=${aar#"$t/aar/$1/"}
        dir=$t/aar-x/$1/${rel//\//_}
        [ -d "$dir" ] && continue
        mkdir -p "$dir" "$2"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
        done
        rm -rf "$2/META-INF"
    done
}
unpack main "$t/classes"
unpack test "$t/test-classes"

args=(-S "$top/src/main/res")
packages=()
for dir in "$t"/aar-x/main/*/; do
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
    "${args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
