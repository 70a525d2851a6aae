/*
 * Applies an UpdateNodeCommand inside one user transaction. After a control-permission check it
 * updates location contacts and the node record, renames a linked VMware appliance and sets
 * category elements. It then reconciles interfaces. When the command carries an interface list,
 * keyed interfaces that match existing ones are updated, keyless ones are added and paired, the
 * default is set, and existing interfaces absent from the list are deleted. Without a list, only
 * the default interface is resolved. A view-permission check, an UpdateNodeEvent, the commit, and
 * info and audit logging follow; failures roll back, and a missing node is reported by name.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateNodeCommand;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PairedInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.VirtualizationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * This class is responsible for updating a node.
 *
 */
public class UpdateNodeCommandExecutor extends
	AbstractCommandExecutor {

	/**
	 * Returns a SuccessCommandResult only after the commit and the audit-trail entry; every
	 * failure propagates as an exception.
	 */
	@Override
	public CommandResult executeImpl(final Command cmd) throws Exception {
		final UpdateNodeCommand updateNodeCommand = (UpdateNodeCommand) cmd;
		final NodeManager nodeManager = BeanHelper.getNodeManager();
		final CategoryManager categoryManager = BeanHelper.getCategoryManager();
		final NodeSecurityManager securityManager = BeanHelper
				.getNodeSecurityManager();
		final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		// The node is read before the transaction begins, so an exception from that read skips the
		// inner rollback and goes straight to the outer catch.
		final NodePK nodePK = (NodePK) updateNodeCommand.getNode()
				.getPrimaryKey();
		Node node = null;
		// This holds the interfaces created during this call, with their new keys set. It is used
		// for pairing and for resolving a new default interface.
		final List addedInterfaces = new ArrayList();

		try {
			node = nodeManager.getNode(ctx, nodePK);

			try {

				ctx.getEJBSessionContext().getUserTransaction().begin();

				if (!securityManager.isUserHavingControlPermissionOnNode(ctx
						.getLoggedUserName(), nodePK)) {
					throw new PermissionOnNodeDeniedException(
					"(1) You do not have permission to update this node at this time"); //$NON-NLS-1$
				}
				//first update location contacts
				if( updateNodeCommand.getLocationContactsDetails() != null ){
					// Location contacts are written first, keyed by the node's numeric id.
					nodeManager.updateLocationContacts(nodePK.getId(), null, updateNodeCommand.getLocationContactsDetails());
				}
				
				nodeManager.updateNode(updateNodeCommand.getNode(), false);

				// Check if the node we are editing is a VMware virtual
				// machine-related node; if so, we also need to update the
				// virtual server name (if the node name has changed).
				if (node != null) {
					// The node passed here comes from the command, not the stored one, so the
					// appliance receives the new name.
					this
					.updateVirtualApplianceName(updateNodeCommand
							.getNode(), applianceManager);
				}

				categoryManager.setAllNodeElements(getContext(), nodePK,
						updateNodeCommand.getElements(), false, false);

				// now we have to update interfaces, first get intfaces of the
				// node to process
				final Collection allInterfaces = new ArrayList(BeanHelper.getNodeManager()
				.getInterfacesForNode(nodePK));
				// allInterfaces starts as the node's current interfaces. When the command has a
				// list, it is cleared and refilled with the updated and added interfaces, so the
				// event carries the new set.
				if (updateNodeCommand.getInterfaces() != null) {
					allInterfaces.clear();
					// ok now we should go over existing interfaces and delete
					// them if the interfaces are not in command
					final Collection existingInterfaces = nodeManager
					.getInterfacesForNode(nodePK);
					// This maps each paired interface in the command to its partner object from
					// the same command.
					final Map interfacePairs = updateNodeCommand
					.getInterfacePairs();

					// In the first pass, each keyed interface that matches an existing one is
					// updated and removed from existingInterfaces, so whatever remains afterwards
					// is deleted. A keyed interface with no match is neither updated nor added.
					for (final Iterator it = updateNodeCommand.getInterfaces()
							.iterator(); it.hasNext();) {
						final Interface iface = (Interface) it.next();
						iface.setNodePK(nodePK);
						if (iface.getPrimaryKey() != null) {
							for (final Iterator it2 = existingInterfaces
									.iterator(); it2.hasNext();) {
								final Interface existingInterface = (Interface) it2
								.next();
								if (existingInterface.getPrimaryKey()
										.equals(iface.getPrimaryKey())) {
									try {
										nodeManager.updateInterface(ctx, iface);
										it2.remove();

										allInterfaces.add(iface);
									} catch (final InterfaceActiveException ex1) {
										// An active interface is reported as a
										// NodeManagerException that says the node cannot be edited
										// while an interface is active.
										throw new NodeManagerException(
												CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.NodeManagerBean.EXCEPTION_UNABLE_TO_EDIT_NODE_WITH_ACTIVE_INTERFACE")); //$NON-NLS-1$
									} catch (final NodeManagerException ex2) {
										throw ex2;
									}
								}
							}

						}
					}

					// In the second pass, each keyless interface is added and given the key
					// returned by the node manager.
					for (final Iterator it = updateNodeCommand.getInterfaces()
							.iterator(); it.hasNext();) {
						final Interface iface = (Interface) it.next();
						iface.setNodePK(nodePK);
						if (iface.getPrimaryKey() == null) {
							final InterfacePK interfacePK = nodeManager
							.addInterface(iface);
							iface.setPrimaryKey(interfacePK);

							addedInterfaces.add(iface);
						}
					}
					// Pairing runs only after every add, so a partner's key already exists. For
					// example, new A gets key 10 and new B gets key 11, then A's pair key is set
					// to 11 and A is saved again.
					for (final Iterator it = addedInterfaces.iterator(); it
					.hasNext();) {
						final Interface iface = (Interface) it.next();
						if (iface instanceof PairedInterface) {
							final PairedInterface interfaceToUpdate = (PairedInterface) iface;

							final Interface pair = (Interface) interfacePairs
							.get(interfaceToUpdate);
							// will return an interface whose primary key will
							// be set to
							// the primary key of the appropriate just added
							// interface.

							interfaceToUpdate.setPairInterfacePK((InterfacePK) pair.getPrimaryKey());

							nodeManager.updateInterface(null, iface);
						}
						allInterfaces.add(iface);
					}
					// default interface is set after we update/add all
					// interfaces
					final Interface defaultInterface = updateNodeCommand
					.getDefaultInterface();
					if (defaultInterface != null) {
						// A keyless default is matched by name against the newly added interfaces,
						// and the first match wins. If nothing matches, the node's default is left
						// unchanged.
						if (defaultInterface.getPrimaryKey() == null) {

							// the default interface was just added
							// lets look for it in added interfaces.
							// added interfaces in this case contain primary
							// keys set.
							// if this is indeed the case that the default
							// interface was just added,
							// then we will update the passed default
							// interface pk
							for (int i = 0; i < addedInterfaces.size(); i++) {
								final Interface addedInterface = (Interface) addedInterfaces
								.get(i);

								if (addedInterface.getInterfaceName().equals(
										defaultInterface.getInterfaceName())) {
									defaultInterface.setPrimaryKey(addedInterface
											.getPrimaryKey());
									break;
								}
							}
							if (defaultInterface.getPrimaryKey() != null)
								nodeManager
								.updateNodeDefaultInterface(
										nodePK,
										(InterfacePK) defaultInterface
										.getPrimaryKey());
						} else {
							nodeManager
							.updateNodeDefaultInterface(
									nodePK,
									(InterfacePK) defaultInterface
									.getPrimaryKey());
						}
					} else {
						// A command without a default interface clears the node's default.
						nodeManager.updateNodeDefaultInterface(nodePK, null);
					}

					// The leftovers are existing interfaces the command did not list. A failed
					// delete is printed and skipped and does not abort the transaction.
					for (final Iterator it = existingInterfaces.iterator();
					it.hasNext();) {
						final Interface iface = (Interface) it.next();
						try {
							nodeManager.deleteInterface(null,
									(InterfacePK) iface.getPrimaryKey(), true,
									true);
							it.remove();
						} catch (final NodeManagerException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Without an interface list, a keyless default is matched by name against the
					// node's current interfaces.
					final Interface defaultInterface = updateNodeCommand
					.getDefaultInterface();
					if (defaultInterface != null) {
						if (defaultInterface.getPrimaryKey() == null) {

							// look up the default interface by name among the
							// node's interfaces and take over its primary key
							for (final Iterator it = allInterfaces.iterator();
							it.hasNext();) {
								final Interface addedInterface = (Interface) it
								.next();

								if (addedInterface.getInterfaceName().equals(
										defaultInterface.getInterfaceName())) {
									defaultInterface.setPrimaryKey(addedInterface
											.getPrimaryKey());
									break;
								}
							}
							if (defaultInterface.getPrimaryKey() != null)
								nodeManager
								.updateNodeDefaultInterface(
										nodePK,
										(InterfacePK) defaultInterface
										.getPrimaryKey());
						} else {
							nodeManager
							.updateNodeDefaultInterface(
									nodePK,
									(InterfacePK) defaultInterface
									.getPrimaryKey());
						}
					} else {
						nodeManager.updateNodeDefaultInterface(nodePK, null);
					}
				}

				securityManager.fireSecurityCacheUpdate();
				
				// The view check runs after the cache refresh, so permissions changed by this
				// update count. Failing it rolls everything back.
				if (!securityManager.isUserHavingViewPermissionOnNode(ctx
						.getLoggedUserName(), nodePK)) {
					throw new PermissionOnNodeDeniedException(
					"(2) You do not have permission to update this node at this time"); //$NON-NLS-1$
				}

				// fire the service
				sendEvent(new UpdateNodeEvent(nodePK, allInterfaces));
				// Logging and the audit-trail entry come after the commit, so they are written
				// only for an update that was stored.
				ctx.getEJBSessionContext().getUserTransaction().commit();
				if (logger.isEnabledFor(Level.INFO)) {

					logger
					.info(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.node.NodeManagerBean.LOG_NODE_UPDATED", //$NON-NLS-1$
									new String[] { updateNodeCommand.getNode()
											.getName() }));
				}
				/* Raise an audit trail message */
				final AuditTrailLogger auditTrailLogger = LoggerFactory
				.getAuditTrailLogger();
				auditTrailLogger.info(MessageCode.NODE_PROFILE_MODIFIED,
						new Object[] { updateNodeCommand.getNode().getName() });

				return new SuccessCommandResult();
			} catch (Exception ex) {
				// This rollback covers failures after the transaction began; the outer catch then
				// only translates the exception.
				ctx.getEJBSessionContext().getUserTransaction().rollback();
				throw ex;
			}

		} catch (final Exception e) {
			// The exception is replaced with a localized message naming the command's node; others
			// are rethrown as they are.
			if (e instanceof NodeNotFoundException) {
				throw new NodeNotFoundException(CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_UNABLETO_UPDATE_NODE_DOESNT_EXISTS", //$NON-NLS-1$
								new String[] { updateNodeCommand.getNode()
										.getName() }));
			}
			throw e;
		}

	}
	
	/**
	 * The appliance is renamed to the node's name only for a virtual-center node, or for an ESX
	 * node with no virtual-center id. For example, an entity id with ESX 5 and center 2 renames
	 * nothing, and virtual-machine nodes are never renamed.
	 */
	private void updateVirtualApplianceName(Node node, ApplianceManager applMgr) throws Exception {
		String entityId = node.getEntityId();
		// A node without an entity id is not linked to any appliance, so nothing is done.
		if (entityId != null) {
			Map<String, String> tokenMap = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
			String deviceType = tokenMap.get("VIRTUAL_DEVICE_TYPE");
			//We do not need to update the name for a VMwareVirtualMachine object
			if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter".equals(deviceType) ||
				"com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX".equals(deviceType) ||
				"com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine".equals(deviceType)) {
				
				// Integer.parseInt throws for null or bad text, so each id stays at -1 when its
				// token is missing or malformed.
				int virtualCenterId = -1;
				int esxServerId = -1;
				int virtualMachineId = -1;
				
				try {
					String id = tokenMap.get("VMWARE_VIRTUAL_CENTER_ID");	    		
					virtualCenterId = Integer.parseInt(id);
				} catch (NumberFormatException ex) {
				}
				
				try {
					String id = tokenMap.get("VMWARE_ESX_ID");
					esxServerId = Integer.parseInt(id);
				} catch (NumberFormatException ex) {
				}
				
				try {
					String id = tokenMap.get("VMWARE_VIRTUAL_MACHINE_ID");
					virtualMachineId = Integer.parseInt(id);
				} catch (NumberFormatException ex) {
				}
				
				Appliance appliance = null;
				// A virtual center needs a non-negative center id; the appliance is loaded by that
				// key, renamed and saved.
				if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter".equals(deviceType) &&
					virtualCenterId > -1) {
					appliance = applMgr.getAppliance(ctx, new VMwareVirtualCenterPK(virtualCenterId));
					appliance.setName(node.getName());
					applMgr.updateAppliance(ctx, appliance, false, true, false);
				}
				
				else if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX".equals(deviceType) &&
							esxServerId > -1 && virtualCenterId < 0) {
					appliance = applMgr.getAppliance(ctx, new VMwareESXPK(esxServerId));
					appliance.setName(node.getName());
					applMgr.updateAppliance(ctx, appliance, false, true, false);
				}
			}	
		}	
	}
}
