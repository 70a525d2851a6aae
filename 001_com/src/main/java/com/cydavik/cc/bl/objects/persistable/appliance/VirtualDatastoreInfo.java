/*
 * Describes a datastore: name, type, capacity and free space, lists of paths keyed by string, and
 * lists of object IDs of related servers and virtual machines. copyValuesFrom copies the scalar
 * fields and builds fresh containers for every collection, so this object and its source share no
 * list or map. equals requires the same exact class and superclass equality, then compares every
 * field.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class VirtualDatastoreInfo extends VMwareAppliance {
    private static final long serialVersionUID = 2281700150231819699L;

    // general info
    private String name;
    private String type;
    private Long capacity;
    private Long freeSpace;
    private HashMap<String, ArrayList<String>> datastoreServerPaths;
    private ArrayList<String> virtualServerObjectIds;
    private ArrayList<String> virtualMachineObjectIds;
    
    @Override
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }
    
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    
    public Long getCapacity() {
        return capacity;
    }
    public void setCapacity(Long capacity) {
        this.capacity = capacity;
    }
    
    public Long getFreeSpace() {
        return freeSpace;
    }
    public void setFreeSpace(Long freeSpace) {
        this.freeSpace = freeSpace;
    }

    /**
     * Getters return the live map and lists, so changing them changes this object.
     */
    public HashMap<String, ArrayList<String>> getDatastoreServerPaths() {
        return datastoreServerPaths;
    }

    public void setDatastoreServerPaths(HashMap<String, ArrayList<String>> datastoreServerPaths) {
        this.datastoreServerPaths = datastoreServerPaths;
    }

    public ArrayList<String> getVirtualServerObjectIds() {
        return virtualServerObjectIds;
    }

    public void setVirtualServerObjectIds(ArrayList<String> virtualServerObjectIds) {
        this.virtualServerObjectIds = virtualServerObjectIds;
    }

    public ArrayList<String> getVirtualMachineObjectIds() {
        return virtualMachineObjectIds;
    }
    public void setVirtualMachineObjectIds(ArrayList<String> virtualMachineObjectIds) {
        this.virtualMachineObjectIds = virtualMachineObjectIds;
    }
    
    /**
     * Scalar fields take the source value when it is non-null or when copyNulls is set.
     * Collections are rebuilt as copies; a null source collection clears ours only when copyNulls
     * is set.
     */
    @Override
    public void copyValuesFrom(CCObject source, boolean copyNulls) {
        if (! (source instanceof VirtualDatastoreInfo)) {
            return;
        }
        VirtualDatastoreInfo sourceObj = (VirtualDatastoreInfo) source;
        super.copyValuesFrom(source, copyNulls);

        // getName is overridden in this class, so this reads the source's own name field.
        if (sourceObj.getName() != null || copyNulls)
            this.name = sourceObj.getName();
        if (sourceObj.getType() != null || copyNulls)
             this.type = sourceObj.getType();
        if (sourceObj.getCapacity() != null || copyNulls)
             this.capacity = sourceObj.getCapacity();
        if (sourceObj.getFreeSpace() != null || copyNulls)
             this.freeSpace = sourceObj.getFreeSpace();
        
        // Copies each path list into a new list so the two objects share no list. With copyNulls
        // true and a null source map, the map is cleared.
        if (sourceObj.getDatastoreServerPaths() == null && copyNulls)
            datastoreServerPaths = null;
        if (sourceObj.getDatastoreServerPaths() != null) {
            datastoreServerPaths = new HashMap<String, ArrayList<String>>();
            // Each value in the source map must be non-null, since the inner loop iterates it. The
            // strings are shared, which is harmless because String is immutable.
            for (Map.Entry<String, ArrayList<String>> entry: sourceObj.getDatastoreServerPaths().entrySet()) {
                String key = entry.getKey();
                ArrayList<String> lstFromValues = entry.getValue();
                ArrayList<String> lstValues = new ArrayList<String>();
                // Deep copy array list
                for (String path: lstFromValues) {
                    lstValues.add(path);
                }
                // Put the deep-copied list into map
                datastoreServerPaths.put(key, lstValues);
            }
        }
        
        // Same pattern as above: a null source list with copyNulls true clears the list.
        if (sourceObj.getVirtualServerObjectIds() == null && copyNulls)
            virtualServerObjectIds = null;
        if (sourceObj.getVirtualServerObjectIds() != null) {
            virtualServerObjectIds = new ArrayList<String>();
            for (String objectId: sourceObj.getVirtualServerObjectIds()) {
                virtualServerObjectIds.add(objectId);
            }
        }
        
        // Same copy rule as the other two collections.
        if (sourceObj.getVirtualMachineObjectIds() == null && copyNulls)
            virtualMachineObjectIds = null;
        if (sourceObj.getVirtualMachineObjectIds() != null) {
            virtualMachineObjectIds = new ArrayList<String>();
            for (String objectId: sourceObj.getVirtualMachineObjectIds()) {
                virtualMachineObjectIds.add(objectId);
            }
        }
    }
    
    /**
     * The exact class check means a subclass instance never equals this one, even though
     * instanceof passed. List comparisons depend on order: IDs ["a","b"] and ["b","a"] differ. Map
     * comparison ignores entry order but compares each path list in order.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VirtualDatastoreInfo))
            return false;
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        VirtualDatastoreInfo other = (VirtualDatastoreInfo) obj;
        
        // Objects.equals treats two nulls as equal and one null as unequal, the same outcome as
        // the explicit null branches used for the other fields.
        if (!Objects.equals(capacity, other.capacity))
            return false;
        if (datastoreServerPaths == null) {
            if (other.datastoreServerPaths != null)
                return false;
        } else if (!datastoreServerPaths.equals(other.datastoreServerPaths))
            return false;
        if (!Objects.equals(freeSpace, other.freeSpace))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        if (virtualServerObjectIds == null) {
            if (other.virtualServerObjectIds != null)
                return false;
        } else if (!virtualServerObjectIds.equals(other.virtualServerObjectIds))
            return false;
        if (virtualMachineObjectIds == null) {
            if (other.virtualMachineObjectIds != null)
                return false;
        } else if (!virtualMachineObjectIds.equals(other.virtualMachineObjectIds))
            return false;
        return true;
    }

}
