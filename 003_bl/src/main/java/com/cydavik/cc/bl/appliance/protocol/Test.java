/*
 * Drives a device through a connection-oriented XML object protocol and a UDP side channel, as a
 * set of command-line entry points. Each TCP entry point builds an instance for the target host
 * and calls init, then reads the greeting and asks for the device's protocol list. It then starts
 * a session for one protocol, may upgrade the same socket to TLS, and authenticates before it
 * sends its own requests; destroy closes everything in a finally block. readObject and writeObject
 * echo every message to the console through systemOut while moving it over in and out. The RFP
 * backup and restore paths run the same handshake, then switch to a binary framing with a 12-byte
 * header written directly on the raw socket streams.
 */
package com.cydavik.cc.bl.appliance.protocol;

import com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream;
import com.cydavik.cc.bl.appliance.protocol.io.XMLObjectOutputStream;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.request.CSCAskRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.request.CSCAuthRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.request.CSCDiscoveryRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.request.CSCStartSessionRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.request.CSCTest2Request;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCAuthPassResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoProtocolResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCTest1Response;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCTest3Response;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request.RDMDatabaseRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request.RDMGetRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request.RDMRestartRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request.RDMSessionOpenRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request.RDMSessionRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request.RDMStartManagementRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request.RDMSystemRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDatabaseResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMGetResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMStartManagementResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSystemResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.dto.topology.TopologyPort;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.CCX509TrustManager;
import com.cydavik.cc.bl.util.RC4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class Test {

	/**
	 * Target host for init and for the TLS handshake; mainRestart also converts it with ipToInt,
	 * so there it must be a dotted IPv4 literal.
	 */
	protected String host;
	/**
	 * TCP port, 5000 unless the two-argument constructor sets it.
	 */
	protected int port = 5000;
	/**
	 * Plain TCP connection opened by init; initSSL layers TLS over this same connected socket
	 * rather than opening a new one.
	 */
	protected Socket socket;
	/**
	 * Null until initSSL runs; destroy closes it instead of socket when set, and because it was
	 * created with autoClose true that also closes the underlying socket.
	 */
	protected SSLSocket sslSocket;
	/**
	 * Current raw byte streams of the connection: init sets them from socket and initSSL replaces
	 * them with the TLS streams, so the RFP helpers that read these fields directly use whichever
	 * layer is active.
	 */
	protected InputStream socketInputStream;
	protected OutputStream socketOutputStream;
	/**
	 * XML object streams over the current raw streams; initSSL rebuilds both, so a reference taken
	 * before the upgrade still points at the plain-text layer.
	 */
	protected XMLObjectInputStream in;
	protected XMLObjectOutputStream out;
	/**
	 * Writes every object read or sent to standard output, which produces the console trace of
	 * each exchange.
	 */
	protected XMLObjectOutputStream systemOut;
	
    /**
     * Phase codes carried in the phase field of RFP packet headers; the data phase, 2, is defined
     * locally in setRFPConfFile and appears as a bare literal in getRFPConfFile.
     */
    protected static final int TR_RFP_RESULT = 5;
    protected static final int TR_RFP_CANCEL = 4;
    protected static final int TR_RFP_START = 1;
    protected static final int TR_RFP_DONE = 3;
	
	public Test(String host) {
		this.host = host;
	}

	/**
	 * Overrides the default port, as getXML and mainCSC do when given a second argument.
	 */
	public Test(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Only getXML runs from the command line; every other static entry point takes the same args
	 * array and is reached by changing this call.
	 */
	public static void main(String[] args) throws Exception {
		getXML(args);
	}
	
	/**
	 * Encrypts a fixed string with a fixed RC4 key and prints the Base64 result, giving a known
	 * ciphertext to compare against another RC4 implementation; args is ignored.
	 */
	public static void checkRC4(String[] args)  throws Exception {
		String sessionKey = "xwz";
		String data = "f8ad5c9414";
	
		byte[] secretKey = sessionKey.getBytes();
		// The RC4 keystream starts from the key here, so this instance is used for exactly one
		// buffer.
		RC4 rc4 = new RC4(secretKey, secretKey.length);
		byte[] dataAsBytes = data.getBytes();
		byte[] encDataAsBytes = new byte[dataAsBytes.length];
		rc4.rc4(dataAsBytes, encDataAsBytes, dataAsBytes.length);

		System.out.println("sessionKey = " + sessionKey);
		System.out.println("data = " + data);
		System.out.println("encDataAsBytes = " + new String(Base64.encode(encDataAsBytes)));
	}
	
	/**
	 * Fetches every device with its ports in one request and prints them as an indented tree built
	 * by buildTree.
	 */
	public static void getTopologicalView(String[] args) throws Exception {
		if(args.length != 1) {
			System.out.println("use java Test <host_ip_address> ");
			System.exit(-1);
		}
		
		Test test = new Test(args[0]);
		try {
			test.init();
			// The server speaks first, so the greeting must be consumed before the ask request;
			// otherwise the next readObject would return the greeting instead of the info
			// response.
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			// getProtocol picks the entry whose id matches case-insensitively; its encrypt
			// attribute decides below whether the socket is upgraded.
			CSCInfoProtocolResponse protocol = getProtocol(info, "RDM");
			if(protocol == null) {
				throw new IOException("Device doesn't support RDM protocol");
			}
			
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RDM");
			test.writeObject(session); //start
			// The TLS upgrade must happen right after the session start request is written and
			// before anything else is sent, because every later message goes over the rebuilt in
			// and out.
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
			}
			
			CSCAuthRequest auth = new CSCAuthRequest();
			auth.setUserName("admin");
			auth.setPassword("cydavik");
			test.writeObject(auth);
			Object result = test.readObject();
			// Any reply other than the pass response, including a failure object of another type,
			// counts as rejected.
			if(result instanceof CSCAuthPassResponse) {
				System.out.println("Auth OK");
			} else {
				System.out.println("Auth Failed");
				System.exit(-1);
			}
			
			RDMDatabaseRequest databaseRequest = new RDMDatabaseRequest();
			List rdmGetRequest = new ArrayList();
			RDMGetRequest getRequest = new RDMGetRequest();
			getRequest.setSelect("/System/Device");
			getRequest.setNodes("Device");
			// Listing Port among the sub-nodes gives each device response a port list for
			// buildTree to attach.
			getRequest.setSubNodes("Port Name @id @Type @Model");
			rdmGetRequest.add(getRequest);
			databaseRequest.setRdmGetRequest(rdmGetRequest);
			test.writeObject(databaseRequest);
			
			RDMDatabaseResponse databaseResponse = (RDMDatabaseResponse) test.readObject();
			String errorID = databaseResponse.getErrorID();
			if(errorID != null) {
				System.out.println("Error:"+errorID);
				System.exit(-1);
			}
			List list = databaseResponse.getRdmGetResponse();
			if(list == null || list.isEmpty()) {
				System.out.println("No Devices");
				System.exit(-1);
			}
			
			RDMGetResponse getResponse = (RDMGetResponse) list.get(0); //taking the first because we requested only one node
			errorID = getResponse.getErrorID();
			if(errorID != null) {
				System.out.println("Error:"+errorID);
				System.exit(-1);
			}
			RDMDataResponse dataResponse = getResponse.getDataResponse();
			List devices = dataResponse.getDevices();
			if(devices == null || devices.isEmpty()) {
				System.out.println("No Devices");
				System.exit(-1);
			}
			
			TopologyView view = buildTree(devices);
			System.out.println("*********************");
			printTopologyView(view);
			System.out.println("EXIT");
		} finally {
			test.destroy();
		}
	}

	/**
	 * Runs the same handshake with an optional port argument, then requests the whole database
	 * tree and prints the reply as raw XML instead of decoding it into objects.
	 */
	public static void getXML(String[] args) throws Exception {
		if(args.length == 0 || args.length > 2) {
			System.out.println("use java Test <host_ip_address> <optional_port_number>");
			System.exit(-1);
		}
		
		Test test = null;
		if(args.length > 1) {
			test = new Test(args[0], Integer.parseInt(args[1]));
		}
		else {
			test = new Test(args[0]);
		}
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			CSCInfoProtocolResponse protocol = getProtocol(info, "RDM");
			if(protocol == null) {
				throw new IOException("Device doesn't support RDM protocol");
			}
			
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RDM");
			test.writeObject(session); //start
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
			}
			
			CSCAuthRequest auth = new CSCAuthRequest();
			auth.setUserName("admin");
			auth.setPassword("cydavik");
			test.writeObject(auth);
			Object result = test.readObject();
			if(result instanceof CSCAuthPassResponse) {
				System.out.println("Auth OK");
			} else {
				System.out.println("Auth Failed");
				System.exit(-1);
			}
			
			RDMDatabaseRequest databaseRequest = new RDMDatabaseRequest();
			List rdmGetRequest = new ArrayList();
			RDMGetRequest getRequest = new RDMGetRequest();
			// A select of "/" with "*" for nodes and sub-nodes requests everything under the root,
			// so the reply can be large.
			getRequest.setSelect("/");
			getRequest.setNodes("*");
			getRequest.setSubNodes("*");
			rdmGetRequest.add(getRequest);
			databaseRequest.setRdmGetRequest(rdmGetRequest);
			test.writeObject(databaseRequest);
			
			/** read reponce as xml string */
			System.out.println("******************************* XML BEGIN ***************************");
			// readXML takes the next message off the same stream as text, so it must be the next
			// read after the request; a readObject in between would consume the reply.
			System.out.println(test.readXML());
			System.out.println("******************************* XML END ***************************");
		} finally {
			test.destroy();
		}
	}
	
	/**
	 * Stops after the ask request and prints the info reply as raw XML, showing which protocols
	 * and encryption settings the device offers without starting a session.
	 */
	public static void mainCSC(String[] args) throws Exception {
		if(args.length == 0 || args.length > 2) {
			System.out.println("use java Test <host_ip_address> <optional_port_number>");
			System.exit(-1);
		}
		
		Test test = null;
		if(args.length > 1) {
			test = new Test(args[0], Integer.parseInt(args[1]));
		}
		else {
			test = new Test(args[0]);
		}
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			
			/** read reponce as xml string */
			System.out.println("******************************* XML BEGIN ***************************");
			System.out.println(test.readXML());
			System.out.println("******************************* XML END ***************************");
		} finally {
			test.destroy();
		}
	}

	
	/**
	 * Sends one serialized discovery request over UDP and prints the sender of every reply until
	 * 15 seconds pass with no reply.
	 */
	public static void mainDiscover(String[] args) throws Exception {
		DatagramSocket socket = new DatagramSocket();
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			CSCDiscoveryRequest discovery = new CSCDiscoveryRequest();
			// The request is serialized into memory first because a datagram needs the complete
			// byte array before it can be sent.
			XMLObjectOutputStream out = new XMLObjectOutputStream(outputStream);
			out.writeObject(discovery);
			byte[] bytes = outputStream.toByteArray();
			if(bytes == null) {
				System.out.println("Null request");
			}
			String ip = "255.255.255.255";
			if(args.length > 1) {
				ip = args[1];
			}
			InetAddress dest = InetAddress.getByName(ip);
			int len = bytes.length;
			DatagramPacket packet = new DatagramPacket(bytes, len, dest, 5000);
			socket.send(packet);

			// One 64 KiB buffer is reused for every reply, and the input stream below reads from
			// this same array, so each received datagram is parsed in place.
			byte[] reseivedBytes = new byte[65535];
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(reseivedBytes); 
			int i = 0;
			for(;;) {
				DatagramPacket reseivedPacket = new DatagramPacket(reseivedBytes, reseivedBytes.length);
				// With 15000 ms set, a receive that waits too long throws SocketTimeoutException,
				// a subclass of InterruptedIOException, which ends discovery and reports the
				// count.
				socket.setSoTimeout(15000);
				try {
					socket.receive(reseivedPacket);
				}
				catch(InterruptedIOException ex) {
					System.out.println("Interrupted: total " + i + " devices found.");
					return;
				}
				++i;
				System.out.println("Receive packet from : " + reseivedPacket.getAddress());
				// A new XML reader is made per packet over the shared byte stream, so it starts
				// from the stream's current position, which is why the stream is reset after each
				// packet.
				XMLObjectInputStream in = new XMLObjectInputStream(byteArrayInputStream, false);
				in.readObject();
				/** it is !!! nessecary to restore these fields like it was in beginning */
				reseivedPacket.setLength(reseivedBytes.length);
				// reset returns to the stream's mark, which for a new ByteArrayInputStream is
				// position 0, so the next packet is parsed from the start of the buffer; the
				// setLength above undoes receive having shrunk the length to the last datagram's
				// size.
				byteArrayInputStream.reset();
            }
			
		} catch(Exception e) {
			// Every exception ends up here, including a reply that fails to parse, so such a reply
			// ends discovery with a stack trace instead of propagating.
			e.printStackTrace();
		} finally {
			if(socket != null) {
				socket.close();
			}
		}
	}

	/**
	 * Two-step query: prints the root device's id, type, model and name, requires one specific
	 * type, and then lists every port with its class and connection.
	 */
	public static void mainGetDeviceAndPorts(String[] args) throws Exception {
		if(args.length != 1) {
			System.out.println("use java Test <host_ip_address> ");
			System.exit(-1);
		}
		
		Test test = new Test(args[0]);
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			CSCInfoProtocolResponse protocol = getProtocol(info, "RDM");
			if(protocol == null) {
				throw new IOException("Device doesn't support RDM protocol");
			}
			
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RDM");
			test.writeObject(session); //start
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
			}
			
			CSCAuthRequest auth = new CSCAuthRequest();
			auth.setUserName("admin");
			auth.setPassword("cydavik");
			test.writeObject(auth);
			Object result = test.readObject();
			if(result instanceof CSCAuthPassResponse) {
				System.out.println("Auth OK");
			} else {
				System.out.println("Auth Failed");
				System.exit(-1);
			}
			
			RDMDatabaseRequest databaseRequest = new RDMDatabaseRequest();
			List rdmGetRequest = new ArrayList();
			RDMGetRequest getRequest = new RDMGetRequest();
			getRequest.setSelect("/System/Device"); //get root device
			getRequest.setNodes("Device");
			// Without Port in the sub-nodes this first reply carries only device attributes; the
			// ports are fetched by a separate request below.
			getRequest.setSubNodes("Name @id @Type @Model");
			rdmGetRequest.add(getRequest);
			databaseRequest.setRdmGetRequest(rdmGetRequest);
			System.out.println("*******************************");
			test.writeObject(databaseRequest);
			
			RDMDatabaseResponse databaseResponse = (RDMDatabaseResponse) test.readObject();
			System.out.println("*******************************");
			String errorID = databaseResponse.getErrorID();
			if(errorID != null) {
				System.out.println("Error:"+errorID);
				System.exit(-1);
			}
			List list = databaseResponse.getRdmGetResponse();
			if(list == null || list.isEmpty()) {
				System.out.println("No Root Device");
				System.exit(-1);
			}
			
			RDMGetResponse getResponse = (RDMGetResponse) list.get(0); //taking the first because we requested only one node
			errorID = getResponse.getErrorID();
			if(errorID != null) {
				System.out.println("Error:"+errorID);
				System.exit(-1);
			}
			RDMDataResponse dataResponse = getResponse.getDataResponse();
			List devices = dataResponse.getDevices();
			if(devices == null || devices.isEmpty()) {
				System.out.println("No Root Device");
				System.exit(-1);
			}

			RDMDeviceResponse deviceResponse = (RDMDeviceResponse)devices.get(0);
			System.out.println("Root device found");
			System.out.println("id = " + deviceResponse.getId());
			System.out.println("type = " + deviceResponse.getType());
			System.out.println("model = " + deviceResponse.getModel());
			System.out.println("name = " + deviceResponse.getName());
			
			// The comparison ignores case; any other type ends the run before the port query is
			// sent.
			if(!deviceResponse.getType().equalsIgnoreCase("IP-Reach")) {
				System.out.println("Root Device is not Dominion KSX");
				System.exit(-1);
			}
			
			databaseRequest = new RDMDatabaseRequest();
			rdmGetRequest = new ArrayList();
			getRequest = new RDMGetRequest();
			// The second query reuses the authenticated session; one connection carries any number
			// of request and reply pairs as long as each request is followed by reading its reply.
			getRequest.setSelect("/System/Device/Port");
			getRequest.setNodes("Port");
			getRequest.setSubNodes("Name @id @Class @Type @Connection");
			rdmGetRequest.add(getRequest);
			databaseRequest.setRdmGetRequest(rdmGetRequest);
			test.writeObject(databaseRequest);
			
			databaseResponse = (RDMDatabaseResponse) test.readObject();

			errorID = databaseResponse.getErrorID();
			if(errorID != null) {
				System.out.println("Error:"+errorID);
				System.exit(-1);
			}
			list = databaseResponse.getRdmGetResponse();
			if(list == null || list.isEmpty()) {
				System.out.println("No ports");
				System.exit(-1);
			}

			getResponse = (RDMGetResponse) list.get(0); //taking the first because we requested only one node
			errorID = getResponse.getErrorID();
			if(errorID != null) {
				System.out.println("Error:"+errorID);
				System.exit(-1);
			}
			dataResponse = getResponse.getDataResponse();
			List ports = dataResponse.getPorts();
			if(ports == null || ports.isEmpty()) {
				System.out.println("No ports");
				System.exit(-1);
			}
			
			for(Iterator iterator = ports.iterator(); iterator.hasNext(); ) {
				RDMPortResponse port = (RDMPortResponse)iterator.next();
				System.out.println();
				System.out.println("id = " + port.getId());
				System.out.println("class = " + port.getClazz());
				System.out.println("connection = " + port.getConnection());
				System.out.println("name = " + port.getName());
			}
			System.out.println("EXIT");
		} finally {
			test.destroy();
		}
	}
	
	/**
	 * Opens an RDM session on one connection, then joins it from a second connection by session id
	 * and proves that both sides hold the session key through an RC4 challenge exchange instead of
	 * a user and password login.
	 */
	public static void mainConnectsToReferralSession(String[] args) throws Exception {
		if(args.length != 1) {
			System.out.println("use java Test <host_ip_address> ");
			System.exit(-1);
		}

		// mainCreateSession opens, uses and closes its own connection before returning; only the
		// session id and key carry over.
		RDMSessionOpenResponse sessionOpenedObject = mainCreateSession(args);
		String sessionID = sessionOpenedObject.getSessionID();
		// The key bytes are kept Base64-encoded here and decoded again before each RC4 use, so the
		// same bytes reach both cipher instances.
		String sessionKey = new String(Base64.encode(sessionOpenedObject.getSessionKey()));
		
		Test test = new Test(args[0]);
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			CSCInfoProtocolResponse protocol = getProtocol(info, "RDM");
			if(protocol == null) {
				throw new IOException("Device doesn't support RDM protocol");
			}
			
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RDM");
			// Sending the session id in the start request is followed here by reading a challenge
			// rather than sending an auth request.
			session.setSessionID(sessionID);
			test.writeObject(session); //start
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
			}
			
			// The server's first message carries Base64 clear text, which the client must send
			// back encrypted with the session key.
			CSCTest1Response cscTest1 = (CSCTest1Response) test.readObject();
			byte[] serverClearText = Base64.decode(cscTest1.getClearText().toCharArray());

			CSCTest2Request cscTest2 = new CSCTest2Request();
			// The client's own challenge is the clock value in hex; 255000 ms, for example, would
			// give "3e418".
			String clientClearText = Long.toHexString(System.currentTimeMillis());
			
			//set as is
			cscTest2.setClearText(new String(Base64.encode(clientClearText.getBytes())));
			
			//encode server data by sessionkey
			byte[] secretKey = Base64.decode(sessionKey.toCharArray());
			RC4 rc4 = new RC4(secretKey, secretKey.length);
			byte[] serverEncodedClearText = new byte[serverClearText.length];
			// RC4 encryption and decryption are the same keystream XOR, so the server can check
			// this value by running RC4 with the same key over its own clear text.
			rc4.rc4(serverClearText, serverEncodedClearText, serverClearText.length);
			cscTest2.setEncrypted(new String(Base64.encode(serverEncodedClearText)));
			
			test.writeObject(cscTest2);

			CSCTest3Response cscTest3 = (CSCTest3Response) test.readObject();
			//TODO check cscTest3
			String serverEncodedText = cscTest3.getEncrypted();
			byte[] serverEncodedTextAsBytes = Base64.decode(serverEncodedText.toCharArray());
			byte[] dataDecryptedByServer = new byte[serverEncodedTextAsBytes.length];

			secretKey = Base64.decode(sessionKey.toCharArray());
			// A fresh RC4 instance is needed because the first one's keystream has already
			// advanced by the length of the server's text, and reusing it would XOR with the wrong
			// bytes.
			rc4 = new RC4(secretKey, secretKey.length);
			rc4.rc4(serverEncodedTextAsBytes, dataDecryptedByServer, serverEncodedTextAsBytes.length);
			// Both sides are Base64-encoded before the comparison, which equals comparing the raw
			// bytes; a mismatch means the decrypted reply is not the client's challenge.
			if(!new String(Base64.encode(clientClearText.getBytes())).equals(new String(Base64.encode(dataDecryptedByServer)))) {
				System.out.println("Negotiation failed");
				System.exit(-1);
			}
			System.out.println("EXIT");
		} finally {
			test.destroy();
		}
	}

	/**
	 * Looks up one port by id and returns its response object, or null when the reply has no get
	 * response or no ports; server errors become IOExceptions instead of ending the process.
	 */
	public static RDMPortResponse getPort(String[] args) throws IOException, ApplicationException {
		if(args.length != 2) {
			System.out.println("use java Test <host_ip_address> <portID>");
			System.exit(-1);
		}
		
		Test test = new Test(args[0]);
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			CSCInfoProtocolResponse protocol = getProtocol(info, "RDM");
			if(protocol == null) {
				throw new IOException("Device doesn't support RDM protocol");
			}
			
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RDM");
			test.writeObject(session); //start
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
			}
			
			CSCAuthRequest auth = new CSCAuthRequest();
			auth.setUserName("admin");
			auth.setPassword("cydavik");
			test.writeObject(auth);
			Object result = test.readObject();
			if(result instanceof CSCAuthPassResponse) {
				System.out.println("Auth OK");
			} else {
				System.out.println("Auth Failed");
				System.exit(-1);
			}
			
			RDMDatabaseRequest databaseRequest = new RDMDatabaseRequest();
			List rdmGetRequest = new ArrayList();
			RDMGetRequest request = new RDMGetRequest();
			// The id goes into a quoted attribute filter; id 7, for example, gives
			// /System/Device/Port[@id=="7"].
			request.setSelect("/System/Device/Port[@id==\""+args[1]+"\"]");
			request.setNodes("Port");
			request.setSubNodes("Name @id @Class @Type @Connection");
			rdmGetRequest.add(request);
			databaseRequest.setRdmGetRequest(rdmGetRequest);
			test.writeObject(databaseRequest);
			
			RDMDatabaseResponse databaseResponse = (RDMDatabaseResponse) test.readObject();
			String errorID = databaseResponse.getErrorID();
			if(errorID != null) {
				throw new IOException("Error " + errorID + " while retrive Dominion KSX port " + args[1]);
			}
			List list = databaseResponse.getRdmGetResponse();
			if(list == null || list.isEmpty()) {
				return null;
			}
			
			RDMGetResponse response = (RDMGetResponse) list.get(0); //taking the first because we requested only one node
			errorID = response.getErrorID();
			if(errorID != null) {
				throw new IOException("Error " + errorID + " while retrive Dominion KSX port " + args[1]);
			}
			RDMDataResponse dataResponse = response.getDataResponse();
			List ports = dataResponse.getPorts();
			if(ports.isEmpty()) {
				return null;
			}
			// Only the first matching port is returned, even if the filter matched several.
			return (RDMPortResponse)ports.get(0);
		} finally {
			test.destroy();
		}
	}

	/**
	 * Runs the full handshake and opens an RDM session, returning the open response that carries
	 * the session id and key, or null when the session reply holds no open response.
	 */
	public static RDMSessionOpenResponse mainCreateSession(String[] args) throws Exception {
		if(args.length != 1) {
			System.out.println("use java Test <host_ip_address> ");
			System.exit(-1);
		}
		
		Test test = new Test(args[0]);
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			CSCInfoProtocolResponse protocol = getProtocol(info, "RDM");
			if(protocol == null) {
				throw new IOException("Device doesn't support RDM protocol");
			}
			
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RDM");
			test.writeObject(session); //start
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
			}
			
			CSCAuthRequest auth = new CSCAuthRequest();
			auth.setUserName("admin");
			auth.setPassword("cydavik");
			test.writeObject(auth);
			Object result = test.readObject();
			if(result instanceof CSCAuthPassResponse) {
				System.out.println("Auth OK");
			} else {
				System.out.println("Auth Failed");
				System.exit(-1);
			}
			

			RDMSessionRequest rdmSession = new RDMSessionRequest();
			RDMSessionOpenRequest open = new RDMSessionOpenRequest();
			rdmSession.setSessionOpenRequest(open);
			test.writeObject(rdmSession);
			
			RDMSessionResponse openSessionResponse = (RDMSessionResponse) test.readObject();
			String errorID = openSessionResponse.getErrorID();
			if(errorID != null) {
				System.out.println("Error:"+errorID);
				System.exit(-1);
			}
			RDMSessionOpenResponse openResponse = openSessionResponse.getSessionOpenResponse();
			// A missing open response is not treated as an error here; the caller receives null.
			if(openResponse != null) {
				errorID = openResponse.getErrorID();
				if(errorID != null) {
					System.out.println("Error:"+errorID);
					System.exit(-1);
				}
			}
			System.out.println("EXIT");
			return openResponse;
		} finally {
			test.destroy();
		}
	}

	/**
	 * After logging in, registers this client for management with a cluster id and the host
	 * address as an integer, then sends a restart request without waiting for a reply.
	 */
	public static void mainRestart(String[] args) throws Exception {
		if(args.length != 1) {
			System.out.println("use java Test <host_ip_address> ");
			System.exit(-1);
		}
		
		Test test = new Test(args[0]);
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			CSCInfoProtocolResponse protocol = getProtocol(info, "RDM");
			if(protocol == null) {
				throw new IOException("Device doesn't support RDM protocol");
			}
			
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RDM");
			test.writeObject(session); //start
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
			}
			
			CSCAuthRequest auth = new CSCAuthRequest();
			auth.setUserName("admin");
			auth.setPassword("cydavik");
			test.writeObject(auth);
			Object result = test.readObject();
			if(result instanceof CSCAuthPassResponse) {
				System.out.println("Auth OK");
			} else {
				System.out.println("Auth Failed");
				System.exit(-1);
			}
			
			RDMSystemRequest system = new RDMSystemRequest();
			RDMStartManagementRequest startManagement = new RDMStartManagementRequest();
			// The cluster id is the current time in milliseconds as decimal text, so each run
			// registers a different id.
			String clusterID = Long.toString(System.currentTimeMillis());
			startManagement.setClusterID(clusterID);
			startManagement.setIpAddress(Integer.toString(ipToInt(test.host)));
			startManagement.setEventKey("Some event key");
			startManagement.setHeartbeatTime("1234");
			system.setStartManagementRequest(startManagement);

			test.writeObject(system);
			
			RDMSystemResponse systemResponse = (RDMSystemResponse) test.readObject();
			String errorID = systemResponse.getErrorID();
			if(errorID != null) {
				System.out.println("Error:"+errorID);
				System.exit(-1);
			}
			RDMStartManagementResponse startManagementResponse = systemResponse.getStartManagementResponse();
			if(startManagementResponse != null) {
				errorID = startManagementResponse.getErrorID();
				if(errorID != null) {
					System.out.println("Error:"+errorID);
					System.exit(-1);
				}
			}

			RDMSystemRequest restart = new RDMSystemRequest();
			restart.setRestartRequest(new RDMRestartRequest());
			// No reply is read for the restart; destroy in finally closes the connection right
			// after this write.
			test.writeObject(restart);
			System.out.println("System restarted");
		} finally {
			test.destroy();
		}
	}

	/**
	 * Opens the plain TCP connection and wraps it; it must run before any readObject or
	 * writeObject, and initSSL relies on the socket set here.
	 */
	protected void init() throws IOException {
		socket = new Socket(host, port);
        socket.setKeepAlive(true);
        // A timeout of 0 means reads block with no limit, so a device that never answers leaves
        // the client waiting.
        socket.setSoTimeout(0);
		socketInputStream = socket.getInputStream();
		socketOutputStream = socket.getOutputStream();
		in = new XMLObjectInputStream(socketInputStream, true);
		out = new XMLObjectOutputStream(socketOutputStream);
		systemOut = new XMLObjectOutputStream(System.out);
	}

	/**
	 * Upgrades the already-open connection to TLS in place and rebuilds the XML streams on top, so
	 * later messages are encrypted while the TCP connection and session stay the same.
	 */
	protected void initSSL() throws IOException {
		try {
			Security.addProvider(Security.getProvider("SunJSSE"));
			System.setProperty("java.protocol.handler.pkgs", "sun.net.www.protocol");
			System.out.println("initSSL:BEGIN");
		    SSLContext ctx = SSLContext.getInstance("TLS"); 
		    // Null key managers mean no client certificate is offered; server certificates are
		    // checked by CCX509TrustManager.
		    ctx.init(null, new TrustManager[] { new CCX509TrustManager() }, new SecureRandom()); 
		    SSLSocketFactory socketFactory = ctx.getSocketFactory();
		    // Passing the connected socket with autoClose true layers TLS over it, and closing
		    // sslSocket later also closes socket.
		    sslSocket = (SSLSocket)socketFactory.createSocket(socket, host, socket.getPort(), true);
		    // startHandshake runs the handshake immediately, so a handshake failure surfaces here
		    // as an IOException instead of on the first read.
		    sslSocket.startHandshake();
			socketInputStream = sslSocket.getInputStream();
			socketOutputStream = sslSocket.getOutputStream();

			in = new XMLObjectInputStream(socketInputStream, false);
			out = new XMLObjectOutputStream(socketOutputStream);
			System.out.println("initSSL:END");
		} catch(IOException e) {
			// IOExceptions pass through unchanged; any other exception, such as one from
			// SSLContext.getInstance or init, becomes an IOException carrying only its message, so
			// its type and stack trace are lost.
			throw e;
		} catch(Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Reads the next message as an object and echoes it to the console; the END marker prints from
	 * finally even when the read fails.
	 */
	protected Object readObject() throws IOException, ApplicationException {
		try {
			System.out.println("**** readObject:BEGIN");
			Object result = in.readObject();
			systemOut.writeObject(result);
			System.out.println();
			return result;
		} finally {
			System.out.println("**** readObject:END");
		}
	}

	/**
	 * Returns the next message as text, without decoding it into an object and without echoing it.
	 */
	protected String readXML() throws IOException, ApplicationException {
		return in.readXML();
	}

	/**
	 * The object is echoed before it is sent, so the trace shows the request even if the send then
	 * fails.
	 */
	protected void writeObject(Object obj) throws IOException {
		System.out.println("**** writeObject:BEGIN");
		systemOut.writeObject(obj);
		out.writeObject(obj);
		System.out.println();
		System.out.println("**** writeObject:END");
	}

	/**
	 * Same echo-then-send pattern for a ready-made XML string; none of the entry points here call
	 * it.
	 */
	protected void writeXML(String xml) throws IOException {
		System.out.println("**** writeXML:BEGIN");
		systemOut.writeXML(xml);
		out.writeXML(xml);
		System.out.println();
		System.out.println("**** writeXML:END");
	}

	/**
	 * Closes each resource on its own and ignores failures, so one failed close cannot stop the
	 * rest; every field is null-checked, so it also runs after a partial init.
	 */
	protected void destroy() {
		if(in != null) {
			try {in.close();} catch(Exception ex) {}
		}
		if(out != null) {
			try {out.close();} catch(Exception ex) {}
		}
		if(systemOut != null) {
			try {systemOut.close();} catch(Exception ex) {}
		}
		// When TLS was set up, closing sslSocket also closes socket because of autoClose, so only
		// one of the two is closed.
		if(sslSocket != null) {
			try {sslSocket.close();} catch(Exception ex) {}
		}
		else {
			if(socket != null) {
				try {socket.close();} catch(Exception ex) {}
			}
		}
	}
	
	/**
	 * Returns the first protocol entry whose id equals protocolName ignoring case, so "rdm"
	 * matches an entry with id "RDM"; null inputs, a missing list or no match all give null, which
	 * callers turn into an IOException.
	 */
	protected static CSCInfoProtocolResponse getProtocol(CSCInfoResponse info, String protocolName) {
		if(info == null || protocolName == null) {
			return null;
		}
		List list = info.getProtocols();
		if(list == null) {
			return null;
		}
		for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
			CSCInfoProtocolResponse protocol = (CSCInfoProtocolResponse)iterator.next();
			if(protocolName.equalsIgnoreCase(protocol.getId())) {
				return protocol;
			}
		}
		return null;
	}
	
	public static int ipToInt(String s) throws NumberFormatException {
		int start = 0;
		int result = 0;
		if(s.length() > 0) {
			for(int i = 0; i < 4; i++) {
				int dot = s.indexOf('.', start);
				// The first three parts must each end at a dot and the fourth must not contain
				// one, so "1.2.3" and "1.2.3.4.5" both throw.
				if(dot == -1 && i < 3 || dot != -1 && i == 3)
					throw new NumberFormatException("Invalid IP Address");
				String segment;
				if(dot == -1)
					segment = s.substring(start);
				else {
					segment = s.substring(start, dot);
					start = dot + 1;
				}
				// parseInt throws NumberFormatException for an empty or non-digit part, as in
				// "1..2.3", matching the declared exception.
				int part = Integer.parseInt(segment, 10);
				if(part < 0 || part > 255) {
					throw new NumberFormatException("Invalid IP Address");
				}
				result = result * 256 + part;
			}
			return result;
		}
		else {
			throw new NumberFormatException("Invalid IP Address");
		}
	}
	 
	public static String intToIp(int ipAddress) throws NumberFormatException {
		return (ipAddress >>> 24 & 0xff) + "." +
		(ipAddress >>> 16 & 0xff) + "." +
		(ipAddress >>> 8 & 0xff) + "." +
		(ipAddress & 0xff);
	}
	
	/**
	 * Turns a flat device list into a tree in two passes: first each device becomes an appliance
	 * holding its ports, then each port that names a connected device is replaced by that device's
	 * appliance, which leaves the top level.
	 */
	protected static TopologyView buildTree(List devices) {
	      Iterator iterator = devices.iterator();
	      // The TreeMaps keep ids sorted, so the connection pass and the root's children follow id
	      // order rather than list order.
	      TreeMap deviceIdToTopologyAppliance = new TreeMap();
	      TreeMap portIdToTopologyPort = new TreeMap();
	      TreeMap portIdToDeviceId = new TreeMap();
	      while(iterator.hasNext()) {
	         RDMDeviceResponse device = (RDMDeviceResponse) iterator.next();
	         TopologyAppliance appliance = new TopologyAppliance();
	         appliance.setCydavikId(device.getId());
	         appliance.setName(device.getName());
	         appliance.setType(device.getType());
	         // A repeated device id replaces the earlier appliance in this map, though the ports
	         // of both were already recorded.
	         deviceIdToTopologyAppliance.put(device.getId(), appliance);
	         List ports = device.getPorts();
	         if(ports != null) {
	            Iterator portIterator = ports.iterator();
	            while(portIterator.hasNext()) {
	               RDMPortResponse port = (RDMPortResponse) portIterator.next();
	               TopologyPort topologyPort = new TopologyPort();
	               topologyPort.setCydavikId(port.getId());
	               topologyPort.setName(port.getName());
	               portIdToTopologyPort.put(port.getId(), topologyPort);
	       	      appliance.addChildren(topologyPort);

	       	      // The connection value is looked up as a key in deviceIdToTopologyAppliance
	       	      // during the swap below, so it must equal the connected device's id.
	       	      String connectedToDevice = port.getConnection();
	               if(connectedToDevice != null) {
	            	   portIdToDeviceId.put(port.getId(), connectedToDevice);
	               }
	            }
	         }
	      }
	      // Worked case: device A has port p1 connected to B, and B has an unconnected port p2.
	      // Pass one gives A{p1}, B{p2} and p1 to B; here p1 is replaced by B under A and B leaves
	      // the top-level map, so the root holds only A, printed as A, then B, then p2.
	      Set mapping = portIdToDeviceId.entrySet();
	      Iterator mappingIterator = mapping.iterator();
	      while(mappingIterator.hasNext()) {
	         Map.Entry entry = (Map.Entry) mappingIterator.next();
	        
	         TopologyPort port = (TopologyPort) portIdToTopologyPort.get(entry.getKey());
	         TopologyAppliance appliance = (TopologyAppliance) deviceIdToTopologyAppliance.get(entry.getValue());

	         //find topology appliance who owns topology port
	         TopologyAppliance parent = port.getParent();
	         parent.removeChildren(port);

	         parent.addChildren(appliance);
	         // Removing the device from the top-level map keeps a connected device from appearing
	         // twice, once under its port's owner and once at the root.
	         deviceIdToTopologyAppliance.remove(entry.getValue());
	      }
	      //create virtual root
	      TopologyAppliance root = new TopologyAppliance();
	      // The root has no id or name of its own; it only groups every device that no port points
	      // to.
	      root.setChildren(deviceIdToTopologyAppliance.values());
	      return new TopologyView(root);
	}

	/**
	 * Prints the root's id and name, then each child one tab deeper, recursing through
	 * printTopologyAppliance so the nesting depth equals the tab count.
	 */
	protected static void printTopologyView(TopologyView view) {
		TopologyAppliance root = view.getAppliance();
		if(root != null) {
			System.out.println(root.getId());
			System.out.println(root.getName());
			Collection childrens = root.getChildren();
			if(childrens != null) {
				for(Iterator iter = childrens.iterator(); iter.hasNext(); ) {
					Object obj = iter.next();
					if(obj instanceof TopologyAppliance) {
						printTopologyAppliance((TopologyAppliance)obj, "\t");
					}
					else if(obj instanceof TopologyPort) {
						printTopologyPort((TopologyPort)obj, "\t");
					}
				}
			}
		}
	}
	
	/**
	 * Prints one appliance as "id, name" after the given tabs, then its children with one more
	 * tab; names are trimmed and a null name prints as empty.
	 */
	protected static void printTopologyAppliance(TopologyAppliance appliance, String tab) {
		System.out.println(tab+appliance.getId()+", "+(appliance.getName() != null ? appliance.getName().trim() : ""));
		Collection childrens = appliance.getChildren();
		if(childrens != null) {
			for(Iterator iter = childrens.iterator(); iter.hasNext(); ) {
				Object obj = iter.next();
				if(obj instanceof TopologyAppliance) {
					printTopologyAppliance((TopologyAppliance)obj, tab+"\t");
				}
				else if(obj instanceof TopologyPort) {
					printTopologyPort((TopologyPort)obj, tab+"\t");
				}
			}
		}
	
	}
	
	/**
	 * Ports are leaves, so this prints a single line and does not recurse.
	 */
	protected static void printTopologyPort(TopologyPort port, String tab) {
		System.out.println(tab+port.getId()+", "+(port.getName() != null ? port.getName().trim() : ""));
	}

	public static void mainSendRDMEvent(String[] args) throws Exception {
		DatagramSocket socket = new DatagramSocket();
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(stream);
			String message = "<e> 3 <t>6/30/03 15:45:02</t> <s> 2341 </s> <i> 12345678 </i> <n> TR455 </n> <p> TP122 </p> <d> <Name> Target4 </Name></d></e>";
			// The prefix counts the whole datagram: 4 bytes for this int, one byte per character,
			// and 1 for the trailing zero, so a 100-character message gives 105.
			outputStream.writeInt(message.length() + 5);
			// writeBytes keeps only the low byte of each char, which matches the
			// one-byte-per-character count above for the ASCII text used here.
			outputStream.writeBytes(message);
			outputStream.writeByte(0);
			outputStream.flush();
			
			InetAddress dest = InetAddress.getByName("224.0.0.1");
			byte[] bytes = stream.toByteArray();
			DatagramPacket packet = new DatagramPacket(bytes, bytes.length, dest, 5002);
			System.out.println(new String(bytes));
			socket.send(packet);
		} finally {
			if(socket != null) {
				socket.close();
			}
		}
	}
	
	/**
	 * Backs up two named configuration files in turn, each over its own connection and login.
	 */
	public static void mainBackupRDMDeveices(String[] args) throws Exception {
		mainBackupRDMDeveices(args, "DeviceConfigFile");
		System.out.println("Start back up User data...");
		mainBackupRDMDeveices(args, "UserConfigFile");
	}

	/**
	 * Runs the handshake for the RFP protocol instead of RDM, then saves the named remote file
	 * locally as fileName plus ".rfp"; errors are printed rather than thrown.
	 */
	public static void mainBackupRDMDeveices(String[] args, String fileName) throws Exception {
		if(args.length != 1) {
			System.out.println("use java Test <host_ip_address> ");
			System.exit(-1);
		}
		
		Test test = new Test(args[0]);
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			CSCInfoProtocolResponse protocol = getProtocol(info, "RFP");
			if(protocol == null) {
				throw new IOException("Device doesn't support RFP protocol");
			}
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RFP");
			test.writeObject(session); //start
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
				System.out.println("using SSL");
			}
			
			CSCAuthRequest auth = new CSCAuthRequest();
			auth.setUserName("admin");
			auth.setPassword("cydavik");
			test.writeObject(auth);
			Object result = test.readObject();
			if(result instanceof CSCAuthPassResponse) {
				System.out.println("Auth OK");
			} else {
				System.out.println("Auth Failed");
				System.exit(-1);
			}
			
			String configFile = fileName;
			String confFileName = fileName + ".rfp";
			// The remote file is named inside a small XML document, which travels as the payload
			// of the request packet.
			String configFileXML = "<?xml version=\"1.0\"?><Cydavik_File_Package><RFP_File><MetaFileName>" + configFile + "</MetaFileName></RFP_File></Cydavik_File_Package>";

			getRFPConfFile(test, configFileXML, confFileName);

			System.out.println("EXIT");
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			test.destroy();
		}
	}
	
	/**
	 * Requests a remote file with a three-packet exchange and writes every received payload to
	 * backupFileName until a done phase arrives; on any error it prints the trace and deletes the
	 * partial file.
	 */
	protected static void getRFPConfFile(Test test, String xmlWithConfFileName, String backupFileName) throws IOException {
		File file = new File(backupFileName);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			DataOutputStream out = new DataOutputStream(test.socketOutputStream);
			DataInputStream in = new DataInputStream(test.socketInputStream);
			// The extra byte counts the zero terminator written after the XML text.
			int length = xmlWithConfFileName.length() + 1;

			// each packet has a 12-byte header: length, command, packet id, phase, data
			out.writeShort(12);
			// Every outgoing packet here uses command byte 53 and packet id 0; only the phase and
			// data fields change.
			out.writeByte(53);
			out.writeByte(0);
			out.writeInt(0);
			// This first packet is header only, with phase 0 and the payload length in the data
			// field.
			out.writeInt(length);
			out.flush();
			
			// The second packet, phase 1, carries the XML and its terminator, so its length field
			// is 12 plus length; a 150-character XML gives length 151 and a field of 163.
			out.writeShort(12+length);
			out.writeByte(53);
			out.writeByte(0);
			out.writeInt(1);
			out.writeInt(length);
			out.write(xmlWithConfFileName.getBytes());
			out.writeByte(0);
			out.flush();

			// The third packet, phase 2, has no payload; the reply loop starts only after all
			// three are flushed.
			out.writeShort(12);
			out.writeByte(53);
			out.writeByte(0);
			out.writeInt(2);
			out.writeInt(length);
			
			out.flush();

			for(;;) {
				// DataInputStream reads the header fields big-endian, matching how
				// DataOutputStream wrote the outgoing headers above.
				short readLength = in.readShort();
				byte readCommand = in.readByte();
				byte pktID = in.readByte();
				int phase = in.readInt();
				int data = in.readInt();
				System.out.println("*********************************");
				System.out.println("readLength = " + readLength);
				System.out.println("readCommand = " + readCommand);
				System.out.println("pktID = " + pktID);
				System.out.println("phase = " + phase);
				System.out.println("data = " + data);

				// Every reply must carry command 35; anything else aborts the transfer and the
				// catch deletes the file.
				if(readCommand != 35) {
					throw new IOException("Unknown command " + readCommand);
				}

				// The length field includes the header, so the payload is what remains: a field of
				// 4096 leaves 4084 bytes to write to the file, and a field of 12 means a
				// header-only packet.
				readLength -= 12;
				if(readLength > 0) {
					byte[] bytes = new byte[readLength];
					// readFully blocks until the whole payload has arrived, since one packet may
					// span several TCP reads.
					in.readFully(bytes);
					fileOutputStream.write(bytes);
				}

				// Done closes the file and returns; start and data phases keep reading; cancel or
				// any other phase throws into the catch below, which removes the partial backup.
				if(phase == TR_RFP_DONE) {
					fileOutputStream.close();
	                return;
				}
				else if(phase == TR_RFP_START) {
				}
				else if(phase == TR_RFP_CANCEL) {
					throw new IOException("Request was canceled");
				}
				else if(phase == 2) {
				}
				else {
					throw new IOException("Unknown phase " + phase);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			// Deleting on failure means a partial backup never stays under the final name; an
			// earlier backup with the same name is gone too, because the FileOutputStream above
			// already truncated it.
			if(file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Restores the same two files that mainBackupRDMDeveices saves, in the same order.
	 */
	public static void mainRestoreRDMDeveices(String[] args) throws Exception {
		mainRestoreRDMDeveices(args, "DeviceConfigFile");
		mainRestoreRDMDeveices(args, "UserConfigFile");
	}

	public static void mainRestoreRDMDeveices(String[] args, String fileName) throws Exception {
		// Unlike the backup path, extra arguments are accepted and ignored here.
		if(args.length < 1) {
			System.out.println("use java Test <host_ip_address> ");
			System.exit(-1);
		}
		
		Test test = new Test(args[0]);
		try {
			test.init();
			test.readObject(); //hello
			
			CSCAskRequest cscAsk = new CSCAskRequest();
			test.writeObject(cscAsk);
			CSCInfoResponse info = (CSCInfoResponse) test.readObject();
			CSCInfoProtocolResponse protocol = getProtocol(info, "RFP");
			if(protocol == null) {
				throw new IOException("Device doesn't support RFP protocol");
			}
			CSCStartSessionRequest session = new CSCStartSessionRequest();
			session.setProtocol("RFP");
			test.writeObject(session); //start
			if("SSL".equalsIgnoreCase(protocol.getEncrypt())) {
				test.initSSL();
				System.out.println("using SSL");
			}
			
			CSCAuthRequest auth = new CSCAuthRequest();
			auth.setUserName("admin");
			auth.setPassword("cydavik");
			test.writeObject(auth);
			Object result = test.readObject();
			if(result instanceof CSCAuthPassResponse) {
				System.out.println("Auth OK");
			} else {
				System.out.println("Auth Failed");
				System.exit(-1);
			}
			
			// The local file name must match the one the backup produced, fileName plus ".rfp".
			String confFileName = fileName + ".rfp";
			setRFPConfFile(test, confFileName);
			System.out.println("EXIT");
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			test.destroy();
		}
	}
	
	/**
	 * Uploads a local file as a start packet, then a series of data packets each followed by one
	 * reply header, then a done packet, and reports the phase of the final reply.
	 */
	protected static void setRFPConfFile(Test test, String backupFileName) throws IOException {
		File file = new File(backupFileName);
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			DataOutputStream out = new DataOutputStream(test.socketOutputStream);
			DataInputStream in = new DataInputStream(test.socketInputStream);

			// The data field of the start packet gives the total size to expect, for example 10000
			// for a 10000-byte file.
			int length = (int) file.length();

			out.writeShort(12);
			out.writeByte(53);
			out.writeByte(0);
			out.writeInt(TR_RFP_START);
			out.writeInt(length);
			out.flush();
			
			// 4084 payload bytes plus the 12-byte header make each data packet at most 4096 bytes,
			// which also fits in the signed short length field.
			byte readBytes[] = new byte[4084];
			int read = -1;
			int send = 0;
			
			final int TR_RFP_DATA = 2;
			final int TR_RFP_ACK = 24;
			// A 10000-byte file goes out as chunks of 4084, 4084 and 1832 bytes when reads return
			// full buffers, with length fields of 4096, 4096 and 1844.
			while((read = fileInputStream.read(readBytes)) != -1) {
				System.out.println("Read from file: " + read);
				out.writeShort((short) (12 + read));
				out.writeByte(53);
				out.writeByte(0);
				out.writeInt(TR_RFP_DATA);
				
				// The data field carries the running total rather than the chunk size, so those
				// chunks report 4084, 8168 and 10000.
				send += read;
				out.writeInt(send);
			
				out.write(readBytes, 0, read);
				out.flush();
				System.out.println("Send total = " + send);

				// skip length, command and packet id of the reply
				in.readShort();
				in.readByte();
				in.readByte();
				int phase = in.readInt();
				int data = in.readInt();

				// Only a result phase with data 24 counts as an acknowledgment; anything else is
				// printed, and the upload continues either way.
				if(phase != TR_RFP_RESULT || data != TR_RFP_ACK) {
					System.out.println("Get something else, not ack." + "data=" + data);
				}
				else {
					System.out.println("Get ack.");
				}
			}
			

			// The done packet has no payload and data 0; the server's final reply is read only
			// after it is sent.
			out.writeShort(12);
			out.writeByte(53);
			out.writeByte(0);
			out.writeInt(TR_RFP_DONE);
			out.writeInt(0);
			out.flush();

			System.out.println("File " + file.getName() + " was sended");
			fileInputStream.close();

			short readLength = in.readShort();
			byte readCommand = in.readByte();
			byte pktID = in.readByte();
			int phase = in.readInt();
			int data = in.readInt();

			System.out.println("*********************************");
			System.out.println("readLength = " + readLength);
			System.out.println("readCommand = " + readCommand);
			System.out.println("pktID = " + pktID);
			System.out.println("phase = " + phase);
			System.out.println("data = " + data);
			
			// The final reply's phase decides the message: result means the transfer completed,
			// cancel means the server stopped it, and every other code, including start, done and
			// data, is reported as unexpected.
			switch (phase) {
				case TR_RFP_START:
					System.out.println("Received strange result code from server " + phase);
					break;
				case TR_RFP_DONE:
					System.out.println("Received strange result code from server " + phase);
					break;
				case TR_RFP_RESULT:
					System.out.println("Transfer Complete");
					break;
				case TR_RFP_DATA:
					System.out.println("Received strange result code from server " + phase);
					break;
				case TR_RFP_CANCEL:
					System.out.println("Transfer canceled by server");
					break;
				default:
					System.out.println("Received strange result code from server " + phase);
					break;
			}
		}
		catch(Exception e) {
			// All errors, including a missing local file, are printed here and not rethrown, so
			// mainRestoreRDMDeveices goes on to its next file.
			e.printStackTrace();
		}
	}	
}
