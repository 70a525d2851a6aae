/*
 * Mutable holder for one InetAddressSetDefinition named range, with no checks of its own; the
 * matching literal serializer writes it as the range element and refuses to write it when it is
 * null.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.cydavik.cc.bl.webservice.common.noc.InetAddressSetDefinition;

public class GetManagedIPAddressesInRangeRequestParameterType  {
    protected InetAddressSetDefinition range;

    public GetManagedIPAddressesInRangeRequestParameterType() {
    }

    public GetManagedIPAddressesInRangeRequestParameterType(InetAddressSetDefinition range) {
        this.range = range;
    }

    public InetAddressSetDefinition getRange() {
        return range;
    }

    public void setRange(InetAddressSetDefinition range) {
        this.range = range;
    }
}
