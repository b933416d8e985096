#!/bin/sh
# Generates com.brivazo.R (and the R of the library packages the code imports) and the
# resource package Robolectric loads, from src/main/res and the unpacked AARs' res folders.
set -e
base="$1"; target="$2"; framework="$3"
extra=""
pkgs="nyk.gf.com.nyklib"
for d in "$target"/aarx/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    extra="$extra -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
out="$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$out" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -A "$base/src/main/assets" $extra --extra-packages "$pkgs" -I "$framework" \
  -F "$target/resources.ap_"
# com.brivazo.Manifest is a committed source
rm -f "$out/com/brivazo/Manifest.java"
