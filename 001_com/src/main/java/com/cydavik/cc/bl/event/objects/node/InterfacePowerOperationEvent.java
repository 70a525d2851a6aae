/*
 * Abstract base for the request, warning and finished power events of an interface: it passes the
 * interface key up to InterfaceEvent and stores six more values set once by its protected
 * constructor. Subclasses add only their own extras, such as a warning text or a success flag, and
 * share these getters.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Power operation events of an interface. The login names the session that asked for the
 * operation and the power operation id groups the events of one request.
 */
public abstract class InterfacePowerOperationEvent extends InterfaceEvent {
	private static final long serialVersionUID = 1501015809106119098L;

	private CCLoginID loginID;
	private CCLoginInfo loginInfo;
	private String interfaceName;
	private PowerControlOperation operation;
	/**
	 * Boxed Integer, so a null id can be stored; events of one request are expected to share the
	 * same value.
	 */
	private Integer powerOperationId;
	private String nodeName;

	/**
	 * Argument order here is interfaceName, then operation, then powerOperationId. Subclass
	 * constructors may order their own parameters differently but must map them into this order.
	 */
	protected InterfacePowerOperationEvent(InterfacePK interfacePk, CCLoginID loginID, CCLoginInfo loginInfo, String interfaceName, PowerControlOperation operation, Integer powerOperationId, String nodeName) {
		super(interfacePk);
		this.loginID = loginID;
		this.loginInfo = loginInfo;
		this.interfaceName = interfaceName;
		this.operation = operation;
		this.powerOperationId = powerOperationId;
		this.nodeName = nodeName;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public PowerControlOperation getOperation() {
		return operation;
	}

	public Integer getPowerOperationId() {
		return powerOperationId;
	}

	public String getNodeName() {
		return nodeName;
	}
}
