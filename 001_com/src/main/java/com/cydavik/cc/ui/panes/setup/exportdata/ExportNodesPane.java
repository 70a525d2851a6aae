/*
 * Builds a comma-separated export of every node, its access interfaces and its category elements,
 * and saves it to a file the user picks. The export button runs ExportNodesHeavyAction, whose
 * execute asks for a file name, loads all node data through the node access layer, passes it to
 * getNodesAndInterfaces, saves the returned text and records an audit entry. getNodesAndInterfaces
 * writes a fixed comment header and then, for each node, an optional NODE row, the default
 * interface row, the other interface rows and one row per category element, each row starting with
 * the ADD command. The tag in column 2 of an interface row comes from interfaceToTagMap, which the
 * constructor fills before any export can run.
 */
package com.cydavik.cc.ui.panes.setup.exportdata;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.node.NodeAllData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.KVMSwitch;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SerialInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.UCSKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX3SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.DominionSX2SerialPort;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.Constants;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Export pane for nodes and their interfaces. It uses the ctx and resource fields and the
 * saveDataToFile and getPhysicalPortData methods inherited from ExportPane. It only produces ADD
 * rows, so a file it writes can be read back as a list of creations, even though the header text
 * also describes UPDATE and DELETE layouts.
 */
public class ExportNodesPane extends ExportPane {

    /**
     * First header line of the exported text. It starts with '#', like every header line, so a
     * reader of the file can tell comment lines from data rows by their first character.
     */
    private static final String MSG_EXPORT_NODE_TITLE = "# This file contains all the Nodes and Interfaces in CC-SG";
    /**
     * Column-1 legend, written as the fourth header line, after the two fixed legend lines about
     * brackets and asterisks. Every data row this class writes puts ADD in this column.
     */
    public static final String MSG_EXPORT_LINE_3 = "# Column 1* = COMMAND (ADD/UPDATE)";
    /**
     * Column layouts for every tag under ADD, UPDATE and DELETE; an asterisk marks a required
     * column and brackets show a default. The ADD layouts here must match the append order in
     * getNodesAndInterfaces column by column, so if a branch below gains, loses or reorders a
     * column, this text has to change with it. The string has no trailing newline; the caller adds
     * two, which leaves one blank line between the header and the first data row.
     */
    private static final String MSG_EXPORT_NODE_FORMAT = "# IF COMMAND = ADD, Column 2* = TAG ()\n"
            + "#   If TAG = NODE, NODE, Col 3* = Node Name, Col 4 = Description\n"
            + "#   If TAG = NODE-OOBKVM-INTERFACE, NODE-OOBKVM-INTERFACE, Col 3* = Node Name, "
            + "Col 4* = Cydavik Device Name, Col 5* = Port Number, Col 6 = Blade Slot/Cascaded Port/Dsam Port, "
            + "Col 7 = Cydavik Port Name, Col 8 = Interface Name, Col 9 = Description\n"
            + "#   If TAG = NODE-OOBSERIAL-INTERFACE, NODE-OOBSERIAL-INTERFACE, Col 3* = Node Name, "
            + "Col 4* = Cydavik Device Name, Col 5* = Port Number, Col 6 = Dsam Port Number, Col 7 = Cydavik Port Name, "
            + "Col 8 = Interface Name, Col 9 = Baud Rate, Col 10 = Parity, Col 11 = Flow Control, Col 12 = Description\n"
            + "#   If TAG = NODE-RDP-INTERFACE, NODE-RDP-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = TCP Port [3389], Col 7 = Service Account Name, Col 8 = Username, "
            + "Col 9 = Password, Col 10 = User Type [Remote], Col 11 = Keyboard Type [US], Col 12 = Description, Col 13 = RDP Type [Java]\n"
            + "#   If TAG = NODE-SSH-INTERFACE, NODE-SSH-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = TCP Port [22], Col 7 = Service Account Name, Col 8 = Username, "
            + "Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-TELNET-INTERFACE, TELNET-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6  =TCP Port [23], Col 7 = Service Account Name, Col 8 = Username, "
            + "Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-VNC-INTERFACE, NODE-VNC-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = TCP Port [5900], Col 7 = Service Account Name, "
            + "Col 8 = Password, Col 9 = Description\n"
            + "#   If TAG = NODE-WEB-INTERFACE, NODE-WEB-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = URL, Col 6 = TCP Port [80], Col 7 = Service Account Name, "
            + "Col 8 = Username, Col 9 = Password, Col 10 = Username Field, Col 11 = Password Field, Col 12 = Description, "
            + "Col 13 = Extra Parameter Name, Col 14 = Extra Parameter Value, "
            + "[Col 15... Repeat Extra Parameter Name/Value pair]\n"
            + "#   If TAG = NODE-DRAC-KVM-INTERFACE, NODE-DRAC-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = Service Account Name, Col 7 = Username, "
            + "Col 8 = Password, Col 9 = Description\n"
            + "#   If TAG = NODE-DRAC-POWER-INTERFACE, NODE-DRAC-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = Service Account Name, Col 7 = Username, "
            + "Col 8 = Password, Col 9 = Description, Col 10 = TCP Port (DRAC 5) [22]\n"
            + "#   If TAG = NODE-ILO-KVM-INTERFACE, NODE-ILO-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = Service Account Name, Col 7 = Username, "
            + "Col 8 = Password, Col 9 = Description\n"
            + "#   If TAG = NODE-ILO-POWER-INTERFACE, NODE-ILO-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = Service Account Name, Col 7 = Username, "
            + "Col 8 = Password, Col 9 = Description\n"
            + "#   If TAG = NODE-INT-ILO2-POWER-INTERFACE, NODE-INT-ILO2-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = Service Account Name, Col 7 = Username, "
            + "Col 8 = Password, Col 9 = Description\n"
            + "#   If TAG = NODE-RSA-KVM-INTERFACE, NODE-RSA-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = TCP Port [2000], Col 7 = Service Account Name, Col 8 = Username, "
            + "Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-RSA-POWER-INTERFACE, NODE-RSA-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = Service Account Name, Col 7 = Username, "
            + "Col 8 = Password, Col 9 = Description\n"
            + "#   If TAG = NODE-IPMI-INTERFACE, NODE-IPMI-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = IP Address/Hostname, Col 6 = UDP Port [623], Col 7 = Authentication [Password], "
            + "Col 8 = Interval, Col 9 = Service Account Name, Col 10 = Username, Col 11 = Password, "
            + "Col 12 = Description\n"
            + "#   If TAG = NODE-POWER-INTERFACE, NODE-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = Powerstrip Name, Col 6* = Outlet, Col 7 = Managing Device, Col 8 = Managing Port, Col 9 = Description\n"
            + "#   If TAG = NODE-POWER-PIQ-INTERFACE, NODE-POWER-PIQ-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = External Key, Col 6* = Managing PowerIQ Name, Col 7 = Description\n"
            + "#   If TAG = NODE-UCS-KVM-INTERFACE, NODE-UCS-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = UCS Chassis IP Address/Hostname, Col 6* = TCP Port [443], Col 7* = Blade IP Address/Hostname, "
            + "Col 8 = Service Account Name, Col 9 = Username, Col 10 = Password, Col 11 = Description\n"
            + "#   If TAG = NODE-CATEGORYELEMENT, CATEGORYELEMENT, Col 3* = Node Name, "
            + "Col 4* = Category Name, Col 5* = Element Name\n"
            + "# \n"

