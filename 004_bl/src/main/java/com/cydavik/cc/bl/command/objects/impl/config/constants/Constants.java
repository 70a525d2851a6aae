package com.cydavik.cc.bl.command.objects.impl.config.constants;

/**
 * These are the names of constants used in the configuration area.
 */

public interface Constants {

    // The NTP - configuration
    String  NTP_PRIMARY_SERVER="ntp.primary.server";
    String 	NTP_SECONDARY_SERVER="ntp.secondary.server";
    String 	NTP_CUSTOMTIME="ntp.customtime";
    String 	NTP_ENABLED="ntp.enabled";
    String 	NTP_TIMEZONE="ntp.timezone";
    String DEVICE_CC_HEARTBEAT_TIME="device.cc.heartbeat";

    String 	DEVICE_APPLIANCE_HEARTBEAT_TIME="device.appliances.heartbeat";
    
    // The possible primary and dual mode
    final String NETWORK_PRIMARY_MODE="primary";
    /**
     * Network mode values; NETWORK_CONFIGURATION_DHCP and NETWORK_CONFIGURATION_STATIC below are
     * the address configuration values.
     */
    final String NETWORK_DUAL_MODE="dual";
    
    // The possible static or dhcp configurations
    final String NETWORK_CONFIGURATION_DHCP="dhcp";
    final String NETWORK_CONFIGURATION_STATIC="static";
    
    /**
     * Pattern for a custom time: month, day, hour, minute, two-digit year, then seconds after a
     * dot, for example 0315143024.05.
     */
    final String NTP_CUSTOM_TIME_FORMAT="MMddHHmmyy.ss";
    
    // The global session timeout
    public static final String INACTIVITY_SESSION_TIMEOUT="inactivity.session.timeout";

    // The modem settings
    final String MODEM_SERVER_IP="modem.server.ip";
    final String MODEM_CLIENT_IP="modem.client.ip";
    final String MODEM_CLIENT_PHONE="modem.client.phone";
	
    // The security settings
    final String SECURITY_PASSWORD="security.password";
    final String SECURITY_COUNTRY="security.country";
    final String SECURITY_STATE="security.state";
    final String SECURITY_LOCALITY="security.locality";
    final String SECURITY_ORGANIZATION="security.organization";
    final String SECURITY_ORGANIZATION_UNIT="security.organization.unit";
    final String SECURITY_COMMON_NAME="security.common.name";
    final String SECURITY_EMAIL="security.email";
    final String SECURITY_STATUS="security.status";
    
    
    /**
     * Prefix marking a cluster property; each cluster key below begins with it, and the node keys
     * below do not.
     */
    static final String 	CLUSTER_NAME_PREFIX = "cluster";    // The tag which indicates a cluster property  
    
    static final String		CLUSTERS_CLUSTER_NAME = "clusterName"; // The name of the cluster
    static final String 	CLUSTERS_CLUSTER_AUTOMATIC_REBUILD = "clusterAutomaticRebuild"; // The automatic rebuild information	
    static final String		CLUSTERS_CLUSTER_AUTOMATIC_REBUILD_ENABLED = "clusterAutomaticRebuildEnabled"; // The automatic rebuild information	
    /**
     * The from and to times of the automatic rebuild are given in milliseconds.
     */
    static final String		CLUSTERS_CLUSTER_AUTOMATIC_REBUILD_FROM_TIME_IN_MILLISECONDS = "clusterAutomaticRebuildFromTime"; // The rebuild starting time in milliseconds
    static final String		CLUSTERS_CLUSTER_AUTOMATIC_REBUILD_TO_TIME_IN_MILLISECONDS = "clusterAutomaticRebuildToTime"; // The rebuild ending time in milliseconds
    static final String		CLUSTERS_CLUSTER_HEARTBEAT_SETTINGS = "clusterHeartbeatSettings"; // The CC heartbeat
    
    static final String		CLUSTERS_PRIMARY_NODE_IP_HOSTNAME = "primaryNodeIpHostname"; // The IP-Address of the primary node
    static final String		CLUSTERS_PRIMARY_NODE_FIRMWARE_VERSION = "primaryNodeFirmwareVersion"; // The firmware version of the primary node
    static final String		CLUSTERS_PRIMARY_NODE_HARDWARE_MODEL = "primaryNodeHardwareModel"; // The Hardware Model of the primary node
    
    static final String		CLUSTERS_BACKUP_NODE_IP_HOSTNAME = "backupNodeIpHostname"; // The IP-Address of the backup node
    static final String		CLUSTERS_BACKUP_NODE_FIRMWARE_VERSION = "backupNodeFirmwareVersion"; // The firmware version of the backup node
    /**
     * The key text reads "HardwareType" while the primary node uses "HardwareModel"; stored data
     * depends on these exact strings.
     */
    static final String		CLUSTERS_BACKUP_NODE_HARDWARE_MODEL = "backupNodeHardwareType"; // The Hardware Model of the backup node
    static final String		CLUSTERS_BACKUP_NODE_USERNAME = "backupNodeUsername"; // The Backup-Node Username
    /**
     * This key names a stored password value, so whatever is read or written under it holds
     * credentials.
     */
    static final String		CLUSTERS_BACKUP_NODE_PASSWORD = "backupNodePassword"; // The password of the backup node
    static final String		CLUSTERS_BACKUP_NODE_NETWORK_MODE_ACTIVE_ACTIVE = "backupNodeNetworkModeActiveActive"; // Network Mode
    static final String		CLUSTERS_BACKUP_NODE_MAINTENANCE_MODE = "backupNodeMaintenanceMode"; // Maintenance mode
    static final String		CLUSTERS_BACKUP_NODE_USER_AUTHENTICATION = "backupNodeUserAuthentication"; // Local/Remote User Authentication
    
    static final String		CLUSTERS_CLUSTER_STATE = "clusterState"; // The state of the cluster
    static final String 	CLUSTERS_REDIRECT_HOSTNAME = "clusterRedirectHostname"; // Hostname where this is to be redirected to

}
