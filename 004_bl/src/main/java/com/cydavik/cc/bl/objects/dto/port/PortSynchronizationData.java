/*
 * Carries the options for a port synchronization of one appliance. These are the appliance key,
 * one enable flag for each port kind (serial, KVM, outlet and virtual blade chassis) and a flag
 * for sending port events after the port properties are updated. Every flag defaults to false, so
 * an instance left unset enables no port kind and sends no events. The boolean getters use a get
 * prefix rather than is.
 */
package com.cydavik.cc.bl.objects.dto.port;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class PortSynchronizationData extends DTOObject {
    private static final long serialVersionUID = 2863488670994098592L;

    /**
     * Stays null until set; the setter accepts any value, null included, without a check.
     */
    private AppliancePK appliancePK;

    /**
     * The four flags are independent of each other, so any mix of port kinds can be enabled in one
     * request.
     */
    private boolean enableSerialPorts;
    private boolean enableKVMPorts;
    private boolean enableOutletPorts;
    private boolean enableVirtualBladeChassisPorts;

    // if RDM port events should be send after updating the port properties
    private boolean sendPortEvents;

    public AppliancePK getAppliancePK() {
        return appliancePK;
    }

    public void setAppliancePK(AppliancePK appliancePK) {
        this.appliancePK = appliancePK;
    }

    public boolean getEnableKVMPorts() {
        return enableKVMPorts;
    }

    public void setEnableKVMPorts(boolean enableKVMPorts) {
        this.enableKVMPorts = enableKVMPorts;
    }

    public boolean getEnableOutletPorts() {
        return enableOutletPorts;
    }

    public void setEnableOutletPorts(boolean enableOutletPorts) {
        this.enableOutletPorts = enableOutletPorts;
    }

    public boolean getEnableSerialPorts() {
        return enableSerialPorts;
    }

    public void setEnableSerialPorts(boolean enableSerialPorts) {
        this.enableSerialPorts = enableSerialPorts;
    }

    public boolean getSendPortEvents() {
        return sendPortEvents;
    }

    public void setSendPortEvents(boolean sendPortEvents) {
        this.sendPortEvents = sendPortEvents;
    }

    public boolean getEnableVirtualBladeChassisPorts() {
        return enableVirtualBladeChassisPorts;
    }

    public void setEnableVirtualBladeChassisPorts(boolean enableVirtualBladeChassisPorts) {
        this.enableVirtualBladeChassisPorts = enableVirtualBladeChassisPorts;
    }

}
