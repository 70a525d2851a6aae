/*
 * Returns the passcodes object and the timeout together; the constructor stores both and the
 * getters return them unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.noc.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.noc.NOCConfigurationPasscodesObject;

/**
 * The passcodes of the started NOC configuration and how long they stay valid.
 */
public class StartNOCConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1221857499000153781L;

	protected NOCConfigurationPasscodesObject passcodesObject;
	/**
	 * Boxed Integer, so it can be null as well as a number; a caller unboxing it into an int gets
	 * a NullPointerException when it is null.
	 */
	protected Integer expirationTimeout;

	public StartNOCConfigurationCommandResult(NOCConfigurationPasscodesObject passcodesObject, Integer expirationTimeout) {
		super();
		this.passcodesObject = passcodesObject;
		this.expirationTimeout = expirationTimeout;
	}

	public NOCConfigurationPasscodesObject getPasscodesObject() {
		return passcodesObject;
	}

	public Integer getExpirationTimeout() {
		return expirationTimeout;
	}
}
