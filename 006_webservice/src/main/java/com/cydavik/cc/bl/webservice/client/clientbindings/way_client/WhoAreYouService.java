/*
 * A service interface whose one method hands out the WhoAreYou port proxy.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public interface WhoAreYouService extends javax.xml.rpc.Service {
    public WhoAreYou getWhoAreYou() throws javax.xml.rpc.ServiceException;
}
