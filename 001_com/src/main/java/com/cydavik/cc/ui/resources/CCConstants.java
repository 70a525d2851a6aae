package com.cydavik.cc.ui.resources;

/**
 * Holds the lookup keys for the UI's localized text, plus a few literal values and time spans.
 * Each key must match an entry name in the property files exactly. A constant can be renamed
 * freely, but changing its string value breaks the lookup unless the property entries change with
 * it. The //NOI18N markers tell NetBeans internationalization tooling that the literal is a key,
 * not text to translate. Several values are spelled differently from their constant names, so
 * property entries must follow the value, never the name.
 */
public class CCConstants {
    /** Property keyword for borders with guidelines for selecting something */
    public static final String TLT_SELECTED = "tlt_selected"; //NOI18N

    /** Property keyword for borders with guidelines for selecting something,
     *  if selection is required */
    public static final String TLT_SELECTED_REQUIRED = "tlt_selected_required"; //NOI18N

    /** Property keyword for application dialog border */
    public static final String TLT_APPLICATION_DIALOG_BORDER = "tlt_application_dialog_border"; //NOI18N

    /** Property keyword for ad usergroups table border */
    public static final String TLT_AD_USER_GROUPS_BORDER = "tlt_ad_user_groups_border"; //NOI18N

    /** Property keyword for ad usergroup report border */
    public static final String TLT_AD_USER_GROUP_REPORT = "tlt_ad_user_group_report"; //NOI18N

    /** Property keyword for restore table border */
    public static final String TLT_RESTORE_AVAILABLE_BACKUPS="tlt_restore_available_backups"; //NOI18N

    /** Property keyword for restore type border */
    public static final String TLT_RESTORE_TYPE="tlt_restore_type"; //NOI18N

    /** Property keyword for restore options border */
    public static final String TLT_RESTORE_OPTIONS="tlt_restore_options"; //NOI18N

    /** Property keyword for upgrade tasks table border */
    public static final String TLT_UPGRADE_TASKS = "tlt_upgrade_tasks"; //NOI18N

    /** Property key for node access audit dialog border */
    public static final String TLT_NODE_ACCESS_AUDIT_DIALOG = "tlt_node_access_audit_dialog";

    /** Property keyword for synchronization status title */
    public static final String TITLE_SYNCHRONIZATION_STATUS = "title_synchronization_status"; //NOI18N

    /** Property keyword for test connection status title */
    public static final String TITLE_TEST_CONNECTION = "title_test_connection"; //NOI18N

    /** Property keyword for configuration toolbar item */
    public static final String TB_CONFIGURATION = "tb_configuration"; //NOI18N

    /** Property keyword for synchronize toolbar item */
    public static final String TB_SYNCHRONIZE = "tb_synchronize"; //NOI18N

    /** Property keyword for text asking about deleting a user*/
    public static final String WARN_DELETE_USER = "warn_delete_user"; //NOI18N

    /** Property keyword for warning about pending changes */
    public static final String WARN_PENDING_CHANGES = "warn_pending_changes"; //NOI18N

    /** Property keyword for warning about disconnecting super user sessions */
    public static final String WARN_DISCONNECT_USERS_SUPERUSER = "warn_disconnect_users_superuser"; //NOI18N

    /** Property keyword for warning about disconnecting user sessions */
    public static final String WARN_DISCONNECT_USERS = "warn_disconnect_users"; //NOI18N

    /** Property keyword for warning about renaming superuser */
    public static final String WARN_RENAME_SUPER_USER = "warn_rename_super_user"; //NOI18N
    
    /** Property key for warning text about Caps Lock turned on. */
    public static final String WARN_CAPS_LOCK_TURNED_ON = "warn_caps_lock_turned_on"; // NOI18N

    /** Property for switching to secure configuration */
    public static final String MSG_SWITCH_SECURE_CONFIG = "msg_switch_secure_config"; //NOI18N

    /** Property keyword for question about adding node to backup panel */
    public static final String MSG_ADD_NODE_AS_BACKUP_QUESTION = "msg_add_node_as_backup_question"; //NOI18N

    /** Property keyword for question about removing node from backup panel */
    public static final String MSG_REMOVE_BACKUP_NODE_QUESTION = "msg_remove_backup_node_question"; //NOI18N

    /** Property keyword for question about removing node from waiting panel */
    public static final String MSG_REMOVE_WAITING_NODE_QUESTION = "msg_remove_waiting_node_question"; //NOI18N

    /** Property key for text about restarting the device. */
    public static final String MSG_RESTART_DEVICE = "msg_restart_device"; // NOI18N
    
    /** Property key for text about restart now or later. */
    public static final String MSG_RESTART_NOW_OR_LATER = "msg_restart_now_or_later"; // NOI18N
    
    /** Property key for text about reboot now or later. */
    public static final String MSG_REBOOT_NOW_OR_LATER = "msg_reboot_now_or_later"; // NOI18N

    /** Property key for text about timezone change restart. */
    public static final String MSG_TIME_ZONE_REQUIRES_RESTART = "msg_time_zone_requires_restart"; // NOI18N
    
    /** Property key for text of restart now button. */
    public static final String BTN_RESTART_NOW = "btn_restart_now"; // NOI18N
    
    /** Property key for text of restart later button. */
    public static final String BTN_RESTART_LATER = "btn_restart_later"; // NOI18N

    /** Property key for text of reboot now button. */
    public static final String BTN_REBOOT_NOW = "btn_reboot_now"; // NOI18N
    
    /** Property key for text of reboot later button. */
    public static final String BTN_REBOOT_LATER = "btn_reboot_later"; // NOI18N

    /** Property keyword for text asking about want to continue */
    public static final String MSG_WANT_CONTINUE = "msg_want_continue"; //NOI18N

    /** Property keyword for message indicating wrong url */
    public static final String MSG_URL_IS_WRONG = "msg_url_is_wrong"; //NOI18N

    /** Property keyword for text used in popup messages as the title*/
    public static final String MSG_INFO = "msg_info"; //NOI18N
    /**
     * Further popup title keys in the same group as MSG_INFO. Each key is looked up on its own, so
     * each needs its own property entry.
     */
    public static final String MSG_ERROR = "msg_error"; //NOI18N
    public static final String MSG_SUCCESS = "msg_success"; //NOI18N
    public static final String MSG_WARNING = "msg_warning"; //NOI18N
    public static final String MSG_ATTENTION = "msg_attention"; //NOI18N
    public static final String MSG_QUESTION = "msg_question"; //NOI18N

    /** Property keyword for text used in popup messages as the title*/
    public static final String MSG_PERMISSION = "msg_permission"; //NOI18N


    /**
     * Keys for the about popup's text. Each value is a separate entry.
     */
    public static final String MSG_ABOUT = "msg_about"; //NOI18N
    public static final String MSG_ABOUT_CC = "msg_about_cc"; //NOI18N
    public static final String MSG_CYDAVIK_INC = "msg_cydavik_inc"; //NOI18N
    public static final String MSG_ABOUT_COPYRIGHT = "msg_about_copyright"; //NOI18N

    /** Property keyword for text used in popup message */
    public static final String MSG_REFRESHING = "msg_refreshing"; //NOI18N
    /**
     * The _CONT suffix pairs this key with MSG_REFRESHING by name only. The two are independent
     * entries, so both need property lines.
     */
    public static final String MSG_REFRESHING_CONT = "msg_refreshing_cont"; //NOI18N

    /** Property keyword for text used in popup messages */
    public static final String MSG_PRINTING_WAIT = "msg_printing_wait"; //NOI18N

    /** Property keyword for text used in popup message */
    public static final String MSG_SERVER_QUESTION="msg_server_question"; //NOI18N
    /** Property keyword for text used in popup message */
    public static final String MSG_ALERT="msg_alert"; //NOI18N
    /**
     * Belongs with MSG_SERVER_QUESTION and MSG_ALERT as popup text, but carries no comment of its
     * own.
     */
    public static final String MSG_SERVER_INFO="msg_server_info"; //NOI18N

    /** Property keyword for text used in popup messages */
    public static final String MSG_EXIT="msg_exit"; //NOI18N
    /**
     * The continuation key for MSG_EXIT, following the same base/_CONT naming.
     */
    public static final String MSG_EXIT_CONT="msg_exit_cont"; //NOI18N

