/*
 * Lists appliance types in a combo box drawn by a type renderer, and selects an entry by the
 * type's appliance class name rather than by a key object. setSelectedDeviceType passes its string
 * to getApplianceType, and the match, or null, becomes the selection.
 */
package com.cydavik.cc.ui.utils.combo;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.ui.utils.renderers.ApplianceTypeListCellRenderer;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

public class ApplianceTypeComboBox extends JComboBox {

    public ApplianceTypeComboBox() {
        setRenderer(new ApplianceTypeListCellRenderer());
    }

    public ApplianceTypeComboBox(Collection collApplianceTypes) {
        super(new Vector(collApplianceTypes));
        setRenderer(new ApplianceTypeListCellRenderer());
    }

    /**
     * Appends each element after the items already present without clearing them, so calling it
     * twice lists every type twice. lstTypes must not be null.
     */
    public void setTypes(List lstTypes) {

        for (Iterator iter = lstTypes.iterator(); iter.hasNext();) {
            Object item = iter.next();
            addItem(item);
        }
    }

    public ApplianceType getSelectedApplianceType() {
        return (ApplianceType) getSelectedItem();
    }

    public void setSelectedDeviceType(String applianceTypePK) {
        ApplianceType applianceType = getApplianceType(applianceTypePK);
        setSelectedItem(applianceType);
    }

    /**
     * Skips items that are not ApplianceType and those whose class name is null; the first exact,
     * case-sensitive match is returned.
     */
    private ApplianceType getApplianceType(String applianceTypeName) {
        ApplianceType applianceType;
        if (applianceTypeName == null) {
            return null;
        }

        int itemCount = getItemCount();

        for (int i = 0; i < itemCount; i++) {
            Object selectedItem = getItemAt(i);
            if (selectedItem instanceof ApplianceType) {
                applianceType = (ApplianceType) selectedItem;
                String tmpApplianceTypeName = applianceType.getApplianceClassName();
                if (tmpApplianceTypeName != null && tmpApplianceTypeName.equals(applianceTypeName)) {
                    return applianceType;
                }
            }
        }

        return null;
    }
}
