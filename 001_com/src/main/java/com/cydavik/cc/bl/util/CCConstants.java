package com.cydavik.cc.bl.util;

/**
 * Command Center Constants
 *
 */
public class CCConstants {

    /**
     * Cluster ID config key
     */
    public static final String CC_CONFIG_KEY_CLUSTER_ID = "CC_CLUSTER_ID";

    /**
     * IP address config key
     */
    public static final String CC_CONFIG_KEY_IP_ADDRESS = "CC_IP_ADDRESS";

    /**
     * IPv6 address config key
     */
    public static final String CC_CONFIG_KEY_IPV6_ADDRESS = "CC_IPV6_ADDRESS";

    /**
     * Type config key
     */
    public static final String CC_CONFIG_KEY_TYPE = "CC_TYPE";

    /**
     * Model config key
     */
    public static final String CC_CONFIG_KEY_MODEL = "CC_MODEL";

    /**
     * Version config key
     */
    public static final String CC_CONFIG_KEY_VERSION = "CC_VERSION";

    /**
     * Previous version config key
     */
    public static final String CC_CONFIG_KEY_VERSION_PREVIOUS = "CC_VERSION_PREVIOUS";

    /**
     * Web Service API Version
     */
    public static final String CC_CONFIG_WS_API_VERSION = "WS_API_VERSION";

    /**
     * Command Center NAME
     */
    public static final String CC_CONFIG_KEY_NAME = "CC_NAME";

    /**
     * Secure configuration setting
     */
    public static final String CC_CONFIG_KEY_SECURE = "SECURE_CONFIGURATION";

    /**
     * AKC download certificate enabled configuration setting
     */
    public static final String CC_CONFIG_KEY_AKC_DOWNLOAD_CERTIFICATE_ENABLED = "AKC_DOWNLOAD_CERTIFICATE_ENABLED";

    /**
     * AES configuration setting
     */
    public static final String CC_CONFIG_KEY_AES = "AES_CONFIGURATION";

    /**
     * AES key length configuration setting
     */
    public static final String CC_CONFIG_KEY_AES_KEY_LENGTH = "AES_CONFIGURATION_KEY_LENGTH";

    /**
     * SSLv3 disabled setting
     */
    public static final String CC_CONFIG_KEY_SSLV3_DISABLED = "SSLV3_DISABLED";

    /**
     * Use TLSv1
     */
    public static final String CC_CONFIG_KEY_USE_TLSV1 = "USE_TLSV1";

    /**
     * Use TLSv1.1
     */
    public static final String CC_CONFIG_KEY_USE_TLSV11 = "USE_TLSV11";

    /**
     * Use TLSv1.2
     */
    public static final String CC_CONFIG_KEY_USE_TLSV12 = "USE_TLSV12";

    /**
     * Upgrade started configuration setting
     */
    public static final String CC_CONFIG_UPGADE_STARTED = "UPGRADE_STARTED";

    /**
     * Init started configuration setting
     */
    public static final String CC_CONFIG_INIT = "INIT_STARTED";

    /**
     * CC WS Port
     */
    public static final String CC_CONFIG_WS_PORT = "WS_PORT";

    /**
     * System mode key
     */
    public static final String CC_CONFIG_KEY_SYSTEM_MODE = "system.mode";

    /**
     * System maintenance mode time key
     */
    public static final String CC_CONFIG_KEY_MAINTENANCE_MODE_TIME = "system.maintenance_mode.time";

    /**
     * Number of retries when synchronizing PDU identity
     */
    public static final String CC_CONFIG_KEY_SYNC_RETRY = "monitor.sync.retryCount";

    /**
     * Interval between retries when synchronizing PDU identity
     * Value (in seconds) is used additionally with the above count retries
     * to calculate total period for retries.
     */
    public static final String CC_CONFIG_KEY_SYNC_INTERVAL = "monitor.sync.retryInterval";

