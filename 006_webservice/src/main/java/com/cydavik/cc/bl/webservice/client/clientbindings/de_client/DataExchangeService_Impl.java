/*
 * Builds client stubs for the DataExchange port. The constructor gives the base service the
 * service name, its single port name and the registry built by
 * DataExchangeService_SerializerRegistry. getDataExchange creates a new stub on each call, with
 * that port's handler chain, and initializes it against the base's internal type registry. Both
 * getPort overloads send requests for the DataExchange interface to getDataExchange and leave
 * every other request to the base class.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.client.HandlerChainImpl;
import com.sun.xml.rpc.client.ServiceExceptionImpl;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

import java.rmi.Remote;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.ServiceException;

/**
 * Client service bound to the single DataExchange port of a CC-NOC, using the literal type mappings
 * from DataExchangeService_SerializerRegistry.
 */
public class DataExchangeService_Impl extends BasicService {

	private static final QName serviceName = new QName(
			"http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange",
			"DataExchangeService");

	private static final QName dataExchangeQName = new QName(
			"http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange",
			"DataExchange");

	private static final Class dataExchange_PortClass = DataExchange.class;

	public DataExchangeService_Impl() {
		super(serviceName, new QName[] { dataExchangeQName },
				new DataExchangeService_SerializerRegistry().getRegistry());
	}

	/**
	 * Both the port name and the interface must match. A matching name with another interface
	 * falls through to the base class.
	 */
	@Override
	public Remote getPort(QName portName, Class portInterface)
			throws ServiceException {
		try {
			if (portName.equals(dataExchangeQName)
					&& portInterface.equals(dataExchange_PortClass))
				return getDataExchange();
		} catch (Exception ex) {
			// Failures while building the stub reach the caller as a ServiceException.
			throw new ServiceExceptionImpl(new LocalizableExceptionAdapter(ex));
		}
		return super.getPort(portName, portInterface);
	}

	@Override
	public Remote getPort(Class portInterface) throws ServiceException {
		try {
			if (portInterface.equals(dataExchange_PortClass))
				return getDataExchange();
		} catch (Exception ex) {
			throw new ServiceExceptionImpl(new LocalizableExceptionAdapter(ex));
		}
		return super.getPort(portInterface);
	}

	public DataExchange getDataExchange() {
		// The handler chain is given an empty roles array.
		String[] roles = new String[0];
		HandlerChainImpl handlerChain = new HandlerChainImpl(
				getHandlerRegistry().getHandlerChain(dataExchangeQName));
		handlerChain.setRoles(roles);

		DataExchange_Stub stub = new DataExchange_Stub(handlerChain);
		try {
			stub._initialize(super.internalTypeRegistry);
			return stub;
		} catch (JAXRPCException e) {
			throw e;
		} catch (Exception e) {
			throw new JAXRPCException(e.getMessage(), e);
		}
	}
}
