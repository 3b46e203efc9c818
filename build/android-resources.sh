#!/usr/bin/env bash
# Builds what an Android build would make before javac: puts each unpacked AAR's classes on the
# class path (the compile output folder), and makes the resource package and every R class with
# one aapt call over the app's res/ and the AARs' res/ folders.
# AAR_DIR holds the AARs that Maven copied there; each is unpacked beside itself.
# Usage: android-resources.sh AAR_DIR R_DIR CLASSES_DIR RESOURCE_APK
set -euo pipefail
aars=$1 rdir=$2 classes=$3 apk=$4
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$rdir" "$classes" "$(dirname "$apk")"
res=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}/
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
    # androidx copies of the support libraries redefine their attributes in other formats:
    # their R classes come from the support libraries' resources.
    case $(basename "$dir") in androidx.*) ;; *) res+=(-S "$dir"res) ;; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base"/src/main/AndroidManifest.xml -S "$base"/src/main/res "${res[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$rdir" -F "$apk"
mkdir -p "$classes"/com/android/tools
cat > "$classes"/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.eldator.topschool.teacher
PROPS
