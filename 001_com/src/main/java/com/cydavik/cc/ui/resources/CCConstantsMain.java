/*
 * Collects public static final String identifiers for the main window's menus, dialogs, reports,
 * clustering panels and task titles, one field per entry, with no methods or mutable state. Most
 * values are the field name in lower case, so MAIN_ADD_USER holds "main_add_user", and the name's
 * prefix (MAIN_, MSG_, STM_, TTL_, HELP_) reappears in lower case at the start of the value. Each
 * field is a compile-time constant, so javac copies its literal into every class that reads it,
 * and a changed value reaches those classes only after they are recompiled. The same property lets
 * the fields serve as case labels in a switch on String.
 */
package com.cydavik.cc.ui.resources;

/**
 * Holds constants only, with no instance fields or methods, so code reads the fields through the
 * class name; an instance made through the implicit constructor would carry nothing.
 */
public class CCConstantsMain {

	// client version unknown message:
	public static final String MAIN_CLIENT_VERSION_UNKNOWN = "main_client_version_unknown";

	// Login
	public static final String MAIN_LOGIN = "main_login";

	// Change Password
	public static final String MAIN_CHANGE_PASSWORD = "main_change_password";
	public static final String MAIN_MY_PROFILE = "main_my_profile";

	// --- Users ---
	// main menu
	public static final String MAIN_ADD_USER = "main_add_user";
	public static final String MAIN_EDIT_USER = "main_edit_user";
	/**
	 * The field name ends in PASS but the value spells out "main_change_user_password", so a
	 * search of resource text for this entry has to use the full value rather than the lower-cased
	 * name.
	 */
	public static final String MAIN_CHANGE_USER_PASS = "main_change_user_password";
	public static final String MAIN_CHANGE_USER_LOGIN = "main_change_user_login";
	public static final String MAIN_DELETE_USER = "main_delete_user";
	/**
	 * MAIN_LOGOFF_USER and MAIN_LOGOFF_USERS differ only by a trailing s in both name and value,
	 * so the compiler accepts either one where the other was meant; check which one a caller uses
	 * before editing log-off text.
	 */
	public static final String MAIN_LOGOFF_USER = "main_logoff_user";
	public static final String MAIN_LOGOFF_USERS = "main_logoff_users";

	// menu specific choices
	public static final String MAIN_USER_BULK_COPY = "main_user_bulk_copy";
	/**
	 * Sits with the user bulk copy under the Users heading although its value names nodes;
	 * MAIN_DEVICE_BULK_COPY and MAIN_PORT_BULK_COPY further down complete the set of bulk-copy
	 * keys.
	 */
	public static final String MAIN_NODE_BULK_COPY = "main_node_bulk_copy";
	public static final String MAIN_ASSIGN_USERS_TO_GROUP = "main_assign_users_to_group";

	// doubleclick popups
	public static final String MAIN_ADD_USER_TO_GROUP = "main_add_user_to_group";
	/**
	 * Pairs with MAIN_ADD_USER_TO_GROUP as its removal counterpart; the user-group keys that
	 * follow, starting with MAIN_ADD_USER_GROUP, are different entries despite the similar
	 * wording.
	 */
	public static final String MAIN_DELETE_USER_FROM_GROUP = "main_delete_user_from_group";

	// --- User Groups
	public static final String MAIN_ADD_USER_GROUP = "main_add_user_group";
	/**
	 * Uses the MSG_ prefix instead of MAIN_, and its value starts with "msg_" to match; the plural
	 * MSG_ADD_USER_GROUPS_SUCCESS on the next line is a separate key, so single and multiple
	 * additions can carry different text.
	 */
	public static final String MSG_ADD_USER_GROUP_SUCCESS = "msg_add_user_group_success";
	public static final String MSG_ADD_USER_GROUPS_SUCCESS = "msg_add_user_groups_success";

	public static final String MAIN_EDIT_USER_GROUP = "main_edit_user_group";
	public static final String MAIN_USER_GROUP_FEATURES = "main_user_group_features";
	public static final String MAIN_USER_GROUP_PERMISSIONS = "main_user_group_permissions";
	public static final String MAIN_DELETE_USER_GROUP = "main_delete_user_group";

