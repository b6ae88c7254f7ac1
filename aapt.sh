#!/bin/sh
# Unpacks each AAR given (a ':'-separated list) into target/aar, puts its classes into
# target/classes, and runs aapt over the app's and the AARs' resources: R classes into
# target/generated-sources/r, the resource APK that Robolectric reads into target/res.apk.
set -e
mkdir -p target/classes target/generated-sources/r
res="-S src/main/res"
pkgs=""
IFS=:
for aar in $1; do
  dir=target/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    pkgs="${pkgs:+$pkgs:}$pkg"
  fi
done
unset IFS
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$pkgs" -F target/res.apk
