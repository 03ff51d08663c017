#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt2 and lays out the AARs for Maven:
#   - each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes (test AARs: target/test-classes);
#   - each AAR's res/ and src/main/res are compiled and linked into target/aapt/resources.ap_ with the ids
#     of the committed R.java files pinned; R.java for the library packages goes to target/aapt/gen;
#   - Robolectric finds the linked apk through com/android/tools/test_config.properties.
# Usage: build/resources.sh <file with the AAR paths, ':'-separated> <android-all jar>
set -euo pipefail
aars_file=$1 android_all=$2
root=$(pwd) out=$(pwd)/target/aapt
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out" && mkdir -p "$out/aar" "$out/gen" "$out/assets" "$out/extra/res/values" target/classes target/test-classes

overlays=() packages=()
IFS=: read -r -a aars < "$aars_file" || true
for aar in "${aars[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  unzip -q -o "$aar" -d "$dir"
  classes=target/classes
  case "$aar" in */androidx/test/*) classes=target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$out/$name.zip"
    overlays+=(-R "$out/$name.zip")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.recyclerview.R is committed and compiled from src/main/java.
  [ "$pkg" = androidx.recyclerview ] || packages+=("$pkg")
done

# Framework attributes newer than framework-res.apk (API 29) that the libraries use, at their real ids.
extra_attrs=(lStar)
{
  echo '<resources>'
  for a in "${extra_attrs[@]}"; do echo "<attr name=\"$a\" format=\"float\"/>"; done
  echo '</resources>'
} > "$out/extra/res/values/attrs.xml"
{
  echo '<resources>'
  for a in "${extra_attrs[@]}"; do
    id=$(javap -constants -classpath "$android_all" 'android.R$attr' | sed -n "s/.* int $a = \([0-9]*\);/\1/p")
    printf '<public type="attr" name="%s" id="0x%08x"/>\n' "$a" "$id"
  done
  echo '</resources>'
} > "$out/extra/res/values/public.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$out/extra/AndroidManifest.xml"
aapt package -f -x -M "$out/extra/AndroidManifest.xml" -S "$out/extra/res" -I "$framework" -F "$out/android-extra.apk"

# Pin the ids of the committed R classes: field Theme_Norrador of class style is style/Theme.Norrador.
for r in src/main/java/ru/norrador/courier/R.java src/main/java/androidx/recyclerview/R.java; do
  awk '/static final class/ { type = $5 }
       /public static int [A-Za-z_0-9]+ = [0-9]+;/ && type != "styleable" {
         name = $4; if (type == "style") gsub("_", ".", name)
         sub(";", "", $6); printf "ru.norrador.courier:%s/%s = 0x%08x\n", type, name, $6 }' "$r"
done > "$out/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$out/app.zip"
aapt2 link -o "$out/resources.ap_" -I "$framework" -I "$out/android-extra.apk" \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay --no-version-vectors \
  --stable-ids "$out/stable-ids.txt" --java "$out/gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${overlays[@]}" -R "$out/app.zip"
# The app's own R is the committed one.
rm -f "$out/gen/ru/norrador/courier/R.java"

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_custom_package=ru.norrador.courier
PROPS
