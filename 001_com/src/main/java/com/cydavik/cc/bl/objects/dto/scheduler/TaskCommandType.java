/*
 * Defines a fixed set of named scheduler task kinds as shared constants. Each constant pairs a
 * type name with the simple name of the command class that runs it and a flag saying whether it
 * may be scheduled. The types array lists the constants that lookups can return. getType scans
 * that array in order and matches a string against either the type name or the class name,
 * ignoring case, and falls back to UNKNOWN. A command object is mapped by its simple class name
 * through the same scan. Equality and hashing rest only on the type name, so two instances with
 * the same name are interchangeable.
 */
package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.dto.DTOObject;

public class TaskCommandType extends DTOObject{

	private static final long serialVersionUID = -6176635473511550871L;
	private final String type;
	private final String className;
	/**
	 * Read directly by callers. It is true for every constant built with the two-argument
	 * constructor, and false only for ALL_LOGS_REPORT and IMPORT_DTO.
	 */
	public final boolean schedulable;
	
	/**
	 * Several constants share one class name, so a lookup by class name returns whichever of them
	 * comes first in the types array.
	 */
	public static final TaskCommandType BACKUP_DEVICE_CONFIGURATION = new TaskCommandType("BACKUP_DEVICE_CONFIGURATION","BackupApplianceConfigurationCommand");
	public static final TaskCommandType RESTORE_DEVICE_CONFIGURATION = new TaskCommandType("RESTORE_DEVICE_CONFIGURATION", "RestoreApplianceConfigurationCommand");	
	public static final TaskCommandType COPY_DEVICE_CONFIGURATION = new TaskCommandType("COPY_DEVICE_CONFIGURATION","CopyApplianceConfigurationCommand");
	public static final TaskCommandType UPGRADE_DEVICE_FIRMWARE = new TaskCommandType("UPGRADE_DEVICE_FIRMWARE","UpgradeApplianceFirmwareCommand");
	public static final TaskCommandType SYNCHRONIZE_DEVICE = new TaskCommandType("SYNCHRONIZE_DEVICE", "SynchronizeApplianceCommand");
	
	public static final TaskCommandType BACKUP_UST_CONFIGURATION = new TaskCommandType("BACKUP_UST_CONFIGURATION","BackupApplianceConfigurationCommand");
	public static final TaskCommandType RESTORE_UST_CONFIGURATION = new TaskCommandType("RESTORE_UST_CONFIGURATION","RestoreApplianceConfigurationCommand");
	public static final TaskCommandType UPGRADE_UST_FIRMWARE= new TaskCommandType("UPGRADE_UST_FIRMWARE","UpgradeApplianceFirmwareCommand");
	
	/**
	 * This is the first entry in the types array with SynchronizeApplianceCommand, so
	 * getType("SynchronizeApplianceCommand") returns it rather than any later constant that shares
	 * that class name.
	 */
	public static final TaskCommandType BACKUP_COMMAND_CENTER = new TaskCommandType("BACKUP_COMMAND_CENTER","SynchronizeApplianceCommand");
	public static final TaskCommandType RESET_DEVICE = new TaskCommandType("RESET_DEVICE","SynchronizeApplianceCommand");
	public static final TaskCommandType OUTLET_PORT_POWER_MANAGEMENT = new TaskCommandType("OUTLET_PORT_POWER_MANAGEMENT","SynchronizeApplianceCommand");

