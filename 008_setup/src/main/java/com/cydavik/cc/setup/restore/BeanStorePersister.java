/*
 * Holds one shared instance with three BeanStore objects, each built at construction from an XML
 * resource read through the class loader. getInstance creates the instance on its first call and
 * returns that same object afterwards, so each resource is read once.
 */
package com.cydavik.cc.setup.restore;

import com.cydavik.cc.bl.beanstore.BeanStore;

public class BeanStorePersister {
	private BeanStore applianceStore = new BeanStore(getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/setup/restore/appliances_store.xml"));
	private BeanStore portStore = new BeanStore(getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/setup/restore/ports_store.xml"));
	private BeanStore interfacesStore = new BeanStore(getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/setup/restore/node_interfaces_store.xml"));
	private static BeanStorePersister instance;
	
	private BeanStorePersister() {}
	
	public static BeanStorePersister getInstance() {
		if(instance == null) {
			instance = new BeanStorePersister();
		}
		return instance;
	}
	
	public BeanStore getApplianceStore() {
		return applianceStore;
	}
	
	public BeanStore getPortStore() {
		return portStore;
	}
	
	public BeanStore getNodeInterfacesStore() {
		return interfacesStore;
	}
}
