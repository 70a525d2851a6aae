/*
 * Command that names the port, the application and the user whose startup properties are wanted.
 * It keeps the same shape as the interface variant, with a port key in place of the interface key.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Gets the startup properties of an application for a port and a user.
 */
public class GetPortApplicationStartupPropertiesCommand extends AbstractCommand {

	private static final long serialVersionUID = 4216313598666766472L;

	protected PortPK portPK;
	protected ApplicationPK applicationPK;
	/**
	 * Part of the lookup key, so results may differ for each user.
	 */
	protected UserPK userPK;

	/**
	 * Argument order is port, application, user; the three key types differ, so a swap fails to
	 * compile.
	 */
	public GetPortApplicationStartupPropertiesCommand(PortPK portPK, ApplicationPK applicationPK, UserPK userPK) {
		super();
		this.portPK = portPK;
		this.applicationPK = applicationPK;
		this.userPK = userPK;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
