#!/bin/bash
# Called by exec-maven-plugin in generate-sources: BASEDIR BUILDDIR
# 1. unzips each AAR copied by maven-dependency-plugin (target/aar-files, target/aar-test-files);
#    puts its classes.jar contents into target/classes (or target/test-classes for test AARs);
# 2. builds the shipped data from the SQL text in src/main/data with Debian's sqlite3
#    and zip: target/generated-res/raw/beelearn_db (zip of beelearn.db), and target/generated-assets (a copy
#    of src/main/assets) with fonts/VVSerif-Regular.ttf (zip of draledex.db) and fonts/draledex_v3.zip
#    (zip of the global-data JSON);
# 3. runs Debian's aapt: R.java for the app and for every AAR package (--extra-packages),
#    and target/app.ap_ (compiled resources, those assets + manifest) that Robolectric loads.
set -euo pipefail
B=$1; T=$2
res=(); pkgs=()
mkdir -p "$T/aar" "$T/aar-test" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for a in "$T"/aar-test-files/*.aar; do              # test-scope AARs: classes only
  [ -e "$a" ] || continue
  d="$T/aar-test/$(basename "$a" .aar)"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/test-classes"; fi
done
for a in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"; unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # library code reads <its package>.R at run time
    pkgs+=("$(grep -o '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
D="$T/generated-data"; A="$T/generated-assets"
rm -rf "$D" "$A" "$T/generated-res"; mkdir -p "$D" "$A/fonts" "$T/generated-res/raw"
if [ -d "$B/src/main/assets" ]; then cp -r "$B/src/main/assets/." "$A/"; fi
sqlite3 "$D/beelearn.db" < "$B/src/main/data/beelearn.sql"
sqlite3 "$D/draledex.db" < "$B/src/main/data/draledex.sql"
sqlite3 "$D/draledex.db" < "$B/src/main/data/draledex_v3.sql" > "$D/draledex_v3.json"
touch -d '2020-01-01 00:00:00 UTC' "$D"/*      # fixed entry times: the same zips on every build
zipto() { (cd "$D" && zip -qX "$2.zip" "$2") && mv "$D/$2.zip" "$1"; }   # zip, whose first entry is $2
zipto "$T/generated-res/raw/beelearn_db" beelearn.db
zipto "$A/fonts/VVSerif-Regular.ttf" draledex.db
zipto "$A/fonts/draledex_v3.zip" draledex_v3.json
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" -S "$T/generated-res" "${res[@]}" -A "$A" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
