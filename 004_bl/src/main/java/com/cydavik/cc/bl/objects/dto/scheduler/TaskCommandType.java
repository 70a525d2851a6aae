/*
 * Defines a fixed set of named scheduler task kinds in the style of an enum built from static
 * instances, each pairing a type name with the name of a command class. The private constructor
 * means only the constants declared here can exist. The types array lists the ones that
 * getAllPosibleTaskCommandTypes exposes and getType searches. Lookup maps a string to a constant
 * by type name or class name and falls back to UNKNOWN, while equality and hashing rely only on
 * the type name.
 */
package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class TaskCommandType extends DTOObject {

	private static final long serialVersionUID = -6176635473511550871L;

	/*
	 * If you add an option here, make sure you add it to the static "types" array
	 * as well ;-) 
	 */
	public static final TaskCommandType BACKUP_DEVICE_CONFIGURATION =
		new TaskCommandType("BACKUP_DEVICE_CONFIGURATION", "BackupApplianceConfigurationCommand");
	public static final TaskCommandType RESTORE_DEVICE_CONFIGURATION =
		new TaskCommandType("RESTORE_DEVICE_CONFIGURATION", "RestoreApplianceConfigurationCommand");
	public static final TaskCommandType COPY_DEVICE_CONFIGURATION =
		new TaskCommandType("COPY_DEVICE_CONFIGURATION", "CopyApplianceConfigurationCommand");
	public static final TaskCommandType UPGRADE_DEVICE_FIRMWARE =
		new TaskCommandType("UPGRADE_DEVICE_FIRMWARE", "UpgradeApplianceFirmwareCommand");

	public static final TaskCommandType SYNCHRONIZE_DEVICE =
		new TaskCommandType("SYNCHRONIZE_DEVICE", "SynchronizeApplianceCommand");

	/**
	 * Several constants share the class name SynchronizeApplianceCommand, so a class name alone
	 * does not identify one type.
	 */
	public static final TaskCommandType BACKUP_COMMAND_CENTER =
		new TaskCommandType("BACKUP_COMMAND_CENTER", "SynchronizeApplianceCommand");

	public static final TaskCommandType RESET_DEVICE =
		new TaskCommandType("RESET_DEVICE", "SynchronizeApplianceCommand");

	public static final TaskCommandType OUTLET_PORT_POWER_MANAGEMENT =
		new TaskCommandType("OUTLET_PORT_POWER_MANAGEMENT", "SynchronizeApplianceCommand");

	public static final TaskCommandType ACTIVE_USERS_REPORT =
		new TaskCommandType("ACTIVE_USERS_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType ACTIVE_NODES_REPORT =
		new TaskCommandType("ACTIVE_NODES_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType PING_REPORT =
		new TaskCommandType("PING_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType USER_GROUPS_DATA_REPORT =
		new TaskCommandType("USER_GROUPS_DATA_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType USER_DATA_REPORT =
		new TaskCommandType("USER_DATA_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType ASSET_MANAGEMENT_REPORT =
		new TaskCommandType("ASSET_MANAGEMENT_REPORT", "SynchronizeApplianceCommand");

	public static final TaskCommandType NODE_ASSET_REPORT =
		new TaskCommandType("NODE_ASSET_REPORT", "SynchronizeApplianceCommand");

	public static final TaskCommandType AUDIT_TRAIL_REPORT =
		new TaskCommandType("AUDIT_TRAIL_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType ERROR_LOG_REPORT =
		new TaskCommandType("ERROR_LOG_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType ACCESSED_DEVICES_REPORT = new TaskCommandType(
			"ACCESSED_DEVICES_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType QUERY_PORT_REPORT =
		new TaskCommandType("QUERY_PORT_REPORT", "SynchronizeApplianceCommand");
	public static final TaskCommandType REPORTS_REPORT = new TaskCommandType(
	"REPORTS_REPORT", "SynchronizeApplianceCommand");

	public static final TaskCommandType SYSTEM_RESEND_MAIL_NOTIFICATION =
		new TaskCommandType("SYSTEM_RESEND_MAIL_NOTIFICATION", "ResendFailedMessageCommand");
	public static final TaskCommandType PURGE_LOGS =
		new TaskCommandType("PURGE_LOGS", "DeleteLogRecordsByPatternAndDynamicIntervalCommand");
	public static final TaskCommandType AD_USERS_GROUP_REPORT =
		new TaskCommandType("AD_USERS_GROUP_REPORT", "GenerateADUsersGroupReportCommand");

	public static final TaskCommandType AD_SYNC = new TaskCommandType(
			"AD_SYNC", "SynchronizeADConfigurationCommand");
	public static final TaskCommandType GROUP_POWER_CONTROL = new TaskCommandType(
			"GROUP_POWER_CONTROL", "SynchronizeApplianceCommand");
	public static final TaskCommandType DEVICE_GROUPS_DATA_REPORT =
		new TaskCommandType("DEVICE_GROUPS_DATA_REPORT", "SynchronizeApplianceCommand");


	public static final TaskCommandType NODE_GROUPS_DATA_REPORT =
		new TaskCommandType("NODE_GROUPS_DATA_REPORT", "SynchronizeApplianceCommand");

	public static final TaskCommandType NODE_CREATION_REPORT =
		new TaskCommandType("NODE_CREATION_REPORT", "SynchronizeApplianceCommand");

	public static final TaskCommandType ALL_LOGS_REPORT =
		new TaskCommandType("ALL_LOGS_REPORT", "SynchronizeApplianceCommand");

	/**
	 * getType returns this for blank or unmatched input, and getClassName returns null for it.
	 */
	public static final TaskCommandType UNKNOWN =
		new TaskCommandType("UNKNOWN", null);

	/**
	 * The type name is what toString returns and what equals and hashCode compare.
	 */
	private final String type;
	private final String className;

	private TaskCommandType(String type, String className) {
		this.type = type;
		this.className = className;
	}

	/**
	 * The order here decides which constant getType returns when several entries match the same
	 * string.
	 */
	private static final TaskCommandType[] types = {
		BACKUP_DEVICE_CONFIGURATION,
		RESTORE_DEVICE_CONFIGURATION,
		COPY_DEVICE_CONFIGURATION,
		UPGRADE_DEVICE_FIRMWARE,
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
		ALL_LOGS_REPORT
	};
	
	/**
	 * Returns the array field itself, so a caller that writes into it changes what later getType
	 * calls find.
	 */
	public static TaskCommandType[] getAllPosibleTaskCommandTypes() {
		return types;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return type;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Returns the first entry in types whose type name or class name equals the input, ignoring
	 * case. For example, "ping_report" gives PING_REPORT, and "SynchronizeApplianceCommand" gives
	 * BACKUP_COMMAND_CENTER, the first listed entry with that class name.
	 */
	public static TaskCommandType getType(String taskAsString) {
		// Null, empty or whitespace-only input gives UNKNOWN. The trim applies only to this check,
		// so input with surrounding spaces is compared as given and then falls through to UNKNOWN.
		if (taskAsString == null || taskAsString.trim().length() == 0) {
			return UNKNOWN;
		}

		for (int i = 0; i < types.length; i++) {
			// Every listed entry must have a non-null class name, because getClassName() is
			// dereferenced for each entry scanned before a match.
			if (types[i].toString().equalsIgnoreCase(taskAsString) || types[i].getClassName().equalsIgnoreCase(taskAsString)) {
				return types[i];
			}
		}

		return UNKNOWN;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		// This also returns false for null, since instanceof is false for a null reference.
		if (!(obj instanceof TaskCommandType)) {
			return false;
		}

		// Two instances are equal when their type names match exactly and case-sensitively,
		// regardless of class name.
		String dstType = ((TaskCommandType) obj).toString();

		if (dstType.compareTo(toString()) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Hashes the same type name that equals compares, so equal instances always produce the
		// same hash code.
		return type.hashCode();
	}

}
