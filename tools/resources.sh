#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where javac and Surefire see them, and runs
# Debian's aapt over the app's res and theirs: R classes for every package, and the resource APK
# that Robolectric reads. Called by pom.xml in generate-sources; run from the project folder.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AAR_DIR CLASSES_DIR
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        out="$target/aar/$name"
        if [ ! -d "$out" ]; then
            mkdir -p "$out"
            unzip -q -o "$aar" -d "$out"
            fix_values "$out"
        fi
        mkdir -p "$2"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}

# aapt v1 refuses a few forms in AAR values files; rewrite them with the same meaning. The two
# shimmer libraries declare shimmer_auto_start with different formats: give both the wider one.
fix_values() {
    [ -d "$1/res" ] || return 0
    rm -rf "$1"/res/*-v31 "$1"/res/*-v31-*
    find "$1/res" -path '*/values*' -name '*.xml' | while read -r f; do
        perl -0pi -e '
            s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/<dimen name="([^"]+)">(-?[0-9.]+%)<\/dimen>/<item type="dimen" name="$1">$2<\/item>/g;
            s/(<attr name="android:[^"]+") format="[^"]*"/$1/g;
            s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;
            s/<attr format="boolean" name="shimmer_auto_start"/<attr format="boolean|reference" name="shimmer_auto_start"/g;
        ' "$f"
    done
    find "$1/res" -path '*/layout*' -name '*.xml' | while read -r f; do # @id/x before its @+id/x
        perl -pi -e 's/"\@id\//"\@+id\//g' "$f"
    done
}

unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

res=(-S src/main/res)
packages=(com.att.cardadlibrary com.wang.avi)
for aar in "$target"/aars/*.aar; do
    out="$target/aar/$(basename "$aar" .aar)"
    [ -d "$out/res" ] && res+=(-S "$out/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ -d "$out/res" ] && packages+=("$pkg")
done

# The API 29 framework aapt links against does not know the foreground-service types of later
# releases; Robolectric reads the manifest itself, so aapt gets a copy without them.
mkdir -p "$target/aapt"
sed 's/ android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > "$target/aapt/AndroidManifest.xml"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$target/aapt/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
