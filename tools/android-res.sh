#!/usr/bin/env bash
# Unpacks the AAR libraries' classes into target/classes and links the app's and the libraries'
# resources with aapt into R classes (generated sources) and target/android/resources.ap_.
set -euo pipefail; LIST=$1; OUT=$2; BASE=$3
AAR=$OUT/aar; GEN=$OUT/generated-sources/r; APK=$OUT/android
rm -rf "$AAR" "$GEN" "$APK"; mkdir -p "$AAR" "$GEN" "$APK" "$OUT/classes"; res_args=(); pkgs=()
for f in $(tr ':' '\n' < "$LIST"); do
  d=$AAR/$(basename "$f" .aar); unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only input made readable for aapt
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res"); fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}"); assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res_args[@]}" \
  "${assets[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$APK/resources.ap_"
