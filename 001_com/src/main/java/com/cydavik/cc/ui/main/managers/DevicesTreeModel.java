/*
 * Holds the device tree's shared state and wraps each add or delete in a lock on the appliance and
 * port cache, passing the tree edits on to a subclass's abstract Impl methods. init fills the tree
 * from the cache's appliance keys in two passes, and refresh rebuilds the tree from scratch.
 * resetSortMode reads the port sort preference that is passed to nodes when they are created.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class DevicesTreeModel extends SortedTreeModel implements CCTreeModel {
    protected AppliancePortsCache cache;
    /**
     * Sort mode given to each tree object when it is made. Objects built earlier keep the value
     * they received, while refresh rebuilds every node with the current value.
     */
    protected int sort = 0;
    protected CCContext ctx;
    /**
     * Maps DeviceID and PortID keys to tree nodes; as a Hashtable it rejects null keys and values.
     */
    public Map pkToTreeNode;
    protected CCResourceBundle resource;

    public DevicesTreeModel(CCContext ctx, TreeNode rootNode) {
        super(rootNode);
        this.ctx = ctx;
        this.cache = ctx.getDevicesPortsCache();
        this.pkToTreeNode = new Hashtable();
        resource = ctx.getResourceBundle();
    }

    public void addDevice(AppliancePK devicePk) {
        // Locking on cache keeps tree edits in step with other code that locks the same cache. The
        // lock is reentrant, so the nested add and delete calls made by the Impl methods and by
        // init do not block.
        synchronized (cache) {

            if (!cache.hasAppliance(devicePk)) {
                return;
            }

            addDeviceImpl(devicePk);
            //we have an already empty tree and now a new device appears
            if (((DefaultMutableTreeNode) getRoot()).getChildCount() == 1)
                reload();
        }
    }

    public void deleteDevice(AppliancePK devicePk) {
        synchronized (cache) {
            deleteDeviceImpl(devicePk);
        }
    }

    public void addPort(PortPK portPK) {
        synchronized (cache) {
            addPortImpl(portPK);
        }
    }

    public void deletePort(PortPK portPK) {
        synchronized (cache) {
            deletePortImpl(portPK);
        }
    }

    protected Appliance getAppliance(AppliancePK pk) {
        return cache.getAppliance(pk);
    }

    public void init() {
        init(cache.getAppliancePks());
    }

    protected void init(Collection appliancePKs) {
        // Non-associable devices are added first, so their port nodes exist before associable
        // devices look up the port they connect to.
        synchronized (cache) {
            final Collection associables = new ArrayList();

            final Iterator ite = appliancePKs.iterator();
            while (ite.hasNext()) {
                final AppliancePK devicePk = (AppliancePK) ite.next();
                final Appliance device = getAppliance(devicePk);

                if (device instanceof Associable) {
                    associables.add(devicePk);
                } else {
                    addDevice(devicePk);
                }
            }

            final Iterator ite1 = associables.iterator();
            while (ite1.hasNext()) {
                final AppliancePK devicePk = (AppliancePK) ite1.next();

                final Associable associable = (Associable) this.cache.getAppliance(devicePk);
                // An internal associable device is skipped when its port is missing or its enabled
                // flag is null or false. External ones are passed to addDevice without this check.
                if (!associable.isExternal()) {
                    PortPK portPk = associable.getConnectedTo();
                    Port port = cache.getPort(portPk);

                    if (port == null || port.getIsEnabled() == null || !port.getIsEnabled())
                        continue;
                }

                addDevice(devicePk);
            }
        }
    }

    public void clear() {
        synchronized (cache) {
            pkToTreeNode.clear();
            ((DefaultMutableTreeNode) root).removeAllChildren();
            reload();
        }
    }

    public void refresh() {
        clear();
        init();
        reload();
    }

    public void resetSortMode() {
        sort = 0;
        try {
            // Any failure, such as a missing or non-numeric setting, leaves the mode at 0.
            sort = Integer.parseInt(ctx.getUserSetings().get("portsSortPreference"));
        } catch (Exception e) {
        }
    }

    protected abstract void deleteDeviceImpl(AppliancePK devicePk);
    protected abstract void addDeviceImpl(AppliancePK devicePk);
    protected abstract void addPortImpl(PortPK portPk);
    protected abstract void deletePortImpl(PortPK portPk);
}
