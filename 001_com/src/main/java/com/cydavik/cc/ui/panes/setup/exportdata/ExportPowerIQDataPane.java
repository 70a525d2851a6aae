package com.cydavik.cc.ui.panes.setup.exportdata;

import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.Collection;

import javax.swing.AbstractAction;

/**
 * Export data pane - the chosen data will be formatted into matrix representation
 * and stored in comma separated value format in provided file for further external processing.
 */

public class ExportPowerIQDataPane extends ExportPane {
	private static final String DEVICE = "DEVICE";
	private static final String OUTLET = "OUTLET";
    /**
     * Header lines start with '#' so they can be told apart from data rows. The section texts
     * describe the column order built in getDevicesAndPort, so keep the two in step.
     */
    private static final String MSG_EXPORT_POWERIQ_TITLE = 
    		"# This file is made for importing into the Cydavik Power IQ system.\n"+
            "# There are 3 sections each containing information that can be imported into Power IQ.\n"+
            "# Section 1 contains the PX IP Addresses and Device names.\n"+
            "# Section 2 contains the Outlet Names for each PX/Outlet.\n"+
            "# Section 3 contains the Nodes names associated with each PX/Outlet.\n";

    private static final String MSG_EXPORT_POWERIQ_SECTION1 = 
    		"# ----------------------\n"+ 
    		"# Section 1: Use this information with Power IQ Step 1 Add PDUs.\n"+
            "# Column 1 - PX IP Address\n"+
            "# Column 2 - PX Device Name\n"+
            "# Column 3 - PX User Name\n";

    private static final String MSG_EXPORT_POWERIQ_SECTION2 = 
    		"# ----------------------\n"+
    		"# Section 2: Use this information with Power IQ Step 7 Name Outlets.\n"+
    		"# The file contains one row per Dominion PX PDU and each Outlet name.\n"+
    		"# Each CC-SG Managed Power Interface is equivalent to one Power IQ Outlet of a Power Strip.\n"+
    		"# Column 1 = Dominion PX IP address in CC-SG.\n"+
    		"# Column 2 = PX Contact Name\n"+
    		"# Column 3 = PX Device Name\n"+
    		"# Column 4 = PX Location field\n"+
    		"# Columns 5 - N = Outlet Names (if none assigned then the default is the outlet number e.g. Outlet 7).\n";

    private static final String MSG_EXPORT_POWERIQ_SECTION3 = 
    		"# ------------------------\n"+
    		"# Section 3: Use this information with Power IQ Step 4 Add IT Devices and Step 6 Associate Outlets and Devices.\n"+
    		"# This part of the file contains the Node names that are associated with each Outlet.\n" +
    		"# These can be imported into Power IQ to associate Outlets with IT Devices.\n" +
    		"# The columns as exported from CC-SG are as follows:\n"+
    		"# Column 1 = OUTLET\n"+
    		"# Column 2 = PX IP Address\n"+
    		"# Column 3 = Outlet number\n"+
    		"# Column 4 = DEVICE\n"+
    		"# Column 5 = Node Name\n";

    
   
    /**
     * Creates the action for the export button
     */
    protected AbstractAction createExportAction(){
    	// A new action is created for each call, so each export button gets its own action.
    	return new ExportPowerIQDataHeavyAction();
    }
    
    /**
     * Constructor
     * @param ctx CC context
     */
    public ExportPowerIQDataPane(CCContext ctx) {
        super(ctx);
        // Set after super(ctx), so it overrides any help page the base constructor sets.
        this.putClientProperty("help_page","ExportPowerIQData.html");
    }

    public String getTitle() {
    	return resource.getString("hdr_export_poweriq"); 
    }      
      
    protected class ExportPowerIQDataHeavyAction extends CCProgressAction {
        
        public ExportPowerIQDataHeavyAction() {
            super(ExportPowerIQDataPane.this.ctx, ExportPowerIQDataPane.this.resource.getString("btn_export"));
        }

