/*
 * Mutable holder for an array of TargetDevice values; its literal serializer reads an absent list
 * back as an empty array, never as null.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;

public class TargetDeviceListResults  {
    protected TargetDevice[] devices;

    public TargetDeviceListResults() {
    }

    public TargetDeviceListResults(TargetDevice[] devices) {
        this.devices = devices;
    }

    public TargetDevice[] getDevices() {
        return devices;
    }

    public void setDevices(TargetDevice[] devices) {
        this.devices = devices;
    }
}
