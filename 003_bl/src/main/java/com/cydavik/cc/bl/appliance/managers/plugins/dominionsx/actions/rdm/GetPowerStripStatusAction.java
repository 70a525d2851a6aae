/*
 * Reads a power strip's outlet states and electrical readings through a Dominion SX RDM serial
 * port. getPowerStripStatus opens an RDM session, which may redirect to another address and port.
 * It then connects a TRConnection and attaches a SerialStream to the port. It sends a carriage
 * return and polls until the buffered reply ends in a known prompt. SerialStream delivers incoming
 * data to bytesArrived, which appends to the shared `bytes` buffer, and getCompleteMessage cuts
 * the reply out of that buffer. parseData then turns the text into a PowerStripStatus, kept in
 * `status` and returned.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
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
 * Reads the status of a power strip attached to a Dominion SX RDM serial port.
 *
 */
public class GetPowerStripStatusAction extends DominionSXRDMAction {

	/**
	 * The constructor's appliance cast to DominionSXRDM; supplies the address and TCP port checked
	 * before the session is opened.
	 */
	private DominionSXRDM appliance; //read only
	/**
	 * Received text not yet consumed: bytesArrived appends to it, and getCompleteMessage removes
	 * everything up to and including the matched prompt.
	 */
	private String bytes = "";
	/**
	 * Set by parseData and returned by getPowerStripStatus.
	 */
	private PowerStripStatus status;

	// Constants for attributes use
	static final byte SEVEN_BITS_MASK = 0x7F;
    /**
     * getCompleteMessage tests the prompts in a fixed order, starting with these menu prompts.
     */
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
    /**
     * Used as a StringTokenizer delimiter set, so CR and LF each end a line and empty lines are
     * skipped.
     */
    public static String DL_CR = "\r\n";
    /**
     * Marks each outlet entry; parseRelayStatus numbers the entries from 1 in the order they
     * appear.
     */
    public static String DL_OUTLET = ")...";

    /**
     * parseSystemStatus finds each label in a line and reads the text between the label and the
     * following unit word.
     */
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

	// -------------- CONSTANTS -----------------------

	private static final int MAX_TIME_TO_WAIT = 60000; // 1min

	// ---------------------------------------------------



	/**
	 * @param dominion
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public GetPowerStripStatusAction(final Appliance dominion, boolean useGeneratedUserNameAndPassword)
			throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
		// Throws ClassCastException if the appliance is not a DominionSXRDM.
		this.appliance = (DominionSXRDM) dominion;
	}

	/**
	 * Get the appliance type
	 *
	 * @return appliance type
	 */
	@Override
	protected String getTopologyType() {
		return "Dominon SXRDM";
	}

	/**
	 * Port must be a DominionSXRDMSerialPort or the cast fails. A missing address or port, a
	 * failed session, or either 60-second timeout ends in ApplianceManagerException. The stream
	 * and connection are closed before parsing.
	 */
	public PowerStripStatus getPowerStripStatus(PowerStrip powerStrip,
			Port port) throws IOException, ApplianceManagerException
	{
		String targetIPAddress = null;
		String sessionId = null;
		String sessionKey = null;
		int targetIPPort;
		RDMSessionOpenResponse session = null;

		try
		{
			// Fails before any session is attempted.
			if (appliance.getIpAddress() == null || appliance.getTcpPortNumber() == null)
			{
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
			}

			// Any exception in this block, including from createSession, is rethrown as
			// ApplianceManagerException carrying the same message.
			session = createSession(null, null);
			targetIPAddress = appliance.getRealIpAddress();
			// These appliance defaults are replaced by the session's address and port when the
			// response carries them.
			targetIPPort = appliance.getTcpPortNumber();

			// Get connection info if any referral
			if (session.getIpAddress() != null)
				targetIPAddress = session.getIpAddress();
			if (session.getIpPort() != null)
				targetIPPort = session.getIpPort();

			if (session != null) {
				// The referral below is built only when both the ID and the key are present; the
				// key is sent as Base64 text.
				if (session.getSessionID() != null)
					sessionId = session.getSessionID();
				if (session.getSessionKey() != null)
					sessionKey = new String(Base64.encode(session.getSessionKey()));
			}
		}
		catch( Exception e )
		{

			throw new ApplianceManagerException(e.getMessage(), e);
		}

		TRLIB_COMM comm = new TRLIB_COMM();
		// UnknownHostException is an IOException and propagates unwrapped, since this is outside
		// the try block.
		comm.setIpAddress(InetAddress.getByName(targetIPAddress).hashCode());
		comm.setConnType(2);
		comm.setFindBy(0);
		comm.setIpPort(targetIPPort);

		TRLIB_REFERRAL_COMM referral = null;
		// Without both values, the connection is attempted with a null referral.
		if(sessionId != null && sessionKey != null)
		{
			referral = new TRLIB_REFERRAL_COMM();
			referral.setVersion(1);
			referral.setSessionID(sessionId.getBytes());
			referral.setSessionKey(sessionKey.getBytes());

		}
		TRConnection connection = new TRConnection();
		// The loop below polls isConnected instead of relying on connect having completed.
		connection.connect(comm, null, null, referral);
		SerialStream ss = null;
		String temp = null;
		// The serial stream and the connection are closed however the waits below end, a timeout
		// included.
		try {
		// Poll step in milliseconds, shared by both wait loops.
		int i = 100;
		int waitTime = MAX_TIME_TO_WAIT;
		while( ! connection.isConnected() )
		{
			try
			{
				// An interrupted sleep is ignored, and the step still counts against the budget.
				Thread.sleep( i );
			}
			catch(InterruptedException ie) {}
			waitTime -= i;
			if( waitTime == 0 )
			{
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));

			}
		}

