/*
 * Holds the return value of the exchangeCertificates call, so the literal serializer can map it to
 * a single result element.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject;

public class CertificatesExchangeService_exchangeCertificates_ResponseStruct {
    protected CertificatesExchangeResponseObject result;

    /**
     * Used by the literal serializer, which sets the field afterwards; the field stays null if no
     * result element arrives.
     */
    public CertificatesExchangeService_exchangeCertificates_ResponseStruct() {
    }

    public CertificatesExchangeService_exchangeCertificates_ResponseStruct(CertificatesExchangeResponseObject result) {
        this.result = result;
    }

    public CertificatesExchangeResponseObject getResult() {
        return result;
    }

    public void setResult(CertificatesExchangeResponseObject result) {
        this.result = result;
    }
}
