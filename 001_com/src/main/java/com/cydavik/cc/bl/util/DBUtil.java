/*
 * Central store of fixed strings for the business layer: database table names, the logging
 * configuration name, parameter names and date patterns for scheduled command triggers and their
 * email and retry listeners, option key lists, and the super user and super user group names.
 * Every field is static final and holds a literal, so the class has no mutable state and its
 * methods may be called in any order and from any thread. Most values are protected fields paired
 * with a public static getter that returns the field unchanged, while the three
 * commandTriggerStopCondition values are public and have no getter. The nested GlobalOption and
 * UserOption classes build a fresh list of option keys on each call.
 */
package com.cydavik.cc.bl.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Database table names and related constants used in the application,
 * kept in one place to avoid misspelling them.
 */

public class DBUtil {

    //Tables
    protected static final String userGroupTableName = "T_USER_GROUP";
    /**
     * These fields are protected, which in Java also grants access to every class in
     * com.cydavik.cc.bl.util, so code there and in subclasses may read them directly; other
     * callers use the getters. Each getter hands back its field unchanged, so changing a value
     * here changes what every caller of that getter receives.
     */
    protected static final String applianceTable = "T_APPLIANCE";
    protected static final String nodeTable = "T_NODE";
    protected static final String nodeInterfaceTable = "T_NODE_INTERFACE";
    protected static final String applianceBackupTable = "T_APPLIANCE_CONFIGURATION_BACKUP";
    protected static final String applianceBackupItemsTable = "T_APPLIANCE_CONFIGURATION_BACKUP_ITEM";
    protected static final String applianceGroupTable = "T_APPLIANCE_GROUP";
    protected static final String portGroupTable = "T_PORT_GROUP";
    protected static final String nodeGroupTable = "T_NODE_GROUP";
    protected static final String appliancePolicyTableName = "T_APPLIANCE_POLICY";
    protected static final String userPasswordHistoryTable = "T_USER_PASSWORD_HISTORY";
    protected static final String firmwareTable = "T_FIRMWARE";
    protected static final String applicationTableName = "T_ACCESS_APPLICATION";
    protected static final String applicationTemplateTableName = "T_ACCESS_APPLICATION_TEMPLATE";
    protected static final String applicationTypesTableName = "T_ACCESS_APPLICATION_TYPES";
    protected static final String applicationExternalPropertiesTableName = "T_ACCESS_APPLICATION_EXTERNAL_PROPERTIES";
    protected static final String applicationDefaultStartupPropertiesTableName = "T_ACCESS_APPLICATION_DEFAULT_STARTUP_PROPERTIES";
    protected static final String portTableName = "T_PORT";
    protected static final String customViewTableName = "T_CUSTOM_CATEGORY_VIEW";
    protected static final String customViewDetailTableName = "T_CUSTOM_CATEGORY_VIEW_DETAIL";
    protected static final String customNodeGroupViewDetailTableName = "T_CUSTOM_NODE_GROUP_VIEW_DETAIL";
    protected static final String customApplianceGroupViewDetailTableName = "T_CUSTOM_APPLIANCE_GROUP_VIEW_DETAIL";
    protected static final String portConnectionModeTable = "T_PORT_CONNECTION_MODE";
    /**
     * Seven email notification plugin table names, each read through a getter of matching name
     * further down.
     */
    protected static final String emailNotificationPluginTableName = "T_EMAIL_NOTIFICATION_PLUGIN";
    protected static final String emailNotificationPluginAddressEmailTableName = "T_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_EMAIL";
    protected static final String emailNotificationPluginAddressUserTableName = "T_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_USER";
    protected static final String emailNotificationPluginAddressUserGroupTableName = "T_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_USER_GROUP";
    protected static final String emailNotificationPluginApplyForApplianceTableName = "T_EMAIL_NOTIFICATION_PLUGIN_APPLY_FOR_APPLIANCE";
    protected static final String emailNotificationPluginApplyForApplianceGroupTableName = "T_EMAIL_NOTIFICATION_PLUGIN_APPLY_FOR_APPLIANCE_GROUP";
    protected static final String emailNotificationPluginHeaderTableName = "T_EMAIL_NOTIFICATION_PLUGIN_HEADER";
    protected static final String snmpTrapDestinatioTableName = "T_SNMP_TRAP_DESTINATION";

    /**
     * Unlike its neighbours this value is not a T_ table name; getLog4jConfigurationName returns
     * it as "CC".
     */
    protected static final String log4jConfigurationName = "CC";

    protected static final String jaasModulesTableName = "T_JAAS_POLICY_MODULE";
    
    protected static final String categoryTableName = "T_CATEGORY";
    protected static final String categoryElementTableName = "T_CATEGORY_ELEMENT";

