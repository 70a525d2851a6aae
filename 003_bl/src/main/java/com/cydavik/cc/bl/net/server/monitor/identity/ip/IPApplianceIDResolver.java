/*
 * Maps IP-based appliance identities to appliance primary keys, using the appliance manager bean
 * and a shared in-memory cache. resolve looks the address up by the ipAddress property, takes the
 * first matching appliance ID and caches its key. getApplianceIDByPK goes the other way: it scans
 * the cached values first, and otherwise loads the appliance and builds an IPApplianceID from its
 * IP address. All cache access is guarded by the syncher lock, and a single lazily created
 * instance is shared by every IPApplianceID.
 */
package com.cydavik.cc.bl.net.server.monitor.identity.ip;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocal;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.net.server.monitor.ApplianceUDPPacket;
import com.cydavik.cc.bl.net.server.monitor.identity.ApplianceID;
import com.cydavik.cc.bl.net.server.monitor.identity.ApplianceIDResolver;
import com.cydavik.cc.bl.net.server.monitor.identity.exception.PKResolveException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class IPApplianceIDResolver implements ApplianceIDResolver {

	private static IPApplianceIDResolver resolver;
    
	/**
	 * Keys are ApplianceID instances matched by their equals and hashCode; values are AppliancePK.
	 */
	private Map idToPKCache;
	
    private Object syncher = new Object();
    
    private IPApplianceIDResolver(){
    	idToPKCache = new HashMap();
    }
    
    public static IPApplianceIDResolver getInstance(){
		if(resolver==null){
			resolver = new IPApplianceIDResolver();
		}
		return resolver;
    }
    
	public AppliancePK resolve(ApplianceID id) throws PKResolveException {
		// Only IP identities can be looked up, because the address is the query value.
		if(!(id instanceof IPApplianceID)){
			throw new PKResolveException("Invalid IPApplianceID");
		}
		try {
			ApplianceManagerLocal manager = BeanHelper.getApplianceManagerHome().create();
            // The dotted host address string is matched against the stored ipAddress property; if
            // several appliances match, only the first ID the collection yields is used.
            Collection applianceIDs = manager.getApplianceIDsByApplianceProperty("ipAddress", ((IPApplianceID)id).getAddress().getHostAddress());
            if (applianceIDs != null && !applianceIDs.isEmpty()){
            	AppliancePK appliancePK = manager.getAppliancePK((Integer)applianceIDs.iterator().next());
            	if (appliancePK != null){
            		synchronized (syncher){
            			idToPKCache.put(id, appliancePK);
		            	return appliancePK;
            		}
            	}
            }
            // When no appliance matches, the key cached earlier for this identity is returned, or
            // null if none was cached.
            synchronized(syncher){
            	return (AppliancePK) idToPKCache.get(id);
            }
		} catch (Exception e) {
			// Any failure, including bean lookup or creation, empties the entire cache rather than
			// just this entry before being rethrown wrapped.
			clearCache();
			throw new PKResolveException(e);
		}
    }

	@Override
	public void invalidateCache(ApplianceID id) {
		synchronized (syncher){
			idToPKCache.remove(id);
		}
	}

    @Override
    public void invalidateCache(AppliancePK appliancePK) {
        synchronized (syncher){
            // The containsValue check lets a miss return without iterating; only the first entry
            // holding this key is removed.
            if(!idToPKCache.containsValue(appliancePK)){
                return;
            }
            Set set = idToPKCache.entrySet();
            Iterator iter =  set.iterator();
            while(iter.hasNext()){
                Map.Entry entry = (Map.Entry)iter.next();
                if(entry.getValue().equals(appliancePK)){
                    iter.remove();
                    return;
                }
            }
        }
    }
    
	@Override
	public void clearCache() {
		synchronized(syncher){
			idToPKCache.clear();
		}
	}

    @Override
    public ApplianceID getApplianceIDByPK(AppliancePK appliancePK) {
        synchronized (syncher){
            // Reverse lookup by value; if several identities map to this key, the first one in
            // iteration order wins.
            if(idToPKCache.containsValue(appliancePK)){
                Set set = idToPKCache.entrySet();
                Iterator iter =  set.iterator();
                while(iter.hasNext()){
                    Map.Entry entry = (Map.Entry)iter.next();
                    if(entry.getValue().equals(appliancePK)){
                        return (ApplianceID)entry.getKey();
                    }
                }
            } 
        }
        
        // the appliance PK is not present in cache
        
        ApplianceManagerLocal manager;
        
        // Bean lookup or creation failures yield null rather than an exception.
        try {
            manager = BeanHelper.getApplianceManagerHome().create();
        } catch (NamingException e) {
            return null;
        } catch (CreateException e) {
            return null;
        }

        Appliance appliance;
        
        try {
            appliance = manager.getAppliance(null, appliancePK);
        } catch (ApplianceManagerException e) {
            return null;
        }
        
        // Only appliances that expose an IP address can produce an IP identity; any other
        // appliance yields null.
        if(appliance instanceof NetworkManageable){
            NetworkManageable mgn = (NetworkManageable)appliance;
            try {
                // If the stored value is a host name, getByName resolves it, and an unresolvable
                // name yields null. The new identity is cached so the next call finds it in the
                // scan above.
                InetAddress ipAddress = InetAddress.getByName(mgn.getIpAddress());
                ApplianceID applianceID = new IPApplianceID(ipAddress);
                synchronized (syncher){
                    idToPKCache.put(applianceID, appliancePK);
                }
                return applianceID;
            } catch (UnknownHostException e) {
                return null;
            }
        }
        
        return null;
    }

    @Override
    public ApplianceID getApplianceIDByUDPPacket(ApplianceUDPPacket applianceUDPPacket) {
        // The identity comes from the packet's sender address; nothing is looked up or cached
        // here.
        return new IPApplianceID(applianceUDPPacket.getPacket().getAddress());
    }
}
