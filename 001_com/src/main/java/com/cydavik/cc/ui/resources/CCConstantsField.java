/*
 * Supplies string keys for user-interface text as public static final String fields, grouped
 * loosely by feature: scheduled tasks, certificates, users and groups, devices and ports,
 * networking, clock and logs, notifications, SNMP, LDAP, backup and restore, appliance and node
 * types, and clustering. The class has no methods and no instance state, so callers only read the
 * fields statically. Each value is a string literal, which makes every field a compile-time
 * constant that the Java compiler copies into each class that references it. A changed value
 * therefore reaches a caller only after that caller is recompiled too.
 */
package com.cydavik.cc.ui.resources;

/** 
 * 
 * This class is used for UI labels.
 * A lots of constants described here, thus they can be accesed as fields
 */

public class CCConstantsField {
	/**
	 * Task fields start the pattern most of the class follows: the value is the constant name in
	 * lowercase, with the same fld_ prefix. A key can usually be found by lowercasing the field
	 * name, but some values further down break that pattern. Code should always reference the
	 * field rather than retype the literal, so a key change made here reaches every user on the
	 * next build.
	 */
	public static final String FLD_TASK_NAME					=    "fld_task_name";
	public static final String FLD_TASK_START_TIME				=    "fld_task_start_time";
	public static final String FLD_TASK_RETRY_COUNT				=   "fld_task_retry_count";
	public static final String FLD_TASK_RETRY_INTERVAL			=   "fld_task_retry_interval";
	public static final String FLD_TASK_NOTIFY_ME				=    "fld_task_notify_me";
	public static final String FLD_TASK_EMAIL					=    "fld_task_email";
	/**
	 * FLD_TASK_STATUS is the key for the status heading itself. The four FLD_TASK_STATUS_ keys
	 * that follow are separate strings, one for each status value: pending, running, finished
	 * successfully and finished failed.
	 */
	public static final String FLD_TASK_STATUS					=    "fld_task_status";
	public static final String FLD_TASK_REPETITIONS				=    "fld_task_repetitions";
	public static final String FLD_TASK_TYPE					=    "fld_task_type";
	public static final String FLD_TASK_STATUS_PENDING  		=    "fld_task_status_pending"; 
	public static final String FLD_TASK_STATUS_RUNNING  		=    "fld_task_status_running";
	/**
	 * The extra spaces before the equals sign only align the columns. The key is the literal on
	 * the right, exactly as written.
	 */
	public static final String FLD_TASK_STATUS_FINISHED_SUCCESSFULLY   =    "fld_task_status_finished_successfully";
	public static final String FLD_TASK_STATUS_FINISHED_FAILED  	=    "fld_task_status_finished_failed";
	/**
	 * FLD_SCHEDULE_COMMAND sits between the task and certificate groups but is its own key. The
	 * certificate keys that follow cover the request, the certificate, the private key, its bit
	 * length and the validity period.
	 */
	public static final String FLD_SCHEDULE_COMMAND				=     "fld_schedule_command";
	public static final String FLD_CERTIFICATE_REQUEST			=     "fld_certificate_request";
	public static final String FLD_CERTIFICATE					=     "fld_certificate";
	public static final String FLD_PRIVATE_KEY					=     "fld_private_key";
	public static final String FLD_PKEY_BITS					=     "fld_pkey_bits";
	public static final String FLD_CERTIFICATE_PERIOD			=     "fld_certificate_period";
	public static final String FLD_COMMON_NAME					=     "fld_common_name";
	/**
	 * FLD_COMMON_NAME_EXAMPLE is a separate key from FLD_COMMON_NAME on the line above, so the
	 * field heading and its example text can be looked up independently.
	 */
	public static final String FLD_COMMON_NAME_EXAMPLE			=     "fld_common_name_example";
	/**
	 * The subject-name keys run from country down to organization unit and keep the same lowercase
	 * fld_ pattern. FLD_EMAIL after them is the general e-mail key, a different string from
	 * FLD_TASK_EMAIL and from FLD_EMAIL_ADDRESS further down.
	 */
	public static final String FLD_COUNTRY_NAME					=     "fld_country_name";
	public static final String FLD_STATE_PROVINCE				=     "fld_state_province";
	public static final String FLD_LOCALITY						=     "fld_locality";
	public static final String FLD_ORGANIZATION					=     "fld_organization";
	public static final String FLD_ORGANIZATION_UNIT         	=     "fld_organization_unit";
	public static final String FLD_EMAIL						=	  "fld_email";
	/**
	 * These fields mix tab and space padding before the equals sign. Only the literal matters, and
	 * the padding can be changed freely.
	 */
	public static final String FLD_CHANGE_PASSWORD				=	  "fld_change_password";
	public static final String FLD_SHOW_UNSAVED_CHANGES_WARNING	=	  "fld_show_unsaved_changes_warning";
	public static final String FLD_REMOTE_CHANGE_PASSWORD		=     "fld_remote_change_password";
	/**
	 * FLD_USER, FLD_USER_NAME and FLD_USER_NAMES are three distinct strings that differ only by
	 * suffix. Each one names its own entry, so picking the singular or plural form decides which
	 * key is looked up.
	 */
	public static final String FLD_USER							=	  "fld_user";
	public static final String FLD_USER_NAME					=	  "fld_user_name";
	public static final String FLD_USER_NAMES					=	  "fld_user_names";
	/**
	 * The _REQUIRED suffix, used here and in many later groups, makes a second key beside the
	 * plain one, for example fld_user_name and fld_user_name_required. The two are independent
	 * strings, and neither is built from the other at run time.
	 */
	public static final String FLD_USER_NAME_REQUIRED			=	  "fld_user_name_required";
	public static final String FLD_NEW_SUPER_USER_NAME			=	  "fld_new_super_user_name";
	public static final String FLD_OLD_PASSWORD					=	  "fld_old_password";
	public static final String FLD_PASSWORD						=	  "fld_password";
	public static final String FLD_PASSWORD_REQUIRED			=	  "fld_password_required";
	/**
	 * Three new-password keys differ only in their suffix: plain, _LOCAL and _LOCAL_USER_PROFILE.
	 * Each is a full literal of its own, and there is no shared prefix constant that they are
	 * assembled from.
	 */
	public static final String FLD_NEW_PASSWORD					=	  "fld_new_password";
	public static final String FLD_NEW_PASSWORD_LOCAL			=	  "fld_new_password_local";
	public static final String FLD_NEW_PASSWORD_LOCAL_USER_PROFILE =  "fld_new_password_local_user_profile";
	public static final String FLD_NEW_PASSWORD_REQUIRED		=	  "fld_new_password_required";
	public static final String FLD_RE_PASSWORD					=	  "fld_re_password";
	public static final String FLD_RE_PASSWORD_REQUIRED			=	  "fld_re_password_required";
	public static final String FLD_DIAL_BACK					=	  "fld_dial_back";
	/**
	 * FLD_EX_DATE and FLD_EX_DATE_REQUIRED do not follow the lowercase-name pattern: their values
	 * spell the middle word differently from the field names. Searching the key text for the field
	 * name finds nothing, so always reach these keys through the fields.
	 */
	public static final String FLD_EX_DATE						=	  "fld_expiration_date";
	public static final String FLD_EX_DATE_REQUIRED				=	  "fld_expiration_date_required";
	public static final String FLD_LOCALE						=	  "fld_locale";
	public static final String FLD_EMAIL_ADDRESS				=	  "fld_email_address";
	/**
	 * Lockout, encryption and heartbeat keys follow. FLD_HEARTBEAT_TIMEOUT_SX keeps its _sx suffix
	 * in the value too, so it is a different key from FLD_HEARTBEAT_TIMEOUT and must not be merged
	 * with it.
	 */
	public static final String FLD_IS_LOCKED_OUT				=	  "fld_is_locked_out";
	public static final String FLD_ENCRYPTION					=	  "fld_encryption";
	public static final String FLD_HEARTBEAT_TIMEOUT			=	  "fld_heartbeat_timeout";
	public static final String FLD_HEARTBEAT_TIMEOUT_SX			=	  "fld_heartbeat_timeout_sx";
	public static final String FLD_FIRMWARE_VERSION				=	  "fld_firmware_version";
   	/**
   	 * FLD_HEARTBEAT and FLD_HEARTBEAT_SHORT are a long and short pair under separate keys.
   	 * FLD_CC_HEARTBEAT and FLD_APPLIANCES_HEARTBEAT further down are different strings again.
   	 */
   	public static final String FLD_HEARTBEAT					=     "fld_heartbeat";
   	public static final String FLD_HEARTBEAT_SHORT  			=	  "fld_heartbeat_short";
   	public static final String FLD_USER_GROUP_NAME				=	  "fld_user_group_name";
   	public static final String FLD_USER_GROUP_NAME_REQUIRED		=	  "fld_user_group_name_required";
   	/**
   	 * The two KVM session keys pair a yes-or-no field (IS_..._LIMITED) with a limit value field.
   	 * Both are plain strings, so nothing here ties one to the other.
   	 */
   	public static final String FLD_USER_GROUP_IS_KVM_SESSION_LIMITED = "fld_user_group_is_kvm_session_limited";
   	public static final String FLD_USER_GROUP_KVM_SESSION_LIMIT =    "fld_user_group_kvm_session_limit";
   	public static final String FLD_DESCRIPTION					= 	  "fld_description";
   	public static final String FLD_COMMUNITY_STRING				=	  "fld_community_string";
   	/**
   	 * The SNMP version 2 and version 3 parameter keys differ only by the digit, which is carried
   	 * into the value unchanged. The detailed SNMP agent and trap keys come later in the class.
   	 */
   	public static final String FLD_SNMPV2_PARAMETERS			=	  "fld_snmpv2_parameters";
   	public static final String FLD_SNMPV3_PARAMETERS			=	  "fld_snmpv3_parameters";
   	public static final String FLD_USER_GROUP_PRIVILEGES		=	  "fld_user_group_privileges";
	/**
	 * Category keys and the value-type and applicable-for keys follow the user-group policies key.
	 */
	public static final String FLD_USER_GROUP_POLICIES			=     "fld_user_group_policies";
	public static final String FLD_CATEGORY_NAME				=     "fld_category_name";
	public static final String FLD_CATEGORY_NAME_REQUIRED		=     "fld_category_name_required";
	public static final String FLD_VALUE_TYPE					=     "fld_value_type";
	public static final String FLD_APPLICABLE_FOR				=     "fld_applicable_for";
   	/**
   	 * Three filter keys for firmware date, device type and port status. They end in _filter,
   	 * unlike the plain FLD_FIRMWARE_DATE, FLD_DEVICE_TYPE and FLD_PORT_STATUS keys elsewhere in
   	 * the class.
   	 */
   	public static final String FLD_FIRMWARE_DATE_FILTER			=     "fld_firmware_date_filter";
   	public static final String FLD_DEVICE_TYPE_FILTER			=     "fld_device_type_filter";
   	public static final String FLD_PORT_STATUS_FILTER			=     "fld_port_status_filter";
   	/**
   	 * Application keys follow, covering the application and in-band application names, the file
   	 * location, the main class and the window height and width.
   	 */
   	public static final String FLD_APPLICATION_NAME				=     "fld_application_name";
   	public static final String FLD_APPLICATION_NAME_REQUIRED	=     "fld_application_name_required";
   	public static final String FLD_IN_BAND_APPLICATION_NAME		=     "fld_in_band_application_name";
   	public static final String FLD_LOCATION						=     "fld_location";
   	public static final String FLD_NEW_APPLICATION_FILE			=     "fld_new_application_file";
   	public static final String FLD_MAIN_CLASS					=     "fld_main_class";
   	public static final String FLD_HEIGHT						=     "fld_height";
   	public static final String FLD_WIDTH						=     "fld_width";
   	/**
   	 * Owner, installer, date, company and version keys are general words with no group prefix.
   	 * FLD_DATE here is a different string from FLD_CURRENT_DATE and the log date keys.
   	 */
   	public static final String FLD_OWNER_NAME					=     "fld_owner_name";
   	public static final String FLD_INSTALLER_NAME				=     "fld_installer_name";
   	public static final String FLD_DATE							=     "fld_date";
   	public static final String FLD_COMPANY						=     "fld_company";
   	public static final String FLD_VERSION						=     "fld_version";
   	/**
   	 * Template keys come in a name and value pair beside the template key itself.
   	 * FLD_APPLICATION_TYPE sits between them and is unrelated to FLD_APPLIANCE_TYPE later on.
   	 */
   	public static final String FLD_APPLICATION_TEMPLATE			=     "fld_application_template";
   	public static final String FLD_APPLICATION_TYPE				=	  "fld_application_type";
   	public static final String FLD_APPLICATION_TEMPLATE_NAME	=     "fld_application_template_name";
   	public static final String FLD_APPLICATION_TEMPLATE_VALUE	=     "fld_application_template_value";
   	public static final String FLD_AVAILABILITY					=     "fld_availability";
	/**
	 * FLD_IN_BAND_APPLICATION is a different key from FLD_IN_BAND_APPLICATION_NAME above, which
	 * adds _name.
	 */
	public static final String FLD_IN_BAND_APPLICATION		    = 	  "fld_in_band_application";	
	/**
	 * Firmware keys follow. FLD_DEVICE_FIRMWARE_VERSION is distinct from FLD_FIRMWARE_VERSION, and
	 * the stray space before its semicolon has no effect.
	 */
	public static final String FLD_FIRMWARE_NAME				=     "fld_firmware_name";
	public static final String FLD_DEVICE_FIRMWARE_VERSION		=     "fld_device_firmware_version"	;
	public static final String FLD_DEVICE_ENCRYPTION			=     "fld_device_encryption";
	public static final String FLD_FIRMWARE_DATE				=     "fld_firmware_date";
	public static final String FLD_FIRMWARE_UPLOADED_BY			=     "fld_firmware_uploaded_by";
	public static final String FLD_FIRMWARE_APPLIANCE_TYPE		=     "fld_firmware_appliance_type";
	/**
	 * SMTP notification keys all use the fld_notification_smtp_ prefix. The from-address keys for
	 * the same feature are declared much later, near the lockout keys, rather than in this block.
	 */
	public static final String FLD_NOTIFICATION_SMTP_HOST		=	"fld_notification_smtp_host";
	public static final String FLD_NOTIFICATION_SMTP_PORT		=	"fld_notification_smtp_port";
	public static final String FLD_NOTIFICATION_SMTP_USER		=	"fld_notification_smtp_user";
	public static final String FLD_NOTIFICATION_SMTP_PASSWORD	=	"fld_notification_smtp_password";
	/**
	 * The tail of this value is not the lowercase field name letter for letter, and the same holds
	 * for the recipients key below. Any code that compares or looks up these keys must use the
	 * fields, because a literal retyped from the field name would not match.
	 */
	public static final String FLD_NOTIFICATION_SMTP_PASSWORD_VERIFY	=	"fld_notification_smtp_password_veify";
	public static final String FLD_NOTIFICATION_SMTP_RECEPIENTS	=	"fld_notification_smtp_recepients";
	public static final String FLD_NOTIFICATION_SMTP_NUMBER_RETRIES	=	"fld_notification_smtp_number_retries";
	public static final String FLD_NOTIFICATION_SMTP_RETRY_INTERVAL =   "fld_notification_smtp_retry_interval";
	/**
	 * Rule-building keys for group, category, operation, element, operator, rule name and the
	 * short and normalized expressions are kept as one run with the not-operator key.
	 */
	public static final String FLD_NOT_OPERATOR					=	  "fld_not_operator";
	public static final String FLD_GROUP_NAME					=	  "fld_group_name";
	public static final String FLD_GROUP_NAME_REQUIRED			=	  "fld_group_name_required";
	public static final String FLD_CATEGORY						=	  "fld_category";
	/**
	 * The custom-view keys cover filtering by device group and by node group and the view name.
	 * They are separate from FLD_VIEW_NAME further down, which lacks the custom_view part.
	 */
	public static final String FLD_CUSTOM_VIEW_BY_CATEGORY 		=	  "fld_custom_view_by_category";
	public static final String FLD_CUSTOM_VIEW_FILTER_BY_DEVICE_GROUP =	  "fld_custom_view_filter_by_device_group";
	public static final String FLD_CUSTOM_VIEW_FILTER_BY_NODE_GROUP   =	  "fld_custom_view_filter_by_node_group";
	public static final String FLD_CUSTOM_VIEW_NAME 			=	  "fld_custom_view_name";
	public static final String FLD_OPERATION					=	  "fld_operation";
	public static final String FLD_ELEMENT						=	  "fld_element";
	public static final String FLD_OPERATOR						=	  "fld_operator";
	public static final String FLD_RULE_NAME					=	  "fld_rule_name";
	public static final String FLD_SHORT_EXPRESSION				=     "fld_short_expression";
	public static final String FLD_NORMALIZED_EXPRESSION		=     "fld_normalized_expression";
	/**
	 * Device keys follow. Singular and plural forms (FLD_DEVICE_NAME and FLD_DEVICE_NAMES) are
	 * separate keys, and the blade chassis, KVM switch and DSAM name keys each have their own
	 * string.
	 */
	public static final String FLD_DEVICE_NAME					=     "fld_device_name";
	public static final String FLD_NUMBER_SLOTS					=     "fld_number_slots";
	public static final String FLD_NUMBER_KVM_SWITCH_PORTS		=     "fld_number_kvm_switch_ports";
	public static final String FLD_BLADE_CHASSIS_NAME			=     "fld_blade_chassis_name";
	public static final String FLD_KVM_SWITCH_NAME				=     "fld_kvm_switch_name";
	public static final String FLD_DSAM_NAME					=     "fld_dsam_name";
	public static final String FLD_DEVICE_NAMES					=	  "fld_device_names";
	/**
	 * FLD_DEVICE_IP, FLD_DEVICE_IPV6 and FLD_DEVICE_IPV6_HOST are three distinct keys. The IPv6
	 * suffixes are kept in the literal and are never added at run time.
	 */
	public static final String FLD_DEVICE_IP					=	  "fld_device_ip";
	public static final String FLD_DEVICE_IPV6					=	  "fld_device_ipv6";
	public static final String FLD_DEVICE_IPV6_HOST				=	  "fld_device_ipv6_host";
	public static final String FLD_DEVICE_NEW_IP				= 	  "fld_device_new_ip";
	public static final String FLD_DEVICE_PORTS					=     "fld_device_ports";
	public static final String FLD_POWERSTRIP_OUTLETS			=     "fld_powerstrip_outlets";
	public static final String FLD_DEVICE_PING_STATUS			=     "fld_device_ping_status";
	/**
	 * Network address keys follow. FLD_IP_ADDRESS has two _REQUIRED variants, one plain and one
	 * ending _ipv6, and those are two separate strings.
	 */
	public static final String FLD_SUBNET_MASK					=     "fld_subnet_mask";
	public static final String FLD_SUBNET_MASK_REQUIRED			=     "fld_subnet_mask_required";
	public static final String FLD_IP_ADDRESS					=     "fld_ip_address";
	public static final String FLD_BLADE_IP_ADDRESS				=     "fld_blade_ip_address";
	public static final String FLD_KVM_SWITCH_PORT_IP_ADDRESS	=     "fld_kvm_switch_port_ip_address";
	public static final String FLD_IP_ADDRESS_REQUIRED			=     "fld_ip_address_required";
	public static final String FLD_IP_ADDRESS_REQUIRED_IPV6		=     "fld_ip_address_required_ipv6";
	/**
	 * The IPv6 prefix, gateway, link-local and zone keys all end in _ipv6. The plain
	 * FLD_DEFAULT_GATEWAY below is a different key.
	 */
	public static final String FLD_PREFIX_REQUIRED_IPV6			=     "fld_prefix_required_ipv6";
	public static final String FLD_DEFAULT_GATEWAY_IPV6			=     "fld_default_gateway_ipv6";
	public static final String FLD_LINK_LOCAL_IPV6				=     "fld_link_local_ipv6";
	public static final String FLD_ZONE_ID_IPV6					=     "fld_zone_id_ipv6";
	public static final String FLD_CHASSIS_NAME					=     "fld_chassis_name";
	public static final String FLD_WEB_ADDRESS					=     "fld_web_address";
	public static final String FLD_DEFAULT_GATEWAY				=     "fld_default_gateway";
	public static final String FLD_ADAPTER_SPEED				=     "fld_adapter_speed";
	public static final String FLD_ADAPTER_MODE					=     "fld_adapter_mode";
	/**
	 * Port-number keys: only the TCP one has both a plain and a _REQUIRED form, while the HTTP,
	 * HTTPS and discovery keys exist only in _REQUIRED form.
	 */
	public static final String FLD_TCP_PORT_NUMBER_REQUIRED		=     "fld_tcp_port_number_required";
	public static final String FLD_TCP_PORT_NUMBER				=     "fld_tcp_port_number";
	public static final String FLD_HTTP_PORT_NUMBER_REQUIRED	=     "fld_http_port_number_required";
	public static final String FLD_HTTPS_PORT_NUMBER_REQUIRED	=     "fld_https_port_number_required";
	public static final String FLD_DISCOVERY_PORT_NUMBER_REQUIRED =   "fld_discovery_port_number_required";
	public static final String FLD_DEVICE_TYPE					=     "fld_device_type";
    /**
     * FLD_DEVICE_TYPES and FLD_APPLICATION are padded with spaces instead of tabs. The key is
     * still just the literal.
     */
    public static final String FLD_DEVICE_TYPES                 =     "fld_device_types";
    public static final String FLD_APPLICATION                    =     "fld_application";
	public static final String FLD_CONNECTION_TYPE				=     "fld_connection_type";
	/**
	 * Device-copy keys cover copying from a saved configuration or from another device, the list
	 * of available devices, the copy's name and the backup date.
	 */
	public static final String FLD_DEVICE_COPY_FROM_SAVED_CONFIGURATION = "fld_device_copy_from_saved_configuration";
	public static final String FLD_DEVICE_COPY_FROM_DEVICE		=	  "fld_device_copy_from_device";
	public static final String FLD_DEVICES_AVAILABLE			=	  "fld_devices_available";
	public static final String FLD_DEVICE_COPY_NAME				=     "fld_device_copy_name";
	public static final String FLD_DEVICE_BACKUP_DATE			=     "fld_device_backup_date";
	public static final String FLD_URL							=     "fld_url";
    public static final String FLD_URL_PROTOCOL                 =     "fld_url_protocol";
	/**
	 * Login keys pair a principal with a credential and its confirmation.
	 */
	public static final String FLD_LOGIN_PRINCIPAL				=     "fld_login_principal";
	public static final String FLD_LOGIN_CREDENTIAL				=     "fld_login_credential";
	public static final String FLD_LOGIN_CREDENTIAL_CONFIRM		=     "fld_login_credential_confirm";
	/**
	 * Three password-encoding keys follow: base 64, default digest and plain text. The LDAP group
	 * later declares its own keys for the same three words with an fld_ldap_ prefix, and those
	 * strings differ from these.
	 */
	public static final String FLD_PASSWORD_BASE_64				=     "fld_password_base_64";
	public static final String FLD_PASSWORD_DEFAULT_DIGEST		=     "fld_password_default_digest";
	public static final String FLD_PASSWORD_PLAIN_TEXT			=     "fld_password_plain_text";
	public static final String FLD_USER_BASE					=     "fld_user_base";
	public static final String FLD_USER_FILTER					=     "fld_user_filter";
	public static final String FLD_PASSWORD_ATTRIBUTE_ID		=     "fld_password_attribute_id";
	/**
	 * The bind keys cover taking the encryption algorithm from the password, using bind, the bind
	 * username pattern, bind after search and following referrals.
	 */
	public static final String FLD_GET_ENCRYPT_ALGORITHM_FROM_PASSWORD =     "fld_get_encrypt_algorithm_from_password";
	public static final String FLD_USE_BIND						=     "fld_use_bind";
	public static final String FLD_BIND_USERNAME_PATTERN		=     "fld_bind_username_pattern";
	public static final String FLD_USE_BIND_AFTER_SEARCH		=     "fld_use_bind_after_search";
	public static final String FLD_FOLLOW_REFERRAL				=     "fld_follow_referral";
	/**
	 * Writing final before static, as here and in many later fields, declares exactly the same
	 * kind of constant as static final. The modifier order has no effect in Java.
	 */
	public final static String FLD_ENABLE_SSO					=     "fld_enable_sso";
	public static final String FLD_LDAP_READ_TIMEOUT			=     "fld_ldap_read_timeout";
	/**
	 * Server and authentication keys follow. The shared-key pair matches the credential pair
	 * above, with a plain key and a _confirm key.
	 */
	public static final String FLD_SERVER_NAME					=     "fld_server_name";
	public static final String FLD_AUTHENTICATION_PORT			=     "fld_authentication_port";
	public static final String FLD_SHARED_KEY					=	  "fld_shared_key";
	public static final String FLD_SHARED_KEY_CONFIRM			=	  "fld_shared_key_confirm";
	/**
	 * FLD_SERVER, FLD_HOST and FLD_IP_ADDRESS_HOSTNAME are three separate keys that share no text.
	 */
	public static final String FLD_SERVER						=     "fld_server";
	public static final String FLD_HOST							=     "fld_host";
	public static final String FLD_IP_ADDRESS_HOSTNAME			=     "fld_ip_address_hostname";
	public static final String FLD_LOOK_AND_FEEL				=     "fld_look_and_feel";	
	/**
	 * Policy keys cover the appliance, port and node group fields and a time window given as start
	 * hour, days and end hour, followed by the permission key.
	 */
	public static final String FLD_POLICY_NAME					=     "fld_policy_name";
	public static final String FLD_VIEW_NOTE					=     "fld_view_note";
	public static final String FLD_APPLIANCE_GROUP				=     "fld_appliance_group";
	public static final String FLD_APPLIANCE_GROUP_REQUIRED		=     "fld_appliance_group_required";
	public static final String FLD_PORT_GROUP					=     "fld_port_group";
	public static final String FLD_NODE_GROUP					=	  "fld_node_group";
	public static final String FLD_START_HOUR					=     "fld_start_hour";
	public static final String FLD_DAYS							=     "fld_days";
	public static final String FLD_END_HOUR						=     "fld_end_hour";
	public static final String FLD_POLICY_PERMISSION			=     "fld_policy_permission";
	/**
	 * Port keys follow, covering the name, status, number and serial line settings (baud rate,
	 * parity bits, parity check, pacing and two flow-control keys), then KVM port, connection and
	 * interface type.
	 */
	public static final String FLD_PORT_NAME					=     "fld_port_name";
	public static final String FLD_NODE_NAMES					= 	  "fld_node_names";
	public static final String FLD_PORT_STATUS					=     "fld_port_status";
	public static final String FLD_PORT_NUMBER					=     "fld_port_number";
	public static final String FLD_PORT_BAUD_RATE				=     "fld_port_baud_rate";
	public static final String FLD_PORT_PARITY_BITS				=     "fld_port_parity_bits";
	public static final String FLD_PORT_PARITY_CHECK			=     "fld_port_parity_check";
	public static final String FLD_PORT_RECV_XMIT_PACE			=     "fld_port_recv_xmit_pace";
	public static final String FLD_PORT_HW_FLOW_CONTROL			=	  "fld_port_hw_flow_control";
	public static final String FLD_PORT_FLOW_CONTROL			=     "fld_port_flow_control";
	public static final String FLD_PORT_KVM_PORT				=     "fld_port_kvm_port";
	/**
	 * FLD_PORT_CYDAVIK_ID keeps its odd middle word in the value as well, so the key follows the
	 * usual lowercase pattern.
	 */
	public static final String FLD_PORT_CYDAVIK_ID				=	  "fld_port_cydavik_id";
	public static final String FLD_PORT_CONNECTED_TO			=	  "fld_port_connected_to";
	public static final String FLD_PORT_INTERFACE_TYPE			=	  "fld_port_interface_type";
	/**
	 * Association keys follow, linking a port to a power strip, a generic device, a slot, a KVM
	 * switch port or a managing port.
	 */
	public static final String FLD_POWER_SUPPLY_PORT_STATUS		=	  "fld_power_supply_port_status";
	public static final String FLD_ASSOCIATE_POWER_STRIP		=     "fld_associate_power_strip";
	public static final String FLD_ASSOCIATE_GENERIC_DEVICE		=     "fld_associate_generic_device";
	public static final String FLD_SLOT_NUMBER					=     "fld_slot_number";
	public static final String FLD_KVM_SWITCH_PORT_NUMBER		=     "fld_kvm_switch_port_number";
	public static final String FLD_ASSOCIATE_PORT				=     "fld_associate_port";
	public static final String FLD_MANAGING_PORT				=     "fld_managing_port";
	public static final String FLD_CONNECTION_MODE				=     "fld_connection_mode";	
	/**
	 * DNS keys include a plain FLD_DNS plus separate primary and secondary keys and a
	 * domain-suffix key.
	 */
	public static final String FLD_DOMAIN_NAME					=     "fld_domain_name";
	public static final String FLD_DNS							=     "fld_dns";
	public static final String FLD_PRIMARY_DNS					=     "fld_primary_dns";
	public static final String FLD_SECONDARY_DNS				=     "fld_secondary_dns";
	public static final String FLD_DOMAIN_SUFFIX				=     "fld_domain_suffix";
	public static final String FLD_CONFIGURATION				=     "fld_configuration";
	/**
	 * Routing keys for destination, mask and next hop come before the port connection rule keys,
	 * which cover an address, a net mask and a start and end port for a remote-desktop range.
	 */
	public static final String FLD_DESTINATION_ADDRESS			=     "fld_destination_address";
	public static final String FLD_MASK							=     "fld_mask";
	public static final String FLD_NEXT_HOP_IP					=     "fld_next_hop_ip";
	public static final String FLD_PORT_CONNECTION_RULE_IP_ADDRESS = "fld_port_connection_rule_ip_address";
	public static final String FLD_PORT_CONNECTION_RULE_NET_MASK   = "fld_port_connection_rule_net_mask";
	public static final String FLD_PORT_CONNECTION_RULE_MSRDP_START_PORT  = "fld_port_connection_rule_msrdp_start_port";
	public static final String FLD_PORT_CONNECTION_RULE_MSRDP_END_PORT    = "fld_port_connection_rule_msrdp_end_port";
	/**
	 * These two fields use a TH_ prefix and their values begin with th_. The middle word of each
	 * value is not spelled like the field name, so these keys can only be matched through the
	 * fields.
	 */
	public static final String TH_PORT_CONNECTION_RULE_IP_ADDRESS   = "th_port_conncetion_rule_ip_address";
	public static final String TH_PORT_CONNECTION_RULE_PREFIX 		= "th_port_conncetion_rule_prefix";
	/**
	 * The clock keys cover current date, time and time zone, primary and secondary date servers,
	 * and separate hour, minute, second, custom and time-zone clock fields.
	 */
	public static final String FLD_CURRENT_DATE					=     "fld_current_date";
	public static final String FLD_CURRENT_TIME					=     "fld_current_time";
	public static final String FLD_CURRENT_TIME_ZONE 			= 	  "fld_current_time_zone";
	public static final String FLD_DATE_PRIMARY_SERVER			=     "fld_date_primary_server";
	public static final String FLD_DATE_SECONDARY_SERVER		=     "fld_date_secondary_server";
	public static final String FLD_CLOCK_HOUR					=	  "fld_clock_hour";
	public static final String FLD_CLOCK_MINUTES				=	  "fld_clock_minutes";
	public static final String FLD_CLOCK_SECONDS				=	  "fld_clock_seconds";
	public static final String FLD_CLOCK_CUSTOM					=	  "fld_clock_custom";
	public static final String FLD_CLOCK_TIME_ZONE				=	  "fld_clock_time_zone";
	/**
	 * The calendar part keys include both FLD_HOUR and FLD_HOURS as distinct strings.
	 */
	public static final String FLD_MONTH						=     "fld_month";
	public static final String FLD_DAY							=     "fld_day";
	public static final String FLD_YEAR							=     "fld_year";
	public static final String FLD_HOUR							=     "fld_hour";
	public static final String FLD_HOURS						=     "fld_hours";
	public static final String FLD_MINUTES						=     "fld_minutes";
	public static final String FLD_SECONDS						=     "fld_seconds";
	/**
	 * The inactivity-timer and license keys come before the import and export keys. The user-file
	 * and general-file import and export keys are four separate strings.
	 */
	public static final String FLD_INACTIVITY_TIMER				=     "fld_inactivity_timer";
	public static final String FLD_LICENSE						=     "fld_license";
	public static final String FLD_IMPORT_USER_FILE				=     "fld_import_user_file";
	public static final String FLD_EXPORT_USER_FILE				= 	  "fld_export_user_file";	
	public static final String FLD_IMPORT_FILE					=     "fld_import_file";
	public static final String FLD_EXPORT_FILE					=     "fld_export_file";
	/**
	 * The shutdown and restart password keys are separate from every other password key in the
	 * class.
	 */
	public static final String FLD_SHUTDOWN_PASSWORD			=     "fld_shutdown_password";
	public static final String FLD_RESTART_PASSWORD				=     "fld_restart_password";
	/**
	 * Log keys follow. Start and end dates and times each have their own key, and FLD_LOG_TIME is
	 * a fifth, separate time key.
	 */
	public static final String FLD_LOGS_IP						=     "fld_logs_ip";
	public static final String FLD_LOGS_LEVEL					=     "fld_logs_level";
	public static final String FLD_LOG_START_DATE				=     "fld_log_start_date";
    public static final String FLD_LOG_END_DATE                 =     "fld_log_end_date";
	public static final String FLD_LOG_TIME 					=     "fld_log_time";
	public static final String FLD_LOG_START_TIME				=     "fld_log_start_time";
    public static final String FLD_LOG_END_TIME                 =     "fld_log_end_time";
	public static final String FLD_LOG_MESSAGE 					=     "fld_log_message";
	public static final String FLD_LOG_MESSAGE_TYPE				=     "fld_log_message_type";
	public static final String FLD_LOG_CLASS					=     "fld_log_class";
	public static final String FLD_LOG_HOST						=     "fld_log_host";
	public static final String FLD_LOG_PRIORITY					=     "fld_log_priority";
	public static final String FLD_LOG_CALLER_ADDRESS			=     "fld_log_caller_address";		
    /**
     * Address keys follow, with FLD_IP_ADDRESSES as the plural of FLD_IP_ADDRESS and separate
     * server and client address keys.
     */
    public static final String FLD_IP_ADDRESSES					=     "fld_ip_addresses";
    public static final String FLD_SERVER_ADDRESS				=     "fld_server_address";    
	public static final String FLD_CLIENT_ADDRESS				=     "fld_client_address";
	public static final String FLD_CLIENT_PHONE					=     "fld_client_phone";
	public static final String FLD_CC_HEARTBEAT					=     "fld_cc_heartbeat";
	public static final String FLD_APPLIANCES_HEARTBEAT			=	  "fld_appliances_heartbeat";
	public static final String FLD_BROADCAST_MESSAGE			=	  "fld_broadcast_message";
	/**
	 * The delay keys cover restart, reset, restore, shutdown and entering maintenance mode. Each
	 * one ends in _after and is its own string.
	 */
	public static final String FLD_RESTART_AFTER				=	  "fld_restart_after";
	public static final String FLD_RESET_AFTER					=	  "fld_reset_after";
	public static final String FLD_RESTORE_AFTER				=	  "fld_restore_after";
	public static final String FLD_SHUTDOWN_AFTER				=	  "fld_shutdown_after";
	public static final String FLD_ENTER_MAINTENANCE_MODE_AFTER =     "fld_enter_maintenance_mode_after";
	/**
	 * Power strip measurement keys all use the fld_strip_ prefix and cover the unit id, average
	 * and apparent power, RMS voltage and current, the maximum detected, internal temperature,
	 * circuit breaker and system status.
	 */
	public static final String FLD_STRIP_UNITID					=	  "fld_strip_unitid";
	public static final String FLD_STRIP_AVERAGE_POWER			=	  "fld_strip_average_power";
	public static final String FLD_STRIP_APPARENT_POWER			=	  "fld_strip_apparent_power";
	public static final String FLD_STRIP_RMS_VOLTAGE			=	  "fld_strip_rms_voltage";
	public static final String FLD_STRIP_RMS_CURRENT			=	  "fld_strip_rms_current";
	public static final String FLD_STRIP_MAX_DETECTED			=	  "fld_strip_max_detected";
	public static final String FLD_STRIP_INTERNAL_TEMP			=	  "fld_strip_internal_temp";
	public static final String FLD_STRIP_CIRCUIT_BREAKER		=	  "fld_strip_circuit_breaker";
	public static final String FLD_STRIP_SYSTEM_STATUS			=	  "fld_strip_system_status";
	public static final String FLD_VIEW_NAME					=     "fld_view_name";
	/**
	 * The IP range keys come as a start and end pair, followed by the backup name and description
	 * keys.
	 */
	public final static String FLD_IP_RANGE_START				=	  "fld_ip_range_start";
	public final static String FLD_IP_RANGE_END					=	  "fld_ip_range_end";
	public final static String FLD_BACKUP_NAME					=	  "fld_backup_name";
	public final static String FLD_BACKUP_DESCRIPTION			=	  "fld_backup_description";
	/**
	 * FLD_APPLIANCE_TYPE is the heading key. The many FLD_APPLIANCE_TYPE_ keys near the end of the
	 * class are separate strings for individual type values.
	 */
	public final static String FLD_APPLIANCE_TYPE				=	  "fld_appliance_type";
	public final static String FLD_PORT_TYPE					=	  "fld_port_type";
	public final static String FLD_LEVEL 						=	  "fld_level";
	public final static String FLD_CONNECTION_URL				=	  "fld_connection_url";
	/**
	 * Font keys follow. The three size keys carry a number at the end of both the field name and
	 * the value, and that number is part of the key text.
	 */
	public final static String FLD_FONT_NAME 					= 	  "fld_font_name";
	public final static String FLD_FONT_SIZE 					= 	  "fld_font_size";
	public final static String FLD_FONT_SIZE_SMALL_8 			= 	  "fld_font_size_small_8";
	public final static String FLD_FONT_SIZE_MEDIUM_11 			= 	  "fld_font_size_medium_11";
	public final static String FLD_FONT_SIZE_LARGE_16 			= 	  "fld_font_size_large_16";
	public final static String FLD_FONT_STYLE 					= 	  "fld_font_style";
	/**
	 * User-group keys come in singular, plural and plural _REQUIRED forms, followed by the search
	 * and port-sort preference keys.
	 */
	public final static String FLD_USER_GROUP					=	  "fld_user_group";
	public final static String FLD_USER_GROUPS					=	  "fld_user_groups";
	public final static String FLD_USER_GROUPS_REQUIRED			=	  "fld_user_groups_required";
	public final static String FLD_SEARCH_PREFERENCE			=	  "fld_search_preference";
	public final static String FLD_PORTS_SORT_PREFERENCE		=	  "fld_ports_sort_preference";
	/**
	 * Session keys follow, covering access and register time, remote address and host, server and
	 * cluster node, session id, device, port, allowed, opened and user IP. The space before each
	 * semicolon does not change the value.
	 */
	public final static String FLD_ACCESS_TIME					=	  "fld_access_time" ;
	public final static String FLD_REGISTER_TIME				=	  "fld_register_time" ;
	public final static String FLD_REMOTE_ADDRESS				=	  "fld_remote_address" ;
	public final static String FLD_REMOTE_HOST					=	  "fld_remote_host" ;
	public final static String FLD_SERVER_NODE					=	  "fld_server_node" ;
	public final static String FLD_CLUSTER_NODE					=	  "fld_cluster_node" ;
	public final static String FLD_SESSION_ID					=	  "fld_session_id" ;
	public final static String FLD_DEVICE						=	  "fld_device" ;
	public final static String FLD_PORT							=	  "fld_port" ;
	public final static String FLD_ALLOWED						=	  "fld_allowed" ;
	public final static String FLD_OPENED						=	  "fld_opened" ;
	public final static String FLD_USER_IP						=	  "fld_user_ip" ;
	/**
	 * The short general keys (name, full name, type, IP, gateway, TCP port, message, status,
	 * phone, enabled) have no group word and are distinct from the longer keys with the same final
	 * word.
	 */
	public static final String FLD_NAME     					=	  "fld_name";	
	public static final String FLD_FULL_NAME    				=	  "fld_full_name";
	public static final String FLD_TYPE     					=	  "fld_type";
	public static final String FLD_IP           				=	  "fld_ip";
	public static final String FLD_GATEWAY      				=	  "fld_gateway";
	public static final String FLD_TCPPORT      				=	  "fld_tcpport";
	public static final String FLD_MESSAGE      				=	  "fld_message";
	public static final String FLD_STATUS       				=     "fld_status";
	public static final String FLD_PHONE        				=	  "fld_phone";
	public static final String FLD_ENABLED      				=	  "fld_enabled";
	/**
	 * FLD_PASSWORD_EXPIRATION_DATE is a different key from FLD_EX_DATE, whose value is
	 * fld_expiration_date without the password part.
	 */
	public static final String FLD_PASSWORD_EXPIRATION_DATE 	=	  "fld_password_expiration_date";
	public static final String FLD_GROUPS       				=     "fld_groups";
	public static final String FLD_PRIVILEGES   				=     "fld_privileges";
	public static final String FLD_ELAPSED_TIME   				=     "fld_elapsed_time";
	/**
	 * Message keys for backup, reset and reset-with-reboot come before the maintenance exit
	 * message, whose value matches its field name letter for letter.
	 */
	public static final String FLD_BACKUP_MESSAGE				=     "fld_backup_message";
	public static final String FLD_RESET_MESSAGE				=	  "fld_reset_message";
	public static final String FLD_RESET_MESSAGE_REBOOT 		=	  "fld_reset_message_reboot";
	public static final String FLD_EXIT_MAINTNENACE_MODE_MESSAGE = 	  "fld_exit_maintnenace_mode_message";	
	/**
	 * License keys follow, pairing a number, a property and an expiration key for active users and
	 * again for sessions per user, along with the host id and serial number keys.
	 */
	public static final String FLD_ACTIVE_USERS_NUMBER 			= 	  "fld_active_users_number";
	public static final String FLD_ACTIVE_USERS_LICENSE_EXPIRATION = "fld_active_users_license_expiration";	
	public static final String FLD_CC_SG_PORT 					= 	  "fld_cc_sg_port";
	public static final String FLD_LICENSE_HOST_ID 				= 	  "fld_license_host_id";
	public static final String FLD_LICENSE_SERIAL_NUMBER 		= 	  "fld_license_serial_number";
	public static final String FLD_ACTIVE_USERS_PROPERTY 		= 	  "fld_active_users_property";
	public static final String FLD_SESSIONS_PER_USER_PROPERTY 	= 	  "fld_sessions_per_user_property";
	public static final String FLD_SESSIONS_PER_USER_LICENSE_EXPIRATION = "fld_sessions_per_user_license_expiration";
	public static final String FLD_SESSIONS_PER_USER_NUMBER 	= 	  "fld_sessions_per_user_number";
	/**
	 * SNMP agent keys cover the version, system description, name and location, agent address and
	 * port, and system name and contact, followed by the read-only and read-write community keys.
	 */
	public static final String FLD_SNMP_AGENT_VERSION  			=     "fld_snmp_agent_version";
	public static final String FLD_SNMP_SYSTEM_DESCR  			=     "fld_snmp_system_descr";
	public static final String FLD_SNMP_SYSTEM_NAME  			=     "fld_snmp_system_name";
	public static final String FLD_SNMP_SYSTEM_LOCATION  		=     "fld_snmp_system_location";
	public static final String FLD_SNMP_AGENT_IP_ADDRESS  		=	  "fld_snmp_agent_ip_address";
	public static final String FLD_SNMP_AGENT_PORT  			=	  "fld_snmp_agent_port";
	public static final String FLD_SNMP_AGENT_SYSTEM_NAME  		=     "fld_snmp_agent_system_name";
	public static final String FLD_SNMP_AGENT_SYSTEM_CONTACT  	=     "fld_snmp_agent_system_contact";
	public static final String FLD_RO_SNMP_COMMUNITY  			=     "fld_ro_snmp_community";
	public static final String FLD_RW_SNMP_COMMUNITY  			=     "fld_rw_snmp_community";
	/**
	 * SNMP manager and trap keys cover the community, version, trap destination host and port,
	 * advertised attributes and engine id.
	 */
	public final static String FLD_SNMP_MANAGER_COMMUNITY  		=     "fld_snmp_manager_community";
	public final static String FLD_SNMP_MANAGER_VERSION 		=	  "fld_snmp_manager_version";
	public final static String FLD_SNMP_TRAP_DESTINATION_HOST 	=	  "fld_snmp_trap_destination_host";
	public final static String FLD_SNMP_TRAP_DESTINATION_PORT 	=	  "fld_snmp_trap_destination_port";
	public final static String FLD_SNMP_TRAP_ADVERTISED_ATTRIBUTES 	= "fld_snmp_trap_advertised_attributes";
	public final static String FLD_SNMP_ENGINE_ID 				= 	  "fld_snmp_engine_id";
	/**
	 * The target keys give an address, TCP port and username.
	 */
	public static final String FLD_TARGET_IP_ADDRESS  			=	  "fld_target_ip_address";
	public static final String FLD_TARGET_TCP_PORT 				=	  "fld_target_tcp_port";
	public static final String FLD_TARGET_USERNAME 	 			=	  "fld_target_username";	
	/**
	 * LDAP keys all use the fld_ldap_ prefix and cover directory type, address, port, SASL, realm,
	 * binding, credentials, user and group base DN and filter, the three password encodings,
	 * attributes, imported group description and a not-applicable key. FLD_AD_USE_SASL near the
	 * end of the class is a different key from FLD_LDAP_USE_SASL.
	 */
	public static final String FLD_LDAP_USE_ACTIVE_DIRECTORY		  = "fld_ldap_use_active_directory";
	public static final String FLD_LDAP_IP_ADDRESS  				  = "fld_ldap_ip_address";
	public static final String FLD_LDAP_PORT 		  				  = "fld_ldap_port";
	public static final String FLD_LDAP_USE_SASL 		  			  = "fld_ldap_use_sasl";
	public static final String FLD_LDAP_SECURITY_REALM		      	  = "fld_ldap_security_realm";
	public static final String FLD_LDAP_ANONYMOUS_BIND 	 		  	  = "fld_ldap_anonymous_bind";
	public static final String FLD_LDAP_USERNAME 			     	  = "fld_ldap_username";
	public static final String FLD_LDAP_PASSWORD 					  = "fld_ldap_password";
	public static final String FLD_LDAP_CONFIRM_PASSWORD 			  = "fld_ldap_confirm_password";
	public static final String FLD_LDAP_USER_BASE_DN 			  	  = "fld_ldap_user_base_dn";
	public static final String FLD_LDAP_USER_FILTER 				  = "fld_ldap_user_filter";
	public static final String FLD_LDAP_BASE_64 		 			  = "fld_ldap_base_64";
	public static final String FLD_LDAP_PLAIN_TEXT 					  = "fld_ldap_plain_text";
	public static final String FLD_LDAP_DEFAULT_DIGEST 				  = "fld_ldap_default_digest";
	public static final String FLD_LDAP_USER_ATTRIBUTE 				  = "fld_ldap_user_attribute";
	public static final String FLD_LDAP_GROUP_MEMBERSHIP_ATTRIBUTE 	  = "fld_ldap_group_membership_attribute";
	public static final String FLD_LDAP_GROUP_BASE_DN 			  	  = "fld_ldap_group_base_dn";
	public static final String FLD_LDAP_GROUP_FILTER 				  = "fld_ldap_group_filter";
	public static final String FLD_LDAP_IMPORTED_GROUP_DESCRIPTION	  = "fld_ldap_imported_group_description";
	public static final String FLD_LDAP_NOT_APPLICABLE				  = "fld_ldap_not_applicable";
	/**
	 * Access keys follow, covering launch, local access, direct access lockout and allow.
	 */
	public static final String FLD_NOC_LAUNCH						  = "fld_noc_launch";
	public static final String FLD_LOCAL_ACCESS						  = "fld_local_access";
	public static final String FLD_DIRECT_ACCESS_LOCKOUT              = "fld_direct_access_lockout";
	public static final String FLD_ALLOW					          = "fld_allow";
	/**
	 * Compatibility matrix keys come with a device type, application name and version. The
	 * firmware version, previous and current keys sit among them.
	 */
	public static final String FLD_COMPATIBILITY_MATRIX_DEVICE_TYPE   = "fld_compatibility_matrix_device_type";
	public static final String FLD_FIRMWARE_VERSIONS                  = "fld_firmware_versions";
	public static final String FLD_PREVIOUS_FIRMWARE                  = "fld_previous_firmware";
	public static final String FLD_CURRENT_FIRMWARE                   = "fld_current_firmware";
	public static final String FLD_COMPATIBILITY_MATRIX_APPLICATION_NAME  = "fld_compatibility_matrix_application_name";
	public static final String FLD_COMPATIBILITY_MATRIX_VERSION       = "fld_compatibility_matrix_version";
	/**
	 * The CA file key stands alone. The blank line after it has no meaning to the compiler.
	 */
	public static final String FLD_CA_FILE                            = "fld_ca_file";
	
