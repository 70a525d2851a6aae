package com.cydavik.cc.bl.discovery.types;

/**
 * Base of the verifiers: holds the device type they stand for, set by the discovery context
 * through the "type" property.
 */
public abstract class AbstractVerifier implements DeviceTypeVerifier {

    /**
     * Null until setType is called, so it is not yet set while a subclass constructor runs.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
