/*
 * Command asking the in-band connection URL of a port, given the host address and a raw Map of
 * startup properties; unlike GetPortConnectionURLCommand it extends AbstractCommand, not
 * AsynchronousCommand.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import java.util.Map;

/**
 * Gets the in-band connection URL of a port.
 */
public class GetPortInBandConnectionURLCommand extends AbstractCommand {

	private static final long serialVersionUID = 948351833189189545L;

	private PortPK portPK;
	private String ccHostAddress;
	/**
	 * Raw Map stored by reference, so its keys and values are unchecked and later changes by the
	 * caller show through the getter.
	 */
	private Map startupProperties;

	public GetPortInBandConnectionURLCommand(PortPK portPK, String ccHostAddress, Map startupProperties) {
		this.portPK = portPK;
		this.ccHostAddress = ccHostAddress;
		this.startupProperties = startupProperties;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public String getCcHostAddress() {
		return ccHostAddress;
	}

	public Map getStartupProperties() {
		return startupProperties;
	}
}
