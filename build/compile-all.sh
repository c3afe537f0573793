#!/usr/bin/env bash
# Compiles every source file, left-out ones included, and prints javac's errors: what is still missing.
# Makes R afresh from src/main/res; needs `mvn generate-sources` (or any later phase) run once before. Usage: bash build/compile-all.sh [errors-file]
set -u
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null
out=$(mktemp -d)
R_DIR="$out/r" AP_FILE="$out/res.ap_" bash build/aapt.sh > "$out/aapt.log" 2>&1 || { cat "$out/aapt.log"; rm -rf "$out"; exit 1; }
find src/main/java stubs "$out/r" -name '*.java' 2>/dev/null > "$out/files"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$out/classes" \
  -cp "target/classes:$(cat target/cp.txt)" @"$out/files" > "${1:-/dev/stdout}" 2>&1
rm -rf "$out"
