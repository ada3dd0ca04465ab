#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources. usage: aapt.sh <basedir> <build dir>
# 1. unzips each AAR copied by maven-dependency-plugin to target/aar-files/{main,test}
# 2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
# 3. aapt over the app's res + every AAR's res -> target/resources.ap_ and R.java for the app and every AAR package
set -euo pipefail
BASE=$1; OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt or $FRAMEWORK missing: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
extract() { # zip dest  (unzip if present, else the JDK's jar)
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qq -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}
unpack_aars() { # from-dir aar-dir classes-dir
  mkdir -p "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$2/$(basename "$f" .aar)"
    rm -rf "$d"; extract "$f" "$d"
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$3"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && extract "$j" "$3"; done
  done
  return 0
}
rm -rf "$OUT/aar" "$OUT/test-aar"
unpack_aars "$OUT/aar-files/main" "$OUT/aar" "$OUT/classes"
unpack_aars "$OUT/aar-files/test" "$OUT/test-aar" "$OUT/test-classes"

res_args=(-S "$BASE/src/main/res")   # the app's res first: later ones are overlays
pkgs=()
for d in "$OUT"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)   # two AARs share android.support.graphics.drawable
gen="$OUT/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${res_args[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$OUT/resources.ap_"