	// Change View
	public static final String MAIN_DEVICE_TOPOLOGICAL_VIEW = "main_device_topological_view";
	/**
	 * Device and node custom views have separate keys here, and MAIN_PORT_CUSTOM_VIEW under the
	 * port menu is a third; each of the three has its own value.
	 */
	public static final String MAIN_DEVICE_CUSTOM_VIEW = "main_device_custom_view";

	public static final String MAIN_NODE_CUSTOM_VIEW = "main_node_custom_view";

	// Users menu - import/export
	public static final String MAIN_IMPORT_USER_USERGROUP = "main_import_user_usergroup";
	/**
	 * Covers users and user groups together, with one key for import and one for export, distinct
	 * from the general MAIN_IMPORT and MAIN_EXPORT keys defined further down.
	 */
	public static final String MAIN_EXPORT_USER_USERGROUP = "main_export_user_usergroup";

	// Devices menu
	public static final String MAIN_ADD_DEVICE = "main_add_device";
	public static final String MAIN_ADDITIONAL_SETTINGS = "main_additional_settings";
	public static final String MAIN_DEVICE_PROFILE = "main_device_profile";
	public static final String MAIN_VIEW_DEVICE = "main_view_device";
	/**
	 * RILO and generic devices each get an edit key and a view key, as IPMI devices do further
	 * down; MAIN_VIEW_DEVICE above is a separate view key with no device type in its name.
	 */
	public static final String MAIN_EDIT_RILO_DEVICE = "main_edit_rilo_device";
	public static final String MAIN_EDIT_GENERIC_DEVICE = "main_edit_generic_device";
	public static final String MAIN_VIEW_RILO_DEVICE = "main_view_rilo_device";
	public static final String MAIN_VIEW_GENERIC_DEVICE = "main_view_generic_device";
	public static final String MAIN_DELETE_DEVICE = "main_delete_device";
	public static final String MAIN_DEVICE_BULK_COPY = "main_device_bulk_copy";
	public static final String MAIN_PORT_BULK_COPY = "main_port_bulk_copy";
	public static final String MAIN_UPGRADE_DEVICE = "main_upgrade_device";
	public static final String MAIN_AVAILABILITY_REPORT = "main_availability_report";
	/**
	 * Backup, restore and copy of a device configuration are three separate keys, parallel to the
	 * COMMAND_CENTER backup, restore and upgrade keys in the setup group.
	 */
	public static final String MAIN_DEVICE_BACKUP_CONFIGURATION = "main_device_backup_configuration";
	public static final String MAIN_DEVICE_RESTORE_CONFIGURATION = "main_device_restore_configuration";
	public static final String MAIN_DEVICE_COPY_CONFIGRATION = "main_device_copy_configuration";
	public static final String MAIN_RESET_DEVICE = "main_reset_device";
	public static final String MAIN_PING_DEVICE = "main_ping_device";
	public static final String MAIN_DEVICE_POWER_MANAGER = "main_device_power_manager";
	public static final String MAIN_DISCOVER_DEVICES = "main_discover_devices";
	/**
	 * Kept separate from MAIN_DISCOVER_DEVICES, so text for IPMI discovery can differ from the
	 * general discovery entry.
	 */
	public static final String MAIN_DISCOVER_IPMI_DEVICES = "main_discover_ipmi_devices";

	// Port menu - add port
	public static final String MAIN_ADD_PORT = "main_add_port";
	/**
	 * Each port type has its own add key beside the general MAIN_ADD_PORT: serial, KVM, power,
	 * power supply, RILO and generic.
	 */
	public static final String MAIN_ADD_SERIAL_PORT = "main_add_serial_port";
	public static final String MAIN_ADD_KVM_PORT = "main_add_kvm_port";
	public static final String MAIN_ADD_POWER_PORT = "main_add_power_port";
	public static final String MAIN_ADD_POWER_SUPPLY_PORT = "main_add_power_supply_port";
	public static final String MAIN_ADD_RILO_PORT = "main_add_rilo_port";
	public static final String MAIN_ADD_GENERIC_PORT = "main_add_generic_port";

