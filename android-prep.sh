#!/usr/bin/env bash
# Runs in Maven's initialize phase (see pom.xml): prepares what Gradle's Android plugin would.
#  - installs aapt and the framework resources if missing;
#  - copies src/main/java, less the files listed in build-excluded.txt, and stubs/android to $BUILD_SRC;
#  - unpacks the AARs, puts their classes on the classpath, runs aapt (R classes, resources apk);
#  - writes Robolectric's test_config.properties.
set -euo pipefail

FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE_DIR/src/main/AndroidManifest.xml"
RES_DIR="$BASE_DIR/src/main/res"
AAR_DIR="$WORK_DIR/aars"
TEST_AAR_DIR="$WORK_DIR/test-aars"
log() { echo "[android-prep] $*"; }

missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f "$FRAMEWORK_RES" ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
    log "installing ${missing[*]} with apt-get"
    SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
    $SUDO apt-get update -qq
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq --no-install-recommends "${missing[@]}"
fi

# Sources in the build: src/main/java less build-excluded.txt, plus the stand-ins of outside SDKs in stubs/android
rm -rf "$BUILD_SRC"
mkdir -p "$BUILD_SRC"
cp -r "$BASE_DIR/src/main/java/." "$BUILD_SRC/"
cp -r "$BASE_DIR/stubs/android/." "$BUILD_SRC/"
while IFS= read -r line; do
    line="${line%%#*}"; line="${line//[[:space:]]/}"
    if [ -n "$line" ]; then rm -f "$BUILD_SRC/${line#src/main/java/}"; fi
done < "$BASE_DIR/build-excluded.txt"

# Resources: only when an input changed
stamp="$WORK_DIR/resources.stamp"
inputs=$( (cat "$MANIFEST" "$0"; find "$RES_DIR" -type f 2>/dev/null | sort | xargs -r cat; ls "$AAR_DIR" "$TEST_AAR_DIR") | md5sum | cut -d' ' -f1)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -d "$WORK_DIR/classes" ]; then
    log "resources up to date"
else
    rm -rf "$WORK_DIR/aar" "$WORK_DIR/classes" "$WORK_DIR/test-classes" "$WORK_DIR/r-src" "$WORK_DIR/ids"
    mkdir -p "$WORK_DIR/aar" "$WORK_DIR/classes" "$WORK_DIR/test-classes" "$WORK_DIR/r-src" "$WORK_DIR/ids/values"
    unpack() { # aar-dir classes-dir
        for aar in "$1"/*.aar; do
            name=$(basename "$aar" .aar)
            dir="$WORK_DIR/aar/$name"
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
            done
        done
    }
    unpack "$AAR_DIR" "$WORK_DIR/classes"
    unpack "$TEST_AAR_DIR" "$WORK_DIR/test-classes"

    # aapt v1 wants <item type="id"/> and no format= on android: attrs in declare-styleable
    find "$WORK_DIR/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr (format="[^"]*" )?name="(android:[^"]*)"( format="[^"]*")?#<attr name="\2"#g'
    # declare every @+id so that forward @id references resolve
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$RES_DIR" "$WORK_DIR"/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
        | sed 's#.*#    <item type="id" name="&"/>#'
      echo '</resources>'; } > "$WORK_DIR/ids/values/ids.xml"

    res_args=(-S "$RES_DIR")
    packages=()
    for dir in "$WORK_DIR"/aar/*; do
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
    res_args+=(-S "$WORK_DIR/ids")
    extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
    cp "$MANIFEST" "$WORK_DIR/AndroidManifest.xml"
    aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK_RES" \
        -J "$WORK_DIR/r-src" --extra-packages "$extra" --output-text-symbols "$WORK_DIR" \
        -F "$WORK_DIR/resources.ap_"
    find "$WORK_DIR/r-src" -name '*.java' > "$WORK_DIR/r-src.txt"
    javac -nowarn -encoding UTF-8 -d "$WORK_DIR/classes" @"$WORK_DIR/r-src.txt"
    echo "$inputs" > "$stamp"
    log "resources built"
fi

# target/classes starts from the AAR and R classes on every build (kapt must see no stale output)
rm -rf "$CLASSES_DIR"
mkdir -p "$CLASSES_DIR" "$TEST_CLASSES_DIR/com/android/tools"
cp -r "$WORK_DIR/classes/." "$CLASSES_DIR/"
cp -r "$WORK_DIR/test-classes/." "$TEST_CLASSES_DIR/"
cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$WORK_DIR/AndroidManifest.xml
android_resource_apk=$WORK_DIR/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
