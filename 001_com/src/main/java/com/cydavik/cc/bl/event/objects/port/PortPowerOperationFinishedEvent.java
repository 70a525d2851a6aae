package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when a power operation on an outlet port finished; the exception is null when it
 * succeeded.
 */
public class PortPowerOperationFinishedEvent extends PortEvent {
	private static final long serialVersionUID = -3757699774784828910L;

	private PowerControlOperation operation;
	/**
	 * Null until setException is called, so an event never given an exception reads as a success.
	 * The exception is a serialized field of the event.
	 */
	private Exception exception;

	public PortPowerOperationFinishedEvent(PortPK portPK, PowerControlOperation operation) {
		super(portPK);
		this.operation = operation;
	}

	public PowerControlOperation getOperation() {
		return operation;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
