/*
 * Unchecked exception signalling that an asynchronous operation was canceled, optionally carrying
 * the cancel command's result so callers can read its status.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.impl.system.result.CancelAsynchronousProcessCommandResult;

public class OperationCanceledException extends RuntimeException {

	private CancelAsynchronousProcessCommandResult res;
	
	/**
	 * Default serialVersionUID
	 */
	private static final long serialVersionUID = -2009125882404190559L;

	public OperationCanceledException() {
		
	}
	
	public OperationCanceledException(CancelAsynchronousProcessCommandResult cancelRes) {
		this.res = cancelRes;
	}
	
	public CancelAsynchronousProcessCommandResult getResult() {
		return this.res;
	}
	
	/**
	 * Needs the result-taking constructor, because after the no-arg one res is null.
	 */
	public int getStatus() {
		return this.res.getStatus();
	}

}
