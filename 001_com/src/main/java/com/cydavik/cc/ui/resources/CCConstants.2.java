package com.cydavik.cc.ui.resources;

public class CCConstants {
	public static final String STM_APPLET_LOADING_PROGRESS_BAR_STRING = "stm_applet_loading_progress_bar_string";
	public static final String STM_LOAD_SYSTEM_KEYSTORE = "stm_load_system_keystore";
	public static final String STM_LOAD_PANE = "stm_load_pane";
	public static final String STM_SHUTDWOWN_COMMAND_CENTER = "stm_shutdown_command_center";
	public static final String STM_RESTART_COMMAND_CENTER = "stm_restart_command_center";
	public static final String STM_ENTER_MAINTENANCE_MODE = "stm_enter_maintenance_mode";
	public static final String STM_RESET_COMMAND_CENTER = "stm_reset_command_center";
	public static final String STM_REBUILD_CLUSTER_COUNTDOWN = "stm_rebuild_cluster_countdown";
	public static final String STM_RESTORE_COUNTDOWN_COMMAND_CENTER = "stm_restore_countdown_command_center";
	public static final String STM_DEVICE_SETTINGS = "stm_device_settings";
	public static final String STM_PRINTING = "stm_printing";
	public static final String STM_SAVING = "stm_saving";

	public static final String STM_PAUSE_RESUME_DEVICE = "lbl_wait_pause_resume_management";
	
// Security Manager Constants 
	public static final String STM_UPDATE_SECURITY_MODULE = "stm_update_security_module";
	public static final String STM_DELETE_SECURITY_MODULE = "stm_delete_security_module";
	public static final String STM_ADD_SECURITY_MODULE = "stm_add_security_module";
	
// Node Manager Constants
	public static final String STM_ADD_NODE = "stm_add_node";
	public static final String STM_EDIT_NODE = "stm_edit_node";
	public static final String STM_DELETE_NODE = "stm_delete_node";
	public static final String STM_UPDATE_NODE_PANE = "stm_update_node_pane";
	public static final String STM_PING_NODE = "stm_ping_node";
	public static final String STM_ADD_NODE_GROUP = "stm_add_node_group";
	public static final String STM_EDIT_NODE_GROUP = "stm_edit_node_group";
	public static final String STM_DELETE_NODE_GROUP = "stm_delete_node_group";
	public static final String STM_CONNECT_INTERFACE = "stm_connect_interface";
	
// Device Group Constants
	public static final String STM_ADD_DEVICE_GROUP = "stm_add_device_group";
	public static final String STM_EDIT_DEVICE_GROUP = "stm_edit_device_group";
	public static final String STM_DELETE_DEVICE_GROUP = "stm_delete_device_group";
	
// Device Manager
	public static final String STM_DISCONNECT_INTERFACE = "stm_disconnect_interface";
	public static final String STM_SET_POWERSTRIP = "stm_set_powerstrip";
	public static final String STM_SYNCHRONIZE_VIRTUAL_SERVERS = "stm_synchronize_virtual_servers";
	public static final String STM_UPDATE_AUTO_SYNCHRONIZATION_SETTINGS = "stm_update_auto_synchronization_settings";
	public static final String STM_SYNCHRONIZING_POWERIQ = "stm_synchronizing_poweriq";
	public static final String STM_TESTING_POWERIQ_CONNECTION = "stm_testing_poweriq_connection";
	public static final String STM_DELETING_POWERIQ = "stm_deleting_poweriq";


// Validation Rules
	public static final String RULE_APPLIANCE_IP_ADDRESS = "rule_appliance_ip_address";
	public static final String RULE_APPLIANCE_NAME = "rule_appliance_name";
	public static final String RULE_APPLIANCE_TYPE = "rule_appliance_type";
	public static final String RULE_PORT_APPLICATION = "rule_port_application";
	public static final String RULE_PORT_NUMBER = "rule_port_number";
	public static final String RULE_PORT_NAME = "rule_port_name";
	public static final String RULE_NODE_NAME = "rule_node_name";
	public static final String RULE_NODE_INTERFACE_TYPE = "rule_node_interface_type";
	
// File Chooser Title
	public static final String FRM_STORE_PATH = "frm_store_path";
	public static final String APP_STORE_PATH = "app_store_path";
	
// Security Model Name
	public static final String MDL_STOP_SECURITY = "mdl_stop_security";
	public static final String MDL_LDAP_SECURITY = "mdl_ldap_security";
	public static final String MDL_TACACS_SECURITY = "mdl_tacacs_security";
	public static final String MDL_RADIUS_SECURITY = "mdl_radius_security";
	public static final String MDL_OTHER_SECURITY = "mdl_other_security";
	public static final String MDL_DB_SECURITY_NAME = "mdl_db_security_name";
	
// Constants to describe ACL action
	public static final String VALUE_ACL_ACTION_ALLOW = "ALLOW";
	public static final String VALUE_ACL_ACTION_DENY = "DENY";
	
// Generic values for lookup keys variable
	public static final String VALUE_STRING = "value_string";
	public static final String VALUE_INTEGER = "value_integer";

