#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes the R classes with Debian's aapt.
# Run by maven-antrun-plugin in generate-sources, from the project root.
set -euo pipefail
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/classes $T/generated-sources/r $T/aar-unpacked
res_args=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-unpacked/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects a few forms these AARs use: rewrite the unpacked copies only.
    find "$dir/res" -path '*values*' -name '*.xml' -print0 | xargs -0 -r python3 build/fixres.py
    res_args+=(-S "$dir/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets --extra-packages "$extra" -I "$FRAMEWORK" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
