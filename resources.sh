#!/usr/bin/env bash
# Android build step for Maven (generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes where javac and Surefire see them (target/classes), and runs
# Debian's aapt over src/main/res and the libraries' res to make the R classes and the resource
# apk that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes/com/android/tools $t/generated-sources/r
mat=() app=() rest=() pkgs=()
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # the support library is there for UCrop's activity class alone: AndroidX holds its resources
  case "$pkg" in android.support.*|android.arch.*) continue ;; esac
  pkgs+=("$pkg")
  if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
    # aapt 1 rejects the <id name="x"/> shorthand
    sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    case "$d" in
      */material-*) mat=(-S "$d/res") ;;
      */appcompat-1*) app=(-S "$d/res") ;;
      *) rest+=(-S "$d/res") ;;
    esac
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  "${mat[@]}" "${app[@]}" "${rest[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.apk
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.company.community
PROPS
