package com.cydavik.cc.ui.resources;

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
    public static final String MSG_ERROR = "msg_error"; //NOI18N
    public static final String MSG_SUCCESS = "msg_success"; //NOI18N
    public static final String MSG_WARNING = "msg_warning"; //NOI18N
    public static final String MSG_ATTENTION = "msg_attention"; //NOI18N
    public static final String MSG_QUESTION = "msg_question"; //NOI18N

    /** Property keyword for text used in popup messages as the title*/
    public static final String MSG_PERMISSION = "msg_permission"; //NOI18N


    public static final String MSG_ABOUT = "msg_about"; //NOI18N
    public static final String MSG_ABOUT_CC = "msg_about_cc"; //NOI18N
    public static final String MSG_CYDAVIK_INC = "msg_cydavik_inc"; //NOI18N
    public static final String MSG_ABOUT_COPYRIGHT = "msg_about_copyright"; //NOI18N

    /** Property keyword for text used in popup message */
    public static final String MSG_REFRESHING = "msg_refreshing"; //NOI18N
    public static final String MSG_REFRESHING_CONT = "msg_refreshing_cont"; //NOI18N

    /** Property keyword for text used in popup messages */
    public static final String MSG_PRINTING_WAIT = "msg_printing_wait"; //NOI18N

    /** Property keyword for text used in popup message */
    public static final String MSG_SERVER_QUESTION="msg_server_question"; //NOI18N
    /** Property keyword for text used in popup message */
    public static final String MSG_ALERT="msg_alert"; //NOI18N
    public static final String MSG_SERVER_INFO="msg_server_info"; //NOI18N

    /** Property keyword for text used in popup messages */
    public static final String MSG_EXIT="msg_exit"; //NOI18N
    public static final String MSG_EXIT_CONT="msg_exit_cont"; //NOI18N

    /** Property keyword for text used in popup messages */
    public static final String MSG_LOGOUT="msg_logout"; //NOI18N
    public static final String MSG_LOGOUT_CONT="msg_logout_cont"; //NOI18N

    /** Property keyword for text used in popup messages */
    public static final String MSG_POWERON="msg_poweron"; //NOI18N
    public static final String MSG_POWERON_CONT="msg_poweron_cont"; //NOI18N
    public static final String MSG_POWEROFF="msg_poweroff"; //NOI18N
    public static final String MSG_POWEROFF_CONT="msg_poweroff_cont"; //NOI18N
    public static final String MSG_POWERCYCLE_MSG="msg_powercycle_msg"; //NOI18N
    public static final String MSG_POWERRESET="msg_powerreset"; //NOI18N
    public static final String MSG_POWERRESET_CONT="msg_powerreset_cont"; //NOI18N

    /** Property keyword for text used in error messages */
    public static final String MSG_ERR_INVALID_SESSION="msg_err_invalid_session"; //NOI18N
    public static final String MSG_ERR_CONN_REFUSED="msg_err_conn_refused"; //NOI18N
    public static final String MSG_ERR_CONN_DROPED="msg_err_conn_droped"; //NOI18N
    public static final String MSG_ERR_CONN_TERMINATED="msg_err_conn_terminated"; //NOI18N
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
}
