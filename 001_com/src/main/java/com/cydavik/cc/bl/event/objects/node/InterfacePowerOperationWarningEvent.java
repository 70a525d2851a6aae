/*
 * Power event that adds a warning text to the seven values kept by InterfacePowerOperationEvent;
 * everything is set in the constructor.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised when a power operation on an interface gave a warning.
 */
public class InterfacePowerOperationWarningEvent extends InterfacePowerOperationEvent {
	private static final long serialVersionUID = 6360215308487197716L;

	private String warningMessage;

	/**
	 * The warning message is the only extra argument and comes last, after nodeName; it is stored
	 * as given, even if null.
	 */
	public InterfacePowerOperationWarningEvent(InterfacePK interfacePk, CCLoginID loginID, CCLoginInfo loginInfo, String interfaceName, PowerControlOperation operation, Integer powerOperationId, String nodeName, String warningMessage) {
		super(interfacePk, loginID, loginInfo, interfaceName, operation, powerOperationId, nodeName);
		this.warningMessage = warningMessage;
	}

	public String getWarningMessage() {
		return warningMessage;
	}
}
