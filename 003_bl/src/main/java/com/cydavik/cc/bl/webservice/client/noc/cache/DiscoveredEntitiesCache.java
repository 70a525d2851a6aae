/*
 * Keeps one shared set of entity ID strings behind a lazily created singleton from getInstance;
 * callers add or remove IDs through it.
 */
package com.cydavik.cc.bl.webservice.client.noc.cache;

import java.util.HashSet;
import java.util.Set;

public class DiscoveredEntitiesCache {

	private static DiscoveredEntitiesCache	cache = null;
	private Set		entitiesIDs = null;

	// Private defeats instantiation by external classes
	private DiscoveredEntitiesCache () {
		this.entitiesIDs = new HashSet();
	}

	public static synchronized DiscoveredEntitiesCache getInstance () {
		if (DiscoveredEntitiesCache.cache == null) {
			DiscoveredEntitiesCache.cache = new DiscoveredEntitiesCache ();
		}
		return DiscoveredEntitiesCache.cache;
	}

	public synchronized boolean addEntityID (String entityID) {
		// Returns false for an ID already held, so callers can spot repeats.
		return this.entitiesIDs.add (entityID);
	}

	public boolean removeEntityID (String entityID) {
		return this.entitiesIDs.remove (entityID);
	}
}
