#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks each AAR's classes into target/classes, links the
# app's resources with aapt2 against Debian's framework-res.apk (ids pinned by build/stable-ids.txt), writes
# the R classes of every package that the code imports, and the file that points Robolectric at the result.
# The second argument picks the product: floor (the manifest as it is) or tool (package com.welvavan.gametools,
# product_name tool, launcher com.welvavan.gametools.ui.SplashActivity), made from the same manifest.
set -e
T=${1:-target}; M=src/main/AndroidManifest.xml; rm -rf $T/aarx $T/flat; mkdir -p $T/aarx $T/classes $T/generated-sources/r $T/flat
LIBS=(); PKGS=()
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aarx/$n; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && { unzip -qqo $d/classes.jar -d $T/classes || [ $? = 11 ]; }
  PKGS+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
  case $n in com.android.support*) continue;; esac
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then aapt2 compile --dir $d/res -o $T/flat/$n.zip; LIBS+=(-R $T/flat/$n.zip); fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
if [ "${2:-floor}" = tool ]; then
  M=$T/AndroidManifest-tool.xml
  sed -e 's/"com\.huati\([."]\)/"com.welvavan.gametools\1/' -e '/"product_name"/s/"floor"/"tool"/' \
    -e 's/"com\.welvavan\.ui\.splash\.FloorSplashActivity" android:exported="true"/"com.welvavan.gametools.ui.SplashActivity" android:exported="true"/' \
    -e 's/"com\.welvavan\.gametools\.ui\.SplashActivity" android:exported="false"/"com.welvavan.ui.splash.FloorSplashActivity" android:exported="false"/' \
    src/main/AndroidManifest.xml > $M
fi
# the pinned ids are written for the R package; aapt2 reads them under the manifest's package
sed "s/^com\.welvavan\.bbs:/$(grep -o 'package="[^"]*"' $M | head -1 | cut -d'"' -f2):/" build/stable-ids.txt > $T/stable-ids.txt
PKGS+=($(cat build/r-packages.txt))
EXTRA=$(printf "%s\n" "${PKGS[@]}" | grep -vx com.welvavan.bbs | sort -u | paste -sd: -)
aapt2 link -o $T/resources.ap_ -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --manifest $M \
  --java $T/generated-sources/r --custom-package com.welvavan.bbs --extra-packages $EXTRA --auto-add-overlay --stable-ids $T/stable-ids.txt "${LIBS[@]}" -R $T/flat/app.zip
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.welvavan.bbs\n' $PWD/$M $PWD/$T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
