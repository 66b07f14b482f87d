#!/usr/bin/env bash
# Called by exec-maven-plugin at generate-sources:  android-prep.sh <basedir> <build dir>
# Input: the .aar files that maven-dependency-plugin copied to <build dir>/aar/{main,test}.
#  1. puts every AAR's classes.jar (and libs/*.jar) on the class path: compile-scope AARs are
#     unzipped into target/classes, test-scope ones (androidx.test:monitor, ...) into target/test-classes;
#  2. aapt (v1, Debian): R.java for the app and for every library package (--extra-packages),
#     and the binary resource apk target/resources.ap_;
#  3. writes com/android/tools/test_config.properties on the test class path so that
#     Robolectric (binary resources mode) uses that apk.
set -euo pipefail
BASE=$1 T=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-prep: needs 'apt-get install aapt android-framework-res'" >&2; exit 1
fi

res_args=() pkgs=()
unpack() { # $1 = dir holding .aar files, $2 = class output dir
  mkdir -p "$2"
  while IFS= read -r -d '' aar; do
    local d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? = 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? = 11 ]; fi
    done
    if [ "$3" = res ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
    fi
  done < <(find "$1" -name '*.aar' -print0 2>/dev/null | sort -z)
}
unpack "$T/aar/main" "$T/classes" res
unpack "$T/aar/test" "$T/test-classes" nores

# the base library keeps its own R, as it would in a library module
pkgs+=(com.dorrivik.base_libs)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
PROPS
