/*
 * Command that carries an application key and a port type name for removing a default. Both values
 * are stored by the constructor and returned unchanged by the getters.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Removes an application as default for a port type.
 */
public class DeleteDefaultApplicationCommand extends AbstractCommand {

	private static final long serialVersionUID = 865186768220787739L;

	protected ApplicationPK applicationPK;
	/**
	 * A plain String, not a PortType object, so the handler must resolve the name itself.
	 */
	protected String portType;

	public DeleteDefaultApplicationCommand(ApplicationPK applicationPK, String portType) {
		super();
		this.applicationPK = applicationPK;
		this.portType = portType;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}

	public String getPortType() {
		return portType;
	}
}
