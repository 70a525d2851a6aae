/*
 * A mutable holder whose constructor leaves all three fields null; the values are filled in
 * through the setters before the result is read.
 */
package com.cydavik.cc.bl.command.objects.impl.config.discovery.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The address range of the primary network, as a default for discovery.
 */
public class GetDefaultDiscoveryParametersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3964985884579606951L;

	/**
	 * Addresses and mask are kept as strings with no format or range check here, so nothing stops
	 * start from following end.
	 */
	private String startIp;
	private String endIp;
	private String subnetMask;

	public GetDefaultDiscoveryParametersCommandResult() {
		super();
	}

	public String getStartIp() {
		return startIp;
	}

	public void setStartIp(String startIp) {
		this.startIp = startIp;
	}

	public String getEndIp() {
		return endIp;
	}

	public void setEndIp(String endIp) {
		this.endIp = endIp;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}
}
