/*
 * Lists the appliances returned by GetAllAppliancePKCommand as a five-column table of id, name, IP
 * address, type and firmware version. For each appliance it issues a separate
 * GetApplianceTypeCommand through getApplianceType to fill the type column. Localized placeholders
 * stand in wherever a value is unavailable. The table is written to the terminal in one piece
 * after all rows are built. Failures of the list command print a localized error and stop, while
 * terminal IOExceptions are logged at WARN.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllAppliancePKCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllAppliancePKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceTypeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * CLI server command that lists the devices as a table
 */
public class DeviceListCommandExecutor extends AbstractCommandExecutor {
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	@Override
	public void executeImpl(SSHCommandDefinition definition,
			SSHCommandTerminalIO terminalIO,
			CCSession session,
			boolean hasNextInPipedChain
			) throws SSHCommandException {
		try {
			// create command and execute
			GetAllAppliancePKCommand appliancePKCmd = new GetAllAppliancePKCommand();
			try {
				CommandResult result = executeCommand(appliancePKCmd, terminalIO, session.getSessionID());
				// A result of the wrong type ends the command. An ErrorCommandResult shows its
				// message, or its toString when the message is null, and anything else shows a
				// cannot-obtain-devices text.
				if(!(result instanceof GetAllAppliancePKCommandResult)){
					if(result instanceof ErrorCommandResult) {
						terminalIO.write(
								CommandCenterJbossMessages.getString(
										"SSHServer.ERR_UNSPECIFIED", 
										new String [] { 
												(((ErrorCommandResult) result).getMessage() != null) ? ((ErrorCommandResult) result).getMessage() : ((ErrorCommandResult) result).toString()
										}
								)
						);
						return;
					} else {
						terminalIO.write(
								CommandCenterJbossMessages.getString(
										"com.cydavik.cc.bl.net.server.ssh.command.impl.DeviceListCommandExecutor.ERR_CAN_NOT_OBTAIN_DEVICES"
								)
						);
						return;
					}
				}
				
				GetAllAppliancePKCommandResult appliancesPKResult = 
					(GetAllAppliancePKCommandResult) result;
				
				// An empty list prints a no-devices notice instead of an empty table.
				if(appliancesPKResult.getAppliances().size() == 0){
					terminalIO.write(
							CommandCenterJbossMessages.getString(
									"com.cydavik.cc.bl.net.server.ssh.command.impl.DeviceListCommandExecutor.MSG_NO_DEVICES_FOUND"
							)
					);
					return;
				}
				// Format response
				String strDeviceId = CommandCenterJbossMessages.getString("SSHServer.TH_DEVICE_ID");
				String strAppliance = CommandCenterJbossMessages.getString("SSHServer.TH_APPLIANCE");
				String strIpAdress = CommandCenterJbossMessages.getString("SSHServer.TH_IP_ADDRESS");
				String strType = CommandCenterJbossMessages.getString("SSHServer.TH_TYPE");
				String strFirmwareVersion = CommandCenterJbossMessages.getString("SSHServer.TH_FIRMWARE_VERSION");
				PrintableTable table =
					new PrintableTable(
							new String[] {
									strDeviceId,
									strAppliance,
									strIpAdress,
									strType,
									strFirmwareVersion
							},
							null
					);
				
				// These are only initial values. Every branch inside the loop reassigns the
				// address, type and version, so no value carries over from one appliance's row to
				// the next.
				Appliance appliance = null;
				String ipAddress = CommandCenterJbossMessages.getString("SSHServer.NOT_SUPPORTED");
				ApplianceType applianceType = null;
				String	type = CommandCenterJbossMessages.getString("SSHServer.UNKNOWN");
				String version = CommandCenterJbossMessages.getString("SSHServer.NOT_SUPPORTED");
				for(Iterator<Appliance> i = appliancesPKResult.getAppliances().iterator(); i.hasNext();){
					appliance = i.next();
					// Null entries are skipped and produce no row.
					if(appliance != null){
						// Only appliances implementing NetworkManageable supply an address; all
						// others show the not-supported text.
						if(appliance instanceof NetworkManageable){
							ipAddress = 
								((NetworkManageable) appliance).getIpAddress();
						}else{
							ipAddress = CommandCenterJbossMessages.getString("SSHServer.NOT_SUPPORTED");
						}
						// One extra command runs per appliance, so listing 50 devices issues 50
						// type lookups. A failed lookup shows the unknown text instead of aborting
						// the list.
						applianceType = getApplianceType(appliance.getApplianceTypeKey(), terminalIO, session);
						if(applianceType != null){
							type = applianceType.getName();
						}else{
							type = CommandCenterJbossMessages.getString("SSHServer.UNKNOWN");
						}
						if(appliance.getFirmwareVersion() != null){
							version = appliance.getFirmwareVersion();						
						}else{
							version = CommandCenterJbossMessages.getString("SSHServer.NOT_SUPPORTED");
						}
						// The row values follow the header order: id, name, address, type,
						// firmware.
						table.addRow(
								new String[]{
										((AppliancePK)appliance.getPrimaryKey()).getId().toString(),
										appliance.getName(),
										ipAddress,
										type,
										version
								}
						);
					}
				}
				terminalIO.write(
						table.toString()
				);
			} catch (SSHCommandException e) {
				// Exceptions from the list command print the generic error with their message.
				// Exceptions from type lookups never reach this point, because getApplianceType
				// absorbs them.
				terminalIO.write(
						CommandCenterJbossMessages.getString(
								"SSHServer.ERR_UNSPECIFIED",
								new String [] {e.getMessage()}
						) 
				);
				return;
			} catch (CommandException e) {
				terminalIO.write(
						CommandCenterJbossMessages.getString(
								"SSHServer.ERR_UNSPECIFIED",
								new String [] {e.getMessage()}
						) 
				);
				return;
			}
		} catch (IOException ignored) {
			// Write failures are only logged, at WARN and only when that level is enabled.
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
			}
		}
	}
	
    /**
     * Runs GetApplianceTypeCommand for one type key and returns its ApplianceType. It returns null
     * when the command throws or returns any other result type, such as an error result, and the
     * caller maps null to the unknown text.
     */
    private ApplianceType getApplianceType(ApplianceTypePK pk, SSHCommandTerminalIO terminalIO, CCSession session){
        GetApplianceTypeCommand applianceTypeCmd = new GetApplianceTypeCommand(pk);
        CommandResult result = null;
        try {
            result = executeCommand(applianceTypeCmd, terminalIO, session.getSessionID());
        } catch (SSHCommandException e) {
            return null;
        } catch (CommandException e) {
            return null;
        }

        if(!(result instanceof GetApplianceTypeCommandResult)){
            return null;
        }

        GetApplianceTypeCommandResult applianceTypeResult = (GetApplianceTypeCommandResult) result;
        return applianceTypeResult.getApplianceType();
    }
}
