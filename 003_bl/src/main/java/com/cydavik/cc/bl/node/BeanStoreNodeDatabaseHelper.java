/*
 * Stores node interfaces in a BeanStore loaded from a classpath XML resource and mirrors them in
 * the NodeCacheMBean. Writes (add, update, delete) first check the lock flag set by lockUpdates,
 * then change the store, then the cache, so a failed store call leaves the cache untouched. Store
 * errors whose message mentions a deadlock become a concurrent-modification error. Reads try the
 * cache first and fall back to the store, and node and appliance lookups run QueryManager queries
 * for interface ids that are then loaded from the store. One shared instance is created lazily by
 * getInstance.
 */
package com.cydavik.cc.bl.node;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.plugins.exceptions.UpdatesDeniedException;
import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.beanstore.BeanStore;
import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.node.cache.NodeCacheMBean;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.ArrayUtil;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BeanStoreNodeDatabaseHelper implements NodeDatabaseHelper {

	private BeanStore interfacesStore = new BeanStore(this.getClass().getClassLoader()
			.getResourceAsStream("com/cydavik/cc/bl/node/node_interfaces_store.xml"));
	
	private static BeanStoreNodeDatabaseHelper instance = null;
	
	/**
	 * When true, every write method throws UpdatesDeniedException; reads are unaffected.
	 */
	private boolean locked;
	
	private NodeCacheMBean cache;
	
	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static BeanStoreNodeDatabaseHelper getInstance() {
		
		if ( instance == null ) {
			instance = new BeanStoreNodeDatabaseHelper();
		}
		
		return instance;
	}
	
	private BeanStoreNodeDatabaseHelper() {
		
		if ( this.cache == null ) {
			this.cache = BeanHelper.getNodeCacheMBean();
		}
	}
	
	private QueryManager getQueryManager() {
		return BeanHelper.getQueryManager();
	}
	
	/**
	 * The store write is attempted even for a null iface, but only non-null interfaces reach the
	 * cache. A store error that does not mention a deadlock is rethrown as is.
	 */
	public void addInterface(Interface iface) {
		assertDatabaseIsNotLocked();
		try {
			interfacesStore.putBean(iface);
			if (iface != null) {
				cache.addInterface(iface);
			}
		} catch (BeanStoreException e) {
			checkForDeadlockException(e);				
			throw e;
		}
	}

	public void updateInterface(Interface iface)
			throws InterfaceNotFoundException {
		assertDatabaseIsNotLocked();
		try {
			interfacesStore.putBean(iface);
			if (iface != null) {
				cache.updateInterface(iface);
			}
		} catch (BeanNotFoundException e) {
			// Maps a missing bean to InterfaceNotFoundException carrying the interface id in its
			// message.
			throw new InterfaceNotFoundException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.node.BeanStoreNodeDatabaseHelper.CANNOT_FIND_INTERFACE",
									new Object[] {(((InterfacePK)iface.getPrimaryKey()).getId())}),
					 e);		
		} catch (BeanStoreException e) {
			checkForDeadlockException(e);				
			throw e;
		}
	}

	public void deleteInterface(InterfacePK pk)
			throws InterfaceNotFoundException {
		assertDatabaseIsNotLocked();
		try {
			// The cache entry is removed only after the store delete succeeds.
			interfacesStore.deleteBean(pk.getId());
			cache.deleteInterface(pk);
			
		} catch (BeanNotFoundException e) {
			
			throw new InterfaceNotFoundException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.node.BeanStoreNodeDatabaseHelper.CANNOT_FIND_INTERFACE",
									new Object[] {(pk.getId()) } ),
					e);						
		} catch (BeanStoreException e) {
			checkForDeadlockException(e);		
			throw e;
		}
		
	}

	public Collection getNodeInterfacesByType(NodePK nodePK,
			InterfaceTypePK typePK) {
		return null;
	}

	/**
	 * A cache miss loads from the store without adding the result to the cache, so repeated misses
	 * keep reading the store.
	 */
	public Interface getInterface(InterfacePK pk)
			throws InterfaceNotFoundException {
		try {
			Interface iface = cache.getInterface(pk);
			if (iface != null) {
				return iface;
			} 				
			iface = (Interface) interfacesStore.getBean(pk.getId());
			return iface;
			
		} catch (BeanNotFoundException e) {
			throw new InterfaceNotFoundException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.node.BeanStoreNodeDatabaseHelper.CANNOT_FIND_INTERFACE",
									new Object[] {(pk.getId()) } ),
					e);		
		}
	}

	public Set getInterfacesForNode(NodePK nodePK) {
	    
	    Collection allIfaces = cache.getInterfacesForNode(nodePK);
	    // An empty cached collection counts as a miss, so a node with no interfaces always runs
	    // the query.
	    if(allIfaces != null && allIfaces.size() > 0) {
            return new HashSet(allIfaces);
        }		       
        
		try {

			Map queryParams = new HashMap();
			if (nodePK == null) {
				throw new NullPointerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.node.NodeManagerBean.EXCEPTION_NOT_FOUND_INTERFACES_NODE_ID_NULL"));
			}
			queryParams.put("nodeId", nodePK.getId());

			QueryResult queryResult = getQueryManager().executeQuery(
					"GET_INTERFACES_FOR_NODE_PKS", queryParams);

			HashSet ret = new HashSet();

			if (queryResult.getResultRows() == null
					|| queryResult.getResultRows().isEmpty()) {
				return ret;
			}

			Collection rows = queryResult.getResultRows();

			// Each result row's "id" column must hold an Integer; a null there throws
			// NullPointerException.
			int[] ids = new int[rows.size()];

			int ind = 0;
			for (Iterator it = rows.iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();
				Integer id = (Integer) row.getColumnValue("id");
				ids[ind++] = id.intValue();
			}

			Arrays.sort(ids);
			Object[] beans = interfacesStore.getBeans(ids);
			if (beans != null) {
			    NodeManager nodeManager = BeanHelper.getNodeManager(); 
				for (int i = 0; i < beans.length; i++) {					
					ret.add(beans[i]);
					// If the node is not cached yet, it is added before its interfaces. If it
					// cannot be read because permission is denied or it is not found, the
					// interfaces are still cached.
					if (cache.getNode(nodePK) == null) { 
					        try {
                                cache.addNode(nodeManager.getNode(null, nodePK));
                            } catch (PermissionOnNodeDeniedException e) {
                            } catch (NodeNotFoundException e) {
                            }					        
					}
					cache.addInterface((Interface) beans[i]);
				}
				return ret;
			}
			return ret;
		} catch (QueryException qex) {
			throw BaseUncheckedException.wrapException(qex);
		}
	}
	
	/**
	 * Throws only when the message contains "deadlock"; otherwise it returns and the caller
	 * rethrows the original exception.
	 */
	private void checkForDeadlockException(Exception e) throws BaseUncheckedException {
		String message = e.getMessage();
		if (message != null && message.indexOf("deadlock") != -1) {
			throw new BaseUncheckedException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_CONCURENT_MODIFICATION"));
		}
	}

	/**
	 * Passes a null value to findBeans with a fixed third argument. A null result becomes an empty
	 * list; any other result becomes a fixed-size list over the returned array.
	 */
	public Collection getAllNodeInterfaces() {
		//TODO: hard coded value
		Object[] beans = interfacesStore.findBeans("type.primaryKey.id", null, 5);
		return beans  == null? new ArrayList(0) : Arrays.asList(beans);
	}
	
	public Collection getApplianceInterfaces(AppliancePK appliancePk) {
		QueryManager queryManager = BeanHelper.getQueryManager();
		Map params = new HashMap(1);
		params.put("applianceId", appliancePk.getId());
		try {
	        QueryResult result = queryManager.executeQuery("GET_APPLIANCE_OOB_INTERFACE_IDS", params);
	        Collection rows = result.getResultRows();
	        // No matching rows give a new empty list; otherwise the ids from the "intfaceId"
	        // column are loaded from the store in row order.
	        if ( rows == null || rows.size() == 0 ) {
	        	return new ArrayList(0);
	        }
	        int[] interfaceIds = new int[rows.size()];
	        int i = 0;
	        for ( Iterator it = rows.iterator(); it.hasNext(); ) {
	        	QueryResultRow row = (QueryResultRow)it.next();
	        	Integer intfaceId = (Integer)row.getColumnValue("intfaceId");
	        	interfaceIds[i++] = intfaceId.intValue();
	        }
	        return Arrays.asList(interfacesStore.getBeans(interfaceIds));
        
        } catch (QueryException e) {
        	throw BaseUncheckedException.wrapException(e);
        }
	}

	/**
	 * Returns the first interface whose portPK.id matches the string form of the port id, or null
	 * when none does.
	 */
	public Interface getInterfaceByPortPk(PortPK portPk) {

		Object[] ifaces = interfacesStore.findBeans(
				"portPK.id", portPk.getId().toString(), 1);

		if (ifaces == null || ifaces.length == 0)
			return null;

		return (Interface)ifaces[0];
	}
	
	/**
	 * Unlike getInterfaceByPortPk, this returns every match, and null rather than an empty array
	 * when nothing matches.
	 */
	public Object[] getInterfacesByPortId(String portId) {
		
		Object[] ifaces = interfacesStore.findBeans(
				"portPK.id", portId, 1);

		if (ifaces == null || ifaces.length == 0)
			return null;

		return ifaces;
	}
	
	/**
	 * Searches hostAddress both by the resolved IP and by the name that IP resolves back to, so an
	 * entry stored either way is found. If the input cannot be resolved, only the raw input is
	 * searched. A null from joinUniqueElements becomes an empty array.
	 */
	public int[] getInterfaceIdsByIp(String ip){
		int[] interfaceIdsByHostname = null;

		try {
			ip = InetAddress.getByName(ip).getHostAddress();// resolve IP address
																// by hostname
			String hostAddress = InetAddress.getByName(ip).getHostName();
			interfaceIdsByHostname = interfacesStore.findBeanIds("hostAddress", hostAddress, 1);
		} catch (UnknownHostException uhe) {
		}

		// 2 search by IP 
		int[] interfaceIdsByIP = interfacesStore.findBeanIds("hostAddress", ip, 1);		
		
		int[] result = ArrayUtil.joinUniqueElements(interfaceIdsByIP, interfaceIdsByHostname);
		if (result == null) {
			return new int[0];
		}
		return result;
	}

	public Collection getInterfacesByProperty(String property, String value) {
		
		// 1 search by hostname
		if ("hostAddress".equals(property)) {
			try {
				String ip = InetAddress.getByName(value).getHostAddress();// resolve
																				// IP
																				// address
																				// by
																				// hostname
				String hostName = InetAddress.getByName(value).getHostName();
				Object[] interfacesByIP = interfacesStore.findBeans(property, ip, 1);
				Object[] interfacesByHostname = interfacesStore.findBeans(property, hostName, 1);

				Collection result = new ArrayList();
				if (interfacesByIP != null) {
					result.addAll(Arrays.asList(interfacesByIP));
				}
				if (interfacesByHostname != null) {
					result.addAll(Arrays.asList(interfacesByHostname));
				}
				return result;
			} catch (UnknownHostException uhe) {
			}
		}

		// 2 search by default filtering strategy
		Object[] interfaces = interfacesStore.findBeans(property, value, 1);
		if (interfaces == null || interfaces.length == 0)
			return null;
		return Arrays.asList(interfaces);
	}
	
	/**
	 * Affects only add, update and delete; nothing here resets it automatically.
	 */
	public void lockUpdates(boolean lock) {
		this.locked = lock;
	}
	
	private void assertDatabaseIsNotLocked() {
		if (locked) {
			throw new UpdatesDeniedException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION"));
		}
	}

}
