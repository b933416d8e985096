#!/bin/sh
# Developer check: compiles the given Java files (and what they reference from the source
# folders) against the build's class path, into a private folder. Needs one `mvn compile` first.
# Usage: tools/jcheck.sh NAME FILE...   (NAME names the private folder /tmp/jcheck-NAME)
set -e
cd "$(dirname "$0")/.."
name="$1"; shift
out="/tmp/jcheck-$name"; rm -rf "$out"; mkdir -p "$out/r" "$out/classes"
extra=""; pkgs="nyk.gf.com.nyklib"
for d in target/aarx/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    extra="$extra -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay -J "$out/r" -M src/main/AndroidManifest.xml -S src/main/res $extra \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk
rm -f "$out/r/com/brivazo/Manifest.java"
[ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
javac -nowarn -encoding UTF-8 -proc:none -source 8 -target 8 -Xlint:-options -implicit:class -d "$out/classes" \
  -cp "target/aarclasses:$(cat target/cp.txt)" \
  -sourcepath "src/main/java:stubs/src/main/java:stubs/server/src/main/java:$out/r" "$@"
echo "jcheck: OK"
