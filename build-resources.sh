#!/bin/bash
# Puts each AAR's classes.jar on the class path (target/classes, or target/test-aar-classes for the
# test AARs) and makes R and the resource apk from src/main/res and the AARs' res/ with aapt.
set -e
cd "$(dirname "$0")"
rm -rf target/aar-unpacked target/app
mkdir -p target/classes target/test-aar-classes target/generated-sources/r target/aar-unpacked target/app
resources=(-S src/main/res)
packages=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar-unpacked/$name
    unzip -qo "$aar" -d "$dir"
    case "$name" in
        androidx.test*) classes=target/test-aar-classes ;;
        *) classes=target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    case "$name" in androidx.test*) continue ;; esac
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${resources[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/app/resources.apk
test -f target/app/resources.apk