    /**
     * Number of retries when sending sensor notifications
     */
    public static final String CC_CONFIG_KEY_SM_RETRY = "monitor.sm.retryCount";

    /**
     * Interval between retries when sending sensor notifications
     */
    public static final String CC_CONFIG_KEY_SM_INTERVAL = "monitor.sm.retryInterval";

    /**
     * System normal mode
     */
    public static final String CC_CONFIG_SYSTEM_MODE_NORMAL = "normal";

    /**
     * System maintenance mode
     */
    public static final String CC_CONFIG_SYSTEM_MODE_MAINTENANCE = "maintenance";

    /**
     * System pending maintenance mode
     */
    public static final String CC_CONFIG_SYSTEM_MODE_PENDING_MAINTENANCE = "pending_maintenance";

    /**
     *  Indicates the first Command Center start after migration
     */
    public static final String CC_CONFIG_FIRST_START_AFTER_MIGRATION = "FIRST_START_AFTER_MIGRATION";

    /**
     *  Indicates the first Command Center start after the DB restore operation
     */
    public static final String CC_CONFIG_FIRST_START_AFTER_RESTORE = "FIRST_START_AFTER_RESTORE";

    /**
     * Enable / Disable the SMTP server configuration setting.
     */
    public static final String CC_CONFIG_KEY_SMTP_ENABLED = "mail.smtp.enabled";

    /**
     * SMTP server host configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_HOST = "mail.smtp.host";

    /**
     * SMTP server port configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_PORT = "mail.smtp.port";

    /**
     * SMTP server user configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_USER = "mail.smtp.user";

    /**
     * SMTP server password configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_PASSWORD = "mail.smtp.password";

    /**
     * SMTP server from user configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_FROM = "mail.smtp.from";

    /**
     * Both SMTP retry keys use the "mail.smtp." prefix like the surrounding mail settings.
     */
    public static final String CC_CONFIG_KEY_SMTP_NUMBER_RETRIES = "mail.smtp.number.retries";

    /**
     * Holds the interval between SMTP retries and is paired with the retry count key above.
     */
    public static final String CC_CONFIG_KEY_SMTP_RETRY_INTERVAL = "mail.smtp.retry.interval";

    /**
     * SMTP server use SSL configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_USE_SSL = "mail.smtp.use.ssl";

    /**
     * SMTP server connection timeout configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_CONNECTION_TIMEOUT = "mail.smtp.connectiontimeout";

    /**
     * SMTP server debug configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_DEBUG = "mail.debug";

    /**
     * SMTP server default authorization configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_AUTH = "mail.smtp.auth";

    /**
     * SMTPS server default authorization configuration key
     */
    public static final String CC_CONFIG_KEY_SMTPS_AUTH = "mail.smtps.auth";

    /**
     * SMTP socket factori port configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_SOCKET_FACTORY_PORT = "mail.smtp.socketFactory.port";

    /**
     * SMTP class factori configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_SOCKET_FACTORY_CLASS = "mail.smtp.socketFactory.class";

    /**
     * SMTP use fallback configuration key
     */
    public static final String CC_CONFIG_KEY_SMTP_SOCKET_FACTORY_FALLBACK = "mail.smtp.socketFactory.fallback";

    /**
     * Lockout local user policy key
     */
    public static final String CC_CONFIG_KEY_LOCKOUT_LOCAL_ENABLED = "lockout.local_users";

    /**
     * Lockout remote user policy key
     */
    public static final String CC_CONFIG_KEY_LOCKOUT_REMOTE_ENABLED = "lockout.remote_users";

    /**
     * Lockout email is enabled key
     */
    public static final String CC_CONFIG_KEY_LOCKOUT_EMAIL = "lockout.email";

    /**
     * Lockout phone is enabled key
     */
    public static final String CC_CONFIG_KEY_LOCKOUT_PHONE = "lockout.phone";

    /**
     * Lockout number of failed attempts
     */
    public static final String CC_CONFIG_KEY_LOCKOUT_FAILED_ATTEMPTS = "lockout.failed_attempts";

