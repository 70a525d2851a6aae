/*
 * Declares what an IPMI-capable appliance exposes: resolved address, UDP port, privilege level,
 * authentication type and credentials, along with named integer codes for privilege levels and
 * authentication types.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

public interface IPMIEnabled {
	public final static int PRIV_LEVEL_CALLBACK 		= 1;
	public final static int PRIV_LEVEL_USER 			= 2;
	public final static int PRIV_LEVEL_OPERATOR 		= 3;
	public final static int PRIV_LEVEL_ADMIN 			= 4;
	public final static int PRIV_LEVEL_OEM 				= 5;

	/**
	 * Authentication codes also start at 1, so a bare number does not tell a privilege code from
	 * an authentication code.
	 */
	public final static int AUTH_NONE 					= 1;
	public final static int AUTH_PASSWORD  				= 2;
	public final static int AUTH_MD5 					= 3;
	public final static int AUTH_OEM   					= 4;
	
	public String getRealIpAddress();
	public Integer getUdpPortNumber();
	public Integer getPrivilegeLevel();
	public Integer getAuthentication();
	public String getAccessUsername();
	public String getAccessPassword();
}
