/*
 * Carries the fields of a certificate request as strings, set once through the constructor and
 * read through getters; the fields are private and no setters exist, so this class's methods never
 * change an instance after construction.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class CertificateInformation extends DTOObject{
    /**
     * Key size and validity period are held as text and passed through unchanged.
     */
    private String bits;
    private String period;
    private String commonName;
    private String country;
    private String state;
    private String locality;
    private String organization;
    private String organizationUnit;
    private String email;
    private String challengePassword;
    private String cipher;

	private static final long serialVersionUID = 794702731953380944L;
	
    /**
     * Arguments are taken positionally in the order bits, period, common name, country, state,
     * locality, organization, unit, email, challenge password, cipher, all strings, so swapping
     * two of them still compiles. Nothing here validates them; for example bits is not checked to
     * be numeric.
     */
    public CertificateInformation(final String bits, final String period, final String commonName, final String country, final String state, final String locality, final String organization, final String organizationUnit, final String email, final String challengePassword, final String cipher) {
        super();
        this.bits = bits;
        this.period = period;
        this.commonName = commonName;
        this.country = country;
        this.state = state;
        this.locality = locality;
        this.organization = organization;
        this.organizationUnit = organizationUnit;
        this.email = email;
        this.challengePassword = challengePassword;
        this.cipher = cipher;
    }
    
    public String getBits() {
        return bits;
    }
    public String getCommonName() {
        return commonName;
    }
    public String getCountry() {
        return country;
    }
    public String getEmail() {
        return email;
    }
    public String getLocality() {
        return locality;
    }
    public String getOrganization() {
        return organization;
    }
    public String getOrganizationUnit() {
        return organizationUnit;
    }
    public String getPeriod() {
        return period;
    }
    public String getState() {
        return state;
    }

	public String getChallengePassword() {
		return challengePassword;
	}

	public String getCipher() {
		return cipher;
	}
}
