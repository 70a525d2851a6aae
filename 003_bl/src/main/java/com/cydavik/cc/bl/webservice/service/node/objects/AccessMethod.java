/*
 * A bean describing one way to reach a node interface: the ids and names of the interface and
 * method, plus whether the user may use it. Each value is read and written through its own getter
 * and setter.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

/**
 * One way to reach a node through one of its interfaces, and whether the user may use it.
 */
public class AccessMethod {
	private String applicationID;
	private String interfaceID;
	private String interfaceName;
	private String methodName;
	private String methodType;
	/**
	 * A primitive, so a new object reports the user as not authorized until
	 * setUserAuthorizedForMethod(true) is called.
	 */
	private boolean userAuthorizedForMethod;

	public AccessMethod() {
	}

	public String getApplicationID() {
		return applicationID;
	}

	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	public String getInterfaceID() {
		return interfaceID;
	}

	public void setInterfaceID(String interfaceID) {
		this.interfaceID = interfaceID;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodType() {
		return methodType;
	}

	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

	public boolean isUserAuthorizedForMethod() {
		return userAuthorizedForMethod;
	}

	public void setUserAuthorizedForMethod(boolean userAuthorizedForMethod) {
		this.userAuthorizedForMethod = userAuthorizedForMethod;
	}
}
