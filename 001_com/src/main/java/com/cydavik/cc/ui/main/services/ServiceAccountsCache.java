/*
 * Caches the service accounts from the node access layer in a list and in a name-keyed map, and
 * reloads both whenever a ServiceAccountChangedEvent arrives. initCache registers this cache as
 * the first eventer listener and loads the entries. clearCache unregisters it and empties both
 * collections, so a reload is clearCache followed by initCache. Readers that want to edit can take
 * fresh copies through the getNewInstance methods. Lookup by name returns the cached entry itself.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.ServiceAccountChangedEvent;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceAccountsCache implements EventerListener {
	private CCContext ctx;
	private Map<String, ServiceAccountEntry> serviceAccountNameToServiceAccount;
	/**
	 * Holds the entries as received from the access layer. The copy methods and the name lookup
	 * read only this list.
	 */
	private List<ServiceAccountEntry> lstServiceAccountOriginal;
	
	public ServiceAccountsCache(CCContext ctx) {
		this.ctx = ctx;
		serviceAccountNameToServiceAccount = Collections.synchronizedMap(new HashMap());
		lstServiceAccountOriginal = Collections.synchronizedList(new ArrayList());
	}
	
	/**
	 * Clearing before loading matters: initCache appends to the list, so reloading without
	 * clearCache would hold every account twice.
	 */
	public synchronized void eventReceived(CCEvent event) {
		if ( event instanceof ServiceAccountChangedEvent ) {
			this.clearCache();
			this.initCache();
		}
		
	}
	
	public synchronized void initCache() {
		// Registered as first so this cache reloads before other listeners that may read it react
		// to the same event.
		ctx.getAccess().addEventerListenerAsFirst(this);
		List<ServiceAccountEntry> lstAll = ctx.getAccess().getNodeAccess().getServiceAccountsList();
		if ( lstAll != null ) {
			for ( Iterator<ServiceAccountEntry> it = lstAll.iterator(); it.hasNext(); ) {
				ServiceAccountEntry saeOrigin = it.next();
				// Every loaded entry is flagged as already existing.
				saeOrigin.setAlreadyExist(true); //batch add entity, and set this to already exist.
				lstServiceAccountOriginal.add(saeOrigin);
				serviceAccountNameToServiceAccount.put(saeOrigin.getServiceAccountName(), saeOrigin);
			}
		}
	}
	
	/**
	 * Also unregisters the listener; after a plain clearCache no further change events reach this
	 * cache until initCache is called again.
	 */
	public synchronized void clearCache() {
		ctx.getAccess().removeEventerListener(this);
		serviceAccountNameToServiceAccount.clear();
		lstServiceAccountOriginal.clear();
	}
	
	/**
	 * Builds a fresh entry per cached account with copied strings, so callers can edit the result
	 * without touching the cache. A later entry with the same name replaces an earlier one in the
	 * returned map.
	 */
	public Map<String, ServiceAccountEntry> getNewInstanceMapNameToServiceAccount() {
		HashMap<String, ServiceAccountEntry> mapNewInstance = new HashMap<>();
		for (Iterator<ServiceAccountEntry> it = lstServiceAccountOriginal.iterator(); it.hasNext(); ) {
			ServiceAccountEntry saeOrigin = it.next();
			ServiceAccountEntry sae = new ServiceAccountEntry();
			// new String throws NullPointerException if the cached entry has a null field, so each
			// of these fields must be set on every stored account.
			String name = new String(saeOrigin.getServiceAccountName());
			String username = new String(saeOrigin.getServiceAccountUsername());
			String password = new String(saeOrigin.getServiceAccountPassword());
			// Both the password and the replay password are filled from getServiceAccountPassword.
			String repassssword = new String(saeOrigin.getServiceAccountPassword());
			String description = new String(saeOrigin.getServiceAccountDescription());
			sae.setServiceAccountName(name);
			sae.setServiceAccountUsername(username);
			sae.setServiceAccountPassword(password);
			sae.setServiceAccountReplayPassword(repassssword);
			sae.setServiceAccountDescription(description);
			sae.setAlreadyExist(true); //batch add entity, and set this to already exist.
			mapNewInstance.put(sae.getServiceAccountName(), sae);
		}
		
		return mapNewInstance;
	}
	
	/**
	 * Same copying as the map variant but keeps list order and any duplicate names.
	 */
	public List<ServiceAccountEntry> getNewInstanceLstAll() {
		ArrayList<ServiceAccountEntry> lstNewInstance = new ArrayList<>();
		for (Iterator<ServiceAccountEntry> it = lstServiceAccountOriginal.iterator(); it.hasNext(); ) {
			ServiceAccountEntry saeOrigin = it.next();
			ServiceAccountEntry sae = new ServiceAccountEntry();
			String name = new String(saeOrigin.getServiceAccountName());
			String username = new String(saeOrigin.getServiceAccountUsername());
			String password = new String(saeOrigin.getServiceAccountPassword());
			String repassssword = new String(saeOrigin.getServiceAccountPassword());
			String description = new String(saeOrigin.getServiceAccountDescription());
			sae.setServiceAccountName(name);
			sae.setServiceAccountUsername(username);
			sae.setServiceAccountPassword(password);
			sae.setServiceAccountReplayPassword(repassssword);
			sae.setServiceAccountDescription(description);
			sae.setAlreadyExist(true); //batch add entity, and set this to already exist.
			lstNewInstance.add(sae);
		}
		
		return lstNewInstance;
	}
	
	public ServiceAccountEntry getServiveAccountEntryByName(String name) {
		// Null, empty or all-blank names such as "   " return null without a search. Other names
		// are compared exactly and case-sensitively, so " svc" does not match "svc".
		if ( name == null || name.trim().equals("") ) return null;
                for (Iterator<ServiceAccountEntry> it = lstServiceAccountOriginal.iterator(); it.hasNext(); ) {
                    ServiceAccountEntry sae = it.next();
                    // Returns the cached object itself, not a copy, so changes made by the caller
                    // show up in the cache.
                    if ( sae.getServiceAccountName().equals(name) ) return sae;
                }
                
                return null;
	}
}
