#!/bin/sh
# Turns the .aidl files into their Binder classes with Debian's aidl.
set -e
out=target/generated-sources/aidl
mkdir -p $out
for f in $(find src/main/aidl -name 'I*.aidl'); do
	aidl -Isrc/main/aidl -o$out "$f"
done
