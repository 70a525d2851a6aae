/*
 * Carries the three deleteUserFromGroup parameters, two strings and a string array, as a mutable
 * bean filled through its setters or the all-argument constructor; the no-argument constructor
 * leaves every field null.
 */
package com.cydavik.cc.bl.webservice.service.user;

public class UserManagementService_deleteUserFromGroup_RequestStruct {
	protected java.lang.String String_1;
	protected java.lang.String String_2;
	protected java.lang.String[] arrayOfString_3;

	public UserManagementService_deleteUserFromGroup_RequestStruct() {
	}

	public UserManagementService_deleteUserFromGroup_RequestStruct(
			java.lang.String String_1, java.lang.String String_2,
			java.lang.String[] arrayOfString_3) {
		this.String_1 = String_1;
		this.String_2 = String_2;
		// The array is stored by reference, so later changes to the caller's array show in the
		// struct.
		this.arrayOfString_3 = arrayOfString_3;
	}

	public java.lang.String getString_1() {
		return String_1;
	}

	public void setString_1(java.lang.String String_1) {
		this.String_1 = String_1;
	}

	public java.lang.String getString_2() {
		return String_2;
	}

	public void setString_2(java.lang.String String_2) {
		this.String_2 = String_2;
	}

	/**
	 * Returns the stored array itself, so changes made through it alter the struct's contents.
	 */
	public java.lang.String[] getArrayOfString_3() {
		return arrayOfString_3;
	}

	public void setArrayOfString_3(java.lang.String[] arrayOfString_3) {
		this.arrayOfString_3 = arrayOfString_3;
	}
}
