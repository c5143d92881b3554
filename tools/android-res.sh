#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#   usage: android-res.sh <project basedir> <project build dir>
# Input: <build dir>/aar/{main,test}.txt, the AAR paths that dependency:build-classpath
#        wrote (main = compile/runtime scope, test = test-only, e.g. androidx.test:monitor).
# Does:  1. explodes every AAR under <build dir>/aar/<name>/ and unzips its classes.jar
#           (and libs/*.jar) into target/classes (main) or target/test-classes (test),
#           the only class-path entries Maven lets a build fill at build time;
#        2. links src/main/res + every AAR's res with Debian's aapt against framework-res.apk
#           into <build dir>/android-res/resources.ap_ (assets included) and writes R.java for
#           the app package and every AAR package into <build dir>/generated-sources/r;
#        3. writes com/android/tools/test_config.properties on the test class path so that
#           Robolectric (binary resources) loads that .ap_.
set -euo pipefail

base=${1:?project basedir}
out=${2:?project build dir}
app_pkg=cn.qz.dressup.twins.lolita
# Packages that must NOT get a generated R (a hand-written R$string lives in this one).
no_r_pkgs=" com.google.android.material "
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$framework" ]; then
  echo "[android-res] aapt or $framework is missing." >&2
  echo "[android-res] install them with: apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

manifest=$base/src/main/AndroidManifest.xml
res=$base/src/main/res
assets=$base/src/main/assets
apk=$out/android-res/resources.ap_
gen=$out/generated-sources/r

# ---- 1. AARs -------------------------------------------------------------------------
lib_res=()   # -S arguments for AAR resources, in Maven's resolution order (nearest first)
lib_pkgs=()  # packages that get an R class
explode() {  # $1 = list file from dependency:build-classpath, $2 = classes dir
  local list=$1 classes=$2 aar dir pkg j
  local done_file=${list%.txt}.done
  [ -f "$list" ] || return 0
  local aars=()
  while IFS= read -r aar; do [ -n "$aar" ] && aars+=("$aar"); done < <(tr ':' '\n' < "$list"; echo)
  # Re-extract everything when the AAR set changed (or the classes dir is gone): unzip's
  # timestamps can't tell an old version's class from a new one's.
  if ! cmp -s "$list" "$done_file" || [ ! -d "$classes" ]; then
    rm -rf "$classes"
    mkdir -p "$classes"
    for aar in "${aars[@]}"; do
      dir=$out/aar/$(basename "$aar" .aar)
      rm -rf "$dir"
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
      for j in "$dir"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$classes"
      done
    done
    cp "$list" "$done_file"
  fi
  [ "$classes" = "$out/classes" ] || return 0
  for aar in "${aars[@]}"; do
    dir=$out/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then lib_res+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # An AAR's code only uses R fields listed in its R.txt; empty R.txt => no R needed.
    if [ -n "$pkg" ] && [ -s "$dir/R.txt" ] && [ "$pkg" != "$app_pkg" ] \
       && [[ "$no_r_pkgs" != *" $pkg "* ]]; then
      lib_pkgs+=("$pkg")
    fi
  done
}
explode "$out/aar/main.txt" "$out/classes"
explode "$out/aar/test.txt" "$out/test-classes"

# ---- 2. aapt (skipped when nothing changed) ------------------------------------------
stamp_inputs=("$manifest" "$res" "$out/aar/main.txt" "$0")
[ -d "$assets" ] && stamp_inputs+=("$assets")
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "${stamp_inputs[@]}" -newer "$apk" -print -quit)" ]; then
  :  # resources up to date
else
  rm -rf "$gen" "$apk"
  mkdir -p "$gen" "$(dirname "$apk")"
  extra=$(IFS=:; echo "${lib_pkgs[*]}")
  asset_args=()
  [ -d "$assets" ] && asset_args=(-A "$assets")
  # App res first: with several -S, the first directory wins a name clash.
  aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$manifest" \
    -I "$framework" \
    -S "$res" "${lib_res[@]}" \
    "${asset_args[@]}" \
    --extra-packages "$extra" \
    -J "$gen" \
    -F "$apk"
fi

# ---- 3. Robolectric build-system API ---------------------------------------------------
cfg=$out/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$cfg")"
cat > "$cfg" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
EOF
