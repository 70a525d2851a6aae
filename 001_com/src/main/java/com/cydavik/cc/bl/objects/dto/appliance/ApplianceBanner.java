/*
 * Holds an appliance's banner setting as a nullable enabled flag and message in public fields.
 */
package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Tracks appliance specific banner preferences.
 */
public class ApplianceBanner extends DTOObject implements ApplianceSpecialtyData {
    private static final long serialVersionUID = 1L;
    /**
     * Both fields start null, so an unset value can be told apart from false or an empty message.
     */
    public Boolean enabled = null;
    public String message = null;

    public ApplianceBanner() {
    }

    public ApplianceBanner(Boolean e, String m) {
        enabled = e;
        message = m;
    }

    @Override
    public String toString() {
        // Gives e.g. "ApplianceBanner:true: Welcome"; a null field prints as "null".
        return this.getClass().getSimpleName() + ":" + enabled + ": " + message;
    }
}
