/*
 * Identifies the client by its configuration key and also carries an IP address string. Both
 * values are set once in the constructor and returned unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.ws;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;

/**
 * Deletes a web services client; the IP address names its certificate in the trust store.
 */
public class DeleteWebServicesClientCommand extends AbstractCommand {

	private static final long serialVersionUID = 473025987108761685L;

	protected ThirdPartyWSClientConfigurationPK thirdPartyWSClientConfigurationPK;
	/**
	 * A plain string that is not parsed or validated here, so its format is whatever the caller
	 * passes.
	 */
	protected String ipAddress;

	public DeleteWebServicesClientCommand(ThirdPartyWSClientConfigurationPK thirdPartyWSClientConfigurationPK, String ipAddress) {
		super();
		this.thirdPartyWSClientConfigurationPK = thirdPartyWSClientConfigurationPK;
		this.ipAddress = ipAddress;
	}

	public ThirdPartyWSClientConfigurationPK getThirdPartyWSClientConfigurationPK() {
		return thirdPartyWSClientConfigurationPK;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
