package com.cydavik.cc.bl.command.executor.impl.node;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IPMIInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaPowerInterface;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Imports nodes and their interfaces in bulk. Turns imported RSA KVM, RSA power
 * and IPMI entries into persisted node interfaces, attaches them to their node
 * and reports failures as error messages.
 */
public class ImportNodesCommandExecutor extends AbstractCommandExecutor {
    /**
     * Never initialised here; every error path adds to it, so it must be set to a collection
     * before any add method runs or those paths throw NullPointerException.
     */
    private Collection collErrors;

    /**
     * Collects every interface persisted in this run, of all three kinds, including those on
     * orphan nodes that already had an UpdateNodeEvent sent.
     */
    Collection<Interface> importedInterfacesForEvent = new ArrayList<Interface>();

    NodeManager nodeManager = BeanHelper.getNodeManager();

    /**
     * Loaded once when the executor is built; interface types added afterwards are not seen by the
     * add methods, which then leave the type unset.
     */
    Collection<InterfaceType> intType = nodeManager.getAllNodeInterfaceTypes(false);

    Collection<RSAKVMInterface> importedPersistableRsaKvmInterfaces = new ArrayList<RSAKVMInterface>();
    Collection<RSAPowerControlInterface> importedPersistableRsaPowerInterfaces = new ArrayList<RSAPowerControlInterface>();

    /**
     * Persists one imported RSA KVM entry as an interface of the node named in the entry. Returns
     * false and records an error for the entry's line when the node is missing or any step throws;
     * returns true even if addInterface returns null, in which case nothing is recorded or sent.
     * For an orphan the update event and security cache refresh are fired right away for that
     * node.
     */
    private boolean addRsaKvmInterface(RsaKVMInterface rsaKvm, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(rsaKvm.getNodeName());
            if (node == null) {
                collErrors.add(new ErrorMessage(rsaKvm.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", //$NON-NLS-1$
                        new String[] { rsaKvm.getNodeName() }), 0));
                return false;
            }
            // A caller-supplied key takes precedence over the key of the node found by name; the
            // name lookup still runs and still fails the entry if the node does not exist.
            if (primaryKey == null) {
                primaryKey = (NodePK) node.getPrimaryKey();
            }

            RSAKVMInterface rsaKvmPersistableIface = null;
            // Reflective creation means any failure here arrives as a checked exception and is
            // reported by the catch block as an interface creation error.
            rsaKvmPersistableIface = (RSAKVMInterface) Class.forName(RSAKVMInterface.class.getName()).newInstance();

