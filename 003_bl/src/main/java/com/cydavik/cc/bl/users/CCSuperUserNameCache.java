/*
 * A lazily created shared holder for one super-user name, which stays null until setSuperUserName
 * is called.
 */
package com.cydavik.cc.bl.users;

public class CCSuperUserNameCache {
    private String superUserName;
    
    private static CCSuperUserNameCache cache;
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CCSuperUserNameCache getInstance() {
        if (cache == null) {
            cache = new CCSuperUserNameCache();
        }
        
        return cache;
    }

    public String getSuperUserName() {
        return superUserName;
    }

    public void setSuperUserName(String superUserName) {
        this.superUserName = superUserName;
    }
}
