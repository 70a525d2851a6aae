package com.cydavik.cc.bl.util;

import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;
import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocalHome;
import com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.CategoryManagerLocalHome;
import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.appliance.category.association.AssociationManagerLocalHome;
import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.appliance.firmware.FirmwareManagerLocalHome;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocalHome;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.delegates.DominionSXRDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.delegates.DominionSxRdmVersionAwareHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.appliance.security.policy.PolicyManagerLocalHome;
import com.cydavik.cc.bl.chat.interfaces.ActiveChatSessions;
import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.ClusterConfigurationLocalHome;
import com.cydavik.cc.bl.clustering.objects.ClusterManager;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.CommandProcessorLocalHome;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.ConfigManagerLocalHome;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.ConnectionManagerLocalHome;
import com.cydavik.cc.bl.connection.objects.ConnectionRepository;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.custommessages.CustomMessagesManagerLocalHome;
import com.cydavik.cc.bl.datasources.DatasourcesManager;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.EventProcessorLocalHome;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.file.FileManager;
import com.cydavik.cc.bl.file.FileManagerBeanLocalHome;
import com.cydavik.cc.bl.ftp.FTPManager;
import com.cydavik.cc.bl.ftp.FTPManagerLocalHome;
import com.cydavik.cc.bl.ipmi.objects.IpmiToolWrapper;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.logger.LoggerConfigurator;
import com.cydavik.cc.bl.logger.LoggerConfiguratorLocalHome;
import com.cydavik.cc.bl.mail.MailAttachmentsCache;
import com.cydavik.cc.bl.mail.MailSender;
import com.cydavik.cc.bl.mail.MailSenderLocalHome;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.ftp.CCFTPExportObject;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.timeout.CCClientTimeoutObject;
import com.cydavik.cc.bl.net.server.ssh.CCSSHServerExportObject;
import com.cydavik.cc.bl.node.BeanStoreNodeDatabaseHelper;
import com.cydavik.cc.bl.node.NodeDatabaseHelper;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.NodeManagerLocalHome;
import com.cydavik.cc.bl.node.cache.NodeCacheMBean;
import com.cydavik.cc.bl.node.handlers.factory.InterfaceHandlerFactory;
import com.cydavik.cc.bl.node.handlers.factory.XmlLoadedInterfaceHandlerFactory;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManagerLocalHome;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.node.security.group.NodeGroupManagerLocalHome;
import com.cydavik.cc.bl.notification.CCNotificationCache;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.notification.NotificationManagerLocalHome;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.QueryManagerLocalHome;
import com.cydavik.cc.bl.query.util.CCSQLDataSourceWrapper;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.ReportManagerLocalHome;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManagerLocalHome;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.AASManagerLocalHome;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.sequence.SequenceLocalHome;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.SessionManagerLocalHome;
import com.cydavik.cc.bl.session.objects.SessionRepository;
import com.cydavik.cc.bl.ssch.SimpleSchedulerManager;
import com.cydavik.cc.bl.ssch.SimpleSchedulerManagerLocalHome;
import com.cydavik.cc.bl.ssch.TimeScheduler;
import com.cydavik.cc.bl.template.TemplateProcessor;
import com.cydavik.cc.bl.template.TemplateProcessorLocalHome;
import com.cydavik.cc.bl.user.CCLockoutUsers;
import com.cydavik.cc.bl.user.interfaces.ActiveUsers;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.CCActiveUsersServiceLocalHome;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.UserManagerLocalHome;
import com.cydavik.cc.bl.virtualization.interfaces.VirtualizationService;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.DataExchange;
import com.cydavik.cc.bl.webservice.client.clientbindings.hb_client.HeartBeatPortType;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SingleSignOn_PortType;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYou;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerLocalHome;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.mail.Session;
import javax.management.MBeanServer;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

import org.jboss.cache.jmx.CacheJmxWrapperMBean;
import org.jboss.mx.util.MBeanServerLocator;
import org.jboss.mx.util.ObjectNameFactory;
import org.quartz.Scheduler;

public class BeanHelper {

	private static final String JBOSS_CACHE_SERVICE_TREE_CACHE = "jboss.cache:service=TreeCache";
	public static final String JMS_SENDER_JNDI_NAME = "java:comp/env/ejb/cc/JMSSender";
	public static final String GLOBAL_JMS_SENDER_JNDI_NAME = "ejb/cc/JMSSender";

	public static final String EVENT_PROCESSOR_JNDI_NAME = "java:comp/env/ejb/cc/EventProcessor";
	public static final String GLOBAL_EVENT_PROCESSOR_JNDI_NAME = "ejb/cc/EventProcessor";

	public static final String TEMPLATE_PROCESSOR_JNDI_NAME = "java:comp/env/ejb/cc/TemplateProcessor";
	public static final String GLOBAL_TEMPLATE_PROCESSOR_JNDI_NAME = "ejb/cc/TemplateProcessor";

	public static final String PERSISTER_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/PersisterManager";
	public static final String GLOBAL_PERSISTER_MANAGER_JNDI_NAME = "ejb/cc/PersisterManager";

	public static final String APPLIANCE_GROUP_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/ApplianceGroupManager";
	public static final String GLOBAL_APPLIANCE_GROUP_MANAGER_JNDI_NAME = "ejb/cc/ApplianceGroupManager";

    public static final String PORT_GROUP_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/PortGroupManager";
	public static final String GLOBAL_PORT_GROUP_MANAGER_JNDI_NAME = "ejb/cc/PortGroupManager";

	public static final String NODE_GROUP_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/NodeGroupManager";
	public static final String GLOBAL_NODE_GROUP_MANAGER_JNDI_NAME = "ejb/cc/NodeGroupManager";

	public static final String POLICY_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/PolicyManager";
	public static final String GLOBAL_POLICY_MANAGER_JNDI_NAME = "ejb/cc/PolicyManager";

	public static final String APPLIANCE_SECURITY_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/ApplianceSecurityManager";
	public static final String GLOBAL_APPLIANCE_SECURITY_MANAGER_JNDI_NAME = "ejb/cc/ApplianceSecurityManager";

	public static final String NODE_SECURITY_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/NodeSecurityManager";
	public static final String GLOBAL_NODE_SECURITY_MANAGER_JNDI_NAME = "ejb/cc/NodeSecurityManager";

	public static final String ASSOCIATION_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/AssociationManager";
	public static final String GLOBAL_ASSOCIATION_MANAGER_JNDI_NAME = "ejb/cc/AssociationManager";

	public static final String CATEGORY_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/CategoryManager";
	public static final String GLOBAL_CATEGORY_MANAGER_JNDI_NAME = "ejb/cc/CategoryManager";

	public static final String DISCOVERY_SERVICE_JNDI_NAME= "java:/cydavik/cc/discovery/DiscoveryManager";
	public static final String DATASOURCES_SERVICE_MBEAN_NAME= "com.cydavik.cc.bl.datasources:service=DatasourcesService";

	public static final String GLOBAL_DISCOVERY_MANAGER_JNDI_NAME = "ejb/cc/DiscoveryManager";

	public static final String NOTIFICATION_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/NotificationManager";
	public static final String GLOBAL_NOTIFICATION_MANAGER_JNDI_NAME = "ejb/cc/NotificationManager";

