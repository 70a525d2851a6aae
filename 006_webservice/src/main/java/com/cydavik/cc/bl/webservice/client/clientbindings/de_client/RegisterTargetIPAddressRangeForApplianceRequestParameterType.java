/*
 * Mutable pair of a machine identifier string and an InetAddressSetDefinition range, with no
 * checks of its own. Its literal serializer writes machineIdentifier before range and rejects
 * either one when null, so both must be set before the object is sent.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.cydavik.cc.bl.webservice.common.noc.InetAddressSetDefinition;

public class RegisterTargetIPAddressRangeForApplianceRequestParameterType  {
    protected String machineIdentifier;
    protected InetAddressSetDefinition range;

    public RegisterTargetIPAddressRangeForApplianceRequestParameterType() {
    }

    public RegisterTargetIPAddressRangeForApplianceRequestParameterType(String machineIdentifier,
            InetAddressSetDefinition range) {
        this.machineIdentifier = machineIdentifier;
        this.range = range;
    }

    public String getMachineIdentifier() {
        return machineIdentifier;
    }

    public void setMachineIdentifier(String machineIdentifier) {
        this.machineIdentifier = machineIdentifier;
    }

    public InetAddressSetDefinition getRange() {
        return range;
    }

    public void setRange(InetAddressSetDefinition range) {
        this.range = range;
    }
}
