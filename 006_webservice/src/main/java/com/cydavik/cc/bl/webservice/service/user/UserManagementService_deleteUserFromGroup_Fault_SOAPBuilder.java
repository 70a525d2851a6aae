/*
 * Holds the detail of a deleteUserFromGroup fault while it is read and copies it into a
 * SOAPFaultInfo. setInstance must supply the fault before initialize. initialize copies the detail
 * only when the last setMember index was 0; with no setMember call the index stays -1.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class UserManagementService_deleteUserFromGroup_Fault_SOAPBuilder
		implements SOAPInstanceBuilder {
	private SOAPFaultInfo instance = null;

	private Object detail;
	private int index = -1;
	private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_USER_EXCEPTIONS_USERMANAGEMENTEXCEPTION_INDEX = 0;

	public int memberGateType(int methodIndex) {
		// The same value is returned whatever the method index.
		return 18;
	}

	public void construct() {
	}

	public void setMember(int index, Object member) {
		this.index = index;
		detail = member;
	}

	public void initialize() {
		switch (index) {
		case 0:
			instance.setDetail(detail);

		default:
		}
	}

	public void setInstance(Object obj) {
		instance = ((SOAPFaultInfo) obj);
	}

	public Object getInstance() {
		return instance;
	}
}
