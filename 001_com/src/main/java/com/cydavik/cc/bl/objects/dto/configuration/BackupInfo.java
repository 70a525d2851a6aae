/*
 * Describes one backup archive: file name, display name, date, size, version, platform, free-text
 * info and the set of item constants it covers. getBackupType classifies the archive from that
 * item set, and contains answers single-item checks. Both need items to be non-null, and only the
 * full constructor sets it. The file name is the identity: equals and hashCode use it alone, and
 * compareTo orders by backup date with the file name as tie-break.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.Date;
import java.util.Set;

public class BackupInfo extends DTOObject implements Comparable<BackupInfo>
{
	private static final long serialVersionUID = 1126668262662234575L;

	/**
	 * These are the codes that getBackupType returns.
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
	private String platform;

	/**
	 * A raw Set of RestoreCommandCenterCommand item constants; the class only calls contains on
	 * it.
	 */
	private Set items;

	public BackupInfo()
	{
	}

	public BackupInfo(Date backupDate, String fileName, String backupName,
			String info, long size, String version, String platform, Set items)
	{
		this.backupDate = backupDate;
		this.fileName = fileName;
		this.backupName = backupName;
		this.info = info;
		this.size = size;
		this.version = version;
		this.items = items;
		this.platform = platform;
	}

	public int getBackupType()
	{
		// Full needs all six item constants. Standard needs the data item and none of
		// applications, CC firmware, firmwares or logs; the licenses item may or may not be
		// present. Anything else is custom, for example data plus logs.
		if (items.contains(RestoreCommandCenterCommand.ITEM_APPLICATIONS)
				&& items.contains(RestoreCommandCenterCommand.ITEM_CC_FRIMWARE)
				&& items.contains(RestoreCommandCenterCommand.ITEM_DATA)
				&& items.contains(RestoreCommandCenterCommand.ITEM_FIRMARES)
				&& items.contains(RestoreCommandCenterCommand.ITEM_LOGS)
				&& items.contains(RestoreCommandCenterCommand.ITEM_LICENSES))
			return BACKUP_TYPE_FULL;
		else if (items.contains(RestoreCommandCenterCommand.ITEM_DATA)
				&& !items
						.contains(RestoreCommandCenterCommand.ITEM_APPLICATIONS)
				&& !items
						.contains(RestoreCommandCenterCommand.ITEM_CC_FRIMWARE)
				&& !items.contains(RestoreCommandCenterCommand.ITEM_FIRMARES)
				&& !items.contains(RestoreCommandCenterCommand.ITEM_LOGS))
			return BACKUP_TYPE_STANDART;
		else
			return BACKUP_TYPE_CUSTOM;
	}

	/**
	 * @return Returns the backupDate.
	 */
	public Date getBackupDate()
	{
		return backupDate;
	}

	/**
	 * @return Returns the info.
	 */
	public String getInfo()
	{
		return info;
	}

	/**
	 * @return Returns the fileName.
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * @return Returns the size.
	 */
	public long getSize()
	{
		return size;
	}

	/**
	 * @param backupDate
	 *            The backupDate to set.
	 */
	public void setBackupDate(Date backupDate)
	{
		this.backupDate = backupDate;
	}

	/**
	 * @param info
	 *            The info to set.
	 */
	public void setInfo(String info)
	{
		this.info = info;
	}

	/**
	 * @param fileName
	 *            The fileName to set.
	 */
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * @param size
	 *            The size to set.
	 */
	public void setSize(long size)
	{
		this.size = size;
	}

	/**
	 * @return Returns the platform.
	 */
	public String getPlatform()
	{
		return platform;
	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * @param version
	 *            The version to set.
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public boolean equals(Object obj)
	{
		// A plain String argument is equal when it matches fileName.
		if (obj instanceof String)
			return ((String) obj).equals(this.fileName);

		if (!(obj instanceof BackupInfo))
			return false;

		BackupInfo objInfo = (BackupInfo) obj;

		// A null fileName on the argument gives false. If this fileName is null and the argument's
		// is not, equals also returns false.
		if (objInfo.fileName == null)
			return false;

		return objInfo.fileName.equals(this.fileName);
	}

	@Override
	public int compareTo(BackupInfo info)
	{
		// A null argument sorts before this object. Equal file names return 0 whatever the dates.
		// An undated backup sorts before a dated one, and two undated backups fall back to
		// file-name order.
		if (this == info)
			return 0;
		if (info == null)
			return 1;
		if (this == null)
			return -1;
		if (this.fileName.equals(info.fileName))
			return 0;

		if (info.backupDate == null)
			return this.backupDate == null ? this.fileName.compareTo(info.fileName) : 1;
		if (this.backupDate == null)
			return -1;

		// Different dates return the sign of the date comparison directly, for example a day
		// apart, whatever the file names. Equal dates fall back to file-name order.
		int temp = this.backupDate.compareTo(info.backupDate);
		if (temp == 0)
			return this.fileName.compareTo(info.fileName);
		else
			return temp;
	}

	/**
	 * Only fileName is used here, matching equals.
	 */
	@Override
	public int hashCode()
	{
		// String.valueOf turns a null fileName into the text null, so hashing does not throw.
		return String.valueOf(this.fileName).hashCode();
	}

	public String getBackupName()
	{
		return this.backupName;
	}

	public boolean contains(String item)
	{
		return items.contains(item);
	}

}