            if (rsaKvmPersistableIface != null) {
                rsaKvmPersistableIface.setNodePK(primaryKey);
                rsaKvmPersistableIface.setInterfaceName(rsaKvm.getInterfaceName());
                rsaKvmPersistableIface.setDescription(rsaKvm.getDescription());
                rsaKvmPersistableIface.setHostAddress(rsaKvm.getIpAddress());
                // A non-empty service account replaces the per-interface username and password;
                // those are only copied when no service account is given.
                if (rsaKvm.getServiceAccountName() != null && !rsaKvm.getServiceAccountName().equals("")) {
                    rsaKvmPersistableIface.setServiceAccountSelected(true);
                    rsaKvmPersistableIface.setServiceAccountName(rsaKvm.getServiceAccountName());
                }
                else {
                    rsaKvmPersistableIface.setServiceAccountSelected(false);
                    rsaKvmPersistableIface.setUsername(rsaKvm.getUsername());
                    rsaKvmPersistableIface.setPassword(rsaKvm.getPassword());
                }
                Integer tcpPort = null;
                // A missing or non-numeric port, such as "abc" or "", is stored as null rather
                // than failing the entry.
                if (rsaKvm.getTcpPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(rsaKvm.getTcpPort());
                    } catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                rsaKvmPersistableIface.setPort(tcpPort);

                // No break, so if several types share this class name the last one in the list
                // wins; if none match the type stays unset.
                Iterator typeIterator = intType.iterator();
                while (typeIterator.hasNext()) {
                    InterfaceType iType = (InterfaceType) typeIterator.next();
                    if (rsaKvmPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                        rsaKvmPersistableIface.setType(iType);
                    }
                }
                InterfacePK interfacePK = this.nodeManager.addInterface(rsaKvmPersistableIface);

                if (interfacePK != null) {
                    rsaKvmPersistableIface.setPrimaryKey(interfacePK);
                    importedPersistableRsaKvmInterfaces.add(rsaKvmPersistableIface);
                    // The default interface is switched only after the interface has a key, since
                    // the update refers to that key.
                    if (rsaKvm.getIsDefault()) {
                        this.nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
                    }

                    this.importedInterfacesForEvent.add(rsaKvmPersistableIface);

                    // Orphan entries get their node refreshed immediately with all of its
                    // interfaces, not just the one added here, followed by a security cache
                    // update.
                    if (isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));

                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                        return true;
                    }
                }

                return true;
            } else {
                collErrors.add(new ErrorMessage(rsaKvm.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                        new String[] {rsaKvm.getInterfaceName() }), 0));
            }

            // Only reached through the else branch above, as every path inside the if returns
            // true.
            return false;

        } catch (Exception e) {
            collErrors.add(new ErrorMessage(rsaKvm.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                    new String[] {rsaKvm.getInterfaceName() }) + e.getMessage(), 0));
            e.printStackTrace();
            this.logger.info(e.getMessage());
            return false;
        }
    }

    /**
     * Same flow as addRsaKvmInterface for an RSA power control entry, without a port. Returns
     * false with an error for the entry's line on a missing node or exception.
     */
    private boolean addRsaPowerInterface(RsaPowerInterface rsaPower, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(rsaPower.getNodeName());
            if (node == null) {
                collErrors.add(new ErrorMessage(rsaPower.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", //$NON-NLS-1$
                        new String[] { rsaPower.getNodeName() }), 0));
                return false;
            }
            if (primaryKey == null) {
                primaryKey = (NodePK) node.getPrimaryKey();
            }

            RSAPowerControlInterface rsaPowerPersistableIface = null;
            rsaPowerPersistableIface = (RSAPowerControlInterface) Class.forName(RSAPowerControlInterface.class.getName()).newInstance();

            if (rsaPowerPersistableIface != null) {
                rsaPowerPersistableIface.setNodePK(primaryKey);
                rsaPowerPersistableIface.setInterfaceName(rsaPower.getInterfaceName());
                rsaPowerPersistableIface.setDescription(rsaPower.getDescription());
                rsaPowerPersistableIface.setHostAddress(rsaPower.getIpAddress());
                // A non-empty service account wins over username and password, which are only
                // copied otherwise.
                if (rsaPower.getServiceAccountName() != null && !rsaPower.getServiceAccountName().equals("")) {
                    rsaPowerPersistableIface.setServiceAccountSelected(true);
                    rsaPowerPersistableIface.setServiceAccountName(rsaPower.getServiceAccountName());
                }
                else {
                    rsaPowerPersistableIface.setServiceAccountSelected(false);
                    rsaPowerPersistableIface.setUsername(rsaPower.getUsername());
                    rsaPowerPersistableIface.setPassword(rsaPower.getPassword());
                }

                // Last matching type wins; none matching leaves the type unset.
                Iterator typeIterator = intType.iterator();
                while (typeIterator.hasNext()) {
                    InterfaceType iType = (InterfaceType) typeIterator.next();
                    if (rsaPowerPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                        rsaPowerPersistableIface.setType(iType);
                    }
                }

                InterfacePK interfacePK = this.nodeManager.addInterface(rsaPowerPersistableIface);

                if (interfacePK != null) {
                    rsaPowerPersistableIface.setPrimaryKey(interfacePK);
                    importedPersistableRsaPowerInterfaces.add(rsaPowerPersistableIface);
                    if (rsaPower.getIsDefault()) {
                        this.nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
                    }

                    this.importedInterfacesForEvent.add(rsaPowerPersistableIface);

                    // For orphans the node's full interface list is sent and the security cache
                    // refreshed immediately.
                    if (isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));

                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                        return true;
                    }
                }

                return true;
            } else {
                collErrors.add(new ErrorMessage(rsaPower.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                        new String[] {rsaPower.getInterfaceName() }), 0));
            }

            return false;

        } catch (Exception e) {
            collErrors.add(new ErrorMessage(rsaPower.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                    new String[] {rsaPower.getInterfaceName() }) + e.getMessage(), 0));
            e.printStackTrace();
            this.logger.info(e.getMessage());
            return false;
        }
    }

    /**
     * Same flow for an IPMI power control entry. Unlike the RSA variants, the persisted interface
     * is not added to a per-kind list, only to the event list.
     */
    private boolean addIpmiInterface(IPMIInterface ipmi, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(ipmi.getNodeName());
            if (node == null) {
                collErrors.add(new ErrorMessage(ipmi.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", //$NON-NLS-1$
                        new String[] { ipmi.getNodeName() }), 0));
                return false;
            }
            if (primaryKey == null) {
                primaryKey = (NodePK) node.getPrimaryKey();
            }

            IPMIPowerControlInterface ipmiPersistableIface = null;
            ipmiPersistableIface = (IPMIPowerControlInterface) Class.forName(IPMIPowerControlInterface.class.getName()).newInstance();

            if (ipmiPersistableIface != null) {
                ipmiPersistableIface.setNodePK(primaryKey);
                ipmiPersistableIface.setInterfaceName(ipmi.getInterfaceName());
                // Null description, username and password become empty strings for IPMI, whereas
                // the RSA variants pass them through unchanged.
                ipmiPersistableIface.setDescription((ipmi.getDescription() != null) ? ipmi.getDescription() : "");
                ipmiPersistableIface.setHostAddress(ipmi.getIpAddress());
                if (ipmi.getServiceAccountName() != null && !ipmi.getServiceAccountName().equals("")) {
                    ipmiPersistableIface.setServiceAccountSelected(true);
                    ipmiPersistableIface.setServiceAccountName(ipmi.getServiceAccountName());
                }
                else {
                    ipmiPersistableIface.setUsername((ipmi.getUsername() != null) ? ipmi.getUsername() : "");
                    ipmiPersistableIface.setPassword((ipmi.getPassword() != null) ? ipmi.getPassword() : "");
                }

                Integer udpPort = null;
                // A missing or non-numeric UDP port is stored as null instead of failing the
                // entry.
                if (ipmi.getUdpPort() != null) {
                    try {
                        udpPort = Integer.parseInt(ipmi.getUdpPort());
                    } catch (NumberFormatException nfe) {
                        udpPort = null;
                    }
                } else {
                    udpPort = null;
                }

                ipmiPersistableIface.setUdpPortNumber(udpPort);

                ipmiPersistableIface.setAuthentication(getAuthentication(ipmi.getAuthentication()));
                // Long.valueOf throws NumberFormatException if the interval is a string that is
                // not a number, or boxes the value otherwise; either way a failure ends in the
                // catch block and fails the entry.
                ipmiPersistableIface.setChekInterval(Long.valueOf(ipmi.getInterval()));

                Iterator typeIterator = intType.iterator();
                while (typeIterator.hasNext()) {
                    InterfaceType iType = (InterfaceType) typeIterator.next();
                    if (ipmiPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                        ipmiPersistableIface.setType(iType);
                    }
                }
                // The privilege level is always fixed at 4 for imported IPMI interfaces, whatever
                // the entry contains.
                ipmiPersistableIface.setPrivilegeLevel(new Integer(4));

                InterfacePK interfacePK = this.nodeManager.addInterface(ipmiPersistableIface);

                if (interfacePK != null) {
                    ipmiPersistableIface.setPrimaryKey(interfacePK);
                    if (ipmi.getIsDefault()) {
                        this.nodeManager.updateNodeDefaultInterface(primaryKey, interfacePK);
                    }

                    this.importedInterfacesForEvent.add(ipmiPersistableIface);

                    if (isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));

                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                        return true;
                    }
                }

                return true;
            } else {
                collErrors.add(new ErrorMessage(ipmi.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                        new String[] {ipmi.getInterfaceName() }), 0));
            }

            return false;

        } catch (Exception e) {
            collErrors.add(new ErrorMessage(ipmi.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", //$NON-NLS-1$
                    new String[] {ipmi.getInterfaceName() }) + e.getMessage(), 0));
            e.printStackTrace();
            this.logger.info(e.getMessage());
            return false;
        }
    }
}
