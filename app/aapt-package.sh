#!/bin/bash
# Package the app's res/ + every unpacked AAR's res/ into one resource APK (.ap_) with Debian's aapt,
# generate R.java for every AAR package (ids from that one table), and write the
# com/android/tools/test_config.properties that Robolectric's binary-resources mode reads.
#
# usage: aapt-package.sh <project root> <build dir> <aar dir> [<aar dir> ...]
#   <aar dir> = a folder holding one sub-folder per unpacked AAR (res/, AndroidManifest.xml),
#               e.g. aar-main/target/aar and aar-test/target/aar
# Runs in the app module at generate-sources (exec-maven-plugin). Reads <project root>/src/main/{AndroidManifest.xml,res}.
# Outputs, under <build dir>:
#   aapt/resources.ap_, aapt/gen/** (R.java per AAR package), aapt/aapt.log,
#   generated-test-resources/com/android/tools/test_config.properties (absolute paths, written at build time)
# Needs: apt-get install aapt android-framework-res
set -euo pipefail
APP=$(cd "$1" && pwd); BUILD=$(mkdir -p "$2" && cd "$2" && pwd); shift 2
OUT=$BUILD/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$APP/src/main/AndroidManifest.xml
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f $FRAMEWORK ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$OUT"; mkdir -p "$OUT/gen" "$OUT/assets" "$OUT/libres"
RES_ARGS=(-S "$APP/src/main/res")
PKGS=()
for AARS in "$@"; do
  for d in "$AARS"/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    # a library package whose R.java the project keeps in src/main/java gets none from aapt
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ ! -f "$APP/src/main/java/${pkg//./\/}/R.java" ] && PKGS+=("$pkg")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # copied, so that what aapt (framework API 29) cannot link can be patched below
      name=$(basename "$d"); cp -r "$d/res" "$OUT/libres/$name"
      RES_ARGS+=(-S "$OUT/libres/$name")
    fi
  done
done
# attributes newer than API 29 that Debian's framework-res.apk does not define
# (android:lStar is API 31; used by androidx.core color state lists): drop those attributes/items.
grep -rlE 'android:lStar' "$OUT/libres" 2>/dev/null | while read -r f; do
  sed -i -E 's/ android:lStar="[^"]*"//g; /<item name="android:lStar"/d; /<attr name="android:lStar"/d' "$f"
done

# aapt (v1) does not know the <id name="x"/> tag that newer AARs use: rewrite to <item type="id" name="x"/>
grep -rl '<id ' "$OUT/libres" 2>/dev/null | while read -r f; do
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" -I "$FRAMEWORK" \
  -F "$OUT/resources.ap_" -J "$OUT/gen" --extra-packages "$EXTRA" > "$OUT/aapt.log" 2>&1 || { cat "$OUT/aapt.log" >&2; exit 1; }

# The app keeps its own R.java (fixed ids, pinned by res/values/public.xml): check that aapt agrees, then drop aapt's copy.
APP_R=$OUT/gen/${APP_PKG//./\/}/R.java
HAND_R=$APP/src/main/java/${APP_PKG//./\/}/R.java
if [ -f "$HAND_R" ]; then
  # "type.name=id" in decimal, whether the file writes ids in hex (aapt) or decimal (the hand-kept R.java)
  norm() { python3 -c 'import re,sys
t = None
for line in open(sys.argv[1]):
    m = re.search(r"static final class (\w+)", line)
    if m: t = m.group(1)
    m = re.search(r"int (\w+) *= *(0x[0-9a-fA-F]+|\d+);", line)
    if m: print("%s.%s=%d" % (t, m.group(1), int(m.group(2), 0)))' "$1" | sort; }
  MISMATCH=$(comm -23 <(norm "$HAND_R") <(norm "$APP_R") || true)
  if [ -n "$MISMATCH" ]; then echo "hand-kept R.java ids not in aapt's table:" >&2; echo "$MISMATCH" >&2; exit 1; fi
  rm -f "$APP_R"
fi

mkdir -p "$BUILD/generated-test-resources/com/android/tools"
cat > "$BUILD/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_resources=$APP/src/main/res
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "aapt: $(ls "$OUT/libres" | wc -l) AAR res dirs, ${#PKGS[@]} R packages -> $OUT/resources.ap_"
