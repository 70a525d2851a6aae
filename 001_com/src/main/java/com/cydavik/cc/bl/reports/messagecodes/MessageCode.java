/*
 * Defines a closed set of audit-trail and report message codes, each pairing a dotted text key
 * with a MessageType category. Every constant goes through the private constructor, which appends
 * the new object to the shared static messages collection, so class initialization fills that
 * collection in declaration order. getMessages then hands back that same collection for callers to
 * walk, while getTextCode and getMessageType expose each code's key and category. A few codes
 * carry no category at all. A standalone main method turns a text file of keys into printed
 * constant declarations, one per line.
 */
package com.cydavik.cc.bl.reports.messagecodes;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The constructor is private, so the static finals below are the only instances the code builds,
 * and within one class loader codes can be compared by identity. Java deserialization of a
 * Serializable class does not run this constructor, so a deserialized copy is a separate object
 * that is not in messages and is not == to its constant. Its textCode and messageType fields still
 * hold the same values.
 */
public class MessageCode implements Serializable {
	/**
	 * Fixed explicitly because the default serialization ID is computed from the class shape,
	 * including its public static fields. Without this line, adding or removing any constant below
	 * would change that computed ID, and streams written before the change could no longer be read
	 * back.
	 */
	private static final long serialVersionUID = -3302097907106595254L;
	
