package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardActionPane;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class will be used to get information, required by wizard. It allows to
 * create wizard context and after this fill in some items in it.
 * 
 */
public class ConfigurePortsWizardPane extends CCWizardActionPane {
    static final long serialVersionUID = 0;
    private Appliance   device;
    private AppliancePK devicePk;

    /**
     * Create new instance of wizard pane.
     * 
     * @param ctx
     *            Application context.
     */
    public ConfigurePortsWizardPane(final CCContext ctx) {
        super(ctx);
    }

    /**
     * Creates the wizard context and collects data.
     * 
     * @return Wizard context (will be passed to the panes of this wizard) if
     *         everything is ok. <tt>String</tt> containing error message if
     *         device has no configurable ports.
     */
    public Object collectData() {
        // With no device selected, null is returned and no context is made.
        device = ctx.getMainPane().getSelectedDevice();
        if (device == null) {
            return null;
        }
        devicePk = (AppliancePK) device.getPrimaryKey();

        ConfigurePortsWizardContext wizard = new ConfigurePortsWizardContext(
                ctx, this, device);

        Collection inactivePorts = access.getPortAccess().getAllInactivePorts(
                (AppliancePK) device.getPrimaryKey());
        // A null or empty result means there is nothing to configure, and the message string is
        // returned in place of the context.
        if (inactivePorts != null && inactivePorts.size() != 0) {
            wizard.setInactivePorts(inactivePorts);

            // Get and set categories with elements
            Collection categories = ctx.getAccess().getCategoryAccess()
                    .findAllCategories(null, Boolean.TRUE);
            // Every category's elements are fetched one call at a time, so the number of calls
            // grows with the number of categories.
            for (Iterator ite = categories.iterator(); ite.hasNext();) {
                Category categ = (Category) ite.next();

                Collection elements = ctx.getAccess().getCategoryAccess()
                        .findElementsForCategory(
                                (CategoryPK) categ.getPrimaryKey());

                wizard.setElementsForCategory(categ, elements);
            }

            // Get default elements
            Collection elements = access.getApplianceAccess()
                    .getDefaultApplianceElements(devicePk);
            wizard.setDefaultElements(elements);

            // regets ports state
            ctx.getDevicePortsMonitor().regetPortsState();

            // initialize map of attached appliances
            Map portPkToConnectedAppliance = new HashMap();
            for (Iterator it = ctx.getDevicesPortsCache().getAllAppliances()
                    .iterator(); it.hasNext();) {
                Appliance curDevice = (Appliance) it.next();
                // Only internal appliances whose parent is this device go into the map, keyed by
                // the port they are connected to; if two share a port, the later one wins.
                if (curDevice instanceof InternalAppliance) {
                    if (devicePk.equals(((InternalAppliance) curDevice)
                            .getParentAppliancePk())) {
                        portPkToConnectedAppliance.put(
                                ((InternalAppliance) curDevice)
                                        .getConnectedTo(), curDevice);
                    }
                }
            }

            wizard.setPortPkToConnectedAppliance(portPkToConnectedAppliance);
        } else {
            // The device name fills in the message, which the caller gets instead of a context.
            return resource.getMessage("msg_all_ports_are_configured",
                    new Object[] { device.getName() });
        }

        return wizard;
    }

    /**
     * Get title of the wizard (will be used as title of the pane in status
     * bar).
     * 
     * @return title of the wizard
     */
    public String getTitle() {
        return resource.getString("main_add_port");
    }

    /**
     * Creates all panels of the wizard.
     */
    public void fillInPanels() {
        panels.add(new ConfigurePortsMainInWizardPane(ctx, this));
    }

}
