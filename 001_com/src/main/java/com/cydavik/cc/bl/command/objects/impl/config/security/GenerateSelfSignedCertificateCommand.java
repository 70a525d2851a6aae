/*
 * Builds the parameter map for a shell command that generates a self-signed certificate on the
 * device, reading every value from the held CertificateInformation. Missing fields fall back as in
 * the certificate request command, except that email falls back to the IGNORED marker. The
 * alternative name entry comes only from the SAN array and is empty when that array is null.
 */
package com.cydavik.cc.bl.command.objects.impl.config.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateInformation;

import java.util.HashMap;
import java.util.Map;

public class GenerateSelfSignedCertificateCommand  extends ShellCommand{
	
	private static final String EMPTY = "";
	private static final String DEFAULT_CIPHER = "aes128";
	/**
	 * Placeholder for a missing common name, country, email, locality, organization, organization
	 * unit or state.
	 */
	private static final String IGNORED = "XXX";
	private static final String DEFAULT_BITS = "2048";
	private static final String DEFAULT_PERIOD = "365";
	/**
	 * Must be non-null when getShellParams runs, since every entry reads one of its getters.
	 */
	private CertificateInformation certificateInformation;

	private static final long serialVersionUID = -5503476566117051121L;

	public GenerateSelfSignedCertificateCommand(final CertificateInformation certificateInformation){
		this.certificateInformation = certificateInformation;
	}
	
	@Override
	public Map getShellParams() {

		// A new map on each call reflects the information's current values.
		Map params = new HashMap();
		params.put("common_name", (this.certificateInformation.getCommonName() == null || this.certificateInformation.getCommonName().equals(""))? IGNORED : this.certificateInformation.getCommonName());
		params.put("country", (this.certificateInformation.getCountry() == null || this.certificateInformation.getCountry().equals(""))? IGNORED : this.certificateInformation.getCountry());
		// A missing email becomes the IGNORED marker here, whereas the certificate request sends
		// an empty string.
		params.put("email", (this.certificateInformation.getEmail() == null || this.certificateInformation.getEmail().equals(""))?  IGNORED : this.certificateInformation.getEmail());
		params.put("locality", (this.certificateInformation.getLocality() == null || this.certificateInformation.getLocality().equals(""))? IGNORED : this.certificateInformation.getLocality());
		params.put("organization", (this.certificateInformation.getOrganization() == null || this.certificateInformation.getOrganization().equals(""))? IGNORED : this.certificateInformation.getOrganization());
		params.put("organization_unit", (this.certificateInformation.getOrganizationUnit() == null || this.certificateInformation.getOrganizationUnit().equals(""))? IGNORED : this.certificateInformation.getOrganizationUnit());
		params.put("bits", (this.certificateInformation.getBits() == null || this.certificateInformation.getBits().equals(""))? DEFAULT_BITS : this.certificateInformation.getBits());
		params.put("period", (this.certificateInformation.getPeriod() == null || this.certificateInformation.getPeriod().equals(""))? DEFAULT_PERIOD : this.certificateInformation.getPeriod());
		params.put("state", (this.certificateInformation.getState() == null || this.certificateInformation.getState().equals(""))? IGNORED : this.certificateInformation.getState());
		// The challenge password falls back to an empty string rather than a placeholder.
		params.put("challenge_password", (this.certificateInformation.getChallengePassword() == null || this.certificateInformation.getChallengePassword().equals(""))? "" : this.certificateInformation.getChallengePassword());
		params.put("cipher", (this.certificateInformation.getCipher() == null || this.certificateInformation.getCipher().equals(""))? DEFAULT_CIPHER : this.certificateInformation.getCipher());
		
		//the SANs are passed as a space separated list
                if (this.certificateInformation.getSANs() != null){
                    String sans = "";
                    String[] sanArray = this.certificateInformation.getSANs();
                    // Each SAN gets one trailing space, so {"x", "y"} gives "x y ", and an empty
                    // array gives "".
                    for(int i = 0; i < sanArray.length; i++){
                        sans += sanArray[i];
                        sans += " ";
                    }
                    params.put("subj_alt_name", sans);
                } else {
                    // Any single alternative name in the information is not used by this command.
                    params.put("subj_alt_name", "");
                }
		
		// Every call returns the same twelve keys.
		return params;
	}

	/**
	 * Returns the held instance itself.
	 */
	public CertificateInformation getCertificateInformation() {
		return this.certificateInformation;
	}

}
