/*
 * A result that holds raw file bytes. The array reference is stored and returned without a copy,
 * so a change made by either side shows through to the other.
 */
package com.cydavik.cc.bl.command.objects.impl.custommessages.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetCustomFileCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1310159736052975857L;

	private byte[] customFile;

	public GetCustomFileCommandResult(byte[] customFile) {
		this.customFile = customFile;
	}

	public byte[] getCustomFile() {
		return customFile;
	}
}
