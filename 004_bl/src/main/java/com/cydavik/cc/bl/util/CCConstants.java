/*
 * Central table of shared constants, almost all strings: configuration keys, the fixed values some
 * of those keys or records take, and a few display and lookup names. The class keeps no state and
 * has a single method, getDiscoveryPortConfigKey, which builds one key per appliance type instead
 * of declaring each one. Other classes look values up by these exact strings, so renaming a
 * constant is safe but changing its value changes what is stored or matched. Java copies static
 * final String and int constant values into the classes that use them, so after changing a value
 * here those classes must be rebuilt too.
 */
package com.cydavik.cc.bl.util;

public class CCConstants {
	/**
	 * The CC_* keys here are upper case with underscores, while the keys from system.mode onward
	 * are lower case with dots; code that builds or parses keys must keep each style as written.
	 */
	public static final String CC_CONFIG_KEY_CLUSTER_ID = "CC_CLUSTER_ID";
	public static final String CC_CONFIG_KEY_IP_ADDRESS = "CC_IP_ADDRESS";
	public static final String CC_CONFIG_KEY_TYPE = "CC_TYPE";
	public static final String CC_CONFIG_KEY_MODEL = "CC_MODEL";
	public static final String CC_CONFIG_KEY_VERSION = "CC_VERSION";
	public static final String CC_CONFIG_KEY_VERSION_PREVIOUS = "CC_VERSION_PREVIOUS";
	public static final String CC_CONFIG_KEY_NAME = "CC_NAME";
	public static final String CC_CONFIG_KEY_SECURE = "SECURE_CONFIGURATION";
	public static final String CC_CONFIG_KEY_AKC_DOWNLOAD_CERTIFICATE_ENABLED = "AKC_DOWNLOAD_CERTIFICATE_ENABLED";
	public static final String CC_CONFIG_KEY_AES = "AES_CONFIGURATION";
	public static final String CC_CONFIG_KEY_AES_KEY_LENGTH = "AES_CONFIGURATION_KEY_LENGTH";
	public static final String CC_CONFIG_UPGADE_STARTED = "UPGRADE_STARTED";
	public static final String CC_CONFIG_WS_PORT = "WS_PORT";
	/**
	 * The three mode strings declared below are lower case with underscores, so a case-sensitive
	 * match will reject inputs such as "Normal".
	 */
	public static final String CC_CONFIG_KEY_SYSTEM_MODE = "system.mode";
	public static final String CC_CONFIG_KEY_MAINTENANCE_MODE_TIME = "system.maintenance_mode.time";

    public static final String CC_CONFIG_KEY_SYNC_RETRY = "monitor.sync.retryCount";
    public static final String CC_CONFIG_KEY_SYNC_INTERVAL = "monitor.sync.retryInterval";

    public static final String CC_CONFIG_KEY_SM_RETRY = "monitor.sm.retryCount";
    public static final String CC_CONFIG_KEY_SM_INTERVAL = "monitor.sm.retryInterval";
	
    public static final String CC_CONFIG_SYSTEM_MODE_NORMAL = "normal";
	public static final String CC_CONFIG_SYSTEM_MODE_MAINTENANCE = "maintenance";
	public static final String CC_CONFIG_SYSTEM_MODE_PENDING_MAINTENANCE = "pending_maintenance";
	
	public static final String CC_CONFIG_FIRST_START_AFTER_MIGRATION = "FIRST_START_AFTER_MIGRATION";
	public static final String CC_CONFIG_FIRST_START_AFTER_RESTORE = "FIRST_START_AFTER_RESTORE";

