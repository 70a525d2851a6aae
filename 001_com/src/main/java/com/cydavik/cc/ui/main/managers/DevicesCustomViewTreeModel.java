/*
 * Keeps a Swing device tree in step with the devices-and-ports cache, grouping devices under
 * category nodes taken from a custom view. A device is placed by walking the view's categories
 * from the root. For each category it gets an element node for its value, or an unassociated node
 * where it has none, and its visible ports become its children. An associable device connected to
 * a port is folded into that port's node, which then holds a combined device/port object and is
 * mapped under both IDs in the inherited pkToTreeNode map. The device hooks call deletePort and
 * addPort to undo and redo these merges, and setCustomView must be called before any device
 * reaches the category walk.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RemoteProxyAppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.Element;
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

/**
 * Model for devices tree with custom category hierarchy.
 */
public class DevicesCustomViewTreeModel extends DevicesTreeModel {
	
	//the category hierarchy shown
	private CategoryCustomView currentCustomView;
	/**
	 * Category element ID to the element node created for it; if the same element is created under
	 * two parents, the later node replaces the earlier entry.
	 */
	private Map<Integer, DefaultMutableTreeNode> elementPkToNode;
	
	/**
	 * The most recently created unassociated node; getCoreObject and getTreeNode resolve the
	 * unassociated label only to this one node.
	 */
	DefaultMutableTreeNode unnassocNode = null;
	
	/**
	 * Only the map is set up here; currentCustomView stays null until setCustomView is called.
	 */
	public DevicesCustomViewTreeModel(CCContext ctx, TreeNode root) {
		super(ctx, root);
		elementPkToNode = new HashMap<Integer, DefaultMutableTreeNode>(); 
	}
	
	@Override
	protected void addDeviceImpl(AppliancePK devicePk) {
		//virtual specific code
		if (devicePk instanceof RemoteProxyAppliancePK) return;
		//end of specific code

		//find in which node it goes.	
		DefaultMutableTreeNode parentNode = findParentNode(devicePk);
		DefaultMutableTreeNode deviceNode = null;

		// A null parent happens when an associable device's connected port has no node yet; the
		// device is then left out of the tree.
		if (parentNode == null)
			return;
		// Root, String (unassociated) and CategoryElement parents take a normal device node; any
		// other parent is a port node that the device is merged into.
		if (parentNode == (DefaultMutableTreeNode)root || 
				parentNode.getUserObject() instanceof String ||
				parentNode.getUserObject() instanceof CategoryElement) {
			SortedTreeModelObject deviceObj = new SortedTreeModelObject(devicePk, cache.getApplianceName(devicePk), ctx, sort);
			deviceNode = new DefaultMutableTreeNode(deviceObj);
			pkToTreeNode.put(new DeviceID(devicePk.getId()), deviceNode);
			insertNodeInto(deviceNode, parentNode);
		}
		else {
			SortedTreeModelObject portObj = (SortedTreeModelObject) parentNode.getUserObject();
			//if invalid pk class stored give up on the model update
			if (!(portObj.getPk() instanceof PortPK))
				return; 
			PortPK portPk = (PortPK) portObj.getPk();
			// The merged label is the port name followed by the device name in parentheses, e.g.
			// port "eth0" and device "Server1" give "eth0(Server1)".
			String nodeName = cache.getPortName(portPk) + "(" + cache.getApplianceName(devicePk) + ")";
			SortedDoubleTreeModelObject devicePortObj = new SortedDoubleTreeModelObject(devicePk, portPk, nodeName, ctx, sort);
			parentNode.setUserObject(devicePortObj);
			
			// The node itself is not replaced, only its user object, so reload is needed for the
			// tree to show the new label.
			reload(parentNode);
			
			pkToTreeNode.put(new DeviceID(devicePk.getId()), parentNode);
			pkToTreeNode.put(new PortID(portPk.getId()), parentNode);
			//update devices tree
			deviceNode = parentNode;
		}
		
		
		if (deviceNode == null)
			return;
		
		Collection collAssocDevices = cache.getAllAssociableAppliances();

		Map portPKtoAssocDevicePK = new HashMap();

		// Only a non-associable device can own ports that associable devices hang off, so the
		// port-to-associable map is built only in that case.
		if (!(cache.getAppliance(devicePk) instanceof Associable )) {
			Iterator iter = collAssocDevices.iterator();
			while (iter.hasNext()) {
				Associable associable = (Associable) iter.next();
				if (associable.getConnectedTo() != null)
					portPKtoAssocDevicePK.put(associable.getConnectedTo(), 
							((Appliance)associable).getPrimaryKey());
			}
		}
		
		Collection collAssocPortsToAddExplicitlyAgain = new ArrayList();
		//ports
		Iterator ite = cache.getAllPortPks().iterator();
		while (ite.hasNext()) {
			PortPK portPk = (PortPK) ite.next();
			// Ports are shown under the device only when they belong to it and the context allows
			// ghosted ports to be shown.
			if (cache.getApplianceId(portPk).equals(devicePk.getId()) && ctx.shouldShowGhostedPort(portPk)) {
				Integer sortOrder = cache.getPortIndex(portPk);
				// Ports sort by their index, falling back to the port number when no index is set.
				if (sortOrder == null) sortOrder = cache.getPortNumber(portPk);
				SortedTreeModelObject portObject = new SortedTreeModelObject(portPk, cache.getPortName(portPk), ctx, sort,sortOrder);
				DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObject);
				pkToTreeNode.put(new PortID(portPk.getId()),portNode);
				insertNodeInto(portNode, deviceNode);
				
				// A port that an associable device is connected to needs that device folded into
				// its node, which cannot be done while the device node is still being built.
				AppliancePK asocAppliancePK = (AppliancePK) portPKtoAssocDevicePK.get(portPk);
				if (asocAppliancePK != null) { // port is pointed by Appliance
					// need to create the addDevice node and then the add the port again
					collAssocPortsToAddExplicitlyAgain.add(portPk);
				}

			}
		}