	public static final String APPLIANCE_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/ApplianceManager";
	public static final String NODE_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/NodeManager";
	public static final String APPLICATION_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/ApplicationManager";
    public static final String FIRMWARE_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/FirmwareManager";

	public static final String GLOBAL_APPLIANCE_MANAGER_JNDI_NAME = "ejb/cc/ApplianceManager";
	public static final String GLOBAL_NODE_MANAGER_JNDI_NAME = "ejb/cc/NodeManager";
	public static final String GLOBAL_APPLICATION_MANAGER_JNDI_NAME = "ejb/cc/ApplicationManager";

	public static final String USER_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/UserManager";
	public static final String GLOBAL_USER_MANAGER_JNDI_NAME = "ejb/cc/UserManager";

	public static final String EVENT_SENDER_JNDI_NAME = "java:comp/env/ejb/cc/EventSender";
	public static final String GLOBAL_EVENT_SENDER_JNDI_NAME = "ejb/cc/EventSender";

	public static final String COMMAND_PROCESSOR_JNDI_NAME = "java:comp/env/ejb/cc/CommandProcessor";
	public static final String GLOBAL_COMMAND_PROCESSOR_JNDI_NAME = "ejb/cc/CommandProcessor";

	public static final String QUERY_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/QueryManager";
	public static final String GLOBAL_QUERY_MANAGER_JNDI_NAME = "ejb/cc/QueryManager";

	public static final String AAS_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/AASManager";
	public static final String GLOBAL_AAS_MANAGER_JNDI_NAME = "ejb/cc/AASManager";

	public static final String SCHEDULER_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/TaskScheduleManager";
	public static final String GLOBAL_SCHEDULER_MANAGER_JNDI_NAME = "ejb/cc/TaskScheduleManager";

	public static final String SIMPLE_SCHEDULER_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/SimpleSchedulerManager";
	public static final String GLOBAL_SIMPLE_SCHEDULER_MANAGER_JNDI_NAME = "ejb/cc/SimpleSchedulerManager";

	public static final String SEQUENCE_JNDI_NAME = "java:comp/env/ejb/cc/Sequence";
	public static final String GLOBAL_SEQUENCE_JNDI_NAME = "ejb/cc/Sequence";

	public static final String ACTIVE_USERS_JNDI_NAME = "java:comp/env/ejb/cc/CCActiveUsersService";
	public static final String GLOBAL_ACTIVE_USERS_JNDI_NAME = "ejb/cc/CCActiveUsersService";

	public static final String CONFIG_JNDI_NAME = "java:comp/env/ejb/cc/ConfigManager";
	public static final String GLOBAL_CONFIG_JNDI_NAME = "ejb/cc/ConfigManager";

    public static final String GLOBAL_FIRMWARE_JNDI_NAME = "ejb/cc/FirmwareManager";

	public static final String LOGGER_CONFIGURATOR_JNDI_NAME = "java:comp/env/ejb/cc/LoggerConfigurator";
	public static final String GLOBAL_LOGGER_CONFIGURATOR_JNDI_NAME = "ejb/cc/LoggerConfigurator";

	public static final String DATA_SOURCE_JNDI_NAME = "java:comp/env/jdbc/CydavikDB";
	public static final String GLOBAL_DATA_SOURCE_JNDI_NAME = "java:/CydavikDB";

	public static final String MAIL_SESSION_JNDI_NAME = "java:comp/env/mail/CydavikMail";
	public static final String GLOBAL_MAIL_SESSION_JNDI_NAME = "java:/CydavikMail";

	public static final String LOG4J_DATA_SOURCE_JNDI_NAME = "java:/CydavikDB";

	public static final String ACTIVE_USERS_SINGLETON_JNDI = "java:comp/env/singleton/ACTIVE_USERS";
	public static final String ACTIVE_USERS_LICENSE_SINGLETON_JNDI = "java:comp/env/singleton/ACTIVE_USERS_LICENSE";
	public static final String GLOBAL_ACTIVE_USERS_LICENSE_SINGLETON_JNDI = "java:/cydavik/cc/singleton/ActiveUsersLicense";

	public static final String ACTIVE_CHAT_SESSIONS_JNDI = "java:comp/env/chat/ActiveChatSessions"; 
	public static final String GLOBAL_ACTIVE_CHAT_SESSIONS_JNDI = "java:/cydavik/cc/chat/ActiveChatSessions";

	public static final String APPLICATIONS_JARS_PATH = "/cydavik/application_jars/";

	public static final String FIRMWARE_FILES_PATH = "/cydavik/firmware/";

	public static final String FILE_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/FileManager";
	public static final String GLOBAL_FILE_MANAGER_JNDI_NAME = "ejb/cc/FileManager";

	public static final String GLOBAL_SESSION_MANAGER_JNDI_NAME = "ejb/cc/SessionManager";
	public static final String SESSION_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/SessionManager";

	public static final String GLOBAL_CUSTOM_MESSAGES_MANAGER_JNDI_NAME = "ejb/cc/CustomMessagesManager";
	public static final String CUSTOM_MESSAGES_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/CustomMessagesManager";

	/**
	 * Report Manager JNDI access constants.
	 */
	public static final String REPORT_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/ReportManager";
	public static final String GLOBAL_REPORT_MANAGER_JNDI_NAME = "ejb/cc/ReportManager";

	public static final String NOC_SIGN_ON_CLIENT_SERVICE_NAME="java:comp/env/service/NOCSingleSignOn";
	public static final String NOC_GLOBAL_SIGN_ON_CLIENT_SERVICE_NAME="service/NOCSingleSignOn";

	public static final String NOC_DATA_EXCHANGE_CLIENT_SERVICE_NAME="java:comp/env/service/NOCDataExchange";
	public static final String NOC_GLOBAL_DATA_EXCHANGE_CLIENT_SERVICE_NAME="service/NOCDataExchange";

	public static final String NOC_HEART_BEAT_CLIENT_SERVICE_NAME="java:comp/env/service/NOCHeartBeat";
	public static final String NOC_GLOBAL_HEART_BEAT_CLIENT_SERVICE_NAME="service/NOCHeartBeat";

	public static final String NOC_WHO_ARE_YOU_CLIENT_SERVICE_NAME="java:comp/env/service/NOCWhoAreYou";
	public static final String NOC_GLOBAL_WHO_ARE_YOU_CLIENT_SERVICE_NAME="service/NOCWhoAreYou";

	public static final String CONNECTION_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/ConnectionManager";
	public static final String GLOBAL_CONNECTION_MANAGER_JNDI_NAME = "ejb/cc/ConnectionManager";

	public static final String FTP_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/FtpManager";
	public static final String GLOBAL_FTP_MANAGER_JNDI_NAME = "ejb/cc/FtpManager";

	public static final String MAIL_SENDER_JNDI_NAME = "java:comp/env/ejb/cc/MailSender";
	public static final String GLOBAL_MAIL_SENDER_JNDI_NAME = "ejb/cc/MailSender";

	public static final String PROXY_EXPORT_OBJECT_JNDI_NAME = "java:comp/env/proxy/PROXY_EXPORT_OBJECT";

