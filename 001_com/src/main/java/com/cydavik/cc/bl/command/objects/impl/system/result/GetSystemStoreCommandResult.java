/*
 * Result carrying a keystore as a byte array; the array is kept and returned by reference, so
 * writes by either side show through.
 */
package com.cydavik.cc.bl.command.objects.impl.system.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetSystemStoreCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4402019713596029386L;

	private byte[] keystore;

	public GetSystemStoreCommandResult(byte[] keystore) {
		this.keystore = keystore;
	}

	public byte[] getKeystore() {
		return keystore;
	}
}
