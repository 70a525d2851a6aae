package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IntegrityILO2PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Imports node interfaces from bulk-import rows into persistent interfaces, collecting one error
 * message per rejected row keyed by its line number rather than stopping the import.
 */
public class ImportNodesCommandExecutor extends AbstractCommandExecutor{

	private Collection collErrors;

	/**
	 * Every successfully stored interface of any kind is gathered here in addition to its per-kind
	 * collection.
	 */
	Collection<Interface> importedInterfacesForEvent =
		new ArrayList<Interface>();

	NodeManager nodeManager = BeanHelper.getNodeManager();

	/**
	 * The interface types are read once when the executor is created, so each add method matches
	 * against this same snapshot.
	 */
	Collection<InterfaceType> intType = nodeManager.getAllNodeInterfaceTypes(false);

	Collection<DRACKVMInterface> importedPersistableDracKvmInterfaces;

	Collection<DRACPowerControlInterface> importedPersistableDracPowerInterfaces;

	Collection<RILOKVMInterface> importedPersistableIloKvmInterfaces =
		new ArrayList<RILOKVMInterface>();

	Collection<RILOPowerControlInterface> importedPersistableIloPowerInterfaces =
		new ArrayList<RILOPowerControlInterface>();

	Collection<IntegrityILO2PowerControlInterface> importedPersistableIntILO2PowerInterfaces =
		new ArrayList<IntegrityILO2PowerControlInterface>();


