/*
 * Fetches the appliance's firmware version. On login it sends a version-report command, and the
 * report from the answering event becomes the action result. getFirmwareVersion then runs the
 * action and returns only the text after "Software version:" on that line.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import amp.mp.admin.clientapi.command.CVersionReport;
import amp.mp.admin.clientapi.event.CDataEvent;
import amp.mp.admin.clientapi.event.CLoginInfoEvent;
import amp.mp.admin.clientapi.event.CStatusEvent;
import amp.mp.admin.clientapi.event.CVersionReportEvent;
import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class GetVersionInfo extends DominionSXAction {

	private static final String FIRMWARE_VERSION_PREFIX = "Software version:";

	public GetVersionInfo(String htmlBoxParameters, String ipAddress,
			int portNumber, String username, String password) {
		super(htmlBoxParameters, ipAddress, portNumber, username, password);
	}

	public GetVersionInfo(String ipAddress, int portNumber, String username, String password) {
		super(ipAddress, portNumber, username, password);
	}
	
	@Override
	public void handleEvent(CSWCService service, CStatusEvent cstatusevent)
			throws Exception {
	}
	@Override
	public void handleData(CSWCService service, CDataEvent data) throws Exception {
		if(data instanceof CLoginInfoEvent) {
			CLoginInfoEvent cLoginInfoEvent = (CLoginInfoEvent)data;
			if(logger.isEnabledFor(Level.INFO)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ResetAction.LOG_SEND_RESET_COMMAND"));
			}
			CVersionReport versionCommand = new CVersionReport();
			versionCommand.setProperty("LOCK_REQUIRED", false);
			
			service.getISendInterface().sendCommand(versionCommand);

			if(logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.ResetAction.LOG_HANDLE_DATA_RESET_SEND"));
			}
		} else if(data instanceof CVersionReportEvent ) {
			CVersionReportEvent versionReportEvent = (CVersionReportEvent)data;
			// The raw report is stored unparsed; getFirmwareVersion extracts the version after
			// execute() returns it.
			String firmwareVersion = versionReportEvent.getVersionReport();
			setActionResult(firmwareVersion);
		}
	}

	public String getFirmwareVersion() throws Exception {
		String currentVersionReport = (String)execute();
		return parseFirmwareVersion(currentVersionReport);
	}

	/**
	 * Parses the version report returned from the appliance and extracts
	 * the value following "Software version:" up to the end of its line.
	 *
	 * @param text the version report
	 * @return the software version, or an empty string if it is not found
	 */
	private static String parseFirmwareVersion(String text) {
		if(text == null || "".equals(text.trim())) {
			return "";
		}
		// Missing text, blank text or a report without the prefix all give an empty string rather
		// than null.
		int index1 = text.indexOf(FIRMWARE_VERSION_PREFIX);
		if(index1 < 0) {
			return "";
		}
	    // The value must be followed by '\n'; a prefix on the last line with no newline gives an
	    // empty string.
	    int index2 = text.indexOf('\n', index1);
	    if(index2 < 0) {
	        return "";
	    }
	    
	    // Example: "Model\nSoftware version:  abc \n" has the prefix at index 6 and '\n' at 29, so
	    // the trimmed text between is "abc".
	    return text.substring(index1 + FIRMWARE_VERSION_PREFIX.length(), index2 ).trim();
	}

}
