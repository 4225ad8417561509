#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar-files (no Android Gradle plugin
# here): their classes go to target/classes (androidx.test's to target/test-classes), their resources,
# with three mechanical edits Debian's aapt needs, are linked with the app's by aapt, which writes R
# for the app and every library package and the resource table Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar $T/aar-res $T/generated-sources/r
mkdir -p $T/aar $T/aar-res $T/classes $T/test-classes $T/generated-sources/r
PKGS=""
RES_ARGS=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  unzip -qo "$f" -d "$d"
  out=$T/classes
  case $n in monitor-*|espresso-*|core-1.[0-9]*.[0-9]-alpha*|junit-*|runner-*) out=$T/test-classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  # the support library's resources clash with androidx's: its classes only
  case $n in support-*|viewpager-28*|customview-28*|monitor-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    r=$T/aar-res/$n
    cp -r "$d/res" "$r"
    find "$r" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' {} +
    find "$r" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$r")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
# R packages the app's own code imports
PKGS="${PKGS#:}:app.games:com.support:com.support.dataresult"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$PKGS"
