/*
 * Gives each dialog-box and error-dialog header a named Java constant, so UI code refers to a
 * header through a compile-time name instead of a bare literal. Every field is a public static
 * final String set from a string literal, and there are no methods, no instance state and no order
 * in which anything must be called. Most values are the constant's name in lower case, so
 * HDR_ADD_USER holds hdr_add_user, but a number of entries differ from that pattern and are noted
 * where they occur. The string value, not the Java name, is what other code receives, so a rename
 * changes nothing at run time while an edited value changes what every user of the constant sees.
 */
package com.cydavik.cc.ui.resources;

/**
 * Headers of dialog boxes or error dialog boxes must have entries in this file.
 */

public class CCConstantsHeader {

	/**
	 * As a static final String initialised with a literal, this and every other field here is a
	 * compile-time constant in Java, so a class that refers to it takes the value when that class
	 * is compiled. A changed value reaches another class only after that class is recompiled too,
	 * and a partial build can leave old and new header strings in use side by side.
	 */
	public static final String HDR_ADD_USER				= "hdr_add_user";
	/**
	 * Validation headers reuse the stem of the dialog they belong to and add a suffix:
	 * hdr_add_user plus _miss_name gives hdr_add_user_miss_name. Keeping that stem when adding a
	 * new check keeps every header for one dialog findable with a single prefix search over the
	 * values.
	 */
	public static final String HDR_ADD_USER_MISS_NAME	= "hdr_add_user_miss_name";
    /**
     * This entry and the three after it give the short, long, invalid-name and invalid-full-name
     * cases separate strings, so each failed rule can show its own header; folding them into one
     * value would make the four cases indistinguishable to whatever reads the string.
     */
    public static final String HDR_ADD_USER_NAME_SHORT  = "hdr_add_user_name_short";
    public static final String HDR_ADD_USER_NAME_LONG  = "hdr_add_user_name_long";
    public static final String HDR_ADD_USER_NAME_INVALID  = "hdr_add_user_name_invalid";
    public static final String HDR_ADD_FULL_NAME_INVALID  = "hdr_add_full_name_invalid";
	public static final String HDR_UPDATE_USER			= "hdr_update_user";
    /**
     * Bulk copy has a header per object type: users here, and appliances, ports and nodes further
     * down, each a separate string with the hdr_bulk_copy_ prefix. The miss_users, none_selected
     * and miss_nodes variants are likewise distinct, so the text for one type can change without
     * touching another.
     */
    public static final String HDR_BULK_COPY_USER    = "hdr_bulk_copy_user";
    public static final String HDR_BULK_COPY_USER_MISS_USERS    = "hdr_bulk_copy_user_miss_users";
    public static final String HDR_BULK_COPY_OVER_ROOT_NOT_ALLOWED  = "hdr_bulk_copy_over_root_not_allowed";
	public static final String HDR_CHANGE_USER_PASS		= "hdr_change_user_pass";
    public static final String HDR_NEW_SUPER_USER_NAME   = "hdr_new_super_user_name";

	/**
	 * The three hdr_change_my_profile_ variants, for an expired password, a cancelled change and
	 * strong passwords being turned on, are separate values from the plain hdr_change_my_profile
	 * header, so each situation can carry its own header text.
	 */
	public static final String HDR_USER_PROFILE      		= "hdr_user_profile";
	public static final String HDR_CHANGE_MY_PROFILE 		= "hdr_change_my_profile";
    public static final String HDR_CHANGE_MY_PROFILE_PASS_EXPIRED 	    = "hdr_change_my_profile_pass_expired";
	public static final String HDR_CHANGE_MY_PROFILE_PASS_CANCELLED 	= "hdr_change_my_profile_pass_cancelled";
	public static final String HDR_CHANGE_MY_PROFILE_STRONG_PASS_TURNED_ON	= "hdr_change_my_profile_strong_pass_turned_on";
    /**
     * Adding a user group has its own miss and long checks under hdr_add_user_group_, covering
     * name, privilege, policy and description. The edit checks below use a differently spelled
     * stem, so the add and edit sets never share a string.
     */
    public static final String HDR_ADD_USER_GROUP 			= "hdr_add_user_group";
    public static final String HDR_ADD_USER_GROUP_MISS_NAME = "hdr_add_user_group_miss_name";
    public static final String HDR_ADD_USER_GROUP_MISS_PRIVILEGE = "hdr_add_user_group_miss_privilege";
    public static final String HDR_ADD_USER_GROUP_MISS_POLICY = "hdr_add_user_group_miss_policy";
    public static final String HDR_ADD_USER_GROUP_LONG_NAME = "hdr_add_user_group_long_name";
    public static final String HDR_ADD_USER_GROUP_LONG_DESCRIPTION = "hdr_add_user_group_long_description";
    public static final String HDR_ADD_EDIT_USER_AUDIT_MSG_LENGTH = "hdr_add_edit_user_audit_msg_length";
    /**
     * HDR_EDIT_USER_GROUP holds hdr_edit_user_group, but the edit checks that follow use
     * hdr_edit_usergroup_ with no underscore between user and group. A search of the values for
     * edit_user_group finds only this header, not its name, permission, description or
     * reserved-name checks.
     */
    public static final String HDR_EDIT_USER_GROUP			= "hdr_edit_user_group";
    public static final String HDR_EDIT_USERGROUP_NAME_MISS		= "hdr_edit_usergroup_name_miss";
    public static final String HDR_EDIT_USERGROUP_NAME_LONG	= "hdr_edit_usergroup_name_long";
    public static final String HDR_EDIT_USERGROUP_PERMISSIONS_MISS	= "hdr_edit_usergroup_permissions_miss";
    public static final String HDR_EDIT_USERGROUP_DESCRIPTION_LONG	= "hdr_edit_usergroup_description_long";
    public static final String HDR_EDIT_USERGROUP_NAME_RESERVED	= "hdr_edit_usergroup_name_reserved";

    public static final String HDR_EDIT_USER_PROFILE_PERMISSIONS_MISS	= "hdr_edit_user_profile_permissions_miss";

    /**
     * These generic password checks are different strings from the hdr_change_password_password_
     * set further down. HDR_PASSWORD_MISSING holds hdr_password_missing while
     * HDR_CHANGE_PASSWORD_PASSWORD_MISSING holds hdr_change_password_password_missing, so header
     * text edited for one dialog does not alter the other.
     */
    public static final String HDR_PASSWORD_MISSING        = "hdr_password_missing";
    public static final String HDR_STRONG_PASSWORD_MISSING = "hdr_strong_password_missing";
	public static final String HDR_LOGIN_MISSING		   = "hdr_login_missing";

	public static final String HDR_ENTER_NEW_LOGIN		   = "hdr_enter_new_login";
	/**
	 * The value drops the word name: HDR_USER_NAME_LENGTH holds hdr_user_length, not
	 * hdr_user_name_length. Anything matched against the value text must use the shorter string.
	 */
	public static final String HDR_USER_NAME_LENGTH		   = "hdr_user_length";
	public static final String HDR_PASSWORD_OLD_MISSING    = "hdr_password_old_missing";
	public static final String HDR_PASSWORD_CONF_MISSING   = "hdr_password_conf_missing";
	public static final String HDR_PASSWORD_CONFIRM        = "hdr_password_confirm";
	public static final String HDR_EDIT_SUER_USER		   = "hdr_edit_super_user";
	public static final String HDR_PASSWORD_CONTAINS_SPECIAL_CHARS = "hdr_password_contains_special_chars";
	/**
	 * Upper-case, lower-case, digit and character rules, together with the maximum and minimum
	 * lengths, each get a separate value, so several rules failing at once can still be told
	 * apart. This class gives them no order or priority.
	 */
	public static final String HDR_PASSWORD_UPPER		  = "hdr_password_upper";
	public static final String HDR_PASSWORD_LOWER		  = "hdr_password_lower";
	public static final String HDR_PASSWORD_NUMBER		  = "hdr_password_number";
	public static final String HDR_PASSWORD_CHAR		  = "hdr_password_char";
	public static final String HDR_PASSWORD_MAX_LENGTH    = "hdr_password_max_length";
	public static final String HDR_PASSWORD_MIN_LENGTH    = "hdr_password_min_length";
        /**
         * Expiration input has four headers rather than one: wrong, missing, too_big_integer and
         * not_in_range. Keeping the overflow case separate from the range case lets a number too
         * large for an integer be reported apart from one that is only out of range.
         */
        public static final String HDR_PASSWORD_EXPIRE_WRONG       = "hdr_password_expire_wrong";
        public static final String HDR_PASSWORD_EXPIRATION_MISSING = "hdr_password_expiration_missing";
        public static final String HDR_PASSWORD_EXPIRE_TOO_BIG_INTEGER = "hdr_password_expire_too_big_integer";
        public static final String HDR_PASSWORD_EXPIRE_NOT_IN_RANGE = "hdr_password_expire_not_in_range";

	/**
	 * These six checks, from dial-back through user-name format, carry no dialog name in their
	 * values, unlike the hdr_add_user_ set above, so the string alone does not say which form they
	 * belong to.
	 */
	public static final String HDR_DIAL_BACK_WRONG         = "hdr_dial_back_wrong";
	public static final String HDR_EMAIL_ERROR             = "hdr_email_error";
	public static final String HDR_EMPTY_USER_GROUP_ERROR  = "hdr_empty_user_group_error";
	public static final String HDR_USER_EXISTS_ERROR       = "hdr_user_exists_error";
	public static final String HDR_USER_NAME_EMPTY         = "hdr_user_name_empty";
	public static final String HDR_USER_NAME_WRONG		   = "hdr_user_name_wrong";

	/**
	 * Appliance and power-strip add checks are interleaved: name missing, name long, description
	 * long and name format each have an hdr_add_appliance_ value and a parallel
	 * hdr_add_powerstrip_ value. They are distinct strings, so an appliance header and its
	 * power-strip twin can read differently.
	 */
	public static final String HDR_ADD_APPLIANCE				= "hdr_add_appliance";
    public static final String HDR_ADD_APPLIANCE_DIRECT_ACCESS_WARNING = "hdr_add_appliance_direct_access_warning";
    public static final String HDR_BULK_COPY_APPLIANCE    = "hdr_bulk_copy_appliance";
	public static final String HDR_ADD_APPLIANCE_NAME_MISS		= "hdr_add_appliance_name_miss";

	public static final String HDR_ADD_POWERSTRIP_NAME_MISS		= "hdr_add_powerstrip_name_miss";

	public static final String HDR_ADD_APPLIANCE_NAME_LONG		= "hdr_add_appliance_name_long";

