#!/bin/sh
# Stand-in for the appliance's webservicesConvertKey.sh (CertificatesExchangeServiceBean): the key of
# webservicesGenerateKey.sh as unencrypted PKCS#8 PEM, server.pk8, which the bean reads.
cd /data/cydavik/jboss/cctemp || exit 1
openssl pkcs8 -topk8 -nocrypt -in server.key -out server.pk8
