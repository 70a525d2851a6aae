/*
 * Gathers in one class the database table names, the parameter names, values and time formats used
 * for scheduler triggers and command listeners, the built-in super-user and super-user group
 * names, and the option name lists, all as final constants. Nothing here changes at run time, so
 * the getters can be called from any thread in any order, and each returns one constant. Code in
 * this package or in subclasses can read the protected fields directly. Other callers must use the
 * public getters or the public stop-condition values. The two nested classes build a fresh option
 * list on every call.
 */
package com.cydavik.cc.bl.util;

import java.util.ArrayList;
import java.util.Collection;

public class DBUtil {
	
	// First, declare all the table names here
	final protected static String userGroupTableName = "T_USER_GROUP";
	/**
	 * Every getter returns its field unchanged, so editing a value here changes what every caller
	 * of that getter receives. This class keeps no second copy of these strings.
	 */
	final protected static String applianceTable = "T_APPLIANCE";
	final protected static String nodeTable = "T_NODE";
	final protected static String nodeInterfaceTable = "T_NODE_INTERFACE";
	final protected static String applianceBackupTable = "T_APPLIANCE_CONFIGURATION_BACKUP";
	final protected static String applianceBackupItemsTable = "T_APPLIANCE_CONFIGURATION_BACKUP_ITEM";
	final protected static String applianceGroupTable = "T_APPLIANCE_GROUP";
	final protected static String portGroupTable = "T_PORT_GROUP";
	final protected static String nodeGroupTable = "T_NODE_GROUP";
	final protected static String appliancePolicyTableName = "T_APPLIANCE_POLICY";
	final protected static String userPasswordHistoryTable = "T_USER_PASSWORD_HISTORY";
	final protected static String firmwareTable = "T_FIRMWARE";
	final protected static String applicationTableName = "T_ACCESS_APPLICATION";
	final protected static String applicationTemplateTableName = "T_ACCESS_APPLICATION_TEMPLATE";
	final protected static String applicationTypesTableName = "T_ACCESS_APPLICATION_TYPES";
	final protected static String applicationExternalPropertiesTableName = "T_ACCESS_APPLICATION_EXTERNAL_PROPERTIES";
	final protected static String applicationDefaultStartupPropertiesTableName = "T_ACCESS_APPLICATION_DEFAULT_STARTUP_PROPERTIES";
	final protected static String portTableName = "T_PORT";
	final protected static String customViewTableName = "T_CUSTOM_CATEGORY_VIEW";
	final protected static String customViewDetailTableName = "T_CUSTOM_CATEGORY_VIEW_DETAIL";
	final protected static String customNodeGroupViewDetailTableName = "T_CUSTOM_NODE_GROUP_VIEW_DETAIL";
	final protected static String customApplianceGroupViewDetailTableName = "T_CUSTOM_APPLIANCE_GROUP_VIEW_DETAIL";
	final protected static String portConnectionModeTable = "T_PORT_CONNECTION_MODE";
	final protected static String emailNotificationPluginTableName = "T_EMAIL_NOTIFICATION_PLUGIN";
	final protected static String emailNotificationPluginAddressEmailTableName = "T_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_EMAIL";
	final protected static String emailNotificationPluginAddressUserTableName = "T_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_USER";
	final protected static String emailNotificationPluginAddressUserGroupTableName = "T_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_USER_GROUP";
	final protected static String emailNotificationPluginApplyForApplianceTableName = "T_EMAIL_NOTIFICATION_PLUGIN_APPLY_FOR_APPLIANCE";
	final protected static String emailNotificationPluginApplyForApplianceGroupTableName = "T_EMAIL_NOTIFICATION_PLUGIN_APPLY_FOR_APPLIANCE_GROUP";
	final protected static String emailNotificationPluginHeaderTableName = "T_EMAIL_NOTIFICATION_PLUGIN_HEADER";
	final protected static String snmpTrapDestinatioTableName = "T_SNMP_TRAP_DESTINATION";
	/**
	 * Unlike its neighbours this value is not a table name. getLog4jConfigurationName hands it out
	 * as given.
	 */
	final protected static String log4jConfigurationName = "CC";
	final protected static String jaasModulesTableName = "T_JAAS_POLICY_MODULE";
	final protected static String categoryTableName = "T_CATEGORY";
	final protected static String categoryElementTableName = "T_CATEGORY_ELEMENT";
	final protected static String locationContactsTableName = "T_LOCATION_CONTACTS";
	final protected static String notesTableName = "T_NOTES";
	final protected static String neighborTableName = "T_NEIGHBOR";
	final protected static String taskTable = "T_SCHEDULER_TASK";
	final protected static String wsClientConfigurationTable = "T_WS_CLIENT_CONFIGURATION";
	final protected static String wsClientCertificateTable = "T_WS_CLIENT_CERTIFICATE";
	final protected static String defaultCommandTriggerDefinitionName = "commandTrigger";
	final protected static String defaultCommandTriggerTimeParamName = "DATE_STRING";
	/**
	 * Read as a Java date pattern, it has 24-hour hours and minutes, then day, month and
	 * four-digit year, with no seconds. cronCommandTriggerTimeFormat adds seconds, so the two
	 * patterns are not interchangeable.
	 */
	final protected static String defaultCommandTriggerTimeFormat = "HH:mm dd/MM/yyyy";
	final protected static String cronTriggerDefinitionName = "cronTrigger";
	final protected static String cronCommandTriggerCronExpressionParamName = "CRON_EXPRESSION";
	final protected static String cronCommandTriggerStartTimeParamName = "START_DATE";
	final protected static String cronCommandTriggerEndTimeParamName = "END_DATE";
	final protected static String cronCommandTriggerStopConditionParamName = "STOP_CONDITION";
	final protected static String cronCommandTriggerTimeFormat = "HH:mm:ss dd/MM/yyyy";
	final protected static String commandEmailNotificationListenerEmailParamName = "EMAIL";
	final protected static String commandEmailNotificationListenerNotifyOnParamName = "NOTIFY_ON";
	/**
	 * The three NOTIFY_ON_* values share a prefix with the NOTIFY_ON parameter name, but they are
	 * separate constants, and each has its own getter further down.
	 */
	final protected static String commandEmailNotificationListenerNotifyOnSuccessParamValue = "NOTIFY_ON_SUCCESS";
	final protected static String commandEmailNotificationListenerNotifyOnFailureParamValue = "NOTIFY_ON_FAILURE";
	final protected static String commandEmailNotificationListenerNotifyOnBothParamValue = "NOTIFY_ON_BOTH";
	/**
	 * The stop-condition values are public, unlike the parameter names around them. Code outside
	 * the package and its subclasses can therefore compare against them directly, without a
	 * getter.
	 */
	final public static String commandTriggerStopConditionNoEnd = "NO_END";
	/**
	 * Holds the same text, END_DATE, as cronCommandTriggerEndTimeParamName. A string equal to it
	 * cannot by itself show whether it was meant as a parameter name or as a stop-condition value.
	 */
	final public static String commandTriggerStopConditionEndDate = "END_DATE";
	final public static String commandTriggerStopConditionOccurrenceNumber = "OCCURRENCE_NUMBER";
	final protected static String commandRetryListenerRetryNumberParamName = "RETRY_NUMBER";
	final protected static String commandRetryListenerRetryWaitMinutesParamName = "RETRY_WAIT_MINUTES";
	// Max minutes to retry
	final static protected int commandRetryListenerMaxMinutesToRetry = 60;
	/**
	 * Private, unlike the protected constants above, so even subclasses reach it only through
	 * getSuperUsername, whose name differs from this field's.
	 */
	private static final String POWER_USER_NAME = "ccRoot";
	private static final String SUPER_USER_GROUP_NAME = "CC Super-User";

