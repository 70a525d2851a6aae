/*
 * Remote home used to create a LoggingManagementServiceRemote instance of the logging session
 * bean.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface LoggingManagementServiceHome extends EJBHome
{
    public LoggingManagementServiceRemote create ()
            throws CreateException, RemoteException;
}