	public static final String HDR_ADD_POWERSTRIP_NAME_LONG		= "hdr_add_powerstrip_name_long";

	public static final String HDR_ADD_APPLIANCE_DESCRIPTION_LONG	= "hdr_add_appliance_description_long";

	public static final String HDR_ADD_POWERSTRIP_DESCRIPTION_LONG	= "hdr_add_powerstrip_description_long";

	public static final String HDR_ADD_APPLIANCE_NAME_WRONG		= "hdr_add_appliance_name_wrong";

	public static final String HDR_ADD_POWERSTRIP_NAME_WRONG		= "hdr_add_powerstrip_name_wrong";

	/**
	 * The remaining add checks exist only for appliances. Address, port and heartbeat each have a
	 * _miss and a _wrong value, so an empty field and a malformed one get separate headers, while
	 * username, password and community have only _miss.
	 */
	public static final String HDR_ADD_APPLIANCE_ADDRESS_MISS	= "hdr_add_appliance_address_miss";
	public static final String HDR_ADD_APPLIANCE_ADDRESS_WRONG	= "hdr_add_appliance_address_wrong";
	public static final String HDR_ADD_APPLIANCE_USERNAME_MISS	= "hdr_add_appliance_username_miss";
	public static final String HDR_ADD_APPLIANCE_PASSWORD_MISS	= "hdr_add_appliance_password_miss";
	public static final String HDR_ADD_APPLIANCE_COMMUNITY_MISS	= "hdr_add_appliance_community_miss";
	public static final String HDR_ADD_APPLIANCE_PORT_MISS		= "hdr_add_appliance_port_miss";
	public static final String HDR_ADD_APPLIANCE_PORT_WRONG		= "hdr_add_appliance_port_wrong";
	public static final String HDR_ADD_APPLIANCE_HEARTBEAT_MISS	= "hdr_add_appliance_heartbeat_miss";
	public static final String HDR_ADD_APPLIANCE_HEARTBEAT_WRONG = "hdr_add_appliance_heartbeat_wrong";
	/**
	 * Editing an appliance repeats the name, port and heartbeat checks under the
	 * hdr_edit_appliance_ stem as separate strings, and adds subnet, gateway and port-conflict
	 * checks that the add set above lacks. Changing an add header leaves the matching edit header
	 * as it was.
	 */
	public static final String HDR_EDIT_APPLIANCE				= "hdr_edit_appliance";
    /**
     * The two no-permission values differ only in appliance versus port, giving each refused
     * action its own header.
     */
    public static final String HDR_EDIT_APPLIANCE_NO_PERMISSION = "hdr_edit_appliance_no_permission";
    public static final String HDR_EDIT_PORT_NO_PERMISSION      = "hdr_edit_port_no_permission";
    public static final String HDR_EDIT_APPLIANCE_NAME_MISS		= "hdr_edit_appliance_name_miss";
	public static final String HDR_EDIT_APPLIANCE_NAME_LONG		= "hdr_edit_appliance_name_long";
	public static final String HDR_EDIT_APPLIANCE_NAME_WRONG		= "hdr_edit_appliance_name_wrong";
	public static final String HDR_EDIT_APPLIANCE_SUBNET_WRONG  = "hdr_edit_appliance_subnet_wrong";
	public static final String HDR_EDIT_APPLIANCE_GATEWAY_WRONG = "hdr_edit_appliance_gateway_wrong";
	public static final String HDR_EDIT_APPLIANCE_PORT_MISS	    = "hdr_edit_appliance_port_miss";
	public static final String HDR_EDIT_APPLIANCE_PORT_WRONG	= "hdr_edit_appliance_port_wrong";
	public static final String HDR_EDIT_APPLIANCE_PORT_CONFLICT	= "hdr_edit_appliance_port_conflict";
	public static final String HDR_EDIT_APPLIANCE_HEARTBEAT_MISS = "hdr_edit_appliance_heartbeat_miss";
	public static final String HDR_EDIT_APPLIANCE_HEARTBEAT_WRONG = "hdr_edit_appliance_heartbeat_wrong";
	public static final String HDR_DELETE_APPLIANCE_WARNING = "hdr_delete_appliance_warning";
	/**
	 * Port headers here cover edit, rename, locked and bulk copy. The name checks for editing and
	 * adding a port follow as hdr_edit_port_name_ and hdr_add_port_name_ pairs, each with _miss
	 * and _long, four strings in all.
	 */
	public static final String HDR_EDIT_PORT				= "hdr_edit_port";
	public static final String HDR_EDIT_PORT_RENAME			= "hdr_edit_port_rename";
    public static final String HDR_EDIT_PORT_LOCKED			= "hdr_edit_port_locked";
    public static final String HDR_BULK_COPY_PORT           = "hdr_bulk_copy_port";
    public static final String HDR_BULK_COPY_PORT_NONE_SELECTED = "hdr_bulk_copy_port_none_selected";

    public static final String HDR_EDIT_PORT_NAME_MISS		= "hdr_edit_port_name_miss";
    public static final String HDR_EDIT_PORT_NAME_LONG		= "hdr_edit_port_name_long";
    public static final String HDR_ADD_PORT					= "hdr_add_port";
    public static final String HDR_ADD_PORT_NAME_MISS		= "hdr_add_port_name_miss";
    public static final String HDR_ADD_PORT_NAME_LONG		= "hdr_add_port_name_long";

    public static final String HDR_ENCRYPTION_SECURITY_INVITATION = "hdr_encryption_security_invitation";

	public static final String HDR_SSH_SETTINGS_INVITATION = "hdr_ssh_settings_invitation";

	public static final String HDR_AUTH_INVITATION = "hdr_auth_invitation";

	/**
	 * Gateway values for IPv4 and IPv6 and a missing prefix length are kept apart, so a gateway of
	 * the wrong address family gets a different header from a missing prefix length.
	 */
	public static final String HDR_EDIT_APPLIANCE_GATEWAY_ONLY_IPV4 = "hdr_edit_appliance_gateway_only_ipv4";
	public static final String HDR_EDIT_APPLIANCE_GATEWAY_ONLY_IPV6 = "hdr_edit_appliance_gateway_only_ipv6";
	public static final String HDR_EDIT_APPLIANCE_PREFIX_LENGTH_MISSING = "hdr_edit_appliance_prefix_length_missing";

	/**
	 * LDAP settings checks share the hdr_ldap_security_ prefix, and URL, port, login credential,
	 * anonymous bind, SASL anonymous bind, ubas and user-name pattern each have their own _error
	 * value.
	 */
	public static final String HDR_LDAP_SECURITY_URL_ERROR = "hdr_ldap_security_url_error";
	public static final String HDR_LDAP_SECURITY_PORT_ERROR = "hdr_ldap_security_port_error";
	public static final String HDR_LDAP_SECURITY_LOGIN_CREDENTIAL_ERROR = "hdr_ldap_security_login_credential_error";
    /**
     * The two hdr_bulk_copy_node values sit inside the LDAP block; their place in the file has no
     * runtime effect, since field order carries no meaning for compile-time constants.
     */
    public static final String HDR_BULK_COPY_NODE_MISS_NODES = "hdr_bulk_copy_node_miss_nodes";
    public static final String HDR_BULK_COPY_NODE = "hdr_bulk_copy_node";
	public static final String HDR_LDAP_SECURITY_ANONYMOUS_BIND_ERROR = "hdr_ldap_security_anonymous_bind_error";
	public static final String HDR_LDAP_SECURITY_SASL_ANONYMOUS_BIND_ERROR = "hdr_ldap_security_sasl_anonymous_bind_error";
	public static final String HDR_LDAP_SECURITY_UBAS_ERROR = "hdr_ldap_security_ubas_error";
	public static final String HDR_LDAP_SECURITY_USERNAME_PATTERN_ERROR = "hdr_ldap_security_username_pattern_error";
    /**
     * Group import uses two stems: hdr_ldap_security_ for the invitation and selection headers and
     * hdr_ldap_import_groups_ for the select, group and policies headers, so a prefix search on
     * either stem alone misses the other set.
     */
    public static final String HDR_LDAP_SECURITY_IMPORT_GROUPS_INVITATION = "hdr_ldap_security_import_groups_invitation";
    public static final String HDR_LDAP_SECURITY_SELECT_GROUPS_TO_IMPORT = "hdr_ldap_security_select_groups_to_import";
    public static final String HDR_LDAP_IMPORT_GROUPS_SELECT = "hdr_ldap_import_groups_select";
    public static final String HDR_LDAP_IMPORT_GROUPS_GROUP  = "hdr_ldap_import_groups_group";
    public static final String HDR_LDAP_IMPORT_GROUPS_POLICIES  = "hdr_ldap_import_groups_policies";
    /**
     * The LDAP pending-changes header is a separate value from the hdr_ad_pending_changes entry
     * further down, so each directory kind can carry its own text.
     */
    public static final String HDR_LDAP_PENDING_CHANGES = "hdr_ldap_pending_changes";

    /**
     * Missing authorization source and missing authentication source are two distinct values, so a
     * configuration lacking either one can be reported on its own.
     */
    public static final String HDR_SECURITY_NO_AUTHORIZATION_SOURCE = "hdr_security_no_authorization_source";
    public static final String HDR_SECURITY_NO_AUTHENTICATION_SOURCE = "hdr_security_no_authentication_source";
    public static final String HDR_SECURITY_LDAP_NOT_AD = "hdr_security_ldap_not_ad";

	/**
	 * RADIUS and TACACS each get the same four checks, port range, port value, IP address and
	 * shared key, as parallel hdr_radius_security_ and hdr_tacacs_security_ values. Separating
	 * port range from port value keeps the two port failures apart under different headers.
	 */
	public static final String HDR_RADIUS_SECURITY_PORT_RANGE_ERROR = "hdr_radius_security_port_range_error";
	public static final String HDR_RADIUS_SECURITY_PORT_VALUE_ERROR = "hdr_radius_security_port_value_error";
	public static final String HDR_RADIUS_SECURITY_IP_ADDRESS_ERROR = "hdr_radius_security_ip_address_error";
	public static final String HDR_RADIUS_SECURITY_SHARED_KEY_ERROR = "hdr_radius_security_shared_key_error";

