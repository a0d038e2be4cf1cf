#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to target/classes,
# their resources and packages into one aapt call that writes R.java and the resources apk for Robolectric.
# It also makes the stand-in server's self-signed certificate for ipinfo.io.
set -euo pipefail
cd "$(dirname "$0")"
T=target; rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(-S src/main/res); P=
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && S+=(-S $d/res)
  P+=${P:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" --extra-packages $P \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_resource_apk=$PWD/$T/app.ap_" \
  android_custom_package=com.filmindonesia.tvidngvra > $T/test-classes/com/android/tools/test_config.properties
[ -f $T/ipinfo.p12 ] || keytool -genkeypair -alias ipinfo -keyalg RSA -dname CN=ipinfo.io -ext SAN=dns:ipinfo.io \
  -validity 3650 -storetype PKCS12 -keystore $T/ipinfo.p12 -storepass stand-in >/dev/null 2>&1
