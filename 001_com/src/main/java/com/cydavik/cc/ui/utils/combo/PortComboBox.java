/*
 * Uses the port primary keys themselves as the combo box items, drawn by a port renderer;
 * selection reads and writes those key objects directly, with no lookup.
 */
package com.cydavik.cc.ui.utils.combo;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.utils.renderers.PortListCellRenderer;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;

public class PortComboBox extends JComboBox {

    public PortComboBox(Collection collPorts) {
        super(new Vector(collPorts));
        setRenderer(new PortListCellRenderer());
    }

    public PortPK getSelectedPortPK() {
        return (PortPK) getSelectedItem();
    }

    public void setSelectedPort(PortPK portPK) {
        setSelectedItem(portPK);
    }
}
