// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the Axis stub of the entity (EDM), job and power control services at one address. It reaches the stand-in Power IQ held in memory (com.cydavik.standin.PowerIQServer, from servers.properties) by the address and port of its URL; an address the settings do not hold fails as a refused connection, a wrong user name token as a failed authentication.
package com.cydavik.piq.webservices;

import com.cydavik.piq.webservices.PIQ_EDMService.Edm;
import com.cydavik.piq.webservices.PIQ_PowerControlService.PowerControl;
import com.cydavik.piq.webservices.WSSecurity.SecurityType;
import com.cydavik.piq.webservices.types.EdmEntityPowerControl;
import com.cydavik.piq.webservices.types.EdmEntityPowerControlResponse;
import com.cydavik.piq.webservices.types.FindEdmEntities;
import com.cydavik.piq.webservices.types.FindEdmEntitiesResponse;
import com.cydavik.piq.webservices.types.GetJob;
import com.cydavik.piq.webservices.types.GetJobMessages;
import com.cydavik.piq.webservices.types.GetJobMessagesResponse;
import com.cydavik.piq.webservices.types.GetJobResponse;
import com.cydavik.standin.PowerIQServer;

import java.net.ConnectException;
import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;

public class PowerIQSoapBindingStub extends Stub implements Edm, com.cydavik.piq.webservices.PIQ_Job.Job, PowerControl {
	private final URL endpoint;

	public PowerIQSoapBindingStub(URL endpoint) {
		this.endpoint = endpoint;
	}

	public FindEdmEntitiesResponse findEdmEntities(FindEdmEntities request, SecurityType security) throws RemoteException {
		return server(security).findEdmEntities(request);
	}

	public EdmEntityPowerControlResponse edmEntityPowerControl(EdmEntityPowerControl request, SecurityType security) throws RemoteException {
		return server(security).powerControl(request);
	}

	public GetJobResponse getJob(GetJob request, SecurityType security) throws RemoteException {
		return server(security).getJob(request);
	}

	public GetJobMessagesResponse getJobMessages(GetJobMessages request, SecurityType security) throws RemoteException {
		return server(security).getJobMessages(request);
	}

	private PowerIQServer server(SecurityType security) throws AxisFault {
		PowerIQServer server = PowerIQServer.at(endpoint.getHost(), endpoint.getPort() == -1 ? endpoint.getDefaultPort() : endpoint.getPort());
		if (server == null)
			throw AxisFault.makeFault(new ConnectException("Connection refused"));
		if (!server.accepts(security))
			throw new AxisFault("The security token could not be authenticated or authorized");
		return server;
	}
}
