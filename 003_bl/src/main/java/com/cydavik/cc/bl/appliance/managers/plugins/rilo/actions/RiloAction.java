/*
 * Sends one command per call to a remote management board over TLS on port 443 and turns the text
 * reply into a string result. Each public action method stores any arguments it needs in instance
 * fields and calls sendRequest with a request id. sendRequest uses that id to choose both the XML
 * body it writes and the rules for scanning the reply. The reply is read one line at a time, and
 * the result is either a value taken from the reply, "OK", or a localized error message. Because
 * the arguments travel through shared fields, overlapping calls on one instance can mix up their
 * arguments.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class RiloAction {
    private String realIPAddress;
    private int port;
    private String username;
    private String password;
    /**
     * newUsername, newPassword and userToDelete are written by the public user methods and read by
     * sendRequest when it builds the XML, so they hold only the arguments of the most recent call.
     */
    private String newUsername;
    private String newPassword;
    private String userToDelete;

    /**
     * getRandomString keeps drawing lengths until it gets one of at least 8, and the draw is
     * truncated below 40, so generated strings are 8 to 39 characters long.
     */
    private static final int MIN_USERNAME_PASS_LENGTH = 8;
    private static final int MAX_USERNAME_PASS_LENGTH = 40;


    // request ids
    private static final int POWERON = 0;
    private static final int POWEROFF = 1;
    private static final int POWERSTATUS = 2;
    /**
     * No public method sends VPBCABLESTATUS, but sendRequest still has a body and a reply parser
     * for it.
     */
    private static final int  VPBCABLESTATUS = 3;

    private static final int RESETSERVER = 4;
    private static final int LOGIN = 5;
    private static final int CREATEUSER = 6;
    private static final int DELETEUSER = 7;
	private static final int GET_MANAGEMENT_PROCESSOR = 8;
	private static final int RESET_RIB = 9;
	private static final int GET_FIRMWARE_VERSION = 10;

    /**
     * The rilo argument is used only for its name in the null-password error message. The port is
     * always 443, whatever the appliance settings say.
     */
    public RiloAction(Rilo rilo, String ipAddress, String username, String password) throws ApplianceManagerException {
        this.port = 443;
        
        if (null == password) {
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD",
                    new String[] { rilo.getName() }));
        }
        // resolve the rilo address
        try {
            // The host name is resolved once here, so every later request connects to the same
            // address. If the name cannot be resolved, the raw input is kept and the connect in
            // sendRequest surfaces the failure.
            realIPAddress = InetAddress.getByName (ipAddress).getHostAddress();
        }
        catch (UnknownHostException ex) {
            // fall back to the address as entered
            realIPAddress = ipAddress;
        }
        
        
        this.username = username;
        this.password = password;
        
    }

    /**
     * LOGIN has no case in the body switch, so only the LOGIN wrapper is sent. The result comes
     * from the generic STATUS/MESSAGE scan.
     */
    public String login() throws ApplianceManagerException {
        return sendRequest (LOGIN);
    }

    public String setPowerOn() throws ApplianceManagerException {
        return sendRequest (POWERON);
    }

    public String setPowerOff() throws ApplianceManagerException {
        return sendRequest (POWEROFF);
    }

    public String setPowerRecycle() throws ApplianceManagerException {
        return sendRequest (RESETSERVER);
    }

    /**
     * Returns the power value taken from the reply, such as the text inside HOST_POWER="...",
     * rather than "OK".
     */
    public String getPowerStatus() throws ApplianceManagerException {
        return sendRequest (POWERSTATUS);
    }
    
    public String getManagementProcessor() throws ApplianceManagerException {
        return sendRequest (GET_MANAGEMENT_PROCESSOR);
    }

    public String getFirmwareVersion() throws ApplianceManagerException {
        return sendRequest (GET_FIRMWARE_VERSION);
    }



	
	/**
	 * RESET_RIB returns "OK" as soon as the board's reset confirmation line is seen.
	 */
	public String resetAppliance() throws ApplianceManagerException {
		return sendRequest(RESET_RIB);
	}

    /**
     * The call counts as a success only when the reply string is exactly "OK". Any captured
     * MESSAGE text, the login-failed or too-many-users message, or a null result is thrown as the
     * exception message.
     */
    public String[] createUser() throws ApplianceManagerException {
        String[] result = null;
        
        newUsername = getRandomString();
        newPassword = getRandomString();
        
        String response =  createUser (newUsername, newPassword);
        
        if ("OK".equals(response)) {
        	result = new String[] {newUsername, newPassword};
        	return result;
        }
        else {
        	throw new ApplianceManagerException(response);
        }
        
        
    }
    
    /**
     * Stores the credentials in fields because sendRequest reads them from there. The display name
     * it sends carries a timestamp, so it differs between calls made in different milliseconds.
     */
    public String createUser(String username, String password) throws ApplianceManagerException {
        this.newUsername = username;
        this.newPassword = password;
    
        return sendRequest (CREATEUSER);
    }

    public String deleteUser(String username) throws ApplianceManagerException {
        userToDelete = username;
        return sendRequest (DELETEUSER);
    }



    /**
     * Opens a new connection, writes one LOGIN-wrapped command and closes the connection in
     * finally. Every failure, including those thrown inside the try, reaches the caller as an
     * ApplianceManagerException wrapped in the communication-error message.
     */
    private String sendRequest (int requestID) throws ApplianceManagerException {
        if (requestID < POWERON && requestID > RESET_RIB) {
            throw new ApplianceManagerException ("Not supported!");
        }

        String riloResultStatus = null;
        String riloResponseResult = null;
        boolean lastRiloActionSucceed = false;

        Socket sock = null;
        SSLSocket sslSocket = null;
        String processingLine = null;
        
        boolean inResponseTag = false;
        boolean seekedOverResponseTag = false;
        boolean stopProcessing = false;
        
        try {
            // connect a plain socket first, then layer SSL over it
            sock = new Socket();
            // The read timeout of 60 s bounds each readLine in the reply loop, and the connect
            // timeout of 30 s bounds the initial TCP connect.
            sock.setSoTimeout (60000);
            sock.setKeepAlive (true);
            sock.setTcpNoDelay (true);
            sock.connect (new InetSocketAddress (realIPAddress, port), 30 * 1000);

            //now let's use SSL socket
            Security.addProvider (Security.getProvider("SunJSSE"));
            System.setProperty ("java.protocol.handler.pkgs","sun.net.www.protocol");

            SSLContext ctx = SSLContext.getInstance ("TLS");
            ctx.init (null, new TrustManager[] {new RiloTrustManager()}, new SecureRandom());

            SSLSocketFactory socketFactory = ctx.getSocketFactory();
            // autoClose is true, so closing sslSocket in finally also closes the underlying plain
            // socket.
            sslSocket = (SSLSocket)socketFactory.createSocket (sock, realIPAddress, port, true);
            // The enabled protocols are set to the context's defaults before the handshake.
            sslSocket.setEnabledProtocols (ctx.getDefaultSSLParameters().getProtocols());
            sslSocket.startHandshake();

            PrintStream ps = new PrintStream (sslSocket.getOutputStream(), true);
            ps.print ("<?xml version=\"1.0\"?>\r\n");
            // The login credentials are XML-escaped so quotes or angle brackets in them cannot
            // break the attribute. The matching closing tags are written after the switch.
            ps.println ("<RIBCL VERSION=\"2.20\"><LOGIN USER_LOGIN=\"" + XMLUtil.escapeData (username) + "\" PASSWORD=\"" + XMLUtil.escapeData (password) + "\">");

            switch (requestID) {
                case POWERON:
                    ps.println ("<SERVER_INFO MODE=\"write\"><SET_HOST_POWER HOST_POWER=\"Y\"/></SERVER_INFO>");
                    break;

                case POWEROFF:
                    ps.println ("<SERVER_INFO MODE=\"write\"><SET_HOST_POWER HOST_POWER=\"N\"/></SERVER_INFO>");
                    break;

                case POWERSTATUS:
                    ps.println ("<SERVER_INFO MODE=\"read\"><GET_HOST_POWER_STATUS/></SERVER_INFO>");
                    break;
                    
                case VPBCABLESTATUS:
                    ps.println ("<SERVER_INFO MODE=\"read\"><GET_VPB_CABLE_STATUS/></SERVER_INFO>");
                    break;

                case RESETSERVER:
                    ps.println ("<SERVER_INFO MODE=\"write\"><RESET_SERVER/></SERVER_INFO>");
                    break;

                case CREATEUSER:
                    ps.println ("<USER_INFO MODE=\"write\">");
                    ps.println ("<ADD_USER USER_NAME=\"Temporary RemCons User" + System.currentTimeMillis() + "\" USER_LOGIN=\"" + XMLUtil.escapeData (newUsername) + "\" PASSWORD=\"" + XMLUtil.escapeData (newPassword) + "\">");
                    ps.println ("<LOGIN_PRIV value=\"Yes\"/>");
                    ps.println ("<REMOTE_CONS_PRIV value=\"Yes\"/>");
                    ps.println ("</ADD_USER>");
                    ps.println ("</USER_INFO>");
                    break;

                case DELETEUSER:
                    ps.println ("<USER_INFO MODE=\"write\">");
                    ps.println ("<DELETE_USER USER_LOGIN=\"" + XMLUtil.escapeData (userToDelete) + "\"/>");
                    ps.println ("</USER_INFO>");
                    break;
					
				// Both ids send the same GET_FW_VERSION body. Only the reply parsing below tells
				// them apart.
				case GET_MANAGEMENT_PROCESSOR :
				case GET_FIRMWARE_VERSION:
                    ps.println ("<RIB_INFO MODE=\"read\">");
                    ps.println ("<GET_FW_VERSION/>");
                    ps.println ("</RIB_INFO>");
					break;
					
				case RESET_RIB:
                    ps.println ("<RIB_INFO MODE=\"write\">");
                    ps.println ("<RESET_RIB/>");
                    ps.println ("</RIB_INFO>");
					break;
					
				default:
            }
            ps.println ("</LOGIN></RIBCL>");
            ps.flush();

            // Now process the incoming data...
            BufferedReader in = new BufferedReader (new InputStreamReader (sslSocket.getInputStream()));
            // The loop ends when the stream closes, when a parser sets stopProcessing, or when one
            // of the break branches is taken.
            while (!stopProcessing && null != (processingLine = in.readLine()) ) {
                if (processingLine.indexOf ("<RESPONSE") >= 0) {
                    inResponseTag = true;
                }

                // lastRiloActionSucceed follows the latest STATUS seen inside a RESPONSE element,
                // so a later reply overrides an earlier one. For example, a success status for the
                // login followed by STATUS="0x0001" for the command leaves it false.
                if (processingLine.indexOf ("STATUS=\"0x0000\"") >= 0  && inResponseTag) {
                    lastRiloActionSucceed = true;      // succes
                }
                else if (processingLine.indexOf("STATUS=") >= 0  && inResponseTag) {
                    lastRiloActionSucceed = false;     // failure
                }

                // A RESPONSE element that spans several lines stays open until a line containing
                // "/>" closes it.
                if (inResponseTag && processingLine.indexOf ("/>") >= 0) {
                    inResponseTag = false;
                }

                // The login-failure texts are checked before any request-specific parsing, so a
                // bad login returns the localized message as the result instead of throwing.
                if (processingLine.indexOf ("User login name was not found") >= 0
                        || processingLine.indexOf ("Invalid login name/password found") >= 0) {
                    riloResponseResult = CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.EXCEPTION_LOGIN_FAILED");
                    break;
                }
                // Stop processing when too many users are defined
                else if (requestID == CREATEUSER && processingLine.indexOf ("User table is full.") >= 0) {
                    riloResponseResult = CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.EXCEPTION_TOO_MANY_USERS");
                    break;
                }
				else if (requestID == RESET_RIB && processingLine.indexOf("The Remote Insight Board is being reset") >= 0) {
					riloResponseResult = "OK";
                    break;
				}
				else if (requestID == RESETSERVER && processingLine.indexOf("The server is being reset") >= 0) {
					riloResponseResult = "OK";
                    break;
				}
                else if (requestID == POWERSTATUS) {
                    if (!seekedOverResponseTag && processingLine.indexOf("GET_HOST_POWER") >= 0)   {
                        seekedOverResponseTag = true;
                    }
                    if (seekedOverResponseTag) {
                        // Skip the first status response
                        int tagIndex = processingLine.indexOf ("HOST POWER=");
                        if (tagIndex >= 0) {
                            riloResponseResult = processingLine.substring (tagIndex + 12, processingLine.indexOf ("\"", tagIndex + 12));
                            stopProcessing = true;
                        }
                        else if (0 <= (tagIndex = processingLine.indexOf ("HOST_POWER=")))  {
                            riloResponseResult = processingLine.substring (tagIndex + 12, processingLine.indexOf ("\"", tagIndex + 12));
                            stopProcessing = true;
                        }
                    }
                }
                else if (requestID ==VPBCABLESTATUS) {
                    if (!seekedOverResponseTag && processingLine.indexOf("GET_VPB_CABLE") >= 0)   {
                        seekedOverResponseTag = true;
                    }
                    if (seekedOverResponseTag) {
                        // Skip the first status response
                        int tagIndex = processingLine.indexOf ("VIRTUAL POWER BUTTON CABLE=");
                        if (tagIndex >= 0) {
                            riloResponseResult = processingLine.substring (tagIndex + 28, processingLine.indexOf ("\"", tagIndex + 28));
                            stopProcessing = true;
                        }
                    }
                }
                else if (requestID == GET_MANAGEMENT_PROCESSOR) {
                    if (!seekedOverResponseTag && processingLine.indexOf("GET_FW_VERSION") >= 0)   {
                        seekedOverResponseTag = true;
                    }
                    if (seekedOverResponseTag) {
                        // Skip the first status response
                        int tagIndex = processingLine.indexOf ("MANAGEMENT_PROCESSOR");      
                        if (tagIndex >= 0) {
                            riloResponseResult = processingLine.substring (processingLine.indexOf ("\"") + 1, processingLine.lastIndexOf ("\""));
                            riloResponseResult = riloResponseResult.trim();
                            stopProcessing = true;
                        }
                    }				
				}
                else if (requestID == GET_FIRMWARE_VERSION) {
                    if (!seekedOverResponseTag && processingLine.indexOf("GET_FW_VERSION") >= 0)   {
                        seekedOverResponseTag = true;
                    }
                    if (seekedOverResponseTag) {
                        // Skip the first status response
                        int tagIndex = processingLine.indexOf ("FIRMWARE_VERSION");   
                        if (tagIndex >= 0) {
                            riloResponseResult = processingLine.substring (processingLine.indexOf ("\"") + 1, processingLine.lastIndexOf ("\""));
                            stopProcessing = true;
                        }
                    }				
				}
                else {
                    // All Rilo requests go here.  Getting data out is similar for all requests executed in this section
                    if (!seekedOverResponseTag && processingLine.indexOf ("Response received from the RIB") >= 0)   {
                        // We do not process the status upon login. We are interested in the status from RILO back
                        seekedOverResponseTag = true;
                        // The marker line itself is skipped, so the login's status is never
                        // captured as the command's status.
                        continue;
                    }

                    if (seekedOverResponseTag && !stopProcessing)   {
                        // The offset 8 skips STATUS= and its quote, and 9 skips MESSAGE= and its
                        // single quote. Only the first MESSAGE ends the scan, so a STATUS that
                        // appears after it is never read.
                        int tagIndex = processingLine.indexOf ("STATUS=");  //STATUS="0x0000"
                        if (tagIndex >= 0) {
                            riloResultStatus = processingLine.substring (tagIndex + 8, processingLine.indexOf ("\"", tagIndex + 8));
                        }
                        tagIndex = processingLine.indexOf ("MESSAGE=");  //MESSAGE='No error'
                        if (tagIndex >= 0) {
                            riloResponseResult = processingLine.substring (tagIndex + 9, processingLine.indexOf ("'", tagIndex + 9));
                            stopProcessing = true;
                        }
                    }
                }
            }

            // Closing the print stream closes the SSL socket's output.
            ps.close();
            in.close();
            
            // Throws when the reply held no success status, no STATUS value and no message, for
            // example when the peer does not answer in this format. The catch below wraps this
            // exception in the communication message.
            if ( !lastRiloActionSucceed && riloResultStatus == null && riloResponseResult == null ) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.EXCEPTION_NOT_RILO"));
            }
            else if (lastRiloActionSucceed) {   // succes
                // A success with nothing captured becomes "OK". A failure with a STATUS value but
                // no message leaves the result null.
                if (riloResponseResult == null) {
                    riloResponseResult = "OK";
                }
            }

            
        }
        catch (Exception e) {
            throw new ApplianceManagerException (CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction.EXCEPTION_IN_COMMUNICATION",
                    new String[] { e.getMessage() }));
        }
        finally {
            // make sure the socket is closed
           try {  sslSocket.close();   }   catch (Exception ex) {}   
        }

        return riloResponseResult;
    }

    /**
     * One generator is shared by every instance and every call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The string is built in two steps: first a length drawn as above, then one character per
     * position from a second rejection loop.
     */
    private static String getRandomString() {

        int stringLength = 0;

        while (stringLength < MIN_USERNAME_PASS_LENGTH) {
            stringLength = (new Double (RANDOM.nextDouble() * MAX_USERNAME_PASS_LENGTH)).intValue();
        }

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < stringLength; i++) {
            // Pick a printable ASCII char from '#' to '}', skipping '<' and '>'

            int code = 0;
            while (code < 35 || code == '<' || code == '>') {
                // nextDouble times 0x7e truncates to 0 through 125. Draws below 35 and the two
                // angle brackets are redrawn, so each character lies in 35 to 125 except 60 and
                // 62.
                code = (new Double (RANDOM.nextDouble() * 0x7e)).intValue();
            }
            char c = (char) code;
            result.append (c);
        }
        return result.toString();
    }

    static private class RiloTrustManager implements X509TrustManager {
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        public void checkClientTrusted (X509Certificate[] certs, String authType) {
        }

        public void checkServerTrusted (X509Certificate[] certs, String authType) {
        }

    }
}
