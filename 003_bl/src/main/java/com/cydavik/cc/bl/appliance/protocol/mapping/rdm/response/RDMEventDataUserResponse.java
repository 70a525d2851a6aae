package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

/**
 * User part of an event: the user name on the device.
 */
public class RDMEventDataUserResponse extends RDMAbstractProtocolResponse {

    /**
     * The name is kept exactly as the device sent it.
     */
    protected String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
