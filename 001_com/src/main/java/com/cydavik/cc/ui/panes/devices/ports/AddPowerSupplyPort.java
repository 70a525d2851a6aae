/*
 * Shows a power-supply port's device name, device type, port name and power status in read-only
 * fields, and adds the port when OK is pressed. preExecute takes the device and port from the
 * "cp_device" and "cp_port" client properties. execute fills in a missing device from the
 * devices-ports cache and loads its appliance type. postExecute then writes all four fields and
 * hands over to the base pane. The OK button's inner action sends that same port to the port
 * access layer and reports success in the status pane; Cancel hides the pane.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class AddPowerSupplyPort extends CCActionPane {

	protected JLabel lblDeviceName;
	protected JTextField tfDeviceName;
	protected JLabel lblDeviceType;
	protected JTextField tfDeviceType;
	protected JLabel lblPortName;
	protected JTextField tfPortName;
	protected JLabel lblPowerSupplyStatus;
	protected JTextField tfPowerSupplyStatus;	
	
	/**
	 * Set in preExecute and execute, then read by postExecute and by the inner OK action, so these
	 * three calls must run first.
	 */
	private Appliance appliance;
	private ApplianceType applianceType;	
	private PowerSupplyPort port;

	public AddPowerSupplyPort( CCContext ctx ) 
	{
		super( ctx );
	}	
	
	/**
	 * Rows are tracked by gridPosition: labels sit on row 0 and fields on row 1. A filler takes
	 * row 2 and a vertical filler takes column 4. Inside the pane, pnlMain goes on row 4 and the
	 * buttons on row 5.
	 */
	public void initComponents() {
		int gridPosition = 0;
		
		lblPortName = new JLabel( resource.getString("fld_port_name") );
		lblPortName.setFont( ctx.getDefaultBoldFont() );
		lblDeviceName = new JLabel( resource.getString("fld_device_name") );
		lblDeviceType = new JLabel( resource.getString("fld_device_type") );
		lblPowerSupplyStatus = new JLabel( resource.getString("fld_power_supply_port_status") );
		
		tfPortName = new JTextField();
		tfPortName.putClientProperty( "help_page","addPowerSuplyPort.html#portName" );
		// Every field here is read-only, so the port that gets added is exactly the object passed
		// in through "cp_port".
		tfPortName.setEditable( false );
		tfDeviceName = new JTextField();
		tfDeviceName.putClientProperty( "help_page","addPowerSuplyPort.html#portName" );
		tfDeviceName.setEditable( false );
		tfDeviceType = new JTextField();
		tfDeviceType.putClientProperty( "help_page","addPowerSuplyPort.html#portName" );
		tfDeviceType.setEditable( false );
		tfPowerSupplyStatus = new JTextField();
		tfPowerSupplyStatus.putClientProperty( "help_page","addPowerSuplyPort.html#powerSupplyStatus" );
		tfPowerSupplyStatus.setEditable( false );
		// The fixed 8 columns plus GridBagConstraints.NONE below keep this field at its own width
		// rather than stretching like the others.
		tfPowerSupplyStatus.setColumns( 8 );

		JPanel pnlMain = new JPanel( new GridBagLayout() );
		pnlMain.setBorder( new CompoundBorder(
								new TitledBorder(resource.getString("tlt_port_properties")) , pnlMain.getBorder() ) );
		
		pnlMain.add( lblPortName, new GridBagConstraints(0, gridPosition, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0) );
		pnlMain.add( lblDeviceName, new GridBagConstraints(1, gridPosition, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0) );
		pnlMain.add( lblDeviceType, new GridBagConstraints(2, gridPosition, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0) );
		pnlMain.add( lblPowerSupplyStatus, new GridBagConstraints(3, gridPosition++, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0) );
		
		
		pnlMain.add( tfPortName, new GridBagConstraints(0, gridPosition, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0) );
		pnlMain.add( tfDeviceName, new GridBagConstraints(1, gridPosition, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0) );
		pnlMain.add( tfDeviceType, new GridBagConstraints(2, gridPosition, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 2), 0, 0) );
		pnlMain.add( tfPowerSupplyStatus, new GridBagConstraints(3, gridPosition++, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0) );

				
		// This empty panel takes the spare height (weighty 1.0), so the label and field rows stay
		// at the top.
		pnlMain.add( new JPanel(), new GridBagConstraints(0, gridPosition++, 2, 1, 0.5, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
		// gridheight is gridPosition, which is 3 by now, so this filler covers rows 0 to 2 of
		// column 4. Its weightx of 1.0 pushes the four columns to the left.
		pnlMain.add( new JPanel(), new GridBagConstraints(4, 0, 1, gridPosition, 1.0, 0.5
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
		
		JButton btnAdd = new JButton(new AddPowerSupplyPortHeavyAction(ctx, resource.getString("btn_ok")));
		btnAdd.putClientProperty( "help_page",	"addPowerSuplyPort.html#add" );
								
		JButton btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
		btnCancel.putClientProperty( "help_page",	"addPowerSuplyPort.html#cancel" );

		JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[] {btnAdd, btnCancel}, false );
		
		// Moves on to the outer pane's rows, so pnlMain lands on row 4 and the button strip below
		// it on row 5.
		gridPosition++; 
		add( pnlMain, new GridBagConstraints(0, gridPosition, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0) );

		gridPosition++;
		add( pnlButtons
				, new GridBagConstraints(0, gridPosition, 1, 1, 1.0, 0.0
						, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0) );
		
		btnAdd.putClientProperty( "GUI_MANAGED_STATE_COMPONENTS", "" );				
	}

	protected void preExecute() {
		super.preExecute();

    	// The device may be absent here; execute then looks it up from the port, but the port
    	// itself must be supplied.
    	appliance = (Appliance)getClientProperty( "cp_device" );
    	port = (PowerSupplyPort)getClientProperty("cp_port");
	}
	
	protected Object execute() {
		// With no device given, the port's appliance key is resolved through the devices-ports
		// cache. If that also yields null, no type is loaded and postExecute shows tf_unknown for
		// both device fields.
		if( null == appliance ) {
			appliance = ctx.getDevicesPortsCache().getAppliance( port.getAppliancePK() );
		}
		if( null != appliance ) {
			applianceType = access.getApplianceAccess().getApplianceType( appliance.getApplianceTypeKey() );
		}
		
		return null;			
	}

	protected void postExecute( Object obj ) 
	{
        tfDeviceName.setText( appliance != null ? appliance.getName() : resource.getString( "tf_unknown" ) );
        tfDeviceType.setText( applianceType != null ? applianceType.getName() : resource.getString( "tf_unknown" ) );
		tfPortName.setText( port.getPortName() );
		
		// --- If the power supply is managed, then we show the power supply status. Otherwise, mark it as available.
		if( ctx.getDevicePortsMonitor().isPowerSupplyManaged( (PortPK)port.getPrimaryKey() ) ) {
			Integer status = ctx.getDevicePortsMonitor().getPowerSupplyStatus( (PortPK)port.getPrimaryKey() );
			if( status.intValue() == 1 ) {
				tfPowerSupplyStatus.setText( resource.getString("tf_active") );
			}
			if( status.intValue() == 0 ) {
				tfPowerSupplyStatus.setText( resource.getString("tf_inactive") );
			}						
		}
		else {
			tfPowerSupplyStatus.setText( resource.getString("tf_available") );
		}						
		
        // The flag is set before delegating to the base postExecute, so it is already true when
        // that call runs.
        shouldShowPanel = true;
		super.postExecute(obj);	
	}
	
	protected String getStatusMessage() {
		return null;
	}

	public String getTitle() {
		return resource.getString("main_add_power_supply_port");
	}

	public int getColumnsCount() {
		return 2;
	}

	public void actionPerformed(ActionEvent ae) {
	}
	
	
    /**
     * The OK button's action. It returns the Boolean result of addPort, and only on success does
     * it post "ssm_port <name>" with ssm_add_port and show the status pane.
     */
    private class AddPowerSupplyPortHeavyAction extends CCProgressAction {

		public AddPowerSupplyPortHeavyAction( CCContext ctx, String name ) {
			super( ctx, name );
		}
		
	    protected String getStatusMessage() {
	    	return AddPowerSupplyPort.this.resource.getString("stm_add_power_supply_port_device");
	    }
		
		@Override
		protected Object execute() {
            new ArrayList<>();

            // The port from "cp_port" is sent as is, with an empty string and false as the other
            // two arguments.
            boolean succ = ctx.getAccess().getPortAccess().addPort( port, "", false );
            
            if( succ ) {
				ctx.getStatusPane().setStatus( AddPowerSupplyPort.this.resource.getString("ssm_port") + " " + port.getPortName(), AddPowerSupplyPort.this.resource.getString("ssm_add_port") );
				ctx.getStatusPane().showPane();
			}
			return succ;
		}
		
    }
		
	
}