	/**
	 * These SMTP from keys belong with the notification keys further up but are declared here.
	 * Placement does not matter, since each field is read by name.
	 */
	public static final String FLD_NOTIFICATION_SMTP_FROM_NOTE		  = "fld_notification_smtp_from_note";
	public static final String FLD_NOTIFICATION_SMTP_FROM	          = "fld_notification_smtp_from";
	/**
	 * The value here is not the lowercase field name letter for letter. Code must use
	 * FLD_LOCKOUT_ATTEMPTS and not a literal built from its name. The period, email and phone
	 * lockout keys follow the usual pattern.
	 */
	public final static String FLD_LOCKOUT_ATTEMPTS                   = "fld_lockout_attemtps";
	public final static String FLD_LOCKOUT_PERIOD                     = "fld_lockout_period";
	public final static String FLD_LOCKOUT_EMAIL                      = "fld_lockout_email";
	public final static String FLD_LOCKOUT_PHONE                      = "fld_lockout_phone";
	public final static String FLD_FILE                               = "fld_file";
	/**
	 * Module keys and the broadcast discovery key follow.
	 */
	public static final String FLD_MODULE_NAME						  = "fld_module_name";
	public static final String FLD_MODULE_TYPE						  = "fld_module_type";
	public static final String FLD_BROADCAST_DISCOVERY				  = "fld_broadcast_discovery";	
	/**
	 * Node keys follow, each with a _REQUIRED form where a name must be entered.
	 */
	public static final String FLD_NODE_NAME			              = "fld_node_name";
	public static final String FLD_NODE_NAME_REQUIRED	              = "fld_node_name_required";
	public static final String FLD_NODE_DESCRIPTION	                  = "fld_node_description";
	/**
	 * The CYDAVIK device and port name keys keep that word in lowercase in their values, each with
	 * a separate _REQUIRED key.
	 */
	public static final String FLD_CYDAVIK_DEVICE_NAME                = "fld_cydavik_device_name";
	public static final String FLD_CYDAVIK_DEVICE_NAME_REQUIRED       = "fld_cydavik_device_name_required";
	public static final String FLD_CYDAVIK_PORT_NAME				  = "fld_cydavik_port_name";
	public static final String FLD_CYDAVIK_PORT_NAME_REQUIRED	      = "fld_cydavik_port_name_required";	
	/**
	 * Interface pane keys all use the fld_interface_pane_ prefix and cover the web and IP address,
	 * TCP port, username, password, keyboard layout and map, console and remote user.
	 * FLD_INTERFACE_PANE_USERNAME and FLD_INTERFACE_PANE_USERNAME_FIELD are two different strings,
	 * and so are the matching password pair.
	 */
	public static final String FLD_DEFAULT_INTERFACE				  = "fld_default_interface";
	public static final String FLD_INTERFACE_PANE_WEB_ADDRESS		  = "fld_interface_pane_web_address";
	public static final String FLD_INTERFACE_PANE_IP_ADDRESS	      = "fld_interface_pane_ip_address";
	public static final String FLD_INTERFACE_PANE_IP_ADDRESS_REQUIRED = "fld_interface_pane_ip_address_required";
	public static final String FLD_INTERFACE_PANE_TCP_PORT			  = "fld_interface_pane_tcp_port";
	public final static String FLD_INTERFACE_PANE_USERNAME	          = "fld_interface_pane_username";
	public final static String FLD_INTERFACE_PANE_USERNAME_REQUIRED   = "fld_interface_pane_username_required";
	public final static String FLD_INTERFACE_PANE_KEYBOARD_LAYOUT	  = "fld_interface_pane_keyboard_layout";
	public final static String FLD_INTERFACE_PANE_PASSWORD	          = "fld_interface_pane_password";
	public final static String FLD_INTERFACE_PANE_PASSWORD_REQUIRED   = "fld_interface_pane_password_required"; 	    
	public final static String FLD_INTERFACE_PANE_USERNAME_FIELD	  = "fld_interface_pane_username_field";
	public final static String FLD_INTERFACE_PANE_PASSWORD_FIELD	  = "fld_interface_pane_password_field";
	public final static String FLD_INTERFACE_PANE_CONSOLE             = "fld_interface_pane_console";	
	public final static String FLD_INTERFACE_PANE_REMOTE_USER         = "fld_interface_pane_remote_user";
	public final static String FLD_INTERFACE_PANE_KEYBOARD_MAP        = "fld_interface_pane_keyboard_map";
	public final static String FLD_INTERFACE_PANE_TCP_PORT_DRAC       = "fld_interface_pane_tcp_port_drac";
	/**
	 * The two RDP keys and the target client key have no interface_pane part in their values, even
	 * though they sit in that run.
	 */
	public final static String FLD_JAVA_RDP                           = "fld_java_rdp";
	public final static String FLD_MICROSOFT_RDP                      = "fld_microsoft_rdp";
	public final static String FLD_TARGET_CLIENT                      = "fld_target_client";
	/**
	 * The chassis IP and blade IP _REQUIRED keys keep the interface pane prefix and have no plain
	 * counterparts in that prefix.
	 */
	public final static String FLD_INTERFACE_PANE_CHASSIS_IP_REQUIRED = "fld_interface_pane_chassis_ip_required";
	public final static String FLD_INTERFACE_PANE_BLADE_IP_REQUIRED   = "fld_interface_pane_blade_ip_required";
	/**
	 * Managing device and port keys come in plain, name and name _REQUIRED forms. The power strip
	 * and outlet port keys after them follow the same name and _REQUIRED pairing.
	 */
	public final static String FLD_MANAGING_DEVICE_NAME					= "fld_managing_device_name";
	public final static String FLD_MANAGING_DEVICE						= "fld_managing_device";
	public final static String FLD_MANAGING_DEVICE_NAME_REQUIRED		= "fld_managing_device_name_required";
	public final static String FLD_MANAGING_PORT_NAME					= "fld_managing_port_name";
	public final static String FLD_MANAGING_PORT_NAME_REQUIRED			= "fld_managing_port_name_required";
	public final static String FLD_POWER_STRIP_NAME						= "fld_power_strip_name";
	public final static String FLD_POWER_STRIP_NAME_REQUIRED			= "fld_power_strip_name_required";
	public final static String FLD_OUTLET_PORT_NAME						= "fld_outlet_port_name";
	public final static String FLD_OUTLET_PORT_NAME_REQUIRED			= "fld_outlet_port_name_required";
	/**
	 * The model number and serial number keys are general and are distinct from
	 * FLD_LICENSE_SERIAL_NUMBER.
	 */
	public final static String FLD_MODEL_NUMBER							= "fld_model_number";
	public final static String FLD_SERIAL_NUMBER						= "fld_serial_number";
	
