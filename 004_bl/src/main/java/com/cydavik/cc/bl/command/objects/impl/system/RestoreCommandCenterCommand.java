/*
 * Carries a backup description, the current and archive versions, the set of archive items to
 * restore, and message and interval values. isItemShouldBeRestored answers for each item by
 * looking its name up in that set, and the ITEM names are the entries it expects.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.objects.dto.configuration.BackupInfo;

import java.util.Set;

public class RestoreCommandCenterCommand extends AbstractCommand
		implements ChangeCCModeCommand {

	// maps to items in a archive
	static public String ITEM_DATA = "data";
	static public String ITEM_LOGS = "logs";
	static public String ITEM_CC_FRIMWARE = "cc_firmware";
	static public String ITEM_FIRMARES = "device_firmwares";
	static public String ITEM_APPLICATIONS = "applications";
	static public String ITEM_LICENSES = "licenses";

	private BackupInfo backup;
	private String message;
	private String currentVersion;
	private String archiveVersion;
	private long interval;
	private Set itemsToRestore;
	private String broadcastMessage;
	private long initialInterval;
	
	private static final long serialVersionUID = 198071410206968369L;

	/**
	 * All eight values are set here, and only broadcastMessage and initialInterval have setters.
	 * The set is kept by reference, so if the caller changes it after construction, what
	 * isItemShouldBeRestored reports changes too.
	 */
	public RestoreCommandCenterCommand(BackupInfo backup, String currentVersion, String archiveVersion,
	                                   Set itemsToRestore, String message, long interval, String broadcastMessage, long initialInterval) {
		this.backup = backup;
		this.currentVersion = currentVersion;
		this.archiveVersion = archiveVersion;
		this.itemsToRestore = itemsToRestore;
		this.message = message;
		this.interval = interval;
		this.broadcastMessage = broadcastMessage;
		this.initialInterval = initialInterval;
	}

	/**
	 * @return the backup
	 */
	public BackupInfo getBackup() {
		return backup;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	public String getArchiveVersion() {
		return archiveVersion;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public long getInterval() {
		return interval;
	}

	public boolean isItemShouldBeRestored(String item) {
		// Uses a plain contains on the stored set, so names must match exactly. For a set holding
		// "data" and "logs", ITEM_DATA gives true and ITEM_LICENSES gives false. A null set makes
		// this throw NullPointerException.
		return itemsToRestore.contains(item);
	}

	public Set getItemsToRestore() {
		return itemsToRestore;
	}

	public String getBroadcastMessage() {
		return broadcastMessage;
	}
	
	public void setBroadcastMessage(String broadcastMessage) {
		this.broadcastMessage = broadcastMessage;
	}
	
	public long getInitialInterval() {
		return initialInterval;
	}
	
	public void setInitialInterval(long initialInterval) {
		this.initialInterval = initialInterval;
	}

}
