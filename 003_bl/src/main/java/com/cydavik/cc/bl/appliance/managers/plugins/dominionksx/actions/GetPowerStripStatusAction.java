package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javaclientlib.clientlib.TRConnection;
import javaclientlib.tr.TRLIB_COMM;
import javaclientlib.tr.TRLIB_REFERRAL_COMM;

/**
 * Reads the power strip status of a KSX through the serial power port.
 * Authentication is checked before the serial port is opened.
 */
public class GetPowerStripStatusAction extends DominionKSXAction {

    /**
     * The cast in the constructor means this action only accepts DominionKSX appliances; any other
     * type throws ClassCastException.
     */
    private DominionKSX appliance;
    private PowerStripStatus status;

    static final String PROMPT_MENU_8S = "PCS8>";
    static final String PROMPT_MENU_8R = "PCR8>";
    static final String PROMPT_MENU_12S = "PCS12>";
    static final String PROMPT_MENU_12R = "PCR12>";
    static final String PROMPT_MENU_18S = "PCS18>";
    static final String PROMPT_MENU_18R = "PCR18>";
    static final String PROMPT_MENU_20S = "PCS20>";
    static final String PROMPT_MENU_20R = "PCR20>";
    static final String PROMPT_SAVE = "Modify (Y/N)?";
    static final String PROMPT_REQUEST = "Enter Request>";
    static final String PROMPT_ENTER = "Enter :";
    static final String PROMPT_ENTER_1 = "Enter:";
    static final String PROMPT_UNIT_ID = "Enter New Unit ID:";
    static final String PROMPT_ENABLE = "Enable Confirmation  (Y/N)?";
    static final String PROMPT_DISABLE = "Disable Confirmation  (Y/N)?";

    static final String ID_SETUP = "1)...Manage Users";
    static final String ID_CONTROL_FEATURES = "8)...";
    static final String ID_ALARM = "Buzzer alarm value :";
    static final String ID_CURRENT_OUTLET = "Current Outlet:";
    static final String ID_TURN_OFF = "Turn Off ";
    static final String ID_TURN_ON = "Turn On ";

    public static String DL_CR = "\r\n";
    public static String DL_OUTLET = ")...";
    public static String ST_ID = "Unit ID:";
    public static String ST_AVG_PWR = "Average Power:";
    public static String ST_APP_PWR = "Apparent Power:";
    public static String ST_RMS_VOLT = "True RMS Voltage:";
    public static String ST_RMS_CURRENT = "True RMS Current:";
    public static String ST_MAX_DETECTED = "Maximum Detected:";
    public static String ST_INT_TEMP = "Internal Temperature:";
    public static String ST_CIRCUIT_BR = "Outlet Circuit Breaker:";
    public static String ST_AMPS = "Amps";
    public static String ST_VOLTS = "Volts";
    public static String ST_WATTS = "Watts";
    public static String ST_VA = "VA";
    public static String ST_CELCIUS = "C";
    /**
     * Upper limit for each of the two waits below (connect/authenticate, then prompt). Both count
     * down in 100 ms steps, so 60000 gives 600 polls.
     */
    private static final int MAX_TIME_TO_WAIT = 60000; // milisec
    

    /**
     * Creates the power strip status action object.
     * 
     * @param targetAppliance
     * @param useGeneratedUserNameAndPassword
     * @throws IOException
     * @throws ApplicationException
     */
    public GetPowerStripStatusAction(Appliance targetAppliance,
            boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
        super(targetAppliance, useGeneratedUserNameAndPassword);
        appliance = (DominionKSX) targetAppliance;
    }
    
    /**
     * queries the type of the action (here: "Dominon KSX")
     */
    @Override
    protected String getTopologyType() {
    	return "Dominon KSX";
    }

