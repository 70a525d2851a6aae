package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

/**
 * Why the device denied an access (its cause code).
 */
public class RDMEventDenyAccessCauseResponse extends RDMAbstractProtocolResponse {

    /**
     * The code stays a string and is not checked here.
     */
    protected String code;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
