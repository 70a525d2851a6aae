/*
 * Outlet-style port pane that adds one row under the base fields, showing the name of the port
 * this one is connected to. makeContentPane places the label and field at the next grid row.
 * fillContentPane casts the port to OutletPort and looks up the connected port through the access
 * layer.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ViewRiloPortPane extends ViewPortPaneAbs{
	private JLabel lblOtherPort;
	private JTextField tfOtherPort;

    public ViewRiloPortPane(CCContext ctx) {
        super(ctx);
    }

    @Override
    public String getTitle() {
        return resource.getString("main_view_rilo_port");
    }
    
    @Override
    protected void makeContentPane() {
    	
        lblOtherPort = new JLabel(resource.getString("fld_associate_port"));
		// Pre-increment places this row at 3, after the two base rows and the row-2 gap the base
		// class leaves.
		pnlMain.add(lblOtherPort, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		tfOtherPort = new JTextField();
		tfOtherPort.putClientProperty("help_page", "viewOutletPort.html#otherPort");
		tfOtherPort.setEditable(false);		
		// Weight 1.0 lets the field take the spare horizontal space in the row.
		pnlMain.add(tfOtherPort, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

	    
    }
    
    /**
     * Precondition: port must be an OutletPort, or the cast throws ClassCastException.
     */
    @Override
    protected void fillContentPane() {
    	// Cleared first so a name from an earlier fill does not remain when there is no
    	// association or the lookup finds nothing.
    	this.tfOtherPort.setText("");
    	Port connPort = null;        	
    	if( ((OutletPort)port).getConnectedToPort() != null){//port could be disassociated, then we see null here
    		connPort = access.getPortAccess().getPort(((OutletPort)port).getConnectedToPort());
    		if(connPort == null) return; //not found
    		this.tfOtherPort.setText(connPort.getPortName());
    	}
    }
    

  
}
