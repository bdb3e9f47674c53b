#!/usr/bin/env bash
# Puts the AARs that Maven copied on the class path and compiles the resources with Debian's aapt.
#   build/aapt.sh <build dir> main : unpacks each main AAR's classes into <build dir>/classes, hands the
#                                    app's res and each AAR's res to aapt, which writes R for the app's
#                                    two packages and each library package, and <build dir>/resources.ap_
#   build/aapt.sh <build dir> test : unpacks the test-only AARs' classes into <build dir>/test-classes
set -euo pipefail
out=$1
scope=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar> <dir with the AAR's files> <classes dir>
    rm -rf "$2"
    mkdir -p "$2" "$3"
    unzip -qo "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$3"
    done
    return 0
}

if [ "$scope" = test ]; then
    for aar in "$out"/aars/test/*.aar; do
        [ -f "$aar" ] && unpack "$aar" "$out/aar-files/test/$(basename "$aar" .aar)" "$out/test-classes"
    done
    exit 0
fi

# The support libraries first, so that androidx overwrites the classes both ship.
aars=$(ls "$out"/aars/main/com.android.support.*.aar; ls "$out"/aars/main/*.aar | grep -v '/com\.android\.support\.')
stamp="$out/aar-files/unpacked"
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$aars" ]; then
    for aar in $aars; do
        unpack "$aar" "$out/aar-files/main/$(basename "$aar" .aar)" "$out/classes"
    done
    echo "$aars" > "$stamp"
fi

res_args=(-S "$root/src/main/res")
packages=com.galvotia.appgen3android
for aar in $aars; do
    dir="$out/aar-files/main/$(basename "$aar" .aar)"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    # aapt 1 refuses an attr declared in two res folders: support appcompat-v7 and design stay out
    # (their R classes are still made from the same names).
    case "$aar" in *appcompat-v7*|*support.design*) continue ;; esac
    [ -d "$dir/res" ] || continue
    res="$out/aar-res/$(basename "$aar" .aar)"
    if [ ! -d "$res" ]; then
        mkdir -p "$out/aar-res"
        cp -r "$dir/res" "$res"
        # What aapt 1 does not take: <id name=..> in values, format= on android: attrs, forward @id/.
        find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name=("[^"]*")[^>]*\/>/<item type="id" name=\1\/>/g' \
            -e 's/(<attr name="android:[^"]*")[^>]*format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
        find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    res_args+=(-S "$res")
done

mkdir -p "$out/generated-sources/r"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$out/generated-sources/r" --extra-packages "$packages" -F "$out/resources.ap_"
