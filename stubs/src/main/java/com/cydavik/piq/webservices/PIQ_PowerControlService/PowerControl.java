// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the Power IQ power control service.
package com.cydavik.piq.webservices.PIQ_PowerControlService;

import com.cydavik.piq.webservices.WSSecurity.SecurityType;
import com.cydavik.piq.webservices.types.EdmEntityPowerControl;
import com.cydavik.piq.webservices.types.EdmEntityPowerControlResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PowerControl extends Remote {
	EdmEntityPowerControlResponse edmEntityPowerControl(EdmEntityPowerControl request, SecurityType security) throws RemoteException;
}