	public static final String HDR_TACACS_SECURITY_PORT_RANGE_ERROR = "hdr_tacacs_security_port_range_error";
	public static final String HDR_TACACS_SECURITY_PORT_VALUE_ERROR = "hdr_tacacs_security_port_value_error";
	public static final String HDR_TACACS_SECURITY_IP_ADDRESS_ERROR = "hdr_tacacs_security_ip_address_error";
	public static final String HDR_TACACS_SECURITY_SHARED_KEY_ERROR = "hdr_tacacs_security_shared_key_error";
	/**
	 * Certificate import and acceptance has one value per directory kind, hdr_ad_ and hdr_ldap_,
	 * mirroring the two pending-changes headers.
	 */
	public static final String HDR_AD_PENDING_CHANGES = "hdr_ad_pending_changes";
	public static final String HDR_AD_IMPORT_AND_ACCEPT_CERTIFICATE = "hdr_ad_import_and_accept_certificate";
	public static final String HDR_LDAP_IMPORT_AND_ACCEPT_CERTIFICATE = "hdr_ldap_import_and_accept_certificate";

	/**
	 * This edit-module invitation stands apart from the add-module entries much further down; the
	 * two are independent strings.
	 */
	public static final String HDR_EDIT_MODULE_INVITATION = "hdr_edit_module_invitation";

	/**
	 * Access-list checks separate the start address, the end address, the range they form and the
	 * address type, so an address that is valid alone but forms a bad range can get a header of
	 * its own.
	 */
	public static final String HDR_ACL_SECURITY_INVITATION = "hdr_acl_security_invitation";
	public static final String HDR_ACL_SECURITY_STARTING_IP_ADDRESS_WRONG = "hdr_acl_security_starting_ip_address_wrong";
	public static final String HDR_ACL_SECURITY_ENDING_IP_ADDRESS_WRONG = "hdr_acl_security_ending_ip_address_wrong";
	public static final String HDR_ACL_SECURITY_IP_RANGE_WRONG = "hdr_acl_security_ip_range_wrong";
	public static final String HDR_ACL_SECURITY_IP_TYPE_WRONG = "hdr_acl_security_ip_type_wrong";
	public static final String HDR_ACL_SECURITY_SYSTEM_LEVEL_NOT_SUPPORT = "hdr_acl_security_system_level_not_support";

	public static final String HDR_NETWORK_CONFIGURATION_INVITATION = "hdr_network_configuration_invitation";
	public static final String HDR_NETWORK_CONFIGURATION_IPV6_DISABLE_WARNING = "hdr_network_configuration_ipv6_disable_warning";
	public static final String HDR_NETWORK_CONFIGURATION_PRIMARY_DNS_WRONG = "hdr_network_configuration_primary_dns_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_SECONDARY_DNS_WRONG = "hdr_network_configuration_secondary_dns_wrong";

	/**
	 * Address and mask are numbered 1 and 2, and each number has its own wrong value, so a bad
	 * first address and a bad second address produce different headers.
	 */
	public static final String HDR_NETWORK_CONFIGURATION_IP1_WRONG = "hdr_network_configuration_ip1_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_IP2_WRONG = "hdr_network_configuration_ip2_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_MASK1_WRONG = "hdr_network_configuration_mask1_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_MASK2_WRONG = "hdr_network_configuration_mask2_wrong";

	/**
	 * Here name and value part ways: GATEWAY1 holds
	 * hdr_network_configuration_default_gateway_wrong and GATEWAY2 holds
	 * hdr_network_configuration_dual_gateway_wrong. Deriving these strings by lowercasing the
	 * constant name gives the wrong text.
	 */
	public static final String HDR_NETWORK_CONFIGURATION_GATEWAY1_WRONG = "hdr_network_configuration_default_gateway_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_GATEWAY2_WRONG = "hdr_network_configuration_dual_gateway_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_INTERFACE_WRONG = "hdr_network_configuration_interface_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_PORT_EMPTY = "hdr_network_configuration_port_empty";

	/**
	 * From here the two sides are named primary and dual instead of 1 and 2, with separate IPv4,
	 * IPv6, IPv6 gateway, IPv6 link and IPv6 prefix values for each, ten strings in all.
	 */
	public static final String HDR_NETWORK_CONFIGURATION_PRIMARY_IPV4_WRONG = "hdr_network_configuration_primary_ipv4_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_DUAL_IPV4_WRONG = "hdr_network_configuration_dual_ipv4_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_PRIMARY_IPV6_WRONG = "hdr_network_configuration_primary_ipv6_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_DUAL_IPV6_WRONG = "hdr_network_configuration_dual_ipv6_wrong";

	public static final String HDR_NETWORK_CONFIGURATION_PRIMARY_GATEWAY_IPV6_WRONG = "hdr_network_configuration_primary_gateway_ipv6_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_DUAL_GATEWAY_IPV6_WRONG = "hdr_network_configuration_dual_gateway_ipv6_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_PRIMARY_LINK_IPV6_WRONG = "hdr_network_configuration_primary_link_ipv6_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_DUAL_LINK_IPV6_WRONG = "hdr_network_configuration_dual_link_ipv6_wrong";

	public static final String HDR_NETWORK_CONFIGURATION_PRIMARY_PREFIX_IPV6_WRONG = "hdr_network_configuration_primary_prefix_ipv6_wrong";
	public static final String HDR_NETWORK_CONFIGURATION_DUAL_PREFIX_IPV6_WRONG = "hdr_network_configuration_dual_prefix_ipv6_wrong";

	/**
	 * The inactivity timer has a missing and a wrong value plus a setup invitation, the same
	 * empty-versus-malformed split used for many fields in this class.
	 */
	public static final String HDR_INACTIVITY_TIMER_MISS = "hdr_inactivity_timer_miss";
	public static final String HDR_INACTIVITY_TIMER_WRONG = "hdr_inactivity_timer_wrong";
	public static final String HDR_INACTIVITY_TIMER_SETUP_INVITATION = "hdr_inactivity_timer_setup_invitation";

	/**
	 * Only the first time-server address has an _empty value; the second has only _wrong, so an
	 * empty second address has no header of its own here.
	 */
	public static final String HDR_DATETIME_INVITATION = "hdr_datetime_invitation";
	public static final String HDR_DATETIME_SERVER_ADDRESS_1_WRONG = "hdr_datetime_server_address_1_wrong";
	public static final String HDR_DATETIME_SERVER_ADDRESS_2_WRONG = "hdr_datetime_server_address_2_wrong";
	public static final String HDR_DATETIME_SERVER_ADDRESS_1_EMPTY = "hdr_datetime_server_address_1_empty";

	/**
	 * Modem setup has a dedicated value for the server and client addresses being equal, separate
	 * from the two per-address wrong values, and a miss and wrong pair for the client phone.
	 */
	public static final String HDR_MODEM_SETUP_INVITATION = "hdr_modem_setup_invitation";
	public static final String HDR_MODEM_SETUP_SERVER_ADDRESS_WRONG = "hdr_modem_setup_server_address_wrong";
	public static final String HDR_MODEM_SETUP_CLIENT_ADDRESS_WRONG = "hdr_modem_setup_client_address_wrong";
	public static final String HDR_MODEM_SETUP_SAME_SERVER_AND_CLIENT_ADDRESSES = "hdr_modem_setup_same_server_and_client_addresses";
	public static final String HDR_MODEM_SETUP_CLIENT_PHONE_VALUE_MISS = "hdr_modem_setup_client_phone_value_miss";
	public static final String HDR_MODEM_SETUP_CLIENT_PHONE_VALUE_WRONG = "hdr_modem_setup_client_phone_value_wrong";

	/**
	 * Connection mode checks cover IP address, net mask, nothing selected and the proxy port and
	 * proxy settings, each as its own hdr_connection_ string.
	 */
	public static final String HDR_CONNECTION_MODE_INVITATION = "hdr_connection_mode_invitation";
    public static final String HDR_CONNECTION_MODE_IP_ADDRESS_WRONG = "hdr_connection_mode_ip_address_wrong";
    public static final String HDR_CONNECTION_MODE_NET_MASK_WRONG = "hdr_connection_mode_net_mask_wrong";
    public static final String HDR_CONNECTION_MODE_NOT_SELECTED_ERROR   = "hdr_connection_mode_not_selected_error";
    public static final String HDR_CONNECTION_MSRDP_PROXY_PORT_ERROR    = "hdr_connection_msrdp_proxy_port_error";
    public static final String HDR_CONNECTION_MSRDP_PROXY_ERROR  = "hdr_connection_msrdp_proxy_error";

	public static final String HDR_DEVICE_SETTINGS_INVITATION = "hdr_device_settings_invitation";
	public static final String HDR_DEVICE_SETTINGS_CC_HEARTBEAT_INTERVAL_MISSING = "hdr_device_settings_cc_heartbeat_interval_missing";
	public static final String HDR_DEVICE_SETTINGS_CC_HEARTBEAT_INTERVAL_WRONG = "hdr_device_settings_cc_heartbeat_interval_missing";
	// Disconnect Timeout Interval
	public static final String HDR_DEVICE_SETTINGS_DISCONNECT_TIMEOUT_INTERVAL_WRONG = "hdr_device_settings_disconnect_timeout_interval_wrong";

	/**
	 * The certificate download invitation and the certificate security invitation below are two
	 * separate headers.
	 */
	public static final String HDR_DEVICE_SETTINGS_AKC_DOWNLOAD_CERTIFICATE_INVITATION = "hdr_device_settings_akc_download_certificate_invitation";

	public static final String HDR_CERTIFICATE_SECURITY_INVITATION = "hdr_certificate_security_invitation";

	/**
	 * Restart and reboot have separate invitation values, so the two confirmations can be worded
	 * differently.
	 */
	public static final String HDR_RESTART_CC_INVITATION = "hdr_restart_cc_invitation";
	public static final String HDR_REBOOT_CC_INVITATION = "hdr_reboot_cc_invitation";

	/**
	 * Restart checks a missing password, message and timeout and an invalid timeout; the reset
	 * option check uses the hdr_reset_cc_ stem instead.
	 */
	public static final String HDR_RESTART_CC_PASSWORD_MISSING = "hdr_restart_cc_password_missing";
	public static final String HDR_RESTART_CC_MESSAGE_MISSING = "hdr_restart_cc_message_missing";
	public static final String HDR_RESTART_CC_TIMEOUT_MISSING = "hdr_restart_cc_timeout_missing";
	public static final String HDR_RESTART_CC_TIMEOUT_INVALID = "hdr_restart_cc_timeout_invalid";
	public static final String HDR_RESET_CC_SELECT_OPTION_MISSING = "hdr_reset_cc_select_option_missing";
	
	/**
	 * Shutdown and maintenance-mode invitations are separate values from the restart and reboot
	 * ones above.
	 */
	public static final String HDR_SHUTDOWN_CC_INVITATION = "hdr_shutdown_cc_invitation";
	public static final String HDR_ENTER_MAINTENANCE_MODE_INVITATION = "hdr_enter_maintenance_mode_invitation";

