#!/usr/bin/env bash
# Build step run by Maven (generate-sources): opens the AAR libraries that copy-dependencies left in target/aar,
# puts their classes on the class path, links the app's resources with theirs through Debian's aapt (aapt1) and
# writes what Robolectric reads (target/resources.ap_ and test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; W=$T/aar-res; G=$T/generated-sources/aapt
rm -rf "$W" "$G"; mkdir -p "$W" "$G" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
for f in "$T"/aar/*.aar; do
  d=$W/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    # aapt1 wants <item type="id">, no format= on android: attrs, and ids that layouts add with @+id declared.
    find "$d/res" -name '*.xml' -exec sed -i -E 's/<id name="([^"]+)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g;
      s/(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"/\1/g; s/<attr format="[^"]*"[[:space:]]+(name="android:)/<attr \1/g' {} +
    mkdir -p "$d/res/values"
    { echo '<resources>'; (grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" --include='*.xml' | sort -u || true) |
        sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|'; echo '</resources>'; } > "$d/res/values/aapt-ids.xml"
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # The committed androidx/recyclerview/R.java stays: aapt must not write another.
  if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.recyclerview ]; then pkgs+=("$pkg"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$G" -F "$T/resources.ap_"
rm -f "$G/com/elvatia/android/R.java"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elvatia.android\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