    /** Property keyword for text used in popup messages */
    public static final String MSG_LOGOUT="msg_logout"; //NOI18N
    /**
     * The continuation key for MSG_LOGOUT; a separate entry from its base key.
     */
    public static final String MSG_LOGOUT_CONT="msg_logout_cont"; //NOI18N

    /** Property keyword for text used in popup messages */
    public static final String MSG_POWERON="msg_poweron"; //NOI18N
    /**
     * The continuation key for MSG_POWERON. Power-off and power-reset below follow the same
     * base/_CONT pairing.
     */
    public static final String MSG_POWERON_CONT="msg_poweron_cont"; //NOI18N
    public static final String MSG_POWEROFF="msg_poweroff"; //NOI18N
    public static final String MSG_POWEROFF_CONT="msg_poweroff_cont"; //NOI18N
    /**
     * Power-cycle has a single key with no _CONT partner, unlike the power keys around it.
     */
    public static final String MSG_POWERCYCLE_MSG="msg_powercycle_msg"; //NOI18N
    /**
     * Power reset keeps the base/_CONT pairing.
     */
    public static final String MSG_POWERRESET="msg_powerreset"; //NOI18N
    public static final String MSG_POWERRESET_CONT="msg_powerreset_cont"; //NOI18N

    /** Property keyword for text used in error messages */
    public static final String MSG_ERR_INVALID_SESSION="msg_err_invalid_session"; //NOI18N
    /**
     * Further error-text keys in the group started by MSG_ERR_INVALID_SESSION.
     */
    public static final String MSG_ERR_CONN_REFUSED="msg_err_conn_refused"; //NOI18N
    /**
     * The value keeps the "droped" spelling, and the property entry must match it exactly.
     */
    public static final String MSG_ERR_CONN_DROPED="msg_err_conn_droped"; //NOI18N
    public static final String MSG_ERR_CONN_TERMINATED="msg_err_conn_terminated"; //NOI18N
    /**
     * The detail text for a terminated connection is a separate key from MSG_ERR_CONN_TERMINATED,
     * so the two can be shown or changed independently.
     */
    public static final String MSG_ERR_CONN_TERMINATED_DETAILS="msg_err_conn_terminated_details"; //NOI18N
    public static final String MSG_ERR_WRONG_USER_PASS="msg_err_wrong_user_pass"; //NOI18N
    public static final String MSG_ERR_SYNCH_TIME_NOT_UPDATED="msg_err_synch_time_not_updated"; //NOI18N

    /** Property keyword for message indicating that the application could not load a url */
    public static final String MSG_ERR_UNABLE_TO_LOAD_URL = "msg_err_unable_to_load_url"; //NOI18N

    /** Property keyword for message indicating that the application could not load a url in the specified application */
    public static final String MSG_ERR_UNABLE_TO_LOAD_URL_CUSTOM_SCHEME = "msg_err_unable_to_load_url_custom_scheme"; //NOI18N

    /** Property keyword for invalid password message text */
    public static final String MSG_ERR_EMPTY_PASSWORD = "msg_err_empty_password"; //NOI18N

    /** Property keyword for invalid username message text */
    public static final String MSG_ERR_EMPTY_USERNAME = "msg_err_empty_username"; //NOI18N
    
    /** Property key for interface association error text. */
    public static final String MSG_ERR_INTERFACE_ASSOCIATION_MISSING = "msg_err_interface_association_missing"; //NOI18N
    
    /** Property key for cannot create Appliance Policy error text. */
    public static final String MSG_ERR_APPLIANCE_POLICY_CANNOT_CREATE = "msg_err_appliance_policy_cannot_create"; //NOI18N
    
    /** Property key for Appliance Policy name too long error text. */
    public static final String MSG_ERR_APPLIANCE_POLICY_NAME_TOO_LONG = "msg_err_appliance_policy_name_too_long"; //NOI18N
    
    /** Property key for Appliance Policy name already exists error text. */
    public static final String MSG_ERR_APPLIANCE_POLICY_NAME_ALREADY_EXISTS = "msg_err_appliance_policy_name_already_exists"; //NOI18N

    /** Property key for Appliance Device Group name already exists error. */
    public static final String MSG_ERR_APPLIANCE_GROUP_NAME_ALREADY_EXISTS = "msg_existing_appliance_devicegroup.EXCEPTION_APPLIANCE_GROUP_ALREADY_EXIST";
    
    /** Property key for Node Group name already exists error. */
    public static final String MSG_ERR_NODE_GROUP_NAME_ALREADY_EXISTS = "msg_err_node_group_name_already_exists"; //NOI18N
    
    /** Property key for copy devices info text. */
    public static final String MSG_COPY_DEVICES_INFO = "msg_copy_devices_info"; //NOI18N
    
    /** Property key for invalid KX port name text. */
    public static final String MSG_ERR_INVALID_KX_PORT_NAME = "msg_err_invalid_kx_port_name"; //NOI18N

    /** Property key for category name edit rule violation text. */
    public static final String MSG_CATEGORY_NAME_EDIT_RULE = "msg_category_name_edit_rule"; //NOI18N

    /** Property key for category name delete rule violation text. */
    public static final String MSG_CATEGORY_NAME_DELETE_RULE = "msg_category_name_delete_rule"; //NOI18N
    
    /** Property key for category element value edit rule violation text. */
    public static final String MSG_CATEGORY_ELEMENT_VALUE_EDIT_RULE = "msg_category_element_value_edit_rule"; //NOI18N

    /** Property key for category element value delete rule violation text. */
    public static final String MSG_CATEGORY_ELEMENT_VALUE_DELETE_RULE = "msg_category_element_value_delete_rule"; //NOI18N
    
    /** Property key for text telling to select both language and font. */
    public static final String MSG_CHOOSE_LANGUAGE_AND_FONT = "msg_choose_language_and_font"; //NOI18N
    /** Property key for general text unable to perform an operation. */
    public static final String MSG_UNABLE_TO_PERFORM = "msg_unable_to_perform"; //NOI18N
    
    /** Property keyword for question about deleting category */
    public static final String MSG_DELETE_CATEGORY = "msg_delete_category"; //NOI18N

    /** Property keyword for deleting empty category */
    public static final String MSG_DELETE_CATEGORY_CONT_EMPTY = "msg_delete_category_cont_empty"; //NOI18N

    /** Property keyword for deleting not empty category */
    public static final String MSG_DELETE_CATEGORY_CONT_FULL = "msg_delete_category_cont_full"; //NOI18N

    /** Property keyword for adding element */
    public static final String MSG_ADD_ELEMENT = "msg_add_element"; //NOI18N

    /** Property keyword for adding element */
    public static final String MSG_ADD_ELEMENT_CONT= "msg_add_element_cont"; //NOI18N

    /** Property keyword for editing element */
    public static final String MSG_EDIT_ELEMENT = "msg_edit_element"; //NOI18N

    /** Property keyword for editing element */
    public static final String MSG_EDIT_ELEMENT_CONT= "msg_edit_element_cont"; //NOI18N

    /** Property keyword for deleting element */
    public static final String MSG_DELETE_ELEMENT = "msg_delete_element"; //NOI18N

    /** Property keyword for deleting element */
    public static final String MSG_DELETE_ELEMENT_CONT= "msg_delete_element_cont"; //NOI18N

    /** Property keyword for old password doesn't match the one stored */
    public static final String MSG_PASSWORD_OLD_WRONG = "msg_password_old_wrong"; //NOI18N

    /** Property keyword for password fields don't match */
    public static final String MSG_PASSWORD_WRONG = "msg_password_wrong"; //NOI18N

    /** Property keyword for not set usergroup name */
    public static final String MSG_ADD_USERGROUP_NAME_MISS = "msg_add_usergroup_name_miss"; //NOI18N

    /** Property keyword for not set usergroup name long */
    public static final String MSG_ADD_USERGROUP_NAME_LONG = "msg_add_usergroup_name_long"; //NOI18N
    
    /** Property keyword for reserved usergroup name */
    public static final String MSG_ADD_USERGROUP_NAME_RESERVED = "msg_add_usergroup_name_reserved"; //NOI18N
    
    /** Property keyword for adding application */
    public static final String MSG_ADD_APPLICATION = "msg_add_application"; //NOI18N

    /** Property keyword for adding application */
    public static final String MSG_ADD_APPLICATION_CONT= "msg_add_application_cont"; //NOI18N

    /** Property keyword for upload application */
    public static final String MSG_UPLOAD_APPLICATION_OK= "msg_upload_application_ok"; //NOI18N