    /**
     * Lockout period in minutes
     */
    public static final String CC_CONFIG_KEY_LOCKOUT_PERIOD = "lockout.period";

    /**
     * Lockout policy cancel condition
     */
    public static final String CC_CONFIG_KEY_LOCKOUT_CANCEL_CONDITION = "lockout.cancel_condition";

    /**
     * SSH port number key
     */
    public static final String CC_CONFIG_KEY_SSH_SERVER_PORT = "sshserver.port";

    /**
     * SSH server DPA key
     */
    public static final String CC_CONFIG_KEY_SSH_SERVER_DPA = "sshserver.dpa";

    /**
     * Shares the "sshserver." prefix with the SSH port and DPA keys.
     */
    public static final String CC_CONFIG_KEY_SSH_AUTH = "sshserver.auth";

    /**
     * A dotted lowercase key, unlike the uppercase keys at the top of the class.
     */
    public static final String CC_CONFIG_KEY_HTTP_PORT = "http.port";

    /**
     * Secondary Node diagnostic console port key
     */
    public static final String CC_CONFIG_KEY_BACKUP_NODE_DIAGNOSTIC_CONSOLE_PORT = "backup.node.diagnostic.console.port";

    /**
     * SSH configuration setting
     */
    public static final String CC_CONFIG_KEY_SSH_CONFIGURATION = "SSH_CONFIGURATION";

    /**
     * Virtualization synchronization time
     */
    public static final String CC_CONFIG_KEY_VIRTUALIZATION_SYNCHRONIZATION_TIME = "virtualization.synchronization.time";

    /**
     * CC Host name
     */
    public static final String CC_CONFIG_KEY_NETWORK_HOST_NAME = "network.host_name";

    /**
     * MSRDP Proxy start port key
     */
    public static final String CC_CONFIG_KEY_MSRDP_PROXY_START_PORT = "MSRDP_PROXY_START_PORT";

    /**
     * MSRDP Proxy end port key
     */
    public static final String CC_CONFIG_KEY_MSRDP_PROXY_END_PORT = "MSRDP_PROXY_END_PORT";

    /**
     * Secondary boolean flag if node names should be synced
     */
    public static final String CC_CONFIG_KEY_SYNC_NODE_NAMES = "SYNC_NODE_NAMES";

    /**
     * Cluster limit mode grace period
     */
    public static final String CC_CONFIG_CLUSTER_LIMIT_MODE_GRACEFUL_PERIOD = "limitmode.cluster.gracefulperiod";

    /** ssh server ACL settings */
    public static final String ACL_ACTION_ALLOW = "ALLOW";
    /**
     * ACL actions are compared as uppercase strings, so ALLOW and DENY must match the stored
     * values exactly.
     */
    public static final String ACL_ACTION_DENY = "DENY";

    /** scheduled task states */
    public static final String TASK_STATUS_PENDING = "TASK_STATUS_PENDING";
    /**
     * Task status values are full self-describing strings, so each one must stay unique among the
     * task states.
     */
    public static final String TASK_STATUS_RUNNING = "TASK_STATUS_RUNNING";
    public static final String TASK_STATUS_FINISHED_SUCCESSFULLY = "TASK_STATUS_FINISHED_SUCCESSFULLY";
    public static final String TASK_STATUS_FINISHED_UNSUCCESSFULLY = "TASK_STATUS_FINISHED_UNSUCCESSFULLY";

    /** scheduled task notification configuration */
    public static final String TASK_NOTIFY_ON_SUCCESS = "TASK_NOTIFY_ON_SUCCESS";
    /**
     * Exactly one of these four notification values describes a task's notification setting, with
     * TASK_NOTIFY_NONE meaning no notification.
     */
    public static final String TASK_NOTIFY_ON_FAILURE = "TASK_NOTIFY_ON_FAILURE";
    public static final String TASK_NOTIFY_ON_BOTH = "TASK_NOTIFY_ON_BOTH";
    public static final String TASK_NOTIFY_NONE = "TASK_NOTIFY_NONE";