	public static final String HDR_MAINTENANCE_MODE_MESSAGE_MISSING = "hdr_mainterance_mode_message_missing";
	/**
	 * Shutdown repeats the restart set, password, message and timeout missing plus timeout
	 * invalid, under hdr_shutdown_cc_, so the two dialogs never share a header string.
	 */
	public static final String HDR_SHUTDOWN_CC_PASSWORD_MISSING = "hdr_shutdown_cc_password_missing";
	public static final String HDR_SHUTDOWN_CC_MESSAGE_MISSING = "hdr_shutdown_cc_message_missing";
	public static final String HDR_SHUTDOWN_CC_TIMEOUT_MISSING = "hdr_shutdown_cc_timeout_missing";
	public static final String HDR_SHUTDOWN_CC_TIMEOUT_INVALID = "hdr_shutdown_cc_timeout_invalid";
	/**
	 * Upgrade has only a missing-filename value in this class.
	 */
	public static final String HDR_UPGRADE_CC_FILENAME_MISSING = "hdr_upgrade_cc_filename_missing";

	/**
	 * Categories follow the add and edit pattern, each with an invitation, a name_miss and a
	 * name_long value, six strings that do not overlap.
	 */
	public static final String HDR_ADD_CATEGORY_INVITATION = "hdr_add_category_invitation";

	public static final String HDR_ADD_CATEGORY_NAME_MISS = "hdr_add_category_name_miss";
	public static final String HDR_ADD_CATEGORY_NAME_LONG = "hdr_add_category_name_long";

	public static final String HDR_EDIT_CATEGORY_INVITATION  = "hdr_edit_category_invitation";
	public static final String HDR_EDIT_CATEGORY_NAME_MISS   = "hdr_edit_category_name_miss";
	public static final String HDR_EDIT_CATEGORY_NAME_LONG   = "hdr_edit_category_name_long";

	/**
	 * Changing a password has two invitation values, a first one and a _final one, then the same
	 * four checks as the generic password set earlier, missing, old missing, confirmation missing
	 * and confirm, but under the hdr_change_password_password_ stem.
	 */
	public static final String HDR_CHANGE_PASSWORD_INVITATION = "hdr_change_password_invitation";
	public static final String HDR_CHANGE_PASSWORD_INVITATION_FINAL = "hdr_change_password_invitation_final";
	public static final String HDR_CHANGE_PASSWORD_PASSWORD_MISSING        = "hdr_change_password_password_missing";
	public static final String HDR_CHANGE_PASSWORD_PASSWORD_OLD_MISSING    = "hdr_change_password_password_old_missing";
	public static final String HDR_CHANGE_PASSWORD_PASSWORD_CONF_MISSING   = "hdr_change_password_password_conf_missing";
	public static final String HDR_CHANGE_PASSWORD_PASSWORD_CONFIRM        = "hdr_change_password_password_confirm";

	/**
	 * Application templates have add and edit triples, invitation, name_miss and value_miss, and
	 * neither has a length value.
	 */
	public static final String HDR_ADD_APPLICATION_TEMPLATE_INVITATION  = "hdr_add_application_template_invitation";
	public static final String HDR_ADD_APPLICATION_TEMPLATE_NAME_MISS	= "hdr_add_application_template_name_miss";
	public static final String HDR_ADD_APPLICATION_TEMPLATE_VALUE_MISS	= "hdr_add_application_template_value_miss";

	public static final String HDR_EDIT_APPLICATION_TEMPLATE_INVITATION  = "hdr_edit_application_template_invitation";
	public static final String HDR_EDIT_APPLICATION_TEMPLATE_NAME_MISS	= "hdr_edit_application_template_name_miss";
	public static final String HDR_EDIT_APPLICATION_TEMPLATE_VALUE_MISS	= "hdr_edit_application_template_value_miss";

	public static final String HDR_DLG_APPLY_APPLICATION				= "hdr_dlg_apply_application";

    public static final String HDR_ACCESS_AUDIT_SETTINGS                = "hdr_access_audit_settings";

    /**
     * Certificate data is checked field by field. Common name, state, country, locality,
     * organization, organization unit and email each have an _error and a _miss value, fourteen
     * strings, so an empty field and a bad one get different headers; password, certificate,
     * private key and CA file have only _miss.
     */
    public static final String HDR_ADD_CERTIFICATE_DATA_INVITATION		= "hdr_add_certificate_data_invitation";
    public static final String HDR_CERTIFICATE_INVALID                      = "hdr_certificate_invalid";
    /**
     * The period has an _error and a _miss value, and the date range has its own error, so an
     * invalid period and a bad range are reported apart.
     */
    public static final String HDR_CERTIFICATE_PERIOD_ERROR                = "hdr_certificate_period_error";
    public static final String HDR_CERTIFICATE_PERIOD_MISS                  = "hdr_certificate_period_miss";
    public static final String HDR_CERTIFICATE_DATE_RANGE_ERROR             = "hdr_certificate_date_range_error";
	public static final String HDR_CERTIFICATE_CERTIFICATE_MISS            	= "hdr_certificate_certificate_miss";
	public static final String HDR_CERTIFICATE_PRIVATE_KEY_MISS             = "hdr_certificate_private_key_miss";
	public static final String HDR_CERTIFICATE_CA_FILE_MISS                 = "hdr_certificate_ca_file_miss";
	public static final String HDR_CERTIFICATE_COMMON_NAME_ERROR            = "hdr_certificate_common_name_error";
    public static final String HDR_CERTIFICATE_COMMON_NAME_MISS             = "hdr_certificate_common_name_miss";
    public static final String HDR_CERTIFICATE_PASSWORD_MISS                = "hdr_certificate_password_miss";
    public static final String HDR_CERTIFICATE_STATE_ERROR                  = "hdr_certificate_state_error";
    public static final String HDR_CERTIFICATE_STATE_MISS                   = "hdr_certificate_state_miss";
    public static final String HDR_CERTIFICATE_COUNTRY_ERROR                = "hdr_certificate_country_error";
    public static final String HDR_CERTIFICATE_COUNTRY_MISS                 = "hdr_certificate_country_miss";
    public static final String HDR_CERTIFICATE_LOCALITY_ERROR               = "hdr_certificate_locality_error";
    public static final String HDR_CERTIFICATE_LOCALITY_MISS                = "hdr_certificate_locality_miss";
    public static final String HDR_CERTIFICATE_ORGANIZATION_ERROR           = "hdr_certificate_organization_error";
    public static final String HDR_CERTIFICATE_ORGANIZATION_MISS            = "hdr_certificate_organization_miss";
    public static final String HDR_CERTIFICATE_ORGANIZATION_UNIT_ERROR      = "hdr_certificate_organization_unit_error";
    public static final String HDR_CERTIFICATE_ORGANIZATION_UNIT_MISS       = "hdr_certificate_organization_unit_miss";
    public static final String HDR_CERTIFICATE_EMAIL_ERROR                  = "hdr_certificate_email_error";
    public static final String HDR_CERTIFICATE_EMAIL_MISS                   = "hdr_certificate_email_miss";

    /**
     * Element add and edit sets match one for one: invitation, value, value_too_big_integer,
     * name_miss and name_long. The integer-overflow case is separate from the plain value header.
     */
    public static final String HDR_ADD_ELEMENT_INVITATION  = "hdr_add_element_invitation";
	public static final String HDR_ADD_ELEMENT_VALUE = "hdr_add_element_value";
	public static final String HDR_ADD_ELEMENT_VALUE_TOO_BIG_INTEGER = "hdr_add_element_value_too_big_integer";
	public static final String HDR_ADD_ELEMENT_NAME_MISS   = "hdr_add_element_name_miss";
	public static final String HDR_ADD_ELEMENT_NAME_LONG   = "hdr_add_element_name_long";

	public static final String HDR_EDIT_ELEMENT_INVITATION  = "hdr_edit_element_invitation";
	public static final String HDR_EDIT_ELEMENT_VALUE = "hdr_edit_element_value";
	public static final String HDR_EDIT_ELEMENT_VALUE_TOO_BIG_INTEGER = "hdr_edit_element_value_too_big_integer";
	public static final String HDR_EDIT_ELEMENT_NAME_MISS   = "hdr_edit_element_name_miss";
	public static final String HDR_EDIT_ELEMENT_NAME_LONG   = "hdr_edit_element_name_long";

	/**
	 * The next eight add and edit blocks, for appliance groups, appliance policies, port groups
	 * and node groups, each hold exactly three values: invitation, name_miss and name_long. A
	 * check added to one block gets a new string only in that block.
	 */
	public static final String HDR_ADD_APPLIANCE_GROUP_INVITATION = "hdr_add_appliance_group_invitation";
	public static final String HDR_ADD_APPLIANCE_GROUP_NAME_MISS = "hdr_add_appliance_group_name_miss";
	public static final String HDR_ADD_APPLIANCE_GROUP_NAME_LONG = "hdr_add_appliance_group_name_long";

	public static final String HDR_EDIT_APPLIANCE_GROUP_INVITATION = "hdr_edit_appliance_group_invitation";
	public static final String HDR_EDIT_APPLIANCE_GROUP_NAME_MISS = "hdr_edit_appliance_group_name_miss";
	public static final String HDR_EDIT_APPLIANCE_GROUP_NAME_LONG = "hdr_edit_appliance_group_name_long";

	public static final String HDR_ADD_APPLIANCE_POLICY_INVITATION = "hdr_add_appliance_policy_invitation";
	public static final String HDR_ADD_APPLIANCE_POLICY_NAME_MISS = "hdr_add_appliance_policy_name_miss";
	public static final String HDR_ADD_APPLIANCE_POLICY_NAME_LONG = "hdr_add_appliance_policy_name_long";

	public static final String HDR_EDIT_APPLIANCE_POLICY_INVITATION = "hdr_edit_appliance_policy_invitation";
	public static final String HDR_EDIT_APPLIANCE_POLICY_NAME_MISS = "hdr_edit_appliance_policy_name_miss";
	public static final String HDR_EDIT_APPLIANCE_POLICY_NAME_LONG = "hdr_edit_appliance_policy_name_long";

	public static final String HDR_ADD_PORT_GROUP_INVITATION = "hdr_add_port_group_invitation";
	public static final String HDR_ADD_PORT_GROUP_NAME_MISS = "hdr_add_port_group_name_miss";
	public static final String HDR_ADD_PORT_GROUP_NAME_LONG = "hdr_add_port_group_name_long";

