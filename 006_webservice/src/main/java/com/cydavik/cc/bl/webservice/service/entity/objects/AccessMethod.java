/*
 * Plain bean, filled property by property through a no-argument constructor and getter/setter
 * pairs. Every setter only assigns its own field, so no property depends on another and none is
 * checked.
 */
package com.cydavik.cc.bl.webservice.service.entity.objects;

/**
 * One way to reach an entity through one of its interfaces, and whether the user may use it.
 */
public class AccessMethod {
	private String applicationId;
	private String interfaceId;
	private String interfaceName;
	private String ipAddress;
	private String methodName;
	private String methodType;
	/**
	 * Primitive, so it reads false, never null, until set.
	 */
	private boolean userAuthorizedForMethod;

	/**
	 * A new instance has every string field null and userAuthorizedForMethod false.
	 */
	public AccessMethod() {
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(String interfaceId) {
		this.interfaceId = interfaceId;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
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
