/*
 * Manages nodes and their access interfaces, plus per-user favorite and recent node lists, service
 * accounts, notes and location and contact records. Node rows are read and written through named
 * queries on the QueryManager and mirrored into the NodeCacheMBean. Interface rows go through the
 * NodeDatabaseHelper fetched in setSessionContext, so that method must run before any other.
 * Interface changes that touch ports are kept in step with the ApplianceManager by creating or
 * breaking port associations, and node changes are announced through EventProcessor events and
 * written to the audit trail. assignPortToNode creates or reuses a node for a port and builds a
 * matching interface, and deleteInterface deletes a node once its last interface is gone.
 */
package com.cydavik.cc.bl.node;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortApplianceAssosiationNotFoundException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorInterfacePk;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.ports.SaManager;
import com.cydavik.cc.bl.node.cache.NodeCacheMBean;
import com.cydavik.cc.bl.node.exceptions.DuplicateNodeException;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.handlers.ApplicationInterfaceHandler;
import com.cydavik.cc.bl.node.handlers.PowerInterfaceHandler;
import com.cydavik.cc.bl.node.handlers.concrete.actions.RSAAction;
import com.cydavik.cc.bl.node.handlers.factory.InterfaceHandlerFactory;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.node.FavoriteNode;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.node.RecentNode;
import com.cydavik.cc.bl.objects.dto.virtualization.VMwareVirtualMachineInterfaces;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SerialInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;
import com.cydavik.cc.bl.util.Utils;
import com.cydavik.cc.bl.util.VirtualCCUtils;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NodeManagerBean implements SessionBean, NodeManager {
	/**
	 * The flag is static, so every instance of the bean sees it. It is refreshed from
	 * VirtualCCUtils each time setSessionContext runs, and it decides whether addInterface
	 * enforces the ten-interface limit.
	 */
	private static boolean isVirtualCC = false;
	/**
	 * Appended to an interface type's name to form the base name of automatically created power
	 * strip control interfaces; getUniqueInterfaceName then makes that base unique within the
	 * node.
	 */
	public final static String INTERFACE_SUFIX = " Interface";
	/**
	 * Passed to every EncryptDecryptUtil built for service accounts. addServiceAccounts and
	 * updateServiceAccounts encrypt with it, and getServiceAccounts and getServiceAccountByName
	 * decrypt with it, so all four paths depend on this one value.
	 */
	public final static String SERVICE_ACCOUNTS_CRYPTKEY = "SERVICE_ACCOUNT_ENCRYPTION_KEY_PLACEHOLDER"; 
	/**
	 * Application ids given to RDP interfaces by rdpType. JAVA_RDP_APPLICATIONPK is used for a
	 * "java" type in any letter case or for a missing type, and MICROSOFT_RDP_APPLICATIONPK for
	 * any other type value. addInterface and updateInterface both apply this mapping.
	 */
	public final static int JAVA_RDP_APPLICATIONPK = 7;
	public final static int MICROSOFT_RDP_APPLICATIONPK = 304;
    private static final long serialVersionUID = -3695592659862272073L;

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	/**
	 * Besides storing the context, this creates the three loggers, refreshes the shared
	 * isVirtualCC flag and fetches the node database helper, so every business method depends on
	 * it having run. A failure to obtain the helper is rethrown as an EJBException wrapping the
	 * cause.
	 */
	@Override
	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
		this.logger = LoggerFactory.getLogger(this.getClass().getName());
		this.auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		this.errorLogger = LoggerFactory.getErrorLogger();
		isVirtualCC = VirtualCCUtils.isVirtualCC();
		try {
			databaseOperations = BeanHelper.getNodeDatabaseHelper();
		} catch (final Exception ex) {
			throw new EJBException(ex);
		}
	}

	/**
	 * All state is prepared in setSessionContext and collaborators are fetched from BeanHelper on
	 * each call, so the create, activate, passivate and remove callbacks have nothing to do.
	 */
	public void ejbCreate() throws CreateException {
	}

	@Override
	public void ejbActivate() throws EJBException,
			RemoteException {
	}

	@Override
	public void ejbPassivate() throws EJBException,
			RemoteException {
	}

	@Override
	public void ejbRemove() throws EJBException,
			RemoteException {
	}

	/**
	 * Kept so that getInterfaceConnectionURL can hand it to application interface handlers through
	 * handler.init.
	 */
	private SessionContext sessionContext;
	private Logger logger;
	/**
	 * Storage helper for interface rows. Interface add, update, delete and lookup go through it,
	 * while node rows are handled with named queries directly in this class.
	 */
	private NodeDatabaseHelper databaseOperations;

	protected AuditTrailLogger auditTrailLogger;
    protected ErrorLogger errorLogger;

	/**
	 * Asks the NodeSecurityManager whether the user may control the node. Any failure, checked or
	 * not, is rethrown through BaseUncheckedException.wrapException, so callers get no checked
	 * exception from this helper.
	 */
	private boolean isUserHavingControlPermissionOnNode(final String user,
			final NodePK nodePk) {
		try {
			final NodeSecurityManager nodeSecurity = BeanHelper
					.getNodeSecurityManager();
			return nodeSecurity.isUserHavingControlPermissionOnNode(user,
					nodePk);
		} catch (final Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
	}

	/**
	 * A user with control permission also has view permission.
	 * 
	 * @param user
	 *            String
	 * @param nodePk
	 *            NodePK
	 */
	private boolean isUserHavingViewPermissionOnNode(final String user,
			final NodePK nodePk) {
		// Control permission is tested first, so the view check on the security manager is made
		// only for users who lack control. getNode and getInterfaceNodePk rely on this combined
		// answer to decide access.
		try {
			if (this.isUserHavingControlPermissionOnNode(user, nodePk)) {
				return true;
			}
			final NodeSecurityManager nodeSecurity = BeanHelper
					.getNodeSecurityManager();
			return nodeSecurity.isUserHavingViewPermissionOnNode(user, nodePk);
		} catch (final Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
	}

	/**
	 * Adds a node to the database.
	 * 
	 * @param node
	 *            Node
	 * @return NodePK
	 * @throws DuplicateNodeException
	 *             if a node with the same name already exists.
	 */
	@Override
	public NodePK addNode(final Node node) throws DuplicateNodeException {
		// Normalizes the name, rejects a name already in use, takes a fresh id from the node table
		// sequence and inserts the row with the stripped name and multiplicity indicator, then
		// audits and caches the node. Query failures come back unchecked; DuplicateNodeException
		// is the only checked exception thrown.
		try {
			// The caller's Node is changed in place, so the normalized name is what gets checked,
			// stored, cached and audited. Names that differ only in outer spaces therefore count
			// as the same name.
			node.setName(trimNodeName(node.getName()));
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_ADD_NODE_BEGIN"));
			}

			// checking if an entry with that name exists,
			final Node existingNode = getNodeByName(node.getName());
			// Any node returned for the normalized name blocks the insert, and the exception
			// message carries the name.
			if (existingNode != null) {
				throw new DuplicateNodeException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_DUPLICATE_NODE",
										new String[] { node.getName() }));
			}

			// The stripped base name and the indicator are stored with the full name.
			// getUniqueNodeName and getDuplicatedNodesPKs look nodes up by the stripped name.
			final String strippedName = Utils.stripMultilicityIndicator(node
					.getName());
			final Integer multilicityIndicator = Utils
					.getMultilicityIndicator(node.getName());

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();

			// adding a new node
			final Sequence seq = BeanHelper.getSequence();
			// The id comes from the node table sequence rather than from the insert, so it is
			// known before ADD_NODE runs and can be returned as the NodePK.
			final Integer id = new Integer(seq.getNextSequenceNumber(DBUtil
					.getNodeTable()));
			queryParams.put("id", id);
			queryParams.put("name", node.getName().trim());
			queryParams.put("description", node.getDescription());
			queryParams.put("strippedName", strippedName);
			queryParams.put("multilicityIndicator", multilicityIndicator);
			queryParams.put("entityID", node.getEntityId());
			queryParams.put("nodeType", node.getNodeType());

			// The audit entry is written only after the insert succeeds. A QueryException here
			// skips both the audit entry and the cache update.
			qm.executeQuery("ADD_NODE", queryParams);
			this.auditTrailLogger.info(MessageCode.NODE_ADDED,
					new Object[] { node.getName() });

			final NodePK nodePk = new NodePK(id);
			node.setPrimaryKey(nodePk);
			if (node != null) {
				// The node is handed to the cache with its new key already set, so later calls to
				// getNode for this key can be answered from the cache.
				final NodeCacheMBean nodeCache = BeanHelper.getNodeCacheMBean();
				nodeCache.addNode(node);
			}
			return nodePk;
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_ADD_NODE_END"));
			}
		}
	}

	/**
	 * Gets a node with a specific primary key.
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param nodePK
	 *            NodePK
	 * @throws NodeNotFoundException
	 *             if a node with that primary key does not exist.
	 * @return Node
	 */
	@Override
	public Node getNode(final CommandExecutorContext ctx, final NodePK nodePK)
			throws PermissionOnNodeDeniedException, NodeNotFoundException {
		// Checks view permission first when a context is given, then answers from the node cache.
		// Only on a cache miss does it build the node from the GET_NODE row. A null ctx skips the
		// permission check, and the system-level callers in this class use it that way.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_NODE_BEGIN"));
			}
			// With a context, a user lacking both control and view permission gets
			// PermissionOnNodeDeniedException before any lookup, whether or not the node is
			// cached.
			if (ctx != null) {
				if (this.isUserHavingViewPermissionOnNode(
						ctx.getLoggedUserName(), nodePK) == false) {
					throw new PermissionOnNodeDeniedException(
							"You do not have permission to access this node at this time");
				}
			}

			// A cache hit is returned as is and nothing is read from the database. Permission was
			// already checked above, so it covers cached nodes too.
			final NodeCacheMBean nodeCache = BeanHelper.getNodeCacheMBean();
			Node node = nodeCache.getNode(nodePK);
			if (node != null) {
				return node;
			}

			// A node read from the database here is returned without being put into the cache.
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			queryParams.put("id", nodePK.getId());

			final QueryResult queryResult = qm.executeQuery("GET_NODE",
					queryParams);
			if ((queryResult.getResultRows() != null)
					&& !queryResult.getResultRows().isEmpty()) {
				final QueryResultRow row = queryResult
						.getResultRows().iterator().next();
				final String name = (String) row.getColumnValue("name");
				final String description = (String) row
						.getColumnValue("description");
				final Integer defaultInterfaceId = (Integer) row
						.getColumnValue("defaultInterfaceId");
				final String entityId = (String) row.getColumnValue("entityId");
				final String nodeType = (String) row.getColumnValue("nodeType");

				InterfacePK defaultInterfacePK = null;
				// A stored default interface id that no longer resolves stops the read with an
				// unchecked exception. getAllNodes and getNodeByName instead leave the default
				// empty in that case.
				if (defaultInterfaceId != null) {
					try {
						defaultInterfacePK = getInterfacePK(defaultInterfaceId);
					} catch (final InterfaceNotFoundException ex) {
						throw BaseUncheckedException.wrapException(ex);
					}
				}

				node = new Node();
				node.setPrimaryKey(nodePK);
				node.setName(name);
				node.setDescription(description);
				node.setDefaultInterfacePK(defaultInterfacePK);
				node.setEntityId(entityId);
				node.setNodeType(nodeType);
				return node;
			} else {
				// An empty result becomes NodeNotFoundException. updateNode and addInterface rely
				// on this as their existence check.
				throw new NodeNotFoundException("Node with id " + nodePK.getId()
						+ " was not found in the database");
			}
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_NODE_END"));
			}
		}
	}

	/**
	 * Gets all the nodes from the database.
	 * 
	 * @return Collection nodes
	 */
	@Override
	public Collection getAllNodes() {
		// Builds a Node from each GET_ALL_NODES row without consulting the cache or checking
		// permissions. The result is a HashSet, so its iteration order is not tied to the query's
		// row order.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_ALL_NODES_BEGIN"));
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();

			final QueryResult queryResult = qm.executeQuery("GET_ALL_NODES",
					queryParams);

			final Set result = new HashSet();
			if ((queryResult.getResultRows() != null)
					&& !queryResult.getResultRows().isEmpty()) {
				final Iterator iterator = queryResult.getResultRows().iterator();
				while (iterator.hasNext()) {
					final QueryResultRow row = (QueryResultRow) iterator.next();
					final Integer id = (Integer) row.getColumnValue("nodeId");
					final String name = (String) row.getColumnValue("name");
					final String description = (String) row
							.getColumnValue("description");
					final Integer defaultInterfaceId = (Integer) row
							.getColumnValue("defaultInterfaceId");
					final String entityId = (String) row
							.getColumnValue("entityId");
					final String nodeType = (String) row
							.getColumnValue("nodeType");

					final NodePK pk = new NodePK(id);
					final Node node = new Node();
					node.setPrimaryKey(pk);
					node.setName(name);
					node.setDescription(description);
					node.setEntityId(entityId);
					node.setNodeType(nodeType);
					// A default interface id that cannot be resolved is skipped here, so the node
					// is still returned, just without a default interface.
					if (defaultInterfaceId != null) {
						try {
							node.setDefaultInterfacePK(getInterfacePK(defaultInterfaceId));
						} catch (final InterfaceNotFoundException ex) {
							// ignore
						}
					}
					result.add(node);
				}
			}
			return result;
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_ADD_NODE_END"));
			}
		}
	}

	/**
	 * Updates a node on the database.
	 * 
	 * @param node
	 *            Node
	 * @throws DuplicateNodeException
	 *             if the new node name is a duplicated one.
	 * @throws NodeNotFoundException
	 *             if the updated node was not found.
	 */
	@Override
	public void updateNode(final Node node) throws DuplicateNodeException,
			NodeNotFoundException {
		// Shorthand that always writes the audit entry. addInterface and deleteInterface go
		// through this overload when they change a node's default interface.
		updateNode(node, true);
	}

	/**
	 * Applies the same normalize, existence and duplicate checks as addNode. It then runs
	 * UPDATE_NODE with all columns, including the default interface id, updates the cache, and
	 * writes an audit entry when do_audit is true.
	 */
	@Override
	public void updateNode(final Node node, final boolean do_audit)
			throws DuplicateNodeException, NodeNotFoundException {
		try {
			// The caller's Node is changed in place to the normalized name, and that name is what
			// gets stored and cached.
			node.setName(trimNodeName(node.getName()));
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_UPDATE_NODE_BEGIN"));
			}

			try {
				// Used only as an existence check: a missing node throws NodeNotFoundException
				// here before anything is written. With a null context no permission check is
				// made.
				getNode(null, (NodePK) node.getPrimaryKey());
			} catch (final PermissionOnNodeDeniedException ex) {
				// allow this because this is a system function.
			}

			// A node with the same name blocks the update only if it is a different node, so
			// saving a node under its own unchanged name passes.
			final Node storedNode = getNodeByName(node.getName());
			if ((storedNode != null)
					&& !storedNode.getPrimaryKey()
							.equals(node.getPrimaryKey())) {
				throw new DuplicateNodeException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_DUPLICATE_NODE",
										new String[] { node.getName() }));
			}

			final String strippedName = Utils.stripMultilicityIndicator(node
					.getName());
			final Integer multilicityIndicator = Utils
					.getMultilicityIndicator(node.getName());

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			queryParams.put("id", ((NodePK) node.getPrimaryKey()).getId());
			queryParams.put("name", node.getName());
			queryParams.put("description", node.getDescription());
			queryParams.put("entityId", node.getEntityId());
			queryParams.put("nodeType", node.getNodeType());
			queryParams.put("strippedName", strippedName);
			queryParams.put("multilicityIndicator", multilicityIndicator);
			// A null default interface is written as null, which clears the column.
			// deleteInterface relies on this to detach a node from the interface it is about to
			// remove.
			if (node.getDefaultInterfacePK() != null) {
				queryParams.put("defaultInterfaceId", node
						.getDefaultInterfacePK().getId());
			} else {
				queryParams.put("defaultInterfaceId", null);
			}

			final QueryResult res = qm.executeQuery("UPDATE_NODE", queryParams);
			// Zero updated rows is reported as a missing node, even though the existence check
			// above has already passed.
			if (res.getUpdatedRows() == 0) {
				throw new NodeNotFoundException("Node with id "
						+ ((NodePK) node.getPrimaryKey()).getId()
						+ " was not found in the database");
			}
			// The cache is updated only after the row write succeeds, so a failed write leaves the
			// cached copy as it was.
			if (node != null) {
				final NodeCacheMBean nodeCache = BeanHelper.getNodeCacheMBean();
				nodeCache.updateNode(node);
			}

			// do_audit controls only the audit entry; the database and cache are updated either
			// way.
			if (do_audit) {
				this.auditTrailLogger.info(
						MessageCode.NODE_PROFILE_MODIFIED,
						new Object[] { node.getName() });
			}
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_UPDATE_NODE_END"));
			}
		}
	}

	/**
	 * Trims a given node name, getting rid of possible multiplicity indicator
	 * (can happen if node is copied from device configuration).
	 * 
	 * @param nodeName
	 *            - String
	 * @return trimmed node name
	 */
	private String trimNodeName(String nodeName) {
		// Trims the name, splits it into a base and a multiplicity indicator, then rebuilds it.
		// For example, base "web" with indicator 0 gives "web", and with indicator 3 gives
		// "web(3)"; spaces around the base are dropped in both cases.
		nodeName = nodeName.trim();
		final String strippedName = Utils.stripMultilicityIndicator(nodeName);
		final int multilicityIndicator = Utils
				.getMultilicityIndicator(nodeName);

		// An indicator of 0 means the name carries none, so no suffix is added. getUniqueNodeName
		// follows the same convention.
		if (multilicityIndicator == 0) {
			return strippedName.trim();
		} else {
			return strippedName.trim() + "(" + multilicityIndicator + ")";
		}
	}

	/**
	 * Deletes a node on the database.
	 * 
	 * @param ctx
	 *            CommandExecutorContext used to check the user's permission
	 * @param nodePK
	 *            NodePK
	 * @throws NodeNotFoundException
	 *             if a node with that primary key does not exist.
	 */
	@Override
	public void deleteNode(final CommandExecutorContext ctx,
			final NodePK nodePK, final boolean logInAuditTrail,
			final boolean deleteAssociatedPorts) throws NodeNotFoundException {
		// Optionally gathers the ports tied to the node, loads the node for the audit name and
		// deletes the row. It then writes the audit entry, disables the gathered ports and finally
		// drops the node from the cache. A missing row throws NodeNotFoundException;
		// ApplianceManager failures come back unchecked.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_DELETE_NODE_BEGIN"));
			}

			Node node = null;
			List associatedPortPks = null;
			
			// The port keys are read before the node row is deleted. The disable step after the
			// delete works from this list.
			if (deleteAssociatedPorts) {
				associatedPortPks = this.getPortPksAssociatedToNode(nodePK);
			}
			
			// A permission denial does not stop the deletion. It only leaves node null, so the
			// audit entry below is skipped.
			try {
				node = getNode(ctx, nodePK);
			} catch (final PermissionOnNodeDeniedException ex) {
				// allow deletion, but do not print node name in audit trail
				// node stays null
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			queryParams.put("id", nodePK.getId());

			// A missing node is detected by zero deleted rows, after the port lookup has already
			// run.
			final QueryResult res = qm.executeQuery("DELETE_NODE", queryParams);
			if (res.getUpdatedRows() == 0) {
				throw new NodeNotFoundException("Node with id " + nodePK.getId()
						+ " was not found in the database");
			} else {
				if (logger.isEnabledFor(Level.INFO)) {
					logger.info(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.node.NodeManagerBean.LOG_NODE_DELETED",
									new String[] { nodePK.getId().toString() }));
				}
			}

			// Both logInAuditTrail and a readable node are needed for the audit entry. A denied or
			// unreadable node is still deleted, just without the entry.
			if (logInAuditTrail && node != null) {
				this.auditTrailLogger.info(MessageCode.NODE_DELETED,
						new Object[] { node.getName() });
			}
			// disable ports connected to node
			if (associatedPortPks != null && !associatedPortPks.isEmpty()) {
				// Ports are disabled with the caller's context, which is null when this is reached
				// through deleteNodeRequiredTransaction.
				ApplianceManager applainceManager = BeanHelper.getApplianceManager();
				try {
					applainceManager.disablePorts(ctx, associatedPortPks);
				}
				catch(ApplianceManagerException e) {
					throw new NodeManagerException(e);
				}
			}
			// if a node is also in the cache, we might have to delete it
			NodeCacheMBean nodeCache = BeanHelper.getNodeCacheMBean();
			// The cache entry is removed last, after the row delete and the port disabling have
			// succeeded. An exception earlier leaves the cache entry in place.
			nodeCache.deleteNode(nodePK);
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} catch (NodeManagerException e) {
			throw BaseUncheckedException.wrapException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_DELETE_NODE_END"));
			}
		}
	}

	@Override
	public void deleteNodeRequiredTransaction(final NodePK nodePK,
			final boolean logInAuditTrail, final boolean deleteAssociatedPorts)
			throws NodeNotFoundException {
		// Runs deleteNode with no context, so no permission check is made and the ports are
		// disabled without a user context.
		deleteNode(null, nodePK, logInAuditTrail, deleteAssociatedPorts);
	}

	/**
	 * Gets all the node interface types currently defined
	 * 
	 * @param includeHiddenTypes
	 *            boolean - true, if all types are to be returned, false if only
	 *            the ones visible to the user are intended
	 * @return Collection of InterfaceType
	 */
	@Override
	public Collection getAllNodeInterfaceTypes(
			final boolean includeHiddenTypes) {
		// includeHiddenTypes chooses between two named queries. Each row becomes an InterfaceType
		// carrying the interface class name and the primary key class name that addInterface later
		// uses to build keys by reflection.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_ALL_NODE_INTERFACE_TYPES_BEGIN"));
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();

			QueryResult queryResult;
			if (includeHiddenTypes) {
				queryResult = qm.executeQuery("GET_ALL_NODE_INTERFACE_TYPES",
						queryParams);
			} else {
				queryResult = qm
						.executeQuery(
								"GET_ALL_USER_VISIBLE_NODE_INTERFACE_TYPES",
								queryParams);
			}

			final Collection result = new ArrayList();
			if ((queryResult.getResultRows() != null)
					&& !queryResult.getResultRows().isEmpty()) {
				final Iterator iterator = queryResult.getResultRows().iterator();
				while (iterator.hasNext()) {
					final QueryResultRow row = (QueryResultRow) iterator.next();
					final Integer id = (Integer) row.getColumnValue("id");
					final String name = (String) row.getColumnValue("name");
					final String className = (String) row
							.getColumnValue("className");
					final String pkClassName = (String) row
							.getColumnValue("pkClassName");

					final InterfaceTypePK pk = new InterfaceTypePK(id);
					final InterfaceType interfaceType = new InterfaceType();
					interfaceType.setPrimaryKey(pk);
					interfaceType.setName(name);
					interfaceType.setInterfaceClassName(className);
					interfaceType.setInterfacePKClassName(pkClassName);

					result.add(interfaceType);
				}
			}
			return result;
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_ALL_NODE_INTERFACE_TYPES_END"));
			}
		}
	}

	@Override
	public InterfaceType getInterfaceTypeByInterfaceClass(
			final String interfaceClassName) {
		// Loads every type, hidden ones included, and returns the first one whose stored interface
		// class name equals the given fully qualified name, or null when none matches. Each call
		// runs the full type query again.
		final Collection types = getAllNodeInterfaceTypes(true);

		final Iterator iterator = types.iterator();
		while (iterator.hasNext()) {
			final InterfaceType type = (InterfaceType) iterator.next();
			if (type.getInterfaceClassName().equals(interfaceClassName)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Adds the given interface to the database.
	 * 
	 * @param iface
	 *            Interface
	 * @throws NodeManagerException
	 *             in case of error adding the interface.
	 * @return InterfacePK of the new interface
	 */
	@Override
	public InterfacePK addInterface(final Interface iface)
			throws NodeManagerException {
		// Checks the virtual limit and any conflicting port owner, and requires the node to exist.
		// It then assigns a sequence id wrapped in the type's key class and fills in the node
		// default and the application. Next it records port associations, runs device-side
		// preparation and stores the interface, and it updates the node last if the node's default
		// changed. Checked failures other than NodeManagerException, such as a missing node, are
		// wrapped in NodeManagerException.
		try {
			// In virtual mode the limit counts interfaces across all nodes. With ten or more
			// already stored, the method logs and returns null without adding anything, so callers
			// get a null key rather than an exception.
			if (isVirtualCC) {
				// CC-SG is running under virutal environment, only maximum 10
				// interfaces are supported.
				final Collection c = this.getAllNodeInterfaces();
				if (c.size() > 9) {
					logger.info("CC-SG running under virtual machine only supports maximum 10 interfaces");
					return null;
				}
			}

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_ADD_NODE_INTERFACE_BEGIN"));
			}
			if (iface instanceof OutOfBandInterface) {
					OutOfBandInterface obInterface = (OutOfBandInterface)iface;
					PortPK portPK = obInterface.getPortPK();
					if (portPK != null) {
						ApplianceManager applianceManager = BeanHelper.getApplianceManager();
						Port port = applianceManager.getPort(null, portPK, false);
						// The port-to-interface map is rebuilt from the database on each call. A
						// hit means the port already has an out-of-band interface, and the owner's
						// node name and the port name go into the rejection message.
						InterfacePK ipk = (InterfacePK)getPortPkToOobInterfacePkMap().get(portPK);
						if (ipk != null) {
							// there is an interface associated to the port. Reject assignment if another node has already that port.
							NodePK pk = getInterface(null, ipk).getNodePK();
							// The interface and its node are read with no context, so no
							// permission check applies. A missing interface or node throws, and
							// the outer catch wraps that in NodeManagerException.
							Node assNode = getNode(null, pk);
							if (assNode != null) {		
								throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.NodeManagerBean.EXCEPTION_INTERFACE_ASSOCIATED_ALREADY", new String[]{assNode.getName(),port.getPortName()}));
							}
						}
					}
			}
				
			// a node must exist for this interface to be inserted
			final Node node = getNode(null, iface.getNodePK());

			// assigning a unique ID to the new interface
			final Sequence seq = BeanHelper.getSequence();
			// Reached only after getNode above has confirmed the target node, so a missing node is
			// reported before any sequence number is used.
			final Integer id = new Integer(seq.getNextSequenceNumber(DBUtil
					.getNodeInterfaceTable()));
			// add the new interface
			final Class pkClass = Class.forName(iface.getType()
					.getInterfacePKClassName());
			// The interface type names the key class, which needs a public constructor taking one
			// Integer; the new id is passed to that constructor. Reflection failures surface as
			// NodeManagerException.
			final Constructor constructor = pkClass
					.getConstructor(new Class[] { Integer.class });
			final InterfacePK interfacePK = (InterfacePK) constructor
					.newInstance(new Object[] { id });

			// The key is set now, before the association calls and the database insert below use
			// the interface.
			iface.setPrimaryKey(interfacePK);

			// update the node's default interface
			boolean nodeUpdated = false;
			// A node with no default interface takes this one. The node row itself is rewritten
			// only after the interface has been stored.
			if (node.getDefaultInterfacePK() == null) {
				node.setDefaultInterfacePK(interfacePK);
				nodeUpdated = true;
			}

			// check if the application has been defined for those interface
			// types
			if (iface instanceof ApplicationInterface) {
				final ApplicationInterface appInterface = (ApplicationInterface) iface;
				// An application supplied by the caller is kept; only a missing one is filled in,
				// starting from the default for the interface type.
				if (appInterface.getApplicationPK() == null) {
					// if this is a in-band interface, we have to check what has
					// to be the default application
					final ApplicationManager applicationManager = BeanHelper
							.getApplicationManager();
					ApplicationPK applicationPK = applicationManager
							.getDefaultApplicationForPortAndInterfaceType(
									null,
									(InterfaceTypePK) appInterface.getType()
											.getPrimaryKey());

					// if there is no default application defined for this then
					// leave it blank
					if (appInterface.getApplicationPK() == null) {
						// RDP interfaces override the type default. An rdpType of "java" in any
						// case, or no rdpType at all, selects JAVA_RDP_APPLICATIONPK (7); any
						// other value selects MICROSOFT_RDP_APPLICATIONPK (304).
						if (appInterface instanceof RDPInterface) {
							// The default application depends on the RDP type
							final RDPInterface rdpInterface = (RDPInterface) appInterface;
							final String rdpType = rdpInterface.getRdpType();
							if (rdpType != null) {
								if (rdpType.equalsIgnoreCase("java")) {
									applicationPK = new ApplicationPK(
											JAVA_RDP_APPLICATIONPK);
								} else {
									applicationPK = new ApplicationPK(
											MICROSOFT_RDP_APPLICATIONPK);
								}
							} else {
								applicationPK = new ApplicationPK(
										JAVA_RDP_APPLICATIONPK);
							}
						}
						// For interfaces other than RDP the type default is stored as is, and it
						// is null when no default exists for the type.
						appInterface.setApplicationPK(applicationPK);
					}
				}
			}

			// remember there is a link between these two instances to prevent
			// deletion of the PowerControlInterface since the two points back
			if (iface instanceof PowerStripPowerControlInterface) {
				// Power strip interfaces are tested before the out-of-band branch and get only the
				// power control association. Other out-of-band interfaces get the port
				// association. Both are created before the interface row is stored.
				final ApplianceManager applianceManager = BeanHelper
						.getApplianceManager();
				applianceManager.createPowerControlInterfaceAssociation(null,
						(PowerStripPowerControlInterface) iface);
			}
			// remember the link between the out-of-band interface and its port
			else if (iface instanceof OutOfBandInterface) {
				final ApplianceManager applianceManager = BeanHelper
						.getApplianceManager();
				applianceManager.createOutOfBandInterfaceAssociation(null,
						(OutOfBandInterface) iface);
			}

			// before adding, perform a few validations if necessary
			onBeforeAddInterface(iface);

			// Device-side preparation in onBeforeAddInterface has already run at this point, so
			// RSA interfaces are stored with the credentials just created on the device.
			this.databaseOperations.addInterface(iface);
			this.auditTrailLogger.info(MessageCode.NODE_INTERFACE_ADDED,
					new Object[] { iface.getInterfaceName(), node.getName() });
			// The node is updated after the insert, so it never references an interface id that
			// has no row yet. The update goes through updateNode, which writes its own audit
			// entry.
			if (nodeUpdated) {
				updateNode(node);
			}
			iface.setPrimaryKey(interfacePK);

			return interfacePK;
		} catch (NodeManagerException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new NodeManagerException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_ADD_NODE_INTERFACE_END"));
			}
		}
	}

	public Collection getNodeInterfacesFromSameDevice(NodePK nodePk,
			AppliancePK appliancePk) throws NodeManagerException {
		// Runs one query keyed by node and appliance, rebuilds each interface key from its stored
		// class name and id, and loads the full interface through the database helper. An empty
		// result gives an empty list; any lookup or reflection failure becomes
		// NodeManagerException.
		Map params = new HashMap();
		params.put("nodeId", nodePk.getId());
		params.put("applianceId", appliancePk.getId());

		// get the ids of the interfaces that are associated to other ports of
		// the same appliance and return them.
		QueryManager qm = BeanHelper.getQueryManager();
		QueryResult result;
		try {
			result = qm.executeQuery("GET_NODE_INTERFACES_FROM_SAME_DEVICE",
					params);
		} catch (QueryException e) {
			throw new NodeManagerException(e);
		}

		Collection rows = result.getResultRows();
		if ((rows == null) || (rows.size() == 0)) {
			return new ArrayList(0);
		}

		List interfaces = new ArrayList(rows.size());
		try {
			for (Iterator it = rows.iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();

				String ifacePkClassName = (String) row
						.getColumnValue("interfacePkClassName");
				// Key classes are created with their no-argument constructor and then given the
				// id, unlike addInterface, which uses the Integer constructor.
				InterfacePK interfacePk = (InterfacePK) Class.forName(
						ifacePkClassName).newInstance();
				interfacePk.setId((Integer) row.getColumnValue("interfaceId"));
				interfaces.add(databaseOperations.getInterface(interfacePk));
			}

			return interfaces;
		} catch (InterfaceNotFoundException e) {
			throw new NodeManagerException(e);
		} catch (QueryException e) {
			throw new NodeManagerException(e);
		} catch (InstantiationException e) {
			throw new NodeManagerException(e);
		} catch (IllegalAccessException e) {
			throw new NodeManagerException(e);
		} catch (ClassNotFoundException e) {
			throw new NodeManagerException(e);
		}
	}

	public Collection getInterfacesFromSameDevice(AppliancePK appliancePk)
			throws NodeManagerException {
		// Uses the same row-to-interface conversion as getNodeInterfacesFromSameDevice, but the
		// query takes only the appliance id, with no node filter.
		Map params = new HashMap();
		params.put("applianceId", appliancePk.getId());

		// get the ids of the interfaces that are associated to other ports of
		// the same appliance and return them.
		QueryManager qm = BeanHelper.getQueryManager();
		QueryResult result;
		try {
			result = qm.executeQuery("GET_INTERFACES_FROM_SAME_DEVICE", params);
		} catch (QueryException e) {
			throw new NodeManagerException(e);
		}

		Collection rows = result.getResultRows();
		if ((rows == null) || (rows.size() == 0)) {
			return new ArrayList(0);
		}

		List interfaces = new ArrayList(rows.size());
		try {
			for (Iterator it = rows.iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();

				String ifacePkClassName = (String) row
						.getColumnValue("interfacePkClassName");
				InterfacePK interfacePk = (InterfacePK) Class.forName(
						ifacePkClassName).newInstance();
				interfacePk.setId((Integer) row.getColumnValue("interfaceId"));
				interfaces.add(databaseOperations.getInterface(interfacePk));
			}

			return interfaces;
		} catch (InterfaceNotFoundException e) {
			throw new NodeManagerException(e);
		} catch (QueryException e) {
			throw new NodeManagerException(e);
		} catch (InstantiationException e) {
			throw new NodeManagerException(e);
		} catch (IllegalAccessException e) {
			throw new NodeManagerException(e);
		} catch (ClassNotFoundException e) {
			throw new NodeManagerException(e);
		}
	}

    public Collection getInterfacesFromDevice(AppliancePK appliancePk)
    throws NodeManagerException {
        // The same conversion again, over the GET_INTERFACES_FROM_SAME_DEVICE_WITHOUT_PORT query,
        // which also takes only the appliance id. The three methods differ only in query name and
        // parameters.
        final Map params = new HashMap();
        params.put("applianceId", appliancePk.getId());

        // get the ids of the interfaces that are associated to other ports of
        // the same appliance and return them.
        final QueryManager qm = BeanHelper.getQueryManager();
        QueryResult result;
        try {
            result = qm.executeQuery("GET_INTERFACES_FROM_SAME_DEVICE_WITHOUT_PORT", params);
        } catch (final QueryException e) {
            throw new NodeManagerException(e);
        }

        final Collection rows = result.getResultRows();
        if ((rows == null) || (rows.size() == 0)) {
            return new ArrayList(0);
        }

        final List interfaces = new ArrayList(rows.size());
        try {
            for (final Iterator it = rows.iterator(); it.hasNext();) {
                final QueryResultRow row = (QueryResultRow) it.next();

                final String ifacePkClassName = (String) row
                        .getColumnValue("interfacePkClassName");
                final InterfacePK interfacePk = (InterfacePK) Class.forName(
                        ifacePkClassName).newInstance();
                interfacePk.setId((Integer) row.getColumnValue("interfaceId"));
                interfaces.add(databaseOperations.getInterface(interfacePk));
            }

            return interfaces;
        } catch (final InterfaceNotFoundException e) {
            throw new NodeManagerException(e);
        } catch (final QueryException e) {
            throw new NodeManagerException(e);
        } catch (final InstantiationException e) {
            throw new NodeManagerException(e);
        } catch (final IllegalAccessException e) {
            throw new NodeManagerException(e);
        } catch (final ClassNotFoundException e) {
            throw new NodeManagerException(e);
        }
    }

	/**
	 * Performs validations needed before adding interfaces.
	 * 
	 * @param iface
	 * @throws NodeManagerException
	 */
	private void onBeforeAddInterface(final Interface iface)
			throws NodeManagerException {
		// Only RSA KVM and RSA power control interfaces need work here. Each logs in to the device
		// through RSAAction, creates a dedicated user, writes that user's name and password onto
		// the interface and logs out. Any other interface passes through untouched.
		if (iface instanceof RSAKVMInterface) {
			final RSAKVMInterface rsaInterface = (RSAKVMInterface) iface;
			final RSAAction action = new RSAAction(rsaInterface);
			// Login must come before createUser. The interface credentials are replaced only after
			// createUser returns, so a failed creation leaves the interface as it was and the
			// exception reaches addInterface.
			action.login();
			// rsa is a special case because we have to redefine the
			// administration user on the device and store it's name
			// in the username property of the interface.
			// otherwise, the existing default settings would be used,
			// which is not good, since it would never be changed.

			// create a KVM user to limit its privileges.
			action.createUser("cc_kvm_user", "RSA_USER_PASSWORD_PLACEHOLDER", 11);

			rsaInterface.setUsername("cc_kvm_user");
			rsaInterface.setPassword("RSA_USER_PASSWORD_PLACEHOLDER");

			action.logout();
		} else if (iface instanceof RSAPowerControlInterface) {
			// Follows the same sequence as the KVM branch, with a separately named power user; the
			// numeric argument passed to createUser differs between the two branches.
			final RSAPowerControlInterface rsaInterface = (RSAPowerControlInterface) iface;
			final RSAAction action = new RSAAction(rsaInterface);
			action.login();
			// rsa is a special case because we have to redefine the
			// administration user on the device and store it's name
			// in the username property of the interface.
			// otherwise, the existing default settings would be used,
			// which is not good, since it would never be changed.

			// create a PowerControl user to limit its privileges.
			action.createUser("cc_power_user", "RSA_USER_PASSWORD_PLACEHOLDER", 12);

			rsaInterface.setUsername("cc_power_user");
			rsaInterface.setPassword("RSA_USER_PASSWORD_PLACEHOLDER");

			action.logout();
		}
	}

	/**
	 * Updates a node interface.
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param iface
	 *            Interface
	 * @throws InterfaceNotFoundException
	 *             if the interface being updated does not exist.
	 * @throws InterfaceActiveException
	 *             if the interface has open connections.
	 */
	@Override
	public void updateInterface(final CommandExecutorContext ctx,
			final Interface iface) throws InterfaceNotFoundException,
			InterfaceActiveException {
		// Refuses interfaces with open connections, confirms the interface exists and adjusts
		// type-specific data, then writes the interface and an audit entry. In-band interfaces get
		// their application fixed up, out-of-band interfaces push a name change to their port, and
		// power strip interfaces move their power association when the outlet changes.
		try {
			// refuse to edit an interface that has open connections
			if (checkConnectedUsersForInterface((InterfacePK) iface
					.getPrimaryKey())) {
				throw new InterfaceActiveException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.NodeManagerBean.EXCEPTION_UNABLE_TO_EDIT_ACTIVE_INTERFACE"));
			}
			// Used only as an existence check, with no context, so the caller's ctx is not
			// permission-checked here.
			getInterface(null, (InterfacePK) iface.getPrimaryKey());

			// This branch keys on InBandInterface, unlike addInterface. The RDP rule below is
			// applied even when an application was already set, so after an update an RDP
			// interface's application always follows its rdpType.
			if (iface instanceof InBandInterface) {
				final InBandInterface appInterface = (InBandInterface) iface;
				if (appInterface.getApplicationPK() == null) {
					// if this is a in-band interface, we have to check what has
					// to be the default application
					final ApplicationManager applicationManager = BeanHelper
							.getApplicationManager();
					final ApplicationPK applicationPK = applicationManager
							.getDefaultApplicationForPortAndInterfaceType(
									null,
									(InterfaceTypePK) appInterface.getType()
											.getPrimaryKey());
					appInterface.setApplicationPK(applicationPK);
				}
				// for compatibility the interface application must match the
				// specified RDP type
				if (appInterface instanceof RDPInterface) {
					// The RDP mapping repeats the one in addInterface and replaces any type
					// default set just above.
					ApplicationPK applicationPK = null;
					final RDPInterface rdpInterface = (RDPInterface) appInterface;
					final String rdpType = rdpInterface.getRdpType();
					if (rdpType != null) {
						if (rdpType.equalsIgnoreCase("java")) {
							applicationPK = new ApplicationPK(
									JAVA_RDP_APPLICATIONPK);
						} else {
							applicationPK = new ApplicationPK(
									MICROSOFT_RDP_APPLICATIONPK);
						}
					} else {
						applicationPK = new ApplicationPK(
								JAVA_RDP_APPLICATIONPK);
					}
					appInterface.setApplicationPK(applicationPK);
				}

			} else if (iface instanceof OutOfBandInterface) {
				// Keeps the port name equal to the interface name. When they differ, the port is
				// renamed and saved, and an UpdatePortEvent tells other holders of the port.
				// updateInerfaceNameForPort works the other way, renaming the interface to match
				// its port.
				final OutOfBandInterface oobIface = (OutOfBandInterface) iface;
				final ApplianceManager applianceManager = BeanHelper
						.getApplianceManager();
				final Port port = applianceManager.getPort(ctx,
						oobIface.getPortPK());
				if (!oobIface.getInterfaceName().equals(port.getPortName())) {
					// update the name of the port if that changed
					port.setPortName(oobIface.getInterfaceName());
					applianceManager.updatePort(ctx, port, true, true);
					// inform all devices referencing that port through events
					final EventProcessor eventProcessor = BeanHelper
							.getEventProcessor();
					eventProcessor.processEvent(new UpdatePortEvent(oobIface
							.getPortPK()));
				}
			} else if (iface instanceof PowerStripPowerControlInterface) {
				// The stored copy is read so the outlets can be compared. The old association is
				// broken and a new one created only when the stored interface had an outlet and it
				// differs from the new one; with no stored outlet, no association change is made.
				final PowerStripPowerControlInterface pcIface = (PowerStripPowerControlInterface) iface;

				final InterfacePK interfacePK = (InterfacePK) iface
						.getPrimaryKey();
				final PowerStripPowerControlInterface ifaceFromDB = (PowerStripPowerControlInterface) getInterface(
						ctx, interfacePK);
				final PortPK oldOutlet = ifaceFromDB.getPortPK();
				final PortPK newOutlet = pcIface.getPortPK();
				// it is not allowed to change AC/DC power names in the
				// systems(i.e.
				// PowerStripPowerControlInterface). What is allowed is to
				// change
				// the outlet name,
				// but in such case PowerStripPowerControlInterface has to be
				// redefined too.
				// That means:
				// 1. disassociate PowerStripPowerControlInterface (old outlet)
				// 2. associate PowerStripPowerControlInterface (new outlet)
				if (oldOutlet != null) {
					if (!oldOutlet.equals(newOutlet)) {
						final ApplianceManager applianceManager = BeanHelper
								.getApplianceManager();
						applianceManager
								.breakPowerControlInterfaceAssociation(ctx,
										ifaceFromDB);
						applianceManager
								.createPowerControlInterfaceAssociation(ctx,
										(PowerStripPowerControlInterface) iface);
					}
				}
			}

			// The row is written only after the port and association changes above have been made.
			this.databaseOperations.updateInterface(iface);
			this.auditTrailLogger.info(MessageCode.NODE_INTERFACE_UPDATED,
					new Object[] { iface.getInterfaceName() });
		} catch (final Exception ex) {
			// InterfaceActiveException keeps its own message, and InterfaceNotFoundException is
			// replaced by one naming the interface. Anything else, including a
			// ConnectionManagerException from the open-connection check, is rethrown unchecked.
			if (ex instanceof InterfaceActiveException) {
				throw (InterfaceActiveException) ex;
			}
			if (ex instanceof InterfaceNotFoundException) {
				throw new InterfaceNotFoundException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.NodeManagerBean.EXCEPTION_UNABLE_TO_UPDATE_INTERFACE_NOT_FOUND",
										new String[] { iface.getInterfaceName() }));
			}

			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_UPDATE_NODE_INTERFACE_END"));
			}
		}
	}

	/**
	 * Deletes a node interface.
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param interfacePK
	 *            InterfacePK
	 */
	@Override
	public void deleteInterface(final CommandExecutorContext ctx,
			final InterfacePK interfacePK, final boolean logInAuditTrail,
			final boolean removeAssociation) throws InterfaceNotFoundException,
			PermissionOnNodeDeniedException, NodeNotFoundException {
		// Refuses interfaces with open connections and detaches the node default when needed, then
		// deletes the interface. Afterwards it reassigns the default, deletes the now-empty node,
		// or breaks power associations, and finally writes the audit entry. When a context is
		// given, permission is checked through it.
		try {
			// refuse to delete an interface that has open connections
			try {
				// An open connection aborts the delete with an unchecked exception before anything
				// changes, and so does a failure of the connection lookup itself.
				if (checkConnectedUsersForInterface(interfacePK)) {
					throw new BaseUncheckedException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.appliance.managers.NodeManagerBean.EXCEPTION_UNABLE_TO_DELETE_ACTIVE_INTERFACE"));
				}
			} catch (final ConnectionManagerException e1) {
				throw new BaseUncheckedException(e1);
			}

			// With a non-null ctx both lookups check view permission, so a user without access
			// gets PermissionOnNodeDeniedException before any change.
			final Interface iface = getInterface(ctx, interfacePK);
			final Node node = getNode(ctx, iface.getNodePK());
			final NodePK nodePK = (NodePK) node.getPrimaryKey();

			final InterfacePK defaultInterfacePk = node
					.getDefaultInterfacePK();

			// if we are trying to delete the default, then set the default to
			// null
			// the default will be put to another value later again.
			if (interfacePK.equals(defaultInterfacePk)) {
				// The node is saved with no default before the interface row is removed, so the
				// node never points at a deleted interface. A new default is chosen below once the
				// remaining interfaces are known.
				node.setDefaultInterfacePK(null);
				try {
					updateNode(node);
				} catch (final DuplicateNodeException e) {
					throw BaseUncheckedException.wrapException(e);
				}
			}

			this.databaseOperations.deleteInterface(interfacePK);

			// if interface was node default interface, then assign to node
			// another interface
			// some interfaces may have been deleted, so get the latest
			// collection
			final Collection interfaces = getInterfacesForNode(nodePK);
			// defaultInterfacePk was captured before the node was changed, so this compares
			// against the old default. The first interface in the returned collection becomes the
			// new default; with none left, no default is set and no update event is fired in this
			// branch.
			if (interfacePK.equals(defaultInterfacePk)) {
				Iterator iterator;
				if ((interfaces != null) && (interfaces.size() > 0)) {
					iterator = interfaces.iterator();
					final Interface firstIface = (Interface) iterator.next();

					node.setDefaultInterfacePK((InterfacePK) firstIface
							.getPrimaryKey());
					try {
						updateNode(node);
						// register event
						final EventProcessor processor = BeanHelper
								.getEventProcessor();
						processor.processEvent(new UpdateNodeEvent(nodePK,
								interfaces));
					} catch (final DuplicateNodeException e) {
						throw BaseUncheckedException.wrapException(e);
					} catch (final EventProcessorException e) {
						throw BaseUncheckedException.wrapException(e);
					}
				}
			} else {
				// register event
				final EventProcessor processor = BeanHelper.getEventProcessor();
				// When the deleted interface was not the default, the update event is fired with
				// the remaining interfaces even if none remain and the node is about to be deleted
				// below.
				try {
					processor.processEvent(new UpdateNodeEvent(nodePK,
							interfaces));
				} catch (final EventProcessorException e) {
					throw BaseUncheckedException.wrapException(e);
				}

			}
			// With no interfaces left, the node is deleted with audit and port disabling, and a
			// DeleteNodeEvent carries the login details from ctx, or nulls without a context. A
			// failure to process that event is ignored.
			if (interfaces.size() == 0) {
				// we have no interfaces left on that node, so delete the node.
				this.deleteNode(ctx, nodePK, true, true);

				final EventProcessor eventProcessor = BeanHelper
						.getEventProcessor();
				final DeleteNodeEvent deleteNodeEvent = new DeleteNodeEvent(
						nodePK, ctx == null ? null : ctx.getLoginID(),
						ctx == null ? null : ctx.getLoginInfo());
				try {
					eventProcessor.processEvent(deleteNodeEvent);
				} catch (final EventProcessorException e) {
					// ignore
				}
			} else if (removeAssociation) {
				// since it is not allowed to change AC/DC power ports after node
				// creation profile,
				// the power ports are always equal.
				// Because of that before deleting the
				// PowerStripPowerControlInterface (which comes with DeviceGroup
				// and Bulkcopy features) the association for its AC/DC power has
				// to be broken if PowerStripPowerControlInterface is deleted.
				// That will also remove the PowerStripPowerControlInterface
				// properly.
				if (iface instanceof PowerStripPowerControlInterface) {
					// The association of the deleted power strip interface is broken and a
					// DeleteInterfaceEvent is fired. An ApplianceManager failure is only logged,
					// and an event failure is ignored.
					final ApplianceManager applianceManager = BeanHelper
							.getApplianceManager();

					try {
						applianceManager
								.breakPowerControlInterfaceAssociation(ctx,
										(PowerStripPowerControlInterface) iface);

						// inform the node manager that the interface has been
						// removed,
						// otherwise a dead reference may stay in interface
						// perspective (i.e
						// like at ports)
						final EventProcessor eventProcessor = BeanHelper
								.getEventProcessor();
						final DeleteInterfaceEvent deleteIfaceEvent = new DeleteInterfaceEvent(
								(InterfacePK) iface.getPrimaryKey(), iface
										.getNodePK());
						try {
							eventProcessor.processEvent(deleteIfaceEvent);
						} catch (final EventProcessorException e) {
							// ignore
						}
					} catch (final ApplianceManagerException e) {
						logger.warn(e);
					}
					// break the link if this is an OOB interface
				} else if (iface instanceof OutOfBandInterface) {
					// Iterate over existing interfaces and break OutOfBand
					// association of power ports
					final Iterator it = interfaces.iterator();
					// Deleting an out-of-band interface breaks the power association of every
					// power strip interface still on the node. Each failure is logged and the loop
					// continues with the next interface.
					while (it.hasNext()) {
						final Interface currentIntface = (Interface) it.next();
						if (currentIntface instanceof PowerStripPowerControlInterface) {
							final ApplianceManager applianceManager = BeanHelper
									.getApplianceManager();
							try {
								applianceManager
										.breakPowerControlInterfaceAssociation(
												ctx,
												(PowerStripPowerControlInterface) currentIntface);
							} catch (final ApplianceManagerException e) {
								logger.warn(e);
							}
						}
					}
				}
			}

			// The interface name used here was read before the delete, so the audit text names the
			// interface that was removed.
			if (logInAuditTrail) {
				if (iface != null) {
					this.auditTrailLogger.info(
							MessageCode.NODE_INTERFACE_DELETED,
							new Object[] { iface.getInterfaceName() });
				} else {
					this.auditTrailLogger.info(
							MessageCode.NODE_INTERFACE_WITH_ID_DELETED,
							new Object[] { interfacePK.getId().toString() });
				}
			}
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_DELETE_NODE_INTERFACE_END"));
			}
		}
	}

	/**
	 * Returns an interface.
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param interfacePK
	 *            InterfacePK
	 * @return Interface
	 */
	@Override
	public Interface getInterface(final CommandExecutorContext ctx,
			final InterfacePK interfacePK) throws InterfaceNotFoundException,
			PermissionOnNodeDeniedException, NodeNotFoundException {
		// Reads the interface through the database helper and turns both a null result and
		// BeanNotFoundException into InterfaceNotFoundException. When ctx is given, view
		// permission is checked through getNode, which can also throw NodeNotFoundException for
		// the owning node.
		try {

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_INTERFACE_BEGIN"));
			}

			// Find the appropriate interface bean
			Interface iface = null;
			try {
				iface = this.databaseOperations.getInterface(interfacePK);
			} catch (final BeanNotFoundException e) {
				// ignore exception
			}
			if (iface == null) {
				throw new InterfaceNotFoundException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_NOT_FOUND_INTERFACE",
										new Integer[] { interfacePK.getId() }));
			}

			if (ctx != null) {
				getNode(ctx, iface.getNodePK());
			}

			return iface;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_INTERFACE_END"));
			}
		}
	}

	/**
	 * Gets the primary key of a interface with a specific id.
	 */
	@Override
	public InterfacePK getInterfacePK(final Integer interfaceId)
			throws InterfaceNotFoundException {
		// Builds a typed key for a bare interface id. GET_INTERFACE_PK gives the key class name,
		// which is trimmed, loaded, checked to be an InterfacePK, created with its no-argument
		// constructor and given the id. No row or a null class name gives
		// InterfaceNotFoundException; every other failure is unchecked.
		try {
			// use reflection to create an interface primary key
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map params = new HashMap();
			params.put("id", interfaceId);

			final QueryResult queryResult = qm.executeQuery(
					"GET_INTERFACE_PK", params);

			// if the record is not found
			if ((queryResult.getResultRows() == null)
					|| queryResult.getResultRows().isEmpty()) {
				throw new InterfaceNotFoundException(CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_NOT_FOUND_INTERFACE_PK",
								new Integer[] { interfaceId }));
			}
			final QueryResultRow row = queryResult
					.getResultRows().iterator().next();

			// create an interfacePk from the class
			String clazz = (String) row.getColumnValue("interfacePKClass");
			if (clazz == null) {
				throw new InterfaceNotFoundException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_NOT_FOUND_INTERFACE_PK_CLASS"));
			}

			// The class name is trimmed before Class.forName, so padding stored around the name
			// does not make the class lookup fail.
			clazz = clazz.trim();
			try {
				final Class interfacePKClass = Class.forName(clazz);
				// A class that loads but is not an InterfacePK is logged at error level and
				// rejected before any instance is made.
				if (!InterfacePK.class.isAssignableFrom(interfacePKClass)) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_INTERFACE_PK_CLASS_NOT_IMPLEMENT_INTERFACE",
										new String[] { clazz,
												InterfacePK.class.getName() }));
					}
					throw new BaseUncheckedException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_NOT_INTERFACE_PK",
											new String[] {
													clazz,
													InterfacePK.class.getName() }));
				}

				final InterfacePK pk = (InterfacePK) interfacePKClass
						.newInstance();
				pk.setId(interfaceId);
				return pk;
			} catch (final ClassNotFoundException ex) {
				throw BaseUncheckedException.wrapException(ex);
			} catch (final InstantiationException ex) {
				throw BaseUncheckedException.wrapException(ex);
			} catch (final IllegalAccessException ex) {
				throw BaseUncheckedException.wrapException(ex);
			}
		} catch (final QueryException qex) {
			throw BaseUncheckedException.wrapException(qex);
		}
	}

	/**
	 * Set's the default interface for a node.
	 * 
	 * @param nodePK
	 *            NodePK
	 * @param interfacePK
	 *            InterfacePK
	 * @throws NodeNotFoundException
	 *             if the node does not exist.
	 */
	@Override
	public void updateNodeDefaultInterface(final NodePK nodePK,
			final InterfacePK interfacePK) throws NodeNotFoundException {
		// Writes the default interface id straight to the node row, where null clears it, then
		// copies the change into the cached node. Unlike updateNode there is no name check and no
		// audit entry.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_UPDATE_NODE_DEFAULT_INTERFACE_BEGIN"));
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			if (interfacePK != null) {
				queryParams.put("interfaceId", interfacePK.getId());
			} else {
				queryParams.put("interfaceId", null);
			}

			queryParams.put("nodeId", nodePK.getId());

			final QueryResult result = qm.executeQuery(
					"UPDATE_NODE_DEFAULT_INTERFACE", queryParams);
			// Zero updated rows is reported as a missing node before the cache is touched.
			if (result.getUpdatedRows() == 0) {
				throw new NodeNotFoundException("Node with id " + nodePK.getId()
						+ " was not found in the database");
			}

			// update the cached data
			final NodeCacheMBean nodeCache = BeanHelper.getNodeCacheMBean();
			// The cached node is changed in place and then stored again; this path relies on the
			// node being present in the cache.
			final Node node = nodeCache.getNode(nodePK);
			node.setDefaultInterfacePK(interfacePK);
			nodeCache.updateNode(node);

			if (logger.isEnabledFor(Level.INFO)) {
				logger.info(CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.node.NodeManagerBean.LOG_NODE_DEFAULT_INTERFACE_UPDATED",
								new String[] {
										nodePK.getId().toString(),
										interfacePK != null ? interfacePK
												.getId().toString() : "null" }));
			}
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_UPDATE_NODE_DEFAULT_INTERFACE_END"));
			}
		}
	}

	/**
	 * Get a node with a specific name.
	 * 
	 * @param nodeName
	 *            String
	 * @return Node
	 */
	@Override
	public Node getNodeByName(final String nodeName) {
		// Returns the first GET_NODE_BY_NAME row as a Node, or null when no row matches. addNode,
		// updateNode and assignPortToNode read null as meaning the name is free. The cache is not
		// consulted.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_NODE_BY_NAME_BEGIN"));
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			queryParams.put("name", nodeName);

			final QueryResult queryResult = qm.executeQuery("GET_NODE_BY_NAME",
					queryParams);
			Node node = null;
			if ((queryResult.getResultRows() != null)
					&& !queryResult.getResultRows().isEmpty()) {
				final QueryResultRow row = queryResult
						.getResultRows().iterator().next();
				final Integer id = (Integer) row.getColumnValue("nodeId");
				InterfacePK defaultInterfacePK = null;
				final Integer defaultInterfaceId = (Integer) row
						.getColumnValue("defaultInterfaceId");
				// An unresolvable default interface is left null here instead of failing, so a
				// stale default does not block the duplicate checks that depend on this method.
				if (defaultInterfaceId != null) {
					try {
						defaultInterfacePK = getInterfacePK(defaultInterfaceId);
					} catch (final InterfaceNotFoundException ex) {
						// default interface not found
					}
				}
				final String name = (String) row.getColumnValue("name");
				final String description = (String) row
						.getColumnValue("description");
				final String entityId = (String) row
						.getColumnValue("entityId");
				final String nodeType = (String) row.getColumnValue("nodeType");

				node = new Node();
				node.setPrimaryKey(new NodePK(id));
				node.setName(name);
				node.setDescription(description);
				node.setEntityId(entityId);
				node.setNodeType(nodeType);
				node.setDefaultInterfacePK(defaultInterfacePK);
			}
			return node;
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_NODE_BY_NAME_END"));
			}
		}
	}

	/**
	 * Gets all interface for a node.
	 * 
	 * @param nodePK
	 *            NodePK
	 * @return Collection of interfaces
	 */
	@Override
	public Collection getInterfacesForNode(final NodePK nodePK) {
		// Delegates to the database helper without a permission check. deleteInterface reads it
		// after the delete to see which interfaces remain.
		return this.databaseOperations.getInterfacesForNode(nodePK);
	}

	/**
	 * Gets (reads) the mapping of interfaces to port and appliance types and
	 * stores it in appropriate data beans.
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @return Collection of InterfaceToPortAndApllianceMapping
	 */
	@Override
	public Collection getInterfaceToPortAndApplianceMapping(
			final CommandExecutorContext ctx) {
		// Each row of the mapping query becomes one InterfaceToPortAndApplianceMapping, pairing an
		// interface type with an optional port type and an optional appliance type. ctx is
		// accepted, but no permission check is made.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_INTERFACES_TO_PORT_AND_APPLIANCE_MAPPING_BEGIN"));
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();

			final QueryResult queryResult = qm.executeQuery(
					"GET_INTERFACES_TO_PORT_AND_APPLIANCE_MAPPING",
					queryParams);

			final Set result = new HashSet();
			if ((queryResult.getResultRows() != null)
					&& !queryResult.getResultRows().isEmpty()) {
				final Iterator iterator = queryResult.getResultRows().iterator();
				while (iterator.hasNext()) {
					final QueryResultRow row = (QueryResultRow) iterator.next();
					final String portTypeClassName = (String) row
							.getColumnValue("portTypeClassName");
					final String portTypePKClassName = (String) row
							.getColumnValue("portTypePKClassName");
					final String portTypeName = (String) row
							.getColumnValue("portTypeName");
					final String applianceTypeClassName = (String) row
							.getColumnValue("applianceTypeClassName");
					final Integer interfaceTypeId = (Integer) row
							.getColumnValue("interfaceTypeId");
					final String interfaceTypeName = (String) row
							.getColumnValue("interfaceTypeName");
					final String interfaceClassName = (String) row
							.getColumnValue("interfaceClassName");
					final String interfacePKClassName = (String) row
							.getColumnValue("interfacePKClassName");
					final String interfaceShortName = (String) row
							.getColumnValue("interfaceShortName");
					final String applianceTypePKClassName = (String) row
							.getColumnValue("applianceTypePKClassName");
					final String applianceTypeName = (String) row
							.getColumnValue("applianceTypeName");

					final InterfaceTypePK interfaceTypePK = new InterfaceTypePK(
							interfaceTypeId);
					final InterfaceType interfaceType = new InterfaceType();
					interfaceType.setPrimaryKey(interfaceTypePK);
					interfaceType.setName(interfaceTypeName);
					interfaceType.setInterfaceClassName(interfaceClassName);
					interfaceType
							.setInterfacePKClassName(interfacePKClassName);
					interfaceType.setInterfaceShortName(interfaceShortName);

					// port type can be null
					PortType portType = null;
					// A port type is built only when its class name column is present, and its key
					// is the class name itself rather than a number.
					if (portTypeClassName != null) {
						portType = new PortType();
						portType.setPrimaryKey(new PortTypePK(portTypeClassName));
						portType.setName(portTypeName);
						portType.setPortClass(portTypeClassName);
						portType.setPortPKClass(portTypePKClassName);
					}

					// appliance type can be null
					ApplianceType applianceType = null;
					// Appliance types follow the same rule: with no class name the mapping gets a
					// null appliance type, and the class name doubles as the type's key.
					if (applianceTypeClassName != null) {
						applianceType = new ApplianceType();
						applianceType
								.setPrimaryKey(new ApplianceTypePK(
										applianceTypeClassName));
						applianceType.setName(applianceTypeName);
						applianceType
								.setApplianceClassName(applianceTypeClassName);
						applianceType.setAppliancePKClassName(applianceTypePKClassName);
					}

					final InterfaceToPortAndApplianceMapping mapping = new InterfaceToPortAndApplianceMapping(
							applianceType, interfaceType, portType);
					result.add(mapping);
				}
			}
			return result;
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_INTERFACES_TO_PORT_AND_APPLIANCE_MAPPING_END"));
			}
		}
	}

	/**
	 * Gets the URL to connect to a specific interface
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param interfacePK
	 *            InterfacePK
	 * @param ccHostAddress
	 *            String
	 * @param startupProperties
	 *            Map
	 * @param osName
	 *            String
	 * @param browserName
	 *            String
	 * @throws NodeManagerException
	 *             if an error occurs while building the URL.
	 * @return String
	 */
	@Override
	public String getInterfaceConnectionURL(final CommandExecutorContext ctx,
			final InterfacePK interfacePK, final String ccHostAddress,
			final Map startupProperties, final String osName,
			final String browserName) throws NodeManagerException {
		// Loads the interface with the caller's context, so view permission is checked before the
		// overload below builds the URL.
		final Interface intface = getInterface(ctx, interfacePK);
		return getInterfaceConnectionURL(ctx, intface, ccHostAddress,
				startupProperties, osName, browserName);
	}

	@Override
	public String getInterfaceConnectionURL(final CommandExecutorContext ctx,
			final Interface intface, final String ccHostAddress,
			final Map startupProperties, final String osName,
			final String browserName) throws NodeManagerException {

		// Application interfaces get their URL from a handler chosen by the factory. Web browser
		// interfaces get their host address, with credentials written into ftp addresses. Any
		// other interface gives null. ApplianceManager failures become NodeManagerException.
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_INTERFACE_CONNECTION_URL_BEGIN"));
		}

		try {
			// check if it's an application interface
			if (intface instanceof ApplicationInterface) {
				final ApplicationInterface iface = (ApplicationInterface) intface;

				// determine which application
				final ApplianceManager applianceManager = BeanHelper
						.getApplianceManager();
				// The handler is initialized with both the command context and this bean's session
				// context before it is asked for a URL. ctx must be non-null on this path, because
				// its remote address and user name are read.
				final ApplicationInterfaceHandler handler = BeanHelper
						.getInterfaceHandlerFactory()
						.getApplicationInterfaceHandler(iface);
				handler.init(ctx, sessionContext);

				// Proxy mode is decided from the client's remote address, and observer mode from
				// the absence of control permission on the node. Both flags go to the handler.
				final boolean proxyMode = applianceManager
						.isPortConnectionProxyed(ctx.getRemoteAddr());
				final boolean observer = (iface != null)
						&& (iface.getNodePK() != null)
						&& !isUserHavingControlPermissionOnNode(
								ctx.getLoggedUserName(), iface.getNodePK());
				String url = handler.getConnectionURL(ccHostAddress,
						startupProperties, osName, browserName, proxyMode,
						observer);

				// append application information if any
				if ((iface.getApplicationPK() != null)
						&& (url.indexOf("ApplicationId=") == -1)) {
					// ApplicationId is appended only when the URL does not already carry it: "a/b"
					// with application 5 becomes "a/b?ApplicationId=5", while "a/b?x=1" becomes
					// "a/b?x=1&ApplicationId=5". A "?" at index 0 takes the first form.
					if (url.indexOf("?") <= 0) {
						url = url + "?ApplicationId="
								+ iface.getApplicationPK().getId().intValue();
					} else {
						url = url + "&ApplicationId="
								+ iface.getApplicationPK().getId().intValue();
					}
				}

				// Session id encoding is applied last, after ApplicationId. A
				// SessionManagerException only logs a warning and leaves the URL unencoded.
				if (ctx.getSession() != null) {
					if (ctx.getSession().getSessionID() != null) {
						try {
							url = ctx.getSession().getSessionID()
									.encodeURL(url);
						} catch (final SessionManagerException e) {
							if (logger.isEnabledFor(Level.WARN)) {
								logger.warn(
										CommandCenterCoreMessages
												.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_EXCEPTION"),
										e);
							}
						}
					}
				}

				return url;
				// check if it's a web browser interface
			} else if (intface instanceof WebBrowserInterface) {
				final WebBrowserInterface wbIntface = (WebBrowserInterface) intface;
				// Credentials are embedded only for ftp addresses that have both a non-empty
				// username and a non-empty password and no service account selected. The
				// "user:password@" part is followed by the text after the first "//" of the full
				// host address.
				if (wbIntface.getHostAddress(false).startsWith("ftp://")
						&& (wbIntface.getUsername() != null)
						&& (wbIntface.getUsername().length() > 0)
						&& (wbIntface.getPassword() != null)
						&& (wbIntface.getPassword().length() > 0)
						&& !wbIntface.isServiceAccountSelected()) {
					final StringBuffer wrlAddres = new StringBuffer();
					wrlAddres.append("ftp://");
					wrlAddres.append(wbIntface.getUsername());
					wrlAddres.append(":");
					wrlAddres.append(wbIntface.getPassword());
					wrlAddres.append("@");
					wrlAddres.append(wbIntface.getHostAddress(true)
							.substring(
									wbIntface.getHostAddress(true)
											.indexOf("//") + 2));
					return wrlAddres.toString();
				}else if (wbIntface.getHostAddress(false).startsWith("ftp://")
						&& wbIntface.isServiceAccountSelected()) {
					String username="";
					String password="";
					// The list is fetched through the node manager from BeanHelper rather than
					// from this instance, and its passwords are already decrypted. An entry whose
					// comparison throws NullPointerException is passed over.
					List<ServiceAccountEntry> lstSAE = BeanHelper.getNodeManager().getServiceAccounts();
					if(lstSAE != null){
						for (Iterator<ServiceAccountEntry> it = lstSAE.iterator(); it.hasNext();) {
							try{
								ServiceAccountEntry sae = it.next();
								if(sae.getServiceAccountName().equals(wbIntface.getServiceAccountName())){
									username=sae.getServiceAccountUsername();
									password=sae.getServiceAccountPassword();
									break;
								}
							}catch (NullPointerException e) {
								
							}
				    	}
					}
					final StringBuffer wrlAddres = new StringBuffer();
					wrlAddres.append("ftp://");
					wrlAddres.append(username);
					wrlAddres.append(":");
					wrlAddres.append(password);
					wrlAddres.append("@");
					wrlAddres.append(wbIntface.getHostAddress(true)
							.substring(
									wbIntface.getHostAddress(true)
											.indexOf("//") + 2));
					return wrlAddres.toString();
				} else {
					// Addresses that are not ftp, and ftp addresses without usable credentials,
					// are returned as the full host address with no credentials added.
					return wbIntface.getHostAddress(true);
				}
			}
		} catch (final ApplianceManagerException ex) {
			throw new NodeManagerException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_INTERFACE_CONNECTION_URL_BEGIN"));
			}
		}

		// if interface is neither an application nor a web browser interface, return null
		return null;
	}

	/**
	 * Gets a collection of all node interfaces.
	 * 
	 * @return Collection
	 */
	@Override
	public Collection getAllNodeInterfaces() {
		// Delegates to the database helper; addInterface's virtual-mode limit counts this
		// collection.
		return this.databaseOperations.getAllNodeInterfaces();
	}

	/**
	 * @return map of nodePKs to corresponding collections of interfacePKs
	 */
	public Map getNodePkToInterfacePksMap() {
		// Groups rows by node id into a map from NodePK to a set of interface keys. A new set
		// starts whenever a row's node id differs from the previous row's, so the rows for one
		// node must come together. For example, rows (1,10), (1,11), (2,none) give {1: {10, 11},
		// 2: {}}.
		try {
			QueryManager query = BeanHelper.getQueryManager();
			QueryResult result;
			try {
				result = query.executeQuery("GET_NODES_AND_INTERFACES_IDS");
			} catch (QueryException e) {
				throw BaseUncheckedException.wrapException(e);
			}

			Collection rows = result.getResultRows();
			if ((rows == null) || rows.isEmpty()) {
				return new HashMap(0);
			}

			Integer lastNodeId = null;
			Set intfaces = null;
			Map ret = new HashMap();
			for (Iterator it = rows.iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();
				Integer nodeId = (Integer) row.getColumnValue("nodeId");
				if (!nodeId.equals(lastNodeId)) {
					NodePK nodePk = new NodePK(nodeId);
					intfaces = new HashSet();
					ret.put(nodePk, intfaces);
				}
				lastNodeId = nodeId;

				Integer intfaceId = (Integer) row.getColumnValue("intfaceId");
				String intfacePkClassName = (String) row
						.getColumnValue("intfacePkClassName");
				// Rows without an interface id or class name still register their node, with an
				// empty set, so nodes with no interfaces appear in the map.
				if ((intfaceId != null) && (intfacePkClassName != null)) {
					Class intfacePkClass = Class.forName(intfacePkClassName);
					InterfacePK interfacePk = (InterfacePK) intfacePkClass
							.newInstance();
					interfacePk.setId(intfaceId);
					intfaces.add(interfacePk);
				}
			}
			return ret;
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (ClassNotFoundException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (InstantiationException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (IllegalAccessException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	@Override
	public String getUniqueNodeName(final String baseNodeName) {

		// Suggests a free name for the base of baseNodeName by reading the highest multiplicity
		// indicator in use for that base. No row or a null indicator gives the bare base "web", a
		// maximum of 0 gives "web(2)", and a maximum of 3 gives "web(4)".
		try {
			// Filter out any existing multiplicity indicator
			final String strippedNodeName = Utils
					.stripMultilicityIndicator(baseNodeName);

			final QueryManager qm = BeanHelper.getQueryManager();
			final HashMap queryParams = new HashMap();
			queryParams.put("strippedNodeName", strippedNodeName);

			final QueryResult queryResult = qm.executeQuery(
					"GET_MAX_MULTIPLICITY_INDICATOR", queryParams);
			final Collection rows = queryResult.getResultRows();
			if ((rows == null) || (rows.size() == 0)) {
				// there was no old entry, so just return the stripped name!
				return strippedNodeName;
			}
			final QueryResultRow resultRow = queryResult
					.getResultRows().iterator().next();
			if (resultRow == null) {
				return strippedNodeName;
			}

			final Integer index = (Integer) resultRow
					.getColumnValue("indicator");
			if (index == null) {
				return strippedNodeName;
			} else {
				if (index.equals(new Integer(0))) {
					// 0 is the indicator for name without an indicator
					// there was no index
					return strippedNodeName + "(2)";
				} else {
					return strippedNodeName + "("
							+ Integer.toString(index.intValue() + 1) + ")";
				}
			}
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
	}

	/**
	 * Builds a name not yet used by the node's interfaces. Power strip interfaces first get "_"
	 * plus the power strip name and "_" plus the outlet name appended, each only when non-blank,
	 * so "Outlet Interface" on strip "PS1" outlet "A3" becomes "Outlet Interface_PS1_A3".
	 */
	private String getUniqueInterfaceName(final String baseInterfaceName,
			final NodePK nodePk, Interface intface) {
		// include the powerstrip and outlet name in the interface like in CCSG
		final ApplianceManager applianceManager = BeanHelper
				.getApplianceManager();
		String newBaseInterfaceName = baseInterfaceName;

		if (intface instanceof PowerStripPowerControlInterface) {
			String powerstripName = "";
			String outletName = "";

			final PortPK portPK = ((PowerStripPowerControlInterface) intface)
					.getPortPK();
			if (portPK != null) {
				// The appliance is read only when the port has a non-blank name, so an unnamed
				// outlet adds neither part. Lookup failures are logged at debug level and leave
				// both parts empty.
				try {
					final Port port = applianceManager.getPort(null, portPK,
							false);
					Appliance appliance = null;
					if ((port != null) && (port.getPortName() != null)) {
						if (port.getPortName().trim().length() > 0) {
							outletName = "_" + port.getPortName();
							appliance = applianceManager.getAppliance(null,
									port.getAppliancePK(), false);
						}
					}
					if ((appliance != null) && (appliance.getName() != null)) {
						if (appliance.getName().trim().length() > 0) {
							powerstripName = "_" + appliance.getName();
						}
					}
				} catch (final ApplianceManagerException e) {
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger.debug("Exception while getting appliance/port: "
								+ e.getMessage());
					}
				}
			}
			// Other interface types keep baseInterfaceName unchanged.
			newBaseInterfaceName = baseInterfaceName + powerstripName
					+ outletName;
		}

		String name = newBaseInterfaceName;
		int i = 1;
		// Each pass reloads the node's interfaces and compares names exactly. The first clash
		// moves to "(2)" and the next to "(3)", so with "X" and "X(2)" taken the result is "X(3)".
		while (true) {
			// if any interface has already a name equal to this one, we must
			// generate a new one
			boolean duplicate = false;
			final Collection interfaces = this.databaseOperations
					.getInterfacesForNode(nodePk);
			// make sure name is unique for that node
			for (final Iterator iterator = interfaces.iterator(); iterator
					.hasNext();) {
				final Interface iface = (Interface) iterator.next();
				if (iface.getInterfaceName().equals(name)) {
					duplicate = true;
					break;
				}
			}
			if (!duplicate)
				break;
			// duplicate found, generate new name and try again
			i++;
			name = newBaseInterfaceName + "("
					+ new Integer(i).toString() + ")";
		}

		return name;
	}

	@Override
	public void addFavoriteNode(final NodePK nodePK, final UserPK userPK)
			throws NodeManagerException {
		// Appends a favorite at the end of the user's list. GET_MAX_FAVORITE_NODE_INDEX gives the
		// highest index in use, and the new entry takes that plus one, or 1 when the user has
		// none; indexes 1 and 2 in use lead to index 3.
		try {
			final QueryManager queryManager = BeanHelper.getQueryManager();

			final Map params = new HashMap();
			params.put("userName", userPK.getUid());

			final QueryResult result = queryManager.executeQuery(
					"GET_MAX_FAVORITE_NODE_INDEX", params);
			// The first row is read directly, so the query must return a row even for a user with
			// no favorites, with a null maximum in that case.
			final QueryResultRow maxIndexRow = result
					.getResultRows().iterator().next();

			Integer favoriteIndex = new Integer(1);
			final Integer maxIndex = (Integer) maxIndexRow
					.getColumnValue("maxFavoriteIndex");
			if (maxIndex != null) {
				favoriteIndex = new Integer(maxIndex.intValue() + 1);
			}

			params.clear();
			params.put("userName", userPK.getUid());
			params.put("nodeID", nodePK.getId());
			params.put("favoriteIndex", favoriteIndex);

			queryManager.executeQuery("ADD_FAVORITE_NODE", params);
		} catch (final QueryException qe) {
			throw new NodeManagerException(qe);
		}
	}

	@Override
	public void updateFavoriteNodes(final Collection favoriteNodesPKs,
			final UserPK userPK) throws NodeManagerException {
		// Replaces the given favorites: they are removed through deleteFavoriteNodes and then
		// inserted again in the collection's iteration order with indexes 1, 2, 3 and so on, so
		// the collection order becomes the stored order.
		try {
			final QueryManager queryManager = BeanHelper.getQueryManager();
			this.deleteFavoriteNodes(favoriteNodesPKs, userPK);
			final Map params = new HashMap();
			int favoriteIndex = 1;
			for (final Iterator it = favoriteNodesPKs.iterator(); it.hasNext();) {
				params.clear();
				final NodePK nodePK = (NodePK) it.next();
				params.put("favoriteIndex", new Integer(favoriteIndex));
				params.put("userName", userPK.getUid());
				params.put("nodeID", nodePK.getId());
				queryManager.executeQuery("ADD_FAVORITE_NODE", params);
				favoriteIndex++;
			}
		} catch (final QueryException qe) {
			throw new NodeManagerException(qe);
		}
	}

	@Override
	public void deleteFavoriteNodes(final Collection favoriteNodesPKs,
			final UserPK userPK) throws NodeManagerException {
		// Removes the listed favorites for the user and then renumbers those that remain. A null
		// or empty collection returns at once without touching the database.
		if ((favoriteNodesPKs == null) || favoriteNodesPKs.isEmpty()) {
			return;
		}
		try {
			final QueryManager queryManager = BeanHelper.getQueryManager();

			final Map deleteQueryParts = new HashMap();
			// The WHERE clause is assembled as text. User "u1" with nodes 3 and 7 gives "WHERE
			// user_name = 'u1' AND node_id IN(3, 7);": the trailing ", " is cut from the last
			// comma before ");" is added.
			StringBuffer where = new StringBuffer("WHERE ");

			where.append("user_name = '");
			// escape quotes since the value is placed into the SQL text
			where.append(String.valueOf(userPK.getUid()).replace("'", "''"));
			where.append("' AND node_id IN(");

			for (final Iterator it = favoriteNodesPKs.iterator(); it.hasNext();) {
				final NodePK nodePK = (NodePK) it.next();
				where.append(nodePK.getId());
				where.append(", ");
			}

			where.delete(where.lastIndexOf(","), where.length());
			where.append(");");
			// The builder itself goes in as the "Where" part of a dynamic query rather than as a
			// bound parameter.
			deleteQueryParts.put("Where", where);
			queryManager.executeDynamicQuery("DELETE_FAVORITE_NODES",
					deleteQueryParts);

			// Update favorite node indexes
			Map params = new HashMap();
			params.put("userName", userPK.getUid());

			// Renumbering reads the remaining favorites and passes them to updateFavoriteNodes,
			// which deletes them and re-adds them as 1, 2 and so on. In that inner delete nothing
			// is left afterwards, so it returns without recursing further.
			QueryResult result = queryManager.executeQuery(
					"GET_FAVORITE_NODES_PKS", params);
			Collection ramainingNodesRows = result.getResultRows();
			if ((ramainingNodesRows == null) || ramainingNodesRows.isEmpty()) {
				return;
			}

			Collection remainingNodesPKs = new ArrayList();
			QueryResultRow row;
			NodePK nodePK;
			Integer nodeID;
			for (final Iterator remIt = ramainingNodesRows.iterator(); remIt
					.hasNext();) {
				row = (QueryResultRow) remIt.next();
				nodeID = (Integer) row.getColumnValue("nodeID");
				nodePK = new NodePK(nodeID);
				remainingNodesPKs.add(nodePK);
			}

			this.updateFavoriteNodes(remainingNodesPKs, userPK);

		} catch (final QueryException qe) {
			throw new NodeManagerException(qe);
		}
	}

	@Override
	public Collection getFavoriteNodes(final UserPK userPK)
			throws NodeManagerException {
		// Builds FavoriteNode entries from GET_FAVORITE_NODES and marks each one down or up from
		// the monitor's unavailable node set. Returns null, not an empty list, when the user has
		// no favorites.
		try {
			Collection favoriteNodes = null;

			final QueryManager queryManager = BeanHelper.getQueryManager();

			final Map params = new HashMap();
			params.put("userName", userPK.getUid());

			final QueryResult result = queryManager.executeQuery(
					"GET_FAVORITE_NODES", params);
			final Collection resultRows = result.getResultRows();
			if ((resultRows != null) && !resultRows.isEmpty()) {
				favoriteNodes = new ArrayList();
				final CCMonitorExportObject ccMonitor = BeanHelper
						.getCCMonitorExportObject();
				final Collection unavailableNodes = ccMonitor
						.getUnavailableNodesPks();
				QueryResultRow row;
				FavoriteNode favoriteNode;
				Integer nodeID;
				NodePK nodePK;
				for (final Iterator it = resultRows.iterator(); it.hasNext();) {
					row = (QueryResultRow) it.next();
					favoriteNode = new FavoriteNode();
					nodeID = (Integer) row.getColumnValue("id");
					nodePK = new NodePK(nodeID);
					favoriteNode.setNodePK(nodePK);
					favoriteNode.setNodeName((String) row
							.getColumnValue("name"));
					favoriteNode.setEntityId((String) row
							.getColumnValue("entityId"));
					favoriteNode.setNodeType((String) row
							.getColumnValue("nodeType"));
					// Status is only a membership test against the monitor's set, read once per
					// call, so any node missing from that set is reported up.
					if (unavailableNodes.contains(nodePK)) {
						favoriteNode.setNodeStatus(NodeStatus.STATUS_DOWN);
					} else {
						favoriteNode.setNodeStatus(NodeStatus.STATUS_UP);
					}
					favoriteNode
							.setNodeFavoriteIndex((Integer) row
									.getColumnValue("favoriteIndex"));

					final Integer defaultInterfaceId = (Integer) row
							.getColumnValue("defaultInterfaceID");
					InterfacePK defaultInterfacePK = null;
					if (defaultInterfaceId != null) {
						try {
							// A default interface id that cannot be resolved fails the whole list
							// with an unchecked exception.
							defaultInterfacePK = getInterfacePK(defaultInterfaceId);
						} catch (final InterfaceNotFoundException e) {
							throw BaseUncheckedException.wrapException(e);
						}
					}
					favoriteNode.setDefaultInterfacePK(defaultInterfacePK);

					favoriteNodes.add(favoriteNode);
				}
			}
			return favoriteNodes;
		} catch (final QueryException qe) {
			throw new NodeManagerException(qe);
		}
	}

	@Override
	public void addRecentNode(final NodePK nodePK, final UserPK userPK,
			final Date lastAccessedTime) throws NodeManagerException {
		// Records an access. An existing entry just gets the new time. Otherwise, when the user
		// already has ten or more recent nodes, the entry with the eldest access time is deleted
		// before the new one is added, so a full list of ten stays at ten.
		try {
			final QueryManager queryManager = BeanHelper.getQueryManager();

			final Map params = new HashMap();
			QueryResult result;
			// Check if recent node already exists. If it does then lastAccessed
			// time
			// will be updated to "lastAccessedTime".
			params.put("userName", userPK.getUid());
			params.put("nodeID", nodePK.getId());
			result = queryManager.executeQuery("CHECK_RECENT_NODE", params);

			if ((result.getResultRows() != null)
					&& !result.getResultRows().isEmpty()) {
				params.clear();
				params.put("lastAccessed", lastAccessedTime);
				params.put("userName", userPK.getUid());
				params.put("nodeID", nodePK.getId());
				queryManager.executeQuery("UPDATE_RECENT_NODE", params);
			} else {
				// Check if recent nodes count >= 10. If it is then delete eldest
				// node.
				params.clear();
				params.put("userName", userPK.getUid());
				result = queryManager.executeQuery(
						"GET_ELDEST_RECENT_NODE_AND_COUNT", params);
				if ((result.getResultRows() != null)
						&& !result.getResultRows().isEmpty()) {
					final QueryResultRow row = result
							.getResultRows().iterator().next();
					final Long count = (Long) row
							.getColumnValue("recentNodesCount");
					// The count comes back as a Long. If the delete by eldest time removes no
					// rows, NodeManagerException is thrown before the insert.
					if ((count != null) && (count.intValue() >= 10)) {
						final Date eldestAccessTime = (Date) row
								.getColumnValue("eldestRecentNodeAccessTime");

						params.clear();
						params.put("userName", userPK.getUid());
						params.put("lastAccessed", eldestAccessTime);
						result = queryManager.executeQuery(
								"DELETE_ELDEST_RECENT_NODE", params);
						if (result.getUpdatedRows() == 0) {
							throw new NodeManagerException("Failed to delete"
									+ eldestAccessTime
									+ "accessed node for user "
									+ userPK.getUid());
						}
					}

				}

				// Add new recent node
				params.clear();
				// The new entry is inserted after any removal, stamped with the caller's
				// lastAccessedTime.
				params.put("userName", userPK.getUid());
				params.put("nodeID", nodePK.getId());
				params.put("lastAccessed", lastAccessedTime);
				queryManager.executeQuery("ADD_RECENT_NODE", params);
			}
		} catch (final QueryException qe) {
			throw new NodeManagerException(qe);
		}
	}

	@Override
	public void clearRecentNodes(final UserPK userPK)
			throws NodeManagerException {
		// Removes every recent-node entry for the user in one query.
		try {
			final QueryManager queryManager = BeanHelper.getQueryManager();

			final Map params = new HashMap();
			params.put("userName", userPK.getUid());

			queryManager.executeQuery("DELETE_RECENT_NODES", params);
		} catch (final QueryException qe) {
			throw new NodeManagerException(qe);
		}
	}

	@Override
	public Collection getRecentNodes(final UserPK userPK)
			throws NodeManagerException {
		// Works like getFavoriteNodes but over GET_RECENT_NODES, adding the last access time to
		// each entry. Returns null when the user has no recent nodes.
		try {
			Collection recentNodes = null;

			final QueryManager queryManager = BeanHelper.getQueryManager();

			final Map params = new HashMap();
			params.put("userName", userPK.getUid());

			final QueryResult result = queryManager.executeQuery(
					"GET_RECENT_NODES", params);
			final Collection rows = result.getResultRows();
			if ((rows != null) && !rows.isEmpty()) {
				recentNodes = new ArrayList();
				final CCMonitorExportObject ccMonitor = BeanHelper
						.getCCMonitorExportObject();
				final Collection unavailableNodes = ccMonitor
						.getUnavailableNodesPks();
				QueryResultRow row;
				RecentNode recentNode;
				Integer nodeID;
				NodePK nodePK;
				for (final Iterator it = rows.iterator(); it.hasNext();) {
					row = (QueryResultRow) it.next();
					recentNode = new RecentNode();
					nodeID = (Integer) row.getColumnValue("id");
					nodePK = new NodePK(nodeID);
					recentNode.setNodePK(nodePK);
					recentNode.setNodeName((String) row.getColumnValue("name"));
					recentNode.setEntityId((String) row
							.getColumnValue("entityId"));
					recentNode.setNodeType((String) row
							.getColumnValue("nodeType"));
					if (unavailableNodes.contains(nodePK)) {
						recentNode.setNodeStatus(NodeStatus.STATUS_DOWN);
					} else {
						recentNode.setNodeStatus(NodeStatus.STATUS_UP);
					}
					recentNode.setLastAcessedTime((Date) row
							.getColumnValue("lastAccessed"));
					final Integer defaultInterfaceId = (Integer) row
							.getColumnValue("defaultInterfaceID");
					InterfacePK defaultInterfacePK = null;
					if (defaultInterfaceId != null) {
						try {
							defaultInterfacePK = getInterfacePK(defaultInterfaceId);
						} catch (final InterfaceNotFoundException e) {
							throw BaseUncheckedException.wrapException(e);
						}
					}
					recentNode.setDefaultInterfacePK(defaultInterfacePK);

					recentNodes.add(recentNode);
				}
			}
			return recentNodes;
		} catch (final QueryException qe) {
			throw new NodeManagerException(qe);
		}
	}

	/**
	 * Creates a new node and interface from the given port to a node with the
	 * specified name. If addNode is false, use existing node with particular
	 * name.
	 * 
	 * @param port
	 *            - Port
	 * @param nodeName
	 *            - String
	 * @param addNode
	 *            - boolean
	 * @return - String[] node name, interface name
	 */
	@Override
	public String[] assignPortToNode(final Port port, final String nodeName,
			final boolean addNode) {
		// Delegates with needSendEvent true, so the node event is processed inside the call.
		return assignPortToNode(port, nodeName, addNode, true);
	}

	/**
	 * Creates a new node and interface from the given port to a node with the
	 * specified name. If addNode is false, use existing node with particular
	 * name.
	 * 
	 * @param port
	 *            - Port
	 * @param nodeName
	 *            - String
	 * @param addNode
	 *            - boolean
	 * @param needSendEvent
	 * @return - String[] node name, interface name
	 */
	@Override
	public String[] assignPortToNode(final Port port, String nodeName,
			final boolean addNode, final boolean needSendEvent) {
		// if it is a serial or KVM port it is a managed port, all other ports
		// are not manageds
		if (!(port instanceof KVMPort) && !(port instanceof SerialPort)
				&& !(port instanceof VirtualBladeChassisPort)) {
			// Only KVM, serial and virtual blade chassis ports are turned into nodes. Any other
			// port returns two empty strings, the same pair returned below whenever nothing is
			// assigned.
			return new String[] { "", "" };
		}
		// do not assign node and interface to serial power outlet ports or
		// iPDU OOBInterface
		if ((port instanceof DominionKSXSerialPowerPort)
				|| (port instanceof DominionKSX2SerialPowerPort)
				|| ((port instanceof DominionKX2_101SerialPort) && (port
						.getRdmPortType().getTypeId() == 5))) {
			// Serial power outlet ports of the two listed classes, and ports of the third listed
			// serial class with the shown type id, are skipped the same way.
			return new String[] { "", "" };
		}
		// make sure the ApplicationManagerBean is initialized
		BeanHelper.getApplicationManager();

		// From here the method finds the appliance on the port, prepares the node (new, reused, or
		// created by name) and builds a serial, KVM or web browser interface. It stores that
		// interface, copies appliance categories to a new node and fires an AddNodeEvent or
		// UpdateNodeEvent. It returns the created node name and the created interface name.
		final ApplianceManager applianceManager = BeanHelper
				.getApplianceManager();
		Appliance associatedDevice;
		try {
			// A failure to find the appliance is rethrown unchecked; a null result simply means no
			// blade chassis handling.
			associatedDevice = applianceManager
					.getApplianceConnectedToPort((PortPK) port.getPrimaryKey());
		} catch (final ApplianceManagerException e1) {
			throw new BaseUncheckedException(e1);
		}

		// For a blade chassis, any existing interface on the port is deleted first and the node is
		// named after the chassis. A chassis without an admin module hostname returns empty names,
		// and so does a request to add a node when a node with the chassis entity id already
		// exists.
		if ((associatedDevice != null)
				&& (associatedDevice instanceof BladeChassis)) {
			// get the interface of that port to the chassis and, if already
			// existing, delete it.
			final Interface parentPortInterface = getInterfaceByPortPk((PortPK) port
					.getPrimaryKey());
			// Deletion errors are logged and the assignment carries on.
			if (parentPortInterface != null) {
				try {
					this.deleteInterface(null, (InterfacePK) parentPortInterface
							.getPrimaryKey(), true, true);
				} catch (final InterfaceNotFoundException e) {
					logger.error(e);
				} catch (final PermissionOnNodeDeniedException e) {
					logger.error(e);
				} catch (final NodeNotFoundException e) {
					logger.error(e);
				}
			}

			Node bcNode = null;
			try {
				// The chassis node is found by entity id, which is the chassis key as text. A
				// lookup failure is logged and treated as no node.
				bcNode = getNodeByEntityID(((AppliancePK) associatedDevice
						.getPrimaryKey()).getId().toString());
			} catch (final NodeManagerException e) {
				logger.error(e);
			}
			// if no Ip address is given for the blade chassis, don't assign it
			if ((((BladeChassis) associatedDevice).getAdminModuleHostname() == null)
					|| ((bcNode != null) && addNode)) {
				return new String[] { "", "" };
			} else {
				// For bladechassis the interface name will be at chassis
				// level, instead of ports
				// So rename node name to chassisname
				nodeName = associatedDevice.getName();
			}
		}

		// Normalized here so that the chassis name taken above is normalized too.
		nodeName = trimNodeName(nodeName);
		String createdNodeName = null;
		String createdInterfaceName = null;

		// get or create the node
		Node node = null;
		boolean nodeAdded = false;
		// With addNode true a new node is always created, using getUniqueNodeName when the name is
		// taken. The node type is "bchassis" with the chassis id as entity id, "blade" for blade
		// server ports, or "standard" otherwise.
		if (addNode) {
			String uniqueNodeName = nodeName;
			if (getNodeByName(nodeName) != null) {
				uniqueNodeName = getUniqueNodeName(nodeName);
			}

			node = new Node();
			node.setName(uniqueNodeName);
			// do not set default interface (do not continue working if adding
			// the
			// default interface failed)
			if (associatedDevice instanceof BladeChassis) {
				node.setNodeType("bchassis");
				// show the blade chassis entity on the ViewBySearch tree
				node.setEntityId(((BladeChassisPK) associatedDevice
						.getPrimaryKey()).getId().toString());
			} else if (port instanceof BladeServerPort) {
				node.setNodeType("blade");
			} else {
				node.setNodeType("standard");
			}
			try {
				final NodePK nodePk = addNode(node);
				node.setPrimaryKey(nodePk);
				nodeAdded = true;
				createdNodeName = uniqueNodeName;
			} catch (final DuplicateNodeException e) {
				throw new BaseUncheckedException(e);
			}
		} else {
			// With addNode false, the first node sharing the base name is reused. If none is
			// found, a node is created; if that create reports a duplicate, the node of that name
			// is read back instead.
			final Collection nodePks = getDuplicatedNodesPKs(nodeName);
			if (nodePks.size() > 0) {
				try {
					node = this.getNode(null, (NodePK) nodePks.iterator()
							.next());
				} catch (final PermissionOnNodeDeniedException e) {
					logger.error(e);
				} catch (final NodeNotFoundException e) {
					logger.error(e);
				}
			}
			if (node == null) {
				// create the node if it doesn't exist
				try {
					node = new Node();
					node.setName(nodeName);
					// do not set default interface (do not continue working if
					// adding
					// the default interface failed)
					final NodePK nodePk = addNode(node);
					node.setPrimaryKey(nodePk);
					nodeAdded = true;
					createdNodeName = nodeName;
				} catch (final DuplicateNodeException e) {
					node = getNodeByName(nodeName);
				}
			}
		}

		// create an interface suitable for the given port
		Object o = null;
		// Serial ports get a serial interface. KVM ports get a KVM interface, or a web browser
		// interface on a blade chassis. Virtual blade chassis ports get a web browser interface
		// only when their appliance is a chassis.
		if (port instanceof SerialPort) {
			o = new SerialInterface();
		} else if (port instanceof KVMPort) {
			// Create web interface instead of KVM interface for
			// bladechassis ports
			if (associatedDevice instanceof BladeChassis) {
				o = new WebBrowserInterface();
			} else {
				o = new KVMInterface();
			}
		} else if ((port instanceof VirtualBladeChassisPort)
				&& (associatedDevice instanceof BladeChassis)) {
			o = new WebBrowserInterface();
		}

		// Reached for a virtual blade chassis port whose appliance is not a blade chassis.
		if (o == null) {
			// this kind of port cannot be converted!
			return new String[] { "", "" };
		}

		((Interface) o).setNodePK((NodePK) node.getPrimaryKey());
		((Interface) o).setType(getInterfaceTypeByInterfaceClass(o.getClass()
				.getName()));

		// The interface takes the port name as is, with no uniqueness check against the node's
		// other interfaces.
		String interfaceName = port.getPortName();
		((Interface) o).setInterfaceName(interfaceName);

		// if this an out-of-band interface type, set the port primary key (this
		// is not the case for BladeChassis web browser interface)
		if (o instanceof OutOfBandInterface) {
			// Out-of-band interfaces are tied to the port key and take the port's application id,
			// which may be null.
			final OutOfBandInterface oobInterface = (OutOfBandInterface) o;
			oobInterface.setPortPK((PortPK) port.getPrimaryKey());

			try {
				// The port type is looked up before the application is copied, so an unknown port
				// type aborts with an unchecked exception.
				applianceManager.getPortType(port.getPortTypePK());

				final ApplicationPK applicationPK = port.getApplicationPK();
				oobInterface.setApplicationPK(applicationPK);
			} catch (final ApplianceManagerException e) {
				throw new BaseUncheckedException(e);
			}
			// for Blade Chassis Admin module, copy from physical node to Web
			// interface
		} else if (o instanceof WebBrowserInterface) {
			final WebBrowserInterface wbInterface = (WebBrowserInterface) o;
			final BladeChassis bChassis = (BladeChassis) associatedDevice;
			// if hostname contains "http", then do not add again.
			if (bChassis.getAdminModuleHostname().indexOf("http") == -1) {
				// add address of blade chassis admin module
				wbInterface.setHostAddress("http://"
						+ bChassis.getAdminModuleHostname());
			} else {
				wbInterface.setHostAddress(bChassis.getAdminModuleHostname());
			}
			wbInterface.setTcpPort(wbInterface.getHostAddress().startsWith(
					"https") ? new Integer(443) : new Integer(80));
			wbInterface.setUsername(bChassis.getUsername());
			wbInterface.setUsernameField(bChassis.getUsernameField());
			wbInterface.setPassword(bChassis.getPassword());
			wbInterface.setPasswordField(bChassis.getPasswordField());
			wbInterface.setBladeChassisAdminInterface(true);
		}

		try {
			// A NodeManagerException from addInterface, such as a port already owned by another
			// node, is rethrown unchecked with its message kept.
			addInterface((Interface) o);
			createdInterfaceName = ((Interface) o).getInterfaceName();
		} catch (final NodeManagerException e) {
			// don't logger full stack trace on exeption -- may or may not be
			// useful or important
			throw new BaseUncheckedException(e.getMessage(), e);
		}

		// copy appliance category/elements to node category/elements
		final CategoryManager categoryManager = BeanHelper.getCategoryManager();
		final NodePK nodePk = (NodePK) node.getPrimaryKey();

		CCEvent event;
		// Only a newly created node gets the appliance's default category elements and an
		// AddNodeEvent. A reused node gets an UpdateNodeEvent listing all its interfaces.
		if (nodeAdded) {
			try {
				// The node's existing elements are added to the appliance defaults, and the merged
				// set replaces the node's elements.
				final Collection defaultElements = categoryManager
						.getDefaultApplianceElements(null,
								port.getAppliancePK());

				// set the category elements of the node
				defaultElements.addAll(categoryManager.getAllNodeElements(null,
						(NodePK) node.getPrimaryKey()));
				categoryManager.setAllNodeElements(null, (NodePK) node
						.getPrimaryKey(), defaultElements, false, true);
			} catch (final ApplianceCategoryException e) {
				throw new BaseUncheckedException(e);
			}

			final List interfaces = new ArrayList(1);
			interfaces.add(o);
			// trigger event for addInterface
			event = new AddNodeEvent(nodePk, interfaces);
			// When the caller suppresses events, a new node is still reported directly to the
			// status and availability manager, if one is running, since no AddNodeEvent will be
			// processed.
			if (!needSendEvent) {
				// add interface to CCStatusAndAvailabilityManager
				// CCMB will always call setNodeInfo.
				// If we can't find that interface in database by using
				// getApplianceInterfaces, CCStatusAndAvailabilityManager
				// can't update status.
				CCMonitorExportObject monitor = BeanHelper
						.getCCMonitorExportObject();
				SaManager saManager = monitor.getStatusAndAvailabilityManager();
				if (saManager != null) {
					saManager.nodeAdded(nodePk, interfaces);
				}
			}
		} else {
			final Collection interfaces = this.databaseOperations
					.getInterfacesForNode(nodePk);
			// trigger event for addInterface or UpdateInterface
			event = new UpdateNodeEvent(nodePk, interfaces);
		}
		// With needSendEvent false neither event is processed; only the direct notice above covers
		// new nodes.
		if (needSendEvent) {
			// register the new interface in other interfaces referencing that
			// port
			final EventProcessor eventProcessor = BeanHelper.getEventProcessor();
			try {
				eventProcessor.processEvent(event);
			} catch (final EventProcessorException e) {
				throw BaseUncheckedException.wrapException(e);
			}
		}
		// createdNodeName stays null when an existing node was reused.
		return new String[] { createdNodeName, createdInterfaceName };
	}

	/**
	 * Returns the first interface of the node whose name equals the given one exactly, or null
	 * when none does.
	 */
	private Interface getInterfaceByName(final String name, final NodePK nodePk) {
		final Collection interfaces = this.databaseOperations
				.getInterfacesForNode(nodePk);
		for (final Iterator iterator = interfaces.iterator(); iterator
				.hasNext();) {
			final Interface iface = (Interface) iterator.next();
			if (iface.getInterfaceName().equals(name)) {
				return iface;
			}
		}
		return null;
	}

	/**
	 * Builds a map from port key to interface key out of GET_PORT_PK_TO_INTERFACE_PK_MAP, creating
	 * both keys from their stored class names. addInterface uses it to find a port already owned
	 * by an out-of-band interface.
	 */
	public Map getPortPkToOobInterfacePkMap() {
		QueryManager query = BeanHelper.getQueryManager();
		try {
			QueryResult result = query
					.executeQuery("GET_PORT_PK_TO_INTERFACE_PK_MAP");

			Collection rows = result.getResultRows();
			if ((rows == null) || (rows.size() == 0)) {
				return new HashMap(0);
			}

			Map portPkToOobInterface = new HashMap();
			Class clazz;
			for (Iterator it = rows.iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();

				Integer portId = (Integer) row.getColumnValue("portId");
				String portPkClassName = (String) row
						.getColumnValue("portPkClassName");
				clazz = Class.forName(portPkClassName);
				PortPK portPk = (PortPK) clazz.newInstance();
				portPk.setId(portId);

				Integer intfaceId = (Integer) row.getColumnValue("intfaceId");
				String intfacePkClassName = (String) row
						.getColumnValue("intfaceIdClassName");
				clazz = Class.forName(intfacePkClassName);
				InterfacePK intfacePk = (InterfacePK) clazz.newInstance();
				intfacePk.setId(intfaceId);

				// If several rows share a port, the last row read wins.
				portPkToOobInterface.put(portPk, intfacePk);
			}

			return portPkToOobInterface;
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (ClassNotFoundException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (InstantiationException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (IllegalAccessException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Reads the same rows as getPortPkToOobInterfacePkMap but maps the other way, from interface
	 * key to port key; the last row for an interface wins.
	 */
	public Map getInterfacePkToOOBPortPkMap() {
		QueryManager query = BeanHelper.getQueryManager();
		try {
			QueryResult result = query
					.executeQuery("GET_PORT_PK_TO_INTERFACE_PK_MAP");

			Collection rows = result.getResultRows();
			if ((rows == null) || (rows.size() == 0)) {
				return new HashMap(0);
			}

			Map InterfacePkToOOBPortPk = new HashMap();
			Class clazz;
			for (Iterator it = rows.iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();

				Integer portId = (Integer) row.getColumnValue("portId");
				String portPkClassName = (String) row
						.getColumnValue("portPkClassName");
				clazz = Class.forName(portPkClassName);
				PortPK portPk = (PortPK) clazz.newInstance();
				portPk.setId(portId);

				Integer intfaceId = (Integer) row.getColumnValue("intfaceId");
				String intfacePkClassName = (String) row
						.getColumnValue("intfaceIdClassName");
				clazz = Class.forName(intfacePkClassName);
				InterfacePK intfacePk = (InterfacePK) clazz.newInstance();
				intfacePk.setId(intfaceId);

				InterfacePkToOOBPortPk.put(intfacePk, portPk);
			}

			return InterfacePkToOOBPortPk;
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (ClassNotFoundException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (InstantiationException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (IllegalAccessException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Gets the AppliancePk value of the OutOfBand interface.
	 * 
	 * @param intface
	 *            - OutOfBandInterface
	 * @return - AppliancePk value to an appliance or null.
	 */
	@Override
	public AppliancePK getInterfaceAppliancePk(final OutOfBandInterface intface) {
		// Returns the appliance key of an out-of-band interface from the first
		// GET_OOB_INTERFACE_APPLIANCE_PK row, built from the stored class name, or null when there
		// is no row.
		QueryManager queryManager = BeanHelper.getQueryManager();

		try {
			Map params = new HashMap();
			params.put("intfaceId", ((InterfacePK) intface.getPrimaryKey())
					.getId());
			QueryResult result = queryManager.executeQuery(
					"GET_OOB_INTERFACE_APPLIANCE_PK", params);

			Collection rows = result.getResultRows();
			if ((rows == null) || (rows.size() == 0)) {
				return null;
			}

			QueryResultRow row = (QueryResultRow) rows.iterator().next();

			Integer applianceId = (Integer) row.getColumnValue("applianceId");
			String appliancePkClassName = (String) row
					.getColumnValue("appliancePkClassName");
			AppliancePK appliancePk = (AppliancePK) Class.forName(
					appliancePkClassName).newInstance();
			appliancePk.setId(applianceId);
			return appliancePk;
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

	/**
	 * Gets all interfaces associated to an appliance.
	 * 
	 * @param appliancePk
	 *            - AppliancePK
	 * @return Collection of Interfaces
	 */
	@Override
	public Collection getApplianceInterfaces(final AppliancePK appliancePk) {
		return databaseOperations.getApplianceInterfaces(appliancePk);
	}

	@Override
	public NodePK getNodePkByPortPk(final PortPK portPk) {
		// Goes through getInterfaceByPortPk, so only a port with an out-of-band interface yields a
		// node; a port whose interface is of another type gives null.
		final Interface iface = getInterfaceByPortPk(portPk);
		if (iface == null) {
			return null;
		} else {
			return iface.getNodePK();
		}
	}

	/**
	 * get interface which associated port pk and it is a kind of Out-of-Band
	 * interface.
	 * 
	 * @param portPk
	 * @return interface instance.
	 */
	@Override
	public Interface getInterfaceByPortPk(final PortPK portPk) {
		// The helper may return any interface type for the port, and this method keeps it only
		// when it is out-of-band. Power strip interfaces are returned by getPowerInterfaceByPortPk
		// instead.
		if (portPk == null) {
			return null;
		}

		final Interface iface = databaseOperations.getInterfaceByPortPk(portPk);
		if (iface instanceof OutOfBandInterface) {
			return (OutOfBandInterface) iface;
		}
		return null;
	}

	/**
	 * get interface which associated port pk and it is a kind of power strip
	 * power control interface.
	 * 
	 * @param portPk
	 * @return PowerStripPowerControlInterface instance.
	 */
	@Override
	public Interface getPowerInterfaceByPortPk(final PortPK portPk) {
		// The power counterpart of getInterfaceByPortPk: out-of-band interfaces on the port give
		// null here.
		if (portPk == null) {
			return null;
		}

		final Interface iface = databaseOperations.getInterfaceByPortPk(portPk);
		if (iface instanceof PowerStripPowerControlInterface) {
			return (PowerStripPowerControlInterface) iface;
		}
		return null;
	}

	/**
	 * Get interfaces by associated port id
	 * 
	 * @param portId
	 * @return Object[] which contains many NodeInterface(s)
	 */
	@Override
	public Object[] getInterfacesByPortId(final String portId) {
		// The port id is passed as a string; a null id returns null rather than an empty array.
		if (portId == null) {
			return null;
		}
		return databaseOperations.getInterfacesByPortId(portId);

	}

	/**
	 * private inner method which add PowerStripPowerControlInterface to node
	 * interface
	 * 
	 * @param nodePk
	 * @param outletPk
	 * @param managingPortPk
	 */
	private void addPowerStripPowerControlInterfaceToNode(
			final NodePK nodePk, final OutletPortPK outletPk,
			final PortPK managingPortPk) {
		// Any null argument makes this a silent no-op. The interface is named from its type name
		// plus INTERFACE_SUFIX and made unique within the node; a failure in addInterface is
		// logged at debug level and swallowed.
		if ((nodePk == null) || (outletPk == null) || (managingPortPk == null))
			return;
		final PowerStripPowerControlInterface iface = new PowerStripPowerControlInterface();
		iface.setManagingPortPk(managingPortPk);
		iface.setNodePK(nodePk);
		iface.setPortPK(outletPk);
		iface.setType(getInterfaceTypeByInterfaceClass(PowerStripPowerControlInterface.class
				.getName()));
		final String interfaceName = iface.getType().getName()
				+ NodeManagerBean.INTERFACE_SUFIX;
		iface.setInterfaceName(getUniqueInterfaceName(interfaceName, nodePk,
				iface));

		// add the interface to the outlet of the powerstrip
		try {
			addInterface(iface);
		} catch (final NodeManagerException e) {
			logger.debug(e);
			return;
		}
	}

	/**
	 * Create PowerStripPowerControlInterface to node automatically. Those
	 * interface has a reference the connected powerport/outlet
	 * 
	 * @param outlet
	 * @param connectedToPort
	 * @throws NodeManagerException
	 */
	@Override
	public void createPowerControlInterface(final OutletPort outlet,
			final PortPK connectedToPort) throws NodeManagerException {

		// Adds a power strip control interface for an outlet to the node behind connectedToPort,
		// using the one port that manages the outlet's appliance, then fires an UpdateNodeEvent
		// with the node's full interface list. Nothing happens for outlets with no appliance,
		// appliances with no managing port, or ports with no node.
		try {
			final ApplianceManager applianceManager = BeanHelper
					.getApplianceManager();
			final OutletPortPK portPK = (OutletPortPK) outlet.getPrimaryKey();
			if (outlet.getAppliancePK() != null) {
				// the port of an Appliance has only one power port which
				// manages
				// all power relative things. it is used to get power port.
				final PortPK managingPortPk = applianceManager
						.getPortPKConnectedToApplianceInDB(outlet
								.getAppliancePK());
				if (managingPortPk != null) {
					// now we have the referenced port here. and its managing
					// power
					// port. and the new created outlet port
					// so, add the PowerControlInterface to the
					// outlet.
					final NodePK nodePk = getNodePkByPortPk(connectedToPort);
					if (nodePk != null) {
						addPowerStripPowerControlInterfaceToNode(nodePk,
								portPK, managingPortPk);
						final EventProcessor eventer = BeanHelper
								.getEventProcessor();
						final Collection nodeInterfaces = getInterfacesForNode(nodePk);
						// The event is fired whether or not the helper above managed to add the
						// interface, since the helper reports nothing back.
						eventer.processEvent(new UpdateNodeEvent(nodePk,
								nodeInterfaces));
					}
				}
			}
		} catch (final PortApplianceAssosiationNotFoundException ex) {
			// Just nothing to do when it have no managing port.
			logger.debug(ex);
		} catch (final ApplianceManagerException ex) {
			throw new NodeManagerException(ex);
		} catch (final EventProcessorException e) {
			throw new NodeManagerException(e);
		}
	}

	/**
	 * Delete the PowerStripPowerControlInterface.
	 * 
	 * @param outlet
	 */
	@Override
	public void deletePowerControlInterface(final OutletPort outlet)
			throws NodeManagerException {
		// Finds the interfaces on the outlet's port id and deletes the first power strip interface
		// whose outlet key equals the outlet's key, without an audit entry but with association
		// removal. It then fires a DeleteInterfaceEvent for that interface.
		final Object[] postInterfaces = databaseOperations
				.getInterfacesByPortId(((PortPK) outlet.getPrimaryKey())
						.getId().toString());
		if (postInterfaces != null) {
			for (int i = 0; i < postInterfaces.length; i++) {
				final Interface iface = (Interface) postInterfaces[i];
				if (iface instanceof PowerStripPowerControlInterface) {
					final PowerStripPowerControlInterface powerControlInterface = (PowerStripPowerControlInterface) iface;
					// The key comparison confirms the match that the id-string lookup found.
					if (powerControlInterface.getPortPK().equals(
							outlet.getPrimaryKey())) {
						deleteInterface(null, (InterfacePK) iface
								.getPrimaryKey(), false, true);
						try {
							BeanHelper
									.getEventProcessor()
									.processEvent(
											new DeleteInterfaceEvent(
													(InterfacePK) iface
															.getPrimaryKey(),
													iface.getNodePK()));
						} catch (final EventProcessorException e) {
							throw new NodeManagerException(e);
						}
						// At most one matching interface is removed per call.
						break;
					}
				}
			}
		}
	}

	/**
	 * @param ip
	 * @return ids of the interfaces with that ip
	 */
	@Override
	public int[] getInterfaceIdsByIp(final String ip) {
		return this.databaseOperations.getInterfaceIdsByIp(ip);
	}

	private Collection getNodesByNodePkQueryResult(
			final CommandExecutorContext ctx, final QueryResult result,
			final String column) {
		// Turns a column of node ids into Node objects through getNode with the caller's context.
		// Nodes the user cannot view, nodes no longer present and rows whose column cannot be read
		// are left out rather than failing the call.
		Collection rows = result.getResultRows();
		if ((rows == null) || (rows.size() == 0)) {
			return new ArrayList(0);
		}

		Collection ret = new ArrayList(rows.size());
		for (Iterator it = rows.iterator(); it.hasNext();) {
			QueryResultRow row = (QueryResultRow) it.next();
			Integer nodeId;
			try {
				nodeId = (Integer) row.getColumnValue(column);
			} catch (QueryException e) {
				logger.warn(e);
				continue;
			}
			NodePK nodePk = new NodePK(nodeId);
			try {
				ret.add(getNode(ctx, nodePk));
			} catch (PermissionOnNodeDeniedException e) {
				// ignore
			} catch (NodeNotFoundException e) {
				// ignore
			}
		}

		return ret;
	}

	/**
	 * return a list of Nodes associated to an appliance group
	 * 
	 * @param groupPk
	 */
	@Override
	public Collection getNodesForApplianceGroup(
			final CommandExecutorContext ctx, final ApplianceGroupPK groupPk) {
		// Node ids come from the group query and go through getNodesByNodePkQueryResult, so the
		// result is filtered by the caller's view permission.
		QueryManager queryManager = BeanHelper.getQueryManager();

		Map params = new HashMap(1);
		params.put("applianceGroupId", groupPk.getId());

		try {
			QueryResult result = queryManager.executeQuery(
					"GET_NODE_IDS_FOR_APPLIANCE_GROUP", params);
			return getNodesByNodePkQueryResult(ctx, result, "nodeId");
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * return a list of Nodes associated to an interface type (KVM, RDP, ..)
	 * 
	 * @param typePk
	 */
	@Override
	public Collection getNodesForInterfaceType(
			final CommandExecutorContext ctx, final InterfaceTypePK typePk) {
		// Follows the same pattern over the interface type query.
		QueryManager queryManager = BeanHelper.getQueryManager();

		Map params = new HashMap(1);
		params.put("interfaceTypeId", typePk.getId());

		try {
			QueryResult result = queryManager.executeQuery(
					"GET_NODE_IDS_FOR_INTERFACE_TYPE", params);
			return getNodesByNodePkQueryResult(ctx, result, "nodeId");
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	public Collection getApplianceNodes(final CommandExecutorContext ctx,
			final AppliancePK appliancePk) {
		// Follows the same pattern over the appliance query.
		QueryManager queryManager = BeanHelper.getQueryManager();

		Map params = new HashMap(1);
		params.put("applianceId", appliancePk.getId());

		try {
			QueryResult result = queryManager.executeQuery(
					"GET_NODE_IDS_FOR_APPLIANCE", params);
			return getNodesByNodePkQueryResult(ctx, result, "nodeId");
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Gets the power status of a power control interface.
	 * 
	 * @param ctx
	 * @param powerIntfacePk
	 * @return power status
	 * @throws NodeManagerException
	 */
	@Override
	public boolean getPowerStatus(final CommandExecutorContext ctx,
			final PowerControlInterfacePK powerIntfacePk)
			throws NodeManagerException {
		// The interface is loaded with the caller's context, so view permission is checked before
		// the factory's handler is initialized and asked for the status.
		final PowerControlInterface iface = (PowerControlInterface) getInterface(
				ctx, powerIntfacePk);
		final PowerInterfaceHandler handler = BeanHelper
				.getInterfaceHandlerFactory().getPowerInterfaceHandler(iface);
		handler.init(ctx);
		return handler.getPowerStatus();
	}

	@Override
	public void setPowerStatus(final CommandExecutorContext ctx,
			final InterfacePK interfacePK, final PowerControlOperation operation)
			throws NodeManagerException {
		// Delegates with audit logging on and no substitute operation name.
		setPowerStatus(ctx, interfacePK, operation, true, null);
	}

	@Override
	public void setPowerStatus(final CommandExecutorContext ctx,
			final InterfacePK interfacePK, final PowerControlOperation operation,
			final boolean logEvent, final PowerControlOperation fakePowerOperation)
			throws NodeManagerException {
		// Only power control interface keys are accepted; other key types fail before anything is
		// loaded.
		if (!(interfacePK instanceof PowerControlInterfacePK)) {
			throw new NodeManagerException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_CAN_NOT_CONTROL_POWER_ON_NON_POWER_CONTROL_INTERFACE"));
		}

		final Interface iface = getInterface(ctx, interfacePK);
		// The handler is built and initialized before the operation is validated, so an invalid
		// operation still loads the interface first.
		final PowerInterfaceHandler handler = BeanHelper
				.getInterfaceHandlerFactory().getPowerInterfaceHandler(
						(PowerControlInterface) iface);
		handler.init(ctx);

		// Determine which operation we are looking for and perform it.
		// If it is an invalid operation, we'll get a NodeManagerException
		if (!((PowerControlOperation.POWER_ON.equals(operation))
				|| (PowerControlOperation.POWER_OFF.equals(operation))
				|| (PowerControlOperation.POWER_CYCLE.equals(operation))
				|| (PowerControlOperation.POWER_GRACEFUL_OFF.equals(operation)) || (PowerControlOperation.POWER_SUSPEND
					.equals(operation)))) {
			throw new NodeManagerException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_INVALID_POWER_CONTROL_OPERATION_CODE",
									new String[] { String.valueOf(operation.getOperation()) }));
		}

		// Perform the requested operation
		try {
			// Each of the five accepted operations maps to one handler call: on to startup, off to
			// shutdown(false), graceful off to shutdown(true), cycle to powerCycle and suspend to
			// suspend.
			if (operation.equals(PowerControlOperation.POWER_ON)) {
				handler.startup();
			} else if (operation.equals(PowerControlOperation.POWER_OFF)) {
				handler.shutdown(false);
			} else if (operation.equals(PowerControlOperation.POWER_GRACEFUL_OFF)) {
				handler.shutdown(true);
			} else if (operation.equals(PowerControlOperation.POWER_CYCLE)) {
				handler.powerCycle();
			} else if (operation.equals(PowerControlOperation.POWER_SUSPEND)) {
				handler.suspend();
			}

			// fakePowerOperation, when given, replaces the real operation in the audit text only;
			// the handler always performs operation itself.
			if (logEvent) {
				final PowerControlOperation powerOp = (fakePowerOperation == null) ? operation
						: fakePowerOperation;
				this.auditTrailLogger.info(
						MessageCode.NODE_INTERFACE_POWERCONTROL_SUCCESS,
						new Object[] { powerOp.toString(),
								iface.getInterfaceName() });
			}
		} catch (final NodeManagerException e) {
			// A NodeManagerException is audited as a failure with its message and then rethrown.
			// Other exceptions propagate without an audit entry.
			if (logEvent) {
				final PowerControlOperation powerOp = (fakePowerOperation == null) ? operation
						: fakePowerOperation;
				this.auditTrailLogger.info(
						MessageCode.NODE_INTERFACE_POWERCONTROL_FAILURE,
						new Object[] { powerOp.toString(),
								iface.getInterfaceName(), e.getMessage() });
			}
			throw e;
		}
	}

	@Override
	public Collection getInterfacesByProperty(final String property,
			final String value) throws NodeManagerException {
		// Delegates to the database helper. getVirtualNodePKForAppliance passes
		// "type.primaryKey.id" as the property, with the type id as text.
		return this.databaseOperations.getInterfacesByProperty(property, value);
	}

	/**
	 * Check if any user has opened connection to an interface
	 * 
	 * @param interfacePK
	 *            InterfacePK
	 * @return boolean
	 */
	@Override
	public boolean checkConnectedUsersForInterface(
			final InterfacePK interfacePK) throws ConnectionManagerException {
		// Returns true at the first opened connection selected for the interface. Connections that
		// exist but are not opened do not count.
		final ConnectionManager connectionManager = BeanHelper
				.getConnectionManager();
		final Collection connections = connectionManager
				.getConnections(new CCConnectionSelectorInterfacePk(
						interfacePK));
		for (final Iterator iterator = connections.iterator(); iterator
				.hasNext();) {
			final CCConnection connection = (CCConnection) iterator.next();
			if (connection.isOpened()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getInterfaceConnectURL(final Integer interfaceID)
			throws NodeManagerException {
		// Builds a relative URL with the id as the interface parameter, so id 42 gives
		// "/CommandCenterWeb/portConnect?interface=42".
		final StringBuffer url = new StringBuffer(
				"/CommandCenterWeb/portConnect");
		url.append("?interface=" + interfaceID);
		return url.toString();
	}

	@Override
	public String getInterfaceBookmarkURL(CommandExecutorContext ctx,
			InterfacePK interfacePK) {
		try {
			// The bookmark is the same connect URL; ctx is not used, and a NodeManagerException
			// gives null.
			return this.getInterfaceConnectURL(interfacePK.getId());
		} catch (NodeManagerException e) {
			e.printStackTrace();
		}
		return null;

	}

	public NodePK getInterfaceNodePk(CommandExecutorContext ctx,
			InterfacePK interfacePk) throws PermissionOnNodeDeniedException,
			NodeNotFoundException {
		// Finds the node owning an interface with one query, then checks view permission for ctx.
		// No row gives NodeNotFoundException.
		QueryManager queryManager = BeanHelper.getQueryManager();

		Map params = new HashMap();
		params.put("interfaceId", interfacePk.getId());

		try {
			QueryResult result = queryManager.executeQuery(
					"GET_INTERFACE_NODE_PK", params);
			Collection rows = result.getResultRows();
			if ((rows == null) || rows.isEmpty()) {
				throw new NodeNotFoundException("Node of interface with id "
						+ interfacePk.getId()
						+ " was not found in the database");
			}

			QueryResultRow row = (QueryResultRow) rows.iterator().next();

			Integer nodeId = (Integer) row.getColumnValue("nodeId");
			NodePK nodePk = new NodePK(nodeId);

			if ((ctx != null)
					&& !this.isUserHavingViewPermissionOnNode(
							ctx.getLoggedUserName(), nodePk)) {
				throw new PermissionOnNodeDeniedException(
						"You do not have permission to access this node at this time");
			}

			return nodePk;
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	@Override
	public boolean getPowerStatus(final CommandExecutorContext ctx,
			final PowerControlInterface intface) throws NodeManagerException {
		// Same as the key-based overload, but for an interface object the caller already holds, so
		// no lookup or permission check is made.
		final InterfaceHandlerFactory factory = BeanHelper
				.getInterfaceHandlerFactory();
		final PowerInterfaceHandler handler = factory
				.getPowerInterfaceHandler(intface);
		handler.init(ctx);
		return handler.getPowerStatus();
	}

	public List getPortPksAssociatedToNode(final NodePK nodePk)
			throws NodeManagerException {
		// Each GET_PORTS_ASSOCIATED_TO_NODE row gives a port id and a key class name, which the
		// appliance manager turns into a port key. deleteNode uses the list to disable the ports.
		QueryManager queryManager = BeanHelper.getQueryManager();
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		Map params = new HashMap();
		params.put("nodeId", nodePk.getId());

		try {
			QueryResult queryResult = queryManager.executeQuery(
					"GET_PORTS_ASSOCIATED_TO_NODE", params);
			Collection rows = queryResult.getResultRows();
			if ((rows == null) || (rows.size() == 0)) {
				return new ArrayList(0);
			}

			List portIds = new ArrayList();
			QueryResultRow row;
			Integer portId;
			String portPkClassName;
			for (Iterator it = rows.iterator(); it.hasNext();) {
				row = (QueryResultRow) it.next();
				portId = (Integer) row.getColumnValue("portId");
				portPkClassName = (String) row.getColumnValue("portPkClassName");
				portIds.add(applianceManager.createPortPK(portId,
						portPkClassName));
			}
			return portIds;
		} catch (QueryException e) {
			throw new NodeManagerException(e);
		} catch (ApplianceManagerException e) {
			throw new NodeManagerException(e);
		}
	}

	@Override
	public List getDuplicatedNodesPKs(final String nodeName) {
		// Returns the keys of all nodes sharing the base of nodeName, found by stripped name. With
		// no rows it returns Collections.EMPTY_LIST, which cannot be added to.
		try {
			// Filter out any existing multiplicity indicator
			final String strippedNodeName = Utils
					.stripMultilicityIndicator(nodeName);

			final QueryManager qm = BeanHelper.getQueryManager();
			final HashMap queryParams = new HashMap();
			queryParams.put("strippedNodeName", strippedNodeName);

			final QueryResult queryResult = qm.executeQuery(
					"GET_DUPLICATED_NODES_IDS", queryParams);
			final Collection rows = queryResult.getResultRows();
			if ((rows == null) || (rows.size() == 0)) {
				// there was no old entry, so just return empty list
				return Collections.EMPTY_LIST;
			}
			final ArrayList result = new ArrayList();
			final Iterator iter = queryResult.getResultRows().iterator();
			while (iter.hasNext()) {
				final QueryResultRow resultRow = (QueryResultRow) iter.next();
				final Integer id = (Integer) resultRow.getColumnValue("ids");
				result.add(new NodePK(id));
			}
			return result;
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
	}

	@Override
	public Map getNumberOfNodesWithSameNameForPorts(final Collection portPKS)
			throws NodeManagerException {
		try {
			// Runs one query per port and keeps only the first row's count for it. A port whose
			// query returns no row is left out of the map.
			final QueryManager qm = BeanHelper.getQueryManager();
			final Map result = new HashMap();
			for (final Iterator portPKsIt = portPKS.iterator(); portPKsIt
					.hasNext();) {
				final PortPK portPK = (PortPK) portPKsIt.next();
				final HashMap queryParams = new HashMap();
				queryParams.put("portId", portPK.getId());

				final QueryResult queryResult = qm.executeQuery(
						"GET_NODES_COUNT_WITH_SAME_NAMES", queryParams);
				for (final Iterator iter = queryResult.getResultRows()
						.iterator(); iter.hasNext();) {
					final QueryResultRow resultRow = (QueryResultRow) iter
							.next();
					final Long nodesCount = (Long) resultRow
							.getColumnValue("nodesCount");
					result.put(portPK, nodesCount);
					break;
				}
			}
			return result;
		} catch (final QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
	}

	@Override
	public void updateNodesMultiplicityIndexes() throws NodeManagerException {
		// Rewrites every node row with the stripped name and indicator recomputed from its current
		// name. The writes go straight to UPDATE_NODE, so the node cache is not touched and no
		// audit entries are written.
		try {
			final Collection nodes = getAllNodes();
			for (final Iterator iter = nodes.iterator(); iter.hasNext();) {
				final Node node = (Node) iter.next();
				final String strippedName = Utils.stripMultilicityIndicator(node
						.getName());
				final Integer multilicityIndicator = Utils
						.getMultilicityIndicator(node.getName());

				final QueryManager qm = BeanHelper.getQueryManager();
				final Map queryParams = new HashMap();
				queryParams.put("id", ((NodePK) node.getPrimaryKey()).getId());
				queryParams.put("name", node.getName());
				queryParams.put("description", node.getDescription());
				queryParams.put("strippedName", strippedName);
				queryParams.put("multilicityIndicator", multilicityIndicator);
				if (node.getDefaultInterfacePK() != null) {
					queryParams.put("defaultInterfaceId", node
							.getDefaultInterfacePK().getId());
				} else {
					queryParams.put("defaultInterfaceId", null);
				}
				queryParams.put("entityId", node.getEntityId());

				qm.executeQuery("UPDATE_NODE", queryParams);
			}
		} catch (final QueryException ex) {
			throw new NodeManagerException(ex);
		}

	}

	/**
	 * Gets a node with a specific entity ID.
	 * 
	 * @param entityID
	 *            String
	 * @return Node, or null if a node with that entity ID does not exist.
	 */
	@Override
	public Node getNodeByEntityID(final String entityID)
			throws NodeManagerException {
		// Looks a node up by entity id with no cache or permission check. No row gives null, an
		// unresolvable default interface fails with an unchecked exception, and query failures
		// become NodeManagerException.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_NODE_BY_ENTITY_ID_BEGIN"));
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			queryParams.put("entity_id", entityID);

			final QueryResult queryResult = qm.executeQuery(
					"GET_NODE_BY_ENTITY_ID", queryParams);

			if ((queryResult.getResultRows() == null)
					|| queryResult.getResultRows().isEmpty()) {
				return null;
			}
			final QueryResultRow row = queryResult
					.getResultRows().iterator().next();

			final Integer nodeId = (Integer) row.getColumnValue("nodeId");
			final String name = (String) row.getColumnValue("name");
			final String description = (String) row
					.getColumnValue("description");
			final Integer defaultInterfaceId = (Integer) row
					.getColumnValue("defaultInterfaceId");
			final String nodeType = (String) row.getColumnValue("nodeType");

			InterfacePK defaultInterfacePK = null;
			if (defaultInterfaceId != null) {
				try {
					defaultInterfacePK = getInterfacePK(defaultInterfaceId);
				} catch (final InterfaceNotFoundException ex) {
					throw BaseUncheckedException.wrapException(ex);
				}
			}

			final Node node = new Node();
			node.setPrimaryKey(new NodePK(nodeId));
			node.setName(name);
			node.setDescription(description);
			node.setDefaultInterfacePK(defaultInterfacePK);
			// The entity id is taken from the argument that the query matched on.
			node.setEntityId(entityID);
			node.setNodeType(nodeType);

			return node;
		} catch (final QueryException ex) {
			throw new NodeManagerException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_NODE_BY_ENTITY_ID_END"));
			}
		}
	}

	public Collection getLockedNodes(CommandExecutorContext ctx)
			throws NodeManagerException {
		// Collects the nodes behind the ports currently locked in the ApplianceOperationsRegister.
		// Ports without an out-of-band interface are skipped, and any failure, including a
		// permission denial from getNode, becomes NodeManagerException.
		Collection lockedNodes = new ArrayList();
		try {
			ApplianceOperationsRegister register = ApplianceOperationsRegister
					.getInstance();
			final Collection lockedPorts = register.getLockedPorts();
			for (Iterator iter = lockedPorts.iterator(); iter.hasNext();) {
				Port port = (Port) iter.next();
				NodePK nodePK = getNodePkByPortPk((PortPK) port.getPrimaryKey());
				if (nodePK != null) {
					lockedNodes.add(getNode(ctx, nodePK));
				}
			}
			return lockedNodes;
		} catch (Exception e) {
			throw new NodeManagerException(e);
		}
	}

	/**
	 * Update interface name for specific port. For example : Port's name is
	 * changed to go-5 after reading configuration. its associated DRAC
	 * interface name should also be changed.
	 * 
	 * @param port
	 */
	@Override
	public void updateInerfaceNameForPort(final Port port) {
		// Copies a port's name onto its out-of-band interface. updateInterface pushes an interface
		// name back to the port only when the two differ, and here they are equal after the
		// rename, so the port is not written again. Errors are logged and not rethrown.
		if (port == null)
			return;
		try {
			Interface iface = this.getInterfaceByPortPk((PortPK) port
					.getPrimaryKey());
			if (iface != null) {
				if (!iface.getInterfaceName().equals(port.getPortName())) {
					iface.setInterfaceName(port.getPortName());
					updateInterface(null, iface);
					// Other components learn of the rename through an UpdateNodeEvent carrying all
					// of the node's interfaces.
					final EventProcessor eventProcessor = BeanHelper
							.getEventProcessor();
					eventProcessor.processEvent(new UpdateNodeEvent(iface
							.getNodePK(), this.getInterfacesForNode(iface
							.getNodePK())));
				}
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}
	
	/**
	 * * Method used to add service accounts
	 * * ServiceAccountEntry List is used to get the information from the UI
	 * * User password is encrypted using a hard code key before added to the database
	 */
	public boolean addServiceAccounts(final List<ServiceAccountEntry> lstServiceAccounts) {

		// Inserts one row per entry; a null or empty list returns true at once. Name, username and
		// password are trimmed, the password is encrypted, and a null description is stored as an
		// empty string. Any failure is rethrown unchecked.
		if ((lstServiceAccounts == null) || (lstServiceAccounts.size() == 0)) {
			return true;
		}
		try {
			EncryptDecryptUtil encriptUtil=new EncryptDecryptUtil(SERVICE_ACCOUNTS_CRYPTKEY);
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_ADD_SERVICE_ACCOUNT_BEGIN"));
			}
			for (final Iterator<ServiceAccountEntry> it = lstServiceAccounts.iterator(); it.hasNext();) {
				final ServiceAccountEntry sea = it.next();
				final QueryManager qm = BeanHelper.getQueryManager();
				final Map queryParams = new HashMap();
				String password=encriptUtil.encrypt(sea.getServiceAccountPassword().trim());
				String description=(sea.getServiceAccountDescription()==null?"":sea.getServiceAccountDescription());
				queryParams.put("name", sea.getServiceAccountName().trim());
				queryParams.put("username", sea.getServiceAccountUsername().trim());
				queryParams.put("password", password);
				queryParams.put("description", description);
				qm.executeQuery("ADD_SERVICE_ACCOUNT", queryParams);
			}

			return true;
		} catch (Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_ADD_SERVICE_ACCOUNT_END"));
			}
		}
	}
	
	/**
	 * Method used to update service accounts
	 * ServiceAccountEntry List is used to get the information from the UI
	 * they are re-encrypted with a hard key before updating the database
	 */
	public boolean updateServiceAccounts(final List<ServiceAccountEntry> lstServiceAccounts) {

		if ((lstServiceAccounts == null) || (lstServiceAccounts.size() == 0)) {
			return true;
		}
		try {
			EncryptDecryptUtil encriptUtil=new EncryptDecryptUtil(SERVICE_ACCOUNTS_CRYPTKEY);
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_UPDATE_SERVICE_ACCOUNT_BEGIN"));
			}

			for (final Iterator<ServiceAccountEntry> it = lstServiceAccounts.iterator(); it.hasNext();) {
				final ServiceAccountEntry sea = it.next();
				final QueryManager qm = BeanHelper.getQueryManager();
				final Map queryParams = new HashMap();
				// Unlike addServiceAccounts, the username and password are not trimmed here, while
				// the name is. Both name parameters receive the same trimmed value, so the row is
				// matched and rewritten under the name it already has.
				String password=encriptUtil.encrypt(sea.getServiceAccountPassword());
				String description=(sea.getServiceAccountDescription()==null?"":sea.getServiceAccountDescription());
				queryParams.put("name", sea.getServiceAccountName().trim());
				queryParams.put("username", sea.getServiceAccountUsername());
				queryParams.put("password", password);
				queryParams.put("description", description);
				queryParams.put("serviceNameForChange", sea.getServiceAccountName().trim());
				qm.executeQuery("UPDATE_SERVICE_ACCOUNT", queryParams);
			}

			return true;
		} catch (Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_UPDATE_SERVICE_ACCOUNT_END"));
			}
		}
	}
	
	/**
	 * Method used to get list of service accounts.
	 * Records are returned as ServiceAccountEntry list items.
	 * User passwords from database are encrypted and they are decrypted with a hard key.
	 */
	public List<ServiceAccountEntry> getServiceAccounts() {
		
		// Reads every service account, decrypting each password and copying it into the replay
		// password as well. Returns an empty list when there are none.
		try {
			EncryptDecryptUtil decryptUtil=new EncryptDecryptUtil(SERVICE_ACCOUNTS_CRYPTKEY);
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_SERVICE_ACCOUNT_START"));
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();

			final QueryResult queryResult = qm.executeQuery("GET_SERVICE_ACCOUNTS",
					queryParams);

			final ArrayList lstServiceAccountsEntries = new ArrayList();
			if ((queryResult.getResultRows() != null)
					&& !queryResult.getResultRows().isEmpty()) {
				final Iterator iterator = queryResult.getResultRows().iterator();
				while (iterator.hasNext()) {
					final QueryResultRow row = (QueryResultRow) iterator.next();
					
					final String name = (String) row
							.getColumnValue("name");
					final String username = (String) row
							.getColumnValue("username");
					final String password = decryptUtil.decrypt((String)row
							.getColumnValue("password"));
					final String description = (String) row
							.getColumnValue("description");
					ServiceAccountEntry sea=new ServiceAccountEntry();
					sea.setServiceAccountName(name);
					sea.setServiceAccountUsername(username);
					sea.setServiceAccountPassword(password);
					sea.setServiceAccountReplayPassword(password);
					sea.setServiceAccountDescription(description);
					lstServiceAccountsEntries.add(sea);					
				}
			}
			return lstServiceAccountsEntries;
		} catch (Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_SERVICE_ACCOUNT_END"));
			}
		}
	}
	
	/**
	 * Method used to get the service account information using service account name/
	 * Service account information is returned as ServiceAccountEntry
	 * User passwords from database are encrypted and they are decrypted with a hard key.
	 */
	public ServiceAccountEntry getServiceAccountByName(final String saName) throws NodeManagerException {
		
		// Returns the first row for the name with its password decrypted, or null when no row
		// matches. Every failure is wrapped in NodeManagerException.
		try {
			EncryptDecryptUtil decryptUtil=new EncryptDecryptUtil(SERVICE_ACCOUNTS_CRYPTKEY);
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_SERVICE_ACCOUNT_START"));
			}

			final QueryManager qm = BeanHelper.getQueryManager();
			final Map queryParams = new HashMap();
			queryParams.put("name", saName);

			final QueryResult queryResult = qm.executeQuery("GET_SERVICE_ACCOUNT_BY_NAME",
					queryParams);

			if ((queryResult.getResultRows() != null)
					&& !queryResult.getResultRows().isEmpty()) {
				final Iterator iterator = queryResult.getResultRows().iterator();
				if (iterator.hasNext()) {
					final QueryResultRow row = (QueryResultRow) iterator.next();
					
					final String name = (String) row
							.getColumnValue("name");
					final String username = (String) row
							.getColumnValue("username");
					final String password = decryptUtil.decrypt((String)row
							.getColumnValue("password"));
					final String description = (String) row
							.getColumnValue("description");
					ServiceAccountEntry sea=new ServiceAccountEntry();
					sea.setServiceAccountName(name);
					sea.setServiceAccountUsername(username);
					sea.setServiceAccountPassword(password);
					sea.setServiceAccountReplayPassword(password);
					sea.setServiceAccountDescription(description);
					return sea;					
				}
			}
		} catch (Exception ex) {
			throw new NodeManagerException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_GET_SERVICE_ACCOUNT_END"));
			}
		}
		return null;
	
	}
	
	/**
	 * Method used to delete a list of service accounts 
	 * List is received as ServiceAccountEntry
	 * 
	 */
	public boolean deleteServiceAccounts(final List<ServiceAccountEntry> lstServiceAccounts) {
		
		// Deletes by trimmed name, one query per entry; a null or empty list returns true.
		if ((lstServiceAccounts == null) || (lstServiceAccounts.size() == 0)) {
			return true;
		}
		
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_DELETE_SERVICE_ACCOUNT_BEGIN"));
			}

			for (final Iterator<ServiceAccountEntry> it = lstServiceAccounts.iterator(); it.hasNext();) {
				final ServiceAccountEntry sea = it.next();
				final QueryManager qm = BeanHelper.getQueryManager();
				final Map queryParams = new HashMap();
				queryParams.put("name", sea.getServiceAccountName().trim());
				qm.executeQuery("DELETE_SERVICE_ACCOUNT", queryParams);
			}

			return true;
		} catch (QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_DELETE_SERVICE_ACCOUNT_END"));
			}
		}
	}
	
	@Override
	public String getCydavikPortIdByInterfacePK(InterfacePK interfacePK){
		// Returns the port id text stored for the interface's id, or null for a null key or when
		// no row exists.
		if(interfacePK==null){
			return null;
		}
		Integer interfaceId=new Integer(interfacePK.getId().intValue());
		
		
		try {

			final Map queryParams = new HashMap();
			queryParams.put("interfaceId", interfaceId);

			final QueryManager qm = BeanHelper.getQueryManager();
			final QueryResult queryResult = qm.executeQuery(
					"GET_CYDAVIK_PORT_ID_BY_INTERFACE_ID", queryParams);

			if ((queryResult.getResultRows() == null)
					|| queryResult.getResultRows().isEmpty()) {
				return null;
			}

			final QueryResultRow row = queryResult
					.getResultRows().iterator().next();
			final String cydavikProtId = (String) row
					.getColumnValue("cydavikPortId");

			return cydavikProtId;
		} catch(QueryException ex){
			throw BaseUncheckedException.wrapException(ex);
		}
	}

	/**
	 * Gets the node that represents a VM managed by VMwareServer or ESX server.
	 */
	@Override
	public NodePK getVirtualNodePKForAppliance(CommandExecutorContext ctx, AppliancePK appliancePK) throws NodeManagerException {
		// For a server appliance key the web interfaces are scanned, and for a virtual machine key
		// the KVM-type interfaces. The first interface whose appliance key equals the given one
		// gives the node. Any other key type, or no match, returns null.
		if (appliancePK == null) {
			return null;
		}
			
		try {
			if (appliancePK instanceof VMwareServerAppliancePK) {
				InterfaceType interfaceType = this.getInterfaceTypeByInterfaceClass(VIWebInterface.class.getName());
				Collection interfaces = this.getInterfacesByProperty("type.primaryKey.id", ((InterfaceTypePK)interfaceType.getPrimaryKey()).getId().toString());			
				for (Iterator interfaceIt = interfaces.iterator(); interfaceIt.hasNext();) {
					VIWebInterface viWebInterface = (VIWebInterface) interfaceIt.next();
					if (appliancePK.equals(viWebInterface.getAppliancePK())) {
						return viWebInterface.getNodePK();
					}
				}
			}
			else if (appliancePK instanceof VMwareVirtualMachinePK) {
				InterfaceType interfaceType = this.getInterfaceTypeByInterfaceClass(VMKVMInterface.class.getName());
				Collection interfaces = this.getInterfacesByProperty("type.primaryKey.id", ((InterfaceTypePK)interfaceType.getPrimaryKey()).getId().toString());					
				for (Iterator interfaceIt = interfaces.iterator(); interfaceIt.hasNext();) {
					VMKVMInterface vmKVMInterface = (VMKVMInterface) interfaceIt.next();
					if (appliancePK.equals(vmKVMInterface.getAppliancePK())) {
						return vmKVMInterface.getNodePK();
					}
				}
			}
		}
		catch(NodeManagerException ex) {
			throw ex;
		}
		catch(Exception ex) {
			throw new NodeManagerException(ex);
		}
		
		return null;
	}
	
	/**
	 * Gets the interface types that are configured for a set of virtual machines.
	 * Returns these VMs mapped to VMwareVirtualMachineInterfaces that contain
	 * booleans for each interface type saying whether or not they are configured.
	 */
	@Override
	public Map getConfiguredInterfaceTypesForVirtualMachines(CommandExecutorContext ctx, Collection vms) throws NodeManagerException {
		// Null or empty input gives null. For each virtual machine entry that has a node, the
		// node's interfaces set the RDP, VNC and SSH flags. Other entries and machines without a
		// node are left out of the map.
		if (vms == null || vms.isEmpty()) {
			return null;
		}
		
		try {
			Map vmToConfiguredInterfaceTypesMap = new HashMap();
			for (Iterator vmsIt = vms.iterator(); vmsIt.hasNext();) {
				Object next = vmsIt.next();
				if (next instanceof VMwareVirtualMachine) {
					VMwareVirtualMachine vm = (VMwareVirtualMachine)next;
					NodePK nodePK = this.getVirtualNodePKForAppliance(ctx, (AppliancePK)vm.getPrimaryKey());
					if (nodePK != null) {
						Collection interfaces = this.getInterfacesForNode(nodePK);
						VMwareVirtualMachineInterfaces confInterfaces = new VMwareVirtualMachineInterfaces();
						for (Iterator intfaceIt = interfaces.iterator(); intfaceIt.hasNext();) {
							Interface intface = (Interface) intfaceIt.next();
							if (intface instanceof RDPInterface) {
								confInterfaces.setRdpChecked(true);
							}
							else if (intface instanceof VNCInterface) {
								confInterfaces.setVncChecked(true);
							}
							else if (intface instanceof SSHInterface) {
								confInterfaces.setSshChecked(true);
							}
						}
						vmToConfiguredInterfaceTypesMap.put(vm, confInterfaces);
					}
				}
			}
			return vmToConfiguredInterfaceTypesMap;
		}
		catch(NodeManagerException ex) {
			throw ex;
		}
		catch(Exception ex) {
			throw new NodeManagerException(ex);
		}
	}
	
	public ArrayList getAuditMessagesForNode(final NodePK nodePK, final Date startDate, final Date endDate) throws NodeManagerException{
		
		// Collects message and date pairs for the node between the two dates, converting the
		// timestamp column to a plain Date. An empty result gives an empty list, and every failure
		// becomes NodeManagerException.
		final ArrayList<Object[]> auditMessages=new ArrayList<Object[]>();
			
			try{							

				final Map queryParams = new HashMap();
				queryParams.put("startDate", startDate);
				queryParams.put("endDate", endDate);
				queryParams.put("node_id", nodePK.getId());

				final QueryManager qm = BeanHelper.getQueryManager();
				final QueryResult queryResult = qm.executeQuery(
						"GET_AUDIT_MESSAGES_FOR_NODE_BY_FILTER", queryParams);

				if ((queryResult.getResultRows() == null)
						|| queryResult.getResultRows().isEmpty()) {
					return auditMessages;
				}

				final Iterator iterator = queryResult.getResultRows().iterator();
				while (iterator.hasNext()) {
					
					final QueryResultRow row = (QueryResultRow) iterator
							.next();
					
					final String message = (String) row
							.getColumnValue("message");
					
					final Date date = new Date(((Timestamp)row
							.getColumnValue("date")).getTime());
					
					auditMessages.add(new Object[]{message, date});
				}
				
			}catch(Exception ex){
				throw new NodeManagerException(ex);
			}

		return auditMessages;
	}
	
	public ArrayList getNotes(final Integer nodePK, final Integer devicePK) throws NodeManagerException{
			// Formats each note through the "device_node_note" message as user, IP, formatted date
			// and note text, taking the date pattern from "audit_note_date_format_pattern". A new
			// formatter is made for each row.
			ArrayList<String> lstNotes=new ArrayList<String>();
			
			try{

				final Map queryParams = new HashMap();
				queryParams.put("nodePK", nodePK);
				queryParams.put("devicePK", devicePK);

				final QueryManager qm = BeanHelper.getQueryManager();
				final QueryResult queryResult = qm.executeQuery(
						"GET_NOTES", queryParams);

				if ((queryResult.getResultRows() == null)
						|| queryResult.getResultRows().isEmpty()) {
					return lstNotes;
				}

				final Iterator iterator = queryResult.getResultRows().iterator();
				while (iterator.hasNext()) {
					
					final QueryResultRow row = (QueryResultRow) iterator
							.next();
					
					final String note = (String) row
							.getColumnValue("note");
					final String username = (String) row
							.getColumnValue("username");
					final String ip = (String) row
							.getColumnValue("ip");
					final Date date = new Date(((Timestamp)row
							.getColumnValue("date")).getTime());
					
					SimpleDateFormat sdf=new SimpleDateFormat(CommandCenterCoreMessages.getString("audit_note_date_format_pattern"));				
					String noteFormated=CommandCenterCoreMessages.getString("device_node_note",new Object[]{username, ip,sdf.format(date).toString(), note});
					lstNotes.add(noteFormated);
				}
				
			}catch(Exception ex){
				throw new NodeManagerException(ex);
			}

		return lstNotes;
	}
	
	public boolean deleteNotes(final Integer nodePK, final Integer devicePK) {

		// Deletes the notes for the node and device pair; query failures are rethrown unchecked.
		try {
			final Map queryParams = new HashMap();
			queryParams.put("nodePK", nodePK);
			queryParams.put("devicePK", devicePK);

			final QueryManager qm = BeanHelper.getQueryManager();
			qm.executeQuery("DELETE_NOTES", queryParams);
			
		} catch (QueryException ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
		return true;
	}
	
	public boolean addNotes(final CommandExecutorContext ctx, final String note, final Integer nodePK, final Integer devicePK) {

		// Stores one note with a fresh id from the notes sequence, the login user name and remote
		// address from ctx, and the current time. ctx must be non-null.
		try {
			final Date date = new Date();
			final Map queryParams = new HashMap();
			final Sequence seq = BeanHelper.getSequence();
			final Integer id = new Integer(seq.getNextSequenceNumber(DBUtil
					.getNotesTableName()));
			queryParams.put("id", id);
			queryParams.put("note", note);
			queryParams.put("nodePK", nodePK);
			queryParams.put("devicePK", devicePK);		
			queryParams.put("username", ctx.getLoginID().getUsername());
			queryParams.put("ip", ctx.getRemoteAddr());
			queryParams.put("date", date);

			final QueryManager qm = BeanHelper.getQueryManager();
			qm.executeQuery("ADD_NOTE", queryParams);
			
		} catch (Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
		return true;
	}

	public boolean addNotes(final CommandExecutorContext ctx, final ArrayList<String> lstNotes,
			final Integer nodePK, final Integer devicePK) {

		// A null list returns false. Each note gets its own id and timestamp, and a null element
		// is stored as the text "null" because of the string concatenation.
		if(lstNotes==null){
			return false;
		}
		try{
		for (Iterator it = lstNotes.iterator(); it.hasNext();) {
			final String note=it.next()+"";
			final Map queryParams = new HashMap();
			final Sequence seq = BeanHelper.getSequence();
			final Integer id = new Integer(seq.getNextSequenceNumber(DBUtil
					.getNotesTableName()));
			queryParams.put("id", id);
			queryParams.put("note", note);
			queryParams.put("nodePK", nodePK);
			queryParams.put("devicePK", devicePK);		
			queryParams.put("username", ctx.getLoginID().getUsername());
			queryParams.put("ip", ctx.getRemoteAddr());
			queryParams.put("date", new Date());

			final QueryManager qm = BeanHelper.getQueryManager();
			qm.executeQuery("ADD_NOTE", queryParams);
		}
		} catch (Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
		return true;
	}
	
	
	public LocationContactsDetails getLocationContacts(final Integer nodePK, final Integer devicePK) throws NodeManagerException{
		// Reads the location and contact rows for the node and device. If several rows come back,
		// each overwrites the fields of the same object, so the last row's values win. No rows
		// gives an empty details object.
		LocationContactsDetails lcd=new LocationContactsDetails();
	
		try{

			final Map queryParams = new HashMap();
			queryParams.put("node_pk", nodePK);
			queryParams.put("device_pk", devicePK);

			final QueryManager qm = BeanHelper.getQueryManager();
			final QueryResult queryResult = qm.executeQuery(
					"GET_LOCATION_CONTACTS", queryParams);
			
			if ((queryResult.getResultRows() == null)
					|| queryResult.getResultRows().isEmpty()) {
				return lcd;
			}

			final Iterator iterator = queryResult.getResultRows().iterator();
			while (iterator.hasNext()) {
				
				final QueryResultRow row = (QueryResultRow) iterator.next();
				
				final String dep = (String) row.getColumnValue("department");
				final String site = (String) row.getColumnValue("site");
				final String loc =  (String) row.getColumnValue("location");
				final String p_name =  (String) row.getColumnValue("primary_name");
				final String p_tel =  (String) row.getColumnValue("primary_tel");
				final String p_cell =  (String) row.getColumnValue("primary_cell");
				final String s_name =  (String) row.getColumnValue("secondary_name");
				final String s_tel =  (String) row.getColumnValue("secondary_tel");
				final String s_cell =  (String) row.getColumnValue("secondary_cell");
				
				lcd.setDepartment(dep);
				lcd.setSite(site);
				lcd.setLocation(loc);
				lcd.setPrimaryName(p_name);
				lcd.setPrimaryTel(p_tel);
				lcd.setPrimaryCell(p_cell);
				lcd.setSecondName(s_name);
				lcd.setSecondTel(s_tel);
				lcd.setSecondCell(s_cell);
			}
			
		}catch(Exception ex){
			throw BaseUncheckedException.wrapException(ex);
		}

	return lcd;
	}
	
	public boolean updateLocationContacts(final Integer nodePK, final Integer devicePK, final LocationContactsDetails locationContactsDetails) {
		
		// Replaces the record by deleting the existing rows and then inserting a full one through
		// the public addLocationContacts.
		try {
			// delete old rows			
			final QueryManager qm = BeanHelper.getQueryManager();
			
			final Map queryParams = new HashMap();
			queryParams.put("node_pk", nodePK);
			queryParams.put("device_pk", devicePK);
			qm.executeQuery("DELETE_LOCATION_CONTACTS", queryParams);
			// add new rows
			this.addLocationContacts(nodePK, devicePK, locationContactsDetails);
			return true;
			
		} catch (Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
		
	}
	
	private boolean addLocationContacts(final Integer nodePK, final Integer devicePK, final LocationContactsDetails locationContactsDetails, final boolean isLocation, final boolean isContact) {
		
		// Inserts with a fresh sequence id, and the flags choose the query. Both true gives
		// ADD_LOCATION_CONTACTS with all fields, only isLocation gives ADD_LOCATION, and only
		// isContact gives ADD_CONTACTS.
		try {
			
			final Map queryParams = new HashMap();
			final Sequence seq = BeanHelper.getSequence();
			final Integer id = new Integer(seq.getNextSequenceNumber(DBUtil
					.getLocationContactsTableName()));
			
			queryParams.put("id", id);
			queryParams.put("node_pk", nodePK);
			queryParams.put("device_pk", devicePK);		
			
			
			if ( isLocation && isContact ){
				queryParams.put("department", locationContactsDetails.getDepartment());
				queryParams.put("site", locationContactsDetails.getSite());
				queryParams.put("location", locationContactsDetails.getLocation());
				queryParams.put("primary_name", locationContactsDetails.getPrimaryName());
				queryParams.put("primary_tel", locationContactsDetails.getPrimaryTel());
				queryParams.put("primary_cell", locationContactsDetails.getPrimaryCell());
				queryParams.put("secondary_name", locationContactsDetails.getSecondName());
				queryParams.put("secondary_tel", locationContactsDetails.getSecondTel());
				queryParams.put("secondary_cell", locationContactsDetails.getSecondCell());				
			}
			else{
				if ( isLocation ){
					queryParams.put("department", locationContactsDetails.getDepartment());
					queryParams.put("site", locationContactsDetails.getSite());
					queryParams.put("location", locationContactsDetails.getLocation());
					
					final QueryManager qm = BeanHelper.getQueryManager();
					qm.executeQuery("ADD_LOCATION", queryParams);
					
					return true;
					
				}
				else{
					if ( isContact ){
						queryParams.put("primary_name", locationContactsDetails.getPrimaryName());
						queryParams.put("primary_tel", locationContactsDetails.getPrimaryTel());
						queryParams.put("primary_cell", locationContactsDetails.getPrimaryCell());
						queryParams.put("secondary_name", locationContactsDetails.getSecondName());
						queryParams.put("secondary_tel", locationContactsDetails.getSecondTel());
						queryParams.put("secondary_cell", locationContactsDetails.getSecondCell());	
						
						final QueryManager qm = BeanHelper.getQueryManager();
						qm.executeQuery("ADD_CONTACTS", queryParams);
						
						return true;
						
					}
				}
			}

			// Reached when both flags are true, or when both are false, in which case only id,
			// node_pk and device_pk are set.
			final QueryManager qm = BeanHelper.getQueryManager();
			qm.executeQuery("ADD_LOCATION_CONTACTS", queryParams);
			
		} catch (Exception ex) {
			throw BaseUncheckedException.wrapException(ex);
		}
		return true;
	}
	
	public boolean updateContacts(final Integer nodePK, final Integer devicePK, final LocationContactsDetails locationContactsDetails) throws NodeManagerException{

		// Updates only the contact fields. Zero updated rows means no record exists yet, so a
		// contacts-only row is inserted instead.
		try{

			final Map queryParams = new HashMap();				
			queryParams.put("primary_name", locationContactsDetails.getPrimaryName());
			queryParams.put("primary_tel", locationContactsDetails.getPrimaryTel());
			queryParams.put("primary_cell", locationContactsDetails.getPrimaryCell());
			queryParams.put("secondary_name", locationContactsDetails.getSecondName());
			queryParams.put("secondary_tel", locationContactsDetails.getSecondTel());
			queryParams.put("secondary_cell", locationContactsDetails.getSecondCell());	
			queryParams.put("node_pk", nodePK);
			queryParams.put("device_pk", devicePK);
			
			final QueryManager qm = BeanHelper.getQueryManager();
			final QueryResult result = qm.executeQuery(
					"UPDATE_CONTACTS", queryParams);
			
			if(result.getUpdatedRows() == 0){
				// Try to add and skip updating
				this.addLocationContacts(nodePK, devicePK, locationContactsDetails, false, true);
			}
			return true;
		}catch(Exception ex){
			throw BaseUncheckedException.wrapException(ex);
		}

	}
	
	public boolean updateLocation(final Integer nodePK, final Integer devicePK, final LocationContactsDetails locationContactsDetails) throws NodeManagerException{

		// Follows the same pattern for the location fields, inserting a location-only row when no
		// row was updated.
		try{

			BeanHelper.getSequence();

			final Map queryParams = new HashMap();				
			queryParams.put("department", locationContactsDetails.getDepartment());
			queryParams.put("site", locationContactsDetails.getSite());
			queryParams.put("location", locationContactsDetails.getLocation());
			queryParams.put("node_pk", nodePK);
			queryParams.put("device_pk", devicePK);
			
			final QueryManager qm = BeanHelper.getQueryManager();
			final QueryResult result = qm.executeQuery(
					"UPDATE_LOCATION", queryParams);
			
			if(result.getUpdatedRows() == 0){
				// Try to add
				this.addLocationContacts(nodePK, devicePK, locationContactsDetails, true, false);
			}
			
			return true;
		}catch(Exception ex){
			throw BaseUncheckedException.wrapException(ex);
		}

	}
	
	public boolean addLocationContacts(final Integer nodePK, final Integer devicePK, final LocationContactsDetails locationContactsDetails) throws NodeManagerException{

		// Inserts a full record with a fresh id. Unlike updateLocationContacts, it does not delete
		// earlier rows first.
		try{

			final Sequence seq = BeanHelper.getSequence();
			final Integer id = new Integer(seq.getNextSequenceNumber(DBUtil
					.getLocationContactsTableName()));

			final Map queryParams = new HashMap();				
			queryParams.put("id", id);
			queryParams.put("node_pk", nodePK);
			queryParams.put("device_pk", devicePK);	
			queryParams.put("department", locationContactsDetails.getDepartment());
			queryParams.put("site", locationContactsDetails.getSite());
			queryParams.put("location", locationContactsDetails.getLocation());
			queryParams.put("primary_name", locationContactsDetails.getPrimaryName());
			queryParams.put("primary_tel", locationContactsDetails.getPrimaryTel());
			queryParams.put("primary_cell", locationContactsDetails.getPrimaryCell());
			queryParams.put("secondary_name", locationContactsDetails.getSecondName());
			queryParams.put("secondary_tel", locationContactsDetails.getSecondTel());
			queryParams.put("secondary_cell", locationContactsDetails.getSecondCell());				
			
			final QueryManager qm = BeanHelper.getQueryManager();
			qm.executeQuery("ADD_LOCATION_CONTACTS", queryParams);
			
			return true;
			
		}catch(Exception ex){
			throw BaseUncheckedException.wrapException(ex);
		}

	}
}
