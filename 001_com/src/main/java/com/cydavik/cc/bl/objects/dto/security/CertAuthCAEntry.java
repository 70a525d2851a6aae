/*
 * Describes one certificate-authority certificate through its id, full PEM text, subject, serial
 * number, expiry date and details, each set through a plain setter. Equality rests on the PEM text
 * alone, so two entries with different ids or details but the same PEM text compare equal.
 */
package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.Date;

public class CertAuthCAEntry extends DTOObject {
    private static final long serialVersionUID = -7148766452677937184L;
    
    private String id;
    // full PEM data: "-----BEGIN CERTIFICATE-----\n ... -----END CERTIFICATE-----\n"
    private String PEMData; 
    private String subject;
    private String serialNum;
    private Date expireDate;
    private String details;
    
    public String getId() {
        return id;
    }
    public String getPEMData() {
        return PEMData;
    }
    public String getSubject() {
        return subject;
    }
    public String getSerialNum() {
        return serialNum;
    }
    public Date getExpireDate() {
        return expireDate;
    }
    public String getDetails() {
        return details;
    }
    
    public void setId(String v) {
        this.id = v;
    }
    public void setPEMData(String v) {
        this.PEMData = v;
    }
    public void setSubject(String v) {
        this.subject = v;
    }
    public void setSerialNum(String v) {
        this.serialNum = v;
    }
    public void setExpireDate(Date v) {
        this.expireDate = v;
    }
    public void setDetails(String v) {
        this.details = v;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Null and objects of any other type fail this instanceof test and give false.
        if (!(obj instanceof CertAuthCAEntry)) return false;
        
        CertAuthCAEntry other = (CertAuthCAEntry) obj;
        // Only PEMData is compared, and it is read from this entry first, so this entry must have
        // its PEM data set before equals is called.
        return this.PEMData.equals(other.getPEMData());
    }
}
