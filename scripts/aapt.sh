#!/usr/bin/env bash
# Compiles resources with Debian's aapt: app res first (it wins), then each unpacked AAR's res/ in dependency order.
# Writes R.java for the app package and for every library package with resources (non-empty R.txt),
# and target/aapt/resources.ap_ (resources.arsc + compiled XML + manifest), which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/aapt
rm -rf $OUT && mkdir -p $OUT/gen
S=() P=() A=()
[ -d src/main/assets ] && A=(-A src/main/assets)
for d in $(cat aars/libs.txt); do
  [ -d $d/res ] && S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J $OUT/gen -F $OUT/resources.ap_
rm -f $OUT/gen/ru/bridelin/befit/Manifest.java  # the permission's class: src/main/java holds the one compiled