	public static final String HDR_EDIT_PORT_GROUP_INVITATION = "hdr_edit_port_group_invitation";
	public static final String HDR_EDIT_PORT_GROUP_NAME_MISS = "hdr_edit_port_group_name_miss";
	public static final String HDR_EDIT_PORT_GROUP_NAME_LONG = "hdr_edit_port_group_name_long";

    public static final String HDR_ADD_NODE_GROUP_INVITATION = "hdr_add_node_group_invitation";
	public static final String HDR_ADD_NODE_GROUP_NAME_MISS = "hdr_add_node_group_name_miss";
	public static final String HDR_ADD_NODE_GROUP_NAME_LONG = "hdr_add_node_group_name_long";

	public static final String HDR_EDIT_NODE_GROUP_INVITATION = "hdr_edit_node_group_invitation";
	public static final String HDR_EDIT_NODE_GROUP_NAME_MISS = "hdr_edit_node_group_name_miss";
	public static final String HDR_EDIT_NODE_GROUP_NAME_LONG = "hdr_edit_node_group_name_long";

	/**
	 * Custom views follow the same add and edit pattern but add a fourth value, name_wrong, which
	 * the group blocks above do not have.
	 */
	public static final String HDR_ADD_CUSTOM_VIEW_INVITATION = "hdr_add_custom_view_invitation";
	public static final String HDR_ADD_CUSTOM_VIEW_NAME_MISS = "hdr_add_custom_view_name_miss";
	public static final String HDR_ADD_CUSTOM_VIEW_NAME_LONG = "hdr_add_custom_view_name_long";
	public static final String HDR_ADD_CUSTOM_VIEW_NAME_WRONG = "hdr_add_custom_view_name_wrong";

	public static final String HDR_EDIT_CUSTOM_VIEW_INVITATION = "hdr_edit_custom_view_invitation";
	public static final String HDR_EDIT_CUSTOM_VIEW_NAME_MISS = "hdr_edit_custom_view_name_miss";
	public static final String HDR_EDIT_CUSTOM_VIEW_NAME_LONG = "hdr_edit_custom_view_name_long";
	public static final String HDR_EDIT_CUSTOM_VIEW_NAME_WRONG = "hdr_edit_custom_view_name_wrong";

	/**
	 * Applications add two more checks to the pattern, an invalid character in the name and no
	 * mapping selected, present for both add and edit.
	 */
	public static final String HDR_ADD_APPLICATION_INVITATION  = "hdr_add_application_invitation";
	public static final String HDR_ADD_APPLICATION_NAME_MISS	= "hdr_add_application_name_miss";
	public static final String HDR_ADD_APPLICATION_NAME_LONG	= "hdr_add_application_name_long";
	public static final String HDR_ADD_APPLICATION_NAME_INVALID_CHAR	= "hdr_add_application_name_invalid_char";
	public static final String HDR_ADD_APPLICATION_MAPPING_NOT_SELECTED	= "hdr_add_application_mapping_not_selected";

	public static final String HDR_EDIT_APPLICATION_INVITATION  = "hdr_edit_application_invitation";
	public static final String HDR_EDIT_APPLICATION_NAME_MISS	= "hdr_edit_application_name_miss";
	public static final String HDR_EDIT_APPLICATION_NAME_LONG	= "hdr_edit_application_name_long";
	public static final String HDR_EDIT_APPLICATION_NAME_INVALID_CHAR	= "hdr_edit_application_name_invalid_char";
	public static final String HDR_EDIT_APPLICATION_MAPPING_NOT_SELECTED	= "hdr_edit_application_mapping_not_selected";

	public static final String HDR_EDIT_SNMP_INVITATION  = "hdr_edit_snmp_inivitation";
	/**
	 * SNMP checks begin with community and system name missing; from here on the value prefixes
	 * vary, so these headers cannot all be found by one search of the values.
	 */
	public static final String HDR_EDIT_SNMP_COMMUNITY_MISS = "hdr_edit_snmp_community_miss";
	public static final String HDR_EDIT_SNMP_SYSTEM_NAME_MISS = "hdr_edit_snmp_system_name_miss";
	/**
	 * The trap-destination values drop the edit_snmp part of the name:
	 * HDR_EDIT_SNMP_TRAP_DESTINATION_PORT_MISS holds hdr_trap_destination_port_miss, and the host,
	 * port, port-range and duplicate entries that follow have the same form.
	 */
	public static final String HDR_EDIT_SNMP_TRAP_DESTINATION_PORT_MISS = "hdr_trap_destination_port_miss";
	public static final String HDR_EDIT_SNMP_TRAP_DESTINATION_HOST_MISS = "hdr_trap_destination_host_miss";
	public static final String HDR_EDIT_SNMP_TRAP_DESTINATION_HOST_INVALID = "hdr_trap_destination_host_invalid";
	public static final String HDR_EDIT_SNMP_TRAP_DESTINATION_PORT_INVALID = "hdr_trap_destination_port_invalid";
	public static final String HDR_EDIT_SNMP_TRAP_DESTINATION_PORT_RANGE_INVALID = "hdr_trap_destination_port_range_invalid";
	public static final String HDR_EDIT_SNMP_TRAP_DESTINATION_DUPLICATE = "hdr_trap_destination_duplicate";
	/**
	 * Agent checks keep snmp but drop edit: HDR_EDIT_SNMP_AGENT_PORT_INVALID holds
	 * hdr_snmp_agent_port_invalid, and the contact, name, location and community entries follow
	 * the same form.
	 */
	public static final String HDR_EDIT_SNMP_AGENT_PORT_INVALID = "hdr_snmp_agent_port_invalid";
	public static final String HDR_EDIT_SNMP_AGENT_SYSTEM_CONTACT_INVALID = "hdr_snmp_agent_system_contact_invalid";
	public static final String HDR_EDIT_SNMP_AGENT_SYSTEM_NAME_INVALID = "hdr_snmp_agent_system_name_invalid";
	public static final String HDR_EDIT_SNMP_AGENT_SYSTEM_LOCATION_INVALID = "hdr_snmp_agent_system_location_invalid";
	public static final String HDR_EDIT_SNMP_AGENT_COMMUNITY_INVALID = "hdr_snmp_agent_community_invalid";
	/**
	 * The long-string checks return to the full hdr_edit_snmp_ prefix, one per field: read-only
	 * community, read-write community, contact, name, location, trap host and trap community.
	 */
	public static final String HDR_EDIT_SNMP_RO_COMMUNITY_LONG_STRING = "hdr_edit_snmp_ro_community_long_string";
	public static final String HDR_EDIT_SNMP_RW_COMMUNITY_LONG_STRING = "hdr_edit_snmp_rw_community_long_string";
	public static final String HDR_EDIT_SNMP_SYSTEM_CONTACT_LONG_STRING = "hdr_edit_snmp_system_contact_long_string";
	public static final String HDR_EDIT_SNMP_SYSTEM_NAME_LONG_STRING = "hdr_edit_snmp_system_name_long_string";
	public static final String HDR_EDIT_SNMP_SYSTEM_LOCATION_LONG_STRING = "hdr_edit_snmp_system_location_long_string";
	public static final String HDR_EDIT_SNMP_TRAP_DESTINATION_HOST_LONG_STRING = "hdr_edit_snmp_trap_destination_host_long_string";
	public static final String HDR_EDIT_SNMP_TRAP_DESTINATION_COMMUNITY_LONG_STRING = "hdr_edit_snmp_trap_destination_community_long_string";
	/**
	 * This entry keeps the full hdr_edit_snmp_ prefix as well, unlike the trap-destination field
	 * checks above.
	 */
	public static final String HDR_EDIT_SNMP_TRAP_AT_LEAST_ONE_DESTINATION_MUST_PRESENT = "hdr_edit_snmp_trap_at_least_one_destination_must_present";
	/**
	 * SNMPv3 trap values mostly drop edit_ from the name, as in
	 * hdr_snmpv3_trap_destination_host_miss, but the host long-string and at-least-one-destination
	 * entries keep hdr_edit_snmpv3_.
	 */
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_HOST_MISS = "hdr_snmpv3_trap_destination_host_miss";
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_HOST_LONG_STRING = "hdr_edit_snmpv3_trap_destination_host_long_string";
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_HOST_INVALID = "hdr_snmpv3_trap_destination_host_invalid";
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_PORT_MISS = "hdr_snmpv3_trap_destination_port_miss";
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_PORT_INVALID = "hdr_snmpv3_trap_destination_port_invalid";
	/**
	 * Names and values use different words here: SEC_NAME_MISSING holds a value ending
	 * sec_manager_miss and SEC_NAME_TOO_LONG one ending sec_manager_long_string, and the PASSWD
	 * entries below spell password in their values.
	 */
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_SEC_NAME_MISSING = "hdr_snmpv3_trap_destination_sec_manager_miss";
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_SEC_NAME_TOO_LONG = "hdr_snmpv3_trap_destination_sec_manager_long_string";
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_AUTH_PASSWD_MISSING = "hdr_snmpv3_trap_destination_auth_password_miss";
	/**
	 * Authentication and privacy passwords each have a missing and a size_error value, so an empty
	 * password and a wrong-length one are reported separately.
	 */
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_AUTH_PASSWD_SIZE_ERROR = "hdr_snmpv3_trap_destination_auth_password_size_error";
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_PRIV_PASSWD_MISSING = "hdr_snmpv3_trap_destination_priv_password_miss";
	public static final String HDR_EDIT_SNMPV3_TRAP_DESTINATION_PRIV_PASSWD_SIZE_ERROR = "hdr_snmpv3_trap_destination_priv_password_size_error";
	public static final String HDR_EDIT_SNMPV3_TRAP_AT_LEAST_ONE_DESTINATION_MUST_PRESENT = "hdr_edit_snmpv3_trap_at_least_one_destination_must_present";
	/**
	 * Agent-side SNMPv3 values keep the full lowercase name, unlike the trap-side entries above,
	 * and the agent side has only size errors for its passwords, no missing-password values.
	 */
	public static final String HDR_EDIT_SNMPV3_AGENT_DESTINATION_SEC_NAME_MISSING = "hdr_edit_snmpv3_agent_destination_sec_name_missing";
	public static final String HDR_EDIT_SNMPV3_AGENT_DESTINATION_SEC_NAME_TOO_LONG = "hdr_edit_snmpv3_agent_destination_sec_name_too_long";
	public static final String HDR_EDIT_SNMPV3_AGENT_DESTINATION_AUTH_PASSWD_SIZE_ERROR = "hdr_edit_snmpv3_agent_destination_auth_passwd_size_error";
	public static final String HDR_EDIT_SNMPV3_AGENT_DESTINATION_PRIV_PASSWD_SIZE_ERROR = "hdr_edit_snmpv3_agent_destination_priv_passwd_size_error";

