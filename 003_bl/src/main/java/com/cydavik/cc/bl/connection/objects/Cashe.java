/*
 * Keeps a single shared map from connection IDs to interface IDs, reached through a lazily created
 * instance. Each accessor is synchronized on that instance.
 */
package com.cydavik.cc.bl.connection.objects;

import java.util.HashMap;
import java.util.Map;

public class Cashe {

    private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    private static Cashe instance = null;
    
    public static Cashe getInstance() {
        if(instance == null) {
            instance = new Cashe();
        }
        return instance;
    }
    
    /**
     * A second put for the same connection ID replaces the earlier interface ID.
     */
    public synchronized void put(Integer connectionID, Integer interfaceID) {
        map.put(connectionID, interfaceID);
    }
    
    /**
     * Returns null when the connection ID has no entry.
     */
    public synchronized Object get(Integer connectionID) {
        return map.get(connectionID);
    }
    
    public synchronized void removeKey(Object connectionID) {
        map.remove(connectionID);
    }
   
    /**
     * Returns the map itself rather than a copy, so reads and writes through it happen outside
     * this object's lock.
     */
    public synchronized Map<Integer, Integer> getMap() {
        return map;
    }
    
}