            + "# IF COMMAND = UPDATE, Column 2* = TAG ()\n"
            + "#   If TAG = NODE, NODE, Col 3* = Node Name, Col 4* = New Node Name, Col 5 = Description\n"
            + "#   If TAG = NODE-OOBKVM-INTERFACE, NODE-OOBKVM-INTERFACE, Col 3* = Node Name, "
            + "Col 4* = Interface Name, Col 5* = New Interface Name, Col 6 = Description\n"
            + "#   If TAG = NODE-OOBSERIAL-INTERFACE, NODE-OOBSERIAL-INTERFACE, Col 3* = Node Name, "
            + "Col 4* = Interface Name, Col 5* = New Interface Name, Col 6 = Description\n"
            + "#   If TAG = NODE-RDP-INTERFACE, NODE-RDP-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = TCP Port [3389], Col 8 = Service Account Name, "
            + "Col 9 = Username, Col 10 = Password, Col 11 = User Type [Remote], Col 12 = Keyboard Type [US], Col 13 = Description, Col 14 = RDP Type [Java]\n"
            + "#   If TAG = NODE-SSH-INTERFACE, NODE-SSH-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = TCP Port [22], Col 8 = Service Account Name, "
            + "Col 9 = Username, Col 10 = Password, Col 11 = Description\n"
            + "#   If TAG = NODE-TELNET-INTERFACE, TELNET-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7  =TCP Port [23], Col 8 = Service Account Name, "
            + "Col 9 = Username, Col 10 = Password, Col 11 = Description\n"
            + "#   If TAG = NODE-VNC-INTERFACE, NODE-VNC-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = TCP Port [5900], Col 8 = Service Account Name, "
            + "Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-WEB-INTERFACE, NODE-WEB-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = URL, Col 7 = TCP Port [80], Col 8 = Service Account Name, "
            + "Col 9 = Username, Col 10 = Password, Col 11 = Username Field, Col 12 = Password Field, "
            + "Col 13 = Description, Remaining Cols = Extra Field Name/Value Pairs\n"
            + "#   If TAG = NODE-DRAC-KVM-INTERFACE, NODE-DRAC-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = Service Account Name, "
            + "Col 8 = Username, Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-DRAC-POWER-INTERFACE, NODE-DRAC-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = Service Account Name, "
            + "Col 8 = Username, Col 9 = Password, Col 10 = Description, Col 11 = TCP Port (DRAC 5) [22]\n"
            + "#   If TAG = NODE-ILO-KVM-INTERFACE, NODE-ILO-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = Service Account Name, "
            + "Col 8 = Username, Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-ILO-POWER-INTERFACE, NODE-ILO-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = Service Account Name, "
            + "Col 8 = Username, Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-INT-ILO2-POWER-INTERFACE, NODE-INT-ILO2-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = Service Account Name, "
            + "Col 8 = Username, Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-RSA-KVM-INTERFACE, NODE-RSA-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = TCP Port [2000], Col 8 = Service Account Name, "
            + "Col 9 = Username, Col 10 = Password, Col 11 = Description\n"
            + "#   If TAG = NODE-RSA-POWER-INTERFACE, NODE-RSA-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = Service Account Name, "
            + "Col 8 = Username, Col 9 = Password, Col 10 = Description\n"
            + "#   If TAG = NODE-IPMI-INTERFACE, NODE-IPMI-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = IP Address/Hostname, Col 7 = UDP Port [623], Col 8 = Authentication [Password], "
            + "Col 9 = Interval, Col 10 = Service Account Name, Col 11 = Username, Col 12 = Password, Col 13 = Description\n"
            + "#   If TAG = NODE-UCS-KVM-INTERFACE, NODE-UCS-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name, "
            + "Col 5* = New Interface Name, Col 6* = UCS Chassis IP Address/Hostname, Col 7* = TCP Port [443], Col 8* = Blade IP Address/Hostname, "
            + "Col 9 = Service Account Name, Col 10 = Username, Col 11 = Password, Col 12 = Description\n"
            + "# \n"

            + "# IF COMMAND = DELETE, Column 2* = TAG ()\n"
            + "#   If TAG = NODE, NODE, Col 3* = Node Name\n"
            + "#   If TAG = NODE-OOBKVM-INTERFACE, NODE-OOBKVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-OOBSERIAL-INTERFACE, NODE-OOBSERIAL-INTERFACE, Col 3* = Node Name, "
            + "Col 4* = Interface Name\n"
            + "#   If TAG = NODE-RDP-INTERFACE, NODE-RDP-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-SSH-INTERFACE, NODE-SSH-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-TELNET-INTERFACE, TELNET-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-VNC-INTERFACE, NODE-VNC-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-WEB-INTERFACE, NODE-WEB-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-DRAC-KVM-INTERFACE, NODE-DRAC-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-DRAC-POWER-INTERFACE, NODE-DRAC-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-ILO-KVM-INTERFACE, NODE-ILO-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-ILO-POWER-INTERFACE, NODE-ILO-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-INT-ILO2-POWER-INTERFACE, NODE-INT-ILO2-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-RSA-KVM-INTERFACE, NODE-RSA-KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-RSA-POWER-INTERFACE, NODE-RSA-POWER-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-IPMI-INTERFACE, NODE-IPMI-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name\n"
            + "#   If TAG = NODE-UCS-KVM-INTERFACE, NODE-UCS_KVM-INTERFACE, Col 3* = Node Name, Col 4* = Interface Name";

