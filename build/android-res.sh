#!/usr/bin/env bash
# Does what the Android Gradle plugin would do before compiling: unpacks the AAR dependencies
# (copied to target/aar by Maven) into target/classes, links the app's and the libraries' resources
# with Debian's aapt into R classes and a resource APK, and tells Robolectric where they are.
# Run by Maven (exec-maven-plugin) in the initialize phase.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
U=$T/aar-unpacked
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Nothing to do when the resource APK is newer than everything it is made from.
if [ -f "$T/resources.ap_" ] && [ -z "$(find pom.xml build src/main/AndroidManifest.xml src/main/res src/main/assets \
        -newer "$T/resources.ap_" -print -quit)" ]; then
    exit 0
fi
rm -rf "$U" "$T/r-src" "$T/assets"
mkdir -p "$U" "$T/classes" "$T/r-src" "$T/assets" "$T/robolectric/com/android/tools"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"

res_dirs=()
packages=()
for aar in "$T"/aar/*.aar; do
    d=$U/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
    [ -d "$d/res" ] || continue
    # aapt v1 knows resources up to API 29: drop newer qualifiers and rewrite newer syntax.
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' \
        -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

app_res=$T/app-res
rm -rf "$app_res" && cp -r src/main/res "$app_res"
find "$app_res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$app_res" "${res_dirs[@]}" \
    -A "$T/assets" -I "$FRAMEWORK" -J "$T/r-src" -F "$T/resources.ap_" --extra-packages "$extra"
find "$T/r-src" -name R.java > "$T/r-sources.txt"
javac -J-Xmx2g -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"

cat > "$T/robolectric/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=de.zalnono.umsatzerfassung.android
EOF