	/**
	 * The IPMI agents key is declared alone between blank lines.
	 */
	public final static String FLD_INCLUDE_IPMI_AGENTS					= "fld_include_ipmi_agents";
	 
	/**
	 * Backup item keys cover six items: data, logs, firmwares, CC firmware, applications and
	 * licenses.
	 */
	public final static String FLD_BACKUP_ITEM_DATA				= "fld_backup_item_data";
	public final static String FLD_BACKUP_ITEM_LOGS				= "fld_backup_item_logs";
	public final static String FLD_BACKUP_ITEM_FIRMWARES		= "fld_backup_item_firmwares";
	public final static String FLD_BACKUP_ITEM_CC_FIRMWARE		= "fld_backup_item_cc_firmware";
	public final static String FLD_BACKUP_ITEM_APPLICATIONS		= "fld_backup_item_applications";
	public final static String FLD_BACKUP_ITEM_LICENSES			= "fld_backup_item_licenses";
	
	/**
	 * Restore item keys use the same six item words as the backup items above, each under
	 * fld_restore_item_. Adding an item to one list does not add it to the other, so keep them in
	 * step by hand.
	 */
	public final static String FLD_RESTORE_ITEM_DATA			= "fld_restore_item_data";
	public final static String FLD_RESTORE_ITEM_LOGS			= "fld_restore_item_logs";
	public final static String FLD_RESTORE_ITEM_FIRMWARES		= "fld_restore_item_firmwares";
	public final static String FLD_RESTORE_ITEM_CC_FIRMWARE		= "fld_restore_item_cc_firmware";
	public final static String FLD_RESTORE_ITEM_APPLICATIONS	= "fld_restore_item_applications";
	public final static String FLD_RESTORE_ITEM_LICENSES		= "fld_restore_item_licenses";
	/**
	 * The device TLS keys come as a required key and a _no variant.
	 */
	public final static String FLD_DEVICE_TLS_REQUIRED          = "fld_device_tls_required";
	public final static String FLD_DEVICE_TLS_REQUIRED_NO       = "fld_device_tls_required_no";
	
