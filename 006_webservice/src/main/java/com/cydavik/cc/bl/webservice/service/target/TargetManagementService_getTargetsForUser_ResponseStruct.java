/*
 * Holds the array of TargetData for a getTargetsForUser reply, as a bean that its literal
 * serializer can create empty and then fill through the setter.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.objects.TargetData;

public class TargetManagementService_getTargetsForUser_ResponseStruct {
    /**
     * Null until set; the serializer stores an empty array, not null, when the reply has no result
     * element.
     */
    protected TargetData[] result;

    public TargetManagementService_getTargetsForUser_ResponseStruct() {
    }

    public TargetManagementService_getTargetsForUser_ResponseStruct(TargetData[] result) {
        this.result = result;
    }

    public TargetData[] getResult() {
        return result;
    }

    public void setResult(TargetData[] result) {
        this.result = result;
    }
}
