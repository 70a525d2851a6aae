/*
 * Marker event with no state of its own that passes all seven values to
 * InterfacePowerOperationEvent.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised when a power operation request was sent for an interface.
 */
public class InterfacePowerOperationRequestEvent extends InterfacePowerOperationEvent {
	private static final long serialVersionUID = 3760136643886696379L;

	/**
	 * Its parameters come as operation, powerOperationId, interfaceName, unlike its sibling
	 * events; the super call reorders them, so callers must follow this signature.
	 */
	public InterfacePowerOperationRequestEvent(InterfacePK interfacePk, CCLoginID loginID, CCLoginInfo loginInfo,
			PowerControlOperation operation, Integer powerOperationId, String interfaceName, String nodeName) {
		super(interfacePk, loginID, loginInfo, interfaceName, operation, powerOperationId, nodeName);
	}
}