    public static final String DIRECT_PORT_CONNECTIONS_USER_SESSION_KEY = "DIRECT_PORT_CONNECTIONS_USER_SESSION_KEY";

    /**
     * This is the name under which the setting is looked up, not the key material itself.
     */
    public static final String RDM_EVENT_MESSAGES_ENCRYPTION_RC4_KEY = "EVENT_ENC";

    /**
     * The trailing % makes this a match pattern for every key beginning with "cluster.", not one
     * key. It also covers all the CLUSTER_REMOTES keys below, so an operation on this pattern
     * reaches the remote settings too.
     */
    public static final String CLUSTER_ALL = "cluster.%";
    /**
     * This key does not begin with "cluster.", so the CLUSTER_ALL and CLUSTER_REMOTES patterns do
     * not cover it and it must be handled on its own.
     */
    public static final String CLUSTER_OWN_STRATEGY_CLASS = "strategy.class";
    public static final String CLUSTER_NAME = "cluster.name";
    public static final String CLUSTER_OPERATION = "cluster.operation";
    public static final String CLUSTER_AUTOMATIC_REBUILD = "cluster.automatic.rebuild";
    public static final String CLUSTER_SWITCHING_PRIMARY_AND_BACKUP = "cluster.switching.primary.and.backup";
    public static final String CLUSTER_REDIRECT_HOSTNAME = "cluster.redirect.hostname";
    public static final String CLUSTER_REMOTE_PUBLIC_IP = "cluster.remote.public.ip";
    /**
     * The IPv6 variant of the public address key; the IPv4 and IPv6 keys are stored separately, so
     * each address family must be written under its own key.
     */
    public static final String CLUSTER_REMOTE_PUBLIC_IP_V6 = "cluster.remote.public.ipv6";
    public static final String CLUSTER_REMOTE_MAC_ADDRESS = "cluster.remote.mac.address";
    public static final String CLUSTER_REMOTE_PRIVATE_IP = "cluster.remote.private.ip";
    /**
     * The IPv6 variant of the private address key, kept separate from the IPv4 key in the same
     * way.
     */
    public static final String CLUSTER_REMOTE_PRIVATE_IP_V6 = "cluster.remote.private.ipv6";
    public static final String CLUSTER_REMOTE_USERNAME = "cluster.remote.username";
    public static final String CLUSTER_REMOTE_PASSWORD = "cluster.remote.password";
    /**
     * A narrower pattern inside CLUSTER_ALL that takes in every "cluster.remote." key, including
     * the username and password entries.
     */
    public static final String CLUSTER_REMOTES = "cluster.remote.%";
    /**
     * The ping keys also lack the "cluster." prefix, so the cluster patterns do not take them in
     * either.
     */
    public static final String CLUSTER_PING_INTERVAL = "ping.interval";
    public static final String CLUSTER_PING_FAILURE_RCOUNT = "ping.failure.rcount";
    public static final String CLUSTER_PING_RECOVERY_RCOUNT = "ping.recovery.rcount";

    /**
     * These status strings are capitalised words; a value that differs only in case will not equal
     * them.
     */
    public static final String QUERY_PORT_STATUS_ALL = "All";
    public static final String QUERY_PORT_STATUS_NEW = "New";
    public static final String QUERY_PORT_STATUS_UNUSED = "Unused";
    public static final String QUERY_PORT_STATUS_BUSY = "Busy";
    public static final String QUERY_PORT_STATUS_UNKNOWN = "Unknown";
    public static final String QUERY_PORT_STATUS_AVAILABLE = "Available";
    public static final String QUERY_PORT_STATUS_UNAVAILABLE = "Unavailable";
    /**
     * The ghosted filter follows the QUERY_PORT_ naming of the statuses above but omits the STATUS
     * part of the name.
     */
    public static final String QUERY_PORT_GHOSTED = "Ghosted";

