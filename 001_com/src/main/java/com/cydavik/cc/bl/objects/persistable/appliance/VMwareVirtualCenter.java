/*
 * Keeps the list of VMwareESX servers belonging to a virtual center and provides lookup, counting,
 * removal and merging over it, passing per-server work on to VMwareESX. Most methods return a
 * neutral value (null, 0, false or an empty list) when the list is null, and lock on the list
 * object while reading or changing it. Servers are matched either by the sub ID of their
 * VMwareESXPK key or by VMwareESX.equals through indexOf. synchronize merges a freshly read center
 * into this persisted one: it keeps this object's identity and access settings, synchronizes
 * servers found in both, reports servers missing from the new one, and with syncAll appends the
 * new ones.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VMwareVirtualCenter extends VMwareServerAppliance {
    private static final long serialVersionUID = 345000519908490633L;
        
    /**
     * The list object itself is the lock, so replacing it through setEsxServersList,
     * copyValuesFrom or synchronize changes which object later callers lock on.
     */
    protected List<VMwareESX> esxServersList = new ArrayList<VMwareESX>();
    
    /**
     * Finds the server by sub ID, then asks that server for the machine; null when no server has
     * esxID.
     */
    public VMwareVirtualMachine getVirtualMachineByID(Integer esxID, Integer vmID) {
        VMwareESX esxServer = getESXServerByID(esxID);
        if (esxServer != null) {
            return esxServer.getVirtualMachineByID(vmID);
        }
        return null;
    }
    
    // get this virtual machine's old ESX's new parent.
    public VMwareESX getNewESXParentByVirtualMachine(VMwareVirtualMachine oldVm, Integer oldEsxID) {
        if (esxServersList == null || oldVm == null || oldEsxID == null )
            return null;
            
        synchronized (esxServersList) {
            for (Iterator iterator = esxServersList.iterator(); iterator.hasNext();) {
                VMwareESX esx = (VMwareESX) iterator.next();
                // A server with a null key is never skipped and is searched like the others.
                if (esx.getPrimaryKey() != null && oldEsxID.equals(((VMwareESXPK)esx.getPrimaryKey()).getSubID()))
                    // skip this ESX since it is the same as the old one.
                    continue;
                
                VMwareVirtualMachine vm = esx.getVirtualMachine(oldVm);
                if (vm != null) {
                    return esx;
                }
            }
            return null;
        }
    }
    
    // get all virtual machine of all ESX servers.
    public List getAllVirtualMachines() {
        // A new list is built on every call, so adding to or removing from it leaves the servers'
        // own lists unchanged; the elements are the servers' own objects.
        List lstVMs = new ArrayList();
        if (esxServersList == null)
            return lstVMs;

        synchronized (esxServersList) {
            for (Iterator iterator = esxServersList.iterator(); iterator.hasNext();) {
                VMwareESX esxServer = (VMwareESX) iterator.next();
                lstVMs.addAll(esxServer.getVirtualMachinesList());
            }
            return lstVMs;
        }
    }
    
    /**
     * Sums each server's own count without building the combined list that getAllVirtualMachines
     * creates.
     */
    public int getVirtualMachinesCount() {
        if (esxServersList == null)
            return 0;

        synchronized (esxServersList) {
            int count = 0;
            for (Iterator iterator = esxServersList.iterator(); iterator.hasNext();) {
                VMwareESX esxServer = (VMwareESX) iterator.next();
                count += esxServer.getVirtualMachinesCount();
            }
            return count;
        }
    }
    
    /**
     * indexOf compares with VMwareESX.equals, so this returns the stored instance equal to the
     * argument, which may be a different object from the argument; synchronize uses this on the
     * incoming center.
     */
    public VMwareESX getESXServer(VMwareESX esxServer) {
        if (esxServersList == null)
            return null;

        synchronized (esxServersList) {
            int index = esxServersList.indexOf(esxServer);
            if (index == -1)
                return null;
    
            return esxServersList.get(index);
        }
    }
    
    /**
     * A null id or a server with a null key never matches, so a null id always gives null.
     */
    public VMwareESX getESXServerByID(Integer id) {
        if (esxServersList == null)
            return null;

        synchronized (esxServersList) {
            for (Iterator iterator = esxServersList.iterator(); iterator.hasNext();) {
                VMwareESX esxServer = (VMwareESX) iterator.next();
                VMwareESXPK esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();
                if (esxServerPK != null && id != null && id.equals(esxServerPK.getSubID()))
                    return esxServer;
            }
            return null;
        }
    }
    
    /**
     * List.remove(Object) drops only the first element equal to esxServer and reports whether one
     * was found.
     */
    public boolean removeESXServer(VMwareESX esxServer) {
        if (esxServersList == null)
            return false;

        synchronized (esxServersList) {
            return esxServersList.remove(esxServer);
        }
    }
    
    public boolean removeESXServerByID(Integer id) {
        if (esxServersList == null)
            return false;

        synchronized (esxServersList) {
            // Removing by index and returning at once means the loop never continues over a list
            // it has just changed; only the first server with the sub ID is removed.
            for (int i = 0; i < esxServersList.size(); ++i) {
                VMwareESX esxServer = esxServersList.get(i);
                if (id.equals(((VMwareESXPK)esxServer.getPrimaryKey()).getSubID())) {
                    esxServersList.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * removeAll drops every element equal to any member of esxes; null or empty input returns
     * false without taking the lock.
     */
    public boolean removeESXServers(Collection esxes) {
        if ((esxServersList == null) || (esxes == null) || (esxes.isEmpty())) {
            return false;
        }

        synchronized (esxServersList) {
            return esxServersList.removeAll(esxes);
        }
    }

    /**
     * Only the ESX server whose ID is esxID is asked to remove the virtual machine with this ID.
     */
    public boolean removeVirtualMachineByID(Integer esxID, Integer vmID) {
        if (esxServersList == null)
            return false;

        // Stops at the first server with esxID and returns its removal result, even if that server
        // does not hold vmID.
        synchronized (esxServersList) {
            for (int i = 0; i < esxServersList.size(); ++i) {
                VMwareESX esxServer = esxServersList.get(i);                
                VMwareESXPK esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();
                if (esxServerPK != null && esxID != null && esxID.equals(esxServerPK.getSubID()))
                    return esxServer.removeVirtualMachineByID(vmID);
            }
            return false;
        }
    }
    
    public void addESXServer(VMwareESX esxServer) {
        // The list is created before locking because a null reference cannot be locked.
        if (esxServersList == null)
            esxServersList = new ArrayList<VMwareESX>();
        synchronized (esxServersList) {
            esxServersList.add(esxServer);
        }
    }
    
    public boolean getEsxServersListEmpty() {
        synchronized (esxServersList) {
            return esxServersList.isEmpty();
        }
    }
    
    
    /**
     * Returns the live list, not a copy; changes through it change this object and bypass the
     * lock.
     */
    public List getEsxServersList() {
        return esxServersList;
    }
    public void setEsxServersList(List<VMwareESX> esxServersList) {
        this.esxServersList = esxServersList;
    }
    
    /**
     * Centers are equal when getIpAddressOrHostname matches; server lists are ignored. If the
     * other center's value is null the result is false, even against itself.
     */
    @Override
    public boolean equals(Object object) {
        if (! (object instanceof VMwareVirtualCenter)) {
            return false;
        }
        VMwareVirtualCenter vc = (VMwareVirtualCenter) object;
        if (vc == null)
            return false;
        
        String ipAddress = vc.getIpAddressOrHostname();
        if (ipAddress != null) {
            return ipAddress.equals(this.getIpAddressOrHostname());
        }
        return false;
    }
    
    /**
     * Copies inherited fields, then replaces the server list with new VMwareESX objects copied
     * with copyNulls true, so later edits to the source's servers do not reach this object. A null
     * source list clears this list only when copyNulls is set.
     */
    @Override
    public void copyValuesFrom(CCObject source, boolean copyNulls) {
        if (! (source instanceof VMwareVirtualCenter)) {
            return;
        }
        VMwareVirtualCenter sourceObj = (VMwareVirtualCenter) source;
        super.copyValuesFrom(source, copyNulls);
        
        if (sourceObj.esxServersList != null) {
            // copy each ESX server into a new list
            esxServersList = new ArrayList();
            VMwareESX oldESXServer, newESXServer;
            
            for (Iterator iterator = sourceObj.esxServersList.iterator(); iterator.hasNext();) {
                oldESXServer = (VMwareESX) iterator.next();
                newESXServer = new VMwareESX();
                newESXServer.copyValuesFrom(oldESXServer, true);
                esxServersList.add(newESXServer);
            }
        } else {
            if (copyNulls)
                esxServersList = null;
        }
    }
    
    /**
     * Copies only inherited fields and leaves esxServersList alone, so synchronize can merge the
     * server lists itself.
     */
    public void copyVirtualValuesFrom(CCObject source, boolean copyNulls) {
        if (! (source instanceof VMwareVirtualCenter)) {
            return;
        }
        super.copyValuesFrom(source, copyNulls);
        
    }

    /**
     * Merges virtualServer into this object and returns appliances present here but absent there.
     * A non-center argument yields the shared immutable empty list. The argument's server list is
     * changed: matched servers are removed from it.
     */
    @Override
    public List<VMwareAppliance> synchronize(VMwareServerAppliance virtualServer, boolean syncAll) {
        if (! (virtualServer instanceof VMwareVirtualCenter))
            return Collections.EMPTY_LIST;
        VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) virtualServer;
        ArrayList<VMwareAppliance> lstMissingAppliances = new ArrayList<VMwareAppliance>();
        if (virtualCenter == null)
            return lstMissingAppliances;
        // the server-related configuration properties are taken from the current persisted object rather than from the virtual one.
        // save them
        boolean configured = getConfigured();
        AppliancePK appliancePK = (AppliancePK) getPrimaryKey();
        String deviceID = getDeviceID();
        String ipAddress = this.ipAddress;
        String protocol = this.protocol;
        Integer tcpPortNumber = this.tcpPortNumber;
        String serviceAccountName = this.serviceAccountName;
        String username = this.accessUsername;
        String password = this.accessPassword;
        boolean singleSignOnEnabled = this.singleSignOnEnabled;
        String summaryServiceAccountName = this.summaryServiceAccountName;
        String summaryUsername = this.summaryUsername;
        String summaryPassword = this.summaryPassword;
        
        copyVirtualValuesFrom(virtualCenter, true);
        
        // restore them
        setPrimaryKey(appliancePK);
        setConfigured (configured);
        setDeviceID(deviceID);
        setIpAddress(ipAddress);
        setProtocol(protocol);
        setTcpPortNumber(tcpPortNumber);
        setServiceAccountName(serviceAccountName);
        setAccessUsername(username);
        setAccessPassword(password);
        setSingleSignOnEnabled(singleSignOnEnabled);
        setSummaryServiceAccountName(summaryServiceAccountName);
        setSummaryUsername(summaryUsername);
        setSummaryPassword(summaryPassword);
        
        // When either list is null nothing is compared; with syncAll and no list of our own, the
        // incoming list object is adopted as is, so both centers then share it.
        if (esxServersList == null || virtualCenter.getEsxServersList() == null) {
            if (esxServersList == null && syncAll) {
                esxServersList = virtualCenter.getEsxServersList();
            }
            return lstMissingAppliances;
        } 
        
        VMwareESX oldESXServer;
        VMwareESX newESXServer;
        for (Iterator iterator = esxServersList.iterator(); iterator.hasNext();) {
            oldESXServer = (VMwareESX) iterator.next();
            // Removing each matched server from virtualCenter leaves only unmatched new servers in
            // its list after the loop.
            newESXServer = virtualCenter.getESXServer(oldESXServer);
            if (newESXServer != null) {
                List lstMissingVirtualMachines = oldESXServer.synchronize(newESXServer, syncAll);
                lstMissingAppliances.addAll(lstMissingVirtualMachines);
                virtualCenter.removeESXServer(newESXServer);
            } else {
                // an ESX server in the existing virtual center but not in the new one is reported as missing
                lstMissingAppliances.add(oldESXServer);
            }
        }
        
        // Example: ours {A, B}, incoming {B', C}. B is synchronized with B' and B' is removed, A
        // is reported missing but stays in our list, and syncAll appends C, giving {A, B, C}.
        if (syncAll) {
            // add the rest of the ESX servers available in the new virtual center
            esxServersList.addAll(virtualCenter.getEsxServersList());
        }
        
        return lstMissingAppliances;
    }
    
    /**
     * Behaves the same as getESXServer.
     */
    public VMwareESX contains(VMwareESX esxServer) {
        if (esxServersList == null)
            return null;

        synchronized (esxServersList) {
            int index = esxServersList.indexOf(esxServer);
            if (index == -1)
                return null;
            else
                return esxServersList.get(index);
        }
    }
        
    /**
     * Returns the first server whose contains finds the machine, or null.
     */
    public VMwareESX contains(VMwareVirtualMachine virtualMachine) {
        if (esxServersList == null)
            return null;

        synchronized (esxServersList) {
            for (Iterator iterator = esxServersList.iterator(); iterator.hasNext();) {
                VMwareESX esxServer = (VMwareESX) iterator.next();
                if (esxServer.contains(virtualMachine) != null)
                    return esxServer;
            }
            
            return null;
        }
    }
}
