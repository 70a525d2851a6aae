/*
 * Keeps the third-party web-service client configurations from the NOC access layer in a map keyed
 * by client name. init loads all clients, and eventReceived rebuilds the map by clear then init
 * whenever a WSClientConfigurationEvent arrives. Lookups work by name directly or by primary key
 * through a scan of the values.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.ws.WSClientConfigurationEvent;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WSClientConfigurationsCache implements EventerListener {
    /**
     * Keys are client names as given by getClientName or put; a second client with the same name
     * replaces the first.
     */
    private Map wsClientConfigurations;
    private CCContext ctx;

    public WSClientConfigurationsCache(CCContext ctx) {
        this.ctx = ctx;
        wsClientConfigurations = new HashMap();
    }

    public void put(String name, ThirdPartyWSClientConfiguration wsClient) {
        wsClientConfigurations.put(name, wsClient);
    }
    
    public void clear() {
        wsClientConfigurations.clear();
    }
    
    public ThirdPartyWSClientConfiguration getClientByName(String name) {
        return (ThirdPartyWSClientConfiguration)wsClientConfigurations.get(name);
    }
    
    /**
     * Linear scan over all cached clients comparing primary keys; returns null when none match,
     * and a null clientPK throws NullPointerException on the first entry checked.
     */
    public ThirdPartyWSClientConfiguration getClientByPK(ThirdPartyWSClientConfigurationPK clientPK) {
        ThirdPartyWSClientConfiguration wsClient = null;
        for (Iterator iter = wsClientConfigurations.values().iterator(); iter.hasNext();) {
            wsClient = (ThirdPartyWSClientConfiguration)iter.next();
            if (clientPK.equals(wsClient.getPrimaryKey())) {
                return wsClient;
            }
        }
        return null;
    }
    
    /**
     * Returns the map's live key view, not a copy, so it changes with later put, clear or init
     * calls.
     */
    public Set getNames() {
        return wsClientConfigurations.keySet();
    }
    
    public void init() {
        Collection collWSClientConfigurations =
            ctx.getAccess().getNOCAccess().getAllWebServicesClients();
        
        // A null collection from the access layer leaves the map unchanged.
        if (collWSClientConfigurations == null)
            return;
        
        for (Iterator iter = collWSClientConfigurations.iterator(); iter.hasNext();) {
            ThirdPartyWSClientConfiguration wsClient = (ThirdPartyWSClientConfiguration)iter.next();
            wsClientConfigurations.put(wsClient.getClientName(), wsClient);
        }
    }

    /**
     * Clearing first drops clients that the reload no longer returns; init alone would only add or
     * overwrite.
     */
    public synchronized void eventReceived(CCEvent event) {
        if (event instanceof WSClientConfigurationEvent) {
            clear();
            init();
        }
        
    }
}
