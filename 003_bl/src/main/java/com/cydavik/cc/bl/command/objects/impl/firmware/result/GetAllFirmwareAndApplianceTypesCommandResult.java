package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * Provides command result for the GetAllFirmwareAndApplianceTypesCommand.
 *
 */
public class GetAllFirmwareAndApplianceTypesCommandResult extends AbstractCommandResult {
    /**
     * map of firmware name (key) and applianceType name (value)
     */
    protected Map firmwareNameToApplianceType;

    private static final long serialVersionUID = 8661711636574104477L;

    public GetAllFirmwareAndApplianceTypesCommandResult(
            Map firmwareNameToApplianceType) {
        super();
        // Keeps the caller's map without copying it; a null map is accepted.
        this.firmwareNameToApplianceType = firmwareNameToApplianceType;
    }

    /**
     * The map is returned as stored, so callers share it with this result; keys are firmware names
     * and values are appliance type names.
     */
    public Map getFirmwareNameToApplianceType() {
        return firmwareNameToApplianceType;
    }

}