	public static final int TASK_TOLERANCE = 30 * 1000;
	public static final int FIVE_MINUTES = TASK_TOLERANCE * 10;
	public static final int ONE_HOUR = TASK_TOLERANCE * 120;
	public static final long ONE_DAY = 24 * ONE_HOUR;

// Association Wizard Constants
	public static final String TXT_ASSOCIATION_WIZARD_OVERVIEW = "txt_association_wizard_overview";

// Maintenance mode
	public static final String CC_CONFIG_SYSTEM_MODE_NORMAL = "normal";
	public static final String CC_CONFIG_SYSTEM_MODE_MAINTENANCE = "maintenance";
	public static final String CC_CONFIG_SYSTEM_MODE_PENDING_MAINTENANCE = "pending_maintenance";

// SMTP test email
	public static final String BTN_TEST_CONFIGURATION = "btn_test_configuration";
	public static final String MSG_SMTP_CONFIG_TEST = "msg_smtp_config_test";
	public static final String MSG_SMTP_CONFIG_TEST_EMAIL = "msg_smtp_config_test_email";
	public static final String MSG_SMTP_NOTIFICATION_DISABLED_ERROR = "msg_smtp_notification_disabled_error";
	public static final String MSG_SMTP_CONFIG_TEST_OK = "msg_smtp_config_test_ok";
	public static final String MSG_SMTP_CONFIG_TEST_ERROR = "msg_smtp_config_test_error";
	public static final String MSG_SMTP_CONFIG_TEST_EMAIL_INVITE = "msg_smtp_config_test_email_invite";
	public static final String MSG_SMTP_CONFIG_TEST_EMAIL_INVALID = "msg_smtp_config_test_email_invalid";
	public static final String MSG_SMTP_NOTIFICATION_FAILURE = "msg_smtp_notification_failure";
	public static final String STM_TEST_SMTP_CONFIG = "stm_test_smtp_config";

	// New Task Dialog Constants
	 public static final String TAB_TASK_DIALOG_HEAD = "tab_task_dialog_head";
     public static final String TAB_TASK_DIALOG_TASK_DATA = "tab_task_dialog_task_data";
     public static final String TAB_TASK_DIALOG_RECURRENCE = "tab_task_dialog_recurrence";
     public static final String TAB_TASK_DIALOG_RETRY = "tab_task_dialog_retry";
     public static final String TAB_TASK_DIALOG_NOTIFICATON = "tab_task_dialog_notificaton";

     public static final String BTN_TASK_SAVE_AS = "btn_task_save_as";
     
     public static final String BTN_TASK_NEW_TASK = "btn_task_new_task";
     public static final String BTN_VIEW_TASKS = "btn_view_tasks";
     public static final String BTN_TASK_HISTORY = "btn_task_history";
     
