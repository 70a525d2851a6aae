/*
 * Switches one outlet on a device reached through a console on the unit by sending text commands
 * and reading the text menus it prints. setPower records the serial port, outlet number and
 * operation, then runs execute(). Login info (opcode 13) opens the console and registers this
 * object as its listener; the client list (opcode 1503) decides whether this user holds the master
 * role, and the first time it does with a role other than 2, refresh() prompts the console for
 * output. Console text collects in bytes until getCompleteMessage finds a known prompt. The first
 * complete message feeds parsePortMap, and a PowerManagementThread then sends On/Off commands,
 * answers the Y/N prompt, rereads the menu and checks the outlet's state before calling
 * setActionResult or actionFailed.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.console.CConsoleHandler;
import amp.mp.admin.clientapi.event.CClientListEvent;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.event.IConsoleListener;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SetPowerAction extends DominionSXAction implements
		IConsoleListener {
	/**
	 * Menu prompts that end a complete message in getCompleteMessage; they are checked in this
	 * order, not by where they appear in the buffer.
	 */
	static final String PROMPT_MENU_8S = "PCS8>";
	static final String PROMPT_MENU_8R = "PCR8>";
	static final String PROMPT_MENU_12S = "PCS12>";
	static final String PROMPT_MENU_12R = "PCR12>";
	static final String PROMPT_MENU_18S = "PCS18>";
	static final String PROMPT_MENU_18R = "PCR18>";
	static final String PROMPT_MENU_20S = "PCS20>";
	static final String PROMPT_MENU_20R = "PCR20>";
	public static String PROMPT_SAVE = "Modify (Y/N)?";
	public static String PROMPT_REQUEST = "Enter Request>";
	public static String PROMPT_ENTER = "Enter :";
	public static String PROMPT_ENTER_1 = "Enter:";
	public static String PROMPT_UNIT_ID = "Enter New Unit ID:";
	public static String PROMPT_ENABLE = "Enable Confirmation  (Y/N)?";
	public static String PROMPT_DISABLE = "Disable Confirmation  (Y/N)?";
	public static String ID_SETUP = "1)...Manage Users";
	public static String ID_CONTROL_FEATURES = "8)...";
	public static String ID_ALARM = "Buzzer alarm value :";
	public static String ID_CURRENT_OUTLET = "Current Outlet:";
	/**
	 * Used by power to detect the Y/N confirmation prompt and by getCompleteMessage to build the
	 * full prompt text for the chosen outlet.
	 */
	public static String ID_TURN_OFF = "Turn Off ";
	public static String ID_TURN_ON = "Turn On ";
	public static String CONFIRM_PWD = "Password changed";
	public static String DL_CR = "\r\n";
	/**
	 * Separator between an outlet number and its entry in the menu; parsePortMap and
	 * parseRelayStatus both split on it, so the nth non-empty piece describes outlet n.
	 */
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
     * Filled by parsePortMap with 1-based outlet number to name; null until the first menu is
     * parsed, and getCompleteMessage looks for the Turn On/Off prompts only once it is set.
     */
    private Map outletNumberToName;

    /**
     * Passed to service.accessConsole; forced to 1 on some platforms when login info arrives.
     */
    private int serialPort = 0;
    /**
     * 1-based outlet index used in the On/Off commands and for lookups in both parsed maps.
     */
    private int outletPort = 0;
    /**
     * Read from the service in accessConsole; a role of 2 suppresses the refresh when the master
     * role is granted.
     */
    private int userRole;

    /**
     * Set just before becomeMaster is requested and cleared by the next client list event.
     */
    private boolean requestForMaster;
    /**
     * sendOn and sendOff send a command only while this is true; otherwise they request the master
     * role instead.
     */
    private boolean isMaster;
    /**
     * warned makes refresh run at most once from client list events.
     */
    private boolean wasMaster, warned;
    /**
     * user is captured once from the first login event; master comes from the client list and may
     * arrive first.
     */
    private String user, master;
    /**
     * Cleared by findState and set by getCompleteMessage when it returns a message; refresh polls
     * it.
     */
    private boolean dataArrived;
    private PowerControlOperation operation;
    /**
     * Console text not yet consumed; bytesArrived appends to it and getCompleteMessage cuts
     * complete messages off the front, both holding this object's lock.
     */
    private String bytes;
    /**
     * Set by parsePortMap when the chosen outlet's entry contains "On"; decides whether a power
     * cycle starts with an off step.
     */
    private boolean oldPowerStatus;

    /**
     * Clears the high bit of each received byte, so 0xC1 becomes 0x41 ('A').
     */
    byte controlMask = 0x7F;
    private CConsoleHandler consoleHandler;

    /**
     * Only the first complete message is parsed as the port map and starts the worker thread;
     * later messages are left for getResponse.
     */
    boolean gotState = false;

    public SetPowerAction( final String htmlBoxParameters, final String ipAddress, final int portNumber, final String username, final String password )
    {
          super(htmlBoxParameters, ipAddress, portNumber, username, password);
    }

    public SetPowerAction( final String ipAddress, final int portNumber, final String username, final String password )
    {
          super(ipAddress, portNumber, username, password);
    }

    /**
     * The port, outlet and operation must be stored before execute() because the event handlers
     * and worker thread read them from fields.
     */
    public void setPower( final int port, final int outletPort, final PowerControlOperation op ) throws Exception {
        this.serialPort = port;
        this.outletPort = outletPort;
        this.operation = op;
        execute();
    }

	public void handleEvent(CSWCService service, CStatusEvent event) throws Exception {

	}

    /**
     * Registering as console listener is what routes console output into bytesArrived.
     */
    private void accessConsole() throws Exception{
    	consoleHandler = service.accessConsole( serialPort );
        consoleHandler.addConsoleListener( SetPowerAction.this );
        userRole = service.getUserRole();
    }

	public void handleData(CSWCService service, CDataEvent dataEvent) throws Exception {

		switch(dataEvent.getOpcode()){

			// login info
			case 13:
				CLoginInfoEvent loginInfoEvent = (CLoginInfoEvent)dataEvent;
                // && binds tighter than ||, so an SC_AMP platform alone, or CONSOLE_MANAGER with
                // sub-platform DC, forces serial port 1.
                if ( service.getPlatform().equals( "SC_AMP" ) || service.getPlatform().equals( "CONSOLE_MANAGER" ) && service.getSubPlatform().equals( "DC" )) {
                    serialPort = 1;
                }
                accessConsole();
                 // The user is recorded only on the first login event; if the client list has
                 // already set master, the master flags are decided here.
                 if ( user == null ){
                    user = loginInfoEvent.getUserName();
                    if ( master != null ){
	                    if(master.equals(user)){
	                		isMaster = true;
	                		wasMaster=true;
	                	}
	                	else{
	                		isMaster= false;
	                		wasMaster=false;
	                	}
                    }
               	}
                // The same remove-then-add pair ends both handled cases.
                service.getIDataEventHandler().removeDataListener(this);
                service.getIDataEventHandler().addDataListener(this);
                break;

			 // client list
			 case 1503:
	        	CClientListEvent clientList = (CClientListEvent)dataEvent;
	        	int masterIndex = clientList.getMasterIndex();
	        	String[] userNames = clientList.getListOfClients();
	            // masterIndex is 1-based into userNames and 0 means no master; for example,
	            // masterIndex 2 selects userNames[1].
	            if (masterIndex != 0) {
	            	master = userNames [masterIndex - 1];
	            	if(user != null){
	            		// Another user holds the master role, so the action stops with an
	            		// exception.
	            		if(!master.equals(user)){
	            			isMaster = false;
	                		throw new ApplianceManagerException(
	                				CommandCenterCoreMessages.getString(
	    		    				"com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_ANOTHER_USER_OPERATING_ON_POWERBOARD"));
	            		} else{
	            			isMaster = true;
	            			
	            	        // The warned flag limits this refresh to the first grant, even if
	            	        // further client lists name this user as master.
	            	        if ((userRole != 2) && (!warned ) )
	            	        {
	                            warned = true;
	            	        	refresh();
	            	        }
            	        	if(!userNames [masterIndex - 1].equals(user)){
                    			wasMaster= false;	
                    		}else{
            	        		wasMaster = true;
                    		}
	            		}
	            	}            	                	

	            } else if (masterIndex == 0) {
	                if( wasMaster == true ){
	                	isMaster = false;
	            	}
	            	wasMaster = false;
	            }

                // Any client list ends a pending master request, whether or not it was granted.
                if ( requestForMaster ){
                    requestForMaster = false;
                }
                service.getIDataEventHandler().removeDataListener(this);
                service.getIDataEventHandler().addDataListener(this);
                break;

		}


	}

    /**
     * Clears dataArrived first so that only a message completed after this carriage return counts
     * as the answer.
     */
    private void findState() throws Exception{
        dataArrived = false;
        send( "\r" );
    }

    /**
     * As master, it waits up to 60 polls of 100 ms (about 6 s) for a complete message; otherwise
     * it requests the master role and wraps any failure.
     */
    private void refresh() throws Exception {
             if(isMaster){
            	 findState();
            	 int timeOut = 60;
            	 while ( !dataArrived && (timeOut > 0) ){
            		 try {
            		 // Interruption is ignored and the countdown goes on.
            		 Thread.sleep(100);
            		 } catch (InterruptedException e) {
		        	 }
            		 timeOut--;
            	 }
            	 if (!dataArrived) {
                     throw new ApplianceManagerException(
                         CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_CONNECTION_TO_POWERSTRIP_TIMEDOUT" ));
                 }
             }
             else{
	        	 try {
	        		 requestForMaster = true;
            		 consoleHandler.becomeMaster();
		        	 } 
	        	 catch (Exception e) {
		                throw new ApplianceManagerException(
		                        CommandCenterCoreMessages.getString(
		    	                    "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_COULD_NOT_BECOME_MASTER" ), e);	
			        }

             	}
             
             
    }

    /**
     * Does nothing until accessConsole has set consoleHandler.
     */
    public void send( final String msg ) throws Exception{
        if ( consoleHandler != null )
           consoleHandler.send( msg );
    }

	/**
	 * Masks the caller's array in place, then appends under the same lock that getCompleteMessage
	 * holds.
	 */
	public void bytesArrived( byte[] bytes, int numBytes ) {
		for ( int i = 0; i < numBytes; i++  ){
			bytes[i] &= controlMask;
		}
		synchronized ( this ) {
			this.bytes += new String( bytes,0,numBytes );
		}

		if(gotState == false){
			String message;
			message = getCompleteMessage();
			if(message != null){
				parsePortMap(message);
				gotState = true;
				// The work runs on its own thread so this callback returns and can keep delivering
				// the console replies the thread waits for.
				new PowerManagementThread().start();
			}
		}
	}

	/**
	 * Carries out one power operation on the outlet and reports the result through setActionResult
	 * or actionFailed.
	 */
	private class PowerManagementThread extends Thread
	{
		/**
		 * Set on any failed step so powerRecycle skips the on step after a failed off and does not
		 * report success.
		 */
		private boolean stepFailed;

		public void run()
		{
	        if(PowerControlOperation.POWER_ON.equals(operation)){
	        	
	        	powerOn(false);
	        }
	        else if(PowerControlOperation.POWER_OFF.equals(operation)){
	        	powerOff(false);
	        }
	        else if(PowerControlOperation.POWER_CYCLE.equals(operation)){
	        	powerRecycle();
	        }
	        else{
				actionFailed(new ApplianceManagerException(
						CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_UNKNOWN_POWER_STATUS",
							new String[] { Integer.toString(operation.getOperation())})));    	
	        }
		}

		/**
		 * Sends On or Off, waits for the reply, confirms when the reply contains the matching Turn
		 * prompt, then rereads the menu to verify. During a cycle, isRecyclePowerOperation holds
		 * back setActionResult so the result is reported once.
		 */
		private void power(boolean isPowerOn, boolean isRecyclePowerOperation)
		{

        	try{
         		 if(isPowerOn == true) {
    				 sendOn( outletPort );
				 } else {
    				 sendOff( outletPort );
                 }

         		 // Waits for the confirmation prompt or a menu that follows the command.
         		 String temp = getResponse();
    			 if (isPowerOn)
    			 {
    				 if (temp.indexOf(ID_TURN_ON) != -1)
    					 sendConfirmation();
    			 }
    			 else if (temp.indexOf(ID_TURN_OFF) != -1)
    					 sendConfirmation();
			 
    			 // Triggers a fresh menu so that verifyState's getResponse reads the state after
    			 // the change.
    			 findState();

    			if(verifyState(isPowerOn))
    			{
    				if (!isRecyclePowerOperation)
    				{
    					setActionResult();
    				}
    			}
    			else
    			{
    				stepFailed = true;
    				actionFailed(new ApplianceManagerException(
    						CommandCenterCoreMessages.getString(
    							"com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_UNKNOWN_POWERBOARD_RESPONSE")));
    			}
         	}
        	catch(Exception e)
        	{
        		stepFailed = true;
        		actionFailed(e);
        	}

		}

		private void powerOn(boolean isRecyclePowerOperation)
		{
			power(true, isRecyclePowerOperation);
		}

		private void powerOff(boolean isRecyclePowerOperation)
		{
			power(false, isRecyclePowerOperation);
		}

		/**
		 * An outlet that was on is switched off and then on; an outlet that was off is only
		 * switched on.
		 */
		private void powerRecycle()
		{
			if(oldPowerStatus)
				{
					powerOff(true);
					if (!stepFailed)
						powerOn(true);
				}
				else
				{
					powerOn(true);
				}
			if (!stepFailed)
				setActionResult();
		}

		/**
		 * Polls up to 60 times at 100 ms intervals (about 6 s). On timeout it calls actionFailed
		 * and still returns null.
		 */
		private String getResponse()
		{
			 String temp ;
    		 int timeOut = 60;
    		 temp=getCompleteMessage();
    		 while(temp == null && timeOut>0){
    			 try {
                     Thread.sleep(100);
    			 }catch(InterruptedException e){
    			 }
    			 temp=getCompleteMessage();
    			 timeOut--;
    		 }

    		 if(temp == null){
    			 actionFailed(new ApplianceManagerException(
                         CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.SetPowerStripStatusAction.EXCEPTION_UNKNOWN_POWERBOARD_RESPONSE") ));
    		 }

    		 return temp;
		}

	    /**
	     * For "1)...Web:On\r\n2)...DB:Off", the pieces are "", "Web:On\r\n2" and "DB:Off", giving
	     * {1: on, 2: off}; any status text without "Off" counts as on. A piece with nothing after
	     * a colon makes nextToken throw, and power's catch turns that into actionFailed.
	     */
	    private Hashtable parseRelayStatus(String stringRelayStatus)
		{
			// Parsing starts at the first ")..." delimiter, and the data is split at each whole
			// ")..." string.
			String data = stringRelayStatus.substring(stringRelayStatus.indexOf(DL_OUTLET));

			String[] st=data.split(Pattern.quote(DL_OUTLET));
			Hashtable hashStates = new Hashtable(20);
			int i=1;
			String line;
			StringTokenizer stTemp;
			for(int n=0; n<st.length; n++)
			{
				line=st[n];
				if(line.length() == 0)
					continue; // empty piece before the first delimiter
				stTemp = new StringTokenizer(line, ":");
				// skip the outlet name
				stTemp.nextToken();
			    String tempStatus = stTemp.nextToken();
				boolean tempState;
				if (tempStatus.indexOf("Off") != -1)
					tempState = false;
				else
					tempState = true;
				hashStates.put(new Integer(i++), new Boolean(tempState));
			}

			return hashStates;
		}

		/**
		 * True only when the parsed state of outletPort matches the requested state.
		 */
		private boolean verifyState(boolean isPowerOn)
		{
		    Hashtable st = parseRelayStatus(getResponse());
		    boolean relayState = ((Boolean) st.get(new Integer(outletPort))).booleanValue();

		    return (relayState == isPowerOn);
		}
	}

    /**
     * Failures while sending the confirmation are ignored.
     */
    public void sendConfirmation(){
        try {
            send( "Y\r" );
        }catch( Exception ignored ) {
        }
    }

    /**
     * When not master, no command is sent; the master role is requested instead.
     */
    public void sendOn( final int port ) throws Exception{
        if ( isMaster ){
    		send( "On " + port + "\r" );
        }
        else {
      		requestForMaster = true;
            consoleHandler.becomeMaster();
        }
    }

    public void sendOff( final int port ) throws Exception{
        if ( isMaster ){
    		send( "Off " + port + "\r" );
        }
        else {
      		requestForMaster = true;
            consoleHandler.becomeMaster();
        }
    }
    
    
    
    /**
     * Uses the same numbering as parseRelayStatus: "1)...Web:On" maps outlet 1 to "Web".
     * oldPowerStatus is only ever set to true here, and only for outletPort.
     */
    private void parsePortMap( final String firstMenu ){
    	outletNumberToName = new HashMap();
        	
    		String data = firstMenu.substring(firstMenu.indexOf(DL_OUTLET));

            String[] st=data.split(Pattern.quote(DL_OUTLET));
    		int i=1;
    		String line;
    		for(int n=0; n<st.length; n++)
    		{
    			line=st[n];
    			if(line.length() == 0)
    				continue; // empty piece before the first delimiter
    			String tempName = line.substring(0, line.indexOf(":"));
    			outletNumberToName.put(new Integer(i), tempName);
    			if (i == outletPort)
    			{
    				String txt = line.substring(line.indexOf(":"));
    				if( txt.indexOf("On") != -1)
    				{
    					oldPowerStatus = true;
    				}

    			}
    			i++;
    		}
    		
    
    }

	

	/**
	 * Prompts are tried in a fixed order, and the first kind found wins even if another prompt
	 * appears earlier. Everything up to the end of that prompt is returned and the rest stays
	 * buffered: "menu PCS8>extra" returns "menu PCS8>" and leaves "extra".
	 */
	private synchronized String getCompleteMessage(){
		int indexPCS8 = bytes.indexOf(PROMPT_MENU_8S);
		int indexPCR8 = bytes.indexOf(PROMPT_MENU_8R);
		int indexPCS12 = bytes.indexOf(PROMPT_MENU_12S);
		int indexPCR12 = bytes.indexOf(PROMPT_MENU_12R);
		int indexPCS18 = bytes.indexOf(PROMPT_MENU_18S);
		int indexPCR18 = bytes.indexOf(PROMPT_MENU_18R);
		int indexPCS20 = bytes.indexOf(PROMPT_MENU_20S);
		int indexPCR20 = bytes.indexOf(PROMPT_MENU_20R);
		int indexEnterPrompt = bytes.indexOf(PROMPT_ENTER);
		int indexEnterPrompt1 = bytes.indexOf(PROMPT_ENTER_1);
		int indexSave = bytes.indexOf(PROMPT_SAVE);
		int indexRequest = bytes.indexOf(PROMPT_REQUEST);
		int indexUnitId = bytes.indexOf(PROMPT_UNIT_ID);
		int indexEnable = bytes.indexOf(PROMPT_ENABLE);
		int indexDisable = bytes.indexOf(PROMPT_DISABLE);


		int beginPrompt = -1;
		int lengthPrompt = 0;

		int indexTurnOff = -1, indexTurnOn = -1;
		// The Turn prompts can be searched for only after parsePortMap has supplied the outlet's
		// name.
		if (outletNumberToName != null)
		{
			String messageTurnOff = ID_TURN_OFF + ((String) outletNumberToName.get(new Integer(outletPort))) + " (Y/N)?";
			String messageTurnOn = ID_TURN_ON + ((String) outletNumberToName.get(new Integer(outletPort))) + " (Y/N)?";
			indexTurnOff = bytes.indexOf(messageTurnOff);
			indexTurnOn = bytes.indexOf(messageTurnOn);
		}

		if(indexPCS8 != -1){
			beginPrompt = indexPCS8;
			lengthPrompt = PROMPT_MENU_8S.length();
		}
		else if(indexPCR8 != -1){
			beginPrompt = indexPCR8;
			lengthPrompt = PROMPT_MENU_8R.length();
		}
		else if(indexPCS12 != -1){
			beginPrompt = indexPCS12;
			lengthPrompt = PROMPT_MENU_12S.length();
		}
		else if(indexPCR12 != -1) {
			beginPrompt = indexPCR12;
			lengthPrompt = PROMPT_MENU_12R.length();
		}
		else if(indexPCS18 != -1){
			beginPrompt = indexPCS18;
			lengthPrompt = PROMPT_MENU_18S.length();
		}
		else if(indexPCR18 != -1){
			beginPrompt = indexPCR18;
			lengthPrompt = PROMPT_MENU_18R.length();
		}
		else if(indexPCS20 != -1){
			beginPrompt = indexPCS20;
			lengthPrompt = PROMPT_MENU_20S.length();
		}
		else if(indexPCR20 != -1) {
			beginPrompt = indexPCR20;
			lengthPrompt = PROMPT_MENU_20R.length();
		}
		else if(indexEnterPrompt != -1){
			beginPrompt = indexEnterPrompt;
			lengthPrompt = PROMPT_ENTER.length();
		}
		else if(indexEnterPrompt1 != -1){
			beginPrompt = indexEnterPrompt1;
			lengthPrompt = PROMPT_ENTER_1.length();
		}else if(indexSave != -1){
			beginPrompt = indexSave;
			lengthPrompt = PROMPT_SAVE.length();
		}else if(indexRequest != -1){
			beginPrompt = indexRequest;
			lengthPrompt = PROMPT_REQUEST.length();
		}else if(indexUnitId != -1){
			beginPrompt = indexUnitId;
			lengthPrompt = PROMPT_UNIT_ID.length();
		}
		else if(indexEnable != -1){
			beginPrompt = indexEnable;
			lengthPrompt = PROMPT_ENABLE.length();
		}
		else if(indexDisable != -1){
			beginPrompt = indexDisable;
			lengthPrompt = PROMPT_DISABLE.length();
		}
		else if(indexTurnOff != -1)
		{
			// The prompt ends at the first "?" after its start; until that "?" has arrived the
			// message is not complete.
			int endOfPrompt = bytes.indexOf("?", indexTurnOff);
			// For indexTurnOff 10 with "?" at 30, the length is 21 and the message ends at the
			// "?"; with no "?" yet, beginPrompt stays -1 and null is returned.
			beginPrompt = (endOfPrompt == -1) ? -1 : indexTurnOff;
			lengthPrompt = endOfPrompt - beginPrompt + 1;
		}
		else if(indexTurnOn != -1)
		{
			int endOfPrompt = bytes.indexOf("?", indexTurnOn);
			beginPrompt = (endOfPrompt == -1) ? -1 : indexTurnOn;
			lengthPrompt = endOfPrompt - beginPrompt + 1;
		}

		if(beginPrompt != -1)
		{
			String completeMessage = bytes.substring(0, beginPrompt+lengthPrompt);
			// give back excess bytes.
			if(beginPrompt + lengthPrompt == bytes.length()){
				bytes = "";
			}
			else {
				bytes = bytes.substring(beginPrompt + lengthPrompt);
			}

            // Signals refresh's wait loop that a complete message has arrived.
            dataArrived = true;
			return completeMessage;
		}
		else
			return null;

	}


}