	/**
	 * Its list shares STRONG_PASSWORD_CHECK with GlobalOption, but here the name is a literal.
	 * Changing GlobalOption.STRONG_PASSWORD_CHECK would not change this list.
	 */
	public static class UserOption {
		/**
		 * Builds a new raw ArrayList on every call, so a caller may add to or remove from the
		 * result without changing what the next caller receives.
		 */
		public static Collection getAllOptionNames() {
			ArrayList result = new ArrayList();
			result.add( "CHANGE_USER_PASSWORD_NEXT_LOGIN" );
			result.add( "CHANGE_USER_PASSWORD_PERIODICALLY" );
			result.add( "STRONG_PASSWORD_CHECK" );
			return result;
		}
	}

    /**
     * Its option names are public constants that getAllOptionNames reuses, so the list and the
     * constants stay in step.
     */
    public static class GlobalOption {
		final public static String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
		final public static String PORT_CONNECTION = "PORT_CONNECTION";
		/**
		 * The three PORT_CONNECTION_VALUE_* strings are not among the names getAllOptionNames
		 * returns. That list holds exactly two entries: STRONG_PASSWORD_CHECK, then
		 * PORT_CONNECTION.
		 */
		final public static String PORT_CONNECTION_VALUE_PROXY = "PORT_CONNECTION_PROXY";
		final public static String PORT_CONNECTION_VALUE_DIRECT = "PORT_CONNECTION_DIRECT";
		final public static String PORT_CONNECTION_VALUE_BOTH = "PORT_CONNECTION_BOTH";
    	
