// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: finds the Power IQ entity (EDM) service at an address. Calling it needs the real Power IQ server and its generated client, so getsoap fails with a ServiceException.
package com.cydavik.piq.webservices.PIQ_EDMService;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class EdmServiceLocator {

	public EdmServiceLocator() {
	}

	public Edm getsoap(URL portAddress) throws ServiceException {
		throw new ServiceException("Power IQ service at " + portAddress + " not available: the Power IQ web-service client is not present");
	}
}
