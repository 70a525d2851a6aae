/*
 * Returns the HTTP port to the caller as a String, exactly as it was passed to the constructor,
 * with no parsing or check.
 */
package com.cydavik.cc.bl.command.objects.impl.config.http.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetHttpPortConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 968823964689533242L;

	private String httpPort;

	public GetHttpPortConfigurationCommandResult(String httpPort) {
		this.httpPort = httpPort;
	}

	public String getHttpPort() {
		return httpPort;
	}
}