	public static final String FTP_EXPORT_OBJECT_JNDI_NAME = "java:comp/env/ftp/FTP_EXPORT_OBJECT";

	public static final String CCSESSION_EXPORT_OBJECT_JNDI_NAME = "java:comp/env/session/CCSESSION_EXPORT_OBJECT";
	public static final String CCCONNECTION_EXPORT_OBJECT_JNDI_NAME = "java:comp/env/connection/CCCONNECTION_EXPORT_OBJECT";
	public static final String CCSIMPLE_TIME_SCHEDULER_EXPORT_OBJECT_JNDI_NAME = "java:/cydavik/cc/ssch/SimpleTimeScheduler";

	public static final String CCMONITOR_EXPORT_OBJECT_JNDI_NAME = "java:comp/env/monitor/CCMONITOR_EXPORT_OBJECT";
	/**
	 * Global JNDI name of the monitor server, used when the local name is not bound.
	 */
	public static final String CCMONITOR_EXPORT_OBJECT_GLOBAL_JNDI_NAME = "java:/cydavik/cc/monitor/CCMonitorServer";

	public static final String CCSSHSERVER_EXPORT_OBJECT_JNDI_NAME = "java:comp/env/net/CCSSHSERVER_EXPORT_OBJECT";
	/**
	 * Global JNDI name of the SSH server, used when the local name is not bound.
	 */
	public static final String CCSSHSERVER_EXPORT_OBJECT_GLOBAL_JNDI_NAME = "java:/cydavik/cc/net/CCSSHServer";

	public static final String CCCLUSTER_EXPORT_OBJECT_JNDI_NAME = "java:comp/env/clustering/CCCLUSTER_EXPORT_OBJECT";

	public static final String CLUSTER_JNDI_NAME="java:comp/env/ejb/cc/ClusterConfiguration";
	public static final String GLOBAL_CLUSTER_JNDI_NAME="ejb/cc/ClusterConfiguration";

	public static final String USER_SESSION_UPLOAD_FILE_MANAGER_ATTRIBUTE_NAME =
		"UploadFileManager";

	private static Properties jndiProperties;

	public static final String CLUSTERING_MANAGER_JNDI_NAME = "java:comp/env/clustering/ClusteringManager";
	public static final String CLUSTER_STATE_OBJECT_JNDI_NAME = "java:comp/env/clustering/ClusterState";
	public static final String CLUSTER_STATE_OBJECT_GLOBAL_JNDI_NAME = "java:/cydavik/cc/clustering/ClusterState";

	public static final String JMS_SENDER_MANAGER_JNDI_NAME = "java:/cydavik/cc/jms/objects/JMSSender";

	public static final String DEFAULT_OBJECT_TREE_CACHE = "java:/cache/TreeCache";
	public static final String DEFAULT_JMX_OBJECT_TREE_CACHE = JBOSS_CACHE_SERVICE_TREE_CACHE;
	public static final String QUARTZ_JNDI_NAME = "Quartz";
	public static final String MAIL_ATTACHMENTS_CACHE_JNDI_NAME = "java:/cydavik/cc/mail/MailAttachmentsCache";

	public static final String NOTIFICATION_MAP_JNDI_NAME = "NotificationMap";
	public static final String NOTIFICATION_CACHE_JNDI_NAME = "java:/cydavik/cc/notification/CCNotificationCache";
	public static final String LOCKOUT_USERS_REGISTER_JNDI_NAME = "java:/cydavik/cc/user/CCUserLockoutRegister";
	public static final String SESSION_TIMEOUT_REGISTER_JNDI_NAME = "java:/cydavik/cc/monitor/timieout/CCClientTimeout";
	public static final String IPMI_TOOL_WRAPPER_NAME = "java:/cydavik/cc/ipmi/IpmiToolWrapper";

	/*NOC Manager JNDI access constants*/
	public static final String NOC_MANAGER_JNDI_NAME = "java:comp/env/ejb/cc/NOCManager";
	public static final String GLOBAL_NOC_MANAGER_JNDI_NAME = "ejb/cc/NOCManager";

	public static final String NODE_CACHE_MBEAN_NAME = "com.cydavik.cc.bl.node.cache:service=NodeCache";

	public static final String APPLIANCE_CACHE_MBEAN_NAME = "com.cydavik.cc.bl.appliance.cache:service=ApplianceCache";

	static {
		try {
			InputStream in = BeanHelper.class.getResourceAsStream("BeanHelper.properties");
			if (in != null) {
				// Uses system properties as defaults, so getProperty falls back to a system
				// property named "JndiProperties" when the file lacks it.
				Properties prop = new Properties(System.getProperties());
				prop.load(in);

				String jndiPropertiesAsStr = prop.getProperty("JndiProperties");
				if (jndiPropertiesAsStr != null) {
					setJndiProperties(jndiPropertiesAsStr);
				}
			}
		} catch (Exception ignored) {

		}
	}

	/**
	 * Cache of resolved local homes, keyed by JNDI name. Entries are only added, never removed or
	 * replaced.
	 */
	private static HashMap jndiNameToHomeInterface = new HashMap();

	/**
	 * @param localJndiName
	 * @param globalJndiName
	 * @return the EJBLocalHome for the given JNDI names
	 * @throws NamingException
	 */
	private static synchronized EJBLocalHome lookupLocalHomeInterface(String localJndiName, String globalJndiName)
		throws NamingException {
		Monitor mon = MonitorFactory.start("lookupLocalHomeInterface");

		try {
			EJBLocalHome homeInterface =
				(EJBLocalHome) jndiNameToHomeInterface.get(localJndiName);
			if (homeInterface != null) {
				return homeInterface;
			}

			// retry
			homeInterface = (EJBLocalHome) jndiNameToHomeInterface.get(globalJndiName);
			if (homeInterface != null) {
				return homeInterface;
			}

			// not found, try lookup JNDI
			InitialContext ctx = new InitialContext(jndiProperties);
			try {
				homeInterface = (EJBLocalHome) ctx.lookup(localJndiName);
				jndiNameToHomeInterface.put(localJndiName, homeInterface);
			} catch (NameNotFoundException e) {
				homeInterface = (EJBLocalHome) ctx.lookup(globalJndiName);
				jndiNameToHomeInterface.put(globalJndiName, homeInterface);
			}
			return homeInterface;
		} finally {
			// Stopped in finally so the JAMon timing is recorded for cache hits, lookups and
			// failures alike.
			mon.stop();
		}
	}

	/**
	 * look up an object in the local context
	 * @param jndiName
	 * @return
	 * @throws NamingException
	 */
	public static Object lookup(String jndiName)throws NamingException{
        Context jndiContext = new InitialContext();
        return jndiContext.lookup(jndiName);
	}

	/*
	 * Local home interfaces, for callers that create the bean themselves and handle
	 * NamingException and CreateException.
	 */

	public static AASManagerLocalHome getAASManagerHome() throws NamingException {
		return (AASManagerLocalHome) lookupLocalHomeInterface(AAS_MANAGER_JNDI_NAME, GLOBAL_AAS_MANAGER_JNDI_NAME);
	}

