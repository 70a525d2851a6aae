#!/bin/sh
# Stand-in for the appliance's webservicesGenerateKey.sh (CertificatesExchangeServiceBean, when a NOC
# exchanges certificates): a new RSA key for the web services and its signing request, server.key and
# server.csr in /data/cydavik/jboss/cctemp, made with openssl.
cd /data/cydavik/jboss/cctemp || exit 1
openssl req -new -newkey rsa:2048 -nodes -keyout server.key -out server.csr -subj "/CN=$(hostname)" 2>/dev/null
