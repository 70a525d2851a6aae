/*
 * Fills the inherited appliance configuration cache with every appliance of type "Dominion User
 * Station", casting each to DominionUST and passing it to the superclass put. A null result adds
 * nothing.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.ui.CCContext;

import java.util.Collection;

public class DominionUSTConfigurationsCache extends ApplianceConfigurationsCache<DominionUST> {

    public DominionUSTConfigurationsCache(CCContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        Collection<com.cydavik.cc.bl.objects.persistable.appliance.Appliance> apps =
                ctx.getAccess().getApplianceAccess().getApplianceByType(
                "Dominion User Station");
        if (apps != null) {
            for (Appliance a : apps) {
                // The cast requires every appliance of this type to be a DominionUST.
                super.put((DominionUST) a);
            }
        }
        
    }
}
