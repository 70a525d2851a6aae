/*
 * A success result that keeps its count as a primitive int and stores the warnings list as given.
 */
package com.cydavik.cc.bl.command.objects.impl.connection.result;

import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;

import java.util.List;

/**
 * How many connections were closed, and the warnings collected.
 */
public class CloseConnectionCommandResult extends SuccessCommandResult {

	private static final long serialVersionUID = 948132266226346908L;

	private int closedConnectionsCount;
	/**
	 * A raw List; its element type and whether it is null are left to whoever builds the result.
	 */
	private List warnings;

	public CloseConnectionCommandResult(Integer closedConnectionsCount, List warnings) {
		super();
		// A null count is stored as 0, so getClosedConnectionsCount never unboxes null. For
		// example, new CloseConnectionCommandResult(null, warnings) reports 0.
		this.closedConnectionsCount = closedConnectionsCount == null ? 0 : closedConnectionsCount.intValue();
		this.warnings = warnings;
	}

	public int getClosedConnectionsCount() {
		return closedConnectionsCount;
	}

	public List getWarnings() {
		return warnings;
	}
}