	// edit port
	public static final String MAIN_EDIT_PORT = "main_edit_port";
	public static final String MAIN_EDIT_SERIAL_PORT = "main_edit_serial_port";
	public static final String MAIN_VIEW_SERIAL_PORT = "main_view_serial_port";
	public static final String MAIN_EDIT_KVM_PORT = "main_edit_kvm_port";
	/**
	 * KVM blade and KVM switch ports have edit keys but no view keys of their own; the only KVM
	 * view key is MAIN_VIEW_KVM_PORT.
	 */
	public static final String MAIN_EDIT_KVM_BLADE_PORT = "main_edit_kvm_blade_port";
	public static final String MAIN_EDIT_KVM_SWITCH_PORT = "main_edit_kvm_switch_port";
	public static final String MAIN_VIEW_KVM_PORT = "main_view_kvm_port";
	public static final String MAIN_EDIT_POWER_PORT = "main_edit_power_port";
	public static final String MAIN_EDIT_DSAM_PORT = "main_edit_dsam_port";
	public static final String MAIN_VIEW_POWER_PORT = "main_view_power_port";
	public static final String MAIN_EDIT_DEDICATED_POWER_PORT = "main_edit_dedicated_power_port";
	public static final String MAIN_VIEW_DEDICATED_POWER_PORT = "main_view_dedicated_power_port";
	public static final String MAIN_EDIT_RILO_PORT = "main_edit_rilo_port";
	public static final String MAIN_VIEW_RILO_PORT = "main_view_rilo_port";
	public static final String MAIN_EDIT_GENERIC_PORT = "main_edit_generic_port";
	public static final String MAIN_VIEW_GENERIC_PORT = "main_view_generic_port";
	/**
	 * Power-supply ports have add and view keys in this class but no edit key.
	 */
	public static final String MAIN_VIEW_POWER_SUPPLY_PORT = "main_view_power_supply_port";

	// Port menu - delete port
	public static final String MAIN_DELETE_PORT = "main_delete_port";

	// port power management
	public static final String MAIN_PORT_POWER_MANAGEMENT = "main_port_power_management";

	// port admin
	public static final String MAIN_PARAGON_ADMIN = "main_paragon_admin";

	// Port menu - other
	public static final String MAIN_DELETE_PORTS = "main_delete_ports";
	public static final String MAIN_PORT_CUSTOM_VIEW = "main_port_custom_view";
	/**
	 * Connect and disconnect form a pair; MAIN_DISCONNECT_USERS_FROM_DEVICE in the users popup
	 * section is a different key.
	 */
	public static final String MAIN_CONNECT_PORT = "main_connect_port";
	public static final String MAIN_DISCONNECT_PORT = "main_disconnect_port";

	// Association Manager
	public static final String MAIN_ASSOCIATION_MANAGER = "main_association_manager";

	// Groups menu
	public static final String MAIN_DEVICE_GROUPS = "main_device_groups";
	/**
	 * The _SHORT keys for device groups, node groups and MAIN_UST each add "_short" to the base
	 * value, for example "main_device_groups" and "main_device_groups_short", giving a second,
	 * separate key beside each base one.
	 */
	public static final String MAIN_DEVICE_GROUPS_SHORT = "main_device_groups_short";
	public static final String MAIN_DEVICE_GROUP = "main_device_group";
	/**
	 * Device and node groups each have new, delete and edit keys with matching suffixes, plus
	 * singular and plural keys such as MAIN_DEVICE_GROUP and MAIN_DEVICE_GROUPS.
	 */
	public static final String MAIN_DEVICE_GROUP_NEW = "main_device_group_new";
	public static final String MAIN_DEVICE_GROUP_DELETE = "main_device_group_delete";
	public static final String MAIN_DEVICE_GROUP_EDIT = "main_device_group_edit";
	public static final String MAIN_PORT_GROUPS = "main_port_groups";
	public static final String MAIN_NODE_GROUPS = "main_node_groups";
	public static final String MAIN_NODE_GROUPS_SHORT = "main_node_groups_short";
	public static final String MAIN_NODE_GROUP = "main_node_group";
	public static final String MAIN_NODE_GROUP_NEW = "main_node_group_new";
	public static final String MAIN_NODE_GROUP_DELETE = "main_node_group_delete";
	public static final String MAIN_NODE_GROUP_EDIT = "main_node_group_edit";
	public static final String MAIN_UST = "main_ust";
	public static final String MAIN_UST_SHORT = "main_ust_short";
	public static final String MAIN_POLICY_MANAGER = "main_policy_manager";
	public static final String MAIN_ALL_GROUPS = "main_all_groups";

