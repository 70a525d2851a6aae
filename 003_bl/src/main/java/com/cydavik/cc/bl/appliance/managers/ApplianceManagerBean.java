/*
 * Session bean that carries out appliance, port, backup, power and topology work by combining
 * QueryManager queries, ApplianceSecurityManager permission checks and device-specific management
 * plugins. Most device-facing methods run in the same order: check permission, check that the
 * appliance is neither locked nor stopped, ask about open user connections, then get a plugin from
 * AppliancePluginFactory. The plugin is initialised with the caller context, this bean's
 * SessionContext and this bean, called, and destroyed in a finally block. The container must call
 * setSessionContext first, because it fills the loggers and database helper that most methods use.
 * Failures that must undo work mark the SessionContext rollback-only before rethrowing, and
 * changes are announced as events through the EventProcessor.
 */
package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.objects.appliance.RemovedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import org.apache.log4j.Logger;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnPortDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import org.apache.log4j.Level;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortTypeNotFoundException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.ipmi.IPMIServerApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.PowerIQPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.VirtualMachineManagementPlugin;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.pk.DominionPXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.pk.IPMIServerOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.ESXManagementPlugin;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.net.server.monitor.sync.RetryableApplianceJobScheduler;
import com.cydavik.cc.bl.net.server.monitor.sync.concrete.SynchronizeApplianceJob;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupItemPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.DBUtil;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import javax.ejb.EJBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import java.util.Comparator;
import java.util.List;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortApplianceAssosiationNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortException;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.VMKVMPort;
import com.cydavik.cc.bl.util.EnablePortsResult;
import org.apache.log4j.Priority;
import com.cydavik.cc.bl.appliance.security.objects.ApplianceSecurityFilter;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.objects.dto.report.PingReportObject;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import java.util.Set;
import com.cydavik.cc.bl.appliance.managers.exceptions.AppliancePKNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceTypeNotFoundException;
import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupAccessItem;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupItem;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortApplianceAssosiationException;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.AddressUtils;
import java.util.Arrays;
import javax.ejb.CreateException;
import com.cydavik.cc.bl.appliance.managers.exceptions.DisconectActivePortNotPerformedExcerption;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceLockedEvent;
import com.cydavik.cc.bl.objects.dto.appliance.CrossProductFirmwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX101;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.util.NetworkUtils;
import com.cydavik.protocol.rfp.event.ProgressListener;
import java.util.Hashtable;
import com.cydavik.cc.bl.appliance.managers.exceptions.DublicateAssociationException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPowerResponse;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.event.objects.port.PowerSupplyStatusEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import java.io.Serializable;
import java.rmi.RemoteException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.command.objects.impl.virtualization.SynchronizeVirtualServersCommand;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceInfo;
import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.pk.PowerStripOutletPortPK;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.appliance.managers.lock.OperationNotAllowedException;
import com.cydavik.cc.bl.event.objects.appliance.UpdateVirtualApplianceEvent;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VMKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VirtualPowerSupplyPortPK;
import com.cydavik.cc.bl.util.VirtualizationUtils;
import com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl;

/**
 * This Session Bean managed all operation with appliance
 */
@SuppressWarnings("unchecked")
public class ApplianceManagerBean implements SessionBean, ApplianceManager {

	private static final long serialVersionUID = 6463770541164423835L;

	/**
	 * Characters kept when a version string is normalized. normalizeVersion holds its own literal
	 * with the same digits and dot.
	 */
	public static final String VERSION_CHARS = "0123456789.";
	/**
	 * Public attribute names shared with other code. Their meaning is set by the code that reads
	 * them.
	 */
	public static final String APPLIANCE_IP_ADDRESS_ATTRIBUTE = "ipAddress";
	public static final String APPLIANCE_NEW_IP_ADDRESS_ATTRIBUTE = "newIPAddress";
	public static final String CYDAVIK_PORT_ID_ATTRIBUTE = "cydavikPortId";
	public static final String IS_MANAGEMENT_STOPPED_ATTRIBUTE = "isManagementStoped";
	public static final String SHOULD_SEND_START_MANAGEMENT_ATTRIBUTE = "shouldSendStartManagement";
	public static final String PORT_NAME_ATTRIBUTE = "portName";
	public static final String IS_ENABLED_ATTRIBUTE = "isEnabled";
	public static final String APPLIANCE_DEVICE_ID_ATTRIBUTE = "deviceID";
	public static final String APPLIANCE_TARGET_IP_ADDRESS_ATTRIBUTE = "targetIPAddress";
	/**
	 * Same text as the task name that updateVirtualSynchronizationSettings creates or deletes in
	 * the task scheduler.
	 */
	private static final String VIRTUAL_SYNCHRONIZATION = "VirtualSynchronization";
	/**
	 * Root directory of cached files on disk. When a DominionKX2 is deleted, deleteAppliance
	 * removes the subdirectory named AKC_DIR followed by the appliance id beneath it, for example
	 * akc_12 for id 12.
	 */
	private static final String CACHE_FILESYSTEM_DIRECTORY = "/sg/apache/htdocs/CachedApps";
	private static final String AKC_DIR = "akc_";

        /**
         * Container-supplied context, passed to every plugin's init. Methods call setRollbackOnly
         * on it when a failure must undo the transaction.
         */
        private SessionContext sessionContext;
	/**
	 * Set in setSessionContext together with auditTrailLogger and databaseOperations, so all three
	 * are null until the container calls it.
	 */
	private Logger logger;
        /**
         * Writes user-visible actions such as device deletion, port configuration, backups and
         * management start or stop. Each entry uses a MessageCode and the names it mentions.
         */
        private AuditTrailLogger auditTrailLogger;
	/**
	 * Direct database access to appliances and ports, used where no plugin is needed. Examples are
	 * getPort, the management-started checks, port enable and disable writes, and property
	 * lookups.
	 */
	private ApplianceDatabaseHelper databaseOperations;

