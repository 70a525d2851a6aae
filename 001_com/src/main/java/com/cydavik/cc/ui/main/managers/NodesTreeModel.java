/*
 * Base for node trees; every add and delete hook runs while holding the NodesCache monitor. init
 * adds every node the cache lists, and refresh rebuilds the tree from scratch. pkToTreeNode is the
 * map obtained from the cache and is filled by subclasses with NodeID and InterfaceID keys.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.NodesCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class NodesTreeModel extends SortedTreeModel implements CCTreeModel {

	protected NodesCache cache;
	/**
	 * Passed into every SortedTreeModelObject that subclasses create; resetSortMode puts it back
	 * to 0.
	 */
	protected int sort = 0;
	protected CCContext ctx;
	/**
	 * Taken from the cache in the constructor rather than created here.
	 */
	public Map pkToTreeNode;

    protected CCResourceBundle resource;

	public NodesTreeModel(final CCContext ctx, final TreeNode rootNode) {
		super(rootNode);
		this.ctx = ctx;
		cache = ctx.getNodesCache();
		pkToTreeNode = cache.getPkToTreeNodeMap();
        this.resource= ctx.getResourceBundle();

	}

	/**
	 * Locks the cache; init calls this while already holding the cache lock,
	 * which Java allows to be re-entered.
	 */
	public void addNode(final NodePK nodePK) {
		synchronized (cache) {
			// skip nodes that are no longer in the cache
			if (!cache.hasNode(nodePK)) {
				return;
			}
			addNodeImpl(nodePK);
			// reload when the first child is added so the root is redrawn
			if (((DefaultMutableTreeNode) root).getChildCount() == 1) {
				reload();
			}
		}

	}

	/**
	 * There is no hasNode check here, so deleteNodeImpl implementations must handle ids that are
	 * not in the tree.
	 */
	public void deleteNode(final NodePK nodePK) {
		synchronized (cache) {
		    deleteNodeImpl(nodePK);
		}
	}

	public void addInterface(final InterfacePK interfacePK) {
		synchronized (cache) {
			addInterfaceImpl(interfacePK);
		}
	}

	public void deleteInterface(final InterfacePK interfacePK) {
		synchronized (cache) {
			deleteInterfaceImpl(interfacePK);
		}
	}

	public void init() {
		// The lock is held for the whole iteration, so other code that locks the cache cannot
		// change its node set mid-loop.
		synchronized (cache) {
			Iterator ite = cache.getNodePks().iterator();

			while (ite.hasNext()) {
				NodePK nodePk = (NodePK) ite.next();
				addNode(nodePk);
			}
		}
	}

	public void clear() {
		// Clears both the shared key map and the root's children; reload then tells listeners that
		// the structure changed.
		pkToTreeNode.clear();
		((DefaultMutableTreeNode) root).removeAllChildren();
		reload();
	}

	public void refresh() {
		clear();
		init();
		// addNode reloads only when the first child appears, so this final reload shows everything
		// added after it.
		reload();
	}

	public void resetSortMode() {
		sort = 0;
	}

	protected abstract void deleteNodeImpl(NodePK nodePK);

	protected abstract void addNodeImpl(NodePK nodePK);

	protected abstract  void addInterfaceImpl(InterfacePK interfacePK);

	protected abstract void deleteInterfaceImpl(InterfacePK interfacePK);



}
