/*
 * Command that names an interface and a user and carries the startup parameters to store for them.
 * The constructor keeps all three references as given, and the getters return them unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;

/**
 * Updates the startup properties of an interface for a user.
 */
public class UpdateInterfaceApplicationStartupPropertiesCommand extends AbstractCommand {

	private static final long serialVersionUID = 1103218222632093056L;

	protected InterfacePK interfacePK;
	protected UserPK userPK;
	/**
	 * A raw Collection; elements are not type-checked, and null or empty is passed on as is.
	 */
	protected Collection parameters;

	/**
	 * Argument order is interface, user, parameters; no application key is carried, so only the
	 * interface and user identify the target.
	 */
	public UpdateInterfaceApplicationStartupPropertiesCommand(InterfacePK interfacePK, UserPK userPK, Collection parameters) {
		super();
		this.interfacePK = interfacePK;
		this.userPK = userPK;
		this.parameters = parameters;
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public Collection getParameters() {
		return parameters;
	}
}