    /** Property keyword for upload application */
    public static final String MSG_UPLOAD_APPLICATION_ERROR= "msg_upload_application_error"; //NOI18N

    /** Property keyword for update application template */
    public static final String MSG_UPDATE_APPLICATION_TEMPLATE_OK= "msg_update_application_template_ok"; //NOI18N

    /** Property keyword for editing application */
    public static final String MSG_EDIT_APPLICATION = "msg_edit_application"; //NOI18N

    /** Property keyword for editing application */
    public static final String MSG_EDIT_APPLICATION_OK = "msg_edit_application_ok"; //NOI18N

    /** Property keyword for editing application */
    public static final String MSG_EDIT_APPLICATION_CONT = "msg_edit_application_cont"; //NOI18N

    /** Property keyword for editing application */
    public static final String MSG_EDIT_APPLICATION_NAME_DELETED = "msg_edit_application_name_deleted"; //NOI18N

    /** Property keyword for duplicate application entry */
    public static final String DUPLICATE_ENTRY_APPLICATION= "msg_duplicate_entry_application"; //NOI18N

    /** Property keyword for entered application height is wrong */
    public static final String MSG_APPLICATION_HEIGHT_WRONG = "msg_application_height_wrong"; //NOI18N

    /** Property keyword for entered application width is wrong */
    public static final String MSG_APPLICATION_WIDTH_WRONG = "msg_application_width_wrong"; //NOI18N

    /** Property keyword for entered application date is wrong */
    public static final String MSG_APPLICATION_DATE_WRONG = "msg_application_date_wrong"; //NOI18N

    /** Property keyword for application file missing */
    public static final String MSG_APPLICATION_FILE_MISS = "msg_application_file_miss"; //NOI18N

    /** Property keyword for application version missing */
    public static final String MSG_APPLICATION_VERSION_MISS = "msg_application_version_miss"; //NOI18N

    /** Property keyword for application upload error */
    public static final String MSG_APPLICATION_UPLOAD_ERROR = "msg_application_upload_error"; //NOI18N

    /** Property keyword for application parameters error */
    public static final String MSG_APPLICATION_PARAMETERS_ERROR = "msg_application_parameters_error"; //NOI18N

    /** Property keyword for application template error */
    public static final String MSG_APPLICATION_TEMPLATE_ERROR = "msg_application_template_error"; //NOI18N

    /** Property keyword for deleting application */
    public static final String MSG_DELETE_APPLICATION = "msg_delete_application"; //NOI18N

    /** Property keyword for deleting application */
    public static final String MSG_DELETE_APPLICATION_CONT= "msg_delete_application_cont"; //NOI18N

    /** Property keyword for deleting application */
    public static final String MSG_DELETE_APPLICATION_DEFAULT_CONT= "msg_delete_application_default_cont"; //NOI18N

    /** Property keyword for deleting application */
    public static final String MSG_DELETE_APPLICATION_OK= "msg_delete_application_ok"; //NOI18N

    /** Property keyword for deleting default application */
    public static final String MSG_DELETE_DEFAULT_APPLICATION = "msg_delete_default_application"; //NOI18N

    /** Property keyword for deleting default application */
    public static final String MSG_DELETE_DEFAULT_APPLICATION_CONT= "msg_delete_default_application_cont"; //NOI18N

    /** Property keyword for deleting default application */
    public static final String MSG_DELETE_DEFAULT_APPLICATION_OK= "msg_delete_default_application_ok"; //NOI18N

    /** Property keyword for setting default application */
    public static final String MSG_SET_DEFAULT_APPLICATION_OK= "msg_set_default_application_ok"; //NOI18N

    /** Property keyword for default applications modified */
    public static final String MSG_DEFAULT_APPLICATIONS_CHANGED_OK= "msg_default_applications_modified_ok"; //NOI18N

    /** Property keyword for deleting default application */
    public static final String MSG_CANNOT_DELETE_DEFAULT_APPLICATION= "msg_cannont_delete_default_application"; //NOI18N

    /** Property key for indicating that cannot set application in band */
    public static final String MSG_CANNOT_SET_APPLICATION_IN_BAND= "msg_cannot_set_application_in_band"; //NOI18N

    /** Property keyword for indicating that application is associated */
    public static final String MSG_APPLICATION_ASSOCIATED= "msg_application_associated";//NOI18N

    /** Property keyword for adding application template */
    public static final String MSG_ADD_APPLICATION_TEMPLATE_OK= "msg_add_application_template_ok"; //NOI18N

    /** Property keyword for deleting application template */
    public static final String MSG_DELETE_APPLICATION_TEMPLATE = "msg_delete_application_template"; //NOI18N

    /** Property keyword for deleting application template */
    public static final String MSG_DELETE_APPLICATION_TEMPLATE_CONT= "msg_delete_application_template_cont"; //NOI18N

    /** Property keyword for deleting application template */
    public static final String MSG_DELETE_APPLICATION_TEMPLATE_OK= "msg_delete_application_template_ok"; //NOI18N

    /** Property keyword for deleting application type */
    public static final String MSG_DELETE_APPLICATION_TYPE = "msg_delete_application_type"; //NOI18N

    /** Property keyword for deleting application type */
    public static final String MSG_DELETE_APPLICATION_TYPE_CONT= "msg_delete_application_type_cont"; //NOI18N

    /** Property keyword for deleting application type */
    public static final String MSG_DELETE_APPLICATION_TYPE_OK= "msg_delete_application_type_ok"; //NOI18N

    /** Property keyword for adding firmware */
    public static final String MSG_ADD_FIRMWARE = "msg_add_firmware"; //NOI18N

    /** Property keyword for adding firmware */
    public static final String MSG_ADD_FIRMWARE_CONT= "msg_add_firmware_cont"; //NOI18N

    /** Property keyword for missing firmware name */
    public static final String MSG_ADD_FIRMWARE_NAME_MISS = "msg_add_firmware_name_miss"; //NOI18N

    /** Property keyword for too long firmware name */
    public static final String MSG_ADD_FIRMWARE_NAME_LONG = "msg_add_firmware_name_long"; //NOI18N

    /** Property keyword for deleting firmware */
    public static final String MSG_DELETE_FIRMWARE= "msg_delete_firmware"; //NOI18N

    /** Property keyword for deleting firmware */
    public static final String MSG_DELETE_FIRMWARE_CONT= "msg_delete_firmware_cont"; //NOI18N

    /** Property keyword for save file error*/
    public static final String MSG_SAVE_FILE_ERROR = "msg_save_file_error"; //NOI18N

    /** Property keyword for upload firmware error - bad document*/
    public static final String MSG_UPLOAD_FIRMWARE_BAD_DOCUMENT_ERROR = "msg_upload_firmware_bad_document_error"; //NOI18N

    /** Property keyword for upload firmware ust error - bad ust */
    public static final String MSG_UPLOAD_FIRMWARE_BAD_UST_ERROR = "msg_upload_firmware_bad_ust_error"; //NOI18N

    /** Property keyword for upload firmware part missing error  */
    public static final String MSG_UPLOAD_FIRMWARE_PART_MISSING_ERROR = "msg_upload_firmware_part_missing_error"; //NOI18N

    /** Property keyword for upload firmware incorrect error  */
    public static final String MSG_UPLOAD_FIRMWARE_PART_INCORRECT_ERROR = "msg_upload_firmware_part_incorrect_error"; //NOI18N

    /** Property keyword for upload firmware bad firmware name error */
    public static final String MSG_UPLOAD_FIRMWARE_BAD_FRM_NAME_ERROR = "msg_upload_firmware_bad_document_error"; //NOI18N

    /** Property keyword for upload firmware missing version tag */
    public static final String MSG_UPLOAD_FIRMWARE_VERSION_TAG_MISSING = "msg_upload_firmware_version_tag_missing"; //NOI18N

    /** Property keyword for upload firmware bad version tag  */
    public static final String MSG_UPLOAD_FIRMWARE_BAD_VERSION_TAG_ERROR = "msg_upload_firmware_bad_version_tag_error"; //NOI18N

    /** Property keyword for upload firmware missing file name tag */
    public static final String MSG_UPLOAD_FIRMWARE_FILE_NAME_TAG_MISSING = "msg_upload_firmware_file_name_tag_missing"; //NOI18N

