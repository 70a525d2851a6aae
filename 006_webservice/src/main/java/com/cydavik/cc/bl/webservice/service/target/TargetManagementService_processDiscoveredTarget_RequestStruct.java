/*
 * Wraps the single TargetDevice argument of processDiscoveredTarget as a bean. Its literal
 * serializer creates it empty and fills the field through the setter, and reads the field back
 * through the getter when writing.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;

public class TargetManagementService_processDiscoveredTarget_RequestStruct {
    protected com.cydavik.cc.bl.webservice.common.noc.TargetDevice TargetDevice_1;

    public TargetManagementService_processDiscoveredTarget_RequestStruct() {
    }

    public TargetManagementService_processDiscoveredTarget_RequestStruct(TargetDevice TargetDevice_1) {
        this.TargetDevice_1 = TargetDevice_1;
    }

    public TargetDevice getTargetDevice_1() {
        return TargetDevice_1;
    }

    public void setTargetDevice_1(TargetDevice TargetDevice_1) {
        this.TargetDevice_1 = TargetDevice_1;
    }
}