	// Task manager table headers
	 public static final String TH_TASK_MANAGER_TASK_NAME = "th_task_manager_task_name";
	 public static final String TH_TASK_MANAGER_TASK_OPERATION = "th_task_manager_task_operation";
	 public static final String TH_TASK_MANAGER_TASK_STATUS = "th_task_manager_task_status";
	 public static final String TH_TASK_MANAGER_TASK_LAST_EXECUTION_DATE = "th_task_manager_task_last_execution_date";
	 public static final String TH_TASK_MANAGER_TASK_NEXT_EXECUTION_DATE = "th_task_manager_task_next_execution_date";
	 public static final String TH_TASK_MANAGER_TASK_LATEST_EXECUTION_DATE = "th_task_manager_task_latest_execution_date";
	 public static final String TH_TASK_MANAGER_TASK_DESCRIPTION = "th_task_manager_task_description";
	 public static final String TH_TASK_MANAGER_TASK_OWNER = "th_task_manager_task_owner";

	// Task manager string notification constants
	 public static final String STM_TASK_MANAGER_LOADING_TASKS = "stm_task_manager_loading_tasks";
	 public static final String STM_TASK_MANAGER_LOADING_TASK = "stm_task_manager_loading_tasks";
	 public static final String STM_TASK_MANAGER_LOADING_TASK_HISTORY = "stm_task_manager_loading_task_history";
	 public static final String STM_TASK_MANAGER_DELETING_TASK = "stm_task_manager_deleting_task";
	 public static final String MSG_TASK_MANAGER_NO_TASKS_FOUND = "msg_task_manager_no_tasks_found";
	 public static final String MSG_TASK_MANAGER_FROM_DATE_GREATER_THAN_TO_DATE = "msg_task_manager_from_date_greater_than_to_date";
	 public static final String MSG_TASK_MANAGER_CONFIRM_TASK_DELETION = "msg_task_manager_confirm_task_deletion";
	 public static final String MSG_TASK_MANAGER_CONFIRM_TASK_DELETION_LBL = "msg_task_manager_confirm_task_deletion_lbl";
	 public static final String MSG_TASK_MANAGER_TASKS_DELETED_SUCCESSFULLY = "msg_task_manager_tasks_deleted_successfully";
	 public static final String MSG_TASK_MANAGER_TASKS_CANT_DELETE_RUNNING = "msg_task_manager_tasks_cant_delete_running";

	// Task manager filter labels
	 public static final String LBL_TASK_FILTER_CREATION_DATE = "lbl_task_filter_creation_date";
	 public static final String LBL_TASK_FILTER_START_DATE = "lbl_task_filter_start_date";
	 public static final String LBL_TASK_FILTER_TASK_OPERATION = "lbl_task_filter_task_operation";
	 public static final String LBL_TASK_FILTER_TASK_OWNER = "lbl_task_filter_task_owner";
	 public static final String LBL_TASK_FILTER_TASK_STATUS = "lbl_task_filter_task_status";
	 public static final String BTN_TASK_FILTER_VIEW_TASK = "btn_task_filter_view_task";	 
	 public static final String LBL_TASK_FILTER_CREATION_FROM_DATE = "lbl_task_filter_creation_from_date";
	 public static final String LBL_TASK_FILTER_CREATION_TO_DATE = "lbl_task_filter_creation_to_date";

	// Manage task dialog constants
	 public static final String DLG_TASK_MANAGER_EDIT_TASK = "dlg_task_manager_edit_task";
	 public static final String DLG_TASK_MANAGER_SAVE_AS_TASK = "dlg_task_manager_save_as_task";
	 public static final String DLG_TASK_MANAGER_ADD_TASK = "dlg_task_manager_add_task";
	 public static final String MSG_TASK_MANAGER_TASK_ADDED = "msg_task_manager_task_added";
	 public static final String MSG_TASK_MANAGER_ACCEPT_ADD_TASK_WARNING = "msg_task_manager_accept_add_task_warning";
	 public static final String STM_TASK_MANAGER_ADDING_TASK = "stm_task_manager_adding_task";
	 public static final String MSG_TASK_MANAGER_TASK_UPDATED = "msg_task_manager_task_updated";
	 public static final String STM_TASK_MANAGER_UPDATING_TASK = "stm_task_manager_updating_task";
	 public static final String LBL_TASK_MANAGER_TASK_NAME = "lbl_task_manager_task_name";
	 public static final String LBL_TASK_MANAGER_TASK_DESCRIPTION = "lbl_task_manager_task_description";
	 public static final String MSG_TASK_MANAGER_EMPTY_TASK_NAME = "msg_task_manager_empty_task_name";
	 public static final String MSG_TASK_MANAGER_TOO_LONG_TASK_NAME = "msg_task_manager_too_long_task_name";
	 public static final String MSG_TASK_MANAGER_TOO_LONG_TASK_DESCRIPTION = "msg_task_manager_too_long_task_description";
	 