	/**
	 * The configure ports and configure outlets keys follow.
	 */
	public final static String FLD_CONFIGURE_PORTS              = "fld_configure_ports";
	public final static String FLD_CONFIGURE_OUTLETS            = "fld_configure_outlets";	
	
	/**
	 * The guided setup title keys use an LBL_ field prefix with lbl_ values. There are twelve,
	 * running from associations and categories through device, group and user setup.
	 */
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_ASSOCIATIONS = "lbl_guided_setup_task_title_associations";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_CREATE_CATEGORIES = "lbl_guided_setup_task_title_create_categories";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_SUMMARY = "lbl_guided_setup_task_title_summary";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_DEVICE_SETUP = "lbl_guided_setup_task_title_device_setup";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_DISCOVER_DEVICES = "lbl_guided_setup_task_title_discover_devices";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_ADD_DEVICE = "lbl_guided_setup_task_title_add_device";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_CREATE_GROUPS = "lbl_guided_setup_task_title_create_groups";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_ADD_DEVICE_GROUPS = "lbl_guided_setup_task_title_add_device_groups";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_ADD_NODE_GROUPS = "lbl_guided_setup_task_title_add_node_groups";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_USER_MANAGEMENT = "lbl_guided_setup_task_title_user_management";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_ADD_USER_GROUP = "lbl_guided_setup_task_title_add_user_group";
	public static final String LBL_GUIDED_SETUP_TASK_TITLE_ADD_USER = "lbl_guided_setup_task_title_add_user";
	
