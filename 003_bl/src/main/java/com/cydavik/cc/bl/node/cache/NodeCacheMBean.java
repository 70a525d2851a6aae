/*
 * Management interface through which other components use the node cache: adding, updating,
 * deleting and reading nodes and interfaces, listing a node's interfaces, storing category
 * elements per node, clearing the cached nodes and interfaces, and switching caching on or off.
 */
package com.cydavik.cc.bl.node.cache;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.util.Collection;

import org.jboss.system.ServiceMBean;

public interface NodeCacheMBean extends ServiceMBean {

	public Collection getInterfacesForNode(NodePK nodePk);

	public void addNode(Node node);

	public void updateNode(Node node);

	public void deleteNode(NodePK nodePK);

	public void addInterface(Interface iface);

	public void updateInterface(Interface iface);

	public void deleteInterface(InterfacePK ifacePk);

	public Interface getInterface(InterfacePK ifacePk);

	public Node getNode(NodePK nodePK);

	public Collection getNodeCategoryElements(NodePK nodePK);

	public void setNodeCategoryElements(NodePK nodePK, Collection categoryElements);

	public void invalidateCache();

	public void setRunning(boolean isRunning);

}
