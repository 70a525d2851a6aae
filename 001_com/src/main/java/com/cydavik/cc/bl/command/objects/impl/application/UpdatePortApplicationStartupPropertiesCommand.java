/*
 * Command that names a port and a user and carries the startup parameters to store for them. It
 * has the same shape as the interface variant, with a port key in its place.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;

/**
 * Updates the startup properties of a port for a user.
 */
public class UpdatePortApplicationStartupPropertiesCommand extends AbstractCommand {

	private static final long serialVersionUID = 2928142471035881821L;

	protected PortPK portPK;
	protected UserPK userPK;
	/**
	 * A raw, unchecked Collection, stored by reference.
	 */
	protected Collection parameters;

	/**
	 * Argument order is port, user, parameters; no application key is taken, so the port and user
	 * identify the target.
	 */
	public UpdatePortApplicationStartupPropertiesCommand(PortPK portPK, UserPK userPK, Collection parameters) {
		super();
		this.portPK = portPK;
		this.userPK = userPK;
		this.parameters = parameters;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public Collection getParameters() {
		return parameters;
	}
}