    /**
     * Most of these strings are spelled exactly like standard JavaMail session property names
     * (host, port, user, from, auth, debug, connectiontimeout and the socketFactory trio). The
     * enabled, number.retries, retry.interval and use.ssl keys are not standard JavaMail names and
     * only mean something to code that reads them itself.
     */
    public static final String CC_CONFIG_KEY_SMTP_ENABLED = "mail.smtp.enabled";
	public static final String CC_CONFIG_KEY_SMTP_HOST = "mail.smtp.host";
	public static final String CC_CONFIG_KEY_SMTP_PORT = "mail.smtp.port";
	public static final String CC_CONFIG_KEY_SMTP_USER = "mail.smtp.user";
	public static final String CC_CONFIG_KEY_SMTP_PASSWORD = "mail.smtp.password";
	public static final String CC_CONFIG_KEY_SMTP_FROM = "mail.smtp.from";
	public static final String CC_CONFIG_KEY_SMTP_NUMBER_RETRIES = "mail.smtp.number.retries";
	public static final String CC_CONFIG_KEY_SMTP_RETRY_INTERVAL = "mail.smtp.retry.interval";
	public static final String CC_CONFIG_KEY_SMTP_USE_SSL = "mail.smtp.use.ssl";
	public static final String CC_CONFIG_KEY_SMTP_CONNECTION_TIMEOUT = "mail.smtp.connectiontimeout";
	public static final String CC_CONFIG_KEY_SMTP_DEBUG = "mail.debug";
	public static final String CC_CONFIG_KEY_SMTP_AUTH = "mail.smtp.auth";
	/**
	 * Differs from the previous key only by the extra s in smtps; the two are separate keys and
	 * are not interchangeable.
	 */
	public static final String CC_CONFIG_KEY_SMTPS_AUTH = "mail.smtps.auth";
	
	public static final String CC_CONFIG_KEY_SMTP_SOCKET_FACTORY_PORT = "mail.smtp.socketFactory.port";
	public static final String CC_CONFIG_KEY_SMTP_SOCKET_FACTORY_CLASS = "mail.smtp.socketFactory.class";
	public static final String CC_CONFIG_KEY_SMTP_SOCKET_FACTORY_FALLBACK = "mail.smtp.socketFactory.fallback";
	/**
	 * The lockout keys share the "lockout." prefix, so a prefix search over keys finds all seven
	 * of them.
	 */
	public static final String CC_CONFIG_KEY_LOCKOUT_LOCAL_ENABLED = "lockout.local_users";
	public static final String CC_CONFIG_KEY_LOCKOUT_REMOTE_ENABLED = "lockout.remote_users";
	public static final String CC_CONFIG_KEY_LOCKOUT_EMAIL = "lockout.email";
	public static final String CC_CONFIG_KEY_LOCKOUT_PHONE = "lockout.phone";
	public static final String CC_CONFIG_KEY_LOCKOUT_FAILED_ATTEMPTS = "lockout.failed_attempts";
	public static final String CC_CONFIG_KEY_LOCKOUT_PERIOD = "lockout.period";
	public static final String CC_CONFIG_KEY_LOCKOUT_CANCEL_CONDITION = "lockout.cancel_condition";
	public static final String CC_CONFIG_KEY_SSH_SERVER_PORT = "sshserver.port";
	public static final String CC_CONFIG_KEY_HTTP_PORT = "http.port";
	public static final String CC_CONFIG_KEY_BACKUP_NODE_DIAGNOSTIC_CONSOLE_PORT = "backup.node.diagnostic.console.port";
	public static final String CC_CONFIG_KEY_VIRTUALIZATION_SYNCHRONIZATION_TIME = "virtualization.synchronization.time";
	public static final String CC_CONFIG_KEY_NETWORK_HOST_NAME = "network.host_name";
	

	public static final String ACL_ACTION_ALLOW = "ALLOW";
	public static final String ACL_ACTION_DENY = "DENY";

	/**
	 * The four task statuses and the four notify options below are separate sets; each value
	 * repeats its constant name, so logs show the name as written.
	 */
	public static final String TASK_STATUS_PENDING = "TASK_STATUS_PENDING";
	public static final String TASK_STATUS_RUNNING = "TASK_STATUS_RUNNING";
	public static final String TASK_STATUS_FINISHED_SUCCESSFULLY = "TASK_STATUS_FINISHED_SUCCESSFULLY";
	public static final String TASK_STATUS_FINISHED_UNSUCCESSFULLY = "TASK_STATUS_FINISHED_UNSUCCESSFULLY";
	
