/*
 * Shows appliance backups in a Swing combo box whose renderer formats dates with the given
 * pattern, and lets callers select an entry by its primary key instead of by the object itself.
 * setSelectedBackup looks the key up among the current items with getBackup and hands the match,
 * or null, to the combo box's own selection.
 */
package com.cydavik.cc.ui.utils.combo;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.ui.utils.renderers.ApplianceBackupListCellRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

public class ApplianceBackupComboBox extends JComboBox {

    public ApplianceBackupComboBox(Collection collAppliancesBackups, String dateFormat) {
        // Copies the collection into a new Vector, so later changes to the caller's collection do
        // not reach the list; a non-empty collection starts with its first item selected.
        super(new Vector(collAppliancesBackups));
        setRenderer(new ApplianceBackupListCellRenderer(dateFormat));
    }

    public ApplianceBackupComboBox(String dateFormat) {
        this(new ArrayList(), dateFormat);
    }

    public ApplianceBackup getSelectedBackup() {
        Object selectedItem = getSelectedItem();
        return (ApplianceBackup) selectedItem;
    }

    /**
     * A null key, or a key that matches no item, passes null on and so clears the selection.
     */
    public void setSelectedBackup(ApplianceBackupPK deviceBackupPK) {
        ApplianceBackup deviceBackup = getBackup(deviceBackupPK);
        setSelectedItem(deviceBackup);
    }

    /**
     * collItems must not be null; each element is appended after the current items.
     */
    public void addAll(Collection collItems) {
        for (Iterator iter = collItems.iterator(); iter.hasNext();) {
            addItem(iter.next());
        }
    }

    /**
     * Linear scan comparing keys with equals: items that are not ApplianceBackup are skipped, and
     * the first match wins.
     */
    private ApplianceBackup getBackup(ApplianceBackupPK deviceBackupPK) {
        ApplianceBackup deviceBackup;
        if (deviceBackupPK == null) {
            return null;
        }

        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            Object tmpObject = getItemAt(i);
            if (tmpObject instanceof ApplianceBackup) {
                deviceBackup = (ApplianceBackup) getItemAt(i);
                ApplianceBackupPK tmpDeviceBackupPK = (ApplianceBackupPK) deviceBackup.getPrimaryKey();
                if (tmpDeviceBackupPK != null && tmpDeviceBackupPK.equals(deviceBackupPK)) {
                    return deviceBackup;
                }
            }
        }

        return null;
    }
}
