/*
 * Remote EJB view of the target management service. Callers can hand over a discovered device, ask
 * which access methods a user has on an address, or request a connection URL for a port. Each call
 * can fail with RemoteException from the EJB transport or with TargetManagementException from the
 * service.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;
import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface TargetManagementServiceRemote extends EJBObject{

  public boolean processDiscoveredTarget(TargetDevice targetDevice)
                                              throws RemoteException,
                                                     TargetManagementException;
  public AccessMethod[] getAccessMethodsForTarget(String userName,
                                                    String address)
                                              throws RemoteException,
                                                     TargetManagementException;
   /**
    * All four inputs, the port number and application ID included, travel as strings and are not
    * parsed here.
    */
   public String getPortConnectionURL(String sessionID, 
                       String portNumber, 
                       String applicationID, 
                       String accessType)
                             throws RemoteException, TargetManagementException;
}
