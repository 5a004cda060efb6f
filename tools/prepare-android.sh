#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links R classes with Debian's aapt.
# Run by Maven (antrun) from the project root after dependency:copy-dependencies into target/aar.
set -euo pipefail
T=target
X=$T/aar-x
mkdir -p $T/classes $T/generated-sources/r
if [ ! -f $X/.done ]; then
  rm -rf $X && mkdir -p $X
  for aar in $T/aar/*.aar; do
    d=$X/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$aar" classes.jar AndroidManifest.xml res 2>/dev/null || true)
    [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "$OLDPWD/$d/classes.jar" && rm -rf META-INF/*.SF META-INF/*.RSA META-INF/*.DSA)
  done
  # aapt 1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
  find $X -path '*/res/*' -name '*.xml' -print0 | xargs -0 sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' -e 's#<id name="([^"]*)"></id>#<item type="id" name="\1"/>#g' \
    -e 's#android:lStar="[^"]*"##g' -e '/<item name="android:lStar"/d' -e '/<attr name="android:lStar"/d'
  touch $X/.done
fi
pkgs=() res=()
for d in $X/*/; do
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
