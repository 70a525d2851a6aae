/*
 * Returns a parameter map as a command result; the constructor keeps the given reference and the
 * getter returns it, so a null passes through unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetApplicationParametersForPortCommandResult extends
		AbstractCommandResult {
	
	/**
	 * A raw Map type means that callers must cast its keys and values.
	 */
	protected Map applicationParameters;

	/**
	 * Serializable id.
	 */
	private static final long serialVersionUID = -892286860145827271L;
	
	public GetApplicationParametersForPortCommandResult(Map applicationParameters) {
		this.applicationParameters = applicationParameters;
	}
	
	public Map getApplicationParameters() {
		return this.applicationParameters;
	}
}
