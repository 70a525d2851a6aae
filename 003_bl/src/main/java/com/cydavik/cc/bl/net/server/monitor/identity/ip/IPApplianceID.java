/*
 * Identifies an appliance by its IP address and resolves it lazily to an appliance primary key
 * through the shared IPApplianceIDResolver singleton. The resolved key is kept in the instance
 * until invalidateCache clears both this copy and the resolver's map entry for the same address.
 */
package com.cydavik.cc.bl.net.server.monitor.identity.ip;

import com.cydavik.cc.bl.net.server.monitor.identity.ApplianceID;
import com.cydavik.cc.bl.net.server.monitor.identity.ApplianceIDResolver;
import com.cydavik.cc.bl.net.server.monitor.identity.exception.PKResolveException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.net.InetAddress;

public class IPApplianceID implements ApplianceID {
    
    private InetAddress address;
    private AppliancePK resolved;
    private IPApplianceIDResolver resolver = IPApplianceIDResolver.getInstance();
    
    public IPApplianceID(InetAddress address){
        this.address = address;
    }
    
    public InetAddress getAddress(){
        return address;
    }
    
    /**
     * Equality rests on the address alone, and a bare InetAddress with the same address also
     * counts as equal; hashCode uses the same address, so entries in the resolver's map match any
     * identity built from that address.
     */
    public boolean equals(Object obj){
        if (obj instanceof IPApplianceID)
            return address.equals(((IPApplianceID)obj).address);
        else if (obj instanceof InetAddress)
            return address.equals((InetAddress)obj);
        return false;
    }
    
    public int hashCode(){
        return address.hashCode();
    }
    
    public String toString(){
        return address.toString();
    }

	public AppliancePK resolve() throws PKResolveException {
		// A null result is not stored, so each call asks the resolver again until it yields a key.
		if (resolved == null){
			resolved = resolver.resolve(this);
		}
		return resolved;
	}

	@Override
	public void invalidateCache() {
		resolver.invalidateCache(this);
		resolved = null;
	}

	public ApplianceIDResolver getResolver() {
		return resolver;
	}
}