	public static ApplianceGroupManagerLocalHome getApplianceGroupManagerLocalHome() throws NamingException {
		return (ApplianceGroupManagerLocalHome) lookupLocalHomeInterface(APPLIANCE_GROUP_MANAGER_JNDI_NAME, GLOBAL_APPLIANCE_GROUP_MANAGER_JNDI_NAME);
	}

	public static ApplianceManagerLocalHome getApplianceManagerHome() throws NamingException {
		return (ApplianceManagerLocalHome) lookupLocalHomeInterface(APPLIANCE_MANAGER_JNDI_NAME, GLOBAL_APPLIANCE_MANAGER_JNDI_NAME);
	}

	public static ApplicationManagerLocalHome getApplicationManagerHome() throws NamingException {
		return (ApplicationManagerLocalHome) lookupLocalHomeInterface(APPLICATION_MANAGER_JNDI_NAME, GLOBAL_APPLICATION_MANAGER_JNDI_NAME);
	}

	public static ConfigManagerLocalHome getConfigManagerHome() throws NamingException {
		return (ConfigManagerLocalHome) lookupLocalHomeInterface(CONFIG_JNDI_NAME, GLOBAL_CONFIG_JNDI_NAME);
	}

	public static ConnectionManagerLocalHome getConnectionManagerLocalHome() throws NamingException {
		return (ConnectionManagerLocalHome) lookupLocalHomeInterface(CONNECTION_MANAGER_JNDI_NAME, GLOBAL_CONNECTION_MANAGER_JNDI_NAME);
	}

	public static EventProcessorLocalHome getEventProcessorHome() throws NamingException {
		return (EventProcessorLocalHome) lookupLocalHomeInterface(EVENT_PROCESSOR_JNDI_NAME, GLOBAL_EVENT_PROCESSOR_JNDI_NAME);
	}

	public static FirmwareManagerLocalHome getFirmwareManagerHome() throws NamingException {
		return (FirmwareManagerLocalHome) lookupLocalHomeInterface(FIRMWARE_MANAGER_JNDI_NAME, GLOBAL_FIRMWARE_JNDI_NAME);
	}

	public static NOCManagerLocalHome getNOCManagerLocalHome() throws NamingException {
		return (NOCManagerLocalHome) lookupLocalHomeInterface(NOC_MANAGER_JNDI_NAME, GLOBAL_NOC_MANAGER_JNDI_NAME);
	}

	public static NodeGroupManagerLocalHome getNodeGroupManagerLocalHome() throws NamingException {
		return (NodeGroupManagerLocalHome) lookupLocalHomeInterface(NODE_GROUP_MANAGER_JNDI_NAME, GLOBAL_NODE_GROUP_MANAGER_JNDI_NAME);
	}

	public static QueryManagerLocalHome getQueryManagerLocalHome() throws NamingException {
		return (QueryManagerLocalHome) lookupLocalHomeInterface(QUERY_MANAGER_JNDI_NAME, GLOBAL_QUERY_MANAGER_JNDI_NAME);
	}

	public static ReportManagerLocalHome getReportManagerLocalHome() throws NamingException {
		return (ReportManagerLocalHome) lookupLocalHomeInterface(REPORT_MANAGER_JNDI_NAME, GLOBAL_REPORT_MANAGER_JNDI_NAME);
	}

	public static SequenceLocalHome getSequenceHome() throws NamingException {
		return (SequenceLocalHome) lookupLocalHomeInterface(SEQUENCE_JNDI_NAME, GLOBAL_SEQUENCE_JNDI_NAME);
	}

	public static UserManagerLocalHome getUserManagerHome() throws NamingException {
		return (UserManagerLocalHome) lookupLocalHomeInterface(USER_MANAGER_JNDI_NAME, GLOBAL_USER_MANAGER_JNDI_NAME);
	}

