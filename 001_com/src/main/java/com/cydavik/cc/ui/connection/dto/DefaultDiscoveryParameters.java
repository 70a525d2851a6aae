/*
 * Carries the start address, end address and subnet mask proposed for device discovery as three
 * nullable strings with getters and setters. Nothing is checked or parsed.
 */
package com.cydavik.cc.ui.connection.dto;

/**
 * The address range the server proposes for device discovery.
 */
public class DefaultDiscoveryParameters {
    private String startIp;
    private String endIp;
    private String subnetMask;

    public String getStartIp() {
        return startIp;
    }

    public void setStartIp(String startIp) {
        this.startIp = startIp;
    }

    public String getEndIp() {
        return endIp;
    }

    public void setEndIp(String endIp) {
        this.endIp = endIp;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    /**
     * Joins the fields as start - end / mask; an unset field prints as the word null.
     */
    public String toString() {
        return startIp + " - " + endIp + " / " + subnetMask;
    }
}