	/**
	 * SMTP checks cover host, port, user, sender, user password and its confirmation, retries,
	 * retry interval and recipients. The confirmation has both a missing and a wrong value, so a
	 * blank confirmation and a mismatched one get different headers.
	 */
	public static final String HDR_EDIT_SMTP_INVITATION  = "hdr_edit_smtp_invitation";
	public static final String HDR_EDIT_SMTP_HOST_INVALID  = "hdr_edit_smtp_host_invalid";
	public static final String HDR_EDIT_SMTP_PORT_MISS = "hdr_edit_smtp_port_miss";
	public static final String HDR_EDIT_SMTP_USER_MISS = "hdr_edit_smtp_user_miss";
	public static final String HDR_EDIT_SMTP_FROM_MISS = "hdr_edit_smtp_from_miss";
	public static final String HDR_EDIT_SMTP_FROM_INVALID = "hdr_edit_smtp_from_invalid";
	public static final String HDR_EDIT_SMTP_USER_PASSWORD_MISS = "hdr_edit_smtp_user_password_miss";
	public static final String HDR_EDIT_SMTP_USER_PASSWORD_VERIFY_MISS = "hdr_edit_smtp_user_password_verify_miss";
	public static final String HDR_EDIT_SMTP_USER_PASSWORD_VERIFY_WRONG = "hdr_edit_smtp_user_password_verify_wrong";
	public static final String HDR_EDIT_SMTP_NUMBER_RETRIES_MISS = "hdr_edit_smtp_number_retries_miss";
	public static final String HDR_EDIT_SMTP_RETRY_INTERVAL_MISS = "hdr_edit_smtp_retry_interval_miss";
    public static final String HDR_EDIT_SMTP_RECEPIENTS_MISS = "hdr_edit_smtp_recepients_miss";
    /**
     * This value omits smtp: HDR_EDIT_SMTP_EMAIL_INVALID holds hdr_edit_email_invalid.
     */
    public static final String HDR_EDIT_SMTP_EMAIL_INVALID = "hdr_edit_email_invalid";

    /**
     * Import has separate validation and import error values, so the two failure stages have their
     * own headers.
     */
    public static final String HDR_IMPORT_INVITATION  = "hdr_import_invitation";
    public static final String HDR_IMPORT_VALIDATE_ERROR  = "hdr_import_validate_error";
    public static final String HDR_IMPORT_IMPORT_ERROR  = "hdr_import_import_error";
    public static final String HDR_EXPORT_INVITATION  = "hdr_export_invitation";
    public static final String HDR_EXPORT_POWERIQ  = "hdr_export_poweriq";
    public static final String HDR_EXPORT_POWERIQ_INVITATION  = "hdr_export_poweriq_invitation";

    /**
     * Appliance address checks split a missing address from a wrong one and further split wrong
     * into general, IPv4 and IPv6 forms; the altip host-name case and a missing subnet mask have
     * values of their own.
     */
    public static final String HDR_EDIT_APPLIANCE_IP_ADDRESS_MISSING = "hdr_edit_appliance_ip_address_missing";
    public static final String HDR_EDIT_APPLIANCE_IP_ADDRESS_WRONG = "hdr_edit_appliance_ip_address_wrong";
    public static final String HDR_EDIT_APPLIANCE_IPV4_ADDRESS_WRONG = "hdr_edit_appliance_ipv4_address_wrong";
    public static final String HDR_EDIT_APPLIANCE_IPV6_ADDRESS_WRONG = "hdr_edit_appliance_ipv6_address_wrong";
    public static final String HDR_EDIT_ALTIP_CANNOT_BE_HOSTNAME = "hdr_edit_altip_cannot_be_hostname";
    public static final String HDR_EDIT_APPLIANCE_SUBNET_MASK_MISSING = "hdr_edit_appliance_subnet_mask_missing";

    /**
     * Log servers come as numbered pairs, server and address for 1 and 2, so each of the two
     * servers has its own pair of headers.
     */
    public static final String HDR_LOGS_CONFIGURATION_INVITATION = "hdr_logs_configuration_invitation";
    public static final String HDR_LOGS_CONFIGURATION_SERVER1_WRONG = "hdr_logs_configuration_server1_wrong";
    public static final String HDR_LOGS_CONFIGURATION_ADDRESS1_WRONG = "hdr_logs_configuration_address1_wrong";
    public static final String HDR_LOGS_CONFIGURATION_SERVER2_WRONG = "hdr_logs_configuration_server2_wrong";
    public static final String HDR_LOGS_CONFIGURATION_ADDRESS2_WRONG = "hdr_logs_configuration_address2_wrong";


    public static final String HDR_LICENSE_CONFIGURATION_INVITATION = "hrd_license_configuration_invitation";

    /**
     * Discovery checks cover the from and to addresses, both wrong and missing, the mask, range
     * problems and the two ends being of different types. Different subnet, different mask and
     * different IP range are three separate values.
     */
    public static final String HDR_DISCOVER_INVITATION = "hdr_discover_invitation";
    public static final String HDR_DISCOVER_FROM_WRONG = "hdr_discover_from_wrong";
    public static final String HDR_DISCOVER_TO_WRONG   = "hdr_discover_to_wrong";
    public static final String HDR_DISCOVER_MASK_WRONG = "hdr_discover_mask_wrong";
    public static final String HDR_DISCOVER_DIFFERENT_SUBNET = "hdr_discover_different_subnet";
    public static final String HDR_DISCOVER_IP_RANGE_WRONG = "hdr_discover_ip_range_wrong";
    public static final String HDR_DISCOVER_DIFFERENT_MASK = "hdr_discover_different_mask";
    public static final String HDR_DISCOVER_DIFFERENT_IP_RANGE = "hdr_discover_different_ip_range";
    public static final String HDR_DISCOVER_FROM_MISSING = "hdr_discover_from_missing";
    public static final String HDR_DISCOVER_TO_MISSING = "hdr_discover_to_missing";
    /**
     * The value drops discover: HDR_DISCOVER_NO_SELECTED_DEVICE holds hdr_no_selected_device.
     */
    public static final String HDR_DISCOVER_NO_SELECTED_DEVICE = "hdr_no_selected_device";
    public static final String HDR_DISCOVER_FROM_TO_MUST_BE_SAME_TYPE = "hdr_discover_from_to_must_be_same_type";

    public static final String HDR_COMMAND_CENTER_IP_ADDRESS= "hdr_command_center_ip_address";
    public static final String HDR_COMMAND_CENTER_INVALID_IP_ADDRESS= "hdr_command_center_invalid_ip_address";
    /**
     * User assignment has a no-changes value separate from its main header.
     */
    public static final String HDR_ASSIGN_USERS_TO_GROUP= "hdr_assign_users_to_group";
    public static final String HDR_ASSIGN_USERS_TO_GROUP_NO_CHANGES= "hdr_assign_users_to_group_no_changes";

    public static final String HDR_CANT_CHANGE_NETWORK_CONFIGURATION_CLUSTER_NODE_HAS_BACKUP= "hdr_cant_change_network_configuration_cluster_node_has_backup";
    public static final String HDR_INVALID_DOMAIN_NAME = "hdr_invalid_domain_name";
    /**
     * The admin-group entries tell apart a group that cannot be edited at all from one where only
     * policies can be edited, and the super-user group has its own refusal value.
     */
    public static final String HDR_CANT_EDIT_SYSTEM_ADMIN_GROUP = "hdr_cant_edit_system_admin_group";
    public static final String HDR_EDIT_ONLY_POLICIES_ADMIN_GROUP = "hdr_edit_only_policies_admin_group";
    public static final String HDR_CANT_EDIT_SUPER_USER_GROUP = "hdr_cant_edit_super_user_group";

    // cluster
    public static final String HDR_CLUSTER_HEARTBEAT_INVALID_TIME_INTERVAL = "hdr_cluster_heartbeat_invalid_time_interval";
    /**
     * Cluster heartbeat has one invalid value per setting: time interval, failure threshold and
     * recover-after.
     */
    public static final String HDR_CLUSTER_HEARTBEAT_INVALID_FAILURE_THRESHOLD = "hdr_cluster_heartbeat_invalid_failure_threshold";
    public static final String HDR_CLUSTER_HEARTBEAT_INVALID_RECOVER_AFTER = "hdr_cluster_heartbeat_invalid_recover_after";

	/**
	 * Advanced cluster settings have two refusal values, one for no selected row and one for
	 * joining mode, and a third covers any interaction during joining mode.
	 */
	public static final String HDR_CLUSTER_CANT_MANAGE_ADVANCE_SETTINGS_WHEN_NO_SELECTED_ROW = "hdr_cluster_cant_manage_advance_settings_when_no_selected_row";
	public static final String HDR_CLUSTER_CANT_MANAGE_ADVANCE_SETTINGS_WHEN_IN_JOINING_MODE = "hdr_cluster_cant_manage_advance_settings_when_in_joining_mode";
	public static final String HDR_CLUSTER_CANT_INTERACT_IN_JOINING_MODE = "hdr_cluster_cant_interact_in_joining_mode";
	/**
	 * The noc entries pair an invitation with a missing and a wrong address value.
	 */
	public static final String HDR_NOC_CONFIG_INVITE = "hdr_noc_config_invite";
	public static final String HDR_NOC_ADDRESS_MISS = "hdr_noc_address_miss";
	public static final String HDR_NOC_ADDRESS_WRONG = "hdr_noc_address_wrong";

	public static final String HDR_SX_ADDITIONAL_SETTINGS = "hdr_sx_additional_settings";
	public static final String HDR_DISCONNECT_USERS_FROM_DEVICE_SELECT_USER = "hdr_disconnect_users_from_device_select_user";
    public static final String HDR_SELECT_CA_FILE       = "hdr_select_ca_file";
    public static final String HDR_CA_FILES             = "hdr_ca_files";
    /**
     * CA-file handling has a value for each failure: does not exist, a directory instead of a
     * file, a privilege error, too big, unreadable and a general file error.
     */
    public static final String HDR_CA_FILE_DOES_NOT_EXIST           = "hdr_ca_file_does_not_exist";
    /**
     * HDR_CERTIFICATE_PRIVATEKEY_MISSING is a different string from
     * HDR_CERTIFICATE_PRIVATE_KEY_MISS in the certificate block above, so each can carry different
     * text.
     */
    public static final String HDR_CERTIFICATE_PRIVATEKEY_MISSING   = "hdr_certificate_privatekey_missing";
    public static final String HDR_SEL_FILE_NOT_DIR                 = "hdr_sel_file_not_dir";
    public static final String HDR_PRIV_ERROR_CA_FILE               = "hdr_priv_error_ca_file";
    public static final String HDR_CA_FILE_TOO_BIG                  = "hdr_ca_file_too_big";
    public static final String HDR_CANNOT_READ_CA_FILE              = "hdr_cannot_read_ca_file";
    public static final String HDR_FILE_ERROR                       = "hdr_file_error";

