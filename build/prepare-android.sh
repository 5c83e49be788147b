#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs, jetifies the two libraries built
# against the old support library, mends what Debian's aapt can't read in their resources,
# links all resources into target/resources.ap_ with R for the app and every library, and
# puts the AARs' classes on the class paths (target/classes, target/test-classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes" "$T/assets"

java -cp "$T/tools/*" build/Jetify.java "$T"/aars/main/refresh-*.aar

res_args=() packages=()
for scope in main test; do
  for a in "$T"/aars/$scope/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    out="$T/classes"; [ $scope = test ] && out="$T/test-classes"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    [ $scope = test ] && continue
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      res_args+=(-S "$d/res")
    fi
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
  done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$T/tools/android-14.jar" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