    /**
     * Column-2 tag of the row that declares the node itself. The code writes it only under the
     * conditions checked after the interface loop, not once per node in every case.
     */
    private static final String NODE_TAG = "NODE";
    /**
     * The following eighteen interface tags are the values stored in interfaceToTagMap. The loop
     * picks a branch by comparing the looked-up tag with these constants using equals, so every
     * value in the map needs a matching else-if branch, or interfaces of that type produce no row.
     */
    private static final String NODE_OOB_KVM_INTERFACE_TAG = "NODE-OOBKVM-INTERFACE";
    private static final String NODE_OOB_SERIAL_INTERFACE_TAG = "NODE-OOBSERIAL-INTERFACE";
    private static final String NODE_RDP_INTERFACE_TAG = "NODE-RDP-INTERFACE";
    private static final String NODE_SSH_INTERFACE_TAG = "NODE-SSH-INTERFACE";
    private static final String NODE_TELNET_INTERFACE_TAG = "NODE-TELNET-INTERFACE";
    private static final String NODE_VNC_INTERFACE_TAG = "NODE-VNC-INTERFACE";
    private static final String NODE_WEB_INTERFACE_TAG = "NODE-WEB-INTERFACE";
    private static final String NODE_DRAC_KVM_INTERFACE_TAG = "NODE-DRAC-KVM-INTERFACE";
    private static final String NODE_DRAC_POWER_INTERFACE_TAG = "NODE-DRAC-POWER-INTERFACE";
    private static final String NODE_ILO_KVM_INTERACE_TAG = "NODE-ILO-KVM-INTERFACE";
    private static final String NODE_ILO_POWER_INTERACE_TAG = "NODE-ILO-POWER-INTERFACE";
    private static final String NODE_INT_ILO2_POWER_INTERACE_TAG = "NODE-INT-ILO2-POWER-INTERFACE";
    private static final String NODE_RSA_KVM_INTERFACE_TAG = "NODE-RSA-KVM-INTERFACE";
    private static final String NODE_RSA_POWER_INTERFACE_TAG = "NODE-RSA-POWER-INTERFACE";
    private static final String NODE_IPMI_INTERFACE_TAG = "NODE-IPMI-INTERFACE";
    private static final String NODE_POWER_INTERFACE_TAG = "NODE-POWER-INTERFACE";
    private static final String NODE_POWERIQ_INTERFACE_TAG = "NODE-POWER-PIQ-INTERFACE";
    private static final String NODE_UCS_KVM_INTERFACE_TAG = "NODE-UCS-KVM-INTERFACE";
    /**
     * Tag for the rows that link a node to a category element. It is written straight from the
     * node's category elements and never goes through interfaceToTagMap.
     */
    private static final String NODE_CATEGORY_ELEMENT_TAG = "NODE-CATEGORYELEMENT";

    /**
     * Written in the last column of the power-control row that carries a TCP port, when the
     * interface holds no port. It matches the [22] default given for that column in the header
     * text.
     */
    private static final String DEFAULT_DRAC_TCP_PORT = "22";

    /**
     * Maps the fully qualified class name returned by iface.getType().getInterfaceClassName() to
     * the column-2 tag for that interface. The keys are plain strings, not Class objects, so a key
     * that does not match the returned name exactly sends interfaces of that type down the
     * null-tag path, and they are left out of the export. The map belongs to the instance and is
     * filled once, in the constructor.
     */
    private HashMap<String,String> interfaceToTagMap = new HashMap<String,String>();

    /**
     * Supplies the action that performs the export. Each call builds a new ExportNodesHeavyAction,
     * which is an inner class and so uses this pane's ctx and resource.
     */
    @Override
    protected AbstractAction createExportAction() {
        return new ExportNodesHeavyAction();
    }

    /**
     * Sets the help page and fills interfaceToTagMap. Both are done here, so the map is complete
     * before getNodesAndInterfaces can be called on this instance.
     */
    public ExportNodesPane(final CCContext ctx) {
        super(ctx);

        // Stores the help page name as a Swing client property on this component, under the key
        // help_page.
        this.putClientProperty("help_page","exportNodes.html");

        // Eighteen entries, one per exported interface type. The key is the class's fully
        // qualified name written out as text; the value is the tag placed in column 2 of that
        // interface's row.
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface",NODE_OOB_KVM_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.SerialInterface",NODE_OOB_SERIAL_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface",NODE_RDP_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface",NODE_SSH_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface",NODE_TELNET_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface",NODE_VNC_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface",NODE_WEB_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface",NODE_DRAC_KVM_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface",NODE_DRAC_POWER_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface",NODE_ILO_KVM_INTERACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface",NODE_ILO_POWER_INTERACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface",NODE_INT_ILO2_POWER_INTERACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface",NODE_RSA_KVM_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface",NODE_RSA_POWER_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface",NODE_IPMI_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface",NODE_POWER_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface",NODE_POWERIQ_INTERFACE_TAG);
        interfaceToTagMap.put("com.cydavik.cc.bl.objects.persistable.nodeinterface.UCSKVMInterface",NODE_UCS_KVM_INTERFACE_TAG);
    }

    /**
     * Builds the title from the main_export message, filling its two placeholders with the
     * localized words for nodes and for interfaces taken from the context's resource bundle.
     */
    @Override
    public String getTitle() {
        return resource.getMessage("main_export", new String[] {ctx.getResourceBundle().getString("menu_nodes"),
                                                  ctx.getResourceBundle().getString("tlt_interfaces")} );
    }

    /**
     * Progress action that runs the export. Being a non-static inner class, it reads the enclosing
     * pane's ctx and resource and calls getNodesAndInterfaces and saveDataToFile on it.
     */
    protected class ExportNodesHeavyAction extends CCProgressAction {
        public ExportNodesHeavyAction() {
            // The button label comes from the pane's btn_export resource string; the pane's
            // context is passed to CCProgressAction.
            super(ExportNodesPane.this.ctx, ExportNodesPane.this.resource.getString("btn_export"));
        }
        /**
         * Returns null, so this action supplies no status text of its own while it runs.
         */
        @Override
        protected String getStatusMessage() {
            return null;
        }

        /**
         * Runs the whole export in a fixed order: file name, data load, text build, save, audit
         * entry. When the user supplies no file name, the method returns without loading data,
         * writing a file or logging anything.
         */
        @Override
        protected Object execute() {
            // ManageReportsUtil returns null when no file name is chosen; that null is the only
            // thing that skips the rest of the export.
            String fileName = ManageReportsUtil.getFileName(ctx);
            if(fileName != null) {
                // Loads the data for every node in one call; getNodesAndInterfaces accepts a null
                // or empty result and then returns only the header.
                Collection<NodeAllData> nodeAllData = ctx.getAccess().getNodeAccess().getNodeAllData();
                // The text is built fully in memory before anything is written, so a failure while
                // building leaves the file untouched until saveDataToFile runs with whatever text
                // came back.
                String data = getNodesAndInterfaces(nodeAllData);

                // Saves even a partial text: when getNodesAndInterfaces stops early on an
                // exception, it returns what it had built so far, and that text is still written
                // here.
                saveDataToFile(ctx, fileName, data);

                // Log an event
                ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.EXPORT_CSVFILE,
                    new Object[] {resource.getString("th_node")});
            }

            // The returned value is null on both paths; the outcome is the written file and the
            // audit entry, not a result object.
            return null;
        }

