/*
 * Asynchronous command asking a connection URL either for a port or for an appliance access point,
 * together with the host address and the client's operating system and browser names.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Gets the connection URL of a port, or of an appliance access point when no port is given.
 */
public class GetPortConnectionURLCommand extends AsynchronousCommand {

	private static final long serialVersionUID = -670609045445030353L;

	/**
	 * Each constructor fills one of portPK and applianceAccessPoint and leaves the other null, so
	 * at most one is non-null and a reader can branch on which one is set.
	 */
	private PortPK portPK;
	private ApplianceAccessPoint applianceAccessPoint;
	private String ccHostAddress;
	private String osName;
	private String browserName;

	/**
	 * Port form; getApplianceAccessPoint returns null for commands built this way.
	 */
	public GetPortConnectionURLCommand(PortPK portPK, String ccHostAddress, String osName, String browserName) {
		this.portPK = portPK;
		this.ccHostAddress = ccHostAddress;
		this.osName = osName;
		this.browserName = browserName;
	}

	/**
	 * Access point form; getPortPK returns null for commands built this way.
	 */
	public GetPortConnectionURLCommand(ApplianceAccessPoint applianceAccessPoint, String ccHostAddress, String osName, String browserName) {
		this.applianceAccessPoint = applianceAccessPoint;
		this.ccHostAddress = ccHostAddress;
		this.osName = osName;
		this.browserName = browserName;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public ApplianceAccessPoint getApplianceAccessPoint() {
		return applianceAccessPoint;
	}

	public String getCcHostAddress() {
		return ccHostAddress;
	}

	public String getOsName() {
		return osName;
	}

	public String getBrowserName() {
		return browserName;
	}
}
