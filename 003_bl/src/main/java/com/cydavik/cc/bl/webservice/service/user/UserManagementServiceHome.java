/*
 * EJB remote home whose create call hands out a UserManagementServiceRemote reference.
 */
package com.cydavik.cc.bl.webservice.service.user;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UserManagementServiceHome extends EJBHome {
	 UserManagementServiceRemote create () throws CreateException, RemoteException;
}