    /** Property keyword for upload firmware bad file name tag  */
    public static final String MSG_UPLOAD_FIRMWARE_BAD_FILE_NAME_TAG_ERROR = "msg_upload_firmware_bad_file_name_tag_error"; //NOI18N

    /** Property keyword for upload firmware OK  */
    public static final String MSG_UPLOAD_FIRMWARE_OK = "msg_upload_firmware_ok"; //NOI18N

    /** Property keyword for upload firmware failed  */
    public static final String MSG_UPLOAD_FIRMWARE_FAILED = "msg_upload_firmware_failed"; //NOI18N

    /** Property keyword for adding appliance group */
    public static final String MSG_ADD_APPLIANCE_GROUP = "msg_add_appliance_group"; //NOI18N

    /** Property keyword for adding appliance group */
    public static final String MSG_ADD_APPLIANCE_GROUP_CONT= "msg_add_appliance_group_cont"; //NOI18N

    /** Property keyword for existing firmware */
    public static final String MSG_FIRMWARE_EXISTS = "msg_firmware_exists"; //NOI18N

    /** Property keyword for editing appliance group */
    public static final String MSG_EDIT_APPLIANCE_GROUP = "msg_edit_appliance_group"; //NOI18N

    /** Property keyword for editing appliance group */
    public static final String MSG_EDIT_APPLIANCE_GROUP_CONT= "msg_edit_appliance_group_cont"; //NOI18N

    /** Property keyword for updating appliance group rules */
    public static final String MSG_UPDATE_APPLIANCE_GROUP_MISSING_RULES = "msg_update_appliance_group_missing_rules"; //NOI18N

    /** Property keyword for deleting appliance group */
    public static final String MSG_DELETE_APPLIANCE_GROUP = "msg_delete_appliance_group"; //NOI18N

    /** Property keyword for deleting appliance group */
    public static final String MSG_DELETE_APPLIANCE_GROUP_CONT= "msg_delete_appliance_group_cont"; //NOI18N

    /** Property keyword for deleting appliance group in use by appliance policy */
    public static final String MSG_DELETE_APPLIANCE_GROUP_HAS_POLICIES_CONT= "msg_delete_appliance_group_has_policies_cont"; //NOI18N

    /** Property keyword for adding port group */
    public static final String MSG_ADD_PORT_GROUP = "msg_add_port_group"; //NOI18N

    /** Property keyword for adding port group */
    public static final String MSG_ADD_PORT_GROUP_CONT= "msg_add_port_group_cont"; //NOI18N

    /** Property keyword for editing port group */
    public static final String MSG_EDIT_PORT_GROUP = "msg_edit_port_group"; //NOI18N

    /** Property keyword for editing port group */
    public static final String MSG_EDIT_PORT_GROUP_CONT= "msg_edit_port_group_cont"; //NOI18N

    /** Property keyword for updating port group rules */
    public static final String MSG_UPDATE_PORT_GROUP_MISSING_RULES = "msg_update_port_group_missing_rules"; //NOI18N

    /** Property keyword for deleting port group */
    public static final String MSG_DELETE_PORT_GROUP = "msg_delete_port_group"; //NOI18N

    /** Property keyword for deleting port group */
    public static final String MSG_DELETE_PORT_GROUP_CONT= "msg_delete_port_group_cont"; //NOI18N

    /** Property keyword for deleting port group that is used in appliance policies */
    public static final String MSG_DELETE_PORT_GROUP_HAS_POLICIES_CONT= "msg_delete_port_group_has_policies_cont"; //NOI18N

    /** Property keyword for adding node group */
    public static final String MSG_ADD_NODE_GROUP = "msg_add_node_group"; //NOI18N

    /** Property keyword for adding node group */
    public static final String MSG_ADD_NODE_GROUP_CONT= "msg_add_node_group_cont"; //NOI18N

    /** Property keyword for editing node group */
    public static final String MSG_EDIT_NODE_GROUP = "msg_edit_node_group"; //NOI18N

    /** Property keyword for editing node group */
    public static final String MSG_EDIT_NODE_GROUP_CONT= "msg_edit_node_group_cont"; //NOI18N

    /** Property keyword for updating node group rules */
    public static final String MSG_UPDATE_NODE_GROUP_MISSING_RULES = "msg_update_node_group_missing_rules"; //NOI18N

    /** Property keyword for deleting node group */
    public static final String MSG_DELETE_NODE_GROUP = "msg_delete_node_group"; //NOI18N

    /** Property keyword for deleting node group */
    public static final String MSG_DELETE_NODE_GROUP_CONT= "msg_delete_node_group_cont"; //NOI18N

    /** Property keyword for deleting node group that is used in appliance policies */
    public static final String MSG_DELETE_NODE_GROUP_HAS_POLICIES_CONT= "msg_delete_node_group_has_policies_cont"; //NOI18N

    /** Property keyword for missing expression */
    public static final String MSG_EXPRESSION_MISSING = "msg_expression_missing"; //NOI18N

    /** Property keyword for wrong expression characters */
    public static final String MSG_EXPRESSION_WRONG_CHARS = "msg_expression_wrong_chars"; //NOI18N

    /** Property keyword for wrong expression braces */
    public static final String MSG_EXPRESSION_WRONG_BRACES = "msg_expression_wrong_braces"; //NOI18N

    /** Property keyword for wrong expression contents */
    public static final String MSG_EXPRESSION_WRONG_CONTENTS = "msg_expression_wrong_contents"; //NOI18N

    /** Property keyword for wrong rule element */
    public static final String MSG_RULE_ADD_WRONG_ELEMENT = "msg_rule_add_wrong_element"; //NOI18N

    /** Property keyword for wrong rule name */
    public static final String MSG_RULE_ADD_WRONG_NAME = "msg_rule_add_wrong_name"; //NOI18N

    /** Property keyword for rule update error */
    public static final String MSG_RULE_UPDATE_ERROR = "msg_rule_update_error"; //NOI18N

    /** Property keyword for missing rule selection */
    public static final String MSG_RULE_SELECTION_MISSING = "msg_rule_selection_missing"; //NOI18N

    /** Property keyword for rule not valid for a single category */
    public static final String MSG_RULE_NOT_VALID_SINGLE_CATEGORY = "msg_rule_not_valid_single_category"; //NOI18N

    /** Property keyword for rule not valid for multiple categories */
    public static final String MSG_RULE_NOT_VALID_MULTIPLE_CATEGORIES = "msg_rule_not_valid_multiple_categories"; //NOI18N

    /** Property keyword for missing rule category */
    public static final String MSG_RULE_CATEGORY_MISS = "msg_rule_category_miss"; //NOI18N

    /** Property keyword for missing rule operation */
    public static final String MSG_RULE_OPERATION_MISS = "msg_rule_operation_miss"; //NOI18N

    /** Property keyword for missing rule value */
    public static final String MSG_RULE_VALUE_MISS = "msg_rule_value_miss"; //NOI18N

    /** Property keyword for deleting rule */
    public static final String MSG_RULE_DELETE = "msg_rule_delete"; //NOI18N

    /** Property keyword for deleting rule */
    public static final String MSG_RULE_DELETE_CONT = "msg_rule_delete_cont"; //NOI18N

    /** Property keyword for adding appliance policy */
    public static final String MSG_ADD_APPLIANCE_POLICY= "msg_add_appliance_policy"; //NOI18N

    /** Property keyword for adding appliance policy */
    public static final String MSG_ADD_APPLIANCE_POLICY_CONT= "msg_add_appliance_policy_cont"; //NOI18N

    /** Property keyword for adding appliance policy */
    public static final String MSG_ADD_APPLIANCE_POLICY_CONT_REQUIRED= "msg_add_appliance_policy_cont_required"; //NOI18N

    /** Property keyword for editing appliance policy */
    public static final String MSG_EDIT_APPLIANCE_POLICY = "msg_edit_appliance_policy"; //NOI18N

    /** Property keyword for editing appliance policy */
    public static final String MSG_EDIT_APPLIANCE_POLICY_CONT= "msg_edit_appliance_policy_cont"; //NOI18N

    /** Property keyword for editing appliance policy name missing */
    public static final String MSG_EDIT_APPLIANCE_POLICY_NAME_MISS = "msg_edit_appliance_policy_name_miss"; //NOI18N

    /** Property keyword for editing appliance policy name too long*/
    public static final String MSG_EDIT_APPLIANCE_POLICY_NAME_LONG = "msg_edit_appliance_policy_name_long"; //NOI18N

