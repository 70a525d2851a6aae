/*
 * Implements an SSH shell command that lists firmware images as a table, either for one appliance
 * or for all of them. The appliance is resolved from the host argument or, failing that, the id
 * option. With neither set, no appliance is chosen and every firmware known to the command layer
 * is requested. The chosen backend command runs through executeCommand with the session ID, and
 * its typed result yields the firmware collection. Not-found appliances, error results, unexpected
 * result types, empty collections and command exceptions each end the run with one localized
 * message written to the terminal.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.FindAllFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.GetAllFirmwaresForApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.FindAllFirmwareCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GetAllFirmwaresForApplianceCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Expects the inherited getOption and getArgument to hold the parsed "id" option and "host"
 * argument when executeImpl runs, since both are cast and queried without a null check.
 */
public class GetAllFirmwaresCommandExecutor extends AbstractApplianceCommandExecutor {
	
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	@SuppressWarnings("rawtypes")
	@Override
	public void executeImpl(SSHCommandDefinition commandDefinition,
			SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain) throws SSHCommandException {

		try {		
				IntParam applianceIdParam = (IntParam)getOption("id");
				NetworkAddressParam applianceHostAddressParam = (NetworkAddressParam)getArgument("host");
				
				// Stays null when neither host nor id is set, and that null later selects the
				// all-firmware query instead of the per-appliance one.
				AppliancePK appliancePK = null;
	
				// check if appliance with the given address or id exist
				if (applianceHostAddressParam.isSet()) {
				
					// Host takes precedence over id. An unknown address ends the command with a
					// not-found message rather than falling back to the id.
					appliancePK = getAppliancePKByNetworkAddress(applianceHostAddressParam.getValue()); 
					if (appliancePK == null)
					{
						terminalIO.write (CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS", new String[]{ applianceHostAddressParam.getValue()}) );
						return;
					}
					
				} else if (applianceIdParam.isSet()) {
				
					appliancePK = getAppliancePKById(applianceIdParam.intValue()); 
					
					if (appliancePK == null)
					{
						terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID",new String[]{applianceIdParam.getValue()}));
						return;
					}		
				}
				
				try {
					
					Collection firmwares = null;
					
					if ( appliancePK != null ) {						
						GetAllFirmwaresForApplianceCommand cmd =  new GetAllFirmwaresForApplianceCommand(appliancePK);
		        		// The result is tested by type rather than assumed. A firmware result
		        		// gives the collection, an ErrorCommandResult reports its message (or its
		        		// toString when the message is null), and anything else reports a generic
		        		// failure.
		        		CommandResult res = executeCommand(cmd,terminalIO,session.getSessionID());
		        		if (res instanceof GetAllFirmwaresForApplianceCommandResult)
		        		{
		        			GetAllFirmwaresForApplianceCommandResult firmwaresRes = (GetAllFirmwaresForApplianceCommandResult) res;
		        			firmwares = firmwaresRes.getFirmwares();
		        		} else if (res instanceof ErrorCommandResult) {
		            		terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult)res).getMessage() != null ? ((ErrorCommandResult)res).getMessage() : ((ErrorCommandResult)res).toString()}));
							return;
		        		} else {
		        			terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetAllFirmwaresCommandExecutor.ERR_CAN_NOT_OBTAIN_FIRMWARES"));
							return;	        			
		        		}	
		        		
					} else {
						
						// Without an appliance key every firmware is requested, and the result
						// handling mirrors the per-appliance branch.
						FindAllFirmwareCommand cmd =  new FindAllFirmwareCommand();
		        		CommandResult res = executeCommand(cmd,terminalIO,session.getSessionID());
		        		if (res instanceof FindAllFirmwareCommandResult)
		        		{
		        			FindAllFirmwareCommandResult firmwaresRes = (FindAllFirmwareCommandResult) res;
		        			firmwares = firmwaresRes.getAllFirmware();
		        		} else if (res instanceof ErrorCommandResult) {
		            		terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult)res).getMessage() != null ? ((ErrorCommandResult)res).getMessage() : ((ErrorCommandResult)res).toString()}));
							return;
		        		} else {
		        			terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetAllFirmwaresCommandExecutor.ERR_CAN_NOT_OBTAIN_FIRMWARES"));
							return;	        			
		        		}	      					
					}

					// Only reached with a collection from one of the two success branches. The
					// empty-list message is chosen by which parameter was set, checking id before
					// host; with neither set, the generic no-firmware message is written.
					if ( firmwares.size() <=0 ) { 
						
						if (applianceIdParam.isSet())
						{
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetAllFirmwaresCommandExecutor.ERR_NO_FIRMWARES_FOUND_FOR_DEVICE_WITH_ID", new String[]{appliancePK.getId().toString()}));
							return;
						}	
						else if (applianceHostAddressParam.isSet())
						{
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetAllFirmwaresCommandExecutor.ERR_NO_FIRMWARES_FOUND_FOR_DEVICE_WITH_ADDRESS", new String[]{applianceHostAddressParam.getValue()}));
							return;						
						} else {
							terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetAllFirmwaresCommandExecutor.ERR_NO_FIRMWARES_FOUND"));
							return;				
						}						
					} 
					
					String strVersion = CommandCenterJbossMessages.getString("SSHServer.TH_VERSION");
					String strUploadDate = CommandCenterJbossMessages.getString("SSHServer.TH_UPLOAD_DATE");
					String strTitle = CommandCenterJbossMessages.getString("SSHServer.TH_TITLE");
					String strDeviceType = CommandCenterJbossMessages.getString("SSHServer.TH_DEVICE_TYPE");
			
					// The header row is enabled so each localized column label appears above the
					// firmware rows.
					PrintableTable table = new PrintableTable(new String[] { strVersion, strUploadDate, strTitle, strDeviceType }, null);
					table.setPrintTableHeader (true);
					
					Firmware fw = null;
					Iterator i = firmwares.iterator();
					while (i.hasNext()) {
						fw = (Firmware) i.next();
						// Upload dates use the shared DEFAULT_DATE_FORMAT from
						// AbstractCommandExecutor, and the device class fills the device type
						// column.
						table.addRow (new String[] {fw.getVersion(), AbstractCommandExecutor.DEFAULT_DATE_FORMAT.format(fw.getUploadDate()), fw.getTitle(), fw.getDeviceClass() });
					}
			
					// The whole table goes out in one write, with no line break added after it
					// here.
					terminalIO.write(table.toString());
												
				} catch (CommandException e2) {
					// Failures from the backend command layer are shown to the user as an
					// unspecified error carrying the exception message, instead of propagating out
					// of executeImpl.
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{e2.getMessage()}));
					return;
				} catch (SSHCommandException e2) {
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{e2.getMessage()}));
					return;
				}
				
				
		} catch (IOException ignored) {
			// An IOException here comes from writing to the terminal, so it is only logged at WARN
			// and never reported back through the same terminal.
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
		}
			
	}

}
