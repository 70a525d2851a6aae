/*
 * Bundles the outlets to switch, the operation to apply to each and the pause between them. All
 * three are fixed at construction and read back through getters, with the interval normalised on
 * the way out.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

import java.util.List;

/**
 * Performs one power operation on several outlets, one after the other.
 */
public class SetOutletPortsStatusCommand extends AbstractCommand {

	private static final long serialVersionUID = -1330179296192333746L;

	/**
	 * The list reference is kept as passed rather than copied, so later changes the caller makes
	 * to it show through the getter.
	 */
	private List<OutletPortPK> lstOutletPortPKs;
	private PowerControlOperation operation;
	/**
	 * Boxed so that a missing interval can be null; the getter turns that into 0.
	 */
	private Integer sequenceInterval;

	public SetOutletPortsStatusCommand(List<OutletPortPK> lstOutletPortPKs, PowerControlOperation operation, Integer sequenceInterval) {
		this.lstOutletPortPKs = lstOutletPortPKs;
		this.operation = operation;
		this.sequenceInterval = sequenceInterval;
	}

	public List<OutletPortPK> getLstOutletPortPKs() {
		return lstOutletPortPKs;
	}

	public PowerControlOperation getOperation() {
		return operation;
	}

	/**
	 * Seconds between two outlets; 0 when not given.
	 */
	public int getSequenceInterval() {
		// null maps to 0 and any other value is unboxed, so 5 stays 5 and a negative value passes
		// through unchanged.
		return sequenceInterval == null ? 0 : sequenceInterval.intValue();
	}
}
