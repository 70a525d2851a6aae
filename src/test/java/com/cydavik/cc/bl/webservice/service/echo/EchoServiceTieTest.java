package com.cydavik.cc.bl.webservice.service.echo;

import static com.cydavik.cc.bl.webservice.service.identity.IdentityServiceTieTest.dom;
import static com.cydavik.cc.bl.webservice.service.identity.IdentityServiceTieTest.http;
import static com.cydavik.cc.bl.webservice.service.identity.IdentityServiceTieTest.proxy;
import static com.cydavik.cc.bl.webservice.service.identity.IdentityServiceTieTest.read;
import static com.cydavik.cc.bl.webservice.service.identity.IdentityServiceTieTest.text;
import static com.cydavik.cc.bl.webservice.service.identity.IdentityServiceTieTest.write;
import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.configuration.ConfigManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerLocalHome;
import com.cydavik.cc.bl.webservice.service.identity.IdentityServiceTieTest;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistryImpl;
import com.sun.xml.rpc.encoding.JAXRPCDeserializer;
import com.sun.xml.rpc.encoding.JAXRPCSerializer;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.server.StreamingHandlerState;
import com.sun.xml.rpc.soap.message.SOAPBlockInfo;
import com.sun.xml.rpc.soap.message.SOAPMessageContext;
import com.sun.xml.rpc.streaming.XMLReader;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.MessageContext;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * echo as a SOAP call through its tie and EchoServiceBean, with the echo serializers and fault
 * serializer; a CC-NOC also finishes its configuration through echo. JNDI, the NOC manager bean,
 * configuration and the HTTP request are faked.
 */
public class EchoServiceTieTest {

	private static final QName REQUEST = new QName("http://com.cydavik.cc.bl.webservice.service.echo/types", "echo");
	private static final QName RESPONSE = new QName("http://com.cydavik.cc.bl.webservice.service.echo/types", "echoResponse");

	private final List<String> finishedNocs = new ArrayList<>();
	private InternalTypeMappingRegistry registry;

	static class Tie extends EchoService_Tie {
		Tie(EchoService target) throws Exception {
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

	public class NocManager {
		public void finishNOCConfiguration(String nocIP) {
			finishedNocs.add(nocIP);
		}
	}

	@Before
	public void setUp() throws Exception {
		ServerTestKit.install();
		ServerTestKit.bind(BeanHelper.CLUSTER_STATE_OBJECT_JNDI_NAME, new ClusterState(ClusterState.CLUSTER_MODE_PRIMARY, null, false));
		ServerTestKit.bindBean(BeanHelper.CONFIG_JNDI_NAME, ConfigManagerLocalHome.class, IdentityServiceTieTest.Config::new);
		ServerTestKit.bindBean(BeanHelper.NOC_MANAGER_JNDI_NAME, NOCManagerLocalHome.class, NocManager::new);
		registry = new InternalTypeMappingRegistryImpl(new CC_SG_EchoService_SerializerRegistry().getRegistry());
	}

	@Test
	public void echoAnswersWithTheString() throws Exception {
		assertEquals("ping <&> pong", echo("ping <&> pong", null));
	}

	@Test
	public void nocFinishesItsConfigurationOnlyFromItsOwnAddress() throws Exception {
		assertEquals("CC_NOC_CONFIGURED_SUCCESSFULLY", echo("TEST_IP_10.0.0.9", http(9443, "10.0.0.9")));
		assertEquals(List.of("10.0.0.9"), finishedNocs);

		Element fault = dom(write(new Tie(bean(http(9443, "10.0.0.66"))).handle(request("TEST_IP_10.0.0.9"))));
		assertEquals("com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException", text(fault, "faultstring"));
		assertEquals("CONFIGURATION_NOT_STARTED", text(fault, "code"));
		assertEquals("Requested CC-NOC IP does not match the address of the request.", text(fault, "message"));
		assertEquals(1, finishedNocs.size());
	}

	private String echo(String text, HttpServletRequest request) throws Exception {
		SOAPBlockInfo response = new Tie(bean(request)).handle(request(text));
		JAXRPCDeserializer client = (JAXRPCDeserializer) registry.getDeserializer("", EchoService_echo_ResponseStruct.class, RESPONSE);
		return ((EchoService_echo_ResponseStruct) client.deserialize(RESPONSE, read(write(response)), new SOAPDeserializationContext())).getResult();
	}

	private static EchoServiceBean bean(HttpServletRequest request) {
		MessageContext soap = request == null ? null : proxy(MessageContext.class, (p, m, a) -> request);
		EchoServiceBean bean = new EchoServiceBean();
		bean.setSessionContext(proxy(SessionContext.class, (p, m, a) -> soap));
		return bean;
	}

	private byte[] request(String text) throws Exception {
		EchoService_echo_RequestStruct request = new EchoService_echo_RequestStruct();
		request.setString_1(text);
		return write((JAXRPCSerializer) registry.getSerializer("", EchoService_echo_RequestStruct.class, REQUEST), request, REQUEST);
	}
}
