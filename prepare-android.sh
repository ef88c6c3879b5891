#!/bin/sh
# Run by Maven (generate-sources) from the project's root. Unpacks the AARs that Maven copied
# to target/aar, puts their classes on the class path (target/classes, or target/test-classes
# for test libraries), makes R and the resource package with Debian's aapt, and tells
# Robolectric where they are.
set -e
res="-S src/main/res"
packages=
for aar in target/aar/*/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    classes=target/classes
    case $aar in target/aar/test/*) classes=target/test-classes ;; esac
    mkdir -p $classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $classes; fi
    done
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    # a library whose R.txt lists resources refers to an R class in its own package
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" velvevo.eminerrobot.emr.velvevo \
    > target/test-classes/com/android/tools/test_config.properties
