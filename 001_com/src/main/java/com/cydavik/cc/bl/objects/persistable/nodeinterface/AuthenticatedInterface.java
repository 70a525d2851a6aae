package com.cydavik.cc.bl.objects.persistable.nodeinterface;

/**
 * An interface that logs in with a username and password (or a service account).
 */
public interface AuthenticatedInterface extends CommonInBandInterface {

	public String getUsername();

	public void setUsername(String username);

	public String getPassword();

	public void setPassword(String password);
}
