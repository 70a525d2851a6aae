/*
 * Builds the shell parameter map for generating a self-signed certificate from the
 * CertificateInformation given at construction. Every one of the eleven keys is always present. A
 * null or empty field is replaced: the subject fields (common name, country, email, locality,
 * organization, organization unit and state) by XXX, the key size by 2048, the validity period by
 * 365, the cipher by aes128, and the challenge password by an empty string. Values that are given
 * pass through unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.config.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateInformation;

import java.util.HashMap;
import java.util.Map;

public class GenerateSelfSignedCertificateCommand extends ShellCommand {

	private static final String EMPTY = "";
	private static final String DEFAULT_CIPHER = "aes128";
	private static final String IGNORED = "XXX";
	private static final String DEFAULT_BITS = "2048";
	private static final String DEFAULT_PERIOD = "365";
	/**
	 * This field is set only in the constructor because the class has no setter, and the object is
	 * held by reference.
	 */
	private CertificateInformation certificateInformation;

	private static final long serialVersionUID = -5503276566117051120L;

	public GenerateSelfSignedCertificateCommand(CertificateInformation certificateInformation) {
		super();
		this.certificateInformation = certificateInformation;
	}

	@Override
	public Map getShellParams() {
		// For example, if only country is set, the map holds that country, XXX for the six other
		// subject keys, bits 2048, period 365, cipher aes128 and an empty challenge_password. A
		// null certificateInformation throws NullPointerException at the first getter.
		Map map = new HashMap();
		map.put("common_name", (certificateInformation.getCommonName() == null || certificateInformation
				.getCommonName().equals("")) ? IGNORED : certificateInformation.getCommonName());
		map.put("country", (certificateInformation.getCountry() == null || certificateInformation
				.getCountry().equals("")) ? IGNORED : certificateInformation.getCountry());
		map.put("email", (certificateInformation.getEmail() == null || certificateInformation
				.getEmail().equals("")) ? IGNORED : certificateInformation.getEmail());
		map.put("locality", (certificateInformation.getLocality() == null || certificateInformation
				.getLocality().equals("")) ? IGNORED : certificateInformation.getLocality());
		map.put(
				"organization",
				(certificateInformation.getOrganization() == null || certificateInformation
						.getOrganization().equals("")) ? IGNORED : certificateInformation
						.getOrganization());
		map.put(
				"organization_unit",
				(certificateInformation.getOrganizationUnit() == null || certificateInformation
						.getOrganizationUnit().equals("")) ? IGNORED : certificateInformation
						.getOrganizationUnit());
		// The bits and period values stay strings and are not checked to be numeric, so a value
		// like abc would be passed on as given.
		map.put("bits", (certificateInformation.getBits() == null || certificateInformation
				.getBits().equals("")) ? DEFAULT_BITS : certificateInformation.getBits());
		map.put("period", (certificateInformation.getPeriod() == null || certificateInformation
				.getPeriod().equals("")) ? DEFAULT_PERIOD : certificateInformation.getPeriod());
		map.put("state", (certificateInformation.getState() == null || certificateInformation
				.getState().equals("")) ? IGNORED : certificateInformation.getState());
		map.put(
				"challenge_password",
				(certificateInformation.getChallengePassword() == null || certificateInformation
						.getChallengePassword().equals("")) ? EMPTY : certificateInformation
						.getChallengePassword());
		map.put(
				"cipher",
				(certificateInformation.getCipher() == null || certificateInformation.getCipher()
						.equals("")) ? DEFAULT_CIPHER : certificateInformation.getCipher());

		return map;
	}

	public CertificateInformation getCertificateInformation() {
		return certificateInformation;
	}
}
