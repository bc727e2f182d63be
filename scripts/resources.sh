#!/usr/bin/env bash
# generate-sources step: the AARs (copied to target/aar-files, unpacked to target/aars/*) give their classes to the class path and their
# res/ to aapt; aapt writes R.java for the app package, for every package whose R the sources import
# (extra packages) and for each AAR's own package, plus target/resources.ap_, and the Robolectric
# test configuration that points at them.
set -euo pipefail
target=$1
extra=$2
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-test-resources/com/android/tools"

for f in "$target"/aar-files/*.aar; do
  d=$target/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done

res_args=(-S src/main/res)
for aar in "$target"/aars/*/; do
  name=$(basename "$aar")
  # androidx.test (Robolectric's) belongs to the tests only
  case "$name" in androidx.test.*) dest=$target/test-classes ;; *) dest=$target/classes ;; esac
  if [ -f "$aar/classes.jar" ] && [ ! -f "$aar/.unpacked" ]; then
    unzip -qo "$aar/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: no META-INF to leave out
    touch "$aar/.unpacked"
  fi
  [ "$dest" = "$target/classes" ] || continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" 2>/dev/null | head -1 || true)
  [ -n "$pkg" ] && extra="$extra:$pkg"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

# the first commit holds com.selvimex.kubota.Manifest itself
rm -f "$gen/com/selvimex/kubota/Manifest.java"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.selvimex.kubota
PROPS
