#!/bin/sh
# Unpacks each AAR ($1, ':'-joined) into the classes folder ($2) and makes R for the app and
# every AAR, with the binary resources Robolectric loads (target/resources.ap_).
set -e
mkdir -p target/aars "$2"
res="" pkgs="" n=0
for aar in $(echo "$1" | tr ':' ' '); do
  n=$((n + 1)); d=target/aars/$n
  rm -rf "$d"; unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $res --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
