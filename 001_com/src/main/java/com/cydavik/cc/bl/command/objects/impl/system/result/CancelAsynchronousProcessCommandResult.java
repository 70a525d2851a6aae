package com.cydavik.cc.bl.command.objects.impl.system.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Status of a cancel request: 1 canceled, 2 cannot be canceled, 3 process not found, 4 already
 * canceled.
 */
public class CancelAsynchronousProcessCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 776500574998444296L;

	private int status;

	/**
	 * Any int is stored; values outside 1 to 4 are not rejected here.
	 */
	public CancelAsynchronousProcessCommandResult(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
