/*
 * Mutable string holder for a certificate-exchange request: caller type, CA key, CA certificate
 * and client passcode digest. It can be filled through the four-argument constructor or built
 * empty and set field by field. No value is checked or converted.
 */
package com.cydavik.cc.bl.webservice.service.security.objects;

public class CertificatesExchangeObject {

    private String callerType;
    private String caKey;
    private String caCertificate;
    private String clientPasscodeDigest;

    /**
     * Leaves every field null until its setter is called.
     */
    public CertificatesExchangeObject() {
    }

    public CertificatesExchangeObject(String callerType,
                                      String caKey,
                                      String caCertificate,
                                      String clientPasscodeDigest) {
        this.callerType = callerType;
        this.caKey = caKey;
        this.caCertificate = caCertificate;
        this.clientPasscodeDigest = clientPasscodeDigest;
    }

    public String getCaCertificate() {
        return caCertificate;
    }

    public void setCaCertificate(String caCertificate) {
        this.caCertificate = caCertificate;
    }

    public String getCaKey() {
        return caKey;
    }

    public void setCaKey(String caKey) {
        this.caKey = caKey;
    }

    public String getClientPasscodeDigest() {
        return clientPasscodeDigest;
    }

    public void setClientPasscodeDigest(String clientPasscodeDigest) {
        this.clientPasscodeDigest = clientPasscodeDigest;
    }

    public String getCallerType() {
        return callerType;
    }

    public void setCallerType(String callerType) {
        this.callerType = callerType;
    }

}
