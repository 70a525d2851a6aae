/*
 * Builds and updates a Swing tree in which non-associable devices hang from the root and their
 * visible ports hang below them. An associable device connected to a port does not get its own
 * node; it is folded into that port's node instead. A folded node carries a
 * SortedDoubleTreeModelObject whose first key is the device and whose second key is the port, and
 * its label is the port name followed by the device name in parentheses. It is registered in
 * pkToTreeNode under both its DeviceID and its PortID. The add and delete methods call one another
 * through the locked wrappers of the base class: adding a device re-adds the ports that have an
 * associable device attached, deleting a device deletes each of its ports, and deleting a folded
 * port turns the device back into a plain node.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionUSTPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RemoteProxyAppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.DeviceID;
import com.cydavik.cc.ui.main.managers.tree.PortID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class DevicesRegularViewTreeModel extends DevicesTreeModel {
    /**
     * Key classes whose devices this view never shows. The check in addDeviceImpl compares the
     * exact runtime class, so a subclass of one of these would still be shown.
     */
    protected ArrayList<Class> rejectedClasses = new ArrayList<Class>();

    public DevicesRegularViewTreeModel(CCContext ctx, TreeNode rootNode) {
        super(ctx, rootNode);
        rejectedClasses.add(RemoteProxyAppliancePK.class);
        rejectedClasses.add(DominionUSTPK.class);
        rejectedClasses.add(PowerIQPK.class);
    }

    @Override
    protected void addDeviceImpl(AppliancePK devicePk) {

        if (rejectedClasses.contains(devicePk.getClass())) {
            return;
        }

        // This is the root for a non-associable device and the connected port's node for an
        // associable one. It is null when that port has no node yet.
        DefaultMutableTreeNode parentNode = findParentNode(devicePk);

        DefaultMutableTreeNode deviceNode = null;
        // Top-level device: a new node keyed by DeviceID, whose name is null if the appliance is
        // missing from the cache.
        if (parentNode == (DefaultMutableTreeNode) getRoot()) {
            Appliance app = getAppliance(devicePk);

            SortedTreeModelObject deviceObj = new SortedTreeModelObject(devicePk, (app != null) ? app.getName() : null, ctx, sort);

            deviceNode = new DefaultMutableTreeNode(deviceObj);
            this.pkToTreeNode.put(new DeviceID(devicePk.getId()), deviceNode);

            insertNodeInto(deviceNode, parentNode);

        } else if (parentNode != null) {
            SortedTreeModelObject portObj = (SortedTreeModelObject) parentNode.getUserObject();
            // Only a plain port node is turned into a folded node; otherwise the device is left
            // out of the tree.
            if (!(portObj.getPk() instanceof PortPK))
                return;

            PortPK portPk = (PortPK) portObj.getPk();

            String nodeName = cache.getPortName(portPk) + "(" + cache.getApplianceName(devicePk) + ")";

            SortedDoubleTreeModelObject devicePortObj = new SortedDoubleTreeModelObject(devicePk, portPk, nodeName,
                    ctx, sort);
            // The port node is reused rather than replaced, so its children and position stay the
            // same. reload repaints it with the new label, and afterwards both IDs resolve to this
            // one node.
            parentNode.setUserObject(devicePortObj);

            reload(parentNode);

            this.pkToTreeNode.put(new DeviceID(devicePk.getId()), parentNode);
            this.pkToTreeNode.put(new PortID(portPk.getId()), parentNode);

            deviceNode = parentNode;
        }
        // The node is null when findParentNode found no node for the connected port; the device is
        // then not shown here.
        if (deviceNode == null)
            return;

        //there could be a device which requires a port from a device I have added,
        //but I need to put it in the tree again so that it is being displayed under the new port
        //of the newly added device
        Collection collAssocDevices = cache.getAllAssociableAppliances();
        // Maps each port that some associable device is connected to onto that device's key. If
        // two devices name the same port, the one later in the cache's order wins.
        Map portPKtoAssocDevicePK = new HashMap();

        //associable devices are only collected when the added device is not associable itself
        if (!(cache.getAppliance(devicePk) instanceof Associable)) {
            Iterator iter = collAssocDevices.iterator();
            while (iter.hasNext()) {
                Associable associable = (Associable) iter.next();
                if (associable.getConnectedTo() != null)
                    portPKtoAssocDevicePK.put(associable.getConnectedTo(), ((Appliance) associable).getPrimaryKey());
            }
        }

        //ports of the new device that have an associable device connected
        Collection collAssocPortsToAddExplicitlyAgain = new ArrayList();

        // Walks every known port in the cache's order and keeps those owned by the new device.
        // Each shown port gets its own node under deviceNode, which for a folded device is the
        // port node it was folded into.
        Iterator ite = this.cache.getAllPortPks().iterator();
        while(ite.hasNext()) {
            PortPK portPk = (PortPK)ite.next();

            if (cache.getApplianceId(portPk).equals(devicePk.getId())) {
                if (ctx.shouldShowGhostedPort(portPk)) {
                    // Ports sort by their index, falling back to their port number when no index
                    // is set.
                    Integer sortOrder = cache.getPortIndex(portPk);

                    if (sortOrder == null) {
                        sortOrder = cache.getPortNumber(portPk);
                    }

                    SortedTreeModelObject portObject = new SortedTreeModelObject(portPk, cache.getPortName(portPk), ctx, sort, sortOrder);

                    DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObject);

                    this.pkToTreeNode.put(new PortID(portPk.getId()), portNode);

                    insertNodeInto(portNode, deviceNode);

                    // The port is only recorded here, because it must already be in the tree
                    // before the loop below deletes and re-adds it.
                    AppliancePK asocAppliancePK = (AppliancePK)portPKtoAssocDevicePK.get(portPk);
                    if (asocAppliancePK != null) {
                        collAssocPortsToAddExplicitlyAgain.add(portPk);
                    }
                }
            }
        }

        // Deleting and then adding each recorded port runs addPortImpl, which folds the connected
        // associable device into a fresh port node. The delete removes the node created above, so
        // the port is not shown twice.
        Iterator iter = collAssocPortsToAddExplicitlyAgain.iterator();

        while (iter.hasNext()) {
            PortPK devPK = (PortPK)iter.next();
            deletePort(devPK);
            addPort(devPK);
        }
    }
    @Override
    protected void deleteDeviceImpl(AppliancePK devicePk) {
        final DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) this.pkToTreeNode.get(new DeviceID(devicePk
                .getId()));

        // Nothing to do if the device has no node, for example a device of a rejected class or one
        // whose port never had a node.
        if (deviceNode == null)
            return;

        // Each deletePort call detaches the first child from deviceNode, so the loop ends once all
        // ports are gone. A folded child is deleted by its port key (the second key), which also
        // gives that device its own node again.
        while (deviceNode.getChildCount() > 0) {
            final DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) deviceNode.getChildAt(0);

            final SortedTreeModelObject portObject = (SortedTreeModelObject) portNode.getUserObject();

            if (portObject instanceof SortedDoubleTreeModelObject) {
                deletePort((PortPK) ((SortedDoubleTreeModelObject) portObject).secondPk);
            } else {
                final PortPK portPk = (PortPK) portObject.pk;
                deletePort(portPk);
            }
        }

        final SortedTreeModelObject sortedObject = (SortedTreeModelObject) deviceNode.getUserObject();

        // When this device was itself folded into a port, the port must outlive it. A plain port
        // node is put back under the folded node's parent, and the PortID entry is pointed at it
        // before the folded node is removed.
        if (sortedObject instanceof SortedDoubleTreeModelObject) {

            final SortedDoubleTreeModelObject devicePortObj = (SortedDoubleTreeModelObject) sortedObject;
            final PortPK portPk = (PortPK) devicePortObj.secondPk;

            SortedTreeModelObject portObj = new SortedTreeModelObject(portPk, cache.getPortName(portPk), ctx, sort);
            final DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObj);

            insertNodeInto(portNode, (DefaultMutableTreeNode) deviceNode.getParent());

            this.pkToTreeNode.put(new PortID(portPk.getId()), portNode);
        }

        this.pkToTreeNode.remove(new DeviceID(devicePk.getId()));

        // The parent check keeps removeNodeFromParent from being called on a node that was never
        // attached, such as one built by deletePortImpl for an internal associable device.
        if (deviceNode.getParent() != null)
            removeNodeFromParent(deviceNode);
    }

    @Override
    protected void addPortImpl(PortPK portPK) {
        // Ports unknown to the cache, and ghosted ports that are not to be shown, get no node.
        if (!cache.hasPort(portPK))
            return;

        if (!ctx.shouldShowGhostedPort(portPK))
            return;

        Integer sortOrder = cache.getPortIndex(portPK);

        if (sortOrder == null) {
            sortOrder = cache.getPortNumber(portPK);
        }

        final SortedTreeModelObject portObject = new SortedTreeModelObject(portPK, cache.getPortName(portPK), ctx, sort,
                sortOrder);

        final DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObject);

        // The port is mapped before its device is checked. When the device has no node, the port
        // stays registered but is not shown.
        this.pkToTreeNode.put(new PortID(portPK.getId()), portNode);

        final Integer deviceId = cache.getApplianceId(portPK);

        final DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) this.pkToTreeNode.get(new DeviceID(deviceId));
        if (deviceNode == null)
            return;

        insertNodeInto(portNode, deviceNode);

        // Finds the device hanging off this port. The cache's answer is used first; otherwise it
        // is the last internal appliance whose parent is this port's device and which is connected
        // to this port.
        Integer childDeviceId = cache.getChildApplianceId(portPK);

        if (childDeviceId == null) {
            AppliancePK devPk = cache.getAppliancePK(portPK);
            Iterator it = ctx.getDevicesPortsCache().getAllAppliances().iterator();
            while (it.hasNext()) {
                Appliance curDevice = (Appliance) it.next();
                if (curDevice instanceof InternalAppliance
                        && (devPk.equals(((InternalAppliance) curDevice).getParentAppliancePk()))) {
                    if (portPK.equals(((InternalAppliance) curDevice).getConnectedTo())) {
                        childDeviceId = ((AppliancePK) curDevice.getPrimaryKey()).getId();
                    }
                }
            }
        }

        if (childDeviceId == null)
            return;

        // Server device may be behind this one
        final Iterator ite = cache.getAppliancePks().iterator();

        while (ite.hasNext()) {
            final AppliancePK devicePk = (AppliancePK) ite.next();
            final Appliance device = cache.getAppliance(devicePk);

            //only the associable device connected to this port becomes a sub-device
            if (!(device instanceof Associable))
                continue;

            if (!devicePk.getId().equals(childDeviceId))
                continue;

            DefaultMutableTreeNode subDeviceNode = (DefaultMutableTreeNode) this.pkToTreeNode.get(new DeviceID(devicePk
                    .getId()));

            // If that device already had a node elsewhere, for example at the root, that node is
            // detached and emptied. Its ports are rebuilt below, and their PortID entries are
            // overwritten with the new nodes.
            if (subDeviceNode != null) {
                if (subDeviceNode.getParent() != null)
                    removeNodeFromParent(subDeviceNode);

                subDeviceNode.removeAllChildren();
            }

            String nodeName = cache.getPortName(portPK) + "(" + cache.getApplianceName(devicePk) + ")";

            final SortedDoubleTreeModelObject devicePortObj = new SortedDoubleTreeModelObject(devicePk, portPK,
                    nodeName, ctx, sort);
            // Folds the device into this port node: the node's label and keys change, and its
            // DeviceID now resolves to this node.
            portNode.setUserObject(devicePortObj);

            this.pkToTreeNode.put(new DeviceID(devicePk.getId()), portNode);

            //find all ports that belong to that device
            final Iterator nite = this.cache.getAllPortPks().iterator();
            while (nite.hasNext()) {
                final PortPK nportPk = (PortPK) nite.next();

                if (cache.getApplianceId(nportPk).equals(devicePk.getId()) && ctx.shouldShowGhostedPort(nportPk)) {
                    Integer childSortOrder = cache.getPortIndex(nportPk);

                    if (childSortOrder == null) {
                        childSortOrder = cache.getPortNumber(nportPk);
                    }

                    final SortedTreeModelObject nportObject = new SortedTreeModelObject(nportPk, cache
                            .getPortName(nportPk), ctx, sort, childSortOrder);

                    final DefaultMutableTreeNode nportNode = new DefaultMutableTreeNode(nportObject);

                    this.pkToTreeNode.put(new PortID(nportPk.getId()), nportNode);

                    insertNodeInto(nportNode, portNode);
                }
            }

            // Repaints the folded node once its label and children are in place.
            reload(portNode);
        }
    }

    @Override
    protected void deletePortImpl(PortPK portPk) {

        PortID portId = new PortID(portPk.getId());
        final DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) this.pkToTreeNode.get(portId);

        if (portNode == null)
            return;

        final SortedTreeModelObject sortedObject = (SortedTreeModelObject) portNode.getUserObject();
        // A folded port holds a device that must outlive the port, so a plain device node is built
        // and mapped under its DeviceID. Non-associable and external associable devices go to the
        // root, and the port nodes under the folded node move with them. For an internal
        // associable device, the new node is mapped but not attached, and its port nodes leave
        // with the folded node.
        if (sortedObject instanceof SortedDoubleTreeModelObject) {

            final SortedDoubleTreeModelObject devicePortObj = (SortedDoubleTreeModelObject) sortedObject;
            final AppliancePK devicePk = (AppliancePK) devicePortObj.pk;

            final Appliance appliance = ctx.getDevicesPortsCache().getAppliance(devicePk);

            final SortedTreeModelObject deviceObj = new SortedTreeModelObject(devicePk, cache
                    .getApplianceName(devicePk), ctx, sort);
            final DefaultMutableTreeNode deviceNode = new DefaultMutableTreeNode(deviceObj);
            this.pkToTreeNode.put(new DeviceID(devicePk.getId()), deviceNode);

            if (!(appliance instanceof Associable) || ((Associable) appliance).isExternal()) {
                insertNodeInto(deviceNode, (DefaultMutableTreeNode) getRoot());

                while (portNode.getChildCount() > 0) {
                    final DefaultMutableTreeNode curPortNode = (DefaultMutableTreeNode) portNode.getChildAt(0);

                    removeNodeFromParent(curPortNode);
                    insertNodeInto(curPortNode, deviceNode);
                }
            }
        }

        // For a folded port the DeviceID entry was already replaced above, so after this only the
        // PortID entry of the removed node is dropped.
        this.pkToTreeNode.remove(portId);

        if (portNode.getParent() != null)
            removeNodeFromParent(portNode);
    }

    /**
     * Returns the root for a non-associable device, and the node of the connectedTo port for an
     * associable device, which is null if that port has no node. An associable device with no
     * connectedTo goes under the first port whose cache-reported child appliance is this device,
     * if that port has a node, and otherwise under the root. The search stops at that first
     * matching port either way.
     */
    public DefaultMutableTreeNode findParentNode(final AppliancePK devicePk) {
        final Appliance device = getAppliance(devicePk);

        DefaultMutableTreeNode returnNode = null;
        if (!(device instanceof Associable)) {
            returnNode = (DefaultMutableTreeNode) getRoot();
        } else if (((Associable) device).getConnectedTo() != null) {
            returnNode = (DefaultMutableTreeNode) this.pkToTreeNode.get(new PortID(((Associable) device).getConnectedTo()
                    .getId()));
        } else {
            returnNode = (DefaultMutableTreeNode) getRoot();

            final Iterator ite = cache.getAllPortPks().iterator();
            while (ite.hasNext()) {
                final PortPK portPk = (PortPK) ite.next();

                final Integer childDeviceId = cache.getChildApplianceId(portPk);
                if (childDeviceId == null || !childDeviceId.equals(devicePk.getId()))
                    continue;

                DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) this.pkToTreeNode.get(new PortID(portPk.getId()));
                if (portNode != null)
                    returnNode = portNode;
                break;
            }
        }

        return returnNode;
    }

    @Override
    public DefaultMutableTreeNode getTreeNode(Object id) {
        return (DefaultMutableTreeNode) pkToTreeNode.get(id);
    }

    @Override
    public Object getCoreObject(DefaultMutableTreeNode treeNode) {
        Object userObject = treeNode.getUserObject();
        if (userObject instanceof SortedTreeModelObject) {
            SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject) userObject;
            Object pk = sortedTreeModelObject.getPk();
            if (pk instanceof AppliancePK) {
                AppliancePK devicePK = (AppliancePK) pk;
                Integer deviceID = devicePK.getId();
                return new DeviceID(deviceID);
            } else if (pk instanceof PortPK) {
                PortPK portPK = (PortPK) pk;
                Integer portID = portPK.getId();
                return new PortID(portID);
            }
        }
        return null;
    }
}
