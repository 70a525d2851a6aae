/*
 * Serial port pane that adds rows for port number, ID, application, baud rate and parity/data
 * bits. It also builds two alternative groups: a single flow-control text field (newStyleControls)
 * and three read-only check boxes for parity check, receive/transmit pacing and hardware flow
 * control (oldStyleControls). fillContentPane fills the common fields and looks up the
 * application, warning the user if there is none. It then shows one group through updateInterface
 * and fills the serial settings according to the port's subtype. For DominionSXRDMSerialPort the
 * codes "0", "1" and "2" are turned into the label constants declared here.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ViewSerialPortPane extends ViewPortPaneAbs{

	/**
	 * Fixed English texts written into tfFlowControl and tfParityBits for SX RDM code values; they
	 * do not come from the resource bundle.
	 */
	public static final String LBL_FLOW_CONTROL_NONE = "None";
	public static final String LBL_FLOW_CONTROL_HW = "Hardware";
	public static final String LBL_FLOW_CONTROL_SW = "Xon/Xoff";
	public static final String LBL_PARITY_DATA_BITS_NONE = "None/8";
	public static final String LBL_PARITY_DATA_BITS_ODD = "Odd/7";
	public static final String LBL_PARITY_DATA_BITS_EVEN = "Even/7";

	private JLabel lblPortNumber;
	private JLabel lblCydavikPortID;
	private JTextField tfPortNumber;
	private JTextField tfCydavikPortID;
	
	private JLabel lblApplication;
	private JTextField tfApplication;
	private JLabel lblBaudRate;
	private JTextField tfBaudRate;
	
	private JLabel lblParityBits;
	private JTextField tfParityBits;
	
	private JLabel lblParityCheck;
	private JCheckBox chkParityCheck;
	private JLabel lblRecvXmitPace;
	private JCheckBox chkRecvXmitPace;
	private JLabel lblHWFlowControl;
	private JCheckBox chkHWFlowControl;
	
	private JLabel lblFlowControl;
	private JTextField tfFlowControl;

	/**
	 * Label and check-box pairs shown for every port except DominionSXRDMSerialPort.
	 */
	private HidingGroup oldStyleControls;
	/**
	 * Flow-control label and field, shown only for DominionSXRDMSerialPort.
	 */
	private HidingGroup newStyleControls;

	
	public ViewSerialPortPane(CCContext ctx) {
	        super(ctx);
	    }

    @Override
    public String getTitle() {
        return resource.getString("main_view_serial_port");
    }
    
  
    
    
    @Override
    protected void makeContentPane() {
    	/*lblFlowControl control is a replacement for 
    	 * lblRecvXmitPace  AND chkHWFlowControl*/
    	
    	this.oldStyleControls = new HidingGroup();
    	// Both groups must exist before their components are added below, and before
    	// updateInterface toggles them.
    	this.newStyleControls = new HidingGroup();
    	
    	lblPortNumber = new JLabel(resource.getString("fld_port_number"));
		// First row is 3, since the base class leaves gridPosition at 2. Each later pair
		// pre-increments, so the rows run from 3 for port number to 11 for hardware flow control.
		getMainPanel().add(lblPortNumber, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		tfPortNumber = new JTextField();
		tfPortNumber.putClientProperty("help_page", "viewSerialPort.html#portNumber");
		tfPortNumber.setEditable(false);		
		getMainPanel().add(tfPortNumber, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
    	
	
		
	    lblCydavikPortID = new JLabel(resource.getString("fld_port_cydavik_id"));
		getMainPanel().add(lblCydavikPortID, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		tfCydavikPortID = new JTextField();
		tfCydavikPortID.putClientProperty("help_page", "viewSerialPort.html#cydavikPortID");
		tfCydavikPortID.setEditable(false);		
		getMainPanel().add(tfCydavikPortID, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
	    
		
	    lblApplication = new JLabel(resource.getString("fld_application_name"));
		getMainPanel().add(lblApplication, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		tfApplication = new JTextField();
		tfApplication.putClientProperty("help_page", "viewSerialPort.html#application");
		tfApplication.setEditable(false);		
		getMainPanel().add(tfApplication, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

		lblBaudRate = new JLabel(resource.getString("fld_port_baud_rate"));
		getMainPanel().add(lblBaudRate, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
	
		tfBaudRate = new JTextField();
		tfBaudRate.putClientProperty("help_page", "viewSerialPort.html#baudRate");
		tfBaudRate.setEditable(false);		
		getMainPanel().add(tfBaudRate, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		lblParityBits = new JLabel(resource.getString("fld_port_parity_bits"));
		getMainPanel().add(lblParityBits, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
	
		tfParityBits = new JTextField();
		tfParityBits.putClientProperty("help_page", "viewSerialPort.html#parityBits");
		tfParityBits.setEditable(false);		
		getMainPanel().add(tfParityBits, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

		
	    lblFlowControl = new JLabel(resource.getString("fld_port_flow_control"));
		getMainPanel().add(lblFlowControl, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
	    // Registered so updateInterface can hide the label together with its text field.
	    this.newStyleControls.addComponent(lblFlowControl, false);
	    
		tfFlowControl = new JTextField();
		tfFlowControl.putClientProperty("help_page", "viewSerialPort.html#flowControl");
		tfFlowControl.setEditable(false);		
		getMainPanel().add(tfFlowControl, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
	    this.newStyleControls.addComponent(tfFlowControl, false);

	    
			////////checkboxes//////////////////////////////////////
	   
	    lblParityCheck = new JLabel(resource.getString("fld_port_parity_check"));
		getMainPanel().add(lblParityCheck, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
	    // Each label and check box goes into the old-style group so the whole pair hides and shows
	    // as one.
	    oldStyleControls.addComponent(lblParityCheck,false);
		
		
		chkParityCheck = new JCheckBox(resource.getString("chk_port_parity_check"));
		GUIUtils.setIcons(ctx, chkParityCheck);
		chkParityCheck.putClientProperty("help_page", "viewSerialPort.html#parityCheck");
		// Disabled, so the check box only displays the stored value and cannot be toggled.
		chkParityCheck.setEnabled(false);		
		getMainPanel().add(chkParityCheck, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));		
	    oldStyleControls.addComponent(chkParityCheck,false);
		

		lblRecvXmitPace = new JLabel(resource.getString("fld_port_recv_xmit_pace"));
		getMainPanel().add(lblRecvXmitPace, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
	    oldStyleControls.addComponent(lblRecvXmitPace, false);
		
		
		chkRecvXmitPace = new JCheckBox(resource.getString("chk_port_recv_xmit_pace"));
		GUIUtils.setIcons(ctx, chkRecvXmitPace);
		chkRecvXmitPace.putClientProperty("help_page", "viewSerialPort.html#recvXmitPace");
		chkRecvXmitPace.setEnabled(false);		
		getMainPanel().add(chkRecvXmitPace, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		oldStyleControls.addComponent(chkRecvXmitPace,false);

			
		lblHWFlowControl = new JLabel(resource.getString("fld_port_hw_flow_control"));
		getMainPanel().add(lblHWFlowControl, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
	    oldStyleControls.addComponent(lblHWFlowControl, false);

       
		chkHWFlowControl = new JCheckBox(resource.getString("chk_port_hw_flow_control"));
		GUIUtils.setIcons(ctx, chkHWFlowControl);
		chkHWFlowControl.putClientProperty("help_page", "viewSerialPort.html#hwFlowControl");
		chkHWFlowControl.setEnabled(false);		
		getMainPanel().add(chkHWFlowControl, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		oldStyleControls.addComponent(chkHWFlowControl,false);
		        
    }

    
    /**
     * This one should fill the all components in between the two defined above with the appropiate data
     * so that it can be seen
     */
	protected void fillContentPane(){
        //populate the panes
        
        if(port.getPortNumber() != null){
        	// A null port number shows the localized unknown text; the ID field below follows the
        	// same rule.
        	this.tfPortNumber.setText(port.getPortNumber().toString());
        }else{
        	this.tfPortNumber.setText(resource.getString("tf_unknown"));
        }
        
        if(port.getCydavikPortId() != null){
        	this.tfCydavikPortID.setText(port.getCydavikPortId().toString());
        }else{
        	this.tfCydavikPortID.setText(resource.getString("tf_unknown"));
        }
        
        //Application
        ApplicationPK appPk = port.getApplicationPK();
        Application app = null;
        // Without an application key there is no lookup, and app stays null.
        if(appPk != null){
        	app = access.getApplicationAccess().getApplication(appPk);
        }
        // Cleared before filling so a missing application leaves the field empty.
        this.tfApplication.setText("");
        if(app != null){
        	this.tfApplication.setText(app.getName());
        }else{
        	
        	// The warning appears each time the pane is filled and no application is found,
        	// including when the port has no application key.
        	JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
        			resource.getString("msg_edit_port_no_applications"),
        			resource.getString("msg_warning"), JOptionPane.WARNING_MESSAGE);
        }
        
		// Shows one of the two groups before the subtype branches fill them.
		updateInterface();
		
		// The branches are tested in order (SX serial, then SX RDM, then general RDM), so a port
		// matching several types takes the first branch that matches. Ports of none of these types
		// leave baud, parity and flow fields unfilled.
		if (port instanceof DominionSXSerialPort) {
			DominionSXSerialPort sxPort = (DominionSXSerialPort)port;

			// SX serial ports show the stored parity/data-bits string as is, and an empty field
			// when it is null.
			tfParityBits.setText(sxPort.getParityDataBits() != null ? 
					sxPort.getParityDataBits() : "");
			
			tfBaudRate.setText(sxPort.getBaudRate() != null ? 
					sxPort.getBaudRate().toString() : "");
			
			// Null Booleans become false, because unboxing a null into setSelected would throw
			// NullPointerException.
			Boolean currentBool = sxPort.getHwFlowControl();
			if(currentBool == null){
				currentBool = false;
			}
			chkHWFlowControl.setSelected(currentBool);
			
			currentBool =  sxPort.getParityChecking();
			if(currentBool == null){
				currentBool = false;
			}
			chkParityCheck.setSelected(currentBool);

			currentBool = sxPort.getRecvXmit();
			if(currentBool == null){
				currentBool = false;
			}
			chkRecvXmitPace.setSelected(currentBool);
			
        } else if (port instanceof DominionSXRDMSerialPort) {
        	DominionSXRDMSerialPort sxPort = (DominionSXRDMSerialPort)port;

        	String parityDataBits = sxPort.getParityDataBits(); 
        	// Maps the stored code to a label: "0" gives None/8, "1" gives Odd/7 and "2" gives
        	// Even/7. Null or any other code empties the field.
        	if ("0".equals(parityDataBits)) {
        		this.tfParityBits.setText(LBL_PARITY_DATA_BITS_NONE);
        	} else if ("2".equals(parityDataBits)) {
        		this.tfParityBits.setText(LBL_PARITY_DATA_BITS_EVEN);
        	} else if ("1".equals(parityDataBits)) {
        		this.tfParityBits.setText(LBL_PARITY_DATA_BITS_ODD);
        	} else {
        		this.tfParityBits.setText("");
        	}

        	this.chkParityCheck.setSelected(
        			parityDataBits != null && ! LBL_PARITY_DATA_BITS_NONE.equals(parityDataBits)
        	);
        	
        	Integer baudRate = sxPort.getBaudRate();
        	this.tfBaudRate.setText(baudRate != null ? 
					baudRate.toString() : "");	
        	
        	// "0" gives no flow control, "1" hardware and "2" Xon/Xoff, and the hidden check boxes
        	// are set to match. Null or any other code leaves the check boxes and tfFlowControl as
        	// they were.
        	String flowCtrl = sxPort.getFlowControl();
                if ("0".equals(flowCtrl)) {
                    this.chkHWFlowControl.setSelected(false);
                    this.chkRecvXmitPace.setSelected(false);
                    this.tfFlowControl.setText(LBL_FLOW_CONTROL_NONE);
                } else if ("2".equals(flowCtrl)) {
                    this.chkHWFlowControl.setSelected(false);
                    this.chkRecvXmitPace.setSelected(true);
                    this.tfFlowControl.setText(LBL_FLOW_CONTROL_SW);
                } else if ("1".equals(flowCtrl)) {
                    this.chkHWFlowControl.setSelected(true);
                    this.chkRecvXmitPace.setSelected(false);
                    this.tfFlowControl.setText(LBL_FLOW_CONTROL_HW);
                }
        	
        } else if (port instanceof RDMSerialPort) {
			// Plain RDM ports show raw parity and baud values only; the check boxes and
			// flow-control field are not touched.
			RDMSerialPort rdmPort = (RDMSerialPort)port;

			tfParityBits.setText(rdmPort.getParityDataBits() != null ? 
					rdmPort.getParityDataBits() : "");
			
			tfBaudRate.setText(rdmPort.getBaudRate() != null ? 
					rdmPort.getBaudRate().toString() : "");
        }  
	}//end populate 


    /**
	 * Shows the flow control field for SX RDM ports and the checkboxes for all others.
	 */
	private void updateInterface() {
		// False when port is null or any non-SX-RDM type, so the old-style check boxes are shown
		// in those cases.
		final boolean sxRdm = port instanceof DominionSXRDMSerialPort;
		
		newStyleControls.setVisible(sxRdm);
		oldStyleControls.setVisible(!sxRdm);
	}
}//end class
