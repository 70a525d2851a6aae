package com.cydavik.cc.bl.objects.persistable.nodeinterface;

/**
 * A named interface that logs in with a username and password, or with a trusted service account.
 */
public interface AuthenticatedInterface extends CommonInBandInterface {

	/**
	 * TelnetInterface does not declare the name accessors itself, so a superclass of it must
	 * supply them.
	 */
	public String getInterfaceName();

	public void setInterfaceName(String name);

	public String getUsername();

	public void setUsername(String username);

	public String getPassword();

	public void setPassword(String password);
}
