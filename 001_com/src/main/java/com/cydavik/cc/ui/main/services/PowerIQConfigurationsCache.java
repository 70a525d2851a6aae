/*
 * Fills the inherited appliance-configuration cache with every PowerIQ record returned by the
 * appliance access layer when init is called. The type is selected by passing the class name to
 * getAllRemoteProxyServers.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.ui.CCContext;

import java.util.Collection;
import java.util.Iterator;

/**
 * A cache of PowerIQ
 */
public class PowerIQConfigurationsCache extends ApplianceConfigurationsCache<PowerIQ> {

    public PowerIQConfigurationsCache(CCContext ctx) {
        super(ctx);
    }
    
    public void init() {
        Collection collPowerIQConfigurations =
            ctx.getAccess().getApplianceAccess().getAllRemoteProxyServers(PowerIQ.class.getName());
        
        // A null result leaves the cache as it was; init does not clear it first, so entries from
        // earlier calls stay.
        if (collPowerIQConfigurations == null)
            return;
        
        PowerIQ powerIQ = null;
        for (Iterator iter = collPowerIQConfigurations.iterator(); iter.hasNext();) {
            powerIQ = (PowerIQ)iter.next();
            put(powerIQ);
        }
    }

}
