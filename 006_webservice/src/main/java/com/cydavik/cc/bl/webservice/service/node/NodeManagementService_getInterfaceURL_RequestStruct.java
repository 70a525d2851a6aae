/*
 * Holds the three string parameters of a getInterfaceURL request as a mutable bean. The request
 * serializer fills it through the setters and reads it through the getters in the order String_1,
 * String_2, String_3.
 */
package com.cydavik.cc.bl.webservice.service.node;

public class NodeManagementService_getInterfaceURL_RequestStruct {

	protected String String_1;
	protected String String_2;
	protected String String_3;
	

	/**
	 * Used when reading a request; every field stays null until a matching element sets it.
	 */
	public NodeManagementService_getInterfaceURL_RequestStruct() 
	{
	}

	public NodeManagementService_getInterfaceURL_RequestStruct(String String_1, String String_2, String String_3) 
	{
		this.String_1 = String_1;
		this.String_2 = String_2;
		this.String_3 = String_3;
	}

	
	public String getString_1() { return String_1; }
	public void setString_1(String String_1) { this.String_1 = String_1; } 
	
	public String getString_2() { return String_2; }
	public void setString_2(String String_2) { this.String_2 = String_2; } 
	
	public String getString_3() { return String_3; }
	public void setString_3(String String_3) { this.String_3 = String_3; } 
	

}
