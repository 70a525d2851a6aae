package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * The id of the power operation started; errors maps interface keys to messages, when there are any.
 */
public class SetInterfacesPowerStatusCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1606674225381200379L;

	/**
	 * Raw map stored as given and not copied here, so later edits to the caller's map show
	 * through.
	 */
	private Map errors;
	/**
	 * Boxed, so it can be null where no operation id was set.
	 */
	private Integer powerOperationId;

	public SetInterfacesPowerStatusCommandResult(Map errors, Integer powerOperationId) {
		this.errors = errors;
		this.powerOperationId = powerOperationId;
	}

	public Map getErrors() {
		return errors;
	}

	public Integer getPowerOperationId() {
		return powerOperationId;
	}
}