	// Task manager operations
	 public static final String LBL_TASK_MANAGER_AD_SYNC_ALL = "lbl_task_manager_periodic_ad_sync_all";
	 public static final String LBL_TASK_MANAGER_POWERIQ_SYNC_ALL = "lbl_task_manager_periodic_poweriq_sync_all";
	 public static final String LBL_AUDIT_INTERVAL = "lbl_audit_interval";
	 public static final String LBL_ERROR_INTERVAL = "lbl_error_interval";
	 public static final String LBL_PURGE_INTERVAL = "lbl_purge_interval";
	 
	// Task manager email notification
	 public static final String LBL_SELECT_DEVICES = "lbl_select_devices";
	 public static final String TH_TASK_MANAGER_NOTIFY_ON_SUCCESS = "th_task_manager_notify_on_success";
	 public static final String TH_TASK_MANAGER_NOTIFY_ON_FAILURE = "th_task_manager_notify_on_failure";
	 public static final String TH_TASK_MANAGER_NOTIFICATON_MAIL = "th_task_manager_notification_mail";
	 
	// Email address required popup
	 public static final String MSG_TASK_MANAGER_ENTER_MAIL = "msg_task_manager_enter_mail";
	 public static final String MSG_TASK_MANAGER_ENTER_MAIL_TITLE = "msg_task_manager_enter_mail_title";
	 public static final String HDR_ADD_MAIL = "hdr_add_mail";
	 public static final String HDR_INVALID_MAIL = "hdr_invalid_mail";
	 
	// Notification manager related smg boxes'
	 public static final String MSG_TASK_MANAGER_NOTIFICATION_MANAGER_DISABLED = "msg_task_manager_notification_manager_disabled";
	 public static final String MSG_TASK_MANAGER_NO_FAILURE_NOTIFICATION_MAILS = "msg_task_manager_no_failure_notification_mails";
	 public static final String MSG_TASK_MANAGER_NO_SUCCESS_NOTIFICATION_MAILS = "msg_task_manager_no_success_notification_mails";
	 public static final String MSG_TASK_MANAGER_NO_NOTIFICATION_MAILS = "msg_task_manager_no_notification_mails";
	 
	 // Recurrence Tab components 
	 public static final String TLT_TASK_MANAGER_RECURENCE_PATTERN = "tlt_task_manager_recurence_pattern";
	 public static final String TLT_TASK_MANAGER_RECURENCE_RANGE = "tlt_task_manager_recurence_range";
	 
	 public static final String LBL_TASK_MANAGER_RECURRENCE_START_AT = "lbl_task_manager_recurrence_start_at";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_ONCE = "rbt_task_manager_recurrence_period_once";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_PERIODIC = "rbt_task_manager_recurrence_period_periodic";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_DAILY = "rbt_task_manager_recurrence_period_daily";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_WEEKLY = "rbt_task_manager_recurrence_period_weekly";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_MONTHLY = "rbt_task_manager_recurrence_period_monthly";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_YEARLY = "rbt_task_manager_recurrence_period_yearly";
	 public static final String LBL_TASK_MANAGER_RECURRENCE_PERIOD = "lbl_task_manager_recurrence_period";
	 
	 // Internal recurrence period panels related constants
	 public static final String RBT_TASK_MANAGER_EVERY_DAY = "rbt_task_manager_every_day";
	 public static final String RBT_TASK_MANAGER_EVERY_WEEK_DAY = "rbt_task_manager_every_week_day";
	 
