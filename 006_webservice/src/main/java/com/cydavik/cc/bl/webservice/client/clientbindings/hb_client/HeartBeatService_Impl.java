/*
 * Service object that builds heart beat client stubs. The constructor gives the base service its
 * name, one port name, and the type registry made by HeartBeatService_SerializerRegistry.
 * getHeartBeat builds a handler chain for the port, creates a stub, and initializes it with the
 * base service's internal type registry. Both getPort overloads return such a stub for the heart
 * beat port interface and otherwise defer to the base class.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.hb_client;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.client.HandlerChainImpl;
import com.sun.xml.rpc.client.ServiceExceptionImpl;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

import java.rmi.Remote;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.ServiceException;

public class HeartBeatService_Impl extends BasicService implements
		HeartBeatService {

	public HeartBeatService_Impl() {
		super(serviceName, ports, new HeartBeatService_SerializerRegistry()
				.getRegistry());
	}

	@Override
	public Remote getPort(QName portName, Class portInterface)
			throws ServiceException {
		try {
			// The port name and the interface must both match; otherwise the base lookup is used.
			if (portName.equals(heartBeatQName)
					&& portInterface.equals(heartBeatPortType_PortClass))
				return getHeartBeat();
		} catch (Exception ex) {
			// Any failure while building the stub is wrapped in a ServiceException.
			throw new ServiceExceptionImpl(new LocalizableExceptionAdapter(ex));
		}
		return super.getPort(portName, portInterface);
	}

	@Override
	public Remote getPort(Class portInterface) throws ServiceException {
		try {
			if (portInterface.equals(heartBeatPortType_PortClass))
				return getHeartBeat();
		} catch (Exception ex) {
			throw new ServiceExceptionImpl(new LocalizableExceptionAdapter(ex));

		}
		return super.getPort(portInterface);
	}

	public HeartBeatPortType getHeartBeat() {
		// An empty roles array means the chain runs with no SOAP actor roles.
		String[] roles = new String[0];
		HandlerChainImpl handlerChain = new HandlerChainImpl(
				getHandlerRegistry().getHandlerChain(heartBeatQName));
		handlerChain.setRoles(roles);

		// Each call builds a new stub and handler chain, so stubs are not shared.
		HeartBeatPortType_Stub heartBeatPortType_stub = new HeartBeatPortType_Stub(
				handlerChain);

		try {
			// The stub is initialized before it is returned; without this its serializers stay
			// unset.
			heartBeatPortType_stub._initialize(super.internalTypeRegistry);
			return (HeartBeatPortType) heartBeatPortType_stub;
		} catch (JAXRPCException e) {
			throw e;
		} catch (Exception e) {
			// Checked failures are wrapped in the unchecked JAXRPCException because getHeartBeat
			// declares no checked exceptions.
			throw new JAXRPCException(e.getMessage(), e);
		}
	}

	private static final QName serviceName = new QName(
			"http://www.cydavik.com/CommandCenter/NOC/6.0.0/HeartBeat",
			"HeartBeatService");

	private static final QName heartBeatQName = new QName(
			"http://www.cydavik.com/CommandCenter/NOC/6.0.0/HeartBeat",
			"HeartBeat");

	private static final QName[] ports = new QName[] { heartBeatQName };

	private static final java.lang.Class heartBeatPortType_PortClass = com.cydavik.cc.bl.webservice.client.clientbindings.hb_client.HeartBeatPortType.class;
}
