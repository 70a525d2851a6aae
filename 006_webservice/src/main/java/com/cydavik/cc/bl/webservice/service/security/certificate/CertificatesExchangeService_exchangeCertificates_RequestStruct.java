/*
 * Holds the single argument of the exchangeCertificates request, so the literal serializer can
 * read and write it as one element.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject;

public class CertificatesExchangeService_exchangeCertificates_RequestStruct {
    protected CertificatesExchangeObject CertificatesExchangeObject_1;

    /**
     * Needed by the literal serializer, which creates an empty instance and then fills the field
     * through the setter.
     */
    public CertificatesExchangeService_exchangeCertificates_RequestStruct() {
    }

    public CertificatesExchangeService_exchangeCertificates_RequestStruct(CertificatesExchangeObject CertificatesExchangeObject_1) {
        this.CertificatesExchangeObject_1 = CertificatesExchangeObject_1;
    }

    public CertificatesExchangeObject getCertificatesExchangeObject_1() {
        return CertificatesExchangeObject_1;
    }

    public void setCertificatesExchangeObject_1(CertificatesExchangeObject CertificatesExchangeObject_1) {
        this.CertificatesExchangeObject_1 = CertificatesExchangeObject_1;
    }
}
