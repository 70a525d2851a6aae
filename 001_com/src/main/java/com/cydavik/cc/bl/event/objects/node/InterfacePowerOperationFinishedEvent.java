/*
 * Outcome event of a power operation, built from the same seven values as its parent and completed
 * through setters. The raiser creates it, then sets the result before publishing.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised when a power operation on an interface finished, telling whether it succeeded
 * and, if not, why.
 */
public class InterfacePowerOperationFinishedEvent extends InterfacePowerOperationEvent {
	private static final long serialVersionUID = 83080166059852336L;

	/**
	 * Neither field is set by the constructor: isSuccessful starts false and failureReason null,
	 * so a success is reported only after setIsSuccessful(true) is called.
	 */
	private boolean isSuccessful;
	private String failureReason;

	public InterfacePowerOperationFinishedEvent(InterfacePK interfacePk, CCLoginID loginID, CCLoginInfo loginInfo, String interfaceName, PowerControlOperation operation, Integer powerOperationId, String nodeName) {
		super(interfacePk, loginID, loginInfo, interfaceName, operation, powerOperationId, nodeName);
	}

	public boolean getIsSuccessful() {
		return isSuccessful;
	}

	public void setIsSuccessful(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	public String getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}
}
