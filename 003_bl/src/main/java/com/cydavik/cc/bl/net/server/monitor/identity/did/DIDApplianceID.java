/*
 * Identifies an appliance by a DID string, but this identity never resolves to a primary key and
 * keeps no cache.
 */
package com.cydavik.cc.bl.net.server.monitor.identity.did;

import com.cydavik.cc.bl.net.server.monitor.identity.ApplianceID;
import com.cydavik.cc.bl.net.server.monitor.identity.exception.PKResolveException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class DIDApplianceID implements ApplianceID {

    private String did;

    public DIDApplianceID(String did) {
        this.did = did;
    }

    @Override
    public AppliancePK resolve() throws PKResolveException {
        // resolution by DID is not supported; always returns null
        return null;
    }

    /**
     * Nothing is cached here, so invalidation has nothing to clear.
     */
    @Override
    public void invalidateCache() {
    }

}
