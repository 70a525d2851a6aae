/*
 * Builds a comma-separated export of the devices in the cache, with their ports and category
 * elements, and writes it to a file the user picks. The pane's export action gets a file name,
 * loads all node data, passes it to getDevicesAndPort, saves the text and logs an audit message.
 * getDevicesAndPort writes commented header lines describing the import columns, then visits each
 * cached appliance in turn. For each one it writes an optional DEVICE row, one row per usable port
 * and one row per assigned or default category element. Whether the Dominion LX license is active
 * decides both the header variant and whether DominionViX and DominionLX2 appliances are exported.
 */
package com.cydavik.cc.ui.panes.setup.exportdata;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.node.NodeAllData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionViX;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.KVMSwitch;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101SerialPort;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.Collection;

import javax.swing.AbstractAction;

/**
 * Setup pane for exporting devices and ports, relying on ExportPane for the context, resources and
 * file saving.
 */
public class ExportDevicesPane extends ExportPane
{
    // handle multiple device type for ports
    private final static String DEVICETAG = "DEVICE";
    /**
     * Column 2 tags; besides being used in data rows they are also spliced into the header text,
     * so renaming one changes both.
     */
    private final static String PORTTAG = "DEVICE-PORT";
    private final static String BLADETAG = "DEVICE-BLADE";
    private final static String DSAMTAG = "DEVICE-DSAM";
    private final static String KVMSWITCHPORTTAG = "DEVICE-KVMSWITCHPORT";
    private final static String CATEGORYELEMENTTAG = "DEVICE-CATEGORYELEMENT";
    /**
     * Public, so other code can reuse the same COMMAND column description line.
     */
    public final static String MSG_EXPORT_LINE_3 = "# Column 1* = COMMAND (ADD/DELETE)";
   
    /**
     * Prefix stripped from appliance type names when building the DEVICE row, e.g. "Dominion SX"
     * becomes "SX".
     */
    private static final String DOMINION = "Dominion ";
    
    private final static String MSG_EXPORT_DEVICE_TITLE = "# This file contains all the Devices and Ports in CC-SG";
    
    
    // cannot localize line, port device type must not be localized
    private final static String MSG_EXPORT_DEVICE_LINE = "# IF COMMAND = ADD, " +
            "Column 2* = TAG (" + DEVICETAG + "/" + PORTTAG + "/" + BLADETAG + "/" + DSAMTAG + "/" + CATEGORYELEMENTTAG + "/" + KVMSWITCHPORTTAG + ")" + "\n" +
            "#     If TAG = " + DEVICETAG + ", " + DEVICETAG + ", Col 3* = Device Type (KX2/KX3/KSX2/KX2-101/KX4-101/SX/PX/SX2/iPDU/ServerTech/ServerTechPRO3X), Col 4* = Device Name, Col 5* = IP Address/Hostname, Col 6* = Username, Col 7* = Password, Col 8 = Heartbeat, Col 9 = TCP Port, Col 10 = Configure All Ports, Col 11 = AllowDirectAccess [FALSE], Col 12 = Description" + "\n" +
            "#              (if Device Type is iPDU/ServerTech/ServerTechPRO3X) Col 13* = SNMP Version (1 for both v1 and v2c, or 3), Col 14 = Read-Only Community, Col 15 = READ-Write Community, Col 16 = Authentication Protocol, Col 17 = Authentication Passphrase, Col 18 = Privacy Protocol, Col 19 = Privacy Passphrase" + "\n" +
            "#     If TAG = " + PORTTAG + ", " + PORTTAG + ", Col 3* = Device Name, Col 4* = Port Type (KVM/SERIAL/POWER/OUTLET), Col 5* = Port/Outlet Number, Col 6 = Port/Outlet Name, Col 7 = Node Name " + "\n" +
            "#     If TAG = " + BLADETAG + ", " + BLADETAG + ", Col 3* = Device Name, Col 4* = Port Number, Col 5* = Blade Number, Col 6 = Blade Name, Col 7 = Node Name " + "\n" +
            "#     If TAG = " + DSAMTAG + ", " + DSAMTAG + ", Col 3* = Device Name, Col 4* = Port Number, Col 5* = Dsam Number, Col 6 = Dsam Name, Col 7 = Node Name " + "\n" +
            "#     If TAG = " + KVMSWITCHPORTTAG + ", " + KVMSWITCHPORTTAG + ", Col 3* = Device Name, Col 4* = Port Number, Col 5* = KVM Switch Port Number, Col 6 = KVM Switch Port Name, Col 7 = Node Name " + "\n" +
            "#     If TAG = " + CATEGORYELEMENTTAG +", " + CATEGORYELEMENTTAG + ", Col 3* = Device Name, Col 4* = Category Name, Col 5* = Element Name" + "\n" +
            "#" + "\n" +
            "# IF COMMAND = DELETE, Column 2* = TAG (DEVICE)" + "\n" +
            "#    If TAG = " + DEVICETAG + ", " + DEVICETAG + ", Col 3* = Device Type (KX2/KX3/KSX2/KX2-101/KX4-101/SX/PX/SX2/iPDU/ServerTech/ServerTechPRO3X), Col 4* = Device Name";
    
