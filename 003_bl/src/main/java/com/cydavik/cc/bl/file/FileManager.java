package com.cydavik.cc.bl.file;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.file.config.ConfigFileResult;
import com.cydavik.cc.bl.file.exceptions.FileException;
import com.cydavik.cc.bl.file.exceptions.FileManagerException;
import com.cydavik.cc.bl.file.objects.RFPFileResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;

/**
 * Interface class for the FileManager Session bean.
 * 
 *
 */
public interface FileManager {
	
	/**
	 * Generates a firmware file from a firmware.xml file.
	 * 
	 * @param ctx the {@code CommandExecutorContext} context that contains additional info on running this command
	 * @param fileBytes file contents in a byte buffer
	 * @return	the result of the firmware file generation process
	 * @throws FileException 
	 */
	RFPFileResult generateFirmwareFromXML(CommandExecutorContext ctx, byte[] fileBytes) throws FileException;
	
	/**
	 * Builds the configuration of the given appliance from XML data. Processing failures are
	 * reported as FileException.
	 */
	ConfigFileResult generateApplianceConfigFromXML(CommandExecutorContext ctx, DominionSXPK appliancePk, String data)
			throws FileException;
	
	/**
	 * Check if given firmware version number is not present in the DB.
	 * If it is not there then return true else false
	 * @param firmware
	 * @return true if the firmware version is not yet stored
	 * @throws FileManagerException
	 */
	boolean isNewFirmwareVersion(CommandExecutorContext ctx, Firmware firmware) throws FileManagerException;

}
