#!/usr/bin/env bash
# Turn the AARs that maven-dependency-plugin copied to target/aar/*.aar into
#  - classes: every classes.jar and libs/*.jar unzipped into target/classes (so kotlinc, javac and surefire see them)
#  - resources: one aapt (v1) package of app res + every AAR's res -> target/resources.ap_,
#    with R.java for the app package and every library package -> target/generated-sources/r
#  - target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
base=$(cd "$1" && pwd); tgt=$2; pkg=$3
fw=/usr/share/android-framework-res/framework-res.apk
aar=$tgt/aar; classes=$tgt/classes; gen=$tgt/generated-sources/r; res=$tgt/aar-res; assets=$tgt/merged-assets
mkdir -p "$classes" "$gen" "$assets" "$tgt/test-classes/com/android/tools"
rm -rf "$res"; mkdir -p "$res"
pkgs=(); sargs=()
for f in "$aar"/*.aar; do
  n=$(basename "$f" .aar); d=$tgt/aar-x/$n/
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$classes" -x 'META-INF/MANIFEST.MF'; fi
  done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$pkg" ]; then pkgs+=("$p"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$res/$n"
    sargs+=(-S "$res/$n")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$assets/"; fi
done
rm -rf "$classes/module-info.class" "$classes/META-INF/versions"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$assets/"; fi
# Debian's aapt v1 (API 29) does not know:
#  - attributes added after API 29 (android:lStar, API 31, used by androidx.core): drop them
#  - the AAPT2 shorthand <id name="x"/> for <item type="id" name="x"/>: rewrite it
#  - framework resources newer than API 29 (@android:color/system_neutral1_1000 ... in material3 1.5
#    values-v31/-v34): drop the AARs' -v30+ qualifier dirs; (checked: they only override names that
#    lower dirs define too, so every R field still exists; at run time the pre-v30 values are used)
find "$res" -mindepth 2 -maxdepth 2 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -print -exec rm -rf {} + | sed 's|^|aar-prep: dropped |'
grep -rlE 'android:lStar|<id name=' "$res" | while read -r f; do
  sed -i -E 's/ *android:lStar="[^"]*"//g; /<attr name="android:lStar"[^>]*\/>/d; s/<id name="([^"]*)"[[:space:]]*\/>/<item name="\1" type="id"\/>/g' "$f"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${sargs[@]}" \
  -A "$assets" -I "$fw" --extra-packages "$extra" \
  -F "$tgt/resources.ap_" -J "$gen"
cat > "$tgt/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$tgt/resources.ap_
android_custom_package=$pkg
PROPS
echo "aar-prep: $(( ${#sargs[@]} / 2 )) res dirs, $(echo "$extra" | tr ':' '\n' | wc -l) extra packages, $(find "$gen" -name R.java | wc -l) R.java"
