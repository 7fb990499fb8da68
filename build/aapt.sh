#!/usr/bin/env bash
# Runs in target/: opens each AAR that maven-dependency-plugin copied into aar/, puts its classes.jar
# into classes/, then makes R for the app and every library package with Debian's aapt and writes
# the resource table Robolectric reads (test_config.properties).
set -e
fw=$1
base=$2
mkdir -p classes gen test-classes/com/android/tools
for a in aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$a")")
    if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
  fi
done
# aapt1 reads <item type="id"/> but not the <id/> form that some libraries write.
sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' aar/*/res/values/values.xml
# aapt1: constraintlayout redeclares android: attrs with a format; material refers to ids before their @+id.
sed -i -E 's#<attr format="[a-z|]*" name="android:#<attr name="android:#g' aar/constraintlayout*/res/values/values.xml
sed -i 's#"@id/#"@+id/#g' aar/material*/res/layout/*.xml
pkgs=$(for m in aar/*/AndroidManifest.xml; do grep -o 'package="[^"]*"' "$m" | cut -d'"' -f2; done | sort -u | paste -sd:)
res=""
for d in aar/*/res; do [ -d "$d" ] && res="$res -S $d"; done
manifest=$base/src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -J gen -M $manifest -S $base/src/main/res $res \
  $( [ -d $base/src/main/assets ] && echo -A $base/src/main/assets) -I "$fw" --extra-packages "$pkgs" -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.bellatia.calc\n' \
  "$PWD/resources.ap_" "$manifest" > test-classes/com/android/tools/test_config.properties