    /**
     * Header variant used when the LX license is active; its device type lists also include LX and
     * LX2, matching the extra appliances exported in that case.
     */
    private final static String MSG_EXPORT_DEVICE_LINE_LX = "# IF COMMAND = ADD, " +
            "Column 2* = TAG (" + DEVICETAG + "/" + PORTTAG + "/" + BLADETAG + "/" + DSAMTAG + "/" + CATEGORYELEMENTTAG + "/" + KVMSWITCHPORTTAG + ")" + "\n" +
            "#     If TAG = " + DEVICETAG + ", " + DEVICETAG + ", Col 3* = Device Type (KX2/KSX2/KX2-101/KX4-101/SX/PX/LX/LX2/SX2/iPDU/ServerTech/ServerTechPRO3X), Col 4* = Device Name, Col 5* = IP Address/Hostname, Col 6* = Username, Col 7* = Password, Col 8 = Heartbeat, Col 9 = TCP Port, Col 10 = Configure All Ports, Col 11 = AllowDirectAccess [FALSE], Col 12 = Description" + "\n" +
            "#              (if Device Type is iPDU/ServerTech/ServerTechPRO3X) Col 13* = SNMP Version (1/2c or 3), Col 14 = Read-Only Community, Col 15 = READ-Write Community, Col 16 = Authentication Protocol, Col 17 = Authentication Passphrase, Col 18 = Privacy Protocol, Col 19 = Privacy Passphrase" + "\n" +
            "#     If TAG = " + PORTTAG + ", " + PORTTAG + ", Col 3* = Device Name, Col 4* = Port Type (KVM/SERIAL/POWER/OUTLET), Col 5* = Port/Outlet Number, Col 6 = Port/Outlet Name, Col 7 = Node Name " + "\n" +
            "#     If TAG = " + BLADETAG + ", " + BLADETAG + ", Col 3* = Device Name, Col 4* = Port Number, Col 5* = Blade Number, Col 6 = Blade Name, Col 7 = Node Name " + "\n" +
            "#     If TAG = " + DSAMTAG + ", " + DSAMTAG + ", Col 3* = Device Name, Col 4* = Port Number, Col 5* = Dsam Number, Col 6 = Dsam Name, Col 7 = Node Name " + "\n" +
            "#     If TAG = " + KVMSWITCHPORTTAG + ", " + KVMSWITCHPORTTAG + ", Col 3* = Device Name, Col 4* = Port Number, Col 5* = KVM Switch Port Number, Col 6 = KVM Switch Port Name, Col 7 = Node Name " + "\n" +
            "#     If TAG = " + CATEGORYELEMENTTAG +", " + CATEGORYELEMENTTAG + ", Col 3* = Device Name, Col 4* = Category Name, Col 5* = Element Name" + "\n" +
            "#" + "\n" +
            "# IF COMMAND = DELETE, Column 2* = TAG (DEVICE)" + "\n" +
            "#     If TAG = " + DEVICETAG + ", " + DEVICETAG + ", Col 3* = Device Type (KX2/KX3/KSX2/KX2-101/KX4-101/SX/PX/LX/LX2/SX2/iPDU/ServerTech/ServerTechPRO3X), Col 4* = Device Name";



    /**
     * Returns a fresh progress action on each call; all export work happens in its execute method.
     */
    @Override
    protected AbstractAction createExportAction()
    {
        return new ExportDevicesHeavyAction();
    }
    
    /**
     * Registers the help page for this pane as a Swing client property on the component.
     */
    public ExportDevicesPane(CCContext ctx)
    {
        super(ctx);
        putClientProperty("help_page", "exportDevices.html");
    }

    /**
     * Title is the "main_export" message filled with the localized words for devices and ports.
     */
    @Override
    public String getTitle()
    {
        return resource.getMessage(
            "main_export",
            new String[]
                { resource.getString("th_devices"), resource.getString("th_ports") });
    }