	public static final String TASK_NOTIFY_ON_SUCCESS = "TASK_NOTIFY_ON_SUCCESS";
	public static final String TASK_NOTIFY_ON_FAILURE = "TASK_NOTIFY_ON_FAILURE";
	public static final String TASK_NOTIFY_ON_BOTH = "TASK_NOTIFY_ON_BOTH";
	public static final String TASK_NOTIFY_NONE = "TASK_NOTIFY_NONE";
	
	public static final String DIRECT_PORT_CONNECTIONS_USER_SESSION_KEY = "DIRECT_PORT_CONNECTIONS_USER_SESSION_KEY";
	public static final String RDM_EVENT_MESSAGES_ENCRYPTION_RC4_KEY = "EVENT_ENC";
	
	/* Cluster name space keys
	 * Root: cluster
	 * Sub-level apply: a dot
	 */
	public static final String CLUSTER_ALL = "cluster.%";
	// strategy class specific to own cluster
	public static final String CLUSTER_OWN_STRATEGY_CLASS = "strategy.class";
	public static final String CLUSTER_NAME = "cluster.name";
	public static final String CLUSTER_OPERATION = "cluster.operation";
	public static final String CLUSTER_AUTOMATIC_REBUILD = "cluster.automatic.rebuild";
	public static final String CLUSTER_SWITCHING_PRIMARY_AND_BACKUP = "cluster.switching.primary.and.backup";
	public static final String CLUSTER_REDIRECT_HOSTNAME = "cluster.redirect.hostname";
	public static final String CLUSTER_REMOTE_PUBLIC_IP = "cluster.remote.public.ip";
	public static final String CLUSTER_REMOTE_MAC_ADDRESS = "cluster.remote.mac.address";
	public static final String CLUSTER_REMOTE_PRIVATE_IP = "cluster.remote.private.ip";
	public static final String CLUSTER_REMOTE_USERNAME = "cluster.remote.username";
	public static final String CLUSTER_REMOTE_PASSWORD = "cluster.remote.password";
	/**
	 * Like CLUSTER_ALL, this ends in %, which in a SQL LIKE match stands for any suffix; under
	 * that reading it covers the five cluster.remote.* keys above and is itself inside the
	 * cluster.% range.
	 */
	public static final String CLUSTER_REMOTES = "cluster.remote.%";
	/**
	 * These three ping keys, like strategy.class, lack the "cluster." root, so a match on
	 * CLUSTER_ALL does not return them; they must be read on their own.
	 */
	public static final String CLUSTER_PING_INTERVAL = "ping.interval";
	public static final String CLUSTER_PING_FAILURE_RCOUNT = "ping.failure.rcount";
	public static final String CLUSTER_PING_RECOVERY_RCOUNT = "ping.recovery.rcount";
	/* End of cluster setting key configurations */

	//Query port
	public static final String QUERY_PORT_STATUS_ALL = "All";
	public static final String QUERY_PORT_STATUS_NEW = "New";
	public static final String QUERY_PORT_STATUS_UNUSED = "Unused";
	public static final String QUERY_PORT_STATUS_BUSY = "Busy";
    public static final String QUERY_PORT_STATUS_UNKNOWN = "Unknown";
	public static final String QUERY_PORT_STATUS_AVAILABLE = "Available";
	public static final String QUERY_PORT_STATUS_UNAVAILABLE = "Unavailable";
	/**
	 * Unlike its neighbours this constant has no STATUS_ in its name, though its value is written
	 * in the same capitalised style as the statuses.
	 */
	public static final String QUERY_PORT_GHOSTED = "Ghosted";
	
	// Max Backups
	public static final int BACKUPS_LIMIT_MAX = 50;
	
