package com.cydavik.cc.bl.webservice.service.entity;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for EntityManagementService. Used to instantiate the remote interface
 * 
 */
public interface EntityManagementServiceHome extends EJBHome {
    /**
     * Returns the remote view. A setup failure in setSessionContext surfaces through this call.
     */
    public EntityManagementServiceRemote create() throws CreateException, RemoteException;
}