        protected String getStatusMessage() {
            //we don't need any status messages
            return null;
        }

        /**
         * Runs as a progress action. Returning null with shouldDisplayMessage false means no
         * result message is shown.
         */
        protected Object execute() {
            //first ask the user where to save file
            String fileName = ManageReportsUtil.getFileName(ctx);
            // If the user cancels the file dialog, nothing is loaded, written or audited.
            if (fileName != null) {
                //load all node data
                ctx.getAccess().getNodeAccess().getNodeAllData();

                // create export data as a string
                String data =  getDevicesAndPort(ctx);
                //save to the file
                saveDataToFile(ctx, fileName, data);
                //audit record
                ctx.getAccess().getSystemAccess().logAuditTrailMessage(
                        MessageCode.EXPORT_CSVFILE,
                        new Object[] {ExportPowerIQDataPane.this.resource.getString("th_poweriq_data")});
            }
            return null;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }
    }
    
	public String getInvitationMessage() {
        return resource.getString("hdr_export_poweriq_invitation");
    }

    /**
     * Builds the whole file in memory. Section 3 rows are collected in a separate buffer while
     * section 2 is written, then appended at the end, so the appliances and ports are walked only
     * once.
     */
    public static String getDevicesAndPort(CCContext ctx){
        StringBuffer result = new StringBuffer();
        StringBuffer setion3Data = new StringBuffer();
        //File Header info
        result.append(MSG_EXPORT_POWERIQ_TITLE).append(NEW_LINE);
        
        //Section1 Header info
        result.append(MSG_EXPORT_POWERIQ_SECTION1).append(NEW_LINE);

        //Get All Devices
		Collection<Appliance> allPXAppliances = ctx.getDevicesPortsCache().getAllAppliancesByApplianceType(new ApplianceTypePK(DominionPX.class.getName()));
		//Get List of Nodes that are interesting for us
		Collection<InterfacePK> interfacePKs = ctx.getNodesCache().getInterfacePks();
	       //Add 1 or more devices @Level 1
		for(Appliance appliance : allPXAppliances) {
		    // This appliancePK is never read in this loop.
		    AppliancePK appliancePK = (AppliancePK)appliance.getPrimaryKey();

		    //Column 1 - PX IP Address
		    StringBuffer text = ManageReportsUtil.handleSpecialCharacter(((NetworkManageable) appliance).getIpAddress(), SEPARATOR, QUOTE, true);
		    result.append(text);
		    
		    //Column 2 - PX Device Name
		    text = ManageReportsUtil.handleSpecialCharacter(appliance.getName(), SEPARATOR, QUOTE, true);
		    result.append(SEPARATOR).append(text);

		    //Column 3 - deviceUserName
			text = ManageReportsUtil.handleSpecialCharacter(((DominionPX) appliance).getAccessUsername(), SEPARATOR, QUOTE, true);
            result.append(SEPARATOR).append(text).append(NEW_LINE);
		    
		}
    	result.append(NEW_LINE);
		//Section2 Header info
        result.append(MSG_EXPORT_POWERIQ_SECTION2).append(NEW_LINE);
        
    	//Get All Devices
    	for(Appliance appliance : allPXAppliances) {
            AppliancePK appliancePK = (AppliancePK)appliance.getPrimaryKey();

            //Column 3 - deviceName
            StringBuffer deviceName = ManageReportsUtil.handleSpecialCharacter(appliance.getName(), SEPARATOR, QUOTE, true);
        
            //Column 1 - PX IP Address
		    StringBuffer pxIPAddress = ManageReportsUtil.handleSpecialCharacter(((NetworkManageable) appliance).getIpAddress(), SEPARATOR, QUOTE, true);

    		// Column 2 - PX Contact Name and Location (4th Column is for location)
            LocationContactsDetails lcd = ctx.getAccess().getNodeAccess().getLocationContacts(null, appliancePK);
            // Assumes getLocationContacts never returns null; a null lcd would throw here.
            StringBuffer contact = ManageReportsUtil.handleSpecialCharacter(lcd.getPrimaryName(), SEPARATOR, QUOTE, true);
            StringBuffer location = ManageReportsUtil.handleSpecialCharacter(lcd.getLocation(), SEPARATOR, QUOTE, true);
	

            //Write it once for all outlet
		    result.append(pxIPAddress).append(SEPARATOR)		//Column1
		          .append(contact).append(SEPARATOR)		//Column2  
		          .append(deviceName)						//Column3
		          .append(SEPARATOR)
		          .append(location);						//Column4 
    		
	         //Add Collection of Ports for this Specific appliance
		     Collection<Port> allPorts = ctx.getAccess().getPortAccess().getAllAppliancePorts((AppliancePK)appliance.getPrimaryKey(), false, false);
		     // With a null port list, this row is closed here without any outlet columns.
		     if(allPorts == null) { result.append(NEW_LINE); continue; }
		     //Loop through each port
		     for(Port port : allPorts) {
                 // Columns 5 - N - outletName
                 StringBuffer text = ManageReportsUtil.handleSpecialCharacter(port.getPortName(), SEPARATOR, QUOTE, true);
                 // Each port name adds one column to the right of the location, so rows for
                 // different PXs can have different widths.
                 result.append(SEPARATOR).append(text);
                 
                 //Write for section 3 -- OUTLET information
                 setion3Data.append(OUTLET).append(SEPARATOR)
                            .append(pxIPAddress).append(SEPARATOR)
                            .append(port.getPortNumber()).append(SEPARATOR)
                            .append(DEVICE);
                 
                 String nodeName = null;
                 
             	// Linear scan over every cached interface for each port, so the cost grows as
             	// ports times interfaces.
             	for (InterfacePK interfacePK : interfacePKs) {
             		//Access Interface Details
             		Interface iface = ctx.getNodesCache().getInterface(interfacePK);
     				//Find the first interface attached to this port
     				if(iface instanceof OutOfBandInterface) {
     				    OutOfBandInterface oobInterface = (OutOfBandInterface) iface;
                 		//skip interfaces of other ports
                 		if (!oobInterface.getPortPK().equals(port.getPrimaryKey())) continue;

                 		//Add Node Name
				        nodeName = ctx.getNodesCache().getNodeName(oobInterface.getNodePK());
                 		break;
     				}
     				if(iface instanceof PowerStripPowerControlInterface) {
     				    PowerStripPowerControlInterface powerInterface = (PowerStripPowerControlInterface) iface;
                 		//skip interfaces of other ports
                 		if (!powerInterface.getPortPK().equals(port.getPrimaryKey())) continue;

                 		//Add Node Name
				        nodeName = ctx.getNodesCache().getNodeName(powerInterface.getNodePK());
                 		break;
     				}                  		
				}
             	// With no attached node, the section 3 row ends after the DEVICE column, leaving
             	// column 5 empty.
             	if(nodeName != null){
                    text = ManageReportsUtil.handleSpecialCharacter(nodeName, SEPARATOR, QUOTE, true);
		            
		            //Column 5 -- Node name
		            setion3Data.append(SEPARATOR)
		            			.append(text)
			                   .append(NEW_LINE);
             	}
            	else{
            		setion3Data.append(NEW_LINE);
            	}

		     	
		     }
        	// Ends this PX's section 2 row after its last outlet name.
        	result.append(NEW_LINE);
    	}
    	
    	result.append(NEW_LINE);
		//Section3 Header info
        result.append(MSG_EXPORT_POWERIQ_SECTION3).append(NEW_LINE);
    	
    	//Add section 3 information that was saved during section 2 operation
    	result.append(setion3Data);
		
        // The buffer keeps a trailing newline from the last section 3 row, if there is one.
        return result.toString();
    }
    
 
}
