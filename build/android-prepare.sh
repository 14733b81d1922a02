#!/usr/bin/env bash
# Does what the Android Gradle plugin would do for this Maven build: unpacks the AARs that
# maven-dependency-plugin copied, puts their classes (and the plain jars) into target/classes,
# merges the libraries' manifest entries, runs aapt for R.java and the resources apk, compiles
# the R classes and writes Robolectric's test_config.properties.
# Usage: android-prepare.sh LIBS_DIR CLASSES_DIR TEST_CLASSES_DIR
set -euo pipefail
shopt -s nullglob
libs=$1 classes=$2 testclasses=$3
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$testclasses/com/android/tools" "$libs/aar"

extract_jar() {
    unzip -qo "$1" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
        'META-INF/versions/*' 'module-info.class' 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]
}

if [ ! -e "$classes/.android-libs" ]; then
    for f in "$libs"/download/*; do
        case "$f" in
        *.aar)
            d="$libs/aar/$(basename "$f" .aar)"
            rm -rf "$d" && unzip -qo "$f" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do extract_jar "$j"; done
            # aapt v1 with an API 29 framework can't read these two forms
            [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i \
                -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' \
                -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' || true
            ;;
        *.jar) extract_jar "$f" ;;
        esac
    done
    touch "$classes/.android-libs"
fi

# Merged manifest: the app's own, plus what Gradle would merge in from the libraries.
merged="$libs/AndroidManifest.xml"
registrars=$(cat "$libs"/aar/*/AndroidManifest.xml | tr '\n' ' ' \
    | grep -o '<meta-data[^>]*android:name="com.google.firebase.components:[^"]*"[^>]*/>' | sort -u \
    | sed 's/"[^"]*ComponentRegistrar"/"com.google.firebase.components.ComponentRegistrar"/' || true)
extra="<activity android:name=\"androidx.activity.ComponentActivity\" android:exported=\"true\"/>
<meta-data android:name=\"com.google.android.gms.version\" android:value=\"@integer/google_play_services_version\"/>
<service android:name=\"com.google.firebase.components.ComponentDiscoveryService\" android:exported=\"false\">$registrars</service>"
awk -v extra="$extra" '/<\/application>/ { print extra } { print }' "$base/src/main/AndroidManifest.xml" > "$merged"

resdirs=(-S "$base/src/main/res")
packages=()
for d in "$libs"/aar/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && packages+=("$p")
done
gen="$libs/r-gen"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$merged" -I "$framework" \
    "${resdirs[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$gen" -F "$libs/resources.apk"
javac -nowarn -encoding UTF-8 -d "$classes" $(find "$gen" -name R.java)

cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$merged
android_resource_apk=$libs/resources.apk
android_custom_package=com.cyvoza
PROPS