    protected static final String locationContactsTableName = "T_LOCATION_CONTACTS";
    protected static final String notesTableName = "T_NOTES";
	protected static final String neighborTableName = "T_NEIGHBOR";
    protected static final String licenseCheckoutTableName = "T_LICENSE_CHECKOUT";

    protected static final String agentSecurityUserTableName = "T_SNMPV3_AGENT_SECURITY";
    protected static final String taskTable = "T_SCHEDULER_TASK";

    protected static final String wsClientConfigurationTable = "T_WS_CLIENT_CONFIGURATION";
    protected static final String wsClientCertificateTable = "T_WS_CLIENT_CERTIFICATE";

    protected static final String videoGroupTable = "T_VIDEO_GROUP";

	/**
	 * The plain command trigger uses three values: its definition name, the name of the parameter
	 * that carries its time, and the pattern that time text follows.
	 */
	protected static final String defaultCommandTriggerDefinitionName = "commandTrigger";
	protected static final String defaultCommandTriggerTimeParamName = "DATE_STRING";
	/**
	 * In standard Java date pattern letters, HH is the hour from 00 to 23, mm the minute, dd the
	 * day, MM the month and yyyy the year, so text in this form has minute precision and no
	 * seconds.
	 */
	protected static final String defaultCommandTriggerTimeFormat = "HH:mm dd/MM/yyyy";

	/**
	 * The cron trigger definition name and its four parameter names, each with a getter of the
	 * same stem below.
	 */
	protected static final String cronTriggerDefinitionName = "cronTrigger";
	protected static final String cronCommandTriggerCronExpressionParamName = "CRON_EXPRESSION";
	protected static final String cronCommandTriggerStartTimeParamName = "START_DATE";
	/**
	 * Holds the same text, END_DATE, as commandTriggerStopConditionEndDate further down, yet one
	 * names a parameter and the other is a stop-condition value, so the two must be told apart by
	 * where they are used rather than by value.
	 */
	protected static final String cronCommandTriggerEndTimeParamName = "END_DATE";
	protected static final String cronCommandTriggerStopConditionParamName = "STOP_CONDITION";
	/**
	 * Same layout as defaultCommandTriggerTimeFormat with :ss added, so text written in the
	 * shorter form will not parse with this pattern.
	 */
	protected static final String cronCommandTriggerTimeFormat = "HH:mm:ss dd/MM/yyyy";
	

	/**
	 * EMAIL and NOTIFY_ON are parameter names, while the three NOTIFY_ON_ constants after them are
	 * parameter values; all five have getters.
	 */
	protected static final String commandEmailNotificationListenerEmailParamName = "EMAIL";
	protected static final String commandEmailNotificationListenerNotifyOnParamName = "NOTIFY_ON";
	protected static final String commandEmailNotificationListenerNotifyOnSuccessParamValue = "NOTIFY_ON_SUCCESS";
	protected static final String commandEmailNotificationListenerNotifyOnFailureParamValue = "NOTIFY_ON_FAILURE";
	protected static final String commandEmailNotificationListenerNotifyOnBothParamValue = "NOTIFY_ON_BOTH";

    /**
     * Unlike the protected fields these three are public and have no getter, so code anywhere
     * reads them directly.
     */
    public static final String commandTriggerStopConditionNoEnd = "NO_END";
    public static final String commandTriggerStopConditionEndDate = "END_DATE";
    public static final String commandTriggerStopConditionOccurrenceNumber = "OCCURRENCE_NUMBER";

	/**
	 * The retry listener's two parameter names, followed by an int cap of 60 minutes that
	 * getCommandRetryListenerMaxMinutesToRetry returns.
	 */
	protected static final String commandRetryListenerRetryNumberParamName = "RETRY_NUMBER";
	protected static final String commandRetryListenerRetryWaitMinutesParamName = "RETRY_WAIT_MINUTES";
	protected static final int commandRetryListenerMaxMinutesToRetry = 60;

    /**
     * Private, so getSuperUsername is the only way to read "ccRoot"; the field name and the getter
     * name differ, and callers use the getter.
     */
    private static final String POWER_USER_NAME = "ccRoot";

	/**
	 * Global option keys and values, held in a static nested class, so they are referenced as
	 * DBUtil.GlobalOption.NAME and need no DBUtil instance.
	 */
	public static class GlobalOption {
		public static final String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
		public static final String PORT_CONNECTION = "PORT_CONNECTION";
		/**
		 * These three are named as values of PORT_CONNECTION rather than option keys, and
		 * getAllOptionNames leaves them out.
		 */
		public static final String PORT_CONNECTION_VALUE_PROXY = "PORT_CONNECTION_PROXY";
		public static final String PORT_CONNECTION_VALUE_DIRECT = "PORT_CONNECTION_DIRECT";
		public static final String PORT_CONNECTION_VALUE_BOTH = "PORT_CONNECTION_BOTH";
		/**
		 * Neither lockout key is returned by getAllOptionNames, so code that walks that list will
		 * not see them.
		 */
		public static final String INTERFACE_DISCONNECT_LOCKOUT = "INTERFACE_DISCONNECT_LOCKOUT";
		public static final String INTERFACE_DISCONNECT_LOCKOUT_TIME = "INTERFACE_DISCONNECT_LOCKOUT_TIME";

