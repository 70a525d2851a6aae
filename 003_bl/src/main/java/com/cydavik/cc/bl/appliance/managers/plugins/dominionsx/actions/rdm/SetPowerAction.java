/*
 * Switches one outlet of a serial-attached power strip off, on or off-then-on by driving its text
 * menu over an RDM session. setPower opens a session and a TRConnection, attaches a SerialStream
 * and then sends commands and waits for prompts. The stream calls back into bytesArrived, which
 * appends masked text to a shared buffer. getCompleteMessage cuts the buffer at the first known
 * prompt, and parseData answers each cut message. Between them the firstTime and powerSet flags
 * decide whether the next answer is the power command, an "On" for a cycle, or the "Y" that
 * confirms the device's question.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.net.InetAddress;

import javaclientlib.clientlib.TRConnection;
import javaclientlib.tr.TRLIB_COMM;
import javaclientlib.tr.TRLIB_REFERRAL_COMM;

public class SetPowerAction extends DominionSXRDMAction 
{
	// CLI prompt
	static final String PROMPT_MENU_8S  = "PCS8>";
	static final String PROMPT_MENU_8R  = "PCR8>";
	static final String PROMPT_MENU_12S  = "PCS12>";
	static final String PROMPT_MENU_12R  = "PCR12>";
	static final String PROMPT_MENU_18S  = "PCS18>";
	static final String PROMPT_MENU_18R  = "PCR18>";
	static final String PROMPT_MENU_20S  = "PCS20>";
	static final String PROMPT_MENU_20R  = "PCR20>";
	
	/**
	 * getCompleteMessage scans the buffer for these prompts in a fixed order, so the order of its
	 * checks, not their position in the text, decides which prompt ends a message.
	 */
	public static String PROMPT_SAVE     = "Modify (Y/N)?";
	public static String PROMPT_REQUEST  = "Enter Request>";
	public static String PROMPT_ENTER    = "Enter :";
	public static String PROMPT_ENTER_1    = "Enter:";
	public static String PROMPT_UNIT_ID  = "Enter New Unit ID:";
	public static String PROMPT_ENABLE   = "Enable Confirmation  (Y/N)?";
	public static String PROMPT_DISABLE   = "Disable Confirmation  (Y/N)?";
	
	/**
	 * parseData looks for these substrings to tell the device's off and on confirmation questions
	 * apart; any other non-empty message after the command has been sent fails the request.
	 */
	public static String ID_TURN_OFF     = "Turn Off ";
	public static String ID_TURN_ON      = "Turn On ";
	
	/**
	 * Outlet number put into the On/Off commands and into the confirmation text that
	 * getCompleteMessage expects.
	 */
	private int outletPort = 0;
	private boolean dataArrived;
	/**
	 * 1 means off, 2 means on, 3 means off then on; power() rejects any other value.
	 */
	private int powerStatus;

	/**
	 * Filled by bytesArrived and drained from the front by getCompleteMessage; setPower does not
	 * clear it.
	 */
	private String bytes = "";
	
	/**
	 * ANDed into each received byte, so the top bit is cleared before the text is appended to the
	 * buffer.
	 */
	byte controlMask = 0x7f;
	
	/**
	 * firstTime means the next message calls for a command rather than a confirmation. powerSet
	 * records that the first command has gone out. setPower resets neither flag, so they carry
	 * over between calls on one instance.
	 */
	boolean firstTime = true;
	
	boolean powerSet = false;
	boolean finished = false;
	
	/**
	 * Each wait loop subtracts 100 and stops only when the count is exactly zero, so this value
	 * has to stay a multiple of 100 (60000 gives 600 polls).
	 */
	private static final int MAX_TIME_TO_WAIT = 60000; // 1min
	
	private DominionSXRDM appliance;
	
    private SerialStream serialStream;

    
	public SetPowerAction(Appliance dominion, boolean useGeneratedUserNameAndPassword)
		throws IOException, ApplicationException {
	
		super(dominion, useGeneratedUserNameAndPassword);
		this.appliance = (DominionSXRDM) dominion;
	}
	
	
	public void setPower(Port port, int outletPort, int powerStatus) throws Exception {
		
		this.outletPort = outletPort;
		this.powerStatus = powerStatus;
		String targetIPAddress = null;
		String sessionId = null;
		String sessionKey = null;
		int targetIPPort;
		try {
			if (appliance.getIpAddress() == null || appliance.getTcpPortNumber() == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
			}
			
	        // create session if RDM 
	        String portID = port.getCydavikPortId();
	        // The session's own address and port, when present, replace the appliance's real IP
	        // address and TCP port as the connection target.
	        RDMSessionOpenResponse session = createSession(portID, null);
			targetIPAddress = appliance.getRealIpAddress();
			targetIPPort = appliance.getTcpPortNumber();
			if(session.getIpAddress() != null) {
				targetIPAddress = session.getIpAddress();
			}
			if(session.getIpPort() != null) {
				targetIPPort = session.getIpPort();
			}
	        
	        if (session != null) {			
	            if (session.getSessionID() == null)
	                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
	            sessionId = session.getSessionID();
	            if(session.getSessionKey() != null) {
	            	// The session key reaches the referral as Base64 text bytes, not raw bytes.
	            	sessionKey = new String( Base64.encode(session.getSessionKey()) );
	            }
	        }
		}
		catch (Exception e) {
			// Any failure while the session is being set up, including the checks above, reaches
			// the caller as an ApplianceManagerException.
			throw new ApplianceManagerException(e.getMessage(), e);
		}

		TRLIB_COMM comm = new TRLIB_COMM();
		comm.setIpAddress(InetAddress.getByName(targetIPAddress).hashCode());
		comm.setConnType(2);
		comm.setFindBy(0);
		comm.setIpPort(targetIPPort);
		
        TRLIB_REFERRAL_COMM referral = null;
        // A referral is attached only when a session ID was obtained; without one, connect is
        // given null.
        if (sessionId != null) {
            referral = new TRLIB_REFERRAL_COMM();
            referral.setVersion(1);
            referral.setSessionID(sessionId.getBytes());
            referral.setSessionKey((sessionKey != null) ? sessionKey.getBytes() : null);
        }
        
		TRConnection connection = new TRConnection();
		connection.connect(comm, null, null, referral);
        try {
		// Polls every 100 ms and gives up after one minute, as every wait below does.
		int waitTime = MAX_TIME_TO_WAIT;
		while (connection.isConnected() == false) {
			Thread.sleep(100);
			waitTime -= 100;
			// Example: starting at 60000, the 600th 100 ms sleep brings waitTime to 0 and the
			// connect attempt fails.
			if (waitTime == 0)
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
		}
        
        // open port connection
        StringBuffer sbuff = new StringBuffer("//*[@id=");
        sbuff.append( ((DominionSXRDMSerialPort)port).getCydavikPortId() ).append("]");
        serialStream = new SerialStream(connection, this);
        boolean connStat = serialStream.connectSerialStream( sbuff.toString(), sbuff.toString() );

        /* send a carriage return to get a prompt */ 
        try {
        	if(connStat) {
		        // A carriage return followed by a NUL character. It goes out only when the stream
		        // reports success, and a failed send is ignored, so the prompt wait then times out
		        // after a minute.
		        byte cmd[] = {0x0d, 0x00};
		        send( new String(cmd) );
        	}
        } catch (Exception e) { 
        }

        // wait until prompt
        String temp = null;
        // Waits until a recognised prompt has accumulated in the receive buffer; a device that
        // prints no known prompt within a minute fails the request with a timeout.
        waitTime = MAX_TIME_TO_WAIT;
        while ( (temp = getCompleteMessage() ) == null) {
            Thread.sleep(100);
            waitTime -= 100;
            if (waitTime == 0)
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_CONNECTION_TO_POWERSTRIP_TIMEDOUT"));
        } 
        // With firstTime set, this first prompt makes parseData send the On or Off command.
        parseData(temp);
        temp = null;
        waitTime = MAX_TIME_TO_WAIT;
        while ( (temp = getCompleteMessage() ) == null) {
            Thread.sleep(100);
            waitTime -= 100;
            if (waitTime == 0)
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_CONNECTION_TO_POWERSTRIP_TIMEDOUT"));
        } 
        // The second message should be the device's confirmation question, which parseData answers
        // with "Y\r".
        parseData(temp);
        
        // for RDM, send off and then on
        if (powerSet) {
        	// For a cycle, answering the off question set firstTime again, so the next prompt
        	// triggers sendOn and the confirmation after it is answered the same way.
        	if( powerStatus == 3 ) {
        		
        		try {
	    	        byte cmd[] = {0x0d, 0x00};
	    	        send( new String(cmd) );
	            } catch (Exception e) { 
	            }
            	
        		// wait until prompt
		        String temp1 = null;
		        waitTime = MAX_TIME_TO_WAIT;
		        while ( (temp1 = getCompleteMessage() ) == null) {
		            Thread.sleep(100);
		            waitTime -= 100;
		            if (waitTime == 0)
		                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_CONNECTION_TO_POWERSTRIP_TIMEDOUT"));
		        } 
		        parseData(temp1);
		        temp1 = null;
		        waitTime = MAX_TIME_TO_WAIT;
		        while ( (temp1 = getCompleteMessage() ) == null) {
		            Thread.sleep(100);
		            waitTime -= 100;
		            if (waitTime == 0)
		                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_CONNECTION_TO_POWERSTRIP_TIMEDOUT"));
		        } 
		        parseData(temp1);            		
        	}	        	
        }
        
        } finally {
        // close serial stream
        try {
	        // If an exception was thrown before the stream was created, serialStream is null here;
	        // the resulting exception is swallowed, so disConnect still runs.
	        serialStream.stopSerialStream();
	        serialStream = null;
        }
        catch (Exception ex) { }
        connection.disConnect();
        }
	}
	
	/**
	 * Clears dataArrived and picks the command from powerStatus. Code 3 sends only the off half
	 * here; the on half comes later through parseData.
	 */
	private void power() throws Exception {
		
		dataArrived = false;
	
		if (2 == powerStatus)
			sendOn(outletPort);
		else if (1 == powerStatus)
			sendOff(outletPort);
		else if (3 == powerStatus) {			
			sendOff(outletPort);
		}
		else
		{
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_UNKNOWN_POWER_STATUS", new String[] {Integer.toString(powerStatus)}));
		}
	}
	
	public void send(String str) throws Exception
	{
		// Sends the string's bytes in the platform default charset together with their count.
		serialStream.serialOut(str.getBytes().length, str.getBytes());
	}
	
	
    /**
     * Called by the SerialStream with each chunk of received bytes. It clears the top bit of the
     * first numBytes entries in the caller's array, then appends them as text.
     */
    public void bytesArrived(int numBytes, byte buffer[]) {
    	
    	for (int i = 0; i < numBytes; i++) {
    		buffer[i] &= controlMask;
    	} 
    	bytes += new String(buffer, 0, numBytes);   	

    }
    
	/**
	 * On the first call it sends the power command and ignores the content of data. When powerSet
	 * is already true, as in the on half of a cycle, it sends "On" instead. Later calls must
	 * contain a turn-off or turn-on question, which is answered with "Y\r". Send failures are
	 * rethrown with only their message.
	 */
	public void parseData(String data) throws Exception {
				
		if (firstTime) {
			try {
				// send the power command for the outlet
				if (!powerSet) {
					power();
					powerSet = true;
				} else {
					sendOn(outletPort);
				}
			} catch (Exception e) {
				throw new ApplianceManagerException(e.getMessage());
			}
			firstTime = false;
		}
		else if (data.length() > 0) {
			if (data.indexOf(ID_TURN_OFF) != -1) {
				try {
					send("Y\r");
					// Setting firstTime only for code 3 makes the next prompt in setPower's cycle
					// branch send the On command.
					if (powerStatus == 3) {
						/* 
						 * After issuing Power Off, need to issue the same sequence 
						 * with On command; need to go back to the main drive loop 
						 * to issue another command again.
						 */
						firstTime = true; /* allow another command in this main drive loop method */
					}
				} catch (Exception e) {
					throw new ApplianceManagerException(e.getMessage());
				}
			} 
			else if (data.indexOf(ID_TURN_ON) != -1) {
				try {
					send("Y\r");
				} catch (Exception e) {
					throw new ApplianceManagerException(e.getMessage());
				}			
			}
			else {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_UNKNOWN_POWERBOARD_RESPONSE", new String[] {data}));
			}
		}
	}
	
    /**
     * Returns everything from the start of the buffer through the end of the first matching prompt
     * and leaves the rest in the buffer, or returns null and keeps the buffer when no prompt is
     * found. Example: bytes "\r\nPCS8>xyz" matches at index 2 with length 5, returns "\r\nPCS8>"
     * and leaves "xyz".
     */
    private String getCompleteMessage()
    {
        String completeMessage;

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
		// For outlet 3 this is "Turn Off Outlet  3" followed by eight spaces and "(Y/N)?", and it
		// has to match the device's spacing exactly.
		String turnOffMessage = new StringBuffer().append("Turn Off Outlet  ").append(outletPort).append("        (Y/N)?").toString();
		String turnOnMessage = new StringBuffer().append("Turn On Outlet  ").append(outletPort).append("        (Y/N)?").toString();
	    int turnOffIndex = bytes.indexOf(turnOffMessage);
	    int turnOnIndex = bytes.indexOf(turnOnMessage);
        
        
        int index = -1;
        int promptLength = 0;
        if(menuIndex8s != -1) 
        {
            index = menuIndex8s;
            promptLength = PROMPT_MENU_8S.length();
        }
        else if(menuIndex8r != -1) 
        {
            index = menuIndex8r;
            promptLength = PROMPT_MENU_8R.length();
        }
        else if(menuIndex12s != -1) 
        {
            index = menuIndex12s;
            promptLength = PROMPT_MENU_12S.length();
        }
        else if(menuIndex12r != -1) 
        {
            index = menuIndex12r;
            promptLength = PROMPT_MENU_12R.length();
        }
        else if(menuIndex18s != -1) 
        {
            index = menuIndex18s;
            promptLength = PROMPT_MENU_18S.length();
        }
        else if(menuIndex18r != -1) 
        {
            index = menuIndex18r;
            promptLength = PROMPT_MENU_18R.length();
        }
        else if(menuIndex20s != -1) 
        {
            index = menuIndex20s;
            promptLength = PROMPT_MENU_20S.length();
        }
        else if(menuIndex20r != -1) 
        {
            index = menuIndex20r;
            promptLength = PROMPT_MENU_20R.length();
        }
        else if(enterIndex != -1) 
        {
            index = enterIndex;
            promptLength = PROMPT_ENTER.length();
        }
        else if(enterIndex1 != -1) 
        {
            index = enterIndex1;
            promptLength = PROMPT_ENTER_1.length();
        }
        else if(saveIndex != -1) 
        {
            index = saveIndex;
            promptLength = PROMPT_SAVE.length();
        }
        else if(reqIndex != -1) 
        {
            index = reqIndex;
            promptLength = PROMPT_REQUEST.length();
        }
        else if(unitIdIndex != -1) 
        {
            index = unitIdIndex;
            promptLength = PROMPT_UNIT_ID.length();
        }
        else if(enableIndex != -1) 
        {
            index = enableIndex;
            promptLength = PROMPT_ENABLE.length();
        }
        else if(disableIndex != -1) 
        {
            index = disableIndex;
            promptLength = PROMPT_DISABLE.length();
        }
        else if(turnOffIndex != -1) 
        {
            index = turnOffIndex;
            // The prompt is taken to end at the first '?' anywhere in the buffer, which gives the
            // length through that character.
            int endOfPrompt = bytes.indexOf("?");
            promptLength = endOfPrompt - index + 1;
        }
        else if(turnOnIndex != -1) 
        {
            index = turnOnIndex;
            int endOfPrompt = bytes.indexOf("?");
            promptLength = endOfPrompt - index + 1;
        }
        

        if(index != -1) 
        {
            completeMessage = bytes.substring(0, index + promptLength);
            
            // When the prompt closes the buffer, it is emptied instead of being cut with
            // substring.
            if(index + promptLength == bytes.length()) 
            {
                bytes = "";    // prompt is at end of string
            }
            else
            {
                bytes = bytes.substring(index + promptLength);
            }
            
            dataArrived = true;

            return completeMessage;
        }
        else 
        {
            return null;
        }
    }

    /**
     * For outlet 4 this sends "On 4\r"; sendOff builds "Off 4\r" the same way.
     */
    public void sendOn(int outlet) throws Exception {
    	    	
    	send((new StringBuffer())
    	       .append("On ")
    	       .append(outlet)
    	       .append("\r").toString());
    }

    public void sendOff(int outlet) throws Exception {
    	
    	send((new StringBuffer())
    	       .append("Off ")
    	       .append(outlet)
    	       .append("\r").toString());
    }
}
