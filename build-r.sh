#!/bin/bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes in target/classes (androidx.test's in target/test-classes), and makes with one aapt run the
# R classes of the app and of every library package, and the resource package Robolectric loads.
set -e
t=$PWD/target
rm -rf "$t/aars"; mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res); pkgs=
for a in "$t"/aar/*.aar; do
  d=$t/aars/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$a")
  out=$t/classes; case $a in */androidx.test*) out=$t/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j" && rm -rf META-INF); done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "${pkgs#:}" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