        /**
         * Returns false, which tells CCProgressAction not to show its own message when the action
         * finishes.
         */
        public boolean shouldDisplayMessage() {
            return false;
        }

    }

    /**
     * Prompt text shown on the pane, built from the hdr_export_invitation message with the same
     * two localized words the title uses.
     */
    @Override
    public String getInvitationMessage() {
        return resource.getMessage("hdr_export_invitation",
                                    new String[] {ctx.getResourceBundle().getString("menu_nodes"),
                                    ctx.getResourceBundle().getString("tlt_interfaces")});
    }

    /**
     * Turns node data into the export text. It writes the header, then walks the nodes; each
     * node's interfaces are first collected into two local buffers, the default interface's row
     * and the rest, and only after the loop are the NODE row, those two buffers and the category
     * rows appended to the result. A NullPointerException inside one node shows an error dialog
     * and moves on to the next node; any other exception shows the same dialog and returns the
     * text built so far. For example, two nodes with one SSH interface each give the header, then
     * NODE and SSH rows for the first node, then the same for the second.
     */
    public String getNodesAndInterfaces(final Collection<NodeAllData> nodesData) throws NullPointerException {
        Collection<NodeAllData> nodeAllData = nodesData;
        // Holds the whole export. The per-node buffers are appended to it only after that node's
        // interface loop ends, so a node that fails inside the loop leaves no rows here.
        StringBuffer result = new StringBuffer();
        try {
            // The header is written in this fixed order: title, brackets legend, asterisk legend,
            // column-1 legend and the format block. It is present even when there are no nodes.
            result.append(MSG_EXPORT_NODE_TITLE).append("\n");
            result.append("# All Values in brackets [] are defaults").append("\n");
            result.append("# All Columns marked with an asterisk are required fields").append("\n");
            result.append(MSG_EXPORT_LINE_3).append("\n");
            // The two newlines end the last format line and then leave one blank line before the
            // data rows.
            result.append(MSG_EXPORT_NODE_FORMAT).append("\n").append("\n");
            // A null or empty collection skips the loop, so the result is just the header.
            if (nodeAllData != null && nodeAllData.size() > 0) {
                for (NodeAllData nodeData : nodeAllData) {
                    // Each node gets its own try, so a NullPointerException in one node costs only
                    // that node's rows and the loop continues with the next one.
                    try {
                        //Flag to indicate if KX101 Diagnostic Port is found.
                        //When such port exists, the node line itself is not exported
                        boolean kx101G1DiagnosticFound = false;

                        // Compared after the interface loop; a null type means no NODE row for
                        // this node.
                        String nodeType = nodeData.getNodeType();
                        // Escaped once with ManageReportsUtil.handleSpecialCharacter, using comma
                        // and double quote, and reused as column 3 of every row for this node.
                        StringBuffer nodeName = ManageReportsUtil.handleSpecialCharacter(nodeData.getName(), ',', '"', true);
                        nodeData.getNodePK();
                        // A null description becomes an empty string before escaping; the result
                        // is the last column of the NODE row.
                        StringBuffer data = ManageReportsUtil.handleSpecialCharacter(
                        													(nodeData.getDescription()!=null ? nodeData.getDescription() : ""), ',', '"', true);
                        Collection interfacesCollection = nodeData.getInterfaces();
                        // Rows for interfaces other than the default, kept in the order the
                        // interfaces are visited.
                        StringBuffer interfaceBuffer=new StringBuffer();
                        // Row for the node's default interface, kept apart so it is written ahead
                        // of interfaceBuffer.
                        StringBuffer defaultInterfaceBuffer=new StringBuffer();
                        for (Interface iface : (Collection<Interface>) interfacesCollection) {
                            // The credential columns are reset for each interface, so a value set
                            // for one interface cannot leak into the next row; the password column
                            // stays empty in every row.
                            String username = "";
                            String password = "";
                            String serviceAccountName = "";
                            // Maps the interface's class name to its tag. A type with no entry in
                            // interfaceToTagMap gives null and is skipped, so it neither adds a
                            // row nor counts toward writing the NODE row.
                            String interfaceTag = interfaceToTagMap.get(iface.getType().getInterfaceClassName());
                            if(interfaceTag == null) {
                                continue;
                            }
                            // Out-of-band KVM interface: the row names the device, a port number,
                            // a slot or cascade port, the device's port name, the interface name
                            // and the description. Interfaces whose port or appliance cannot be
                            // found in the cache are skipped.
                            if (interfaceTag.equals(NODE_OOB_KVM_INTERFACE_TAG)) {
                                KVMInterface kvmInterface = (KVMInterface) iface;
                                PortPK portPk = kvmInterface.getPortPK();
                                // Looks the port up in the devices-and-ports cache by its key; a
                                // null result means the port is gone, and this interface produces
                                // no row.
                                Port kvmPort = ctx.getDevicesPortsCache().getPort(portPk);
                                if (kvmPort == null) { //port doesn't exist
                                    continue;
                                }
                                Appliance appliance = null;
                                if (kvmPort != null) {
                                    // get the appliance based on the device PK
                                    appliance = ctx.getDevicesPortsCache().getAppliance(kvmPort.getAppliancePK());
                                }
                                if (appliance == null) {
                                    continue;
                                }
                                Integer bcConnectedPort = null;
                                Integer slotNumber = null;
                                String applianceName = "";
                                // Taken before the appliance type is checked; its port number
                                // becomes column 6 for blade chassis and column 5 for other
                                // non-switch appliances.
                                PhysicalPortData portData = getPhysicalPortData(appliance, kvmPort);
                                // Blade chassis: column 5 is the one-based position of the port
                                // the chassis is connected to, and column 6 is the slot. For
                                // example, a chassis connected to the port with index 3 gives 4 in
                                // column 5. A virtual blade chassis port leaves column 5 empty.
                                // The device name is the parent appliance's name, and stays empty
                                // when the chassis has no parent.
                                if(appliance instanceof BladeChassis) {
                                    PortPK connectedToPortPK = ((BladeChassis)appliance).getConnectedTo();
                                    Port connectedToPort = ctx.getDevicesPortsCache().getPort(connectedToPortPK);
                                    if(connectedToPort != null && !(kvmPort instanceof VirtualBladeChassisPort)) {
                                        // getIndex is zero-based and the file is one-based, hence
                                        // the +1.
                                        bcConnectedPort = connectedToPort.getIndex() + 1;
                                    }
                                    slotNumber = portData.getPortNumber();
                                    BladeChassis chassis = (BladeChassis)appliance;
                                    AppliancePK chassisParentPk = chassis.getParentAppliancePk();
                                    if (chassisParentPk!=null) {
                                        applianceName = ctx.getDevicesPortsCache().getApplianceName(chassisParentPk);
                                    }
                                } else if(appliance instanceof KVMSwitch) {
                                    KVMSwitch kvmSwitch = (KVMSwitch)appliance;
                                    AppliancePK switchParentPk = kvmSwitch.getParentAppliancePk();
                                    if (switchParentPk!=null) {
                                        applianceName = ctx.getDevicesPortsCache().getApplianceName(switchParentPk);
                                    }
                                } else {
                                    bcConnectedPort = portData.getPortNumber();
                                    slotNumber = null;
                                    applianceName = appliance.getName();
                                }

                                // Nine columns, as in the ADD layout for NODE-OOBKVM-INTERFACE:
                                // command, tag, node, device, port number, slot, port name,
                                // interface name and description. Null integers are written as
                                // empty columns.
                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(applianceName, ',', '"', true)).append(',');
                                tmpStringBuffer.append(bcConnectedPort != null ? bcConnectedPort : "").append(',');
                                tmpStringBuffer.append(slotNumber != null ? slotNumber : "").append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((kvmPort.getPortName()!=null ? kvmPort.getPortName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(kvmInterface.getInterfaceName(), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                // Uses the interface's own key id to decide where its row goes.
                                // The compareTo below needs the node's default interface id to be
                                // non-null; otherwise it throws a NullPointerException, which the
                                // per-node catch handles by dropping the node.
                                Integer defaultInteger = ((InterfacePK)kvmInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                // Clearing the local reference has no effect on output; the row
                                // has already been copied into one of the two buffers.
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_OOB_SERIAL_INTERFACE_TAG) ) {
                                SerialInterface serialInterface = (SerialInterface) iface;
                                PortPK portPk = serialInterface.getPortPK();
                                Port port = ctx.getDevicesPortsCache().getPort(portPk);
                                if (port == null) { //port doesn't exist
                                    continue;
                                }
                                // A port of this subtype produces no row and sets the flag that
                                // hides the NODE row for this node.
                                if(port instanceof DominionKX101SerialPort) {
                                    kx101G1DiagnosticFound = true;
                                    continue;
                                }

                                Appliance appliance = ctx.getDevicesPortsCache().getAppliance(port.getAppliancePK());
                                if (appliance == null) {
                                    continue;
                                }

                                // Unlike the KVM branch, a null result here skips the interface
                                // instead of being used.
                                PhysicalPortData portData = getPhysicalPortData(appliance, port);
                                if (portData == null) {
                                    continue;
                                }

                                Integer dsamConnectedPort = null;
                                Integer slotNumber = null;
                                String applianceName = "";

                                // Dsam appliance: column 5 is the one-based position of the port
                                // it is connected to, unless the port is of the KX3 serial
                                // subtype, in which case column 5 stays empty. Column 6 is the
                                // physical port number, and the device name is the parent
                                // appliance's name when there is one, else it is empty.
                                if(appliance instanceof Dsam) {
                                    PortPK connectedToPortPK = ((Dsam)appliance).getConnectedTo();
                                    Port connectedToPort = ctx.getDevicesPortsCache().getPort(connectedToPortPK);
                                    if(connectedToPort != null && !(port instanceof DominionKX3SerialPort)) {
                                        dsamConnectedPort = connectedToPort.getIndex() + 1;
                                    }
                                    slotNumber = portData.getPortNumber();
                                    Dsam chassis = (Dsam)appliance;
                                    AppliancePK dsamPk = chassis.getParentAppliancePk();
                                    if (dsamPk!=null) {
                                        applianceName = ctx.getDevicesPortsCache().getApplianceName(dsamPk);
                                    }
                                } else {
                                    dsamConnectedPort = portData.getPortNumber();
                                    slotNumber = null;
                                    applianceName = appliance.getName();
                                }

                                // Collects the baud rate, parity and flow control columns, each
                                // followed by a comma so the description can come next.
                                StringBuffer serialPortProperties = new StringBuffer();
                                String baudRateString = "";
                                String parity = "";
                                String flowControl = "";

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                // For this subtype and the two below, parity and flow control are
                                // turned into display text through the maps in Constants; a code
                                // with no entry gives null, which becomes an empty column when the
                                // properties are assembled.
                                if (port instanceof DominionSXRDMSerialPort) {
                                    DominionSXRDMSerialPort rdmSerialPort = (DominionSXRDMSerialPort) port;
                                    if (rdmSerialPort != null) {
                                        baudRateString = Integer.toString(rdmSerialPort.getBaudRate() );
                                        parity = Constants.getAllParityDataBitsMap().get(rdmSerialPort.getParityDataBits());
                                        flowControl = Constants.getAllFlowControlMap().get(rdmSerialPort.getFlowControl());
                                    }
                                }
                                else if (port instanceof DominionSX2SerialPort) {
                                    DominionSX2SerialPort rdmSerialPort = (DominionSX2SerialPort) port;
                                    if (rdmSerialPort != null) {
                                        if(rdmSerialPort.getBaudRate() != null)
                                            baudRateString = Integer.toString(rdmSerialPort.getBaudRate() );
                                        if(rdmSerialPort.getParityDataBits() != null)
                                            parity = Constants.getAllParityDataBitsMap().get(rdmSerialPort.getParityDataBits());
                                        if(rdmSerialPort.getFlowControl() != null)
                                            flowControl = Constants.getAllFlowControlMap().get(rdmSerialPort.getFlowControl());
                                    }
                                }
                                else if (port instanceof DominionKSX2SerialPort) {
                                    DominionKSX2SerialPort rdmSerialPort = (DominionKSX2SerialPort) port;
                                    if (rdmSerialPort != null) {
                                        baudRateString = Integer.toString(rdmSerialPort.getBaudRate() );
                                        parity = Constants.getAllParityDataBitsMap().get(rdmSerialPort.getParityDataBits());
                                        flowControl = Constants.getAllFlowControlMap().get(rdmSerialPort.getFlowControl());
                                    }
                                }
                                else {
                                    RDMSerialPort rdmSerialPort = (RDMSerialPort) port;
                                    final int br = (rdmSerialPort.getBaudRate() != null ) ? rdmSerialPort.getBaudRate() : 0;
                                    baudRateString = Integer.toString(br);
                                    parity = ((rdmSerialPort.getParityDataBits() != null)? rdmSerialPort.getParityDataBits() : "");
                                }

                                // Joins the three values with a trailing comma. For example, baud
                                // 9600, a parity code with no map entry and flow control text X
                                // give "9600,,X,".
                                serialPortProperties.append(baudRateString).append(',').append((parity!=null ? parity : "")).append(',').append((flowControl!=null ? flowControl : "")).append(',');


                                // Twelve columns, as in the serial ADD layout; the properties
                                // buffer already ends with a comma, so the description follows
                                // directly.
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(applianceName, ',', '"', true)).append(',');
                                tmpStringBuffer.append(dsamConnectedPort != null ? dsamConnectedPort : "").append(','); //Dsam Connected Port
                                tmpStringBuffer.append(slotNumber != null ? slotNumber : "").append(','); //Slot Number
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((port.getPortName()!=null ? port.getPortName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(serialInterface.getInterfaceName(), ',', '"', true)).append(',');
                                tmpStringBuffer.append(serialPortProperties);
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)serialInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_RDP_INTERFACE_TAG)) {
                                RDPInterface rdpInterface = (RDPInterface) iface;
                                String remoteUserOrConsole = "";
                                // The user type column is empty for the multiplatform RDP type
                                // (matched ignoring case) or when the console flag is null;
                                // otherwise it is console or remote.
                                if (!"multiplatform".equalsIgnoreCase(rdpInterface.getRdpType()) && rdpInterface.getConsoleSession() != null) {
                                    if (rdpInterface.getConsoleSession()) {
                                        remoteUserOrConsole = "console";
                                    } else {
                                        remoteUserOrConsole = "remote";
                                    }
                                }
                                // With a service account selected, only the account name is
                                // exported; otherwise the username is exported, and either way the
                                // other column stays empty.
                                if (rdpInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  rdpInterface.getServiceAccountName();
                                }
                                else {
                                    username =  rdpInterface.getUsername();
                                    // Both outcomes of this conditional are an empty string, so
                                    // the password column is empty whether or not a password is
                                    // stored.
                                    password = ((rdpInterface.getPassword()!=null  && !rdpInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((rdpInterface.getInterfaceName()!=null ? rdpInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((rdpInterface.getHostAddress()!=null ? rdpInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                // A null TCP port gives an empty column, which the header lists
                                // with a default of 3389.
                                tmpStringBuffer.append(rdpInterface.getTcpPort()!=null ? rdpInterface.getTcpPort() : "" ).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(remoteUserOrConsole).append(','); //user type
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((rdpInterface.getKeyboardLayout()!=null ? rdpInterface.getKeyboardLayout(): ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append(',');
                                // A null RDP type is written as Java, the default the header gives
                                // for this column.
                                tmpStringBuffer.append(rdpInterface.getRdpType() != null ? rdpInterface.getRdpType() : "Java").append("\n");

                                Integer defaultInteger = ((InterfacePK)rdpInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;

                            }
                            else if (interfaceTag.equals(NODE_SSH_INTERFACE_TAG)) {
                                SSHInterface sshInterface = (SSHInterface) iface;
                                if (sshInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  sshInterface.getServiceAccountName();
                                }
                                else {
                                    username = sshInterface.getUsername();
                                    password = ((sshInterface.getPassword()!=null && !sshInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((sshInterface.getInterfaceName()!=null ? sshInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((sshInterface.getHostAddress()!=null ? sshInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(sshInterface.getTcpPort()!=null ? sshInterface.getTcpPort() : "").append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)sshInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer = null;
                            }
                            else if (interfaceTag.equals(NODE_TELNET_INTERFACE_TAG)) {
                                TelnetInterface telnetInterface = (TelnetInterface) iface;
                                if (telnetInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  telnetInterface.getServiceAccountName();
                                }
                                else {
                                    username = telnetInterface.getUsername();
                                    password = ((telnetInterface.getPassword()!=null && !telnetInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((telnetInterface.getInterfaceName()!=null ? telnetInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((telnetInterface.getHostAddress()!=null ? telnetInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(telnetInterface.getTcpPort()!=null ? telnetInterface.getTcpPort() : "").append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)telnetInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer = null;
                            }
                            else if (interfaceTag.equals(NODE_VNC_INTERFACE_TAG)) {
                                VNCInterface vncInterface = (VNCInterface) iface;
                                if (vncInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  vncInterface.getServiceAccountName();
                                }
                                else {
                                    username = vncInterface.getUsername();
                                    password = ((vncInterface.getPassword()!=null && !vncInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((vncInterface.getInterfaceName()!=null ? vncInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((vncInterface.getHostAddress()!=null ? vncInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(vncInterface.getTcpPort()!=null ? vncInterface.getTcpPort() : "").append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)vncInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer = null;
                            }
                            else if (interfaceTag.equals(NODE_WEB_INTERFACE_TAG)) {
                                WebBrowserInterface webInterface = (WebBrowserInterface) iface;
                                String usernameField = "";
                                String passwordField = "";
                                if (webInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  webInterface.getServiceAccountName();
                                } else {
                                    username = (webInterface.getUsername() != null ? webInterface.getUsername() : "");
                                    usernameField = (webInterface.getUsernameField() != null ? webInterface.getUsernameField() : "");
                                    passwordField = (webInterface.getPasswordField() != null ? webInterface.getPasswordField() : "");
                                    password = ((webInterface.getPassword()!=null && !webInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((webInterface.getInterfaceName()!=null ? webInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((webInterface.getHostAddress()!=null ? webInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(webInterface.getTcpPort()!=null ? webInterface.getTcpPort() : "").append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username != null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(usernameField, ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(passwordField, ',', '"', true)).append(',');
                                // No newline after the description, because the extra parameter
                                // pairs are appended to this same row.
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true));

                                // Each extra parameter adds two columns, name then value, and a
                                // null value is written empty. For example, one entry p=1 adds
                                // ",p,1". The order of the pairs follows HashMap iteration order.
                                HashMap extraParams = webInterface.getExtraParamMap();
                                if (extraParams != null && extraParams.size() > 0) {
                                    Iterator it = extraParams.entrySet().iterator();
                                    while (it.hasNext()) {
                                        Map.Entry pairs = (Map.Entry)it.next();
                                        String value = ((String) pairs.getValue() != null ? (String) pairs.getValue() : "");
                                        tmpStringBuffer.append(',').append(ManageReportsUtil.handleSpecialCharacter((String) pairs.getKey(), ',', '"', true)).append(',');
                                        tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(value, ',', '"', true));
                                    }
                                }
                                // Ends the row after the last extra pair, or right after the
                                // description when there are none.
                                tmpStringBuffer.append("\n");
                                Integer defaultInteger = ((InterfacePK)webInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_DRAC_KVM_INTERFACE_TAG)) {
                                DRACKVMInterface dracKvmInterface = (DRACKVMInterface) iface;
                                if (dracKvmInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  dracKvmInterface.getServiceAccountName();
                                }
                                else {
                                    username = dracKvmInterface.getUsername();
                                    password = ((dracKvmInterface.getPassword()!=null && !dracKvmInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((dracKvmInterface.getInterfaceName()!=null ? dracKvmInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((dracKvmInterface.getHostAddress()!=null ? dracKvmInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)dracKvmInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_DRAC_POWER_INTERFACE_TAG)) {
                                DRACPowerControlInterface dracPowerInterface = (DRACPowerControlInterface) iface;
                                if (dracPowerInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  dracPowerInterface.getServiceAccountName();
                                }
                                else {
                                    username = dracPowerInterface.getUsername();
                                    password = ((dracPowerInterface.getPassword()!=null && !dracPowerInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();

                                // drac power control interface may have null tcp port
                                Integer tcpPortInteger = dracPowerInterface.getTCPPort();
                                // Kept as null when the interface has no port, so
                                // DEFAULT_DRAC_TCP_PORT is written in its place.
                                String tcpPortStr = null;
                                if (tcpPortInteger != null) {
                                    tcpPortStr = Integer.toString(tcpPortInteger);
                                }

                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((dracPowerInterface.getInterfaceName()!=null ? dracPowerInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((dracPowerInterface.getHostAddress()!=null ? dracPowerInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append(',');
                                // For example, a stored port of 623 writes 623, and a null port
                                // writes 22.
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((tcpPortStr!=null ? tcpPortStr : DEFAULT_DRAC_TCP_PORT), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)dracPowerInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_ILO_KVM_INTERACE_TAG)) {
                                RILOKVMInterface riloKvmInterface = (RILOKVMInterface) iface;
                                if (riloKvmInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  riloKvmInterface.getServiceAccountName();
                                }
                                else {
                                    username = riloKvmInterface.getUsername();
                                    password = ((riloKvmInterface.getPassword()!=null && !riloKvmInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((riloKvmInterface.getInterfaceName()!=null ? riloKvmInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((riloKvmInterface.getHostAddress()!=null ? riloKvmInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)riloKvmInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_ILO_POWER_INTERACE_TAG)) {
                                RILOPowerControlInterface riloPowerInterface = (RILOPowerControlInterface) iface;
                                if (riloPowerInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  riloPowerInterface.getServiceAccountName();
                                }
                                else {
                                    username = riloPowerInterface.getUsername();
                                    password = ((riloPowerInterface.getPassword()!=null && !riloPowerInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((riloPowerInterface.getInterfaceName()!=null ? riloPowerInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((riloPowerInterface.getHostAddress()!=null ? riloPowerInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)riloPowerInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_INT_ILO2_POWER_INTERACE_TAG)) {
                                IntegrityILO2PowerControlInterface intIlo2PowerInterface = (IntegrityILO2PowerControlInterface) iface;
                                if (intIlo2PowerInterface.isServiceAccountSelected()) {
                                    serviceAccountName = intIlo2PowerInterface.getServiceAccountName();
                                }
                                else {
                                    username = intIlo2PowerInterface.getUsername();
                                    password = ((intIlo2PowerInterface.getPassword()!=null && !intIlo2PowerInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((intIlo2PowerInterface.getInterfaceName()!=null ? intIlo2PowerInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((intIlo2PowerInterface.getHostAddress()!=null ? intIlo2PowerInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)intIlo2PowerInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_RSA_KVM_INTERFACE_TAG)) {
                                RSAKVMInterface rsaKvmInterface = (RSAKVMInterface) iface;
                                //credentials are not exported for RSA
                                username = "";
                                password = "";
                                if (rsaKvmInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName = rsaKvmInterface.getServiceAccountName();
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((rsaKvmInterface.getInterfaceName()!=null ? rsaKvmInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((rsaKvmInterface.getHostAddress()!=null ? rsaKvmInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                // The port value is appended as it is, with no null check; the
                                // header gives 2000 as its default.
                                tmpStringBuffer.append(rsaKvmInterface.getPort()).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                // Objects.equals accepts a null default id, so here a missing
                                // default makes the row an ordinary one instead of throwing.
                                if(Objects.equals(nodeData.getDefaultInterfacePkId(), ((InterfacePK)rsaKvmInterface.getPrimaryKey()).getId())) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                } else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer = null;
                            }
                            else if (interfaceTag.equals(NODE_RSA_POWER_INTERFACE_TAG)) {
                                RSAPowerControlInterface rsaPowerInterface = (RSAPowerControlInterface) iface;
                                //credentials are not exported for RSA
                                username = "";
                                password = "";
                                if (rsaPowerInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName = rsaPowerInterface.getServiceAccountName();
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((rsaPowerInterface.getInterfaceName()!=null ? rsaPowerInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((rsaPowerInterface.getHostAddress()!=null ? rsaPowerInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)rsaPowerInterface.getPrimaryKey()).getId();
                                // Unlike the branch above, this compareTo throws when the node's
                                // default id is null, and the per-node catch then drops the node.
                                if(defaultInteger.compareTo(nodeData.getDefaultInterfacePkId()) == 0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                } else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer = null;
                            }
                            else if (interfaceTag.equals(NODE_IPMI_INTERFACE_TAG)) {
                                IPMIPowerControlInterface ipmiInterface = (IPMIPowerControlInterface) iface;
                                int auth = ipmiInterface.getAuthentication();
                                String authentication = "";
                                // Turns the stored authentication code into the text used in the
                                // file: 1 none, 2 Password, 3 MD5, 4 OEM. Any other code is
                                // written as Password, the header's default.
                                switch (auth) {
                                    case 1:
                                        authentication = "none";
                                        break;
                                    case 2:
                                        authentication = "Password";
                                        break;
                                    case 3:
                                        authentication = "MD5";
                                        break;
                                    case 4:
                                        authentication = "OEM";
                                        break;
                                    default:
                                        authentication = "Password";
                                        break;
                                }

                                if (ipmiInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  ipmiInterface.getServiceAccountName();
                                }
                                else {
                                    username = ipmiInterface.getUsername();
                                    password = ((ipmiInterface.getPassword()!=null && !ipmiInterface.getPassword().equals(""))? "" : "");
                                }
                                // Read as a Long that may be null; a null interval gives an empty
                                // column.
                                Long checkInterval = ipmiInterface.getChekInterval();
                                //The interval is stored in milliseconds but exported in seconds
                                if(checkInterval != null){
                                   // Integer division drops any remainder: 30000 becomes 30, and
                                   // 1500 becomes 1.
                                   checkInterval = checkInterval/1000;
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((ipmiInterface.getInterfaceName()!=null ? ipmiInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((ipmiInterface.getHostAddress()!=null ? ipmiInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                // A null UDP port gives an empty column; the header lists its
                                // default as 623.
                                tmpStringBuffer.append(ipmiInterface.getUdpPortNumber()!=null ? Integer.toString(ipmiInterface.getUdpPortNumber()) : "").append(',');
                                tmpStringBuffer.append(authentication).append(',');
                                tmpStringBuffer.append(checkInterval!=null ? checkInterval : "").append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");


                                Integer defaultInteger = ((InterfacePK)ipmiInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_POWER_INTERFACE_TAG)) {
                                String managingApplianceName = "";
                                String managingPortName = "";
                                Port managingPort=null;
                                Appliance managingAppliance=null;
                                PowerStripPowerControlInterface powerStripInterface = (PowerStripPowerControlInterface) iface;
                                //Managing Port Data
                                PortPK managingPortPK = powerStripInterface.getManagingPortPk();
                                if(managingPortPK != null) {
                                    managingPort = ctx.getDevicesPortsCache().getPort(managingPortPK);
                                    if (managingPort != null) {
                                        managingPortName = managingPort.getPortName();
                                    }
                                }

                                //Managing Appliance Data
                                if (managingPort!=null){
                                    AppliancePK appPk = managingPort.getAppliancePK();
                                    if(appPk!=null) {
                                        managingAppliance = ctx.getDevicesPortsCache().getAppliance(appPk);
                                        if(managingAppliance!=null) {
                                            managingApplianceName = managingAppliance.getName();
                                        }
                                    }

                                }
                                //Power Strip Name and Outlet
                                PortPK outletPortPk = powerStripInterface.getPortPK();
                                Port outletPort = null;
                                if (outletPortPk != null) {
                                    outletPort = ctx.getDevicesPortsCache().getPort(outletPortPk);
                                }
                                if (outletPort == null) { //port doesn't exist;
                                    continue;
                                }

                                Appliance powerStripAppliance = null;
                                if (outletPort != null) {
                                    powerStripAppliance = ctx.getDevicesPortsCache().getAppliance(outletPort.getAppliancePK());
                                }
                                if (powerStripAppliance == null) {
                                    continue;
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((powerStripInterface.getInterfaceName()!=null ? powerStripInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((powerStripAppliance.getName()!=null ? powerStripAppliance.getName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((outletPort.getPortName()!=null ?   outletPort.getPortName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(managingApplianceName, ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(managingPortName, ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)powerStripInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_POWERIQ_INTERFACE_TAG)) {
                                PIQProxyPowerControlInterface powerIQInterface = (PIQProxyPowerControlInterface) iface;
                                String managingPowerIQ = "";
                                String desc = "";
                                String externalKey = "";

                                if(powerIQInterface == null) {
                                    continue;
                                }
                                if(powerIQInterface != null){
                                    // These three values are passed to handleSpecialCharacter as
                                    // they are; only the description gets a null check here.
                                    managingPowerIQ = powerIQInterface.getPiqProxyName();
                                    desc = powerIQInterface.getDescription();
                                    externalKey = powerIQInterface.getExternalKey();
                                }
                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((powerIQInterface.getInterfaceName()!=null ? powerIQInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(externalKey, ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter(managingPowerIQ, ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((desc!=null ?  desc : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)powerIQInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                            else if (interfaceTag.equals(NODE_UCS_KVM_INTERFACE_TAG)) {
                                UCSKVMInterface ucsInterface = (UCSKVMInterface) iface;
                                if (ucsInterface.isServiceAccountSelected()) { //login type is cc-sg access
                                    serviceAccountName =  ucsInterface.getServiceAccountName();
                                }
                                else {
                                    username = ucsInterface.getUsername();
                                    password = ((ucsInterface.getPassword()!=null && !ucsInterface.getPassword().equals(""))? "" : "");
                                }

                                StringBuffer tmpStringBuffer=new StringBuffer();
                                tmpStringBuffer.append("ADD").append(',');
                                tmpStringBuffer.append(interfaceTag).append(',');
                                tmpStringBuffer.append(nodeName).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((ucsInterface.getInterfaceName()!=null ? ucsInterface.getInterfaceName() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((ucsInterface.getHostAddress()!=null ? ucsInterface.getHostAddress() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ucsInterface.getTcpPort()!=null ? ucsInterface.getTcpPort() : "").append(',');
                                // The blade address comes from getTargetIP, and a null value gives
                                // an empty column.
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((ucsInterface.getTargetIP()!=null ? ucsInterface.getTargetIP() : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((serviceAccountName!=null ? serviceAccountName : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((username!=null ? username : ""), ',', '"', true)).append(',');
                                tmpStringBuffer.append(password).append(','); //password
                                tmpStringBuffer.append(ManageReportsUtil.handleSpecialCharacter((iface.getDescription()!=null ? iface.getDescription() : ""), ',', '"', true)).append("\n");

                                Integer defaultInteger = ((InterfacePK)ucsInterface.getPrimaryKey()).getId();
                                //Default Interface - put this is the first output line
                                if (defaultInteger.compareTo(nodeData.getDefaultInterfacePkId())==0) {
                                    defaultInterfaceBuffer.append(tmpStringBuffer);
                                }
                                else {
                                    interfaceBuffer.append(tmpStringBuffer);
                                }
                                tmpStringBuffer=null;
                            }
                        } // End for Interface
                        /*
                         * The conditions checked for are mentioned below
                         */
                        if(!kx101G1DiagnosticFound && nodeType!=null && !nodeType.equals("controlsys") && !nodeType.equals("vhost") && !nodeType.equals("vmachine")   //skip control system, virtual host and virtual machine nodes
                        && (defaultInterfaceBuffer.length() >0 || interfaceBuffer.length() >0 ))              //the buffers for interfaces are not empty
                        {
                        	// Four columns: command, tag, node name and description.
                        	result.append("ADD").append(',');
                        	result.append(NODE_TAG).append(',');
                            result.append(nodeName).append(',');
                            result.append(data);
                            result.append("\n");
                        }
                        // The default interface row always comes before the other interface rows,
                        // whatever order the interfaces were visited in.
                        result.append(defaultInterfaceBuffer);
                        result.append(interfaceBuffer);
                        // Category rows are written whether or not the NODE row was written, one
                        // per element: the node name, the category name and the element value.
                        Collection<CategoryElement> elements = nodeData.getCategoryElements();
                        if(elements != null && elements.size() > 0) {
                            for(CategoryElement catElement : elements) {
                            	result.append("ADD").append(',');
                                result.append(NODE_CATEGORY_ELEMENT_TAG).append(',');
                                result.append(nodeName).append(',');
                                result.append(ManageReportsUtil.handleSpecialCharacter(catElement.getCategoryName(), ',', '"', true)).append(',');
                                result.append(ManageReportsUtil.handleSpecialCharacter(catElement.getCategoryValue(), ',', '"', true)).append("\n");
                            }
                        }
                    } catch(java.lang.NullPointerException npe) {
                        // Shows the error dialog for each failing node, so several bad nodes give
                        // several dialogs. Rows from earlier nodes stay in the result, and a
                        // failure inside the category loop keeps the category rows already
                        // appended.
                        javax.swing.JOptionPane.showMessageDialog(this, resource.getString("error_export_data"),
                                resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);

                    }
                }
            }
        } catch (Exception e) {
        	// Any exception other than a NullPointerException thrown inside a node, such as a
        	// failed cast, ends the export here. The dialog is shown and the text built so far is
        	// returned, and the caller still saves it.
        	JOptionPane.showMessageDialog(this, resource.getString("error_export_data"),
                      				resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
            return result.toString();
        }
        // Normal end: the header plus the rows of every node that did not fail.
        return result.toString();
    }

}