	/**
	 * Device-settings change, pause refusal and resume invitation are three standalone values.
	 */
	public static final String HDR_DEVICE_SETTINGS_CHANGED      = "hdr_device_settings_changed";
	public static final String HDR_CANNOT_PAUSE_MANAGEMENT      = "hdr_cannot_pause_management";
	public static final String HDR_RESUME_CHANGE_INVITATION     = "hdr_resume_change_invitation";

	public static final String HDR_RULE_ALREADY_ADDED           = "hdr_rule_already_added";

    /**
     * In-band parameters have a header plus a wrong and a missing target-IP value.
     */
    public static final String HDR_IN_BAND_PARAMETERS           = "hdr_in_band_parameters";
	public static final String HDR_IN_BAND_PARAMETERS_TARGET_IP_WRONG           = "hdr_in_band_parameters_target_ip_wrong";
	public static final String HDR_IN_BAND_PARAMETERS_TARGET_IP_MISS           = "hdr_in_band_parameters_target_ip_miss";

    /**
     * Adding a module has an invitation and name miss and long values; the matching edit
     * invitation is the hdr_edit_module_invitation entry much earlier.
     */
    public static final String HDR_ADD_MODULE_INVITATION  = "hdr_add_module_invitation";

    public static final String HDR_ADD_MODULE_NAME_MISS = "hdr_add_module_name_miss";
    public static final String HDR_ADD_MODULE_NAME_LONG   = "hdr_add_module_name_long";

    public static final String HDR_ADD_APPLIANCE_CHECK_INTERVAL_WRONG = "hdr_add_appliance_check_intreval_wrong";

    /**
     * Startup property values have six checks: missing, too long, wrong, not in range, below
     * minimum and over maximum. Not_in_range is separate from the two bound-specific values, so
     * either the failed bound or the range as a whole can be named.
     */
    public static final String HDR_APPLICATION_STARTUP_PROPERTIES_INVITATION = "hdr_application_startup_properties_invitation";
    public static final String HDR_APPLICATION_STARTUP_PROPERTIES_VALUE_MISS = "hdr_application_startup_properties_value_miss";
    public static final String HDR_APPLICATION_STARTUP_PROPERTIES_VALUE_LONG = "hdr_application_startup_properties_value_long";
    public static final String HDR_APPLICATION_STARTUP_PROPERTIES_VALUE_WRONG = "hdr_application_startup_properties_value_wrong";
    public static final String HDR_APPLICATION_STARTUP_PROPERTIES_VALUE_NOT_IN_RANGE = "hdr_application_startup_properties_value_not_in_range";
    public static final String HDR_APPLICATION_STARTUP_PROPERTIES_VALUE_BELOW_MINIMUM = "hdr_application_startup_properties_value_below_minimum";
    public static final String HDR_APPLICATION_STARTUP_PROPERTIES_VALUE_OVER_MAXIMUM = "hdr_application_startup_properties_value_over_maximum";

    /**
     * Security port checks separate an invalid SSH port, an empty HTTP server port, a port already
     * in use, the HTTP and SSH ports being equal and an empty HTTPS protocol.
     */
    public static final String HDR_SECURITY_INVALID_SSH_PORT_NUMBER             = "hdr_security_invalid_ssh_port_number";
    public static final String HDR_SECURITY_HTTPD_PORT_EMPTY                    = "hdr_security_httpd_port_empty";
    public static final String HDR_SECURITY_PORT_USED_BY_CC                     = "hdr_security_port_used_by_cc";
    public static final String HDR_SECURITY_HTTPD_AND_SSH_PORT_EQUAL            = "hdr_security_httpd_and_ssh_port_equal";
    public static final String HDR_SECURITY_HTTPS_PROTOCOL_EMPTY                = "hdr_security_https_protocol_empty";
    public static final String HDR_STORED_REPORTS_SEND_MAIL_PARAMETERS          = "hdr_stored_reports_send_mail_parameters";

    public static final String HDR_CANT_SWITCH_DUAL = "hdr_cant_switch_dual";

    public static final String HDR_NODE_INVITATION = "hdr_node_invitation";
    public static final String HDR_NODE_LOCKED = "hdr_node_locked";
    public static final String HDR_NODE_NAME_MISS   = "hdr_node_name_miss";
    public static final String HDR_NODE_NAME_LONG = "hdr_node_name_long";
    public static final String HDR_PORT_NAME_LONG = "hdr_port_name_long";
    public static final String HDR_BLADE_NODE_NAME   = "hdr_blade_node_name";
    public static final String HDR_KVM_SWITCH_NODE_NAME    = "hdr_kvm_switch_node_name";
    public static final String HDR_NODE_DESCRIPTION_LONG = "hdr_node_description_long";

    /**
     * Interface headers have add and edit invitations, then hdr_interface_pane_ checks. Host,
     * chassis and blade addresses split missing from wrong, and the web-browser host address adds
     * a third value for a missing protocol.
     */
    public static final String HDR_ADD_INTERFACE_INVITATION = "hdr_add_interface_invitation";
    public static final String HDR_EDIT_INTERFACE_INVITATION = "hdr_edit_interface_invitation";
    public static final String HDR_ADD_INTERFACE_NAME = "hdr_add_interface_name";
    /**
     * No-permission values exist separately for dual configuration of an interface and of a port.
     */
    public static final String HDR_NO_PERMISSION_FOR_DUAL_CONFIG_INTERFACE = "hdr_no_permission_for_dual_config_interface";
    public static final String HDR_NO_PERMISSION_FOR_DUAL_CONFIG_PORT = "hdr_no_permission_for_dual_config_port";
    public static final String HDR_INTERFACE_PANE_NAME_MISS = "hdr_interface_pane_name_miss";
    public static final String HDR_INTERFACE_PANE_NAME_LONG = "hdr_interface_pane_name_long";
    public static final String HDR_INTERFACE_PANE_DESCRIPTION_LONG = "hdr_interface_pane_description_long";
    /**
     * The external key has three checks: missing, too long and a wrong character.
     */
    public static final String HDR_INTERFACE_PANE_EXTERNAL_KEY_MISS = "hdr_interface_pane_external_key_miss";
    public static final String HDR_INTERFACE_PANE_EXTERNAL_KEY_LONG = "hdr_interface_pane_external_key_long";
    public static final String HDR_INTERFACE_PANE_EXTERNAL_KEY_WRONG_CHAR = "hdr_interface_pane_external_key_wrong_char";
    public static final String HDR_INTERFACE_PANE_HOST_ADDRESS_MISS = "hdr_interface_pane_host_address_miss";
    public static final String HDR_INTERFACE_PANE_HOST_ADDRESS_WRONG = "hdr_interface_pane_host_address_wrong";
    public static final String HDR_INTERFACE_WEB_BROWSER_PANE_HOST_ADDRESS_MISS = "hdr_interface_web_browser_pane_host_address_miss";
    public static final String HDR_INTERFACE_WEB_BROWSER_PANE_HOST_ADDRESS_WRONG = "hdr_interface_web_browser_pane_host_address_wrong";
    public static final String HDR_INTERFACE_WEB_BROWSER_PANE_HOST_ADDRESS_NEED_PROTOCOL = "hdr_interface_web_browser_pane_host_address_need_protocol";
    public static final String HDR_INTERFACE_PANE_CHASSIS_IP_MISS = "hdr_interface_pane_chassis_ip_miss";
    public static final String HDR_INTERFACE_PANE_CHASSIS_IP_WRONG = "hdr_interface_pane_chassis_ip_wrong";
    public static final String HDR_INTERFACE_PANE_BLADE_IP_MISS = "hdr_interface_pane_blade_ip_miss";
    public static final String HDR_INTERFACE_PANE_BLADE_IP_WRONG = "hdr_interface_pane_blade_ip_wrong";
    /**
     * TCP port and port have separate missing values, and port and device each also have a
     * not_select value apart from their missing value.
     */
    public static final String HDR_INTERFACE_PANE_TCP_PORT_MISS = "hdr_interface_pane_tcp_port_miss";
    public static final String HDR_INTERFACE_PANE_PORT_MISS = "hdr_interface_pane_port_miss";
    public static final String HDR_INTERFACE_PANE_PORT_NOT_SELECT = "hdr_interface_pane_port_not_select";
    public static final String HDR_INTERFACE_PANE_DEVICE_MISS = "hdr_interface_pane_device_miss";
    public static final String HDR_INTERFACE_PANE_DEVICE_NOT_SELECT = "hdr_interface_pane_device_not_select";
    public static final String HDR_INTERFACE_PANE_APPLICATION_MISS = "hdr_interface_pane_application_miss";
    public static final String HDR_INTERFACE_PANE_USERNAME_MISS = "hdr_interface_pane_username_miss";
    public static final String HDR_INTERFACE_PANE_PASSWORD_MISS = "hdr_interface_pane_password_miss";

    public static final String HDR_ENDPOINT_ACCESS = "hdr_endpoint_access";
    public static final String HDR_NODE_ACCESS = "hdr_node_access";

    public static final String HDR_APPLICATION_MANAGER_INVITATION = "hdr_application_manager_invitation";

    public static final String HDR_APPLICATION_MAPPINGS_INVITATION = "hdr_application_mappings_invitation";

    /**
     * Backup length checks give password, directory path, host name, description and name each a
     * too_long value; this class has no empty-field values for them.
     */
    public static final String HDR_BACKUP_PASSWORD_TOO_LONG                       = "hdr_backup_password_too_long";
    public static final String HDR_BACKUP_DIRECTORY_PATH_TOO_LONG                 = "hdr_backup_directory_path_too_long";
    public static final String HDR_BACKUP_HOSTNAME_TOO_LONG                       = "hdr_backup_hostname_too_long";
    public static final String HDR_BACKUP_DESCRIPTION_TOO_LONG                    = "hdr_backup_description_too_long";
    public static final String HDR_BACKUP_NAME_TOO_LONG                           = "hdr_backup_name_too_long";