	/**
	 * The key length and browser connection protocol labels each stand alone between blank lines.
	 */
	public static final String LBL_KEY_LENGTH					= "lbl_key_length";
	
	public static final String LBL_BROWSER_CONNECTION_PROTOCOL = "lbl_browser_connection_protocol";
	
	/**
	 * Result labels follow, with created ports, nodes and interfaces, failed ports, and
	 * bulk-copied and failed bulk-copy nodes.
	 */
	public final static String LBL_CREATED_PORTS = "lbl_created_ports";
	public final static String LBL_CREATED_NODES = "lbl_created_nodes";
	public final static String LBL_CREATED_INTERFACES = "lbl_created_interfaces";
	public final static String LBL_FAILED_PORTS = "lbl_failed_ports";
	public final static String LBL_BULK_COPIED_NODES = "lbl_bulk_copied_nodes";
	public final static String LBL_FAILED_BULK_COPY_NODES = "lbl_failed_bulk_copy_nodes";
	
	/**
	 * The information text label has a separate _short key.
	 */
	public final static String LBL_INF_TEXT = "lbl_inf_text";
	public final static String LBL_INF_TEXT_SHORT = "lbl_inf_text_short";
	
	/**
	 * The restore options label is set apart from the brd_pnl_ border panel keys and the chk_
	 * checkbox keys that follow.
	 */
	public final static String LBL_RESTORE_OPTIONS = "lbl_restore_options";
	