	@Override
	public AppliancePK addApplianceStart(
			CommandExecutorContext ctx, Appliance appliance) throws ApplianceManagerException {

		// The duplicate-address check applies only to network-manageable appliances that have an
		// address set. checkIPAddressAlreadyExists loads every stored appliance and compares
		// addresses with NetworkUtils.areIPAddressesEqual, so host names and numeric forms can
		// match each other.
		if (appliance instanceof NetworkManageable && ((NetworkManageable)appliance).getIpAddress() != null) {
			if (checkIPAddressAlreadyExists(ctx, ((NetworkManageable)appliance).getIpAddress())) {
				String address = null;
				try {
					// The address is resolved only to show its numeric form in the error message.
					// If it cannot be resolved, the text as entered is shown instead.
					address = InetAddress.getByName(((NetworkManageable)appliance).getIpAddress()).getHostAddress();
				}
				catch (UnknownHostException ex) {
					address = ((NetworkManageable)appliance).getIpAddress();
				}

				// A DominionPX gets its own message, which names the appliance as well as the
				// address.
				if (appliance instanceof DominionPX) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_DOMINION_PX_IP", new String[]{
									appliance.getName(), address}));
				}

				throw new ApplianceManagerException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_IP", new String[]{address}));
			}
		}

		// getApplianceIdByApplianceName throws ApplianceNotFoundException when the name is free.
		// Reaching the next line therefore means another appliance already uses the name, and the
		// empty catch below is the success path.
		if (appliance.getName() != null) {
			try {
				getApplianceIdByApplianceName(appliance.getName());
				throw new ApplianceManagerException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_NAME", new String[]{appliance.getName()}));
			}
			catch (ApplianceNotFoundException notFound) {
				// OK we can add it.
			}
		}
		else {
			// An appliance without a name cannot be added at all.
			throw new ApplianceManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_UNSET"));
		}

		// The plugin is chosen from the appliance object's type. init must come before any plugin
		// call, and destroy runs even when addApplianceStart throws. The key it returns is what
		// addApplianceFinish expects later.
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
		handler.init(ctx, sessionContext, this);
		try {
			return handler.addApplianceStart(appliance);
		}
		finally {
			handler.destroy();
		}
	}

	@Override
	public Object addApplianceFinish(CommandExecutorContext ctx, AppliancePK appliancePk)
			throws ApplianceManagerException  {

		// Second phase of adding an appliance. The plugin is chosen from the key returned by
		// addApplianceStart, and its result is passed back unchanged.
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
		handler.init(ctx, sessionContext, this);
		try {
			return handler.addApplianceFinish(appliancePk);
		}
		finally {
			handler.destroy();
		}
	}

	@Override
	public void deleteAppliance(CommandExecutorContext ctx, AppliancePK appliancePK, boolean checkSecurity)
			throws ApplianceManagerException {

		// check security first
		if (checkSecurity) {
			// Deleting needs CONTROL rights at the current time. Callers passing checkSecurity
			// false skip this check, as deleteVirtualPortForNode does.
			if (!this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL, new Date())) {
				throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_REMOVE_APPLIANCE"));
			}
		}

        // first check if the appliance is locked
        if(ApplianceOperationsRegister.getInstance().isApplianceLocked(appliancePK)) {
            // The lock state comes from the shared ApplianceOperationsRegister singleton. A locked
            // appliance cannot be deleted, and nothing has been changed yet when this throws.
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
        }

		// Loaded before anything is removed, because later steps need its type, its children and
		// its name for the audit entry.
		Appliance appliance = getAppliance( ctx, appliancePK );
		
		// When users are connected and the caller has not answered yet, this throws an
		// ApplianceManagerException that wraps a UserInputRequiredException. The caller asks the
		// user and retries. See checkConnectedUsersForAppliance.
		this.checkConnectedUsersForAppliance(ctx, appliancePK);

		// If this is an internal PowerStrip of a DSX-RDM, the power strip
		// setting of the port it is connected to is cleared on its parent.
        NodeManager nodeManager = BeanHelper.getNodeManager();
        if (appliance instanceof PowerStrip) {
        	AppliancePK parentPK = ((PowerStrip)appliance).getParentAppliancePk();
        	if (parentPK != null) {
        		Appliance parent = getAppliance(ctx, parentPK);
        		if (parent != null && parent instanceof DominionSXRDM
        				&& ((PowerStrip)appliance).isExternal() == false) {
        			// getPortPKConnectedToApplianceInDB throws when the topology table holds no
        			// row for the strip. In that case the delete stops here, before any node or
        			// interface is removed.
        			PortPK portPK = this.getPortPKConnectedToApplianceInDB(appliancePK);
        			if (portPK != null) {
        				Port port = this.getPort(ctx, portPK);
        				// An empty product code is sent to the parent's plugin. Only
        				// RDMApplianceManagementPlugin acts on setPowerstrip, and other plugins
        				// are initialised and destroyed without effect.
        				this.setPowerstrip(ctx, port.getAppliancePK(), port.getPortName(), port.getCydavikPortId(), "");
        			}
        		}
        	}
        }

        // Delete the chassis node
		try {
			// Only BladeChassis children own a node, found with the child's id as entity id. Each
			// such node is deleted and a DeleteNodeEvent is sent. A lookup or delete failure
			// aborts the whole appliance delete.
			AppliancePK childAppliancePK = null;
			Node chassisNode = null;
			Collection childAppliancesPKs = this.getChildAppliancesPks(appliancePK);
			for (Iterator it = childAppliancesPKs.iterator(); it.hasNext();) {
				childAppliancePK = (AppliancePK)it.next();
				if (childAppliancePK instanceof BladeChassisPK) {
					chassisNode = nodeManager.getNodeByEntityID(childAppliancePK.getId().toString());
					if (chassisNode != null) {
						nodeManager.deleteNode(ctx,
								(NodePK) chassisNode.getPrimaryKey(), true, false);
						sendEvent(new DeleteNodeEvent(
								(NodePK) chassisNode.getPrimaryKey()));
					}
				}
			}
		} catch (NodeNotFoundException e) {
			throw new ApplianceManagerException(e);
		} catch (NodeManagerException e) {
			throw new ApplianceManagerException(e);
		}
		
        // Delete the Interfaces
		Collection allIfaces = null;
		try {
			// A failure to list the interfaces is only logged, so the delete continues without
			// removing any interfaces.
			allIfaces = nodeManager.getInterfacesFromSameDevice(appliancePK);
		}
		catch (NodeManagerException ex) {
			logger.error(ex);
		}

		if (allIfaces != null && allIfaces.size() > 0) {
			Iterator iter = allIfaces.iterator();
			while (iter.hasNext()) {
				Interface iface = (Interface) iter.next();
				try {
					// Interface, permission and node-not-found errors each abort the delete.
					// Interfaces already removed before the failing one stay removed unless the
					// transaction rolls back.
					nodeManager.deleteInterface(ctx, (InterfacePK) iface.getPrimaryKey(), true, false);
				} catch (InterfaceNotFoundException e) {
					throw new ApplianceManagerException(e);
				} catch (PermissionOnNodeDeniedException e) {
					throw new ApplianceManagerException(e);
				} catch (NodeNotFoundException e) {
					throw new ApplianceManagerException(e);
				}
			}
		}

		// If this is a DominionKX2, we need delete some cached akcApps.
		if (appliance instanceof DominionKX2) {
			// Path example: appliance id 12 gives the akc_12 directory under
			// CACHE_FILESYSTEM_DIRECTORY. deleteDir removes it recursively.
			String akcAppCachePath = CACHE_FILESYSTEM_DIRECTORY + "/" + AKC_DIR + ((AppliancePK)appliance.getPrimaryKey()).getId();
			File akcDir = new File(akcAppCachePath);
			if (akcDir.exists()) {
				deleteDir(akcDir);
			}
		}
		
		// delete the appliance
        ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, sessionContext, this);
		try {
			// The plugin removes the appliance itself. The audit entry follows only on success,
			// and PowerIQ appliances are left out of the audit trail, as they are in
			// bulkOperationAppliance.
			handler.deleteAppliance(appliancePK);
                        if (appliance != null && !(appliance instanceof PowerIQ)) {
                            this.auditTrailLogger.info(MessageCode.DEVICE_DELETED,
                                    new Object[] { appliance.getName() });
                        }
		}
		finally {
			handler.destroy();
		}
	}
	
	public void deleteInternalAppliance(CommandExecutorContext ctx, InternalAppliance iAppliance, AbstractApplianceManagementPlugin handler)
			throws ApplianceManagerException {
		// Removes a child appliance through a plugin the caller already created and initialised.
		// This method destroys that plugin in its finally block, so the caller must not use it
		// afterwards.
		AppliancePK appliancePk = (AppliancePK)((Appliance)iAppliance).getPrimaryKey();
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// delete the interfaces of the appliance
		Collection intfaces = nodeManager.getApplianceInterfaces(appliancePk);
        // A copy is made so the chassis admin interface can be added without changing the
        // collection returned by the node manager.
        Collection intfacesToDelete = new ArrayList();
        intfacesToDelete.addAll(intfaces);
		// A BladeChassis also owns a node. The first WebBrowserInterface on that node flagged as
		// the chassis admin interface is deleted together with the appliance's own interfaces.
		if (iAppliance instanceof BladeChassis) {
			// If this is a chassis, add its admin interface also
	        Node chassisNode = null;
	        try {
		        chassisNode =
						nodeManager.getNodeByEntityID(appliancePk.getId().toString());
				if (chassisNode != null) {
					Interface adminInterface = null;
					Collection chassisInterfaces = nodeManager.getInterfacesForNode((NodePK) chassisNode.getPrimaryKey());
					for (Iterator it = chassisInterfaces.iterator(); it.hasNext();) {
						adminInterface = (Interface)it.next();
				        if (adminInterface instanceof WebBrowserInterface) {
				        	if (((WebBrowserInterface)adminInterface).isBladeChassisAdminInterface() == true) {
								intfacesToDelete.add(adminInterface);
								break;
				        	}
				        }
					}
				}
			}
	        catch (NodeManagerException ex) {
	        	throw new ApplianceManagerException(ex);
	        }
		}
		
		Interface intface = null;
		for (Iterator it = intfacesToDelete.iterator(); it.hasNext();) {
			intface = (Interface)it.next();
			try {
				// Each delete is followed by a DeleteInterfaceEvent carrying the interface key and
				// its node key, so listeners can update the node.
				nodeManager.deleteInterface(ctx, (InterfacePK)intface.getPrimaryKey(), true, false);
				this.sendEvent(new DeleteInterfaceEvent((InterfacePK)intface.getPrimaryKey(), intface.getNodePK()));
			} catch (InterfaceNotFoundException e) {
				throw new ApplianceManagerException(e);
			} catch (PermissionOnNodeDeniedException e) {
				throw new ApplianceManagerException(e);
			} catch (NodeNotFoundException e) {
				throw new ApplianceManagerException(e);
			}
		}

		// delete the internal appliance
		try {
			handler.deleteAppliance(appliancePk);
			// The RemovedChildApplianceEvent carries the parent key, the child key and the port
			// the child was connected to.
			this.sendEvent(new RemovedChildApplianceEvent(iAppliance.getParentAppliancePk(),
					appliancePk, iAppliance != null ? iAppliance.getConnectedTo() : null));
                }
		finally {
			handler.destroy();
		}
	}
	
	@Override
	public void updateAppliance(CommandExecutorContext ctx, Appliance updatedAppliance, boolean checkSecurity, boolean refreshSecurity)
			throws ApplianceManagerException {
		// Same as the five-argument form with synchronizeWithDevice set to true, so the stored
		// state is pushed to the device after saving.
		updateAppliance(ctx, updatedAppliance, checkSecurity, refreshSecurity, true);
	}
	
	@Override
	public void updateAppliance(CommandExecutorContext ctx, Appliance updatedAppliance, boolean checkSecurity, boolean refreshSecurity, boolean synchronizeWithDevice)
			throws ApplianceManagerException {

		// check security first
		if (checkSecurity) {
			// CONTROL rights at the current time are required unless checkSecurity is false. The
			// key is taken from the updated object, so it must already be set.
			if (!this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),
					(AppliancePK) updatedAppliance.getPrimaryKey(), PolicyPriority.CONTROL, new Date())) {
				throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_UPDATE_APPLIANCE"));
			}
		}

        // first check if the appliance is locked
        if(ApplianceOperationsRegister.getInstance().isApplianceLocked((AppliancePK) updatedAppliance.getPrimaryKey())) {
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
        }

		// Refuses the update while management of the appliance is stopped. An appliance missing
		// from the database passes this check.
		assureApplianceManagementIsStated((AppliancePK) updatedAppliance.getPrimaryKey());

		if (updatedAppliance.getName() != null) {
			try {
				// A name is rejected only when it belongs to another appliance id, so keeping the
				// current name passes. Example: renaming id 7 to a name owned by id 9 throws,
				// while renaming it to its own name does not.
				Integer applianceId = getApplianceIdByApplianceName(updatedAppliance.getName());
				if (!applianceId.equals(((AppliancePK) updatedAppliance.getPrimaryKey()).getId())) {
					throw new ApplianceManagerException (CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_UPDATE_APPLIANCE_NAME", new String[]{updatedAppliance.getName()}));
				}
			}
			catch (ApplianceNotFoundException notFound) {
				// the name is not used by any appliance yet
			}
		}

		if (updatedAppliance instanceof NetworkManageable && ((NetworkManageable)updatedAppliance).getNewIPAddress() != null) {
			// Only the pending new address is checked. An update that does not set newIPAddress
			// skips the scan over all appliances.
			String newIpAddress = ((NetworkManageable)updatedAppliance).getNewIPAddress();
			if (checkIPAddressAlreadyExists(ctx, newIpAddress)) {
				if (updatedAppliance instanceof DominionPX) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_DOMINION_PX_IP", new String[]{
									updatedAppliance.getName(), newIpAddress}));
				}

				throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_UPDATE_APPLIANCE_IP", new String[]{newIpAddress}));
			}
		}

		if (updatedAppliance.getPrimaryKey() != null) {
			// Open connections on the appliance trigger the same question-and-retry protocol as
			// deleteAppliance.
			this.checkConnectedUsersForAppliance(ctx, (AppliancePK) updatedAppliance.getPrimaryKey());
		}
		
		// An external appliance that is no longer connected to anything loses its power control interfaces.
		if(updatedAppliance instanceof Associable && 
				true == ((Associable)updatedAppliance).isExternal() &&
					null == ((Associable)updatedAppliance).getConnectedTo() ) {
			NodeManager nodeManager = BeanHelper.getNodeManager();
			// Only PowerStripPowerControlInterface instances are deleted. Other interfaces of the
			// external appliance stay, and errors abort the update before the plugin runs.
			Collection intfaces = nodeManager.getApplianceInterfaces((AppliancePK) updatedAppliance.getPrimaryKey());
			// delete the interfaces.
			Iterator it = intfaces.iterator();
			while(it.hasNext()) {
				Interface intface = (Interface)it.next();
				if(intface instanceof PowerStripPowerControlInterface) {
			        try {
							    nodeManager.deleteInterface(ctx, (InterfacePK)intface.getPrimaryKey(), true, true);
					} catch (InterfaceNotFoundException e) {
							    throw new ApplianceManagerException(e);
					} catch (PermissionOnNodeDeniedException e) {
							    throw new ApplianceManagerException(e);
					} catch (NodeNotFoundException e) {
							    throw new ApplianceManagerException(e);
					}					
				}
			}
		}
		
		try {
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(updatedAppliance);
			handler.init(ctx, sessionContext, this);
			try {
				// refreshSecurity is passed to the plugin. When synchronizeWithDevice is set, the
				// stored state is then written back to the device with the same plugin instance.
				handler.updateAppliance(updatedAppliance, refreshSecurity);
				if (synchronizeWithDevice) {
					handler.synchronizeApplianceFromDBToDevice(((AppliancePK)updatedAppliance.getPrimaryKey()));
				}
			}
			finally {
				handler.destroy();
			}
		}
		catch (ApplianceManagerException ex) {
			// Marks the transaction rollback-only so the database changes of this update are
			// undone, then rethrows the original exception.
			sessionContext.setRollbackOnly();
			throw ex;
		}
	}

	@Override
	public void synchronizeApplianceFromDBToDevice(
			CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException {

        // Pushing stored configuration to the device needs CONTROL rights. ctx must not be null,
        // because its user name is read directly.
        if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL, new Date())) {
            throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString(
            		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_SYNCH"));
        }

		assureApplianceManagementIsStated(appliancePK);

		// synchronize only if the appliance is not synchronized or its synch status is unknown
		Boolean isSynched = getApplianceSynchStatus(appliancePK);
		try {
			// A null status counts as unsynchronized. Only an explicit TRUE from
			// getApplianceSynchStatus skips the push, including the connection question.
			if(isSynched == null || isSynched.booleanValue() == false) {
				this.checkConnectedUsersForAppliance(ctx, appliancePK);
				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
				handler.init(ctx, sessionContext, this);
				try {
					handler.synchronizeApplianceFromDBToDevice(appliancePK);
				}
				finally {
					handler.destroy();
				}
			}
		}
		catch (ApplianceManagerException ex) {
			sessionContext.setRollbackOnly();
			throw ex;
		}
	}

	@Override
	public void synchronizeApplianceFromDeviceToDB(
			CommandExecutorContext ctx, ApplianceSynchronizationData synchData)
	throws ApplianceManagerException {
	    
	    try {
	        // Writes device-reported data into the database through the plugin chosen by the key
	        // inside synchData. No permission check is made, and a stopped appliance is refused.
	        AppliancePK appliancePK = synchData.getAppliancePk();
			assureApplianceManagementIsStated(appliancePK);
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
			handler.init(ctx, sessionContext, this);
			try {
			    handler.synchronizeApplianceFromDeviceToDB(synchData);
			}
			finally {
				handler.destroy();
			}
	    }
	    catch (ApplianceManagerException ex) {
	        sessionContext.setRollbackOnly();
	        throw ex;
	    }
	}

	@Override
	public void synchronizeApplianceFirmwareFromDeviceToDB(
			CommandExecutorContext ctx, AppliancePK appliancePK)
			throws ApplianceManagerException {

		try {
			// Reads firmware information from the device into the database. A stopped appliance is
			// refused before the plugin is looked up.
			assureApplianceManagementIsStated(appliancePK);
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
			// power strips and RILO appliances have no firmware to synchronize
			if (handler instanceof PowerStripApplianceManagementPlugin ||
					handler instanceof RiloApplianceManagementPlugin	) {
				// Power strip and RILO plugins return before init, so no plugin is initialised or
				// destroyed for them.
				return;
			}

			handler.init(ctx, sessionContext, this);
			try {
				handler.synchronizeApplianceFirmwareFromDeviceToDB(appliancePK);
			}
			finally {
				handler.destroy();
			}
		}
		catch (ApplianceManagerException ex) {
			sessionContext.setRollbackOnly();
			throw ex;
		}
	}

	public Boolean getApplianceSynchStatus(final AppliancePK appliancePK) throws ApplianceManagerException {
		// Reads the isSynched column of the first matching row. No row throws
		// ApplianceNotFoundException with the id, and a null column value is returned as null.
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("id", appliancePK.getId());
			QueryResult queryResult = query.executeQuery("GET_APPLIANCE_SYNCH_STATUS", queryParams);
			if ((queryResult.getResultRows() == null) || queryResult.getResultRows().isEmpty()) {
				throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_ID", 
						new Integer[] { appliancePK.getId() 
				}));
			}

			QueryResultRow row = queryResult.getResultRows().iterator().next();
			return (Boolean) row.getColumnValue("isSynched");
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}

    public void resetAppliance(final CommandExecutorContext ctx, final AppliancePK appliancePK) throws ApplianceManagerException {
        // Existence, CONTROL permission, running management and the open-connection question are
        // checked in that order before the plugin resets the device.
        if (!databaseOperations.isApplianceExistant(appliancePK)) {
            throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.MISSING_DEVICE_FOR_RESTART"));
		}

		if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL,
		        new Date())) {
            throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_RESET"));
		}

		assureApplianceManagementIsStated(appliancePK);

		checkConnectedUsersForAppliance(ctx, appliancePK);

		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, this.sessionContext, this);
		try {
			handler.resetAppliance(appliancePK);
		} finally {
			handler.destroy();
		}
	}

    // Method overloading
    public Appliance getAppliance(final CommandExecutorContext ctx, final AppliancePK appliancePK) throws ApplianceManagerException {
        // The two-argument form skips the permission check and loads through the plugin.
        return getAppliance(ctx, appliancePK, false);
    }

	public Appliance getAppliance(final CommandExecutorContext ctx, final AppliancePK appliancePK, boolean checkSecurity) throws ApplianceManagerException {
		// With checkSecurity set, either VIEW or CONTROL rights are enough. The appliance comes
		// from the plugin, so its contents depend on the appliance type.
		if (checkSecurity) {
        if (!(hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.VIEW, new Date()) ||
         	  hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL, new Date()))) {
            throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_CONNECTION"));
        }
        }

		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, this.sessionContext, this);
		try {
			return handler.getAppliance(appliancePK);
		} finally {
			handler.destroy();
		}
	}

    // Method overloading
    public Appliance getApplianceWithoutAccessData(final CommandExecutorContext ctx, final AppliancePK appliancePK) throws ApplianceManagerException {
        // The two-argument form skips the permission check.
        return getApplianceWithoutAccessData(ctx, appliancePK, false);
    }

	public Appliance getApplianceWithoutAccessData(final CommandExecutorContext ctx, final AppliancePK appliancePK, boolean checkSecurity)
			throws ApplianceManagerException {
        if (checkSecurity) {
            // Same VIEW-or-CONTROL rule as getAppliance, but a refusal throws
            // PermissionOnApplianceDeniedException. The plugin returns the appliance without its
            // access data.
            if (!(hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.VIEW, new Date()) ||
                    hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL, new Date()))) {
                throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_CONNECTION"));
            }
        }

		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, this.sessionContext, this);
		try {
			return handler.getApplianceWithoutAccessData(appliancePK);
		} finally {
			handler.destroy();
		}
	}

	
	public TopologyView getApplianceTopologyView(final CommandExecutorContext ctx, final AppliancePK appliancePK) 
			throws ApplianceManagerException {
		// Delegates to the plugin without permission or management checks.
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, this.sessionContext, this);
		try {
			return handler.getTopologyView(appliancePK);

		} finally {
			handler.destroy();
		}
	}
	
    public Collection findAllAppliancePK() throws ApplianceManagerException {
        try {
            // Rebuilds a typed key for every appliance row by instantiating the class named in
            // appliancePKClass and setting its id. Rows whose class is missing, cannot be created
            // or is not an AppliancePK are logged and skipped, so the result can be shorter than
            // the table.
            ArrayList<AppliancePK> result = new ArrayList<AppliancePK>();
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_IDS");
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator iterator = queryResult.getResultRows().iterator();
                while (iterator.hasNext()) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    Integer id = (Integer) row.getColumnValue("id");
                    String clazz = (String) row.getColumnValue("appliancePKClass");
                    try {
                        Class appliancePKClass = Class.forName(clazz);
                        if (AppliancePK.class.isAssignableFrom(appliancePKClass)) {
                            // Needs a public no-argument constructor on the key class. Example: a
                            // row with id 5 yields a new instance of that class with setId(5).
                            AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
                            pk.setId(id);
                            result.add(pk);
                        } else {
                            if (logger.isEnabledFor(Level.ERROR)) {
                                logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE",
                                                 new String[]{id.toString(),AppliancePK.class.getName()}));
                            }
                        }
                    } catch (ClassNotFoundException cnfex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), cnfex);
                        }
                    } catch (InstantiationException iex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), iex);
                        }
                    } catch (IllegalAccessException iaex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), iaex);
                        }
                    }
                }
            }
            return result;
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }

	public Collection getAllApplianceTypes(final CommandExecutorContext ctx) throws ApplianceManagerException {
		Collection<ApplianceType> applianceTypes = new ArrayList<ApplianceType>();
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_TYPES");
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {
					QueryResultRow row = (QueryResultRow) i.next();
					
					ApplianceType applianceType = new ApplianceType();
					// The applianceClass column serves as both the type's key and its class name,
					// and userVisible is copied as a Boolean.
					applianceType.setPrimaryKey(new ApplianceTypePK((String) row.getColumnValue("applianceClass")));
	                applianceType.setName((String)row.getColumnValue("name"));
	                applianceType.setApplianceClassName((String)row.getColumnValue("applianceClass"));
	                applianceType.setAppliancePKClassName((String)row.getColumnValue("appliancePkClass"));
	                applianceType.setIsUserVisible((Boolean)row.getColumnValue("userVisible"));
	                
	                applianceTypes.add(applianceType);
				}
			}
			return applianceTypes;
		} catch (QueryException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

    public Map getAllApplianceToApplianceGroupMappings(final CommandExecutorContext ctx) throws ApplianceManagerException {
        ArrayList<Map> result = new ArrayList<Map>();
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_DEVICE_TO_DEVICE_GROUP_MAPPINGS");
            // Keys are group ids and values are sets of appliance ids. Example: rows (g1,a1),
            // (g1,a2), (g2,a1) give {g1: {a1, a2}, g2: {a1}}.
            Map applianceIdToApplianceGroupIdMap = new HashMap();
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();

					Integer applianceGroupId = (Integer) row.getColumnValue("applianceGroupId");
                    Integer applianceId = (Integer)row.getColumnValue("applianceId");

					// The set is fetched or created and then put back, so repeated rows for one
					// pair collapse into a single entry.
					HashSet applianceIdsInGroup = (HashSet)applianceIdToApplianceGroupIdMap.get(applianceGroupId);
					if (applianceIdsInGroup == null) {
						applianceIdsInGroup = new HashSet();
					}
					applianceIdsInGroup.add(applianceId);
					applianceIdToApplianceGroupIdMap.put(applianceGroupId, applianceIdsInGroup);
				}
            }

            return applianceIdToApplianceGroupIdMap;
        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
    }

	public Collection findAllAppliancePKByApplianceType(
			final String className) throws ApplianceManagerException {
        try {
            // Same key rebuilding as findAllAppliancePK, limited by the className parameter passed
            // to the query. getAllPowerSupplyStatuses passes a type name here.
            ArrayList<AppliancePK> result = new ArrayList<AppliancePK>();
            QueryManager qm = BeanHelper.getQueryManager();
            Map params = new HashMap();
            params.put("className", className);
            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_IDS_BY_APPLIANCE_TYPE", params);
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator iterator = queryResult.getResultRows().iterator();
                while (iterator.hasNext()) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    Integer id = (Integer) row.getColumnValue("id");
                    String clazz = (String) row.getColumnValue("appliancePKClass");
                    try {
                        Class appliancePKClass = Class.forName(clazz);
                        if (AppliancePK.class.isAssignableFrom(appliancePKClass)) {
                            AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
                            pk.setId(id);
                            result.add(pk);
                        } else {
                            if (logger.isEnabledFor(Level.ERROR)) {
                                logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE",
                                                 new String[]{id.toString(),AppliancePK.class.getName()}));
                            }
                        }
                    } catch (ClassNotFoundException cnfex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), cnfex);
                        }
                    } catch (InstantiationException iex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), iex);
                        }
                    } catch (IllegalAccessException iaex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), iaex);
                        }
                    }
                }
            }
            return result;
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
	}

	public void bulkOperationAppliance(final CommandExecutorContext ctx, 
			final AppliancePK appliancePK,
			final Collection appliancePKs, 
			final boolean isCopyAssociations,
			final Collection elements, 
			final boolean isCopyLocation, 
			final boolean isCopyContacts,
			final LocationContactsDetails details) throws ApplianceManagerException {
	        // Copies category associations, location and contacts from details onto one source
	        // appliance, then onto each appliance in appliancePKs. Only the source appliance can
	        // get an audit entry, and the security cache is refreshed once at the end if any plain
	        // association changed.
	        boolean isApplianceModified = false;
           if (logger.isEnabledFor(Level.DEBUG)) {
               logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_BULK_OPERATION_APPLIANCE_BEGIN"));
           }
           try {
			CategoryManager categorizer = BeanHelper.getCategoryManager();
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			NodeManager nodeManager = BeanHelper.getNodeManager();
			
			boolean refreshSecurity = false;

			//update the associations of the source appliance, split into plain and default ones
			if (isCopyAssociations) {

				// Elements matching a default category of the source appliance by name and value
				// go to the default set, and the rest stay plain. Example: elements {Site=A,
				// Rack=3} with default {Site=A} split into default {Site=A} and plain {Rack=3}.
				Collection applianceDefaultElements = categorizer.getDefaultApplianceElements(ctx, appliancePK);

				Collection appDefElements = new ArrayList();
				Collection appElements = new ArrayList(elements);
				for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
					CategoryElement ce = (CategoryElement) iterator.next();
					for (Iterator iterator2 = applianceDefaultElements.iterator(); iterator2.hasNext();) {
						CategoryElement cde = (CategoryElement) iterator2.next();
						if (cde.getCategoryName().equals(ce.getCategoryName()) && cde.getCategoryValue().equals(
								ce.getCategoryValue())) {
							//Found a category association for the appliance, its a default appliance category
							appDefElements.add(ce);
							appElements.remove(ce);
						}
					}
				}
				
				// A positive count means rows changed. Only plain association changes affect
				// security, so only they set refreshSecurity, while both kinds mark the appliance
				// as modified for the audit.
				if (categorizer.updateApplianceElements(ctx, appliancePK, appElements, false, false) > 0) {
					refreshSecurity = true;
					isApplianceModified=true;
				}
				if (categorizer.setDefaultApplianceElements(ctx, appliancePK, appDefElements, false, false) > 0) {
					isApplianceModified=true;
				}			
			}
			
			LocationContactsDetails currAppDetails= null;
			try {
				// A null context is passed. If this read fails, currAppDetails stays null, so no
				// audit decision is made for location or contacts, but the updates below still
				// run.
				currAppDetails=nodeManager.getLocationContacts(null, appliancePK.getId());
			} catch (NodeManagerException e) {
				e.printStackTrace();
			}
		
			
			
			//update the location of the source appliance
			if (isCopyLocation && details != null ){
				try{
					// Field-by-field comparison decides only whether to write the audit entry. The
					// update below runs whether or not anything differs. An unset field in the
					// current record differs from a set one.
					if( currAppDetails!=null&&(!Objects.equals(currAppDetails.getDepartment(), details.getDepartment()) || !Objects.equals(currAppDetails.getSite(), details.getSite()) || !Objects.equals(currAppDetails.getLocation(), details.getLocation())))
					{
						isApplianceModified = true;
					}
					///currAppDetails means the detail location of this device
					nodeManager.updateLocation(null, appliancePK.getId(), details);

				} catch (NodeManagerException nmex) {
					nmex.printStackTrace();
				}
			}
			
			//update the contacts of the source appliance
			if (isCopyContacts && details != null ){
				try{

					// As with location, the comparison only drives the audit entry and the update
					// always runs.
					if( currAppDetails!=null&&((!Objects.equals(currAppDetails.getPrimaryName(), details.getPrimaryName())) ||(!Objects.equals(currAppDetails.getPrimaryTel(), details.getPrimaryTel())) 
								|| (!Objects.equals(currAppDetails.getPrimaryCell(), details.getPrimaryCell())) || (!Objects.equals(currAppDetails.getSecondName(), details.getSecondName())) 
								|| (!Objects.equals(currAppDetails.getSecondTel(), details.getSecondTel())) || (!Objects.equals(currAppDetails.getSecondCell(), details.getSecondCell()))) )
					{
						isApplianceModified = true;
					}
					nodeManager.updateContacts(null, appliancePK.getId(), details);
				} catch (NodeManagerException nmex) {
					nmex.printStackTrace();
				}
			}
			
			if( isApplianceModified )
			{
				// The appliance is loaded only to get its name for the audit entry.
				Appliance appliance = this.getAppliance(ctx, appliancePK);
				if( appliance != null && !(appliance instanceof PowerIQ) )
				{
					this.auditTrailLogger.info(MessageCode.DEVICE_PROFILE_MODIFIED, new Object[]{appliance.getName()} );
				}
			}
			
			//bulk copy the associations, location and contacts to the list of appliancePKs
			for (Iterator i = appliancePKs.iterator(); i.hasNext();) {
				// Each slave appliance gets the full elements list, not the split, and no audit
				// entry. Location and contact write failures are printed and skipped, so one bad
				// appliance does not stop the rest.
				AppliancePK slaveAppliancePk = (AppliancePK) i.next();
				if (isCopyAssociations)
				    if (categorizer.updateApplianceElements(ctx, slaveAppliancePk, elements, false, false) > 0) 
					         refreshSecurity = true;

				if (isCopyLocation && details != null ){
					try{
						///details means the detail location/association of source device
						nodeManager.updateLocation(null, slaveAppliancePk.getId(), details);

					} catch (NodeManagerException nmex) {
						nmex.printStackTrace();
					}
				}
				
				if (isCopyContacts && details != null ){
					try{
						nodeManager.updateContacts(null, slaveAppliancePk.getId(), details);
					} catch (NodeManagerException nmex) {
						nmex.printStackTrace();
					}					
				}
			} 
			
			// One cache refresh covers the source and all slave appliances.
			if (refreshSecurity)
				asm.fireAppliaceSecurityCacheUpdate();
		} catch (ApplianceSecurityException asmex) {
			// Only security and category errors mark rollback-only here. Node manager errors above
			// were printed and ignored.
			this.sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(asmex);
		} catch (ApplianceCategoryException acex) {
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(acex);
		} finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_BULK_OPERATION_APPLIANCE_END"));
            }
		}
	}

	public Collection getAppliancePowerSupplyPort(final AppliancePK appliancePK) 
			throws ApplianceManagerException {
		// Looks up the port type registered for PowerSupplyPort and then lists the appliance's
		// ports of that type. An empty list becomes PortNotFoundException, which the power supply
		// synchronization methods treat as no power supplies.
		Collection collection = getAppliancePorts(appliancePK, (PortTypePK)this.getPortTypeByPort(new PowerSupplyPort()).getPrimaryKey());
		
		if (collection.size() == 0) {	
			throw new PortNotFoundException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_POWER_SUPPLY_PORT", 
					new Integer[] { appliancePK.getId() 
			}));
		}
		return collection;
	}

    
    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getPortType(com.cydavik.cc.bl.objects.persistable.port.PortTypePK)
     */
    @Override
    public PortType getPortType(PortTypePK portTypePK)
            throws ApplianceManagerException {

        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map params = new HashMap();
            // The port class name of the key is the query parameter. The returned type keeps the
            // passed key rather than building one from the row.
            params.put("id", portTypePK.getPortClassName());
            QueryResult queryResult = qm.executeQuery("GET_PORT_TYPE", params);

            if ((queryResult.getResultRows() == null)
                    || queryResult.getResultRows().isEmpty()) {
                throw new PortTypeNotFoundException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_TYPE",
                                        new String[] { portTypePK
                                                .getPortClassName() }));
            }

            QueryResultRow row = queryResult.getResultRows()
                    .iterator().next();
            PortType portType = new PortType();
            portType.setPrimaryKey(portTypePK);
            portType.setPortClass((String) row.getColumnValue("class"));
            portType.setName((String) row.getColumnValue("name"));
            portType.setPortPKClass((String) row.getColumnValue("pkClass"));

            return portType;
        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.appliance.managers.ApplianceManager#getAllPortTypes(
     * com.cydavik.cc.bl.command.executor.CommandExecutorContext)
     */
    @Override
    public Collection getAllPortTypes(CommandExecutorContext ctx)
            throws ApplianceManagerException {
        // Each row's portClass supplies both the key and the class name of its port type. No rows
        // give an empty collection.
        Collection portTypes = new ArrayList();
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_PORT_TYPES");

            if ((queryResult.getResultRows() != null)
                    && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    PortType portType = new PortType();
                    portType.setPrimaryKey(new PortTypePK(
                            (String) row.getColumnValue("portClass")));
                    portType.setName((String) row.getColumnValue("name"));
                    portType.setPortClass((String) row
                            .getColumnValue("portClass"));
                    portType.setPortPKClass((String) row
                            .getColumnValue("portPkClass"));

                    portTypes.add(portType);
                }
            }
            return portTypes;
        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.appliance.managers.ApplianceManager#getPortTypeByPort
     * (com.cydavik.cc.bl.objects.persistable.port.Port)
     */
    @Override
    public PortType getPortTypeByPort(Port port)
            throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_TYPE_BY_PORT_BEGIN"));
        }
        try {
            // A null port is rejected before any query runs.
            if (port == null) {
                throw new ApplianceManagerException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_FIND_PORT_TYPE_BECAUSE_PORT_IS_NULL"));
            }

            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            // The port's runtime class name is the lookup key, so a subclass without its own row
            // in the port type table is not found.
            queryParams.put("portClass", port.getClass().getName());
            QueryResult queryResult = query.executeQuery(
                    "GET_PORT_TYPE_BY_CLASS_NAME", queryParams);

            if (queryResult.getResultRows().isEmpty()) {
                throw new PortTypeNotFoundException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_TYPE_CLASS_NAME",
                                        new String[] { port.getClass()
                                                .getName() }));
            }
            QueryResultRow row = queryResult.getResultRows()
                    .iterator().next();
            PortTypePK pk = new PortTypePK((String) row.getColumnValue("portTypeClass"));
            PortType result = new PortType(pk);
            result.setPortClass((String) row.getColumnValue("portTypeClass"));
            result.setPortPKClass((String) row.getColumnValue("portTypePKClass"));
            result.setName((String) row.getColumnValue("name"));
            return result;
        } catch (PortTypeNotFoundException e) {
            // PortTypeNotFoundException is wrapped instead of passed through, so callers see a
            // plain ApplianceManagerException.
            throw new ApplianceManagerException(e);
        } catch (QueryException e) {
            throw new ApplianceManagerException(e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_TYPE_BY_PORT_END"));
            }
        }
    }

    @Override
    public void updateAppliancePowerSupplyPort(PowerSupplyPort port) 
    	throws ApplianceManagerException{
    	
    	// Only the name is copied from the passed port, and every other stored field is kept. A
    	// port missing from the database throws PortNotFoundException with its id.
    	PowerSupplyPort portInDatabase = (PowerSupplyPort)databaseOperations.getPort((PortPK)port.getPrimaryKey());
    	if (portInDatabase == null){
    		throw new PortNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.management.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT",
                    new Integer[] { ((PortPK)port.getPrimaryKey()).getId() }));
    	}
    	
    	portInDatabase.setPortName(port.getPortName());
    	
    	databaseOperations.updatePort((PortPK)port.getPrimaryKey(), portInDatabase);
    }
        
    @Override
    public PowerStripStatus getPowerStripStatus(
            CommandExecutorContext ctx, AppliancePK appliancePK)
            throws ApplianceManagerException {

        // A null ctx makes the first clause false, so the permission check is skipped. Otherwise
        // VIEW or CONTROL on the appliance is needed.
        if ((ctx != null && 
                !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),
                appliancePK, PolicyPriority.VIEW, new Date()))
                && !this.hasUserHavePermissionOnAppliance(ctx,
                        new UserPK(ctx.getLoggedUserName()), appliancePK,
                        PolicyPriority.CONTROL, new Date()))
        {
            throw new PermissionOnPortDeniedException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_STATUS"));
        }

        // DominionPX keys go to the PX plugin and every other key to the generic power strip
        // plugin. Both are created directly, not through the factory.
        if (appliancePK instanceof DominionPXPK) {
            DominionPXApplianceManagementPlugin handler  = new DominionPXApplianceManagementPlugin();

            handler.init(ctx, sessionContext, this);

            try {
                return handler.getPXStatus((DominionPXPK) appliancePK);
            } finally {
                handler.destroy();
            }
        } else {
            PowerStripApplianceManagementPlugin handler = new PowerStripApplianceManagementPlugin();

            handler.init(ctx, sessionContext, this);

            try {
                return handler.getPowerStripStatus(appliancePK);
            } finally {
                handler.destroy();
            }
        }
    }

    @Override
    public OutletStatus getOutletStatus(CommandExecutorContext ctx,
            OutletPortPK outletPortPK) throws ApplianceManagerException {

        // A null ctx skips the permission check. Otherwise VIEW or CONTROL on the outlet port is
        // needed.
        if ( (ctx != null && 
                !this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), outletPortPK,
                PolicyPriority.VIEW, new Date())) 
                && !this.hasUserHavePermissionOnPort(ctx,
                        new UserPK(ctx.getLoggedUserName()), outletPortPK,
                        PolicyPriority.CONTROL, new Date()) ) {
            throw new PermissionOnPortDeniedException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_STATUS"));
        }
        
        AbstractApplianceManagementPlugin handler = null;

        // The plugin follows the outlet key's type: IPMI server outlets, DominionPX outlets, and
        // anything else goes to the power strip plugin. The cast to Object lets the instanceof
        // test compile whatever the relation between the two key types.
        if ((Object) outletPortPK instanceof IPMIServerOutletPortPK) {
            handler = new IPMIServerApplianceManagementPlugin();
        } else if (outletPortPK instanceof DominionPXOutletPortPK) {
            handler = new DominionPXApplianceManagementPlugin();
        } else {
            handler = new PowerStripApplianceManagementPlugin();
        }

        handler.init(ctx, sessionContext, this);
        try {
            return handler.getOutletStatus(outletPortPK);
        } finally {
            handler.destroy();
        }
    }
    
    @Override
    public RiloOutletStatus getOutletStatus(CommandExecutorContext ctx,
            RiloPortPK outletPortPK) throws ApplianceManagerException {
        // VIEW or CONTROL on the port is required. ctx is read directly, so it must not be null
        // here.
        if (!this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), outletPortPK,
                PolicyPriority.VIEW, new Date()) && !this.hasUserHavePermissionOnPort(ctx,
                        new UserPK(ctx.getLoggedUserName()), outletPortPK,
                        PolicyPriority.CONTROL, new Date()) ) {
            throw new PermissionOnPortDeniedException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_STATUS"));
        }
        
        RiloApplianceManagementPlugin handler = new RiloApplianceManagementPlugin();

        handler.init(ctx, sessionContext, this);
        try {
            return handler.getOutletStatus(outletPortPK);
        } finally {
            handler.destroy();
        }
    }

    @Override
    public void setPower(CommandExecutorContext ctx,
            OutletPortPK outletPortPK, PowerControlOperation operation)
            throws ApplianceManagerException {

        // getPortStatus throws PortException when the port row is missing and otherwise returns
        // its enabled flag. A disabled outlet cannot be switched.
        if (!this.getPortStatus(outletPortPK).booleanValue()) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_PORT_UNAVAILABLE"));
        }
        // The lock is checked on the outlet's own appliance, loaded through getPort. The checks
        // are enabled state, then lock, then running management. This method makes no permission
        // check.
        if (ApplianceOperationsRegister.getInstance().isApplianceLocked(
                ((OutletPort) (this.getPort(ctx, outletPortPK)))
                        .getAppliancePK())) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));

        }

        this.assurePortManagementIsStarted(outletPortPK);
        
        AbstractApplianceManagementPlugin handler = null;

        // Same key-based plugin choice as getOutletStatus.
        if ((Object) outletPortPK instanceof IPMIServerOutletPortPK) {
            handler = new IPMIServerApplianceManagementPlugin();
        } else if (outletPortPK instanceof DominionPXOutletPortPK) {
            handler = new DominionPXApplianceManagementPlugin();
        } else {
            handler = new PowerStripApplianceManagementPlugin();
        }

        handler.init(ctx, sessionContext, this);

        try {
            handler.setPower(outletPortPK, operation);
        } finally {
            handler.destroy();
        }
    }

    @Override
    public void setPower(CommandExecutorContext ctx, OutletPort outletPort,
            PowerStrip powerStrip, Port managingPort, Appliance managingDevice,
            PowerControlOperation operation) throws ApplianceManagerException {
        // Same enabled, lock and management checks as the key-based form, but the lock is checked
        // on the power strip passed in.
        if (!this.getPortStatus((PortPK) outletPort.getPrimaryKey())
                .booleanValue()) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_PORT_UNAVAILABLE"));
        }
        if (ApplianceOperationsRegister.getInstance().isApplianceLocked(
                (AppliancePK) powerStrip.getPrimaryKey())) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));

        }

        this.assurePortManagementIsStarted((PortPK) outletPort.getPrimaryKey());
        
        // The plugin comes from the managing device, not from the strip. It receives strip,
        // device, managing port and outlet together.
        ApplianceManagementPlugin handler = AppliancePluginFactory
                .getInstance().getApplianceManagementPlugin(
                        managingDevice);
        handler.init(ctx, sessionContext, this);
        try {
            handler.setPower(powerStrip, managingDevice, managingPort,
                    outletPort, operation);
        } finally {
            handler.destroy();
        }

    }
   
    public void setPower(CommandExecutorContext ctx, RiloPortPK outletPortPK, int powerStatus)
            throws ApplianceManagerException {
        // CONTROL on the port is required. powerStatus is passed unchanged to the RILO plugin
        // after the management check.
        if (!this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), outletPortPK,
                PolicyPriority.CONTROL, new Date())) {
            throw new PermissionOnPortDeniedException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_POWER"));
        }

        this.assurePortManagementIsStarted(outletPortPK);
        
        RiloApplianceManagementPlugin handler = new RiloApplianceManagementPlugin();

        handler.init(ctx, sessionContext, this);

        try {
            handler.setPower(outletPortPK, powerStatus);
        } finally {
            handler.destroy();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.appliance.managers.ApplianceManager#getPowerStatus(com
     * .cydavik.cc.bl.command.executor.CommandExecutorContext,
     * com.cydavik.cc.bl
     * .objects.persistable.appliance.pk.VMwareVirtualMachinePK)
     */
    @Override
    public int getPowerStatus(CommandExecutorContext ctx,
            VMwareVirtualMachinePK virtualMachinePK)
            throws ApplianceManagerException {

        // need to get Parent Appliance Id first
        AppliancePK appliancePK = getAppliancePK(virtualMachinePK.getId());
        // The virtual machine key's id is the id of its parent server appliance, which is loaded
        // first.
        if (appliancePK == null) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));

        }
        Appliance appliance = getAppliance(ctx, appliancePK);

        if (appliance != null && appliance instanceof VMwareServerAppliance) {

            VMwareVirtualCenter virtualCenter = null;
            VMwareESX esxServer = null;
            VMwareVirtualMachine virtualMachine = null;

            // Under a virtual center the machine is found by ESX id and sub id, under a standalone
            // ESX by sub id alone. Any other VMwareServerAppliance leaves virtualMachine null when
            // the plugin is called.
            if (appliance instanceof VMwareVirtualCenter) {
                virtualCenter = (VMwareVirtualCenter) appliance;

                // get VirtualMachine
                virtualMachine = virtualCenter.getVirtualMachineByID(
                        virtualMachinePK.getEsxID(),
                        virtualMachinePK.getSubID());

            } else if (appliance instanceof VMwareESX) {
                esxServer = (VMwareESX) appliance;

                // get VirtualMachine
                virtualMachine = esxServer
                        .getVirtualMachineByID(virtualMachinePK.getSubID());
            }

            logger.debug("Getting power status for vm with id: "
                    + virtualMachinePK.getSubID() + ", from parent: "
                    + ((VMwareServerAppliance) appliance).getIpAddress());

            VirtualMachineManagementPlugin handler = new VirtualMachineManagementPlugin();
            handler.init(ctx, sessionContext, this);

            try {
                return handler.getPowerStatus(virtualMachine,
                        (VMwareServerAppliance) appliance);
            } finally {
                handler.destroy();
            }
        }

        // Reached when the parent is not a VMwareServerAppliance.
        throw new ApplianceManagerException(
                CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));
    }
    
    @Override
    public int getPowerStatus(CommandExecutorContext ctx,
            PowerIQPK piqPK, String externalKey)
            throws ApplianceManagerException {

        // need to get Parent Appliance Id first
        AppliancePK appliancePK = getAppliancePK(piqPK.getId());
        // The PowerIQ key's id names the PowerIQ appliance. externalKey identifies the IT device
        // inside it and is passed to the plugin unchanged.
        if (appliancePK == null) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_REMOTEPROXY"));

        }
        Appliance appliance = getAppliance(ctx, appliancePK);

        if (appliance != null && appliance instanceof PowerIQ) {

            PowerIQ piq = (PowerIQ)appliance;
            logger.debug("Getting power status for PIQ IT device with external key:" + externalKey + " from PIQ IP: "
                             + piq.getIpAddress());

            PowerIQPlugin handler = new PowerIQPlugin();
            handler.init(ctx, sessionContext, this);

            try {
                return handler.getPowerStatus(piq, externalKey);
            } finally {
                handler.destroy();
            }
        }

        // Reached when the id names an appliance of another type.
        throw new ApplianceManagerException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_REMOTEPROXY"));
    }    

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.appliance.managers.ApplianceManager#setPower(com.cydavik
     * .cc.bl.command.executor.CommandExecutorContext,
     * com.cydavik.cc.bl.objects
     * .persistable.appliance.pk.VMwareVirtualMachinePK,
     * com.cydavik.cc.bl.objects
     * .dto.node.PowerControlOperation)
     */
    @Override
    public void setPower(CommandExecutorContext ctx,
            VMwareVirtualMachinePK virtualMachinePK,
            PowerControlOperation operation) throws ApplianceManagerException {
        // need to get Parent Appliance Id first
        AppliancePK appliancePK = getAppliancePK(virtualMachinePK.getId());
        // Same parent lookup and machine selection as getPowerStatus, after which the plugin
        // applies operation to the machine.
        if (appliancePK == null) {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));

        }
        Appliance appliance = getAppliance(ctx, appliancePK);

        if (appliance != null && appliance instanceof VMwareServerAppliance) {

            VMwareVirtualCenter virtualCenter = null;
            VMwareESX esxServer = null;
            VMwareVirtualMachine virtualMachine = null;

            if (appliance instanceof VMwareVirtualCenter) {
                virtualCenter = (VMwareVirtualCenter) appliance;

                // get VirtualMachine
                virtualMachine = virtualCenter.getVirtualMachineByID(
                        virtualMachinePK.getEsxID(),
                        virtualMachinePK.getSubID());

            } else if (appliance instanceof VMwareESX) {
                esxServer = (VMwareESX) appliance;

                // get VirtualMachine
                virtualMachine = esxServer
                        .getVirtualMachineByID(virtualMachinePK.getSubID());
            }

            VirtualMachineManagementPlugin handler = new VirtualMachineManagementPlugin();
            handler.init(ctx, sessionContext, this);

            try {
                handler.setPower(virtualMachine, operation,
                        (VMwareServerAppliance) appliance);
            } finally {
                handler.destroy();
            }
        } else {
            throw new ApplianceManagerException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));
        }
    }
    
	public void setPower(CommandExecutorContext ctx, PowerIQPK piqPK,
	        String externalKey, PowerControlOperation operation) throws ApplianceManagerException {
		// find the PIQ appliance
		AppliancePK appliancePK = getAppliancePK(piqPK.getId());
		if (appliancePK == null) {
			throw new ApplianceManagerException(
			        CommandCenterCoreMessages
			                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_REMOTEPROXY"));
		}

		Appliance appliance = getAppliance(ctx, appliancePK);
		// Anything other than a PowerIQ appliance under that id is reported as the proxy not being
		// found.
		if (appliance == null || !(appliance instanceof PowerIQ)) {
			throw new ApplianceManagerException(
			        CommandCenterCoreMessages
			                .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_REMOTEPROXY"));
		}

		PowerIQ piq = (PowerIQ) appliance;
		if (logger.isDebugEnabled()) {
			logger
					.debug("ApplianceManagerBean.setPower(): Set power status to " + operation.toString()
							+ " for PIQ IT device with external key:"
							+ externalKey + " from PIQ IP: "
							+ piq.getIpAddress());
		}

		PowerIQPlugin handler = new PowerIQPlugin();
		handler.init(ctx, sessionContext, this);
		try {
			handler.setPower(piq, externalKey, operation);
		} finally {
			handler.destroy();
		}
	}
	
	public void rebootVirtualServer(CommandExecutorContext ctx,
			AppliancePK appliancePK, boolean isForced) throws ApplianceManagerException {
		// Reboots an ESX host. A key without a sub id names a standalone ESX appliance, while a
		// sub id selects a host inside a virtual center, and the plugin then gets both host and
		// center. The cast makes any other key type fail with ClassCastException.
		VMwareESXPK vmWareESXPK = (VMwareESXPK) appliancePK;

		// find the ESX virtual server
		VMwareESX esx = null;
		VMwareVirtualCenter parent = null;
		// no sub id: the appliance itself is the ESX server
		if (vmWareESXPK.getSubID() == null) {
			Appliance appliance = getAppliance(ctx, appliancePK);
			if (appliance == null || !(appliance instanceof VMwareESX)) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_VIRTUAL_SERVER"));
			}
			esx = (VMwareESX) appliance;
		} else {
			// find the virtual center
			AppliancePK parentAppliancePK = getAppliancePK(appliancePK.getId());
			if (parentAppliancePK == null) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));
			}

			Appliance appliance = getAppliance(ctx, appliancePK);
			if (appliance == null || !(appliance instanceof VMwareVirtualCenter)) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER"));
			}

			// find the ESX
			parent = (VMwareVirtualCenter) appliance;
			// The sub id identifies the ESX host within the virtual center's host list. An unknown
			// sub id throws before the plugin is created.
			esx = parent.getESXServerByID(vmWareESXPK.getSubID());
			if (esx == null) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_VIRTUAL_SERVER"));
			}
		}

		ESXManagementPlugin handler = new ESXManagementPlugin();
		handler.init(ctx, sessionContext, this);
		try {
			handler.rebootAppliance(esx, parent, isForced);
		} finally {
			handler.destroy();
		}
	}
	
    public ApplianceBackupPK backupAppliance(CommandExecutorContext ctx, AppliancePK appliancePk, 
    		String name, String description, boolean checkIsBackupAllowed, boolean overrideBackup) throws ApplianceManagerException {
        
    	// Existence, CONTROL permission and running management are checked before anything is
    	// written.
    	if (!databaseOperations.isApplianceExistant(appliancePk)) {
            throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.MISSING_DEVICE_FOR_BACKUP"));
        }
        if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePk, PolicyPriority.CONTROL, new Date())) {
            throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_BACKUP"));
        }
        
        assureApplianceManagementIsStated(appliancePk);
        
        ApplianceBackupPK applianceBackupPK = null;
        
        try {
            if (checkIsBackupAllowed){
                // With checkIsBackupAllowed set, allowBackupAppliance may ask the user a question
                // or delete the oldest backup before the new one is created.
                allowBackupAppliance(ctx, appliancePk, overrideBackup, true);
            }
            
        	// Get the generated appliance backup pk and create backup entry in database
        	Sequence sequence = BeanHelper.getSequence();
        	// The id comes from the sequence of the backup table, so it is known before the insert
        	// and can be passed to the plugin.
        	Integer id = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceBackupTable()));
        	
        	// Create backup in database
        	QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            Appliance appliance = getAppliance(ctx, appliancePk);
            
            queryParams.put("id", id);
            queryParams.put("name", name);
            queryParams.put("description", description);
            queryParams.put("backupDate", new Timestamp(System.currentTimeMillis()));
            queryParams.put("appliance_id", appliancePk.getId());
            queryParams.put("firmware_version", appliance.getFirmwareVersion());

            // The backup row exists before the plugin runs, so items the plugin stores through
            // addBackupApplianceItem can refer to it. The firmware version recorded is the one
            // stored for the appliance.
            qm.executeQuery("INSERT_BACKUP_APPLIANCE", queryParams);
            applianceBackupPK = new ApplianceBackupPK(id);
            
            ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
            handler.init(ctx, sessionContext, this);
            try {
                handler.backupAppliance(appliance, applianceBackupPK);
            } finally {
                handler.destroy();
            }
            
            /* Log this event in the audit trail log */
            if (auditTrailLogger.isEnabledFor(Level.INFO)) {
            	// RDM appliances are logged as name and IP, for example rack1/10.0.0.4. Other
            	// types are logged by name alone.
            	String applianceData = (appliance instanceof RDMAppliance) ? 
            			appliance.getName() + "/" + ((RDMAppliance) appliance).getIpAddress()
            			:
            			appliance.getName();
            	
                auditTrailLogger.info(MessageCode.DEVICE_CONFIGURATION_BACKUP,
                					  new String[] {applianceData});
            }
        	        	
            return applianceBackupPK;
        } catch (QueryException e) {
            throw new ApplianceManagerException(e);
        } 
    }
    
    public ApplianceBackupPK uploadApplianceBackup(CommandExecutorContext ctx, AppliancePK appliancePk, 
    		String backupName, String description, String firmwareVersion, File file) throws ApplianceManagerException {
        
    	// Same flow as backupAppliance, but the firmware version comes from the caller, the plugin
    	// imports the given file, and no backup-count check is made.
    	if (!databaseOperations.isApplianceExistant(appliancePk)) {
            throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.MISSING_DEVICE_FOR_BACKUP"));
        }
        if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePk, PolicyPriority.CONTROL, new Date())) {
            throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_BACKUP"));
        }
                
        assureApplianceManagementIsStated(appliancePk);
        
        ApplianceBackupPK applianceBackupPK = null;
        
        try {            
        	// Get the generated appliance backup pk and create backup entry in database
        	Sequence sequence = BeanHelper.getSequence();
        	Integer id = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceBackupTable()));
        	
        	// Create backup in database
        	QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            Appliance appliance = getAppliance(ctx, appliancePk);
            
            queryParams.put("id", id);
            queryParams.put("name", backupName);
            queryParams.put("description", description);
            queryParams.put("backupDate", new Timestamp(System.currentTimeMillis()));
            queryParams.put("appliance_id", appliancePk.getId());
            queryParams.put("firmware_version", firmwareVersion);

            qm.executeQuery("INSERT_BACKUP_APPLIANCE", queryParams);
            applianceBackupPK = new ApplianceBackupPK(id);

            ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
            handler.init(ctx, sessionContext, this);
            try {
                handler.uploadApplianceBackup(appliance, applianceBackupPK, file);
            } finally {
                handler.destroy();
            }
            
            /* Log this event in the audit trail log */
            if (auditTrailLogger.isEnabledFor(Level.INFO)) {
            	String applianceData = (appliance instanceof RDMAppliance) ? 
            			appliance.getName() + "/" + ((RDMAppliance) appliance).getIpAddress()
            			:
            			appliance.getName();
            	
                auditTrailLogger.info(MessageCode.DEVICE_CONFIGURATION_UPLOAD,
                					  new String[] {applianceData});
            }
        	        	
            return applianceBackupPK;
        } catch (QueryException e) {
            throw new ApplianceManagerException(e);
        } 
    }

    
    public void restoreAppliance(CommandExecutorContext ctx, AppliancePK appliancePk, 
    		ApplianceBackupPK applianceBackupPK, Map backupOptions) throws ApplianceManagerException {
    	// wait while an appliance sync is pending
    	RetryableApplianceJobScheduler scheduler = RetryableApplianceJobScheduler.getInstance();
		// Polls every 400 ms, with no upper bound, until the scheduler has no
		// SynchronizeApplianceJob pending for this appliance. Interrupts are ignored and polling
		// continues.
		while( scheduler.areJobsPendingForAppliance(appliancePk, SynchronizeApplianceJob.class) ){
			try {
				Thread.yield();
				Thread.sleep(400);
			} catch (InterruptedException e) { /* ignore it */	}
		}
		
		// After the wait the usual checks run: existence, CONTROL permission, running management,
		// open connections and a database write test.
		if (!databaseOperations.isApplianceExistant(appliancePk)) {
			throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.MISSING_DEVICE_FOR_RESTORE"));
		}
		
		if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePk, PolicyPriority.CONTROL, new Date())) {
			throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_RESTORE"));
		}
		
		assureApplianceManagementIsStated(appliancePk);
		
		// before restoring the appliance check whether any 
		// other CC user is connected (and prohibit this otherwise)
		checkConnectedUsersForAppliance(ctx, appliancePk);
		
		// check whether the CC database may be updated
		checkDatabaseUpdateAllowed();
		
		// wait 10 seconds before restoring
		try {
			// An interrupt ends the pause early and is only logged at debug level.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			logger.debug(e);
		}
		Appliance appliance = getAppliance(ctx, appliancePk);
		
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
		handler.init(ctx, sessionContext, this);
		try {
			handler.restoreAppliance(appliance, applianceBackupPK, backupOptions);
			
			// Log this event in the audit trail log
			Collection backups = null;
			
			// kxii specific
			if (appliance != null && 
					(appliance instanceof DominionKX2_101 ||
					 appliance instanceof DominionKX2 ||
					 appliance instanceof DominionKSX2)) {
				
				// For these three types the audit lookup searches backups of the same model and
				// firmware, which can include backups taken from other units. Other types list
				// only this appliance's backups.
				backups = getAllApplianceBackupsForSameModel( ctx, appliancePk, appliance.getFirmwareVersion() );
			}
			else {
				backups = this.getAllApplianceBackups(ctx, appliancePk);
			}
			
			if (backups == null || backups.size() == 0) {
				// With no backups found the method returns without an audit entry. The finally
				// block still destroys the plugin.
				return;
			}
			
			for (Iterator it = backups.iterator(); it.hasNext(); ) {
				ApplianceBackup backup = (ApplianceBackup)it.next();	
	        	
				// Only the backup whose key matches the restored one gets an audit entry, naming
				// the appliance and the backup.
				if (applianceBackupPK.equals(backup.getPrimaryKey())) {
					String applianceData = (appliance instanceof RDMAppliance) ? 
	            			appliance.getName() + "/" + ((RDMAppliance) appliance).getIpAddress()
	            			:
	            			appliance.getName();
	            	
		            auditTrailLogger.info(MessageCode.DEVICE_CONFIGURATION_RESTORE,
		            		new Object[] { applianceData, backup.getName() });
	            }
			}
		} finally {
			handler.destroy();
		}
	}

	private void checkDatabaseUpdateAllowed()
			throws ApplianceManagerException {
		// Writes a throwaway configuration property to prove the database accepts updates. Any
		// failure, including a container EJBException, becomes ApplianceManagerException before
		// the restore touches the device.
		ConfigManager conf = BeanHelper.getConfigManager();
		try {
			conf.setProperty("testUpdateStatement", "test");
		} catch (ConfigManagerException e) {
			throw new ApplianceManagerException(e);
		} catch (EJBException e) {
			throw new ApplianceManagerException(e);
		}
	}
    
    public File getApplianceBackupItemFile(ApplianceBackupItemPK backupPK) throws ApplianceManagerException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            
            Integer backupId = backupPK.getId();
            queryParams.put("id", backupId);

            // The backup column is cast to File, so the query layer must return that type. No rows
            // throw with the backup id.
            QueryResult qr = qm.executeQuery("GET_BACKUP_ITEM_FILE", queryParams);
            
            if((qr == null) || qr.getResultRows().isEmpty()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BAKUP_FILE_NOT_FOUND", new Integer[]{backupId}));
            }
            QueryResultRow row = qr.getResultRows().iterator().next();  
  
            return (File)row.getColumnValue("backup");
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }
    
    public Map getApplianceBackupItemFileOptions(ApplianceBackupPK backupPK) throws ApplianceManagerException {
    	try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            
            Integer backupId = backupPK.getId();
            queryParams.put("id", backupId);

            // Loads the backup's file and turns it into restore options through processBackupFile.
            // That call returns null on any read or parse failure, so null here means no usable
            // options.
            QueryResult qr = qm.executeQuery("GET_BACKUP_ITEM_FILE2", queryParams);
            
            if((qr == null) || qr.getResultRows().isEmpty()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BAKUP_FILE_NOT_FOUND", new Integer[]{backupId}));
            }
            QueryResultRow row = qr.getResultRows().iterator().next();  
  
            File application = (File)row.getColumnValue("backup");
            return processBackupFile(application);
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }
    
    
    public byte[] getApplianceBackupItemFileByBackupId(ApplianceBackupPK backupPK) throws ApplianceManagerException {
    	try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            
            Integer backupId = backupPK.getId();
            queryParams.put("id", backupId);

            // Same lookup pattern, but the backup column is returned as raw bytes.
            QueryResult qr = qm.executeQuery("GET_BACKUP_ITEM_FILE3", queryParams);
            
            if((qr == null) || qr.getResultRows().isEmpty()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BAKUP_FILE_NOT_FOUND", new Integer[]{backupId}));
            }
            QueryResultRow row = qr.getResultRows().iterator().next();  
  
            return (byte[])row.getColumnValue("backup");
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }
    
    public String getApplianceBackupAccessItem(ApplianceBackupPK backupPK) throws ApplianceManagerException {
    	try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            
            Integer backupId = backupPK.getId();
            queryParams.put("id", backupId);

            // Returns the access_data text stored with the backup. No rows throw with the backup
            // id.
            QueryResult qr = qm.executeQuery("GET_BACKUP_ACCESS_ITEM", queryParams);
            
            if((qr == null) || qr.getResultRows().isEmpty()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BAKUP_FILE_NOT_FOUND", new Integer[]{backupId}));
            }
            QueryResultRow row = qr.getResultRows().iterator().next();  
  
            return (String)row.getColumnValue("access_data");
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }
    
    private Map processBackupFile(File backupFile) {
    	Map backupOptions = new HashMap();
    	
    	// Reads the whole file as text in the platform default charset and keeps only the part up
    	// to the package root's closing tag. It then parses that XML and maps each RP element's
    	// rpid to its Select children as text. A null file, a read or parse error, or no RP
    	// elements gives null.
    	if (backupFile == null) {
    		return null;
    	}
    	
    	// read the bytes from the file into StringBuffer
    	StringBuffer buffer = new StringBuffer();
    	try (FileInputStream fis = new FileInputStream(backupFile)) {
    		int bytesRead;
    		byte[] buf = new byte[2048];
    		// Only the bytes of the current read are appended, decoded on their own. A multi-byte
    		// character split across two 2048-byte reads is decoded in two halves.
    		while ((bytesRead = fis.read(buf) ) != -1) {
    			// Only the bytesRead bytes of this read are appended, untrimmed, so no bytes left
    			// over from a previous read come back and whitespace at chunk edges is kept.
    			buffer.append(new String(buf, 0, bytesRead));
    		}
    	} catch (IOException ioe) {
    		return null;
    	}
    	
    	// find the ending of the XML root element and trim the rest of the stream
    	String buffStr = new String(buffer);
    	// Anything after the root element's closing tag is dropped, so trailing data does not
    	// break the parser.
    	int xmlTagIndex = buffStr.indexOf("</Cydavik_File_Package>");
    	String trimmedBuffer  = buffStr.substring(0, xmlTagIndex + "</Cydavik_File_Package>".length());
    	
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder builder = null;
    	Document document = null;
    	
    	try {
    		// do not resolve external entities or DTDs
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		builder = factory.newDocumentBuilder();
    		document = builder.parse(new InputSource(new StringReader(trimmedBuffer)));
    	} catch (ParserConfigurationException pce) {
    		return null;
    	} catch (IOException ioe) {
    		return null;
    	} catch(SAXException saxe){
    		return null;
    	}
    	
    	// find all occurences of element with tag match "RP"
    	NodeList nodeList = document.getElementsByTagName("RP");
    	if (nodeList.getLength() == 0) {
    		return null;
    	}
    	
    	Element element = null, element2 = null;
    	String rpid     = null;
    	StringBuffer rpContent = null;
    	NodeList nodeList2 = null;
    	// process all options now
    	for (int k = 0; k < nodeList.getLength(); k ++) {
    		// process the xml element now
    		// 1. get the rpid attribute
    		// 2. get a super element string for all Select elements
    		element = (Element)nodeList.item(k);
    		rpid = element.getAttribute("rpid");
    		rpContent = new StringBuffer();
    		nodeList2 = element.getElementsByTagName("Select");
    		// Example: an RP element with rpid net and two Select children a and b maps net to
    		// <Select>a</Select><Select>b</Select>. getTextContent flattens markup nested in a
    		// Select, and a repeated rpid keeps the last one.
    		for (int q = 0; q < nodeList2.getLength(); q++) {
    			element2 = (Element)nodeList2.item(q);
    			rpContent.append("<Select>");
    			rpContent.append(element2.getTextContent());
    			rpContent.append("</Select>");
    		}
    		
    		backupOptions.put(rpid, rpContent.toString());
    	}

    	return backupOptions;
    }

	public String getApplianceModel(CommandExecutorContext ctx, AppliancePK appliancePk) throws ApplianceManagerException {
		// VIEW or CONTROL on the appliance is required. The model column of the first row is
		// returned, and no rows give null.
		if ( !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.VIEW,new Date() ) 
				&& !this.hasUserHavePermissionOnAppliance(ctx,new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.CONTROL,new Date())){
	    	throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_GET_ALL_APPLIANCE_BACKUP"));
	    }

		try {
			QueryManager qm = BeanHelper.getQueryManager();
			Map<String,Object> queryParams = new HashMap<String,Object>();
			queryParams.put("id", appliancePk.getId());
			QueryResult result = qm.executeQuery("GET_APPLIANCE_MODEL", queryParams);
			if (result == null || result.getResultRows().isEmpty()) {
				return null;
			}
		
			for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				return (String) row.getColumnValue("model");
			}
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
		
		return null;
	}
	
	public Collection getAllApplianceBackups(CommandExecutorContext ctx, AppliancePK appliancePk) throws ApplianceManagerException {
		// VIEW or CONTROL is required. Each row becomes an ApplianceBackup carrying the passed
		// appliance key, with file_size read as Integer and widened to long. No rows give an empty
		// list, not null.
		if ( !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.VIEW,new Date() ) 
				&& !this.hasUserHavePermissionOnAppliance(ctx,new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.CONTROL,new Date())){
	    	throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_GET_ALL_APPLIANCE_BACKUP"));
	    }

		try {
			Collection allBackups = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("appliance_id", appliancePk.getId());
			
			QueryResult result = qm.executeQuery("GET_ALL_APPLIANCE_BACKUP", queryParams);
			if (result == null || result.getResultRows().isEmpty()) {
				return allBackups;
			}
		
			for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				ApplianceBackup appBackup = new ApplianceBackup();
				ApplianceBackupPK applianceBackupPk = new ApplianceBackupPK((Integer) row.getColumnValue("id"));
				appBackup.setPrimaryKey(applianceBackupPk);
				appBackup.setAppliancePK(appliancePk);
				appBackup.setCreationTime((Date) row.getColumnValue("backupDate"));
				appBackup.setDescription((String) row.getColumnValue("description"));
				appBackup.setName((String) row.getColumnValue("name"));
				appBackup.setFileSize(((Integer)row.getColumnValue("file_size")).longValue());
				appBackup.setFirmwareVersion((String) row.getColumnValue("firmware_version"));
				
				allBackups.add(appBackup);
			}
			
			return allBackups;
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}
	
	public Collection getAllApplianceBackupsForSameModel(CommandExecutorContext ctx, AppliancePK appliancePk, String applianceFirmwareVersion ) throws ApplianceManagerException {
		if ( !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.VIEW,new Date() ) 
				&& !this.hasUserHavePermissionOnAppliance(ctx,new UserPK(ctx.getLoggedUserName()),appliancePk,PolicyPriority.CONTROL,new Date())){
	    	throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_GET_ALL_APPLIANCE_BACKUP"));
	    }

		try {
			// Lists backups of appliances with the same model as this one, matched against
			// applianceFirmwareVersion in the query. Each backup's own appliance key is rebuilt
			// with getAppliancePK, because the backup may come from another appliance.
			String applianceModel = getApplianceModel(ctx, appliancePk);
			Collection allBackups = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("appliance_model", applianceModel);
			queryParams.put("appliance_id", appliancePk.getId());
			queryParams.put("appliance_firmware_version", applianceFirmwareVersion);
			
			QueryResult result = qm.executeQuery("GET_ALL_APPLIANCE_BACKUPS_FOR_SAME_MODEL", queryParams);
			if (result == null || result.getResultRows().isEmpty()) {
				return allBackups;
			}
		
			for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				ApplianceBackup appBackup = new ApplianceBackup();
				ApplianceBackupPK applianceBackupPk = new ApplianceBackupPK((Integer) row.getColumnValue("id"));
				appBackup.setPrimaryKey(applianceBackupPk);
				appBackup.setAppliancePK(getAppliancePK((Integer) row.getColumnValue("appliance_id")));
				appBackup.setCreationTime((Date) row.getColumnValue("backupDate"));
				appBackup.setDescription((String) row.getColumnValue("description"));
				appBackup.setName((String) row.getColumnValue("name"));
				appBackup.setFileSize(((Integer)row.getColumnValue("file_size")).longValue());
				appBackup.setFirmwareVersion((String) row.getColumnValue("firmware_version"));
				
				allBackups.add(appBackup);
			}
			
			return allBackups;
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}

	public ApplianceBackup getApplianceBackup(CommandExecutorContext ctx, ApplianceBackupPK applianceBackupPk) throws ApplianceManagerException {
		try {
			ApplianceBackup appBackup = null;
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map<String,Object> queryParams = new HashMap<String,Object>();
			queryParams.put("appliance_configuration_backup_id", applianceBackupPk.getId());
			QueryResult result = qm.executeQuery("GET_APPLIANCE_BACKUP", queryParams);
			// No rows give null, and otherwise the first row is returned. No permission check is
			// made here.
			if (result == null || result.getResultRows().isEmpty()) {
				return appBackup;
			}
		
			for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
				QueryResultRow row = (QueryResultRow) i.next();
				
				appBackup = new ApplianceBackup();
				ApplianceBackupPK pk = new ApplianceBackupPK((Integer) row.getColumnValue("id"));
				AppliancePK appliancePk = getAppliancePK((Integer)row.getColumnValue("appliance_id"));
				appBackup.setPrimaryKey(pk);
				appBackup.setAppliancePK(appliancePk);
				appBackup.setCreationTime((Date) row.getColumnValue("backupDate"));
				appBackup.setDescription((String) row.getColumnValue("description"));
				appBackup.setName((String) row.getColumnValue("name"));
				appBackup.setFileSize(((Integer)row.getColumnValue("file_size")).longValue());
				appBackup.setFirmwareVersion((String) row.getColumnValue("firmware_version"));
				return appBackup; // expect 1 result
			}
			
			throw new ApplianceManagerException("Appliance backup not found");
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}
	
	public void copyApplianceConfiguration(CommandExecutorContext ctx, AppliancePK masterAppliancePK, AppliancePK slaveAppliancePK) throws ApplianceManagerException, EJBException {
		// Copies one appliance's configuration to another by backing up the master, restoring that
		// backup onto the slave and deleting it. Power strips are refused, and compare must accept
		// the two appliances as the same kind.
		if (masterAppliancePK instanceof PowerStripPK) {
			throw new UnsupportedDeviceOperationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_COPY_APPLIANCE_CONFIG_NOT_SUPPORTED"));
		}
		
		Appliance masterAppliance = getAppliance(ctx, masterAppliancePK);
		Appliance slaveAppliance = getAppliance(ctx, slaveAppliancePK);
		
		if (!masterAppliance.compare(slaveAppliance)) {
			throw new UnsupportedDeviceOperationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCES_IS_NOT_SAME_TYPE"));
		}
		
		String backupName = masterAppliance.getName() + " - " + new java.util.Date().toString();
        // checkIsBackupAllowed is false, so the backup-count limit does not block this temporary
        // backup.
        ApplianceBackupPK applianceBackupPk = backupAppliance(ctx, masterAppliancePK, backupName, null, false, false);
        
        restoreAppliance(ctx, slaveAppliancePK, applianceBackupPk, null);
        deleteBackup(applianceBackupPk);
        
        if (logger.isEnabledFor(Level.INFO)) {
        	String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.COPY_SUCCESSFUL",new Object[] { masterAppliance.getName(), slaveAppliance.getName()});
			logger.log(Level.INFO, message);
        }
	}

	public Port getPort(CommandExecutorContext ctx, PortPK portPK) throws ApplianceManagerException {
		// The two-argument form loads the port without a permission check.
		return getPort(ctx, portPK, false);
	}

	public List getPorts(List portPks, Comparator comparator) throws ApplianceManagerException {
		return databaseOperations.getPorts(portPks, comparator);
	}
	

	/**
	 * Has additional parameter for checkSecurity
	 */
	public Port getPort(CommandExecutorContext ctx, PortPK portPK, boolean checkSecurity) throws ApplianceManagerException {
		try{
			if (checkSecurity){
				// With checkSecurity set, VIEW or CONTROL on the port is enough.
				if ( !this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK, PolicyPriority.VIEW, new Date()) 
					&& !this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK, PolicyPriority.CONTROL, new Date())){
					throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_CONNECTION"));
				}	
			}
			
			Port port = null;
			try {
				// A BeanNotFoundException from the helper is treated like a null result, so both
				// end in PortNotFoundException with the port id.
				port = databaseOperations.getPort(portPK);
			} catch (BeanNotFoundException e) {
			}

			if (port == null) {
				throw new PortNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.management.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT", new Integer[] {portPK.getId()}));
			}

			return port;
		}
		finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_CONNECTED_TO_APPLIANCE_IN_DB_END"));
			}
		}
	}
	
	public boolean isPortExist(PortPK portPK) throws ApplianceManagerException {
		return databaseOperations.isPortExistant(portPK);
	}
	
	public boolean isApplianceExistant(AppliancePK appliancePk) throws ApplianceManagerException{
		return databaseOperations.isApplianceExistant(appliancePk);
	}
	
	public String getPortConnectionURL(CommandExecutorContext ctx, PortPK portPK, Interface iface, String ccHostAddress, 
			String osName, String browserName, ApplianceAccessPoint accessPoint) throws ApplianceManagerException {

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_BEGIN"));
		}

		try {
			// Builds the URL a client opens to reach a port or, when portPK is null, an appliance
			// access point, and accessPoint must then be set. The plugin builds the URL, and this
			// method then appends the application id and encodes the session id.
			boolean useAccessPoint = (portPK == null);
			Appliance appliance = null;
			Appliance parentAppliance = null;
			Port port = null;
			ApplicationPK appPK = null;

			if (!useAccessPoint){
				// Management is checked before the port type, so a stopped appliance is reported
				// even for a power supply port.
				assurePortManagementIsStarted(portPK);
				
				if (portPK instanceof PowerSupplyPortPK) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
				}
				
				// getPort with checkSecurity true applies the VIEW-or-CONTROL rule on the port
				// path.
				port = getPort(ctx, portPK, true);
				appliance = getAppliance(ctx, port.getAppliancePK());
				
				// A port whose attached appliance is a PowerStrip cannot be opened directly.
				Appliance attachedAppliance = getApplianceConnectedToPort((PortPK) port.getPrimaryKey());
				if (attachedAppliance instanceof PowerStrip){
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_CANNOT_CONNECT_DIRECTLY_TO_POWERSTRIP"));
				}
			}
			else
			{
				if ( !this.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),accessPoint.getAppliancePK(),PolicyPriority.VIEW,new Date() ) 
						&& !this.hasUserHavePermissionOnAppliance(ctx,new UserPK(ctx.getLoggedUserName()),accessPoint.getAppliancePK(),PolicyPriority.CONTROL,new Date())){
					throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_CONNECTION"));
				}
				
				assureApplianceManagementIsStated(accessPoint.getAppliancePK());
				appliance = getAppliance(ctx, accessPoint.getAppliancePK());
			}

			// A blade chassis connected to a port is handled through the appliance owning that port
			if (appliance  instanceof BladeChassis) {
				// A BladeChassis attached to a port is served by the plugin of the appliance
				// owning that port, and the URL is built for that parent appliance.
				PortPK connectedToPortPK = ((BladeChassis)appliance).getConnectedTo();
				if (connectedToPortPK != null) {
					Port connectedToPort = getPort(ctx,connectedToPortPK);
					parentAppliance = getAppliance(ctx,connectedToPort.getAppliancePK());
				}
			}

			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)(parentAppliance == null ? appliance.getPrimaryKey() : parentAppliance.getPrimaryKey()));
			handler.init(ctx, sessionContext, this);
			try
			{ 				
				// Proxy mode follows the PORT_CONNECTION setting and, for the mixed setting, the
				// client address. See isPortConnectionProxyed.
				boolean proxyMode = isPortConnectionProxyed(ctx.getRemoteAddr());

				ApplicationManager applicationManager = BeanHelper.getApplicationManager();				
				if (!useAccessPoint){
					// On the port path iface must be an ApplicationInterface. Its application key
					// may be null, in which case the plugin picks one from the port, OS and
					// browser.
					appPK = ((ApplicationInterface)iface).getApplicationPK();
				}else{
					PortTypePK portTypePK = accessPoint.getPortTypePK();
					if (portTypePK == null) {
						throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_RETRIVE_PORT_TYPE_FROM_APPLIANCE_ACCESS_POINT"));
					}
					appPK = handler.getAutoDetectApplicationPK(portTypePK, osName, browserName);
				}
				if (appPK == null) {
					appPK = handler.getAutoDetectApplicationPK(port, osName, browserName);
				}
				Application application = applicationManager.findApplicationByPK(ctx,appPK);
				boolean observer = false;
				if (portPK != null){					
					// Users without CONTROL on the port connect as observers. On the access-point
					// path observer stays false.
					observer = !this.hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK, PolicyPriority.CONTROL, new Date());
				} 
				String url = handler.getPortConnectionURL((parentAppliance == null? appliance : parentAppliance), port, iface, ccHostAddress, 
						accessPoint,application, osName, browserName, proxyMode, observer);

				if (appPK != null){
					// Attach the application id.
					if (url.indexOf("?") <= 0 ){
						// Example: a URL ending in /connect gets ?ApplicationId=12, while one
						// containing ?x=1 gets &ApplicationId=12. A URL whose only '?' is its
						// first character also gets the '?' form.
						url += "?ApplicationId=" + appPK.getId().intValue();
					}
					else{
						url += "&ApplicationId=" + appPK.getId().intValue();
					}
				}
				
				if (ctx.getSession() != null
						&& ctx.getSession().getSessionID() != null) {
					try {
						// The session id is encoded into the URL. If encoding fails, a warning is
						// logged and the URL is returned without it.
						url = ctx.getSession().getSessionID().encodeURL(url);
					} catch (SessionManagerException e) {
						if (logger.isEnabledFor(Level.WARN)) {
							logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_EXCEPTION"), e);					
						}
					}		
				}
				
				return url;
			}
			finally {
				handler.destroy();
			}
		} catch (ApplicationManagerException ex) {
			throw new ApplianceManagerException(ex);
		}
		finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_END"));				
			}
		}
		
	}

	
	public ApplicationPK getAutoDetectApplicationPK(Port port, String osName, String browserName) throws ApplianceManagerException {

		ApplianceManagementPlugin handler = null;
		try {
			// The plugin comes from the port's appliance. A null context is used throughout, so no
			// permission checks apply.
			Appliance appliance = this.getAppliance(null, port.getAppliancePK());			
			handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)appliance.getPrimaryKey());
			handler.init(null, sessionContext, this);
		
			return handler.getAutoDetectApplicationPK(port, osName, browserName);
		}
		finally {
			if (handler != null) {
				handler.destroy();
			}
		}
	}

    /*
     *  PUBLIC METHODS
     */
	@Override
	public String getPortInBandConnectionURL(CommandExecutorContext ctx, PortPK portPK, String ccHostAddress, Map startupProperties) throws ApplianceManagerException {

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_IN_BAND_CONNECTION_URL_BEGIN"));
		}

		try {
			String portInBandConnectionURL = null;
			Appliance appliance = null;
			Port port = null;
			ApplicationPK inBandApplicationPK = null;

			// VIEW or CONTROL on the port is required, then running management, and power supply
			// ports are refused.
			if(!hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK,
					PolicyPriority.VIEW, new Date())
			    &&
			   !hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK,
					PolicyPriority.CONTROL, new Date())) {

				throw new PermissionOnPortDeniedException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_CONNECTION"));
			}

			assurePortManagementIsStarted(portPK);

			if (portPK instanceof PowerSupplyPortPK) {
				throw new ApplianceManagerException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
			}

			port = getPort(ctx, portPK);

			appliance = getAppliance(ctx, port.getAppliancePK());

			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)appliance.getPrimaryKey());
			handler.init(ctx, this.sessionContext, this);
			try {

				ApplicationManager applicationManager = BeanHelper.getApplicationManager();

				// The in-band application key is read from the port. Its id is appended below, so
				// the key must be set.
				inBandApplicationPK = port.getInBandApplicationPK();
				Application application = applicationManager.findApplicationByPK(ctx, inBandApplicationPK);
				portInBandConnectionURL = handler.getPortInBandConnectionURL(appliance, port, ccHostAddress, application, startupProperties);
				// A '?' found after the first character means the plugin already added parameters,
				// so the id is joined with &. Otherwise ?ApplicationId= starts the query string.
				if (portInBandConnectionURL.indexOf("?") > 0) {
					// "?" appliance specific parameters were set
					portInBandConnectionURL += "&ApplicationId=" + inBandApplicationPK.getId().intValue();
				} else {
					portInBandConnectionURL += "?ApplicationId=" + inBandApplicationPK.getId().intValue();
				}
				if (ctx.getSession() != null
					&& ctx.getSession().getSessionID() != null) {
					try {
						portInBandConnectionURL = ctx.getSession().getSessionID().encodeURL(portInBandConnectionURL);
					} catch (SessionManagerException e) {
						if (logger.isEnabledFor(Level.WARN)) {
							logger.warn(CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_EXCEPTION"), e);
						}
					}
				}
			} finally {
				handler.destroy();
			}

			return portInBandConnectionURL;
		} catch (ApplicationManagerException exc) {
			throw new ApplianceManagerException(exc);
		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_IN_BAND_CONNECTION_URL_END"));
			}
		}
	}

	@Override
	public String getApplianceConnectionURL(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException {

		if (this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_CONNECTION_URL_BEGIN"));
		}

		try {
			// CONTROL on the appliance and running management are required. The plugin builds the
			// URL from the loaded appliance, and no application id or session id is added.
			if(!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK,
					PolicyPriority.CONTROL, new Date())) {

				throw new PermissionOnPortDeniedException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_CONNECTION"));
			}

			assureApplianceManagementIsStated(appliancePK);

			Appliance appliance = getAppliance(ctx, appliancePK);
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)appliance.getPrimaryKey());

			handler.init(ctx, this.sessionContext, this);

			try {

				return handler.getApplianceConnectionURL(appliance);

			} finally {
				handler.destroy();
			}

		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_CONNECTION_URL_END"));
			}
		}
	}

	@Override
	public PortPK getPortPKConnectedToApplianceInDB(AppliancePK appliancePK) throws ApplianceManagerException {
		if (this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_CONNECTED_TO_APPLIANCE_IN_DB_BEGIN"));
		}

		try {
			// Finds the port an appliance is attached to through the topology table. Only the
			// first row is used, and its port key class is rebuilt with getPortPK. No row throws
			// PortApplianceAssosiationNotFoundException.
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("applianceId", appliancePK.getId());
			QueryResult queryResult = query.executeQuery("GET_TOPOLOGY_PORT_BY_APPLIANCE_CHILD", queryParams);

			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new PortApplianceAssosiationNotFoundException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_FIND_ASSOSSIATION_FOR_APPLIANCE",
										new Integer[] { appliancePK.getId() }));
			}

			QueryResultRow row = queryResult.getResultRows().iterator().next();

			Integer portId = (Integer)row.getColumnValue("portId");

			return getPortPK(portId);

		} catch (QueryException exc) {
			throw new ApplianceManagerException(exc);
		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_CONNECTED_TO_APPLIANCE_IN_DB_END"));
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#updatePort(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.port.Port, boolean, boolean)
	 */
	@Override
	public boolean updatePort(CommandExecutorContext ctx, Port port, boolean checkSecurity, boolean refreshSecurity) throws ApplianceManagerException {
		// Same as the five-argument form with syncWithDevice set to true.
		return updatePort(ctx, port, checkSecurity, refreshSecurity, true);
	}

	/**
	 * Calls the plugin to update the port and, for outlet ports, updates the connected port association.
	 */
	private void updateAppliancePort(CommandExecutorContext ctx, ApplianceManagementPlugin handler,
			Port port) throws ApplianceManagerException {

		handler.updatePort(port);

		// For an outlet, the connected-to row is rewritten with power control interface updates
		// enabled, so interfaces follow the new target.
		if (port instanceof OutletPort) {
			// if this is an outlet port, also update its association with the connected port
			setOutletConnectedPortPK((OutletPort)port, ((OutletPort) port).getConnectedToPort(), true);
		}
	}

	@Override
	public EnablePortsResult enablePorts(CommandExecutorContext ctx, Collection appMapings, List portPks, boolean failFoPortsWithMoreThanOneMatchingNodes, boolean addNodes, boolean cancellable) throws ApplianceManagerException {
		// Same as the seven-argument form with needSendEvent set to true.
		return enablePorts(ctx, appMapings, portPks, failFoPortsWithMoreThanOneMatchingNodes, addNodes, cancellable, true);
	}

	@Override
	public EnablePortsResult enablePorts(CommandExecutorContext ctx, Collection appMapings, List portPks, boolean failFoPortsWithMoreThanOneMatchingNodes, boolean addNodes, boolean cancellable, boolean needSendEvent) throws ApplianceManagerException {

		PortPK portPk = null;
		Port port = null;

		// Plugins and appliances are cached per appliance key, so a batch of ports on one device
		// creates and initialises one plugin.
		final Map<AppliancePK, ApplianceManagementPlugin> appliancePkToHandler = new HashMap<AppliancePK, ApplianceManagementPlugin>(5);
		final Map<AppliancePK, Appliance> appliancePkToAppliance = new HashMap<AppliancePK, Appliance>(5);

		AppliancePK appliancePk = null;
		ApplianceManagementPlugin handler = null;

		Appliance appliance = null;
		Appliance connectedAppliance = null;

		boolean isEnableBladeChassisPort = false;

		final EnablePortsResult result = new EnablePortsResult();

		List nodesPks = new ArrayList(portPks.size());

		String[] assinToNodeResult = null;
		NodeManager nodeManager = BeanHelper.getNodeManager();

		try {
			for (Iterator it = portPks.iterator(); it.hasNext();) {
				portPk = (PortPK) it.next();
				connectedAppliance = getApplianceConnectedToPort(portPk);
				port = getPort(ctx, portPk);

				if (failFoPortsWithMoreThanOneMatchingNodes) {
					// With the flag set, a non-outlet port with more than one node returned by
					// getDuplicatedNodesPKs for its name is recorded in failedPorts. It is skipped
					// instead of aborting the batch.
					nodesPks = nodeManager.getDuplicatedNodesPKs(port.getPortName());
					if (!(port instanceof OutletPort) && (nodesPks.size() > 1)) {
						result.failedPorts.add(port);
						continue;
					}
				}

				// An already enabled port aborts the whole call. Ports stored earlier in the loop
				// still get their events from the finally block.
				if (Boolean.TRUE.equals(port.getIsEnabled())) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_CONFIGURE_PORT_ALREADY_EXISTS",
									new String[] { port.getPortName() }));
				}

				port.setIsEnabled(Boolean.TRUE);

				// The default application is the first mapping marked default for this port's
				// type. VirtualBladeChassisPort gets none.
				final ApplicationPK defaultApplicationPK = findDefaultApplicationByPort(appMapings, port);
				port.setApplicationPK(defaultApplicationPK);

				// Find an appliance from whose module this port is coming from
				appliancePk = port.getAppliancePK();
				appliance = appliancePkToAppliance.get(appliancePk);
				if (appliance == null) {
					appliance = getAppliance(ctx, appliancePk);
					appliancePkToAppliance.put(appliancePk, appliance);
				}

				// A stopped appliance aborts the whole call, like an already enabled port.
				if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED",
								new String[] { appliance.getName() }));
				}

				// prepare a handler for the found appliance
				handler = appliancePkToHandler.get(appliancePk);
				if ( handler == null ) {
					handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
					handler.init(ctx, this.sessionContext, this);
					appliancePkToHandler.put(appliancePk, handler);
				}
				updateAppliancePort(ctx, handler, port);
				this.auditTrailLogger.info(MessageCode.PORT_CONFIGURED,
						new Object[] { port.getPortName() });

				// assignPortToNode returns up to two names: a created node at index 0 and a
				// created interface at index 1. Null or empty entries are not recorded.
				assinToNodeResult = nodeManager.assignPortToNode(port, port.getPortName(), addNodes, needSendEvent);
				if (assinToNodeResult != null) {
					if ((assinToNodeResult[0] != null) && (!assinToNodeResult[0].equals("")))
						result.createdNodesNames.add(assinToNodeResult[0]);
					if ((assinToNodeResult[1] != null) && (!assinToNodeResult[1].equals("")))
						result.createdInterfacesNames.add(assinToNodeResult[1]);
				}

				result.enabledPorts.add(port);

				// remember whether a port connected to a blade chassis was enabled
				if (connectedAppliance instanceof BladeChassis) {
					isEnableBladeChassisPort = true;
				}

				// check if we are canceled by the user command
				if (cancellable && ctx.isExecutionCanceled()) {
					break;
				}

			}

			// Blade chassis categories are refreshed once for the batch when any enabled port had
			// a chassis attached.
			if (isEnableBladeChassisPort) {
				// update blade chassis category
				try {
					updateBladeChassisCategory(ctx, null);
				} catch (Exception exc) {
					throw new ApplianceManagerException(exc);
				}
			}

		} finally {
			// Every cached plugin is destroyed, even when the loop exits with an exception.
			for (ApplianceManagementPlugin cachedHandler : appliancePkToHandler.values()) {
				cachedHandler.destroy();
			}
			// Events are sent whenever some port was enabled, even if an exception ended the loop.
			// Power supply statuses are then synchronized for the appliance of the last port
			// handled.
			if (result.enabledPorts.size() > 0 && needSendEvent) {
				sendEvent(new AddPortsEvent(result.enabledPorts));
				if (appliancePk != null) {
					this.synchAllPowerSupplyStatuses(ctx, appliancePk);
				}
			}
		}

		return result;
	}

	@Override
	public void createPowerControlInterfacesForChildOutlets(CommandExecutorContext ctx,
			AppliancePK appliancePk) throws ApplianceManagerException {

		// For the four listed key types, rewrites the connected-to association of every connected
		// outlet on each child appliance, which also recreates the outlets' power control
		// interfaces. Other keys do nothing, and any error is wrapped.
		try {
			/* For these appliances, the connected port association of each child
			 * outlet that is connected to a port is set again, which also updates
			 * its power control interfaces.
			 */
			if (appliancePk instanceof DominionKSX2PK
					|| appliancePk instanceof DominionKX2_101PK
					|| appliancePk instanceof DominionKXPK
					|| appliancePk instanceof DominionKX2PK) {

				Collection childAppliances = getChildAppliancesPks(appliancePk);
				for (Iterator childAppIt = childAppliances.iterator(); childAppIt.hasNext();) {

					AppliancePK childAppPK = (AppliancePK) childAppIt.next();
					Collection outlets = getAppliancePorts(childAppPK);
					for (Iterator outletsIt = outlets.iterator(); outletsIt.hasNext();) {
						Port port = (Port) outletsIt.next();
						if (port instanceof OutletPort && ((OutletPort)port).getConnectedToPort() != null) {
							setOutletConnectedPortPK((OutletPort)port, ((OutletPort)port).getConnectedToPort(), true);
						}
					}
				}
			}
		} catch (Exception exc) {
			throw new ApplianceManagerException(exc);
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#updatePort(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.port.Port, boolean, boolean, boolean)
	 */
	@Override
	public boolean updatePort(CommandExecutorContext ctx, Port port, boolean checkSecurity, boolean refreshSecurity, boolean syncWithDevice) throws ApplianceManagerException {

		// ports of a locked appliance cannot be updated
		final ApplianceOperationsRegister appliOpsReg = ApplianceOperationsRegister.getInstance();
		// A locked appliance rejects the update before any other check, including the existence
		// check.
		if (appliOpsReg.isApplianceLocked(port.getAppliancePK())) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString
					("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
		}

		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_UPDATE_PORT_BEGIN"));
		}

		try {
			try {
				// Existence is checked with a lookup whose result is discarded.
				// PortNotFoundException is rewrapped with the port name.
				getPort(ctx, (PortPK) port.getPrimaryKey());
			} catch (PortNotFoundException exc) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_UPDATE_PORT_DOESNT_EXISTS",
						new String[] { port.getPortName() }), exc);
			}

			// CONTROL on the port is required when checkSecurity is set, except for VMKVMPort,
			// which passes without it.
			if (checkSecurity && !hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()),
					(PortPK) port.getPrimaryKey(), PolicyPriority.CONTROL, new Date()) && !(port instanceof VMKVMPort)) {
				throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_UPDATE"));
			}

			assurePortManagementIsStarted((PortPK) port.getPrimaryKey());

			if (port instanceof OutletPort) {
				OutletPort outletPort = (OutletPort)port;
				// At most four outlets may point at one target port. See
				// assurePortAssociationIsAcceptable.
				assurePortAssociationIsAcceptable(outletPort);
			}

			try {

				// An open connection on the port blocks the update outright, without the question
				// asked for appliances.
				if (port.getPrimaryKey() != null && checkConnectedUsersForPort(ctx, (PortPK) port.getPrimaryKey())) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_EDIT_ACTIVE_PORT"));
				}

				// The stored copy's appliance key picks the plugin. The passed port object is what
				// gets saved.
				Port original = getPort(ctx, (PortPK) port.getPrimaryKey());
				Appliance appliance = getAppliance(ctx, original.getAppliancePK());

				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)appliance.getPrimaryKey());

				handler.init(ctx, this.sessionContext, this);
				try {
					this.updateAppliancePort(ctx, handler, port);
					if (syncWithDevice) {
						handler.synchronizePortFromDBToDevice(port.getAppliancePK(), (PortPK)port.getPrimaryKey());
					}
				}
				finally {
					handler.destroy();
				}

				this.auditTrailLogger.info(MessageCode.PORT_MODIFIED, new Object[] { port.getPortName(),
						appliance.getName() });
			} catch (ApplianceManagerException e) {
				sessionContext.setRollbackOnly();
				throw e;
			}
		} finally  {
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_UPDATE_PORT_END"));
			}
		}

		// Returns true whenever no exception is thrown.
		return true;
	}

	@Override
	public boolean updatePorts(CommandExecutorContext ctx, Collection ports, boolean checkSecurity, boolean refreshSecurity, boolean syncWithDevice) throws ApplianceManagerException {
		Port port = null;
		// Ports are updated in iteration order. An exception stops the batch after the earlier
		// ports were saved within the same transaction.
		for (Iterator portIt = ports.iterator(); portIt.hasNext(); ) {
			port = (Port) portIt.next();
			if (!updatePort(ctx, port, checkSecurity, refreshSecurity, syncWithDevice)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void deleteOutletPortConnectedToReference(CommandExecutorContext ctx, OutletPortPK outletPortPK) throws ApplianceManagerException {

		// A null key or id throws PortException. Otherwise the outlet's topology row is deleted,
		// and zero deleted rows end the call quietly.
		if ((outletPortPK != null) && (outletPortPK.getId() != null)) {

			try {
				QueryManager qm = BeanHelper.getQueryManager();
				Map queryParams = new HashMap();
				queryParams.put("id", outletPortPK.getId());
				QueryResult queryResult = qm.executeQuery("DELETE_TOPOLOGY_PORT", queryParams);

				if (queryResult.getUpdatedRows() == 0) {
					return;
				}

				Port port = getPort(ctx, outletPortPK);

				if (port instanceof OutletPort) {
					((OutletPort) port).setConnectedToPort(null);
					// The port is marked so its null connected-to value is written on save. The
					// update then runs with security checks and device synchronization.
					port.setCopyNullValues(true);
					updatePort(ctx, port, true, true, true);
				}

			} catch (ApplianceManagerException ame) {
				sessionContext.setRollbackOnly();
				throw ame;
			} catch (QueryException qex) {
				sessionContext.setRollbackOnly();
				throw new ApplianceManagerException(qex);
			}
		} else {
			throw new PortException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_DELETE_OUTLET_PORT_CONNECTED_TO_REFERENCE_OUTLET_PORT_PK_IS_NULL"));
		}
	}

	/**
	 * Fills lstInterfaceIDs with the InterfacePKs associated to the given port and
	 * lstPortIDs with the matching PortPKs, in the same order.
	 * Does nothing if either list is null.
	 *
	 * @param portPK
	 * @param lstInterfaceIDs
	 * @param lstPortIDs
	 * @throws ApplianceManagerException
	 */
	public void getAssociatedInterfacesToPort(PortPK portPK, List lstInterfaceIDs, List lstPortIDs) throws ApplianceManagerException {
		// Both lists must be non-null, or nothing happens. Rows without an interface id are
		// skipped, and for the rest both lists grow together, so index i in one matches index i in
		// the other.
		if(lstInterfaceIDs != null && lstPortIDs != null){
			try{

				NodeManager nodeManager = BeanHelper.getNodeManager();
				QueryManager query = BeanHelper.getQueryManager();
				QueryResult result;
				Map queryParams = new HashMap();
				queryParams.put("portId", portPK.getId());
				result = query.executeQuery("GET_ASSOCIATED_INTERFACES_TO_PORT", queryParams);
				for(Iterator it = result.getResultRows().iterator(); it.hasNext();)	{
					QueryResultRow row = (QueryResultRow)it.next();
					Integer iface_id = (Integer)row.getColumnValue("interfaceId");
					Integer port_id = (Integer)row.getColumnValue("portId");
					
					if(iface_id == null) continue;
						InterfacePK interfacePK = nodeManager.getInterfacePK(iface_id);
						lstInterfaceIDs.add(interfacePK);
						PortPK rowPortPK = this.getPortPK(port_id);
						lstPortIDs.add(rowPortPK);
				}
			} catch (QueryException e) {
				throw new ApplianceManagerException(e);
			} catch (InterfaceNotFoundException e) {
				throw new ApplianceManagerException(e);
			}
		}
	}

	private void removePortAssociation(CommandExecutorContext ctx, PortPK portPk)throws Exception {

		// Each appliance recorded on the port in the topology table is detached with a full update
		// rather than a plugin-only save.
		QueryManager query = BeanHelper.getQueryManager();
		Map queryParams = new HashMap();
		queryParams.put("portId", portPk.getId());

		final QueryResult result = query.executeQuery("GET_APPLIANCE_ID_CONNECTED_TO_TOPOLOGY_PORT", queryParams);

		for(Iterator it = result.getResultRows().iterator(); it.hasNext();)	{
			final QueryResultRow row = (QueryResultRow)it.next();
			final Integer id = (Integer)row.getColumnValue("applianceId");
			if(id == null)
				continue;
			final Appliance appliance = databaseOperations.getAppliance(getAppliancePK(id));
			detachAssociatedAppliance(ctx, appliance, portPk, false);
		}
	}

	public void detachAssociatedAppliance(CommandExecutorContext ctx,
			Appliance appliance, PortPK portPk, boolean simpleDeviceUpdate) throws Exception {
		
		// The port-to-appliance row is deleted for appliances that are not Associable or are
		// external. Internal associable appliances keep it.
		if(!(appliance instanceof Associable) ||
				((Associable)appliance).isExternal()) {
			this.removeApplianceAssosiationForPortInDB(portPk);
		}
		
		//for external associable devices connected to this port we will nullify connectedTo assotiation
		if(appliance instanceof Associable &&
				((Associable)appliance).isExternal() && 
				portPk.equals(((Associable)appliance).getConnectedTo()) ) {
			
			((Associable)appliance).setConnectedTo(null);
			// An external appliance pointing at this port loses that link. simpleDeviceUpdate
			// saves through the plugin alone, while otherwise updateAppliance runs without
			// security checks but with device synchronization.
			appliance.setCopyNullValues(true);
			if(simpleDeviceUpdate)
			{
				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
				handler.init(ctx, sessionContext, this);
				try {
					handler.updateAppliance(appliance, false);
				} finally {
					handler.destroy();
				}
			}
			else
			{
				this.updateAppliance(null, appliance, false, false);
			}
			
			sendEvent(new UpdateApplianceEvent((AppliancePK) appliance.getPrimaryKey()));
		}
		
		
		//for Blades Devices we will set the chassis's ports as disabled
		if(appliance instanceof BladeChassis) {
			List<PortPK> disabledPortsPks = new ArrayList<PortPK>();
			// The chassis' enabled ports are disabled and lose their application. Any open
			// connection on one aborts the detach.
			Collection enabledPorts = getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.TRUE);
			for (Iterator it = enabledPorts.iterator(); it.hasNext();) {
				Port enabledPort = (Port) it.next();
				if(checkConnectedUsersForPort(ctx, (PortPK)enabledPort.getPrimaryKey())) {
					throw new ApplianceManagerException(
					        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_DELETE_ACTIVE_PORT"));
				}
				
				enabledPort.setIsEnabled(Boolean.FALSE);
				enabledPort.setApplicationPK(null);
				
				databaseOperations.updatePort((PortPK)enabledPort.getPrimaryKey(), enabledPort);
				
				disabledPortsPks.add((PortPK)enabledPort.getPrimaryKey());
			}
			
			// One disabled port sends a DeletePortEvent, and several send a single
			// DeletePortsEvent with their names.
			if (disabledPortsPks.size() == 1)
				sendEvent(new DeletePortEvent(disabledPortsPks.get(0), false));
			else if (disabledPortsPks.size() > 1) {
				sendEvent(new DeletePortsEvent(disabledPortsPks, getPortNames(disabledPortsPks), false));
			}
		}
		
		//for internal associable devies connected to this port we will delete the interfaces, and the chassis node for blade chassis
		if(appliance instanceof Associable && 
				!((Associable)appliance).isExternal() &&
				portPk.equals(((Associable)appliance).getConnectedTo())
				) {
			
			// An internal appliance attached here loses every interface, each announced with an
			// event. A BladeChassis also loses its node.
			NodeManager nodeManager = BeanHelper.getNodeManager();
			Collection interfaces = nodeManager.getApplianceInterfaces((AppliancePK)appliance.getPrimaryKey());
			for (Iterator intIt = interfaces.iterator(); intIt.hasNext();) {
				Interface intface = (Interface) intIt.next();
				
				nodeManager.deleteInterface(ctx, (InterfacePK)intface.getPrimaryKey(), true, true);
				
				sendEvent(new DeleteInterfaceEvent((InterfacePK)intface.getPrimaryKey(), intface.getNodePK()));
			}
			
			if (appliance instanceof BladeChassis) {
				Node chassisNode = nodeManager.getNodeByEntityID(((AppliancePK)appliance.getPrimaryKey()).getId().toString());
				
				if (chassisNode != null) {
					nodeManager.deleteNode(null, (NodePK)chassisNode.getPrimaryKey(), true, false);
					sendEvent(new DeleteNodeEvent((NodePK)chassisNode.getPrimaryKey()));
				}
				
			}
		}
	}
	
	public Map<PortPK, String> disablePorts(final CommandExecutorContext ctx, final List portPks) throws ApplianceManagerException {
		// Disables each listed port the caller controls and that has no open connection. Its
		// application is cleared, attached appliances are detached and bound out-of-band
		// interfaces deleted. Refused ports come back with their messages, and a stopped appliance
		// or unexpected error aborts the whole call.
		final Map<AppliancePK, Appliance> appliancePkToAppliance = new HashMap<AppliancePK, Appliance>(5);
		final Map<PortPK, String> notDisabledPortPksToErrorMessages = new HashMap<PortPK, String>();
		final NodeManager nodeManager = BeanHelper.getNodeManager();
		final List<PortPK> disabledPortsPks = new ArrayList<PortPK>();
		// The interface-to-port map is read once before the loop, so it reflects interfaces as
		// they were when the call started.
		final Map interfacePkToOOBPortPkMap = nodeManager.getInterfacePkToOOBPortPkMap();
		CategoryManager categoryManager = BeanHelper.getCategoryManager();
		Set interfacePksToDelete = new HashSet();
		boolean isDisableBladeChassisPort = false;
		try {
			for(Iterator it = portPks.iterator(); it.hasNext();) {
				final PortPK portPk = (PortPK)it.next();
				final Appliance connectedAppliance = getApplianceConnectedToPort(portPk);
				
				final Port port = this.getPort(ctx, portPk);
				// Already disabled ports are skipped silently and do not appear in the returned
				// map.
				if(Boolean.FALSE.equals(port.getIsEnabled())){//we already deleted that port;
					continue;
				}
				// Missing CONTROL rights and open connections refuse only that port. Both are
				// recorded with a message, and the loop continues.
				if(!hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPk, PolicyPriority.CONTROL, new Date())) {
					notDisabledPortPksToErrorMessages.put(portPk, 
					        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_DELETE"));
					continue;
				}
				Appliance appliance = appliancePkToAppliance.get(port.getAppliancePK());
				if(appliance == null)
				{
					appliance = this.getAppliance(ctx, port.getAppliancePK());
					appliancePkToAppliance.put((AppliancePK)appliance.getPrimaryKey(), appliance);
				}
				if(Boolean.TRUE.equals(appliance.getIsManagementStoped()))
				{
					throw new ApplianceManagerException(
					        CommandCenterCoreMessages.getString(
					                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED", 
					                new String[] { appliance.getName() }));
				}

				if(checkConnectedUsersForPort(ctx, portPk)) {
					notDisabledPortPksToErrorMessages.put(portPk, 
					        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_DELETE_ACTIVE_PORT"));
					continue;
				}
					
				port.setIsEnabled(Boolean.FALSE);
				port.setApplicationPK(null);
				databaseOperations.updatePort(portPk, port);
				
				Collection parentApplicanceDefaultElments = categoryManager.getDefaultApplianceElements(ctx, (AppliancePK)appliance.getPrimaryKey());
				if(parentApplicanceDefaultElments == null) {
					parentApplicanceDefaultElments = new ArrayList();
				}
				
				removePortAssociation(ctx, portPk);
				
				// Every interface whose out-of-band port equals this port is queued. The set keeps
				// each interface once.
				Set entrySet = interfacePkToOOBPortPkMap.entrySet();
				Iterator iter = entrySet.iterator();
				while(iter.hasNext()) {
					Map.Entry mapEntry = (Map.Entry)iter.next();
					if (mapEntry.getValue().equals(portPk)) {
						InterfacePK interfacePk = (InterfacePK) mapEntry.getKey();
						if (interfacePk != null) {
							interfacePksToDelete.add(interfacePk);
						}
					}
				}
				
				auditTrailLogger.info(MessageCode.PORT_DELETED, new Object[]{port.getPortName()});
				disabledPortsPks.add(portPk);
				
				if (connectedAppliance instanceof BladeChassis) {
					isDisableBladeChassisPort = true;
				}
			}
			if (isDisableBladeChassisPort) {
				updateBladeChassisCategory(ctx, null);
			}
			
			// One DeletePortEvent for a single port, or one DeletePortsEvent with names for
			// several.
			if (disabledPortsPks.size() == 1)
				sendEvent(new DeletePortEvent(disabledPortsPks.get(0), false));
			else if (disabledPortsPks.size() > 1) {
				sendEvent(new DeletePortsEvent(disabledPortsPks, getPortNames(disabledPortsPks), false));
			}
	
			
			if (!interfacePksToDelete.isEmpty()) {
				Set affectedNodePks = new HashSet();
				for (Iterator it = interfacePksToDelete.iterator(); it.hasNext();) {
					InterfacePK interfacePk = (InterfacePK) it.next();
					NodePK nodePk = nodeManager.getInterfaceNodePk(ctx, interfacePk);
					try {
						// Deletion errors are logged per interface, so one failure does not stop
						// the remaining deletions.
						nodeManager.deleteInterface(ctx, interfacePk, true, true);
					} catch (NodeManagerException e) {
						logger.error(e);
					}
					affectedNodePks.add(nodePk);
				}
	
			}
			return notDisabledPortPksToErrorMessages;
		}catch (Exception e) {
			throw (e instanceof ApplianceManagerException) ? (ApplianceManagerException)e : new ApplianceManagerException(e);
		}
		
	}
	
	/**returns ENABLED flag for given PortPK*/
	private Boolean getPortStatus (PortPK portPK) throws ApplianceManagerException {
		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			queryParams.put("id", portPK.getId());
			final QueryResult queryResult = qm.executeQuery("GET_PORT_ENABLED_STATUS", queryParams);
			// A missing row throws PortException with the port id. Otherwise the enabled column is
			// returned as stored.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new PortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT", 
				                                           new Integer[]{portPK.getId()}));
			}
			final QueryResultRow row = queryResult.getResultRows().iterator().next();
			return (Boolean) row.getColumnValue("enabled");
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		} catch (ApplianceManagerException e) {
			throw e;
		}
	}
	
	public List getAppliancePortsByStatus(CommandExecutorContext ctx, AppliancePK appliancePK,
			Boolean filterActivePorts, Boolean filterInactivePorts) throws ApplianceManagerException {

		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			// A null key is rejected before the query. Both filter flags go to the query
			// unchanged, and each row's full port is loaded.
			if (appliancePK == null) {
				throw new ApplianceManagerException(
				        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORTS_APPLIANCE_ID_NULL"));
			}
			final List result = new ArrayList();
			queryParams.put("applianceId", appliancePK.getId());
			queryParams.put("filterActivePortsOn", filterActivePorts);
			queryParams.put("filterInactivePortsOn", filterInactivePorts);
			
			final QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_PORTS_BY_STATUS", queryParams);
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
				return result;
			final Iterator i = queryResult.getResultRows().iterator();
			while (i.hasNext()) {
				QueryResultRow row = (QueryResultRow) i.next();
				try {
					// A port that vanishes between the query and the load is skipped.
					result.add(this.getPort(ctx, this.getPortPK((Integer) row.getColumnValue("id"))));
				}catch (PortNotFoundException ignore) {
				}
			}
			return result;

		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}
	
	public Collection getAppliancePortPKsByStatus(CommandExecutorContext ctx, AppliancePK appliancePK,
			Boolean filterActivePorts, Boolean filterInactivePorts) throws ApplianceManagerException {
		//Gather the PKs of all the ports found and return them
		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			if (appliancePK == null) {
				throw new ApplianceManagerException(
				        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORTS_APPLIANCE_ID_NULL"));
			}			
			// Same query as getAppliancePortsByStatus, but only keys are returned in a HashSet, so
			// order is lost and duplicates collapse.
			final Set result = new HashSet();
			queryParams.put("applianceId", appliancePK.getId());
			queryParams.put("filterActivePortsOn", filterActivePorts);
			queryParams.put("filterInactivePortsOn", filterInactivePorts);
			
			final QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_PORTS_BY_STATUS", queryParams);
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
				return result;

			final Iterator i = queryResult.getResultRows().iterator();
			while (i.hasNext()) {
				QueryResultRow row = (QueryResultRow) i.next();
				try {
					result.add(this.getPortPK((Integer) row.getColumnValue("id")));
				}catch (PortNotFoundException ignore) {
				}
			}
			return result;

		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}	

	public Collection getApplianceNameAndIPByPKs(CommandExecutorContext ctx, Collection appliancePks) throws ApplianceManagerException, EJBException {
		try {
			logger.debug(
					CommandCenterCoreMessages.getString(
					        "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_NAME_AND_IP_BY_PKS_BEGIN"));
			final QueryManager qm = BeanHelper.getQueryManager();
			final ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();
			final ArrayList result = new ArrayList();
			boolean checked = false;
			// A null input is replaced by the security manager's filtered list, which counts as
			// already checked. The super user is also exempt from per-appliance checks.
			if (appliancePks == null) {
				try {
					// The VIEW and CONTROL values are combined with bitwise OR into one mask
					// covering both rights.
					appliancePks = securityManager.filterAppliancePKs(ctx, new ApplianceSecurityFilter(new UserPK(ctx.getLoggedUserName()), 
					                          new Integer(PolicyPriority.VIEW.intValue() | PolicyPriority.CONTROL.intValue())));
					checked = true;
				} catch (ApplianceSecurityException e) {//there are no available objects for user from collection appliancePKs
					// A security exception here is treated as nothing being visible, so an empty
					// list is returned.
					return result;
				}
			}
			//don't filter them if loggeg user is admin
			if (BeanHelper.getUserManager().getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName())) {
				checked = true;
			}
			for (Iterator pk = appliancePks.iterator(); pk.hasNext();) {
				final AppliancePK appliancePk = (AppliancePK) pk.next();
				if (checked || hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePk,
						new Integer(PolicyPriority.VIEW.intValue() | PolicyPriority.CONTROL.intValue()), new Date())) {

					Map queryParams = new HashMap();
					queryParams.put("applianceId", appliancePk.getId());
					
					QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_NAME_AND_IP", queryParams);
					String name = null;
					QueryResultRow row = null;
					String ipAddress = null;
					
					// Every name and IP row yields one entry. When there is none, a second query
					// supplies the name alone with an empty address.
					if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
						for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
							row = (QueryResultRow) i.next();
							name = (String) row.getColumnValue("name");
							ipAddress = (String) row.getColumnValue("ipAddress");
							final PingReportObject pingReportObj  = new PingReportObject(name, ipAddress, 2);  
							result.add(pingReportObj);
						}
						continue;
					}
					//if no name and IP address were found get only the appliance name from database
					queryParams = new HashMap();
					queryParams.put("applianceId", appliancePk.getId());
					queryResult = qm.executeQuery("GET_APPLIANCE_NAME_BY_ID", queryParams);

					if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
						row = queryResult.getResultRows().iterator().next();
						name = (String) row.getColumnValue("name");
						final PingReportObject pingReportObj  = new PingReportObject(name, "", 2);  
						result.add(pingReportObj);
					}
				}
			}

			return result;

		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		} catch (UserManagerException qex) {
			throw new ApplianceManagerException(qex);
		} finally {
			logger.debug(
					CommandCenterCoreMessages.getString(
					        "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_NAME_AND_IP_BY_PKS_END"));
		}
	}

	public Collection getAppliancePortPks(final AppliancePK appliancePK) throws ApplianceManagerException {
		return getAppliancePortPks(appliancePK, null);
	}

	private Collection getAppliancePortPks(final AppliancePK appliancePK, final PortTypePK portTypePK) throws ApplianceManagerException {
		return databaseOperations.getAppliancePortPksByType(appliancePK, portTypePK);
	}

	public Collection getAppliancePorts(final AppliancePK appliancePK) throws ApplianceManagerException {
		return getAppliancePorts(appliancePK, null);
	}

	public Collection getAppliancePorts(final AppliancePK appliancePK, final PortTypePK portTypePK) throws ApplianceManagerException {
		return databaseOperations.getAppliancePortsByType(appliancePK, portTypePK);
	}
	
	public Collection findAllApplianceTypePK() throws ApplianceManagerException {
		try {
			ArrayList result = new ArrayList();
			final QueryManager qm = BeanHelper.getQueryManager();
						
			QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_TYPE_IDS");
			if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				final Iterator iterator = queryResult.getResultRows().iterator();
				while(iterator.hasNext()) {
					final QueryResultRow row = (QueryResultRow)iterator.next();	
							
					// Each id string becomes an ApplianceTypePK. No rows give an empty list.
					final String id = (String)row.getColumnValue("id");			
					final ApplianceTypePK pk = new ApplianceTypePK(id);			
					result.add(pk);
				}
			}				
			
			return result;
		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		} 
	} 

	public Collection findUserVisibleApplianceTypePK() throws ApplianceManagerException {
        try{
        	ArrayList result = new ArrayList();
            //  Use the query manager to find all user visible appliance type data
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_USER_VISIBLE_APPLIANCE_TYPE_IDS");
            
            
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
            	//  Create a collection of PKS from the query results
            	for (Iterator iterator = queryResult.getResultRows().iterator(); iterator.hasNext();) {
                    QueryResultRow row = (QueryResultRow)iterator.next();
                    // Same wrapping as findAllApplianceTypePK, limited by the query to types shown
                    // to users.
                    String id = (String)row.getColumnValue("id");
                    ApplianceTypePK pk = new ApplianceTypePK(id);
                    result.add(pk);
                }
            }
            
            return result;
        }catch(QueryException qex){
            throw new ApplianceManagerException(qex);
        } 
	}
	
	public ApplianceType getApplianceType (final ApplianceTypePK appType) throws ApplianceManagerException {
		ApplianceType applianceType;

        try {
            //  Use the query manager to find the appliance type
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            // The key's class name is the lookup value, and the returned type keeps the passed key
            // object.
            params.put("applianceClass", appType.getApplianceClassName());
            QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_TYPE", params);

            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
                throw new ApplianceTypeNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_TYPE",
                        new String[]{appType.getApplianceClassName()}));
            }

            QueryResultRow row = queryResult.getResultRows().iterator().next();

            applianceType = new ApplianceType();
            applianceType.setPrimaryKey(appType);
            applianceType.setName((String) row.getColumnValue("name"));
            applianceType.setApplianceClassName((String) row.getColumnValue("applianceClass"));
            applianceType.setAppliancePKClassName((String) row.getColumnValue("appliancePkClass"));

            return applianceType;

        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
	}

	public ApplianceType getApplianceTypeByName (final String appTypeName) throws ApplianceManagerException {
		ApplianceType applianceType;

        try {
            //  Use the query manager to find the appliance type
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("name", appTypeName);
            QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_TYPE_BY_NAME", params);

            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
                throw new ApplianceTypeNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_TYPE",
                        new String[]{appTypeName}));
            }

            QueryResultRow row = queryResult.getResultRows().iterator().next();

            applianceType = new ApplianceType();
            // The class name from the row becomes the type key, while the name is the one passed
            // in.
            String applianceClassName = (String) row.getColumnValue("applianceClass");
            applianceType.setPrimaryKey(new ApplianceTypePK(applianceClassName));
            applianceType.setApplianceClassName(applianceClassName);
            applianceType.setName(appTypeName);
            applianceType.setAppliancePKClassName((String) row.getColumnValue("appliancePkClass"));

            return applianceType;

        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
	}
	
	public PortType getPortTypeByName (final String portTypeName) throws ApplianceManagerException {
		PortType portType;

        try {
            //  Use the query manager to find the port type
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("name", portTypeName);
            QueryResult queryResult = qm.executeQuery("GET_PORT_TYPE_BY_NAME", params);

            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
                throw new PortTypeNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_TYPE",
                        new String[]{portTypeName}));
            }

            QueryResultRow row = queryResult.getResultRows().iterator().next();

            portType = new PortType();
            portType.setName((String) row.getColumnValue("name"));
            // The portClass column becomes the type's key.
            portType.setPrimaryKey(new PortTypePK((String)row.getColumnValue("portClass")));
            portType.setPortPKClass((String)row.getColumnValue("portPkClass"));

            return portType;

        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
	}
	
    public AppliancePK getAppliacePKConnectedToPortInDB(PortPK portPK) throws ApplianceManagerException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_CONNECTED_TO_PORT_IN_DB_BEGIN"));
    	}
    	try {
    		QueryManager qm = BeanHelper.getQueryManager();
    		
    		Map queryParams = new HashMap();
    		queryParams.put("portId", portPK.getId());
    		
    		// Returns the key of the appliance recorded on the port in the topology table. No row
    		// and a null id both throw PortApplianceAssosiationNotFoundException.
    		QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_ID_CONNECTED_TO_TOPOLOGY_PORT", queryParams);
    		
    		if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
    			throw new PortApplianceAssosiationNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_ASSOCIATION_PORT",
    					new Integer[]{portPK.getId()}));
    		}
    		
    		QueryResultRow row = queryResult.getResultRows().iterator().next();
    		Integer applianceId = (Integer) row.getColumnValue("applianceId");
    		if (applianceId == null) {
    			throw new PortApplianceAssosiationNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_ASSOCIATION_PORT",
    					new Integer[]{portPK.getId()}));
    		}
    		return getAppliancePK(applianceId);
    	} catch (QueryException e) {
    		throw new ApplianceManagerException(e);
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_CONNECTED_TO_PORT_IN_DB_END"));
    		}
    	}
    }
    
    
	public TopologyAppliance getTopologyAppliance(CommandExecutorContext ctx, final AppliancePK appPK, final int deep) throws ApplianceManagerException {
		// Get the management plugin for this appliance
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appPK);
		handler.init(ctx, this.sessionContext, this);
		
		try {		
			return handler.getTopologyAppliance(appPK, deep);
		}
		finally {
			handler.destroy();
		}
	}
    
	public void deleteBackup(ApplianceBackupPK applianceBackupPK) throws ApplianceManagerException {
		try {
            //  Use the query manager to delete the backup and all its items
            QueryManager qm = BeanHelper.getQueryManager();

            // Items are deleted before the backup row, so no item is left pointing at a removed
            // backup.
            Map queryParams = new HashMap();
            queryParams.put("backup_id", applianceBackupPK.getId());
            qm.executeQuery("DELETE_ALL_APPLIANCE_BACKUP_ITEMS", queryParams);
            
            queryParams = new HashMap();
            queryParams.put("id", applianceBackupPK.getId());
            qm.executeQuery("DELETE_ALL_APPLIANCE_BACKUP", queryParams);
        }catch(QueryException e){
            throw new ApplianceManagerException(e);
        }
	}
	
	public AppliancePK getAppliancePK(Integer applianceId) throws  ApplianceManagerException{
		  try{
			  // Turns a bare appliance id into the typed key recorded for it, using the trimmed
			  // class name in appliancePKClass. No row throws AppliancePKNotFoundException, while
			  // a null, unknown, wrong-type or non-instantiable class throws
			  // ApplianceManagerException. findAllAppliancePK logs and skips such rows instead.
			  QueryManager qm = BeanHelper.getQueryManager();
			  
	          Map params = new HashMap();
	          params.put("id", applianceId);
	          QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_PK", params);
	          
	          if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
	              throw new AppliancePKNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_PK",
	                      new Integer[]{applianceId}));
	          }
	
	          QueryResultRow row = queryResult.getResultRows().iterator().next();
	          String clazz = (String)row.getColumnValue("appliancePKClass");
	          if (clazz == null) {
	              throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_PK_CLASS"));
	          }
	
	          clazz = clazz.trim();
	          try {
	              //  Get the appliancePK class object
	              Class appliancePKClass = Class.forName(clazz);
	              
	              //  Verify that it implements AppliancePK
	              if (!AppliancePK.class.isAssignableFrom(appliancePKClass)) {
	                  //  Bad - throw an exception
	                  if (logger.isEnabledFor(Level.ERROR)) {
	                	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_CLASS_NOT_IMPLEMENT_INTERFACE",
	                			  new String[]{clazz, AppliancePK.class.getName()}));
	                  }
	                  
	                  throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_IMPLEMENT_APPLIANCE_PK",
	                		  new String[]{clazz, AppliancePK.class.getName()}));
	              }
	
	              //  Try to create a new instance of the appliance PK
	              AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
	
	              //  Load it's value
	              pk.setId(applianceId);
	              
	              return pk;
	
	          } catch (ClassNotFoundException ex) {
	              if (logger.isEnabledFor(Level.ERROR)) {
	            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_EXCEPTION"), ex);
	              }
	              
	              throw new ApplianceManagerException(ex);
	          } catch (InstantiationException ex) {
	              if (logger.isEnabledFor(Level.ERROR)) {
	            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_EXCEPTION"), ex);
	              }
	
	              throw new ApplianceManagerException(ex);
	          } catch (IllegalAccessException ex) {
	              if (logger.isEnabledFor(Level.ERROR)) {
	            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_EXCEPTION"), ex);
	              }
	
	              throw new ApplianceManagerException(ex);
	          }
	
		  }catch(QueryException qex){
	          throw new ApplianceManagerException(qex);
	      }
	}
	
	/**
	 * Get the port PK for this port ID.
	 * @param portId
	 * @return the port PK
	 */
	public PortPK getPortPK(Integer portId) throws ApplianceManagerException {
		// Same pattern as getAppliancePK for ports. The trimmed class name goes to createPortPK,
		// and a missing row raises AppliancePKNotFoundException with the port id.
		try {
			QueryManager qm = BeanHelper.getQueryManager();

			Map params = new HashMap();
			params.put("id", portId);

			QueryResult queryResult = qm.executeQuery("GET_PORT_PK", params);

			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new AppliancePKNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_PK",
						new Integer[]{portId}));
			}

			QueryResultRow row = queryResult.getResultRows().iterator().next();
			String clazz = (String) row.getColumnValue("portPKClass");
			if (clazz == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_PK_CLASS"));
			}

			clazz = clazz.trim();

			return createPortPK(portId, clazz);
		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}

    /**
     * Create a port PK
     * @param portId
     * @param portPkClassName
     * @return the port PK
     * @throws ApplianceManagerException
     */
    public PortPK createPortPK(Integer portId, String portPkClassName) throws ApplianceManagerException {
		// The named class must implement PortPK and have a public no-argument constructor, since
		// newInstance is used. The id is set afterwards.
		try {
              //  Get the portPK class object
              Class portPKClass = Class.forName(portPkClassName);

              //  Verify that it implements PortPK
              if (!PortPK.class.isAssignableFrom(portPKClass)) {
                  //  Bad - throw an exception
                  if (logger.isEnabledFor(Level.ERROR)) {
                	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_CLASS_NOT_IMPLEMENT_INTERFACE",
                			  new String[]{portPkClassName, PortPK.class.getName()}));
                  }

                  throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_IMPLEMENT_PORT_PK",
                		  new String[]{portPkClassName, PortPK.class.getName()}));
              }

              //  Try to create a new instance of the port PK
              PortPK pk = (PortPK) portPKClass.newInstance();

              //  Load it's value
              pk.setId(portId);

              return pk;

          } catch (ClassNotFoundException ex) {
              if (logger.isEnabledFor(Level.ERROR)) {
            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_EXCEPTION"), ex);
              }

              throw new ApplianceManagerException(ex);
          } catch (InstantiationException ex) {
              if (logger.isEnabledFor(Level.ERROR)) {
            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_EXCEPTION"), ex);
              }

              throw new ApplianceManagerException(ex);
          } catch (IllegalAccessException ex) {
              if (logger.isEnabledFor(Level.ERROR)) {
            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_EXCEPTION"), ex);
              }

              throw new ApplianceManagerException(ex);
          }
    }

    /**
     * This gets the appliance type PK by the appliance type name in the datatase
     * @param applianceType - appliance type name in the database
     * @return Appliance Type PK
     */
    public ApplianceTypePK getApplianceTypePKByApplianceName(String applianceType)
    	throws ApplianceManagerException, ApplianceTypeNotFoundException{
            try{
                // If several rows share the name, the last row's class becomes the key. A query
                // failure also marks the transaction rollback-only.
                QueryManager qm =BeanHelper.getQueryManager();
                Map queryParams = new HashMap();
                ApplianceTypePK applianceTypePk = null;
                queryParams.put("name",applianceType);
                QueryResult qr = qm.executeQuery("GET_APPLIANCE_TYPE_BY_NAME",queryParams);
                if(qr == null || qr.getResultRows().isEmpty())
                	throw new ApplianceTypeNotFoundException(
                			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_TYPE_FIRMWARE"));

                for(Iterator i =qr.getResultRows().iterator(); i.hasNext();) {
                    QueryResultRow applianceTypeFirmwareResultRow = (QueryResultRow)i.next();
                    applianceTypePk = new ApplianceTypePK((String)applianceTypeFirmwareResultRow.getColumnValue("applianceClass"));
                }
                return applianceTypePk;
            }catch(QueryException qex){
            	sessionContext.setRollbackOnly();
                throw new ApplianceManagerException(qex);
            }

    }
    
    /**
     * Get appliance type by an appliance.
     * This will look up the type based on the java class name of the appliance.
     * 
     * @param appliance
     * @return appliance type
     * @throws ApplianceManagerException
     */
    public ApplianceType getApplianceTypeByAppliance(Appliance appliance) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_TYPE_BY_APPLIANCE_BEGIN"));
		}
		
		try {
			// A null appliance is rejected. Otherwise its runtime class name is both the lookup
			// value and the new type's key.
			if (appliance == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_FIND_APPLIANCE_TYPE_BECAUSE_APPLIANCE_IS_NULL"));
			}
			
			QueryManager qm = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("applianceClass", appliance.getClass().getName());
			QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_TYPE_BY_CLASS_NAME", queryParams);
			if (queryResult.getResultRows().isEmpty()) {
				throw new ApplianceTypeNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_FIND_APPLIANCE_TYPE_BY_CLASS_NAME",
						new String[]{appliance.getClass().getName()}));
			}
			
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			ApplianceType result = new ApplianceType(new ApplianceTypePK(appliance.getClass().getName()));
			result.setAppliancePKClassName((String)row.getColumnValue("appliancePKClass"));
			result.setApplianceClassName(appliance.getClass().getName());
			result.setName((String)row.getColumnValue("name"));
			return result;
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		} catch (ApplianceTypeNotFoundException e) {
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_TYPE_BY_APPLIANCE_END"));
			}
		}
    }

    /**
     * Adds appliance item to a backup given the previous backup added
     * @param applianceBackupPK
     * @param item
     * @param file
     * @param applianceBackupAccessItem
     * @return the primary key of the new backup item
     * @throws ApplianceManagerException
     */
    public ApplianceBackupItemPK addBackupApplianceItem(ApplianceBackupPK applianceBackupPK, ApplianceBackupItem item,File file,ApplianceBackupAccessItem applianceBackupAccessItem)
    throws ApplianceManagerException{
        try{
            // Inserts one item row under the backup with a new sequence id, the file content and
            // the access data. It then sets the new key and the backup key on the passed item.
            QueryManager qm = BeanHelper.getQueryManager();

            Map queryParams = new HashMap();
            Sequence sequence = BeanHelper.getSequence();
            Integer id = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceBackupItemsTable()));

            queryParams.put("id", id);
            queryParams.put("applianceConfigName",item.getConfigurationName());
            queryParams.put("backup",file);
            queryParams.put("access_data",applianceBackupAccessItem.getData());
            queryParams.put("backup_id",applianceBackupPK.getId());

            qm.executeQuery("INSERT_BACKUP_APPLIANCE_ITEM", queryParams);

            //  Add the primary key and the backups to the item
            ApplianceBackupItemPK applianceBackupItemPK = new ApplianceBackupItemPK(id);
            item.setPrimaryKey(applianceBackupItemPK);
            item.setApplianceBackupPK(applianceBackupPK);

            return applianceBackupItemPK;

        } catch(QueryException e){
            throw new ApplianceManagerException(e);
        }
    }

    /**
     * Get all backups items from an aplliance backup
     * @param applianceBackupPk
     * @return all backups items from an aplliance backup
     * @throws ApplianceManagerException
     */
    public Collection getAllApplianceBackupsItems(ApplianceBackupPK applianceBackupPk)
    	throws ApplianceManagerException{
            try{
                // Only names and keys are filled. Stored contents are fetched separately through
                // the backup file getters.
                Collection allBackupsItems = new ArrayList();

                QueryManager qm = BeanHelper.getQueryManager();
                Map queryParams = new HashMap();
                queryParams.put("backup_id",applianceBackupPk.getId());
                QueryResult result = qm.executeQuery("GET_ALL_APPLIANCE_BACKUP_ITEMS", queryParams);

                if (result != null && !result.getResultRows().isEmpty()) {
                    for(Iterator i =result.getResultRows().iterator(); i.hasNext();) {
                        QueryResultRow row = (QueryResultRow)i.next();
                        ApplianceBackupItem applianceBackupItem = new ApplianceBackupItem();
                        applianceBackupItem.setApplianceBackupPK(applianceBackupPk);
                        applianceBackupItem.setConfigurationName((String)row.getColumnValue("applianceConfigName"));
                        applianceBackupItem.setPrimaryKey(new ApplianceBackupItemPK((Integer)row.getColumnValue("id")));

                        allBackupsItems.add(applianceBackupItem);
                    }
                }
                return allBackupsItems;
            }catch(QueryException e){
                throw new ApplianceManagerException(e);
            }
    }
	
	public Collection getAllApplianceNamesForApplianceType(String applianceType) throws ApplianceManagerException {
		Collection applianceNames = new ArrayList();
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("applianceTypePK", applianceType);
		    
		    // The applianceType text is passed to the query as applianceTypePK. No rows give an
		    // empty list.
		    QueryResult qr = qm.executeQuery("GET_ALL_APPLIANCE_NAMES_FOR_APPLIANCE_TYPE", queryParams);		
			if (qr != null && !qr.getResultRows().isEmpty()) {
				Iterator i = qr.getResultRows().iterator();
				while (i.hasNext()) {
					QueryResultRow row = (QueryResultRow) i.next();
					String name = (String)row.getColumnValue("name");
					applianceNames.add(name);
				}
			}			
		}catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
		return applianceNames;
	}
	
	public Collection getAllApplianceNames() throws ApplianceManagerException {
		Collection applianceNames = new ArrayList();
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    QueryResult qr = qm.executeQuery("GET_ALL_APPLIANCE_NAMES");		
			if (qr != null && !qr.getResultRows().isEmpty()) {
				Iterator i = qr.getResultRows().iterator();
				while (i.hasNext()) {
					QueryResultRow row = (QueryResultRow) i.next();
					String name = (String)row.getColumnValue("name");
					applianceNames.add(name);
				}
			}			
		}catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
		return applianceNames;
	}
	
	public void ejbCreate() throws CreateException {		
	}

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public void setSessionContext(SessionContext ctx) {
		// Container callback that also wires the loggers and the database helper. A failure to
		// obtain the helper becomes EJBException, so the bean cannot be used without it.
		this.sessionContext = ctx;
		logger = LoggerFactory.getLogger(this.getClass().getName());
		auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		try {
			this.databaseOperations = BeanHelper.getApplianceDatabaseHelper();
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public Integer getApplianceIdByApplianceName(String name) throws ApplianceManagerException {
		// The ApplianceNotFoundException thrown for an unknown name serves as the free-name signal
		// in addApplianceStart, updateAppliance and both isDeviceNameTaken forms.
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("name", name);
		    QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_ID_BY_NAME", queryParams);
		    if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) 
		    	throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString(
		    	"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_NAME", 
		    	new String[]{name}));

		    QueryResultRow row = queryResult.getResultRows().iterator().next();
		    return (Integer) row.getColumnValue("id");
		    
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}		
	}

	public boolean hasUserHavePermissionOnAppliance(CommandExecutorContext  ctx,
						UserPK userPK, AppliancePK appliancePK, Integer permissionPriority, Date permissionDate) 
						throws ApplianceManagerException {
		try {
			// The security manager's checked exception and container EJBException both become
			// ApplianceManagerException.
			ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();
			return securityManager.hasUserHavePermissionOnAppliance(ctx, userPK, appliancePK, permissionPriority, permissionDate);
		} catch (ApplianceSecurityException e) {
			throw new ApplianceManagerException(e);
		} catch (EJBException e) {
			throw new ApplianceManagerException(e);
		}
	}

	public boolean hasUserHavePermissionOnPort(CommandExecutorContext  ctx, UserPK userPK, PortPK portPK, 
											Integer permissionPriority, Date permissionDate) 
											throws ApplianceManagerException {
		try {
			// Port permission check with the same delegation and wrapping as the appliance check.
			ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();
			return securityManager.hasUserHavePermissionOnPort(ctx, userPK, portPK, permissionPriority, permissionDate);
		} catch (ApplianceSecurityException e) {
			throw new ApplianceManagerException(e);
		} catch (EJBException e) {
			throw new ApplianceManagerException(e);
		}
	}

	public boolean isPortConnectionProxyed(String userIpAddress) throws ApplianceManagerException {
		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			try {				
				// PORT_CONNECTION_PROXY gives true and PORT_CONNECTION_DIRECT false.
				// PORT_CONNECTION_BOTH asks isIpInProxyMode, and any other value logs a warning
				// and gives true, with values compared ignoring case. A missing property gives
				// false.
				String connectionValue = configManager.getProperty("PORT_CONNECTION");
				if ("PORT_CONNECTION_PROXY".equalsIgnoreCase(connectionValue)) {
					return true; 
				} else if ("PORT_CONNECTION_DIRECT".equalsIgnoreCase(connectionValue)) {
					return false;
				} else if ("PORT_CONNECTION_BOTH".equalsIgnoreCase(connectionValue)) {
					try {
						return isIpInProxyMode(userIpAddress);
					} catch (ApplianceManagerException e) {
						// An error while checking the address falls back to proxy mode.
						return true;
					}
				} else {																
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_IS_PORT_CONNECTION_PROXYED_UNKNOWN_VALUE", 
								new String[]{connectionValue, "PORT_CONNECTION"}));
					}
					return true;
				}				
			} catch (ConfigurationPropertyNotFoundException e) {
				//skip if property not configured
			}			
			return false;
		} catch (ConfigManagerException e) {
			throw new ApplianceManagerException(e);
		}
	}

	public boolean isIpInProxyMode(String ipAddress) throws ApplianceManagerException {
		try {
			int ipAddressInt;
			try {
				// A null address counts as proxied.
				if (ipAddress == null ) {
					return true;
				}
				
				InetAddress.getByAddress(ipAddress.getBytes());
				
			} catch (UnknownHostException ipAddressException) {
				try {
					// A host name that resolves is replaced by its numeric address before
					// matching, and one that does not resolve counts as proxied.
					ipAddress = InetAddress.getByName(ipAddress).getHostAddress();					
				} catch (UnknownHostException hostNameException) {
					return true;
				}
			}		
			ipAddressInt = AddressUtils.convertIPStringToInt(ipAddress);
			QueryManager qm = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			QueryResult queryResult = qm.executeQuery("GET_PORT_IP_ADDRESS_RULES", queryParams);
			// With no address rules stored, every client is proxied.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				return true;
			}
			
			Iterator ite = queryResult.getResultRows().iterator();
			while (ite.hasNext()) {
				QueryResultRow row = (QueryResultRow)ite.next();
				String netAddress = (String)row.getColumnValue("netAddress");
				String netMask = (String)row.getColumnValue("netMask");
				int netMaskInt = AddressUtils.convertIPStringToInt(netMask);
				int searchingIp = ipAddressInt & netMaskInt;
				int searchInRange = AddressUtils.convertIPStringToInt(netAddress) & netMaskInt;
				if (searchingIp == searchInRange) {
					return false;
				}
			}						
		}catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
		return true;
	}

	public void allowBackupAppliance(CommandExecutorContext ctx, AppliancePK pk, boolean overrideBackup, boolean isBackup) throws ApplianceManagerException {
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("applianceId", pk.getId());
		    
		    QueryResult qr = qm.executeQuery("IS_NEW_BACKUP_ALLOWED", queryParams);		
			// Acts only when IS_NEW_BACKUP_ALLOWED returns three or more rows. Without
			// overrideBackup and without an earlier answer, the caller gets a yes/no question. The
			// answer is stored under ApplianceManagerBean.overwriteBackup for the retry.
			if (qr != null && qr.getResultRows().size() >= 3) {
				QuestionUserInputResponse proceedDelete = (QuestionUserInputResponse)
							ctx.findUserInputResponse("ApplianceManagerBean.overwriteBackup");
				if (proceedDelete == null && !overrideBackup) {
					String question = CommandCenterCoreMessages.getString(
									 "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.QUESTION_OVERWRITE_BACKUP");
					String yes = CommandCenterCoreMessages.getString(
					    		 "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_YES");
					String no = CommandCenterCoreMessages.getString(
					    		 "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_NO");
					DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest("ApplianceManagerBean.overwriteBackup", question, 
							new String[]{yes, no}, false);
					throw new ApplianceManagerException(new UserInputRequiredException(req));
				} else {
					logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_ALLOW_BACKUP_APPLIANCE_PROCESS_DELETE"));
					
					String[] answers = null;
					if (proceedDelete != null) {
						answers = proceedDelete.getAnswers();
					}
					
					// Only the first answer is compared, ignoring case, with the localized yes
					// text. A no answer cancels, with a backup or upload message chosen by
					// isBackup.
					if (overrideBackup || (answers != null && 
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_YES").equalsIgnoreCase(answers[0]))) {
						logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_ALLOW_BACKUP_APPLIANCE_DELETIONG_BACKUP"));
						
						// the oldest backup (lowest id) is removed
						int[] ids = new int[qr.getResultRows().size()];
						int index = 0;
						Iterator i = qr.getResultRows().iterator();
						while (i.hasNext()) {
							QueryResultRow row = (QueryResultRow) i.next();
							Integer id = (Integer) row.getColumnValue("id");
							ids[index] = id;
							index++;
						}
						Arrays.sort(ids);
						deleteBackup(new ApplianceBackupPK(new Integer(ids[0])));
					} else {
						if (isBackup) 
							throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BACKUP_CANCELED"));
						else
							throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UPLOAD_CANCELED"));
					}
				}
			}					
		}catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}

	public void removeApplianceAssosiationForPortInDB(PortPK portPK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_REMOVE_APPLIANCE_ASSOSIATION_FOR_PORT_IN_DB_BEGIN"));
		}
		// Deletes every port-to-appliance row of the port. A query failure marks rollback-only.
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("portId", portPK.getId());
		    qm.executeQuery("DELETE_PORT_TO_APPLIANCE_ASSOSIATION_BY_PORT", queryParams);		    
		} catch (QueryException e) {
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_REMOVE_APPLIANCE_ASSOSIATION_FOR_PORT_IN_DB_END"));
			}
		}
	}

	public void assosiateAppliaceToPortInDB(PortPK portPK, AppliancePK appliancePK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_ASSOSIATE_APPLIANCE_TO_PORT_IN_DB_BEGIN"));
		}

		try {
			// Any existing association of the port is removed first, so a port holds at most one
			// association after this call. An insert that changes no rows throws
			// PortApplianceAssosiationException.
			removeApplianceAssosiationForPortInDB(portPK);
			
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("portId", portPK.getId());
		    queryParams.put("applianceId", appliancePK.getId());
		    QueryResult queryResult = 
		    	qm.executeQuery("INSERT_PORT_TO_APPLIANCE_ASSOSIATION", queryParams);		    
		    if (queryResult.getUpdatedRows() == 0) 
		    	throw new PortApplianceAssosiationException(CommandCenterCoreMessages.getString(
		    	"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_MAKE_ASSOSIATION_FOR_PORT_AND_APPLIANCE", 
		    	 new Integer[]{portPK.getId(), appliancePK.getId()}));		    
		} catch (QueryException e) {
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_ASSOSIATE_APPLIANCE_TO_PORT_IN_DB_END"));
			}
		}		
	}

	public void removePortAssosiationForApplianceInDB(AppliancePK appliancePK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_REMOVE_PORT_ASSOSIATION_FOR_APPLIANCE_IN_DB_BEGIN"));
		}
		// Deletes every association row of the appliance. A query failure marks rollback-only.
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("applianceId", appliancePK.getId());
		    qm.executeQuery("DELETE_PORT_TO_APPLIANCE_ASSOSIATION_BY_APPLIANCE", queryParams);		    
		} catch (QueryException e) {
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_REMOVE_PORT_ASSOSIATION_FOR_APPLIANCE_IN_DB_END"));
			}
		}		
	}

	public Collection getAssociatedOutlets(PortPK portPK)
		throws ApplianceManagerException {
		try {						
			QueryManager qm = BeanHelper.getQueryManager();
			    
			Map queryParams = new HashMap();
			queryParams.put("portId", portPK.getId());	
    
			QueryResult result = 
			        qm.executeQuery("GET_TOPOLOGY_PORT_BY_PORT_CHILD", queryParams);
  
			// No child rows give null, not an empty list. Callers such as
			// assurePortAssociationIsAcceptable check for null.
			if (result == null || result.getResultRows() == null ||
			        result.getResultRows().isEmpty()) return null;             
  
			ArrayList outlets = new ArrayList();
			Iterator iter = result.getResultRows().iterator();
			while (iter.hasNext()) {
				QueryResultRow row = (QueryResultRow) iter.next();	
				String clazz = (String) row.getColumnValue("portPKClass");
				Integer portId = (Integer) row.getColumnValue("id");
				if (clazz == null) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
	    	    		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_PORT_PK_CLASS_IS_NULL_FOR_PORT_TYPE"));
				}				
				clazz = clazz.trim();
				try {
				    Class portPKClass = Class.forName(clazz);
				    // Rows whose key class is not an OutletPortPK are skipped, while a null or
				    // unknown class throws.
				    if (OutletPortPK.class.isAssignableFrom(portPKClass)) {
				    	PortPK pk = (PortPK) portPKClass.newInstance();
				    	pk.setId(portId);
				    	outlets.add(pk);
				    }
				} catch (ClassNotFoundException ex) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString(
	    	    		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_PORT_PK_BY_APPLIANCE_AND_STATUS_EXCEPTION"), ex);
					}
					throw new ApplianceManagerException(ex);
				} catch (InstantiationException ex) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString(
	    	    		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_PORT_PK_BY_APPLIANCE_AND_STATUS_EXCEPTION"), ex);
					}
					throw new ApplianceManagerException(ex);
				} catch (IllegalAccessException ex) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString(
	    	    		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_PORT_PK_BY_APPLIANCE_AND_STATUS_EXCEPTION"), ex);
					}
					throw new ApplianceManagerException(ex);
				}				
			}
			return (outlets);        
		}catch (QueryException qex) {          
			throw new ApplianceManagerException(qex);        	            
		}
	}

	public void setOutletConnectedPortPK(OutletPort outlet, 
			PortPK connectedToPort, 
			boolean updatePowerControlInterfaces ) throws ApplianceManagerException {		    
		try {			
			NodeManager nodeManager = BeanHelper.getNodeManager();			
			OutletPortPK portPK = (OutletPortPK) outlet.getPrimaryKey();
			QueryManager qm = BeanHelper.getQueryManager();    

			Map queryParams = new HashMap();
			queryParams.put("portId", portPK.getId());

			
			// A null target deletes the connected-to row. When updatePowerControlInterfaces is set
			// and the outlet is enabled, the outlet's power control interface is deleted too.
			if (connectedToPort == null) {                                               				
				qm.executeQuery("DELETE_CONNECTED_TO_PORT_PK", queryParams);                                       
				if (updatePowerControlInterfaces		                                    
					&& Boolean.TRUE.equals(outlet.getIsEnabled())) {		                                    			
					nodeManager.deletePowerControlInterface(outlet);                                    
				}                            
			} else {			                                
				queryParams.put("connectedToId", connectedToPort.getId());				
				// An existing topology record for the outlet is updated, and its interface
				// recreated for the new target. Otherwise a row is inserted and an interface
				// created, again only for enabled outlets with the flag set.
				if (isThereTopologyRecordForPort(portPK)) {				    
					qm.executeQuery("UPDATE_CONNECTED_TO_PORT_PK", queryParams);				
					if (updatePowerControlInterfaces	                                        
						&& Boolean.TRUE.equals(outlet.getIsEnabled())) {	                                        				
						nodeManager.deletePowerControlInterface(outlet);                                        
						nodeManager.createPowerControlInterface(outlet, connectedToPort);                                    
					}				
				} else {				    	
					qm.executeQuery("INSERT_CONNECTED_TO_PORT_PK", queryParams);
					if (updatePowerControlInterfaces	                                        
						&& Boolean.TRUE.equals(outlet.getIsEnabled())) {
						nodeManager.createPowerControlInterface(outlet, connectedToPort);
					}				
				}                            
			}		                    		
		} catch (NodeManagerException e) {			
			throw new ApplianceManagerException(e);		                
		} catch (QueryException e) {	                	
			throw new ApplianceManagerException(e);        
		}
	}
	
	public Collection getApplianceIDsByApplianceProperty(String propertyName, String propertyValue) throws ApplianceManagerException {
		return this.databaseOperations.getApplianceIdsByProperty(propertyName, propertyValue);
	}
	
	public Collection getPortIDsByPortProperty(String propertyName, String propertyValue) throws ApplianceManagerException {
		return this.databaseOperations.getPortIdsByProperty(propertyName, propertyValue);
	}
	
	public void fireAppliaceSecurityCacheUpdate() throws ApplianceManagerException {
		try {
			// Asks the security manager to rebuild its cache of appliance permissions.
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			asm.fireAppliaceSecurityCacheUpdate();
		}
		catch(ApplianceSecurityException ex)
		{
			throw new ApplianceManagerException(ex);
		}
		
	}

	/**
	 * Checks if there is permission on port management start. If management of
	 * appliance which port belongs to is stoped Exception is thrown.
	 * @param portPK
	 * @throws ApplianceManagerException
	 */
	@Override
	public void assurePortManagementIsStarted(PortPK portPK)
			throws ApplianceManagerException {

		// A port or appliance missing from the database passes, so callers get their own not-found
		// error later.
		Port port = databaseOperations.getPort(portPK);

		if (port == null) {
			//there is not such port in DB - there is no need to throw any exception
			return;
		}

		AppliancePK appliancePK = port.getAppliancePK();
		Appliance appliance = databaseOperations.getAppliance(appliancePK);

		if (appliance == null) {
			//there is no such appliance to which port belongs to in DB
			return;
		}

		// Only an explicit TRUE flag blocks, and null counts as running.
		boolean isMenegementStoped = Boolean.TRUE.equals(appliance.getIsManagementStoped());
		if (isMenegementStoped) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
				"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED",
				new String[] { appliance.getName() }));
		}
	}
	
	public void assureApplianceManagementIsStated(AppliancePK appliancePK) throws ApplianceManagerException {

		// A missing appliance passes, and only an explicit TRUE management-stopped flag throws.
		Appliance appliance = databaseOperations.getAppliance(appliancePK);

		if (appliance == null) {
			//there is no such appliance in DB
			return;
		}

		boolean isMenegementStoped = Boolean.TRUE.equals(appliance.getIsManagementStoped());
		if (isMenegementStoped) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
				"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED",
				new String[] { appliance.getName() }));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.cydavik.cc.bl.appliance.managers.ApplianceManager#checkConnectedUsersForPort
	 * (com.cydavik.cc.bl.command.executor.CommandExecutorContext,
	 * com.cydavik.cc.bl.objects.persistable.port.PortPK)
	 */
	@Override
	public boolean checkConnectedUsersForPort(CommandExecutorContext ctx, PortPK portPK) throws ApplianceManagerException {

		boolean hasUserConnectedToPort = false;

		try {
			ConnectionManager operation = BeanHelper.getConnectionManager();

			// Returns true as soon as one connection on the port is open. Closed connections
			// recorded for the port are ignored.
			Collection connections = operation.getConnectionsForPort(portPK);

			for (Iterator i = connections.iterator(); i.hasNext();) {
				CCConnection connection = (CCConnection) i.next();
				if (connection.isOpened()) {
					hasUserConnectedToPort = true;
					break;
				}
			}

		} catch (ConnectionManagerException ex) {
			throw new ApplianceManagerException(ex);
		}

		return hasUserConnectedToPort;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.cydavik.cc.bl.appliance.managers.ApplianceManager#checkConnectedUsersForAppliance
	 * (com.cydavik.cc.bl.command.executor.CommandExecutorContext,
	 * com.cydavik.cc.bl.objects.persistable.AppliancePK)
	 */
	@Override
	public void checkConnectedUsersForAppliance(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException {
		try {
			// Two-pass protocol with the caller. With an open connection and no stored answer
			// under ApplianceManagerBean.disconnectUsers, a UserInputRequiredException with a
			// yes/no question is thrown. On the retry, yes closes all connections of the appliance
			// and returns, and any other answer throws DisconectActivePortNotPerformedExcerption
			// wrapped in ApplianceManagerException.
			ConnectionManager connectionOperation = BeanHelper.getConnectionManager();

			Collection connections = connectionOperation.getOpenedConnections();

			boolean hasConnectedUsers = false;
			Iterator connectionsIT = connections.iterator();
			while (connectionsIT.hasNext()) {
				CCConnection connection = (CCConnection) connectionsIT.next();
				// Connections without an appliance or appliance key are ignored.
				if (connection.getAppliance() != null && connection.getAppliance().getPrimaryKey() != null && connection
						.getAppliance().getPrimaryKey().equals(appliancePK)) {
					hasConnectedUsers = true;
					break;
				}
			}

			if (hasConnectedUsers) {

				QuestionUserInputResponse proceedIfLoggedUsers = (QuestionUserInputResponse) ctx
						.findUserInputResponse("ApplianceManagerBean.disconnectUsers");

				if (proceedIfLoggedUsers != null) {
					String[] answers = proceedIfLoggedUsers.getAnswers();
					if (answers != null && CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_YES")
							.equalsIgnoreCase(answers[0])) {
						// Only the first answer counts, compared ignoring case with the localized
						// yes text.
						connectionOperation.closeConnectionsForAppliance(appliancePK);
						return;
					}

					throw new ApplianceManagerException(new DisconectActivePortNotPerformedExcerption(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DISCONNECT_ACTIVE_PORT_USER_SESSION_NOT_PERFORMED")));
				}
				final String question = CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.QUESTION_DISCONNECT_PORT_LOGGED_USERS");

				final String answerYes = CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_YES");
				final String answerNo = CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_NO");

				final DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest("ApplianceManagerBean.disconnectUsers",
						question, new String[] { answerYes, answerNo }, false);

				throw new ApplianceManagerException(new UserInputRequiredException(req));

			}
		} catch (ConnectionManagerException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

	/**
	 * Procedure first checks if the setting "CC_IP_ADDRESS" (stored in D.B.) holds
	 * ipAddressParameterValue. If this value is equal to ipAddressParameterValue the
	 * procedure returns without doing anything.
	 * Then all appliances are found, a management plugin is created for each appliance class and
	 * 'startAppliancesManagement' of the appropriate plugin is called for its appliances.
	 * <b>After successful starting of all management 'CC_IP_ADDRESS' value is set to ipAddressParameterValue</b>.
	 * @param ctx
	 * @param ipAddressParameterValue
	 * @param ccMonitorPortNumber
	 * @param eventEncryptionRC4Key
	 * @param applianceExpectedHearbeatTime
	 * @param commandCenterHeartbeatTime
	 * @throws ApplianceManagerException
	 */
	@Override
	public void startAppliancesManagement(CommandExecutorContext ctx, String ipAddressParameterValue,
			int ccMonitorPortNumber, String eventEncryptionRC4Key, long applianceExpectedHearbeatTime, long commandCenterHeartbeatTime) throws ApplianceManagerException {

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_START_APPLIANCES_MANAGEMENT_BEGIN"));
		}

		try {
			ConfigManager configManager = BeanHelper.getConfigManager();

			//get IP ADDRESS value form DB
			String ipAddressPropertyContainedInDB = null;
			try {
				ipAddressPropertyContainedInDB = configManager.getProperty("CC_IP_ADDRESS");
			} catch (ConfigManagerException ex) {
				//does nothing
			}

			// The stored value is trimmed and compared ignoring case. A missing or unreadable
			// property leads to a full start.
			if (ipAddressPropertyContainedInDB != null && ipAddressPropertyContainedInDB.trim()
					.equalsIgnoreCase(ipAddressParameterValue)) {

				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_START_APPLIANCES_MANAGEMENT_FINISH_DUE_TO_EQUAL_IP_ADDRESS_IN_DB_AND_CC_IP_ADDRESS"));
				}
				return;
			}

			Collection appliancePKs = findAllAppliancePK();
			ArrayList<AppliancePK> managedAppliancesPK = null;

			Hashtable<Class, Object> classToHandler = new Hashtable<Class, Object>();
			Hashtable<Class, Object> classToAppliancePK = new Hashtable<Class, Object>();

			//create handler objects for all plugin classes
			for (Iterator iterAppliancePKs = appliancePKs.iterator(); iterAppliancePKs.hasNext();) {

				AppliancePK appliancePK = (AppliancePK) iterAppliancePKs.next();

				// One plugin is made and initialised per key class, not per appliance. Example:
				// three keys of class A and one of class B give two plugins, started with lists of
				// three and one appliances.
				if (classToHandler.get(appliancePK.getClass()) == null) {
					ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
							.getInstance().getApplianceManagementPlugin(appliancePK);
					applianceManagementPlugin.init(ctx, sessionContext, this);
					classToHandler.put(appliancePK.getClass(), applianceManagementPlugin);
				}

				managedAppliancesPK = (ArrayList<AppliancePK>) classToAppliancePK
						.get(appliancePK.getClass());
				if (managedAppliancesPK == null) {
					managedAppliancesPK = new ArrayList<AppliancePK>();
					managedAppliancesPK.add(appliancePK);
					classToAppliancePK.put(appliancePK.getClass(), managedAppliancesPK);
				} else {
					managedAppliancesPK.add(appliancePK);
				}
			}

			Set pluginsClassAppliancesPKs = classToAppliancePK.entrySet();
			Map.Entry pair = null;
			Exception newEx = null;

			for (Iterator iterEntrySet = pluginsClassAppliancesPKs.iterator(); iterEntrySet
					.hasNext();) {

				pair = (Map.Entry) iterEntrySet.next();
				ApplianceManagementPlugin handler = (ApplianceManagementPlugin) classToHandler
						.get(pair.getKey());
				ArrayList<AppliancePK> appliancesPK = (ArrayList<AppliancePK>) pair.getValue();

				try {

					handler.startAppliancesManagement(appliancesPK, ipAddressParameterValue,
							ccMonitorPortNumber, eventEncryptionRC4Key, applianceExpectedHearbeatTime, commandCenterHeartbeatTime);

				} catch (Exception ex) {
					// A plugin failure is remembered, and the other classes still start. Only the
					// last exception is kept, and none is rethrown.
					newEx = ex;
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_EXCEPTION_START_APPLIANCES_MANAGEMENT"));
					}
				} finally {
					handler.destroy();
				}
			}

			// The address is stored only when every plugin succeeded. After a failure the stored
			// value still differs, so the next call runs again instead of returning at the check
			// above.
			if (newEx == null) {
				try {
					if (configManager != null) {
						configManager.setProperty("CC_IP_ADDRESS", ipAddressParameterValue);
					} else {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug(CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_EXCEPTION_UNABLE_TO_SET_NEW_CC_IP_ADDRESS_IN_DB"));
						}
					}
				} catch (ConfigManagerException ex) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_EXCEPTION_UNABLE_TO_SET_NEW_CC_IP_ADDRESS_IN_DB"),
								ex);

					}
				}
			} else {
				if (logger.isEnabledFor(Level.INFO)) {
					logger.info(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_EXCEPTION_OCCURED_IN_START_APPLIANCES_MANAGEMENT_PROCEDURE_NEW_CC_IP_ADDRESS_NOT_SET_IN_DB_AND_PROCEDURE_WILL_START_AGAIN_ON_CC_STARTUP")
							);
				}
			}
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_START_APPLIANCES_MANAGEMENT_END"));
			}
		}
	}

	@Override
	public boolean startApplianceManagement(CommandExecutorContext ctx, Appliance appliance, boolean useGeneratedExternalCredentials) throws ApplianceManagerException {

		//POLICIES: check if user has permission to start managing appliance
		if (!(ctx == null || hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),
				(AppliancePK) appliance.getPrimaryKey(), PolicyPriority.CONTROL, new Date()))) {
			throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_START_MANAGEMENT_APPLIANCE"));
		}

		//get appropriate Appliances manager bean and start appliance managing using it
		boolean becameManaged = false;
		ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
				.getInstance().getApplianceManagementPlugin(appliance);
		applianceManagementPlugin.init(ctx, sessionContext, this);

		try {
			becameManaged = applianceManagementPlugin.startApplianceManagement(appliance, useGeneratedExternalCredentials);

			// Audit trail logging
			auditTrailLogger.info(MessageCode.DEVICE_MANAGEMENT_RESUMED, new Object[] { appliance.getName() });

		} catch (ApplianceManagerException ex) {
			// On plugin failure the transaction is marked rollback-only and the appliance is
			// removed from the appliance cache MBean before the exception is rethrown.
			sessionContext.setRollbackOnly();
			BeanHelper.getApplianceCacheMBean().deleteAppliance((AppliancePK) appliance.getPrimaryKey());
			throw ex;
		} finally {
			applianceManagementPlugin.destroy();
		}

		return becameManaged;
	}

	@Override
	public boolean stopApplianceManagement(CommandExecutorContext ctx,
			AppliancePK appliancePK, boolean clearData, boolean isChangeIp) throws ApplianceManagerException {

		//POLICIES: check if user has permission to stop managing appliance
		if (!(ctx == null || hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK,
				PolicyPriority.CONTROL, new Date()))) {
			throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_STOP_MANAGEMENT_APPLIANCE"));
		}
		
		this.checkConnectedUsersForAppliance(ctx, appliancePK);

		// We need to get the appliance before stop management. It will be null after stop management
		final Appliance appliance = getAppliance(ctx, appliancePK);

		boolean stoped = false;
		ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
				.getInstance().getApplianceManagementPlugin(appliancePK);
		applianceManagementPlugin.init(ctx, sessionContext, this);
		try {
			stoped = applianceManagementPlugin.stopApplianceManagement(appliancePK, clearData, isChangeIp);

			// Audit Trail Logging
			auditTrailLogger.info(MessageCode.DEVICE_MANAGEMENT_PAUSED, new Object[] { appliance.getName() });

		} catch (ApplianceManagerException ex) {
			sessionContext.setRollbackOnly();
			throw ex;
		} finally {
			applianceManagementPlugin.destroy();
		}

		return stoped;
	}

	@Override
	public void upgradeAppliance(CommandExecutorContext ctx, Appliance appliance, Firmware firmware, ProgressListener progressListener)
			throws ApplianceManagerException {

		ApplianceManagementPlugin applianceManagementPlugin = null;
		try {
			applianceManagementPlugin = AppliancePluginFactory
					.getInstance().getApplianceManagementPlugin(appliance);
			applianceManagementPlugin.init(ctx, sessionContext, this);

			// Lock appliance
			final EventProcessor processor = BeanHelper.getEventProcessor();
			CCEvent event = new ApplianceLockedEvent((AppliancePK) appliance.getPrimaryKey());
			processor.sendEventImmediately(event);

			applianceManagementPlugin.upgradeAppliance(appliance, firmware, progressListener);

		} catch (EventProcessorException e) {
			throw new ApplianceManagerException(e);
		} finally {
			if (applianceManagementPlugin != null) {
				applianceManagementPlugin.destroy();
			}
		}
	}

	@Override
	public void applianceStatusChanged(CommandExecutorContext ctx, AppliancePK appliancePK, String deviceInfo, String deviceStatusId) throws ApplianceManagerException {

		try {
			ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
					.getInstance().getApplianceManagementPlugin(appliancePK);
			applianceManagementPlugin.init(ctx, sessionContext, this);
			try {
				// The appliance is loaded with the caller's context and passed to the plugin
				// together with the reported info and status id.
				applianceManagementPlugin.applianceStatusChanged(getAppliance(ctx, appliancePK), deviceInfo, deviceStatusId);

			} finally {
				applianceManagementPlugin.destroy();
			}

		} catch (Exception ex) {
			// failures while handling a status change are ignored
		}
	}

	public void sendEvent(CCEvent event) throws ApplianceManagerException {
		try {
			// CreateException from looking up the processor is wrapped like processing errors.
			// getEventProcessor is protected, so a subclass can supply another processor.
			EventProcessor eventProcessor = getEventProcessor();
			eventProcessor.processEvent(event);
		} catch (EventProcessorException ex) {
			throw new ApplianceManagerException(ex);
		} catch (CreateException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

	protected EventProcessor getEventProcessor() throws CreateException {
		return BeanHelper.getEventProcessor();
	}

	@Override
	public Collection getApplianceAdminAccessPoints(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException {

		// Running management is checked, then the plugin lists the admin access points. No
		// permission check is made.
		assureApplianceManagementIsStated(appliancePK);

		Collection result;
		ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
				.getInstance().getApplianceManagementPlugin(appliancePK);
		applianceManagementPlugin.init(ctx, sessionContext, this);
		try {
			result = applianceManagementPlugin.getAdminAccessPoints(appliancePK);
		} finally {
			applianceManagementPlugin.destroy();
		}
		return result;
	}

	/**
	 * Checks if it's possible to associate an outlet with a port
	 * At most 4 outlets can be associated with one port
	 * @param outlet
	 * @throws ApplianceManagerException
	 */
	public void assurePortAssociationIsAcceptable(OutletPort outlet)
			throws ApplianceManagerException {
		if (outlet.getConnectedToPort() == null)
			return;
		// Example: a target holding outlets 1, 2, 3 and 4 accepts an update of outlet 3 but
		// rejects outlet 5. With five or more stored, every outlet is rejected.
		Collection c = getAssociatedOutlets(outlet.getConnectedToPort());
		if (c != null && c.size() >= 4) {
			if (c.size() == 4) {
				for (Iterator iter = c.iterator(); iter.hasNext();) {
					OutletPortPK element = (OutletPortPK) iter.next();
					if (outlet.getPrimaryKey().equals(element))
						return;
				}
			}
			throw new ApplianceManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_PORT_HAS_TOO_MUCH_OUTLETS",
							new Integer[] { outlet.getConnectedToPort().getId(), ((PortPK) outlet.getPrimaryKey()).getId() })
					);
		}
	}

	/**
	 * Checks if a topology record contains an appliance which is connected to (id)port
	 * @param portPK
	 * @return true - if a topology record exists for the port
	 * false - otherwise
	 * @throws ApplianceManagerException
	 */
	public boolean isThereTopologyRecordForPort(PortPK portPK) throws ApplianceManagerException {
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("portId", portPK.getId());
			// Same query as getApplianceConnectedToPort, used only to test whether any row exists.
			QueryResult result = qm.executeQuery("GET_APPLIANCE_ID_CONNECTED_TO_TOPOLOGY_PORT", queryParams);
			return (!(result.getResultRows() == null || result.getResultRows().isEmpty()));

		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Checks if appliance with specified ip address already exists
	 * 
	 * @throws ApplianceManagerException
	 */
	public boolean checkIPAddressAlreadyExists(CommandExecutorContext ctx, String ipAddress) throws ApplianceManagerException {
		// if appliance didn't have IP address there would be no way to
		// check duplicates
		if (ipAddress == null) {
			return false;
		}

		// Get all appliance pk's
		final Collection appliancePKs = this.findAllAppliancePK();

		// check every appliance for duplicates
		for (Iterator iter = appliancePKs.iterator(); iter.hasNext();) {
			final Appliance appliance;
			final AppliancePK appliancePK = (AppliancePK) iter.next();
			// Every appliance is loaded through its plugin, so cost grows with their number.
			// Appliances that are not network-manageable are ignored.
			appliance = this.getAppliance(ctx, appliancePK);
			if (appliance instanceof NetworkManageable) {
				final NetworkManageable networkAppliance = (NetworkManageable) appliance;
				if (NetworkUtils.areIPAddressesEqual(ipAddress, networkAppliance.getIpAddress())) {
					return true;
				}
			}
		}

		return false;
	}

	public CrossProductFirmwareCompabilityMatrix getFirmwareCompabilityMatrix() throws ApplianceManagerException {
		final CrossProductFirmwareCompabilityMatrix firmwareCompabilityMatrix = new CrossProductFirmwareCompabilityMatrix();
		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery("GET_FIRMWARE_COMPABILITY_MATRIX");
			if (!(qr == null || qr.getResultRows().isEmpty())) {

				String deviceName;
				String deviceMinFirmwareVersion;
				String deviceMaxFirmwareVersion;
				String appliance_type_class_name;
				QueryResultRow row;
				for (Iterator i = qr.getResultRows().iterator(); i.hasNext();) {
					row = (QueryResultRow) i.next();

					deviceName = (String) row.getColumnValue("deviceName");
					deviceMinFirmwareVersion = (String) row.getColumnValue("deviceMinFirmwareVersion");
					deviceMaxFirmwareVersion = (String) row.getColumnValue("deviceMaxFirmwareVersion");
					appliance_type_class_name = (String) row.getColumnValue("appliance_type_class_name");

					// Only rows whose appliance type class is one of these ten classes enter the
					// matrix, and other rows are dropped. A query failure marks rollback-only.
					if (DominionKX101.class.getName().equals(appliance_type_class_name) ||
							DominionSXRDM.class.getName().equals(appliance_type_class_name) ||
							DominionKX.class.getName().equals(appliance_type_class_name) ||
							DominionKSX.class.getName().equals(appliance_type_class_name) ||
							DominionKSX2.class.getName().equals(appliance_type_class_name) ||
							IPReach.class.getName().equals(appliance_type_class_name) ||
							DominionKX2.class.getName().equals(appliance_type_class_name) ||
							DominionKX2_101.class.getName().equals(appliance_type_class_name) ||
							Paragon.class.getName().equals(appliance_type_class_name) ||
							DominionPX.class.getName().equals(appliance_type_class_name)) {
						firmwareCompabilityMatrix.addCompabilityItem(deviceName, deviceMinFirmwareVersion, deviceMaxFirmwareVersion);
					}
				}
			}
		} catch (QueryException qex) {
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(qex);
		}
		return firmwareCompabilityMatrix;
	}

	/**
	 * Checks if the firmware version of the appliance is supported by the system
	 * 
	 * @param ctx        command execution context
	 * @param appliance  appliance instance to check the version
	 * @param active     true - check the current version (version returned by getApplianceInfo)
	 *            false - check the version, stored in the appliance object
	 * @return true if the version is supported, false otherwise
	 * @throws ApplianceManagerException
	 */
	@Override
	public boolean isVersionSupported(CommandExecutorContext ctx, Appliance appliance, boolean active) throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;
		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
			plugin.init(ctx, this.sessionContext, this);
			return plugin.isVersionSupported(appliance, active);
		} catch (Exception e){
			// ApplianceManagerException is rethrown as is and other errors are wrapped. The
			// methods below follow the same pattern.
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * Checks if the upgrade for the appliance is supported by the system
	 *
	 * @param ctx            command execution context
	 * @param appliance      appliance instance to check the possibility of the upgrade
	 * @param upgradeVersion upgrade version to use
	 * @return true if the upgrade for the appliance is supported, false otherwise
	 * @throws ApplianceManagerException
	 */
	@Override
	public boolean isUpgradeSupported(CommandExecutorContext ctx, Appliance appliance, String upgradeVersion) throws ApplianceManagerException {
		ApplianceManagementPlugin plugin = null;
		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
			plugin.init(ctx, this.sessionContext, this);
			return plugin.supportsUpgrade(appliance,upgradeVersion);
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getApplianceSessions(appliancePK)
	 */
	@Override
	public List getApplianceSessions(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;
		try{
			// The plugin lists the device's current sessions. No permission check is made.
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
			plugin.init(ctx, this.sessionContext, this);
			return plugin.getApplianceSessions(appliancePK);
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#disconnectApplianceSessions(appliancePK,
	 *      sessionIDs)
	 */
	public List disconnectApplianceSessions(CommandExecutorContext ctx, AppliancePK appliancePK, List sessionIDs) throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;

		// Closes the listed device sessions and returns the ids that stayed open. The passed list
		// is modified: afterwards it holds only closed ids, each announced with a
		// SessionClosedEvent.
		String loggedUserName = ctx.getLoggedUserName();
		try{

			String superUser = BeanHelper.getUserManager().getSuperUserName();

			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
			plugin.init(ctx, this.sessionContext, this);
			List activeSessions = plugin.getApplianceSessions(appliancePK);
			List skippedSessions = new ArrayList();

			Iterator it = activeSessions.iterator();
			while(it.hasNext()){
				ApplianceSessionInfo info = (ApplianceSessionInfo) it.next();

				// A caller other than the super user cannot close the super user's sessions.
				// Example: a regular user asks for s1, their own, and s2, the super user's. s2 is
				// taken out and reported, the plugin closes s1, and the result is [s2].
				if(!superUser.equalsIgnoreCase(loggedUserName) && superUser.equalsIgnoreCase(info.getRemoteUserName())){
					String sessionId = info.getSessionId();
					if(sessionIDs.remove(sessionId))
						skippedSessions.add(sessionId);
				}
			}

			List notClosedSessions = plugin.closeApplianceSessions(appliancePK, sessionIDs);
			notClosedSessions.addAll(skippedSessions);
			sessionIDs.removeAll(notClosedSessions);

			it = sessionIDs.iterator();
			while(it.hasNext()){
				ApplianceSessionInfo info = new ApplianceSessionInfo();
				info.setSessionId((String) it.next());
				this.sendEvent(new SessionClosedEvent(appliancePK, info));
			}

			return notClosedSessions;
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * Asks for the basic info for an appliance using discovery (to bypass the login process)
	 *
	 * @param appliance      appliance instance to ask for the info
	 * @return Map with the basic appliance info, or null if the information is not available.
	 * The map keys will have the following form: DI_[property name] (DI is a discovery
	 * prefix). The property name will be the same as in the com.cydavik.cc.bl.objects.dto.appliance.ApplianceInfo
	 * objects. For example (DI_MODEL, DI_NAME, DI_VERSION...)
	 */
	private Map getApplianceInfoThroughDiscovery(Appliance appliance){
		try{
			// Only network-manageable appliances can be discovered. Any failure, including address
			// resolution, yields null rather than an exception.
			if(!(appliance instanceof NetworkManageable))
				return null;

			CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
			String discoveryType = discoveryManager.getApplianceDiscoveryType(appliance);
			InetAddress address = InetAddress.getByName(((NetworkManageable)appliance).getRealIpAddress());
			
			DiscoveryParametersForCydavikDevices params = 
				new DiscoveryParametersForCydavikDevices(discoveryType, address);				
		    DiscoveryAppliance discoveredAppliance = discoveryManager.discoverAppliance(params, 5000L); //5 sec timeout
		    
		    if(discoveredAppliance == null) 
		    	return null;
		    
		    // Keys carry the DI_ prefix described above, and values come straight from the
		    // discovered appliance.
		    Map map = new HashMap();
		    map.put("DI_NAME", discoveredAppliance.getName());
		    map.put("DI_TYPE", discoveredAppliance.getType());
		    map.put("DI_MODEL", discoveredAppliance.getModel());
		    map.put("DI_VERSION", discoveredAppliance.getVersion());
		    map.put("DI_DESC", discoveredAppliance.getDescription());
		    
		    return map;
		} catch(Exception ex){
			return null;
		}
		
	}
	
	/**
	 * Asks for the basic info for an appliance using appliance plugin.
	 * Falls back to discovery when the login information is incorrect.
	 *
	 * @param appliance      appliance instance to ask for the info
	 * @return Map with the basic appliance info
	 */
	public Map getApplianceInfo(Appliance appliance) throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;
		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
			// Runs with a null context. Only IncorrectLoginInformationException triggers the
			// discovery fallback.
			plugin.init(null, this.sessionContext, this);
			return plugin.getApplianceInfo(appliance);
		} catch(IncorrectLoginInformationException loginException){
			//return info through the discovery
			Map ret = getApplianceInfoThroughDiscovery(appliance);
			// If discovery also returns null, the original login error is rethrown.
			if(ret != null){
				return ret;
			} else
				throw loginException;
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}

	}

	public String checkLogin(
		Appliance appliance, String username, char[] password, boolean useGeneratedLogin)
	throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;

		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
			// Runs with a null context. The plugin's result is returned unchanged, and failures
			// are wrapped as in the methods above.
			plugin.init(null, this.sessionContext, this);
			return plugin.checkLogin(appliance, username, password, useGeneratedLogin);
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#isDeviceNameTaken(testedAppliance, name)
	 */
	public boolean isDeviceNameTaken(AppliancePK testedAppliance, String deviceName) throws ApplianceManagerException {
		try{
			// True only when the name belongs to a different appliance key. A free name, or the
			// tested appliance's own name, gives false.
			Integer id = getApplianceIdByApplianceName(deviceName);
			AppliancePK pk = getAppliancePK(id);
			return !pk.equals(testedAppliance);
		} catch (ApplianceNotFoundException anf){
			return false;
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#isDeviceNameTaken(
	 *      name)
	 */
	public boolean isDeviceNameTaken(String deviceName) throws ApplianceManagerException {
		try {
			// True whenever any appliance uses the name.
			getApplianceIdByApplianceName(deviceName);
			return true;
		} catch (ApplianceNotFoundException anf) {
			return false;
		}
	}

	/**
	 * Compares existing and supported versions of the appliances Check only subversions which are available 1.1.0
	 * 2.3 - ok 1.1 - fail
	 *
	 * @param ver1
	 * @param ver2
	 * @return true if version matches
	 */
	private boolean checkVersions(int[] ver1, int[] ver2){
		if(ver2 == null || ver1 == null)
			return false;

		//Only lowest length of versions compared
		int checkLength = (ver1.length < ver2.length)? ver1.length : ver2.length;

		// Example: [5,2,1] against [5,2] compares two positions and matches, while [5,3] against
		// [5,2,0] fails at index 1. An empty array on either side matches, and null on either side
		// does not.
		for(int i=0; i<checkLength; i++){
			if(ver1[i] != ver2[i])
				return false;
		}

		return true;
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#checkVersionWithMatrix(className,
	 *      version)
	 */
	public boolean checkVersionWithMatrix(String className, int[] version) throws Exception{
		QueryManager qm = BeanHelper.getQueryManager();

		Map queryParams = new HashMap();
		queryParams.put("applianceClass", className);

		QueryResult qr = qm.executeQuery("GET_SUPPORTED_VERSIONS", queryParams);
		// No result or no rows means every version is accepted.
		if(qr == null)
			return true;

		Collection vers = qr.getResultRows();
		if(vers.isEmpty())
			return true;

		QueryResultRow row = (QueryResultRow) vers.iterator().next();
		String minV = (String) row.getColumnValue("minFirmwareVersion");
		String maxV = (String) row.getColumnValue("maxFirmwareVersion");
		int[] var = normalizeVersion(minV);

		// A version passes when it matches the minimum or the maximum on their common prefix.
		// Example: with minimum 2.1 and maximum 2.4, [2,1,5] passes through the minimum, while
		// [2,3] matches neither.
		if(this.checkVersions(version, var))
			return true;

		var = normalizeVersion(maxV);

		if(this.checkVersions(version, var))
			return true;

		return false;
	}

	public int[] normalizeVersion(String version){
		// Keeps digits and dots only, strips leading and trailing dots, and splits into numbers.
		// Example: " v2.3.1." becomes "2.3.1", then [2,3,1]. A string with no digits gives null,
		// and an empty part such as in "2..3" makes Integer.parseInt throw NumberFormatException.
		String ret = version.trim();
		int length = ret.length();
		StringBuffer buf = new StringBuffer();

		for(int i=0; i<length; i++){
			char ch = ret.charAt(i);
			String allowed = "0123456789."; //numbers + dot
			if(allowed.indexOf(ch) != -1){
				buf.append(ch);
			}
		}

		ret = buf.toString().trim();

		//work with .12.1.3 case :). (replaces with 12.1.3)
		while(ret.indexOf('.') == 0)
			ret = ret.replaceFirst("\\.", "");

		if(ret.length() == 0)
			return null;

		//work with 12.1.3. case :) (replaces with 12.1.3)
		while(ret.lastIndexOf('.') == ret.length() - 1)
			ret = ret.substring(0, ret.length() - 1);

		if(ret.length() == 0)
			return null;

		String[] els = ret.split("\\.");
		int[] versionArray = new int[els.length];

		for(int i=0; i<els.length; i++)
			versionArray[i] = Integer.parseInt(els[i]);

		return versionArray;
	}
	
	public String getPortConnectURL(int portID, boolean isInBand) throws RemoteException{
		// Example: port 42 in band gives /CommandCenterWeb/portConnect?port=42&inband=true.
		StringBuffer url = new StringBuffer("/CommandCenterWeb/portConnect");
		url.append("?port=" + portID);
		url.append("&inband=" + ((isInBand)?"true":"false"));
		return url.toString();		
	}

	public String getPortBookmarkURL(CommandExecutorContext ctx, PortPK portPK, boolean inBand){
		try {
			// RemoteException is only declared by getPortConnectURL. If it occurs, the trace is
			// printed and null returned.
			return getPortConnectURL(portPK.getId(), inBand);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#checkApplianceAssociations(connectedTo,
	 *      appliancePK)
	 */
	public void checkApplianceAssociations(CommandExecutorContext ctx, PortPK connectedTo, AppliancePK appliancePK)
	throws ApplianceManagerException{
		// Loads every appliance and throws DublicateAssociationException naming the first other
		// associable appliance already connected to the port. The appliance being checked is
		// skipped, so it can keep its own port.
		Collection appliances = this.findAllAppliancePK();
		Iterator it = appliances.iterator();
		while(it.hasNext()){
			Appliance appliance = getAppliance(ctx, (AppliancePK) it.next());
			if(appliance.getPrimaryKey().equals(appliancePK) || !(appliance instanceof Associable)){
				continue;
			}

			Associable associable = (Associable) appliance;
			PortPK pk = associable.getConnectedTo();
			if(connectedTo.equals(pk)){
				throw new DublicateAssociationException(CommandCenterCoreMessages.getString(
				"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.DUPLICATE_ASSOCIATION",
				new Object[] { appliance.getName() } ));
			}
		}
	}

	public List getPortNames(List portsPks) throws ApplianceManagerException{
		// Example: keys 3 and 7 give the list text 3,7 for the dynamic query. A null or empty list
		// gives null.
		if(portsPks == null || portsPks.isEmpty())
			return null;

		Iterator it = portsPks.iterator();
		StringBuffer buf = new StringBuffer();
		while(it.hasNext()){
			PortPK portPK = (PortPK) it.next();
			buf.append(portPK.getId().toString()).append(",");
		}

		if(buf.length() == 0)
			return null;

		String ports = buf.substring(0, buf.length() - 1);

		try{
			QueryManager qm = BeanHelper.getQueryManager();
			Map queryParts = new HashMap();
			queryParts.put("PortIds", ports);
			QueryResult result = qm.executeDynamicQuery("GET_PORT_NAMES", queryParts);
			Collection t = result.getResultRows();
			List names = new ArrayList(t.size());

			it = t.iterator();
			while(it.hasNext()){
				QueryResultRow row = (QueryResultRow) it.next();
				// Names are returned in the order the query yields them.
				names.add(row.getColumnValue("name"));
			}

			return names;
		} catch (Exception e){
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getApplianceByIPAddress(ipAddress)
	 */
	public Appliance getApplianceByIPAddress(CommandExecutorContext ctx, String ipAddress) throws ApplianceManagerException{
		// Loads every appliance and returns the first whose address matches. A null address or no
		// match gives null.
		if(ipAddress == null)
			return null;

		Collection appliancePKs = findAllAppliancePK();
		Iterator iter = appliancePKs.iterator();
		while(iter.hasNext()){
			AppliancePK appliancePK = (AppliancePK) iter.next();
			Appliance appliance = getAppliance(ctx, appliancePK);
			if(!(appliance instanceof NetworkManageable))
				continue;

			NetworkManageable networkAppliance = (NetworkManageable) appliance;
			if(NetworkUtils.areIPAddressesEqual(ipAddress,networkAppliance.getIpAddress()))
				return appliance;
		}

		return null;
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getApplianceConnectedToPort(portPk)
	 */
	public Appliance getApplianceConnectedToPort(PortPK portPk) throws ApplianceManagerException{
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			Map params = new HashMap();
			params.put("portId", portPk.getId());
			QueryResult result = qm.executeQuery("GET_APPLIANCE_ID_CONNECTED_TO_TOPOLOGY_PORT", params);
			Collection rows = result.getResultRows();
			Integer applianceId = null;
			Iterator it = rows.iterator();

			// With several rows, the last row's id is used. No row or a null id gives null.
			while(it.hasNext()){
				QueryResultRow row = (QueryResultRow) it.next();
				applianceId = (Integer)row.getColumnValue("applianceId");
			}

			if(applianceId == null)
				return null;

			AppliancePK pk = getAppliancePK(applianceId);
			// Loaded with a null context, so no permission check applies. Every failure is
			// converted with ApplianceManagerException.wrapException.
			return getAppliance(null, pk);
		}catch(Exception e){
			throw ApplianceManagerException.wrapException(e);
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#setAppliaceDefaultCategoryElementsToNodes(appliancePk)
	 */
	public void setAppliaceDefaultCategoryElementsToNodes(CommandExecutorContext ctx, AppliancePK appliancePk) throws ApplianceManagerException{
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			Map params = new HashMap();
			params.put("applianceId", appliancePk.getId());
			// Copies the appliance's default category elements onto its nodes in one query.
			qm.executeQuery("SET_APPLIANCE_DEFAULT_CATEGORY_ELEMENTS_TO_NODES", params);
		}catch(QueryException e){
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Creates new or updates existing appliance property
	 *
	 * @param appliancePk appliance which should hold the created property
	 * @param name name of the property
	 * @param value value for the property
	 */
	public void updateApplianceProperty(AppliancePK appliancePk, String name, Serializable value) throws ApplianceManagerException {
		this.databaseOperations.updateApplianceProperty(appliancePk, name, value);
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#synchPowerSupplyStatus(appliancePK,
	 *      powerSupplyName, status)
	 */
	@SuppressWarnings("unchecked")
	public boolean synchPowerSupplyStatus(CommandExecutorContext ctx, AppliancePK appliancePK, String powerSupplyName, Integer status) throws ApplianceManagerException{
		Collection powerSupplyPorts;
		try{
			// An appliance with no power supply ports, or only one, returns false.
			powerSupplyPorts = getAppliancePowerSupplyPort(appliancePK);
		}catch(PortNotFoundException pnfe){
			return false;
		}
		if(powerSupplyPorts.size() <= 1)
			return false;

		// With name and status both set, one PowerSupplyStatusEvent is sent for each port of that
		// name. Otherwise every status is read from the device.
		if(powerSupplyName == null || status == null){
			//Get all statuses
			return synchAllPowerSupplyStatuses(ctx, appliancePK);
		} else {
			//Put event(s) to the queue
			Iterator iter = powerSupplyPorts.iterator();
			while(iter.hasNext()){
				PowerSupplyPort port = (PowerSupplyPort) iter.next();
				if(powerSupplyName.equals(port.getPortName())){
					this.sendEvent(new PowerSupplyStatusEvent((PortPK)port.getPrimaryKey(), status));
				}
			}

			return true;
		}
	}

	/**
	 * Synchronize all power supply statuses for managed Cydavik appliances
	 *
	 * @param ctx command execution context
	 * @param appliancePK appliance primary key
	 * @return always true
	 * @throws ApplianceManagerException if something goes wrong :)
	 */
	@SuppressWarnings("unchecked")
	private boolean synchAllPowerSupplyStatuses(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException{
		Appliance appliance = getAppliance(null, appliancePK);
		// Missing or stopped appliances are skipped and still count as success.
		if(appliance == null || Boolean.TRUE.equals(appliance.getIsManagementStoped())){
			return true;
		}

		Map nameToStatus = new HashMap();
		Collection powerSupplyPorts;
		try{
			powerSupplyPorts = getAppliancePowerSupplyPort(appliancePK);
		}catch(PortNotFoundException pnfe){
			//Silence exception - there are no power supply ports for whatever reason
			return true;
		}

		// The appliance is loaded again with the caller's context, and the plugin is chosen from
		// it.
		ApplianceManagementPlugin plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(getAppliance(ctx, appliancePK));
		plugin.init(ctx, this.sessionContext, this);

		Collection pss = null;
		try{
			pss = plugin.getPowerSupplyStatuses(appliancePK);
		} catch (UnsupportedDeviceOperationException e){
			// A device type without power supply reporting is treated as success.
			return true; //silence exception
		} catch (Exception e) {
			throw new ApplianceManagerException(e);
		} finally {
			plugin.destroy();
		}

		Iterator iter = pss.iterator();
		while(iter.hasNext()){
			RDMPowerResponse rpr = (RDMPowerResponse) iter.next();
			// Any non-null on value counts as 1, and null as 0. A port whose name has no matching
			// response gets a null status in its event.
			int status = (rpr.getOn() != null)? 1 : 0;
			nameToStatus.put(rpr.getName(), new Integer(status));
		}

		iter = powerSupplyPorts.iterator();
		while(iter.hasNext()){
			PowerSupplyPort port = (PowerSupplyPort) iter.next();
			Integer status = (Integer) nameToStatus.get(port.getPortName());
			this.sendEvent(new PowerSupplyStatusEvent((PortPK)port.getPrimaryKey(), status));
		}

		return true;
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getAllPowerSupplyStatuses()
	 */
	@Override
	public boolean getAllPowerSupplyStatuses(CommandExecutorContext ctx) throws ApplianceManagerException{
		// Walks the appliances of the type named in the query argument. For each with more than
		// one power supply port it reads all statuses, and appliances without power supply ports
		// are skipped.
		Collection pks = this.findAllAppliancePKByApplianceType("Dominion KX");
		Iterator iter = pks.iterator();
		while(iter.hasNext()){
			AppliancePK pk = (AppliancePK) iter.next();
			//Only appliances with more than one power supply are synchronized
			Collection pss;
			try{
				pss = getAppliancePowerSupplyPort(pk);
			}catch(PortNotFoundException pnfe){
				//No power supply ports: nothing to synchronize for this appliance
				continue;
			}
			if(pss.size() > 1) {
				this.synchPowerSupplyStatus(ctx, pk, null, null);
			}
		}
		return true;
	}

	/**
	 * Updates appliance security flags
	 * 
	 * @param pk
	 * @param requiresTLS
	 * @throws ApplianceManagerException
	 */
	@Override
	public void updateApplianceSecurityProfile(AppliancePK pk, boolean requiresTLS)
			throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(pk);
		plugin.updateApplianceSecurityProfile(pk, requiresTLS);
		
	}	

	public Collection getChildAppliancesPks(AppliancePK appliancePk) {
		// Rebuilds child keys from their class names. Failures are thrown unchecked through
		// BaseUncheckedException.wrapException, so callers need no throws clause.
		QueryManager queryManager = BeanHelper.getQueryManager();
		Map<String,Number> parameters = new HashMap<String,Number>(1);
		parameters.put("applianceId", appliancePk.getId());

		try {
			QueryResult queryResult = queryManager.executeQuery("GET_CHILD_APPLIANCES_PKS", parameters);

			Collection rows = queryResult.getResultRows();
			if (rows == null || rows.isEmpty()) {
				return new ArrayList<AppliancePK>(0);
			}

			Collection resultPks = new ArrayList<AppliancePK>(rows.size());
			for (Iterator it = rows.iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();
				Integer id = (Integer)row.getColumnValue("applianceId");
				String pkClassName = (String)row.getColumnValue("pkClassName");
				AppliancePK newPk = (AppliancePK) Class.forName(pkClassName).newInstance();
				newPk.setId(id);
				resultPks.add(newPk);
			}
			return resultPks;
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (InstantiationException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (IllegalAccessException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (ClassNotFoundException e) {
			throw BaseUncheckedException.wrapException(e);
		}

	}

	@SuppressWarnings("unused")
	private ApplicationPK findDefaultApplicationByPort(Collection collAppMapings, Port port) throws ApplianceManagerException{
		// Returns the application of the first default mapping whose port type equals the port's.
		// Mappings without an interface mapping or port type are skipped.
		if(port instanceof VirtualBladeChassisPort)
			return null;

		PortTypePK portTypePK = port.getPortTypePK();
		Iterator iter = collAppMapings.iterator();
		while(iter.hasNext()){
			ApplicationMapping applicationMapping = (ApplicationMapping) iter.next();
			InterfaceToPortAndApplianceMapping interfaceToPortAndApplianceMapping = applicationMapping.getInterfaceToPortAndApplianceMapping();
			if(interfaceToPortAndApplianceMapping == null)
				continue;
			PortType portType = interfaceToPortAndApplianceMapping.getPortType();
			if(portType == null)
				continue;

			PortTypePK tmpPortTypePK = (PortTypePK) portType.getPrimaryKey();
			if(portTypePK.equals(tmpPortTypePK) && applicationMapping.getIsDefault())
				return applicationMapping.getApplicationPK();
		}

		return null;
	}
				
	public Collection getPortAssociatedOutlets(PortPK portPk)
			throws ApplianceManagerException {
		// Like getAssociatedOutlets, but an empty list replaces null and failures are thrown
		// unchecked. Keys are instantiated before non-outlet ones are dropped.
		QueryManager query = BeanHelper.getQueryManager();
		Map params = new HashMap();
		params.put("portId", portPk.getId());
		QueryResult result;
		try {
			result = query.executeQuery("GET_PORT_ASSOCIATED_OUTLETS", params);
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		}
		Collection rows = result.getResultRows();
		if (rows==null || rows.isEmpty()) {
			return new ArrayList(0);
		}
		Collection resultPks = new ArrayList(rows.size());
		try {
			Iterator it = rows.iterator();
			while (it.hasNext()) {
				QueryResultRow row = (QueryResultRow)it.next();
				String pkClassName = (String)row.getColumnValue("pkClassName");
				PortPK newPk = (PortPK)Class.forName(pkClassName).newInstance();
				if (newPk instanceof OutletPortPK ) {
					Integer id = (Integer)row.getColumnValue("portId");
					newPk.setId( id );
					resultPks.add(newPk);
				}
			}
			return resultPks;
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (InstantiationException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (IllegalAccessException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (ClassNotFoundException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public void breakPowerControlInterfaceAssociation(CommandExecutorContext ctx, PowerStripPowerControlInterface iface) throws ApplianceManagerException{
		// Clears the outlet's connected-to port in the port record and the topology table without
		// touching power control interfaces. It then pushes the outlet to its device and sends an
		// UpdatePortEvent. Non-outlet ports and outlets without an association are left alone.
		PortPK outletPk = iface.getPortPK();
		Port port = getPort(ctx, outletPk);
		if (!(port instanceof OutletPort)) {
			return;
		}
		//update the outlet port in DB
		PortPK association = ((OutletPort)port).getConnectedToPort();
		if (association!=null) {//do nothing, if no association
			((OutletPort)port).setConnectedToPort(null);
			
			try {
				BeanHelper.getApplianceDatabaseHelper().updatePort((PortPK)port.getPrimaryKey(), port);
			} catch (Exception e) {
				throw new ApplianceManagerException (e);
			}
			
			setOutletConnectedPortPK((OutletPort)port, null, false);
			//sync the outlet with integrated device
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(port.getAppliancePK());
			handler.init(ctx, getSessionContext(), this);
			handler.synchronizePortFromDBToDevice(port.getAppliancePK(), (PortPK)port.getPrimaryKey());
			sendEvent(new UpdatePortEvent((PortPK)port.getPrimaryKey()));
		}
	}

	/**
	 * This method is called for creating a PowerControl interface association.
	 * 
	 * @param iface the power control interface
	 */
	public void createPowerControlInterfaceAssociation(CommandExecutorContext ctx, PowerStripPowerControlInterface iface) throws ApplianceManagerException{
		PortPK managingPortPk = iface.getManagingPortPk();
		if( managingPortPk == null ) {
			return; //did not supply a managing port, no association will be created
		}

		if (managingPortPk == null) {
			return;
		}

		// Scans the node's out-of-band interfaces for one on the device that owns the managing
		// port. The last match becomes the outlet's new target.
		NodeManager nodeManager = BeanHelper.getNodeManager();
		Port managingPort = getPort(null, managingPortPk);
		AppliancePK managingAppliancePk = managingPort.getAppliancePK();
		Collection interfaces = nodeManager.getInterfacesForNode(iface.getNodePK());
		PortPK portPkFromSameDevice = null;
		ArrayList<String> interfacesFromTheSameDevice = new ArrayList<String>(); 
		
		// some appliances do not allow more than one out of band interface of the node
		// on the same device when a power control association exists
		boolean applianceDoesNotSupportMoreThanOneOutletAssociation = isApplianceNotSupportMoreThanOneOutletAssociation(managingAppliancePk);
		
		if(interfaces!=null && !interfaces.isEmpty()){
			PortPK ifacePortPk=null;
			for (Iterator it = interfaces.iterator(); it.hasNext();) {
				Interface currentIface = (Interface)it.next();
				if (currentIface instanceof OutOfBandInterface) {
					ifacePortPk=((OutOfBandInterface)currentIface).getPortPK();
					Port ifacePort = getPort(null, ifacePortPk);
					
					if (ifacePort.getAppliancePK().equals(managingAppliancePk)) {
						portPkFromSameDevice = ifacePortPk;
						interfacesFromTheSameDevice.add(currentIface.getInterfaceName());
					}
				}

				// For device types flagged by isApplianceNotSupportMoreThanOneOutletAssociation, a
				// second out-of-band interface of the node on that device aborts with a message
				// listing their names.
				if (applianceDoesNotSupportMoreThanOneOutletAssociation && interfacesFromTheSameDevice.size()>1) {
							String ifaceNames = StringUtil.convertListToString(interfacesFromTheSameDevice);
							Appliance appliance = getAppliance(ctx, managingAppliancePk);
							throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.CANNOT_ADDD_POWER_CONTROL_INTERFACE_TO_TWO_OOBS", 
									new Object[]{iface.getInterfaceName(), ifaceNames , appliance.getName()}));
				}
			}
		}

		if (portPkFromSameDevice != null) {  // only update if we have an Out of Band interface from the same device
			OutletPortPK outletPk = (OutletPortPK) iface.getPortPK();
			OutletPort outlet = (OutletPort) getPort(null, outletPk);

			// Nothing is written when the outlet already points at that port.
			if (portPkFromSameDevice.equals(outlet.getConnectedToPort()))
				return; //the association is already created
			
			outlet.setConnectedToPort(portPkFromSameDevice);
			try {
				//update the outlet in DB
				BeanHelper.getApplianceDatabaseHelper().updatePort((PortPK) outlet.getPrimaryKey(), outlet);
			} catch (Exception e) {
				throw new ApplianceManagerException(e);
			}
			setOutletConnectedPortPK(outlet, portPkFromSameDevice, false); // do not call again updateInterface
			try {
				//sync the outlet with integrated device
				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(outlet.getAppliancePK());
				handler.init(ctx, getSessionContext(), this);
				handler.synchronizePortFromDBToDevice(outlet.getAppliancePK(), (PortPK) outlet.getPrimaryKey());
				sendEvent(new UpdatePortEvent((PortPK) outlet.getPrimaryKey()));
			} catch (ApplianceManagerException e) {
				// Device synchronization failures mark rollback-only here.
				// sendOutletAssociationToDevice instead keeps the database change.
				sessionContext.setRollbackOnly();
				throw e;
			} catch (Exception e) {
				sessionContext.setRollbackOnly();
				throw new ApplianceManagerException(e);
			}
		}

		
	}

	public void updatePowerControlInterfaceAssociation(CommandExecutorContext ctx, PowerStripPowerControlInterface iface) throws ApplianceManagerException{
		//break association (on the original port)
		PortPK outletPk = iface.getPortPK();
		// Clears the outlet's stored connected-to port without touching the topology table.
		// createPowerControlInterfaceAssociation then rebuilds the association from the node's
		// current interfaces.
		Port port = getPort(ctx, outletPk);
		if (port instanceof OutletPort) {
			PortPK association = ((OutletPort)port).getConnectedToPort();
			if (association!=null) {//do nothing, if no association
				((OutletPort)port).setConnectedToPort(null);
				try {
					BeanHelper.getApplianceDatabaseHelper().updatePort((PortPK)port.getPrimaryKey(), port);
				} catch (Exception e) {
					sessionContext.setRollbackOnly();
					throw new ApplianceManagerException (e);
				}
			}
		}
		//re-create association (on the new port)
		createPowerControlInterfaceAssociation(ctx, iface);
	}

	public void setPowerstrip(CommandExecutorContext ctx, AppliancePK appliancePK, String portName, String cydavikPortID, String pduProductCode) throws ApplianceManagerException {
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		try {
			handler.init(ctx, getSessionContext(), this);
			// Only an RDM plugin acts on this call. For other appliances the plugin is initialised
			// and destroyed with no effect.
			if (handler instanceof RDMApplianceManagementPlugin) {
				((RDMApplianceManagementPlugin) handler).setPowerPort(appliancePK, portName, cydavikPortID, pduProductCode);
			}
		} catch (Exception e) {
			throw (e instanceof ApplianceManagerException ? (ApplianceManagerException)e : new ApplianceManagerException(e));
		} finally {
			if (handler!=null) {
				handler.destroy();
			}
		}
	}

	private boolean isApplianceNotSupportMoreThanOneOutletAssociation(
			AppliancePK appliancePk) {
		// True for the three key types that allow only one out-of-band interface of a node on the
		// device when a power control association exists.
		return (appliancePk instanceof DominionKXPK) || (appliancePk instanceof DominionKX2PK) 
				|| (appliancePk instanceof DominionKSX2PK);
	}

	private void sendOutletAssociationToDevice(CommandExecutorContext ctx, OutletPortPK outletPk, PortPK portPk) throws ApplianceManagerException {
		// Points the outlet at portPk in its port record only, without the topology table, then
		// synchronizes it to its device. An outlet already pointing there is left unchanged.
		OutletPort outlet = (OutletPort)getPort(null, outletPk);
		if (portPk.equals(outlet.getConnectedToPort())) {
			return; //the association is already the same
		}

		outlet.setConnectedToPort(portPk);
		try {
			BeanHelper.getApplianceDatabaseHelper().updatePort((PortPK)outlet.getPrimaryKey(), outlet);
		} catch (Exception e) {
			throw new ApplianceManagerException (e);
		}

		//sync the outlet with integrated device
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(outlet.getAppliancePK());
		handler.init(ctx, getSessionContext(), this);
		try {	
			handler.synchronizePortFromDBToDevice(outlet.getAppliancePK(), (PortPK)outlet.getPrimaryKey());
			sendEvent(new UpdatePortEvent((PortPK)outlet.getPrimaryKey()));
		} catch (ApplianceManagerException e) {
			// a failed device sync is ignored so the DB update is kept
		}
	}

	/**
	 * This method is called for creating or updating an oob interface.
	 * Looks for existing power control interfaces of the node on the same managing device
	 * and associates their outlets with the oob interface's port.
	 * @param iface the out of band interface
	 */
	public void createOutOfBandInterfaceAssociation(CommandExecutorContext ctx, OutOfBandInterface iface) throws ApplianceManagerException{
		PortPK portPk = iface.getPortPK();
		// An out-of-band interface must name a device port. A missing one throws before any
		// lookup.
		if (portPk == null) {
			throw new ApplianceManagerException("Out of band interface " + iface.getInterfaceName() + " must be associated with a device port");
		}
		Port port = getPort(null, portPk);
		NodeManager nodeManager = BeanHelper.getNodeManager();
		Collection interfacesFromSameDevice;
		try {
			interfacesFromSameDevice = nodeManager
					.getNodeInterfacesFromSameDevice(iface.getNodePK(),
							port.getAppliancePK());
		} catch (NodeManagerException e) {
			throw new ApplianceManagerException(e);
		}

		String outOfBandIfaceName=null;
		String powerControlIfaceName=null;
		List powerControlInterfaces = new ArrayList();
		
		// On a restricted device type, an existing out-of-band and power control interface pair on
		// the same device blocks this association.
		if (interfacesFromSameDevice.size() != 0) {
			for (Iterator it = interfacesFromSameDevice.iterator(); it.hasNext();) {
				Interface currentIface = (Interface)it.next();
				
				if (currentIface instanceof OutOfBandInterface) {
					outOfBandIfaceName = currentIface.getInterfaceName();
				}

				if (currentIface instanceof PowerStripPowerControlInterface) {
					powerControlIfaceName = currentIface.getInterfaceName();
					powerControlInterfaces.add(currentIface);
				}
			}
	
			boolean applianceDoesNotSupportMoreThanOneOutletAssociation = isApplianceNotSupportMoreThanOneOutletAssociation(port.getAppliancePK());
			
			if (outOfBandIfaceName!=null && powerControlIfaceName!=null && 
					applianceDoesNotSupportMoreThanOneOutletAssociation) {
				
				Appliance appliance = getAppliance(ctx, port.getAppliancePK());
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.NodeManagerBean.CANNOT_ASSOCIATE_POWER_CONTROL_TO_TWO_OOBS", 
						new Object[]{iface.getInterfaceName(),
						outOfBandIfaceName, powerControlIfaceName, appliance.getName()}));
			}
		}

		// Each power control outlet of the node on that device is pointed at this interface's
		// port.
		if (!powerControlInterfaces.isEmpty()) {
			for (Iterator it = powerControlInterfaces.iterator(); it.hasNext();) {
				PowerStripPowerControlInterface currentIface = (PowerStripPowerControlInterface)it.next();
				OutletPortPK outletPk = (OutletPortPK)currentIface.getPortPK();
				sendOutletAssociationToDevice(ctx, outletPk, portPk); // sync associated outlet
			}
		}
	}
	
	public void updatePowerControlInterfacesForOutlet(CommandExecutorContext ctx, OutletPortPK oldPortPk, OutletPortPK newPortPk) throws ApplianceManagerException{
		NodeManager nodeManager = BeanHelper.getNodeManager();

		try {
			Map nodePkToInterfacesMap = new HashMap();

			Object[] allInterfaces = null;
			Object intrface = null;
			PowerStripPowerControlInterface pcInterface = null;

			// Acts only when the new key is a DominionSXOutletPortPK. Each power control interface
			// found by the new port id that still holds a PowerStripOutletPortPK is switched to
			// the new key.
			if (newPortPk instanceof DominionSXOutletPortPK){
				allInterfaces = nodeManager.getInterfacesByPortId((newPortPk).getId().toString());
				if (allInterfaces != null)
				{
					for (int i = 0; i < allInterfaces.length; i++){
						intrface = allInterfaces[i];
						if (intrface instanceof PowerStripPowerControlInterface){
							pcInterface = (PowerStripPowerControlInterface)intrface;
							//even if the port id is the same, only a PowerStripOutletPortPK is updated
							if ((Object) pcInterface.getPortPK() instanceof PowerStripOutletPortPK){
								pcInterface.setPortPK(newPortPk);
								nodeManager.updateInterface(ctx, pcInterface);
								nodePkToInterfacesMap.put(pcInterface.getNodePK(), nodeManager.getInterfacesForNode(pcInterface.getNodePK()));
							}
						}
					}
					
					// One UpdateNodeEvent per affected node is sent, carrying that node's
					// interfaces as read after the update.
					NodePK nodePK = null;
					Iterator iter = nodePkToInterfacesMap.keySet().iterator();
					while (iter.hasNext()){
						nodePK = (NodePK)iter.next();
						sendEvent(new UpdateNodeEvent(nodePK, (Collection)nodePkToInterfacesMap.get(nodePK), true));
					}
				}
			}
		} catch (InterfaceActiveException iae){
    		throw new ApplianceManagerException(iae);
		} catch (InterfaceNotFoundException infe){
    		throw new ApplianceManagerException(infe);
		}
	}
	
	public Collection getAllAppliancesInfo() throws ApplianceManagerException {
		try {
			// Like findAllAppliancePK, but also fills name and address. Bad rows are logged and
			// skipped.
			ArrayList result = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_IDS_AND_NAMES");
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				return result;
			}
			Iterator iterator = queryResult.getResultRows().iterator();
			while (iterator.hasNext()) {
				QueryResultRow row = (QueryResultRow) iterator.next();
				Integer id = (Integer) row.getColumnValue("id");
				String clazz = (String) row.getColumnValue("appliancePKClass");
				String name = (String) row.getColumnValue("name");
				String address = (String) row.getColumnValue("address");
				try {
					Class appliancePKClass = Class.forName(clazz);
					if (AppliancePK.class.isAssignableFrom(appliancePKClass)) {
						AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
						pk.setId(id);
						ApplianceInfo appInfo = new ApplianceInfo();
						appInfo.setAppliancePk(pk);
						appInfo.setName(name);
						appInfo.setAddress(address);
						result.add(appInfo);
					} else {
						if (logger.isEnabledFor(Level.ERROR)) {
							logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE", new String[] { id.toString(), AppliancePK.class.getName() }));
						}
					}
				} catch (ClassNotFoundException e) {				
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), e);
					}					
				} catch (InstantiationException e) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), e);
					}									
				} catch (IllegalAccessException e) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), e);
					}									
				}
			}
			return result;
		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}
	
	public boolean getPowerControlPermissionForPort(CommandExecutorContext ctx, PortPK portPK) throws ApplianceManagerException{
		UserManager userManager = BeanHelper.getUserManager();
		boolean hasPowerControlPrivilege = false;
		try {
			// Power control is granted when the user's command groups contain one keyed Node Power
			// Control. A user lookup failure gives false.
			Collection commandGroups = userManager.getCommandGroupsForUser(ctx, new UserPK(ctx.getLoggedUserName())); 
			hasPowerControlPrivilege = commandGroups.contains(new CommandGroup (new CommandGroupPK("Node Power Control")));
		} catch (UserManagerException userManagerException) {
			// do nothing, leave it at false
		}

		return hasPowerControlPrivilege;
	}	
	
	public void logInAuditTrail(MessageCode code, Object[] params) {
		auditTrailLogger.info(code, params); 
	}
	
	public void updateVirtualSynchronizationSettings(boolean enable, 
			int hours, int minutes) throws ApplianceManagerException {
		
		try {
			TaskScheduleManager taskScheduleManager = BeanHelper.getTaskScheduleManager();
			
			// Enabling creates or replaces the task named VirtualSynchronization, which runs
			// SynchronizeVirtualServersCommand under the super user. Disabling deletes the task.
			if(enable) {
				
				SystemTask synchronizationTask = new SystemTask();
				synchronizationTask.setTaskName("VirtualSynchronization");	
				SynchronizeVirtualServersCommand command = new SynchronizeVirtualServersCommand (true);				
				synchronizationTask.setTaskCommand(command);
				
				//trigger properties
		    	TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
		    	triggerProperties.setTriggerStartDate(null);
		    	triggerProperties.setTriggerEndDate(null);
		    	
		    	// Example: hours 2 and minutes 30 give the cron text 00 30 2 ? * *, with seconds
		    	// first, every day.
		    	StringBuffer cronExpression = new StringBuffer();
		    	cronExpression.append("00");
		    	cronExpression.append(" ");
		    	cronExpression.append(minutes);
		    	cronExpression.append(" ");
		    	cronExpression.append(hours);
		    	cronExpression.append(" ");
		    	cronExpression.append("? * *");
		    	    	
		    	triggerProperties.setTriggerCronExpression(cronExpression.toString());

		    	synchronizationTask.setTaskTriggerProperties(triggerProperties);
		    	
		    	String superUserName = null;
		    	try {
		    		superUserName = BeanHelper.getUserManager().getSuperUserName();
		    	} catch (Exception ex) {
		    		throw new ApplianceManagerException("Can't find super user name");
		    	} 		    	
		    	CCRequestContext requestContext = new SystemCCRequestContext();
		    	CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
		    	
		    	taskScheduleManager.createOrUpdateSystemTask (synchronizationTask, 
		    			requestContext, securityContext);				
			} else {
				taskScheduleManager.deleteSystemTask("VirtualSynchronization");
			}
			
		} catch (TaskScheduleManagerException tsme) {
			throw new ApplianceManagerException ( tsme );
		}
	}
    
    public void deleteVirtualPortForNode(final CommandExecutorContext ctx, final Node node) 
        	throws ApplianceManagerException, OperationNotAllowedException, ApplianceSecurityException, PortNotFoundException, Exception
    {
    	
        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        final ApplianceSecurityManager  applianceSecurityManager = BeanHelper.getApplianceSecurityManager();
        final ApplianceOperationsRegister lockManager=ApplianceOperationsRegister.getInstance();

    	// Only virtual nodes with an entity id are handled. The entity id is split into device
    	// type and server and machine ids, and only virtual machine entries are acted on.
    	if (node != null && node.getVirtualNode() && node.getEntityId() != null) 
        {
    		String entityId = node.getEntityId();
            this.logger.info("Deleting virtual port and/or appliance for node: " + node.getName() + ", id: " + 
            					((NodePK) node.getPrimaryKey()).getId() + ", entityId: " + node.getEntityId());
            
            Map<String, String> mapTokenizeVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
            String virtualDeviceType = mapTokenizeVirtualNodeEntityId.get("VIRTUAL_DEVICE_TYPE");
        	
            if (VMwareVirtualMachine.class.getName().equals(virtualDeviceType)) {
            	
            	// -1 marks a missing or non-numeric id. A bad machine id ends the method, while
            	// bad server ids only narrow the choice below.
            	int virtualCenterId = -1;
		    	int esxServerId = -1;
		    	Integer virtualMachineId = -1;
		    	
		    	try {
		    		String id = mapTokenizeVirtualNodeEntityId.get("VMWARE_VIRTUAL_CENTER_ID");
		    		virtualCenterId = Integer.parseInt(id);
		    	}
		    	catch (NumberFormatException e) {
		    	}

		    	try {
		    		String id = mapTokenizeVirtualNodeEntityId.get("VMWARE_ESX_ID");
		    		esxServerId = Integer.parseInt(id);
		    	}
		    	catch (NumberFormatException e) {
		    	}
		    	
		    	try {
		    		String id = mapTokenizeVirtualNodeEntityId.get("VMWARE_VIRTUAL_MACHINE_ID");
		    		virtualMachineId = Integer.parseInt(id);
		    	}
		    	catch (NumberFormatException e) {
		    		return;
		    	}
            	
            	VMwareAppliancePK pk = null;
            	
            	// A virtual center id wins. Otherwise an ESX id selects a standalone server, and
            	// with neither nothing happens.
            	if (virtualCenterId > -1) {
            		pk = new VMwareVirtualCenterPK(virtualCenterId);
            	}
            	else if (virtualCenterId == -1 && esxServerId > -1) {
            		pk = new VMwareESXPK(esxServerId);
            	} 
	    					            	
            	if (pk != null) {
	            	// Get the appliance.
	            	VMwareServerAppliance virtualServer = null;
	            	try {   
	            		virtualServer = (VMwareServerAppliance)applianceManager.getAppliance(ctx, pk);
	            	}
	            	catch (Exception ex) {
	            		ex.printStackTrace();
	            	}
	            	
	            	if (virtualServer == null)
	            		return;
	            	
	            	// Remove the virtual machine from its server.
	            	boolean delete = false;
	            	boolean success = false;
	            	
	            	if (virtualServer instanceof VMwareVirtualCenter) {
	            		
	            		VMwareVirtualCenter virtualCenter = ((VMwareVirtualCenter)virtualServer);
	            		VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerId);

	            		if (esxServer != null) {
	            			
	            			success = esxServer.removeVirtualMachineByID(virtualMachineId);
	            			
	            			// An ESX host left empty and not configured is dropped from its
	            			// center. The center is deleted when it has no hosts left and is not
	            			// configured.
	            			if (success && esxServer.getVirtualMachinesListEmpty() && !esxServer.getConfigured()) {
	            				virtualCenter.removeESXServerByID(esxServerId);
	            			}
		            		
	            			if (virtualCenter.getEsxServersListEmpty() && !virtualCenter.getConfigured()) {
	            				delete = true;
	            			}
	            		}
	            	}
	            	else if (virtualServer instanceof VMwareESX) {
	            		
	            		VMwareESX esxServer = ((VMwareESX)virtualServer);
            			success = esxServer.removeVirtualMachineByID(virtualMachineId);

	            		if (esxServer.getVirtualMachinesListEmpty() && !esxServer.getConfigured()) {
	            			delete = true;
	            		}
	            	}

	            	// If the server is empty and not configured, delete the appliance. Otherwise update it.
	            	if (delete) {
	            		
	            		// The delete is registered as a running operation and completed in
	            		// finally, even if the delete throws.
	            		lockManager.registerApplianceOperation(pk, ApplianceOperationsRegister.OPERATION_DELETE);
						try {
							this.logger.info("About to delete virtual appliance with id: " + 
									((VMwareServerAppliancePK)pk).getId());
							applianceManager.deleteAppliance(ctx, pk, false);
							applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
							( (CCVirtualizationServiceImpl) BeanHelper.getVirtualizationService()).applianceDeleted
							( (VMwareServerAppliancePK)pk );
							this.logger.info("Deleted virtual appliance with id: " + 
									((VMwareServerAppliancePK)pk).getId());
						}
						finally {
							lockManager.completeApplianceOperation(pk, ApplianceOperationsRegister.OPERATION_DELETE);
						}
	            	}
	            	else {
	            		this.logger.info("About to update virtual appliance with id: " + 
	            				((VMwareServerAppliancePK)pk).getId());
	            		// A server that stays is updated without security checks and announced
	            		// with an UpdateVirtualApplianceEvent before its ports are cleaned up.
	            		applianceManager.updateAppliance(ctx, virtualServer, false, false);
                        sendEvent(new UpdateVirtualApplianceEvent(pk));
	            		this.logger.info("Updated virtual appliance with id: " + 
	            				((VMwareServerAppliancePK)pk).getId());
	            		
	            		// Delete the KVM and power ports of the virtual machine.
	            		VMKVMPortPK vmKVMPortPK;
	            		
	            		// Ports of the server whose sub id equals the machine id are deleted
	            		// through the database helper. One DeletePortsEvent and a security cache
	            		// refresh follow when any were removed.
	            		Collection appliancePortPKs = applianceManager.getAppliancePortPks((AppliancePK) virtualServer.getPrimaryKey());
	           		 	List deletedPortPKs = new ArrayList();
					   		List deletedPortNames = new ArrayList();
	            		Iterator iterator = appliancePortPKs.iterator();
	            		while (iterator.hasNext()) {
	            			PortPK portPK = (PortPK)iterator.next();
	            			if (portPK instanceof VMKVMPortPK) {
	            				Port port = (applianceManager.getPort(ctx, portPK, false));
	            				vmKVMPortPK = (VMKVMPortPK) port.getPrimaryKey();
	            				if (virtualMachineId.equals(vmKVMPortPK.getSubID())) {
						   			  this.logger.info("About to delete virtual kvm port with id: " + 
						   					vmKVMPortPK.getId());
				                      BeanHelper.getApplianceDatabaseHelper().deletePort(vmKVMPortPK);
						   			  this.logger.info("Deleted virtual kvm port with id: " + 
						   			  	vmKVMPortPK.getId());
					                  deletedPortPKs.add( vmKVMPortPK );
					                  deletedPortNames.add( (port.getPortName()) );
	            				}
	            			} else if (portPK instanceof VirtualPowerSupplyPortPK) {
	            				Port port = (applianceManager.getPort(ctx, portPK, false));
	            				VirtualPowerSupplyPortPK virtualPowerSupplyPortPK = (VirtualPowerSupplyPortPK) port.getPrimaryKey();
	            				if (virtualMachineId.equals(virtualPowerSupplyPortPK.getSubID())) {
	            					this.logger.info("About to delete virtual power port with id: " + 
	            							virtualPowerSupplyPortPK.getId());
	            					BeanHelper.getApplianceDatabaseHelper().deletePort(virtualPowerSupplyPortPK);
	            					this.logger.info("Deleted virtual power port with id: " + 
	            							virtualPowerSupplyPortPK.getId());
	            					deletedPortPKs.add( virtualPowerSupplyPortPK );
	            					deletedPortNames.add( (port.getPortName()) );
	            				}
	            			}
	            		}
						if ( deletedPortPKs.size() > 0 ) {
							this.sendEvent(new DeletePortsEvent( deletedPortPKs, deletedPortNames, true ));
							try {
								applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
							} catch (ApplianceSecurityException e) {
								throw new ApplianceManagerException(e);
							}
						}
	            	}
            	}
            }
        }
    }
    
    
    public PortPK updateVirtualPort(CommandExecutorContext ctx, PortPK portPK, 
            VMwareVirtualMachine vm) throws ApplianceManagerException {
        try {
                   
           // Update the VM port.
            Port port = null;
            PortPK oldPortPK = null;
            PortPK newPortPK = null;
            // Re-keys a VM KVM port with the machine's sub id and object id, keeping the port id.
            // Other key types return null with nothing changed.
            if (portPK instanceof VMKVMPortPK) {
                oldPortPK = (VMKVMPortPK) portPK;
                newPortPK = new VMKVMPortPK( oldPortPK.getId() );
                port = this.getPort(ctx, oldPortPK);
                ((VMKVMPortPK)newPortPK).setSubID(((VMwareVirtualMachinePK)vm.getPrimaryKey()).getSubID());
                port.setPrimaryKey(newPortPK);
                port.setCydavikPortId(vm.getObjectID());
            }
            if (port != null) {
                BeanHelper.getApplianceDatabaseHelper().
                    updatePort((PortPK) port.getPrimaryKey(), port);
                // The UpdatePortEvent carries the old key.
                sendEvent(new UpdatePortEvent(oldPortPK));
            }
            return newPortPK;
        }
        catch (ApplianceManagerException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new ApplianceManagerException(ex);
        }
    }

    /**
     * Adjusts the category associated with the blade chassis ports, mapping old names to new names.
     */
    public void updateBladeChassisCategory(CommandExecutorContext ctx, Map oldNameToNewName) throws ApplianceManagerException{
        try{
        	// Delegates to the association manager. enablePorts and disablePorts pass a null map.
        	final AssociationManager associationManager = BeanHelper.getAssociationManager();
        	associationManager.updateBladeChassisCategory(ctx, oldNameToNewName);
        }catch(ApplianceCategoryException e){
            throw new ApplianceManagerException(e);
        }
    }
    
                                            
    /**
     * Refreshes the nodes and admin interfaces of new, deleted and updated blade chassis.
     * Blade chassis have a special kind of node interface associated
     * with them and they also have a node entity associated with them.
     */
    public void refreshBladeChassisInterfaces(CommandExecutorContext ctx, Collection newBladeChassis, 
            Collection deletedBladeChassis, Collection updatedBladeChassis)  throws ApplianceManagerException {
        // New chassis get their enabled port assigned to a node. Deleted chassis on virtual ports
        // lose their admin interface and port, and other deleted chassis get their port
        // reassigned. Updated chassis have their admin interface deleted, rebuilt or aligned with
        // the chassis fields.
        NodeManager nodeManager = BeanHelper.getNodeManager();
        Port port = null;
        BladeChassis chassis = null;
        BladeChassisPK chassisPK = null;
        Node node = null;
        Interface iface = null;
        WebBrowserInterface adminInterface = null;
        Collection interfaces = null;
        Iterator it = null;

	boolean securityCacheUpdate = false;

        if(newBladeChassis != null){
        	if( newBladeChassis.size() > 0 ) {
        		securityCacheUpdate = true;
        	}
            it = newBladeChassis.iterator();
            while(it.hasNext()){
                chassis = (BladeChassis)it.next();
                port = getPort(ctx, chassis.getConnectedTo());
                if(port.getIsEnabled()) {
                    nodeManager.assignPortToNode(port, port.getPortName(), true);
                }
            }
        }
        if(deletedBladeChassis != null){
        	if( deletedBladeChassis.size() > 0 ) {
        		securityCacheUpdate = true;
        	}
            it = deletedBladeChassis.iterator();
            while(it.hasNext()){
                chassis = (BladeChassis)it.next();
                // Only chassis reached through a VirtualBladeChassisPortPK have their port
                // deleted. A lookup error for the node is logged, and the port is still removed.
                if ( chassis.getConnectedTo() instanceof VirtualBladeChassisPortPK ) {
                	Node bcNode = null;
                	adminInterface = null;
                	try {
                		bcNode = nodeManager.getNodeByEntityID( ((AppliancePK) chassis.getPrimaryKey()).getId().toString() );
                	}catch(NodeManagerException e){
                		this.logger.error( e );
                	}
                	if ( bcNode != null ) {
                		interfaces = nodeManager.getInterfacesForNode( (NodePK) bcNode.getPrimaryKey() );
                		Iterator interfaceIt = interfaces.iterator();
                		while( interfaceIt.hasNext() ) {
                			iface = (Interface)interfaceIt.next();
                			if (iface instanceof WebBrowserInterface){
                				if ( ((WebBrowserInterface)iface).isBladeChassisAdminInterface() ) {
                					adminInterface = (WebBrowserInterface)iface;
                					break;
                				}
                			}
                		}	
                	}
                	if(adminInterface != null){
                		try {
                			nodeManager.deleteInterface( ctx, (InterfacePK) adminInterface.getPrimaryKey(), true, false );
                		} catch (InterfaceNotFoundException e){
                			this.logger.warn(e.getMessage(), e);
                		} catch (PermissionOnNodeDeniedException e) {
                			this.logger.warn(e.getMessage(), e);
                		} catch (NodeNotFoundException e) {
                			this.logger.warn(e.getMessage(), e);
                		}
                	}

                	port = getPort(ctx, chassis.getConnectedTo());
                	Collection portPKs = new ArrayList();
                	portPKs.add(port.getPrimaryKey());
                	Collection portNames = new ArrayList();
                	portNames.add(port.getPortName());
                	// The port's key and name are collected before the delete, because the
                	// DeletePortsEvent needs them.
                	databaseOperations.deletePort(chassis.getConnectedTo());
                	this.sendEvent(new DeletePortsEvent(portPKs, portNames, true));
                } else {
                	port = getPort(ctx, chassis.getConnectedTo());
            		if( port.getIsEnabled() ) {
            			nodeManager.assignPortToNode(port, port.getPortName(), true);
            		}
                }
            }
        }
        if(updatedBladeChassis != null){
        	if( updatedBladeChassis.size() > 0 ) {
        		securityCacheUpdate = true;
        	}
            it = updatedBladeChassis.iterator();
            while(it.hasNext()){
                chassis = (BladeChassis)it.next();
                chassisPK = (BladeChassisPK)chassis.getPrimaryKey();
                node = null;
                adminInterface = null;
                try {
                    // A node lookup error skips this chassis and moves to the next one.
                    node = nodeManager.getNodeByEntityID(chassisPK.getId().toString());
                } catch (NodeManagerException e) {
                	this.logger.warn(e.getMessage(), e);
                	continue;
                }
                if (node != null) {
                	interfaces = nodeManager.getInterfacesForNode( (NodePK) node.getPrimaryKey() );
                	Iterator interfaceIt = interfaces.iterator();
                	while( interfaceIt.hasNext() ) {
                		iface = (Interface)interfaceIt.next();
                		if (iface instanceof WebBrowserInterface){
                			if(((WebBrowserInterface)iface).isBladeChassisAdminInterface()){
                				adminInterface = (WebBrowserInterface)iface;
                				break;
                			}
                		}
                	}	
                }

                // If the chassis is updated with an empty admin URL, delete the interface.
                if(chassis.getAdminModuleHostname() == null || chassis.getAdminModuleHostname().equals("")){ 
                	if(adminInterface != null){
                		try {
                			nodeManager.deleteInterface( ctx, (InterfacePK) adminInterface.getPrimaryKey(), true, false );
                		} catch (InterfaceNotFoundException e){
                			this.logger.warn(e.getMessage(), e);
                		} catch (PermissionOnNodeDeniedException e) {
                			this.logger.warn(e.getMessage(), e);
                		} catch (NodeNotFoundException e) {
                			this.logger.warn(e.getMessage(), e);
                		}
                	}
                }
                else{
                	// A missing node or admin interface is rebuilt by assigning the enabled port
                	// again. Node creation is requested only when the node itself is missing.
                	if(node == null || adminInterface == null){
                		port = getPort(ctx, chassis.getConnectedTo());
                		if(port.getIsEnabled()) {
                			nodeManager.assignPortToNode(port, port.getPortName(), node == null);
                		}
                	}
                	else{
                		boolean updateAdminInterface = false;
                		// update
                		String addressWithProtocol = chassis.getAdminModuleHostname();
                		if(chassis.getAdminModuleHostname().indexOf("http") == -1){
                			addressWithProtocol = "http://"+chassis.getAdminModuleHostname();
                		}
                		Integer tcpPort = new Integer(80);
                		if(addressWithProtocol.startsWith("https")){
                			tcpPort = new Integer(443);
                		}
                		// Each field is compared with StringUtil.isSameString and copied only when
                		// different. If anything changed, the interface is saved once and an
                		// UpdateNodeEvent sent.
                		if( ! StringUtil.isSameString(addressWithProtocol, adminInterface.getHostAddress())){
                			adminInterface.setHostAddress(addressWithProtocol);
                			updateAdminInterface = true;
                		}
                		if( ! StringUtil.isSameString(chassis.getUsername(), adminInterface.getUsername())){
                			adminInterface.setUsername(chassis.getUsername());
                			updateAdminInterface = true;
                		}
                		if( ! tcpPort.equals(adminInterface.getTcpPort()) ){
                			adminInterface.setTcpPort(tcpPort);
                			updateAdminInterface = true;
                		}
                		if( ! StringUtil.isSameString(chassis.getUsernameField(), adminInterface.getUsernameField())){
                			adminInterface.setUsernameField(chassis.getUsernameField());
                			updateAdminInterface = true;
                		}
                		if( ! StringUtil.isSameString(chassis.getPassword(), adminInterface.getPassword())){
                			adminInterface.setPassword(chassis.getPassword());
                			updateAdminInterface = true;
                		}
                		if( ! StringUtil.isSameString(chassis.getPasswordField(), adminInterface.getPasswordField())){
                			adminInterface.setPasswordField(chassis.getPasswordField());
                			updateAdminInterface = true;
                		}

                		if(updateAdminInterface){
                			try {
                				nodeManager.updateInterface(ctx, adminInterface);
                                sendEvent(new UpdateNodeEvent(
                                    adminInterface.getNodePK(), nodeManager.getInterfacesForNode(adminInterface.getNodePK())));
                			} catch (InterfaceNotFoundException e){
                				this.logger.warn(e.getMessage(), e);
                			} catch (InterfaceActiveException e){
                				this.logger.warn(e.getMessage(), e);
                			}
                		}
                	}
                }
            }
        }

	// One refresh of the node security cache covers all three lists.
	if( securityCacheUpdate ) {
    	// Resync the security cache
        try {
			BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
		} catch (NodeSecurityException e) {
			throw new ApplianceManagerException(e);
		}
	}
   }
    
    public static boolean deleteDir(final File dir) {
    	// Deletes depth-first and returns false at the first child that cannot be removed. The
    	// directory itself is deleted last. Example: a/b/c.txt removes c.txt, then b, then a.
    	if (dir.isDirectory()) {
    		final String[] children = dir.list();
    		// list() returns null when the directory cannot be read
    		if (children != null) {
    			for (int i=0; i<children.length; i++) {
    				final boolean success = deleteDir(new File(dir, children[i]));
    				if (!success) {
    					return false;
    				}
    			}
    		}
    	}
    	return dir.delete();
    }
}
