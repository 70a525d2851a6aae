package com.cydavik.cc.bl.security.ad.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class which manages the AD users synchronization concurrency. It simulates a locking structure between
 * DB and LDAP system for concurrent LDAP logins until an actual AD user still has an entry in DB, which means, the
 * synchronization with AD is not yet finished or an AD user configuration is actually changed.
 *
 */
public class ADUsersInitialSynchronizationCache {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ADUsersInitialSynchronizationCache cache = new ADUsersInitialSynchronizationCache();
    /**
     * Maps a user id to its Integer count of simultaneous logins; a user absent from the map has
     * no logins.
     */
    private Map users = new HashMap();
    
    private ADUsersInitialSynchronizationCache(){}
    
    public static ADUsersInitialSynchronizationCache getInstance(){
        return cache;
    }
    
    /**
     * Add a new user in the cache. If the user already exists, then increment the counter representing the number
     * of simultaneous logins using this user.
     * @param user
     */
    public synchronized void addUser(String user){
        Integer count = (Integer)this.users.get(user);
        if(count == null){
            count = new Integer(1);
        }else{
            // A second login of the same user turns 1 into 2; there is no limit check.
            count = new Integer(count.intValue() + 1);
        }
        this.users.put(user, count);
    }
    
    /**
     * Get the number of AD users logins for a given user.
     * 
     * @param user - the userid
     * @return the number of AD users logins for a given user.
     */
    public synchronized int getUserSimultaneousLogins(String user){
        Integer count = (Integer)this.users.get(user);
        if(count == null){
            // Users absent from the cache count as zero logins.
            return 0;
        }else{
            return count.intValue();    
        }
    }
    
    /**
     * Delete a user from this cache. Used for synchronization purposes between LDAP/DB. The synchronization 
     * is actually interrupted when there is no more entry for a user in DB.
     * @param user
     */
    public synchronized void deleteUser(String user){
        // Removes the user entirely, whatever its count; it does not decrement.
        this.users.remove(user);
    }
    
    /**
     * Clears the whole cache 
     */
    public synchronized void clear(){
        this.users.clear();
    }
}
