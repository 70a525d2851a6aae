/*
 * Exposes firmware operations as methods that mostly build one firmware or appliance command, run
 * it through access.invokeCommand and convert the result. The expected result type yields its
 * payload or true; any other result yields null or false. addFirmware and deleteFirmware also log
 * an ErrorCommandResult and hand it to access.addError, while the two appliance firmware listings
 * only log it. The constructor fills a table from method names to command class names drawn from
 * two packages. hasPermissionOverMethod uses that table to ask access whether a method's command
 * is permitted.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.AddFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.DeleteFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.FindAllFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.FindFirmwareByPKCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.FirmwareExistCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.GenerateFirmwareFromXMLCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.GetAllFirmwareForApplianceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.GetAllFirmwaresForApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.IsNewFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.AddFirmwareCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.FindAllFirmwareCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.FindFirmwareByPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.FirmwareExistCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GenerateFirmwareFromXMLCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GetAllFirmwareForApplianceTypeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GetAllFirmwaresForApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.IsNewFirmwareCommandResult;
import com.cydavik.cc.bl.file.objects.RFPFileResult;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FirmwareAccess implements SecurityAccess {
	/**
	 * Two prefixes are needed because the upgrade command lives in the appliance package. For
	 * example, PREFIX_APPLIANCE + "ParallelUpgradeApplianceFirmwareCommand" names the imported
	 * class that upgradeAppliance runs.
	 */
	private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.firmware.";
	private static final String PREFIX_APPLIANCE = "com.cydavik.cc.bl.command.objects.impl.appliance.";
	
	private Access access;
	/**
	 * Keys are compared exactly against method names. So "getFirmware" resolves to the
	 * FindFirmwareByPKCommand class, not to a class named after the method.
	 */
	private Map methodToCommand;
	
	protected FirmwareAccess(Access access) {
		this.access = access;
	
		this.methodToCommand = new HashMap();
		this.methodToCommand.put("addFirmware", PREFIX + "AddFirmwareCommand");				
		this.methodToCommand.put("deleteFirmware", PREFIX + "DeleteFirmwareCommand");
		this.methodToCommand.put("generateFirmwareFromMeta", PREFIX + "GenerateFirmwareFromXMLCommand");
		this.methodToCommand.put("getAllFirmware", PREFIX + "FindAllFirmwareCommand");
		this.methodToCommand.put("getFirmware", PREFIX + "FindFirmwareByPKCommand");
		this.methodToCommand.put("findFirmwareByName", PREFIX + "FindFirmwareByNameCommand");
		this.methodToCommand.put("isNewFirmware", PREFIX + "IsNewFirmwareCommand");
		this.methodToCommand.put("downloadFirmware", PREFIX + "DownloadFirmwareCommand");
		this.methodToCommand.put("uploadFirmware", PREFIX + "UploadFirmwareCommand");
		this.methodToCommand.put("getAllFirmwaresForAppliance", PREFIX + "GetAllFirmwaresForApplianceCommand");		
		// Both upgradeAppliance overloads share this single key, so permission is granted or
		// refused for them together.
		this.methodToCommand.put("upgradeAppliance", PREFIX_APPLIANCE + "ParallelUpgradeApplianceFirmwareCommand");
		this.methodToCommand.put("upgradeApplianceFromFile", PREFIX_APPLIANCE + "UpgradeApplianceCommand");		
	}
    
    public Collection getAllFirmware() {
        access.debug.printDebug("[FirmwareAccess][GetAllFirmware]");
        
        FindAllFirmwareCommand fafCmd = new FindAllFirmwareCommand();
        CommandResult cmdRes = access.invokeCommand(fafCmd);
        if (cmdRes instanceof FindAllFirmwareCommandResult) {
            // The command is logged only after a matching result, so a failed lookup leaves just
            // the entry line in the log.
            access.debug.printDebug("[FirmwareAccess][GetAllFirmware][cmd]: " + fafCmd.toString());
            return ((FindAllFirmwareCommandResult) cmdRes).getAllFirmware();
        } 
        
        return null;
    }

    public Firmware getFirmware(FirmwarePK pk) {
        // pk is concatenated, not dereferenced, so a null pk logs as "null" and still reaches the
        // command.
        access.debug.printDebug("[FirmwareAccess][GetFirmware][PK]: " + pk);
        
        FindFirmwareByPKCommand cmd = new FindFirmwareByPKCommand(pk);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof FindFirmwareByPKCommandResult) {
            return ((FindFirmwareByPKCommandResult) cmdRes).getFirmware();
        } 
        
        return null;
    }

	/**
	 * Returns the new key only for an AddFirmwareCommandResult. An ErrorCommandResult is logged
	 * and stored with access.addError, and any other result returns null with no record.
	 */
	public FirmwarePK addFirmware(Firmware frm, UploadFile uploadFile) {
		AddFirmwareCommand cmd = new AddFirmwareCommand(frm, uploadFile);
		access.debug.printDebug("[FirmwareAccess][AddFirmware][cmd]: "
				+ cmd.toString());
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof AddFirmwareCommandResult) {
			return ((AddFirmwareCommandResult) cmdRes).getFirmwarePk();
		} else if (cmdRes instanceof ErrorCommandResult) {
			access.debug.printDebug("[FirmwareAccess][addFirmware][Error]: "
					+ ((ErrorCommandResult) cmdRes).getThrowableAsString());
			access.addError((ErrorCommandResult) cmdRes);
		}

		return null;
	}

    /**
     * Returns false both when the firmware is absent and when the command gives an unexpected
     * result. A false answer therefore does not tell "missing" apart from "check did not
     * complete".
     */
    public boolean firmwareExists(String applianceType, String version) {
    	access.debug.printDebug("[FirmwareAccess][firmwareExists][Firmware ApplianceType]: " + applianceType + ", [Version]:" + version);

        FirmwareExistCommand feCmd = new FirmwareExistCommand(applianceType, version);
        CommandResult cmdRes = access.invokeCommand(feCmd);
        if (cmdRes instanceof FirmwareExistCommandResult) {
        	FirmwareExistCommandResult feRes = (FirmwareExistCommandResult) cmdRes;
			boolean exists = feRes.isExist();
			return (exists) ? true : false;
		}
		return false;
	}

    /**
     * frmPk must be non-null, because getId() is read for logging. Only a SuccessCommandResult
     * counts as deleted.
     */
    public boolean deleteFirmware(FirmwarePK frmPk) {
		access.debug.printDebug("[FirmwareAccess][Firmware][PK]: " + frmPk.getId());

		  DeleteFirmwareCommand cmd = new DeleteFirmwareCommand(frmPk);
		  CommandResult cmdRes = access.invokeCommand(cmd);
		  if (cmdRes instanceof SuccessCommandResult) {
			  return true;
		  }
		  else if ( cmdRes instanceof ErrorCommandResult ){
			  access.debug.printDebug("[FirmwareAccess][FirmwareApplication][Error]: " + ((ErrorCommandResult) cmdRes).getThrowableAsString());
			  access.addError((ErrorCommandResult) cmdRes);
		  }
		  return false;
	}

    /**
     * version is a boxed Float, so a null version logs as "null" and is passed on to the command.
     * A non-matching result is reported as not new.
     */
    public boolean isNewFirmware(String deviceClass, Float version) {
        access.debug.printDebug("[FirmwareAccess][isNewFirmware][Firmware DeviceClass]: " + deviceClass + ", [Version]:" + version);
        
        IsNewFirmwareCommand isNewFrmCmd = new IsNewFirmwareCommand(deviceClass, version);
        CommandResult cmdRes = access.invokeCommand(isNewFrmCmd);
        if (cmdRes instanceof IsNewFirmwareCommandResult) {
            return ((IsNewFirmwareCommandResult) cmdRes).isNew();
        } 
        
        return false;
    }
    
    public Firmware findFirmwareByName(String name) {
        access.debug.printDebug("[FirmwareAccess][FindFirmwareByName][Name]: " + name);

        return null;
    }
	
	/**
	 * isXML picks the package type: true sends FWType.RFP, false sends FWType.TAR.
	 */
	public RFPFileResult generateFirmwareFromMeta(byte[] data, boolean isXML) {
		 // Concatenating a byte array uses Object.toString, so this logs the array's type and
		 // hash, not its contents or length.
		 access.debug.printDebug("[FirmwareAccess][gnerateFirmwareFromMeta][data]" + data);
		 
		 GenerateFirmwareFromXMLCommand gfXML = new GenerateFirmwareFromXMLCommand(data);
		 // fwtype is a field written directly after construction. It has to be set before
		 // invokeCommand for the choice to travel with the command.
		 gfXML.fwtype = isXML ? GenerateFirmwareFromXMLCommand.FWType.RFP : GenerateFirmwareFromXMLCommand.FWType.TAR;
		 
	     CommandResult cmdRes = access.invokeCommand(gfXML);	     
	     if (cmdRes instanceof GenerateFirmwareFromXMLCommandResult) {
	    	 return ((GenerateFirmwareFromXMLCommandResult) cmdRes).getResult();
	     }
	     return null;
	}

	/**
	 * appliancePk must be non-null, because getId() is logged. An error result is logged but,
	 * unlike in addFirmware, not passed to access.addError, and the method returns null.
	 */
	public Collection getAllFirmwaresForAppliance(AppliancePK appliancePk) {
		Collection allFirmwares = new ArrayList();
		access.debug.printDebug("[FirmwareAccess][getAllFirmwaresForAppliance][AppliancePk]: " + appliancePk.getId());

		GetAllFirmwaresForApplianceCommand gafaCmd = new GetAllFirmwaresForApplianceCommand(appliancePk);
		CommandResult cmdRes = access.invokeCommand(gafaCmd);
		if (cmdRes instanceof GetAllFirmwaresForApplianceCommandResult) {
			allFirmwares = ((GetAllFirmwaresForApplianceCommandResult) cmdRes).getFirmwares();
			return allFirmwares;
		} else if (cmdRes instanceof ErrorCommandResult) {
			access.debug.printDebug("[FirmwareAccess][getAllFirmwaresForAppliance][Error]: " + ((ErrorCommandResult) cmdRes).getThrowableAsString());
		}

		return null;
	}
	
	/**
	 * Logs the appliance's runtime class name as the type label, and passes the whole Appliance
	 * object, not a key, to the command. Any non-matching result gives null.
	 */
	public Collection getAllFirmwareForApplianceType(Appliance appliance) {
		Collection allFirmwaresForApplianceType = new ArrayList();
		access.debug.printDebug("[FirmwareAccess][getAllFirmwaresForApplianceType][ApplianceTypePk]: " + appliance.getClass().getName());

		GetAllFirmwareForApplianceTypeCommand gafatCmd = new GetAllFirmwareForApplianceTypeCommand(appliance);
		CommandResult cmdRes = access.invokeCommand(gafatCmd);
		if (cmdRes instanceof GetAllFirmwareForApplianceTypeCommandResult) {
			allFirmwaresForApplianceType = ((GetAllFirmwareForApplianceTypeCommandResult) cmdRes).getAllFirmwareForApplianceType();
			return allFirmwaresForApplianceType;
		} else if (cmdRes instanceof ErrorCommandResult) {
			access.debug.printDebug("[FirmwareAccess][getAllFirmwaresForAppliance][Error]: " + ((ErrorCommandResult) cmdRes).getThrowableAsString());
		}

		return null;
	}

    /**
     * Convenience overload that passes true for both checkUserVisible and checkStatus.
     */
    public boolean upgradeAppliance(AppliancePK appliancePk, FirmwarePK firmwarePk, boolean restartAfterUpgrade) {
        return upgradeAppliance(appliancePk, firmwarePk, restartAfterUpgrade,
				true, true);
	}
    
    public boolean upgradeAppliance(AppliancePK appliancePk, FirmwarePK firmwarePk,
			boolean restartAfterUpgrade, boolean checkUserVisible, boolean checkStatus) {		
		access.debug.printDebug("[FirmwareAccess][UpgradeAppliance][AppliancePK]: " + appliancePk);
		access.debug.printDebug("[FirmwareAccess][UpgradeAppliance][FirmwarePK]: " + firmwarePk);
		access.debug.printDebug("[FirmwareAccess][UpgradeAppliance][RestartAfterUpgrade]: " + restartAfterUpgrade);

		// The command takes the firmware key first and the appliance key second, the reverse of
		// this method's parameter order.
		final ParallelUpgradeApplianceFirmwareCommand uafCmd = new ParallelUpgradeApplianceFirmwareCommand(firmwarePk, appliancePk);
		// The two check flags are public fields set directly, while restart goes through its
		// setter. All three must be set before invokeCommand.
		uafCmd.checkUserVisible = checkUserVisible;
		uafCmd.checkStatus = checkStatus;
		uafCmd.setRestartAfterUpgrade(restartAfterUpgrade);
		
		final CommandResult cmdRes = access.invokeCommand(uafCmd);
		// Only a SuccessCommandResult means success. Error results are neither logged nor passed
		// to access.addError here.
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}

		return false;
	}

	/**
	 * For example, "upgradeAppliance" resolves to PREFIX_APPLIANCE +
	 * "ParallelUpgradeApplianceFirmwareCommand" before access.hasPermission is asked. An unknown
	 * name returns false without consulting access.
	 */
	public boolean hasPermissionOverMethod(String method) {
		String claz = (String) methodToCommand.get(method);
		if (claz == null)
			return false;
		return access.hasPermission(claz);
	}
	   
}
