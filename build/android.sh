#!/bin/bash
# Unpacks the AARs onto the class paths and makes R and the resource apk with Debian's aapt.
# usage: build/android.sh <target dir> <framework-res.apk>
set -e
target=$1; framework=$2
aars=$target/aars; mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # $1 list file, $2 class folder
    for aar in $(tr ':' ' ' < "$1"); do
        dir=$aars/$(dirname "$aar" | md5sum | cut -c1-6)-$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2> /dev/null
        done
        echo "$dir"
    done
}
unpack "$target/androidx-aars.txt" "$target/classes" > /dev/null
res=() packages=()
for dir in $(unpack "$target/aars.txt" "$target/classes"); do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -qaF "${package//.//}/R\$"; then
        packages+=("$package")
    fi
done
unpack "$target/test-aars.txt" "$target/test-classes" > /dev/null
packages+=(androidx.core androidx.appcompat cn.kevin.floatingeditor)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
