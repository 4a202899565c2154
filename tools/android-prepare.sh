#!/usr/bin/env bash
# Build step run by Maven (generate-sources): filtered app sources, AAR classes and resources,
# R.java and resources.ap_ from Debian's aapt, and Robolectric's test_config.properties.
set -euo pipefail
base=$1 target=$2 pkg=$3
cd "$base"

# 1. The first commit's sources, less those listed in build-excluded.txt (kotlinc has no excludes).
rm -rf "$target/app-src"
mkdir -p "$target/app-src"
cp -rs "$base/src/main/java/." "$target/app-src/"
{ grep -vE '^\s*(#|$)' build-excluded.txt || true; } | while read -r f; do rm -f "$target/app-src/$f"; done

# 2. AARs: classes into the class output dirs, res fixed for aapt v1.
resdirs=() extra=()
for scope in main test; do
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  mkdir -p "$out"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar) dir="$target/aar/$scope/exploded/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out"
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -qq -o "$j" -d "$out"; done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' {} +
      if [ "$scope" = main ]; then
        resdirs+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
          p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
          [ -n "$p" ] && extra+=("$p")
        fi
      fi
    fi
  done
done

# 3. R.java for the app and each library package, and the resource APK for Robolectric.
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
extras=$(IFS=:; echo "${extra[*]:-}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package "$pkg" \
  ${extras:+--extra-packages "$extras"} -J "$target/generated-sources/r" -F "$target/resources.ap_"

# 4. Robolectric reads these three keys.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
EOF
