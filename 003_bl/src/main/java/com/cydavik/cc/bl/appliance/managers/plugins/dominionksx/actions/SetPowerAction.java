/*
 * Drives a serial power strip attached to a KSX appliance through its text menu to switch one
 * outlet on, off, or cycle it. setPower opens a session with the appliance, connects a
 * TRConnection (following any redirect address and referral credentials the session returns),
 * waits for it to authenticate, then opens a serial stream to the strip's port and wakes it. power
 * then picks a path by operation; each path first reads the confirmation setting from the config
 * menu, then sends On/Off commands and answers Y when confirmation is enabled. Every exchange is a
 * send followed by getResponse, which polls the buffered text in bytes until getCompleteMessage
 * finds a known prompt. The first response parsed fills the outlet-name map that later lets the
 * Turn On/Off prompts be recognised.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javaclientlib.clientlib.TRConnection;
import javaclientlib.tr.TRLIB_COMM;
import javaclientlib.tr.TRLIB_REFERRAL_COMM;

/**
 * Switches an outlet of a serial power strip on, off, or power cycles it.
 */
public class SetPowerAction extends DominionKSXAction
{
	/**
	 * Menu prompts for the strip models; getCompleteMessage treats any of them as the end of a
	 * complete response.
	 */
	static final String PROMPT_MENU_8S	= "PCS8>";
	static final String PROMPT_MENU_8R	= "PCR8>";
	static final String PROMPT_MENU_12S	= "PCS12>";
	static final String PROMPT_MENU_12R	= "PCR12>";
	static final String PROMPT_MENU_18S	= "PCS18>";
	static final String PROMPT_MENU_18R	= "PCR18>";
	static final String PROMPT_MENU_20S	= "PCS20>";
	static final String PROMPT_MENU_20R	= "PCR20>";
	public static String PROMPT_SAVE = "Modify (Y/N)?";
	public static String PROMPT_REQUEST = "Enter Request>";
	/**
	 * "Enter :" is tested before "Enter:" in getCompleteMessage, so when both occur in the buffer
	 * the spaced form decides where the cut falls.
	 */
	public static String PROMPT_ENTER = "Enter :";
	public static String PROMPT_ENTER_1 = "Enter:";
	public static String PROMPT_UNIT_ID = "Enter New Unit ID:";
	public static String PROMPT_ENABLE = "Enable Confirmation  (Y/N)?"; // 2 spaces
	public static String PROMPT_DISABLE = "Disable Confirmation  (Y/N)?"; // 2 spaces
	/**
	 * Text of the config menu entry whose two preceding characters getConfirmationState sends back
	 * as the menu selection.
	 */
	public static String ID_ENABLE_DISABLE = "...Enable/Disable Confirmation";
	public static String ID_TURN_OFF = "Turn Off ";
	public static String ID_TURN_ON = "Turn On ";
	/**
	 * Both waiting loops subtract SLEEP_TIME and stop only when the counter reaches exactly zero,
	 * so this must stay a multiple of SLEEP_TIME; 60000 / 100 gives 600 polls.
	 */
	private static final int MAX_TIME_TO_WAIT = 60000; // 60 seconds
	private static final int SLEEP_TIME = 100; // 100 milliseconds
	public static String COMMAND_CONFIG = "config";
	/**
	 * Maps 1-based outlet number (Integer) to outlet name; filled once by parsePortMap and then
	 * used to build the Turn On/Off prompt texts.
	 */
	private Map outletNumberToName;
	public static String DL_OUTLET = ")...";
	// port status
	private boolean oldPowerStatus;
	
	/**
	 * Set by setPower and read by power to choose on, off or cycle.
	 */
	private PowerControlOperation operation;
	/**
	 * Outlet number being switched; matched against the 1-based ids counted in parsePortMap.
	 */
	private int outletPort = 0;
	private boolean dataArrived;
	boolean firstTime = true;
	boolean powerSet = false;
	boolean finished = false;
	/**
	 * Same object as the appliance given to the constructor, kept under its concrete type for
	 * address, port and real IP lookups.
	 */
	private DominionKSX appliance;
	/**
	 * Created only once the connection is authenticated; null before that and again after
	 * stopSerialStream succeeds.
	 */
	private SerialStream serialStream;

