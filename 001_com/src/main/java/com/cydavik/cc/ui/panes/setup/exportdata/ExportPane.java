package com.cydavik.cc.ui.panes.setup.exportdata;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.DominionSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Export data pane - the chosen data will be formatted into matrix representation
 * and stored in comma separated value format in provided file for further external processing.
 */

public abstract class ExportPane extends CCActionPane {
    /**
     * Field delimiter for every exported row. Values go through
     * ManageReportsUtil.handleSpecialCharacter with this and QUOTE, so a change here must match
     * what that quoting expects.
     */
    public static final char SEPARATOR = ',';
    public static final char QUOTE = '"';
    public static final String NEW_LINE = "\n";
    public static final String MSG_EXPORT_LINE_1 = "# All Values in brackets [] are defaults";
    public static final String MSG_EXPORT_LINE_2 = "# All Columns marked with an asterisk are required fields";
    public static final String MSG_EXPORT_LINE_3 = "# Column 1* = COMMAND (ADD)";
    public static final String ADDCOMMAND = "ADD";
	public static final String PWD_REPLACE_CHAR ="";

    // aliases for CC types used to export VM port data.
	private static final String SERIAL = "SERIAL";
    private static final String KVM = "KVM";
    private static final String POWER = "POWER";
    private static final String OUTLET = "OUTLET";
    private static final String RILO = "RILO";
    private static final String POWER_SUPPLY = "POWER SUPPLY";
    private static final String VIRTUAL_BLADE_CHASSIS = "VIRTUAL BLADE CHASSIS";
    private static final String GENERIC = "GENERIC";

    /**
     * button to submit data export
     */
    protected JButton btnExport;

    /**
     * cancel data export
     */
    protected JButton btnCancel;

    /**
     * Creates the action performed by the export button.
     * @return the export action
     */
    abstract protected AbstractAction createExportAction();
    
    public ExportPane(CCContext ctx) {
        super(ctx);
    }

