/*
 * Backs a four-column DSAM port table whose rows are DsamElement holders kept in the inherited
 * lstElements list, each pairing a port with an optional node and a configured flag. Rows enter
 * through add, which keeps the list ordered by port number. Cells are read and the configured flag
 * toggled through the table methods, and callers collect configured or unconfigured ports or check
 * whether all are configured. A row with a node keeps its state: its configured cell is read-only
 * and a bulk deselect leaves it alone.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DsamTableModel extends ConfigurePortsTableModel {

    static final long serialVersionUID = 0l;

    public DsamTableModel(CCContext ctx) {
        super(ctx);
    }

    /**
     * Column 0 shows the slot number, or the localized "tf_unknown" text when that number is null.
     * Column 3 reports one of three states: UNCONFIGURED when the flag is false, CONFIGURED when
     * it is set with no node, and WITH_NODE when it is set with a node. Any other column yields
     * null.
     */
    public Object getValueAt(int row, int col) {
    	DsamElement dsamElement = (DsamElement) lstElements.get(row);
        switch(col){
            case 0:
                if (dsamElement.dsamPort.getSlotNumber() == null) {
                    return resource.getString("tf_unknown");
                }
                return dsamElement.dsamPort.getSlotNumber();
            case 1:
                return dsamElement.dsamPort.getPortName();
            case 2:
                return dsamElement.node;
            case 3:
                if (!dsamElement.configured) {
                    return UNCONFIGURED;
                } else if (dsamElement.node == null) {
                    return CONFIGURED;
                } else {
                    return WITH_NODE;
                }
            default:
                return null;
        }
    }

    /**
     * Only an Integer in column 3 changes the flag: UNCONFIGURED clears it and any other Integer,
     * such as CONFIGURED or WITH_NODE, sets it. A cell-updated event is fired on every call,
     * including calls that changed nothing.
     */
    public void setValueAt(Object obj, int row, int col) {
    	DsamElement dsamElement  = (DsamElement) lstElements.get(row);
        if (col == 3 && obj instanceof Integer) {
            if (UNCONFIGURED.equals((Integer)obj)) {
                dsamElement.configured = false;
            } else {
                dsamElement.configured = true;
            }
        }
        fireTableCellUpdated(row, col);
    }

    public String getColumnName(int col) {
        switch(col){
            case 0:
                return resource.getString("th_dsam_slot_number");
            case 1:
                return resource.getString("th_dsam_port_name");
            case 2:
                return resource.getString("th_dsam_node_name");
            case 3:
                return resource.getString("th_configured");
            default:
                return null;
        }
    }

    /**
     * The configured cell can be edited only for rows without a node, the node column always, and
     * the other columns never.
     */
    public boolean isCellEditable(int row, int col) {
        if(col == 3){
        	DsamElement dsamElement = (DsamElement) lstElements.get(row);
            return (dsamElement.node == null);
        }else
        	if(col == 2)
        		return true;
        	else
        		return false;
    }
    
    @Override
    public void add(Collection bels) {
        lstElements.addAll(bels);
        // Re-sorts the whole list after each addition by port number, not by the slot number shown
        // in column 0. A pair where either port number is null compares as equal.
        Collections.sort(lstElements, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                DsamElement bel1 = (DsamElement) arg0;
                DsamElement bel2 = (DsamElement) arg1;
                Integer index1 = bel1.dsamPort.getPortNumber();
                Integer index2 = bel2.dsamPort.getPortNumber();
                if(index1 != null && index2 != null){
                    return index1.compareTo(index2);
                } 
                return 0;
            }
        });        
    }
    
    /**
     * A row outside the list gives null instead of an exception.
     */
    public DsamPort getDsamPortAtRow(int row) {
    	DsamElement dsamElement = null;
        if (row >= 0 && row < lstElements.size()) {
        	dsamElement = (DsamElement) lstElements.get(row);
            return dsamElement.dsamPort;
        }
        return null;
    }
        
    public Collection getUnconfiguredPorts() {
        List ports = new ArrayList();
        DsamElement dsamElement = null;
        for (int i = 0; i < lstElements.size(); i++) {
            dsamElement = (DsamElement)lstElements.get(i);
            if (!dsamElement.configured) {
                ports.add(dsamElement.dsamPort);
            } 
        }
        return ports;
    }
        
    @Override
    public Collection getConfiguredPorts() {
        List ports = new ArrayList();
        DsamElement dsamElement = null;
        for (int i = 0; i < lstElements.size(); i++) {
            dsamElement = (DsamElement)lstElements.get(i);
            if (dsamElement.configured) {
                ports.add(dsamElement.dsamPort);
            }
        }
        return ports;
    }
    
    /**
     * Selecting marks every row configured. Deselecting clears only rows without a node, so rows
     * (no node, set) and (node, set) end up cleared and still set.
     */
    @Override
    public void selectAllElementsForConfigure(boolean select) {
        for (int i = 0; i < lstElements.size(); i++) {
            DsamElement dsamElement = (DsamElement)lstElements.get(i);
            if (select) {
                dsamElement.configured = select;
            } else {
                if (dsamElement.node == null) {
                    dsamElement.configured = select;
                } else {
                    if (!dsamElement.configured) {
                        dsamElement.configured = select;
                    }
                }
            }
        }
    }
    
    /**
     * An empty table returns true, and the loop stops at the first unconfigured row.
     */
    @Override
    public boolean checkAllConfigured() {
        boolean allConfigured = true;
        for (int i = 0; i < lstElements.size(); i++) {
            DsamElement dsamElement = (DsamElement)lstElements.get(i);
            if (!dsamElement.configured) {
                allConfigured = false;
                break;
            }
        }
        return allConfigured;
    }
    
    /**
     * The enclosing model reads and writes these private fields directly, and a null node is what
     * separates CONFIGURED from WITH_NODE.
     */
    public static class DsamElement {
        private DsamPort dsamPort;
        private Node node;
        private boolean configured;
        
        public DsamElement (DsamPort dsamPort, Node node, boolean configured) {
            this.dsamPort = dsamPort;
            this.node = node;
            this.configured = configured;
        }
    }
    
}
