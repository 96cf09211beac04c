#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate for coupon.shop.example (never committed)
# and a hosts file that points that name at this machine. Run by maven-antrun-plugin.
set -euo pipefail
T=target
[ -f $T/stand-in-server.p12 ] || keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=coupon.shop.example -ext SAN=dns:coupon.shop.example -storetype PKCS12 \
  -keystore $T/stand-in-server.p12 -storepass stand-in -keypass stand-in
echo "127.0.0.1 coupon.shop.example" > $T/hosts
