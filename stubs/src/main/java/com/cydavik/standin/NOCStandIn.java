// Stand-in for a CC-NOC, the server that NOCManagerBean calls through the project's JAX-RPC client bindings: serves the NOC's WhoAreYou, DataExchange, HeartBeat and SingleSignOn operations as SOAP over HTTP at each address and port that servers.properties holds (kind noc), reading and writing the messages with the bindings' own serializers; it answers with its name, serial number and version, keeps the address ranges that a CC-SG registers, manages no targets and gives each sign-on a token. Run it with: java com.cydavik.standin.NOCStandIn; and, once the admin client has started a NOC configuration and shows the CC-NOC passcode, do the NOC's part (certificate exchange and confirmation over the CC-SG's web services) with: java com.cydavik.standin.NOCStandIn configure <NOC address> <CC-SG address> <CC-NOC passcode>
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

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

	/**
	 * Starts every CC-NOC of the settings; or, with "configure <NOC address> <CC-SG address> <CC-NOC passcode>",
	 * does that NOC's part of a configuration that the CC-SG started.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 4 && args[0].equals("configure")) {
			configure(args[1], args[2], args[3]);
			return;
		}
		for (String address : StandInServers.addresses("noc"))
			start(address);
	}

	/**
	 * What a CC-NOC does once its operator has entered the CC-NOC passcode that the CC-SG showed: from its own
	 * address it sends the CC-SG's web services (port 9443) the digest of that passcode with a CA of its own
	 * (certificate and PKCS#8 key), which the CC-SG signs its new web-service key with, then tells the CC-SG
	 * that it is configured; the CC-SG then calls this NOC's WhoAreYou, DataExchange and HeartBeat.
	 */
	static void configure(String nocAddress, String ccsgAddress, String nocPasscode) throws Exception {
		if (StandInServers.get("noc", nocAddress, Integer.parseInt(StandInServers.entries(nocAddress).getOrDefault("port", "0"))) == null)
			throw new IllegalArgumentException("The stand-in servers' settings hold no CC-NOC at " + nocAddress);
		File store = File.createTempFile("noc-ca", ".p12");
		store.delete();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "ca",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=CC-NOC " + nocAddress + " CA", "-ext", "bc:c", "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool could not make the CA key");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, "changeit".toCharArray());
		}
		store.delete();
		Base64.Encoder base64 = Base64.getMimeEncoder();
		String digest = base64.encodeToString(MessageDigest.getInstance("SHA1").digest(nocPasscode.getBytes("UTF-8")));
		Document answer = post(nocAddress, ccsgAddress, "CertificatesExchangeService",
				"<ns0:exchangeCertificates xmlns:ns0=\"http://com.cydavik.cc.bl.webservice.service.security.certificate/types\"><CertificatesExchangeObject_1>"
						+ "<caCertificate>" + base64.encodeToString(ks.getCertificate("ca").getEncoded()) + "</caCertificate>"
						+ "<caKey>" + base64.encodeToString(ks.getKey("ca", "changeit".toCharArray()).getEncoded()) + "</caKey>"
						+ "<callerType>CC_NOC</callerType><clientPasscodeDigest>" + digest + "</clientPasscodeDigest>"
						+ "</CertificatesExchangeObject_1></ns0:exchangeCertificates>");
		System.out.println("CC-NOC stand-in " + nocAddress + ": certificates exchanged, the CC-SG's web services answer on port "
				+ answer.getElementsByTagName("port").item(0).getTextContent());
		answer = post(nocAddress, ccsgAddress, "EchoService",
				"<ns0:echo xmlns:ns0=\"http://com.cydavik.cc.bl.webservice.service.echo/types\"><String_1>CC_NOC_CONFIGURED_SUCCESSFULLY</String_1></ns0:echo>");
		System.out.println("CC-NOC stand-in " + nocAddress + ": the CC-SG answered " + answer.getElementsByTagName("result").item(0).getTextContent());
	}

	/** Sends a SOAP body to a web service of the CC-SG over TLS from the NOC's address; a fault fails with its code and string. */
	private static Document post(String nocAddress, String ccsgAddress, String service, String body) throws Exception {
		byte[] content = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"" + ENV + "\"><env:Body>" + body
				+ "</env:Body></env:Envelope>").getBytes("UTF-8");
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		try (Socket socket = tls.getSocketFactory().createSocket(ccsgAddress, 9443, InetAddress.getByName(nocAddress), 0)) {
			OutputStream out = socket.getOutputStream();
			out.write(("POST /CommandCenterWeb/services/" + service + " HTTP/1.0\r\nHost: " + ccsgAddress + ":9443\r\n"
					+ "Content-Type: text/xml; charset=utf-8\r\nSOAPAction: \"\"\r\nContent-Length: " + content.length + "\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(content);
			out.flush();
			byte[] reply = socket.getInputStream().readAllBytes();
			String text = new String(reply, "UTF-8");
			int start = text.indexOf("\r\n\r\n");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.substring(start + 4).getBytes("UTF-8")));
			if (document.getElementsByTagName("faultstring").getLength() > 0) {
				Node code = document.getElementsByTagName("code").item(0);
				throw new IOException(service + " failed: " + (code == null ? "" : code.getTextContent() + " ")
						+ document.getElementsByTagName("faultstring").item(0).getTextContent());
			}
			return document;
		}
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
				self.setDisplayName(settings.get("name"));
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