		// Deleting and re-adding each queued port rebuilds it after the device node and its port
		// mappings exist, so the associable device can be merged into it.
		Iterator iter = collAssocPortsToAddExplicitlyAgain.iterator();
		while (iter.hasNext()) {
			PortPK devPK = (PortPK) iter.next();
			deletePort(devPK);
			addPort(devPK);
		}

	}

	/**
	 * Returns the node a device belongs under. A connected associable device goes under its port's
	 * node, which may be missing, giving null. An unconnected one goes under the first port whose
	 * child appliance ID matches it, if that port has a node. Every other device goes through the
	 * category walk. For a view [Location, Rack] and a device with Location=A and no Rack value,
	 * the walk gives root, then A, then a "Rack …" unassociated node. An empty view returns the
	 * root.
	 */
	public DefaultMutableTreeNode findParentNode(AppliancePK devicePk) {
		Appliance device = cache.getAppliance(devicePk);
		if (device instanceof Associable) {
			if (((Associable)device).getConnectedTo() != null) {
				return (DefaultMutableTreeNode) pkToTreeNode.get(new PortID(((Associable)device).getConnectedTo().getId()));
			} else {
				//check if any port is child of this device
				Iterator ite = cache.getAllPortPks().iterator();
				while (ite.hasNext()) {
					PortPK portPk = (PortPK)ite.next();
					Integer childDeviceId = cache.getChildApplianceId(portPk);
					if (childDeviceId != null && childDeviceId.equals(devicePk.getId())) {
						//the device hangs off this port
						DefaultMutableTreeNode returnNode = (DefaultMutableTreeNode) pkToTreeNode.get(new PortID(portPk.getId()));
						if (returnNode != null) {
							return returnNode;
						}
						// Only the first matching port is considered; if it has no node yet the
						// search stops and the category walk is used instead.
						break;
					}
				}
			}
		}

		Collection deviceElements = cache.getApplianceElements(devicePk);
		DefaultMutableTreeNode searchNode = (DefaultMutableTreeNode)getRoot();

		// Each step both finds and creates nodes, so walking the view builds any missing category
		// levels as a side effect.
		Iterator ite = this.currentCustomView.getViewElements().iterator();
		while (ite.hasNext()) {
			Category category = (Category)ite.next();
			CategoryElement foundElement = findElementByCategoryName(category.getName(), deviceElements);
			searchNode = findNodeByElement(category.getName(), foundElement, searchNode);
		}
		return searchNode;
	}
	
	public void setCustomView(CategoryCustomView view) {
		this.currentCustomView = view;
	}
	
	/**
	 * Returns the first of the device's elements whose category name matches, or null when the
	 * device has no value for that category.
	 */
	private CategoryElement findElementByCategoryName (String categoryName,
													   Collection deviceElements) {
		Iterator ite = deviceElements.iterator();
		while (ite.hasNext()) {
			 CategoryElement ace = (CategoryElement) ite.next();
			if (ace.getCategoryName().equals(categoryName)) {
				return ace;
			}
		}
		return null;
	}
	
	/**
	 * Returns the child of parentNode for the element, creating it if absent. A null element maps
	 * to an unassociated child, and only the last child is checked for an existing one.
	 */
	private DefaultMutableTreeNode findNodeByElement(String categoryName,
													CategoryElement element,
													DefaultMutableTreeNode parentNode) {
		//create unassociated node
		if (element == null) {
			DefaultMutableTreeNode unassociatedNode = null;
			if (parentNode.getChildCount() == 0) {
				unassociatedNode = createUnassociatedNode(categoryName, parentNode);
			} else {
				unassociatedNode = (DefaultMutableTreeNode)parentNode.getLastChild();
				// An unassociated node is the only kind that holds a bare String, so a non-String
				// last child means none exists yet.
				if (!(unassociatedNode.getUserObject() instanceof String)) {
					unassociatedNode = createUnassociatedNode(categoryName, parentNode);
				} 
			}
			return unassociatedNode;
		} else {
			//check to see if the element is already there
			int n = parentNode.getChildCount();
			for (int i=0; i < n; i++) {
				DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) parentNode.getChildAt(i);
				Object curElement = curNode.getUserObject();
				// Children are matched by equals on the element, so equal elements share one node
				// under a given parent.
				if (element.equals(curElement)) {
					return curNode;
				}
			}
			//create element node
			DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(element);
			elementPkToNode.put(element.getCategoryElementId(), elementNode);
			insertNodeInto(elementNode, parentNode);
			return elementNode;
		}
	}
	
	private DefaultMutableTreeNode createUnassociatedNode(String name, DefaultMutableTreeNode parentNode) {
		// The label is the category name followed by the localized unassociated text, so it
		// differs per category while core-object lookups use only the localized text.
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(name + " " + resource.getString("tree_unassociated"));
		insertNodeInto(newNode, parentNode);
		unnassocNode = newNode;
		return newNode;
	}
	
	@Override
	protected void deleteDeviceImpl(AppliancePK devicePk) {
		
		DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) pkToTreeNode.get(new DeviceID(devicePk.getId()));
		if (deviceNode == null)
			return;
		
		//delete all ports nodes
		while (deviceNode.getChildCount() > 0){
			DefaultMutableTreeNode portNode = (DefaultMutableTreeNode)deviceNode.getChildAt(0);
			SortedTreeModelObject portObject = (SortedTreeModelObject) portNode.getUserObject();
			if (portObject instanceof SortedDoubleTreeModelObject) {
				deletePort((PortPK)((SortedDoubleTreeModelObject)portObject).secondPk);
			} else {
				PortPK portPk = (PortPK) portObject.pk;
				deletePort(portPk);
			}
		}	
		
		//temporary add the port node still with the device element in the
		//custom category
		SortedTreeModelObject sortedObject = (SortedTreeModelObject) deviceNode.getUserObject();
		// A merged device leaves its port behind, so a plain port node is put back under the same
		// parent. That parent then is not a leaf, which also stops the pruning below.
		if (sortedObject instanceof SortedDoubleTreeModelObject) {
			SortedDoubleTreeModelObject devicePortObj = (SortedDoubleTreeModelObject) sortedObject;
			PortPK portPk = (PortPK) devicePortObj.secondPk;
			
			SortedTreeModelObject portObj = new SortedTreeModelObject(portPk, cache.getPortName(portPk), ctx, sort);
			DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObj); 
			insertNodeInto(portNode, (DefaultMutableTreeNode)deviceNode.getParent());
			pkToTreeNode.put(new PortID(portPk.getId()), portNode);
		}
		
		//delete itself
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) deviceNode.getParent();
		// A device node with no parent is detached already, so only its mapping is dropped.
		if (parentNode == null) {
			pkToTreeNode.remove(new DeviceID(devicePk.getId()));
			return;
		}
		removeNodeFromParent(deviceNode);
		pkToTreeNode.remove(new DeviceID(devicePk.getId()));
		
		//recursively deleted all parent nodes if these nodes are leaves.
		while (!parentNode.isRoot() && parentNode.isLeaf()) {
			DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) parentNode.getParent();
			removeNodeFromParent(parentNode);
			parentNode = tempNode;
		}
		
	}


	@Override
	protected void addPortImpl(PortPK portPK) {
		
		//ignore invalid or non ghosted port
		if (!cache.hasPort(portPK))
			return;
		if (!ctx.shouldShowGhostedPort(portPK))
			return;
		
		//sort by port index, falling back to the port number
		Integer sortOrder = cache.getPortIndex(portPK);
		// Same ordering rule as in addDeviceImpl: port index first, then port number.
		if (sortOrder == null) sortOrder = cache.getPortNumber(portPK);
		SortedTreeModelObject portObject = new SortedTreeModelObject(portPK, cache.getPortName(portPK), ctx, sort,sortOrder);
		DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(portObject);
		// The PortID mapping is made before the device node is looked up, so it exists even when
		// the method returns early.
		pkToTreeNode.put(new PortID(portPK.getId()), portNode);
		
    	//find the parent device
		Integer deviceId = cache.getApplianceId(portPK);
		DefaultMutableTreeNode deviceNode = (DefaultMutableTreeNode) pkToTreeNode.get(new DeviceID(deviceId));
		
		if (deviceNode == null)
			return;
		
		//add port as child of device node
		insertNodeInto(portNode, deviceNode);
		
		// The cache may give no child appliance; then an internal appliance whose parent is this
		// port's device and which is connected to this port is used, and the last such match wins.
		Integer childDeviceId = cache.getChildApplianceId(portPK);
		if (childDeviceId == null) {
			AppliancePK devPk = cache.getAppliancePK(portPK);
			Iterator it = ctx.getDevicesPortsCache().getAllAppliances().iterator();
			while (it.hasNext()) {
				Appliance curDevice = (Appliance) it.next();
				if (curDevice instanceof InternalAppliance &&
				devPk.equals(((InternalAppliance)curDevice).getParentAppliancePk()) &&
				portPK.equals(((InternalAppliance)curDevice).getConnectedTo())) {
				childDeviceId = ((AppliancePK)curDevice.getPrimaryKey()).getId();
				}
			}
		}

		if (childDeviceId == null) {
			return;
		}

		
		//TODO if the device is itself a group, do it specially for the element.(hide the element)
		Iterator ite = cache.getAppliancePks().iterator();
		while (ite.hasNext()) {
			AppliancePK devicePk = (AppliancePK) ite.next();
			Appliance device = cache.getAppliance(devicePk);
			// Only an associable appliance whose ID equals the child ID is folded into this port
			// node.
			if (device instanceof Associable) {
				//associable
				if (devicePk.getId().equals(childDeviceId)) {
					//hide itself by adding it as the child of the port
					//if the device has appeared, temporarily delete it
					DefaultMutableTreeNode subDeviceNode = (DefaultMutableTreeNode) pkToTreeNode.get(new DeviceID(devicePk.getId())); 
					// A device already shown on its own is detached and its children cleared,
					// since its ports are rebuilt below under the merged port node.
					if (subDeviceNode != null) {
						if (subDeviceNode.getParent() != null) {
							removeNodeFromParent(subDeviceNode);
						}
						subDeviceNode.removeAllChildren();
					}
					
					
					String nodeName = cache.getPortName(portPK) + "(" + cache.getApplianceName(devicePk) + ")";
					SortedDoubleTreeModelObject devicePortObj = new SortedDoubleTreeModelObject(devicePk, portPK, nodeName, ctx, sort);
					portNode.setUserObject(devicePortObj);
					// The DeviceID now resolves to the port node, matching the merged layout built
					// in addDeviceImpl.
					pkToTreeNode.put(new DeviceID(devicePk.getId()), portNode);

					//inspect if the appliance has any port
					Iterator nite = cache.getAllPortPks().iterator();
					while (nite.hasNext()) {
						PortPK nportPk = (PortPK) nite.next();
						if (cache.getApplianceId(nportPk).equals(devicePk.getId()) && ctx.shouldShowGhostedPort(nportPk)) {
							Integer childSortOrder = cache.getPortIndex(nportPk);
							if (childSortOrder == null) childSortOrder = cache.getPortNumber(nportPk);
							SortedTreeModelObject nportObject = new SortedTreeModelObject(nportPk, cache.getPortName(nportPk), ctx, sort,childSortOrder);
							DefaultMutableTreeNode nportNode = new DefaultMutableTreeNode(nportObject);
							pkToTreeNode.put(new PortID(nportPk.getId()), nportNode);
							insertNodeInto(nportNode, portNode);
						}
					}
					
					//update itself;
					reload(portNode);
				}
			}
		}
	}

	@Override
	protected void deletePortImpl(PortPK portPK) {
		
		PortID portId = new PortID(portPK.getId());
		DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) pkToTreeNode.get(portId);
		if (portNode == null)
			return;
		
		//test if child is an associable appliance
		SortedTreeModelObject sortedObject = (SortedTreeModelObject) portNode.getUserObject();
		// Deleting a merged port separates its device again. An external associable device, or one
		// that is not associable, becomes a top-level node under the root that takes over the
		// child ports. Any other device gets a mapped node that is not inserted.
		if (sortedObject instanceof SortedDoubleTreeModelObject) {
			SortedDoubleTreeModelObject devicePortObj = (SortedDoubleTreeModelObject) sortedObject;
			//move the element first under the root.
			AppliancePK devicePk = (AppliancePK) devicePortObj.pk;
			
			Appliance appliance = ctx.getDevicesPortsCache().getAppliance(devicePk);
			SortedTreeModelObject deviceObj = new SortedTreeModelObject(devicePk, cache.getApplianceName(devicePk), ctx, sort);
			DefaultMutableTreeNode deviceNode = new DefaultMutableTreeNode(deviceObj);
			pkToTreeNode.put(new DeviceID(devicePk.getId()), deviceNode);
			
			if (!(appliance instanceof Associable) || ((Associable)appliance).isExternal()) {
				insertNodeInto(deviceNode, (DefaultMutableTreeNode)root);
				//move the child ports under the device node
				while (portNode.getChildCount() > 0) {
					DefaultMutableTreeNode curPortNode = (DefaultMutableTreeNode) portNode.getChildAt(0);
					 removeNodeFromParent(curPortNode);
					insertNodeInto(curPortNode, deviceNode);
					
				}
			}
		}

		//delete the node
		pkToTreeNode.remove(portId);
		// A port node registered without a device node was never inserted, so it may have no
		// parent.
		if (portNode.getParent() != null) {
			removeNodeFromParent(portNode);
		}
		
	}

	@Override
	public Object getCoreObject(DefaultMutableTreeNode treeNode) {
		// Merged nodes return their device key, plain device and port nodes their own key, element
		// nodes their primary key and the tracked unassociated node its localized label. Anything
		// else returns null.
		Object userObject = treeNode.getUserObject();

		if (userObject instanceof SortedTreeModelObject) {
			SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject) userObject;
			return sortedTreeModelObject.getPk();
		} else if (userObject instanceof Element) {
			Element element = (Element) userObject;
			return element.getPrimaryKey();
		}
        else if(treeNode == unnassocNode){
            return resource.getString("tree_unassociated");
        }

		return null;
	}
	
	@Override
	public DefaultMutableTreeNode getTreeNode(Object coreObject) {
		if (coreObject instanceof Integer){
			return elementPkToNode.get(coreObject);
		}
        else if(coreObject instanceof String && ((String)coreObject).equals(resource.getString("tree_unassociated"))){
            return unnassocNode;
        }
        else if (coreObject instanceof AppliancePK) {
			return (DefaultMutableTreeNode) pkToTreeNode.get(new DeviceID(((AppliancePK)coreObject).getId()));
		} else {
			return (DefaultMutableTreeNode) pkToTreeNode.get(coreObject);
		}
	}

}
