/*
 * Drives a remote management processor by sending RIBCL XML commands over an SSL connection and
 * reading the line-based reply. The constructor takes the address and credentials from a KVM or
 * power-control interface, either directly or from a matching service account. It then works out
 * the processor type, asking the device when the interface has none stored, and saves and
 * publishes that answer. Each public action sets any inputs it needs in fields and calls
 * sendRequest. sendRequest opens a new connection, logs in within the same document, issues one
 * command and reduces the reply to "OK", a value or an error text. The detected type decides which
 * command power-off and graceful shutdown send.
 */
package com.cydavik.cc.bl.node.handlers.concrete.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.node.UpdateRiloSubTypeEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RiloType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Credentials, the detected type and the inputs for each request live in instance fields, so a
 * request's inputs must be set on this instance just before sendRequest reads them.
 */
public class RiloAction
{
	/**
	 * Exact management processor names that requestForRiloeType maps to RiloType values; the
	 * trimmed reply must equal one of them, case included.
	 */
	private static final String STR_TYPE_RILOE_II = "RILOE II";
	private static final String TR_TYPE_RILOE = "RILOE";
	private static final String STR_TYPE_ILO2 = "iLO2";
	private static final String STR_TYPE_ILO = "iLO";		

	/**
	 * Request identifiers passed by the public methods; sendRequest uses the same value to choose
	 * the XML command block and the branch that parses the reply.
	 */
	private static final int POWERON  = 0;
	private static final int POWEROFF = 1;
	private static final int POWERSTATUS = 2;
	private static final int VPBCABLESTATUS = 3;
	private static final int RESETSERVER = 4;
	/**
	 * LOGIN has no case in the command switch, so a login request sends only the LOGIN wrapper and
	 * its outcome depends on the credentials alone.
	 */
	private static final int LOGIN = 5;
	private static final int CREATEUSER = 6;
	private static final int DELETEUSER = 7;
	private static final int GET_MANAGEMENT_PROCESSOR = 8;
	private static final int RESET_RIB = 9;
	private static final int GET_FIRMWARE_VERSION = 10;
	// hold power button
	private static final int HOLD_PWR_BTN = 11;
	
	/**
	 * getRandomString truncates a random value scaled by the maximum, so generated lengths run
	 * from 8 to 39 and never reach 40.
	 */
	private static final int MIN_USERNAME_PASS_LENGTH = 8;
	private static final int MAX_USERNAME_PASS_LENGTH = 40;
	
	/**
	 * Target of every new connection; the address is filled by initFields from the interface's
	 * real host address.
	 */
	private String realIPAddress;
	private int port = 443;
	
	/**
	 * Set once by initFields and embedded, escaped, in the LOGIN element of every request.
	 */
	private String username;
	private String password;
	/**
	 * Inputs for the user commands, stored by createUser and deleteUser immediately before
	 * sendRequest writes them.
	 */
	private String newUsername;
	private String newPassword;
	private String userToDelete;
	// this type is used while dispatching the type 
	private Integer currentType;
	// this type is used while generating the management processor.
	private String strType = "iLO/Rilo";
	private Interface iface;
	
	/**
	 * Receives the whole echoed device reply at DEBUG level after each request.
	 */
	private Logger logger =  LoggerFactory.getLogger(this.getClass().getName());
	/**
	 * If iface is neither a KVM nor a power-control interface, no fields are set, checkRiloeType
	 * does nothing and currentType stays null.
	 */
	public RiloAction(Interface iface) throws NodeManagerException
	{
		this.iface = iface;
		
		if (iface instanceof RILOKVMInterface) {
			RILOKVMInterface riloInterface =  (RILOKVMInterface  )iface;
		
			this.initFields(riloInterface);
		}
		else if (iface instanceof RILOPowerControlInterface) {
			RILOPowerControlInterface riloInterface =  (RILOPowerControlInterface  )iface;
			
			this.initFields(riloInterface);
		}

		// Runs after initFields because detecting the type may send a request that needs the
		// address and credentials.
		checkRiloeType(iface);
	}		

