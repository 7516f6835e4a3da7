#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, mirrors the
# sources that are in the build, links the resources with aapt2 into R classes and a resource APK for
# Robolectric, and builds the native library. Usage: build/prepare.sh <build dir>
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$top/target}
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/aars" "$out/res-flat"

framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "prepare: $framework missing (apt-get install aapt android-framework-res)"; exit 1; }

# 1. AARs: classes.jar and libs/*.jar into classes (main) or test-classes (test only).
unpack() { # aar dest
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar); dir=$out/aars/$name
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' -d "$dest"
  done
  touch "$dir/.done"
}
main_aars=$(tr ':' '\n' < "$out/aar-main.txt" | grep . || true)
for aar in $main_aars; do unpack "$aar" "$out/classes"; done
for aar in $(tr ':' '\n' < "$out/aar-test.txt" | grep . || true); do
  grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" "$out/test-classes"
done

# 2. Sources in the build: src/main/java less the files listed in build/out-of-build.txt.
rm -rf "$out/build-src"; mkdir -p "$out/build-src"
(cd "$top/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f <(grep -v '^#' "$top/build/out-of-build.txt" | grep .) \
  | while read -r f; do mkdir -p "$out/build-src/$(dirname "$f")"; ln -s "$top/src/main/java/$f" "$out/build-src/$f"; done

# 3. Resources: the libraries' (main AARs with res/) and the app's, linked against Debian's framework-res.apk.
#    Debian's framework (API 29) lacks android:attr/lStar, which newer AndroidX colour state lists name: those lines go.
packages=()
overlays=()
for aar in $main_aars; do
  dir=$out/aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  flat=$out/res-flat/$(basename "$aar" .aar).zip
  if [ ! -f "$flat" ]; then
    { grep -rl lStar "$dir/res" || true; } | xargs -r sed -i '/android:lStar/d; /name="lStar"/d'
    aapt2 compile --dir "$dir/res" -o "$flat"
  fi
  overlays+=(-R "$flat")
done
rm -f "$out/res-flat/app.zip"
aapt2 compile --dir "$top/src/main/res" -o "$out/res-flat/app.zip"
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$top/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" -R "$out/res-flat/app.zip" \
  --java "$out/generated-sources/r" ${extra:+--extra-packages "$extra"} -o "$out/resources.ap_"
cp "$top/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.syvilix.quanorix.quanorix_main
PROPS

# 4. The project's native library (voice morph).
[ -f "$top/build/native.sh" ] && bash "$top/build/native.sh" "$out"
exit 0
