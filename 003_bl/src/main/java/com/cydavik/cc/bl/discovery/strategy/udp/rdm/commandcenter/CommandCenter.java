/*
 * Data holder for one discovered command center, filled in by CommandCenterMapper from the parsed
 * XML and given its address and port through the DiscoveryDevice base by RdmPacketProcessor.
 * Scalar fields are strings or a nullable Boolean, while the three lists hold address strings and
 * stay null until the mapper adds a first entry. toString flattens everything, writing each list
 * entry separately.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.rdm.commandcenter;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;

import java.util.Iterator;
import java.util.List;

public class CommandCenter extends DiscoveryDevice {
    /**
     * Explicit serialVersionUID, so deserialization checks this value instead of one computed from
     * the class shape.
     */
    private static final long serialVersionUID = 983048350066366534L;

    private String version;
    private String type;
    private String model;
    /**
     * Null when the EntryPoints element carries no active-mode attribute; otherwise true only for
     * the text true in any letter case.
     */
    private Boolean clusterActiveMode;
    /**
     * Raw lists whose elements are address Strings, each created by the mapper on the first
     * address of its kind.
     */
    private List entryPoints;
    private List backupEntryPoints;
    private List adapterAddresses;
    private String clusterMode;
    private String name;
    private String clusterName;
    private String neighborhoodName;

    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public Boolean isClusterActiveMode() {
        return clusterActiveMode;
    }
    public void setClusterActiveMode(Boolean clusterActiveMode) {
        this.clusterActiveMode = clusterActiveMode;
    }
    /**
     * Hands out the stored list itself, which the mapper appends to directly.
     */
    public List getEntryPoints() {
        return entryPoints;
    }
    public void setEntryPoints(List entryPoints) {
        this.entryPoints = entryPoints;
    }
    public String getClusterMode() {
        return clusterMode;
    }
    public void setClusterMode(String clusterMode) {
        this.clusterMode = clusterMode;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getClusterName() {
        return clusterName;
    }
    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }
    public List getAdapterAddresses() {
        return adapterAddresses;
    }
    public void setAdapterAddresses(List adapterAddresses) {
        this.adapterAddresses = adapterAddresses;
    }
    public List getBackupEntryPoints() {
        return backupEntryPoints;
    }
    public void setBackupEntryPoints(List backupEntryPoints) {
        this.backupEntryPoints = backupEntryPoints;
    }
    public String getNeighborhoodName() {
        return neighborhoodName;
    }
    public void setNeighborhoodName(String neighborhoodName) {
        this.neighborhoodName = neighborhoodName;
    }
    @Override
    public String toString() {
        String ret = "CommandCenter address: " + getAddress() +
            " port: " + getPort() +
            " name: " + name +
            " version: " + version +
            " type: " + type +
            " model: " + model +
            " clusterMode: " + clusterMode +
            " clusterActive: " + clusterActiveMode +
            " clusterName: " + clusterName +
            " neighborhoodName: " + neighborhoodName;

        // Each entry is cast to String, so a non-String element makes toString throw
        // ClassCastException; a null list prints one null marker, while an empty list adds
        // nothing.
        if (entryPoints != null) {
            Iterator it = entryPoints.iterator();
            while (it.hasNext()) {
                ret += " entryPoint: " + (String)it.next();
            }
        } else {
            ret += " entryPoints: null";
        }

        if (backupEntryPoints != null) {
            Iterator it = backupEntryPoints.iterator();
            while (it.hasNext()) {
                ret += " backupEntryPoint: " + (String)it.next();
            }
        } else {
            ret += " backupEntryPoints: null";
        }

        if (adapterAddresses != null) {
            Iterator it = adapterAddresses.iterator();
            while (it.hasNext()) {
                ret += " address: " + (String)it.next();
            }
        } else {
            ret += " adapterAddresses: null";
        }

        return ret;
    }

}