	/**
	 * The BRD_PNL_ fields use brd_pnl_ values, a key prefix that only these two fields use.
	 */
	public final static String BRD_PNL_BACKUPS = "brd_pnl_backups";
	public final static String BRD_PNL_RESTORE_TYPE = "brd_pnl_restore_type";
	
	/**
	 * The eight CHK_ keys use the chk_ prefix and cover the setting and data groups that can be
	 * chosen: network security, device security, device access, device settings, management,
	 * application, node data and user plus user group data.
	 */
	public final static String CHK_NETWORK_SECURITY = "chk_network_security";
	public final static String CHK_DEVICE_SECURITY = "chk_device_security";
	public final static String CHK_DEVICE_ACCESS_SETTINGS = "chk_device_access_settings";
	public final static String CHK_DEVICE_SETTINGS = "chk_device_settings";
	public final static String CHK_MANAGEMENT_SETTINGS = "chk_management_settings";
	public final static String CHK_APPLICATION_SETTINGS = "chk_application_settings";
	public final static String CHK_NODE_DATA = "chk_node_data";
	public final static String CHK_USER_AND_USERGROUP_DATA = "chk_user_and_usergroup_data";

	/**
	 * Five column heading labels follow: name, date and time, description, data version and size.
	 */
	public final static String LBL_COLUMN_NAME = "lbl_column_name";
    public final static String LBL_COLUMN_DATETIME = "lbl_column_datetime";
    public final static String LBL_COLUMN_DESCRIPTION = "lbl_column_description";
    public final static String LBL_COLUMN_DATA_VERSION = "lbl_column_data_version";
    public final static String LBL_COLUMN_SIZE = "lbl_column_size";	
	
