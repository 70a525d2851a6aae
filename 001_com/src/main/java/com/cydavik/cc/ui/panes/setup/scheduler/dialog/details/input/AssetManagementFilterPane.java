/*
 * Shows a single combo box for choosing the appliance type that filters the asset management
 * report, with a localized all-devices entry in front of the supplied types. getSelectedDeviceType
 * and setSelectedDeviceType translate between that entry and null, so callers use null for no type
 * restriction and an ApplianceType for one type.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.combo.ApplianceTypeComboBox;
import com.cydavik.cc.ui.utils.renderers.ApplianceTypeListCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AssetManagementFilterPane extends JPanel {

    private CCContext ctx;
    private CCResourceBundle resource;
    private Collection lstDevicesTypes;
    private ApplianceTypeComboBox cmbDevicesTypes;

    public AssetManagementFilterPane(final CCContext ctx,
            final Collection lstDevicesTypes) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.lstDevicesTypes = lstDevicesTypes;
        initComponents();
    }

    /**
     * The types are copied into a new Vector for the combo; then a plain String is inserted at
     * index 0 and selected, so the list mixes one String with ApplianceType objects.
     */
    private void initComponents() {
        // define combo box with device types limitation
        cmbDevicesTypes = new ApplianceTypeComboBox(new Vector(
                lstDevicesTypes));
        cmbDevicesTypes.putClientProperty("help_page",
                "assetManagementFilter.html#devicesTypes");
        // we have to insert first one entry with ALL value for all devices
        cmbDevicesTypes.insertItemAt(resource
                .getString("tlt_security_all_devices"), 0);

        cmbDevicesTypes.setRenderer(new ApplianceTypeListCellRenderer());
        cmbDevicesTypes.setSelectedIndex(0);

        // add all components to this panel
        this.setLayout(new GridBagLayout());
        add(new JLabel(resource.getString("fld_device_type_filter")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(2, 2, 2, 2), 0, 0));
        add(cmbDevicesTypes, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * Recognizes the all-devices entry by comparing the selection with the same localized string,
     * returning null for it and casting any other selection to ApplianceType.
     */
    public ApplianceType getSelectedDeviceType() {
        ApplianceType deviceType = null;

        Object selectedItem = cmbDevicesTypes
                .getSelectedItem();
        
        // user selected ALL devices option
        if (selectedItem
                .equals(resource.getString("tlt_security_all_devices"))) {
            deviceType = null;    
        } else {
            deviceType = (ApplianceType) cmbDevicesTypes
                    .getSelectedItem();
        }
        
        return deviceType;
    }

    /**
     * null selects the all-devices string; any other type is found through the combo's own lookup
     * by its applianceClassName rather than by object equality.
     */
    public void setSelectedDeviceType(ApplianceType applianceType) {
        
        if (applianceType == null)  {
            cmbDevicesTypes.setSelectedItem(resource
                    .getString("tlt_security_all_devices"));    
        } else {
            cmbDevicesTypes.setSelectedDeviceType(applianceType.getApplianceClassName());
        }
    }
    
}
