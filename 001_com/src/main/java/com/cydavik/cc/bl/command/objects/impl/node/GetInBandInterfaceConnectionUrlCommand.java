/*
 * Adds no fields or behaviour of its own: both constructors pass every argument straight to
 * GetInterfaceConnectionUrlCommand, so the type alone marks the request as in-band.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.util.Map;

/**
 * Gets the connection URL for an in-band interface.
 */
public class GetInBandInterfaceConnectionUrlCommand extends GetInterfaceConnectionUrlCommand {

	private static final long serialVersionUID = -228971421271946672L;

	public GetInBandInterfaceConnectionUrlCommand(final InterfacePK interfacePk, final String ccHostAddress,
			final Map startupParameters, final String osName, final String browserName) {
		super(interfacePk, ccHostAddress, startupParameters, osName, browserName);
	}

	/**
	 * Same as the first constructor plus an auditMessage, which is forwarded to the matching
	 * parent constructor.
	 */
	public GetInBandInterfaceConnectionUrlCommand(final InterfacePK interfacePk, final String ccHostAddress,
			final Map startupParameters, final String osName, final String browserName,
			final String auditMessage) {
		super(interfacePk, ccHostAddress, startupParameters, osName, browserName, auditMessage);
	}
}
