/*
 * Holds the ports of a blade chassis as table rows. Each row is a BladeElement that pairs a port
 * with its node and a configured flag, kept in the inherited lstElements list. Columns show slot
 * number, port name, node and configuration state. The state column is derived from the flag and
 * the node, and writing it toggles the flag. add keeps the rows sorted by port number, and the
 * port getters and select-all/check-all helpers read or change the flags directly.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BladeTableModel extends ConfigurePortsTableModel {
    
    /**
     * Row holder whose private fields the enclosing model reads and writes directly.
     */
    public static class BladeElement {
        private BladeServerPort bladePort;
        private Node node;
        private boolean configured;
        
        public BladeElement(BladeServerPort bladePort, Node node, boolean configured) {
            this.bladePort = bladePort;
            this.node = node;
            this.configured = configured;
        }
    }

	static final long serialVersionUID = 0L;
	
	public BladeTableModel(CCContext ctx) {
        super(ctx);
    }
    
    @Override
    public Object getValueAt(int row, int col) {
        BladeElement bladeElement = (BladeElement)lstElements.get(row);
        switch(col) {
        case 0:
            // A missing slot number is shown as the localized "unknown" text instead of blank.
            if(bladeElement.bladePort.getSlotNumber() == null)
                return resource.getString("tf_unknown");
            return bladeElement.bladePort.getSlotNumber();
        case 1:
            return bladeElement.bladePort.getPortName();
        case 2:
            return bladeElement.node;
        case 3:
            // An unconfigured row reports UNCONFIGURED even if it has a node. A configured row
            // reports WITH_NODE when it has a node and CONFIGURED otherwise.
            if(!bladeElement.configured) return ConfigurePortsTableModel.UNCONFIGURED;
            if(bladeElement.node == null) return ConfigurePortsTableModel.CONFIGURED;
            return ConfigurePortsTableModel.WITH_NODE;
        default:
            return null;
        }
    }
    
    @Override
    public void setValueAt(Object obj, int row, int col) {
        BladeElement bladeElement = (BladeElement)lstElements.get(row);
        // Only an Integer written to column 3 changes state. Any value other than UNCONFIGURED,
        // including WITH_NODE, just sets configured to true. Writes to other columns change no row
        // data here, but the cell-updated event still fires.
        if(col == 3 && obj instanceof Integer) {
            if(ConfigurePortsTableModel.UNCONFIGURED.equals((Integer)obj)) {
                bladeElement.configured = false;
            }
            else {
                bladeElement.configured = true;
            }
        }
        fireTableCellUpdated(row, col);
    }
    
    @Override
    public String getColumnName(int col) {
        switch(col) {
        case 0:
            return resource.getString("th_blade_slot_number");
        case 1:
            return resource.getString("th_blade_name");
        case 2:
            return resource.getString("th_blade_node_name");
        case 3:
            return resource.getString("th_configured");
        default:
            return null;
        }
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        // The state is editable only for rows with no node; the node column is always editable.
        if(col == 3) {
            BladeElement bladeElement = (BladeElement)lstElements.get(row);
            return bladeElement.node == null;
        }
        if(col == 2) return true;
        return false;
    }
    
    @Override
    public void add(Collection bels) {
        lstElements.addAll(bels);
        // The whole list is re-sorted after each batch is appended, so rows stay in port order
        // across calls. For example, ports 3, none and 1 end up as 1, 3, none.
        Collections.sort(lstElements, new Comparator(){
            @Override
			public int compare(Object o1, Object o2){
                BladeElement bel1 = (BladeElement)o1;
                BladeElement bel2 = (BladeElement)o2;
                // ordered by port number
                Integer index1 = bel1.bladePort.getPortNumber();
                Integer index2 = bel2.bladePort.getPortNumber();
                // A missing port number sorts after every known port number.
                if(index1 == null) return index2 == null ? 0 : 1;
                if(index2 == null) return -1;
                return index1.compareTo(index2);
            }
        });
    }
    
    /**
     * A row outside 0..size-1 (for example -1 when nothing is selected) gives null instead of an
     * index exception.
     */
    public BladeServerPort getBladePortAtRow(int row) {
        BladeElement bladeElement = null;
        if((row >= 0) && (row < lstElements.size()))
            bladeElement = (BladeElement)lstElements.get(row);
        else
            return null;
        return bladeElement.bladePort;
    }

    @Override
    public Collection getUnconfiguredPorts() {
        List ports = new ArrayList();
        BladeElement bladeElement = null;
        for(int i=0; i<lstElements.size(); i++) {
            bladeElement = (BladeElement)lstElements.get(i);
            if(!bladeElement.configured) ports.add(bladeElement.bladePort);
        }
        return ports;
    }

    @Override
    public Collection getConfiguredPorts() {
        List ports = new ArrayList();
        BladeElement bladeElement = null;
        for(int i=0; i<lstElements.size(); i++) {
            bladeElement = (BladeElement)lstElements.get(i);
            if(bladeElement.configured) ports.add(bladeElement.bladePort);
        }
        return ports;
    }

    @Override
    public void selectAllElementsForConfigure(boolean select) {
        for(int i=0; i<lstElements.size(); i++){
            BladeElement bladeElement = (BladeElement)lstElements.get(i);
            // configured blades bound to a node are never unconfigured
            if((select || bladeElement.node != null) && bladeElement.configured) continue;
            bladeElement.configured = select;
        }
    }

    @Override
    public boolean checkAllConfigured() {
        boolean allConfigured = true;
        for(int i=0; i<lstElements.size(); i++) {
            BladeElement bladeElement = (BladeElement)lstElements.get(i);
            if(!bladeElement.configured) {
                allConfigured = false;
                break;
            }
        }
        return allConfigured;
    }
}
