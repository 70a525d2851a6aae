package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.AddVideoGroupEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteVideoGroupEvent;
import com.cydavik.cc.bl.event.objects.node.DisconnectLockEvent;
import com.cydavik.cc.bl.event.objects.node.NodeCacheRefreshEvent;
import com.cydavik.cc.bl.event.objects.node.NodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeElementsEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateVideoGroupEvent;
import com.cydavik.cc.bl.event.objects.node.VideoGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.UpdateAccessAuditSettingsEvent;
import com.cydavik.cc.bl.objects.dto.node.NodeData;
import com.cydavik.cc.bl.objects.dto.node.NodeToNodeGroupRelation;
import com.cydavik.cc.bl.objects.dto.node.NodesInitialData;
import com.cydavik.cc.bl.objects.dto.security.NodeAccessAuditSettings;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.managers.RegExpressionMatchComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The nodes cache is used for fast access to nodes information.
 * <p>
 * When logged in, clients initialize the cache by using the initCache method.
 * <p>
 *  When logging off, clients clear the data in the cache by using the clearCache method
 *
 */
public class NodesCache implements EventerListener {
	private CCContext ctx;
	private Access access;

	private Map interfacePkToCachedInterface;
	private Map nodePkToCachedNode;
	private Map nodePkToVideoGroup = null;
	private Map pkToTreeNode;
	private CategoryCustomView initialNodeView;
	private NodeToNodeGroupRelation nodeToNodeGroupRelation;
	private RegExpressionMatchComparator comparator;

	private boolean isNodeAccessAuditEnabledForThisUser;
	private String auditMessage;
	private Map<Integer, Boolean>mapUserGroupIDToBooleanIsEnabledForAuditing;
	private Map<String, Boolean>mapUserGroupNameToBooleanIsEnabledForAuditing;
	private Map mapUpdateNodeEventToTime;

