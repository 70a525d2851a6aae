/*
 * Describes a shell-run backup: which parts to store (data, logs, CC firmware, device firmwares,
 * applications, licenses), the name, description, version, custom name and upload target.
 * getShellParams returns them as the shell parameter map. Both constructors set the same ten
 * values, and the longer one adds storeLicenses. backupType, removeOld and removeOldAfter are set
 * only through setters and are not put in the map.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import java.util.HashMap;
import java.util.Map;

public class BackupCommandCenterCommand extends ShellCommand {

    // specifies type of backup
    public final static int BACKUP_TYPE_STANDART = 0;
    public final static int BACKUP_TYPE_FULL = 1;
    public final static int BACKUP_TYPE_CUSTOM = 2;

    private Boolean storeData;
    private Boolean storeLogs;
    private Boolean storeCcFirmware;
    private Boolean storeFirmwares;
    private Boolean storeApplications;
    private String version;
    private String name;
    private String description;
    private String customName;
    private String uploadURL;
    /**
     * No constructor sets this, so it starts at 0, which equals BACKUP_TYPE_STANDART until
     * setBackupType is called; compare it against the BACKUP_TYPE constants.
     */
    private int backupType;
    private Boolean storeLogTable;
    private Boolean storeLicenses;
    /**
     * removeOld and removeOldAfter are only read and written through their accessors here and
     * never reach getShellParams.
     */
    private Boolean removeOld;
    private Integer removeOldAfter;


	private static final long serialVersionUID = 4721908275245601194L;

    /**
     * The parameter order is storeData, storeCcFirmware, storeLogs, storeFirmwares,
     * storeApplications, and these are adjacent booleans, so swapped arguments compile without
     * error. The booleans are boxed, so these fields are never null right after construction,
     * although the setters accept null.
     */
    public BackupCommandCenterCommand(String version,  String name, String desciption,
                                      boolean storeData, boolean storeCcFirmware, boolean storeLogs,
                                      boolean storeFirmwares, boolean storeApplications,
                                      String uploadURL, String customName)
    {
        this.name = name;
        this.description = desciption;
        this.storeData = storeData;
        this.storeLogs = storeLogs;
        this.storeCcFirmware = storeCcFirmware;
        this.storeFirmwares = storeFirmwares;
        this.storeApplications = storeApplications;
        this.version = version;
        this.uploadURL = uploadURL;
        this.customName = customName;
    }

    public BackupCommandCenterCommand(String version,  String name, String desciption,
                                      boolean storeData, boolean storeCcFirmware, boolean storeLogs,
                                      boolean storeFirmwares, boolean storeApplications, boolean storeLicenses,
                                      String uploadURL, String customName)
    {
        // Reuses the ten-argument constructor so only storeLicenses needs setting here; with the
        // shorter constructor storeLicenses stays null.
        this(version, name, desciption, storeData, storeCcFirmware, storeLogs, storeFirmwares,
                storeApplications, uploadURL, customName);
        this.storeLicenses = storeLicenses;
    }

    @Override
    public Map getShellParams() {
        // Builds a new HashMap with eleven keys on each call, so callers can change it without
        // affecting the command. Null values are kept: storeLicenses is put as null after the
        // ten-argument constructor, and version, name or uploadURL may be null as well.
        Map result = new HashMap();
        result.put("version", version);
        result.put("name", name);
        result.put("description", description);
        result.put("storeData", storeData);
        result.put("storeCcFirmware", storeCcFirmware);
        result.put("storeLogs", storeLogs);
        result.put("storeFirmwares", storeFirmwares);
        result.put("storeApplications", storeApplications);
        // The key is spelled uploadUrl, not uploadURL, so readers of the map must use this exact
        // key.
        result.put("uploadUrl", uploadURL);
        result.put("customName", customName);
        result.put("storeLicenses", storeLicenses);
        return result;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Boolean getStoreApplications() {
        return storeApplications;
    }

    public Boolean getStoreCcFirmware() {
        return storeCcFirmware;
    }

    public Boolean getStoreData() {
        return storeData;
    }

    public Boolean getStoreFirmwares() {
        return storeFirmwares;
    }

    public Boolean getStoreLogs() {
        return storeLogs;
    }

    public String getVersion() {
        return version;
    }

    public String getUploadURL() {
        return uploadURL;
    }

    public int getBackupType() {
        return backupType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreApplications(Boolean storeApplications) {
        this.storeApplications = storeApplications;
    }

    public void setStoreCcFirmware(Boolean storeCcFirmware) {
        this.storeCcFirmware = storeCcFirmware;
    }

    public void setStoreData(Boolean storeData) {
        this.storeData = storeData;
    }

    public void setStoreFirmwares(Boolean storeFirmwares) {
        this.storeFirmwares = storeFirmwares;
    }

    public void setStoreLogs(Boolean storeLogs) {
        this.storeLogs = storeLogs;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }

    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }

    public void setVersion(String version) {
        this.version = version;
    }

	public Boolean getStoreLogTable() {
		return storeLogTable;
	}

	public Boolean getStoreLicenses() {
		return storeLicenses;
	}

	public Boolean getRemoveOld() {
		return removeOld;
	}

	public void setRemoveOld(Boolean removeOld) {
		this.removeOld = removeOld;
	}

	public Integer getRemoveOldAfter() {
		return removeOldAfter;
	}

	public void setRemoveOldAfter(Integer removeOldAfter) {
		this.removeOldAfter = removeOldAfter;
	}
}
