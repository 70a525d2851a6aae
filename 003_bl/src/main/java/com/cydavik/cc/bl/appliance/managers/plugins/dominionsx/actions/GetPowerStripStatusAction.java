/*
 * Queries a power strip behind an SXRDM serial port over an SXP console connection and builds a
 * PowerStripStatus from its text output. getPowerStripStatus checks the appliance's IP and TCP
 * port, opens a connection and session through the inherited createSxpConnection, and delegates to
 * getStatus, always closing the session, the connection and the current connection afterwards.
 * getStatus sends the Status command and sorts the reply lines: outlet lines go into an
 * outlet-to-on/off map, and all other lines go to updatePowerStatistics. If that output carried no
 * unit ID, getUnitId sends a separate Unitid command on the same connection. The inherited
 * errorMessage field is cleared by getStatus; any text it holds when an IOException occurs becomes
 * the ApplianceManagerException message.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm.DominionSXRDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.sxp.Connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads power strip status information 
 *   from serial port of SXRDM.
 */
public class GetPowerStripStatusAction extends DominionSXRDMAction {
	
	// commands
	private static final byte [] STATUS_CMD = {(byte)'S', (byte)'t', (byte)'a', (byte)'t', (byte)'u', (byte)'s', (byte)'\r'};
	/**
	 * Sent only when the Status output did not yield a unit ID.
	 */
	private static final byte [] UNIT_ID_CMD = {(byte)'U', (byte)'n', (byte)'i', (byte)'t', (byte)'i', (byte)'d', (byte)'\r'};
	
	private static final byte BS = 8;
	
	// patterns for parsing Status command output
	private static final Pattern OUTLET_STATUS_PATTERN = Pattern.compile("^[\\s]*([\\d]+)\\).*:[\\s]*(On|Off|ON|OFF)[\\s]*$");
	/**
	 * Used to split a status line at each "N)" marker, so one line can carry several outlets.
	 * Example: " 1)...Outlet 1 : On 2)...Outlet 2 : Off" splits into " ", "...Outlet 1 : On ", and
	 * "...Outlet 2 : Off".
	 */
	private static final Pattern OUTLET_NUMBER_PATTERN = Pattern.compile("([\\d]+)\\)");
	/**
	 * Applied to each split piece. The outlet number comes from the "Outlet N" text, not from the
	 * "N)" prefix, and the piece must start with dots.
	 */
	private static final Pattern SINGLE_OUTLET_STATUS_PATTERN = Pattern.compile("^[\\.]+Outlet[\\s]*([\\d]+).*:[\\s]*(On|Off|ON|OFF)[\\s]*$");
	
	/**
	 * Average and apparent power capture digits only and are parsed as int. The four patterns
	 * below accept dots and are parsed as float.
	 */
	private static final Pattern AVERAGE_POWER_PATTERN = Pattern.compile("^.*Average Power:[\\s]*(\\d+).*$");
	private static final Pattern APPARENT_POWER_PATTERN = Pattern.compile("^.*Apparent Power:[\\s]*(\\d+).*$");
	/**
	 * Requires at least one whitespace character after the colon. An empty capture, as in "True
	 * RMS Current: N/A", makes parseFloat throw, and the caller ignores that.
	 */
	private static final Pattern TRUE_RMS_CURRENT_PATTERN = Pattern.compile("^.*True RMS Current:[\\s]+([\\d|.]*).*$");
	private static final Pattern MAXIMUM_DETECTED_PATTERN = Pattern.compile("^.*Maximum Detected:[\\s]+([\\d|.]*).*$");
	private static final Pattern TRUE_RMS_VOLTAGE_PATTERN = Pattern.compile("^.*True RMS Voltage:[\\s]+([\\d|.]*).*$");
	private static final Pattern INTERNAL_TEMPERATURE_PATTERN = Pattern.compile("^.*Internal Temperature:[\\s]+([\\d|.]*).*$");
	/**
	 * The greedy group ends at the last word character, so trailing punctuation and spaces are
	 * dropped.
	 */
	private static final Pattern OUTLET_CIRCUIT_BREAKER_PATTERN = Pattern.compile("^.*Outlet Circuit Breaker:[\\s]+(.*\\w).*$");
	/**
	 * Captures everything after "Unit ID:". Callers trim the result.
	 */
	private static final Pattern UNIT_ID_PATTERN = Pattern.compile("^.*Unit ID:(.*)$");
	
