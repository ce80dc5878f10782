#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the AARs that target/aars.txt lists
# (their classes into target/classes, test-only ones into target/test-classes), makes their res/
# readable for Debian's aapt (v1, API-29 framework), links the app's and the libraries' resources
# into R classes and the resource apk, and writes the config through which Robolectric finds them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
app=com.priretia.babymonitor
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=()
IFS=: read -ra aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  dir=$target/aar/$(basename "$aar" .aar)
  classes=$target/classes
  case $aar in */androidx/test/*) classes=$target/test-classes ;; esac
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes"
    done
    rm -f "$classes/module-info.class"
    if [ -d "$dir/res" ]; then
      # The API-29 framework has neither android:lStar nor the -v31 folders that use it.
      rm -rf "$dir"/res/*-v3[0-9]*
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s/\s*android:lStar="[^"]*"//g;
        s/<attr name="android:lStar"[^>]*\/>//g;
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
        s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g;
        s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;'
      find "$dir/res" -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' | xargs -r perl -pi -e 's/"\@id\//"\@+id\//g'
    fi
    touch "$dir/.done"
  fi
  [ "$classes" = "$target/test-classes" ] && continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$package" ] && packages+=("$package")
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I "$framework" -J "$gen" -F "$target/resources.ap_"

# The app's R types are made open, so that each library's R can inherit their fields.
r=$gen/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$r"
types=$(grep -o 'public static class [a-z]*' "$r" | awk '{print $4}')
for package in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$package" = "$app" ] && continue
  mkdir -p "$gen/${package//.//}"
  {
    echo "package $package;"
    echo "public final class R {"
    for type in $types; do
      if [ "$package.$type" = androidx.core.styleable ]; then
        echo "  public static class styleable extends $app.R.styleable {"
        echo "    public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;"
        echo "  }"
      else
        echo "  public static class $type extends $app.R.$type {}"
      fi
    done
    echo "}"
  } > "$gen/${package//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app
EOF
