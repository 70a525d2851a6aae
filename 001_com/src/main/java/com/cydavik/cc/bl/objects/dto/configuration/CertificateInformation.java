/*
 * Holds the string values that describe a certificate: key bits, validity period,
 * distinguished-name parts, email, challenge password and cipher, plus an array of alternative
 * names. Values are set once by the constructor and then only read, since there are no setters.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class CertificateInformation extends DTOObject
{
	/**
	 * These are kept as strings, so no parsing or range check happens in this class.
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
	private String subjectAltName;
	private String[] SANs;

	private static final long serialVersionUID = 794702731953380944L;

	public CertificateInformation(String bits, String period,
			String commonName, String country, String state, String locality,
			String organization, String organizationUnit, String email,
			String challengePassword, String cipher, String[] SANs)
	{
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
		// Copies the SANs element by element, so later writes to the caller's array do not reach
		// this object. A null array stays null and does not become empty.
		if (SANs != null) {
			this.SANs = new String[SANs.length];
			for (int i = 0; i < SANs.length; i++) {
				this.SANs[i] = SANs[i];
			}
		} else {
			this.SANs = null;
		}
	}

	/**
	 * @return Returns the bits.
	 */
	public String getBits()
	{
		return bits;
	}

	/**
	 * @return Returns the commonName.
	 */
	public String getCommonName()
	{
		return commonName;
	}

	/**
	 * @return Returns the country.
	 */
	public String getCountry()
	{
		return country;
	}

	/**
	 * @return Returns the email.
	 */
	public String getEmail()
	{
		return email;
	}

	/**
	 * @return Returns the locality.
	 */
	public String getLocality()
	{
		return locality;
	}

	/**
	 * @return Returns the organization.
	 */
	public String getOrganization()
	{
		return organization;
	}

	/**
	 * @return Returns the organizationUnit.
	 */
	public String getOrganizationUnit()
	{
		return organizationUnit;
	}

	/**
	 * @return Returns the period.
	 */
	public String getPeriod()
	{
		return period;
	}

	/**
	 * @return Returns the state.
	 */
	public String getState()
	{
		return state;
	}

	/**
	 * @return Returns the challengePassword.
	 */
	public String getChallengePassword()
	{
		return challengePassword;
	}

	public String getCipher()
	{
		return this.cipher;
	}

	public String getSubjAltName()
	{
		return this.subjectAltName;
	}
	
	public String[] getSANs()
	{
		// Returns the internal array itself, so changes a caller makes to it show up in this
		// object.
		return this.SANs;
	}
}
