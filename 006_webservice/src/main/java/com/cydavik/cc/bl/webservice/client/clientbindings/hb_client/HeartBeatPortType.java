/*
 * Remote interface for the single heart beat call, which takes a request and returns a response.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.hb_client;

public interface HeartBeatPortType extends java.rmi.Remote {

	public com.cydavik.cc.bl.webservice.common.noc.HeartBeatResponse heartBeatOperation(
			com.cydavik.cc.bl.webservice.common.noc.HeartBeatRequest in0)
			throws HeartBeatException, java.rmi.RemoteException;
}
