#!/usr/bin/env bash
# Unpacks the aars that maven-dependency-plugin copied to TARGET/aars (classes into TARGET/classes,
# androidx.test into TARGET/test-classes, each one's res beside it), then runs Debian's aapt to
# write R for the app and each library package into GEN and the resource apk TARGET/resources.ap_.
set -euo pipefail
target=$1; gen=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$gen" "$target/classes" "$target/test-classes"
res_args=(-S "$root/src/main/res"); packages=()
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" || true
  case "$(basename "$aar")" in
    androidx.test.*) unzip -q -o "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*' ;;
    *) [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
       if [ -d "$dir/res" ]; then
         res_args+=(-S "$dir/res")
         packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
       fi ;;
  esac
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  --extra-packages "$extra" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
