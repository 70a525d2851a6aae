/*
 * Bundles the inputs of one power operation on one interface. The constructor takes all five
 * values and no setters exist, so the request is fixed once built.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Performs one power operation on an interface; fakePowerOperation, when set, is the operation reported in the finished event.
 */
public class SetInterfacePowerStatusCommand extends AbstractCommand {

	private static final long serialVersionUID = 421424408991303685L;

	private InterfacePK interfacePK;
	private PowerControlOperation operation;
	/**
	 * Boxed Integer, so the id may be absent as null, which a primitive int could not express.
	 */
	private Integer powerOperationId;
	/**
	 * Primitive boolean, so it is always true or false and never null.
	 */
	private boolean sendFinishedEvent;
	private PowerControlOperation fakePowerOperation;

	/**
	 * operation and fakePowerOperation have the same type, so swapping the second and fifth
	 * arguments still compiles and silently changes the request.
	 */
	public SetInterfacePowerStatusCommand(InterfacePK interfacePK, PowerControlOperation operation, Integer powerOperationId, boolean sendFinishedEvent, PowerControlOperation fakePowerOperation) {
		this.interfacePK = interfacePK;
		this.operation = operation;
		this.powerOperationId = powerOperationId;
		this.sendFinishedEvent = sendFinishedEvent;
		this.fakePowerOperation = fakePowerOperation;
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}

	public PowerControlOperation getOperation() {
		return operation;
	}

	public Integer getPowerOperationId() {
		return powerOperationId;
	}

	public boolean isSendFinishedEvent() {
		return sendFinishedEvent;
	}

	public PowerControlOperation getFakePowerOperation() {
		return fakePowerOperation;
	}
}
