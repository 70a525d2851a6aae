package com.cydavik.cc.bl.webservice.service.entity;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local Home interface for EntityManagementService. Used to instantiate the local interface
 * 
 */
public interface EntityManagementServiceLocalHome extends EJBLocalHome {
    /**
     * Local create, so no RemoteException is declared.
     */
    public EntityManagementServiceLocal create() throws CreateException;
}
