#!/bin/sh
# Links src/main/res (app first, so its values win) with every AAR's res/ against Debian's
# framework-res.apk: writes R.java for the app's package and for each AAR's package (and the
# other R packages the code imports) to target/generated-sources/r, the resource package
# target/resources.ap_, and the test_config.properties from which Robolectric loads them.
set -e
root=$(cd .. && pwd)
target=$(pwd)/target
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"
res="-S $root/src/main/res"
pkgs=com.gartalia.v7.timepicker
for d in "$root"/libs/target/aar/*; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
assets=
[ -d "$root/src/main/assets" ] && assets="-A $root/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$pkgs"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.thameslinkgreatnorthern.ontrack
PROPS