    /** Property keyword for deleting appliance policy */
    public static final String MSG_DELETE_APPLIANCE_POLICY = "msg_delete_appliance_policy"; //NOI18N

    /** Property keyword for deleting appliance policy */
    public static final String MSG_DELETE_APPLIANCE_POLICY_CONT= "msg_delete_appliance_policy_cont"; //NOI18N

    /** Property keyword for updating appliance policy */
    public static final String MSG_UPDATE_APPLIANCE_POLICY = "msg_update_appliance_policy"; //NOI18N

    /** Property keyword for updating appliance policy */
    public static final String MSG_UPDATE_APPLIANCE_POLICY_CONT= "msg_update_appliance_policy_cont"; //NOI18N

    /** Property keyword for wrong appliance time */
    public static final String MSG_UPDATE_APPLIANCE_POLICY_TIME_WRONG= "msg_update_appliance_policy_time_wrong"; //NOI18N

    /** Property keyword for not setting appliance management policy for Super Users */
    public static final String MSG_UPDATE_APPLIANCE_POLICY_SUPER_USER_RESOURCE = "msg_update_appliance_policy_super_user_resource"; //NOI18N

    /** Property keyword for equal appliance policy times */
    public static final String MSG_UPDATE_APPLIANCE_POLICY_TIME_EQUALS_WRONG= "msg_update_appliance_policy_time_equals_wrong"; //NOI18N


    /** Property keyword for not defined appliance policy */
    public static final String MSG_POLICIES_NOT_DEFINED = "msg_policies_not_defined"; //NOI18N

    /** Property keyword for not selected appliance policy */
    public static final String MSG_POLICY_NOT_SELECTED= "msg_policy_not_selected"; //NOI18N

    /** Property keyword for setting configuration */
    public static final String MSG_SET_CONFIGURATION = "msg_set_configuration"; //NOI18N

    /** Property keyword for setting configuration */
    public static final String MSG_SET_CONFIGURATION_CONT= "msg_set_configuration_cont"; //NOI18N

    /** Property keyword for setting configuration error */
    public static final String MSG_SET_CONFIGURATION_ERROR= "msg_set_configuration_error"; //NOI18N

    /** Property keyword for setting configuration update restart */
    public static final String MSG_SET_CONFIGURATION_UPDATE_RESTART= "msg_set_configuration_update_restart"; //NOI18N

    /** Property keyword for network configuration mask required */
    public static final String MSG_NETWORK_CONFIGURATION_MASK_REQUIRED= "msg_network_configuration_mask_required"; //NOI18N

    /** Property keyword for wrong network configuration mask */
    public static final String MSG_NETWORK_CONFIGURATION_MASK_WRONG= "msg_network_configuration_mask_wrong"; //NOI18N

    /** Property keyword for wrong network configuration destination address */
    public static final String MSG_NETWORK_CONFIGURATION_DESTINATION_ADDRESS_WRONG= "msg_network_configuration_destination_address_wrong"; //NOI18N

    /** Property keyword for wrong network configuration next hop */
    public static final String MSG_NETWORK_CONFIGURATION_NEXT_HOP_WRONG= "msg_network_configuration_next_hop_wrong"; //NOI18N

    /** Property keyword for network configuration requiring next hop when destination address present */
    public static final String MSG_NETWORK_CONFIGURATION_NEXT_HOP_IF_DESTINATION_ADDRESS_OK= "msg_network_configuration_next_hop_if_destination_address_ok"; //NOI18N

    /** Property keyword for network configuration requiring destination address when next hop present */
    public static final String MSG_NETWORK_CONFIGURATION_DESTINATION_ADDRESS_IF_NEXT_HOP_OK= "msg_network_configuration_destination_address_if_next_hop_ok"; //NOI18N
	/**
	 * Status-text keys. From here on most constants carry no //NOI18N marker, yet the values are
	 * still lookup keys like those above.
	 */
	public static final String STM_APPLET_LOADING_PROGRESS_BAR_STRING = "stm_applet_loading_progress_bar_string";
	public static final String STM_LOAD_SYSTEM_KEYSTORE = "stm_load_system_keystore";
	public static final String STM_LOAD_PANE = "stm_load_pane";
	/**
	 * The value reads "shutdown" while the constant name is spelled differently. The property
	 * entry must be named after the value.
	 */
	public static final String STM_SHUTDWOWN_COMMAND_CENTER = "stm_shutdown_command_center";
	public static final String STM_RESTART_COMMAND_CENTER = "stm_restart_command_center";
	public static final String STM_ENTER_MAINTENANCE_MODE = "stm_enter_maintenance_mode";
	public static final String STM_RESET_COMMAND_CENTER = "stm_reset_command_center";
	/**
	 * Countdown status keys. The text itself lives in the property files.
	 */
	public static final String STM_REBUILD_CLUSTER_COUNTDOWN = "stm_rebuild_cluster_countdown";
	public static final String STM_RESTORE_COUNTDOWN_COMMAND_CENTER = "stm_restore_countdown_command_center";
	public static final String STM_DEVICE_SETTINGS = "stm_device_settings";
	public static final String STM_PRINTING = "stm_printing";
	public static final String STM_SAVING = "stm_saving";

	/**
	 * This sits with the status keys, but its value uses the lbl_ prefix, so its text is found
	 * under that label name rather than an stm_ name.
	 */
	public static final String STM_PAUSE_RESUME_DEVICE = "lbl_wait_pause_resume_management";
	
// Security Manager Constants 
	public static final String STM_UPDATE_SECURITY_MODULE = "stm_update_security_module";
	/**
	 * Security module status keys share the stm_ prefix with the other status keys.
	 */
	public static final String STM_DELETE_SECURITY_MODULE = "stm_delete_security_module";
	public static final String STM_ADD_SECURITY_MODULE = "stm_add_security_module";
	
// Node Manager Constants
	public static final String STM_ADD_NODE = "stm_add_node";
	/**
	 * Node manager status keys; each value mirrors its constant name in lower case.
	 */
	public static final String STM_EDIT_NODE = "stm_edit_node";
	public static final String STM_DELETE_NODE = "stm_delete_node";
	public static final String STM_UPDATE_NODE_PANE = "stm_update_node_pane";
	public static final String STM_PING_NODE = "stm_ping_node";
	/**
	 * The value "stm_add_node_group" differs from MSG_ADD_NODE_GROUP's "msg_add_node_group" only
	 * by prefix. The two are separate entries and do not clash. The edit and delete node group
	 * keys below follow the same split.
	 */
	public static final String STM_ADD_NODE_GROUP = "stm_add_node_group";
	public static final String STM_EDIT_NODE_GROUP = "stm_edit_node_group";
	public static final String STM_DELETE_NODE_GROUP = "stm_delete_node_group";
	public static final String STM_CONNECT_INTERFACE = "stm_connect_interface";
	
// Device Group Constants
	public static final String STM_ADD_DEVICE_GROUP = "stm_add_device_group";
	/**
	 * Device group status keys; each value mirrors its constant name in lower case.
	 */
	public static final String STM_EDIT_DEVICE_GROUP = "stm_edit_device_group";
	public static final String STM_DELETE_DEVICE_GROUP = "stm_delete_device_group";
	
// Device Manager
	public static final String STM_DISCONNECT_INTERFACE = "stm_disconnect_interface";
	/**
	 * Device manager status keys; each value mirrors its constant name in lower case.
	 */
	public static final String STM_SET_POWERSTRIP = "stm_set_powerstrip";
	public static final String STM_SYNCHRONIZE_VIRTUAL_SERVERS = "stm_synchronize_virtual_servers";
	public static final String STM_UPDATE_AUTO_SYNCHRONIZATION_SETTINGS = "stm_update_auto_synchronization_settings";
	public static final String STM_SYNCHRONIZING_POWERIQ = "stm_synchronizing_poweriq";
	public static final String STM_TESTING_POWERIQ_CONNECTION = "stm_testing_poweriq_connection";
	public static final String STM_DELETING_POWERIQ = "stm_deleting_poweriq";


// Validation Rules
	public static final String RULE_APPLIANCE_IP_ADDRESS = "rule_appliance_ip_address";
	/**
	 * Validation rule keys. The rule_ prefix keeps them apart from the message keys that share
	 * words with them.
	 */
	public static final String RULE_APPLIANCE_NAME = "rule_appliance_name";
	public static final String RULE_APPLIANCE_TYPE = "rule_appliance_type";
	public static final String RULE_PORT_APPLICATION = "rule_port_application";
	public static final String RULE_PORT_NUMBER = "rule_port_number";
	public static final String RULE_PORT_NAME = "rule_port_name";
	public static final String RULE_NODE_NAME = "rule_node_name";
	public static final String RULE_NODE_INTERFACE_TYPE = "rule_node_interface_type";
	
// File Chooser Title
	public static final String FRM_STORE_PATH = "frm_store_path";
	/**
	 * File chooser title keys. Their values use the frm_ and app_ prefixes rather than a title
	 * prefix.
	 */
	public static final String APP_STORE_PATH = "app_store_path";
	
// Security Model Name
	public static final String MDL_STOP_SECURITY = "mdl_stop_security";
	/**
	 * Security model name keys; all values carry the mdl_ prefix.
	 */
	public static final String MDL_LDAP_SECURITY = "mdl_ldap_security";
	public static final String MDL_TACACS_SECURITY = "mdl_tacacs_security";
	public static final String MDL_RADIUS_SECURITY = "mdl_radius_security";
	public static final String MDL_OTHER_SECURITY = "mdl_other_security";
	/**
	 * The only model key whose value ends in _name; the property entry must match it as written.
	 */
	public static final String MDL_DB_SECURITY_NAME = "mdl_db_security_name";
	
// Constants to describe ACL action
	public static final String VALUE_ACL_ACTION_ALLOW = "ALLOW";
	public static final String VALUE_ACL_ACTION_DENY = "DENY";
	
// Generic values for lookup keys variable
	public static final String VALUE_STRING = "value_string";
	public static final String VALUE_INTEGER = "value_integer";

