#!/bin/sh
# Builds the native stand-ins (see stubs/ in the README) into the folder $1, with the JNI headers
# of the JDK in $2: libhidapi.so at its top, libusb4java.so under usb4java's resource path for this
# machine's architecture.
set -e
case $(uname -m) in
    x86_64) platform=linux-x86-64 ;;
    aarch64 | arm64) platform=linux-aarch64 ;;
    *) echo "usb4java stand-in: no platform for $(uname -m)" >&2; exit 1 ;;
esac
here=$(dirname "$0")
mkdir -p "$1/org/usb4java/$platform"
gcc -shared -fPIC -O2 -Wall -o "$1/libhidapi.so" "$here/hidapi.c" -lpthread
gcc -shared -fPIC -O2 -Wall -I"$2/include" -I"$2/include/linux" \
    -o "$1/org/usb4java/$platform/libusb4java.so" "$here/usb4java.c" -lpthread
