/*
 * Adds a power control button below the inherited outlet table. On click, each selected row is
 * mapped to its outlet port, and the nodes cache supplies the power control interface keys for
 * that port. A new group power control pane then opens with those keys preselected.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.OutletTableModel;
import com.cydavik.cc.ui.panes.devices.OutletsTable;
import com.cydavik.cc.ui.panes.nodes.powercontrol.GroupPowerControlPane;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * A pane in charge of displaying a device's outlets in a table,
 * with an additional button opening power control for the selected outlets.
 */
public class OutletsTablePane extends ConfigurePortsTablePane {

    static final long serialVersionUID = 0L;

    /**
     * Constructor.
     * @param ctx - CCContext
     * @param portsTable - The table object.
     */
    public OutletsTablePane(CCContext ctx, OutletsTable portsTable) {
        super(ctx, portsTable);
    }

    /**
     * Created in init, so it stays null until init has run.
     */
    protected JButton btnPowerControl;

    @Override
    protected void init() {
    	// Runs first so the inherited components are in place before the button is added to the
    	// same GridBag layout.
    	super.init();
    	
    	btnPowerControl = new JButton(new ShowPowerControlAction());
        // Column 1, row 1 with weightx 1.0, fill NONE and anchor EAST keeps the button at its
        // preferred size, pushed to the right edge of its cell.
        this.add(btnPowerControl, 
        		new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.EAST, GridBagConstraints.NONE
                        , new Insets(4,0,4,2), 0, 0));
        
    }
    
    /**
     * Labelled from the resource bundle; its Validator methods return no message and ask that none
     * be displayed.
     */
    private class ShowPowerControlAction extends AbstractAction implements Validator {
    	private static final long serialVersionUID = 0L;
    	
    	public ShowPowerControlAction() {			
    		super(ctx.getResourceBundle().getString("btn_power_control"));
    	}
    	
        public void actionPerformed(ActionEvent e) {           
            
            int[] selRows = table.getSelectedRows();
            // With no selection this stays empty and the power control pane still opens, with
            // nothing preselected.
            Collection selectedInterfacePks = new ArrayList<>();
            
            if (selRows.length > 0) {            	
            	for (int i = 0; i < selRows.length; i++) {
                	int selRow = selRows[i];
                	OutletPort outPort = ((OutletTableModel)table.getModel()).getOutletPortAtRow(selRow);
                	
                	// Rows without an outlet port are skipped. An interface key returned for
                	// several selected ports is added once per port, because ArrayList keeps
                	// duplicates.
                	if (outPort != null) {
                		selectedInterfacePks.addAll(ctx.getNodesCache().getPowerStripPowerControlInterfacesPkForPortPk((PortPK)outPort.getPrimaryKey()));                		
                	}
                }               
            }
            
            // A fresh pane is built on every click.
            GroupPowerControlPane nodePowerControlPane = new GroupPowerControlPane(ctx);
            nodePowerControlPane.setPreselectedInterfaces(selectedInterfacePks);
        	nodePowerControlPane.showPane();
    	}

		@Override
		public String validate() {
			return null;
		}

		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
    }
}