	/**
	 * Base unit for the time spans below: 30 * 1000 = 30000, which is 30 seconds when read as
	 * milliseconds, the reading FIVE_MINUTES and ONE_HOUR need. Both of those are multiples of
	 * this value, so changing it silently changes them as well.
	 */
	public static final int TASK_TOLERANCE = 30 * 1000;
	/**
	 * 30000 * 10 = 300000, which is five minutes in milliseconds only while TASK_TOLERANCE stays
	 * 30000.
	 */
	public static final int FIVE_MINUTES = TASK_TOLERANCE * 10;
	/**
	 * 30000 * 120 = 3600000, which is one hour in milliseconds; it is also tied to TASK_TOLERANCE.
	 */
	public static final int ONE_HOUR = TASK_TOLERANCE * 120;
	/**
	 * 24 * 3600000 = 86400000 is evaluated as an int product and only then widened to long. It
	 * fits under Integer.MAX_VALUE (2147483647), but a span of 25 days (2160000000) would overflow
	 * before the widening. Such a product must start from a long operand.
	 */
	public static final long ONE_DAY = 24 * ONE_HOUR;

// Association Wizard Constants
	public static final String TXT_ASSOCIATION_WIZARD_OVERVIEW = "txt_association_wizard_overview";

// Maintenance mode
	public static final String CC_CONFIG_SYSTEM_MODE_NORMAL = "normal";
	public static final String CC_CONFIG_SYSTEM_MODE_MAINTENANCE = "maintenance";
	public static final String CC_CONFIG_SYSTEM_MODE_PENDING_MAINTENANCE = "pending_maintenance";

// SMTP test email
	public static final String BTN_TEST_CONFIGURATION = "btn_test_configuration";
	/**
	 * SMTP test keys. The button, message and status keys for one feature are kept together here
	 * across prefixes.
	 */
	public static final String MSG_SMTP_CONFIG_TEST = "msg_smtp_config_test";
	public static final String MSG_SMTP_CONFIG_TEST_EMAIL = "msg_smtp_config_test_email";
	public static final String MSG_SMTP_NOTIFICATION_DISABLED_ERROR = "msg_smtp_notification_disabled_error";
	public static final String MSG_SMTP_CONFIG_TEST_OK = "msg_smtp_config_test_ok";
	public static final String MSG_SMTP_CONFIG_TEST_ERROR = "msg_smtp_config_test_error";
	public static final String MSG_SMTP_CONFIG_TEST_EMAIL_INVITE = "msg_smtp_config_test_email_invite";
	public static final String MSG_SMTP_CONFIG_TEST_EMAIL_INVALID = "msg_smtp_config_test_email_invalid";
	public static final String MSG_SMTP_NOTIFICATION_FAILURE = "msg_smtp_notification_failure";
	/**
	 * A status key kept in the SMTP group rather than with the status keys above.
	 */
	public static final String STM_TEST_SMTP_CONFIG = "stm_test_smtp_config";

	// New Task Dialog Constants
	 public static final String TAB_TASK_DIALOG_HEAD = "tab_task_dialog_head";
     /**
      * Tab title keys for the task dialog. Each value mirrors its constant name.
      */
     public static final String TAB_TASK_DIALOG_TASK_DATA = "tab_task_dialog_task_data";
     public static final String TAB_TASK_DIALOG_RECURRENCE = "tab_task_dialog_recurrence";
     public static final String TAB_TASK_DIALOG_RETRY = "tab_task_dialog_retry";
     /**
      * Here the value keeps the same short spelling as the constant name, unlike
      * TH_TASK_MANAGER_NOTIFICATON_MAIL. The property entry must match this exact spelling.
      */
     public static final String TAB_TASK_DIALOG_NOTIFICATON = "tab_task_dialog_notificaton";

     /**
      * Button key for the task dialog's save-as action; a separate entry from
      * DLG_TASK_MANAGER_SAVE_AS_TASK.
      */
     public static final String BTN_TASK_SAVE_AS = "btn_task_save_as";
     
     /**
      * Task manager button keys; each value mirrors its constant name in lower case.
      */
     public static final String BTN_TASK_NEW_TASK = "btn_task_new_task";
     public static final String BTN_VIEW_TASKS = "btn_view_tasks";
     public static final String BTN_TASK_HISTORY = "btn_task_history";
     
	// Task manager table headers
	 public static final String TH_TASK_MANAGER_TASK_NAME = "th_task_manager_task_name";
	 /**
	  * Task manager table header keys. Each column needs its own entry.
	  */
	 public static final String TH_TASK_MANAGER_TASK_OPERATION = "th_task_manager_task_operation";
	 public static final String TH_TASK_MANAGER_TASK_STATUS = "th_task_manager_task_status";
	 public static final String TH_TASK_MANAGER_TASK_LAST_EXECUTION_DATE = "th_task_manager_task_last_execution_date";
	 /**
	  * "Next" and "latest" execution dates are separate keys, so each column header has its own
	  * text.
	  */
	 public static final String TH_TASK_MANAGER_TASK_NEXT_EXECUTION_DATE = "th_task_manager_task_next_execution_date";
	 public static final String TH_TASK_MANAGER_TASK_LATEST_EXECUTION_DATE = "th_task_manager_task_latest_execution_date";
	 public static final String TH_TASK_MANAGER_TASK_DESCRIPTION = "th_task_manager_task_description";
	 public static final String TH_TASK_MANAGER_TASK_OWNER = "th_task_manager_task_owner";

	// Task manager string notification constants
	 public static final String STM_TASK_MANAGER_LOADING_TASKS = "stm_task_manager_loading_tasks";
	 /**
	  * The value is identical to STM_TASK_MANAGER_LOADING_TASKS, so both constants resolve to the
	  * same text. Giving this one its own text needs a distinct value and a matching property
	  * entry.
	  */
	 public static final String STM_TASK_MANAGER_LOADING_TASK = "stm_task_manager_loading_tasks";
	 /**
	  * Task manager status and message keys for loading, deleting and result popups.
	  */
	 public static final String STM_TASK_MANAGER_LOADING_TASK_HISTORY = "stm_task_manager_loading_task_history";
	 public static final String STM_TASK_MANAGER_DELETING_TASK = "stm_task_manager_deleting_task";
	 public static final String MSG_TASK_MANAGER_NO_TASKS_FOUND = "msg_task_manager_no_tasks_found";
	 /**
	  * Message key for a date range whose from date is after its to date. Only the text key is
	  * defined here.
	  */
	 public static final String MSG_TASK_MANAGER_FROM_DATE_GREATER_THAN_TO_DATE = "msg_task_manager_from_date_greater_than_to_date";
	 public static final String MSG_TASK_MANAGER_CONFIRM_TASK_DELETION = "msg_task_manager_confirm_task_deletion";
	 public static final String MSG_TASK_MANAGER_CONFIRM_TASK_DELETION_LBL = "msg_task_manager_confirm_task_deletion_lbl";
	 public static final String MSG_TASK_MANAGER_TASKS_DELETED_SUCCESSFULLY = "msg_task_manager_tasks_deleted_successfully";
	 /**
	  * Message key used when running tasks cannot be deleted. Only the text key is defined here.
	  */
	 public static final String MSG_TASK_MANAGER_TASKS_CANT_DELETE_RUNNING = "msg_task_manager_tasks_cant_delete_running";

