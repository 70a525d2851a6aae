#!/bin/sh
# Stand-in for the appliance's script that makes a certificate signing request for the web server
# (certificateRequest.script.param.1..12: common_name country state locality organization
# organization_unit email bits period cipher challenge_password subj_alt_name). It makes the key and
# request with openssl into the files that SecurityConfiguration.properties names
# (/sg/jboss/cctemp/server.key, server.csr), where the executor reads them.
[ $# -eq 12 ] || { echo "usage: $0 <12 certificate settings>" >&2; exit 1; }
S=
for f in "C=$2" "ST=$3" "L=$4" "O=$5" "OU=$6" "CN=$1" "emailAddress=$7"; do
	case "$f" in *=ignored|*=) ;; *) S="$S/$(printf '%s' "$f" | sed 's|/|\\/|g')" ;; esac
done
mkdir -p /sg/jboss/cctemp
openssl req -new -newkey rsa:"$8" -nodes -subj "${S:-/CN=localhost}" \
	${11:+-passin pass:"${11}"} -keyout /sg/jboss/cctemp/server.key -out /sg/jboss/cctemp/server.csr 2>&1 || exit 1
