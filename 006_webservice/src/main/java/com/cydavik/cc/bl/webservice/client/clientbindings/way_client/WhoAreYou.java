/*
 * Remote port with a single call that takes a request and returns a response or fault.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public interface WhoAreYou extends java.rmi.Remote {
    public WhoAreYouResponse whoAreYou(WhoAreYouRequest request) throws WhoAreYouException, java.rmi.RemoteException;
}