    /**
     * The appliance name and unknown labels follow.
     */
    public final static String LBL_APPLIANCE_NAME = "lbl_appliance_name";
    public final static String LBL_UNKNOWN = "lbl_unknown";
    
    /**
     * Appliance type keys all use the fld_appliance_type_ prefix followed by the lowercase
     * remainder of the field name. Each is a separate key, one per type.
     */
    public final static String FLD_APPLIANCE_TYPE_DOMINION_KSX = "fld_appliance_type_dominion_ksx";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_KSX2 = "fld_appliance_type_dominion_ksx2";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_KX101 = "fld_appliance_type_dominion_kx101";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_KX = "fld_appliance_type_dominion_kx";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_VIX = "fld_appliance_type_dominion_vix";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_KX2 = "fld_appliance_type_dominion_kx2";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_KX3 = "fld_appliance_type_dominion_kx3";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_KX4_101  = "fld_appliance_type_dominion_kx4_101";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_LX2 = "fld_appliance_type_dominion_lx2";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_KX2_101  = "fld_appliance_type_dominion_kx2_101";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_SX = "fld_appliance_type_dominion_sx";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_SX2 = "fld_appliance_type_dominion_sx2";
    public final static String FLD_APPLIANCE_TYPE_IP_REACH      = "fld_appliance_type_ip_reach";
    public final static String FLD_APPLIANCE_TYPE_PARAGON       = "fld_appliance_type_paragon";
    public final static String FLD_APPLIANCE_TYPE_RILO       = 	  "fld_appliance_type_rilo";
    /**
     * FLD_APPLIANCE_TYPE_IPMI_SERVER does not follow the prefix rule of its neighbours: its value
     * repeats a word that the field name holds only once. A key rebuilt from the field name would
     * not match, so use the field.
     */
    public final static String FLD_APPLIANCE_TYPE_IPMI_SERVER    = "fld_appliance_type_type_ipmi_server";
    public final static String FLD_APPLIANCE_TYPE_POWERSTRIP    = "fld_appliance_type_powerstrip";
    public final static String FLD_APPLIANCE_TYPE_ERIC          = "fld_appliance_type_eric";
    public final static String FLD_APPLIANCE_TYPE_GENERIC       = "fld_appliance_type_generic";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_SXRDM = "fld_appliance_type_dominion_sxrdm";
    public final static String FLD_APPLIANCE_TYPE_DOMINION_PX = "fld_appliance_type_dominion_px";
    public final static String FLD_APPLIANCE_TYPE_BLADE_CHASSIS = "fld_appliance_type_blade_chassis";
    public final static String FLD_APPLIANCE_TYPE_KVM_SWITCH = "fld_appliance_type_kvm_switch";
    public final static String FLD_APPLIANCE_TYPE_DSAM = "fld_appliance_type_dsam";
    public final static String FLD_APPLIANCE_TYPE_PX2 = "fld_appliance_type_px2";
    public final static String FLD_APPLIANCE_TYPE_SERVERTECHPDU = "fld_appliance_type_servertechpdu";
    public final static String FLD_APPLIANCE_TYPE_SERVERTECHPROX = "fld_appliance_type_servertechprox";
 
