#!/bin/sh
# Stand-in for the appliance's webservicesSignKey.sh <CA certificate file> <CA key file> <CC-SG passcode
# digest> (CertificatesExchangeServiceBean): signs the request of webservicesGenerateKey.sh with the NOC's
# CA (certificate and PKCS#8 key in DER, as the NOC sent them) into server.crt; exits non-zero on failure.
cd /data/cydavik/jboss/cctemp || exit 1
openssl x509 -req -in server.csr -CA "$1" -CAform DER -CAkey "$2" -CAkeyform DER -set_serial "$(date +%s)" -days 3650 -out server.crt 2>/dev/null
