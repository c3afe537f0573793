#!/usr/bin/env bash
# Recomputes the pom's list of files left out of the build: drops every file that javac reports an error in,
# again and again, until the rest compiles; then writes that list between the markers in pom.xml.
# Needs `mvn generate-sources` run once before.
set -eu
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null
tmp=$(mktemp -d)
find src/main/java stubs -name '*.java' 2>/dev/null | sort > "$tmp/in"
: > "$tmp/out"
while :; do
  find target/generated-sources/r -name '*.java' > "$tmp/files"; cat "$tmp/in" >> "$tmp/files"
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$tmp/classes" \
    -cp "target/classes:$(cat target/cp.txt)" @"$tmp/files" > "$tmp/log" 2>&1 && break
  grep -oE '^[^ :]+\.java' "$tmp/log" | sort -u > "$tmp/bad"
  [ -s "$tmp/bad" ] || { cat "$tmp/log"; exit 1; }
  cat "$tmp/bad" >> "$tmp/out"
  comm -23 "$tmp/in" "$tmp/bad" > "$tmp/in2"; mv "$tmp/in2" "$tmp/in"
done
sort -u "$tmp/out" | sed -E 's#^(src/main/java|stubs)/#            <exclude>#; s#$#</exclude>#' > "$tmp/list"
python3 - "$tmp/list" <<'PY'
import re, sys
items = open(sys.argv[1]).read()
p = open('pom.xml').read()
p = re.sub(r'(<!-- left-out:begin -->\n).*?(\s*<!-- left-out:end -->)', lambda m: m.group(1) + items.rstrip('\n') + m.group(2), p, flags=re.S)
open('pom.xml', 'w').write(p)
PY
echo "left out: $(sort -u "$tmp/out" | wc -l) files; in the build: $(wc -l < "$tmp/in")"
rm -rf "$tmp"