	public static final TaskCommandType ACTIVE_USERS_REPORT = new TaskCommandType("ACTIVE_USERS_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType ACTIVE_NODES_REPORT = new TaskCommandType("ACTIVE_NODES_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType PING_REPORT = new TaskCommandType("PING_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType USER_GROUPS_DATA_REPORT = new TaskCommandType("USER_GROUPS_DATA_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType USER_DATA_REPORT = new TaskCommandType("USER_DATA_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType ASSET_MANAGEMENT_REPORT = new TaskCommandType("ASSET_MANAGEMENT_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType NODE_ASSET_REPORT = new TaskCommandType("NODE_ASSET_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType AUDIT_TRAIL_REPORT = new TaskCommandType("AUDIT_TRAIL_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType ERROR_LOG_REPORT = new TaskCommandType("ERROR_LOG_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType ACCESSED_DEVICES_REPORT = new TaskCommandType("ACCESSED_DEVICES_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType QUERY_PORT_REPORT = new TaskCommandType("QUERY_PORT_REPORT","SynchronizeApplianceCommand");
	public static final TaskCommandType REPORTS_REPORT = new TaskCommandType("REPORTS_REPORT","SynchronizeApplianceCommand");

	

	public static final TaskCommandType SYSTEM_RESEND_MAIL_NOTIFICATION = new TaskCommandType("SYSTEM_RESEND_MAIL_NOTIFICATION", "ResendFailedMessageCommand");
	public static final TaskCommandType PURGE_LOGS = new TaskCommandType("PURGE_LOGS", "DeleteLogRecordsByPatternAndDynamicIntervalCommand");

	//AD Reports
	public static final TaskCommandType AD_USERS_GROUP_REPORT = new TaskCommandType("AD_USERS_GROUP_REPORT", "GenerateADUsersGroupReportCommand");
	public static final TaskCommandType AD_SYNC = new TaskCommandType("AD_SYNC", "SynchronizeADConfigurationCommand");
	
	public static final TaskCommandType GROUP_POWER_CONTROL = new TaskCommandType("GROUP_POWER_CONTROL", "SynchronizeApplianceCommand");
	public static final TaskCommandType DEVICE_GROUPS_DATA_REPORT = new TaskCommandType("DEVICE_GROUPS_DATA_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType NODE_GROUPS_DATA_REPORT = new TaskCommandType("NODE_GROUPS_DATA_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType NODE_CREATION_REPORT = new TaskCommandType("NODE_CREATION_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType ALL_LOGS_REPORT = new TaskCommandType("ALL_LOGS_REPORT", "SynchronizeApplianceCommand", false);
	
	// PowerIQ
	public static final TaskCommandType POWERIQ_SYNC = new TaskCommandType("POWERIQ_SYNC", "SyncAllPowerIQITDevicesCommand");

	public static final TaskCommandType BULK_PAUSE_RESUME_DEVICE_MANAGEMENT = new TaskCommandType("BULK_PAUSE_RESUME_DEVICE_MANAGEMENT", "BulkPauseResumeDeviceManagementCommand");

	public static final TaskCommandType IMPORT_DTO = new TaskCommandType("IMPORT_DTO", "ImportDTOTaskCommand", false);

	/**
	 * Its class name is null, so it must stay out of the types array, because getType calls
	 * equalsIgnoreCase on each entry's class name.
	 */
	public static final TaskCommandType UNKNOWN = new TaskCommandType("UNKNOWN", null);

	private TaskCommandType(String type, String className, boolean schedulable) {
		this.type = type;
		this.className = className;
		this.schedulable = schedulable;
	}
	
	
	private TaskCommandType(String type,String className) {
		// Constants built through this constructor are schedulable.
		this(type, className, true /* schedulable*/);
	}
	
	
	
	/**
	 * Must stay below the constant declarations. Static fields initialise in text order, so
	 * placing it above them would fill it with nulls and make getType throw NullPointerException.
	 * The order of entries also decides which constant wins when class names repeat.
	 */
	private static final TaskCommandType[] types = new TaskCommandType[] {
		BACKUP_DEVICE_CONFIGURATION,
		RESTORE_DEVICE_CONFIGURATION,
		COPY_DEVICE_CONFIGURATION,
		UPGRADE_DEVICE_FIRMWARE,
		BACKUP_UST_CONFIGURATION,
		RESTORE_UST_CONFIGURATION,
		UPGRADE_UST_FIRMWARE,
		BACKUP_COMMAND_CENTER,
		RESET_DEVICE,
		OUTLET_PORT_POWER_MANAGEMENT,
		ACTIVE_USERS_REPORT,
		ACTIVE_NODES_REPORT,
		PING_REPORT,
		USER_GROUPS_DATA_REPORT,
		NODE_GROUPS_DATA_REPORT,
		DEVICE_GROUPS_DATA_REPORT,
		USER_DATA_REPORT,
		ASSET_MANAGEMENT_REPORT,
		NODE_ASSET_REPORT,
		AUDIT_TRAIL_REPORT,
		ERROR_LOG_REPORT,
		ACCESSED_DEVICES_REPORT,
		QUERY_PORT_REPORT,
		REPORTS_REPORT,
		PURGE_LOGS,
		SYSTEM_RESEND_MAIL_NOTIFICATION,
		AD_USERS_GROUP_REPORT,
		AD_SYNC,
		GROUP_POWER_CONTROL,
		NODE_CREATION_REPORT,
		ALL_LOGS_REPORT,
		POWERIQ_SYNC,
		BULK_PAUSE_RESUME_DEVICE_MANAGEMENT,
		IMPORT_DTO
	};
	
	/**
	 * Returns list of all possible task command types
	 */
	public static TaskCommandType[] getAllPosibleTaskCommandTypes() {
		// The shared array itself is returned, so writing into it changes what getType can find.
		return types;
	}
	
	@Override
	public String toString() {
		// The type name is also the lookup key for getType and the basis of equals.
		return type;
	}

	/**
	 * Returns class to be called for executing this command type
	 */
	public String getClassName() {
		return className;
	}
	
	/**
	 * Returns TaskCommandType based on given string
	 * @return TaskCommandType
	 */
	public static TaskCommandType getType(String taskAsString) {
		// Blank input short-circuits to UNKNOWN, but the trim applies only to this check. For
		// example, " PING_REPORT" with a leading space reaches the loop unchanged and matches
		// nothing.
		if(taskAsString == null || taskAsString.trim().length() == 0)
			return UNKNOWN;
		
		// loop through all possible constants and match by type or class name
		for(int i=0; i < types.length; i++) {
			// For each entry the type name is tried before the class name, and across entries the
			// first match in array order wins. For example, "backupapplianceconfigurationcommand"
			// yields BACKUP_DEVICE_CONFIGURATION, not BACKUP_UST_CONFIGURATION.
			if(types[i].toString().equalsIgnoreCase(taskAsString)
					|| types[i].getClassName().equalsIgnoreCase(taskAsString)) {
				return types[i];
			}
		}
		
		// return unknown if not found
		return UNKNOWN;
	}
	
	public static TaskCommandType getType(Command command) {
		// A null command throws NullPointerException here.
		String name = command.getClass().getName();
		// Keeps the text after the last dot, so "x.y.ResendFailedMessageCommand" becomes
		// "ResendFailedMessageCommand" and resolves to SYSTEM_RESEND_MAIL_NOTIFICATION. With no
		// dot, lastIndexOf gives -1 and the whole name is used.
		return getType(name.substring(name.lastIndexOf('.') + 1));
	}
	
	/**
	 * object is equal if it has equal name as this TaskCommandType.
	 */
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false here.
		if(!(obj instanceof TaskCommandType)) {
			return false;
		}
		TaskCommandType dst = (TaskCommandType)obj;
		
		String dstType = dst.toString();
		// String compareTo returns 0 exactly when the strings are equal. This makes equality a
		// case-sensitive name match, stricter than the case-insensitive lookup in getType.
		if(dstType.compareTo(this.toString()) == 0)
			return true;
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// Uses the same type field as equals, so equal constants hash alike.
		return type.hashCode();
	}

}
