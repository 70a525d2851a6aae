package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionUSTPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.DevicesRegularViewTreeModel;

import javax.swing.tree.TreeNode;

/**
 * Devices passed in for this implementation are always DominionUST objects. 
 */
public class DominionUSTTreeModel extends DevicesRegularViewTreeModel {
    /** dominion configuration context */
    private ConfigureDominionUSTContext usContext;
    
    
    /**
     * Constructor
     * @param ctx
     * @param usContext
     * @param rootNode
     */
    public DominionUSTTreeModel(CCContext ctx, ConfigureDominionUSTContext usContext,
            TreeNode rootNode) {
        super(ctx, rootNode);
        // The constructor runs before this field is set, so nothing reached from super may use
        // usContext.
        this.usContext = usContext;

        //we show user stations
        rejectedClasses.remove(DominionUSTPK.class);
    }

    /**
     * Gets the device with specified PK in this implementation,
     * which is a user station.
     */
    @Override
    protected Appliance getAppliance(AppliancePK pk) {
        // Looked up in the user station cache rather than the general device cache, so only user
        // stations resolve here.
        return cache.getDominionUSTConfigurationsCache().getClientByPK(pk);
    }
    
    /**
     * Initialize this model
     * with the DominionUST appliances in the system.
     */
    @Override
    public void init() {
        init(cache.getDominionUSTConfigurationsCache().getAppliancePKs());
    }
    
    /**
     * Adds specified device to this model.
     * @param devicePk the PK of the device to be added.
     */
    @Override
    public synchronized void addDevice(AppliancePK devicePk) {
        // Adding to the tree runs under the cache lock so the cache cannot change while the node
        // is built from it.
        synchronized(cache) {
            addDeviceImpl(devicePk);
        }
        //update menu bar
        usContext.getMenu().update();
    }

    @Override
    protected void addDeviceImpl(AppliancePK devicePk) {
        //only user stations are added
        if (devicePk instanceof DominionUSTPK) {
            super.addDeviceImpl(devicePk);
        }
    }

    /**
     * The user station tree does not need ports handling
     */
    @Override
    protected void addPortImpl(PortPK pk) { }

    /**
     * The user station tree does not need ports handling
     */
    @Override
    protected void deletePortImpl(PortPK pk) { }
}
