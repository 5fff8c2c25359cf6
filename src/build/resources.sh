#!/usr/bin/env bash
# Unpacks the AARs that the build copied into TARGET/aars (classes into TARGET/classes, resources
# into TARGET/aar/NAME), then runs Debian's aapt over the app's and the AARs' resources: R.java for
# the app's package and for every AAR's package, and the resource package that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -x "META-INF/*" -d "$target/classes" || [ $? -eq 11 ]; }
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# packages of the app whose files use R without importing it
packages+=($(cat src/build/r-packages.txt 2>/dev/null || true))
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"
