#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. unpacks every AAR that maven-dependency-plugin copied to BUILDDIR/aars/{main,test}
#     into BUILDDIR/aars/unpacked/{main,test}/<groupId.artifactId-version>/
#  2. puts each AAR's classes.jar and libs/*.jar contents on the class path:
#       main AARs -> BUILDDIR/classes        (compile + test class path)
#       test AARs -> BUILDDIR/test-classes   (test class path only)
#  3. runs aapt over the app's res plus every main AAR's res (app first, so it wins),
#     linked against Debian's framework-res.apk, producing
#       BUILDDIR/generated-sources/r/**/R.java  (app package + one R per library package)
#       BUILDDIR/resources.ap_                  (binary resources for Robolectric)
#
# usage: android-res.sh BASEDIR BUILDDIR
# needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
BASE=$1
OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install -y unzip)" >&2; exit 1; }

# ---- 1 + 2: unpack AARs, extract their classes -------------------------------------------
unpack_kind() {  # kind class-dir
  local kind=$1 classdir=$2 aar name dir jar
  mkdir -p "$classdir"
  for aar in "$OUT/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$OUT/aars/unpacked/$kind/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # unzip exits 11 when a jar simply has no META-INF entries to exclude
      unzip -qo "$jar" -x 'META-INF/*' -d "$classdir" 2>/dev/null || [ $? -eq 11 ]
    done
  done
}
rm -rf "$OUT/aars/unpacked"
unpack_kind main "$OUT/classes"
unpack_kind test "$OUT/test-classes"

# ---- 3: aapt --------------------------------------------------------------------------------
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST"
      -I "$FRAMEWORK"
      -J "$OUT/generated-sources/r"
      -F "$OUT/resources.ap_"
      -S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")

pkgs=()
for dir in "$OUT/aars/unpacked/main"/*; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  # a library whose R.txt is not empty has code that reads its own R class
  if [ -s "$dir/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$OUT/generated-sources/r"
mkdir -p "$OUT/generated-sources/r"
echo "android-res.sh: $AAPT ${args[*]}"
"$AAPT" "${args[@]}"
