package com.cydavik.cc.bl.webservice.service.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.configuration.ConfigManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.ServerTestKit;
import com.cydavik.cc.bl.webservice.common.noc.SG;
import com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistryImpl;
import com.sun.xml.rpc.encoding.JAXRPCDeserializer;
import com.sun.xml.rpc.encoding.JAXRPCSerializer;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.server.StreamingHandlerState;
import com.sun.xml.rpc.soap.message.SOAPBlockInfo;
import com.sun.xml.rpc.soap.message.SOAPMessageContext;
import com.sun.xml.rpc.streaming.PrefixFactoryImpl;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderFactory;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.streaming.XMLWriterFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.RemoteException;

import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.handler.MessageContext;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * getIdentity as a SOAP call: the request body is written with the service's own serializers,
 * the tie reads it and calls IdentityServiceBean, and its response or fault is written by the
 * JAX-RPC runtime and read back as a client reads it. The container (JNDI, configuration,
 * cluster state, HTTP request) is faked.
 */
public class IdentityServiceTieTest {

	private static final QName REQUEST = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "getIdentity");
	private static final QName RESPONSE = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "getIdentityResponse");

	private final ClusterState cluster = new ClusterState(ClusterState.CLUSTER_MODE_STANDALONE, null, false);
	private InternalTypeMappingRegistry registry;

	/** Runs the tie's steps for one request in the order the JAX-RPC runtime runs them. */
	static class Tie extends IdentityService_Tie {
		Tie(IdentityService target) throws Exception {
			setTarget(target);
		}

		SOAPBlockInfo handle(byte[] body) throws Exception {
			StreamingHandlerState state = new StreamingHandlerState(new SOAPMessageContext());
			SOAPDeserializationContext context = new SOAPDeserializationContext();
			XMLReader reader = read(body);
			peekFirstBodyElement(reader, context, state);
			readFirstBodyElement(reader, context, state);
			state.resetResponse();
			processingHook(state);
			return state.getResponse().getBody();
		}
	}

	public static class Config {
		public String getProperty(String key) {
			return "WS_PORT".equals(key) ? "9443" : "5.2.0";
		}
	}

	@Before
	public void setUp() throws Exception {
		ServerTestKit.install();
		ServerTestKit.bind(BeanHelper.CLUSTER_STATE_OBJECT_JNDI_NAME, cluster);
		ServerTestKit.bindBean(BeanHelper.CONFIG_JNDI_NAME, ConfigManagerLocalHome.class, Config::new);
		registry = new InternalTypeMappingRegistryImpl(new CC_SG_IdentityService_SerializerRegistry().getRegistry());
	}

	@Test
	public void getIdentityAnswersWithClusterAndVersion() throws Exception {
		SOAPBlockInfo response = new Tie(bean(null)).handle(request());

		JAXRPCDeserializer client = (JAXRPCDeserializer) registry.getDeserializer("", IdentityService_getIdentity_ResponseStruct.class, RESPONSE);
		Object answer = client.deserialize(RESPONSE, read(write(response)), new SOAPDeserializationContext());
		IdentityObject identity = ((IdentityService_getIdentity_ResponseStruct) answer).getResult();
		assertEquals("5.2.0", identity.getVersion());
		assertEquals("CLUSTER_NOT_CONFIGURED", identity.getClusterType().getId());
		assertEquals("9443", identity.getClusterType().getPort());
		SG[] gateways = identity.getClusterType().getSecureGateWay();
		assertEquals(1, gateways.length);
		assertEquals(InetAddress.getLocalHost().getHostAddress(), gateways[0].getIp());
		assertTrue(gateways[0].isPrimary());
	}

	@Test
	public void refusedCallsComeBackAsFaults() throws Exception {
		cluster.setMode(ClusterState.CLUSTER_MODE_BACKUP);
		Element fault = dom(write(new Tie(bean(http(9443, "10.0.0.9"))).handle(request())));
		assertEquals("Server", text(fault, "faultcode").replaceAll(".*:", ""));
		assertEquals("com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException", text(fault, "faultstring"));
		assertEquals("CLUSTER_IN_WRONG_STATE", text(fault, "code"));
		assertEquals(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"), text(fault, "message"));

		// a request that came in on another port than WS_PORT is refused before the cluster check
		Tie otherPort = new Tie(bean(http(8443, "10.0.0.9")));
		assertThrows(RemoteException.class, () -> otherPort.handle(request()));
	}

	private IdentityServiceBean bean(HttpServletRequest request) {
		MessageContext soap = request == null ? null : proxy(MessageContext.class, (p, m, a) -> request);
		IdentityServiceBean bean = new IdentityServiceBean();
		bean.setSessionContext(proxy(SessionContext.class, (p, m, a) -> soap));
		return bean;
	}

	public static HttpServletRequest http(int localPort, String remoteAddr) {
		return proxy(HttpServletRequest.class, (p, m, a) -> "getLocalPort".equals(m.getName()) ? (Object) localPort
				: "getRemoteAddr".equals(m.getName()) ? remoteAddr : null);
	}

	public static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private byte[] request() throws Exception {
		JAXRPCSerializer client = (JAXRPCSerializer) registry.getSerializer("", IdentityService_getIdentity_RequestStruct.class, REQUEST);
		return write(client, new IdentityService_getIdentity_RequestStruct(), REQUEST);
	}

	public static byte[] write(SOAPBlockInfo block) throws Exception {
		return write(block.getSerializer(), block.getValue(), block.getName());
	}

	public static byte[] write(JAXRPCSerializer serializer, Object value, QName name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLWriter writer = XMLWriterFactory.newInstance().createXMLWriter(out);
		writer.setPrefixFactory(new PrefixFactoryImpl("ns"));
		serializer.serialize(value, name, null, writer, new SOAPSerializationContext());
		writer.close();
		return out.toByteArray();
	}

	public static XMLReader read(byte[] xml) {
		XMLReader reader = XMLReaderFactory.newInstance().createXMLReader(new ByteArrayInputStream(xml));
		reader.next();
		return reader;
	}

	/** Fault details come back through the generic SOAP detail (SAAJ), which this JDK cannot load; a client reads them as XML. */
	public static Element dom(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
	}

	public static String text(Element element, String tag) {
		return element.getElementsByTagName(tag).item(0).getTextContent();
	}
}
