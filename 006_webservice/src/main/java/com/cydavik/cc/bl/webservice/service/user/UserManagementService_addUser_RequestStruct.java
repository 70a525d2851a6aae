/*
 * Carries the two addUser parameters, a string and a CCSGUser, as a mutable bean that the literal
 * serializer fills through its setters; the no-argument constructor leaves both fields null until
 * they are set.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;

public class UserManagementService_addUser_RequestStruct {
	protected java.lang.String String_1;
	protected CCSGUser CCSGUser_2;

	public UserManagementService_addUser_RequestStruct() {
	}

	public UserManagementService_addUser_RequestStruct(java.lang.String String_1,
			CCSGUser CCSGUser_2) {
		this.String_1 = String_1;
		this.CCSGUser_2 = CCSGUser_2;
	}

	public java.lang.String getString_1() {
		return String_1;
	}

	public void setString_1(java.lang.String String_1) {
		this.String_1 = String_1;
	}

	public CCSGUser getCCSGUser_2() {
		return CCSGUser_2;
	}

	public void setCCSGUser_2(CCSGUser CCSGUser_2) {
		this.CCSGUser_2 = CCSGUser_2;
	}
}