	// Custom Category
	public static final String CATEGORY_APPLICABILITY_NODE = "Node";
	/**
	 * Holds the same text as NODE and DEVICE at the end of the class, so equals checks between the
	 * two families succeed; changing one value without the other makes them differ.
	 */
	public static final String CATEGORY_APPLICABILITY_DEVICE = "Device";
	
	// NOC information
	public static final String NOC_CONFIG_ADDRESS = "noc.address";
	
	// Discovery port
	public static final String getDiscoveryPortConfigKey(String applianceType) {
	    // Plain concatenation around the given type: "abc" gives "discovery.abc.port". A null
	    // argument is turned into the text "null", giving "discovery.null.port" rather than an
	    // exception, so callers must pass a real type to get a meaningful key.
	    return "discovery." + applianceType + ".port";
	}
	
	//DeviceInfo related configs
	public static final String DEVICE_INFO_NAME = "DI_NAME";
	public static final String DEVICE_INFO_DESCRIPTION = "DI_DESC";
	public static final String DEVICE_INFO_TYPE = "DI_TYPE";
	public static final String DEVICE_INFO_MODEL = "DI_MODEL";
	public static final String DEVICE_INFO_VERSION = "DI_VERSION";

	// Strong Password Check Options
	public static final String OPT_PASS_NEXT_LOGIN = "CHANGE_USER_PASSWORD_NEXT_LOGIN";
	/**
	 * OPT_PASS_STRONG and OPT_PASS_STRONG_PASS_TURNED_ON hold the same strings as
	 * STRONG_PASSWORD_CHECK and STRONG_PASSWORD_TURNED_ON below, so either name reads or writes
	 * the same setting.
	 */
	public static final String OPT_PASS_PERIODICALLY = "CHANGE_USER_PASSWORD_PERIODICALLY";
	public static final String OPT_PASS_STRONG = "STRONG_PASSWORD_CHECK";
	public static final String OPT_PASS_STRONG_PASS_TURNED_ON = "STRONG_PASSWORD_TURNED_ON";
	public static final String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";

    /* Strong Password Options */
	public static final String STRONG_PASSWORD_MAX_LENGTH = "STRONG_PASSWORD_MAX_LENGTH";
	/**
	 * MAX_LENGTH, HISTORY_DEPTH and EXPIRATION_FREQUENCY are keys whose stored values are read
	 * elsewhere; this class sets no range or default for them.
	 */
	public static final String STRONG_PASSWORD_HISTORY_DEPTH = "STRONG_PASSWORD_HISTORY_DEPTH";
	public static final String STRONG_PASSWORD_EXPIRATION_FREQUENCY = "STRONG_PASSWORD_EXPIRATION_FREQUENCY";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_NUMBER = "STRONG_PASSWORD_MUST_CONTAIN_NUMBER";
	public static final String STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR";
	public static final String STRONG_PASSWORD_TURNED_ON = "STRONG_PASSWORD_TURNED_ON";

    /* Strong Password Check Change Password Cause */
	public static final String CHANGE_PASS_NOT_REQUIRED= "CHANGE_PASS_NOT_REQUIRED";
	/**
	 * With CHANGE_PASS_NOT_REQUIRED there are four values in this set, one meaning no change is
	 * needed and three naming a cause.
	 */
	public static final String CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE= "CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE";
	public static final String CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED= "CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED";
	public static final String CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON = "CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON";
	
	//user login limits
	public static final String SUPER_USER_LOGIN_LIMIT = "suLimitLogin";
	/**
	 * These three keys are camelCase, unlike the upper-case keys around them, so they must be
	 * matched in that exact case.
	 */
	public static final String ADMIN_USER_LOGIN_LIMIT = "adminLimitLogin";
	public static final String OTHER_USER_LOGIN_LIMIT = "userLimitLogin";
	
	//tracers
	public static final String AUDIT_TRAIL_LOGGER = "AUDIT_LOGGER";
	public static final String ERROR_LOGGER = "ERROR_LOGGER";