    /**
     * Power control has single-node and group sets with the same invitation, sequence-interval and
     * interfaces checks; only the group set has an operation-not-selected value.
     */
    public static final String HDR_SINGLE_NODE_POWER_CONTROL_INVITATION           = "hdr_single_node_power_control_invitation";
    public static final String HDR_SINGLE_NODE_POWER_CONTROL_SEQUENCE_INTERVAL_MISSING     = "hdr_single_node_power_control_sequence_interval_missing";
    public static final String HDR_SINGLE_NODE_POWER_CONTROL_INTERFACES_NOT_SELECTED      = "hdr_single_node_power_control_interfaces_not_selected";

    public static final String HDR_GROUP_POWER_CONTROL_INVITATION                         = "hdr_group_power_control_invitation";
    public static final String HDR_GROUP_POWER_CONTROL_SEQUENCE_INTERVAL_MISSING          = "hdr_group_power_control_sequence_interval_missing";
    public static final String HDR_GROUP_POWER_CONTROL_INTERFACES_NOT_SELECTED            = "hdr_group_power_control_interfaces_not_selected";
    public static final String HDR_GROUP_POWER_CONTROL_OPERATION_NOT_SELECTED             = "hdr_group_power_control_operation_not_selected";

    public static final String HDR_ACTIVE_DIRECTORY           = "hdr_active_directory";

    /**
     * Password change notices have three values: an attention header, a message header and a
     * message-question header.
     */
    public static final String HDR_PASSWORD_CHANGE_ATTENTION           = "hdr_password_change_attention";
    public static final String HDR_PASSWORD_CHANGE_MESSAGE           = "hdr_password_change_message";
    public static final String HDR_PASSWORD_CHANGE_MESSAGE_QUESTION           = "hdr_password_change_message_question";

    public static final String HDR_GRACEFUL_SHUTDOWN_IS_NOT_SUPPORTED = "hdr_graceful_shutdown_is_not_supported";

    public static final String HDR_DEVICE_GROUP_NEW = "hdr_device_group_new";
    public static final String HDR_NODE_GROUP_NEW = "hdr_node_group_new";

    public static final String HDR_GUIDED_SETUP_CREATE_CATEGORIES = "hdr_guided_setup_create_categories";

    /**
     * The value names associations, not user association:
     * HDR_GUIDED_SETUP_USER_ASSOCIATION_SUMMARY holds hdr_guided_setup_associations_summary.
     */
    public static final String HDR_GUIDED_SETUP_USER_ASSOCIATION_SUMMARY = "hdr_guided_setup_associations_summary";
    public static final String HDR_GUIDED_SETUP_DEVICE_SUMMARY = "hdr_guided_setup_device_summary";
    public static final String HDR_GUIDED_SETUP_USER_GROUP_SUMMARY = "hdr_guided_setup_user_group_summary";
    public static final String HDR_GUIDED_SETUP_GROUP_SUMMARY = "hdr_guided_setup_group_summary";

    //Set Message of the Day
    public static final String HDR_MOTD_SETUP_INFO = "hdr_motd_setup_info";
    /**
     * The message of the day has empty, too long, invalid file and file too big values, and the
     * RSA key import block below has the same four checks under hdr_rsa_setup_.
     */
    public static final String HDR_MOTD_SETUP_EMPTY = "hdr_motd_setup_empty";
    public static final String HDR_MOTD_SETUP_TOO_LONG = "hdr_motd_setup_too_long";
    public static final String HDR_MOTD_SETUP_INVALID_FILE = "hdr_motd_setup_invalid_file";
    public static final String HDR_MOTD_SETUP_FILE_TOO_BIG = "hdr_motd_setup_file_too_big";

    //Import RSA key
    public static final String HDR_RSA_SETUP_EMPTY = "hdr_rsa_setup_empty";
    /**
     * These mirror the message-of-the-day checks above but as separate strings, so a bad key file
     * and a bad message file get different headers.
     */
    public static final String HDR_RSA_SETUP_INVALID_FILE = "hdr_rsa_setup_invalid_file";
    public static final String HDR_RSA_SETUP_TOO_LONG = "hdr_rsa_setup_too_long";
    public static final String HDR_RSA_SETUP_FILE_TOO_BIG = "hdr_rsa_setup_file_too_big";

    public static final String HDR_CANNOT_MODIFY_PORT_THAT_IS_DOWN = "hdr_cannot_modify_port_that_is_down";

    public static final String HDR_STATUS_AVAILABILITY = "hdr_status_availability";

    /**
     * Port detail headers exist per port type, KVM, serial and power, plus a general one.
     */
    public static final String HDR_KVM_PORT_DETAILS = "hdr_kvm_port_details";
    public static final String HDR_SERIAL_PORT_DETAILS = "hdr_serial_port_details";
    public static final String HDR_POWER_PORT_DETAILS = "hdr_power_port_details";
    public static final String HDR_PORT_DETAILS = "hdr_port_details";

    /**
     * These hdr_empty_ and hdr_invalid_ values cover validity period, state, city, company,
     * division, domain, challenge password, email and keystore password. They are separate from
     * the hdr_certificate_ values above even where the field matches, as hdr_empty_state and
     * hdr_certificate_state_miss show.
     */
    public static final String HDR_EMPTY_VALIDITY_PERIOD = "hdr_empty_validity_period";
    public static final String HDR_INVALID_VALIDITY_PERIOD = "hdr_invalid_validity_period";
    public static final String HDR_EMPTY_STATE = "hdr_empty_state";
    public static final String HDR_EMPTY_CITY = "hdr_empty_city";
    public static final String HDR_EMPTY_COMPANY_NAME = "hdr_empty_company_name";
    public static final String HDR_EMPTY_DIVISION = "hdr_empty_division";
    public static final String HDR_EMPTY_DOMAIN = "hdr_empty_domain";
    public static final String HDR_EMPTY_CHALLENGE_PASSWORD = "hdr_empty_challenge_password";
    public static final String HDR_EMPTY_EMAIL = "hdr_empty_email";
    public static final String HDR_INVALID_EMAIL = "hdr_invalid_email";
    public static final String HDR_EMPTY_KEYSTORE_PASSWORD = "hdr_empty_keystore_password";
    /**
     * Client, vendor and license key have only empty values and URL only an invalid one, while
     * host name has an empty value plus two invalid ones, the second for the neighborhood case.
     */
    public static final String HDR_EMPTY_CLIENT_NAME    = "hdr_empty_client_name";
    public static final String HDR_EMPTY_HOST_NAME      = "hdr_empty_host_name";
    public static final String HDR_INVALID_HOST_NAME    = "hdr_invalid_host_name";
    public static final String HDR_INVALID_HOST_NAME_NEIGHBORHOOD    = "hdr_invalid_host_name_neighborhood";
    public static final String HDR_EMPTY_VENDOR_NAME    = "hdr_empty_vendor_name";
    public static final String HDR_EMPTY_LICENSE_KEY    = "hdr_empty_license_key";
    public static final String HDR_INVALID_URL          = "hdr_invalid_url";
    /**
     * Deletion has two separate confirmation values and a further value for a cancelled delete.
     */
    public static final String HDR_MAX_NUMBER_OF_CONFIGURED_WS_CLIENTS = "hdr_max_number_of_configured_ws_clients";
    public static final String HDR_CONFIRM_DELETE_WS_CLIENT = "hdr_confirm_delete_ws_client";
    public static final String HDR_CONFIRM_DELETE_POWERIQ = "hdr_confirm_delete_poweriq";
    public static final String HDR_DELETE_REQUEST_CANCELED = "hdr_delete_request_canceled";
    public static final String HDR_ACCEPT_EULA_INVITATION = "hdr_accept_eula_invitation";
    public static final String HDR_CONFIRM_BACKUP_UST = "hdr_confirm_backup_ust";
    public static final String HDR_CONFIRM_SYNCHRONIZE_UST = "hdr_confirm_synchronize_ust";

    /**
     * Virtualization headers give each setup step its own invitation message: adding a control
     * center, service accounts for it, selecting virtual machines and service accounts for a
     * virtual host.
     */
    public static final String HDR_VIRTUALIZATION_ADD_CONTROL_CENTER_INVITATION_MESSAGE = "hdr_virtualization_add_control_center_invitation_message";
    public static final String HDR_VIRTUALIZATION_SERVICE_ACCOUNTS_CONTROL_CENTER_INVITATION_MESSAGE = "hdr_virtualization_service_accounts_control_center_invitation_message";
    public static final String HDR_VIRTUALIZATION_SELECT_VIRTUAL_MACHINES_INVITATION_MESSAGE = "hdr_virtualization_select_virtual_machines_invitation_message";
    public static final String HDR_VIRTUALIZATION_SERVICE_ACCOUNTS_VIRTUAL_HOST_INVITATION_MESSAGE = "hdr_virtualization_service_accounts_virtual_host_invitation_message";

    public static final String HDR_REPORTS_NO_DETAILS = "hdr_reports_no_details";

    /**
     * Neighborhood headers cover a changed notification, creation, an incompatible version, a
     * backup that cannot be added directly and membership of another neighborhood, plus DNS
     * disabled or not configured, a bad IP address and a host already added.
     */
    public static final String HDR_NEIGHBORHOOD_CHANGED_NOTIFICATION = "hdr_neighborhood_changed_notification";
    public static final String HDR_CREATE_NEIGHBORHOOD_INVITATION_MESSAGE = "hdr_create_neighborhood_invitation_message";
    public static final String HDR_INCOMPATIBLE_VERSION_INVITATION_MESSAGE = "hdr_incompatible_version_invitation_message";
    public static final String HDR_CANNOT_DIRECTLY_ADD_BACKUP_TO_NEIGHBORHOOD_INVITATION_MESSAGE = "hdr_cannot_directly_add_backup_to_neighborhood_invitation_message";
    public static final String HDR_DNS_NOT_ENABLED = "hdr_dns_not_enabled";
    public static final String HDR_DNS_NOT_CONFIGURED = "hdr_dns_not_configured";
    public static final String HDR_ALREADY_MEMBER_OF_ANOTHER_NEIGHBORHOOD_INVITATION_MESSAGE = "hdr_already_member_of_another_neighborhood_invitation_message";
    public static final String HDR_INVALID_IP_ADDRESS = "hdr_invalid_ip_address";
    public static final String HDR_NEIGHBOR_HOST_ALREADY_ADDED = "hdr_neighbor_host_already_added";

    /**
     * License statements have two values, one for the main licenses and one for other licenses,
     * and the license manager header is separate from both.
     */
    public static final String HDR_LICENSES_STATEMENT               = "hdr_licenses_statement";
    public static final String HDR_OTHER_LICENSES_STATEMENT         = "hdr_other_licenses_statement";
    public static final String HDR_INFO_MS_RDP                      = "hdr_info_ms_rdp";

    public static final String HDR_LIC_MANAGER                      = "hdr_lic_manager";

}
