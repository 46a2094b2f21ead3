#!/usr/bin/env bash
# Called by exec-maven-plugin at generate-sources (after maven-dependency-plugin has copied
# every AAR of the resolved dependency tree to target/aars/{main,test}/*.aar; unzipped here).
#  1. puts each AAR's classes.jar (+ libs/*.jar) on the class path by extracting it into
#     target/classes (main AARs) or target/test-classes (test-scoped AARs, e.g. androidx.test:monitor)
#  2. runs aapt (v1) over the app's res/ + every AAR's res/ -> R.java for the app package and for
#     every library package, and target/android/resources.ap_ (binary resources for Robolectric)
#  3. writes com/android/tools/test_config.properties so Robolectric finds manifest + resource apk
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install -y android-framework-res" >&2; exit 1; }

unpack_aars() { # $1 = dir with *.aar copied by maven-dependency-plugin -> $1/<name>/
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$f" -d "$d"; touch "$d"; fi
  done
}
unpack_aars "$TARGET/aars/main"
# aapt2-only syntax that aapt v1 rejects: <id name="x"/>  ->  <item type="id" name="x"/>
find "$TARGET/aars/main" -path '*/res/values*/*.xml' -print0 | xargs -0 -r \
  sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
unpack_aars "$TARGET/aars/test"

extract_jars() { # $1 = dir of unpacked AARs, $2 = destination class dir
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for aar in "$1"/*/; do
    rm -f "$aar"*-jetified.jar "$aar"libs/*-jetified.jar
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] || continue
      # (not grep -q: it would SIGPIPE unzip and, under pipefail, make the test false)
      # androidx.core itself legitimately keeps android.support.v4.os.* classes: never touch androidx.*
      if [[ $(basename "$aar") != androidx.* ]] &&
         unzip -p "$jar" '*.class' 2>/dev/null | grep -ac 'android/support/' >/dev/null; then
        # pre-AndroidX library: rewrite android.support.* references to androidx (like Jetifier)
        : "${JETIFY_CLASSPATH:?}"
        "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$JETIFY_CLASSPATH" "$BASEDIR/build/Jetify.java" \
          "$BASEDIR/build/jetifier.map" "$jar" "${jar%.jar}-jetified.jar"
        jar=${jar%.jar}-jetified.jar
        echo "android-aars: jetified $jar"
      fi
      unzip -qqo "$jar" -d "$2"
    done
  done
  # keep *.kotlin_module (Kotlin needs them for top-level functions), drop what breaks a class dir
  rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF"
}
extract_jars "$TARGET/aars/main" "$TARGET/classes"
extract_jars "$TARGET/aars/test" "$TARGET/test-classes"

res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for aar in "$TARGET"/aars/main/*/; do
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  # a library needs its own R class only if it declares/uses resources (non-empty R.txt)
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# packages of the app's own sources that use an unqualified R (e.g. app.login)
for pkg in ${EXTRA_PACKAGES:-}; do pkgs+=("$pkg"); done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")

# Debian's framework-res.apk is API 29; newer AARs use later framework attrs (androidx.core >= 1.7
# declares android:lStar, API 31). Build a stub 'android' package (id 0x01) holding every attr
# newer than API 29 with its real public ID, read from android-all's android.R$attr, and pass it
# as a second -I. aapt merges both into package group 0x01 (it prints harmless warnings).
stub=$TARGET/android/framework-stub.apk
if [ ! -f "$stub" ]; then
  : "${ANDROID_ALL_JAR:?}"
  tmp=$TARGET/android/framework-stub; rm -rf "$tmp"; mkdir -p "$tmp/res/values" "$tmp/cls"
  (cd "$tmp/cls" && unzip -qqo "$ANDROID_ALL_JAR" 'android/R$attr.class')
  max29=$("$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null | grep -o 'spec resource 0x0101[0-9a-f]*' \
          | sed 's/.* //' | sort | tail -n1)
  javap=${JAVA_HOME:+$JAVA_HOME/bin/}javap
  { echo '<resources>'
    "$javap" -constants -cp "$tmp/cls" 'android.R$attr' | awk -v max=$((max29)) '
      /static final int/ { v=$NF; sub(";","",v); if (v+0 > max)
        printf "  <attr name=\"%s\"/>\n  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $5, $5, v }'
    echo '</resources>'; } > "$tmp/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$tmp/AndroidManifest.xml"
  "$AAPT" package -f -x -M "$tmp/AndroidManifest.xml" -S "$tmp/res" -F "$stub"
fi

rm -rf "$TARGET/generated-sources/r"
mkdir -p "$TARGET/generated-sources/r" "$TARGET/android"
extra=$(IFS=:; echo "${pkgs[*]:-}")
log=$TARGET/android/aapt.log
if ! "$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" -I "$stub" "${res_args[@]}" "${asset_args[@]}" \
  -J "$TARGET/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$TARGET/android/resources.ap_" 2>"$log"; then
  grep -v '^ResourceType W' "$log" >&2; exit 1
fi
grep -v '^ResourceType W' "$log" >&2 || true

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
cfg=$TARGET/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/android/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-aars: ${#pkgs[@]} library R packages, resource apk $TARGET/android/resources.ap_"
