package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Carries the address returned by the command; the value is stored as given and may be null.
 */
public class GetApplianceRealIPAddressCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7118029992280006059L;
    private String realIPAddress;

    public GetApplianceRealIPAddressCommandResult(final String realIPAddress) {
        this.realIPAddress = realIPAddress;
    }
    
    public String getRealIPAddress() {
        return this.realIPAddress;
    }

    // The client reads the addresses as an array; this result carries one address.
    public String[] getRealIPAddresses() {
        return new String[] { this.realIPAddress };
    }
}
