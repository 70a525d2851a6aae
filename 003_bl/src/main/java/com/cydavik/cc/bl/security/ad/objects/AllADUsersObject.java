/*
 * Bundles three maps whose names mark them as leading from SIDs, DNs and pgs values to usernames;
 * the object only stores them. The full constructor and the setters keep the given references
 * without copying, so later changes to a passed map show through the getters.
 */
package com.cydavik.cc.bl.security.ad.objects;

import java.util.Map;

public class AllADUsersObject {
    private Map	sidsToUsernames;
    private Map	dnsToUsernames;
    private Map	pgsToUsernames;

    public AllADUsersObject(){}
    
    public AllADUsersObject(Map sidsToUsernames, Map dnsToUsernames, Map pgsToUsernames) {
        super();
        this.sidsToUsernames = sidsToUsernames;
        this.dnsToUsernames = dnsToUsernames;
        this.pgsToUsernames = pgsToUsernames;
    }
    
    public Map getDnsToUsernames() {
        return dnsToUsernames;
    }
    public void setDnsToUsernames(Map dnsToUsernames) {
        this.dnsToUsernames = dnsToUsernames;
    }
    public Map getSidsToUsernames() {
        return sidsToUsernames;
    }
    public void setSidsToUsernames(Map sidsToUsernames) {
        this.sidsToUsernames = sidsToUsernames;
    }
    
    public Map getPgsToUsernames() {
        return pgsToUsernames;
    }
    
    public void setPgsToUsernames(Map pgsToUsernames) {
        this.pgsToUsernames = pgsToUsernames;
    }
    
    
}
