/*
 * EJB remote home interface: clients get it from the container and call create() to obtain a
 * remote service reference.
 */
package com.cydavik.cc.bl.webservice.service.target;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TargetManagementServiceHome extends EJBHome {
    TargetManagementServiceRemote create() throws CreateException, RemoteException;
}
