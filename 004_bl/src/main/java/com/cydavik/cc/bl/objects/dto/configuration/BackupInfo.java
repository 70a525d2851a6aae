/*
 * Describes one stored backup: its date, file and display names, free-text info, size, version and
 * the set of items it contains. getBackupType classifies the backup from that item set, while
 * equality and hashing rest on the file name alone, so a backup also compares equal to a plain
 * string holding its file name.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.Date;
import java.util.Set;

public class BackupInfo extends DTOObject
{
    private static final long serialVersionUID = 1126668262662234575L;

    /**
     * The three BACKUP_TYPE values are the only results getBackupType returns.
     */
    public static final int BACKUP_TYPE_STANDART = 1;

    public static final int BACKUP_TYPE_FULL = 2;

    public static final int BACKUP_TYPE_CUSTOM = 3;
    
    private Date backupDate;

    private String fileName;
    
    private String backupName;
    
    private String info;

    private long size;

    private String version;

    /**
     * Raw set of item identifiers read by getBackupType and contains, so it must be non-null
     * before either is called; the no-argument constructor leaves it null and no setter exists.
     */
    private Set items;

    public BackupInfo()
    {
        // empty constructor
    }

    /**
     * The item set is stored by reference, so later changes to the caller's set change this
     * object's type and contains results.
     */
    public BackupInfo(final Date backupDate, final String fileName, final String backupName, final String info, final long size, final String version, final Set items)
    {
        super();
        this.backupDate = backupDate;
        this.fileName = fileName;
        this.backupName = backupName;
        this.info = info;
        this.size = size;
        this.version = version;
        this.items = items;
    }

    /**
     * Full requires all five listed items; standard requires the data item with none of the other
     * four; anything else is custom. For example {data} gives standard, {data, logs} gives custom,
     * and all five plus an extra item still gives full, since items outside these five are not
     * checked.
     */
    public int getBackupType()
    {
        if (items.contains(RestoreCommandCenterCommand.ITEM_APPLICATIONS) && items.contains(RestoreCommandCenterCommand.ITEM_CC_FRIMWARE) && items.contains(RestoreCommandCenterCommand.ITEM_DATA) && items.contains(RestoreCommandCenterCommand.ITEM_FIRMARES)
                && items.contains(RestoreCommandCenterCommand.ITEM_LOGS))
        {
            return BackupInfo.BACKUP_TYPE_FULL;
        }
        else if (items.contains(RestoreCommandCenterCommand.ITEM_DATA) && !items.contains(RestoreCommandCenterCommand.ITEM_APPLICATIONS) && !items.contains(RestoreCommandCenterCommand.ITEM_CC_FRIMWARE) && !items.contains(RestoreCommandCenterCommand.ITEM_FIRMARES)
                && !items.contains(RestoreCommandCenterCommand.ITEM_LOGS))
        {
            return BackupInfo.BACKUP_TYPE_STANDART;
        }
        else
        {
            return BackupInfo.BACKUP_TYPE_CUSTOM;
        }
    }

    public Date getBackupDate()
    {
        return backupDate;
    }

    public String getInfo()
    {
        return info;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getSize()
    {
        return size;
    }

    public void setBackupDate(final Date date)
    {
        backupDate = date;
    }

    public void setInfo(final String info)
    {
        this.info = info;
    }

    public void setFileName(final String fileName)
    {
        this.fileName = fileName;
    }

    public void setSize(final long size)
    {
        this.size = size;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    /**
     * A String argument is compared with this fileName directly, so equals("backup1") is true when
     * the file name is backup1.
     */
    public boolean equals(final Object obj)
    {
        if (obj instanceof String)
        {
            return ((String) obj).equals(fileName);
        }

        if (!(obj instanceof BackupInfo))
        {
            return false;
        }
        BackupInfo objInfo = (BackupInfo) obj;
        // A null fileName on the argument makes it unequal even when this fileName is also null.
        if (objInfo.fileName == null)
            return false;
        return objInfo.fileName.equals(fileName);
    }

    /**
     * Hash uses fileName alone, matching equals; a null fileName hashes as 0.
     */
    public int hashCode()
    {
        return fileName == null ? 0 : fileName.hashCode();
    }

    public String getBackupName()
    {
        return backupName;
    }

    public boolean contains(String item)
    {
        return items.contains(item);
    }

   
}