	//Super user
	public static final String CC_SUPER_USER = "CC Super-User";
	/**
	 * These names contain spaces and a hyphen; anything that looks them up by name must use the
	 * full string unchanged.
	 */
	public static final String SUPER_USER_POLICY = "CC Super-User Policy";
	public static final String SUPER_USER_APPLIANCE_GROUP = "CC Super-User Device Group";
	public static final String SUPER_USER_NODE_GROUP = "CC Super-User Node Group";
	
	//OS HEader for the Directport Connection
	public static final String OS_WINDOWS = "Win";
	/**
	 * OS_WINDOWS holds the short form "Win" while OS_LINUX holds the full word, so the two values
	 * are not built by the same pattern.
	 */
	public static final String OS_LINUX ="Linux";
	
	//brower header
	public static final String BROWSER_IE = "Internet Explorer";
	public static final String BROWSER_FIREFOX = "Firefox";
	
	public static final String PCR_POWERSTRIP_MODEL ="PCR";
	
	public static final String UPGRADE_VERSION ="UPGRADE_VERSION";
	
    //clock synchronization branch 
    public static final String SYNCHRONIZE_CLIENT_CLOCK = "SynchronizeClientsClocks";
   
    //on demand synchronization branch
    public static final String ON_DEMAND_SYNCHRONIZATION = "CmbOnDemandSynchronization";
    
    //Node access configuration
    public static final String NODE_ACCESS_AUDIT_MESSAGE = "NODE_ACCESS_AUDIT_MESSAGE";
    /**
     * Unlike NODE_ACCESS_AUDIT_MESSAGE above, the value here does not repeat the constant name, so
     * a search for the name will not find stored data.
     */
    public static final String NODE_ACCESS_AUDIT_MESSAGE_ENABLED = "require_auditing";
    
    // Neighborhood configuration
    public static final String NEIGHBORHOOD_KEY_NAME	 	= "neighborhood.name";
    public static final String NEIGHBORHOOD_KEY_VERSION 	= "neighborhood.version";
    public static final String NEIGHBORHOOD_KEY_LOGOFF 		= "neighborhood.logoff";
    
    //Node type
    public static final String NODE_TYPE_STANDARD = "standard";
    /**
     * Node type codes are short lower-case tokens, distinct from display text such as
     * BLADE_CHASSIS_TYPE further down.
     */
    public static final String NODE_TYPE_CONTROL_SYSTEM = "controlsys";
    public static final String NODE_TYPE_VIRTUAL_HOST = "vhost";
    public static final String NODE_TYPE_VIRTUAL_MACHINE = "vmachine";
	public static final String NODE_TYPE_BLADE_CHASSIS = "bchassis";
	public static final String NODE_TYPE_BLADE_SERVER = "blade";
	
	/**
	 * A display-style name with a space and capitals; it is not equal to NODE_TYPE_BLADE_CHASSIS,
	 * so code that compares the two will see no match.
	 */
	public static final String BLADE_CHASSIS_TYPE = "Blade Chassis";
	
	//Export Wizard
	public static final String CATEGORY_TYPE_STRING = "String";
	/**
	 * EXPORT_CSVFILE and IMPORT_CSVFILE must stay different from each other so that a single int
	 * can tell export and import apart.
	 */
	public static final int EXPORT_CSVFILE = 1;
	public static final int IMPORT_CSVFILE = 2;
	

	/**
	 * NODE and DEVICE repeat the values of CATEGORY_APPLICABILITY_NODE and
	 * CATEGORY_APPLICABILITY_DEVICE.
	 */
	public static final String USER = "User";
	public static final String CATEGORY = "Category";
	public static final String NODE = "Node";
	public static final String DEVICE = "Device";
	/**
	 * Unlike the single-word values above it, this value is not the constant name and contains
	 * spaces.
	 */
	public static final String POWER = "Power IQ Data";
}
