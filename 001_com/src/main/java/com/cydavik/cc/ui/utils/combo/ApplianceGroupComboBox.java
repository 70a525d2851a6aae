/*
 * Lists appliance groups in a combo box drawn by a group renderer and selects an entry from a
 * group primary key. Items come from the constructor, copied into a new Vector, or are appended
 * later with addAll, which ignores null.
 */
package com.cydavik.cc.ui.utils.combo;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.ui.utils.renderers.ApplianceGroupListCellRenderer;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

public class ApplianceGroupComboBox extends JComboBox {

    public ApplianceGroupComboBox(Collection collApplianceGroups) {
        super(new Vector(collApplianceGroups));
        setRenderer(new ApplianceGroupListCellRenderer());
    }

    public ApplianceGroupComboBox() {
        setRenderer(new ApplianceGroupListCellRenderer());
    }

    public void addAll(Collection collItems) {
        if (collItems == null) {
            return;
        }

        for (Iterator iter = collItems.iterator(); iter.hasNext();) {
            addItem(iter.next());
        }
    }

    public ApplianceGroup getSelectedDeviceGroup() {
        return (ApplianceGroup) getSelectedItem();
    }

    /**
     * With a null key or no matching item, null is selected, which clears the selection.
     */
    public void setSelectedDeviceGroup(ApplianceGroupPK deviceGroupPK) {
        ApplianceGroup deviceGroup = getDeviceGroup(deviceGroupPK);
        setSelectedItem(deviceGroup);
    }

    /**
     * Unlike the appliance lookup there is no type test, so every item must be an ApplianceGroup
     * or the cast throws ClassCastException. Returns the first item whose key equals
     * deviceGroupPK.
     */
    private ApplianceGroup getDeviceGroup(ApplianceGroupPK deviceGroupPK) {
        if (deviceGroupPK == null) {
            return null;
        }

        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ApplianceGroup deviceGroup = (ApplianceGroup) getItemAt(i);
            ApplianceGroupPK tmpDeviceGroupPK = (ApplianceGroupPK) deviceGroup.getPrimaryKey();
            if (tmpDeviceGroupPK != null && tmpDeviceGroupPK.equals(deviceGroupPK)) {
                return deviceGroup;
            }
        }

        return null;
    }
}
