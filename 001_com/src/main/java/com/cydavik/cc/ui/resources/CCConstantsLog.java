/*
 * Defines String constants in three prefix groups: a few LOG_ keys; LOGE_ keys whose names mostly
 * concern devices, ports, users and user groups; and a much larger LOGX_ set whose names cover
 * groups, views, policies, users, devices, ports, applications, configuration, reports,
 * clustering, nodes and interfaces. There is no logic and no state. Every field is a public static
 * final String set from a literal, which makes it a compile-time constant that javac inlines into
 * each reader. Changing a value therefore needs the callers recompiled, and only the value, never
 * the field name, reaches whatever consumes it.
 */
package com.cydavik.cc.ui.resources;

/**
 * This class defines constants for generated logs 
 * 
 * 
 */
public class CCConstantsLog {

	/**
	 * In this group each value is the constant name in lower case; for example, LOG_DIVIDER holds
	 * "log_divider". Renaming the Java field alone changes nothing a consumer sees at run time.
	 */
	public static final String LOG_APPLICATION_DEVELOPMENT = "log_application_development";

	public static final String LOG_FORMATTER = "log_formatter";

	public static final String LOG_DIVIDER = "log_divider";

	public static final String LOG_EVENT = "log_event";

	public static final String LOG_EXEC = "log_exec";

	/**
	 * The LOGE_ keys start here. "loge_unknown" is a prefix of "loge_unknown_device" and of
	 * "loge_unknown_port", so only an exact equals comparison, not startsWith, separates these
	 * keys.
	 */
	public static final String LOGE_UNKNOWN = "loge_unknown";
	public static final String LOGE_UNKNOWN_DEVICE = "loge_unknown_device";
	public static final String LOGE_ADD_DEVICE = "loge_add_device";
	public static final String LOGE_DELETE_DEVICE = "loge_delete_device";
	public static final String LOGE_PAUSE_DEVICE = "loge_pause_device";
	public static final String LOGE_RESUME_DEVICE = "loge_resume_device";
	public static final String LOGE_UPDATE_DEVICE = "loge_update_device";
	public static final String LOGE_UPDATE_DEVICE_ELEMENTS = "loge_update_device_elements";
	public static final String LOGE_AVAILABLE_DEVICE = "loge_available_device";
	public static final String LOGE_UNAVAILABLE_DEVICE = "loge_unavailable_device";
	/**
	 * The singular and plural port keys differ only by a trailing "s". "loge_delete_ports" is also
	 * a prefix of "loge_delete_ports_none", so only exact matching tells these three values apart.
	 */
	public static final String LOGE_UNKNOWN_PORT = "loge_unknown_port";
	public static final String LOGE_ADD_PORT = "loge_add_port";
	public static final String LOGE_ADD_PORTS = "loge_add_ports";
	public static final String LOGE_DELETE_PORT = "loge_delete_port";
	public static final String LOGE_DELETE_PORTS = "loge_delete_ports";
	public static final String LOGE_DELETE_PORTS_NONE = "loge_delete_ports_none";
	public static final String LOGE_UPDATE_PORT = "loge_update_port";
	public static final String LOGE_UPDATE_PORT_ELEMENTS = "loge_update_port_elements";
	/**
	 * These are three distinct port-state keys. Both "loge_active_port" and "loge_inactive_port"
	 * contain "active_port", so any substring test on that fragment would match both.
	 */
	public static final String LOGE_ACTIVE_PORT = "loge_active_port";
	public static final String LOGE_BUSY_PORT = "loge_busy_port";
	public static final String LOGE_INACTIVE_PORT = "loge_inactive_port";
	/**
	 * LOGE_ADD_USER and the later LOGX_ADD_USER share every word after the prefix. The "loge_" and
	 * "logx_" at the start of each value is the only thing keeping the two keys from colliding.
	 */
	public static final String LOGE_ADD_USER = "loge_add_user";
	public static final String LOGE_DELETE_USER = "loge_delete_user";
	public static final String LOGE_LOGIN_USER = "loge_login_user";
	public static final String LOGE_LOGIN_FAIL_USER = "loge_login_fail_user";
	public static final String LOGE_LOGOUT_USER = "loge_logout_user";
	public static final String LOGE_SUPER_PASS_CHANGED_USER = "loge_super_pass_changed_user";
	public static final String LOGE_UPDATE_USER = "loge_update_user";
	/**
	 * LOGE_ADD_USER_GROUP and LOGE_ADD_USER_USER_GROUP are separate keys. The second repeats
	 * "user" in its value just as its name repeats USER, so each value still equals its
	 * lower-cased name.
	 */
	public static final String LOGE_ADD_USER_GROUP = "loge_add_user_group";
	public static final String LOGE_ADD_USER_USER_GROUP = "loge_add_user_user_group";
	public static final String LOGE_DELETE_USER_GROUP = "loge_delete_user_group";
	public static final String LOGE_DELETE_USER_USER_GROUP = "loge_delete_user_user_group";
	public static final String LOGE_UPDATE_USER_GROUP = "loge_update_user_group";
	/**
	 * The commands and events keys name two separate settings for a user group and hold distinct
	 * values.
	 */
	public static final String LOGE_SET_USER_GROUP_COMMANDS = "loge_set_user_group_commands";
	public static final String LOGE_SET_USER_GROUP_EVENTS = "loge_set_user_group_events";
	/**
	 * This is the only key in the LOGE_ group that mentions power strips; like its neighbours, its
	 * value is its name in lower case.
	 */
	public static final String LOGE_POWERSTRIP_MISMATCHED_OUTLETS = "loge_powerstrip_mismatched_outlets";