	// Report Tabs Constants
	 public static final String TT_AUDIT_TRAIL_REPORT_DETAILS_DIALOG = "tt_audit_trail_report_details_dialog";
	 public static final String TT_ERROR_REPORT_DETAILS_DIALOG = "tt_error_report_details_dialog";
	 public static final String LBL_LOG_RECORD_NUMBER = "lbl_log_record_number";
	 public static final String LBL_LOG_RECORD_USERNAME = "lbl_log_record_username";
	 public static final String LBL_LOG_RECORD_DATE_TIME = "lbl_log_record_date_time";
	 public static final String LBL_LOG_RECORD_USER_IP = "lbl_log_record_user_ip";
	 public static final String LBL_LOG_RECORD_MESSAGE = "lbl_log_record_message";
	 public static final String LBL_LOG_RECORD_MESSAGE_TYPE = "lbl_log_record_message_type";
	 
	 // Weekly periodic pane
	 public static final String CHK_TASK_MANAGER_ALL_WEEK_DAYS = "chk_task_manager_all_week_days";

	 // Monthly periodic pane
	 public static final String CHK_TASK_MANAGER_ALL_MONTHS = "chk_task_manager_all_months";
	 public static final String LBL_TASK_MANAGER_MONTHLY_PERIOD_DAYS = "lbl_task_manager_monthly_period_days";
	 public static final String LBL_TASK_MANAGER_MONTHLY_PERIOD_OF = "lbl_task_manager_monthly_period_of";
	 public static final String MSG_TASK_MANAGER_MONTHLY_PERIOD_EMPTY_MONTHS = "msg_task_manager_monthly_period_empty_months";
	 public static final String MSG_TASK_MANAGER_MONTHLY_PERIOD_EMPTY_DAYS = "msg_task_manager_monthly_period_empty_days";
	 
	 // Weekly periodic pane
	 public static final String LBL_TASK_MANAGER_WEEKLY_EVERY = "lbl_task_manager_weekly_every";
	 public static final String LBL_TASK_MANAGER_WEEKLY_WEEK_ON = "lbl_task_manager_weekly_week_on";
	 public static final String MSG_TASK_MANAGER_WEEKLY_EMPTY_DAY_LIST = "msg_task_manager_weekly_empty_day_list";
	 
	 // Yearly periodic pane
	 public static final String LBL_TASK_MANAGER_YEARLY_EVERY = "lbl_task_manager_yearly_every";

	 // Once recurrence pane
	 public static final String RBT_TASK_MANAGER_SIMPLE_RUN_ON_DEMAND = "rbt_task_manager_simple_run_on_demand";
	 public static final String RBT_TASK_MANAGER_SIMPLE_START_TIME = "rbt_task_manager_simple_start_time";
	 public static final String LBL_TASK_MANAGER_SIMPLE_REPEAT_COUNT = "lbl_task_manager_simple_repeat_count";
	 public static final String LBL_TASK_MANAGER_SIMPLE_REPEAT_FOREVER = "lbl_task_manager_simple_repeat_forever";
	 public static final String LBL_TASK_MANAGER_SIMPLE_REPEAT_INTERVAL = "lbl_task_manager_simple_repeat_interval";
	 public static final String CMB_TASK_MANAGER_TIME_MEASURE_SECONDS = "cmb_task_manager_time_measure_seconds";
	 public static final String CMB_TASK_MANAGER_TIME_MEASURE_MINUTES = "cmb_task_manager_time_measure_minutes";
	 public static final String CMB_TASK_MANAGER_TIME_MEASURE_HOURS = "cmb_task_manager_time_measure_hours";
	 public static final String CMB_TASK_MANAGER_TIME_MEASURE_DAYS = "cmb_task_manager_time_measure_days";
	 
