/*
 * Mutable bean for one access method on a target port: the application id, the method's name and
 * type, the port's id and name, and whether the user may use it. The string fields start null
 * until their setters run.
 */
package com.cydavik.cc.bl.webservice.service.target.objects;

/**
 * One way to reach a target port, and whether the user may use it.
 */
public class AccessMethod {
	private String applicationId;
	private String methodName;
	private String methodType;
	private String portId;
	private String portName;
	/**
	 * Starts false, so a method counts as not authorized until setUserAuthorizedForMethod(true) is
	 * called.
	 */
	private boolean userAuthorizedForMethod;

	public AccessMethod() {
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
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

	public String getPortId() {
		return portId;
	}

	public void setPortId(String portId) {
		this.portId = portId;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public boolean isUserAuthorizedForMethod() {
		return userAuthorizedForMethod;
	}

	public void setUserAuthorizedForMethod(boolean userAuthorizedForMethod) {
		this.userAuthorizedForMethod = userAuthorizedForMethod;
	}
}
