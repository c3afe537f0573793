#!/usr/bin/env bash
# Makes com.ll.freereader4.R and each library's R from the manifest and the resources, and packs the
# resource table Robolectric loads (target/resources.ap_). Run by the pom at generate-sources.
set -euo pipefail
aar=target/aar
# each AAR into target/aar/<name>/; its classes.jar (and libs/) into target/classes, or test-classes for the tests
unpack() { # files-dir classes-dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar); d="$aar/$n"
    [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f"); }
    [ -f "$2/.aar-$n" ] && continue
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then (cd "$2" && jar xf "$OLDPWD/$j"); fi; done
    touch "$2/.aar-$n"
  done
}
unpack "$aar/files" target/classes
unpack "$aar/test-files" target/test-classes
res=() pkgs=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
r=${R_DIR:-target/generated-sources/r}; ap=${AP_FILE:-target/resources.ap_}
mkdir -p "$r"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$extra" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$r" -F "$ap"
