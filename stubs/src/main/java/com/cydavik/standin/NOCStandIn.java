// Stand-in for a CC-NOC, the server that NOCManagerBean calls through the project's JAX-RPC client bindings: serves the NOC's WhoAreYou, DataExchange, HeartBeat and SingleSignOn operations as SOAP over HTTP at each address and port that servers.properties holds (kind noc), reading and writing the messages with the bindings' own serializers; it answers with its serial number and version, keeps the address ranges that a CC-SG registers, manages no targets and gives each sign-on a token. Run it with: java com.cydavik.standin.NOCStandIn
package com.cydavik.standin;

import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.DataExchangeService_SerializerRegistry;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.GetManagedIPAddressesInRangeRequestParameterType;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.GetManagedIPAddressesInRangeResponseReturnElement;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.RegisterTargetIPAddressRangeForApplianceRequestParameterType;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.TargetDeviceListResults;
import com.cydavik.cc.bl.webservice.client.clientbindings.hb_client.HeartBeatService_SerializerRegistry;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SingleSignOn_Service_SerializerRegistry;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouRequest;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouResponse;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouResponseObject;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouService_SerializerRegistry;
import com.cydavik.cc.bl.webservice.common.noc.ClusterType;
import com.cydavik.cc.bl.webservice.common.noc.HeartBeatRequest;
import com.cydavik.cc.bl.webservice.common.noc.HeartBeatResponse;
import com.cydavik.cc.bl.webservice.common.noc.InetAddressSetDefinition;
import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistryImpl;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.streaming.PrefixFactoryImpl;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderFactory;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.streaming.XMLWriterFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.namespace.QName;

public class NOCStandIn implements HttpHandler {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NOC = "http://www.cydavik.com/CommandCenter/NOC/6.0.0/";
	private static final String COMMON = "http://www.cydavik.com/CommandCenter/Common/1.0.0";

	private static final QName WHO_ARE_YOU = new QName(NOC + "WhoAreYou", "whoAreYouElement");
	private static final QName REGISTER = new QName(NOC + "DataExchange/Definitions", "registerTargetIPAddressRangeForApplianceRequestParameter");
	private static final QName GET_MANAGED = new QName(NOC + "DataExchange/Definitions", "getManagedIPAddressesInRangeRequestParameter");
	private static final QName HEART_BEAT = new QName(NOC + "HeartBeat/Definitions", "HeartBeatRequestElement");
	private static final QName SIGN_ON = new QName(NOC + "SingleSignOn/Definitions", "signOnRequestElement");

	private final InternalTypeMappingRegistry whoAreYou = new InternalTypeMappingRegistryImpl(new WhoAreYouService_SerializerRegistry().getRegistry());
	private final InternalTypeMappingRegistry dataExchange = new InternalTypeMappingRegistryImpl(new DataExchangeService_SerializerRegistry().getRegistry());
	private final InternalTypeMappingRegistry heartBeat = new InternalTypeMappingRegistryImpl(new HeartBeatService_SerializerRegistry().getRegistry());
	private final InternalTypeMappingRegistry singleSignOn = new InternalTypeMappingRegistryImpl(new SingleSignOn_Service_SerializerRegistry().getRegistry());

	private final String address;
	private final TreeMap<String, String> settings;
	/** The address ranges that CC-SGs registered, by machine identifier. */
	private final Map<String, InetAddressSetDefinition> registrations = new HashMap<String, InetAddressSetDefinition>();
	/** The users signed on, by token. */
	private final Map<String, String> tokens = new HashMap<String, String>();

	private NOCStandIn(String address, TreeMap<String, String> settings) {
		this.address = address;
		this.settings = settings;
	}

	/** Starts every CC-NOC of the settings. */
	public static void main(String[] args) throws Exception {
		for (String address : StandInServers.addresses("noc"))
			start(address);
	}

	/** Starts serving the CC-NOC of the settings at address. */
	public static NOCStandIn start(String address) throws IOException {
		TreeMap<String, String> settings = StandInServers.entries(address);
		NOCStandIn noc = new NOCStandIn(address, settings);
		HttpServer server = HttpServer.create(new InetSocketAddress(address, Integer.parseInt(settings.get("port"))), 0);
		server.createContext("/", noc);
		server.start();
		System.out.println("CC-NOC stand-in " + settings.get("serial") + " at http://" + address + ":" + settings.get("port") + "/");
		return noc;
	}