    /**
     * An int cap on the number of backups, fixed in code rather than read from configuration.
     */
    public static final int BACKUPS_LIMIT_MAX = 50;

    /**
     * Category applicability for node.
     */
    public static final String CATEGORY_APPLICABILITY_NODE = "Node";

    /**
     * Category applicability for Device
     */
    public static final String CATEGORY_APPLICABILITY_DEVICE = "Device";

    /**
     * The NOC address key uses the dotted lowercase form.
     */
    public static final String NOC_CONFIG_ADDRESS = "noc.address";

    /**
     * The device info keys use the short "DI_" prefix.
     */
    public static final String DEVICE_INFO_NAME = "DI_NAME";
    /**
     * Device description key.
     */
    public static final String DEVICE_INFO_DESCRIPTION = "DI_DESC";
    /**
     * Device type key.
     */
    public static final String DEVICE_INFO_TYPE = "DI_TYPE";
    /**
     * Device model key.
     */
    public static final String DEVICE_INFO_MODEL = "DI_MODEL";
    /**
     * Device version key.
     */
    public static final String DEVICE_INFO_VERSION = "DI_VERSION";
    /**
     * This key does not share the "DI_" prefix of the device info keys above, so a prefix match on
     * "DI_" will not find it.
     */
    public static final String DEVICE_INFO_IPV6_SUPPORT_INFO = "DEVICE_INFO_IPV6_SUPPORT_INFO";

    /** Options */
    // Option key that represent option to have users change password at next login
    public static final String OPT_PASS_NEXT_LOGIN = "CHANGE_USER_PASSWORD_NEXT_LOGIN";
    // Option key that represent periodical user enforcement to change password
    public static final String OPT_PASS_PERIODICALLY = "CHANGE_USER_PASSWORD_PERIODICALLY";
    // Option key for strong password
    public static final String OPT_PASS_STRONG = "STRONG_PASSWORD_CHECK";
    // Option key for strong password turned on;  when user switches to a STRONG_PASSWORD_CHECK mode
    // this value will be set to true and will be set to false when user is forced to update
    // his password because of that
    public static final String OPT_PASS_STRONG_PASS_TURNED_ON = "STRONG_PASSWORD_TURNED_ON";

    /** strong password options */
    /** Cause Cause Strong Password Check has been checked - aka turned on */
    public static final String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
    /** Cause Maximum pass length set - in string number e.g.  KEY,   VALUE = 120*/
    public static final String STRONG_PASSWORD_MAX_LENGTH = "STRONG_PASSWORD_MAX_LENGTH";
    /** Do we need upper case in password to be used with a strong password - boolean */
    public static final String STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
    /** Do we need lower case in password to be used with a strong password - boolean */
    public static final String STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
    /** Do we need numbers in password to be used with a strong password - boolean */
    public static final String STRONG_PASSWORD_MUST_CONTAIN_NUMBER = "STRONG_PASSWORD_MUST_CONTAIN_NUMBER";
    /** Do we need special chars in password to be used with a strong password - boolean */
    public static final String STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR";
    /** Do we need to know how many passwords should we store? strInteger */
    public static final String STRONG_PASSWORD_HISTORY_DEPTH = "STRONG_PASSWORD_HISTORY_DEPTH";
    /** This is the number of days after which each strong password becomes invalid */
    public static final String STRONG_PASSWORD_EXPIRATION_FREQUENCY = "STRONG_PASSWORD_EXPIRATION_FREQUENCY";
    /** This key indicates that the strong password option has been turned on - we need to show this string
     * to user - that the password is not allowed for him - and turn off next time */
    public static final String STRONG_PASSWORD_TURNED_ON =
        "STRONG_PASSWORD_TURNED_ON";

