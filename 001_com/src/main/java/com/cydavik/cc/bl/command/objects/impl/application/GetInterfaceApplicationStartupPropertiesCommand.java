/*
 * Command that names the interface, the application and the user whose startup properties are
 * wanted. The constructor stores the three keys as given, with no null checks, and each getter
 * returns its own key.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Gets the startup properties of an application for an interface and a user.
 */
public class GetInterfaceApplicationStartupPropertiesCommand extends AbstractCommand {

	private static final long serialVersionUID = 3781939304752810506L;

	protected InterfacePK interfacePK;
	protected ApplicationPK applicationPK;
	/**
	 * The user key takes part in the lookup, so the same interface and application may give
	 * different results per user.
	 */
	protected UserPK userPK;

	/**
	 * Argument order is interface, application, user; since all three types differ, swapping any
	 * two fails to compile.
	 */
	public GetInterfaceApplicationStartupPropertiesCommand(InterfacePK interfacePK, ApplicationPK applicationPK, UserPK userPK) {
		super();
		this.interfacePK = interfacePK;
		this.applicationPK = applicationPK;
		this.userPK = userPK;
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