	/**
	 * @return the user manager for the current process
	 */
	public static UserManager getUserManager() {
		try {
			// ask JNDI for an reference to the home object
			UserManagerLocalHome home =
				(UserManagerLocalHome) lookupLocalHomeInterface(USER_MANAGER_JNDI_NAME, GLOBAL_USER_MANAGER_JNDI_NAME);

			// use the home object to create a user manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the appliance manager for the current process
	 */
	public static ApplianceManager getApplianceManager() {
		try {
			// ask JNDI for an reference to the home object
			ApplianceManagerLocalHome home =
				(ApplianceManagerLocalHome) lookupLocalHomeInterface(APPLIANCE_MANAGER_JNDI_NAME, GLOBAL_APPLIANCE_MANAGER_JNDI_NAME);

			// use the home object to create an appliance manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the node manager for the current process
	 */
	public static NodeManager getNodeManager() {
		try {
			// ask JNDI for an reference to the home object
			NodeManagerLocalHome home =
				(NodeManagerLocalHome) lookupLocalHomeInterface(NODE_MANAGER_JNDI_NAME, GLOBAL_NODE_MANAGER_JNDI_NAME);

			// use the home object to create a node manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the application manager for the current process
	 */
	public static ApplicationManager getApplicationManager() {
		try {
			// ask JNDI for an reference to the home object
			ApplicationManagerLocalHome home =
				(ApplicationManagerLocalHome) lookupLocalHomeInterface(APPLICATION_MANAGER_JNDI_NAME, GLOBAL_APPLICATION_MANAGER_JNDI_NAME);

			// use the home object to create an application manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the event processor for the current process
	 */
	public static EventProcessor getEventProcessor() {
		try {
			// ask JNDI for an reference to the home object
			EventProcessorLocalHome home =
				(EventProcessorLocalHome) lookupLocalHomeInterface(EVENT_PROCESSOR_JNDI_NAME, GLOBAL_EVENT_PROCESSOR_JNDI_NAME);

			// use the home object to create an event processor instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the template processor for the current process
	 */
	public static TemplateProcessor getTemplateProcessor() {
		try {
			// ask JNDI for an reference to the home object
			TemplateProcessorLocalHome home =
				(TemplateProcessorLocalHome) lookupLocalHomeInterface(TEMPLATE_PROCESSOR_JNDI_NAME, GLOBAL_TEMPLATE_PROCESSOR_JNDI_NAME);

			// use the home object to create a template processor instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}


	/**
	 * @return the notification manager
	 */
	public static NotificationManager getNotificationManager() {
		try {
			// ask JNDI for an reference to the home object
			NotificationManagerLocalHome home =
				(NotificationManagerLocalHome) lookupLocalHomeInterface(NOTIFICATION_MANAGER_JNDI_NAME, GLOBAL_NOTIFICATION_MANAGER_JNDI_NAME);

			// use the home object to create a manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the query manager for the current process
	 */
	public static QueryManager getQueryManager() {
		try {
			// ask JNDI for an reference to the home object
			QueryManagerLocalHome home =
				(QueryManagerLocalHome) lookupLocalHomeInterface(QUERY_MANAGER_JNDI_NAME, GLOBAL_QUERY_MANAGER_JNDI_NAME);

			// use the home object to create a query manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the command processor for the current process
	 */
	public static CommandProcessor getCommandProcessor() {
		try {
			// ask JNDI for an reference to the home object
			CommandProcessorLocalHome home =
				(CommandProcessorLocalHome) lookupLocalHomeInterface(COMMAND_PROCESSOR_JNDI_NAME, GLOBAL_COMMAND_PROCESSOR_JNDI_NAME);

			// use the home object to create a command processor instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the AAS manager for the current process
	 */
	public static AASManager getAASManager() {
		try {
			// ask JNDI for an reference to the home object
			AASManagerLocalHome home =
					(AASManagerLocalHome)lookupLocalHomeInterface(AAS_MANAGER_JNDI_NAME, GLOBAL_AAS_MANAGER_JNDI_NAME);

			// use the home object to create an AAS manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the SimpleScheduler manager for the current process
	 */
	public static SimpleSchedulerManager getSimpleSchedulerManager() {
		try {
			// ask JNDI for an reference to the home object
			SimpleSchedulerManagerLocalHome home =
					(SimpleSchedulerManagerLocalHome)lookupLocalHomeInterface(SIMPLE_SCHEDULER_MANAGER_JNDI_NAME, GLOBAL_SIMPLE_SCHEDULER_MANAGER_JNDI_NAME);

			// use the home object to create a scheduler manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the Sequence bean for the current process
	 */
	public static Sequence getSequence() {
		try {
			// ask JNDI for an reference to the home object
			SequenceLocalHome home =
					(SequenceLocalHome)lookupLocalHomeInterface(SEQUENCE_JNDI_NAME, GLOBAL_SEQUENCE_JNDI_NAME);

			// use the home object to create a sequence instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the config manager for the current process
	 */
	public static ConfigManager getConfigManager() {
		try {
			// ask JNDI for an reference to the home object
			ConfigManagerLocalHome home =
					(ConfigManagerLocalHome)lookupLocalHomeInterface(CONFIG_JNDI_NAME, GLOBAL_CONFIG_JNDI_NAME);

			// use the home object to create a config manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

    /**
     * @return the firmware manager for the current process
     */
    public static FirmwareManager getFirmwareManager() {
        try {
            // ask JNDI for an reference to the home object
            FirmwareManagerLocalHome home =
                    (FirmwareManagerLocalHome)lookupLocalHomeInterface(FIRMWARE_MANAGER_JNDI_NAME, GLOBAL_FIRMWARE_JNDI_NAME);

            // use the home object to create a firmware manager instance
            return home.create();
        } catch (CreateException e) {
            throw BaseUncheckedException.wrapException(e);
        } catch (NamingException e) {
            throw BaseUncheckedException.wrapException(e);
        }
    }

	/**
	 * @return the active user service for the current process
	 */
	public static CCActiveUsersService getActiveUsersService() {
		try {
			// ask JNDI for an reference to the home object
			CCActiveUsersServiceLocalHome home =
					(CCActiveUsersServiceLocalHome)lookupLocalHomeInterface(ACTIVE_USERS_JNDI_NAME, GLOBAL_ACTIVE_USERS_JNDI_NAME);

			// use the home object to create an active users service instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the logger configurator for the current process
	 */
	public static LoggerConfigurator getLoggerConfigurator() {
		try {
			// ask JNDI for an reference to the home object
			LoggerConfiguratorLocalHome home =
					(LoggerConfiguratorLocalHome)lookupLocalHomeInterface(LOGGER_CONFIGURATOR_JNDI_NAME, GLOBAL_LOGGER_CONFIGURATOR_JNDI_NAME);

			// use the home object to create a logger configurator instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * @return the file manager for the current process
	 */
	public static FileManager getFileManager() {
		try {
			// ask JNDI for an reference to the home object
			FileManagerBeanLocalHome home =
					(FileManagerBeanLocalHome)lookupLocalHomeInterface(FILE_MANAGER_JNDI_NAME, GLOBAL_FILE_MANAGER_JNDI_NAME);

			// use the home object to create a file manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

    public static ReportManager getReportManager() {
		try {
			ReportManagerLocalHome home =
					(ReportManagerLocalHome)lookupLocalHomeInterface(REPORT_MANAGER_JNDI_NAME, GLOBAL_REPORT_MANAGER_JNDI_NAME);

			// use the home object to create a report manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
    }

	public static ApplianceGroupManager getApplianceGroupManager() {
		try {
			// ask JNDI for an reference to the home object
			ApplianceGroupManagerLocalHome home =
				(ApplianceGroupManagerLocalHome) lookupLocalHomeInterface(APPLIANCE_GROUP_MANAGER_JNDI_NAME, GLOBAL_APPLIANCE_GROUP_MANAGER_JNDI_NAME);

			// use the home object to create an appliance group manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static NodeGroupManager getNodeGroupManager() {
		try {
			// ask JNDI for an reference to the home object
			NodeGroupManagerLocalHome home =
				(NodeGroupManagerLocalHome) lookupLocalHomeInterface(NODE_GROUP_MANAGER_JNDI_NAME, GLOBAL_NODE_GROUP_MANAGER_JNDI_NAME);

			// use the home object to create a node group manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static PolicyManager getPolicyManager() {
		try {
			// ask JNDI for an reference to the home object
			PolicyManagerLocalHome home =
				(PolicyManagerLocalHome) lookupLocalHomeInterface(POLICY_MANAGER_JNDI_NAME, GLOBAL_POLICY_MANAGER_JNDI_NAME);

			// use the home object to create a policy manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static ApplianceSecurityManager getApplianceSecurityManager() {
		try {
			// ask JNDI for an reference to the home object
			ApplianceSecurityManagerLocalHome home =
				(ApplianceSecurityManagerLocalHome) lookupLocalHomeInterface(APPLIANCE_SECURITY_MANAGER_JNDI_NAME, GLOBAL_APPLIANCE_SECURITY_MANAGER_JNDI_NAME);

			// use the home object to create an appliance security manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static NodeSecurityManager getNodeSecurityManager() {
		try {
			// ask JNDI for an reference to the home object
			NodeSecurityManagerLocalHome home =
				(NodeSecurityManagerLocalHome) lookupLocalHomeInterface(NODE_SECURITY_MANAGER_JNDI_NAME, GLOBAL_NODE_SECURITY_MANAGER_JNDI_NAME);

			// use the home object to create a node security manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static AssociationManager getAssociationManager() {
		try {
			// ask JNDI for an reference to the home object
			AssociationManagerLocalHome home =
				(AssociationManagerLocalHome) lookupLocalHomeInterface(ASSOCIATION_MANAGER_JNDI_NAME, GLOBAL_ASSOCIATION_MANAGER_JNDI_NAME);

			// use the home object to create an association manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static CategoryManager getCategoryManager() {
		try {
			// ask JNDI for an reference to the home object
			CategoryManagerLocalHome home =
				(CategoryManagerLocalHome) lookupLocalHomeInterface(CATEGORY_MANAGER_JNDI_NAME, GLOBAL_CATEGORY_MANAGER_JNDI_NAME);

			// use the home object to create a category manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static ConnectionManager getConnectionManager() {
		try {
			// ask JNDI for an reference to the home object
			ConnectionManagerLocalHome home =
				(ConnectionManagerLocalHome) lookupLocalHomeInterface(CONNECTION_MANAGER_JNDI_NAME, GLOBAL_CONNECTION_MANAGER_JNDI_NAME);

			// use the home object to create a connection manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static FTPManager getFTPManager() {
		try {
			// ask JNDI for an reference to the home object
			FTPManagerLocalHome home =
				(FTPManagerLocalHome) lookupLocalHomeInterface(FTP_MANAGER_JNDI_NAME, GLOBAL_FTP_MANAGER_JNDI_NAME);

			// use the home object to create an FTP manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static MailSender getMailSender() {
		try {
			// ask JNDI for an reference to the home object
			MailSenderLocalHome home =
				(MailSenderLocalHome) lookupLocalHomeInterface(MAIL_SENDER_JNDI_NAME, GLOBAL_MAIL_SENDER_JNDI_NAME);

			// use the home object to create a mail sender instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static SessionManager getSessionManager() {
		try {
			// ask JNDI for an reference to the home object
			SessionManagerLocalHome home =
				(SessionManagerLocalHome) lookupLocalHomeInterface(SESSION_MANAGER_JNDI_NAME, GLOBAL_SESSION_MANAGER_JNDI_NAME);

			// use the home object to create a session manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Tries the component-local name first and falls back to the global name only on
	 * NameNotFoundException. The result is always wrapped in CCSQLDataSourceWrapper.
	 */
	public static DataSource getDataSource() throws NamingException {

		DataSource realDataSource = null;
		try {
			realDataSource =
				(DataSource) lookup(DATA_SOURCE_JNDI_NAME);
		}
		catch (NameNotFoundException e) {
			realDataSource =
				(DataSource) lookup(GLOBAL_DATA_SOURCE_JNDI_NAME);
		}
		return new CCSQLDataSourceWrapper(realDataSource);
	}

    /**
     * Looks up the datasource by its global JNDI name only.
     * @return the wrapped datasource
     * @throws NamingException
     */
    public static DataSource getDataSourceFromGlobalJNDI() throws NamingException {

        DataSource realDataSource = (DataSource)lookup(GLOBAL_DATA_SOURCE_JNDI_NAME);
        return new CCSQLDataSourceWrapper(realDataSource);
    }


	/**
	 * Falls back to the global mail session only when the local name is not bound. Other naming
	 * errors propagate.
	 */
	public static Session getMailSession() throws NamingException {
		try {
			return (Session) lookup(MAIL_SESSION_JNDI_NAME);
		}
		catch (NameNotFoundException e) {
			return (Session) lookup(GLOBAL_MAIL_SESSION_JNDI_NAME);
		}
	}

	/**
	 * Unlike getDataSource, this returns the bound DataSource without the CCSQLDataSourceWrapper.
	 */
	public static DataSource getLog4JDataSource() throws NamingException {
		return (DataSource) lookup(LOG4J_DATA_SOURCE_JNDI_NAME);
	}

	public static Context getContext() throws NamingException {
		return new InitialContext();
	}

	/**
	 * Uses the configured JNDI environment when one was loaded; otherwise uses defaults. There is
	 * no global-name fallback.
	 */
	public static ActiveUsers getActiveUsersSingleton() throws NamingException {
		InitialContext ctx =
			jndiProperties != null ? new InitialContext(jndiProperties) : new InitialContext();
		return (ActiveUsers) ctx.lookup(ACTIVE_USERS_SINGLETON_JNDI);
	}

    /**
     * Any NamingException on the local name, not only NameNotFoundException, triggers the global
     * lookup. A failure there is thrown to the caller.
     */
    public static ActiveChatSessions getActiveChatSessions() throws NamingException {
        InitialContext ctx =
            jndiProperties != null ? new InitialContext(jndiProperties) : new InitialContext();
        try {
            return (ActiveChatSessions) ctx.lookup(ACTIVE_CHAT_SESSIONS_JNDI);
        }
        catch (NamingException e) {
            return (ActiveChatSessions) ctx.lookup(GLOBAL_ACTIVE_CHAT_SESSIONS_JNDI);
        }
    }

	public static TimeScheduler getSimpleTimeSchedulerExportObject() throws NamingException {
		InitialContext ctx =
			jndiProperties != null ? new InitialContext(jndiProperties) : new InitialContext();
		return (TimeScheduler) ctx.lookup(CCSIMPLE_TIME_SCHEDULER_EXPORT_OBJECT_JNDI_NAME);
	}

	public static CCServerExportObject getCCProxyExportObject() {
		try {
			InitialContext ctx = new InitialContext();
			return (CCServerExportObject) ctx.lookup(PROXY_EXPORT_OBJECT_JNDI_NAME);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Any NamingException on the local name falls back to the global name. Only the global failure
	 * is thrown, wrapped unchecked, so the cause of the local failure is lost.
	 */
	public static CCMonitorExportObject getCCMonitorExportObject() {

		InitialContext ctx;
        try {
            ctx = new InitialContext();
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
        try {
            return (CCMonitorExportObject) ctx.lookup(CCMONITOR_EXPORT_OBJECT_JNDI_NAME);
        }
        catch (NamingException e){
            //try the global JNDI name
            try {
                return (CCMonitorExportObject) ctx.lookup(CCMONITOR_EXPORT_OBJECT_GLOBAL_JNDI_NAME);
            }
            catch (NamingException e1){
                throw BaseUncheckedException.wrapException(e1);
            }
        }
	}

	public static CCFTPExportObject getCCFTPExportObject() throws NamingException {
		InitialContext ctx = new InitialContext();
		return (CCFTPExportObject) ctx.lookup(FTP_EXPORT_OBJECT_JNDI_NAME);
	}

	public static SessionRepository getCCSessionExportObject() throws NamingException {
		InitialContext ctx = new InitialContext();
		return (SessionRepository) ctx.lookup(CCSESSION_EXPORT_OBJECT_JNDI_NAME);
	}

	public static ConnectionRepository getCCConnectionExportObject() throws NamingException {
		InitialContext ctx = new InitialContext();
		return (ConnectionRepository) ctx.lookup(CCCONNECTION_EXPORT_OBJECT_JNDI_NAME);
	}

	/**
	 * @return the path to the application jars
	 */
	public static String getApplicationJarsPath() {
		return APPLICATIONS_JARS_PATH;
	}


	/**
	 * Get path to directory containing firmware files.
	 */
	public static String getFirmwareFilesPath() {
	    return FIRMWARE_FILES_PATH;
	}

	/**
	 * Parses "name=value" pairs separated by ';' into the JNDI properties.
	 * @param jndiPropertiesAsString
	 */
	private static void setJndiProperties(String jndiPropertiesAsString) throws Exception {

		if (jndiPropertiesAsString == null || jndiPropertiesAsString.trim().length() <= 0) {
			return;
		}

		// System properties act as defaults here too. Only explicitly parsed pairs are stored;
		// other values are reached through getProperty.
		Properties jndiPropertiesTemp = new Properties(System.getProperties());

		StringTokenizer tokenizer = new StringTokenizer(jndiPropertiesAsString, ";");
		while(tokenizer.hasMoreTokens()) {
			String property = tokenizer.nextToken();
			// Tokens without '=' are skipped. Example: "a=1;junk;b=" yields a -> "1" and b -> "",
			// and "junk" is dropped.
			if(property == null || property.indexOf("=") == -1) {
				continue;
			}
			// Everything before the first '=' is the name, everything after it is the value.
			// "k=x=y" yields k -> "x=y", and "=v" yields an empty name. A repeated name keeps the
			// last value.
			String propertyName = property.substring(0, property.indexOf("="));
			// Math.min keeps the start index within bounds when '=' is the last character, which
			// gives an empty value.
			String propertyValue = property.substring(Math.min((property.indexOf("=") + 1), property.length()),property.length());

			if(propertyName == null || propertyValue == null) {
				continue;
			}
			jndiPropertiesTemp.put(propertyName, propertyValue);
		}
		jndiProperties = jndiPropertiesTemp;
	}

	public static ClusterConfiguration getClusterConfiguration() {
		try {
			// ask JNDI for an reference to the home object
			ClusterConfigurationLocalHome home =
					(ClusterConfigurationLocalHome)lookupLocalHomeInterface(CLUSTER_JNDI_NAME, GLOBAL_CLUSTER_JNDI_NAME);

			// use the home object to create a cluster configuration instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Plain local-context lookup with no fallback. A missing binding throws NamingException.
	 */
	public static ClusterManager getClusteringManager() throws NamingException {
		return (ClusterManager)lookup(CLUSTERING_MANAGER_JNDI_NAME);
	}

	/**
	 * @return the cluster state, or null if it is bound under neither name
	 */
	public static ClusterState getClusterState() {
        try {
        	return (ClusterState)lookup(CLUSTER_STATE_OBJECT_JNDI_NAME);
        }
        catch (NamingException ne) {

        	//try the global JNDI name
            try {
                return (ClusterState)lookup(CLUSTER_STATE_OBJECT_GLOBAL_JNDI_NAME);
            }
            catch (NamingException nam){
                return null;
            }
        }

	}

	public static JMSSender getJMSSender() throws NamingException {
    	return (JMSSender)lookup(JMS_SENDER_MANAGER_JNDI_NAME);
	}

	public static Scheduler getQuartzScheduler() throws NamingException {
		return (Scheduler) lookup(QUARTZ_JNDI_NAME);
	}

	public static TaskScheduleManager getTaskScheduleManager() {
		try {
			// ask JNDI for an reference to the home object
			TaskScheduleManagerLocalHome home =
					(TaskScheduleManagerLocalHome)lookupLocalHomeInterface(SCHEDULER_MANAGER_JNDI_NAME, GLOBAL_SCHEDULER_MANAGER_JNDI_NAME);

			// use the home object to create a task schedule manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public static MailAttachmentsCache getMailAttachmentsCache() throws NamingException {
		return (MailAttachmentsCache)lookup(MAIL_ATTACHMENTS_CACHE_JNDI_NAME);
	}


	/**
	 * Get a Map for storing CCNotification objects
	 */
	public static Map getNotificationMap() throws NamingException {
		return (Map) lookup(NOTIFICATION_MAP_JNDI_NAME);
	}

	/**
	 * Get a CCNotificationCache for storing CCNotification objects
	 */
	public static CCNotificationCache getCCNotificationCache() throws NamingException {
		return (CCNotificationCache) lookup(NOTIFICATION_CACHE_JNDI_NAME);
	}

	/**
	 * Return the user lockout counter register
	 * @return
	 * @throws NamingException
	 */
	public static CCLockoutUsers getLockoutUsersRegister() throws NamingException {
		return (CCLockoutUsers) lookup(LOCKOUT_USERS_REGISTER_JNDI_NAME);
	}

	/**
	 * Return timeout registry for the sessions
	 * @return
	 * @throws NamingException
	 */
	public static CCClientTimeoutObject getSessionsTimeout() throws NamingException {
		return (CCClientTimeoutObject) lookup(SESSION_TIMEOUT_REGISTER_JNDI_NAME);
	}


	/**
	 * Return the IPMI tools wrapper to execute any Ipmitool commands and related API
	 * @return
	 * @throws NamingException
	 */
	public static IpmiToolWrapper getIpmiToolWrapper() throws NamingException {
		return (IpmiToolWrapper) lookup(IPMI_TOOL_WRAPPER_NAME);
	}

	/**
	 * Return the appliance database helper
	 * @return
	 * @throws Exception
	 */
	public static ApplianceDatabaseHelper getApplianceDatabaseHelper() throws Exception {
		return BeanStoreApplianceDatabaseHelper.getInstance();
	}

	/**
	 * Return the Discovery manager service interface
	 * @return
	 * @throws NamingException
	 */
	public static CommandCenterDiscoveryManager getDiscoveryManager() throws NamingException {
		return (CommandCenterDiscoveryManager) lookup(DISCOVERY_SERVICE_JNDI_NAME);
	}

	/**
	 * Return the node database helper
	 * @return
	 * @throws Exception
	 */
	public static NodeDatabaseHelper getNodeDatabaseHelper() throws Exception {
		return BeanStoreNodeDatabaseHelper.getInstance();
	}

    /**
     *
     * @return {@link CCSSHServerExportObject}
     * @throws NamingException
     */
    public static CCSSHServerExportObject getSshServerExportObject() throws NamingException {
        try {
            return (CCSSHServerExportObject) lookup (CCSSHSERVER_EXPORT_OBJECT_JNDI_NAME);
        }
        catch (NamingException e) {

            return (CCSSHServerExportObject) lookup (CCSSHSERVER_EXPORT_OBJECT_GLOBAL_JNDI_NAME);
        }
    }

    /**
     * Binds the service under its local name, or under the global name only if the local one is
     * not found. It then returns a port for the SingleSignOn_PortType interface. The other NOC
     * proxy methods below follow the same pattern.
     */
    public static SingleSignOn_PortType getNOCSingleSignOnServiceProxy()throws NamingException, ServiceException{
    	Service service = null;
    	try
    	{
    		service =(Service) BeanHelper.lookup(NOC_SIGN_ON_CLIENT_SERVICE_NAME);
    	}
		catch(NameNotFoundException e)
		{
			service = (Service) BeanHelper.lookup(NOC_GLOBAL_SIGN_ON_CLIENT_SERVICE_NAME);
		}
        return (SingleSignOn_PortType)service.getPort(SingleSignOn_PortType.class);
    }

    public static WhoAreYou getNOCWhoAreYouServiceProxy()throws NamingException, ServiceException{
    	Service service = null;
    	try
    	{
    		service = (Service) BeanHelper.lookup(NOC_WHO_ARE_YOU_CLIENT_SERVICE_NAME);
    	}
    	catch(NameNotFoundException nnfe)
    	{
    		service = (Service) BeanHelper.lookup(NOC_GLOBAL_WHO_ARE_YOU_CLIENT_SERVICE_NAME);
    	}
        return (WhoAreYou)service.getPort(WhoAreYou.class);
    }

    public static DataExchange getNOCDataExchangeServiceProxy()throws NamingException, ServiceException
    {
    	Service service = null;
    	try
    	{
    		service = (Service) BeanHelper.lookup(NOC_DATA_EXCHANGE_CLIENT_SERVICE_NAME);
    	}
    	catch(NameNotFoundException e)
    	{
    		service = (Service) BeanHelper.lookup(NOC_GLOBAL_DATA_EXCHANGE_CLIENT_SERVICE_NAME);
    	}
        return (DataExchange)service.getPort(DataExchange.class);
    }

    public static HeartBeatPortType getNOCHeartBeatServiceProxy()throws NamingException, ServiceException{
    	Service service = null;
    	try
    	{
    		service = (Service) BeanHelper.lookup(NOC_HEART_BEAT_CLIENT_SERVICE_NAME);
    	}
    	catch(NameNotFoundException e)
    	{
    		service = (Service) BeanHelper.lookup(NOC_GLOBAL_HEART_BEAT_CLIENT_SERVICE_NAME);
    	}
        return (HeartBeatPortType)service.getPort(HeartBeatPortType.class);
    }

    /**
	 *
	 * @return NOCManager
	 */
	public static NOCManager getNOCManager() {
		try {
			// ask JNDI for an reference to the home object
			NOCManagerLocalHome home =
				(NOCManagerLocalHome) lookupLocalHomeInterface(NOC_MANAGER_JNDI_NAME, GLOBAL_NOC_MANAGER_JNDI_NAME);

			// use the home object to create a noc manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 *
	 * @return CustomMessagesManager
	 */
	public static CustomMessagesManager getCustomMessagesManager() {
		try {
			// ask JNDI for an reference to the home object
			CustomMessagesManagerLocalHome home =
				(CustomMessagesManagerLocalHome) lookupLocalHomeInterface(CUSTOM_MESSAGES_MANAGER_JNDI_NAME, GLOBAL_CUSTOM_MESSAGES_MANAGER_JNDI_NAME);

			// use the home object to create a manager instance
			return home.create();
		} catch (CreateException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (NamingException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Retrieves the datasources manager
	 *
	 * @return DatasourcesManager
	 */
	public static DatasourcesManager getDatasourcesManager(){
	    // Each call builds a new proxy. The MBean itself is only contacted when a proxy method is
	    // invoked, so a missing MBean shows up then.
	    return (DatasourcesManager) getMBeanProxy(BeanHelper.DATASOURCES_SERVICE_MBEAN_NAME,
	            DatasourcesManager.class);
	}

	/**
	 * Locate the default mbean server (jboss)
	 * @return MBeanServer the default mbean server
	 */
	public static MBeanServer getDefaultMBeanServer() {
		return MBeanServerLocator.locateJBoss();
	}

	/**
	 * Retrieve the proxy of an Mbean
	 * @param name the name of the service
	 * @param clazz the interface it implements
	 * @return Object the proxy to the Mbean
	 */
	public static Object getMBeanProxy(String name, Class clazz) {
		// ObjectNameFactory converts the string name, so a malformed name fails here at proxy
		// creation and not at the first call.
		return MBeanServerInvocationHandler.newProxyInstance(BeanHelper.getDefaultMBeanServer(),
                ObjectNameFactory.create(name),
                clazz,
                false);
	}

	/**
	 * Retrieve the proxy of an Mbean
	 * @param name the name of the service
	 * @param clazz the interface it implements
	 * @return Object the proxy to the Mbean
	 */
	public static Object getMBeanProxy(ObjectName name, Class clazz) {
		return MBeanServerInvocationHandler.newProxyInstance(BeanHelper.getDefaultMBeanServer(),
                name,
                clazz,
                false);
	}

    public static InterfaceHandlerFactory getInterfaceHandlerFactory() {
        return XmlLoadedInterfaceHandlerFactory.getInstance();
    }

    /**
     * Opens an action against the device just to read its firmware version, then picks a helper
     * for that version. If the device reports a null version, the overload below throws
     * IllegalArgumentException.
     */
    public static DominionSxRdmVersionAwareHelper getDominionSxRdmVersionAwareHelper(
             DominionSXRDM appliance,
            DominionSXRDMApplianceManagementPlugin parentPlugin) throws ApplianceManagerException {

        RDMAction action = null;
        String fwVersion = null;
        try {
            action = parentPlugin.createAction(appliance, true);
            fwVersion = action.getFirmwareVersionFromDevice();
        }
        catch (IOException ex) {
            // IOException and ApplicationException are both rethrown as ApplianceManagerException.
            // Other runtime failures pass through unchanged.
            throw new ApplianceManagerException(ex);
        } catch (ApplicationException ex) {
            throw new ApplianceManagerException(ex);
        }finally {
            // The action is destroyed whether or not reading the version failed, so no device
            // action stays open past this call.
            if(action!=null)action.destroy();
        }
        return getDominionSxRdmVersionAwareHelper(appliance,fwVersion,parentPlugin);

    }

    /**
     * Picks the helper by firmware version prefix. "2.5.1" gets the 2.5 helper, "3.0.4" the 3.0
     * helper, and anything else (such as "3.1" or "4.0") the 3.1 helper. Matching is by plain
     * prefix, so "2.50" also counts as 2.5. A null version throws IllegalArgumentException, not
     * ApplianceManagerException.
     */
    public static DominionSxRdmVersionAwareHelper getDominionSxRdmVersionAwareHelper(DominionSXRDM appliance,
            String fwVersion,
            DominionSXRDMApplianceManagementPlugin parentPlugin) throws ApplianceManagerException {

        DominionSxRdmVersionAwareHelper helper = null;
        if(fwVersion == null)
        throw new IllegalArgumentException("Firmware version can't be null");
        // Order matters only if one prefix could start another. Keep more specific prefixes first
        // if new branches are added.
        if(fwVersion.startsWith("2.5"))
            helper = parentPlugin. new DominionSxRdm2_5Helper(appliance);
        else if(fwVersion.startsWith("3.0"))
            helper = parentPlugin. new DominionSxRdm3_0Helper(appliance);
        // any other version uses the 3.1 helper
        else
            helper =
                parentPlugin. new DominionSxRdm3_1Helper(appliance);
        return helper;
    }

    /**
     * Return the TreeCache MBean proxy
     * @return
     */
	public static CacheJmxWrapperMBean getTreeCache() {
	    return (CacheJmxWrapperMBean) getMBeanProxy(JBOSS_CACHE_SERVICE_TREE_CACHE,
                        CacheJmxWrapperMBean.class);
	}

	/**
	 * Returns the Node Cache Mbean proxy
	 * @return
	 */
	public static NodeCacheMBean getNodeCacheMBean() {
	    return (NodeCacheMBean) getMBeanProxy(NODE_CACHE_MBEAN_NAME,
                NodeCacheMBean.class);
	}

	/**
	 * Returns the Appliance Cache Mbean proxy
	 * @return
	 */
	public static ApplianceCacheMBean getApplianceCacheMBean() {
	    return (ApplianceCacheMBean) getMBeanProxy(APPLIANCE_CACHE_MBEAN_NAME,
                ApplianceCacheMBean.class);
	}

    public static final String VIRTUALIZATION_SERVICE_JNDI = "java:/cydavik/cc/virtualization/VirtualizationService";

    /**
     * Uses the configured JNDI environment when present. The name is global only, so no local
     * fallback is tried.
     */
    public static VirtualizationService getVirtualizationService() throws NamingException {
        InitialContext ctx =
            jndiProperties != null ? new InitialContext(jndiProperties) : new InitialContext();
        return (VirtualizationService) ctx.lookup(VIRTUALIZATION_SERVICE_JNDI);
    }
}