	public NodesCache(CCContext ctx) {
		this.ctx = ctx;
		access = ctx.getAccess();

		// Ensure thread safety for these maps
		interfacePkToCachedInterface = Collections.synchronizedMap(new HashMap());
		nodePkToCachedNode = Collections.synchronizedMap(new HashMap());
		nodePkToVideoGroup = Collections.synchronizedMap(new HashMap());
		mapUserGroupIDToBooleanIsEnabledForAuditing = Collections.synchronizedMap(new HashMap());
		mapUserGroupNameToBooleanIsEnabledForAuditing = Collections.synchronizedMap(new HashMap());
		mapUpdateNodeEventToTime = Collections.synchronizedMap(new HashMap());
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.connection.eventer.EventerListener#eventReceived(com.cydavik.cc.bl.event.objects.CCEvent)
	 */
	public synchronized void eventReceived(CCEvent event) {
		try {
			if (event instanceof com.cydavik.cc.bl.event.objects.node.NodeEvent) {
				NodeEvent nodeEvent = (NodeEvent) event;
				NodePK nodePK = nodeEvent.getNodePK();
				if (nodeEvent instanceof AddNodeEvent) {
					addNode(nodePK);

					// Add node interfaces to the interface cache. nodepk is filled from the interfaces themselves
					for (Iterator iter = ((AddNodeEvent) nodeEvent).getAddedInterfaces().iterator(); iter.hasNext();) {
						Interface iface = (Interface) iter.next();
						addInterface(iface);
					}
				} else if (nodeEvent instanceof UpdateNodeEvent) {
					CachedNode oldNode = null;

					Node node = null;
					Long updateTime = System.nanoTime();
					Collection elements = null;
					// The timestamp is recorded before the server calls so that the staleness
					// check below can see whether another update for this node started afterwards.
					mapUpdateNodeEventToTime.put(nodePK, updateTime);

					if (hasNodesPermission()) {
						node = access.getNodeAccess().getNode(nodePK, true);
						elements = getNodeElements(nodePK, true);
					}

					// System.nanoTime values are only compared with each other here, never with
					// wall-clock time; only their order matters.
					Long lastNodeUpdateEvent = (Long)mapUpdateNodeEventToTime.get(nodePK);

					// A newer UpdateNodeEvent for the same node may have stored a later timestamp
					// while this one was fetching from the server; in that case this stale result
					// is dropped so it cannot overwrite the newer node data.
					if ((lastNodeUpdateEvent != null) && (lastNodeUpdateEvent > updateTime)) {
						return;
					}
					// Remove old interfaces
					oldNode = (CachedNode) nodePkToCachedNode.get(nodePK);
					if (oldNode != null && oldNode.interfacePKs != null) {
						Iterator iter = oldNode.interfacePKs.iterator();
						// The PKs are copied into a separate list before deleting, so that
						// removing interfaces does not modify the set that is being iterated.
						ArrayList<InterfacePK> interfacePKs = new ArrayList(oldNode.interfacePKs.size());
						while (iter.hasNext()) {
							InterfacePK interfacePK = (InterfacePK) iter.next();
							interfacePKs.add(interfacePK);
						}

						for (int i = 0; i < interfacePKs.size(); i++) {
							deleteInterface(interfacePKs.get(i));
						}
					}

					// If the node could not be read (null) while permissions are present,
					// updateNode removes it from the cache instead of storing an empty entry.
					updateNode(nodePK, node, elements);

					// Add interfaces to the interface cache. nodepk is filled from the interfaces themselves
					for (Iterator iter = ((UpdateNodeEvent) nodeEvent).getInterfaces().iterator(); iter.hasNext();) {
						Interface iface = (Interface) iter.next();
						addInterface(iface);
					}
				} else if (nodeEvent instanceof UpdateNodeElementsEvent) {
					CachedNode oldNode = (CachedNode) nodePkToCachedNode.get(nodePK);
					if (oldNode != null) {
						oldNode.elements = ((UpdateNodeElementsEvent) nodeEvent).getElements();
					}
				} else if (nodeEvent instanceof DeleteNodeEvent) {
					deleteNode(nodePK);

					// Delete all interfaces of the node
					Integer nodeId = nodePK.getId();
					// The entries are copied into an array first so that entries can be removed
					// from the synchronized map during the loop without a
					// ConcurrentModificationException.
					Map.Entry[] entries = (Map.Entry[]) interfacePkToCachedInterface.entrySet().toArray(new Map.Entry[0]);
					for (int i = 0; i < entries.length; i++) {
						CachedInterface curInterface = (CachedInterface) entries[i].getValue();
						// Matching is by numeric node id only, so every cached interface whose
						// nodeId equals the deleted node's id is dropped.
						if (curInterface.nodeId.equals(nodeId)) {
							interfacePkToCachedInterface.remove(entries[i].getKey());
						}
					}
				}
			} else if (event instanceof DeleteInterfaceEvent) {
				InterfacePK interfacePK = ((DeleteInterfaceEvent) event).getInterfacePk();
				deleteInterface(interfacePK);
			} else if (event instanceof UpdateAccessAuditSettingsEvent) {
				UpdateAccessAuditSettingsEvent ev = (UpdateAccessAuditSettingsEvent)event;
				this.ctx.getUserSetings();
				this.auditMessage = ev.getAuditMsg();
				mapUserGroupIDToBooleanIsEnabledForAuditing.clear();
				mapUserGroupIDToBooleanIsEnabledForAuditing.putAll(ev.getMapUserGroupIDToBooleanIsEnabledForAuditing());
				mapUserGroupNameToBooleanIsEnabledForAuditing.clear();
				mapUserGroupNameToBooleanIsEnabledForAuditing.putAll(ev.getMapUserGroupNameToBooleanIsEnabledForAuditing());
				// The per-user flag is reset first, so every early return below leaves auditing
				// disabled unless a matching group is found.
				this.isNodeAccessAuditEnabledForThisUser = false;
				if (!ev.getIsGeneralEnabledAuditing())
					return;

				if (mapUserGroupIDToBooleanIsEnabledForAuditing == null)
					return;
				String groups = ctx.getAccess().getUserAccess().
						getUserGroups(ctx.getAccess().getLoginID().getUsername());

				if (groups == null) {
					this.isNodeAccessAuditEnabledForThisUser = false;
					return;
				} else {
					// The user's groups come back as one comma-separated string; each name is
					// trimmed and looked up, and the first group with auditing enabled decides the
					// result. Names that do not resolve to a group are skipped.
					if (groups.contains(",")) {
						StringTokenizer stk=new StringTokenizer(groups,",");
						while (stk.hasMoreElements()) {
							String userGroupAsString = (stk.nextElement()+"").trim();
							UserGroup userGroup =
								ctx.getAccess().getUserGroupAccess().getUserGroupByName(userGroupAsString);
							if (userGroup==null)
								continue;
							if ( ctx.getNodesCache().isAuditEnabledForUserGroupID(((UserGroupPK)userGroup.getPrimaryKey()).getId()) ) {
								this.isNodeAccessAuditEnabledForThisUser = true;
								return;
							}
						}
					} else {
						UserGroup userGroup = ctx.getAccess().getUserGroupAccess().getUserGroupByName(groups);
						if ( userGroup==null)
							return;
						if ( ctx.getNodesCache().isAuditEnabledForUserGroupID(((UserGroupPK)userGroup.getPrimaryKey()).getId()) ) {
							this.isNodeAccessAuditEnabledForThisUser = true;
							return;
						}
					}
				}

			} else if (event instanceof NodeCacheRefreshEvent) {
				ctx.getMainPane().refresh();
			} else if (event instanceof DisconnectLockEvent) {
				// Lock disconnects need no cache change and are ignored here.
				return;
			} else if (event instanceof AddVideoGroupEvent || event instanceof UpdateVideoGroupEvent) {
				NodePK nodePk = ((VideoGroupEvent) event).getPrimaryNodePK();
				boolean hasPermission = ctx.getAccess().getNodeAccess().hasPermissionOverMethod("getVideoGroup");
				VideoGroup vg = null;
				if (hasPermission) {
					vg = access.getNodeAccess().getVideoGroup(nodePk);
				}
				// Without permission, or when the server has no video group, the cache keeps its
				// current entry for this node unchanged.
				if (vg == null) {
					return;
				}
				nodePkToVideoGroup.put(nodePk, vg);
			} else if (event instanceof DeleteVideoGroupEvent) {
				nodePkToVideoGroup.remove(((DeleteVideoGroupEvent) event).getPrimaryNodePK());
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Loads a newly added node from the server and caches it. Nothing is cached when the user
	 * lacks permission for getNode or the node cannot be read, so later interfaces of that node
	 * are not linked to any node entry.
	 */
	private void addNode(NodePK nodePk) {
		boolean hasPermission = ctx.getAccess().getNodeAccess().hasPermissionOverMethod("getNode");
		Node node = null;
		if (hasPermission) {
			node = access.getNodeAccess().getNode(nodePk, true);
		}
		if (node == null) {
			return;
		}
		// This runs before the new CachedNode is put in the map, so for a node not cached yet the
		// lookup inside getNodeElements returns null.
		Collection elements = getNodeElements(nodePk);

		CachedNode cnode = new CachedNode(nodePk);
		cnode.name = node.getName();
		cnode.node = node;
		cnode.elements = elements;
		cnode.entityId = node.getEntityId();
		cnode.nodeType = node.getNodeType();
		cnode.virtualMediaPermission = node.getVirtualMediaPermission();
		cnode.terminalBlockPermission = node.getTerminalBlockPermission();
		nodePkToCachedNode.put(nodePk, cnode);
	}

	/**
	 * Reloads one node and its elements from the server and replaces its cache entry. A node that
	 * can no longer be read is removed. Interface PKs of the old entry are not carried over to the
	 * new one.
	 */
	private void updateNode(NodePK nodePk) {
		if (hasNodesPermission()){
		Node node = access.getNodeAccess().getNode(nodePk, true);
			if (node == null) {
				deleteNode(nodePk);
				return;
			}

			CachedNode oldNode = (CachedNode) nodePkToCachedNode.get(nodePk);
		if (oldNode != null) {
			oldNode.elements = null;
		}

		CachedNode cnode = new CachedNode(nodePk);
		cnode.name = node.getName();
		cnode.node = node;
		cnode.elements = getNodeElements(nodePk, true);

			cnode.entityId = node.getEntityId();

			cnode.virtualMediaPermission = node.getVirtualMediaPermission();
			cnode.terminalBlockPermission = node.getTerminalBlockPermission();
		nodePkToCachedNode.put(nodePk, cnode);
	}
	}

	/**
	 * Same as the single-argument version but uses a node and elements already fetched by the
	 * caller, so the server is not contacted while the cache is updated. Without node permissions
	 * the cache is left unchanged.
	 */
	private void updateNode(NodePK nodePk, Node node, Collection elements) {
		if (hasNodesPermission()){
			if (node == null) {
				deleteNode(nodePk);
				return;
			}

			CachedNode oldNode = (CachedNode) nodePkToCachedNode.get(nodePk);
			if (oldNode != null) {
				// The old entry's elements are cleared because the entry is replaced by a new
				// CachedNode just below.
				oldNode.elements = null;
			}

			CachedNode cnode = new CachedNode(nodePk);
			cnode.name = node.getName();
			cnode.node = node;
			cnode.elements = elements;

			cnode.entityId = node.getEntityId();
			cnode.nodeType = node.getNodeType();

			cnode.virtualMediaPermission = node.getVirtualMediaPermission();
			cnode.terminalBlockPermission = node.getTerminalBlockPermission();
			nodePkToCachedNode.put(nodePk, cnode);
		}
	}

	public void printDebugNodeTable() {
		Iterator iter = nodePkToCachedNode.entrySet().iterator();
		System.out.println("-------------------------");
		while (iter.hasNext()) {
			Map.Entry pair = (Map.Entry) iter.next();
			CachedNode oldNode = (CachedNode) pair.getValue();
			Collection debugIntList = getAllInterfaceNamesForNode(oldNode.getNodePk());
			Iterator debugIter = debugIntList.iterator();
			while (debugIter.hasNext()) {
				System.out.println(
						"PDNT node id - " + oldNode.getNodePk().getId() + " name -  " +
						oldNode.getName() + " cacheinterface - " + (String) debugIter.next());
			}
		}
		System.out.println("-------------------------\r\n");
	}

	private void deleteNode(NodePK nodePK) {
		nodePkToCachedNode.remove(nodePK);
	}

	/**
	 * Wraps an interface in a CachedInterface and stores it. The port PK is kept only for
	 * out-of-band interfaces and the associated interface PK only for KVM interfaces; both stay
	 * null otherwise.
	 */
	private void addInterface(Interface iface) {
		InterfacePK interfacePK = (InterfacePK) iface.getPrimaryKey();
		CachedInterface cinterface = new CachedInterface(interfacePK);
		cinterface.name = iface.getInterfaceName();
		cinterface.iface = iface;
		cinterface.nodeId = iface.getNodePK().getId();
		cinterface.nodePK = iface.getNodePK();
		cinterface.portPk = (iface instanceof OutOfBandInterface)?
				((OutOfBandInterface)iface).getPortPK():null;
		cinterface.associatedInterfacePK = (iface instanceof KVMInterface)?
				((KVMInterface)iface).getAssociatedInterfacePK():null;

		// Register the interface with its node, if the node is cached
		CachedNode cachedNode = (CachedNode) nodePkToCachedNode.get(cinterface.nodePK);
		if (cachedNode != null) {
			cachedNode.addInterfacePk(interfacePK);
		}
		interfacePkToCachedInterface.put(interfacePK, cinterface);
	}

	private void deleteInterface(InterfacePK interfacePK) {
		CachedInterface cinterface = (CachedInterface) interfacePkToCachedInterface.remove(interfacePK);
		if (cinterface != null) {
			CachedNode cachedNode = (CachedNode) nodePkToCachedNode.get(cinterface.nodePK);
			if (cachedNode != null && cachedNode.interfacePKs != null) {
				cachedNode.deleteinterface(interfacePK);
			}
		}
	}

	/**
	 * Cache entry for one interface. nodeId duplicates nodePK.getId() so that deleting a node can
	 * match its interfaces by id alone.
	 */
	private static class CachedInterface {
		private com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK interfacePk;
		private String name;
		private Interface iface;
		private Integer nodeId;
		private NodePK nodePK;
		private PortPK portPk;
		private InterfacePK associatedInterfacePK;

		public CachedInterface(InterfacePK interfacePk) {
			this.interfacePk = interfacePk;
		}
	}

	/**
	 * Cache entry for one node. node and elements may be null and are loaded on demand by getNode
	 * and getNodeElements; interfacePKs stays null until the first interface is added.
	 */
	public static class CachedNode {
		private NodePK nodePk;
		private String name;
		private String entityId;
		private Node node;
		private Collection elements;
		private Collection groups;
		private Set interfacePKs;
		private int virtualMediaPermission;
		private int terminalBlockPermission;
		private String nodeType;

		public CachedNode(NodePK nodePk) {
			this.nodePk = nodePk;
		}

		/**
		 *
		 * @return The set of interface pks for the node. If there is no set, a new set is created.
		 */
		public Set getInterfacePKs() {
			if (interfacePKs == null) {
				interfacePKs = new HashSet();
			}
			return interfacePKs;
		}

		/**
		 * Adds the interface pk to the list. Creates a new interface pk list it necessary
		 *
		 * @param interfacePK The interface pk
		 */
		public void addInterfacePk(InterfacePK interfacePK) {
			if (interfacePKs == null) {
				interfacePKs = new HashSet();
			}

			interfacePKs.add(interfacePK);
		}

		/**
		 * Assumes interfacePKs is not null. The set is set back to null once it becomes empty,
		 * which getNodeInterfacePKs reports as an empty list.
		 */
		public void deleteinterface(InterfacePK interfacePK) {
			interfacePKs.remove(interfacePK);
			if (interfacePKs.size() == 0) {
				interfacePKs = null;
			}
		}

		/**
		 * @return Returns the name.
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name The name to set.
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return Returns the nodePk.
		 */
		public NodePK getNodePk() {
			return nodePk;
		}

		/**
		 * @return Returns the entityId.
		 */
		public String getEntityId() {
			return entityId;
		}
		/**
		 * @param entityId The entityId to set.
		 */
		public void setEntityId(String entityId) {
			this.entityId = entityId;
		}

		public String getNodeType() {
			return this.nodeType;
		}

		public void setNodeType(String nodeType) {
			this.nodeType = nodeType;
		}

		/**
		 * @return Returns the node.
		 */
		public Node getNode() {
			return node;
		}
		/**
		 * @param node The node to set.
		 */
		public void setNode(Node node) {
			this.node = node;
		}
		/**
		 * @return Returns the elements.
		 */
		public Collection getElements() {
			return elements;
		}
		/**
		 * @param elements The elements to set.
		 */
		public void setElements(Collection elements) {
			this.elements = elements;
		}

	}

	/**
	 * Initializes the cache.
	 */
	public synchronized void initCache() {
		interfacePkToCachedInterface.clear();
		nodePkToCachedNode.clear();
		mapUserGroupIDToBooleanIsEnabledForAuditing.clear();
		mapUserGroupNameToBooleanIsEnabledForAuditing.clear();
		this.isNodeAccessAuditEnabledForThisUser = false;
		this.auditMessage = "";

		this.access.addEventerListenerAsFirst(this);

		if (hasNodesPermission()){

			NodesInitialData nodeData = access.getNodeAccess().getNodesInitialData();

			initialNodeView = nodeData.getView();
			nodeToNodeGroupRelation = nodeData.getNodeToNodeGroupRelation();

			Collection nodes = nodeData.getNodesData();
			for (Iterator ite = nodes.iterator(); ite.hasNext();) {
				NodeData node = (NodeData) ite.next();

				CachedNode cnode = new CachedNode(node.getNodePK());
				cnode.name = node.getName();
				cnode.elements = node.getCategoryElements();
				cnode.virtualMediaPermission = node.getVirtualMediaPermission();
				cnode.terminalBlockPermission = node.getTerminalBlockPermission();

				cnode.entityId = node.getEntityId();
				cnode.nodeType = node.getNodeType();

				for (Iterator interfaceIter = node.getInterfaces().iterator(); interfaceIter.hasNext();) {
					Interface iface = (Interface) interfaceIter.next();

					// Add interface to interface cache
					CachedInterface cinterface = new CachedInterface((InterfacePK) iface.getPrimaryKey());
					cinterface.name = iface.getInterfaceName();
					cinterface.nodePK = iface.getNodePK();
					cinterface.nodeId = iface.getNodePK().getId();
					cinterface.iface = iface;

					// Power strip interfaces are tested first because they also carry a port PK;
					// every other out-of-band interface also records its port and, if it is a KVM
					// interface, the associated interface.
					if (iface instanceof PowerStripPowerControlInterface) {
						cinterface.portPk = ((PowerStripPowerControlInterface)iface).getPortPK();
					} else if (iface instanceof OutOfBandInterface) {
						cinterface.portPk = ((OutOfBandInterface)iface).getPortPK();
						cinterface.associatedInterfacePK = (iface instanceof KVMInterface)?
								((KVMInterface)iface).getAssociatedInterfacePK():null;
					}

					interfacePkToCachedInterface.put(iface.getPrimaryKey(), cinterface);

					// Add node interface to node interface cache
					cnode.addInterfacePk((InterfacePK) iface.getPrimaryKey());
				}

				nodePkToCachedNode.put(node.getNodePK(), cnode);
			}

			// load video groups if permitted
			if(access.getNodeAccess().hasPermissionOverMethod("getVideoGroup")) {
				Collection<VideoGroup> videoGroups = access.getNodeAccess().getAllVideoGroup();
				if (videoGroups != null && videoGroups.size() > 0) {
					for(Iterator it = videoGroups.iterator(); it.hasNext();) {
						VideoGroup vg = (VideoGroup) it.next();
						nodePkToVideoGroup.put(vg.getPrimaryNodePK(), vg);
					}
				}
			}
		}
			NodeAccessAuditSettings settings = ctx.getAccess().getSecurityConfigurationAccess().getNodeAccessAuditSettings();

			this.auditMessage = settings.getAccessAuditMessage();
			// When auditing is globally off the group maps stay empty and the user flag stays
			// false.
			if (!settings.isAuditEnabled()) {
				this.isNodeAccessAuditEnabledForThisUser = false;
				return;
			}

			Object[][] groupSettings	=	settings.getGroupAuditSettings();

			// load audit settings for groups
			for(int i=0; i<groupSettings.length; i++) {
				// format: array[i] = {userGrupId, userGroupName, isAuditEnabled}
				if ((groupSettings[i][0] instanceof Integer) && ((groupSettings[i][2] instanceof Boolean))) {
					mapUserGroupIDToBooleanIsEnabledForAuditing.put(((Integer)groupSettings[i][0]), ((Boolean)groupSettings[i][2]));
				}
				if ((groupSettings[i][1] instanceof String) && ((groupSettings[i][2] instanceof Boolean))) {
					mapUserGroupNameToBooleanIsEnabledForAuditing.put(((String)groupSettings[i][1]), ((Boolean)groupSettings[i][2]));
				}
			}

			String groups = ctx.getAccess().getUserAccess().getUserGroups(ctx.getAccess().getLoginID().getUsername());

			if (groups == null) {
				this.isNodeAccessAuditEnabledForThisUser = false;
				return;
			} else {
				if (groups.contains(",")) {
					StringTokenizer stk=new StringTokenizer(groups,",");
					while (stk.hasMoreElements()) {
						String userGroupAsString = (stk.nextElement()+"").trim();
						UserGroup userGroup =
							ctx.getAccess().getUserGroupAccess().getUserGroupByName(userGroupAsString);
						if (userGroup==null)
							continue;
						if ( isAuditEnabledForUserGroupID(((UserGroupPK)userGroup.getPrimaryKey()).getId()) ) {
							this.isNodeAccessAuditEnabledForThisUser = true;
							return;
						}
					}
				} else {
					UserGroup userGroup = ctx.getAccess().getUserGroupAccess().getUserGroupByName(groups);
					if ( userGroup==null)
						return;
					if ( isAuditEnabledForUserGroupID(((UserGroupPK)userGroup.getPrimaryKey()).getId()) ) {
						this.isNodeAccessAuditEnabledForThisUser = true;
						return;
					}
				}
			}
	}

	/**
	 * Clears all data in this cache and removes this cache as an eventer listener.
	 */
	public void clearCache() {
		access.removeEventerListener(this);

		interfacePkToCachedInterface.clear();
		nodePkToCachedNode.clear();
		mapUserGroupIDToBooleanIsEnabledForAuditing.clear();
		mapUserGroupNameToBooleanIsEnabledForAuditing.clear();
		this.isNodeAccessAuditEnabledForThisUser = false;
		this.auditMessage = "";
	}

	/**
	 * gets the default node view
	 * @return The default node view
	 */
	public CategoryCustomView getDefaultNodeView() {
		return initialNodeView;
	}

	/**
	 * @return The pks of all nodes
	 */
	public Collection getNodePks() {
		// This is the live key set of the synchronized map, not a copy; callers that iterate it
		// while events arrive must synchronize on the map.
		return nodePkToCachedNode.keySet();
	}

	/**
	 *
	 * @param nodePk The node pk
	 * @return true if the node exists
	 */
	public boolean hasNode(NodePK nodePk) {
		return nodePkToCachedNode.containsKey(nodePk);
	}

	/**
	 * Gets the name of a node with the specified node pk
	 * @param nodePK The node pk
	 * @return The node name or null if the node does not exist
	 */
	public String getNodeName(NodePK nodePK) {
		CachedNode cnode = (CachedNode) nodePkToCachedNode.get(nodePK);
		if (cnode == null) {
			return null;
		}

		// If the node is loaded, return the name from the node reference
		if (cnode.node != null) {
			return cnode.node.getName();
		}
		return cnode.name;
	}

	/**
	 * Gets the node with the specified node pk
	 * @param nodePK The node pk
	 * @return The node or null if the node does not exist
	 */
	public Node getNode(NodePK nodePK) {
		CachedNode cnode = (CachedNode) nodePkToCachedNode.get(nodePK);
		if (cnode == null) {
			return null;
		}

		// Nodes loaded by initCache have no Node object; it is fetched on first access and kept in
		// the entry afterwards.
		if (cnode.node == null) {
			cnode.node = access.getNodeAccess().getNode(nodePK);
		}

		return cnode.node;
	}

	/**
	 * Gets the node with the specified entity id
	 * @param entityId The entityId
	 * @return The node or null if the node does not exist
	 */
	public Node getNodeByEntityID(String entityId) {
		if (entityId == null) {
			return null;
		}

		// Linear scan over all cached nodes; the first matching entry wins if names or entity ids
		// repeat.
		for (Iterator it = nodePkToCachedNode.values().iterator(); it.hasNext();) {
			CachedNode cnode = (CachedNode) it.next();
			if (entityId.equals(cnode.getEntityId())) {
				return getNode(cnode.nodePk);
			}
		}
		return null;
	}

	/**
	 * Gets the node with the specified name
	 * @param nodeName The nodeName
	 * @return The node or null if the node does not exist
	 */
	public Node getNodeByNodeName(String nodeName) {
		if (nodeName == null) {
			return null;
		}

		for (Iterator it = nodePkToCachedNode.values().iterator(); it.hasNext();) {
			CachedNode cnode = (CachedNode) it.next();
			if (nodeName.equals(cnode.getName())) {
				return getNode(cnode.nodePk);
			}
		}
		return null;
	}


	/**
	 * @see NodesCache#getNodeByNodeName
	 * @param nodeName The node name
	 * @return true if a node with this name exists
	 */
	public boolean isValidNodeName(String nodeName) {
		return getNodeByNodeName(nodeName) != null;
	}

	/**
	 * Gets the interface pks for the node with the specified node pk
	 * @param nodePK The node pk
	 * @return The interface pks
	 */
	public Collection getNodeInterfacePKs(NodePK nodePK) {
		CachedNode cnode = (CachedNode) nodePkToCachedNode.get(nodePK);
		if (cnode != null && cnode.interfacePKs != null) {
			return cnode.interfacePKs;
		}

		// An empty list is returned for unknown nodes and nodes without interfaces, so callers
		// never get null here.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Gets the pkToTreeNode table
	 * @return The pkToTreeNode table
	 */
	public Map getPkToTreeNodeMap() {
		// Create the table if it does not exist yet.
		if (pkToTreeNode == null) {
			pkToTreeNode = new Hashtable();
		}
		return pkToTreeNode;
	}

	/**
	 * Gets whether the node has power control interfaces
	 * @param nodePK The node pk
	 * @return True if the node has a power control interface
	 */
	public boolean hasPowerControlInterface(NodePK nodePK) {
		Collection collNodesInterfaces = getNodeInterfacePKs(nodePK);

		Iterator iter = collNodesInterfaces.iterator();
		while (iter.hasNext()) {
			InterfacePK interfacePK = (InterfacePK) iter.next();
			if (interfacePK instanceof PowerControlInterfacePK) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets the names of all interfaces of a node
	 * @param nodePK The node pk
	 * @return the list of interface names
	 */
	public Collection getAllInterfaceNamesForNode(NodePK nodePK) {
		Collection names = new ArrayList();

		if (nodePK == null) {
            return new ArrayList(0);
		}

		Collection interfacePKs = getNodeInterfacePKs(nodePK);
		if (interfacePKs == null) {
            return new ArrayList(0);
		}

		for (Iterator iter = interfacePKs.iterator(); iter.hasNext();) {
			InterfacePK interfacePK = (InterfacePK) iter.next();
			String name = getInterfaceName(interfacePK);
			names.add(name);
		}

		return names;
	}

	/**
	 * Gets the names of all interfaces of a node
	 * @param nodeName The node name
	 * @return the list of interface names
	 */
	public Collection<String> getAllInterfaceNamesForNode(String nodeName) {
		Collection<String> names = new ArrayList<String>();
		NodePK npk = null;
		// Every node in the cache is loaded from the server if needed. If no node has this name,
		// npk stays null and an empty list is returned.
		ArrayList<Node> cln = (ArrayList<Node>) getAllNodes();
		for (int i=0; i<cln.size();i++) {
			Node n = cln.get(i);
			if ( n.getName().equals(nodeName) ) {
				npk=(NodePK)n.getPrimaryKey();
				break;
			}
		}
       	return getAllInterfaceNamesForNode(npk);
	}

	/**
	 * Gets the interfaces  for a node pk
	 * @param nodePK The node pk
	 * @return The interfaces
	 */
	public Collection getAllInterfacesForNode(NodePK nodePK) {
		Collection interfaces = new ArrayList();
		Collection interfacePKs = getNodeInterfacePKs(nodePK);
		if (interfacePKs == null) {
            return new ArrayList(0);
		}

		for (Iterator iter = interfacePKs.iterator(); iter.hasNext();) {
			InterfacePK interfacePK = (InterfacePK) iter.next();
			CachedInterface cinterface = (CachedInterface) interfacePkToCachedInterface.get(interfacePK);
			if ((cinterface != null) && (cinterface.iface != null)) {
				interfaces.add(cinterface.iface);
			}
		}

		return interfaces;
	}

	/**
	 * Gets all nodes
	 * @return a list of nodes. Only nodes that could be loaded are present
	 */
	public Collection getAllNodes() {
		Collection allNodes = new ArrayList();
		Collection collAllNodePKs = new ArrayList(getNodePks());
		Iterator iter = collAllNodePKs.iterator();
		while (iter.hasNext()) {
			NodePK nodePK = (NodePK) iter.next();
			Node node = getNode(nodePK);
			if (node != null) {
				allNodes.add(node);
			}
		}

		return allNodes;
	}

	/**
	 * @return The pks of all interfaces
	 */
	public Collection getInterfacePks() {
		return interfacePkToCachedInterface.keySet();
	}

	/**
	 * Gets the node id of a provied interface pk
	 * @param interfacePk The interface pk
	 * @return The node id or null if the interface does not exist
	 */
	public Integer getInterfaceNodeId(InterfacePK interfacePk) {
		CachedInterface cinterface = (CachedInterface) interfacePkToCachedInterface.get(interfacePk);
		if (cinterface == null) {
			return null;
		}

		return cinterface.nodeId;
	}

	/**
	 * Gets the node of a provied interface pk
	 * @param interfacePk The interface pk
	 * @return The node or null if the interface does not exist
	 */
	public Node getInterfaceNode(InterfacePK interfacePk) {
		CachedInterface cinterface = (CachedInterface) interfacePkToCachedInterface.get(interfacePk);
		if (cinterface == null) {
			return null;
		}

		return getNode(cinterface.nodePK);
	}
	/**
	 * Gets the interface name of a provied interface pk
	 * @param interfacePk The interface pk
	 * @return The interface name or null if the interface does not exist
	 */
	public String getInterfaceName(InterfacePK interfacePk) {
		CachedInterface cinterface = (CachedInterface) interfacePkToCachedInterface.get(interfacePk);
		if (cinterface == null) {
			return null;
		}

		if (cinterface.iface != null) {
			return cinterface.iface.getInterfaceName();
		}
		return cinterface.name;
	}

	/**
	 * Gets the interface of a provied interface pk
	 * @param interfacePk The interface pk
	 * @return The interface or null if the interface does not exist
	 */
	public Interface getInterface(InterfacePK interfacePk) {
		CachedInterface cinterface = (CachedInterface) interfacePkToCachedInterface.get(interfacePk);
		if (cinterface == null) {
			return null;
		}

		if (cinterface.iface != null) {
			return cinterface.iface;
		}
		return null;
	}

	/**
	 * Gets the category elements of a node.
	 * @param nodePK The node pk
	 * @return The category elements
	 */
	public Collection getNodeElements(NodePK nodePK) {
		return getNodeElements(nodePK, false);
	}

	/**
	 * Gets the category elements of a node.
	 * @param nodePK The node pk
	 * @param refresh Forces reading the elements from the server even if they are present in the cache
	 * @return The category elements
	 */
	public Collection getNodeElements(NodePK nodePK, boolean refresh) {
		CachedNode cnode = (CachedNode) nodePkToCachedNode.get(nodePK);
		if (cnode == null) {
			return null;
		}

		// Elements are read from the server when missing or when refresh is true, and the result
		// is stored in the cached entry. Unknown nodes return null without contacting the server.
		if (cnode.elements == null || refresh) {
			cnode.elements = access.getNodeAccess().getAllNodeElements(nodePK);
		}

		return cnode.elements;
	}

	/**
	 * @return true if the user has permissions to run in getNodesInitialData, getNode, getAllNodeElements
	 */
	private boolean hasNodesPermission() {
		// All three server methods must be permitted; missing any one of them disables node
		// loading and updates.
		if (!access.getNodeAccess().hasPermissionOverMethod("getNodesInitialData")) {
			return false;
		}

		if (!access.getNodeAccess().hasPermissionOverMethod("getNode")) {
			return false;
		}

		if (!access.getNodeAccess().hasPermissionOverMethod("getAllNodeElements")) {
			return false;
		}

		return true;
	}

	public InterfacePK getInterfacePkForPortPk(PortPK portPk) {

		Iterator it = interfacePkToCachedInterface.values().iterator();

		while (it.hasNext()) {
			CachedInterface intface = (CachedInterface) it.next();
			if (portPk.equals(intface.portPk)) {
				return intface.interfacePk;
			}
		}
		return null;
	}

  /**
   * Gets the pks of all power strip power control interfaces on the given port
   * @param portPk The port pk
   * @return The interface pks
   */
  public Collection getPowerStripPowerControlInterfacesPkForPortPk(PortPK portPk) {

    Collection result = new ArrayList();

    Iterator it = interfacePkToCachedInterface.values().iterator();

    while (it.hasNext()) {
      CachedInterface intface = (CachedInterface) it.next();
      if (intface.iface instanceof PowerStripPowerControlInterface) {
        if (portPk
            .equals(((PowerStripPowerControlInterface) intface.iface).getPortPK())) {
          result.add(intface.interfacePk);
        }
      }
    }
    return result;
  }

	/**
	 * @return the map from nodePK to cached node
	 */
	public Map getNodePkToCachedNode(){
		return nodePkToCachedNode;
	}

	/**
	 * returns the display name for the given nodeType
	 * @param nodeType The node type
	 * @return the localized display name
	 */
	public String getLocalizedNodeType(String nodeType) {
		if ("standard".equals(nodeType)){
			return ctx.getResourceBundle().getString("lbl_node_type_standard");
		} else if ("controlsys".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_control_system");
		} else if ("vhost".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_virtual_host");
		} else if ("vmachine".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_virtual_machine");
		} else if ("kvmswitch".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_kvm_switch");
		} else if ("kvmswitchport".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_kvm_switch_port");
		} else if ("bchassis".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_blade_chassis");
		} else if ("blade".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_blade_server");
		} else if ("DSAM".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_dsam");
		} else if ("DSAM Port".equals(nodeType)) {
			return ctx.getResourceBundle().getString("lbl_node_type_dsam_port");
		} else {
			return "";
		}
	}

	private boolean like(String str1, String str2) {
		this.comparator = new RegExpressionMatchComparator();
		return (this.comparator.compare(str1, str2) == 0);
	}

	public String getAuditText() {
		return this.auditMessage;
	}
	public boolean isAuditEnabledForThisUser() {
		return this.isNodeAccessAuditEnabledForThisUser;
	}
	public boolean isAuditEnabledForUserGroupID(Integer userGroupID) {
		if (userGroupID==null)
			return false;
		if (this.mapUserGroupIDToBooleanIsEnabledForAuditing==null)
			return false;
		Boolean result = this.mapUserGroupIDToBooleanIsEnabledForAuditing.get(userGroupID);
		return result==null?false:result.booleanValue();
	}
	public boolean isAuditEnabledForUserGroupName(String userGroupName) {
		if (userGroupName==null)
			return false;
		if (this.mapUserGroupNameToBooleanIsEnabledForAuditing==null)
			return false;
		Iterator<String> itUserGroupNames = mapUserGroupNameToBooleanIsEnabledForAuditing.keySet().iterator();
		while (itUserGroupNames.hasNext()) {
			String groupName = itUserGroupNames.next();
			// Matching is by substring: a key matches when it is contained in the given name, so
			// one name string may match several groups; the first enabled match returns true.
			if (userGroupName.contains(groupName)) {
				Boolean isAuditenabled = mapUserGroupNameToBooleanIsEnabledForAuditing.get(groupName);
				if ((isAuditenabled==null) || (isAuditenabled==false))
					continue;
				else
					return true;
			}
		}
		return false;
	}

	public int getNodesCount() {
		return this.nodePkToCachedNode.size();
	}

	/**
	 * Returns whether this interface allows virtual media.
	 *
	 * @param intface The interface
	 * @return true if virtual media is allowed
	 */
	public boolean hasVirtualMediaPermission(Interface intface) {
		if (!(intface instanceof OutOfBandInterface)) {
			return false;
		}

		if (intface.getNodePK() == null) {
			return false;
		}

		CachedNode cnode = (CachedNode) nodePkToCachedNode.get(intface.getNodePK());
		// An unknown node counts as allowed; only a cached node with permission value 0 denies
		// virtual media.
		if (cnode != null && cnode.virtualMediaPermission == Node.VM_DENY_PERMISSION) {
			return false;
		}
		return true;
	}

	/**
	 * Answers the question whether this interface has TerminaBlock-permission.
	 *
	 * @param intface The interface
	 * @return true if terminal block is allowed
	 */
	public boolean hasTerminalBlockPermission(Interface intface) {
		if (!(intface instanceof OutOfBandInterface)) {
			return false;
		}

		if (intface.getNodePK() == null) {
			return false;
		}

		CachedNode cnode = (CachedNode) nodePkToCachedNode.get(intface.getNodePK());
		// Unlike virtual media, terminal block is denied by default and allowed only for a cached
		// node whose permission value is exactly 1.
		if (cnode != null && cnode.terminalBlockPermission == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the relations from node to node group.
	 * @return the node to node group relations
	 */
	public NodeToNodeGroupRelation getNodeToNodeGroupRelation() {
		if(this.nodeToNodeGroupRelation == null) {
			nodeToNodeGroupRelation = access.getNodeGroupAccess().getNodeToNodeGroupRelations();
		}
		return nodeToNodeGroupRelation;
	}

	public boolean isVideoGroupPrimaryNode(NodePK nodePK) {
		VideoGroup vg = (VideoGroup) nodePkToVideoGroup.get(nodePK);
		// A node is a primary node only when its video group has at least one interface.
		if (vg != null && vg.getInterfaces() != null && vg.getInterfaces().length > 0) {
			return true;
		}
		return false;
	}

	public boolean isInterfaceAppliancePaused(InterfacePK intfacePk) {
		CachedInterface iface = (CachedInterface) interfacePkToCachedInterface.get(intfacePk);
		if (iface == null) {
			return false;
		}

		if (iface.portPk == null) {
			return false;
		}

		// Interfaces without a port PK are never reported as paused; a null result from the ports
		// cache also counts as not paused.
		Boolean applianceStopped = ctx.getDevicesPortsCache().isPortApplianceStopped(iface.portPk);
    	return (Boolean.TRUE.equals(applianceStopped));
	}
}
