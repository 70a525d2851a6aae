/*
 * Carries a target's name and its interface data between the service and its caller, with a
 * no-argument constructor and bean-style accessors.
 */
package com.cydavik.cc.bl.webservice.service.target.objects;

public class TargetData {
    private String name;
    private InterfaceData[] interfacesData;

    public TargetData(){}

    /**
     * Stores the given array itself, not a copy, so later changes to that array show through
     * getInterfacesData.
     */
    public TargetData (String name, InterfaceData[] interfaces) {
	this.name = name;
	this.interfacesData = interfaces;
    }

    public InterfaceData[] getInterfacesData() {
        return interfacesData;
    }

    public void setInterfacesData(InterfaceData[] interfacesData) {
        this.interfacesData = interfacesData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
