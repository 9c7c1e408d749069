#!/usr/bin/env bash
# Unpacks the Android library AARs that Maven copied to target/aars, and runs aapt over the app's
# resources and theirs. $1 is the build directory (target).
# - each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, which is on every
#   class path of the build, the tests and the start;
# - aapt links src/main/res and every AAR's res against Debian's framework-res.apk (API 29),
#   writes the R sources for the app and each library package into target/main-src, and the
#   resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "aar.sh: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aar.sh: aapt missing (apt-get install aapt)" >&2; exit 1; }

mkdir -p "$out/classes" "$out/aar"
res_args=()
packages=(com.alnoren.core com.github.landerix com.github.torletor)
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
    # aapt 1 does not know the newer <id name=".."/> tag: write it in its older form.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$top/src/main/res" "${res_args[@]}" \
  -J "$out/main-src" -F "$out/resources.ap_" --extra-packages "$extra"

mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.art.nft.creator
PROPS
