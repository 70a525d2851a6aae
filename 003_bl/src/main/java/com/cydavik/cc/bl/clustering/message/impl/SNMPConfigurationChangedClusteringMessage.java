/*
 * Clustering message carrying an SNMPAgentConfiguration, given at construction and replaceable
 * later through setAgentConfiguration. The getter returns the stored reference itself rather than
 * a copy, and toString names only the class, leaving the configuration out of any log text.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;

public class SNMPConfigurationChangedClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = -523928664131409366L;

	private SNMPAgentConfiguration agentConfiguration;

	public SNMPConfigurationChangedClusteringMessage ( SNMPAgentConfiguration agentConfiguration ) {
		this.agentConfiguration = agentConfiguration;
	}

	public SNMPAgentConfiguration getAgentConfiguration () {
		return agentConfiguration;
	}

	public void setAgentConfiguration ( SNMPAgentConfiguration agentConfiguration ) {
		this.agentConfiguration = agentConfiguration;
	}

	@Override
	public String toString () {
		return SNMPConfigurationChangedClusteringMessage.class.getName();
	}

}
