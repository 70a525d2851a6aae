/*
 * Builds the parameter map for a shell command that generates a certificate request on the device,
 * reading each value from the held CertificateInformation. Each text field falls back when it is
 * null or empty: identity fields become the IGNORED marker, email, challenge password and
 * alternative name become an empty string, and bits, period and cipher take fixed defaults. The
 * alternative name entry comes from the SAN array joined with spaces when that array is present,
 * otherwise from the single alternative name.
 */
package com.cydavik.cc.bl.command.objects.impl.config.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * Generates a certificate request on the device
 * 
 *
 */
public class GenerateCertificateRequestCommand extends ShellCommand {

	/**
	 * Fallback for a missing email or alternative name.
	 */
	private static final String EMPTY = "";
	private static final String DEFAULT_CIPHER = "aes128";
	/**
	 * Placeholder sent in place of a missing common name, country, locality, organization,
	 * organization unit or state.
	 */
	private static final String IGNORED = "XXX";
	/**
	 * Key size and validity period used when the information leaves them null or empty; they are
	 * strings because the getters' values go into the map unchanged.
	 */
	private static final String DEFAULT_BITS = "2048";
	private static final String DEFAULT_PERIOD = "365";
	/**
	 * Held as given and must be non-null before getShellParams runs, since every entry calls one
	 * of its getters.
	 */
	private CertificateInformation certificateInformation;
	
	private static final long serialVersionUID = 952147511735616138L;

	public GenerateCertificateRequestCommand(final CertificateInformation certificateInformation){
		this.certificateInformation = certificateInformation;
	}
	
	@Override
	public Map getShellParams() {
		// A new map is built on each call, so changes made to the held information show up the
		// next time the parameters are read.
		Map params = new HashMap();
		// Null is tested before equals, so a missing value falls back instead of reaching equals.
		params.put("common_name", (this.certificateInformation.getCommonName() == null || this.certificateInformation.getCommonName().equals(""))? IGNORED : this.certificateInformation.getCommonName());
		params.put("country", (this.certificateInformation.getCountry() == null || this.certificateInformation.getCountry().equals(""))? IGNORED : this.certificateInformation.getCountry());
		// Unlike the self-signed command, a missing email becomes an empty string here rather than
		// the IGNORED marker.
		params.put("email", (this.certificateInformation.getEmail() == null || this.certificateInformation.getEmail().equals(""))? EMPTY : this.certificateInformation.getEmail());
		params.put("locality", (this.certificateInformation.getLocality() == null || this.certificateInformation.getLocality().equals(""))? IGNORED : this.certificateInformation.getLocality());
		params.put("organization", (this.certificateInformation.getOrganization() == null || this.certificateInformation.getOrganization().equals(""))? IGNORED : this.certificateInformation.getOrganization());
		params.put("organization_unit", (this.certificateInformation.getOrganizationUnit() == null || this.certificateInformation.getOrganizationUnit().equals(""))? IGNORED : this.certificateInformation.getOrganizationUnit());
		params.put("bits", (this.certificateInformation.getBits() == null || this.certificateInformation.getBits().equals(""))? DEFAULT_BITS : this.certificateInformation.getBits());
		params.put("period", (this.certificateInformation.getPeriod() == null || this.certificateInformation.getPeriod().equals(""))? DEFAULT_PERIOD : this.certificateInformation.getPeriod());
		params.put("state", (this.certificateInformation.getState() == null || this.certificateInformation.getState().equals(""))? IGNORED : this.certificateInformation.getState());
		params.put("challenge_password", (this.certificateInformation.getChallengePassword() == null || this.certificateInformation.getChallengePassword().equals(""))? "" : this.certificateInformation.getChallengePassword());
		params.put("cipher", (this.certificateInformation.getCipher() == null || this.certificateInformation.getCipher().equals(""))? DEFAULT_CIPHER : this.certificateInformation.getCipher());
                // This value is replaced by the SAN block below when a SAN array is given;
                // otherwise the single alternative name is sent.
                params.put("subj_alt_name", (this.certificateInformation.getSubjAltName() == null || this.certificateInformation.getSubjAltName().equals(""))? EMPTY : this.certificateInformation.getSubjAltName());
		
		//the space separated SANs replace the single alternative name
                if (this.certificateInformation.getSANs() != null){
                    String sans = "";
                    String[] sanArray = this.certificateInformation.getSANs();
                    // Each SAN is followed by one space, so {"x", "y"} gives "x y " with a
                    // trailing space, and an empty array gives an empty string.
                    for(int i = 0; i < sanArray.length; i++){
                        sans += sanArray[i];
                        sans += " ";
                    }
                    params.put("subj_alt_name", sans);
                } else {
                    // With no SAN array the single alternative name is sent, or empty if none
                    // was given.
                    params.put("subj_alt_name", (this.certificateInformation.getSubjAltName() == null || this.certificateInformation.getSubjAltName().equals(""))? EMPTY : this.certificateInformation.getSubjAltName());
                }
		
		// Every call returns the same twelve keys.
		return params;
	}
	
	public CertificateInformation getCertificateInformation(){
		return this.certificateInformation;
	}
}
