// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: finds the Power IQ entity (EDM) service at an address, giving the stub that reaches the stand-in Power IQ there (PowerIQSoapBindingStub).
package com.cydavik.piq.webservices.PIQ_EDMService;

import com.cydavik.piq.webservices.PowerIQSoapBindingStub;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class EdmServiceLocator {

	public EdmServiceLocator() {
	}

	public Edm getsoap(URL portAddress) throws ServiceException {
		return new PowerIQSoapBindingStub(portAddress);
	}
}
