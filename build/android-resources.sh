#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs' classes onto the class path and
# makes R from src/main/res and the AARs' res with Debian's aapt, then tells Robolectric where the
# resources are.
set -euo pipefail
base=$1
target=$base/target
aars=$target/aar
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=()
n=0
unpack() { # list file, classes folder
  local list
  IFS= read -r list < "$1" || true
  IFS=: read -ra files <<< "$list"
  for aar in "${files[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir=$aars/$n
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$target/aars-main.txt" "$target/classes"
unpack "$target/aars-test.txt" "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/app.apk"
# The first commit holds its own com.tallaro.batmandelivers.Manifest.
rm -f "$target/generated-sources/r/com/tallaro/batmandelivers/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.apk
android_custom_package=com.tallaro.batmandelivers
EOF
