/*
 * Wraps a security profile event: an enabled flag stored as the received string, the selected
 * profile value, and an RDMEventSecurityProfileDataResponse with the profile's details. All of
 * them are filled through the setters.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMEventSecurityProfileResponse extends RDMAbstractProtocolResponse {
    private static final String ENABLED = "1";
    private String enabled;
    private String selectedProfile;
    private RDMEventSecurityProfileDataResponse profileData;
    
    
    public String getEnabled() {
        return enabled;
    }
    /**
     * True only for the exact string "1"; null, or any other text such as "true", gives false.
     */
    public boolean isEnabled() {
        return ENABLED.equals(this.enabled);
    }
    
    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
    
    public RDMEventSecurityProfileDataResponse getProfileData() {
        return profileData;
    }
    
    public void setProfileData(RDMEventSecurityProfileDataResponse profileData) {
        this.profileData = profileData;
    }

    /**
     * @return the selectedProfile
     */
    public String getSelectedProfile() {
        return selectedProfile;
    }

    /**
     * @param selectedProfile the selectedProfile to set
     */
    public void setSelectedProfile(String selectedProfile) {
        this.selectedProfile = selectedProfile;
    }

}