    /** Status values configuration for change password **/
    public static final String CHANGE_PASS_NOT_REQUIRED =
        "CHANGE_PASS_NOT_REQUIRED";
    /**
     * Each cause value below names why a password change is required; CHANGE_PASS_NOT_REQUIRED is
     * the value for none.
     */
    public static final String CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE =
        "CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE";
    /**
     * The cause for a password that has expired.
     */
    public static final String CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED =
        "CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED";
    /**
     * Shares the STRONG_PASS_TURNED_ON wording with STRONG_PASSWORD_TURNED_ON, but holds a
     * different string.
     */
    public static final String CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON =
        "CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON";
    /**
     * The cause for a change to the minimum or maximum password length.
     */
    public static final String CHANGE_PASS_CAUSE_MINMAX_LENGTH_CHANGE =
        "CHANGE_PASS_CAUSE_MINMAX_LENGTH_CHANGE";

    /** These strings should be constants - not configurable**/
    public static final String NON_STRONG_PASSWORD_MAX_LENGTH = "NON_STRONG_PASSWORD_MAX_LENGTH";
    /**
     * Paired with NON_STRONG_PASSWORD_MAX_LENGTH as the minimum and maximum length used when
     * strong password checking is off.
     */
    public static final String NON_STRONG_PASSWORD_MIN_LENGTH = "NON_STRONG_PASSWORD_MIN_LENGTH";

    /** Login limitations */
    public static final String SUPER_USER_LOGIN_LIMIT = "suLimitLogin";
    /**
     * Login limit keys are camelCase, unlike the other keys in this class.
     */
    public static final String ADMIN_USER_LOGIN_LIMIT = "adminLimitLogin";
    /**
     * The limit key for users who are neither super users nor admins.
     */
    public static final String OTHER_USER_LOGIN_LIMIT = "userLimitLogin";

    /** Logger category */
    public static final String AUDIT_TRAIL_LOGGER = "AUDIT_LOGGER";
    /**
     * The logger category paired with AUDIT_TRAIL_LOGGER.
     */
    public static final String ERROR_LOGGER = "ERROR_LOGGER";

    /** Super user constants */
    public static final String CC_SUPER_USER = "CC Super-User";
    /**
     * The super user names are display strings with spaces and a hyphen, and must match exactly.
     */
    public static final String SUPER_USER_POLICY = "CC Super-User Policy";
    /**
     * Names the super user's device group.
     */
    public static final String SUPER_USER_APPLIANCE_GROUP = "CC Super-User Device Group";
    /**
     * Names the super user's node group.
     */
    public static final String SUPER_USER_NODE_GROUP = "CC Super-User Node Group";

    /** OS Distribution */
    public static final String OS_WINDOWS = "Win";
    /**
     * Paired with OS_WINDOWS as the OS distribution values.
     */
    public static final String OS_LINUX = "Linux";

    /** Supported Browsers */
    public static final String BROWSER_IE = "Internet Explorer";
    /**
     * Paired with BROWSER_IE as the supported browser names.
     */
    public static final String BROWSER_FIREFOX = "Firefox";

    /** Power strip model name */
    public static final String PCR_POWERSTRIP_MODEL = "PCR";

    /** Upgrade status */
    public static final String UPGRADE_VERSION = "UPGRADE_VERSION";

    /*For SmConstants*/
    public static final String SYNCHRONIZE_CLIENT_CLOCK = "SynchronizeClientsClocks";
    /**
     * Unlike most keys here, this value is mixed case with no separators.
     */
    public static final String ON_DEMAND_SYNCHRONIZATION = "CmbOnDemandSynchronization";

    /**
     * The audit message key is uppercase, while its enable flag below is lowercase.
     */
    public static final String NODE_ACCESS_AUDIT_MESSAGE = "NODE_ACCESS_AUDIT_MESSAGE";
    /**
     * Unlike the other keys in this group, this value is lowercase, so lookups must use it exactly
     * as written.
     */
    public static final String NODE_ACCESS_AUDIT_MESSAGE_ENABLED = "require_auditing";