    	/**
    	 * Returns a raw ArrayList, newly built each call and in a fixed order. Callers get Object
    	 * elements and must cast them to String.
    	 */
    	public static Collection getAllOptionNames() {
			ArrayList result = new ArrayList();
			result.add( STRONG_PASSWORD_CHECK );
			result.add(PORT_CONNECTION);
			return result;
    		
    	}    	
    }

	/**
	 * Declared static but not final, like the later getters, while several getters above are final
	 * static. A final static method cannot be hidden by a same-signature static method in a
	 * subclass, but the non-final ones can.
	 */
	public static String getUserGroupTableName() {
		return userGroupTableName;
	}

	/**
	 * @return the applianceTable
	 */
	public final static String getApplianceTable() {
		return applianceTable;
	}

	/**
	 * @return the nodeTable
	 */
	public final static String getNodeTable() {
		return nodeTable;
	}
	
	public final static String getNodeInterfaceTable() {
		return nodeInterfaceTable;
	}

	/**
	 * @return Gets the table name for appliance config backup.
	 */
	public final static String getApplianceBackupTable() {
		return applianceBackupTable;
	}

	/**
	 * @return Gets the table name for the items of an appliance backup.
	 */
	public final static String getApplianceBackupItemsTable() {
		return applianceBackupItemsTable;
	}
	
	public final static String getApplianceGroupTable() {
		return applianceGroupTable;
	}
	
	public final static String getPortGroupTable(){
		return portGroupTable;
	}

	public final static String getNodeGroupTable() {
		return nodeGroupTable;
	}

	public final static String getUserPasswordHistoryTable() {
		return userPasswordHistoryTable;
	}

	/**
	 * @return the firmwareTable
	 */
	public final static String getFirmwareTable() {
		return firmwareTable;
	}

	
	/**
	 * @return the applicationTable
	 */
	public final static String getApplicationTable() {
		return applicationTableName;
	}

	/**
	 * @return the applicationTemplateTable
	 */
	public final static String getApplicationTemplateTable() {
		return applicationTemplateTableName;
	}

	public final static String getApplicationTypesTable() {
		return applicationTypesTableName;
	}
	
	public final static String getApplicationExternalPropertiesTable() {
		return applicationExternalPropertiesTableName;
	}
	
	public static String getApplicationDefaultStartupPropertiesTableName() {
		return applicationDefaultStartupPropertiesTableName;
	}

	/**
	 * @return the appliancePolicyTable
	 */
	public final static String getAppliancePolicyTable() {
		return appliancePolicyTableName;
	}

	/**
	 * @return the portTable
	 */
	public final static String getPortTable() {
		return portTableName;
	}

	/**
	 * @return the Super User user name
	 */
	public static String getSuperUsername()
	{
		// Returns the private POWER_USER_NAME value, and is the only way for code outside this
		// class to read it.
		return DBUtil.POWER_USER_NAME;
	}

	/**
	 * @return the log4jConfigurationName
	 */
	public static String getLog4jConfigurationName() {
		return log4jConfigurationName;
	}

	public static String getCustomViewTableName() {
		return customViewTableName;
	}

	public static String getCustomViewDetailTableName() {
		return customViewDetailTableName;
	}

	public static String getCustomNodeGroupViewDetailTableName(){
		return customNodeGroupViewDetailTableName;
	}
	
	public static String getCustomApplianceGroupViewDetailTableName(){
		return customApplianceGroupViewDetailTableName;
	}
	
	public static String getTaskTable() {
		return taskTable;
	}
	
	public static String getCategoryTableName() {
		return categoryTableName;
	}
	
	public static String getWSClientConfigurationTable() {
		return wsClientConfigurationTable;
	}
	