	// Reports menu
	public static final String MAIN_USER_GROUP_DATA = "main_user_group_data";
	public static final String MAIN_DEVICE_GROUP_DATA = "main_device_group_data";
	public static final String MAIN_NODE_GROUP_DATA = "main_node_group_data";
	public static final String MAIN_ALL_USERS_DATA = "main_all_users_data";
	public static final String MAIN_USERS_IN_GROUPS = "main_users_in_groups";
	/**
	 * MAIN_ACTIVE_USERS, MAIN_ACTIVE_PORTS and MAIN_ACTIVE_NODES in the node popup section are
	 * three distinct keys despite the shared ACTIVE wording.
	 */
	public static final String MAIN_ACTIVE_USERS = "main_active_users";
	public static final String MAIN_ACTIVE_PORTS = "main_active_ports";
	public static final String MAIN_PARALLEL_UPGRADE_STATUS_REPORT = "main_parallel_upgrade_status_report";
	public static final String MAIN_AUDIT_TRAIL = "main_audit_trail";
	public static final String MAIN_ERROR_LOG = "main_error_log";
	public static final String MAIN_ACCESS_REPORT = "main_access_report";
	public static final String MAIN_APPLICATIONS = "main_applications";
	public static final String MAIN_ASSET_MANAGEMENT = "main_asset_management";
	public static final String MAIN_QUERY_PORT = "main_query_port";
	public static final String MAIN_LOCKOUT_REPORT = "main_lockout_report";
	public static final String MAIN_REPORT_SUFFIX = "main_report_suffix";

	/**
	 * Placed between the reports and setup groups; MAIN_CONFIG_NOC, the first setup key, is a
	 * separate entry that also has NOC in its name.
	 */
	public static final String MAIN_LAUNCH_NOC = "main_launch_noc";

	// Setup menu
	public static final String MAIN_CONFIG_NOC = "main_config_noc";
	public static final String MAIN_APPLICATION_MANAGEMENT = "main_application_management";
	public static final String MAIN_FIRMWARE_MANAGEMENT = "main_firmware_management";
	public static final String MAIN_NOTIFICATION_MANAGEMENT = "main_notification_management";
	public static final String MAIN_LOOK_AND_FEEL_MANAGER = "main_look_and_feel_manager";
	public static final String MAIN_SECURITY_MANAGER = "main_security_manager";
	public static final String MAIN_CONFIGURATION_MANAGER = "main_configuration_manager";
	/**
	 * The COMMAND_CENTER keys give one entry each for backup, restore, upgrade, reset, restart,
	 * reboot and shutdown, and every one of their values ends in "_command_center".
	 */
	public static final String MAIN_BACKUP_COMMAND_CENTER = "main_backup_command_center";
	public static final String MAIN_RESTORE_COMMAND_CENTER = "main_restore_command_center";
	public static final String MAIN_UPGRADE_COMMAND_CENTER = "main_upgrade_command_center";
	public static final String MAIN_RESET_COMMAND_CENTER = "main_reset_command_center";
	public static final String MAIN_RESTART_COMMAND_CENTER = "main_restart_command_center";
	public static final String MAIN_REBOOT_COMMAND_CENTER = "main_reboot_command_center";
	public static final String MAIN_SHUTDOWN_COMMAND_CENTER = "main_shutdown_command_center";

	/**
	 * Maintenance mode has four keys: these enter and exit entries plus the STM_ pair below, whose
	 * values begin with "stm_" and end with "_wait".
	 */
	public static final String MAIN_ENTER_MAINTENANCE_MODE = "main_enter_maintenance_mode";
	public static final String MAIN_EXIT_MAINTENANCE_MODE = "main_exit_maintenance_mode";

	public static final String STM_ENTER_MAINTENANCE_MODE_WAIT = "stm_enter_maintenance_mode_wait";
	public static final String STM_EXIT_MAINTENANCE_MODE_WAIT = "stm_exit_maintenance_mode_wait";

	/**
	 * MAIN_SUCCESS and MAIN_FAILED name no menu entry or object, unlike the rest of this group.
	 */
	public static final String MAIN_SUCCESS = "main_success";
	public static final String MAIN_FAILED = "main_failed";

	/**
	 * The task schedule key and its report counterpart differ only by "_report" in the middle of
	 * both name and value.
	 */
	public static final String MAIN_TASKS_SCHEDULE_MANAGER = "main_tasks_schedule_manager";
	public static final String MAIN_TASKS_SCHEDULE_REPORT_MANAGER = "main_tasks_schedule_report_manager";
	public static final String MAIN_EVENT_TEMPALTE_MANAGER = "main_event_template_manager";
	public static final String MAIN_CROSS_COMPATIBILITY_MATRIX = "main_cross_compatibility_matrix";