	/**
	 * @param appliance the Dominion KSX appliance the power strip is attached to
	 * @throws IOException
	 * @throws ApplicationException 
	 */
	public SetPowerAction(final Appliance appliance, 
			final boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException
	{
		super(appliance, useGeneratedUserNameAndPassword);
		// The cast throws ClassCastException if the appliance is not a DominionKSX.
		this.appliance = (DominionKSX)appliance;
	}

	/**
	 * @param powerPort the serial port the power strip is attached to
	 * @param outletPort the outlet number
	 * @param operation on, off or cycle
	 * @throws Exception
	 */
	public void setPower(Port powerPort, int outletPort, final PowerControlOperation operation) throws Exception {
		this.outletPort = outletPort;
		this.operation = operation;

		String targetIPAddress = null;
		String sessionId = null;
		String sessionKey = null;
		TRConnection connection = null;
		try {
			int targetIPPort;
			
			RDMSessionOpenResponse session = null;

			try {
				// Without a stored address and TCP port no connection can be attempted, so this
				// fails before any session is created.
				if (appliance.getIpAddress() == null || appliance.getTcpPortNumber() == null) {
		            final String errorMessage = 
		            	CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT");
		    		throw new ApplianceManagerException(errorMessage);									
				}

				session = this.createSession(null, null);
			
				targetIPAddress = appliance.getRealIpAddress();
				targetIPPort = appliance.getTcpPortNumber();
	
				// When no session comes back, the appliance's own address and port are used and no
				// referral is built.
				if (session != null) {
					// the session may redirect to another address and port
					if (session.getIpAddress() != null)
						targetIPAddress = session.getIpAddress();
					if (session.getIpPort() != null)
						targetIPPort = session.getIpPort();
					
					// A session without an ID or key is rejected; both are needed for the referral
					// below.
					if (session.getSessionID() == null) {
			            final String errorMessage = 
			                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT");
			    		throw new ApplianceManagerException(errorMessage);									
					}
					sessionId = session.getSessionID();
					
					if (session.getSessionKey() == null) {
			            final String errorMessage = 
				                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT");
				    		throw new ApplianceManagerException(errorMessage);									
					}
					// The raw session key is Base64 encoded here, and its bytes are what the
					// referral carries.
					sessionKey = new String(Base64.encode(session.getSessionKey()));
					
				}
			} catch (Exception e) {
				// Any failure in this block, including the messages thrown just above, reaches the
				// caller wrapped in an ApplianceManagerException.
				throw new ApplianceManagerException(e.getMessage(), e);
			}	

			// Set the TRLIB_COMM and the TRLIB_REFERRAL_COMM objects.
			TRLIB_COMM comm = new TRLIB_COMM();				
			InetAddress inet = InetAddress.getByName(targetIPAddress);
			// The address is handed over as an int taken from the InetAddress hash code; for an
			// IPv4 address that hash code is the 32-bit address value.
			comm.setIpAddress (inet.hashCode());
			comm.setConnType(2);
			comm.setFindBy(0);
			comm.setIpPort(targetIPPort);

			TRLIB_REFERRAL_COMM referral = null;
			// A referral is attached only when the session supplied both an ID and a key.
			if (sessionId != null && sessionKey != null) {
				referral = new TRLIB_REFERRAL_COMM();				
				referral.setVersion(1);
				
				referral.setSessionID(sessionId.getBytes());
				referral.setSessionKey(sessionKey.getBytes());
			}
			connection = new TRConnection();
			// Try to connect.
			connection.connect(comm, null, null, referral);
			int sleepTime = SLEEP_TIME; // 100 miliseconds
			int waitTime = MAX_TIME_TO_WAIT; // 60 seconds
			// Wait until device is responding
			do {// wait until Connection is established
				// Polls every 100 ms; leaving the loop by timeout rather than break is caught by
				// the same check again below.
				if(connection.isConnected() && connection.getAuthenticated()) {
					// Connection successful
					break;
				}
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}
				waitTime -= sleepTime;
			} while (waitTime != 0);
			if(connection.isConnected() && connection.getAuthenticated())
			{
			    // connection established. now connect serial stream
				StringBuffer sbuff = new StringBuffer("//*[@id=");
				sbuff.append(((DominionKSXSerialPowerPort)powerPort).getCydavikPortId()).append("]");
				serialStream = new SerialStream(connection, this);
				boolean connStat = serialStream.connectSerialStream(sbuff.toString(), sbuff.toString());
				try
				{
				    if(connStat) {	
				    	// successfully connected to appliance
				    	// wake it up with a carriage return
				    	byte[] cmd = {0x0d, 0x00};
				    	// The two bytes are carriage return and NUL; the reply to this wake-up is
				    	// read and discarded so the next exchange starts from a clean buffer.
				    	send(new String(cmd));
				    	getResponse();
				    }
				}
				catch(Exception ex)
				{
					throw new ApplianceManagerException(ex.getMessage(), ex);					
				}
				// Runs even when connectSerialStream returned false; the wake-up is skipped in
				// that case only.
				power();
			}
			else {
				final String errorMessage = 
	                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions.SetPowerStripStatusAction.EXCEPTION_NO_POWERBOARD_RESPONSE");
	    		throw new ApplianceManagerException(errorMessage);									
			}
			// On both the normal path and on failure the serial stream is stopped before the
			// connection is closed.
			stopSerialStream();
			connection.disConnect();
		} catch (Exception e) {
			// Called here too when failure came before the stream existed; the null call throws
			// and is swallowed inside stopSerialStream.
			stopSerialStream();
			if (connection != null) {
				try {
					connection.disConnect();
				} catch (Exception e2) {
					// ignore so the first exception is kept
				}
			}
			// Every failure is rethrown wrapped, after cleanup, so the caller sees one exception
			// type.
			throw new ApplianceManagerException(e.getMessage(), e);
		}	
			
	}

