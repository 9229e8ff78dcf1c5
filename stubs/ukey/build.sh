#!/bin/sh
# Builds the USB key's native stand-in (jindemo.c) into <target>/native/libjindemo.so with the machine's gcc,
# and ships it in the resource apk the way the app's apk carries it: lib/<abi>/libjindemo.so, with its
# SHA-256 in assets/build_config.json (soHashMap), which UsbDeviceUtil.sdkSelfCheck compares.
# Usage: build.sh <java.home> <target dir>
set -e
jdk="$1"; target="$2"; here="$(dirname "$0")"
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libjindemo.so" "$here/jindemo.c"
case "$(uname -m)" in
  aarch64|arm64) abi=arm64-v8a ;;
  x86_64) abi=x86_64 ;;
  armv7*) abi=armeabi-v7a ;;
  *) abi=x86 ;;
esac
python3 - "$target" "$abi" <<'PY'
import hashlib, json, os, sys, zipfile
target, abi = sys.argv[1], sys.argv[2]
so = open(os.path.join(target, 'native', 'libjindemo.so'), 'rb').read()
config = json.dumps({'soHashMap': {abi: hashlib.sha256(so).hexdigest().upper()}})
with zipfile.ZipFile(os.path.join(target, 'resources.ap_'), 'a') as apk:
    names = apk.namelist()
    for name, data in (('lib/%s/libjindemo.so' % abi, so), ('assets/build_config.json', config)):
        if name not in names:
            apk.writestr(name, data)
PY
