/*
 * Result that returns a collection of trap destination hosts, set once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetSNMPTrapDestinationsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2355033409542531102L;

	/**
	 * Raw Collection: element types are not checked, so readers must cast each element.
	 */
	private Collection snmpDestinationHosts;

	public GetSNMPTrapDestinationsCommandResult(Collection snmpDestinationHosts) {
		this.snmpDestinationHosts = snmpDestinationHosts;
	}

	public Collection getSnmpDestinationHosts() {
		return snmpDestinationHosts;
	}
}
