/*
 * Builds the shell parameter map for a certificate request from the CertificateInformation given
 * at construction. Each of the eleven keys is always present. A null or empty field is replaced by
 * a default. The subject fields (common name, country, email, locality, organization, organization
 * unit and state) get XXX, bits gets 2048, period gets 365, cipher gets aes128, and the challenge
 * password gets an empty string. Values that are present pass through unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.config.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateInformation;

import java.util.HashMap;
import java.util.Map;

public class GenerateCertificateRequestCommand extends ShellCommand {

	/**
	 * Only the challenge password falls back to this empty string rather than to the XXX
	 * placeholder, so a missing password stays empty.
	 */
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

	private static final long serialVersionUID = 952147511735616138L;

	public GenerateCertificateRequestCommand(CertificateInformation certificateInformation) {
		super();
		this.certificateInformation = certificateInformation;
	}

	@Override
	public Map getShellParams() {
		// For example, with only commonName set, the map holds that name, XXX for the other six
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
		// like abc is passed on as given.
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
