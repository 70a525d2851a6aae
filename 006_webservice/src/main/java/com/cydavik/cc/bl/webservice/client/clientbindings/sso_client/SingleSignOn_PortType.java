/*
 * Remote interface for the single sign-on operation, implemented by SingleSignOn_PortType_Stub.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

public interface SingleSignOn_PortType extends java.rmi.Remote {
	
	/**
	 * A failed sign-on arrives as SignOnFailedException, and transport or protocol problems arrive
	 * as RemoteException.
	 */
	public com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement signOn(
			com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement request)
			throws com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException,
			java.rmi.RemoteException;
}