	// appliance info
	private RDMAppliance appliance;

	public GetPowerStripStatusAction(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
		// Throws ClassCastException unless the appliance is an RDMAppliance.
		appliance = (RDMAppliance)dominion;
	}

	@Override
	protected String getTopologyType() {
		return "Dominon SXRDM";
	}
	
	/**
	 * Returns power strip infromation and status, 
	 *   available via serial port.
	 *   
	 * @param strip PowerStrip is currently not used
	 * @param port Port of the SXRDM appliance
	 * @return PowerStripStatus object representing power strip status
	 * @throws IOException In case of I-O error
	 * @throws ApplianceManagerException In case of error
	 */
	public PowerStripStatus getPowerStripStatus(PowerStrip strip, Port port) throws IOException, ApplianceManagerException {
		
		ConnectionAndSession cas;
		
		// Checked before any connection is attempted.
		if (null == appliance.getIpAddress() ||
		    null == appliance.getTcpPortNumber()) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
		}
		
		// The port must be a DominionSXRDMSerialPort, or the cast fails. The strip argument is
		// never read.
		cas = createSxpConnection(appliance, port.getCydavikPortId(), ((DominionSXRDMSerialPort)port).getPortNumber());
		
		try {
			
			return getStatus(cas.connection);
			
		} catch (IOException ioe) {
			if (null != errorMessage) {
				throw new ApplianceManagerException(errorMessage);
			} else {
				throw ioe;
			}
		} finally {
			// Cleanup order: end the session by ID, close the SXP connection, then close the
			// inherited current connection.
			closeSession(cas.session.getSessionID());
			cas.connection.close();
			closeCurrentConnection();
		}	
	}
	
	private PowerStripStatus getStatus(Connection sxpConnection) throws IOException, ApplianceManagerException 
	{
		String line;
		Matcher matcher;
		
		// Cleared so that a message left from an earlier call is not reported for this one.
		errorMessage = null;
		
		OutputStream out = sxpConnection.getConsoleOutput();
		sxpConnection.setSoTimeout(SOCKET_READ_TIMEOUT);
		PowerStripStatus psStatus = new PowerStripStatus();
		
		// The command is sent before the reader is created, and its reply is read line by line
		// below.
		out.write(STATUS_CMD);
		out.flush();
		
		final InputStream ios = sxpConnection.getConsoleInput();
 
        BufferedReader reader = new BufferedReader(new InputStreamReader(ios));
        
        // Blank lines before the first outlet line are skipped. The first blank line after it ends
        // the read.
        boolean statusStartEncountered = false; 
        // Keys are Integer outlet numbers and values are Boolean power states. A repeated outlet
        // number overwrites the earlier value.
        Map outletStatuses = new HashMap(); 

        String[] splits = null;
    	Matcher subMatcher = null;
       
        // in BNP model, there is a unit ID block being shown instead of average/apparent power statistics block
        // need to store previously read lines until the first outlet status entry encountered
        ArrayList preStatuslines = new ArrayList();
        
        while ((line = reader.readLine()) != null) {
        	
        	if (line.trim().length() == 0)
        	{
        		if (statusStartEncountered)  // already have beginning of the first output
        		{
        			break;
        		}
        		else  // beginning of output not yet showed up
        		{
        			continue;
        		}
        	}

        	// Any non-blank line that is not an outlet line, before or after the outlets, goes to
        	// preStatuslines for statistics parsing.
        	matcher = OUTLET_STATUS_PATTERN.matcher(line);
        	
           if (matcher.matches()) 
            {
        	   statusStartEncountered = true;
        	
        	   splits = OUTLET_NUMBER_PATTERN.split(line);
        	
        	   Integer outletNumber;
        	   Boolean outletPowerStatus;
        	
        	   for (int i = 0; i < splits.length; i++)
        	   {
        		   subMatcher = SINGLE_OUTLET_STATUS_PATTERN.matcher(splits[i]);
        		
        		   if (subMatcher.matches())
        		   {
        			   try
        			   {
        				   // A failed conversion aborts the whole status read instead of skipping
        				   // the outlet.
        				   outletNumber = Integer.decode(subMatcher.group(1));
        			   }
        			   catch (NumberFormatException nfe)
        			   {
        				   throw new ApplianceManagerException("Cannot recognize the PowerStrip output", nfe);
        			
        			   }
        			
        			   // Case-insensitive, so "ON" and "On" give true, and "Off" and "OFF" give
        			   // false.
        			   outletPowerStatus = subMatcher.group(2).equalsIgnoreCase("On") ? true : false;
        			   outletStatuses.put(outletNumber, outletPowerStatus);
        		   }
        	   }
        	
        	}
        	else
        	{
        		preStatuslines.add(line);
        	}
        }
        
        // Sets the unit ID only if some collected line matched the "Unit ID:" pattern.
        updatePowerStatistics(preStatuslines, psStatus);
        String unitId = psStatus.getUnitId();
        if (null == unitId || 0 == unitId.trim().length()) {
        	// discard whatever is left of the status output
        	while(reader.ready()) {
        		reader.read();
        	}
        	
        	psStatus.setUnitId(getUnitId(sxpConnection));
        }
        
        // The outlet map's entry set is handed over as the outlet status collection.
        psStatus.setColOutletStatus(outletStatuses.entrySet());
        
        return psStatus;
	}
	
	/**
	 * Returns "N/A" when the stream ends before any answer or when the first answer line lacks
	 * "Unit ID:".
	 */
	private String getUnitId(Connection sxpConnection) throws IOException {
		
		String line;
		sxpConnection.getConsoleOutput().write(UNIT_ID_CMD);
		sxpConnection.getConsoleOutput().flush();
		
		InputStream ios = sxpConnection.getConsoleInput();
		BufferedReader reader = new BufferedReader(new InputStreamReader(ios));
		while ((line = reader.readLine()) != null) {
        	// Skips blank lines and the line ending in the echoed "Unitid". The next line is taken
        	// as the answer.
        	if (line.trim().length() != 0 && !line.endsWith("Unitid")) // output started
        		break;
        }
		
		if (null == line) {
			return "N/A";
		}
		
		// parse the unit ID line
		Matcher matcher = UNIT_ID_PATTERN.matcher(line);
		if (matcher.matches()) {
			return matcher.group(1).trim();
		}
		
		return "N/A";
	}
	
	/**
	 * Each metric is taken only from its first matching line. A line that matches several patterns
	 * is appended to the full status string once, tracked by lineAdded. A value that fails to
	 * parse leaves that field unset, but the metric still counts as found, so later lines cannot
	 * supply it. Example: "Average Power: 120 Watts" sets average power to 120.
	 */
	private void updatePowerStatistics(final List readedParameterLines, PowerStripStatus status) 
	{
		boolean trueRmsCurrentFound = false;
		boolean maximumDetectedFound = false;
		boolean averagePowerFound = false;
		boolean apparentPowerFound = false;
		boolean trueRmsVoltageFound = false;
		boolean internalTemperatureFound = false;
		boolean outletCircuitBreakerFound = false;
		boolean unitIdFound = false;
		boolean lineAdded;
		// Collects each matched statistics line, trimmed and followed by a newline. Unit ID lines
		// are not included.
		StringBuffer fullSystemStatusString = new StringBuffer();
		
		Iterator it = readedParameterLines.iterator();
		while (it.hasNext())
		{
			String line = ((String)it.next()).trim(); // remove leading and trailing spaces/tabs
			
			lineAdded = false;
			
			if (!trueRmsCurrentFound) // TRUE RMS CURRENT
			{
				Matcher matcher = TRUE_RMS_CURRENT_PATTERN.matcher(line);
				
				if (matcher.matches())
				{
					if (!lineAdded)
					{
						fullSystemStatusString.append(line).append('\n');
						lineAdded = true;
					}
					
					try 
					{
						status.setTrueRMSCurrent(Float.parseFloat(matcher.group(1)));
					}
					catch (NumberFormatException ignoreException) {}
					
					trueRmsCurrentFound = true;
				}
			}
			
			if (!maximumDetectedFound) // MAXIMUM DETECTED
			{
				Matcher matcher = MAXIMUM_DETECTED_PATTERN.matcher(line);
				
				if (matcher.matches())
				{
					if (!lineAdded)
					{
						fullSystemStatusString.append(line).append('\n');
						lineAdded = true;
					}
					
					try 
					{
						status.setMaxDetected(Float.parseFloat(matcher.group(1)));
					}
					catch (NumberFormatException ignoreException) {}
					
					maximumDetectedFound = true;
				}
			}
			
			if (!averagePowerFound) // AVERAGE POWER
			{
				Matcher matcher = AVERAGE_POWER_PATTERN.matcher(line);
				
				if (matcher.matches())
				{
					if (!lineAdded)
					{
						fullSystemStatusString.append(line).append('\n');
						lineAdded = true;
					}
					
					try 
					{
						status.setAveragePower(Integer.parseInt(matcher.group(1)));
					}
					catch (NumberFormatException ignoreException) {}
					
					averagePowerFound = true;
				}
			}
			
			if (!apparentPowerFound) // APPARENT POWER
			{
				Matcher matcher = APPARENT_POWER_PATTERN.matcher(line);
				
				if (matcher.matches())
				{
					if (!lineAdded)
					{
						fullSystemStatusString.append(line).append('\n');
						lineAdded = true;
					}
					
					try 
					{
						status.setApparentPower(Integer.parseInt(matcher.group(1)));
					}
					catch (NumberFormatException ignoreException) {}
					
					apparentPowerFound = true;
				}
			}
			
			if (!trueRmsVoltageFound) // TRUE RMS VOLTAGE
			{
				Matcher matcher = TRUE_RMS_VOLTAGE_PATTERN.matcher(line);
				
				if (matcher.matches())
				{
					if (!lineAdded)
					{
						fullSystemStatusString.append(line).append('\n');
						lineAdded = true;
					}
					
					try 
					{
						status.setTrueRMSVoltage(Float.parseFloat(matcher.group(1)));
					}
					catch (NumberFormatException ignoreException) {}
					
					trueRmsVoltageFound = true;
				}
			}
			
			if (!internalTemperatureFound) // INTERNAL TEMPERATURE
			{
				Matcher matcher = INTERNAL_TEMPERATURE_PATTERN.matcher(line);
				
				if (matcher.matches())
				{
					if (!lineAdded)
					{
						fullSystemStatusString.append(line).append('\n');
						lineAdded = true;
					}
					
					try 
					{
						status.setInternalTemp(Float.parseFloat(matcher.group(1)));
					}
					catch (NumberFormatException ignoreException) {}
					
					internalTemperatureFound = true;
				}
			}

			if (!outletCircuitBreakerFound) // OUTLET CIRCUIT BREAKER
			{
				Matcher matcher = OUTLET_CIRCUIT_BREAKER_PATTERN.matcher(line);
				
				if (matcher.matches())
				{
					if (!lineAdded)
					{
						fullSystemStatusString.append(line).append('\n');
						lineAdded = true;
					}
					
					status.setCircuitBreaker(matcher.group(1));
					
					outletCircuitBreakerFound = true;
				}
			}

			if (!unitIdFound) // UNIT ID
			{
				Matcher matcher = UNIT_ID_PATTERN.matcher(line);
				
				if (matcher.matches())
				{
					status.setUnitId(matcher.group(1).trim());
					
					unitIdFound = true;
				}
			}
		}
		
		// Stays an empty string when no statistics line matched.
		status.setFullSystemStatusString(fullSystemStatusString.toString());
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Manual run against a fixed appliance and serial port 9. The returned status is
		// discarded, and the action's connections are closed and the action destroyed in every
		// case.
		DominionSXRDM sxrdm = new DominionSXRDM();
		
		sxrdm.setIpAddress("10.0.13.103");
		sxrdm.setTcpPortNumber(new Integer(5000));
		sxrdm.setAccessUsername("admin");
		sxrdm.setAccessPassword("<password>");
		
		GetPowerStripStatusAction action = null;
		
		try 
		{
			action = new GetPowerStripStatusAction(sxrdm, false);
			DominionSXRDMSerialPort port = new DominionSXRDMSerialPort();
			port.setPortNumber(new Integer(9));
			action.getPowerStripStatus(null, port);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (ApplicationException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != action)
			{
				action.closeConnections();
				action.destroy();
			}
		}
	}
}