	public static String getWSClientCertificateTable() {
		return wsClientCertificateTable;
	}

	public static String getPortConnectionModeTable() {
		return portConnectionModeTable;
	}

	public static String getEmailNotificationPluginTableName() {
		return emailNotificationPluginTableName;
	}

	public static String getEmailNotificationPluginAddressEmailTableName() {
		return emailNotificationPluginAddressEmailTableName;
	}

	public static String getEmailNotificationPluginAddressUserTableName() {
		return emailNotificationPluginAddressUserTableName;
	}

	public static String getEmailNotificationPluginAddressUserGroupTableName() {
		return emailNotificationPluginAddressUserGroupTableName;
	}

	public static String getEmailNotificationPluginApplyForApplianceTableName() {
		return emailNotificationPluginApplyForApplianceTableName;
	}

	public static String getEmailNotificationPluginApplyForApplianceGroupTableName() {
		return emailNotificationPluginApplyForApplianceGroupTableName;
	}

	public static String getEmailNotificationPluginHeaderTableName() {
		return emailNotificationPluginHeaderTableName;
	}

	public static String getJaasModulesTableName() {
		return jaasModulesTableName;
	}

	public static String getSnmpTrapDestinatioTableName() {
		return snmpTrapDestinatioTableName;
	}

	public static String getDefaultCommandTriggerDefinitionName() {
		return defaultCommandTriggerDefinitionName;
	}

	public static String getDefaultCommandTriggerTimeFormat() {
		return defaultCommandTriggerTimeFormat;
	}

	public static String getCronCommandTriggerTimeFormat() {
		return cronCommandTriggerTimeFormat;
	}

	public static String getDefaultCommandTriggerTimeParamName() {
		return defaultCommandTriggerTimeParamName;
	}

	public static String getCronCommandTriggerCronExpressionParamName() {
		return cronCommandTriggerCronExpressionParamName;
	}

	public static String getCronCommandTriggerEndTimeParamName() {
		return cronCommandTriggerEndTimeParamName;
	}

	public static String getCronCommandTriggerStopConditionParamName() {
		return cronCommandTriggerStopConditionParamName;
	}

	public static String getCronCommandTriggerStartTimeParamName() {
		return cronCommandTriggerStartTimeParamName;
	}

	public static String getCronTriggerDefinitionName() {
		return cronTriggerDefinitionName;
	}

	public static String getCommandEmailNotificationListenerEmailParamName() {
		return commandEmailNotificationListenerEmailParamName;
	}

	public static String getCommandEmailNotificationListenerNotifyOnBothParamValue() {
		return commandEmailNotificationListenerNotifyOnBothParamValue;
	}

	public static String getCommandEmailNotificationListenerNotifyOnFailureParamValue() {
		return commandEmailNotificationListenerNotifyOnFailureParamValue;
	}

	public static String getCommandEmailNotificationListenerNotifyOnParamName() {
		return commandEmailNotificationListenerNotifyOnParamName;
	}

	public static String getCommandEmailNotificationListenerNotifyOnSuccessParamValue() {
		return commandEmailNotificationListenerNotifyOnSuccessParamValue;
	}

	public static String getCommandRetryListenerRetryNumberParamName() {
		return commandRetryListenerRetryNumberParamName;
	}

	public static String getCommandRetryListenerRetryWaitMinutesParamName() {
		return commandRetryListenerRetryWaitMinutesParamName;
	}

	/**
	 * The only getter returning an int, 60. Callers read it as a number, not as a parameter name
	 * like the two getters above it.
	 */
	public static int getCommandRetryListenerMaxMinutesToRetry() {
		return commandRetryListenerMaxMinutesToRetry;
	}

	public static String getCategoryElementTableName() {
		return categoryElementTableName;
	}

	public static String getLocationContactsTableName() {
		return locationContactsTableName;
	}

	public static String getNotesTableName() {
		return notesTableName;
	}

	/**
	 * Returns the private SUPER_USER_GROUP_NAME. Like getSuperUsername, this getter is the only
	 * outside access to its private constant.
	 */
	public static String getSuperUserGroupName() {
		return SUPER_USER_GROUP_NAME;
	}

	/**
	 * Returns its protected constant unchanged, in the same way as getCategoryElementTableName,
	 * getLocationContactsTableName and getNotesTableName above.
	 */
	public static String getNeighborTableName() {
		return neighborTableName;
	}
}
