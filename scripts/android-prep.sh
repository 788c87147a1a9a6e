#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# stages the sources minus those on left-out.txt, builds the resource package with aapt and writes
# Robolectric's test_config.properties.
set -euo pipefail
T=${1:-target}
LEFT_OUT=${LEFT_OUT:-left-out.txt}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. classes.jar of every AAR into one class folder; each AAR's res and manifest beside it.
if [ ! -f "$T/aar-classes/.done" ]; then
  rm -rf "$T/aar-classes" "$T/aar-res"
  mkdir -p "$T/aar-classes" "$T/aar-res"
  for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-res/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/aar-classes"
    rm -f "$dir/classes.jar"
  done
  # aapt 1 knows ids only in the form <item type="id" .../>
  find "$T/aar-res" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( ?/>|></id>)#<item type="id" name="\1"/>#g' {} +
  # framework-res here is API 29, which has no android:lStar (API 31)
  find "$T/aar-res" -path '*/res/values*' -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
  touch "$T/aar-classes/.done"
fi

# 2. Sources: everything under src/main/java except the files named in left-out.txt.
rm -rf "$T/src-in"
cp -r src/main/java "$T/src-in"
{ grep -v -e '^#' -e '^[[:space:]]*$' "$LEFT_OUT" || true; } | while read -r f; do
  rm -f "$T/src-in/${f#src/main/java/}"
done

# 3. Resource package: the app's res first, then each AAR's; R classes for the libraries' packages.
res_args=(-S src/main/res)
pkgs=()
for dir in "$T"/aar-res/*/; do
  [ -d "$dir/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  res_args+=(-S "$dir/res")
  pkgs+=("$pkg")
done
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/generated-sources/r" --extra-packages "$extra" --non-constant-id
# the app's own R is the committed src/main/java/com/brarorex/quanshe/R.java
rm -f "$T/generated-sources/r/com/brarorex/quanshe/R.java"

# 4. Robolectric reads the manifest and resource package from test_config.properties.
mkdir -p "$T/robolectric-config/com/android/tools"
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brarorex.quanshe
PROPS
