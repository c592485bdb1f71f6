#!/usr/bin/env bash
# Links the app's resources with those of its AARs (aapt), generates R, and unzips the AARs'
# classes onto the class path (Maven puts no AAR there). Called by pom.xml in generate-sources.
set -euo pipefail
B=$1; cd "$2"
mkdir -p "$B/aar-x" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
res=(); pkgs=()
for a in "$B"/aar/*.aar; do
  n=$(basename "$a" .aar); d="$B/aar-x/$n"; out="$B/classes"
  case $n in monitor-*|espresso-*) out="$B/test-classes";; esac
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = "$B/classes" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's#<id name=#<item type="id" name=#g'
    res+=(-S "$d/res")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$B/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.braderia
END
