/*
 * Remote interface that returns a connect URL for a port number, with a VM flag.
 */
package com.cydavik.cc.bl.appliance.managers.webservice;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ApplianceManagerEndpoint extends Remote {
	public String getPortConnectURL(int portNo, boolean isVM) throws RemoteException;
}
