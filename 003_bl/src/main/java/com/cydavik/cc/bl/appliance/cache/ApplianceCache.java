/*
 * Keeps detached copies of Appliance and Port objects in the shared JBoss tree cache so callers
 * can read them by primary key. On start, the service takes the tree cache from BeanHelper and
 * creates two region nodes. Unless the cluster state is locked, it then loads every appliance and
 * port from BeanStoreApplianceDatabaseHelper. Each entry is a child of its region, named by the
 * key id, and holds the object under the attribute "object". The isRunning flag gates every add,
 * update, delete and get; setRunning flips it and clears or reloads the regions. Every object
 * stored or returned is a fresh copy, so callers never share an instance with the cache.
 */
package com.cydavik.cc.bl.appliance.cache;

import com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jboss.cache.Cache;
import org.jboss.cache.Fqn;
import org.jboss.cache.Node;
import org.jboss.cache.jmx.CacheJmxWrapperMBean;
import org.jboss.system.ServiceMBeanSupport;

/**
 * ApplianceCache provides a tree cache for Port and Appliance objects
 * 
 * 
 */
public class ApplianceCache extends ServiceMBeanSupport
	implements ApplianceCacheMBean {

	
	/**
	 * Each path is passed as the only name of a one-element Fqn, so the whole string, slashes
	 * included, names a single child of the root.
	 */
	private static final String CACHE_LOCATION_PORTPK_TO_PORT = "/com/cydavik/cc/bl/appliance/cache/portPktoPort";
	private static final String CACHE_LOCATION_APPLIANCEPK_TO_APPLIANCE = "/com/cydavik/cc/bl/appliance/cache/appliancePkToAppliance";
	
	private CacheJmxWrapperMBean cacheMBean;
	/**
	 * Obtained from the JMX wrapper in startService; every cache method uses it, so none may be
	 * called before the service has started.
	 */
	private Cache cache;
	private String jndiName;
	private final Logger logger = LoggerFactory.getLogger(getClass().getName());
	/**
	 * When false, adds, updates and deletes do nothing and gets return null. startService sets it,
	 * initApplianceCacheService clears it when the cluster is locked, and setRunning toggles it.
	 */
	private boolean isRunning;
	
	/* (non-Javadoc)
	 * @see org.jboss.system.ServiceMBeanSupport#startService()
	 */
	@Override
	protected void startService() throws Exception {
		
		logger.info(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.appliance.cache.ApplianceCache.STARTING_APPLIANCE_CACHE_MBEAN"));
		
		// Set before initApplianceCacheService so the add calls inside it take effect; that method
		// may turn it off again.
		isRunning = true;
		cacheMBean = BeanHelper.getTreeCache(); 
		cache = cacheMBean.getCache();
		
		initApplianceCacheService();
		
		logger.info(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.appliance.cache.ApplianceCache.APPLIANCE_CACHE_MBEAN_STARTED"));

		
	}

	/**
	 * Creates both regions and, while running, fills them from the database, appliances first,
	 * then ports.
	 */
	private void initApplianceCacheService(){
		BeanStoreApplianceDatabaseHelper helper = BeanStoreApplianceDatabaseHelper.getInstance();
		
		//cache is disabled while the cluster state is locked
		ClusterState state = BeanHelper.getClusterState();
		
		if(state !=null && state.isLock())
			isRunning = false;
		
		// The regions are created even when loading is skipped, so later lookups find their parent
		// nodes. addChild returns an existing child, so repeating this after invalidateCache is
		// harmless.
		cache.getRoot().addChild(new Fqn(new Object[]{CACHE_LOCATION_APPLIANCEPK_TO_APPLIANCE}));
		cache.getRoot().addChild(new Fqn(new Object[]{CACHE_LOCATION_PORTPK_TO_PORT}));
	
		if(isRunning){
		
			Collection data = helper.getAllAppliances();
		
			Iterator iter = data.iterator();
			while(iter.hasNext()) {
				// Every element of the helper's collections must be of the cast type, or the loop
				// throws ClassCastException partway through loading.
				Appliance app = (Appliance) iter.next();
				addAppliance(app);
			}
			
			data = helper.getAllPorts();
		
			iter = data.iterator();
			while(iter.hasNext()) {
				Port port = (Port) iter.next();
				addPort(port);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.system.ServiceMBeanSupport#stopService()
	 */
	@Override
	protected void stopService() throws Exception {
		// Empties both regions. If the service is restarted, startService reloads them.
		invalidateCache();
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.system.ServiceMBeanSupport#createService()
	 */
	@Override
	protected void createService() throws Exception {
		//do nothing
	}

	/* (non-Javadoc)
	 * @see org.jboss.system.ServiceMBeanSupport#destroyService()
	 */
	@Override
	protected void destroyService() throws Exception {
		//do nothing

	}
	
	/**
	 * @return the jndiName
	 */
	public String getJndiName() {
		return jndiName;
	}

	/**
	 * @param jndiName
	 *            the jndiName to set
	 */
	public void setJndiName(final String jndiName) {
		// The name can change only while the service is neither started nor starting; otherwise
		// the call is silently ignored.
		if ((getState() != STARTED) && (getState() != STARTING)) {
			this.jndiName = jndiName;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#updatePort(com.cydavik.cc.bl.objects.persistable.port.Port)
	 */
	@Override
	public void updatePort(Port port){
		
		if(isRunning){
			Port portCopy = createPortInstanceCopy(port);
			
			//add port copy object to cache
			PortPK portPk = (PortPK)portCopy.getPrimaryKey();
			Node cacheNode = cache.getNode(new Fqn(new Object[] {CACHE_LOCATION_PORTPK_TO_PORT}));
			// The port must already be cached, because getChild looks up an existing child and
			// does not create one.
			Node appNode = cacheNode.getChild(new Fqn(new Object[]{portPk.getId()}));
			appNode.put("object", portCopy);	
		
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#addAppliance(com.cydavik.cc.bl.objects.persistable.appliance.Appliance)
	 */
	@Override
	public void addAppliance(Appliance appliance){
		
		if(isRunning){
			
			// Here the key is read from the original, while addPort reads it from the copy.
			AppliancePK appPk = (AppliancePK)appliance.getPrimaryKey();
			Appliance appCopy = createApplianceInstanceCopy(appliance);
			
			Node cacheNode = cache.getNode(new Fqn(new Object[] {CACHE_LOCATION_APPLIANCEPK_TO_APPLIANCE}));
			// addChild reuses an existing child, so adding the same id again overwrites the
			// earlier copy. Example: an appliance whose key id is 7 ends up as child 7 of the
			// appliance region, with its copy under "object".
			Node appNode = cacheNode.addChild(new Fqn(new Object[]{appPk.getId()}));
			appNode.put("object", appCopy);	
			
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#addPort(com.cydavik.cc.bl.objects.persistable.port.Port)
	 */
	@Override
	public void addPort(Port port){
		
		if(isRunning){
			Port portCopy = createPortInstanceCopy(port);
				
			//add port copy object to cache
			PortPK portPk = (PortPK)portCopy.getPrimaryKey();
		
			Node cacheNode = cache.getNode(new Fqn(new Object[] {CACHE_LOCATION_PORTPK_TO_PORT}));
			Node appNode = cacheNode.addChild(new Fqn(new Object[]{portPk.getId()}));
			appNode.put("object", portCopy);	
			
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#deleteAppliance(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	@Override
	public void deleteAppliance(AppliancePK appliancePk){
		if(isRunning){
			//delete node from cache
			Node cacheNode = cache.getNode(new Fqn(new Object[] {CACHE_LOCATION_APPLIANCEPK_TO_APPLIANCE}));
			// The entry is removed by its id alone; no object is needed.
			cacheNode.removeChild(new Fqn(new Object[] {appliancePk.getId()}));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#deletePort(com.cydavik.cc.bl.objects.persistable.port.PortPK)
	 */
	@Override
	public void deletePort(PortPK portPk){
		if(isRunning){
			//delete node from cache
			Node cacheNode = cache.getNode(new Fqn(new Object[] {CACHE_LOCATION_PORTPK_TO_PORT}));
			cacheNode.removeChild(new Fqn(new Object[] {portPk.getId()}));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#updateAppliance(com.cydavik.cc.bl.objects.persistable.appliance.Appliance)
	 */
	@Override
	public void updateAppliance(Appliance appliance){
		
		if(isRunning){
			Appliance appCopy = createApplianceInstanceCopy(appliance);
			AppliancePK appPk = (AppliancePK)appliance.getPrimaryKey();
			Node cacheNode = cache.getNode(new Fqn(new Object[] {CACHE_LOCATION_APPLIANCEPK_TO_APPLIANCE}));
			// As in updatePort, the appliance must already be cached, because getChild does not
			// create the child.
			Node appNode = cacheNode.getChild(new Fqn(new Object[]{appPk.getId()}));
			appNode.put("object", appCopy);	
		}
	}
	

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#getAppliance(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	@Override
	public Appliance getAppliance(AppliancePK appliancePk) {
		
		if(isRunning){
			Appliance app = null;
		
			Node cacheNode = cache.getNode(new Fqn(new Object[] {CACHE_LOCATION_APPLIANCEPK_TO_APPLIANCE}));
			// Unlike the update methods, this uses addChild: a miss creates an empty child whose
			// "object" is null, so the method returns null instead of failing.
			Node appNode = cacheNode.addChild(new Fqn(new Object[]{appliancePk.getId()}));
			app = (Appliance)appNode.get("object");
			
			if(app == null)
				return null;
		
			//return a copy so that changes to app will not 
			//be reflected in the cache
			return createApplianceInstanceCopy(app);
		}
		// Also returned when the cache is off, so null does not tell a miss apart from a disabled
		// cache.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#getPort(com.cydavik.cc.bl.objects.persistable.port.PortPK)
	 */
	@Override
	public Port getPort(PortPK portPk) {
		
		if(isRunning){
		
			Port port = null;
			
			Node cacheNode = cache.getNode(new Fqn(new Object[] {CACHE_LOCATION_PORTPK_TO_PORT}));
			Node appNode = cacheNode.addChild(new Fqn(new Object[]{portPk.getId()}));
			port = (Port)appNode.get("object");
			
			if(port == null)
				return null;
			
			//return a copy so that changes to port will not 
			//be reflected in the cache
			return createPortInstanceCopy(port);
		}
		return null;
			
	}

	/**
	 * Builds an instance of the same runtime class, then copies the fields with
	 * copyValuesFrom(..., true). Returns null if the class cannot be instantiated.
	 */
	private Appliance createApplianceInstanceCopy(Appliance appliance){
		
		Appliance applianceCopy = null;
		
		applianceCopy = (Appliance)createObjectIntance(appliance.getClass().getName());
		if(applianceCopy != null)
			applianceCopy.copyValuesFrom(appliance, true);
		
		return applianceCopy;
	}
	
	private Port createPortInstanceCopy(Port port){
		
		Port portCopy = null;
		portCopy = (Port)createObjectIntance(port.getClass().getName());
		if(portCopy != null)
			portCopy.copyValuesFrom(port, true);
		
		return portCopy;
	}
	
	/**
	 * Instantiates the named class through its no-argument constructor. Instantiation, access and
	 * class-lookup failures are logged and give null; any other exception from the constructor
	 * propagates.
	 */
	private Object createObjectIntance(String clazz) {
		Object obj = null;
		
		try {
			obj = Class.forName(clazz).newInstance();
		} catch (InstantiationException e) {
			logger.error(e);
		} catch (IllegalAccessException e) {
			logger.error(e);
		} catch (ClassNotFoundException e) {
			logger.error(e);
		}
		
		return obj;
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#invalidateCache()
	 */
	@Override
	public synchronized void invalidateCache(){
		// Removes both regions with all their entries, then recreates them empty so later getNode
		// calls still find them. It runs whether or not the cache is running.
		cache.removeNode(new Fqn(new Object[] {CACHE_LOCATION_APPLIANCEPK_TO_APPLIANCE}));
		cache.removeNode(new Fqn(new Object[] {CACHE_LOCATION_PORTPK_TO_PORT}));
		cache.getRoot().addChild(new Fqn(new Object[]{CACHE_LOCATION_APPLIANCEPK_TO_APPLIANCE}));
		cache.getRoot().addChild(new Fqn(new Object[]{CACHE_LOCATION_PORTPK_TO_PORT}));
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.cache.ApplianceCacheMBean#setRunning(boolean)
	 */
	@Override
	public synchronized void setRunning(boolean isRunning) {
		// Only a real change of state resets the cache. Turning on clears both regions and reloads
		// everything from the database. Turning off clears the regions and leaves them empty.
		if(this.isRunning != isRunning){
			// Set before clearing and reloading, because initApplianceCacheService and the add
			// methods it calls check this flag.
			this.isRunning = isRunning;
			//invalidate current cache
			invalidateCache();
			
			//re-create required nodes
			if(this.isRunning)
				initApplianceCacheService();
			
		}
		
	}
}
