/*
 * Lists appliances in a combo box drawn by an appliance renderer, and selects an entry from an
 * appliance primary key by scanning the current items. The no-argument constructor starts empty
 * and expects items through addAll, which ignores a null collection.
 */
package com.cydavik.cc.ui.utils.combo;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

public class ApplianceComboBox extends JComboBox {

    public ApplianceComboBox(Collection collAppliances) {
        super(new Vector(collAppliances));
        setRenderer(new ApplianceListCellRenderer());
    }

    public ApplianceComboBox() {
        setRenderer(new ApplianceListCellRenderer());
    }

    public Appliance getSelectedDevice() {
        Object selectedItem = getSelectedItem();
        return (Appliance) selectedItem;
    }

    /**
     * A null key, or a key with no matching item, leads to setSelectedItem(null), which clears the
     * selection.
     */
    public void setSelectedDevice(AppliancePK devicePK) {
        Appliance device = getDevice(devicePK);
        setSelectedItem(device);
    }

    public void addAll(Collection collItems) {
        if (collItems == null) {
            return;
        }

        for (Iterator iter = collItems.iterator(); iter.hasNext();) {
            addItem(iter.next());
        }
    }

    /**
     * The instanceof test skips items that are not Appliance, such as the extra first entry the
     * general-element subclass inserts. The first item whose key equals devicePK is returned.
     */
    private Appliance getDevice(AppliancePK devicePK) {
        Appliance device;
        if (devicePK == null) {
            return null;
        }

        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            Object tmpObject = getItemAt(i);
            if (tmpObject instanceof Appliance) {
                device = (Appliance) getItemAt(i);
                AppliancePK tmpDevicePK = (AppliancePK) device.getPrimaryKey();
                if (tmpDevicePK != null && tmpDevicePK.equals(devicePK)) {
                    return device;
                }
            }
        }

        return null;
    }
}
