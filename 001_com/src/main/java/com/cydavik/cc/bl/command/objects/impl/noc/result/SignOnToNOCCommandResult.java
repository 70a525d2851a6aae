package com.cydavik.cc.bl.command.objects.impl.noc.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The sign-on token and the NOC URL to open; the URL is null when the sign-on failed.
 */
public class SignOnToNOCCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 8790400608073405L;

	protected String token;
	/**
	 * Test this for null before using the token, since null marks a failed sign-on.
	 */
	protected String nocURL;

	public SignOnToNOCCommandResult(String token, String nocURL) {
		super();
		this.token = token;
		this.nocURL = nocURL;
	}

	public String getToken() {
		return token;
	}

	public String getNocURL() {
		return nocURL;
	}
}
