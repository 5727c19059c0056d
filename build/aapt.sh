#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): puts each copied aar's classes on the class
# path (the support library's in target/classes, the test-only androidx.test ones as jars in
# target/test-libs, which surefire adds) and has Debian's aapt make R for the app and each support package, and the
# resource apk target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
res=()
packages=()
mkdir -p target/classes target/test-libs target/generated-sources/r
for file in target/aars/*.aar; do
  aar=${file%.aar}
  unzip -qo "$file" -d "$aar"
  if [[ "$aar" == */monitor* || "$aar" == */espresso* ]]; then
    cp "$aar/classes.jar" "target/test-libs/${aar##*/}.jar"
    continue
  fi
  unzip -qo "$aar/classes.jar" -d target/classes
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