	 // Recurring period panel
	 public static final String RBT_TASK_MANAGER_RECURRENCE_NO_END_DATE = "rbt_task_manager_recurrence_no_end_date";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_END_DATE = "rbt_task_manager_recurrence_end_date";
	 public static final String LBL_TASK_MANAGER_RECURRENCE_START_DATE = "lbl_task_manager_recurrence_start_date";
	 public static final String LBL_TASK_MANAGER_RECURRENCE_LATEST_UPGRADE_START_TIME = "lbl_task_manager_recurrence_latest_upgrade_start_time";
	 
	 public static final String MSG_TASK_MANAGER_RECURRENCE_GREATER_START_DATE = "msg_task_manager_recurrence_greater_start_date";
	 public static final String MSG_TASK_MANAGER_RECURRENCE_START_DATE_BEFORE_CURRENT_DATE = "msg_task_manager_recurrence_start_date_before_current_date";
	 
	 // Task retry panel
	 public static final String LBL_TASK_MANAGER_RETRY_COUNT = "lbl_task_manager_retry_count";
	 public static final String LBL_TASK_MANAGER_RETRY_INTERVAL = "lbl_task_manager_retry_interval";

	// Task Information Tab
	 public static final String TLT_TASK_MANAGER_TASK_DETAILS = "tlt_task_manager_task_details";
	 public static final String LBL_TASK_MANAGER_TASK_OPERATION = "lbl_task_manager_task_operation";
	 public static final String LBL_TASK_MANAGER_TASK_OPERATION_REQUIRED = "lbl_task_manager_task_operation_required";

	// Backup Constants
	 public static final String RBT_TASK_MANAGER_BACKUP_DEVICES_IN_GROUP = "rbt_task_manager_backup_devices_in_group";
	 public static final String RBT_TASK_MANAGER_BACKUP_SINGLE_DEVICE = "rbt_task_manager_backup_single_device";
	 public static final String LBL_TASK_MANAGER_BACKUP_NAME = "lbl_task_manager_backup_name";
	 public static final String LBL_TASK_MANAGER_BACKUP_DESCRIPTION = "lbl_task_manager_backup_description";
	 public static final String MSG_TASK_MANAGER_BACKUP_NO_TARGET_SPECIFIED = "msg_task_manager_backup_no_target_specified";

	// Restore Constants
	 public static final String RBT_TASK_MANAGER_RESTORE_DEVICES_IN_GROUP = "rbt_task_manager_restore_devices_in_group";
	 public static final String RBT_TASK_MANAGER_RESTORE_SINGLE_DEVICE = "rbt_task_manager_restore_single_device";
	 public static final String LBL_TASK_MANAGER_RESTORE_BACKUP_NAME = "lbl_task_manager_restore_backup_name";
	 public static final String MSG_TASK_MANAGER_RESTORE_NO_TARGET_SPECIFIED = "msg_task_manager_restore_no_target_specified";
	 public static final String MSG_TASK_MANAGER_RESTORE_NO_BACKUP_SPECIFIED = "msg_task_manager_restore_no_backup_specified";
	 public static final String MSG_TASK_MANAGER_RESTORE_BACKUP_MISSING = "msg_task_manager_restore_backup_missing";

	// Copy Constants
	 public static final String RBT_TASK_MANAGER_COPY_TO_DEVICES_IN_GROUP = "rbt_task_manager_copy_to_devices_in_group";
	 public static final String RBT_TASK_MANAGER_COPY_TO_SINGLE_DEVICE = "rbt_task_manager_copy_to_single_device";
	 public static final String LBL_TASK_MANAGER_COPY_DEVICE_FROM = "lbl_task_manager_copy_device_from";
	 public static final String MSG_TASK_MANAGER_COPY_NO_DST_SPECIFIED = "msg_task_manager_copy_no_dst_specified";
	 public static final String MSG_TASK_MANAGER_RESTORE_NO_SRC_SPECIFIED = "msg_task_manager_restore_no_src_specified";

	// Task Manager Firmware Upgrade constants
	 public static final String TLT_TASK_MANAGER_UPGRADE_DEVICES_FOR_FIRMWARE_UPGRADE = "tlt_task_manager_upgrade_devices_for_firmware_upgrade";
}
