/*
 * Declares the JAX-RPC service whose getSingleSignOn returns the SingleSignOn port.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

public interface SingleSignOn_Service extends javax.xml.rpc.Service {

    /**
     * Returns the SingleSignOn port.
     */
    public SingleSignOn_PortType getSingleSignOn() throws javax.xml.rpc.ServiceException;
}
