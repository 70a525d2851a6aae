/*
 * Mutable bean for the device section of an event, linked to its port section through a nested
 * RDMEventDataPortResponse. The setters store what they are given without any check.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

/**
 * Device part of an event: the device, its status and the port the event is about.
 */
public class RDMEventDataDeviceResponse extends RDMAbstractProtocolResponse {

    protected String id;
    protected String name;
    protected String status;
    protected RDMEventDataPortResponse port;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RDMEventDataPortResponse getPort() {
        return this.port;
    }

    /**
     * Stores the reference given, not a copy, so later changes to that port object show through
     * getPort.
     */
    public void setPort(RDMEventDataPortResponse port) {
        this.port = port;
    }
}
