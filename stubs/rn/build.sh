#!/bin/sh
# Builds React Native's native stand-ins (fbjni.c, reactnativejni.c, jscexecutor.c) into <target>/native, the
# app's native library directory in the tests (SoLoader loads them from there), with the machine's gcc. They
# call only through JNI and link no C library, so SoLoader finds no dependency to load first.
# Usage: build.sh <java.home> <target dir>
set -e
jdk="$1"; target="$2"; here="$(dirname "$0")"
mkdir -p "$target/native"
for lib in fbjni reactnativejni jscexecutor; do
  gcc -shared -fPIC -O2 -Wall -nostdlib -fno-stack-protector -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/lib$lib.so" "$here/$lib.c"
done