	// Users popup menu
	public static final String MAIN_DISCONNECT_USERS_FROM_DEVICE = "main_disconnect_users_from_device";

	// Node popup menu
	public static final String MAIN_NODE_ASSET = "main_node_asset";
	public static final String MAIN_ACTIVE_NODES = "main_active_nodes";

	public static final String MAIN_NODE_CREATION = "main_node_creation";

	// Node menu
	public static final String MAIN_SINGLE_NODE_POWER_CONTROL = "main_single_node_power_control";
	/**
	 * Single-node and group power control are separate keys, and MAIN_DEVICE_POWER_MANAGER and
	 * MAIN_PORT_POWER_MANAGEMENT are further, unrelated power keys.
	 */
	public static final String MAIN_GROUP_POWER_CONTROL = "main_group_power_control";

	// Clustering related labels for panels.
	public static final String MAIN_CLUSTERING_NODE_IP = "main_clustering_node_ip";
	/**
	 * Every clustering key here, including the CURRENT_ and ACTION_ sets below, has a value
	 * starting with "main_clustering_", so a search on that prefix finds the whole set.
	 */
	public static final String MAIN_CLUSTERING_PARTITION_NAME = "main_clustering_partition_name";
	public static final String MAIN_CLUSTERING_VERSION = "main_clustering_version";
	public static final String MAIN_CLUSTERING_HARDWARE = "main_clustering_hardware";
	public static final String MAIN_CLUSTERING_NODA_STATE = "main_clustering_node_state";
	public static final String MAIN_CLUSTERING_EXTERNAL_DATABASE = "main_clustering_external_database";
	public static final String MAIN_CLUSTERING_TITLE = "main_clustering_title";
	public static final String MAIN_CLUSTERING_EXISTING_CLUSTERS = "main_clustering_existing_clusters";
	public static final String MAIN_CLUSTERING_DATABASE_TYPE = "main_clustering_database_type";
	public static final String MAIN_CLUSTERING_DATABASE_URL = "main_clustering_database_url";
	public static final String MAIN_CLUSTERING_MEMBERS_COUNT = "main_clustering_members_count";

	/**
	 * MAIN_CLUSTERING_CURRENT_NONE and MAIN_NEIGHBORHOOD_CURRENT_NONE further down both end in
	 * "current_none" but carry different prefixes, so they are different keys.
	 */
	public static final String MAIN_CLUSTERING_CURRENT_NONE = "main_clustering_current_none";
	public static final String MAIN_CLUSTERING_CURRENT_REBUILD_TAB = "main_clustering_current_rebuild_tab";
	public static final String MAIN_CLUSTERING_CURRENT_CONFIGURATION_TAB = "main_clustering_current_configuration_tab";
	public static final String MAIN_CLUSTERING_CURRENT_NAME = "main_clustering_current_name";

	public static final String MAIN_CLUSTERING_ACTION_DESCRIPTION = "main_clustering_action_description";
	public static final String MAIN_CLUSTERING_ACTION_STATUS_TEXT = "main_clustering_action_status_text";

	// Apply to related labels for operation panels.
	public static final String MAIN_APPLY_TO_PORT = "main_apply_to_port";

	// Status Panel labels.
	public static final String MAIN_STATUS_PANEL_TITLE = "main_status_panel_title";

	// Strings for local imports for CC
	public static final String MAIN_IMPORT = "main_import";
	public static final String MAIN_EXPORT = "main_export";

	// IPMI Strings
	public static final String MAIN_EDIT_IPMI_DEVICE = "main_edit_ipmi_device";
	/**
	 * IPMI devices and ports each get an edit key and a view key, matching the RILO and generic
	 * pattern in the device and port sections.
	 */
	public static final String MAIN_VIEW_IPMI_DEVICE = "main_view_ipmi_device";
	public static final String MAIN_VIEW_IPMI_PORT = "main_view_ipmi_port";
	public static final String MAIN_EDIT_IPMI_PORT = "main_edit_ipmi_port";

	public static final String MAIN_STORED_REPORTS = "main_stored_reports";

	public static final String MAIN_ADD_NODE = "main_add_node";
	public static final String MAIN_EDIT_NODE = "main_edit_node";
	public static final String MAIN_DELETE_NODE = "main_delete_node";

