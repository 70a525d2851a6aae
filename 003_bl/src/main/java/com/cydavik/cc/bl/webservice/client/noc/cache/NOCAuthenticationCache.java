/*
 * Lazily created singleton that maps authentication objects to authorization names, so a name
 * stored with an object can later be taken back out using that same object.
 */
package com.cydavik.cc.bl.webservice.client.noc.cache;

import java.util.HashMap;
import java.util.Map;

public class NOCAuthenticationCache {

	private NOCAuthenticationCache() {
		nocAuhenticationObjects = new HashMap();
	}

	public synchronized static NOCAuthenticationCache getInstance() {
		if (cache == null) {
			cache = new NOCAuthenticationCache();
		}
		return cache;
	}

	/**
	 * The object itself is the key, so adding the same object again replaces its earlier name.
	 */
	public synchronized void addAuthenticationObject(Object authenticationObject, String authorizationName) {
		nocAuhenticationObjects.put(authenticationObject, authorizationName);
	}

	public synchronized String removeAuthenticationObject(Object authenticationObject) {
		return (String) nocAuhenticationObjects.remove(authenticationObject);
	}

	public void cleanCache() {
		nocAuhenticationObjects.clear();
	}

	private static NOCAuthenticationCache cache;

	private Map nocAuhenticationObjects;

}