	// initialize all fields.
	private void initFields(RILOPowerControlInterface iface) throws NodeManagerException {
		
		// With a service account selected, credentials come from the first account whose name
		// equals the interface's; otherwise they come from the interface itself.
		realIPAddress = iface.getRealHostAddress();
	 	if( iface.isServiceAccountSelected() ) {
			NodeManager nodeManager = BeanHelper.getNodeManager();
			List<ServiceAccountEntry> lstSAE = nodeManager.getServiceAccounts();
			
			// assign it to the correct associated service account.
			if (lstSAE != null) {
				// If the list is null or no name matches, the loop ends without assigning, and
				// username and password stay null.
				Iterator<ServiceAccountEntry> it = lstSAE.iterator();
				while( it.hasNext() ) {
					// A null entry or a null account name throws NullPointerException here, which
					// becomes the same password-retrieval error that the direct branch uses.
					try {
						ServiceAccountEntry sae = it.next();
						if( sae.getServiceAccountName().equals( iface.getServiceAccountName()) ) {
							username = sae.getServiceAccountUsername();
							password = sae.getServiceAccountPassword();
							return;
						}
					}
					catch( NullPointerException e ) {
						throw new NodeManagerException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD", new String[] { iface.getInterfaceName() }));
					}
				}
			}
		}
		else {
			// Only a missing password is rejected; a null username is passed through to the LOGIN
			// element.
			if (iface.getPassword() == null) {
				throw new NodeManagerException (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD", new String[] { iface.getInterfaceName() }));
			}
			
			this.username = iface.getUsername();
			this.password = iface.getPassword();
		}		
		
		
	}
	
	/**
	 * Same lookup as the power-control overload, applied to a KVM interface.
	 */
	private void initFields(RILOKVMInterface iface) throws NodeManagerException {
		
		realIPAddress = iface.getRealHostAddress();
	 	if( iface.isServiceAccountSelected() ) {
			NodeManager nodeManager = BeanHelper.getNodeManager();
			List<ServiceAccountEntry> lstSAE = nodeManager.getServiceAccounts();
			
			// assign it to the correct associated service account.
			if (lstSAE != null) {
				Iterator<ServiceAccountEntry> it = lstSAE.iterator();
				while( it.hasNext() ) {
					try {
						ServiceAccountEntry sae = it.next();
						if( sae.getServiceAccountName().equals( iface.getServiceAccountName()) ) {
							username = sae.getServiceAccountUsername();
							password = sae.getServiceAccountPassword();
							return;
						}
					}
					catch( NullPointerException e ) {
						throw new NodeManagerException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD", new String[] { iface.getInterfaceName() }));
					}
				}
			}
		}
		else {
			if (iface.getPassword() == null) {
				throw new NodeManagerException (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD", new String[] { iface.getInterfaceName() }));
			}
			
			this.username = iface.getUsername();
			this.password = iface.getPassword();
		}		
		
		
	}
	// check the type of the rilo interface.
	private void checkRiloeType(Interface iface) throws NodeManagerException {
		// currentType is null on every new instance, so detection happens on each construction of
		// a KVM or power-control interface.
		if  (currentType == null ) {
			NodeManager nodeManager = BeanHelper.getNodeManager();
			// initialize the riloe type
			if (iface instanceof RILOKVMInterface) {
				RILOKVMInterface riloKVM = (RILOKVMInterface)iface;
				// A stored type is used as is, without contacting the device.
				if( riloKVM.getRiloeType() != null ) {
					currentType = riloKVM.getRiloeType();
				} 
				else {
					// if the type is not defined, then ask the rilo about its type.
					requestForRiloeType();
				
					// store and publish the type only for interfaces
					// that have a primary key.
					if( riloKVM.getPrimaryKey() != null ) {
						// Only interfaces with a primary key are updated and announced, because
						// the event is keyed by that InterfacePK.
						riloKVM.setRiloeType(currentType);
	
						// update the rilo type subtypes
						nodeManager.updateInterface( null , riloKVM );
						// publish to the client
						try {
							BeanHelper.getEventProcessor().sendEventImmediately(new UpdateRiloSubTypeEvent((InterfacePK)riloKVM.getPrimaryKey(), currentType));
						} catch (EventProcessorException e) {
							// A failed publish is only printed; construction still completes with
							// the detected type.
							e.printStackTrace();
						}
					}
				}	
			} 
			else if (iface instanceof RILOPowerControlInterface) {
				// Same detection, saving and publishing as the KVM branch, for a power-control
				// interface.
				RILOPowerControlInterface riloPower = (RILOPowerControlInterface)iface;
				if( riloPower.getRiloeType() != null ) {
					currentType = riloPower.getRiloeType();
				} 
				else {
					// if the type is not defined, then ask the rilo about its type.
					requestForRiloeType();
				
					// store and publish the type only for interfaces
					// that have a primary key.
					if( riloPower.getPrimaryKey() != null ) {
						riloPower.setRiloeType(currentType);
	
						// update the rilo type subtypes
						nodeManager.updateInterface( null, riloPower );
						// publish to the client.
						try {
							BeanHelper.getEventProcessor().sendEventImmediately(new UpdateRiloSubTypeEvent( (InterfacePK )riloPower.getPrimaryKey(), currentType));
						} catch (EventProcessorException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	private void requestForRiloeType() throws NodeManagerException {

		// get the management processor name and define the type of the rilo interface 
		// from it.
		strType = this.getManagementProcessor();
		
		if (RiloAction.STR_TYPE_ILO.equals(strType))
		{
			currentType = RiloType.ILO;
		}
		else if (RiloAction.STR_TYPE_ILO2.equals(strType))
		{
			currentType = RiloType.ILO2;
		}
		else if (RiloAction.TR_TYPE_RILOE.equals(strType))
		{
			currentType = RiloType.RILOE;
		}
		else if (RiloAction.STR_TYPE_RILOE_II.equals(strType))
		{
			currentType = RiloType.RILOE2;
		}
		else {
			throw new NodeManagerException 
			(
				CommandCenterCoreMessages.getString
				(
						"com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_UNSUPPORTED_RILO", 
						new String[]{ strType, realIPAddress }
				)
			);
		}
	}

	public String login() throws NodeManagerException
	{
		return this.sendRequest(LOGIN);
	}

	public String setPowerOn() throws NodeManagerException
	{
		return this.sendRequest(POWERON);
	}

	public String setPowerOff() throws NodeManagerException
	{
		// iLO and iLO2 get a held power button; RILOE types and a null type get SET_HOST_POWER N.
		if (RiloType.ILO.equals(this.getCurrentType()) || RiloType.ILO2.equals(this.getCurrentType()))
		{
			return this.sendRequest(HOLD_PWR_BTN);
		}
		else
		{
			return this.sendRequest(POWEROFF);
		}
	}
	
	public String setGracefulShutdown() throws NodeManagerException
	{
		// Any other type, including null, gets the same SET_HOST_POWER N command that setPowerOff
		// sends to RILOE boards.
		if (RiloType.RILOE.equals(this.getCurrentType()) || RiloType.RILOE2.equals(this.getCurrentType()))
		{
			// RILOE and RILOE II don't support a graceful shutdown.
			throw new NodeManagerException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction.EXCEPTION_GRACEFUL_SHUTDOWN_NOT_SUPPORTED"));
		}
		else
		{
			return this.sendRequest(POWEROFF);
		}
	}
	
	public String setPowerRecycle() throws NodeManagerException
	{
		return this.sendRequest(RESETSERVER);
	}

	public String getPowerStatus() throws NodeManagerException
	{
		return this.sendRequest(POWERSTATUS);
	}

	public String getManagementProcessor() throws NodeManagerException
	{
		return this.sendRequest(GET_MANAGEMENT_PROCESSOR);
	}

	public String getFirmwareVersion() throws NodeManagerException
	{
		return this.sendRequest(GET_FIRMWARE_VERSION);
	}
	
	public String resetAppliance() throws NodeManagerException
	{
		return this.sendRequest(RESET_RIB);
	}

	public String[] createUser() throws NodeManagerException
	{
		String[] result = null;
		/*
		 * Create random user/pass of length 8-39 chars
		 */
		newUsername = getRandomString();
		newPassword = getRandomString();
		String response = createUser(newUsername,newPassword);
		// Only the exact reply "OK" counts as success; any other reply, possibly null, becomes the
		// exception message.
		if ("OK".equals(response))
		{
			result = new String[] { newUsername, newPassword };
		}
		else
		{
			throw new NodeManagerException(response);
		}
		return result;
	}

	public String createUser(String username, String password) throws NodeManagerException
	{
		// Escaping happens when sendRequest builds the XML, so these values are stored raw.
		newUsername = username;
		newPassword = password;
		return this.sendRequest(CREATEUSER);
	}

	public String deleteUser(String username) throws NodeManagerException
	{
		// The login name is escaped later in the DELETE_USER element.
		userToDelete = username;
		return this.sendRequest(DELETEUSER);
	}

	/**
	 * Each call opens its own connection, logs in, runs one command and closes, so no session is
	 * kept between calls. Every failure reaches the caller as NodeManagerException.
	 */
	private String sendRequest(int requestID) throws NodeManagerException
	{
		if (requestID < 0 && requestID > 9) throw new NodeManagerException ("Not supported!");

		/*
		 * initialize ssl connection objects
		 */
		SSLSocket sslSocket = null;
		
		try {
			/*
			 *  start the socket connection with a new socket 
			 */
  	        Socket sock = new Socket();
  	        //Set socket timeout to 60 seconds
  	        sock.setSoTimeout(60000);
  	        sock.setKeepAlive(true);
  	        sock.setTcpNoDelay(true);
            //Connection Timeout of 30 seconds
            sock.connect(new InetSocketAddress(realIPAddress, port), 30000);
			
			/*
			 * Start the SSL Connection on the rilo. Then init the ssl socket. 
			 */
			Security.addProvider(Security.getProvider("SunJSSE"));
			
			System.setProperty("java.protocol.handler.pkgs",
					"sun.net.www.protocol");

			// initialize the SSL context for communication
			SSLContext ctx;
			// A TLS context supplies the socket factory that layers SSL on the already connected
			// plain socket.
			ctx = SSLContext.getInstance ("TLS");

			// disable the certificate validation from rilo's side
			ctx.init(null,new TrustManager[]{new RiloTrustManager()},
					new SecureRandom());

			// get the socket factory
			SSLSocketFactory socketFactory = ctx.getSocketFactory();
			
			// attachs a new ssl socket to a new connection and traffic on the ssl channel
			sslSocket = (SSLSocket) 
						socketFactory.createSocket(sock, 
												   realIPAddress, 
												   port, 
												   true);
			// The layered socket gets the context's default protocol list enabled.
			sslSocket.setEnabledProtocols(ctx.getDefaultSSLParameters().getProtocols());
			// Starting the handshake here makes SSL failures surface before any command text is
			// written.
			sslSocket.startHandshake();

			/*
			 * At this point the SSL connection is established and working.
			 * Write the xml commands now on this connection 
			 */
			PrintStream ps = new PrintStream (sslSocket.getOutputStream(), true);

		    // Every request is one RIBCL document: the XML header, a LOGIN element with the
		    // escaped credentials, one command block, then the closing tags.
		    ps.print("<?xml version=\"1.0\"?>\r\n");
			ps.println("<RIBCL VERSION=\"2.20\"><LOGIN USER_LOGIN=\"" + XMLUtil.escapeData(username) + "\" PASSWORD=\"" + XMLUtil.escapeData(password) + "\">");
			switch (requestID)
			{
				case POWERON:            ps.println("<SERVER_INFO MODE=\"write\"><SET_HOST_POWER HOST_POWER=\"Y\"/></SERVER_INFO>"); break;
				case POWEROFF:           ps.println("<SERVER_INFO MODE=\"write\"><SET_HOST_POWER HOST_POWER=\"N\"/></SERVER_INFO>"); break;
				case RESETSERVER:        ps.println("<SERVER_INFO MODE=\"write\"><RESET_SERVER/></SERVER_INFO>"); break;
				case POWERSTATUS:        ps.println("<SERVER_INFO MODE=\"read\"><GET_HOST_POWER_STATUS/></SERVER_INFO>");  break;
				case VPBCABLESTATUS:     ps.println("<SERVER_INFO MODE=\"read\"><GET_VPB_CABLE_STATUS/></SERVER_INFO>"); break;
				case HOLD_PWR_BTN: 			 ps.println("<SERVER_INFO MODE=\"write\"><HOLD_PWR_BTN/></SERVER_INFO>"); break;
				// Both requests send GET_FW_VERSION and differ only in which attribute the parser
				// reads from the reply.
				case GET_MANAGEMENT_PROCESSOR:
				case GET_FIRMWARE_VERSION:
					ps.println("<RIB_INFO MODE=\"read\">");
					ps.println("<GET_FW_VERSION/>");
					ps.println("</RIB_INFO>");
					break;
				 case RESET_RIB:
					ps.println("<RIB_INFO MODE=\"write\">");
					ps.println("<RESET_RIB/>");
					ps.println("</RIB_INFO>");
					break;					
				case CREATEUSER:         ps.println("<USER_INFO MODE=\"write\">");
										 // The display name carries the current milliseconds, so
										 // each created user gets a different name.
										 ps.println("<ADD_USER USER_NAME=\"Temporary RemCons User"+System.currentTimeMillis()+"\" USER_LOGIN=\"" + XMLUtil.escapeData(newUsername) + "\" PASSWORD=\"" + XMLUtil.escapeData(newPassword) + "\">");
										 ps.println("<REMOTE_CONS_PRIV value=\"Yes\"/>");
										 ps.println("</ADD_USER>");
										 ps.println("</USER_INFO>");
										 break;
				case DELETEUSER:		 ps.println("<USER_INFO MODE=\"write\">");
										 ps.println("<DELETE_USER USER_LOGIN=\"" + XMLUtil.escapeData(userToDelete) + "\"/>");
										 ps.println("</USER_INFO>");
										 break;
				default: break;
			}

			ps.println("</LOGIN></RIBCL>");
			// The flush pushes the whole document to the device before the reply is read.
			ps.flush();

		   	BufferedReader in = new BufferedReader(new InputStreamReader(sslSocket.getInputStream()));

		   	// used when parsing the response of a rilo command
		   	boolean seekedOverResponseTag = false;
		   	boolean stopProcessing = false;

		   	// riloResultStatus holds the STATUS code from the generic branch; riloResponseResult
		   	// holds the value or message that is returned.
		   	String riloResultStatus = null;
		   	String riloResponseResult = null;
		   	String processingLine;
		   	
		   	// Tracks the STATUS of RESPONSE elements; a later non-zero status replaces an earlier
		   	// success, so the last status seen decides.
		   	boolean lastRiloActionSucceed = false;
		   	boolean inResponseTag = false;

			// Kept only for the debug log; parsing works line by line.
			StringBuffer iLoResponse = new StringBuffer();
			int tagIndex = 0;
			// The loop ends at end of stream, when a branch sets stopProcessing, or at a break on
			// a recognised message.
			while (!stopProcessing && (processingLine = in.readLine()) != null)
			{
				// --------------------------
				//  collect the echoed response
				// --------------------------
				iLoResponse.append(processingLine);
				
				// --------------------------
				//  parse for errors
				// --------------------------
				if (-1 < processingLine.indexOf("<RESPONSE"))
				{
					inResponseTag = true;
				}
				if (-1 < processingLine.indexOf("STATUS=\"0x0000\"") && inResponseTag)
				{
					lastRiloActionSucceed = true;
				}
				else if (-1 < processingLine.indexOf("STATUS=") && inResponseTag)
				{
					lastRiloActionSucceed = false;
				}
				// A line containing "/>" closes the RESPONSE element, including the line that
				// opened it.
				if (inResponseTag && -1 < processingLine.indexOf("/>"))
				{
					inResponseTag = false;
				}
				// This check runs after the "/>" check, so it only sees a MESSAGE on a RESPONSE
				// line that does not also close the element.
				if (inResponseTag && (tagIndex = processingLine.indexOf("MESSAGE=")) >= 0 && tagIndex >= 0 && !processingLine.contains("No error"))
				{
					// Offset 9 skips MESSAGE= (8 characters) and its opening single quote; the
					// text runs to the next single quote.
					riloResponseResult = "Error from " + strType + ": " + processingLine.substring(tagIndex + 9, processingLine.indexOf("'", tagIndex + 9));
					break;
				}
				// Either login failure text ends parsing with the localized login-failed message.
				if (-1 < processingLine.indexOf("User login name was not found") || -1 < processingLine.indexOf("Invalid login name/password found"))
				{
					riloResponseResult = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.EXCEPTION_LOGIN_FAILED");
					break;
				}
				if (CREATEUSER == requestID && -1 < processingLine.indexOf("User table is full."))
				{
					riloResponseResult = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.EXCEPTION_TOO_MANY_USERS");
					break;
				}
				// Resets are confirmed by their informational text and reported as "OK".
				if (RESET_RIB == requestID && -1 < processingLine.indexOf("The Remote Insight Board is being reset"))
				{
					riloResponseResult = "OK";
					break;
				}
				if (RESETSERVER == requestID && -1 < processingLine.indexOf("The server is being reset"))
				{
					riloResponseResult = "OK";
					break;
				}
				
				// --------------------------
				//  get the power status
				// --------------------------
				else if (POWERSTATUS == requestID)
				{
					// Scanning starts at the GET_HOST_POWER line. Offset 12 is HOST_POWER= (11
					// characters) plus the opening quote, so HOST_POWER="ON" yields ON.
					if (!seekedOverResponseTag)
					{
						if (-1 < processingLine.indexOf("GET_HOST_POWER"))
						{
							seekedOverResponseTag = true;
						}
					}
					if (seekedOverResponseTag)
					{
						tagIndex = processingLine.indexOf("HOST POWER=");
						if (tagIndex >= 0 || (tagIndex = processingLine.indexOf("HOST_POWER=")) >= 0 )
						{
							riloResponseResult = processingLine.substring(tagIndex + 12, processingLine.indexOf("\"",tagIndex + 12));
							stopProcessing = true;
						}
					}
				}

				// --------------------------
				//  get the vpb cable status
				// --------------------------
				else if (VPBCABLESTATUS == requestID)
				{
					if (!seekedOverResponseTag)
					{
						if (-1 < processingLine.indexOf("GET_VPB_CABLE"))
						{
							seekedOverResponseTag = true;
						}
					}
					if (seekedOverResponseTag)
					{
						// "VIRTUAL POWER BUTTON CABLE=" is 27 characters, so offset 28 also skips
						// the opening quote.
						tagIndex = processingLine.indexOf("VIRTUAL POWER BUTTON CABLE=");
						if (tagIndex >= 0)
						{
							riloResponseResult = processingLine.substring(tagIndex + 28, processingLine.indexOf("\"",tagIndex + 28));
							stopProcessing = true;
						}
					}
				}
				
				// --------------------------
				//  get the management processor 
				// --------------------------
				else if (GET_MANAGEMENT_PROCESSOR == requestID)
				{
					if (!seekedOverResponseTag)
					{
						if(-1 < processingLine.indexOf("GET_FW_VERSION"))
						{
							seekedOverResponseTag = true;
						}
					}	
					if (seekedOverResponseTag)
					{
						tagIndex = processingLine.indexOf("MANAGEMENT_PROCESSOR"); 
						if (tagIndex >= 0)
						{
							// The value is the text between the first and last double quote on the
							// line, trimmed, so MANAGEMENT_PROCESSOR="iLO2" yields iLO2.
							riloResponseResult = processingLine.substring(processingLine.indexOf("\"") + 1,processingLine.lastIndexOf("\"")); 
							riloResponseResult = riloResponseResult.trim();
							stopProcessing = true;
						}
					} 
				} 

				// --------------------------
				//  get the firmware version 
				// --------------------------
				else if (GET_FIRMWARE_VERSION == requestID)
				{
					if (!seekedOverResponseTag)
					{
						if(-1 < processingLine.indexOf("GET_FW_VERSION"))
						{
							seekedOverResponseTag = true;
						}
					}	
					if (seekedOverResponseTag)
					{
						tagIndex = processingLine.indexOf("FIRMWARE_VERSION"); 
						if (tagIndex >= 0)
						{
							// Same extraction as the management processor, but not trimmed.
							riloResponseResult = processingLine.substring(processingLine.indexOf("\"") + 1,processingLine.lastIndexOf("\"")); 
							stopProcessing = true;
						}
					} 
				} 				

				// --------------------------
				//  any valid command response
				// --------------------------
				else
				{
					// Handles the remaining commands: after the "Response received from the RIB"
					// line, the first later line with MESSAGE sets the result and stops. The
					// marker line itself is not searched.
					if (!seekedOverResponseTag)
					{
						if (-1 < processingLine.indexOf("Response received from the RIB"))
						{
							seekedOverResponseTag = true;
						}
					}
					else if (!stopProcessing)
					{
						tagIndex = processingLine.indexOf("STATUS=");
						if (tagIndex >= 0)
						{
							// Offset 8 skips STATUS= (7 characters) and its opening double quote.
							riloResultStatus = processingLine.substring(tagIndex + 8, processingLine.indexOf("\"", tagIndex + 8));
						}
						tagIndex = processingLine.indexOf("MESSAGE=");
						if (tagIndex >= 0)
						{
							riloResponseResult = processingLine.substring(tagIndex + 9, processingLine.indexOf("'", tagIndex + 9));
							stopProcessing = true;
						}
					}
				}
			}
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("RiloAction: requestID=" + requestID);
				logger.debug("RiloAction: =" + iLoResponse); 
			}
			// close the reader and the writer
			ps.close();
		   	in.close();
			
			// this is part of the error/exception handling
			if ( (lastRiloActionSucceed == false) && 
				 (riloResultStatus == null) && 
				 (riloResponseResult == null) ) {
				
				// Thrown when no success status, no status and no result were seen. It is raised
				// inside the try, so the catch below rewraps it as the communication error.
				throw new ApplianceManagerException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.EXCEPTION_NOT_RILO") );
			}
			
			if ( (lastRiloActionSucceed == true) && 
				 (riloResponseResult == null) ) {
					
				// A successful reply without a message becomes "OK".
				riloResponseResult = "OK";
			}		
			// Returns null when a status was read but no message or success status was found.
			return riloResponseResult;

		} catch (Exception e) {
			// Connect and read timeouts, SSL errors and the rewrapped error above all end here
			// with the original message inserted.
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.EXCEPTION_IN_COMMUNICATION", new String[] { e.getMessage() }));
		} finally {
			if (sslSocket != null) {
				try {
					// The SSL socket was created with autoClose true, so closing it also closes
					// the plain socket beneath it.
					sslSocket.close();
				}
				catch (Exception ecl) {
					// ignore closing exception
				}
			}
		}
	}

	/**
	 * Picks a length from 8 to 39, then fills it with random characters for the temporary user's
	 * login and password.
	 */
	private static String getRandomString()
	{
		SecureRandom random = new SecureRandom();
		/*
		 * Select random string length
		 */
		int stringLength = 0;
		while (stringLength < MIN_USERNAME_PASS_LENGTH)
		{
			stringLength = new Double(random.nextDouble()*MAX_USERNAME_PASS_LENGTH).intValue();
		}

		/**
		* Append random valid characters and return
		*/
		StringBuffer result   = new StringBuffer();
		for (int i=0;i<stringLength;i++)
		{
			int code = 0;
			// Character codes are drawn from 0 to 125 and redrawn until at least 35 and not 60 or
			// 62, leaving 89 possible characters.
			while (code < 35 || code == 60 || code == 62) //Exclude < and >
			{
				code = new Double(random.nextDouble() * 126).intValue();
			}
			char c = (char)code;
			result.append(c);
		}
		return result.toString();
	}

	private static class RiloTrustManager implements X509TrustManager {
		public X509Certificate[] getAcceptedIssuers() { return null; }
		public void checkClientTrusted(X509Certificate[] certs, String authType) { }
		public void checkServerTrusted(X509Certificate[] certs, String authType) { }
	}
	
	/**
	 * @return the currentType
	 */
	public Integer getCurrentType() {
		// Null when the interface was neither a KVM nor a power-control interface.
		return currentType;
	}
}