	/**
	 * Adds one DRAC KVM interface for the node named in the row; returns false and records an
	 * error when the node is unknown or creation fails.
	 */
	private boolean addDracKvmInterface(
		DracKVMInterface dracKvm, NodePK primaryKey, boolean isOrphan) {

		try {
			DRACKVMInterface dracKvmPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					dracKvm.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					dracKvm.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ dracKvm.getNodeName() }),
					0));
				return false;
			}

			// A caller-supplied key wins over the looked-up node's key; the name lookup above
			// still has to succeed, so a line whose node name is unknown is rejected even when a
			// key was passed in.
			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			dracKvmPersistableIface = (DRACKVMInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface").newInstance();
			if (dracKvmPersistableIface != null) {
				dracKvmPersistableIface.setNodePK(primaryKey);
				dracKvmPersistableIface.setInterfaceName(dracKvm.getInterfaceName());
				dracKvmPersistableIface.setDescription(dracKvm.getDescription());
				dracKvmPersistableIface.setHostAddress(dracKvm.getIpAddress());
				// A non-empty service account name selects the service account and the row's
				// username and password are ignored; a null or empty name falls back to the row's
				// own credentials.
				if ((dracKvm.getServiceAccountName() != null) &&
					(!(dracKvm.getServiceAccountName().equals("")))) {
					dracKvmPersistableIface.setServiceAccountSelected(true);
					dracKvmPersistableIface.setServiceAccountName(dracKvm.getServiceAccountName());
				} else {
					dracKvmPersistableIface.setServiceAccountSelected(false);
					dracKvmPersistableIface.setUsername(dracKvm.getUsername());
					dracKvmPersistableIface.setPassword(dracKvm.getPassword());
				}

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					// The type is matched by comparing the runtime class name with each type's
					// interface class name; if none matches the type is left unset, and if several
					// match the last one in the collection wins.
					if (dracKvmPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						dracKvmPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(dracKvmPersistableIface);
				// When addInterface returns no key the interface is neither recorded nor made
				// default, yet the method still reports success and adds no error for the line.
				if (interfacePK != null) {
					dracKvmPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableDracKvmInterfaces.add(dracKvmPersistableIface);
					// The default interface can only be set after addInterface has produced a key,
					// because updateNodeDefaultInterface needs the new interface's key.
					if (dracKvm.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(dracKvmPersistableIface);
					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					dracKvm.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ dracKvm.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			collErrors.add(new ErrorMessage(
				dracKvm.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ dracKvm.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

	/**
	 * Adds one DRAC power interface for the node named in the row; same rules as the KVM variant
	 * plus the TCP port taken from the row.
	 */
	private boolean addDracPowerInterface(
		DracPowerInterface dracPower, NodePK primaryKey, boolean isOrphan) {

		try {
			DRACPowerControlInterface dracPowerPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					dracPower.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					dracPower.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ dracPower.getNodeName() }),
					0));
				return false;
			}

			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			dracPowerPersistableIface = (DRACPowerControlInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface").newInstance();
			if (dracPowerPersistableIface != null) {
				dracPowerPersistableIface.setNodePK(primaryKey);
				dracPowerPersistableIface.setInterfaceName(dracPower.getInterfaceName());
				dracPowerPersistableIface.setDescription(dracPower.getDescription());
				dracPowerPersistableIface.setHostAddress(dracPower.getIpAddress());
				// Same credential rule as the other kinds: a non-empty service account name
				// replaces the row's username and password.
				if ((dracPower.getServiceAccountName() != null) &&
					(!(dracPower.getServiceAccountName().equals("")))) {
					dracPowerPersistableIface.setServiceAccountSelected(true);
					dracPowerPersistableIface.setServiceAccountName(dracPower.getServiceAccountName());
				} else {
					dracPowerPersistableIface.setServiceAccountSelected(false);
					dracPowerPersistableIface.setUsername(dracPower.getUsername());
					dracPowerPersistableIface.setPassword(dracPower.getPassword());
				}

				// The port falls back to 22 whenever the file gives no port or one that does not
				// parse as an integer, so "623" becomes 623 while "" or "abc" both become 22
				// without any error being recorded for the line.
				Integer tcpPort = new Integer(22);
				if (dracPower.getTCPPort() != null) {
					try {
						tcpPort = Integer.parseInt(dracPower.getTCPPort());
					} catch (NumberFormatException nfe) {
						tcpPort = new Integer(22);
					}
				} else {
					tcpPort = new Integer(22);
				}
				dracPowerPersistableIface.setTCPPort(tcpPort);

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					// Matching is by runtime class name against the type's interface class name;
					// no match leaves the type unset, several matches keep the last.
					if (dracPowerPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						dracPowerPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(dracPowerPersistableIface);
				// A null key means nothing is recorded, yet the method still returns true with no
				// error.
				if (interfacePK != null) {
					dracPowerPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableDracPowerInterfaces.add(dracPowerPersistableIface);
					if (dracPower.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(dracPowerPersistableIface);

					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					dracPower.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ dracPower.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			collErrors.add(new ErrorMessage(
				dracPower.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ dracPower.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

	/**
	 * Adds one iLO KVM interface for the node named in the row, stored as a RILOKVMInterface;
	 * false means an error was recorded for that row.
	 */
	private boolean addIloKvmInterface(
		IloKVMInterface iloKvmIface, NodePK primaryKey, boolean isOrphan) {

		try {
			RILOKVMInterface riloKvmPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					iloKvmIface.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					iloKvmIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ iloKvmIface.getNodeName() }),
					0));
				return false;
			}

			// A caller-supplied key wins; the name lookup above must still succeed or the row is
			// rejected.
			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			riloKvmPersistableIface = (RILOKVMInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface").newInstance();
			if (riloKvmPersistableIface != null) {
				riloKvmPersistableIface.setNodePK(primaryKey);
				riloKvmPersistableIface.setInterfaceName(iloKvmIface.getInterfaceName());
				riloKvmPersistableIface.setDescription(iloKvmIface.getDescription());
				riloKvmPersistableIface.setHostAddress(iloKvmIface.getIpAddress());
				if ((iloKvmIface.getServiceAccountName() != null) &&
					(!(iloKvmIface.getServiceAccountName().equals("")))) {
					riloKvmPersistableIface.setServiceAccountSelected(true);
					riloKvmPersistableIface.setServiceAccountName(iloKvmIface.getServiceAccountName());
				} else {
					riloKvmPersistableIface.setServiceAccountSelected(false);
					riloKvmPersistableIface.setUsername(iloKvmIface.getUsername());
					riloKvmPersistableIface.setPassword(iloKvmIface.getPassword());
				}

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					if (riloKvmPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						riloKvmPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(riloKvmPersistableIface);
				// The default interface is only set after a key exists; a null key skips recording
				// but still reports success.
				if (interfacePK != null) {
					riloKvmPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableIloKvmInterfaces.add(riloKvmPersistableIface);
					if (iloKvmIface.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(riloKvmPersistableIface);

					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					iloKvmIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ iloKvmIface.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			collErrors.add(new ErrorMessage(
				iloKvmIface.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ iloKvmIface.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

	/**
	 * Adds one iLO power interface for the node named in the row, stored as a
	 * RILOPowerControlInterface; false means an error was recorded for that row.
	 */
	private boolean addIloPowerInterface(
		IloPowerInterface iloPowerIface, NodePK primaryKey, boolean isOrphan) {

		try {
			RILOPowerControlInterface riloPowerPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					iloPowerIface.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					iloPowerIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ iloPowerIface.getNodeName() }),
					0));
				return false;
			}

			// A caller-supplied key wins; the name lookup above must still succeed or the row is
			// rejected.
			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			riloPowerPersistableIface = (RILOPowerControlInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface").newInstance();
			if (riloPowerPersistableIface != null) {
				riloPowerPersistableIface.setNodePK(primaryKey);
				riloPowerPersistableIface.setInterfaceName(iloPowerIface.getInterfaceName());
				riloPowerPersistableIface.setDescription(iloPowerIface.getDescription());
				riloPowerPersistableIface.setHostAddress(iloPowerIface.getIpAddress());
				if ((iloPowerIface.getServiceAccountName() != null) &&
					(!(iloPowerIface.getServiceAccountName().equals("")))) {
					riloPowerPersistableIface.setServiceAccountSelected(true);
					riloPowerPersistableIface.setServiceAccountName(iloPowerIface.getServiceAccountName());
				} else {
					riloPowerPersistableIface.setServiceAccountSelected(false);
					riloPowerPersistableIface.setUsername(iloPowerIface.getUsername());
					riloPowerPersistableIface.setPassword(iloPowerIface.getPassword());
				}

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					if (riloPowerPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						riloPowerPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(riloPowerPersistableIface);
				// The default interface is only set after a key exists; a null key skips recording
				// but still reports success.
				if (interfacePK != null) {
					riloPowerPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableIloPowerInterfaces.add(riloPowerPersistableIface);
					if (iloPowerIface.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(riloPowerPersistableIface);

					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					iloPowerIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ iloPowerIface.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			collErrors.add(new ErrorMessage(
				iloPowerIface.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ iloPowerIface.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

	/**
	 * Adds one Integrity iLO2 power interface for the node named in the row; no TCP port is read
	 * for this kind, unlike the DRAC power variant.
	 */
	private boolean addIntegrityILO2PowerInterface(
		IntegrityILO2PowerInterface iloPowerIface, NodePK primaryKey, boolean isOrphan) {

		try {
			IntegrityILO2PowerControlInterface ilo2PowerPersistableIface = null;

			com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(
					iloPowerIface.getNodeName());
			if (node == null) {
				collErrors.add(new ErrorMessage(
					iloPowerIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
						new String[]{ iloPowerIface.getNodeName() }),
					0));
				return false;
			}

			// A caller-supplied key wins; the name lookup above must still succeed or the row is
			// rejected.
			if (primaryKey == null) {
				primaryKey = (NodePK) node.getPrimaryKey();
			}

			ilo2PowerPersistableIface = (IntegrityILO2PowerControlInterface) Class.forName(
	                "com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface").newInstance();
			if (ilo2PowerPersistableIface != null) {
				ilo2PowerPersistableIface.setNodePK(primaryKey);
				ilo2PowerPersistableIface.setInterfaceName(iloPowerIface.getInterfaceName());
				ilo2PowerPersistableIface.setDescription(iloPowerIface.getDescription());
				ilo2PowerPersistableIface.setHostAddress(iloPowerIface.getIpAddress());
				if ((iloPowerIface.getServiceAccountName() != null) &&
					(!(iloPowerIface.getServiceAccountName().equals("")))) {
					ilo2PowerPersistableIface.setServiceAccountSelected(true);
					ilo2PowerPersistableIface.setServiceAccountName(iloPowerIface.getServiceAccountName());
				} else {
					ilo2PowerPersistableIface.setServiceAccountSelected(false);
					ilo2PowerPersistableIface.setUsername(iloPowerIface.getUsername());
					ilo2PowerPersistableIface.setPassword(iloPowerIface.getPassword());
				}

				Iterator typeIterator = intType.iterator();
				while(typeIterator.hasNext()) {
					InterfaceType iType = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType) typeIterator.next();
					if (ilo2PowerPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
						ilo2PowerPersistableIface.setType(iType);
					}
				}

				InterfacePK interfacePK = nodeManager.addInterface(ilo2PowerPersistableIface);
				// The default interface is only set after a key exists; a null key skips recording
				// but still reports success.
				if (interfacePK != null) {
					ilo2PowerPersistableIface.setPrimaryKey(interfacePK);
					importedPersistableIntILO2PowerInterfaces.add(ilo2PowerPersistableIface);
					if (iloPowerIface.getIsDefault()) {
						nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
					}
					importedInterfacesForEvent.add(ilo2PowerPersistableIface);

					/*
					 * If the interface is imported for an existing orphan node, send
					 * an UpdateNodeEvent containing all interfaces of that node
					 */
					if (isOrphan) {
						Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
						sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
						BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
						return true;  //exit the method
					}
				}
				return true;
			} else {
				collErrors.add(new ErrorMessage(
					iloPowerIface.getLineNumber(),
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
						new String[]{ iloPowerIface.getInterfaceName() }),
					0));
				return false;
			}
		} catch (Exception e) {
			// Failures become an error for the row's line with the exception message appended, and
			// false is returned instead of rethrowing.
			collErrors.add(new ErrorMessage(
				iloPowerIface.getLineNumber(),
				CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE",
					new String[]{ iloPowerIface.getInterfaceName() }) + e.getMessage(),
				0));
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
	}

}
