#!/usr/bin/env bash
# Puts the AARs' classes on the class path (Maven leaves them off), runs aapt over the app's and
# the AARs' resources for the R classes and the resources apk, and tells Robolectric where they are.
# Run by Maven in generate-sources; $1 is the framework-res.apk that aapt links against.
set -eu
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.tencent.ocr.sdk
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $t/classes
  done
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    # aapt reads <id name="x"/> as an error; the same entry as an item is accepted.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$1" \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$pkgs"
top=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_custom_package=com.selveno.bdregion
EOT
