// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the Power IQ entity (EDM) service.
package com.cydavik.piq.webservices.PIQ_EDMService;

import com.cydavik.piq.webservices.WSSecurity.SecurityType;
import com.cydavik.piq.webservices.types.FindEdmEntities;
import com.cydavik.piq.webservices.types.FindEdmEntitiesResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Edm extends Remote {
	FindEdmEntitiesResponse findEdmEntities(FindEdmEntities request, SecurityType security) throws RemoteException;
}
