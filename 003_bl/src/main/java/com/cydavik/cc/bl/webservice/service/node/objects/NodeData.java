/*
 * Pairs a node name with an array of interface data; the array reference is stored and returned as
 * is, so callers share it.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

public class NodeData {
	private String name;
	private InterfaceData interfacesData[];
	
	public InterfaceData[] getInterfacesData() {
		return interfacesData;
	}
	public void setInterfacesData(InterfaceData[] interfacesData) {
		this.interfacesData = interfacesData;
	}
	public String getName() {
		return name;
	}
	public void setName(String nname) {
		this.name = nname;
	}
}
