#!/usr/bin/env bash
# Unpacks the support-library AARs (classes into target/classes, res for aapt) and makes
# R.java and target/resources.ap_ with Debian's aapt.
set -e
base=$1; target=$2
aars=$target/aars; out=$target/aar-unpacked; gen=$target/generated-sources/r
mkdir -p "$out" "$target/classes" "$gen"
res_args=(); pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$out/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  fi
  if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$target/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" ${extra:+--extra-packages "$extra"} "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