	// Task manager filter labels
	 public static final String LBL_TASK_FILTER_CREATION_DATE = "lbl_task_filter_creation_date";
	 /**
	  * Task filter label keys; the filter button key is kept in the same group.
	  */
	 public static final String LBL_TASK_FILTER_START_DATE = "lbl_task_filter_start_date";
	 public static final String LBL_TASK_FILTER_TASK_OPERATION = "lbl_task_filter_task_operation";
	 public static final String LBL_TASK_FILTER_TASK_OWNER = "lbl_task_filter_task_owner";
	 public static final String LBL_TASK_FILTER_TASK_STATUS = "lbl_task_filter_task_status";
	 public static final String BTN_TASK_FILTER_VIEW_TASK = "btn_task_filter_view_task";	 
	 /**
	  * The from and to creation-date labels are separate keys from LBL_TASK_FILTER_CREATION_DATE.
	  */
	 public static final String LBL_TASK_FILTER_CREATION_FROM_DATE = "lbl_task_filter_creation_from_date";
	 public static final String LBL_TASK_FILTER_CREATION_TO_DATE = "lbl_task_filter_creation_to_date";

	// Manage task dialog constants
	 public static final String DLG_TASK_MANAGER_EDIT_TASK = "dlg_task_manager_edit_task";
	 /**
	  * Dialog title keys for editing, saving as and adding a task.
	  */
	 public static final String DLG_TASK_MANAGER_SAVE_AS_TASK = "dlg_task_manager_save_as_task";
	 public static final String DLG_TASK_MANAGER_ADD_TASK = "dlg_task_manager_add_task";
	 public static final String MSG_TASK_MANAGER_TASK_ADDED = "msg_task_manager_task_added";
	 public static final String MSG_TASK_MANAGER_ACCEPT_ADD_TASK_WARNING = "msg_task_manager_accept_add_task_warning";
	 public static final String STM_TASK_MANAGER_ADDING_TASK = "stm_task_manager_adding_task";
	 public static final String MSG_TASK_MANAGER_TASK_UPDATED = "msg_task_manager_task_updated";
	 public static final String STM_TASK_MANAGER_UPDATING_TASK = "stm_task_manager_updating_task";
	 /**
	  * Label keys for the task name and description fields in the manage task dialog.
	  */
	 public static final String LBL_TASK_MANAGER_TASK_NAME = "lbl_task_manager_task_name";
	 public static final String LBL_TASK_MANAGER_TASK_DESCRIPTION = "lbl_task_manager_task_description";
	 public static final String MSG_TASK_MANAGER_EMPTY_TASK_NAME = "msg_task_manager_empty_task_name";
	 /**
	  * Message key for a task name that is too long. No length limit is defined in this class.
	  */
	 public static final String MSG_TASK_MANAGER_TOO_LONG_TASK_NAME = "msg_task_manager_too_long_task_name";
	 /**
	  * Message key for a description that is too long. No length limit is defined in this class.
	  */
	 public static final String MSG_TASK_MANAGER_TOO_LONG_TASK_DESCRIPTION = "msg_task_manager_too_long_task_description";
	 
	// Task manager operations
	 public static final String LBL_TASK_MANAGER_AD_SYNC_ALL = "lbl_task_manager_periodic_ad_sync_all";
	 /**
	  * As with the Active Directory key above, "periodic" appears only in the value, and the
	  * property entry must use it.
	  */
	 public static final String LBL_TASK_MANAGER_POWERIQ_SYNC_ALL = "lbl_task_manager_periodic_poweriq_sync_all";
	 /**
	  * Interval label keys grouped with the task operations.
	  */
	 public static final String LBL_AUDIT_INTERVAL = "lbl_audit_interval";
	 public static final String LBL_ERROR_INTERVAL = "lbl_error_interval";
	 public static final String LBL_PURGE_INTERVAL = "lbl_purge_interval";
	 
	// Task manager email notification
	 public static final String LBL_SELECT_DEVICES = "lbl_select_devices";
	 /**
	  * Header keys for the success and failure notification columns.
	  */
	 public static final String TH_TASK_MANAGER_NOTIFY_ON_SUCCESS = "th_task_manager_notify_on_success";
	 public static final String TH_TASK_MANAGER_NOTIFY_ON_FAILURE = "th_task_manager_notify_on_failure";
	 /**
	  * The value spells "notification" in full, unlike the constant name. The property entry
	  * follows the value.
	  */
	 public static final String TH_TASK_MANAGER_NOTIFICATON_MAIL = "th_task_manager_notification_mail";
	 
	// Email address required popup
	 public static final String MSG_TASK_MANAGER_ENTER_MAIL = "msg_task_manager_enter_mail";
	 /**
	  * A separate title key for the e-mail popup, so title and body text can differ.
	  */
	 public static final String MSG_TASK_MANAGER_ENTER_MAIL_TITLE = "msg_task_manager_enter_mail_title";
	 /**
	  * Header keys for adding and rejecting an e-mail address; hdr_ prefix in both name and value.
	  */
	 public static final String HDR_ADD_MAIL = "hdr_add_mail";
	 public static final String HDR_INVALID_MAIL = "hdr_invalid_mail";
	 
	// Notification manager related smg boxes'
	 public static final String MSG_TASK_MANAGER_NOTIFICATION_MANAGER_DISABLED = "msg_task_manager_notification_manager_disabled";
	 /**
	  * Message keys for missing notification addresses, split by success, failure and both.
	  */
	 public static final String MSG_TASK_MANAGER_NO_FAILURE_NOTIFICATION_MAILS = "msg_task_manager_no_failure_notification_mails";
	 public static final String MSG_TASK_MANAGER_NO_SUCCESS_NOTIFICATION_MAILS = "msg_task_manager_no_success_notification_mails";
	 public static final String MSG_TASK_MANAGER_NO_NOTIFICATION_MAILS = "msg_task_manager_no_notification_mails";
	 
	 // Recurrence Tab components 
	 public static final String TLT_TASK_MANAGER_RECURENCE_PATTERN = "tlt_task_manager_recurence_pattern";
	 /**
	  * "recurence" is spelled the same way in name and value here. The property entry must keep
	  * that spelling.
	  */
	 public static final String TLT_TASK_MANAGER_RECURENCE_RANGE = "tlt_task_manager_recurence_range";
	 
	 /**
	  * Recurrence tab keys; each period choice has its own radio button key.
	  */
	 public static final String LBL_TASK_MANAGER_RECURRENCE_START_AT = "lbl_task_manager_recurrence_start_at";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_ONCE = "rbt_task_manager_recurrence_period_once";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_PERIODIC = "rbt_task_manager_recurrence_period_periodic";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_DAILY = "rbt_task_manager_recurrence_period_daily";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_WEEKLY = "rbt_task_manager_recurrence_period_weekly";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_MONTHLY = "rbt_task_manager_recurrence_period_monthly";
	 public static final String RBT_TASK_MANAGER_RECURRENCE_PERIOD_YEARLY = "rbt_task_manager_recurrence_period_yearly";
	 /**
	  * Label key for the recurrence period, separate from the period radio buttons.
	  */
	 public static final String LBL_TASK_MANAGER_RECURRENCE_PERIOD = "lbl_task_manager_recurrence_period";
	 
	 // Internal recurrence period panels related constants
	 public static final String RBT_TASK_MANAGER_EVERY_DAY = "rbt_task_manager_every_day";
	 /**
	  * Radio button keys for the daily recurrence choices.
	  */
	 public static final String RBT_TASK_MANAGER_EVERY_WEEK_DAY = "rbt_task_manager_every_week_day";
	 