	private void stopSerialStream() {
		try {
			// Throws NullPointerException when no stream was opened; the catch below absorbs it,
			// and then the field is not cleared.
			serialStream.stopSerialStream();
			serialStream = null;
		} catch (Exception e2) {
			// ignore the exceptions here .. must be free this thread to continue
		}										
	}

	/**
	 * Reads whether the power strip asks for a confirmation before switching an outlet.
	 * @throws Exception 
	 */
	public boolean getConfirmationState() throws Exception {
		boolean result = false;
		// The carriage return prompts the strip to print its menu, which is read and discarded
		// before "config" is sent.
		sendCarriageReturn(); // causes response since the response format is unknown
		getResponse();
		send(COMMAND_CONFIG + "\r");
		String response = getResponse();
		int index = response.indexOf (ID_ENABLE_DISABLE);
		if (index == -1) {
            final String errorMessage = 
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT");
    		throw new ApplianceManagerException(errorMessage);									
		}
		// Takes the two characters just before the entry text as the menu selection; the entry
		// must start at index 2 or later, or substring throws.
		String configMenuItemIndex = response.substring(index - 2, index);
		send(configMenuItemIndex + "\r");
		response = getResponse();
    	// Possible response is one of two
		if (response.indexOf(PROMPT_ENABLE) != -1) {
    		// Enable Confirmation (Y/N)?
    		result = false;
    	}
    	else if (response.indexOf(PROMPT_DISABLE) != -1) {
    		// Disable Confirmation (Y/N)?
    		result = true;
    	}
    	else {
            final String errorMessage = 
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions.SetPowerStripStatusAction.EXCEPTION_UNKNOWN_POWERBOARD_RESPONSE", 
                		new String[]{response});
    		throw new ApplianceManagerException(errorMessage);	
    	}
		// leave this menu w/o changing anything
		send("N\r");
		getResponse();
		send("X\r"); // get out of Configuration menu
		return result;
	}
	
	private void power() throws Exception {
		// Cleared before each operation; getCompleteMessage sets it true whenever a complete
		// response is cut from the buffer.
		dataArrived = false;
		if(PowerControlOperation.POWER_ON.equals(operation)) {
			powerOn(outletPort);
		}
		else if(PowerControlOperation.POWER_OFF.equals(operation)) {
			powerOff(outletPort);
		}
		else if (PowerControlOperation.POWER_CYCLE.equals(operation)) {
			powerRecycle(outletPort);
		}
		else {
            final String errorMessage = 
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions.SetPowerStripStatusAction.EXCEPTION_UNKNOWN_POWER_STATUS",
                		new String[] {Integer.toString(operation.getOperation())});
    		throw new ApplianceManagerException(errorMessage);	
		}
	}

	/**
	 * @param data
	 * @throws Exception
	 */
	public void send(final String data) throws Exception {
		// The string is encoded with the platform default charset, and the byte count passed is
		// the length of that same encoding.
		serialStream.serialOut(data.getBytes().length, data.getBytes());					
	}

	private String getResponse() throws ApplianceManagerException {
		int sleepTime = SLEEP_TIME; // 100
														// milliseconds
		int waitTime = MAX_TIME_TO_WAIT; // 60 seconds for total for a power
										// on/off
		String result = null;
		// Each poll cuts one response through its prompt; any text after the prompt stays in bytes
		// for the next call.
		while ((result = getCompleteMessage()) == null) {// wait until all data
															// arrives or times
															// out
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}
			waitTime -= sleepTime;
			// After 600 empty polls of 100 ms the strip is treated as silent and the operation
			// fails.
			if (waitTime == 0) {
	            final String errorMessage = 
	                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions.SetPowerStripStatusAction.EXCEPTION_NO_POWERBOARD_RESPONSE");
	    		throw new ApplianceManagerException(errorMessage);									
			}
		}
		// Called on every response, but parsePortMap only does work until the outlet map holds an
		// entry.
		parsePortMap(result);
		return result;
	}

	private void powerOn(int outletPort) throws ApplianceManagerException {
		try {
			// Set power On(x)
			boolean confirmationState = getConfirmationState(); // call
																// getResponse()
			String temp = null;
			int waitTime = MAX_TIME_TO_WAIT; // 60 seconds for total for a power
			// Reads the main menu that follows the X sent by getConfirmationState.
			temp = getResponse();
			sendOn(outletPort);
			if (confirmationState) {
				temp = getResponse(); // confirmation state
				// With confirmation enabled, the response awaited before this is the "Turn On
				// <name> (Y/N)?" prompt, answered with Y.
				sendConfirmation();
			} 
			// Waits for the menu prompt that follows the switch, so the command has been processed
			// before returning.
			getResponse();
			return;
		} catch (Exception e) {
			throw new ApplianceManagerException(e);
		}
	}

	private void powerOff(int outletPort) throws ApplianceManagerException {
		try {
			// Set power Off(x)
			boolean confirmationState = getConfirmationState(); // call
																// getResponse()
			String temp = null;
			int waitTime = MAX_TIME_TO_WAIT; // 60 seconds for total for a power
			// Reads the main menu left pending by the X at the end of getConfirmationState.
			temp = getResponse();
			sendOff(outletPort);
			if (confirmationState) {
				temp = getResponse(); // confirmation state
				sendConfirmation();
			}
			// Blocks until the strip prints a prompt after switching, so the outlet is off before
			// returning.
			getResponse();
			return;
		} catch (Exception e) {
			throw new ApplianceManagerException(e);
		}
	}
	
	private void powerRecycle(int outletPort) throws ApplianceManagerException {
		try {
			// flip state
			boolean confirmationState = getConfirmationState(); // call getResponse()
			getResponse(); // main menu
			// oldPowerStatus comes from the outlet list parsed from the first response; an outlet
			// that was on is switched off and then on again, one that was off is only switched on.
			if (oldPowerStatus) { // On(x)
				// off(x)
				sendOff(outletPort);
			}
			else { // Off(x)
				// on(x)
				sendOn(outletPort);
			}
			// Waits for the Turn prompt when confirmation is on, otherwise for the menu after the
			// switch.
			getResponse();
			if (confirmationState) {
				// send confirm
				sendConfirmation();
				getResponse();
			}
			// restore state
			if (oldPowerStatus) {
				// on(x)
				sendOn(outletPort);
				// Second half of the cycle: same prompt handling as the first switch.
				getResponse();
				if (confirmationState) {
					// send confirm
					sendConfirmation();
					getResponse();
				}
			}
			return;
		} catch (Exception e) {
			throw new ApplianceManagerException(e);
		}		
	}

	private void parsePortMap(String message) {
		// The map is kept for the life of this object, so later responses, which may lack the
		// outlet list, do not reset it.
		if (outletNumberToName != null && !outletNumberToName.isEmpty()) // once retrieved always applies
			return;
		outletNumberToName = new HashMap();
		// The text before the first ")..." is dropped; the message must contain that delimiter or
		// indexOf gives -1 and substring throws.
		String data = message.substring(message.indexOf (DL_OUTLET));
		// The list is split at each whole ")...", so names containing a dot or bracket stay whole.
		String[] lines = data.split(Pattern.quote(DL_OUTLET));
		int id = 1; // one based
		for (int n = 0; n < lines.length; n++) {
			String line = lines[n];
			if (line.length() == 0)
				continue; // empty piece before the first delimiter
			// each entry reads like "1) NAME:On" or "2) NAME:Off"
			String name = line.substring(0, line.indexOf(":"));
			outletNumberToName.put(new Integer(id), name);
			if (id == outletPort) {
				String txt = line.substring (line.indexOf(":"));
				// Only the target outlet's piece is checked; finding "On" after the colon marks
				// the outlet as currently on.
				if (txt.indexOf("On") != -1)
					oldPowerStatus = true;
			}
			id++;
		}
	}
	
	/*
	 * Cuts the buffered output up to the first known prompt; returns null if no prompt has arrived yet.
	 */
	private String getCompleteMessage() {
		// All prompts are searched in the whole buffer at once; the first one found in the fixed
		// order below wins, even if another prompt appears earlier in the text.
		int menuIndex_8s = bytes.indexOf(PROMPT_MENU_8S);
		int menuIndex_8r = bytes.indexOf(PROMPT_MENU_8R);
		int menuIndex_12s = bytes.indexOf(PROMPT_MENU_12S);
		int menuIndex_12r = bytes.indexOf(PROMPT_MENU_12R);
		int menuIndex_18s = bytes.indexOf(PROMPT_MENU_18S);
		int menuIndex_18r = bytes.indexOf(PROMPT_MENU_18R);
		int menuIndex_20s = bytes.indexOf(PROMPT_MENU_20S);
		int menuIndex_20r = bytes.indexOf(PROMPT_MENU_20R);
		int enterIndex = bytes.indexOf(PROMPT_ENTER);
		int enterIndex1 = bytes.indexOf(PROMPT_ENTER_1);
		int saveIndex = bytes.indexOf(PROMPT_SAVE);
		int reqIndex = bytes.indexOf(PROMPT_REQUEST);
		int unitIdIndex = bytes.indexOf(PROMPT_UNIT_ID);
		int enableIndex = bytes.indexOf(PROMPT_ENABLE);
		int disableIndex = bytes.indexOf(PROMPT_DISABLE);
		int turnOffIndex = -1;
		int turnOnIndex = -1;
		// "Turn Off " + portName + " (Y/N)?"
		// "Turn On " + portName + " (Y/N)?"
		if (outletNumberToName != null) {
			String turnOffMessage = ID_TURN_OFF + outletNumberToName.get (new Integer (outletPort)) + " (Y/N)?";
			String turnOnMessage = ID_TURN_ON + outletNumberToName.get (new Integer (outletPort)) + " (Y/N)?";
			turnOffIndex = bytes.indexOf(turnOffMessage);
			turnOnIndex = bytes.indexOf(turnOnMessage);
		}
		int index = -1;
		int promptLength = 0;
		if (menuIndex_8s != -1) {
			index = menuIndex_8s;
			promptLength = PROMPT_MENU_8S.length();
		}
		else if (menuIndex_8r != -1) {
			index = menuIndex_8r;
			promptLength = PROMPT_MENU_8R.length();
		}		
		else if (menuIndex_12s != -1) {
			index = menuIndex_12s;
			promptLength = PROMPT_MENU_12S.length();
		}
		else if (menuIndex_12r != -1) {
			index = menuIndex_12r;
			promptLength = PROMPT_MENU_12R.length();
		}	
		else if (menuIndex_18s != -1) {
			index = menuIndex_18s;
			promptLength = PROMPT_MENU_18S.length();
		}
		else if (menuIndex_18r != -1) {
			index = menuIndex_18r;
			promptLength = PROMPT_MENU_18R.length();
		}		
		else if (menuIndex_20s != -1) {
			index = menuIndex_20s;
			promptLength = PROMPT_MENU_20S.length();
		}
		else if (menuIndex_20r != -1) {
			index = menuIndex_20r;
			promptLength = PROMPT_MENU_20R.length();
		}				
		else if (enterIndex != -1) {
			index = enterIndex;
			promptLength = PROMPT_ENTER.length();
		}
		else if (enterIndex1 != -1) {
			index = enterIndex1;
			promptLength = PROMPT_ENTER_1.length();
		}		
		else if (saveIndex != -1) {
			index = saveIndex;
			promptLength = PROMPT_SAVE.length();
		}
		else if (reqIndex != -1) {
			index = reqIndex;
			promptLength = PROMPT_REQUEST.length();
		}
		else if (unitIdIndex != -1) {
			index = unitIdIndex;
			promptLength = PROMPT_UNIT_ID.length();
		}
		else if (enableIndex != -1) {
			index = enableIndex;
			promptLength = PROMPT_ENABLE.length();
		}		
		else if (disableIndex != -1) {
			index = disableIndex;
			promptLength = PROMPT_DISABLE.length();
		}
		else if (turnOffIndex != -1) {
			index = turnOffIndex;
			// The prompt end is the first "?" anywhere in the buffer: for "Turn On Router (Y/N)?"
			// at index 0, "?" sits at 20, giving a length of 21.
			int endOfPrompt = bytes.indexOf ("?");		
			promptLength = endOfPrompt - index + 1;
		}
		else if (turnOnIndex != -1) {
			index = turnOnIndex;
			int endOfPrompt = bytes.indexOf ("?");		
			promptLength = endOfPrompt - index + 1;
		}		
		if (index != -1) {
			String completeMessage = bytes.substring(0,
					index + promptLength);
			// Example: buffer "menu text PCS8>" with the prompt at 10 and length 5 cuts at 15, the
			// whole buffer, so it becomes empty.
			if (index + promptLength == bytes.length())
				bytes = "";
			else
				bytes = bytes.substring(index + promptLength);

			dataArrived = true;
			return completeMessage;
		}
		return null;
	}

	public void sendOn(int outlet) throws Exception {
		// Produces e.g. "On 3\r"; the strip then shows either the menu or a "Turn On <name>
		// (Y/N)?" prompt, depending on its confirmation setting.
		send("On " + outlet + "\r");		
	}		
	
	public void sendOff(int outlet) throws Exception {
		send("Off " + outlet + "\r");		
	}	
	
	public void sendConfirmation() throws Exception {
		send("Y\r");
	}
	
	public void sendRejection() throws Exception {
		send("N\r");		
	}		
	
	private void sendCarriageReturn() throws Exception {
    	// send a return
    	byte[] cmd = {0x0d, 0x00};
    	send(new String(cmd));
	}
	
}
