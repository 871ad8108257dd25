#!/bin/sh
# Stand-in: makes the stand-in server's TLS key for the school's service host (www.edu-portal.example, served over
# https on 127.0.0.1:443) and a trust store with its certificate, which every JVM that runs the app is given
# (-Djavax.net.ssl.trustStore). Usage: keys.sh <keytool>
set -e
keytool="$1"
ks=target/classes/standin/server/server.p12
[ -f "$ks" ] && [ -f target/truststore.p12 ] && exit 0
mkdir -p target/classes/standin/server
rm -f "$ks" target/truststore.p12 target/server.cer
"$keytool" -genkeypair -alias school -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.edu-portal.example \
	-ext san=dns:www.edu-portal.example -keystore "$ks" -storetype PKCS12 -storepass standin -keypass standin
"$keytool" -exportcert -alias school -keystore "$ks" -storepass standin -file target/server.cer
"$keytool" -importcert -noprompt -alias school -file target/server.cer -keystore target/truststore.p12 \
	-storetype PKCS12 -storepass standin