	public static final String MAIN_DSAM = "main_dsam";

	public static final String MAIN_ADD_VIDEO_GROUP = "main_add_video_group";
	public static final String MAIN_EDIT_VIDEO_GROUP = "main_edit_video_group";
	public static final String MAIN_DELETE_VIDEO_GROUP = "main_delete_video_group";

	// Task Labels
	public static final String TTL_GUIDED_SETUP = "ttl_guided_setup";
	/**
	 * TTL_ keys have values starting with "ttl_"; from here on, several MAIN_ keys, such as
	 * MAIN_SYSTEM_MONITOR and the neighborhood keys, are interleaved with them.
	 */
	public static final String TTL_EULA_AGREEMENT = "ttl_eula_agreement";

	public static final String TTL_ADD_WEB_SERVICES_CLIENT = "ttl_add_web_services_client";
	public static final String TTL_EDIT_WEB_SERVICES_CLIENT = "ttl_edit_web_services_client";

	public static final String TTL_ADD_POWER_IQ_SERVICES = "ttl_add_power_iq_services";
	public static final String TTL_EDIT_POWER_IQ_SERVICES = "ttl_edit_web_services_client";

	public static final String TTL_ADD_USER_STATION = "ttl_add_user_station";

	/**
	 * All the virtualization keys share the "ttl_virtualization_" value prefix: the control center
	 * and the virtual host each have add and edit keys, the virtual appliance has only a delete
	 * key, and three _DATA keys cover the control system, the virtual host and the virtual
	 * machine.
	 */
	public static final String TTL_VIRTUALIZATION_MANAGER = "ttl_virtualization_manager";
	public static final String TTL_VIRTUALIZATION_ADD_CONTROL_CENTER = "ttl_virtualization_add_control_center";
	public static final String TTL_VIRTUALIZATION_EDIT_CONTROL_CENTER = "ttl_virtualization_edit_control_center";
	public static final String TTL_VIRTUALIZATION_ADD_VIRTUAL_HOST = "ttl_virtualization_add_virtual_host";
	public static final String TTL_VIRTUALIZATION_EDIT_VIRTUAL_HOST = "ttl_virtualization_edit_virtual_host";
	public static final String TTL_VIRTUALIZATION_DELETE_VIRTUAL_APPLIANCE = "ttl_virtualization_delete_virtual_appliance";
	public static final String TTL_VIRTUALIZATION_CONTROL_SYSTEM_DATA = "ttl_virtualization_control_system_data";
	public static final String TTL_VIRTUALIZATION_VIRTUAL_HOST_DATA = "ttl_virtualization_virtual_host_data";
	public static final String TTL_VIRTUALIZATION_VIRTUAL_MACHINE_DATA = "ttl_virtualization_virtual_machine_data";

	/**
	 * TTL_BLADES_TAB and TTL_KVM_SWITCH_PORTS_TAB are separate from MAIN_BLADE_CHASSIS and
	 * MAIN_KVM_SWITCH near the end of the class, which use the main_ prefix.
	 */
	public static final String TTL_BLADES_TAB = "ttl_blades_tab";

	public static final String TTL_KVM_SWITCH_PORTS_TAB = "ttl_kvm_switch_ports_tab";

	public static final String MAIN_SYSTEM_MONITOR = "main_system_monitor";

	/**
	 * The neighborhood keys cover a title, a none entry and an exists entry under MAIN_, while the
	 * create entry is TTL_CREATE_NEIGHBORHOOD with the ttl_ prefix.
	 */
	public static final String MAIN_NEIGHBORHOOD_TITLE  = "main_neighborhood_title";
	public static final String MAIN_NEIGHBORHOOD_CURRENT_NONE = "main_neighborhood_current_none";
	public static final String MAIN_NEIGHBORHOOD_EXISTS = "main_neighborhood_exists";

	public static final String TTL_CREATE_NEIGHBORHOOD = "ttl_create_neighborhood";

	public static final String MAIN_BLADE_CHASSIS ="main_blade_chassis";
	public static final String MAIN_KVM_SWITCH ="main_kvm_switch";
	
	/**
	 * The two HELP_ keys, for open-source and other licenses, are the only fields here whose
	 * values start with "help_".
	 */
	public static final String HELP_OPENSOURCE_LICENSES = "help_opensource_licenses";

	public static final String HELP_OTHER_LICENSES = "help_other_licenses";
}
