/*
 * Remote home that creates NodeManagementServiceRemote instances of the node management session
 * bean.
 */
package com.cydavik.cc.bl.webservice.service.node;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface NodeManagementServiceHome extends EJBHome
{
    public NodeManagementServiceRemote create ()
            throws CreateException, RemoteException;
}
