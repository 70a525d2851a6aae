/*
 * Holds appliances of one type keyed by name, filled with put and read by name, by primary key or
 * as a whole. reset empties the map and then calls init, which does nothing in this class.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class ApplianceConfigurationsCache<APP extends Appliance> implements EventerListener {
    
    protected CCContext ctx;
    
    private Map<String, APP> appliances;

    public ApplianceConfigurationsCache(CCContext ctx) {
        this.ctx = ctx;
        appliances = new HashMap<String, APP>();
    }

    /**
     * A later appliance with the same name replaces the earlier one.
     */
    public void put(APP app) {
        appliances.put(app.getName(), app);
    }

    public void clear() {
        appliances.clear();
    }

    public APP getClientByName(String name) {
        return  appliances.get(name);
    }

    /**
     * Scans the values in turn, comparing primary keys, and returns null when none matches.
     */
    public APP getClientByPK(AppliancePK clientPK) {
        for (APP app : appliances.values()) {
            if(clientPK.equals(app.getPrimaryKey())) {
                return app;
            }
        }
        return null;
    }
    
    /**
     * Returns the map's live key view, so it reflects later put and clear calls.
     */
    public Set<String> getNames() {
        return appliances.keySet();
    }
    
    public Collection<APP> getAppliances() {
        return appliances.values();
    }
    
    /**
     * Builds a new list on each call, so callers can change it without touching the cache.
     */
    public Collection<AppliancePK> getAppliancePKs() {
        Collection<AppliancePK> pks = new LinkedList<AppliancePK>();
        appliances.values().forEach( app -> {pks.add((AppliancePK) app.getPrimaryKey());} );
        return pks;
    }

    public void init() {   
        
    }
    
    public void reset() {
        clear();
        init();
    }

    @Override
    public synchronized void eventReceived(CCEvent event) {
        
    }
}
