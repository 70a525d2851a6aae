/*
 * Service view with a single accessor for the heart beat port.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.hb_client;

public interface HeartBeatService extends javax.xml.rpc.Service {
	public com.cydavik.cc.bl.webservice.client.clientbindings.hb_client.HeartBeatPortType getHeartBeat()
			throws javax.xml.rpc.ServiceException;
}