    /**
     * Background action that runs the export and then writes an audit trail entry.
     */
    protected class ExportDevicesHeavyAction extends CCProgressAction
    {
        public ExportDevicesHeavyAction()
        {
            super(ExportDevicesPane.this.ctx, ExportDevicesPane.this.resource.getString("btn_export"));
        }

        /**
         * No status text is supplied while the action runs.
         */
        @Override
        protected String getStatusMessage()
        {
            return null;
        }

        /**
         * Returns null in every case; the result is the written file, not a return value.
         */
        @Override
        protected Object execute()
        {
            // When no file name comes back, nothing is read, saved or logged.
            String fileName = ManageReportsUtil.getFileName(ctx);
            if (fileName != null) {
                // All node data is loaded once here and passed down, so port-to-node name lookups
                // can be done in memory for every port.
                Collection<NodeAllData> allNodes = ctx.getAccess().getNodeAccess().getNodeAllData();
                String data = getDevicesAndPort(ctx, allNodes);
                saveDataToFile(ctx,fileName, data);
                
                // Audit entry uses the localized singular "device" word as its argument.
                ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.EXPORT_CSVFILE, new Object[]{ExportDevicesPane.this.resource.getString("th_device")});
            }
            
            return null;
        }
        
        /**
         * Turns off the message the progress action would otherwise show after finishing.
         */
        public boolean shouldDisplayMessage() {
        	return false;
        }
    }

    /**
     * Invitation text uses the same two localized words as the title.
     */
    public String getInvitationMessage()
    {
        return resource.getMessage(
            "hdr_export_invitation",
            new String[]
                { resource.getString("th_devices"), resource.getString("th_ports")  });
    }
    
    /**
     * Get all devices and ports in CCSG
     * 
     * @param ctx
     * @param allNodes
     * @return
     */
    public static String getDevicesAndPort(CCContext ctx, Collection<NodeAllData> allNodes)
    {
        // Result is built in one buffer; each data row ends with "\n" and fields are joined with
        // ',' after passing through handleSpecialCharacter where the value is free text.
        StringBuffer result = new StringBuffer();
        // A missing license summary counts as LX not activated.
        boolean isLxLicenseActived = false;
        LicenseSummaryDTO licSumInfo = ctx.getLicenseSummary();
        if (licSumInfo != null && licSumInfo.isDominionLXActivated()) {
            isLxLicenseActived = true;
        }
        
        // Four fixed comment lines, one of the two column descriptions, then a blank line before
        // the data rows.
        result = result.append(MSG_EXPORT_DEVICE_TITLE).append("\n");
        result = result.append("# All Values in brackets [] are defaults").append("\n");
        result = result.append("# All Columns marked with an asterisk are required fields").append("\n");
        result = result.append(MSG_EXPORT_LINE_3).append("\n");
        if (isLxLicenseActived) {
            result = result.append(MSG_EXPORT_DEVICE_LINE_LX).append("\n");
        } else {
            result = result.append(MSG_EXPORT_DEVICE_LINE).append("\n");
        }
        result = result.append("\n");
        
        // Each appliance produces its DEVICE row, port rows and category rows together before the
        // next appliance is visited.
        Collection<Appliance> allAppliances = ctx.getDevicesPortsCache().getAllAppliances();
        // for each appliance, get all ports
        for (Appliance appliance:allAppliances) {  
            AppliancePK appliancePK = (AppliancePK) appliance.getPrimaryKey();
            StringBuffer deviceName = null;
            boolean virtualBladeChassis = false;
            boolean bladeChassis = false;
            boolean kvmSwitch = false;
            boolean dsam = false;
            // One-based number of the parent port that a blade chassis or Dsam hangs off, e.g.
            // parent port index 3 gives 4; it stays 0 for other devices.
            Integer bcConnectedPort = 0; // if chassis or port is blade then spl column present which is 'Port Number'
            // Power strips and Paragon are never exported; DominionViX and DominionLX2 are
            // exported only with the LX license.
            if (appliance instanceof PowerStrip || appliance instanceof Paragon || // not exported
                    (!isLxLicenseActived && (appliance instanceof DominionViX || appliance instanceof DominionLX2))) { // not exported without LX license
                continue;
            } else if ((appliance instanceof BladeChassis) || (appliance instanceof Dsam)) {
                PortPK connectedToPortPK = null;
                AppliancePK parentAppliancePk = null;
                if (appliance instanceof Dsam) {
                    connectedToPortPK = ((Dsam)appliance).getConnectedTo();
                    parentAppliancePk = ((Dsam)appliance).getParentAppliancePk();
                } else {
                    connectedToPortPK = ((BladeChassis)appliance).getConnectedTo();
                    parentAppliancePk = ((BladeChassis)appliance).getParentAppliancePk();
                }
                
                // get the parent appliance name
                Appliance parentAppliance = ctx.getDevicesPortsCache().getAppliance(parentAppliancePk);
                // A missing parent skips the whole appliance, including its ports and category
                // elements.
                if (parentAppliance == null) {
                    continue; // this should not happen
                }
                
                // For child appliances, deviceName holds the parent's name, so all later rows for
                // this appliance refer to the parent device.
                deviceName = ManageReportsUtil.handleSpecialCharacter(parentAppliance.getName(), ',', '"', true); // handle special character
                Port connectedToPort = ctx.getDevicesPortsCache().getPort(connectedToPortPK);
                if (connectedToPort == null) {
                    continue; // this should not happen
                }
                
                // A virtual blade chassis sets no other flag, so its ports are written as ordinary
                // DEVICE-PORT rows under the parent's name.
                if (connectedToPort instanceof VirtualBladeChassisPort) {
                    virtualBladeChassis = true;
                } else {
                    // KVMSwitch is tested before BladeChassis, so an appliance that is both gets
                    // the KVM switch tag; anything else that reached here must be a Dsam.
                    if ((appliance instanceof KVMSwitch)) {
                        kvmSwitch = true;
                    } else if ((appliance instanceof BladeChassis)){
                        bladeChassis = true;
                    } else {
                        dsam = true;
                    }               
                    // getIndex is zero-based, hence the +1.
                    bcConnectedPort = connectedToPort.getIndex()+1;
                }
            }

            // Only stand-alone appliances get a DEVICE row, with columns in the order the header
            // lists.
            if (!virtualBladeChassis && !bladeChassis && !kvmSwitch && !dsam) {
                // get appliance type and remap it to the import file's expectation
                String deviceType = ctx.getDevicesPortsCache().getApplianceType(appliance);
                // Order matters: "ServerTech PRO3X" must be tested before "ServerTech", which
                // would also match it. Otherwise the last space-separated word is kept, e.g. "Foo
                // KX2" gives "KX2". A name with no space is kept whole.
                if (deviceType.startsWith(DOMINION)) {
                    deviceType = deviceType.substring(DOMINION.length());
                } else if (deviceType.indexOf("ServerTech PRO3X") >= 0 ) {
                    deviceType = "ServerTechPRO3X";
                } else if (deviceType.indexOf("ServerTech") >= 0 ) {
                    deviceType = "ServerTech";
                } else if (deviceType.lastIndexOf(" ") >= 0) {
                    deviceType = deviceType.substring(deviceType.lastIndexOf(" ")+1);
                }

                // Columns 1 to 3: command, tag and mapped device type.
                result.append("ADD").append(',').append("DEVICE").append(',').append(deviceType);
                deviceName = ManageReportsUtil.handleSpecialCharacter(appliance.getName(), ',', '"', true); // handle special
                                                                                            // character
                result.append(',').append(deviceName);
                // Network devices fill columns 5 to 10: IP address, username, an empty password,
                // heartbeat, TCP port and an empty Configure All Ports.
                if (appliance instanceof NetworkManageable) {
                    if (((NetworkManageable) appliance).getIpAddress() != null) { // IP address may be null
                        StringBuffer text = ManageReportsUtil.handleSpecialCharacter(
                                ((NetworkManageable) appliance).getIpAddress(), ',', '"',
                                true); // handle special
                                       // character
                        result.append(',').append(text);
                    } else {
                        result.append(',');
                    }
                    //username/heartbeat are only export-able from DominionPX, DominionSX, RDMAppliance, SNMPPdu
                    String username = null;
                    long heartbeat = 0;
                    if (appliance instanceof DominionPX) {
                    	username = ((DominionPX)appliance).getAccessUsername();
                    	// Stored interval is in milliseconds and is written in seconds, e.g. 30000
                    	// becomes 30.
                    	heartbeat = ((DominionPX) appliance).getHeartbeatInterval() / 1000;
                    } else if (appliance instanceof DominionSX) {
                    	username = ((DominionSX)appliance).getAccessUsername();
                    } else if (appliance instanceof RDMAppliance) {
                    	username = ((RDMAppliance)appliance).getAccessUsername();
                    	heartbeat = ((RDMAppliance) appliance).getHeartbeatInterval() / 1000;
                    } else if (appliance instanceof SNMPPdu) {
                    	username = ((SNMPPdu)appliance).getAccessUsername();
                    	// Check interval is converted to an int and then divided, so any fraction
                    	// of a second is dropped.
                    	heartbeat = ((SNMPPdu)appliance).getCheckInterval().intValue() / 1000;
                    } 

                    // A username is written as column 6 followed by an empty column 7; without a
                    // username both columns are empty.
                    if (username != null) {// username may be null; the password is never exported
                    	StringBuffer text = ManageReportsUtil.handleSpecialCharacter(username, ',', '"', true); // handle special character
                    	result.append(',').append(text).append(',').append("");
                    } else {
                    	result.append(',').append(',');
                    }
                    
                    // For DominionPX the trailing comma leaves column 9 empty, so the later
                    // columns stay aligned with the other branch.
                    if (appliance instanceof DominionPX) {
                    	// there is no TCP port for DominionPX, so just a comma
	                    result.append(',')
	                    .append(heartbeat)
	                    .append(',');                     
                    } else {
	                    // Heartbeat becomes column 8 and the TCP port becomes column 9.
	                    result.append(',')
	                    .append(heartbeat)
	                    .append(',')
	                    .append(((NetworkManageable)appliance).getTcpPortNumber());	                    
                    }
                    
                    // Configure All Ports column is left empty
                    result.append(',');

                } else {
                    // Six commas leave columns 5 to 10 empty so that AllowDirectAccess still lands
                    // in column 11.
                    result.append(",,,,,,"); // no network fields
                }
                
                // Written as "true" or "false"; only an RDMAppliance whose access value is exactly
                // "*" gives true.
                boolean access = false; // direct access can be only set to RDMAppliance
                if (appliance instanceof RDMAppliance) {
                	access = "*".equals(((RDMAppliance) appliance).getAccess());
                }
                result.append(',').append(access);
                
                
                // appliance description
                String description = appliance.getDescription();
                if (description != null) { // description is optional
                	description = description.replaceAll("\n", " ");
	                StringBuffer text = ManageReportsUtil.handleSpecialCharacter(
	                        description, ',', '"', true); // handle special character
	                result.append(',').append(text);
                } else {
                	result.append(',');
                }

                // SNMP credentials only for SNMP devices
                if (appliance instanceof SNMPPdu) {
                    SNMPPdu snmpPdu = (SNMPPdu)appliance;
                    
                    // SNMP version, mandatory, must not be null
                    result.append(',').append(snmpPdu.getSnmpVersion());
                    
                    // SNMP community strings, optional
                    if (snmpPdu.getRoCommunityString() != null) {
                        result.append(',').append(snmpPdu.getRoCommunityString());   
                    } else {
                        result.append(',');                        
                    }
                    
                    if (snmpPdu.getRwCommunityString() != null) {
                        result.append(',').append(snmpPdu.getRwCommunityString());   
                    } else {
                        result.append(',');                        
                    }
                    
                    // SNMP V3 credentials, mandatory, must not be null for SNMPv3
                    if (snmpPdu.getAuthProtocol() != null) {
                        result.append(',').append(snmpPdu.getAuthProtocol());   
                    } else {
                        result.append(',');                        
                    }
                    
                    // passphrases are not exported
                    if (snmpPdu.getAuthPassphrase() != null) {
                        result.append(',').append("");   
                    } else {
                        result.append(',');                        
                    }

                    if (snmpPdu.getPrivacyProtocol() != null) {
                        result.append(',').append(snmpPdu.getPrivacyProtocol());   
                    } else {
                        result.append(',');                        
                    }                    
                    
                    // Same for the privacy passphrase: the column is always written empty.
                    if (snmpPdu.getPrivacyPassphrase() != null) {
                        result.append(',').append("");   
                    } else {
                        result.append(',');                        
                    } 
                }

                // Ends the DEVICE row before any port rows for the same appliance.
                result.append("\n");
            }

            // go through all ports
            Collection<PortPK> allPorts = ctx.getDevicesPortsCache().getPorts((AppliancePK) appliance.getPrimaryKey());
            if (allPorts == null) { // appliance may have no ports
                continue;
            }
            String nodeName;
            for (PortPK portPK : allPorts) {
                Port port = ctx.getDevicesPortsCache().getPort(portPK); // from local port cache
                // Ports missing from the cache, virtual blade chassis ports and Dominion KX101
                // serial ports produce no row.
                if (port == null /*skip virtual blade chassis port */ || 
                		port instanceof VirtualBladeChassisPort /*skip serial port for Dominion KX101*/ || 
                		port instanceof DominionKX101SerialPort) { 
                    continue;
                }

                // get the node from interface from port
                nodeName = null;
                InterfacePK interfacePK = ctx.getNodesCache().getInterfacePkForPortPk((PortPK) port.getPrimaryKey());
                Interface inter = ctx.getNodesCache().getInterface(interfacePK);
                if (inter != null) {// port may not attach to a node , so node could be null for a port
                    // Linear scan of all nodes for each attached port; the first node whose key
                    // matches the interface's node key supplies the name.
                    for (NodeAllData  aNode : allNodes) {
                        if (aNode.getNodePK().equals(inter.getNodePK())) {
                            nodeName = aNode.getName();
                            break;
                        }
                    }
                }
                
                // A null result from getPhysicalPortData marks a port that cannot be exported, and
                // no row is written for it.
                PhysicalPortData portData = getPhysicalPortData(appliance, port);
                if (portData == null) { // bad port, ignore it
                    continue;
                }

                // Child appliances write the parent's one-based port number in column 4, under the
                // tag chosen earlier; other devices write the port type there instead.
                if (kvmSwitch) {
                    result.append("ADD").append(',').append(KVMSWITCHPORTTAG).append(',').append(deviceName);
                    result.append(',').append(bcConnectedPort);
                } else if (bladeChassis) {
                    result.append("ADD").append(',').append(BLADETAG).append(',').append(deviceName);
                    result.append(',').append(bcConnectedPort);                    
                } else if (dsam) {
                    result.append("ADD").append(',').append(DSAMTAG).append(',').append(deviceName);
                    result.append(',').append(bcConnectedPort);                    
                } else {
                    result.append("ADD").append(',').append(PORTTAG).append(',').append(deviceName);
                    result.append(',').append(portData.getPortType());
                }

                // Column 5 is the port, outlet, blade, Dsam or switch port number from the
                // physical port data.
                result.append(',').append(portData.getPortNumber());
                
                // Column 6 is the port name, passed through handleSpecialCharacter like the other
                // free text.
                StringBuffer text = ManageReportsUtil.handleSpecialCharacter(port.getPortName(), ',', '"', true); // handle special character 
                result.append(',').append(text);

                // Column 7 is written only when the port is attached to a node; otherwise the row
                // ends after the port name.
                if (nodeName != null) {  // port may not attach to a node , so node could be null for a port
	                text = ManageReportsUtil.handleSpecialCharacter(nodeName, ',', '"', true); // handle special character 
	                result.append(',').append(text).append("\n");
                } else {
                	result.append("\n"); //does not end with comma if nodeName==null
                }
            }
            
            // export categories/elements
            Collection<CategoryElement> elements = ctx.getAccess().getApplianceAccess().getAllApplianceElements(appliancePK);
            for (CategoryElement categoryElement:elements) {
                // For blade chassis, Dsam and virtual blade chassis this is the parent's name set
                // earlier; for stand-alone devices it is the name set in the DEVICE row.
                result.append("ADD").append(',').append(CATEGORYELEMENTTAG).append(',').append(deviceName);
                StringBuffer text = ManageReportsUtil.handleSpecialCharacter(categoryElement.getCategoryName(), ',', '"', true); // handle special character
                result.append(',').append(text);
                text = ManageReportsUtil.handleSpecialCharacter(categoryElement.getCategoryValue(), ',', '"', true); // handle special character
                result.append(',').append(text).append("\n");
            }
            
            // default categories/elements
            Collection<CategoryElement> defaultElements = ctx.getAccess().getApplianceAccess().getDefaultApplianceElements(appliancePK);
            for (CategoryElement categoryElement:defaultElements) {
                result.append("ADD").append(',').append(CATEGORYELEMENTTAG).append(',').append(deviceName);
                StringBuffer text = ManageReportsUtil.handleSpecialCharacter(categoryElement.getCategoryName(), ',', '"', true); // handle special character
                result.append(',').append(text);
                text = ManageReportsUtil.handleSpecialCharacter(categoryElement.getCategoryValue(), ',', '"', true); // handle special character
                result.append(',').append(text).append("\n");
            }
            /******* end export of category/elements ********/

        }
        
        // Header plus every appliance's rows; with no exportable appliances only the header and
        // blank line are returned.
        return result.toString();
    }   
}
