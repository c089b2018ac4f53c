#!/bin/sh
# Stands in for the real servers' certificates: a self-signed key pair for StandInServers (server.p12) whose SAN
# names every host in stubs/server/hosts, and a trust store holding just its certificate (trust.p12).
# Usage: make-cert.sh OUTPUT_FOLDER (default target/standin)
set -e
out=${1:-target/standin}
mkdir -p "$out"
[ -f "$out/trust.p12" ] && exit 0
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext SAN=dns:media-api.example,dns:catalog-server.example,dns:music-api.example,dns:api.example,dns:apps-api.example,dns:fortune.example,dns:www.googleapis.com,dns:newssearch.naver.com,dns:img.example \
  -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias standin -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -file "$out/server.crt"
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE -importcert -noprompt -alias standin -file "$out/server.crt" -storetype PKCS12 -keystore "$out/trust.p12" -storepass changeit
