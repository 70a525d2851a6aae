/*
 * Finds the node that should travel with a node moved between two sorted lists, where the two are
 * linked by a primary/secondary port pairing. It takes the moved node's interfaces from the nodes
 * cache and looks up the port of each out-of-band interface in the ports cache. A primary port
 * yields its secondary port ids and a secondary port yields its primary port id. Each id is
 * matched against all ports, and the matched port is mapped to its interface, then its node, then
 * that node's entry in the source list. The first entry found is returned, otherwise null.
 */
package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.bl.objects.dto.node.NodeData;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.list.SortedListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Static helper only; it keeps no state between calls.
 */
public class NodeGroupUtils {
	/**
	 * Checks to see if the current moved node has any associated primary or secondary nodes
	 * @param curObject
	 * @param lstModelFrom
	 * @param lstModelTo
	 * @param ctx 
	 */
	public static NodeData doesPrimaryOrSecondaryExist(final Object curObject,
			SortedListModel lstModelFrom, SortedListModel lstModelTo, CCContext ctx) {
		NodeData nodeData = null;
		// Anything other than a NodeData, including null, has no partner.
		if(!(curObject instanceof NodeData))
			return null;
		NodePK nodePK = ((NodeData)curObject).getNodePK();
		ArrayList alInt = (ArrayList)ctx.getNodesCache().getAllInterfacesForNode(nodePK); 
		//return null if no interfaces are associated with this node
		if (alInt == null || alInt.size() <= 0)
			return null;
		else {
			// Fetched once before the loop and scanned linearly for every port id that is looked
			// up.
			ArrayList allPorts = (ArrayList)ctx.getDevicesPortsCache().getAllPorts();
			for (int j=0; j< alInt.size();j++){
				Interface iface = (Interface)alInt.get(j);
				if (iface instanceof OutOfBandInterface){
					OutOfBandInterface outOfBandInterface = (OutOfBandInterface)iface;
					outOfBandInterface.getPortPK();
					Port p = ctx.getDevicesPortsCache().getPort(outOfBandInterface.getPortPK());
					if ((p != null) && (p instanceof RDMKVMPort)){
						RDMKVMPort rp = (RDMKVMPort)p;
						// A launch type other than these two strings, or null, matches neither
						// branch, and the loop moves on to the next interface.
						if ((rp.getPortLaunchType() != null) && ("PRIMARY_PORT".equals(rp.getPortLaunchType()))) {
							HashMap<String,String> hSecPorts = rp.getSecondaryPortsInfo();
							Set<String> secPortKeys = hSecPorts.keySet();
							Iterator it = secPortKeys.iterator();
							// Only the map's keys, which are secondary port ids, are used; HashMap
							// order decides which secondary is tried first.
							while(it.hasNext()){
								String secPortCydavikID = (String)it.next();
								{	
									// A null key ends the whole search with no partner instead of
									// skipping that key.
									if (secPortCydavikID == null)
										return null;
									for (int k=0;k<allPorts.size();k++){
										Port p1 = (Port)allPorts.get(k);
										if (secPortCydavikID.equals(p1.getCydavikPortId())){
											InterfacePK ipk = ctx.getNodesCache().getInterfacePkForPortPk((PortPK)p1.getPrimaryKey());
											Node n = ctx.getNodesCache().getInterfaceNode(ipk);
											for (int z=0;z<lstModelFrom.getSize();z++){
								            	NodeData nd1 = (NodeData)lstModelFrom.getElementAt(z);
								            	// The caller has already removed the moved node from
								            	// the source list, so only other nodes can match
								            	// here. For example, with two secondaries both still
								            	// listed, only the first one reached is returned.
								            	if ((nd1 != null) && (nd1.getNodePK().equals((NodePK)n.getPrimaryKey()))) { 
													return nd1;
								            	}
											}
										}
									}
								}
							}
						} else
							if ((rp.getPortLaunchType() != null) && ("SECONDARY_PORT".equals(rp.getPortLaunchType()))) {
								// A secondary port refers back to a single primary by its port id.
								String primaryPortID = rp.getAssociatedPrimaryPortId();
								if (primaryPortID != null){
									for (int k=0;k<allPorts.size();k++){
										Port p1 = (Port)allPorts.get(k);
										if (primaryPortID.equals(p1.getCydavikPortId())){
											InterfacePK ipk = ctx.getNodesCache().getInterfacePkForPortPk((PortPK)p1.getPrimaryKey());
											Node n = ctx.getNodesCache().getInterfaceNode(ipk);
											for (int z=0;z<lstModelFrom.getSize();z++){
								            	NodeData nd1 = (NodeData)lstModelFrom.getElementAt(z);
								            	if ((nd1 != null) && (nd1.getNodePK().equals((NodePK)n.getPrimaryKey()))) { 
													return nd1;
								            	}
											}
										}
									}
								}
							}
					} else
						return null;
				}
			}
		}
		// Still null here, because every match returns from inside the loops.
		return nodeData;
	}

}
