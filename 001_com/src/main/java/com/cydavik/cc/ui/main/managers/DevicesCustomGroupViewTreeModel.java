package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionUSTPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RemoteProxyAppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.DeviceID;
import com.cydavik.cc.ui.main.managers.tree.PortID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * <b>Custom View Model</b>
 * 
 */
public class DevicesCustomGroupViewTreeModel extends DevicesTreeModel {

    private static final long serialVersionUID = 0;

    private CategoryCustomView currentCustomView;

    private Map nodeGroupPkToNode = new HashMap(); // Map< pk to TreeNode >

    DefaultMutableTreeNode unnassocDevice = null;

    protected ArrayList<Class> rejectedClasses; // AppliancePK classes that are not added to this view

    public DevicesCustomGroupViewTreeModel(CCContext ctx, TreeNode rootNode) {
        super (ctx, rootNode);
        this.ctx = ctx;
        // Devices whose pk has one of these classes never appear in this view.
        rejectedClasses = new ArrayList<Class>();
        rejectedClasses.add(RemoteProxyAppliancePK.class);
        rejectedClasses.add(DominionUSTPK.class);
        rejectedClasses.add(PowerIQPK.class);
    }

    @Override
    public void init() {
        super.init();
        addNodeGroups();
    }

    /**
     * Adds all nodeGroups (from currentCustomView.getViewElements()) to tree Top Level.
     */
    private void addNodeGroups() {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) root;
        Iterator iterator = currentCustomView.getViewElements().iterator();
        while (iterator.hasNext()) {
            ApplianceGroup applianceGroup = (ApplianceGroup) iterator.next();
            // The existence check keeps repeated calls, such as init followed by an empty-root
            // rebuild, from adding a group twice.
            if (findTreeNodeGroupByPK((ApplianceGroupPK) applianceGroup.getPrimaryKey(), rootNode) == null) {
                // The sort order of each group comes from its position in the view.
                SortedTreeModelObject grpObj = new SortedTreeModelObject(applianceGroup.getPrimaryKey(), applianceGroup.getName(), ctx, sort, applianceGroup.getSortOrderInView()); 
                DefaultMutableTreeNode nodeGroupTreeNode = new DefaultMutableTreeNode(grpObj);
                insertNodeInto(nodeGroupTreeNode, rootNode);
                nodeGroupPkToNode.put(applianceGroup.getPrimaryKey(), nodeGroupTreeNode);
            }
        }

    }

    /**
     * Overrides ancestor <code>addDeviceImpl()</code>. Adds the device into the tree.
     * When a device is added (by listener) to the cache, the new device is added to all matching device groups components in the
     * "CustomGroup" category. If the new device does not have a related Device Group, or is not added to any device group
     * (because those groups not in the CustomGroup Category), then add the device to the top list
     * 
     * @param devicePk PK of the device to be added
     * 
     */
    @Override
    protected void addDeviceImpl(AppliancePK devicePk) {
        // Matching is on the exact pk class, so subclasses of these classes are not rejected.
        if (rejectedClasses.contains(devicePk.getClass()))
            return;
        final ApplianceToApplianceGroupRelation applianceToApplianceGroupRelation = cache.getApplianceToApplianceGroupRelation(true);
        
        Collection relatedApplianceGroups = applianceToApplianceGroupRelation.getApplianceGroupNamesRelatedToApplianceID(devicePk.getId());
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getRoot();
    	
        // setCustomView empties the root, so the first device added afterwards finds no children
        // and the group nodes of the new view are rebuilt here before anything is placed under
        // them.
        if (rootNode.getChildCount() == 0) {
        	rootNode.removeAllChildren();
        	addNodeGroups();
        }
        
        Collection parentPortNodes = findParentPortNodes(devicePk);
        Collection deviceNodes = new ArrayList();
        if(parentPortNodes != null && !parentPortNodes.isEmpty()) {
            Iterator iter = parentPortNodes.iterator();
            while (iter.hasNext()) {
                DefaultMutableTreeNode parentPortNode = (DefaultMutableTreeNode) iter.next();
                SortedTreeModelObject portObj = (SortedTreeModelObject) parentPortNode.getUserObject();
                if (!(portObj.getPk() instanceof PortPK)) {
                    // One non-port parent stops the whole add, including the ports of the device.
                    // This holds even when earlier parent nodes in the loop were already
                    // relabeled.
                    return; // Not a port, can't have portNode, can't proceed
                }
                PortPK portPk = (PortPK) portObj.getPk();
                String nodeName = cache.getPortName(portPk)
                        + "(" + cache.getApplianceName(devicePk) + ")";
                SortedDoubleTreeModelObject devicePortObj = new SortedDoubleTreeModelObject(devicePk, portPk, nodeName, ctx, sort);
                // The existing port node is reused rather than a new child being made. Its user
                // object now carries the device pk first and the port pk second. The label joins
                // them: port "A1" and device "SP" give "A1(SP)".
                parentPortNode.setUserObject(devicePortObj);

                reload(parentPortNode);

                // The same node is indexed under both the device id and the port id, so deleting
                // either one finds it.
                addPKToTreeNode(new DeviceID(devicePk.getId()), parentPortNode);
                addPKToTreeNode(new PortID(portPk.getId()), parentPortNode);
                deviceNodes.add(parentPortNode);
            }
        } else {
            SortedTreeModelObject deviceObj = new SortedTreeModelObject(devicePk, cache.getApplianceName(devicePk), ctx, sort);

            Appliance device = cache.getAppliance(devicePk);
            // If device is a (SP) and the CCUI didn't get the portpk yet, skip it
            if (device instanceof Associable && ((Associable) device).getConnectedTo() != null
                    && pkToTreeNode.get(new PortID(((Associable) device).getConnectedTo().getId())) == null) {
                return; // Parent not found, port not yet added
            }

            if (relatedApplianceGroups != null && !relatedApplianceGroups.isEmpty()) { // Device has related device groups
                Iterator ite = relatedApplianceGroups.iterator();
                while (ite.hasNext()) {
                    ApplianceGroup applianceGroup = (ApplianceGroup) ite.next();
                    DefaultMutableTreeNode searchedNode = findTreeNodeGroupByPK((ApplianceGroupPK) applianceGroup.getPrimaryKey(), rootNode);
                    if (searchedNode != null) {
                        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(deviceObj);
                        deviceNodes.add(newNode);
                        addPKToTreeNode(new DeviceID(devicePk.getId()), newNode);
                        insertNodeInto(newNode, searchedNode);
                    }
                }
            } else { // Device is not related to a device group, add to topList.
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(deviceObj);
                deviceNodes.add(newNode);
                addPKToTreeNode(new DeviceID(devicePk.getId()), newNode);
                insertNodeInto(newNode, rootNode);
            }
        }

        // This is reached when the device has groups but none of them is shown in this view. The
        // device then gets no node, so its ports are not added either.
        if (deviceNodes.isEmpty()) {
            return;
        }

        Collection collAssocDevices = cache.getAllAssociableAppliances();
        Map portPKtoAssocDevicePK = new HashMap();
        // The port-to-associated-device map is built only when the new device is not itself
        // associable. For an associable device it stays empty, and no port is re-added below.
        if (!(cache.getAppliance(devicePk) instanceof Associable)) {
        	Iterator iter = collAssocDevices.iterator();
        	while (iter.hasNext()) {
        		final Associable associable = (Associable) iter.next();
        		if (associable.getConnectedTo() != null) {
        			portPKtoAssocDevicePK.put(associable.getConnectedTo(), ((Appliance) associable).getPrimaryKey());
        		}
        	}
        }
        
        Collection collAssocPortsToAddExplicitlyAgain = new ArrayList();
        
        // Add ports of the new device to the Tree
        Iterator ite = cache.getAllPortPks().iterator();
        while (ite.hasNext()) {
            PortPK portPk = (PortPK) ite.next();
            if (cache.getApplianceId(portPk).equals(devicePk.getId())) {
                if (ctx.shouldShowGhostedPort(portPk)){
                    // The port index is preferred as the sort key, with the port number as the
                    // fallback.
                    Integer sortOrder = cache.getPortIndex(portPk);
                    if (sortOrder == null) {
                        sortOrder = cache.getPortNumber(portPk);
                    }
                    SortedTreeModelObject portObject = new SortedTreeModelObject(portPk, cache.getPortName(portPk), ctx, sort, sortOrder);
                    Iterator deviceNodesIt = deviceNodes.iterator();
                    while (deviceNodesIt.hasNext()) {
                        DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) deviceNodesIt.next();
                        // Each device node gets its own port node, while all of them share one
                        // user object. Every copy is indexed under the same PortID.
                        DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObject);
                        addPKToTreeNode(new PortID(portPk.getId()), portNode);
                        insertNodeInto(portNode, deviceNode);
                    }
                    
                    final AppliancePK asocAppliancePK = (AppliancePK) portPKtoAssocDevicePK.get(portPk);
                    
                    // If the associated device was added before this "PORT" to the tree, its "appliance name" is wrong 
                    // in the label. Needs to be add it again explicitly for a "name update"
                    if (asocAppliancePK != null) {
                    	collAssocPortsToAddExplicitlyAgain.add(portPk);
                    }                    
                }
            }
        }
        
        // Re-add ports with an associated device so the device label is rebuilt
        Iterator iter = collAssocPortsToAddExplicitlyAgain.iterator();
        // Deleting and then adding the port again makes addPortImpl rebuild the "port(device)"
        // label and the nested ports from the current cache.
        while (iter.hasNext()) {
        	final PortPK devPK = (PortPK) iter.next();
        	deletePort(devPK);
        	addPort(devPK);
        }
        
    }

    /**
     * Overrides <code> deleteDeviceImpl()</code>. Removes a device and its ports from the tree and hashtables.
     * The Delete Ports changes the port treeNodes and rejoins the port unassociatedchild back to its parentport node
     * 
     * @param devicePk the device id
     */
    @Override
    protected void deleteDeviceImpl(AppliancePK devicePk) {

        // A device can have several nodes, one per group it belongs to in this view, so every one
        // is handled.
        Collection deviceNodes = (Collection) pkToTreeNode.get(new DeviceID(devicePk.getId()));
        if (deviceNodes == null) {
            return;
        }
        Iterator	deviceNodesIt 	= deviceNodes.iterator();
        while (deviceNodesIt.hasNext()) {
            DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) deviceNodesIt.next();
            
	        // The first child is taken each time because deletePort removes it from this node. The
	        // loop ends only once every child node has been detached that way.
	        while (deviceNode.getChildCount() > 0) { 	// For each child port
	            DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) deviceNode.getChildAt(0);
	            SortedTreeModelObject portObject = (SortedTreeModelObject) portNode.getUserObject();
	            if (portObject instanceof SortedDoubleTreeModelObject) { // Port node that also holds an associated device
	            	// For a combined node the port pk is the second pk; the first is the
	            	// associated device.
	            	deletePort((PortPK) ((SortedDoubleTreeModelObject) portObject).secondPk);
	            } else {
	            	PortPK portPk = (PortPK) portObject.pk;
	            	deletePort(portPk);
	            }
	        }
            // If device was an Associated Device attached to a port:
	        //	put a plain port node back under the parent
            SortedTreeModelObject sortedObject = (SortedTreeModelObject) deviceNode.getUserObject();
            if (sortedObject instanceof SortedDoubleTreeModelObject) {
                SortedDoubleTreeModelObject devicePortObj = (SortedDoubleTreeModelObject) sortedObject;
                PortPK portPk = (PortPK) devicePortObj.secondPk;

                SortedTreeModelObject portObj = new SortedTreeModelObject(portPk, cache.getPortName(portPk), ctx, sort);
                DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObj);
                // This runs before the device node is removed, because it needs the device node's
                // parent. The port becomes a plain node again under the same parent.
                insertNodeInto(portNode, (DefaultMutableTreeNode) deviceNode.getParent()); // Set port as child of parentPort
                Collection oldPortNodes = (Collection) pkToTreeNode.get(new PortID(portPk.getId()));
                if (oldPortNodes != null) {
                    oldPortNodes.removeAll(Collections.singleton(deviceNode));
                }
                addPKToTreeNode(new PortID(portPk.getId()), portNode);
            }
            removeNodeFromParent(deviceNode);
        }
        // All tree nodes of the device are gone at this point, so the whole id entry is dropped.
        pkToTreeNode.remove(new DeviceID(devicePk.getId()));
    }

    /**
     * Overrides <code> addPortImpl()</code>. Adds a port to the tree and hashtables. If the port component should not be
     * shown, the port is not added.
     * 
     * @param portPK the port to add
     */
    @Override
    protected void addPortImpl(PortPK portPK) {

    	// Ports unknown to the cache or not meant to be shown are never given nodes.
    	if (!cache.hasPort(portPK)) {
    		return;
    	}
        if (!ctx.shouldShowGhostedPort(portPK)) {	// If the port should not be shown --> return        	
            return;
        }
        
        Integer deviceId = cache.getApplianceId(portPK);
        // The port is added under every node of its device. With no device node yet, it is
        // skipped; addDeviceImpl adds it later.
        Collection deviceNodes = (Collection) pkToTreeNode.get(new DeviceID(deviceId));
        if (deviceNodes == null) {
            return;
        }
        Iterator	deviceNodesIt 	= deviceNodes.iterator();
        while (deviceNodesIt.hasNext()) {
            DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) deviceNodesIt.next();
            Integer sortOrder = cache.getPortIndex(portPK); // First attemt to get sortOrder by portIndex
            if (sortOrder == null) { // If failed, sortOrder by port number
                sortOrder = cache.getPortNumber(portPK);
            }

            SortedTreeModelObject portObject = new SortedTreeModelObject(portPK, cache.getPortName(portPK), ctx, sort, sortOrder);
            DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObject);
            addPKToTreeNode(new PortID(portPK.getId()), portNode);
            insertNodeInto(portNode, deviceNode);

            // If the port does not have a child device connected, end here
            Integer childDeviceId = cache.getChildApplianceId(portPK);
            if(childDeviceId == null) {
            	// Search by hand for an internal appliance connected to this port
            	final AppliancePK devPk = cache.getAppliancePK(portPK);
            	final Iterator it = ctx.getDevicesPortsCache().getAllAppliances().iterator();
            	while(it.hasNext()) {
            		final Appliance curDevice = (Appliance) it.next();
            		if (curDevice instanceof InternalAppliance && devPk.equals(((InternalAppliance) curDevice).getParentAppliancePk()) && portPK.equals(((InternalAppliance) curDevice).getConnectedTo())) {
            			childDeviceId = ((AppliancePK)curDevice.getPrimaryKey()).getId();
            		}
            	}
            }
            
            if (childDeviceId == null) {
            	continue;	// No child device, end processing as this port doesnt have related device or associated port
            }

            // All appliances are scanned, and only an associable device with the child id changes
            // the port node.
            Iterator ite = cache.getAppliancePks().iterator();
            while (ite.hasNext()) {
                AppliancePK devicePk = (AppliancePK) ite.next();
                Appliance device = cache.getAppliance(devicePk);

                // For SP detected, need to recreate it under the port, and delete the existent node.
                if ((device instanceof Associable) && devicePk.getId().equals(childDeviceId)) {
                    // Create the device node
                    String nodeName = cache.getPortName(portPK)
                            + "(" + cache.getApplianceName(devicePk) + ")";
                    SortedDoubleTreeModelObject devicePortObj = new SortedDoubleTreeModelObject(devicePk, portPK, nodeName, ctx, sort);
                    // The new port node is turned into a combined "port(device)" node and indexed
                    // under the device id as well.
                    portNode.setUserObject(devicePortObj);
                    addPKToTreeNode(new DeviceID(devicePk.getId()), portNode);

                    // The ports of the associated device become children of the combined node,
                    // sorted by index or else by number.
                    Iterator nite = cache.getAllPortPks().iterator();
                    while (nite.hasNext()) {
                        PortPK nportPk = (PortPK) nite.next();
                        if (cache.getApplianceId(nportPk).equals(devicePk.getId()) && ctx.shouldShowGhostedPort(nportPk)) {
                            Integer childSortOrder = cache.getPortIndex(nportPk); // First attemt to get sortOrder by portIndex
                            if (childSortOrder == null) { // If failed, sortOrder by port number
                                childSortOrder = cache.getPortNumber(nportPk);
                            }
                            SortedTreeModelObject nportObject = new SortedTreeModelObject(nportPk, cache.getPortName(nportPk), ctx, sort,
                                    childSortOrder);
                            DefaultMutableTreeNode nportNode = new DefaultMutableTreeNode(nportObject);
                            addPKToTreeNode(new PortID(nportPk.getId()), nportNode);
                            insertNodeInto(nportNode, portNode);
                        }
                    }

                    // reload is needed because the user object was replaced and children were
                    // inserted under an already inserted node.
                    reload(portNode);
                } // End if device is SP

            }
        } // end while

    }

    /**
     * Overrides <code> deletePortImpl()</code>. Removes a port from the tree and hashtables.
     * 
     * The Delete Ports changes the port treeNodes and rejoins the port unassociatedchild back to its parentport node
     * 
     * @param portPK the port id
     */
    @Override
    protected void deletePortImpl(PortPK portPK) {

        PortID portId = new PortID(portPK.getId());
        Collection portNodes = (Collection) pkToTreeNode.get(portId);
        if (portNodes == null) {
            return;
        }
        Iterator	portNodesIt 	= portNodes.iterator();
        while (portNodesIt.hasNext()) {
            DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) portNodesIt.next();

            SortedTreeModelObject sortedObject = (SortedTreeModelObject) portNode.getUserObject();
            if (sortedObject instanceof SortedDoubleTreeModelObject) {
                SortedDoubleTreeModelObject devicePortObj = (SortedDoubleTreeModelObject) sortedObject;
                AppliancePK devicePk = (AppliancePK) devicePortObj.pk;
                Appliance appliance = ctx.getDevicesPortsCache().getAppliance(devicePk);

                SortedTreeModelObject deviceObj = new SortedTreeModelObject(devicePk, cache.getApplianceName(devicePk), ctx, sort);
                DefaultMutableTreeNode deviceNode = new DefaultMutableTreeNode(deviceObj);
                // The combined port node leaves the device index; the new node is indexed only when inserted.
                Collection oldDeviceNodes = (Collection) pkToTreeNode.get(new DeviceID(devicePk.getId()));
                if (oldDeviceNodes != null) {
                    oldDeviceNodes.removeAll(Collections.singleton(portNode));
                }

                // Only a non-associable or external device gets its own top-level node back. It
                // inherits the children of the port node. Otherwise those children are discarded
                // along with the port node.
                if (appliance != null && (!(appliance instanceof Associable) || ((Associable) appliance).isExternal())) {
                    insertNodeInto(deviceNode, (DefaultMutableTreeNode) getRoot());
                    addPKToTreeNode(new DeviceID(devicePk.getId()), deviceNode);
                    // Move all children of the port node under the new device node
                    while (portNode.getChildCount() > 0) {
                        DefaultMutableTreeNode curPortNode = (DefaultMutableTreeNode) portNode.getChildAt(0);
                        removeNodeFromParent(curPortNode);
                        insertNodeInto(curPortNode, deviceNode);
                    }
                }
            }

            // The node may already be detached, for example when its parent was removed first.
            if (portNode.getParent() != null) { // May have been already removed
                removeNodeFromParent(portNode);
            }
        }
        // The whole id entry is dropped because every node for this port was handled.
        pkToTreeNode.remove(portId);

    }

    /**
     * Finds the parent port treenodes of a device or returns null if none found
     * 
     * @param devicePk
     * @return A collection of DefaultMutableTreeNode or null
     */
    
    public Collection findParentPortNodes(AppliancePK devicePk) {
        // Only associable devices can have a parent port. For others this returns null.
        Appliance device = cache.getAppliance(devicePk);
        if (device instanceof Associable) {
            if (((Associable) device).getConnectedTo() != null) {
                // An explicit connectedTo wins. It returns null when that port has no node yet.
                return (Collection) pkToTreeNode.get(new PortID(((Associable) device).getConnectedTo().getId()));
            } 
            // Otherwise the first port whose child appliance id equals this device is used.
            Iterator ite = cache.getAllPortPks().iterator();
	        while (ite.hasNext()) {
                PortPK portPk = (PortPK) ite.next();
                Integer childDeviceId = cache.getChildApplianceId(portPk);
                if (childDeviceId != null && childDeviceId.equals(devicePk.getId())) {
                    Collection returnNodes = (Collection) pkToTreeNode.get(new PortID(portPk.getId()));
                    if (returnNodes == null) {
                        return null;
                    } else {
                        return returnNodes;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Try to find the device group determined by the ApplianceGroupPK under the parentNode.
     * 
     * @param applianceGroupPK PK of the device group to be searched
     * @param parentNode the root tree node
     * @return the tree node found. Null if not found.
     */
    private DefaultMutableTreeNode findTreeNodeGroupByPK(ApplianceGroupPK applianceGroupPK, DefaultMutableTreeNode parentNode) {
        // check the direct children of the given node
        int n = parentNode.getChildCount();
        // Only direct children are searched. Groups are expected at the top level.
        for (int i = 0; i < n; i++) {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            Object userObject = currentNode.getUserObject();
            // Group nodes can hold either an ApplianceGroup or a SortedTreeModelObject with an
            // ApplianceGroupPK, so both forms are matched.
            if (userObject instanceof ApplianceGroup) {
                // determine whether the pk of the given node exists in current Node
                ApplianceGroup currentApplianceGroup = (ApplianceGroup) userObject;
                if (currentApplianceGroup.getPrimaryKey().equals(applianceGroupPK)) { // if we found the correct node, return
                    return currentNode;
                }
            } else if (userObject instanceof SortedTreeModelObject) { // Group nodes created by addNodeGroups
                SortedTreeModelObject sobj = (SortedTreeModelObject) userObject;
                if (sobj.getPk() instanceof ApplianceGroupPK && applianceGroupPK.equals((ApplianceGroupPK) sobj.getPk())) {
                    return currentNode;
                }
            }
        }

        // we did not find this, so we will indicate that by returning null;
        return null;
    }

    /**
     * Creates a new node with userObject=nodeText labeled with the word unassociated in its display name.
     * The new node node is the cild node of the specified parent.
     * 
     * 
     * @param nodeText user object of the new tree node.
     * @param parentNode parent of the new tree node.
     * @return the newnode tree node
     */
    private DefaultMutableTreeNode createUnassociatedNode(String nodeText, DefaultMutableTreeNode parentNode) {

        // The user object is a plain String. getCoreObject therefore recognizes this node only by
        // identity.
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nodeText + " " + resource.getString("tree_unassociated"));
        insertNodeInto(newNode, parentNode);
        // Each call replaces the previous reference, so only the latest unassociated node is
        // tracked.
        unnassocDevice = newNode; // Register the Global variable
        return newNode;
    }

    /**
     * Finds and returns first tree Node associated with the given deviceId.
     * 
     * @param deviceID Device ID associated with the Tree node
     * @return The first tree Node associated with the given deviceId found in the tree. Null if not found
     */
    public DefaultMutableTreeNode getTreeNode(Integer deviceID) {
    	final Collection treeNodes = (Collection) pkToTreeNode.get(new DeviceID(deviceID));
        if (treeNodes != null && !treeNodes.isEmpty()) {
            // Only the first of possibly several nodes, one per group, is returned.
            return (DefaultMutableTreeNode) treeNodes.iterator().next();
        } else {
            return null;
        }
    }

    /**
     * Sets the current Custom View. Removes all nodes under the root node.
     * 
     * @param view the new custom view
     */
    public void setCustomView(CategoryCustomView view) {
        // Child nodes are removed directly on the root. Group nodes come back on init or on the
        // next device add.
        currentCustomView = view;
        ((DefaultMutableTreeNode) root).removeAllChildren();
        nodeGroupPkToNode.clear();
    }
	
    /**
     * Gets a DevicePK or PortPK associated with the selected treeNode.
     * Returns the unassociated text if treeNode is the Unassociated node
     * 
     * @param treeNode used to get the pk
     * @return The DevicePK or PortPK object associated with the specified TreeNode, null if not an Appliance or Port node type
     */
    @Override
    public Object getCoreObject(DefaultMutableTreeNode treeNode) {
    	
        Object userObject = treeNode.getUserObject();
        // Both plain and combined nodes return their first pk. For a combined node that is the
        // device.
        if (userObject instanceof SortedTreeModelObject) {
            final SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject) userObject;
            return sortedTreeModelObject.getPk();
        } else if (userObject instanceof ApplianceGroup) {
            final ApplianceGroup applianceGroup = (ApplianceGroup) userObject;
            return applianceGroup.getPrimaryKey();
        } else if (treeNode == unnassocDevice) { // Unassociated Node is selected, we cannot return the ApplianceGroupPK
            return resource.getString("tree_unassociated");
        }
        return null;
    }
    
    /**
     * Gets the TreeNode object associated with the specified coreObject.
     * 
     * @param coreObject PK or ApplianceGroupPK of a device or device group.
     * @return The TreeNode associated with the CoreObject method parameter
     */
    @Override
    public DefaultMutableTreeNode getTreeNode (Object coreObject) {

        // Integer and device group pk keys are looked up in nodeGroupPkToNode, not in the pk index.
        if (coreObject instanceof Integer || coreObject instanceof ApplianceGroupPK) {
            return (DefaultMutableTreeNode) nodeGroupPkToNode.get(coreObject);
        } else if (coreObject instanceof String && ((String)coreObject).equals(resource.getString("tree_unassociated")) ) { // Unassociated node was selected
            return unnassocDevice;
        } else if (coreObject instanceof AppliancePK) { // The applianceId provided might belong to multiple device groups, but only first is returned
        	// Device and port pks are mapped to the DeviceID and PortID wrappers that the index
        	// uses as keys.
        	final Collection treeNodes = (Collection) pkToTreeNode.get(new DeviceID(((AppliancePK) coreObject).getId()));
        	if (treeNodes != null && !treeNodes.isEmpty()) {
        		return (DefaultMutableTreeNode) treeNodes.iterator().next();
        	} else {
        		return null;
        	}
        } else if (coreObject instanceof PortPK) {
        	final Collection treeNodes = (Collection) pkToTreeNode.get(new PortID(((PortPK) coreObject).getId()));
        	if (treeNodes != null && !treeNodes.isEmpty()) {
        		return (DefaultMutableTreeNode) treeNodes.iterator().next();
        	} else {
        		return null;
        	}
        } 
        
        // Any other object is used as an index key directly.
        final Collection treeNodes = (Collection) pkToTreeNode.get(coreObject);
        if (treeNodes != null && !treeNodes.isEmpty()) {
	        return (DefaultMutableTreeNode) treeNodes.iterator().next();
        } else { 
        	return null;
        }
    }

    /**
     * Each key maps to a list of nodes. Adding the same node twice stores it twice.
     */
    private void addPKToTreeNode(Object key, DefaultMutableTreeNode value) {
        Object treeNodes = pkToTreeNode.get(key);
        if (treeNodes == null) {
        	Collection listOfTreeNodes = new ArrayList();
        	listOfTreeNodes.add(value);
        	pkToTreeNode.put(key, listOfTreeNodes);
        } else if (treeNodes instanceof Collection) { // Already added as a collection
        	((Collection) treeNodes).add(value);
        }
    }

}
