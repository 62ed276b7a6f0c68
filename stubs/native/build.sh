#!/bin/sh
# Builds the native stand-ins of TVUEngine (libtvuengine_jni.so, libjingle_peerconnection_so.so) and
# of the vivo algorithm service client (libGetScanline.so)
# from the C sources beside this script into the folder given as the first argument.
# Usage: stubs/native/build.sh OUT_DIR     (needs gcc and a JDK's JNI headers)
set -e
out=${1:?usage: build.sh OUT_DIR}
src=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-}
if [ -z "$jdk" ] || [ ! -f "$jdk/include/jni.h" ]; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
if [ ! -f "$jdk/include/jni.h" ]; then
  jdk=$(dirname "$(dirname "$(ls /usr/lib/jvm/*/include/jni.h | head -1)")")
fi
mkdir -p "$out"
CC=${CC:-gcc}
FLAGS="-O2 -fPIC -shared -Wall -I$jdk/include -I$jdk/include/linux"
$CC $FLAGS -o "$out/libtvuengine_jni.so" "$src/tvuengine_jni.c" "$src/engine_http.c" "$src/engine_image.c" -lpthread
$CC $FLAGS -o "$out/libjingle_peerconnection_so.so" "$src/jingle_peerconnection_so.c"
$CC $FLAGS -o "$out/libGetScanline.so" "$src/getscanline.c"
