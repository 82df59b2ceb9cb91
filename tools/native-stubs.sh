#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): builds the native stand-ins in stubs/native (README, "Stand-ins") with gcc
# for this machine's architecture into target/native, the java.library.path of the tests and the start command.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/native
mkdir -p "$out"
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
include=(-I"$jdk/include" -I"$jdk/include/linux")
for lib in avutil avcodec avformat swscale avfilter swresample; do
  gcc -shared -fPIC -o "$out/lib$lib.so" stubs/native/libav.c
done
gcc -shared -fPIC "${include[@]}" -o "$out/libffmpeg.so" stubs/native/libffmpeg.c
gcc -shared -fPIC "${include[@]}" -o "$out/libmapclassification_android.so" stubs/native/libmapclassification.c
gcc -shared -fPIC -O2 "${include[@]}" -o "$out/libvideo_processor.so" stubs/native/video_processor.c
gcc -shared -fPIC "${include[@]}" -o "$out/libsymevo.so" stubs/native/libsymevo.c
