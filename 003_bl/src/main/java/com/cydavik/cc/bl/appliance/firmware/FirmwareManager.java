/*
 * Declares firmware operations: adding firmware with an uploaded file, deleting, looking up by
 * key, name or appliance, listing, upgrading an appliance, and version checks. Each takes a
 * CommandExecutorContext first and fails with FirmwareManagerException. addFirmware can also fail
 * with FileManagerException because it handles an UploadFile. The session context accessors are
 * declared here as well.
 */
package com.cydavik.cc.bl.appliance.firmware;

import com.cydavik.cc.bl.appliance.firmware.exceptions.FirmwareManagerException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.file.exceptions.FileManagerException;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;

import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.SessionContext;

public interface FirmwareManager {
	/**
	 * Returns the key of the added firmware, which can then be passed to findFirmwareByPK or
	 * deleteFirmware.
	 */
	public FirmwarePK addFirmware(CommandExecutorContext exeContext, Firmware firmware, UploadFile uploadFile) throws FirmwareManagerException, FileManagerException;
	public SessionContext getSessionContext() throws EJBException;
	public void setSessionContext(SessionContext sessionContext) throws EJBException;
	public void deleteFirmware(CommandExecutorContext exeContext, FirmwarePK firmwarePK) throws FirmwareManagerException;
	public Map getAllFirmwareToApplianceTypes(CommandExecutorContext exeContext) throws FirmwareManagerException;
	public Firmware findFirmwareByPK(CommandExecutorContext exeContext, FirmwarePK firmwarePK) throws FirmwareManagerException;
	public Firmware findFirmwareByName(CommandExecutorContext exeContext, String firmwareName) throws FirmwareManagerException;
	public Collection getAllFirmwaresForAppliance(CommandExecutorContext exeContext, AppliancePK appliancePK) throws FirmwareManagerException;
	/**
	 * Takes a whole Appliance, unlike getAllFirmwaresForAppliance, which takes only an
	 * AppliancePK.
	 */
	public Collection getAllFirmwareForApplianceType(CommandExecutorContext exeContext, Appliance appliance) throws FirmwareManagerException;
	public Collection findAllFirmware(CommandExecutorContext exeContext) throws FirmwareManagerException;
	public void upgradeFirmwareAppliance(CommandExecutorContext exeContext, FirmwarePK firmwarePK, Appliance appliance) throws FirmwareManagerException;
	public boolean existFirmware(CommandExecutorContext exeContext, String deviceName, String versionNumber) throws FirmwareManagerException;
	/**
	 * Unlike existFirmware, which takes a String, this takes the version as a boxed Float, so
	 * callers holding a String version must parse it first.
	 */
	public boolean isNewFirmware(CommandExecutorContext exeContext, String deviceName, Float versionNumber) throws FirmwareManagerException;
}