    /**
     * Port and power type keys follow, with the stopped status, configured, associated node,
     * access application and audit keys, interface name and the directory SASL key.
     */
    public final static String FLD_KVM_PORT_TYPE				 = "fld_kvm_port_type";
    public final static String FLD_SERIAL_POWER_TYPE			 = "fld_serial_power_type";
    public final static String FLD_APPLIANCE_STATUS_STOPPED      = "fld_appliance_status_stopped";
    public final static String FLD_CONFIGURED                    = "fld_configured";
    public final static String FLD_ASSOCIATED_NODE               = "fld_associated_node";
    public final static String FLD_ACCESS_APPLICATION            = "fld_access_application";
    public final static String FLD_ACCESS_AUDIT_MESSAGE          = "fld_access_audit_message";
    public final static String FLD_ACCESS_AUDIT_GROUPS           = "fld_access_audit_groups";
    public final static String FLD_INTERFACE_NAME                = "fld_interface_name";
    public final static String FLD_AD_USE_SASL                   = "fld_ad_use_sasl";

    /**
     * Node type labels use lbl_node_type_ values. There are eight here, and two more for DSAM are
     * declared below.
     */
    public final static String LBL_NODE_TYPE_STANDARD               = "lbl_node_type_standard";
	public final static String LBL_NODE_TYPE_CONTROL_SYSTEM         = "lbl_node_type_control_system";
	public final static String LBL_NODE_TYPE_VIRTUAL_HOST           = "lbl_node_type_virtual_host";
	public final static String LBL_NODE_TYPE_VIRTUAL_MACHINE        = "lbl_node_type_virtual_machine";
	public final static String LBL_NODE_TYPE_BLADE_CHASSIS          = "lbl_node_type_blade_chassis";
	public final static String LBL_NODE_TYPE_BLADE_SERVER           = "lbl_node_type_blade_server";
	public final static String LBL_NODE_TYPE_KVM_SWITCH             = "lbl_node_type_kvm_switch";
	public final static String LBL_NODE_TYPE_KVM_SWITCH_PORT        = "lbl_node_type_kvm_switch_port";
	
	/**
	 * Chassis and KVM switch keys are short forms, distinct from the FLD_BLADE_CHASSIS_NAME and
	 * FLD_KVM_SWITCH_NAME keys declared earlier.
	 */
	public final static String FLD_CHASSIS                          = "fld_chassis";
	public final static String FLD_KVM_SWITCH                       = "fld_kvm_switch";
	
    public static final String FLD_COPYRIGHTS                           = "fld_copyrights";
    public static final String FLD_OTHER_COPYRIGHTS                     = "fld_other_copyrights";
	
    /**
     * These two DSAM node type labels complete the node type set begun above.
     */
    public final static String LBL_NODE_TYPE_DSAM                   = "lbl_node_type_dsam";
    public final static String LBL_NODE_TYPE_DSAM_PORT              = "lbl_node_type_dsam_port";
    
    /**
     * The external key field is a plain key string like the rest.
     */
    public final static String FLD_EXTERNAL_KEY                     = "fld_external_key";
    
    /**
     * The two device-name labels use lbl_ values.
     */
    public final static String LBL_POWER_IQ_DEVICE_NAME                     = "lbl_power_iq_device_name";
    public final static String LBL_USER_STATION_DEVICE_NAME               	= "lbl_user_station_device_name";
    
    /**
     * Device control keys follow for pause, resume and skipping a device on restart.
     */
    public final static String FLD_PAUSE_DEVICE					      = "fld_pause_device";
    public final static String FLD_RESUME_DEVICE				      = "fld_resume_device";
    public final static String FLD_SKIP_DEVICE_IF_RESTART	          = "fld_skip_device_if_restart";
    
    /**
     * Cluster labels follow. LBL_CLUSTER_NAME does not follow the name pattern: its value carries
     * an extra create_cluster part, so the key cannot be rebuilt from the field name.
     */
    public final static String LBL_CLUSTER_NAME = "lbl_create_cluster_cluster_name";
    public final static String LBL_PRIMARY_IP = "lbl_primary_ip";
    public final static String LBL_BACKUP_IP = "lbl_backup_ip";
    public final static String LBL_BACKUP_USERNAME = "lbl_backup_username";
    public final static String LBL_BACKUP_PASSWORD = "lbl_backup_password";
    public final static String LBL_REDIRECT_HOSTNAME = "lbl_redirect_hostname";
    public final static String LBL_PRIMARY_VERSION = "lbl_primary_version";
    public final static String LBL_PRIMARY_HARDWARE = "lbl_primary_hardware";
    /**
     * BTN_CHECK_BACKUP has a BTN_ field prefix but an lbl_ value, and so do BTN_DISCOVER_CCSG and
     * BTN_CREATE_CLUSTER below. The key prefix does not follow the field prefix here.
     */
    public final static String BTN_CHECK_BACKUP = "lbl_check_backup";
    public final static String LBL_BACKUP_VERSION = "lbl_backup_version";
    public final static String LBL_BACKUP_HARDWARE = "lbl_backup_hardware";
    public final static String BTN_DISCOVER_CCSG = "lbl_discover_ccsg";
    /**
     * BTN_CREATE_CLUSTER's value lbl_create_cluster is the start of LBL_CLUSTER_NAME's value but
     * is a separate, shorter key.
     */
    public final static String BTN_CREATE_CLUSTER = "lbl_create_cluster";
    public final static String LBL_PRIMARY_CCSG = "lbl_primary_ccsg";
    public final static String LBL_BACKUP_CCSG = "lbl_backup_ccsg";
    /**
     * The rebuild and recovery labels follow, ending with the delete cluster label.
     */
    public final static String LBL_AUTO_REBUILD = "lbl_auto_rebuild";
    public final static String LBL_REBUILD_WINDOW= "lbl_rebuild_window";
    public final static String LBL_REBUILD_NOW = "lbl_rebuild_now";
    public final static String LBL_RECOVERY = "lbl_recovery";
    public final static String LBL_DELETE_CLUSTER = "lbl_delete_cluster";
    
}
