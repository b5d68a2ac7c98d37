#!/usr/bin/env bash
# Run by Maven in generate-sources, after copy-dependencies has put the AARs in target/aar.
# Puts each AAR's classes into target/classes, makes R and target/resources.ap_ with Debian's
# aapt from src/main/res and the AARs' res/, builds native-lib with gcc, makes the stand-in
# servers' certificate with keytool, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-unpacked
mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
res=() packages=()
for aar in $T/aar/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -F $T/resources.ap_ --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=pti.songs.video.audio.imran.khan
PROPS

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    src/main/cpp/native-lib.c -o $T/native/libnative-lib.so

if [ ! -f $T/stub-trust.jks ]; then
    names=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)
    keytool -genkeypair -keystore $T/stub-server.jks -storepass changeit -keypass changeit -alias stub \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=${names%,}" 2>/dev/null
    keytool -exportcert -keystore $T/stub-server.jks -storepass changeit -alias stub -file $T/stub.cer 2>/dev/null
    keytool -importcert -noprompt -keystore $T/stub-trust.jks -storepass changeit -alias stub -file $T/stub.cer 2>/dev/null
fi
