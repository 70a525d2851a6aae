/*
 * Turns raw XML bytes from the command into firmware data by passing them, with this executor's
 * context, to the file manager that BeanHelper supplies. The RFPFileResult that comes back is
 * wrapped in a dedicated command result.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.GenerateFirmwareFromXMLCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GenerateFirmwareFromXMLCommandResult;
import com.cydavik.cc.bl.file.FileManager;
import com.cydavik.cc.bl.file.objects.RFPFileResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GenerateFirmwareFromXMLCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		GenerateFirmwareFromXMLCommand gfXML = (GenerateFirmwareFromXMLCommand) cmd;
		// The bytes are forwarded without any parsing or checks, so malformed input surfaces only
		// as an exception from the file manager.
		byte[] data = gfXML.getData();
		FileManager fileManager = BeanHelper.getFileManager();
		RFPFileResult result = fileManager.generateFirmwareFromXML(getContext(), data);
		return new GenerateFirmwareFromXMLCommandResult(result);
	}

}