        /**
         * Builds a new raw ArrayList on every call holding STRONG_PASSWORD_CHECK then
         * PORT_CONNECTION, so the result has size 2 and a caller may change it without affecting
         * later calls.
         */
        public static Collection getAllOptionNames() {
            ArrayList result = new ArrayList();
            result.add(STRONG_PASSWORD_CHECK);
            result.add(PORT_CONNECTION);
            return result;
        }
	}

    /**
     * Unlike GlobalOption, the three keys here are inline literals with no named constant,
     * returned in a fresh list per call; "STRONG_PASSWORD_CHECK" has the same text as
     * GlobalOption.STRONG_PASSWORD_CHECK, so the two lists share that key.
     */
    public static class UserOption {
        public static Collection getAllOptionNames() {
            ArrayList result = new ArrayList();
            result.add("CHANGE_USER_PASSWORD_NEXT_LOGIN");
            result.add("CHANGE_USER_PASSWORD_PERIODICALLY");
            result.add("STRONG_PASSWORD_CHECK");
            return result;
        }
    }

    public static String getUserGroupTableName() {
        return userGroupTableName;
    }

    /**
     * Getters marked final cannot be hidden by a static method of the same signature in a
     * subclass; those without final, such as getUserGroupTableName, can be, though a call written
     * as DBUtil.getX still runs this class's version.
     */
    public static final String getApplianceTable() {
        return applianceTable;
    }

    public static final String getNodeTable() {
        return nodeTable;
    }

    public static final String getNodeInterfaceTable() {
        return nodeInterfaceTable;
    }

    public static final String getApplianceBackupTable() {
        return applianceBackupTable;
    }

    public static final String getApplianceBackupItemsTable() {
        return applianceBackupItemsTable;
    }

    public static final String getApplianceGroupTable() {
        return applianceGroupTable;
    }

    public static final String getPortGroupTable(){
        return portGroupTable;
    }

    public static final String getNodeGroupTable(){
        return nodeGroupTable;
    }

    public static final String getUserPasswordHistoryTable() {
        return userPasswordHistoryTable;
    }

    public static final String getFirmwareTable() {
        return firmwareTable;
    }

    public static final String getApplicationTable() {
        return applicationTableName;
    }

    public static final String getApplicationTemplateTable() {
        return applicationTemplateTableName;
    }

    public static final String getApplicationTypesTable() {
        return applicationTypesTableName;
    }

    public static final String getApplicationExternalPropertiesTable() {
        return applicationExternalPropertiesTableName;
    }

    public static String getApplicationDefaultStartupPropertiesTableName() {
        return applicationDefaultStartupPropertiesTableName;
    }

    public static final String getAppliancePolicyTable() {
    	return appliancePolicyTableName;
    }

	public static final String getPortTable() {
		return portTableName;
	}

    /**
     * Returns POWER_USER_NAME, "ccRoot"; getSuperUserGroupName further down returns the matching
     * group name.
     */
    public static String getSuperUsername() {
        return POWER_USER_NAME;
    }

    public static String getLog4jConfigurationName() {
        return log4jConfigurationName;
    }

    public static String getCustomViewTableName() {
        return customViewTableName;
    }

    public static String getCustomViewDetailTableName() {
        return customViewDetailTableName;
    }

    public static String getCustomNodeGroupViewDetailTableName() {
        return customNodeGroupViewDetailTableName;
    }

    public static String getCustomApplianceGroupViewDetailTableName() {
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
    
    /**
     * The trigger getters that follow return the scheduler constants above; the two time-format
     * getters return pattern strings, not formatter objects, so a caller needing a formatter must
     * create one from the string.
     */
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
	 * Returns the cap as an int, 60, rather than as a string like the other retry constants.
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
     * Declared among the methods, but as a compile-time constant it is set when the class is
     * initialised, before any call to getSuperUserGroupName can read it.
     */
    private static final String SUPER_USER_GROUP_NAME = "CC Super-User";

    public static String getSuperUserGroupName() {
        return SUPER_USER_GROUP_NAME;
    }

	/**
	 * The neighbour, licence checkout, SNMPv3 agent security and video group getters to the end of
	 * the class follow the same pattern, each returning its protected field unchanged.
	 */
	public static String getNeighborTableName() {
		return neighborTableName;
	}

	public static String getLicenseCheckoutTableName() {
		return licenseCheckoutTableName;
	}

	public static String getAgentSecurityUserTableName() {
	    return agentSecurityUserTableName;
	}

    public static String getVideoGroupTable() {
        return videoGroupTable;
    }
}
