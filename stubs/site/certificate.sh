#!/usr/bin/env bash
# Build step run by Maven (generate-test-resources) for the server stand-in: a self-signed
# certificate for the server's names, a trust store holding it, and a hosts file that maps the
# names to this machine. Nothing of it is committed.
set -euo pipefail
out=$(cd "$(dirname "$0")/../.." && pwd)/target/site
names=(alarm-app.example app.example sample-site.example)
[ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
san=$(printf 'dns:%s,' "${names[@]}")
keytool -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${names[0]}" \
    -ext "san=${san%,}" -keystore "$out/keystore.p12" -storetype PKCS12 -storepass changeit -noprompt
keytool -exportcert -alias site -keystore "$out/keystore.p12" -storepass changeit -file "$out/site.cer"
keytool -importcert -alias site -file "$out/site.cer" -keystore "$out/truststore.p12" -storetype PKCS12 \
    -storepass changeit -noprompt
echo "127.0.0.1 localhost ${names[*]}" > "$out/hosts"
