#!/bin/sh
# Developer check: runs the build and the given tests in a private copy of the working tree,
# so several people can test at once. Usage: tools/privtest.sh NAME [TestClass[#method],...]
set -e
cd "$(dirname "$0")/.."
name="$1"; shift
dir="/tmp/build-$name"
rm -rf "$dir/src" "$dir/stubs"; mkdir -p "$dir"
tar --exclude=./target --exclude=./.git -cf - . | (cd "$dir" && tar -xf -)
cd "$dir"
if [ -n "$1" ]; then
  mvn -o -B -q test -Dtest="$1" -Dsurefire.failIfNoSpecifiedTests=false
else
  mvn -o -B -q test
fi