    /*For neighborhood */
    public static final String NEIGHBORHOOD_KEY_NAME = "neighborhood.name";
    /**
     * The neighborhood keys all share the "neighborhood." prefix.
     */
    public static final String NEIGHBORHOOD_KEY_VERSION = "neighborhood.version";
    /**
     * Neighborhood logoff key.
     */
    public static final String NEIGHBORHOOD_KEY_LOGOFF = "neighborhood.logoff";
    /**
     * Neighborhood search key.
     */
    public static final String NEIGHBORHOOD_KEY_SEARCH = "neighborhood.search";

    /* Types of device in command center */
    public static final String NODE_TYPE_STANDARD = "standard";
    /**
     * Node type values are short lowercase tokens, unlike the display names of the category types.
     */
    public static final String NODE_TYPE_CONTROL_SYSTEM = "controlsys";
    /**
     * Virtual host node type.
     */
    public static final String NODE_TYPE_VIRTUAL_HOST = "vhost";
    /**
     * Virtual machine node type.
     */
    public static final String NODE_TYPE_VIRTUAL_MACHINE = "vmachine";
    /**
     * Blade chassis node type, distinct from the "Blade Chassis" category type.
     */
    public static final String NODE_TYPE_BLADE_CHASSIS = "bchassis";
    /**
     * Blade server node type.
     */
    public static final String NODE_TYPE_BLADE_SERVER = "blade";

    /* types of categories */
    public static final String BLADE_CHASSIS_TYPE = "Blade Chassis";
    /**
     * The KVM Switch category type is a display name, distinct from the "kvmswitch" node type.
     */
    public static final String KVM_SWITCH_TYPE = "KVM Switch";
    /**
     * Holds the same string as NODE_TYPE_DSAM, so a string comparison cannot tell a category type
     * from a node type.
     */
    public static final String DSAM_TYPE = "DSAM";
    /**
     * The category type value for plain strings.
     */
    public static final String CATEGORY_TYPE_STRING = "String";

    /**
     * Suppported device types (with their sub types)
     */
    /* kvm switch */
    public static final String NODE_TYPE_KVM_SWITCH = "kvmswitch";
    /* kvm switch port */
    public static final String NODE_TYPE_KVM_SWITCH_PORT = "kvmswitchport";
    /* DSAM switch */
    public static final String NODE_TYPE_DSAM = "DSAM";
    /* DSAM switch port */
    public static final String NODE_TYPE_DSAM_PORT = "DSAM Port";

    /* device discovery port configuration key */
    public static final String getDiscoveryPortConfigKey( final String applianceType ) {
            // Builds the per-type key "discovery.<type>.port". For example, "kvmswitch" gives
            // "discovery.kvmswitch.port". A null type is appended as the text "null", giving
            // "discovery.null.port", and an empty type gives "discovery..port", so callers should
            // pass a real appliance type.
            return new StringBuilder("discovery.")
                            .append(applianceType)
                            .append(".port").toString();
    }
    
    //  privilege type for audit track
    public static final int EXPORT_CSVFILE = 1;
    /**
     * The export and import values must stay distinct integers, because they are told apart by
     * value alone.
     */
    public static final int IMPORT_CSVFILE = 2;
    /**
     * NODE and DEVICE hold the same strings as CATEGORY_APPLICABILITY_NODE and
     * CATEGORY_APPLICABILITY_DEVICE, so values of one set also match the other.
     */
    public static final String USER = "User";
    /**
     * Used as a label together with USER, NODE, DEVICE and POWER.
     */
    public static final String CATEGORY = "Category";
    /**
     * Holds "Node", the same string as CATEGORY_APPLICABILITY_NODE.
     */
    public static final String NODE = "Node";
    /**
     * Holds "Device", the same string as CATEGORY_APPLICABILITY_DEVICE.
     */
    public static final String DEVICE = "Device";
    /**
     * Unlike the other labels in this group, this one is several words long.
     */
    public static final String POWER = "Power IQ Data";
}
