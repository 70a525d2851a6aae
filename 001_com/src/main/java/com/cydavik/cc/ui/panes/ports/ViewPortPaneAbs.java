/*
 * Shows a read-only pane of a port's properties that concrete subclasses extend with their own
 * rows. initComponents builds a grid in pnlMain with a header row of labels and a row of
 * non-editable fields (port name, device name, device type, power-supply status). It then calls
 * the subclass hook makeContentPane and adds a close button under the panel. preExecute takes the
 * Port from client property CP_PORT, and execute looks up the port's appliance and appliance type
 * into a PaneData. postExecute takes that PaneData, fills the base fields, calls fillContentPane
 * for ports that are not PowerSupplyPort, and records the pane in the main pane's history. The
 * protected gridPosition is shared with subclasses so that their rows continue below the base
 * rows.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public abstract class ViewPortPaneAbs extends CCActionPane{
    /**
     * Client property key under which the caller must store the Port before preExecute reads it.
     */
    public static final String CP_PORT = "cp_port";
    private JButton btnClose;
    protected JLabel lblDeviceName;
    protected JTextField tfDeviceName;
    protected JLabel lblDeviceType;
    protected JTextField tfDeviceType;
    protected JLabel lblPortName;
    protected LimitedLengthTextField tfPortName;
    protected JLabel lblPowerSupplyStatus;
    protected JTextField tfPowerSupplyStatus;
    protected JPanel pnlMain;
    protected Port port;
    /**
     * Next GridBag row to fill. The base rows use 0 and 1 and leave it at 2, and subclasses
     * pre-increment it, so their first row lands at 3.
     */
    protected int gridPosition = 0;

    public ViewPortPaneAbs(CCContext ctx) {
        super(ctx);
        // The help page is attached to the whole pane, and the fields below override it with
        // anchors into the same page.
        this.putClientProperty("help_page", "viewPort.html");
    }
    
    /**
     * sets the constraints on the controls so that they display accordingly
     */
    public void initComponents() {
        pnlMain = new JPanel();
        
        pnlMain.setLayout(new GridBagLayout());
        
        // Wraps whatever border the panel already has inside a titled border, so the title is
        // drawn outside it.
        pnlMain.setBorder(new CompoundBorder(new TitledBorder(resource.getString("tlt_port_properties")),                              
                                 pnlMain.getBorder()));

        
        lblPortName = new JLabel(resource.getString("fld_port_name"));
		// Header labels share row gridPosition and take columns 0 to 3; the field row below uses
		// the same columns so each field sits under its label.
		pnlMain.add(lblPortName, new GridBagConstraints(0, gridPosition, 1, 1, 0.1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		lblDeviceName = new JLabel(resource.getString("fld_device_name"));
		pnlMain.add(lblDeviceName, new GridBagConstraints(1, gridPosition, 1, 1, 0.1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0));
		
			
		lblDeviceType = new JLabel(resource.getString("fld_device_type"));
		pnlMain.add(lblDeviceType, new GridBagConstraints(2, gridPosition, 1, 1, 0.1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0));
		
	    lblPowerSupplyStatus = new JLabel(resource.getString("fld_power_supply_port_status"));
		// The post-increment moves gridPosition to 1 once the last header label has taken row 0.
		pnlMain.add(lblPowerSupplyStatus, new GridBagConstraints(3, gridPosition++, 1, 1, 0.1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0));
		
		

		// Port name field is sized to 32 columns and made read-only like the other fields.
		tfPortName = new LimitedLengthTextField(32);
		tfPortName.setColumns(32);
		tfPortName.putClientProperty("help_page", "viewPort.html#portName");
		tfPortName.setEditable(false);
		pnlMain.add(tfPortName, new GridBagConstraints(0, gridPosition, 1, 1, 0.1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		tfDeviceName = new JTextField();
		tfDeviceName.putClientProperty("help_page", "viewPort.html#portName");
		tfDeviceName.setEditable(false);
		pnlMain.add(tfDeviceName, new GridBagConstraints(1, gridPosition, 1, 1, 0.1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0));
		

		tfDeviceType = new JTextField();
		tfDeviceType.putClientProperty("help_page", "viewPort.html#portName");
		tfDeviceType.setEditable(false);
		pnlMain.add(tfDeviceType, new GridBagConstraints(2, gridPosition, 1, 1, 0.1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0));
		
		tfPowerSupplyStatus = new JTextField();
		tfPowerSupplyStatus.putClientProperty("help_page", "viewPort.html#powerSupplyStatus");
		tfPowerSupplyStatus.setEditable(false);
		tfPowerSupplyStatus.setColumns(8);
		// Fill NONE keeps the status field at its 8 columns instead of stretching it. The
		// post-increment leaves gridPosition at 2 for the subclass rows.
		pnlMain.add(tfPowerSupplyStatus, new GridBagConstraints(3, gridPosition++, 1, 1, 0.1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));
		// Must run after both base rows, so that gridPosition is already 2, and before pnlMain is
		// added to the pane.
		makeContentPane();//to add others stuff
				

		
		
		
		//finish and add to pane
        add(pnlMain, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                                            GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
		

        
        
        //buttons on the lower part
        btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        // Gives the close button its own help anchor; HideAction with this pane hides the pane
        // when the button is pressed.
        btnClose.putClientProperty("help_page", "viewPort.html#closeButton");
    
        // Registers the close button as the pane's escape button.
        this.setEscapeButton(btnClose);
        
        // Puts the close button in a button strip at grid row 2, under pnlMain at row 1.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnClose}, false);
        add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.EAST, 
                                                GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));        
        

        
        
}//end method init 

    
    /**
     * This one should build the all components in between the two defined above
     */
    protected abstract void makeContentPane();
	
	/**
     * This one should fill the all components in between the two defined above with the appropiate data
     * so that it can be seen
     */
	protected abstract void fillContentPane();
 
    /**
     * Precondition: CP_PORT must already hold a Port, because execute reads the port's appliance
     * key straight away.
     */
    protected void preExecute() {
        super.preExecute();
        // The cast fails with ClassCastException if the property holds a different type.
        this.port = (Port) getClientProperty(CP_PORT);
        
    }

    /**
     * Collects the display data into a PaneData for postExecute to consume.
     */
    protected Object execute() {
        PaneData pdata = new PaneData();
        // The appliance comes from the context's device and port cache. If it is not found it
        // stays null, the type lookup is skipped, and both device fields later show the unknown
        // text.
        pdata.appliance = ctx.getDevicesPortsCache().getAppliance(this.port.getAppliancePK());

        if(pdata.appliance != null){
            pdata.applianceType = access.getApplianceAccess().getApplianceType(pdata.appliance.getApplianceTypeKey());
        }
            
        return pdata;
    }    
    
    protected void postExecute(Object obj) {
        // Any other object skips all filling, but super.postExecute and the history update below
        // still run.
        if(obj instanceof PaneData){
            PaneData pdata = (PaneData) obj;        
            // A null appliance or appliance type shows the localized unknown string instead of a
            // name.
            this.tfDeviceName.setText((pdata.appliance != null ? pdata.appliance.getName() : resource.getString("tf_unknown")));
            this.tfDeviceType.setText((pdata.applianceType != null ? pdata.applianceType.getName() : resource.getString("tf_unknown")));

            this.tfPortName.setText(port.getPortName());
            
            // Status is read only for ports the monitor manages. A status of 1 shows active and 0
            // shows inactive; any other value leaves the field's text as it was. Ports that are
            // not managed show available.
            if(this.ctx.getDevicePortsMonitor().isPowerSupplyManaged((PortPK)port.getPrimaryKey())){
                Integer status = this.ctx.getDevicePortsMonitor().getPowerSupplyStatus((PortPK)port.getPrimaryKey());
                if(status.intValue()==1)
                   this.tfPowerSupplyStatus.setText(resource.getString("tf_active"));
                if(status.intValue()==0)
                    this.tfPowerSupplyStatus.setText(resource.getString("tf_inactive"));   
             }else{
                 this.tfPowerSupplyStatus.setText(resource.getString("tf_available"));   
             }          
            
           // Subclass fields are filled only for ports other than PowerSupplyPort.
           if(!(port instanceof PowerSupplyPort)){
               fillContentPane();
           }
        
            // Set only when PaneData was received and the fields were filled.
            shouldShowPanel = true;
        }
        super.postExecute(obj);
        
        //add the pane to the history
        ctx.getMainPane().setHistoryForLastSelectedPane(this, this.getTitle(), 5);

        
    }
    
    @Override
    protected String getStatusMessage() {
        // Status-bar message read from the resource bundle.
        return resource.getString("stm_load_pane");
    }


    /**
     * Reports a fixed two columns whatever rows the subclass adds.
     */
    public int getColumnsCount() {
        return 2;
    }
    @Override
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ae.getActionCommand();
        

        
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    public void grabFocusDelegated() {
    }

    

    
    /**
     * Subclasses add their rows to this panel through this accessor.
     */
    public JPanel getMainPanel() {
        return pnlMain;
    }

    /**
     * Holds the results of execute for postExecute. Either member may be null when a lookup finds
     * nothing.
     */
    private static class PaneData {
        private Appliance appliance;
        private ApplianceType applianceType;
    }
    
    /**
     * Action labelled from the resource bundle that opens a ViewInBandParametersDialog for the
     * port currently shown.
     */
    private class InBandParametersAction extends AbstractAction {
        public InBandParametersAction() {
            super(resource.getString("btn_in_band_parameters"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            ViewInBandParametersDialog inBandDialog = 
                new ViewInBandParametersDialog(ctx, port);
            
            inBandDialog.show();
        }        
    }

 
}//end class ViewPortPaneAbs
