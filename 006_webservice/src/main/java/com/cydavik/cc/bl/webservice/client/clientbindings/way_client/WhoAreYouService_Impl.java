/*
 * A client service that builds WhoAreYou port proxies. The constructor gives the base service the
 * service name, its single port name and the registry built by
 * WhoAreYouService_SerializerRegistry. Both getPort overloads go straight to getWhoAreYou when
 * asked for this port and otherwise defer to the base class.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

import com.sun.xml.rpc.client.HandlerChainImpl;
import com.sun.xml.rpc.client.ServiceExceptionImpl;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

import java.rmi.Remote;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

public class WhoAreYouService_Impl extends
	com.sun.xml.rpc.client.BasicService implements WhoAreYouService {
    private static final QName serviceName =
        new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "WhoAreYouService");
    private static final QName ns1_WhoAreYou_QNAME =
        new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "WhoAreYou");
    private static final Class whoAreYou_PortClass = WhoAreYou.class;

    public WhoAreYouService_Impl() {
        super(serviceName, new QName[] { ns1_WhoAreYou_QNAME},
	    new WhoAreYouService_SerializerRegistry().getRegistry());
    }

    public Remote getPort(QName portName, Class serviceDefInterface) throws 
	javax.xml.rpc.ServiceException {
	try {
	    // Both the name and the interface must match; a matching name with a different interface
	    // falls through to the base implementation.
	    if (portName.equals(ns1_WhoAreYou_QNAME) && 
		serviceDefInterface.equals(whoAreYou_PortClass)) {
	      return getWhoAreYou();
	    }
	}
	catch (Exception e) {
	    // A failure while building the stub is rewrapped as the ServiceException that getPort
	    // declares.
	    throw new ServiceExceptionImpl(new LocalizableExceptionAdapter(e));
	}
	return super.getPort(portName, serviceDefInterface);
    }

    public Remote getPort(Class serviceDefInterface) throws 
	javax.xml.rpc.ServiceException {
	try {
	    if (serviceDefInterface.equals(whoAreYou_PortClass)) {
	      return getWhoAreYou();
	    }
	}
	catch (Exception e) {
	    throw new ServiceExceptionImpl(new LocalizableExceptionAdapter(e));
	}
	return super.getPort(serviceDefInterface);
    }


    public WhoAreYou getWhoAreYou() {
	String[] roles = new String[0];
	// Each call constructs a new handler chain and a new stub.
	HandlerChainImpl handlerChainImpl = new HandlerChainImpl(getHandlerRegistry().getHandlerChain(ns1_WhoAreYou_QNAME));
	handlerChainImpl.setRoles(roles);
	WhoAreYou_Stub stub = new WhoAreYou_Stub(handlerChainImpl);
	try {
	    // The stub is initialised with the base service's internal type registry. A
	    // JAXRPCException passes through unchanged, and any other exception is wrapped in one.
	    stub._initialize(super.internalTypeRegistry);
	    return stub;
	}
	catch (JAXRPCException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new javax.xml.rpc.JAXRPCException(e.getMessage(), e);
	}
    }

}
