/*
 * Mutable bean for the port section of an event, reached through getPort of
 * RDMEventDataDeviceResponse. All four values are kept as strings, with no parsing or checks.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

/**
 * Port part of an event: the device port id, name, status and availability status.
 */
public class RDMEventDataPortResponse extends RDMAbstractProtocolResponse {

    /**
     * This id belongs to the port; the device's own id is held by the enclosing device section.
     */
    protected String id;
    protected String name;
    protected String status;
    protected String statAvailable;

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

    public String getStatAvailable() {
        return this.statAvailable;
    }

    public void setStatAvailable(String statAvailable) {
        this.statAvailable = statAvailable;
    }
}