    	StringBuffer sbuff = new StringBuffer("//*[@id=");
    	sbuff.append(((DominionSXRDMSerialPort) port).getCydavikPortId()).append("]");


        // Received serial data is passed through serialIn to this action's bytesArrived.
        ss = new SerialStream(connection, this);
        boolean connStat = ss.connectSerialStream(sbuff.toString(),
        		"//*[@id="+((DominionSXRDMSerialPort) port).getCydavikPortId()+"]");
        try
    	{
    		// The carriage return is sent only on a successful stream connection. Send errors are
    		// ignored, so the wait below times out if no prompt arrives.
    		if( connStat )
    		{
    			// Only the first byte (0x0D, carriage return) is counted.
    			byte[] bcmd = {(byte)0x0D, (byte)0x00};
    			ss.serialOut(1, bcmd);
    		}
    	}
        catch( Exception e )
        {
        }
        waitTime = MAX_TIME_TO_WAIT;
        // The loop exits only with a message or by throwing, so temp is non-null when parsing
        // starts.
        while( (temp = getCompleteMessage()) == null)  // waits for the next complete message
		{
			try
			{
				Thread.sleep( i );
			}
			catch (InterruptedException ie) {}
			waitTime -= i;
			if( waitTime == 0 )
			{
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
			}
		}
		} finally {
        // Close errors are swallowed, so they neither mask a timeout exception nor fail a read
        // that succeeded.
        try
        {
			if( ss != null )
				ss.stopSerialStream();
			ss = null;
			connection.disConnect();
        }
        catch( Exception e )
        {
        }
		}
		parseData(temp);
		return status;
	}

	/**
	 * Masks the caller's array in place, then appends the first iCount bytes decoded with the
	 * platform default charset.
	 */
	public void bytesArrived( int iCount, byte[] bySerialData )
    {
        for( int i = 0; i < iCount; i++ )
        {
            bySerialData[i] &= SEVEN_BITS_MASK;
        }
        bytes = bytes + new String( bySerialData, 0, iCount );
    }

	/**
	 * Prompts are chosen by priority, not by position. If "Enter :" is at 10 and "PCS8>" at 50,
	 * the menu prompt wins and the message runs to 55. Turn On/Off prompts count only once a "?"
	 * follows them. Returns null when nothing matches.
	 */
	private String getCompleteMessage()
	{
        int menuIndex8s = bytes.indexOf( PROMPT_MENU_8S );
        int menuIndex8r = bytes.indexOf( PROMPT_MENU_8R );
        int menuIndex12s = bytes.indexOf( PROMPT_MENU_12S );
        int menuIndex12r = bytes.indexOf( PROMPT_MENU_12R );
        int menuIndex18s = bytes.indexOf( PROMPT_MENU_18S );
        int menuIndex18r = bytes.indexOf( PROMPT_MENU_18R );
        int menuIndex20s = bytes.indexOf( PROMPT_MENU_20S );
        int menuIndex20r = bytes.indexOf( PROMPT_MENU_20R );
        int enterIndex = bytes.indexOf( PROMPT_ENTER );
        int enterIndex1 = bytes.indexOf( PROMPT_ENTER_1 );
        int saveIndex = bytes.indexOf( PROMPT_SAVE );
        int reqIndex = bytes.indexOf( PROMPT_REQUEST );
        int unitIdIndex = bytes.indexOf( PROMPT_UNIT_ID );
        int enableIndex = bytes.indexOf( PROMPT_ENABLE );
        int disableIndex = bytes.indexOf( PROMPT_DISABLE );
        int turnOffIndex = bytes.indexOf( ID_TURN_OFF );
        int turnOnIndex = bytes.indexOf( ID_TURN_ON );
        int index = -1;
        int promptLength = 0;

        if( menuIndex8s != -1 )
        {
            index = menuIndex8s;
            promptLength = PROMPT_MENU_8S.length();
        }
        else if( menuIndex8r != -1 )
        {
            index = menuIndex8r;
            promptLength = PROMPT_MENU_8R.length();
        }
        else if( menuIndex12s != -1 )
        {
            index = menuIndex12s;
            promptLength = PROMPT_MENU_12S.length();
        }
        else if( menuIndex12r != -1 )
        {
            index = menuIndex12r;
            promptLength = PROMPT_MENU_12R.length();
        }
        else if( menuIndex18s != -1 )
        {
            index = menuIndex18s;
            promptLength = PROMPT_MENU_18S.length();
        }
        else if( menuIndex18r != -1 )
        {
            index = menuIndex18r;
            promptLength = PROMPT_MENU_18R.length();
        }
        else if( menuIndex20s != -1 )
        {
            index = menuIndex20s;
            promptLength = PROMPT_MENU_20S.length();
        }
        else if( menuIndex20r != -1 )
        {
            index = menuIndex20r;
            promptLength = PROMPT_MENU_20R.length();
        }
        else if( enterIndex != -1 )
        {
            index = enterIndex;
            promptLength = PROMPT_ENTER.length();
        }
        else if( enterIndex1 != -1 )
        {
            index = enterIndex1;
            promptLength = PROMPT_ENTER_1.length();
        }
        else if( saveIndex != -1 )
        {
            index = saveIndex;
            promptLength = PROMPT_SAVE.length();
        }
        else if( reqIndex != -1 )
        {
            index = reqIndex;
            promptLength = PROMPT_REQUEST.length();
        }
        else if( unitIdIndex != -1)
        {
            index = unitIdIndex;
            promptLength = PROMPT_UNIT_ID.length();
        }
        else if( enableIndex != -1 )
        {
            index = enableIndex;
            promptLength = PROMPT_ENABLE.length();
        }
        else if( disableIndex != -1 )
        {
            index = disableIndex;
            promptLength = PROMPT_DISABLE.length();
        }
        else if( turnOffIndex != -1 && bytes.indexOf( "?", turnOffIndex ) != -1 )
        {
            index = turnOffIndex;
            // The prompt runs to the first "?" after its start. For example, with "Turn Off
            // " at 5 and "?" at 14, the length is 10.
            promptLength = bytes.indexOf( "?", index ) - index + 1;
        }
        else if( turnOnIndex != -1 && bytes.indexOf( "?", turnOnIndex ) != -1 )
        {
            index = turnOnIndex;
            promptLength = bytes.indexOf( "?", index ) - index + 1;
        }
        if( index != -1 )
        {
            // For a buffer "abcPCS8>xy", index is 3 and length 5: the result is "abcPCS8>" and the
            // buffer keeps "xy".
            String completeMessage = bytes.substring( 0, index+promptLength );
            if( index+promptLength == bytes.length() )
            {
                bytes = "";
            }
            else
            {
                bytes = bytes.substring( index+promptLength );
            }
            return completeMessage;
        }
		return null;
	}
	/**
	 * Replaces status with new system readings, then attaches the outlet states as the Hashtable's
	 * entry set.
	 */
	public void parseData(String fullData)
	{
		Hashtable relayStatus = parseRelayStatus(fullData);
		status = parseSystemStatus (fullData);
		status.setColOutletStatus( relayStatus.entrySet() );
	}
	private Hashtable parseRelayStatus(String fullData)
	{
		// Starts at the first ")..."; if the text has none, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		String data = fullData.substring( fullData.indexOf( DL_OUTLET ) );
		// The data is split at each whole ")..." string.
		String[] lines = data.split( Pattern.quote( DL_OUTLET ) );
        Hashtable hashStates = new Hashtable(20);
        boolean tempState = false;
        String tempStatus;
        String line;
        int i = 1;
        // For ")...Outlet A:On 2)...Outlet B:Off", the pieces are "", "Outlet A:On 2" and "Outlet
        // B:Off", giving outlet 1 on and outlet 2 off.
        for( int n = 0; n < lines.length; n++ )
        {
            line = lines[n];
            if( line.length() == 0 )
            {
                continue; // empty piece before the first delimiter
            }
            // A piece without ":" has only one token, so the second nextToken throws
            // NoSuchElementException.
            StringTokenizer columns = new StringTokenizer( line, ":" );
            // skip the outlet name column
            columns.nextToken();
            tempStatus = columns.nextToken();
            // Any status text not containing "Off" counts as on.
            if( tempStatus.indexOf( "Off" ) != -1 )
            {
                tempState = false;
            }
            else
            {
                tempState = true;
            }
            // Keys are a running count from 1, not outlet numbers read from the text.
            hashStates.put(new Integer( i++ ), new Boolean( tempState ));
        }
        return hashStates;
	}

	private PowerStripStatus parseSystemStatus (String fullData)
	{
		PowerStripStatus status = new PowerStripStatus ();
		StringTokenizer lines = new StringTokenizer( fullData, DL_CR );
		while( lines.hasMoreTokens() )
        {
            String line = lines.nextToken();

            // Parse the power stripID
            if (line.indexOf(ST_ID) != -1)
            {
            	// Assumes the label starts the line, since the cut is at the label's length, not
            	// its position.
            	String unitId = line.substring(ST_ID.length()).trim();
    			if( unitId == null)
    			{
    				unitId = "";
    			}
    			status.setUnitId(unitId);
            }

            // Parse the average and apparent power
            if (line.indexOf(ST_AVG_PWR) != -1 && line.indexOf(ST_APP_PWR) != -1)
            {

    			// For "Average Power: 120 Watts Apparent Power: 130 VA", the values are 120 and
    			// 130; the cut ends one character before each unit word. Non-integer text throws
    			// NumberFormatException.
    			status.setAveragePower(Integer.parseInt(line.substring(ST_AVG_PWR.length(),line.indexOf(ST_WATTS)-1).trim()));
    			status.setApparentPower (Integer.parseInt(line.substring(line.indexOf(ST_APP_PWR) + ST_APP_PWR.length(),line.indexOf(ST_VA)-1).trim()));
            }

            // Parse the true RMS voltage
            if (line.indexOf(ST_RMS_VOLT) != -1 )
            {
    			// Same cut as above, parsed as a Float.
    			status.setTrueRMSVoltage (new Float(line.substring(ST_RMS_VOLT.length(),line.indexOf(ST_VOLTS)-1).trim()));
            }

            // Parse the true RMS current
            if (line.indexOf(ST_RMS_CURRENT) != -1 )
            {
    			status.setTrueRMSCurrent (new Float(line.substring(ST_RMS_CURRENT.length(),line.indexOf(ST_AMPS)-1).trim()));
            }

            // Parse the maximum detected current
            if (line.indexOf(ST_MAX_DETECTED) != -1 )
            {
    			// Uses the label's own position and the last "Amps". On "True RMS Current: 1.2
    			// Amps Maximum Detected: 3.4 Amps" this gives 3.4, while the current check above
    			// takes the first "Amps" and reads 1.2.
    			status.setMaxDetected (new Float(line.substring(line.indexOf(ST_MAX_DETECTED)+ST_MAX_DETECTED.length(),
            					line.lastIndexOf(ST_AMPS)-1).trim()));
            }

            // Parse the internal temperature
            if (line.indexOf(ST_INT_TEMP) != -1 )
            {
            	// The label contains no capital C, so the first "C" in the line is the unit.
            	status.setInternalTemp (new Float ((line.substring(ST_INT_TEMP.length(),line.indexOf(ST_CELCIUS)-1).trim())));
            }

            // Parse the outlet circuit breaker state
            if (line.indexOf(ST_CIRCUIT_BR) != -1)
            {
            	// The breaker text is stored as read, without interpretation.
            	String breakerStatus = line.substring(ST_CIRCUIT_BR.length()).trim();
            	status.setCircuitBreaker(breakerStatus);
            }
        }
		return status;
	}



}