	/**
	 * Audit Trail messages
	 */
	public static final MessageCode USER_LOGIN = new MessageCode("User.login",MessageType.AUTHENTICATION_MESSAGE_TYPE);
	/**
	 * The category comes only from the second constructor argument and not from the key's prefix.
	 * Here a User.login key is filed under ERROR_MESSAGE_TYPE, while the next code,
	 * User.login.failed.error, is AUTHENTICATION_MESSAGE_TYPE, so grouping codes by key prefix and
	 * grouping them by type give different results.
	 */
	public static final MessageCode USER_LOGIN_FAILED = new MessageCode("User.login.failed",MessageType.ERROR_MESSAGE_TYPE);
	public static final MessageCode USER_LOGIN_FAILED_ERROR = new MessageCode("User.login.failed.error",MessageType.AUTHENTICATION_MESSAGE_TYPE);
	public static final MessageCode USER_LOGOUT = new MessageCode("User.logout",MessageType.AUTHENTICATION_MESSAGE_TYPE);
	/**
	 * Every code from here through BULK_COPY_USERS uses USER_MAINTENANACE_MESSAGE_TYPE, spelled as
	 * MessageType declares it. This includes user-group, key, super-user and bulk-copy events, so
	 * a filter on that type returns all of them together.
	 */
	public static final MessageCode USER_ADDED = new MessageCode("User.added",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USER_ADDED_FAILED = new MessageCode("User.added.failed",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USER_PROFILE_MODIFIED = new MessageCode("User.profile.modified",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USER_DELETED = new MessageCode("User.deleted",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USER_PASSWORD_CHANGED = new MessageCode("User.password.changed",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USER_ADDED_TO_USERGROUP = new MessageCode("User.added.to.usergroup",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USER_DELETED_FROM_USERGROUP = new MessageCode("User.removed.from.usergroup",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USER_KEY_ADDED = new MessageCode("User.key.added",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USER_KEY_DELETED = new MessageCode("User.key.deleted",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USERGROUP_ADDED = new MessageCode("Usergroup.added",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USERGROUP_ADD_FAILED = new MessageCode("Usergroup.add.failed",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode SUPER_USER_NAME_CHANGED = new MessageCode("Super.user.name.changed",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USERGROUP_MODIFIED = new MessageCode("Usergroup.modified",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USERGROUP_PRIVILEGES_MODIFIED = new MessageCode("Usergroup.privileges.modified",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USERGROUP_DELETED = new MessageCode("Usergroup.deleted",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode USERGROUP_POLICIES_CHANGED = new MessageCode("Usergroup.policies.changed",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	public static final MessageCode BULK_COPY_USERS = new MessageCode("Bulk.copy.users",MessageType.USER_MAINTENANACE_MESSAGE_TYPE);
	
	/**
	 * From here through BULK_COPY_PORTS most codes use DEVICE_NODE_PORT_MESSAGE_TYPE. The
	 * exceptions are DEVICE_IP_CONFLICT, which is ERROR_MESSAGE_TYPE, and the three outlet codes,
	 * which are POWER_MESSAGE_TYPE.
	 */
	public static final MessageCode DEVICE_CUSTOMVIEW_ADDED = new MessageCode("Device.customview.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	/**
	 * The key is stored exactly as written, with "customeview", and getTextCode returns that
	 * string unchanged. Anything that looks codes up by key text has to use this same spelling;
	 * the matching node code further down uses the same form.
	 */
	public static final MessageCode DEVICE_CUSTOMEVIEW_MODIFIED = new MessageCode("Device.customeview.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_CUSTOMVIEW_DELETED = new MessageCode("Device.customview.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_CUSTOMVIEW_APPLIED = new MessageCode("Device.customview.applied",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_ADDED = new MessageCode("Device.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_ADD_OPERATION = new MessageCode("Device.add.operation",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode INTERNAL_POWERSTRIP_ADDED = new MessageCode("Internal.powerstrip.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_PROFILE_MODIFIED = new MessageCode("Device.profile.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_DELETED = new MessageCode("Device.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DISCOVER_DEVICES_PERFORMED = new MessageCode("Discover.devices.performed",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_TOPOLOGICAL_VIEW_INVOKED = new MessageCode("Device.topological.view.invoked",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_MANAGEMENT_PAUSED = new MessageCode("Device.management.paused",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_MANAGEMENT_RESUMED = new MessageCode("Device.management.resumed",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode LAUNCH_ADMIN_PERFORMED = new MessageCode("Launch.admin.performed",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_UPGRADE = new MessageCode("Device.upgrade",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_CONFIGURATION_BACKUP = new MessageCode("Device.configuration.backup",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_CONFIGURATION_UPLOAD = new MessageCode("Device.configuration.upload",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);	
	public static final MessageCode DEVICE_CONFIGURATION_RESTORE = new MessageCode("Device.configuration.restore",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PING_DEVICE_PERFOMED = new MessageCode("Ping.device.perfomed",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_RESTARTED = new MessageCode("Device.restarted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);	
	public static final MessageCode COPY_DEVICE_CONFIGURATION = new MessageCode("Copy.device.configuration",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode BULK_COPY_DEVICES = new MessageCode("Bulk.copy.devices",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);	
	public static final MessageCode DEVICE_POWER_MANAGER = new MessageCode("Device.power.manager",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	/**
	 * The constant names mix letter case ("AVAILABlE"), but the keys themselves are the plain
	 * lowercase words Device.available and Device.unavailable. Java names are case-sensitive, so
	 * references must copy the constant name as written.
	 */
	public static final MessageCode DEVICE_AVAILABlE = new MessageCode("Device.available",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_UNAVAILABlE = new MessageCode("Device.unavailable",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	/**
	 * This is the one device-prefixed key in the block that is filed as an error rather than a
	 * device/node/port event.
	 */
	public static final MessageCode DEVICE_IP_CONFLICT = new MessageCode("Device.ip.conflict",MessageType.ERROR_MESSAGE_TYPE);
	public static final MessageCode CONFIGURE_PORTS = new MessageCode("Configure.ports",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DELETE_PORTS = new MessageCode("Delete.ports",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_ADD_OPERATION = new MessageCode("Port.add.operation",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_CONFIGURED = new MessageCode("Port.configured",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_MODIFIED = new MessageCode("Port.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_DELETED = new MessageCode("Port.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_CONNECTED = new MessageCode("Port.connected",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_DISCONNECTED = new MessageCode("Port.disconnected",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_BOOKMARK = new MessageCode("Port.bookmark",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	/**
	 * Constant names and keys do not always line up word for word. OUTLET_TURNEDONOFF carries
	 * Outlet.turnedoff and OUTLET_TURNEDONON carries Outlet.turnedon, so code that derives a key
	 * from a constant name (or the reverse) will not always match; read getTextCode instead.
	 */
	public static final MessageCode OUTLET_TURNEDONOFF = new MessageCode("Outlet.turnedoff",MessageType.POWER_MESSAGE_TYPE);
	public static final MessageCode OUTLET_TURNEDONON = new MessageCode("Outlet.turnedon",MessageType.POWER_MESSAGE_TYPE);
	public static final MessageCode OUTLET_TURNEDRECYCLE = new MessageCode("Outlet.turnedrecycle",MessageType.POWER_MESSAGE_TYPE);
	public static final MessageCode BULK_COPY_PORTS = new MessageCode("Bulk.copy.ports",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	/**
	 * From here through ELEMENT_DELETED the codes are CONFIGURATION_MESSAGE_TYPE, covering the
	 * association manager together with its categories and elements.
	 */
	public static final MessageCode ASSOCIATION_MANAGER_INVOKED = new MessageCode("Association.manager.invoked",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CATEGORY_ADDED = new MessageCode("Category.added",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CATEGORY_MODIFIED = new MessageCode("Category.modified",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CATEGORY_MODIFIED_NAME_CHANGED = new MessageCode("Category.modified.name.changed",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CATEGORY_DELETED = new MessageCode("Category.deleted",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode ELEMENT_ADDED = new MessageCode("Element.added",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode ELEMENT_MODIFIED = new MessageCode("Element.modified",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode ELEMENT_MODIFIED_NAME_CAHNGED = new MessageCode("Element.added.name.changed",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode ELEMENT_DELETED = new MessageCode("Element.deleted",MessageType.CONFIGURATION_MESSAGE_TYPE);
	/**
	 * Device-group, port-group, node-group and policy manager codes all use
	 * DEVICE_NODE_PORT_MESSAGE_TYPE, including the policy events, even though policies are not
	 * devices, nodes or ports by name.
	 */
	public static final MessageCode DEVICEGROUP_MANAGER_INVOKED = new MessageCode("Devicegroup.manager.invoked",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICEGROUP_ADDED = new MessageCode("Devicegroup.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICEGROUP_MODIFIED = new MessageCode("Devicegroup.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICEGROUP_DELETED = new MessageCode("Devicegroup.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORTGROUP_MANAGER_INVOKED = new MessageCode("Portgroup.manager.invoked", MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORTGROUP_ADDED = new MessageCode("Portgroup.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORTGROUP_MODIFIED = new MessageCode("Portgroup.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORTGROUP_DELETED = new MessageCode("Portgroup.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODEGROUP_MANAGER_INVOKED = new MessageCode("Nodegroup.manager.invoked",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODEGROUP_ADDED = new MessageCode("Nodegroup.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODEGROUP_MODIFIED = new MessageCode("Nodegroup.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODEGROUP_DELETED = new MessageCode("Nodegroup.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode POLICY_MANAGER_INVOKED = new MessageCode("Policy.manager.invoked",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode POLICY_ADDED = new MessageCode("Policy.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode POLICY_MODIFIED = new MessageCode("Policy.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode POLICY_DELETED = new MessageCode("Policy.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	/**
	 * From here through LOCKEDOUT_USERS_REPORT_INVOKED every code is REPORTS_MESSAGE_TYPE, each
	 * recording that a report was opened. The CC-NOC synchronization report right after this block
	 * is filed elsewhere.
	 */
	public static final MessageCode ACTIVE_USERS_REPORT_INVOKED = new MessageCode("Active.users.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode ACTIVE_PORT_REPORT_INVOKED = new MessageCode("Active.port.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode ASSET_MANAGEMENT_REPORT_INVOKED = new MessageCode("Asset.management.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode AUDITTRAIL_REPORT_INVOKED = new MessageCode("Audittrail.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode ERRORLOG_REPORT_INVOKED = new MessageCode("Errorlog.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode PING_REPORT_INVOKED = new MessageCode("Ping.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode PARALLEL_UPGRADE_STATUS_REPORT_INVOKED = new MessageCode("Parallel.upgrade.status.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode ACCESSED_DEVICES_REPORT_INVOKED = new MessageCode("Accessed.devices.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode GROUP_REPORT_INVOKED = new MessageCode("Group.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode USERDATA_REPORT_INVOKED = new MessageCode("Userdata.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode USERSINGROUP_REPORT_INVOKED = new MessageCode("Usersingroup.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode QUERYPORT_REPORT_INVOKED = new MessageCode("Queryport.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode STORED_REPORTS_REPORT_INVOKED = new MessageCode("Stored.reports.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode LOCKEDOUT_USERS_REPORT_INVOKED = new MessageCode("Lockedout.users.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	/**
	 * Although its key ends in report.invoked, this code is EXTERNAL_MESSAGE_TYPE like the other
	 * CC-NOC codes that follow, not REPORTS_MESSAGE_TYPE. A report-type filter therefore leaves it
	 * out.
	 */
	public static final MessageCode CCNOC_SYNCHRONIZATION_REPORT_INVOKED = new MessageCode("Ccnoc.synchronization.report.invoked",MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode CCNOC_ADDED = new MessageCode("Ccnoc.added",MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode CCNOC_MODIFIED = new MessageCode("Ccnoc.modified",MessageType.EXTERNAL_MESSAGE_TYPE);
	/**
	 * This key starts with a lowercase letter, unlike its siblings. Java string equality is
	 * case-sensitive, so any exact-match lookup of this key must use "cc.noc.deleted" as written.
	 */
	public static final MessageCode CC_NOC_DELETED = new MessageCode("cc.noc.deleted",MessageType.EXTERNAL_MESSAGE_TYPE);
	/**
	 * Application, firmware and notification-manager codes, from here through
	 * NOTIFICATION_MANAGER_CONFIGURATION_TESTED, are all CONFIGURATION_MESSAGE_TYPE.
	 */
	public static final MessageCode APPLICATION_MANAGER_INVOKED = new MessageCode("Application.manager.invoked",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode APPLICATION_ADDED = new MessageCode("Application.added",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode APPLICATION_MODIFIED = new MessageCode("Application.modified",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode APPLICATION_MODIFIED_NAME_CHANGED = new MessageCode("Application.modified.name.changed",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode APPLICATION_DELETED = new MessageCode("Application.deleted",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode APPLICATION_DEFAULTS_UPDATED = new MessageCode("Application.defaults.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode FIRMWARE_MANAGER_INVOKED = new MessageCode("Firmware.manager.invoked",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode FIRMWARE_ADDED = new MessageCode("Firmware.added",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode FIRMWARE_DELETED = new MessageCode("Firmware.deleted",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode NOTIFICATION_MANAGER_INVOKED = new MessageCode("Notification.manager.invoked",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode NOTIFICATION_MANAGER_CONFIGURATION_UPDATED = new MessageCode("Notification.manager.configuration.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode NOTIFICATION_MANAGER_CONFIGURATION_TESTED = new MessageCode("Notification.manager.configuration.tested",MessageType.CONFIGURATION_MESSAGE_TYPE);
	/**
	 * From here through IPACL_CONFIGURATION_UPDATED the codes are SECURITY_MESSAGE_TYPE, covering
	 * external authentication modules, certificates, the certificate signing request and the IP
	 * access list.
	 */
	public static final MessageCode SECURITY_MANAGER_INVOKED = new MessageCode("Security.manager.invoked",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode EXTERNAL_AAMODULE_ADDED = new MessageCode("External.aamodule.added",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode EXTERNAL_AAMODULE_DELETED = new MessageCode("External.aamodule.deleted",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode EXTERNAL_AAMODULE_MODIFIED = new MessageCode("External.aamodule.modified",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode SECURITY_CONFIGURATION_CHANGED = new MessageCode("Security.configuration.changed",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode CERTIFICATE_EXPORTED = new MessageCode("Certificate.exported",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode CERTIFICATE_IMPORTED = new MessageCode("Certificate.imported",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode CSR_GENERATED = new MessageCode("Csr.generated",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode SELFSIGNED_CERTIFICATE_GENERATED = new MessageCode("Selfsigned.certificate.generated",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode IPACL_CONFIGURATION_UPDATED = new MessageCode("Ipacl.configuration.updated",MessageType.SECURITY_MESSAGE_TYPE);
	/**
	 * Network, log, timer, time/date, modem and connection-mode updates are
	 * CONFIGURATION_MESSAGE_TYPE. The heartbeat and port codes after them switch to
	 * DEVICE_NODE_PORT_MESSAGE_TYPE, and the two SNMP codes use SECURITY_MESSAGE_TYPE.
	 */
	public static final MessageCode NETWORK_CONFIGURATION_UPDATED = new MessageCode("Network.configuration.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode LOG_CONFIGURATION_UPDATED = new MessageCode("Log.configuration.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode INACTIVITY_TIMER_UPDATED = new MessageCode("Inactivity.timer.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode MOBILE_INACTIVITY_TIMER_UPDATED = new MessageCode("MobileInactivity.timer.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode TIMEDATE_CONFIGURATION_UPDATED = new MessageCode("Timedate.configuration.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode MODEM_CONFIGURATION_UPDATED = new MessageCode("Modem.configuration.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	/**
	 * The three connection-mode codes differ only in the last key segment (direct, proxy, mixed),
	 * so the chosen mode is recorded in the key rather than in message arguments.
	 */
	public static final MessageCode CONNECTION_MODE_UPDATED_DIRECT = new MessageCode("Connection.mode.updated.direct",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CONNECTION_MODE_UPDATED_PROXY = new MessageCode("Connection.mode.updated.proxy",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CONNECTION_MODE_UPDATED_MIXED = new MessageCode("Connection.mode.updated.mixed",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode DEVICE_HEARTBEAT_CHANGED = new MessageCode("Device.heartbeat.changed",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode DEVICE_PORT_CHANGED = new MessageCode("Device.port.changed",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode SNMP_AGENT_CONFIGURATION_UPDATED = new MessageCode("Snmp.agent.configuration.updated",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode SNMP_NOTIFICATION_CONFIGURATION_UPDATED = new MessageCode("Snmp.notification.configuration.updated",MessageType.SECURITY_MESSAGE_TYPE);
	/**
	 * Task codes through TAKS_HISTORY_INVOKED use TASKS_MESSAGE_TYPE. The constants spelled TAKS_
	 * still carry keys that begin with "Task.", so the key text does not follow the constant name.
	 */
	public static final MessageCode TASK_ADDED = new MessageCode("Task.added",MessageType.TASKS_MESSAGE_TYPE);
	public static final MessageCode TAKS_MODIFIED = new MessageCode("Task.modified",MessageType.TASKS_MESSAGE_TYPE);
	public static final MessageCode TASK_DELETED = new MessageCode("Task.deleted",MessageType.TASKS_MESSAGE_TYPE);
	public static final MessageCode TASK_EXECUTION_STARTED = new MessageCode("Task.execution.started",MessageType.TASKS_MESSAGE_TYPE);
	public static final MessageCode TASK_EXECUTION_COMLETED = new MessageCode("Task.execution.comleted",MessageType.TASKS_MESSAGE_TYPE);
	public static final MessageCode VIEW_TASKS_PERFORMED = new MessageCode("View.tasks.performed",MessageType.TASKS_MESSAGE_TYPE);
	public static final MessageCode TAKS_HISTORY_INVOKED = new MessageCode("Task.history.invoked",MessageType.TASKS_MESSAGE_TYPE);
	/**
	 * Cluster, backup-node, backup, restore, upgrade, restart, shutdown and maintenance-mode
	 * codes, through EXIT_CC_MAINTENANCE, are all MAINTENANCE_MESSAGE_TYPE. Success and failure
	 * outcomes are separate codes, each with its own key suffix.
	 */
	public static final MessageCode CLUSTER_CREATED = new MessageCode("Cluster.created",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_CREATED_FAILURE = new MessageCode("Cluster.created.failure",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_REMOVED = new MessageCode("Cluster.removed",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_REMOVED_FAILURE = new MessageCode("Cluster.removed.failure",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_SWITCH = new MessageCode("Cluster.switch",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_REBUILD = new MessageCode("Cluster.rebuild",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_CONFIGURATION_SETTINGS_UPDATED = new MessageCode("Cluster.configuration.settings.updated",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_CONFIGURATION_SETTINGS_UPDATED_FAILURE = new MessageCode("Cluster.configuration.settings.updated.failure",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_REBUILD_SETTINGS_UPDATED = new MessageCode("Cluster.rebuild.settings.updated",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_REBUILD_SETTINGS_UPDATED_FAILURE = new MessageCode("Cluster.rebuild.settings.updated.failure",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_NODE_JOINED = new MessageCode("Backup.node.joined",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_NODE_REMOVED = new MessageCode("Backup.node.removed",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_NODE_REMOVED_FAILURE = new MessageCode("Backup.node.removed.failure",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode WAITING_NODE_STARTED_STANDALONE = new MessageCode("Waiting.node.started.standalone",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode CLUSTER_PARAMETER_UPDATED = new MessageCode("Cluster.parameter.updated",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode RESET_CC = new MessageCode("Reset.cc",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_CC_STARTED = new MessageCode("Backup.cc.started",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_CC_FINISHED = new MessageCode("Backup.cc.finished",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_CC_FINISHED_UPLOAD_FAILED = new MessageCode("Backup.cc.finished.upload.failed",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_DOWNLOADED = new MessageCode("Backup.downloaded",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_UPLOADED = new MessageCode("Backup.uploaded",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode BACKUP_REMOVED = new MessageCode("Backup.removed",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode RESTORE_CC = new MessageCode("Restore.cc",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode UPGRADE_CC_STARTED = new MessageCode("Upgrade.cc.started",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode UPGRADE_CC_FINISHED_SUCCESS = new MessageCode("Upgrade.cc.finished.success",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode UPGRADE_CC_FINISHED_FAILURE = new MessageCode("Upgrade.cc.finished.failure",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode RESTART_CC = new MessageCode("Restart.cc",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode SHUTDOWN_CC = new MessageCode("Shutdown.cc",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode ENTER_CC_MAINTENANCE = new MessageCode("Enter.cc.maintenance",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode EXIT_CC_MAINTENANCE = new MessageCode("Exit.cc.maintenance",MessageType.MAINTENANCE_MESSAGE_TYPE);
	/**
	 * CSV import and export codes are CONFIGURATION_MESSAGE_TYPE. The started, completed, node,
	 * with-delete and phase variants are separate codes, so each stage of an import is recorded
	 * under its own key.
	 */
	public static final MessageCode IMPORT_CSVFILE_STARTED = new MessageCode("Import.csvfile.started",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode IMPORT_CSVFILE_COMPLETED = new MessageCode("Import.csvfile.completed",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode IMPORT_NODE_CSVFILE_COMPLETED = new MessageCode("Import.node.csvfile.completed",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode IMPORT_CSVFILE_WITHDELETE_COMPLETED = new MessageCode("Import.csvfile.withdelete.completed",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode IMPORT_CSVFILE_PHASE_COMPLETED = new MessageCode("Import.csvfile.phase.completed",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode EXPORT_CSVFILE = new MessageCode("Export.csvfile",MessageType.CONFIGURATION_MESSAGE_TYPE);
	/**
	 * Node custom-view, profile, interface and tier-device codes, through
	 * PORT_TIERDEVICE_INTERFACE_DELETED, use DEVICE_NODE_PORT_MESSAGE_TYPE, the same category as
	 * the device and port codes.
	 */
	public static final MessageCode NODE_CUSTOMVIEW_ADDED = new MessageCode("Node.customview.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_CUSTOMEVIEW_MODIFIED = new MessageCode("Node.customeview.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_CUSTOMVIEW_DELETED = new MessageCode("Node.customview.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_CUSTOMVIEW_APPLIED = new MessageCode("Node.customview.applied",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_ADDED = new MessageCode("Node.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_ADD_OPERATION = new MessageCode("Node.add.operation",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_DELETED = new MessageCode("Node.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_PROFILE_MODIFIED = new MessageCode("Node.profile.modified",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_INTERFACE_ADDED = new MessageCode("Node.interface.added",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_INTERFACE_DELETED = new MessageCode("Node.interface.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_INTERFACE_WITH_ID_DELETED = new MessageCode("Node.interface.with.id.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NODE_INTERFACE_UPDATED = new MessageCode("Node.interface.updated",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_TIERDEVICE_NODE_DELETED = new MessageCode("Port.tierdevice.node.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PORT_TIERDEVICE_INTERFACE_DELETED = new MessageCode("Port.tierdevice.interface.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	/**
	 * Upgrade task codes are MAINTENANCE_MESSAGE_TYPE, in contrast to the per-device upgrade codes
	 * directly below, which have no type at all.
	 */
	public static final MessageCode UPGRADE_TASK_DELETED = new MessageCode("Upgrade.task.deleted",MessageType.MAINTENANCE_MESSAGE_TYPE);
	public static final MessageCode UPGRADE_TASK_INFO = new MessageCode("Upgrade.task.info",MessageType.MAINTENANCE_MESSAGE_TYPE);
	/**
	 * These four upgrade-device codes, and the four restart-device codes further down, pass null
	 * as their type. For them getMessageType returns null, so a caller that switches on the type
	 * or calls a method on it must handle null first. They still appear in messages like every
	 * other code.
	 */
	public static final MessageCode UPGRADE_DEVICE_STARTED = new MessageCode("Upgrade.device.started",null);
	public static final MessageCode UPGRADE_DEVICE_NOT_STARTED = new MessageCode("Upgrade.device.not.started",null);
	public static final MessageCode UPGRADE_DEVICE_FINISHED_SUCCESS = new MessageCode("Upgrade.device.finished.success",null);
	public static final MessageCode UPGRADE_DEVICE_FINISHED_FAILURE = new MessageCode("Upgrade.device.finished.failure",null);
	public static final MessageCode MIGRATION_PORTGROUP_DROPPED = new MessageCode("Migration.portgroup.dropped",MessageType.MAINTENANCE_MESSAGE_TYPE);
	/**
	 * Node interface power-control results share POWER_MESSAGE_TYPE with the outlet on, off and
	 * recycle codes.
	 */
	public static final MessageCode NODE_INTERFACE_POWERCONTROL_SUCCESS= new MessageCode("Node.interface.powercontrol.success",MessageType.POWER_MESSAGE_TYPE);
	public static final MessageCode NODE_INTERFACE_POWERCONTROL_FAILURE= new MessageCode("Node.interface.powercontrol.failure",MessageType.POWER_MESSAGE_TYPE);
	/**
	 * The key sits under the User.login prefix and shares AUTHENTICATION_MESSAGE_TYPE with the
	 * plain login and logout codes.
	 */
	public static final MessageCode RSA_ACCEPTED= new MessageCode("User.login.rsa.accepted",MessageType.AUTHENTICATION_MESSAGE_TYPE);
	/**
	 * The message-of-the-day codes, both updated and nochange, are CONFIGURATION_MESSAGE_TYPE. The
	 * service-agreement updated code is CONFIGURATION_MESSAGE_TYPE while its nochange partner is
	 * SECURITY_MESSAGE_TYPE, so the two outcomes of one edit land in different categories.
	 */
	public static final MessageCode CUSTOM_MESSAGE_MOTD_UPDATED= new MessageCode("Message.of.the.Day.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CUSTOM_MESSAGE_RSA_UPDATED= new MessageCode("Restricted.Service.Agreement.updated",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CUSTOM_MESSAGE_MOTD_UPDATED_NOCHANGE = new MessageCode("Message.of.the.Day.updated.nochange",MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode CUSTOM_MESSAGE_RSA_UPDATED_NOCHANGE= new MessageCode("Restricted.Service.Agreement.updated.nochange",MessageType.SECURITY_MESSAGE_TYPE);		
	/**
	 * The three Sx codes are AUTHENTICATION_MESSAGE_TYPE. Local and remote login failures have
	 * separate keys, and a separate code covers a failure with no further detail.
	 */
	public static final MessageCode SX_FAILED_NO_INFO= new MessageCode("Sx.failed.no.info",MessageType.AUTHENTICATION_MESSAGE_TYPE);
	public static final MessageCode SX_LOGIN_FAILED_LOCALLY= new MessageCode("Sx.login.failed.locally",MessageType.AUTHENTICATION_MESSAGE_TYPE);		
	public static final MessageCode SX_LOGIN_FAILED_REMOTE= new MessageCode("Sx.login.failed.remote",MessageType.AUTHENTICATION_MESSAGE_TYPE);					
	/**
	 * Web-service client codes and the EULA acceptance code are EXTERNAL_MESSAGE_TYPE. Failed and
	 * successful client additions are separate codes.
	 */
	public static final MessageCode WS_CLIENT_ADDED_FAILED = new MessageCode("Ws.client.added.failed",MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode WS_CLIENT_ADDED = new MessageCode("Ws.client.added",MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode EULA_ACCEPTED = new MessageCode("Eula.accepted",MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode WS_CLIENT_UPDATED = new MessageCode("Ws.client.updated",MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode WS_CLIENT_DELETED = new MessageCode("Ws.client.deleted",MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode WS_ALL_CLIENTS_DELETED = new MessageCode("Ws.all.clients.deleted",MessageType.EXTERNAL_MESSAGE_TYPE);
	/**
	 * Like the upgrade-device codes, these restart-device codes pass null as their type, so
	 * getMessageType returns null for each of the four.
	 */
	public static final MessageCode RESTART_DEVICE_STARTED = new MessageCode("Restart.device.started",null);
	public static final MessageCode RESTART_DEVICE_NOT_STARTED = new MessageCode("Restart.device.not.started",null);
	public static final MessageCode RESTART_DEVICE_FINISHED_SUCCESS = new MessageCode("Restart.device.finished.success",null);
	public static final MessageCode RESTART_DEVICE_FINISHED_FAILURE = new MessageCode("Restart.device.finished.failure",null);
	/**
	 * Directory synchronization codes are SECURITY_MESSAGE_TYPE, while the group rename and
	 * not-found codes further down that share the Ad prefix are EXTERNAL_MESSAGE_TYPE.
	 */
	public static final MessageCode AD_SYNCHRONIZATION = new MessageCode("Ad.synchronization",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode AD_SYNCHRONIZATION_SUCCESS = new MessageCode("Ad.synchronization.success",MessageType.SECURITY_MESSAGE_TYPE);
	public static final MessageCode AD_SYNCHRONIZATION_FAILURE = new MessageCode("Ad.synchronization.failure",MessageType.SECURITY_MESSAGE_TYPE);
	/**
	 * Service account codes are filed as device/node/port events rather than security or user
	 * maintenance.
	 */
	public static final MessageCode SERVICE_ACCOUNT_CREATED =  new MessageCode("Service.account.created",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode SERVICE_ACCOUNT_UPDATED =  new MessageCode("Service.account.updated",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode SERVICE_ACCOUNT_DELETED =  new MessageCode("Service.account.deleted",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	/**
	 * This is the only code in the class that uses ACCESS_AUDIT_MESSAGE_TYPE, so a filter on that
	 * type selects it alone.
	 */
	public static final MessageCode NODE_ACCESSED = new MessageCode("Node.accessed",MessageType.ACCESS_AUDIT_MESSAGE_TYPE);
	/**
	 * The Px replacement codes split into same, more and fewer outlets, and the firmware change is
	 * also DEVICE_NODE_PORT_MESSAGE_TYPE. The access-account change right after them is
	 * AUTHENTICATION_MESSAGE_TYPE.
	 */
	public static final MessageCode PX_REPLACED_WITH_SAME_OUTLETS = new MessageCode("Px.replaced.with.same.outlets",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PX_REPLACED_WITH_MORE_OUTLETS = new MessageCode("Px.replaced.with.more.outlets",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PX_REPLACED_WITH_LESS_OUTLETS = new MessageCode("Px.replaced.with.less.outlets",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PX_FIRMWARE_VERSION_CHANGED = new MessageCode(	"Px.firmware.version.changed",MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode PX_ACCESS_ACCOUNT_CHANGED = new MessageCode(	"Px.access.account.changed",MessageType.AUTHENTICATION_MESSAGE_TYPE);			
	
	/**
	 * Report specific messages
	 */
	
	public static final MessageCode NODE_ASSET_REPORT_INVOKED = new MessageCode("Node.asset.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	/**
	 * These report codes continue the REPORTS_MESSAGE_TYPE set from the audit-trail block. They
	 * are registered after every audit code, so they come later in messages.
	 * DEVICE_ASSET_REPORT_INOKED carries the key exactly as "Device.asset.report.inoked".
	 */
	public static final MessageCode AVAILABILITY_REPORT_INVOKED = new MessageCode("Availability.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode ALL_USER_DATA_REPORT_INVOKED = new MessageCode("All.user.data.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode USER_GROUP_DATA_REPORT_INVOKED = new MessageCode("User.group.data.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode DEVICE_ASSET_REPORT_INOKED = new MessageCode("Device.asset.report.inoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode DEVICE_GROUP_DATA_REPORT_INVOKED = new MessageCode("Device.group.data.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode ACTIVE_NODES_REPORT_INVOKED = new MessageCode("Active.nodes.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode NODE_GROUP_DATA_REPORT_INVOKED = new MessageCode("Node.group.data.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode NODE_CREATION_REPORT_INVOKED = new MessageCode("Node.creation.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	public static final MessageCode AD_USER_GROUP_REPORT_INVOKED = new MessageCode("Ad.user.group.report.invoked",MessageType.REPORTS_MESSAGE_TYPE);
	
	/**
	 * Virtualization Messages
	 */
	public static final MessageCode SYNCHRONIZATION_STARTED_FOR_VIRTUAL_SERVER = new MessageCode("Synchronization.started.for.virtual.server",MessageType.VIRTUALIZATION_MESSAGE_TYPE);
	/**
	 * The virtualization codes, starting at the one above this line and running through
	 * ESX_REMOVED_FROM_VIRTUAL_CENTER, are the only users of VIRTUALIZATION_MESSAGE_TYPE.
	 */
	public static final MessageCode SYNCHRONIZATION_COMPLETE_FOR_VIRTUAL_SERVER = new MessageCode("Synchronization.complete.for.virtual.server",MessageType.VIRTUALIZATION_MESSAGE_TYPE);
	public static final MessageCode SYNCHRONIZATION_FAILED_FOR_VIRTUAL_SERVER = new MessageCode("Synchronization.failed.for.virtual.server",MessageType.VIRTUALIZATION_MESSAGE_TYPE);
	public static final MessageCode VM_REMOVED_FROM_VIRTUAL_CENTER = new MessageCode("Vm.removed.from.virtual.center",MessageType.VIRTUALIZATION_MESSAGE_TYPE);
	public static final MessageCode VM_REMOVED_FROM_VIRTUAL_HOST = new MessageCode("Vm.removed.from.virtual.host",MessageType.VIRTUALIZATION_MESSAGE_TYPE);
	public static final MessageCode VM_MOVED_TO_VIRTUAL_HOST = new MessageCode("Vm.moved.to.virtual.host",MessageType.VIRTUALIZATION_MESSAGE_TYPE);
	public static final MessageCode ESX_REMOVED_FROM_VIRTUAL_CENTER = new MessageCode("Esx.removed.from.virtual.center", MessageType.VIRTUALIZATION_MESSAGE_TYPE);
	
	/**
	 * POWERIQ messages
	 */
	public static final MessageCode SYNCHRONIZATION_STARTED_FOR_POWER_IQ = new MessageCode("Synchronization.started.for.poweriq", MessageType.CONFIGURATION_MESSAGE_TYPE);
	/**
	 * Power IQ synchronization codes are CONFIGURATION_MESSAGE_TYPE, whereas the Power IQ added,
	 * updated and deleted codes below are EXTERNAL_MESSAGE_TYPE. Their keys also differ in prefix:
	 * "poweriq" here and "PowerIQ." there.
	 */
	public static final MessageCode SYNCHRONIZATION_COMPLETE_FOR_POWER_IQ = new MessageCode("Synchronization.complete.for.poweriq", MessageType.CONFIGURATION_MESSAGE_TYPE);
	public static final MessageCode SYNCHRONIZATION_FAILED_FOR_POWER_IQ = new MessageCode("Synchronization.failed.for.poweriq", MessageType.CONFIGURATION_MESSAGE_TYPE);
	
	
	/**
	 * Clearing notes on a device and clearing notes on a node are separate codes in the
	 * device/node/port category.
	 */
	public static final MessageCode NOTES_DEVICE_CLEARED = new MessageCode("Notes.device.cleared", MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	public static final MessageCode NOTES_NODE_CLEARED   = new MessageCode("Notes.node.cleared", MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	
	/**
	 * neighbor management messages
	 */
	public static final MessageCode NEIGHBORHOOD_ACTIVATED = new MessageCode("Neighborhood.activated", MessageType.EXTERNAL_MESSAGE_TYPE);
	/**
	 * Neighborhood codes, including the one declared just above, are EXTERNAL_MESSAGE_TYPE.
	 */
	public static final MessageCode NEIGHBORHOOD_UPDATED = new MessageCode("Neighborhood.updated", MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode NEIGHBORHOOD_DELETED = new MessageCode("Neighborhood.deleted", MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode NEIGHBOR_ALREADY_IN_ANOTHER_NEIGHBORHOOD = new MessageCode("Neighbor.already.in.another.neighborhood", MessageType.EXTERNAL_MESSAGE_TYPE);
	
	//node specific
	public static final MessageCode NODE_BULK_COPIED = new MessageCode("Node.bulk.copied", MessageType.DEVICE_NODE_PORT_MESSAGE_TYPE);
	
	/**
	 * The keys use the "PowerIQ." prefix with mixed case, unlike the lowercase "poweriq" suffix on
	 * the synchronization keys above.
	 */
	public static final MessageCode PIQ_ADDED = new MessageCode("PowerIQ.added", MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode PIQ_UPDATED = new MessageCode("PowerIQ.updated", MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode PIQ_DELETED = new MessageCode("PowerIQ.deleted", MessageType.EXTERNAL_MESSAGE_TYPE);

	/**
	 * Both directory group codes are EXTERNAL_MESSAGE_TYPE and share the Ad.user.group key prefix
	 * with the AD user group report, which is a REPORTS_MESSAGE_TYPE code.
	 */
	public static final MessageCode AD_GROUP_RENAME =  new MessageCode("Ad.user.group.renamed", MessageType.EXTERNAL_MESSAGE_TYPE);
	public static final MessageCode AD_GROUP_NOTFOUND =  new MessageCode("Ad.user.group.notfound", MessageType.EXTERNAL_MESSAGE_TYPE);
	
	
	/**
	 * LICENSE MESSAGES
	 */	
	public static final MessageCode LICENSE_ADD_ERROR = new MessageCode("License.add.error", MessageType.LICENSE_MESSAGE_TYPE);
	/**
	 * License error codes, from the add error above through the system check-in error, all use
	 * LICENSE_MESSAGE_TYPE.
	 */
	public static final MessageCode LICENSE_REMOVE_ERROR = new MessageCode("License.remove.error", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_CHECKIN_ERROR = new MessageCode("License.checkin.error", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_CHECKOUT_ERROR = new MessageCode("License.checkout.error", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_SYSTEM_CHECKOUT_ERROR = new MessageCode("License.system.checkout.error", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_SYSTEM_CHECKIN_ERROR = new MessageCode("License.system.checkin.error", MessageType.LICENSE_MESSAGE_TYPE);

	/**
	 * The license add, remove, check-in, check-out and replacement outcome codes also use
	 * LICENSE_MESSAGE_TYPE. Check-in and check-out each have separate local and hosted keys.
	 */
	public static final MessageCode LICENSE_ADD_PLL = new MessageCode("License.add.pll", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_ADD_SUCCESS = new MessageCode("License.add.success", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_ADD_REPLACE = new MessageCode("License.add.replace", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_REMOVE_SUCCESS = new MessageCode("License.remove.success", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_SERVER_FILE_REMOVE_SUCCESS = new MessageCode("License.server.file.remove.success", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_CHECKIN_SUCCESS_LOCAL = new MessageCode("License.checkin.success.local", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_CHECKOUT_SUCCESS_LOCAL = new MessageCode("License.checkout.success.local", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_CHECKIN_SUCCESS_HOSTED = new MessageCode("License.checkin.success.hosted", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_CHECKOUT_SUCCESS_HOSTED = new MessageCode("License.checkout.success.hosted", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_REPLACED_PSEUDO = new MessageCode("License.replaced.pseudo", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_REPLACED_SERVER_LICENSE = new MessageCode("License.replaced.server_license", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode LICENSE_CLUSTER_BASE_REPLACED_STANDALONE_OR_PSEUDO_BASE = new MessageCode("License.cluster.base.replaced.standalone.or.pseudo.base", MessageType.LICENSE_MESSAGE_TYPE);

	/**
	 * Entering limit mode and the add-nodes warning are ERROR_MESSAGE_TYPE, while full mode,
	 * countdown mode and remote server status are LICENSE_MESSAGE_TYPE. So the mode changes do not
	 * all share one category.
	 */
	public static final MessageCode LICENSE_WARN_ADD_NODES_OPERATION = new MessageCode("License.warn.add.nodes.operation", MessageType.ERROR_MESSAGE_TYPE);	
	public static final MessageCode ENTER_CC_LIMITMODE = new MessageCode("Enter.cc.limitmode", MessageType.ERROR_MESSAGE_TYPE);
	public static final MessageCode ENTER_CC_FULLMODE = new MessageCode("Enter.cc.fullmode", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode ENTER_CC_COUNTDOWNMODE = new MessageCode("Enter.cc.countdownmode", MessageType.LICENSE_MESSAGE_TYPE);
	public static final MessageCode REMOTE_LICENSE_SERVER_STATUS = new MessageCode("Remote.License.server.status", MessageType.LICENSE_MESSAGE_TYPE);
	
	
	/**
	 * The dotted key for this code. It is assigned only in the constructor and returned unchanged
	 * by getTextCode.
	 */
	private String textCode;
	/**
	 * The category for this code. It is assigned only in the constructor and is null for the
	 * upgrade-device and restart-device codes.
	 */
	private MessageType messageType;
	
	/**
	 * This field deliberately has no initializer. Static fields initialize in textual order, so
	 * every constant above runs its constructor before this line is reached. A "= new ArrayList()"
	 * initializer here would run after all of them and replace the filled list with an empty one.
	 * Because the field is public and not final, other code can also reassign or modify it.
	 */
	public static Collection messages;
	
	/**
	 * Each constant's construction stores the key and type and then registers the object in
	 * messages. Class initialization runs these constructors one by one, and the JVM serializes
	 * class initialization, so the plain ArrayList is fully filled before other threads can read
	 * the class.
	 */
	private MessageCode(String textCode,MessageType messageType){
		this.textCode=textCode;
		this.messageType=messageType;
		// The first constant constructed, USER_LOGIN, finds messages null and creates the list;
		// every later constant finds it already present. The constructor does no duplicate check,
		// so two constants with the same key would both be added.
		if(messages==null)
			messages=new ArrayList();
		// Registration happens inside the constructor, so the list order is exactly the
		// declaration order of the constants. For example, USER_LOGIN is first and
		// REMOTE_LICENSE_SERVER_STATUS is last.
		messages.add(this);
	}
	
	/**
	 * Returns the dotted key given at construction, such as "Device.added" for DEVICE_ADDED.
	 */
	public String getTextCode(){
		return textCode;
	}
	/**
	 * Returns the shared list itself as a raw Collection, not a copy. Adding to or removing from
	 * the result changes what every later caller sees, and iteration follows declaration order.
	 */
	public static Collection getMessages(){
		return messages;
	}
	
	
	/**
	 * A standalone generator that turns a file of dotted keys into printed constant declarations.
	 * It is not used by the rest of the class, and I/O errors propagate to the caller through
	 * throws Exception.
	 */
	public static void main(String[] args) throws Exception{
		
		// Opens a fixed file path with the platform default charset. A missing file throws
		// FileNotFoundException before any output is printed.
		BufferedReader reader=new BufferedReader(new FileReader("/root/codes.csv"));
		String line;
		// Reads until readLine returns null at end of file. Each line, including an empty one,
		// produces exactly one printed declaration.
		while((line=reader.readLine())!=null){
			// For the line "Port.bookmark", toUpperCase gives "PORT.BOOKMARK" and replacing dots
			// gives "PORT_BOOKMARK", which prints: public static final MessageCode PORT_BOOKMARK =
			// new MessageCode("Port.bookmark"); The printed call passes only the key, with no
			// MessageType argument.
			System.out.println("public static final MessageCode "+line.toUpperCase().replace('.', '_')+" = new MessageCode(\""+line+"\");");
		}
		// Closing is reached only when the loop ends normally; an exception from readLine leaves
		// this step unexecuted.
		reader.close();
	}

	/**
	 * Returns the category given at construction, or null for the codes built with a null type, so
	 * callers must handle null before using the result.
	 */
	public MessageType getMessageType() {
		return messageType;
	}
	
}
