/*
 * Result that returns a collection of traps, set once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetSNMPTrapsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2812286083884167408L;

	/**
	 * Raw Collection: element types are not checked here.
	 */
	private Collection snmpTraps;

	public GetSNMPTrapsCommandResult(Collection snmpTraps) {
		this.snmpTraps = snmpTraps;
	}

	public Collection getSnmpTraps() {
		return snmpTraps;
	}
}
