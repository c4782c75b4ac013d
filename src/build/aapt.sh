#!/usr/bin/env bash
# Unpacks the support AARs that Maven copied to target/aar into target/classes, then has aapt make
# com.sports.pakistan.live.R (with the AARs' R classes) and the resource package target/resources.ap_.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -q "$aar" -d "$d"
    # support-v4's classes.jar holds only a manifest, so unzip exits 11 on it.
    unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $t/classes || [ $? = 11 ]
    for jar in "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $t/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_
