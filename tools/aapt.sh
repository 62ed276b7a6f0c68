#!/usr/bin/env bash
# Makes R.java for the app and each library package, and the resource APK that Robolectric reads.
# Called by the build (generate-sources) after the AARs are unpacked into target/aar/<artifactId>.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r $T/generated-sources/r-libs && mkdir -p $T/generated-sources/r $T/classes $T/test-classes
# Each AAR (copied to target/aar by the build): unpacked once; its classes go to the class path as classes of the
# build, since Maven puts no AAR on a class path (androidx.test monitor to the tests' only).
for f in $T/aar/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  out=$T/classes; [ "$(basename "$d")" = monitor ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
done
args=() pkgs=()
for d in $T/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ]; then
    # This aapt rejects the <id name="x"/> shorthand: rewrite it to <item type="id" name="x"/>.
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    args+=(-S "$d/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.apk
# The libraries' R classes go to a root of their own, which the Kotlin compiler does not read: a source package
# there would hide the library's compiled classes of the same package from it.
mkdir -p $T/generated-sources/r-libs && for d in $T/generated-sources/r/*/; do
  [ "$(basename "$d")" = com ] || mv "$d" $T/generated-sources/r-libs/
done
mkdir -p $T/generated-sources/r-libs/com && for d in $T/generated-sources/r/com/*/; do
  [ "$(basename "$d")" = gardario ] || mv "$d" $T/generated-sources/r-libs/com/
done
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=com.gardario.android.anywhere\nandroid_merged_assets=%s\n' \
  "$PWD/$T/resources.apk" "$PWD/src/main/assets" > $T/test-classes/com/android/tools/test_config.properties
