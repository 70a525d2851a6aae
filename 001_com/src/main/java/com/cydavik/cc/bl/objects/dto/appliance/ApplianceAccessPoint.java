/*
 * Holds one appliance access point: its appliance and port type keys, name, IP address, resource
 * used and a status string, with isAvailable reading that status as a number to decide
 * availability.
 */
package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;

/**
 * Data transfer object (DTO) for ApplianceAccessPoint.
 */
public class ApplianceAccessPoint extends DTOObject {

    private static final long serialVersionUID = 4049637893066667575L;
    private AppliancePK appliancePK;
    private PortTypePK portTypePK;
    private String name;
    private String ipAddress;
    private String resourceUsed;
    /**
     * Kept as text and read as an integer by isAvailable.
     */
    private String status;

    public String getResourceUsed() {
        return resourceUsed;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getName() {
        return name;
    }

    public void setResourceUsed(final String resourceUsed) {
        this.resourceUsed = resourceUsed;
    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setAppliancePK(AppliancePK appliancePK) {
        this.appliancePK = appliancePK;
    }

    public AppliancePK getAppliancePK() {
        return this.appliancePK;
    }

    public void setPortTypePK(PortTypePK portTypePK) {
        this.portTypePK = portTypePK;
    }

    public PortTypePK getPortTypePK() {
        return this.portTypePK;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A positive integer status means available and zero or a negative integer means unavailable.
     * A null, blank or non-numeric status also counts as available. For example, "3" gives true,
     * while "0" and "-1" give false.
     */
    public boolean isAvailable() {
        if (null == status || "".equals(status.trim())) {
            return true;
        }

        try {
            // parseInt does not trim, so a status of " 5 " fails to parse and is treated as
            // available by the catch below.
            int iStatus = Integer.parseInt(status);
            if (iStatus > 0) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException ex) {
            return true;
        }
    }
}
