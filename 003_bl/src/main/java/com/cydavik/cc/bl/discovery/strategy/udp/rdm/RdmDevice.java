/*
 * Holds the descriptive strings a discovered RDM device reports, on top of the address, port and
 * type key it inherits from DiscoveryDevice. None of the five fields added here takes part in
 * equality, which the parent bases only on class and address. Two answers from one address with
 * different names therefore count as the same device.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.rdm;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;

/**
 * Discovered device that answered the RDM (CSC_Info) probe, filled in by CscInfoMapper.
 */
public class RdmDevice extends DiscoveryDevice {
    private static final long serialVersionUID = -1960474532311263373L;

    private String productName;
    private String type;
    private String version;
    private String model;
    private String name;

    public String getProductName() {
        return productName;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a one-line description by concatenation, so unset fields print as the text null; a
     * fresh instance gives "RDM device address: null port: 0 productName: null", and so on for the
     * remaining fields.
     */
    @Override
    public String toString() {
        return "RDM device address: " + getAddress() + " port: " + getPort() + " productName: " + productName +
            " type: " + type + " model: " + model + " version: " + version + " name: " + name;
    }
}
