package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

/**
 * Power supply part of an event: its name and status (null when not given).
 */
public class RDMPowerSupplyStatusResponse extends RDMAbstractProtocolResponse {

    protected String name;
    /**
     * status is an Integer, not an int, so a missing value stays null. Unboxing it without a check
     * throws NullPointerException.
     */
    protected Integer status;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
