/*
 * Holds the single string argument of the getCCSGAppletURL request. Its serializer reads and
 * writes it through getString_1 and setString_1, and it stays null when the element is absent.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getCCSGAppletURL_RequestStruct {
	protected java.lang.String String_1;

	public TargetManagementService_getCCSGAppletURL_RequestStruct() {
	}

	public TargetManagementService_getCCSGAppletURL_RequestStruct(
				java.lang.String string_1) {
		this.String_1 = string_1;
	}

	public java.lang.String getString_1() {
		return String_1;
	}

	public void setString_1(java.lang.String string_1) {
		this.String_1 = string_1;
	}
}