	/** The address ranges registered so far, by machine identifier. */
	public synchronized Map<String, InetAddressSetDefinition> getRegistrations() {
		return new HashMap<String, InetAddressSetDefinition>(registrations);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		int status = 200;
		try {
			XMLReader reader = XMLReaderFactory.newInstance().createXMLReader(exchange.getRequestBody());
			reader.nextElementContent(); // Envelope
			reader.nextElementContent();
			if (reader.getName().equals(new QName(ENV, "Header"))) {
				reader.skipElement();
				reader.nextElementContent();
			}
			reader.nextElementContent(); // first element of the Body
			QName operation = reader.getName();
			XMLWriter writer = startEnvelope(answer);
			if (operation.equals(WHO_ARE_YOU)) {
				read(whoAreYou, WhoAreYouRequest.class, new QName(NOC + "WhoAreYou", "whoAreYouRequest"), reader);
				WhoAreYouResponseObject self = new WhoAreYouResponseObject();
				self.setSerialNumber(settings.get("serial"));
				self.setVersion(settings.get("version"));
				self.setIpAddress(address);
				write(whoAreYou, WhoAreYouResponse.class, new QName(NOC + "WhoAreYou", "whoAreYouResponse"),
						new QName(NOC + "WhoAreYou", "whoAreYouResponseElement"), new WhoAreYouResponse(self), writer);
			} else if (operation.equals(REGISTER)) {
				RegisterTargetIPAddressRangeForApplianceRequestParameterType register = (RegisterTargetIPAddressRangeForApplianceRequestParameterType) read(
						dataExchange, RegisterTargetIPAddressRangeForApplianceRequestParameterType.class,
						new QName(NOC + "DataExchange/Definitions", "registerTargetIPAddressRangeForApplianceRequestParameterType"), reader);
				registrations.put(register.getMachineIdentifier(), register.getRange());
				System.out.println("CC-NOC stand-in " + settings.get("serial") + ": CC-SG " + register.getMachineIdentifier() + " registered");
			} else if (operation.equals(GET_MANAGED)) {
				read(dataExchange, GetManagedIPAddressesInRangeRequestParameterType.class,
						new QName(NOC + "DataExchange/Definitions", "getManagedIPAddressesInRangeRequestParameterType"), reader);
				QName type = new QName(NOC + "DataExchange/Definitions", "getManagedIPAddressesInRangeResponseReturnElement");
				write(dataExchange, GetManagedIPAddressesInRangeResponseReturnElement.class, type, type,
						new GetManagedIPAddressesInRangeResponseReturnElement(new TargetDeviceListResults(new TargetDevice[0])), writer);
			} else if (operation.equals(HEART_BEAT)) {
				HeartBeatRequest beat = (HeartBeatRequest) read(heartBeat, HeartBeatRequest.class, new QName(COMMON, "HeartBeatRequest"), reader);
				String clusterId = beat.getCluster() == null ? null : beat.getCluster().getId();
				write(heartBeat, HeartBeatResponse.class, new QName(COMMON, "HeartBeatResponse"), new QName(NOC + "HeartBeat/Definitions", "HeartBeatResponseElement"),
						new HeartBeatResponse(clusterId, beat.getHeartbeatUID(), new ClusterType[] { beat.getCluster() }), writer);
			} else if (operation.equals(SIGN_ON)) {
				QName type = new QName(NOC + "SingleSignOn/Definitions", "signOnRequestElement");
				SignOnRequestElement signOn = (SignOnRequestElement) read(singleSignOn, SignOnRequestElement.class, type, reader);
				SignOnCredentialResults results = new SignOnCredentialResults();
				results.setToken(UUID.randomUUID().toString());
				tokens.put(results.getToken(), signOn.getCredentials().getUserid());
				type = new QName(NOC + "SingleSignOn/Definitions", "signOnResponseElement");
				write(singleSignOn, SignOnResponseElement.class, type, type, new SignOnResponseElement(results), writer);
			} else {
				answer.reset();
				status = 500;
				writer = startEnvelope(answer);
				writer.startElement(new QName(ENV, "Fault"), "env");
				writer.startElement("faultcode");
				writer.writeChars("env:Client");
				writer.endElement();
				writer.startElement("faultstring");
				writer.writeChars("No operation " + operation + " at this CC-NOC");
				writer.endElement();
				writer.endElement();
			}
			writer.endElement(); // Body
			writer.endElement(); // Envelope
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.size());
		OutputStream out = exchange.getResponseBody();
		answer.writeTo(out);
		out.close();
	}

	private static XMLWriter startEnvelope(OutputStream out) {
		XMLWriter writer = XMLWriterFactory.newInstance().createXMLWriter(out, "UTF-8");
		writer.setPrefixFactory(new PrefixFactoryImpl("ns"));
		writer.startElement(new QName(ENV, "Envelope"), "env");
		writer.startElement(new QName(ENV, "Body"), "env");
		return writer;
	}

	private static Object read(InternalTypeMappingRegistry registry, Class type, QName typeName, XMLReader reader) throws Exception {
		return ((CombinedSerializer) registry.getSerializer("", type, typeName)).deserialize(reader.getName(), reader, new SOAPDeserializationContext());
	}

	private static void write(InternalTypeMappingRegistry registry, Class type, QName typeName, QName element, Object value, XMLWriter writer)
			throws Exception {
		((CombinedSerializer) registry.getSerializer("", type, typeName)).serialize(value, element, null, writer, new SOAPSerializationContext());
	}
}
