#!/bin/bash
# Build step run by Maven (pom.xml, generate-sources): Maven copies the AARs to target/aars but puts
# none on a class path, so this unpacks them, gathers their classes in target/aar-classes, and links
# the app's resources with theirs (Debian's aapt) into target/resources.ap_ and the R classes.
# It also makes the promo server stand-in's certificate (stubs/README.md).
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar-classes $T/generated-sources/r
res=()
packages=()
for aar in $T/aars/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/aar-classes; fi
        done
    fi
    # androidx 1.0 (brought by Firebase) holds support 28's resources again, with attribute
    # formats aapt refuses to merge: its R classes are made from the support resources alone.
    case "$dir" in
        */androidx.*) ;;
        *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
    esac
    if [ -d "$dir/res/values" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

if [ ! -f $T/promo-truststore.jks ]; then
    rm -f $T/promo.jks
    keytool -genkeypair -alias promo -keyalg RSA -keysize 2048 -validity 3650 -dname CN=promo.example \
        -ext SAN=dns:promo.example -keystore $T/promo.jks -storepass changeit -keypass changeit
    keytool -exportcert -alias promo -keystore $T/promo.jks -storepass changeit -file $T/promo.crt
    keytool -importcert -noprompt -alias promo -file $T/promo.crt -keystore $T/promo-truststore.jks \
        -storepass changeit
fi