    /**
     * Initialize pane components.
     */
    public void initComponents() {
    	// The export action comes from the subclass, so this must run after construction has
    	// finished, not from the ExportPane constructor.
    	btnExport = new JButton(createExportAction());
        btnExport.putClientProperty("help_page","exportCategories.html#exportButton");
        setEnterButton(btnExport);

        btnCancel = new JButton(new HideAction(this,resource.getString("btn_close")));
        btnCancel.putClientProperty("help_page","exportCategories.html#cancelButton");
        setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnExport, btnCancel}, false);
        // The button row sits at grid row 2 and spans three columns, anchored to the bottom-right
        // corner of the pane.
        this.add(pnlButtons, new GridBagConstraints(
                0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));

    }

	/**
     * Shows the wait cursor and then restores the default cursor
     *
     * @param ae button action
     */
    public void actionPerformed(ActionEvent ae) {
        // Both cursor changes run back to back with no work between them, so the wait cursor is
        // set and at once reset.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    @Override
    protected Object execute() {
        //nothing to execute here
        return null;
    }

    /**
     * @see com.cydavik.cc.ui.panes.IActionPane#getStatusMessage()
     */
    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }


    public int getColumnsCount() {
        return 0;
    }

    public String getTitle() {
        return null;
    }

    /**
     * Post execution method - marks the panel to be shown
     */
    @Override
    protected void postExecute(Object obj) {
        // The flag is set before the superclass hook runs, so the pane is marked to be shown when
        // that hook handles it.
        shouldShowPanel = true;

        super.postExecute(obj);
    }

    /**
     * Export data into .csv file
     * @param ctx CC context
     */
    public static void saveDataToFile(final CCContext ctx, String fileName, String data) {

        boolean error = false; // To write error.

        CCResourceBundle resource = ctx.getResourceBundle();

        // A null file name means no file was chosen: nothing is written and no dialog is shown.
        if (fileName != null) {

            ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            try {

                OutputStreamWriter osw = ManageReportsUtil
                        .getExportFileOutputStreamWriter(fileName, ctx.getLocale());
                osw.write(data);
                // close() only runs when write() succeeds; if write() throws, the writer is not
                // closed here.
                osw.close();

            } catch (FileNotFoundException fnfe) {
                error = true;
            } catch (SecurityException se) {
                error = true;
            } catch (IOException ioe) {
                error = true;
            }
            // The default cursor is restored on success and after any caught failure, before the
            // error dialog opens.
            ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Write failures are reported only through this generic dialog. The caller is not
            // told, so the audit record is still written.
            if (error) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        resource.getString("msg_writing_reports_data_error"),
                        resource.getString("msg_error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Converts CC port types to those used in VM.
     * @param port the CC port.
     * @return the port type alias used in VM.
     */
    protected static String getPortType(Port port) {
    	// The order of checks matters when a port class matches more than one of these types: the
    	// first match wins.
    	if(port instanceof com.cydavik.cc.bl.objects.persistable.port.SerialPort) {
    		return SERIAL;
    	}    	
    	if(port instanceof com.cydavik.cc.bl.objects.persistable.port.KVMPort) {
    		return KVM;
    	}
    	if(port instanceof com.cydavik.cc.bl.objects.persistable.port.OutletPort) {
    		return OUTLET;
    	}
    	if(port instanceof com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort) {
    		return RILO;
    	}
    	if(port instanceof com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort) {
    		return POWER_SUPPLY;
    	}
    	if(port instanceof com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort) {
    		return VIRTUAL_BLADE_CHASSIS;
    	}
    	if(port instanceof com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort) {
    		return GENERIC;
    	}
    	// An unmapped port type is exported as its fully qualified class name, not as a short
    	// alias.
    	return port.getClass().getName();
    }
    
    /**
     * Calculate the port type and Physical port number as shown on the device 
     * @param appliance - The appliance which contains the port
     * @param port - Port object
     * @return PhysicalPortData including the PortType and physical port number
     */
    protected static PhysicalPortData getPhysicalPortData(Appliance appliance, Port port) {
    	
    	PhysicalPortData physicalPortData = new PhysicalPortData();
    	
    	// Port name in Cydavik is calculated with some offset for these appliances
		if(port instanceof DominionKSX2SerialPort || port instanceof IPReachSerialPort || port instanceof DominionKSXSerialPort || port instanceof DominionSX2SerialPort) {
			
			physicalPortData.setPortType(SERIAL);

			String cydavikPortId = port.getCydavikPortId();
			// Throws NumberFormatException if the text after the last '_' is not an integer. A
			// null id throws NullPointerException.
			Integer portId = Integer.parseInt(cydavikPortId.substring(
					cydavikPortId.lastIndexOf('_') + 1));
			int offSet = 0;
			// The cast assumes a DominionKSX2SerialPort always belongs to an RDMAppliance; any
			// other appliance type throws ClassCastException. If the model is null, no offset is
			// added.
			if(port instanceof DominionKSX2SerialPort && ((RDMAppliance) appliance).getModel() != null) {

				if( ((RDMAppliance) appliance).getModel().equalsIgnoreCase("DKSX2_188") )
					offSet = 8;
				else
					offSet = 4;
			}
			// Example: id suffix 3 on a "DKSX2_188" model gives 3 + 8 + 1 = 12; on any other model
			// it gives 3 + 4 + 1 = 8.
			physicalPortData.setPortNumber(portId + offSet + 1); // The array starts from 0
		}
		else if(port instanceof DominionKSX2SerialPowerPort || port instanceof DominionKX2_101SerialPort || port instanceof DominionKSXSerialPowerPort) {

			physicalPortData.setPortType(POWER);

			String cydavikPortId = port.getCydavikPortId();
			Integer portId = Integer.parseInt(cydavikPortId.substring(
					cydavikPortId.lastIndexOf('_') + 1));
			int offSet = 0;
			// Same cast assumption as the serial branch, for DominionKSXSerialPowerPort.
			if(port instanceof DominionKSXSerialPowerPort && ((RDMAppliance) appliance).getModel() != null) {

				if( ((RDMAppliance) appliance).getModel().equalsIgnoreCase("RX880") )
					offSet = 8;
				else
					offSet = 4;
			}
			// Here the offset is subtracted. Example: suffix 10 on "RX880" gives 10 - 8 + 1 = 3;
			// on any other model it gives 10 - 4 + 1 = 7.
			physicalPortData.setPortNumber(portId - offSet + 1); // The array starts from 0
		}
		else if(port instanceof IPReachKVMPort || port instanceof DominionKSXKVMPort) {
			
			physicalPortData.setPortType(KVM);

			String cydavikPortId = port.getCydavikPortId();			
			// The text after the last '_' is parsed, so a two-digit suffix such as "_12" is read as 12.
			Integer portId = Integer.parseInt(cydavikPortId.substring(
					cydavikPortId.lastIndexOf('_') + 1));
			// Example: id suffix 5 gives port 6.
			physicalPortData.setPortNumber(portId + 1); // The array starts from 0
		}
    	else {
    		physicalPortData.setPortType(getPortType(port));
    		
    		//WARNING: Some ports return Index, starting from 0,
    		//while other ports return the port number starting from 1!!!
    		if(port.getIndex() != null) {

    			// Index was returned starting from 0
    			physicalPortData.setPortNumber(port.getIndex() + 1);
    		}
    		else if (port.getPortNumber() != null) {
    			// getPortNumber is already 1-based, so it is used unchanged.
    			physicalPortData.setPortNumber(port.getPortNumber());
    		}
    		else {
    			// A port with neither index nor number gives null, not a partly filled result.
    			// Callers must check for null.
    			return null;
    		}
    	}
    	
    	return physicalPortData;
    }
    
    /**
     * Mutable holder for the exported port type alias and 1-based physical port number. Either
     * field stays null until set.
     */
    protected static class PhysicalPortData {
    	
    	private Integer portNumber;
    	private String portType;
    	
    	public PhysicalPortData() {
    		
    	}
    	
		public Integer getPortNumber() {
			return portNumber;
		}
		public void setPortNumber(Integer portNumber) {
			this.portNumber = portNumber;
		}
		public String getPortType() {
			return portType;
		}
		public void setPortType(String portType) {
			this.portType = portType;
		} 
    }
}
