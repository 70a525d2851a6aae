/*
 * A result that holds the default message as a single string, stored and returned unchanged; the
 * constructor does not check for null.
 */
package com.cydavik.cc.bl.command.objects.impl.custommessages.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetDefaultMessageCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 512814402431309651L;

	private String message;

	public GetDefaultMessageCommandResult(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
