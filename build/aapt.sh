#!/usr/bin/env bash
# Makes R and the resource package with Debian's aapt from src/main and each unpacked AAR's res/,
# and writes Robolectric's test_config.properties. Called by the pom at generate-sources.
set -euo pipefail
base=${1:-$(pwd)}
target=$base/target
aars=$target/aar
# aapt v1 reads neither <id name=".."/> in values, android: attrs that carry a format,
# nor forward @id references in the AARs' layouts: rewrite those in the unpacked copies.
for v in "$aars"/*/res/values/values.xml; do
  [ -f "$v" ] || continue
  sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
done
for l in "$aars"/*/res/layout*/*.xml; do
  [ -f "$l" ] && sed -i 's#"@id/#"@+id/#g' "$l"
done
args=()
pkgs=()
for d in "$aars"/*/; do
  if [ -d "$d/res" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/driver.ap_" -J "$target/generated-sources/r"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/driver.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.braretor.driver
PROPS
