/*
 * Lists firmware entries in a combo box drawn by a firmware renderer, and selects one from a
 * firmware primary key by scanning the items in order. The list is copied from the constructor's
 * collection and can grow through addAll.
 */
package com.cydavik.cc.ui.utils.combo;

import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.ui.utils.renderers.FirmwareListCellReneder;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

public class FirmwareComboBox extends JComboBox {

    public FirmwareComboBox(Collection collFirmwares) {
        super(new Vector(collFirmwares));
        setRenderer(new FirmwareListCellReneder());
    }

    /**
     * collItems must not be null; elements are appended in iteration order.
     */
    public void addAll(Collection collItems) {
        for (Iterator iter = collItems.iterator(); iter.hasNext();) {
            addItem(iter.next());
        }
    }

    public Firmware getSelectedFirmware() {
        return (Firmware) getSelectedItem();
    }

    public void setSelectedFirmware(FirmwarePK firmwarePK) {
        Firmware firmware = getFirmware(firmwarePK);
        setSelectedItem(firmware);
    }

    /**
     * Casts every item without a type test, so the list must hold only Firmware. A null key or no
     * match yields null, which clears the selection.
     */
    private Firmware getFirmware(FirmwarePK firmwarePK) {
        if (firmwarePK == null) {
            return null;
        }

        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            Firmware firmware = (Firmware) getItemAt(i);
            FirmwarePK tmpFirmwarePK = (FirmwarePK) firmware.getPrimaryKey();
            if (tmpFirmwarePK != null && tmpFirmwarePK.equals(firmwarePK)) {
                return firmware;
            }
        }

        return null;
    }
}