    /**
     * Retrieve the power strip status of a KSX using the serial power port
     * of the appliance.
     */
    public PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Port port)
            throws IOException, ApplianceManagerException {

    	TRConnection connection = null;
    	String targetIPAddress = null;
        String sessionId = null;
        String sessionKey = null;
        int targetIPPort = 0;
        try{
        	
        	// Without an address and TCP port there is nothing to connect to, so this fails before
        	// a session is requested.
        	if ((appliance.getIpAddress() == null) || (appliance.getTcpPortNumber() == null)){
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
        	}

	        // The RDM session can redirect the connection to another address or port, and it
	        // supplies the credentials used for the referral login.
	        RDMSessionOpenResponse session = createSession(null, null);
	        targetIPAddress = appliance.getRealIpAddress();
	        targetIPPort = appliance.getTcpPortNumber().intValue();
        
	        // check if the session had redirection information with it
		        if(session.getIpAddress() != null)
		        	targetIPAddress = session.getIpAddress();	
		        if(session.getIpPort() != null)
		        	targetIPPort = session.getIpPort().intValue();
		        
		        // the following session information is used for authentication with the KSX
		        if( session != null) {
		        	if(session.getSessionID() != null)
		        		sessionId = session.getSessionID();
		        	if(session.getSessionKey() != null)
		        		sessionKey = new String(Base64.encode(session.getSessionKey()));     	
		        }
		        
        } catch (Exception ex) {
	    	  // Every failure during session setup, including the address check above, reaches the
	    	  // caller as ApplianceManagerException.
	    	  throw new ApplianceManagerException(ex.getMessage(), ex);
		}
        
        TRLIB_COMM comm = new TRLIB_COMM();
        // The connection library takes the IPv4 address as an int; for Inet4Address, hashCode
        // returns the four address bytes packed into one int.
        comm.setIpAddress(InetAddress.getByName(targetIPAddress).hashCode());
        comm.setConnType(2);
        comm.setFindBy(0);
        comm.setIpPort(targetIPPort);

        TRLIB_REFERRAL_COMM referral = null;
        if(sessionId != null && sessionKey != null) {
        	referral = new TRLIB_REFERRAL_COMM();
	        referral.setVersion(1);
	        referral.setSessionID(sessionId.getBytes());
	        referral.setSessionKey(sessionKey.getBytes());
        }
                 
        // authenticate with the session referral instead of username and password
        connection = new TRConnection();
        connection.connect(comm, null, null, referral);
        SerialStream serialStream = null;
        String temp = null;
        // The serial stream and the connection are closed however the waits below end, a timeout
        // included.
        try {

        int sleepTime = 100;
        int waitTime = MAX_TIME_TO_WAIT;

        // wait for the connection to get up
        do{
            if (connection.isConnected() && connection.getAuthenticated()) {
                break;
            }

            // pause for 100 milliseconds waiting for the connection
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException ie2) {
                // pause interrupted, but we'll just keep looping until timeout
            }

            waitTime -= sleepTime;
        }while(waitTime != 0);

        // This check only looks at the counter. If authentication succeeds on the last poll, break
        // leaves waitTime at 100, so it does not trigger.
        if (waitTime == 0) {
		throw new ApplianceManagerException(
			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
        }

        // open a serial stream on the power port
        StringBuffer sbuff = new StringBuffer("//*[@id=");
        sbuff.append(((DominionKSXSerialPowerPort) port).getCydavikPortId())
                .append("]");

        serialStream = new SerialStream(connection, this);
        boolean connStat = serialStream.connectSerialStream(sbuff.toString(),
                sbuff.toString());

        // send a carriage return so the device prints its status screen
        try {
	        if(connStat) {
		        // The command is the two bytes CR and NUL, but the length argument is 1, so only
		        // CR is sent.
		        byte [] cmd = {'\r',0};
		        serialStream.serialOut(1, cmd);
	        }

        } catch (Exception e) {
        	// ignored, the response is still awaited below
        }

        waitTime = MAX_TIME_TO_WAIT;

        // wait until a complete message up to a prompt has arrived
        while ((temp = getCompleteMessage()) == null) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException ae) {
                // pause was interrupted, but that doesn't matter
            }

            waitTime -= sleepTime;

            if (waitTime == 0) {
                throw new ApplianceManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetPowerStripStatusAction.EXCEPTION_CONNECTION_TO_POWERSTRIP_TIMEDOUT"));
            }
        }

        } finally {
        // disconnect from port
        try {
            if (serialStream != null)
                serialStream.stopSerialStream();
            serialStream = null;
            connection.disConnect();
        } catch (Exception ace) {
        	// ignored
        }
        }

        // parse the data
        try {
            parseData(temp);
        } catch (StringIndexOutOfBoundsException e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        }

        return status;

    }

    /**
     *  This method returns a complete message when one is obtained, it will
     *  return a value. If one is not there it will return null
     */
    private String getCompleteMessage() {
        int menuIndex8s = bytes.indexOf(PROMPT_MENU_8S);
        int menuIndex8r = bytes.indexOf(PROMPT_MENU_8R);
        int menuIndex12s = bytes.indexOf(PROMPT_MENU_12S);
        int menuIndex12r = bytes.indexOf(PROMPT_MENU_12R);
        int menuIndex18s = bytes.indexOf(PROMPT_MENU_18S);
        int menuIndex18r = bytes.indexOf(PROMPT_MENU_18R);
        int menuIndex20s = bytes.indexOf(PROMPT_MENU_20S);
        int menuIndex20r = bytes.indexOf(PROMPT_MENU_20R);
        int enterIndex = bytes.indexOf(PROMPT_ENTER);
        int enterIndex1 = bytes.indexOf(PROMPT_ENTER_1);
        int saveIndex = bytes.indexOf(PROMPT_SAVE);
        int reqIndex = bytes.indexOf(PROMPT_REQUEST);
        int unitIdIndex = bytes.indexOf(PROMPT_UNIT_ID);
        int enableIndex = bytes.indexOf(PROMPT_ENABLE);
        int disableIndex = bytes.indexOf(PROMPT_DISABLE);
        int turnOffIndex = bytes.indexOf(ID_TURN_OFF);
        int turnOnIndex = bytes.indexOf(ID_TURN_ON);


        int index = -1;
        int promptLength = 0;
        if (menuIndex8s != -1) {
            index = menuIndex8s;
            promptLength = PROMPT_MENU_8S.length();
        } else if (menuIndex8r != -1) {
            index = menuIndex8r;
            promptLength = PROMPT_MENU_8R.length();
        } else if (menuIndex12s != -1) {
            index = menuIndex12s;
            promptLength = PROMPT_MENU_12S.length();
        } else if (menuIndex12r != -1) {
            index = menuIndex12r;
            promptLength = PROMPT_MENU_12R.length();
        } else if (menuIndex18s != -1) {
            index = menuIndex18s;
            promptLength = PROMPT_MENU_18S.length();
        } else if (menuIndex18r != -1) {
            index = menuIndex18r;
            promptLength = PROMPT_MENU_18R.length();
        } else if (menuIndex20s != -1) {
            index = menuIndex20s;
            promptLength = PROMPT_MENU_20S.length();
        } else if (menuIndex20r != -1) {
            index = menuIndex20r;
            promptLength = PROMPT_MENU_20R.length();
        } else if (enterIndex != -1) {
            index = enterIndex;
            promptLength = PROMPT_ENTER.length();
        } else if (enterIndex1 != -1) {
            index = enterIndex1;
            promptLength = PROMPT_ENTER_1.length();
        } else if (saveIndex != -1) {
            index = saveIndex;
            promptLength = PROMPT_SAVE.length();
        } else if (reqIndex != -1) {
            index = reqIndex;
            promptLength = PROMPT_REQUEST.length();
        } else if (unitIdIndex != -1) {
            index = unitIdIndex;
            promptLength = PROMPT_UNIT_ID.length();
        } else if (enableIndex != -1) {
            index = enableIndex;
            promptLength = PROMPT_ENABLE.length();
        } else if (disableIndex != -1) {
            index = disableIndex;
            promptLength = PROMPT_DISABLE.length();
        } else if (turnOffIndex != -1) {
            // Turn On/Turn Off prompts have variable text, so they end at the first "?" after the
            // prompt text. If no "?" has arrived yet, the message is not complete.
            int endOfPrompt = bytes.indexOf("?", turnOffIndex);
            index = (endOfPrompt == -1) ? -1 : turnOffIndex;
            promptLength = (endOfPrompt - index) + 1;
        } else if (turnOnIndex != -1) {
            int endOfPrompt = bytes.indexOf("?", turnOnIndex);
            index = (endOfPrompt == -1) ? -1 : turnOnIndex;
            promptLength = (endOfPrompt - index) + 1;
        }

        if (index != -1) {
            // Returns everything up to and including the prompt and keeps the remainder for the
            // next call.
            String completeMessage = bytes.substring(0, index + promptLength);
            // we consumed the + prompt length bytes
            if ((index + promptLength) == bytes.length()) {
                // String bytes should be set to empty
                bytes = "";
            } else {
                // Just need to remove the used message
                bytes = bytes.substring(index + promptLength);
            }
            return completeMessage;
        }
        return null;
    }

    /**
     * Parse the data and sets the status field
     */

    public void parseData(String fullData) {
        // parse the outlet current status
        Hashtable relayStatus = parseRelayStatus(fullData);
        // parse the system status
        status = parseSystemStatus(fullData);
        status.setColOutletStatus(relayStatus.entrySet());
    }

    /**
     * The outlet list is split at each occurrence of the whole string ")...".
     * Outlets are numbered by their order in the text, not by the digits shown.
     */
    private Hashtable parseRelayStatus(String fullData) {
        // outlet lines look like: 2) Outlet Label: On

        String data = null;
        // Throws StringIndexOutOfBoundsException when the message contains no outlet list.
        data = fullData.substring(fullData.indexOf(DL_OUTLET));
        String[] lines = data.split(Pattern.quote(DL_OUTLET));

        Hashtable hashStates = new Hashtable(20);
        int i = 1; // outlets are numbered starting with 1
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n];
            if (line.length() == 0) {
                continue; // empty piece before the first delimiter
            }
            StringTokenizer columns = new StringTokenizer(line, ":");
            // A line without ':' makes the second nextToken throw NoSuchElementException.
            columns.nextToken(); // label
            String tempStatus = columns.nextToken(); // status

            boolean tempState = false;
            if (tempStatus.indexOf("Off") != -1) {
                tempState = false;
            } else {
                // anything other than "Off" counts as On
                tempState = true;
            }

            hashStates.put(new Integer(i++), new Boolean(tempState));
        }
        return hashStates;
    }

    private PowerStripStatus parseSystemStatus(String fullData) {
        PowerStripStatus status = new PowerStripStatus();

        String fullSystemStatus = "";

        // The delimiters are the separate characters CR and LF, so blank lines are skipped.
        StringTokenizer lines = new StringTokenizer(fullData, DL_CR);

        StringBuffer sbFullSystemStatus = new StringBuffer();

        // This is a default: the whole text before the outlet list. It is replaced when a line
        // containing ")..." is reached.
        status.setFullSystemStatusString(fullData.substring(0, fullData
                .indexOf(DL_OUTLET)));

        boolean unitIdPassed = false;
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();

            // check if we reached the outlet-view
            if (line.indexOf(DL_OUTLET) != -1) {
                status.setFullSystemStatusString(sbFullSystemStatus.toString());
                break;
            }

            // Only lines after the "Unit ID:" line go into the summary, joined with CRLF, and
            // empty lines are left out.
            if ((unitIdPassed == true)) {
                if (!"".equals(line.trim())) {
                    if (sbFullSystemStatus.length() != 0) {
                        sbFullSystemStatus.append(DL_CR);
                    }
                    sbFullSystemStatus.append(line);
                }
            }

            if (line.indexOf(ST_ID) != -1) {
                String unitId = line.substring(ST_ID.length()).trim();
                // just making sure that we dont get null as value
                if (unitId == null) {
                    unitId = "";
                }
                status.setUnitId(unitId);
                unitIdPassed = true;
            }

        }

        return status;
    }

}
