// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: finds the Power IQ power control service at an address. Calling it needs the real Power IQ server and its generated client, so getsoap fails with a ServiceException.
package com.cydavik.piq.webservices.PIQ_PowerControlService;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class PowerControlServiceLocator {

	public PowerControlServiceLocator() {
	}

	public PowerControl getsoap(URL portAddress) throws ServiceException {
		throw new ServiceException("Power IQ service at " + portAddress + " not available: the Power IQ web-service client is not present");
	}
}