	// Report Tabs Constants
	 public static final String TT_AUDIT_TRAIL_REPORT_DETAILS_DIALOG = "tt_audit_trail_report_details_dialog";
	 /**
	  * Title keys for the audit trail and error report detail dialogs.
	  */
	 public static final String TT_ERROR_REPORT_DETAILS_DIALOG = "tt_error_report_details_dialog";
	 /**
	  * Field label keys for one log record in the report details.
	  */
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
	 /**
	  * Monthly pane keys; both empty-selection messages have their own entries.
	  */
	 public static final String LBL_TASK_MANAGER_MONTHLY_PERIOD_DAYS = "lbl_task_manager_monthly_period_days";
	 public static final String LBL_TASK_MANAGER_MONTHLY_PERIOD_OF = "lbl_task_manager_monthly_period_of";
	 public static final String MSG_TASK_MANAGER_MONTHLY_PERIOD_EMPTY_MONTHS = "msg_task_manager_monthly_period_empty_months";
	 public static final String MSG_TASK_MANAGER_MONTHLY_PERIOD_EMPTY_DAYS = "msg_task_manager_monthly_period_empty_days";
	 
	 // Weekly periodic pane
	 public static final String LBL_TASK_MANAGER_WEEKLY_EVERY = "lbl_task_manager_weekly_every";
	 /**
	  * Weekly pane label keys; the empty day-list message is a separate key.
	  */
	 public static final String LBL_TASK_MANAGER_WEEKLY_WEEK_ON = "lbl_task_manager_weekly_week_on";
	 public static final String MSG_TASK_MANAGER_WEEKLY_EMPTY_DAY_LIST = "msg_task_manager_weekly_empty_day_list";
	 
	 // Yearly periodic pane
	 public static final String LBL_TASK_MANAGER_YEARLY_EVERY = "lbl_task_manager_yearly_every";

	 // Once recurrence pane
	 public static final String RBT_TASK_MANAGER_SIMPLE_RUN_ON_DEMAND = "rbt_task_manager_simple_run_on_demand";
	 /**
	  * Keys for the one-time recurrence pane: on demand, start time and repeat settings.
	  */
	 public static final String RBT_TASK_MANAGER_SIMPLE_START_TIME = "rbt_task_manager_simple_start_time";
	 public static final String LBL_TASK_MANAGER_SIMPLE_REPEAT_COUNT = "lbl_task_manager_simple_repeat_count";
	 public static final String LBL_TASK_MANAGER_SIMPLE_REPEAT_FOREVER = "lbl_task_manager_simple_repeat_forever";
	 public static final String LBL_TASK_MANAGER_SIMPLE_REPEAT_INTERVAL = "lbl_task_manager_simple_repeat_interval";
	 /**
	  * Combo box keys for the time units, one entry per unit.
	  */
	 public static final String CMB_TASK_MANAGER_TIME_MEASURE_SECONDS = "cmb_task_manager_time_measure_seconds";
	 public static final String CMB_TASK_MANAGER_TIME_MEASURE_MINUTES = "cmb_task_manager_time_measure_minutes";
	 public static final String CMB_TASK_MANAGER_TIME_MEASURE_HOURS = "cmb_task_manager_time_measure_hours";
	 public static final String CMB_TASK_MANAGER_TIME_MEASURE_DAYS = "cmb_task_manager_time_measure_days";
	 
	 // Recurring period panel
	 public static final String RBT_TASK_MANAGER_RECURRENCE_NO_END_DATE = "rbt_task_manager_recurrence_no_end_date";
	 /**
	  * Range keys for "no end date" versus a set end date, plus the start date label.
	  */
	 public static final String RBT_TASK_MANAGER_RECURRENCE_END_DATE = "rbt_task_manager_recurrence_end_date";
	 public static final String LBL_TASK_MANAGER_RECURRENCE_START_DATE = "lbl_task_manager_recurrence_start_date";
	 /**
	  * Label key for the latest start time of an upgrade, kept in the recurrence range group.
	  */
	 public static final String LBL_TASK_MANAGER_RECURRENCE_LATEST_UPGRADE_START_TIME = "lbl_task_manager_recurrence_latest_upgrade_start_time";
	 
	 /**
	  * Message keys for start-date checks. Only the text key lives here.
	  */
	 public static final String MSG_TASK_MANAGER_RECURRENCE_GREATER_START_DATE = "msg_task_manager_recurrence_greater_start_date";
	 public static final String MSG_TASK_MANAGER_RECURRENCE_START_DATE_BEFORE_CURRENT_DATE = "msg_task_manager_recurrence_start_date_before_current_date";
	 
	 // Task retry panel
	 public static final String LBL_TASK_MANAGER_RETRY_COUNT = "lbl_task_manager_retry_count";
	 /**
	  * Retry panel label keys for count and interval.
	  */
	 public static final String LBL_TASK_MANAGER_RETRY_INTERVAL = "lbl_task_manager_retry_interval";

	// Task Information Tab
	 public static final String TLT_TASK_MANAGER_TASK_DETAILS = "tlt_task_manager_task_details";
	 /**
	  * Task operation label keys. The required variant is its own entry.
	  */
	 public static final String LBL_TASK_MANAGER_TASK_OPERATION = "lbl_task_manager_task_operation";
	 public static final String LBL_TASK_MANAGER_TASK_OPERATION_REQUIRED = "lbl_task_manager_task_operation_required";

	// Backup Constants
	 public static final String RBT_TASK_MANAGER_BACKUP_DEVICES_IN_GROUP = "rbt_task_manager_backup_devices_in_group";
	 /**
	  * Backup target keys, for a group of devices or a single device.
	  */
	 public static final String RBT_TASK_MANAGER_BACKUP_SINGLE_DEVICE = "rbt_task_manager_backup_single_device";
	 public static final String LBL_TASK_MANAGER_BACKUP_NAME = "lbl_task_manager_backup_name";
	 public static final String LBL_TASK_MANAGER_BACKUP_DESCRIPTION = "lbl_task_manager_backup_description";
	 /**
	  * Message key for a backup with no target chosen.
	  */
	 public static final String MSG_TASK_MANAGER_BACKUP_NO_TARGET_SPECIFIED = "msg_task_manager_backup_no_target_specified";

	// Restore Constants
	 public static final String RBT_TASK_MANAGER_RESTORE_DEVICES_IN_GROUP = "rbt_task_manager_restore_devices_in_group";
	 /**
	  * Restore target keys; they follow the backup keys' naming.
	  */
	 public static final String RBT_TASK_MANAGER_RESTORE_SINGLE_DEVICE = "rbt_task_manager_restore_single_device";
	 public static final String LBL_TASK_MANAGER_RESTORE_BACKUP_NAME = "lbl_task_manager_restore_backup_name";
	 public static final String MSG_TASK_MANAGER_RESTORE_NO_TARGET_SPECIFIED = "msg_task_manager_restore_no_target_specified";
	 /**
	  * Separate message keys for a missing backup choice and a backup that cannot be found.
	  */
	 public static final String MSG_TASK_MANAGER_RESTORE_NO_BACKUP_SPECIFIED = "msg_task_manager_restore_no_backup_specified";
	 public static final String MSG_TASK_MANAGER_RESTORE_BACKUP_MISSING = "msg_task_manager_restore_backup_missing";

	// Copy Constants
	 public static final String RBT_TASK_MANAGER_COPY_TO_DEVICES_IN_GROUP = "rbt_task_manager_copy_to_devices_in_group";
	 /**
	  * Copy destination keys, for a group of devices or a single device.
	  */
	 public static final String RBT_TASK_MANAGER_COPY_TO_SINGLE_DEVICE = "rbt_task_manager_copy_to_single_device";
	 public static final String LBL_TASK_MANAGER_COPY_DEVICE_FROM = "lbl_task_manager_copy_device_from";
	 public static final String MSG_TASK_MANAGER_COPY_NO_DST_SPECIFIED = "msg_task_manager_copy_no_dst_specified";
	 /**
	  * Both name and value say "restore", though the constant sits among the copy keys. Whatever
	  * reads it gets the entry under this restore-named key.
	  */
	 public static final String MSG_TASK_MANAGER_RESTORE_NO_SRC_SPECIFIED = "msg_task_manager_restore_no_src_specified";

	// Task Manager Firmware Upgrade constants
	 public static final String TLT_TASK_MANAGER_UPGRADE_DEVICES_FOR_FIRMWARE_UPGRADE = "tlt_task_manager_upgrade_devices_for_firmware_upgrade";
}
