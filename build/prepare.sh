#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, makes R with Debian's
# aapt for the app and for each AAR's package, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
mkdir -p $T/aar $T/aar-classes $T/classes $T/test-aar-classes $T/generated-sources/r
# R packages that the code imports besides the app's own (all get the app's ids)
ALIASES="com.garrilia.story.android com.vieka.dialog com.garrilia.story.widget org.brilaria.module
org.tercel.libexportedwebview org.odin org.lorvaria.mediation.gromore im.ene.toro
com.garrilia.story.roundwidget com.garrilia.story.permission com.garrilia.story.filter com.garrilia.story.base"

unpack() { # aar, classes folder
  local d=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'; done
  fi
  return 0
}
RES=(); PKGS=""
for a in $T/aars/*.aar; do
  unpack "$a" $T/aar-classes
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case " $PKGS " in *" $p "*) ;; *) PKGS="$PKGS $p";; esac
done
for a in $T/test-aars/*.aar; do unpack "$a" $T/test-aar-classes; done
cp -ru $T/aar-classes/. $T/classes/
EXTRA=$(echo $PKGS $ALIASES | tr ' ' ':')

MAN=src/main/AndroidManifest.xml
if [ ! -f $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/assets $MAN -newer $T/resources.ap_ -print -quit 2>/dev/null)" ]; then
  rm -rf $T/generated-sources/r/*
  aapt package -f -m --auto-add-overlay -M $MAN -S src/main/res -A src/main/assets "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_
fi
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$MAN
android_custom_package=cn.prime.story.android
PROPS
# Native stand-ins (stubs/native/*.c) that System.loadLibrary finds under Robolectric through
# java.library.path=target/native; skipped when gcc or the JDK's jni.h is missing.
mkdir -p $T/native
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac || echo /nonexistent/bin/javac)")")")}
if command -v gcc >/dev/null && [ -f "$JH/include/jni.h" ]; then
  for c in stubs/native/*.c; do
    so=$T/native/lib$(basename "$c" .c).so
    [ "$so" -nt "$c" ] || gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$so" "$c" || echo "gcc failed: $c"
  done
fi
