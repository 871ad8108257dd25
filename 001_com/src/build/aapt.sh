#!/bin/sh
# Packs res/ and the manifest with Debian's aapt into the resources apk Robolectric reads, and fails when an id
# that aapt assigns differs from the committed R.java (each shipped resource is pinned in res/values/public.xml).
set -e
rm -rf target/r; mkdir -p target/classes/com/android/tools target/r
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I /usr/share/android-framework-res/framework-res.apk \
	-F target/resources.ap_ -J target/r
(cd target/aar && jar xf monitor.aar classes.jar)
printf 'android_resource_apk=%s/target/resources.ap_\nandroid_custom_package=com.dalrivo.pad\n' "$PWD" \
	> target/classes/com/android/tools/test_config.properties
ids() { awk '/class [a-z]+ *\{/{c=$5} /public static final int [A-Za-z_0-9]+ *= *0x/{sub(/;.*/,""); split($5,a,"="); print c"."a[1]"="a[2]}' "$1" | sort; }
ids target/r/R.java > target/r/aapt.ids
ids src/main/java/com/dalrivo/pad/R.java > target/r/committed.ids
bad=$(comm -23 target/r/aapt.ids target/r/committed.ids)
if [ -n "$bad" ]; then
	echo "aapt gave ids that differ from the committed R.java (pin them in res/values/public.xml):"; echo "$bad"; exit 1
fi
