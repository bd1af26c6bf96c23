#!/bin/sh
# Makes stubs/stubs.p12: one self-signed certificate (with its key) for every host in stubs/hosts,
# used by stubs.WebServices to serve HTTPS and by the clients as their trust store.
set -e
cd "$(dirname "$0")"
names=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' hosts)
rm -f stubs.p12
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 36500 -dname "CN=stubs" \
    -ext "SAN=${names}ip:127.0.0.1" -storetype PKCS12 -keystore stubs.p12 \
    -storepass stubs-only -keypass stubs-only
