#!/bin/sh
# Run by Maven at generate-sources: unzips each AAR that copy-dependencies put in target/aars,
# adds its classes to target/classes, and links the app's and the AARs' resources with aapt into
# R (target/generated-sources/r) and the resources apk that Robolectric loads.
set -e
cd target
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
res=""
packages=""
for aar in aars/*.aar; do
	dir=aar/$(basename "$aar" .aar)
	rm -rf "$dir"
	unzip -qo "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
	[ -d "$dir/res" ] && res="$res -S $dir/res"
	[ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J generated-sources/r -F resources.ap_ --extra-packages "${packages#:}"
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
