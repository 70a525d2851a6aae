/*
 * Reads the live status of a power strip attached to an appliance serial port by driving the
 * strip's text console. getPowerStripStatus stores the port and calls execute(). Login and
 * client-list events then reach handleData, which opens the console and tracks which user is
 * master. When this user is master, refresh sends a carriage return and waits. Console text
 * collects in bytes, getCompleteMessage cuts off one screen ending at a known prompt, and
 * parseData turns it into a PowerStripStatus passed to setActionResult. The dataArrived flag is
 * shared between the listener path that sets it and refresh, which polls it.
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
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class GetPowerStripStatusAction extends DominionSXAction implements IConsoleListener {

	/**
	 * Menu prompts the strip prints when it waits for input; getCompleteMessage treats the text up
	 * to any of these, or the prompts below, as one complete screen.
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

	public static String PROMPT_REQUEST         = "Enter Request>";
    public static String PROMPT_ENTER           = "Enter :";
    public static String PROMPT_ENTER_1         = "Enter:";
    public static String PROMPT_UNIT_ID         = "Enter New Unit ID:";
	public static String PROMPT_ENABLE          = "Enable Confirmation  (Y/N)?";
	public static String PROMPT_DISABLE         = "Disable Confirmation  (Y/N)?";
	public static String ID_SETUP               = "1)...Manage Users";
    public static String ID_CONTROL_FEATURES    = "8)...";
    public static String ID_ALARM               = "Buzzer alarm value :";
    public static String ID_CURRENT_OUTLET      = "Current Outlet:";
    public static String ID_TURN_OFF            = "Turn Off ";
    public static String ID_TURN_ON             = "Turn On ";
	public static String CONFIRM_PWD   			= "Password changed";

	/**
	 * DL_CR is passed to StringTokenizer as a set of delimiter characters, so \r and \n each split
	 * lines and blank lines yield no token; DL_OUTLET appears once in every outlet entry.
	 */
	public static String DL_CR     = "\r\n";
	public static String DL_OUTLET = ")...";
	
    public static String ST_ID             	= "Unit ID:";
    public static String ST_AVG_PWR        	= "Average Power:";
    public static String ST_APP_PWR        	= "Apparent Power:";
    public static String ST_RMS_VOLT		= "True RMS Voltage:";
    public static String ST_RMS_CURRENT		= "True RMS Current:";
    public static String ST_MAX_DETECTED 	= "Maximum Detected:";
    public static String ST_INT_TEMP		= "Internal Temperature:";
	public static String ST_CIRCUIT_BR 		= "Outlet Circuit Breaker:";
    public static String ST_AMPS           	= "Amps";
    public static String ST_VOLTS          	= "Volts";
    public static String ST_WATTS          	= "Watts";
    public static String ST_VA          	= "VA";
    public static String ST_CELCIUS			= "C";

    /**
	 * System Status
    	System Status
    	Unit ID: Rari2
		Average Power:    0 Watts
		Apparent Power:   0 VA
		True RMS Voltage: 114 Volts
		True RMS Current: 0 Amps
		Maximum Detected:  0 Amps
		Internal Temperature: 91 C
		
		Outlet Circuit Breaker:                Resettable Fuse
	 */

	private int serialPort=0;
    /**
     * Role reported by the service when the console opens; a value other than 2 lets the first
     * client list that names this user as master call refresh.
     */
    private int userRole;
    /**
     * Set just before becomeMaster is requested and cleared by the next client list event.
     */
    private boolean requestForMaster;
    /**
     * True while the latest client list names this user as master; refresh only sends to the
     * console in that state.
     */
    private boolean isMaster;
    private boolean wasMaster;
    /**
     * Ensures refresh is started from the client list path at most once per action.
     */
    private boolean warned;
    private String user;
    /**
     * User named as master by the latest client list with a non-zero master index; stays null
     * until such a list arrives.
     */
    private String master;
	/**
	 * Set by getCompleteMessage when a prompt-terminated message has been cut from the buffer;
	 * findState clears it and refresh polls it.
	 */
	private boolean dataArrived;
	/**
	 * Console text received but not yet consumed as a complete message; getCompleteMessage keeps
	 * whatever follows the matched prompt here.
	 */
	private String bytes;
    /**
     * 0x7F clears the top bit of every received byte, so only 7-bit values reach the text buffer.
     */
    byte controlMask = (byte)0x7F;

    private CConsoleHandler consoleHandler;
    
	public GetPowerStripStatusAction(String htmlBoxParameters,
			String ipAddress, int portNumber, String username, String password) {
		super(htmlBoxParameters, ipAddress, portNumber, username, password);
	}

	public GetPowerStripStatusAction(String ipAddress, int portNumber, String username, String password) {
		super(ipAddress, portNumber, username, password);
	}


	public PowerStripStatus getPowerStripStatus(int portNumber) 
		throws Exception { 
		// The port must be set before execute() because accessConsole opens it when login info
		// arrives; handleData may replace it with 1 on some platforms.
		this.serialPort = portNumber;
        return (PowerStripStatus) this.execute();
	}
    
    @Override
	public void handleEvent(CSWCService service, CStatusEvent statusEvent)
			throws Exception {
		
	}

	private void accessConsole() throws Exception 
    {
    	consoleHandler = this.service.accessConsole(this.serialPort);
    	consoleHandler.addConsoleListener(this);
        this.userRole = this.service.getUserRole();    
    }

    /*
     * (non-Javadoc)
     * 
     *
     * @see amp.mp.admin.clientapi.event.IDataListener#handleData(amp.mp.admin.clientapi.services.CSWCService,
     *      amp.mp.admin.clientapi.event.CDataEvent)
     */
    @Override
    public void handleData(CSWCService service, CDataEvent dataEvent) throws Exception 
    {                        
        // Opcode 13 carries login info and 1503 carries the client list; other opcodes are
        // ignored.
        switch (dataEvent.getOpcode()) {
        case 13: // login info
            CLoginInfoEvent loginInfoEvent = (CLoginInfoEvent) dataEvent;
            // && binds tighter than ||, so the sub-platform "DC" check applies only to
            // CONSOLE_MANAGER, while SC_AMP always uses serial port 1.
            if (service.getPlatform().equals("SC_AMP") || 
            		service.getPlatform().equals("CONSOLE_MANAGER") && service.getSubPlatform().equals("DC"))
            {
            	this.serialPort = 1;
            }
            this.accessConsole();
            // The user name is taken only from the first login event; if a client list already
            // named a master, the master flags are set right away.
            if (this.user == null)
            {
            	this.user = loginInfoEvent.getUserName();
            	if (this.master != null)
            	{
            		if (this.master.equals(this.user))
            		{
            			this.isMaster = true;
            			this.wasMaster = true;
            		}
            		else
            		{
            			this.isMaster = false;
            			this.wasMaster = false;
            		}
            	}
            }
            service.getIDataEventHandler().removeDataListener(this);
            service.getIDataEventHandler().addDataListener(this);
            break;

        case 1503: // client list

            CClientListEvent clientList = (CClientListEvent)dataEvent;
            int masterIndex = clientList.getMasterIndex();
            String[] userNames = clientList.getListOfClients();
            // a master index of 0 means there is no master
            if (masterIndex != 0)
            {
                // The master index is 1-based, so for example index 2 selects userNames[1].
                master = userNames[masterIndex - 1];
                if (this.user != null)
                {
                    if (!this.master.equals(this.user))
                    {
                        this.isMaster = false;
                        // Another user holds master on this console, so the action fails instead
                        // of reading the strip.
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetPowerStripStatusAction.EXCEPTION_ANOTHER_USER_OPERATING_ON_POWERBOARD"));
                    }
                    else
                    { 
                        this.isMaster = true;
		                // With master confirmed, the first eligible list triggers refresh, which
		                // sends to the console and blocks up to about 6 seconds for a reply.
		                if ((this.userRole != 2) && 
		                	( !this.warned))
		                {
		                    this.warned = true;
		                    this.refresh();
		                }
                        if (!userNames[masterIndex - 1].equals(user))
            		    {
            			    this.wasMaster = false;
            		    }
            		    else
            		    {
            		    	this.wasMaster = true;
            		    }
                    }
                }
            }
            else if (masterIndex == 0)
            {
            	// Index 0 means the master was released; isMaster is cleared only if this user had
            	// held it.
            	if (this.wasMaster)
            	{
            		this.isMaster = false;
            	}
        		this.wasMaster = false;
            }

            if (this.requestForMaster)
            {
                this.requestForMaster = false;
            }
            service.getIDataEventHandler().removeDataListener(this);
            service.getIDataEventHandler().addDataListener(this);
            break;
        }
    }

    private void findState() throws Exception {
        // Cleared before the carriage return so refresh waits for a message completed after this
        // send.
        dataArrived = false;
        this.send("\r");
    }

    private void refresh() throws Exception
    {
        if (this.isMaster)
        {
            this.findState();

            // Polls 60 times at 100 ms, about 6 seconds; an interrupted sleep is ignored and still
            // counts as one step.
            int timeOut = 60; // 6 seconds...
            while ((!dataArrived) && (timeOut > 0))
            {
                try{
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }

                timeOut--;
            }
            if (! dataArrived)
            {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetPowerStripStatusAction.EXCEPTION_CONNECTION_TO_POWERSTRIP_TIMEDOUT"));
            }
        }
        else
        {
        	try {
        		// When not master, refresh only asks for master; the client list that follows
        		// decides whether to refresh again.
        		this.requestForMaster = true;
        		this.consoleHandler.becomeMaster();
        	} catch (Exception e)
        	{
        		throw new ApplianceManagerException( CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetPowerStripStatusAction.EXCEPTION_COULD_NOT_BECOME_MASTER"), e);
        	}
        }
    }

    public void send(String text) throws Exception
    {
        // Before accessConsole has run there is no handler, and the text is dropped without error.
        if (this.consoleHandler != null)
        {
        	consoleHandler.send(text);
        }
    }

    private String getCompleteMessage()
    {
        // Every prompt is searched for, but the chain below picks by fixed priority, not by
        // earliest position: a buffer holding both "Enter:" and "PCS8>" is cut at "PCS8>".
        int menuIndex8s = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_MENU_8S);
        int menuIndex8r = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_MENU_8R);
        
        int menuIndex12s = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_MENU_12S);
        int menuIndex12r = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_MENU_12R);
        
        int menuIndex18s = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_MENU_18S);
        int menuIndex18r = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_MENU_18R);
        
        int menuIndex20s = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_MENU_20S);
        int menuIndex20r = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_MENU_20R);
        
        int enterIndex = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_ENTER);
        int enterIndex1 = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_ENTER_1);
        int saveIndex = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_SAVE);
        int reqIndex = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_REQUEST);
        int unitIdIndex = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_UNIT_ID);

        int enableIndex = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_ENABLE);
        int disableIndex = this.bytes.indexOf(GetPowerStripStatusAction.PROMPT_DISABLE);

        int turnOffIndex = this.bytes.indexOf(GetPowerStripStatusAction.ID_TURN_OFF);
        int turnOnIndex = this.bytes.indexOf(GetPowerStripStatusAction.ID_TURN_ON);

        // Example: if bytes is 100 characters of status followed by "PCS8>", index is 100 and
        // promptLength is 5, so the message is the first 105 characters.
        int index = -1;
        int promptLength = 0;
        if (menuIndex8s != -1){index = menuIndex8s; promptLength = GetPowerStripStatusAction.PROMPT_MENU_8S.length();}
        else if (menuIndex8r != -1){index = menuIndex8r; promptLength = GetPowerStripStatusAction.PROMPT_MENU_8R.length();}

        else if (menuIndex12s != -1){index = menuIndex12s; promptLength = GetPowerStripStatusAction.PROMPT_MENU_12S.length();}
        else if (menuIndex12r != -1){index = menuIndex12r; promptLength = GetPowerStripStatusAction.PROMPT_MENU_12R.length();}

        else if (menuIndex18s != -1){index = menuIndex18s; promptLength = GetPowerStripStatusAction.PROMPT_MENU_18S.length();}
        else if (menuIndex18r != -1){index = menuIndex18r; promptLength = GetPowerStripStatusAction.PROMPT_MENU_18R.length();}

        else if (menuIndex20s != -1){index = menuIndex20s; promptLength = GetPowerStripStatusAction.PROMPT_MENU_20S.length();}
        else if (menuIndex20r != -1){index = menuIndex20r; promptLength = GetPowerStripStatusAction.PROMPT_MENU_20R.length();}
        
        else if (enterIndex != -1){index = enterIndex; promptLength = GetPowerStripStatusAction.PROMPT_ENTER.length();}
        else if (enterIndex1 != -1){index = enterIndex1; promptLength = GetPowerStripStatusAction.PROMPT_ENTER_1.length();}
        else if (saveIndex != -1){index = saveIndex; promptLength = GetPowerStripStatusAction.PROMPT_SAVE.length();}
        else if (reqIndex != -1){index = reqIndex; promptLength = GetPowerStripStatusAction.PROMPT_REQUEST.length();}
        else if (unitIdIndex != -1){index = unitIdIndex; promptLength = GetPowerStripStatusAction.PROMPT_UNIT_ID.length();}

        else if (enableIndex != -1){index = enableIndex; promptLength = GetPowerStripStatusAction.PROMPT_ENABLE.length();}
        else if (disableIndex != -1){index = disableIndex; promptLength = GetPowerStripStatusAction.PROMPT_DISABLE.length();}

        else if (turnOffIndex != -1){
            // For a Turn Off/On prompt, the prompt ends at the first "?" after its start. If no
            // "?" has arrived yet, the message is not complete.
            int endOfPrompt = this.bytes.indexOf("?", turnOffIndex);
            // Example: "Turn Off 3?" gives turnOffIndex 0, endOfPrompt 10 and promptLength 11.
            // Without a "?", index is -1 and the method returns null.
            index = (endOfPrompt == -1) ? -1 : turnOffIndex;
            promptLength = endOfPrompt - index + 1;
        }
        else if (turnOnIndex != -1){
            int endOfPrompt = this.bytes.indexOf("?", turnOnIndex);
            index = (endOfPrompt == -1) ? -1 : turnOnIndex;
            promptLength = endOfPrompt - index + 1;
        }

        if (index != -1)
        {
            // The message keeps all text up to the prompt's end; the remainder stays buffered for
            // the next call.
            String completeMessage = this.bytes.substring(0, index + promptLength);
            if (index + promptLength == this.bytes.length())
            {
                this.bytes = "";
            }
            else
            {
                this.bytes = this.bytes.substring(index + promptLength);
            }
            
    		this.dataArrived = true;
            return completeMessage;
        }
        else
        {
            return null;
        }
    }

	public void bytesArrived(byte[] bytes, int numBytes) 
	{
        for (int i = 0; i< numBytes; i++)
        {
        	// Masks the caller's array in place before decoding it with the platform default
        	// charset.
        	bytes[i] &= this.controlMask;
        }
        this.bytes = this.bytes + (new String(bytes, 0, numBytes));
        
        // At most one message is cut per arrival; a second complete message already in the buffer
        // waits for the next call.
        String temp = this.getCompleteMessage();
        if (temp != null)
        {
            this.parseData(temp);
        }	
	}

	/**
	 * A message without ")..." has no outlet lines, so it is not parsed and sets no result.
	 */
	public void parseData(String fullData) 
	{		
		if (fullData.indexOf(GetPowerStripStatusAction.DL_OUTLET) == -1)
		{
			return;
		}
		// Both parsers read the same message; the outlet map becomes the status's outlet
		// collection as entries of outlet number to on/off.
		Hashtable relayStatus = this.parseRelayStatus(fullData);
		PowerStripStatus status = this.parseSystemStatus(fullData);
		status.setColOutletStatus(relayStatus.entrySet());
        this.setActionResult(status);
	}
	
	private Hashtable parseRelayStatus(String fullData)
	{
		// Example: ")...A :On\r\n2)...B :Off" splits into "", "A :On\r\n2" and "B :Off", giving
		// {1=true, 2=false}.
		String data = fullData.substring(fullData.indexOf(GetPowerStripStatusAction.DL_OUTLET));
		// The list is split at each whole ")..." string. Outlets are numbered 1, 2, … in the order
		// the pieces appear.
		String[] lines = data.split(Pattern.quote(GetPowerStripStatusAction.DL_OUTLET));
		Hashtable hashStates = new Hashtable(20);
		int i = 1;
		for (int n = 0; n < lines.length; n++)
		{
			String line = lines[n];
			if (line.length() == 0)
			{
				continue; // empty piece before the first delimiter
			}
			StringTokenizer columns = new StringTokenizer(line, ":");
			// The text before the first ':' (the outlet label) is skipped; only the second token
			// decides the state.
			columns.nextToken().trim();
			String tempStatus = columns.nextToken();
			boolean tempState=false;
			// Any status text containing "Off" means off; everything else, including unexpected
			// text, counts as on.
			if (tempStatus.indexOf("Off") != -1)
			{
				tempState = false;
			}
			else
			{
				tempState = true;
			}
			// Outlets are numbered by the order of the pieces, not by the digits the strip prints
			// before ")...".
			hashStates.put(new Integer(i++), new Boolean(tempState));
		}
		return hashStates;
	}
	
	private PowerStripStatus parseSystemStatus(String fullData)
	{
		PowerStripStatus status = new PowerStripStatus();
		String fullSystemStatus = "";
		
		// Before the loop, the status string is set to everything before the first ")..."; it is
		// replaced only when an outlet line is reached.
		StringTokenizer lines = new StringTokenizer(fullData, GetPowerStripStatusAction.DL_CR);
		StringBuffer sbFullSystemStatus = new StringBuffer();
		
		/**
		 * workaround for identifying system status string
		 * by parsing first few lines of system status
		 */
		status.setFullSystemStatusString(fullData.substring(0, fullData.indexOf(GetPowerStripStatusAction.DL_OUTLET)));

		boolean unitIdPassed = false;
		while (lines.hasMoreTokens())
		{
			String line = lines.nextToken();
			
			// Some line always contains ")..." because parseData checks for it and the delimiter
			// holds no line break, so the collected lines replace the fallback.
			if (line.indexOf(GetPowerStripStatusAction.DL_OUTLET) != -1)
			{
                status.setFullSystemStatusString(sbFullSystemStatus.toString());
				break;
			}
		
			/**
			 * Every non-empty line after the Unit ID line is collected
			 * into the full system status string.
			 */
			if (unitIdPassed && !"".equals(line.trim())) {
				// Collected lines are joined with \r\n; the Unit ID line itself is left out
				// because this check runs before the flag is set.
				if (sbFullSystemStatus.length() != 0) {
					sbFullSystemStatus.append(GetPowerStripStatusAction.DL_CR);
				}
				sbFullSystemStatus.append(line);
			}
			
			/*
			 * the Unit ID line sets the unit id and starts the collection
			 * of the following lines
			 */
			if (line.indexOf(GetPowerStripStatusAction.ST_ID)!=-1)
			{
			    // Takes text after the label's length, so the label must start the line: "Unit ID:
			    // Rari2" yields "Rari2".
			    String unitId = line.substring(GetPowerStripStatusAction.ST_ID.length()).trim();
			    if (unitId == null) unitId = "";
			    status.setUnitId(unitId);
			    unitIdPassed = true;
			}
		}
		
		return status;
	}
	
}
