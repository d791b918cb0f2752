#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# to target/aars (compile+runtime scope) and target/test-aars (test scope only).
# 1) puts every AAR's classes.jar (and libs/*.jar) on the class path by unzipping into target/(test-)classes
# 2) runs Debian's aapt v1 over src/main/res + every AAR's res: R.java for the app and each library package,
#    plus target/resources.apk (binary resources for Robolectric).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for a in $T/aars/*.aar $T/test-aars/*.aar; do [ -f "$a" ] && { rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; }; done
# unzip exits 11 when an -x pattern matched nothing; a module-info.class would turn target/classes into a module
uz() { unzip -qo "$1" -d "$2" -x '*module-info.class' 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; }
for j in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do if [ -f "$j" ]; then uz "$j" $T/classes; fi; done
for j in $T/test-aars/*/classes.jar $T/test-aars/*/libs/*.jar; do if [ -f "$j" ]; then uz "$j" $T/test-classes; fi; done
# aapt v1 does not know the <id name=".."/> shorthand that newer AARs use
sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' $T/aars/*/res/values*/*.xml
# core >= 1.6 lists android:lStar (API 31) in styleable ColorStateListItem; Debian's framework-res is API 29.
# Drop it from the styleable here and alias the R field to the app-namespace lStar after aapt (see bottom).
sed -i '/<attr name="android:lStar"\/>/d' $T/aars/*/res/values*/*.xml
RES=(-S src/main/res); PKGS=()
[ -d src/main/assets ] && RES+=(-A src/main/assets)
for d in $T/aars/*/; do d=${d%/}
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  # a library whose R.txt is non-empty has classes that read its own R class
  [ -s "$d/R.txt" ] && PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
CMD=(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}"
     -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.apk)
echo "${CMD[*]}" > $T/aapt-command.txt
echo "[aapt.sh] ${CMD[*]}"
"${CMD[@]}"
find $T/generated-sources/r -name R.java -exec sed -i \
  's/^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
