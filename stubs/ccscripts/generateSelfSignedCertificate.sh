#!/bin/sh
# Stand-in for the appliance's script that makes the web server's self-signed certificate
# (selfSignedCertificate.script.param.1..12: common_name country state locality organization
# organization_unit email bits period cipher challenge_password subj_alt_name). It makes the key and
# certificate with openssl into the files that SecurityConfiguration.properties names; the web
# server of this machine is not reconfigured.
[ $# -eq 12 ] || { echo "usage: $0 <12 certificate settings>" >&2; exit 1; }
S=
for f in "C=$2" "ST=$3" "L=$4" "O=$5" "OU=$6" "CN=$1" "emailAddress=$7"; do
	case "$f" in *=ignored|*=) ;; *) S="$S/$(printf '%s' "$f" | sed 's|/|\\/|g')" ;; esac
done
mkdir -p /sg/apache/conf/ssl
openssl req -x509 -newkey rsa:"$8" -nodes -days "$9" -subj "${S:-/CN=localhost}" \
	-keyout /sg/apache/conf/ssl/server.key -out /sg/apache/conf/ssl/server.crt 2>&1 || exit 1
