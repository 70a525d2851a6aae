/*
 * Drives a firmware upgrade of a Dominion SX appliance over the client API. doUpgrade stores the
 * FTP location and credentials in fields and then calls execute(). The upgrade command is built
 * later, in handleData, once a CLoginInfoEvent arrives, so those fields must be set before execute
 * runs. Progress then comes back as CUpgradeReportEvent data, which either fails the action or
 * marks it done when the completion text appears. Status events with opcode 3 turn certain failure
 * codes into exceptions.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CUpgrade;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.event.CUpgradeReportEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

// Upgrade the firmware on the Dominion SX 
public class UpgradeAction extends DominionSXAction {
	
	/**
	 * Port lists sent as PORT_LIST beside a matching NO_PORTS count; each holds the numbers 1
	 * through N, where N is the array length.
	 */
	private final int[] SECUREACCESS_MANAGE_4_PORTS = {1,2,3,4};
	
	private final int[] SECUREACCESS_MANAGE_8_PORTS = {1,2,3,4,5,6,7,8};
	
	/**
	 * The 16, 32 and 48 lists serve both the CEREBUS and the SecureAccess/SecureManage platforms
	 * of that size, as chosen in handleData.
	 */
	private final int[] CEREBUS16_PORTS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
											13, 14, 15, 16};
											
	private final int[] CEREBUS32_PORTS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
											13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
											23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
										
	private final int[] CEREBUS48_PORTS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
											13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
											23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
											33, 34, 35, 36, 37, 38, 39, 40, 41, 42,
											43, 44, 45, 46, 47, 48};
	/**
	 * Upgrade parameters filled only by doUpgrade and read in handleData; they stay null if
	 * execute runs without doUpgrade.
	 */
	private String ftpHost;
	private String filePath;
	private String ftpUsername;
	private String ftpPassword;
	
	public UpgradeAction(String htmlBoxParameters, String ipAddress, int portNumber, String username, String password) {
		super(htmlBoxParameters, ipAddress, portNumber, username, password);
	}

	public UpgradeAction(String ipAddress, int portNumber, String username, String password) {
		super(ipAddress, portNumber, username, password);
	}
	
	/**
	 * Stores the FTP host, file path and credentials and replaces the inherited portNumber with
	 * the given one before running the action. The upgrade itself is sent from handleData once
	 * login information arrives.
	 */
	public void doUpgrade(String ftpHost, int portNumber, String fileName, 
			String ftpUsername, String ftpPassword) throws Exception {
		this.ftpHost = ftpHost;
		this.portNumber = portNumber;
		this.filePath = fileName;
		this.ftpUsername = ftpUsername;
		this.ftpPassword = ftpPassword;
		this.execute();
	}

	@Override
	public void handleEvent(CSWCService svc, CStatusEvent statusEvent)
			throws Exception {
		// opcode 3 is the upgrade status
		if (statusEvent.getOpcode() == 3) {
			// Only status codes 6, 9, 12 and 13 abort the action, each with its own localized
			// message; any other status, and any other opcode, is ignored so the upgrade keeps
			// running.
			int status = statusEvent.getStatus();
			switch (status) {
			case 6:
				throw new ApplianceManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx." +
								"actions.UpgradeAction.EXCEPTION_FILE_MISSING_IN_SPECIFIED_DIRECTORY"));
			
			case 9:
				throw new ApplianceManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx." +
								"actions.UpgradeAction.EXCEPTION_DENIED_UPGRADE_DOMINION"));
			
			case 12: 
				throw new ApplianceManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx." +
								"actions.UpgradeAction.EXCEPTION_AUTHENTICATION_FAILED"));
			
			case 13: 
				throw new ApplianceManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx." +
								"actions.UpgradeAction.EXCEPTION_CONNECTION_TO_DISTANT_SERVER_FAILED"));
			
			}	
		}
	}

	@Override
	public void handleData(CSWCService svc, CDataEvent data)
			throws Exception {
		// Login information is the trigger, so the command is sent from here after the session is
		// set up rather than from doUpgrade.
		if (data instanceof CLoginInfoEvent) {
			String platform = svc.getPlatform();
			CUpgrade upgradeCommand = new CUpgrade();
			
			upgradeCommand.setProperty("HOST_NAME", this.ftpHost);
			upgradeCommand.setProperty("PATH_NAME", this.filePath);
			upgradeCommand.setProperty("LOGIN", this.ftpUsername);
			upgradeCommand.setProperty("PASSWORD", this.ftpPassword);
			
			// Only the eleven listed platforms are accepted, and each falls into exactly one size
			// branch below, so NO_PORTS and PORT_LIST are always set before sending. For example,
			// "SecureAccess16" gives NO_PORTS 16 and the list 1 to 16.
			if (platform.equals("CEREBUS_X16") || platform.equals("CEREBUS_X16+") || 
				platform.equals("CEREBUS_X32+") || 
				platform.equals("SecureAccess8") || platform.equals("SecureAccess16") || 
				platform.equals("SecureAccess32") || platform.equals("SecureManage4") || 
				platform.equals("SecureManage8") || platform.equals("SecureManage16") || 
				platform.equals("SecureManage32") || platform.equals("SecureManage48")) {
				if (platform.equals("SecureManage48")) {
					upgradeCommand.setProperty("NO_PORTS", 48);
					upgradeCommand.setProperty("PORT_LIST", CEREBUS48_PORTS);
				}else if (platform.equals("CEREBUS_X32+") 
					|| platform.equals("SecureAccess32") || 
					platform.equals("SecureManage32")) {
					upgradeCommand.setProperty("NO_PORTS", 32);
					upgradeCommand.setProperty("PORT_LIST", CEREBUS32_PORTS);
				} else if (platform.equals("CEREBUS_X16") || platform.equals("CEREBUS_X16+") ||
						platform.equals("SecureAccess16") || platform.equals("SecureManage16")) {
						upgradeCommand.setProperty("NO_PORTS", 16);
						upgradeCommand.setProperty("PORT_LIST", CEREBUS16_PORTS);
				}else if (platform.equals("SecureAccess8") || platform.equals("SecureManage8")) {
					upgradeCommand.setProperty("NO_PORTS", 8);
					upgradeCommand.setProperty("PORT_LIST", this.SECUREACCESS_MANAGE_8_PORTS);
				}else if (platform.equals("SecureManage4")) {
					upgradeCommand.setProperty("NO_PORTS", 4);
					upgradeCommand.setProperty("PORT_LIST", this.SECUREACCESS_MANAGE_4_PORTS);
				}
			} else {
				// Any other platform string fails here, before any command is sent.
				throw new ApplianceManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.UpgradeAction.EXCEPTION_UNKNOWN_PLATFORM"));
			}

			// The platform name itself is also passed to the appliance with the command.
			upgradeCommand.setProperty("SC_AMP", platform);
			svc.getISendInterface().sendCommand(upgradeCommand);
			
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.UpgradeAction.LOG_HANDLE_DATA_UPGRADE_COMMAND_SEND"));
			}
		} 
		else if (data instanceof CUpgradeReportEvent) {
			CUpgradeReportEvent  upgReport = (CUpgradeReportEvent) data;
			// A percentage above 100 is treated as failure, and the report text is placed into the
			// error message.
			int percent = upgReport.getpercentage();
			if (percent > 100) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.UpgradeAction." +
						"EXCEPTION_UNABLE_TO_UPGRADE_DOMINION", new String[]{upgReport.getupgradeReport()}));
			}
			
			String message = upgReport.getupgradeReport();
			
			// Completion is detected by substring: only a report containing "Upgrade complete"
			// sets the action result, and all other reports are treated as progress.
			if (message.indexOf("Upgrade complete") != -1) {
				setActionResult();
			}
		}
	}
		

}