	/**
	 * The LOGX_ keys start here. For most of them the value is the name in lower case, but not for
	 * every one, so code should reference the constant rather than rebuild the string from the
	 * field name.
	 */
	public static final String LOGX_ADD_CATEGORY = "logx_add_category";
	public static final String LOGX_DELETE_CATEGORY = "logx_delete_category";
	public static final String LOGX_UPDATE_CATEGORY = "logx_update_category";
	public static final String LOGX_ADD_ELEMENT = "logx_add_element";
	public static final String LOGX_DELETE_ELEMENT = "logx_delete_element";
	public static final String LOGX_UPDATE_ELEMENT = "logx_update_element";
	/**
	 * Device, port and node groups each get keys for add, delete, update and update-name; for
	 * nodes the delete key comes last. The order of fields has no effect, because each constant is
	 * independent.
	 */
	public static final String LOGX_ADD_DEVICE_GROUP = "logx_add_device_group";
	public static final String LOGX_DELETE_DEVICE_GROUP = "logx_delete_device_group";
	public static final String LOGX_UPDATE_DEVICE_GROUP = "logx_update_device_group";
	public static final String LOGX_UPDATE_DEVICE_GROUP_NAME = "logx_update_device_group_name";
	public static final String LOGX_ADD_PORT_GROUP = "logx_add_port_group";
	public static final String LOGX_DELETE_PORT_GROUP = "logx_delete_port_group";
	public static final String LOGX_UPDATE_PORT_GROUP = "logx_update_port_group";
	public static final String LOGX_UPDATE_PORT_GROUP_NAME = "logx_update_porte_group_name";
	public static final String LOGX_ADD_NODE_GROUP = "logx_add_node_group";
	public static final String LOGX_UPDATE_NODE_GROUP = "logx_update_node_group";
	public static final String LOGX_UPDATE_NODE_GROUP_NAME = "logx_update_node_group_name";
	public static final String LOGX_DELETE_NODE_GROUP = "logx_delete_node_group";
	/**
	 * Policies follow the same pattern of add, delete, update and update-name.
	 */
	public static final String LOGX_ADD_POLICY = "logx_add_policy";
	public static final String LOGX_DELETE_POLICY = "logx_delete_policy";
	public static final String LOGX_UPDATE_POLICY = "logx_update_policy";
	public static final String LOGX_UPDATE_POLICY_NAME = "logx_update_policy_name";
	/**
	 * Several of these names mirror LOGE_ user keys (add, delete, update), but their values start
	 * with "logx_", so both sets can exist side by side. LOGX_RENAME_SUPER_USER and
	 * LOGX_CHANGE_PASS_USER have no LOGE_ counterpart here.
	 */
	public static final String LOGX_ADD_USER = "logx_add_user";
	public static final String LOGX_DELETE_USER = "logx_delete_user";
	public static final String LOGX_RENAME_SUPER_USER = "logx_rename_super_user";
	public static final String LOGX_UPDATE_USER = "logx_update_user";
	public static final String LOGX_CHANGE_PASS_USER = "logx_change_pass_user";
	public static final String LOGX_CHANGE_LOGIN_USER = "logx_change_login_user";
	public static final String LOGX_BULK_COPY_USER = "logx_bulk_copy_user";
	public static final String LOGX_LOGOFF_USER = "logx_logoff_user";
	public static final String LOGX_LOGOFF_USERS = "logx_logoff_users";
	/**
	 * The user-group permissions key is separate from the plain update key.
	 * "logx_update_user_group" is a prefix of it, so these keys must be matched exactly.
	 */
	public static final String LOGX_ADD_USER_GROUP = "logx_add_user_group";
	public static final String LOGX_UPDATE_USER_GROUP = "logx_update_user_group";
	public static final String LOGX_UPDATE_USER_GROUP_PERMISSIONS = "logx_update_user_group_permissions";
	public static final String LOGX_DELETE_USER_GROUP = "logx_delete_user_group";
	public static final String LOGX_ADD_USER_USER_GROUP = "logx_add_user_user_group";
	public static final String LOGX_ASSIGN_USERS_USER_GROUP = "logx_assign_user_user_group";
	public static final String LOGX_DELETE_USER_USER_GROUP = "logx_delete_user_user_group";
	/**
	 * Node views here and device views below use the same five-key pattern: add, delete, update,
	 * update-name and update-default. The bulk-copy key for nodes sits ahead of them.
	 */
	public static final String LOGX_BULK_COPY_NODE = "logx_bulk_copy_node";
	public static final String LOGX_ADD_NODE_VIEW = "logx_add_node_view";
	public static final String LOGX_DELETE_NODE_VIEW = "logx_delete_node_view";
	public static final String LOGX_UPDATE_NODE_VIEW = "logx_update_node_view";
	public static final String LOGX_UPDATE_NODE_VIEW_NAME = "logx_update_node_view_name";
	public static final String LOGX_UPDATE_NODE_VIEW_DEFAULT = "logx_update_node_view_default";
	public static final String LOGX_ADD_DEVICE_VIEW = "logx_add_device_view";
	public static final String LOGX_DELETE_DEVICE_VIEW = "logx_delete_device_view";
	public static final String LOGX_UPDATE_DEVICE_VIEW = "logx_update_device_view";
	public static final String LOGX_UPDATE_DEVICE_VIEW_NAME = "logx_update_device_view_name";
	public static final String LOGX_UPDATE_DEVICE_VIEW_DEFAULT = "logx_update_device_view_default";
	/**
	 * Discovery has separate started and stopped keys, which form a pair for the beginning and end
	 * of a run.
	 */
	public static final String LOGX_DISCOVER_DEVICES_STARTED = "logx_discover_devices_started";
	public static final String LOGX_DISCOVER_DEVICES_STOPPED = "logx_discover_devices_stopped";
	/**
	 * Device actions each have their own key. "logx_update_device" is a prefix of
	 * "logx_update_device_group" and "logx_update_device_view", so prefix matching would mix them
	 * up.
	 */
	public static final String LOGX_PAUSE_DEVICE = "logx_pause_device";
	public static final String LOGX_RESUME_DEVICE = "logx_resume_device";
	public static final String LOGX_ADD_DEVICE = "logx_add_device";
	public static final String LOGX_DELETE_DEVICE = "logx_delete_device";
	public static final String LOGX_UPDATE_DEVICE = "logx_update_device";
	public static final String LOGX_RESET_DEVICE = "logx_reset_device";
	public static final String LOGX_UPGRADE_DEVICE = "logx_upgrade_device";
	public static final String LOGX_PING_DEVICE = "logx_ping_device";
	public static final String LOGX_BULK_COPY_DEVICE = "logx_bulk_copy_device";
	public static final String LOGX_CONNECT_DEVICE = "logx_connect_device";
	public static final String LOGX_LAUNCH_ADMIN_DEVICE = "logx_launch_admin_device";
	/**
	 * Backup, copy and restore of device configuration each have a plain key and a _SCHEDULE key.
	 * Each plain value is a prefix of its scheduled value, so only exact matching tells the two
	 * apart.
	 */
	public static final String LOGX_BACKUP_DEVICE_CONFIGURATION = "logx_backup_device_configuration";
	public static final String LOGX_BACKUP_DEVICE_CONFIGURATION_SCHEDULE = "logx_backup_device_configuration_schedule";
	public static final String LOGX_COPY_DEVICE_CONFIGURATION = "logx_copy_device_configuration";
	public static final String LOGX_COPY_DEVICE_CONFIGURATION_SCHEDULE = "logx_copy_device_configuration_schedule";
	public static final String LOGX_RESTORE_DEVICE_CONFIGURATION = "logx_restore_device_configuration";
	public static final String LOGX_RESTORE_DEVICE_CONFIGURATION_SCHEDULE = "logx_restore_device_configuration_schedule";
	/**
	 * As with the LOGE_ port keys, the singular and plural add and delete keys differ only by a
	 * trailing "s".
	 */
	public static final String LOGX_ADD_PORT = "logx_add_port";
	public static final String LOGX_ADD_PORTS = "logx_add_ports";
	public static final String LOGX_DELETE_PORT = "logx_delete_port";
	public static final String LOGX_DELETE_PORTS = "logx_delete_ports";
	public static final String LOGX_UPDATE_PORT = "logx_update_port";
	public static final String LOGX_BULK_COPY_PORT = "logx_bulk_copy_port";
	public static final String LOGX_CONNECT_PORT = "logx_connect_port";
	public static final String LOGX_DISCONNECT_PORT = "logx_disconnect_port";
	/**
	 * There are three power keys for a port (off, on and recycle), each with its own value.
	 */
	public static final String LOGX_PORT_POWER_OFF = "logx_port_power_off";
	public static final String LOGX_PORT_POWER_ON = "logx_port_power_on";
	public static final String LOGX_PORT_POWER_RECYCLE = "logx_port_power_recycle";
	/**
	 * Keys ending in _CC end in "_cc" in their value too. LOGX_BACKUP_REMOVE_CC is a key in its
	 * own right and is not a variant of LOGX_BACKUP_CC.
	 */
	public static final String LOGX_BACKUP_CC = "logx_backup_cc";
	public static final String LOGX_RESET_CC = "logx_reset_cc";
	public static final String LOGX_RESTART_CC = "logx_restart_cc";
	public static final String LOGX_RESTORE_CC = "logx_restore_cc";
	public static final String LOGX_BACKUP_REMOVE_CC = "logx_backup_remove_cc";
	public static final String LOGX_SHUTDOWN_CC = "logx_shutdown_cc";
	/**
	 * Entering and exiting maintenance mode are logged under two separate keys.
	 */
	public static final String LOGX_ENTER_MAINTENANCE_MODE = "logx_enter_maintenance_mode";
	public static final String LOGX_EXIT_MAINTENANCE_MODE= "logx_exit_maintenance_mode";
	public static final String LOGX_UPGRADE_CC = "logx_upgrade_cc";
	/**
	 * Application keys split into plain, default and template variants, each with its own add and
	 * delete. The plain and template variants also have update, and only the plain variant has
	 * update-name and upload.
	 */
	public static final String LOGX_ADD_APPLICATION = "logx_add_application";
	public static final String LOGX_DELETE_APPLICATION = "logx_delete_application";
	public static final String LOGX_UPDATE_APPLICATION = "logx_update_application";
	public static final String LOGX_UPDATE_APPLICATION_NAME = "logx_update_application_name";
	public static final String LOGX_UPLOAD_APPLICATION = "logx_upload_application";
	public static final String LOGX_ADD_DEFAULT_APPLICATION = "logx_add_default_application";
	public static final String LOGX_DELETE_DEFAULT_APPLICATION = "logx_delete_default_application";
	public static final String LOGX_ADD_APPLICATION_TEMPLATE = "logx_add_application_template";
	public static final String LOGX_DELETE_APPLICATION_TEMPLATE = "logx_delete_application_template";
	public static final String LOGX_UPDATE_APPLICATION_TEMPLATE = "logx_update_application_template";
	/**
	 * Firmware has only add and delete keys; there is no update key for it here.
	 */
	public static final String LOGX_ADD_FIRMWARE = "logx_add_firmware";
	public static final String LOGX_DELETE_FIRMWARE = "logx_delete_firmware";
	/**
	 * Most keys from here to the WS_CLIENT certificate key end in _CONFIGURATION.
	 * LOGX_DOWNLOAD_LICENSE and LOGX_LOGS_PURGE are the exceptions, so a suffix test on
	 * "_configuration" would miss them.
	 */
	public static final String LOGX_DEVICE_SETTINGS_CONFIGURATION= "logx_device_settings_configuration";
	public static final String LOGX_INACTIVITY_CONFIGURATION = "logx_inactivity_configuration";
	public static final String LOGX_MOBILE_INACTIVITY_CONFIGURATION = "logx_mobile_inactivity_configuration";
	public static final String LOGX_LICENSE_CONFIGURATION = "logx_license_configuration";
	public static final String LOGX_DOWNLOAD_LICENSE = "logx_download_license";
	public static final String LOGX_LOGS_CONFIGURATION = "logx_logs_configuration";
	public static final String LOGX_LOGS_PURGE = "logx_logs_purge";
	public static final String LOGX_MODEM_CONFIGURATION = "logx_modem_configuration";
	public static final String LOGX_NETWORK_CONFIGURATION = "logx_network_configuration";
	public static final String LOGX_PORT_CONNECTION_CONFIGURATION = "logx_port_connection_configuration";
	public static final String LOGX_TIME_DATE_CONFIGURATION = "logx_time_date_configuration";
	public static final String LOGX_ACL_CONFIGURATION = "logx_acl_configuration";
	public static final String LOGX_NODE_ACCESS_AUDIT_CONFIGURATION = "logx_node_access_audit_configuration";
	public static final String LOGX_CERTIFICATE_CONFIGURATION = "logx_certificate_configuration";
	public static final String LOGX_SECURITY_CONFIGURATION = "logx_security_configuration";
	public static final String LOGX_LDAP_CONFIGURATION = "logx_ldap_configuration";
	public static final String LOGX_RADIUS_CONFIGURATION = "logx_radius_configuration";
	public static final String LOGX_TACACS_CONFIGURATION = "logx_tacacs_configuration";
	public static final String LOGX_WS_CLIENT_CERTIFICATE_CONFIGURATION = "logx_ws_client_certificate_configuration";
	/**
	 * Unlike most keys, which put the verb first (add, update, delete), the WS_CLIENT keys end in
	 * past-tense verbs, so searching by a leading verb will not find them.
	 */
	public static final String LOGX_WS_CLIENT_CONFIGURATION_ADDED = "logx_ws_client_configuration_added";
	public static final String LOGX_WS_CLIENT_CONFIGURATION_UPDATED = "logx_ws_client_configuration_updated";
	public static final String LOGX_WS_CLIENT_CONFIGURATION_DELETED = "logx_ws_client_configuration_deleted";
	/**
	 * The security module has add, update and delete keys but no key for a name change.
	 */
	public static final String LOGX_ADD_SECURITY_MODULE = "logx_add_security_module";
	public static final String LOGX_UPDATE_SECURITY_MODULE = "logx_update_security_module";
	public static final String LOGX_DELETE_SECURITY_MODULE = "logx_delete_security_module";
	/**
	 * The port connection mode change and the rule add and delete each use their own key, and all
	 * three are separate from LOGX_PORT_CONNECTION_CONFIGURATION.
	 */
	public static final String LOGX_PORT_CONNECTION_MODE_CHANGED = "logx_port_connection_mode_changed";
	public static final String LOGX_PORT_CONNECTION_RULE_ADDED = "logx_port_connection_rule_added";
	public static final String LOGX_PORT_CONNECTION_RULE_DELETED = "logx_port_connection_rule_deleted";
	/**
	 * Every key from here down to the AD users report ends in _REPORT_GENERATED, with one key for
	 * each report type. Adding a report type means adding a new constant with a distinct value.
	 */
	public static final String LOGX_ACTIVE_USERS_REPORT_GENERATED = "logx_active_users_report_generated";
	public static final String LOGX_ACTIVE_PORTS_REPORT_GENERATED = "logx_active_ports_report_generated";
	public static final String LOGX_ACTIVE_NODES_REPORT_GENERATED = "logx_active_nodes_report_generated";
	public static final String LOGX_ASSET_MANAGEMENT_REPORT_GENERATED = "logx_asset_management_report_generated";
	public static final String LOGX_AUDIT_TRAIL_REPORT_GENERATED = "logx_audit_trail_report_generated";
	public static final String LOGX_ERROR_LOG_REPORT_GENERATED = "logx_error_log_report_generated";
	public static final String LOGX_PING_REPORT_GENERATED = "logx_ping_report_generated";
	public static final String LOGX_ACCESSED_DEVICES_REPORT_GENERATED = "logx_accessed_devices_report_generated";
	public static final String LOGX_GROUP_DATA_REPORT_GENERATED = "logx_group_data_report_generated";
	public static final String LOGX_USER_DATA_REPORT_GENERATED = "logx_user_data_report_generated";
	public static final String LOGX_USERS_IN_GROUPS_REPORT_GENERATED = "logx_users_in_groups_report_generated";
	public static final String LOGX_QUERY_PORT_REPORT_GENERATED = "logx_query_port_report_generated";
	public static final String LOGX_VIEW_STORED_REPORTS_REPORT_GENERATED = "logx_view_stored_reports_report_generated";
	public static final String LOGX_LOCKED_OUT_USERS_REPORT_GENERATED = "logx_locked_out_users_report_generated";
	public static final String LOGX_AD_USERS_GROUP_REPORT_GENERATED = "logx_ad_users_group_report_generated";
	/**
	 * The cluster and backup-node keys cover creation, removal, joining and failure as separate
	 * values.
	 */
	public static final String LOGX_CLUSTER_CREATED = "logx_cluster_created";
	public static final String LOGX_CLUSTER_REMOVED = "logx_cluster_removed";
	public static final String LOGX_BACKUP_NODE_JOINED_SUCCESS = "logx_backup_node_joined_success";
	public static final String LOGX_BACKUP_NODE_JOIN_FAIL = "logx_backup_node_join_fail";
	public static final String LOGX_BACKUP_NODE_REMOVED = "logx_backup_node_removed";
	public static final String LOGX_RESTART_WAITING_AS_STANDALONE = "logx_restart_waiting_as_standalone";
	public static final String LOGX_BACKUP_FAILED = "logx_backup_failed";
	public static final String LOGX_JOINIG_BACKUP = "logx_joining_backup";
	/**
	 * LOG_CONNECTION_LOST sits among the LOGX_ keys but uses the LOG_ prefix in both its name and
	 * its value. A consumer filtering on "logx_" would skip it, and the same applies to
	 * LOG_APPL_DELETED below.
	 */
	public static final String LOG_CONNECTION_LOST = "log_connection_lost";
	/**
	 * Nodes get add, update and delete keys here, separate from the node group and node view keys
	 * above.
	 */
	public static final String LOGX_ADD_NODE = "logx_add_node";
	public static final String LOGX_UPDATE_NODE = "logx_update_node";
	public static final String LOGX_DELETE_NODE = "logx_delete_node";
	/**
	 * The four interface keys cover connect, disconnect, delete and add, each with its own value.
	 */
	public static final String LOGX_CONNECT_INTERFACE = "logx_connect_interface";
	public static final String LOGX_DISCONNECT_INTERFACE = "logx_disconnect_interface";
	public static final String LOGX_DELETE_INTERFACE = "logx_delete_interface";
	public static final String LOGX_ADD_INTERFACE = "logx_add_interface";
	/**
	 * MOTD and RSA each have an _UPDATED key and a _CHANGED key, four separate values in all.
	 * Nothing in these constants links an UPDATED key to its CHANGED counterpart.
	 */
	public static final String LOGX_MOTD_UPDATED = "logx_motd_updated";
	public static final String LOGX_RSA_UPDATED = "logx_rsa_updated";
	public static final String LOGX_MOTD_CHANGED = "logx_motd_changed";
	public static final String LOGX_RSA_CHANGED = "logx_rsa_changed";
	public static final String LOG_APPL_DELETED = "log_appl_deleted";
	/**
	 * LOGX_REBOOT_ESX is the only key here that names ESX.
	 */
	public static final String LOGX_REBOOT_ESX = "logx_reboot_esx";
	public static final String LOGX_AUTOMATIC_SYNCHRONIZATION_SETTINGS_SAVED = "logx_automatic_synchronization_settings_saved";
	/**
	 * This is the last key. Any key added after it needs a value different from every other value
	 * in this class, because code comparing values cannot tell two equal keys apart.
	 */
	public static final String LOGX_ACCESS_DEVICE_USER_PASS_CHANGED = "logx_access_device_user_pass_changed";
}
