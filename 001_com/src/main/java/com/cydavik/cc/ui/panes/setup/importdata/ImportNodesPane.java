/*
 * Reads a CSV bulk-import file of nodes, their connection and power interfaces and their category
 * elements, checks it, shows the rows as a tree with an error table, and sends the accepted rows
 * to the server. The validate action parses the file and sorts the records by type into per-type
 * collections plus one combined interface list. It then applies field, pairing and existence
 * rules, each of which adds to a shared error collection. The import action may run only after a
 * validation that left no errors; it flags one default interface per node and calls
 * NodeAccess.importNodes. The collections the server returns then decide whether each tree item
 * shows as imported or as failed.
 */
package com.cydavik.cc.ui.panes.setup.importdata;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.CatElement;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IPMIInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IntegrityILO2PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBSerialInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerIQInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RDPInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.SSHInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.TelnetInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.UCSKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.VNCInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.WebInterface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.renderers.CategoryTreeCellRenderer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import com.cydavik.cc.ui.panes.ImportTreeItem;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;
import java.util.Iterator;
import javax.swing.AbstractAction;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.utils.bulkimport.csv.CSVParser;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinitionRepository;
import java.io.File;
import java.util.List;
import java.util.Set;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.ui.connection.NodeAccess;
import com.cydavik.cc.ui.main.services.NodesCache;

/**
 * A panel that contains all settings to import Nodes.
 * This panel needs resource descriptions in Bundle for keys:
 * <br><b><code>tree_nodes_root</code></b> - the nodes part of the label of the tree's top node;
 * <br><b><code>msg_and</code></b> - <code>and</code>;
 * <br><b><code>tree_interfaces_root</code></b> - the interfaces part of the label of the tree's top node.
 */
@SuppressWarnings( { "HardCodedStringLiteral", "MagicNumber", "MagicCharacter" })
public class ImportNodesPane extends ImportPane {
    
    /** Tree of nodes */
    protected JTree trNodes;
    
    // Parent of every item the panel shows. postInitComponents creates it and inserts it as the
    // first child of the inherited rootNode. refreshTree and clearPanel strip and rebuild only its
    // children and call methods on it without a null check, so postInitComponents must run before
    // either of them.
    private DefaultMutableTreeNode nodesNode;
    
    // The collection of errors.
    private Collection<ErrorMessage> collErrors = new ArrayList<ErrorMessage>();    
    // The collection of existing nodes.
    private Collection<String> collExistNodes   = new ArrayList<String>();
    // The collection of nodes.
    private Collection<Node> collNodes   = new ArrayList<Node>();
    // The collection of interfaces.
    private ArrayList<DTOObject> allInterfacesList   = new ArrayList<DTOObject>();
    
    /** Stores all the OOBKVM Interface objects which are populated from the file*/
    private Collection<OOBKVMInterface> collKvmInterfaces = new ArrayList<OOBKVMInterface>();
    /** Stores all the OOBSerial Interface objects which are populated from the file*/
    private Collection<OOBSerialInterface> collSerialInterfaces = new ArrayList<OOBSerialInterface>();
    /** Stores all the RDP Interface objects which are populated from the file*/
    private Collection<RDPInterface> collRdpInterfaces = new ArrayList<RDPInterface>();
    /** Stores all the SSH Interface objects which are populated from the file*/
    private Collection<SSHInterface> collSSHInterfaces = new ArrayList<SSHInterface>();
    /** Stores all the Telnet Interface objects which are populated from the file*/
    private Collection<TelnetInterface> collTelnetInterfaces = new ArrayList<TelnetInterface>();
    /** Stores all the VNC Interface objects which are populated from the file*/
    private Collection<VNCInterface> collVncInterfaces = new ArrayList<VNCInterface>();
    /** Stores all the Web Interface objects which are populated from the file*/
    private Collection<WebInterface> collWebInterfaces = new ArrayList<WebInterface>();
    /** Stores all the DRAC KVM Interface objects which are populated from the file*/
    private Collection<DracKVMInterface> collDracKVMInterfaces = new ArrayList<DracKVMInterface>();
    /** Stores all the DRAC Power Interface objects which are populated from the file*/
    private Collection<DracPowerInterface> collDracPowerInterfaces = new ArrayList<DracPowerInterface>();
    /** Stores all the ILO KVM Interface objects which are populated from the file*/
    private Collection<IloKVMInterface> collIloKVMInterfaces = new ArrayList<IloKVMInterface>();
    /** Stores all the ILO Power Interface objects which are populated from the file*/
    private Collection<IloPowerInterface> collIloPowerInterfaces = new ArrayList<IloPowerInterface>();
    /** Stores all the Integrity ILO2 Power Interface objects which are populated from the file*/
    private Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerInterface>();
    /** Stores all the RSA KVM Interface objects which are populated from the file*/
    private Collection<RsaKVMInterface> collRsaKVMInterfaces = new ArrayList<RsaKVMInterface>();
    /** Stores all the RSA Power Interface objects which are populated from the file*/
    private Collection<RsaPowerInterface> collRsaPowerInterfaces = new ArrayList<RsaPowerInterface>();
    /** Stores all the IPMI Interface objects which are populated from the file*/
    private Collection<IPMIInterface> collIpmiInterfaces = new ArrayList<IPMIInterface>();
    /** Stores all the Power Interface objects which are populated from the file*/
    private Collection<PowerInterface> collPowerInterfaces = new ArrayList<PowerInterface>();
    /** Stores all the PowerIQ Interface objects which are populated from the file*/
    private Collection<PowerIQInterface> collPowerIQInterfaces = new ArrayList<PowerIQInterface>();
    /** Stores all the UCS KVM Interface objects which are populated from the file*/
    private Collection<UCSKVMInterface> collUCSKVMInterfaces = new ArrayList<UCSKVMInterface>();

    
    /** Stores all the CatElement objects which are populated from the file*/
    private Collection<CatElement> collCatElement = new ArrayList<CatElement>();
    
    /** Nodes that were successfully imported */
    private Collection<Node> collImportedNodes = new ArrayList<Node>();
    /** OOBKVM interfaces that were successfully imported */
    private Collection<OOBKVMInterface> collImportedKvmInterfaces = new ArrayList<OOBKVMInterface>();
    /** OOBSerial interfaces that were successfully imported */
    private Collection<OOBSerialInterface> collImportedSerialInterfaces = new ArrayList<OOBSerialInterface>();
    /** RDP interfaces that were successfully imported */
    private Collection<RDPInterface> collImportedRdpInterfaces = new ArrayList<RDPInterface>();
    /** SSH interfaces that were successfully imported */
    private Collection<SSHInterface> collImportedSSHInterfaces = new ArrayList<SSHInterface>();
    /** Telnet interfaces that were successfully imported */
    private Collection<TelnetInterface> collImportedTelnetInterfaces = new ArrayList<TelnetInterface>();
    /** VNC interfaces that were successfully imported */
    private Collection<VNCInterface> collImportedVncInterfaces = new ArrayList<VNCInterface>();
    /** Web interfaces that were successfully imported */
    private Collection<WebInterface> collImportedWebInterfaces = new ArrayList<WebInterface>();
    /** DRAC KVM interfaces that were successfully imported */
    private Collection<DracKVMInterface> collImportedDracKVMInterfaces = new ArrayList<DracKVMInterface>();
    /** DRAC Power interfaces that were successfully imported */
    private Collection<DracPowerInterface> collImportedDracPowerInterfaces = new ArrayList<DracPowerInterface>();
    /** ILO KVM interfaces that were successfully imported */
    private Collection<IloKVMInterface> collImportedIloKVMInterfaces = new ArrayList<IloKVMInterface>();
    /** ILO Power interfaces that were successfully imported */
    private Collection<IloPowerInterface> collImportedIloPowerInterfaces = new ArrayList<IloPowerInterface>();
    /** Integrity ILO2 Power interfaces that were successfully imported */
    private Collection<IntegrityILO2PowerInterface> collImportedIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerInterface>();
    /** RSA KVM interfaces that were successfully imported */
    private Collection<RsaKVMInterface> collImportedRsaKVMInterfaces = new ArrayList<RsaKVMInterface>();
    /** RSA Power interfaces that were successfully imported */
    private Collection<RsaPowerInterface> collImportedRsaPowerInterfaces = new ArrayList<RsaPowerInterface>();
    /** IPMI interfaces that were successfully imported */
    private Collection<IPMIInterface> collImportedIpmiInterfaces = new ArrayList<IPMIInterface>();
    /** Power interfaces that were successfully imported */
    private Collection<PowerInterface> collImportedPowerInterfaces = new ArrayList<PowerInterface>();
    /** PowerIQ interfaces that were successfully imported */
    private Collection<PowerIQInterface> collImportedPowerIQInterfaces = new ArrayList<PowerIQInterface>();
    /** UCS KVM interfaces that were successfully imported */
    private Collection<UCSKVMInterface> collImportedUCSKVMInterfaces = new ArrayList<UCSKVMInterface>();
    
    /** Node Category element interfaces that were successfully imported */
    private Collection<CatElement> collImportedCatElementInterfaces = new ArrayList<CatElement>();
    
    private static final String NODE = "NODE";
    private static final String KVM_INTERFACE = "NODE-OOBKVM-INTERFACE";
    private static final String NODE_CATEGORY_ELEMENT = "NODE-CATEGORYELEMENT";

    private static final String COMMA = ",";
    
    // Only registers the help page on the panel itself. The tree and the nodes node are built
    // later, in postInitComponents, which uses inherited fields such as trModel, rootNode and
    // pnlActions.
    public ImportNodesPane(CCContext ctx) {
        super(ctx);

        putClientProperty("help_page", "importNodes.html");
    }

    // Builds the nodes tree on the inherited tree model, places it in the actions panel, and
    // attaches a help anchor to each inherited control under the help_page key. The JTree shares
    // trModel with refreshTree and addTreeItem, so every later insertion made through the model
    // appears in this view without further wiring.
    public void postInitComponents() {
        // The label joins three bundle values with single spaces; with the values Nodes, and,
        // Interfaces it reads Nodes and Interfaces. The text is fixed once here, and later
        // refreshes change only the children of this node.
        nodesNode = new DefaultMutableTreeNode(resource.getString("tree_nodes_root") + " "+resource.getString("msg_and")+" "+ resource.getString("tree_interfaces_root"));
        // Inserting through the model rather than on rootNode directly makes the model announce
        // the new child to its views, and index 0 makes it the first child of the root.
        trModel.insertNodeInto(nodesNode, rootNode, 0);
        
        // The tree is a view of trModel, so the reload in refreshTree and the inserts in
        // addTreeItem show up here directly.
        trNodes = new JTree(trModel);
        // This anchor is replaced further down by the categories anchor, because putClientProperty
        // keeps only one value per key on a component.
        trNodes.putClientProperty(
            "help_page",
            "importNodes.html#nodes");
        // Tree cells hold ImportTreeItem objects built by addTreeItem; how their imported or error
        // state is drawn is left to this renderer.
        trNodes.setCellRenderer(new CategoryTreeCellRenderer());
        // The root is hidden while root handles stay visible, so the nodes node shows as the top
        // visible row with its own expand handle.
        trNodes.setShowsRootHandles(true);
        trNodes.setRootVisible(false);
        
        // The scroll pane asks for 100 by 200 pixels; the 1.0 weights and the BOTH fill in the
        // constraints below let the layout grow it beyond that.
        JScrollPane jspTrNodes = new JScrollPane(trNodes);
        jspTrNodes.setPreferredSize(new Dimension(100, 200));
        
        // Places the scroll pane at column 0, row 1 of pnlActions, one cell wide and one cell
        // high, centered, filling both directions, with 2-pixel insets on every side.
        pnlActions.add(jspTrNodes, 
        		new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
					GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        // Set help pages
        tfFile.putClientProperty(
            "help_page",
            "importNodes.html#file");
        // Each inherited control gets its own anchor in the same importNodes.html page under the
        // help_page key.
        btnBrowse.putClientProperty(
            "help_page",
            "importNodes.html#browseButton");
        trNodes.putClientProperty(
            "help_page",
            "importNodes.html#categories");
        tblErrors.putClientProperty(
            "help_page",
            "importNodes.html#errors");
        btnValidate.putClientProperty(
            "help_page",
            "importNodes.html#validateButton");
        btnImport.putClientProperty(
            "help_page",
            "importNodes.html#importButton");
        btnSave.putClientProperty(
            "help_page",
            "importNodes.html#saveButton");
        btnClose.putClientProperty(
            "help_page",
            "importNodes.html#closeButton");
        
    }

    // Sets the inherited shouldShowPanel flag before delegating, so the base postExecute already
    // sees it true. Afterwards the file path is emptied and clearPanel runs, which drops every
    // parsed row, error and imported result from an earlier session and disables Save and Import
    // again.
    protected void postExecute(Object obj){
        shouldShowPanel = true;	

    	super.postExecute(obj);
        
        // Emptying the path also makes the validate action's check refuse to run until the user
        // enters a new file.
        tfFile.setText(""); // Reset the file text field.
        clearPanel();
    }
    
    /**
     * Return panel title
     */
    public String getTitle() {
        // Fills the main_import pattern with the localized words for nodes and interfaces, both
        // taken from the context's bundle rather than from this pane's own resource object.
        return resource.getMessage("main_import", new String[] { ctx.getResourceBundle().getString("menu_nodes"),
                ctx.getResourceBundle().getString("tlt_interfaces") });
    }

    /**
     * Handles controls actions on the panel
     */
    public void actionPerformed(ActionEvent ae) {
        // Only the CMD_SAVE and CMD_CLOSE commands are handled here; any other command string
        // falls through both branches and does nothing.
        String cmd = ae.getActionCommand();
        if (cmd.equals("CMD_SAVE")) {
            // The report is built from whatever collErrors holds at this moment: parser and
            // validation errors, plus any server errors that postExecute appended after an import.
            String data = ManageReportsUtil.getImportReportFromRecord(collErrors, ctx);
            // A null file name skips the write completely, and no dialog is shown.
            String fileName = ManageReportsUtil.getFileName(ctx);
            boolean error = false;
            if (fileName != null) {
                // The wait cursor is set on the context's option component for the write. Because
                // all three exception types below are caught, the default cursor is restored after
                // a successful write and after any of those failures.
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    // The writer comes from ManageReportsUtil for the chosen file and the
                    // context's locale; the whole report is written in one call and the writer
                    // closed right after.
                    OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
                    osw.write(data) ;
                    osw.close() ;
                } catch (FileNotFoundException fnfe) {
                    // A missing file, a denied access and any other I/O failure all set the same
                    // flag, so the user sees one generic writing-error dialog whichever of them
                    // happened.
                    error = true;
                } catch(SecurityException se) {
                    error = true;
                } catch(IOException ioe) {
                    error = true;
                }
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // The error dialog appears only after the cursor has been restored, so the user is
                // not left with a wait cursor while reading it.
                if (error) 
                    JOptionPane.showMessageDialog(this,
                                                  resource.getString("msg_writing_reports_data_error"), 
                                                  resource.getString("msg_error"),
                                                  JOptionPane.ERROR_MESSAGE);                 
            }  
        } else if(cmd.equals("CMD_CLOSE")) { 
            //ask about import
            if(btnImport.isEnabled()) {
                // Holds the answer of the confirmation dialog; the initial 0 is overwritten at
                // once by the call below.
                int isSaveRequired = 0;
                // Asked only while the Import button is enabled, which means a validated file has
                // not been imported; the answer comes back as a JOptionPane option value and is
                // compared with YES_OPTION.
                isSaveRequired = GUIUtils.showDialog(
                    resource.getString("msg_attention"),
                    resource.getString("msg_unimported_warning"), 
                    JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, this.ctx, this);
                // Only YES closes the pane; any other answer leaves it open with the parsed rows,
                // errors and tree intact.
                if(isSaveRequired == JOptionPane.YES_OPTION) {
                    hidePane();
                }
            } else {
                // With Import disabled nothing is pending, so the pane closes without asking.
                this.hidePane();
            }
        }
    }
               
    /**
     * Refresh all the nodes into the tree from the collection of nodes.
     */
    private void refreshTree() {

        // Removing children directly on the tree node sends no model event, which is why
        // trModel.reload is called once every item has been added back.
        nodesNode.removeAllChildren();

        // Add the nodes to the tree.
        for(Node node : collNodes) {
            // The command becomes a prefix of the label: command ADD with node name srv1 gives ADD
            // srv1, while a null or empty command leaves just srv1.
            String op = node.getCommand();
            if(op != null && op.length() > 0)
                op = op+" ";
            else 
                op="";
            // Each node item's state is decided by looking the Node object up in
            // collImportedNodes, and its interface and category items are then attached under it
            // by addTreeItemToNode.
            DefaultMutableTreeNode treeNode = addTreeItem(op+node.getNodeName(), node, collImportedNodes, nodesNode);
            addTreeItemToNode(node.getNodeName(), treeNode);
        }
        // Names in collExistNodes come from isExistNode: node names used by interface or category
        // rows that have no node row of their own in the file. They get a plain name item and the
        // same child lookup as file nodes.
        for(String existingNode : collExistNodes) {
            // The name is passed both as the item object and as a member of the collection it is
            // looked up in, so after an import these items are always marked imported.
            DefaultMutableTreeNode treeNode = addTreeItem(existingNode, existingNode, collExistNodes, nodesNode);
            addTreeItemToNode(existingNode, treeNode);
        }
        // Reload makes the tree discard its cached structure and show the rebuilt children.
        trModel.reload();
        // getRowCount is read again on every pass, so rows that become visible when an earlier row
        // expands are reached and expanded too, leaving the whole tree open.
        for(int row = 0; row < trNodes.getRowCount(); row++)
            trNodes.expandRow(row);

    }

    /**
     * Adds the tree items of all interfaces and category elements that belong
     * to the given node, one interface type after the other.
     */
    public void addTreeItemToNode( String nodeName, DefaultMutableTreeNode node ){
        // Scans each collection in a fixed order (OOB KVM, serial, RDP, Telnet, SSH, VNC, Web,
        // DRAC, iLO, Integrity iLO2, RSA, power, IPMI, PowerIQ, UCS, then category elements) and
        // adds one child item per row whose node name equals nodeName exactly. In the interface
        // loops the command picks the title: ADD and UPDATE rows list their fields, DELETE rows
        // only the interface name, and any other command adds no item. String concatenation prints
        // a null field as the word null.
        StringBuffer treeTitle;
        // OOB KVM ADD titles show device and port name, while UPDATE titles show the old and new
        // interface name. An ADD row kvm1 on device dev1, port p3 reads ADD OOB KVM Interface -
        // kvm1,dev1,p3 followed by a comma and the description.
        for ( final OOBKVMInterface oobkvmInterface : collKvmInterfaces ) {
            if ( oobkvmInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( oobkvmInterface.getCommand() ) ){
                    addTreeItem( "ADD OOB KVM Interface - " +
                            oobkvmInterface.getInterfaceName() +
                            "," + oobkvmInterface.getDeviceName() +
                            "," + oobkvmInterface.getPortName() +
                            "," + oobkvmInterface.getDescription(),
                            oobkvmInterface,
                            collImportedKvmInterfaces, node );
                } else if ( "UPDATE".equals( oobkvmInterface.getCommand() ) ){
                    addTreeItem( "UPDATE OOB KVM Interface - " +
                            oobkvmInterface.getInterfaceName() +
                            "," + oobkvmInterface.getNewInterfaceName() +
                            "," + oobkvmInterface.getDescription(),
                            oobkvmInterface,
                            collImportedKvmInterfaces, node );
                } else if ( "DELETE".equals( oobkvmInterface.getCommand() ) ){
                    addTreeItem( "DELETE OOB KVM Interface - " +
                            oobkvmInterface.getInterfaceName(),
                            oobkvmInterface,
                            collImportedKvmInterfaces, node );
                }
            }
        }
        // Serial ADD titles include baud rate, parity and flow control. For ADD rows that passed
        // the device and port checks, validation has already filled empty ones with 9600, None/8
        // and None before the tree is rebuilt, so the defaults show here.
        for ( final OOBSerialInterface oobSerialInterface : collSerialInterfaces ) {
            if ( oobSerialInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( oobSerialInterface.getCommand() ) ){
                    addTreeItem( "ADD OOB Serial Interface - " +
                            oobSerialInterface.getInterfaceName() +
                            "," + oobSerialInterface.getDeviceName() +
                            "," + oobSerialInterface.getPortName() +
                            "," + oobSerialInterface.getBaudRate() +
                            "," + oobSerialInterface.getParity() +
                            "," + oobSerialInterface.getFlowControl() +
                            "," + oobSerialInterface.getDescription(),
                            oobSerialInterface,
                            collImportedSerialInterfaces, node );
                } else if ( "UPDATE".equals( oobSerialInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE OOB Serial Interface - " +
                            oobSerialInterface.getInterfaceName() +
                            "," + oobSerialInterface.getNewInterfaceName() +
                            "," + oobSerialInterface.getDescription(),
                            oobSerialInterface,
                            collImportedSerialInterfaces, node );
                } else if ( "DELETE".equals( oobSerialInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE OOB Serial Interface - " +
                                    oobSerialInterface.getInterfaceName(),
                            oobSerialInterface,
                            collImportedSerialInterfaces, node );
                }
            }
        }
        // RDP titles show the port and remote user as validation left them: an ADD row that
        // reached those checks has an empty port replaced by 3389, an empty remote user replaced
        // by remote, or by an empty string for the multiplatform type, and an empty keyboard type
        // replaced by US.
        for ( final RDPInterface rdpInterface : collRdpInterfaces ) {
            if ( rdpInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( rdpInterface.getCommand() ) ){
                    addTreeItem( "ADD RDP Interface - " +
                            rdpInterface.getInterfaceName() +
                            "," + rdpInterface.getIpAddress() +
                            "," + rdpInterface.getTCPPort() +
                            "," + rdpInterface.getServiceAccountName() +
                            "," + rdpInterface.getUsername() +
                            "," + rdpInterface.getPassword() +
                            "," + rdpInterface.getRemoteUser() +
                            "," + rdpInterface.getKeyboardType() +
                            "," + rdpInterface.getDescription() +
                            "," + rdpInterface.getRdpType(),
                            rdpInterface,
                            collImportedRdpInterfaces, node );
                } else if ( "UPDATE".equals( rdpInterface.getCommand() ) ){
                    addTreeItem( "UPDATE RDP Interface - " +
                            rdpInterface.getInterfaceName() +
                            "," + rdpInterface.getNewInterfaceName() +
                            "," + rdpInterface.getIpAddress() +
                            "," + rdpInterface.getTCPPort() +
                            "," + rdpInterface.getServiceAccountName() +
                            "," + rdpInterface.getUsername() +
                            "," + rdpInterface.getPassword() +
                            "," + rdpInterface.getRemoteUser() +
                            "," + rdpInterface.getKeyboardType() +
                            "," + rdpInterface.getDescription() +
                            "," + rdpInterface.getRdpType(),
                            rdpInterface,
                            collImportedRdpInterfaces, node );
                } else if ( "DELETE".equals( rdpInterface.getCommand() ) ){
                    addTreeItem( "DELETE RDP Interface - " +
                                    rdpInterface.getInterfaceName(),
                            rdpInterface,
                            collImportedRdpInterfaces, node );
                }
            }
        }
        // Telnet titles follow the RDP field order without remote user, keyboard or RDP type; an
        // empty ADD port reads 23 once validation has set it.
        for ( final TelnetInterface telnetInterface : collTelnetInterfaces ) {
            if ( telnetInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( telnetInterface.getCommand() ) ){
                    addTreeItem( "ADD Telnet Interface - " +
                            telnetInterface.getInterfaceName() +
                            "," + telnetInterface.getIpAddress() +
                            "," + telnetInterface.getTCPPort() +
                            "," + telnetInterface.getServiceAccountName() +
                            "," + telnetInterface.getUsername() +
                            "," + telnetInterface.getPassword() +
                            "," + telnetInterface.getDescription(),
                            telnetInterface,
                            collImportedTelnetInterfaces, node );
                } else if ( "UPDATE".equals( telnetInterface.getCommand() ) ){
                    addTreeItem( "UPDATE Telnet Interface - " +
                            telnetInterface.getInterfaceName() +
                            "," + telnetInterface.getNewInterfaceName() +
                            "," + telnetInterface.getIpAddress() +
                            "," + telnetInterface.getTCPPort() +
                            "," + telnetInterface.getServiceAccountName() +
                            "," + telnetInterface.getUsername() +
                            "," + telnetInterface.getPassword() +
                            "," + telnetInterface.getDescription(),
                            telnetInterface,
                            collImportedTelnetInterfaces, node );
                } else if ( "DELETE".equals( telnetInterface.getCommand() ) ){
                    addTreeItem( "DELETE TELNET Interface - " +
                                    telnetInterface.getInterfaceName(),
                            telnetInterface,
                            collImportedTelnetInterfaces, node );
                }
            }
        }
        // SSH titles list address, port, service account, password and description; an empty ADD
        // port reads 22 after validation.
        for ( final SSHInterface sshInterface : collSSHInterfaces ) {
            if ( sshInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( sshInterface.getCommand() ) ){
                    addTreeItem( "ADD SSH Interface - " +
                            sshInterface.getInterfaceName() +
                            "," + sshInterface.getIpAddress() +
                            "," + sshInterface.getTCPPort() +
                            "," + sshInterface.getServiceAccountName() +
                            "," + sshInterface.getPassword() +
                            "," + sshInterface.getDescription(),
                            sshInterface,
                            collImportedSSHInterfaces, node );
                } else if ( "UPDATE".equals( sshInterface.getCommand() ) ){
                    addTreeItem( "UPDATE SSH Interface - " +
                            sshInterface.getInterfaceName() +
                            "," + sshInterface.getNewInterfaceName() +
                            "," + sshInterface.getIpAddress() +
                            "," + sshInterface.getTCPPort() +
                            "," + sshInterface.getServiceAccountName() +
                            "," + sshInterface.getPassword() +
                            "," + sshInterface.getDescription(),
                            sshInterface,
                            collImportedSSHInterfaces, node );
                } else if ( "DELETE".equals( sshInterface.getCommand() ) ){
                    addTreeItem( "DELETE SSH Interface - " +
                            sshInterface.getInterfaceName(),
                            sshInterface,
                            collImportedSSHInterfaces, node );
                }
            }
        }
        // VNC titles have the same fields as SSH; the ADD port default written by validation is
        // 5900.
        for ( final VNCInterface vncInterface : collVncInterfaces ) {
            if ( vncInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( vncInterface.getCommand() ) ){
                    addTreeItem( "ADD VNC Interface - " +
                            vncInterface.getInterfaceName() +
                            "," + vncInterface.getIpAddress() +
                            "," + vncInterface.getTCPPort() +
                            "," + vncInterface.getServiceAccountName() +
                            "," + vncInterface.getPassword() +
                            "," + vncInterface.getDescription(),
                            vncInterface,
                            collImportedVncInterfaces, node );
                } else if ( "UPDATE".equals( vncInterface.getCommand() ) ){
                    addTreeItem( "UPDATE VNC Interface - " +
                            vncInterface.getInterfaceName() +
                            "," + vncInterface.getNewInterfaceName() +
                            "," + vncInterface.getIpAddress() +
                            "," + vncInterface.getTCPPort() +
                            "," + vncInterface.getServiceAccountName() +
                            "," + vncInterface.getPassword() +
                            "," + vncInterface.getDescription(),
                            vncInterface,
                            collImportedVncInterfaces, node );
                } else if ( "DELETE".equals( vncInterface.getCommand() ) ){
                    addTreeItem( "DELETE VNC Interface - " +
                            vncInterface.getInterfaceName(),
                            vncInterface,
                            collImportedVncInterfaces, node );
                }
            }
        }
        // Web titles are built in a StringBuffer because the extra parameters, kept as one flat
        // list, are appended after the fixed fields.
        for ( final WebInterface webInterface : collWebInterfaces ) {
            if ( webInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( webInterface.getCommand() ) ){
                    treeTitle = new StringBuffer( "ADD Web Interface - " +
                            webInterface.getInterfaceName() +
                            "," + webInterface.getIpAddress() +
                            "," + webInterface.getTCPPort() +
                            "," + webInterface.getServiceAccountName() +
                            "," + webInterface.getUsername() +
                            "," + webInterface.getPassword() +
                            "," + webInterface.getUsernameField() +
                            "," + webInterface.getPasswordField() +
                            "," + webInterface.getDescription() );
                    // Each extra entry is cast to String and appended after a comma; with entries
                    // a and 1 the title ends with the description followed by ,a,1. A null or
                    // empty list adds nothing.
                    final ArrayList extraParams = webInterface.getExtraParams();
                    if ( extraParams != null && extraParams.size() > 0 ) {
                        for ( final Object extraParam : extraParams ) {
                            final String value = ( String ) extraParam;
                            treeTitle.append( "," ).append( value );
                        }
                    }
                    addTreeItem( treeTitle.toString(),
                            webInterface, collImportedWebInterfaces, node );
                } else if ( "UPDATE".equals( webInterface.getCommand() ) ){
                    treeTitle = new StringBuffer( "UPDATE Web Interface - " +
                            webInterface.getInterfaceName() +
                            "," + webInterface.getIpAddress() +
                            "," + webInterface.getTCPPort() +
                            "," + webInterface.getServiceAccountName() +
                            "," + webInterface.getUsername() +
                            "," + webInterface.getPassword() +
                            "," + webInterface.getUsernameField() +
                            "," + webInterface.getPasswordField() +
                            "," + webInterface.getDescription() );
                    // UPDATE titles append the extra entries in the same way as ADD titles.
                    final ArrayList extraParams = webInterface.getExtraParams();
                    if ( extraParams != null && extraParams.size() > 0 ) {
                        for ( final Object extraParam : extraParams ) {
                            final String value = ( String ) extraParam;
                            treeTitle.append( "," ).append( value );
                        }
                    }
                    addTreeItem( treeTitle.toString(), webInterface,
                            collImportedWebInterfaces, node );
                } else if ( "DELETE".equals( webInterface.getCommand() ) ){
                    addTreeItem( "DELETE Web Interface - " +
                            webInterface.getInterfaceName(),
                            webInterface,
                            collImportedWebInterfaces, node );
                }
            }
        }
        // DRAC KVM titles carry no port: name, address, service account, username, password and
        // description, with the new name inserted second for UPDATE.
        for ( final DracKVMInterface dracKVMInterface : collDracKVMInterfaces ) {
            if ( dracKVMInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( dracKVMInterface.getCommand() ) ){
                    addTreeItem( "ADD DRAC KVM Interface - " +
                            dracKVMInterface.getInterfaceName() +
                            "," + dracKVMInterface.getIpAddress() +
                            "," + dracKVMInterface.getServiceAccountName() +
                            "," + dracKVMInterface.getUsername() +
                            "," + dracKVMInterface.getPassword() +
                            "," + dracKVMInterface.getDescription(),
                            dracKVMInterface,
                            collImportedDracKVMInterfaces, node );
                } else if ( "UPDATE".equals( dracKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE DRAC KVM Interface - " +
                            dracKVMInterface.getInterfaceName() +
                            "," + dracKVMInterface.getNewInterfaceName() +
                            "," + dracKVMInterface.getIpAddress() +
                            "," + dracKVMInterface.getServiceAccountName() +
                            "," + dracKVMInterface.getUsername() +
                            "," + dracKVMInterface.getPassword() +
                            "," + dracKVMInterface.getDescription(),
                            dracKVMInterface,
                            collImportedDracKVMInterfaces, node );
                } else if ( "DELETE".equals( dracKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE DRAC KVM Interface - " +
                            dracKVMInterface.getInterfaceName(),
                            dracKVMInterface,
                            collImportedDracKVMInterfaces, node );
                }
            }
        }
        // DRAC power titles end with the TCP port. Validation checks a given port but does not
        // default an empty one, so an empty port stays empty in the title.
        for ( final DracPowerInterface dracPowerInterface : collDracPowerInterfaces ) {
            if ( dracPowerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( dracPowerInterface.getCommand() ) ){
                    addTreeItem( "ADD DRAC Power Interface - " +
                            dracPowerInterface.getInterfaceName() +
                            "," + dracPowerInterface.getIpAddress() +
                            "," + dracPowerInterface.getServiceAccountName() +
                            "," + dracPowerInterface.getUsername() +
                            "," + dracPowerInterface.getPassword() +
                            "," + dracPowerInterface.getDescription() +
                            "," + dracPowerInterface.getTCPPort(),
                            dracPowerInterface,
                            collImportedDracPowerInterfaces, node );
                } else if ( "UPDATE".equals( dracPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE DRAC Power Interface - " +
                            dracPowerInterface.getInterfaceName() +
                            "," + dracPowerInterface.getNewInterfaceName() +
                            "," + dracPowerInterface.getIpAddress() +
                            "," + dracPowerInterface.getServiceAccountName() +
                            "," + dracPowerInterface.getUsername() +
                            "," + dracPowerInterface.getPassword() +
                            "," + dracPowerInterface.getDescription() +
                            "," + dracPowerInterface.getTCPPort(),
                            dracPowerInterface,
                            collImportedDracPowerInterfaces, node );
                } else if ( "DELETE".equals( dracPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE DRAC Power Interface - " +
                                    dracPowerInterface.getInterfaceName(),
                            dracPowerInterface,
                            collImportedDracPowerInterfaces, node );
                }
            }
        }
        // Non-UPDATE iLO KVM rows that survive the pairing checks in validation have an iLO power
        // row for the same node in the file, so both kinds show under that node.
        for ( final IloKVMInterface iloKVMInterface : collIloKVMInterfaces ) {
            if ( iloKVMInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( iloKVMInterface.getCommand() ) ){
                    addTreeItem( "ADD ILO KVM Interface - " +
                            iloKVMInterface.getInterfaceName() +
                            "," + iloKVMInterface.getIpAddress() +
                            "," + iloKVMInterface.getServiceAccountName() +
                            "," + iloKVMInterface.getUsername() +
                            "," + iloKVMInterface.getPassword() +
                            "," + iloKVMInterface.getDescription(),
                            iloKVMInterface,
                            collImportedIloKVMInterfaces, node );
                } else if ( "UPDATE".equals( iloKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE ILO KVM Interface - " +
                            iloKVMInterface.getInterfaceName() +
                            "," + iloKVMInterface.getNewInterfaceName() +
                            "," + iloKVMInterface.getIpAddress() +
                            "," + iloKVMInterface.getServiceAccountName() +
                            "," + iloKVMInterface.getUsername() +
                            "," + iloKVMInterface.getPassword() +
                            "," + iloKVMInterface.getDescription(),
                            iloKVMInterface,
                            collImportedIloKVMInterfaces, node );
                } else if ( "DELETE".equals( iloKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE ILO KVM Interface - " +
                            iloKVMInterface.getInterfaceName(),
                            iloKVMInterface,
                            collImportedIloKVMInterfaces, node );
                }
            }
        }
        // iLO power titles use the same field order as iLO KVM titles.
        for ( final IloPowerInterface iloPowerInterface : collIloPowerInterfaces ) {
            if ( iloPowerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( iloPowerInterface.getCommand() ) ){
                    addTreeItem( "ADD ILO Power Interface - " +
                            iloPowerInterface.getInterfaceName() +
                            "," + iloPowerInterface.getIpAddress() +
                            "," + iloPowerInterface.getServiceAccountName() +
                            "," + iloPowerInterface.getUsername() +
                            "," + iloPowerInterface.getPassword() +
                            "," + iloPowerInterface.getDescription(),
                            iloPowerInterface,
                            collImportedIloPowerInterfaces, node );
                } else if ( "UPDATE".equals( iloPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE ILO Power Interface - " +
                            iloPowerInterface.getInterfaceName() +
                            "," + iloPowerInterface.getNewInterfaceName() +
                            "," + iloPowerInterface.getIpAddress() +
                            "," + iloPowerInterface.getServiceAccountName() +
                            "," + iloPowerInterface.getUsername() +
                            "," + iloPowerInterface.getPassword() +
                            "," + iloPowerInterface.getDescription(),
                            iloPowerInterface,
                            collImportedIloPowerInterfaces, node );
                } else if ( "DELETE".equals( iloPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE ILO Power Interface - " +
                            iloPowerInterface.getInterfaceName(),
                            iloPowerInterface,
                            collImportedIloPowerInterfaces, node );
                }
            }
        }
        // Integrity iLO2 power rows are not paired with any KVM type during validation, so they
        // can appear alone under a node.
        for ( final IntegrityILO2PowerInterface intILO2PowerInterface : collIntILO2PowerInterfaces ) {
            if ( intILO2PowerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( intILO2PowerInterface.getCommand() ) ){
                    addTreeItem( "ADD Integrity ILO2 Power Interface - " +
                            intILO2PowerInterface.getInterfaceName() +
                            "," + intILO2PowerInterface.getIpAddress() +
                            "," + intILO2PowerInterface
                                    .getServiceAccountName() +
                            "," + intILO2PowerInterface.getUsername() +
                            "," + intILO2PowerInterface.getPassword() +
                            "," + intILO2PowerInterface.getDescription(),
                            intILO2PowerInterface,
                            collImportedIntILO2PowerInterfaces, node );
                } else if ( "UPDATE".equals( intILO2PowerInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE Integrity ILO2 Power Interface - " +
                            intILO2PowerInterface.getInterfaceName() +
                            "," + intILO2PowerInterface.getNewInterfaceName() +
                            "," + intILO2PowerInterface.getIpAddress() +
                            "," + intILO2PowerInterface
                                    .getServiceAccountName() +
                            "," + intILO2PowerInterface.getUsername() +
                            "," + intILO2PowerInterface.getPassword() +
                            "," + intILO2PowerInterface.getDescription(),
                            intILO2PowerInterface,
                            collImportedIntILO2PowerInterfaces, node );
                } else if ( "DELETE".equals( intILO2PowerInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE Integrity ILO2 Power Interface - " +
                            intILO2PowerInterface.getInterfaceName(),
                            intILO2PowerInterface,
                            collImportedIntILO2PowerInterfaces, node );
                }
            }
        }
        // RSA KVM titles show the TCP port, which validation sets to 2000 for ADD rows that leave
        // it empty.
        for ( final RsaKVMInterface rsaKVMInterface : collRsaKVMInterfaces ) {
            if ( rsaKVMInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( rsaKVMInterface.getCommand() ) ){
                    addTreeItem( "ADD RSA KVM Interface - " +
                            rsaKVMInterface.getInterfaceName() +
                            "," + rsaKVMInterface.getIpAddress() +
                            "," + rsaKVMInterface.getTCPPort() +
                            "," + rsaKVMInterface.getServiceAccountName() +
                            "," + rsaKVMInterface.getUsername() +
                            "," + rsaKVMInterface.getPassword() +
                            "," + rsaKVMInterface.getDescription(),
                            rsaKVMInterface,
                            collImportedRsaKVMInterfaces, node );
                } else if ( "UPDATE".equals( rsaKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE RSA KVM Interface - " +
                            rsaKVMInterface.getInterfaceName() +
                            "," + rsaKVMInterface.getNewInterfaceName() +
                            "," + rsaKVMInterface.getIpAddress() +
                            "," + rsaKVMInterface.getTCPPort() +
                            "," + rsaKVMInterface.getServiceAccountName() +
                            "," + rsaKVMInterface.getUsername() +
                            "," + rsaKVMInterface.getPassword() +
                            "," + rsaKVMInterface.getDescription(),
                            rsaKVMInterface,
                            collImportedRsaKVMInterfaces, node );
                } else if ( "DELETE".equals( rsaKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE RSA KVM Interface - " +
                                    rsaKVMInterface.getInterfaceName(),
                            rsaKVMInterface,
                            collImportedRsaKVMInterfaces, node );
                }
            }
        }
        // RSA power titles have no port field; like RSA KVM rows they are paired by node name
        // during validation.
        for ( final RsaPowerInterface rsaPowerInterface : collRsaPowerInterfaces ) {
            if ( rsaPowerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( rsaPowerInterface.getCommand() ) ){
                    addTreeItem( "ADD RSA Power Interface - " +
                            rsaPowerInterface.getInterfaceName() +
                            "," + rsaPowerInterface.getIpAddress() +
                            "," + rsaPowerInterface.getServiceAccountName() +
                            "," + rsaPowerInterface.getUsername() +
                            "," + rsaPowerInterface.getPassword() +
                            "," + rsaPowerInterface.getDescription(),
                            rsaPowerInterface,
                            collImportedRsaPowerInterfaces, node );
                } else if ( "UPDATE".equals( rsaPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE RSA Power Interface - " +
                            rsaPowerInterface.getInterfaceName() + "," +
                            rsaPowerInterface.getNewInterfaceName() +
                            "," + rsaPowerInterface.getIpAddress() +
                            "," + rsaPowerInterface.getServiceAccountName() +
                            "," + rsaPowerInterface.getUsername() +
                            "," + rsaPowerInterface.getPassword() +
                            "," + rsaPowerInterface.getDescription(),
                            rsaPowerInterface,
                            collImportedRsaPowerInterfaces, node );
                } else if ( "DELETE".equals( rsaPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE RSA Power Interface - " +
                            rsaPowerInterface.getInterfaceName(),
                            rsaPowerInterface,
                            collImportedRsaPowerInterfaces, node );
                }
            }
        }
        // Power titles identify the outlet by power strip, outlet name, managing device and
        // managing port; validation requires only the outlet name for ADD rows.
        for ( final PowerInterface powerInterface : collPowerInterfaces ) {
            if ( powerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( powerInterface.getCommand() ) ){
                    addTreeItem( "ADD Power Interface - " +
                            powerInterface.getInterfaceName() +
                            "," + powerInterface.getPowerStripName() +
                            "," + powerInterface.getOutletName() +
                            "," + powerInterface.getManagingDevice() +
                            "," + powerInterface.getManagingPort() +
                            "," + powerInterface.getDescription(),
                            powerInterface,
                            collImportedPowerInterfaces, node );
                } else if ( "UPDATE".equals( powerInterface.getCommand() ) ){
                    addTreeItem( "UPDATE Power Interface - " +
                            powerInterface.getInterfaceName() + "," +
                            powerInterface.getNewInterfaceName() + "," +
                            powerInterface.getPowerStripName() + "," +
                            powerInterface.getOutletName() + "," +
                            powerInterface.getManagingDevice() + "," +
                            powerInterface.getManagingPort() + "," +
                            powerInterface.getDescription(),
                            powerInterface,
                            collImportedPowerInterfaces, node );
                } else if ( "DELETE".equals( powerInterface.getCommand() ) ){
                    addTreeItem( "DELETE Power Interface - " +
                            powerInterface.getInterfaceName(),
                            powerInterface,
                            collImportedPowerInterfaces, node );
                }
            }
        }
        // IPMI titles show UDP port, authentication and interval. After validation an empty ADD
        // authentication reads Password and an empty interval reads 600.
        for ( final IPMIInterface ipmiInterface : collIpmiInterfaces ) {
            if ( ipmiInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( ipmiInterface.getCommand() ) ){
                    addTreeItem( "ADD IPMI Interface - " +
                            ipmiInterface.getInterfaceName() +
                            "," + ipmiInterface.getIpAddress() +
                            "," + ipmiInterface.getUDPPort() +
                            "," + ipmiInterface.getAuthentication() +
                            "," + ipmiInterface.getInterval() +
                            "," + ipmiInterface.getServiceAccountName() +
                            "," + ipmiInterface.getUsername() +
                            "," + ipmiInterface.getPassword() +
                            "," + ipmiInterface.getDescription(),
                            ipmiInterface,
                            collImportedIpmiInterfaces, node );
                } else if ( "UPDATE".equals( ipmiInterface.getCommand() ) ){
                    addTreeItem( "UPDATE IPMI Interface - " +
                            ipmiInterface.getInterfaceName() +
                            "," + ipmiInterface.getNewInterfaceName() +
                            "," + ipmiInterface.getIpAddress() +
                            "," + ipmiInterface.getUDPPort() +
                            "," + ipmiInterface.getAuthentication() +
                            "," + ipmiInterface.getInterval() +
                            "," + ipmiInterface.getServiceAccountName() +
                            "," + ipmiInterface.getUsername() +
                            "," + ipmiInterface.getPassword() +
                            "," + ipmiInterface.getDescription(),
                            ipmiInterface,
                            collImportedIpmiInterfaces, node );
                } else if ( "DELETE".equals( ipmiInterface.getCommand() ) ){
                    addTreeItem( "DELETE IPMI Interface - " +
                            ipmiInterface.getInterfaceName(),
                            ipmiInterface,
                            collImportedIpmiInterfaces, node );
                }
            }
        }

        // PowerIQ titles show the external key and the managing device; for ADD rows validation
        // has rejected keys that contain a comma.
        for ( final PowerIQInterface powerIQInterface : collPowerIQInterfaces ) {
            if ( powerIQInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( powerIQInterface.getCommand() ) ){
                    addTreeItem( "ADD PowerIQ Proxy Interface - " +
                            powerIQInterface.getInterfaceName() +
                            "," + powerIQInterface.getExternalKey() +
                            "," + powerIQInterface.getManagingDevice() +
                            "," + powerIQInterface.getDescription(),
                            powerIQInterface,
                            collImportedPowerIQInterfaces, node );
                } else if ( "UPDATE".equals( powerIQInterface.getCommand() ) ){
                    addTreeItem( "UPDATE PowerIQ Proxy Interface - " +
                            powerIQInterface.getInterfaceName() +
                            "," + powerIQInterface.getNewInterfaceName() +
                            "," + powerIQInterface.getExternalKey() +
                            "," + powerIQInterface.getManagingDevice() +
                            "," + powerIQInterface.getDescription(),
                            powerIQInterface,
                            collImportedPowerIQInterfaces, node );
                } else if ( "DELETE".equals( powerIQInterface.getCommand() ) ){
                    addTreeItem( "DELETE PowerIQ Proxy Interface - " +
                            powerIQInterface.getInterfaceName(),
                            powerIQInterface,
                            collImportedPowerIQInterfaces, node );
                }
            }
        }
        // UCS titles include both the address and the target IP; an empty port of any non-DELETE
        // row reads 3389 after validation.
        for ( final UCSKVMInterface ucsInterface : collUCSKVMInterfaces ) {
            if ( ucsInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( ucsInterface.getCommand() ) ){
                    addTreeItem( "ADD UCS KVM Interface - " +
                            ucsInterface.getInterfaceName() +
                            "," + ucsInterface.getIpAddress() +
                            "," + ucsInterface.getTCPPort() +
                            "," + ucsInterface.getTargetIP() +
                            "," + ucsInterface.getServiceAccountName() +
                            "," + ucsInterface.getUsername() +
                            "," + ucsInterface.getPassword() +
                            "," + ucsInterface.getDescription(),
                            ucsInterface,
                            collImportedUCSKVMInterfaces, node );
                } else if ( "UPDATE".equals( ucsInterface.getCommand() ) ){
                    addTreeItem( "UPDATE UCS KVM Interface - " +
                            ucsInterface.getInterfaceName() +
                            "," + ucsInterface.getNewInterfaceName() +
                            "," + ucsInterface.getIpAddress() +
                            "," + ucsInterface.getTCPPort() +
                            "," + ucsInterface.getTargetIP() +
                            "," + ucsInterface.getServiceAccountName() +
                            "," + ucsInterface.getUsername() +
                            "," + ucsInterface.getPassword() +
                            "," + ucsInterface.getDescription(),
                            ucsInterface,
                            collImportedUCSKVMInterfaces, node );
                } else if ( "DELETE".equals( ucsInterface.getCommand() ) ){
                    addTreeItem( "DELETE UCS KVM Interface - " +
                            ucsInterface.getInterfaceName(),
                            ucsInterface,
                            collImportedUCSKVMInterfaces, node );
                }
            }
        }
        // Category element rows have no command branching, so every row for this node is listed
        // whatever its command, titled by category and element name.
        for ( final CatElement cat : collCatElement ) {
            if ( cat.getNodeName().equals( nodeName ) ){
                addTreeItem( "Category Element - " + cat.getCategoryName()
                        + "," + cat.getElementName(),
                        cat,
                        collImportedCatElementInterfaces, node );
            }
        }

    }
	/**
	 * Add items from the file into to tree
	 */
    @SuppressWarnings("unchecked")
	protected DefaultMutableTreeNode addTreeItem(String title, Object obj, Collection importedItems, DefaultMutableTreeNode parent) {		
		// Before an import the item keeps whatever state a new ImportTreeItem has. After an
		// import, the object's presence in importedItems, tested with contains and so with the
		// element type's equals, marks it imported, and absence or a null collection marks it as
		// an error.
		ImportTreeItem item = new ImportTreeItem(title);
		if (isFileImported()) {
			if (importedItems != null && importedItems.contains(obj)) {
				item.setState(ImportTreeItem.STATE_IMPORTED);
			} else {
				item.setState(ImportTreeItem.STATE_ERROR);
			}
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// Inserting through trModel at the current child count appends the item and notifies the
		// tree, so items appear in call order.
		trModel.insertNodeInto(node, parent, parent.getChildCount());
		return node;
	}
	
	// Records a node name that interface or category rows refer to but that has no node row in the
	// file. Names are compared with exact equals on the untrimmed value, so srv1 and srv1 with a
	// trailing space count as different names. Three interface rows for srv2 with no srv2 node row
	// add srv2 once, because the second and third calls find it already listed.
	private void isExistNode(String nodeName, DTOObject dto) {
		boolean foundNode = false;
		boolean needAdd = true;
		Node inlineNode;
		String existingNodeName;
		// The node rows are searched first; a match means the name is already shown as a file node
		// and nothing is recorded.
		for(Iterator iterNode = collNodes.iterator(); iterNode.hasNext();) {
			inlineNode = (Node)iterNode.next();
			if(inlineNode.getNodeName().equals(nodeName)) {
				foundNode = true;
				break;
			}
		}
		// Only when no node row matches is the list of extra names searched, so each name is added
		// at most once.
		if(!foundNode) {
			for(Iterator iterNode = collExistNodes.iterator(); iterNode.hasNext();) {
				existingNodeName = (String)iterNode.next();
				if(existingNodeName.equals(nodeName)) {
					needAdd = false;
					break;
				}
			}
			if(needAdd)
				collExistNodes.add(nodeName);
		}
	}
	
	// Replaces the table contents with collErrors in order and fires one data-changed event. Save
	// is enabled when there is at least one error; this method never disables it, which is left to
	// clearPanel.
	private void populateErrors() {
		tblModel.clear();
		for(Iterator iterDev = collErrors.iterator(); iterDev.hasNext();) {
			ErrorMessage error = (ErrorMessage)iterDev.next();
			tblModel.add(error);
		}
		tblModel.fireTableDataChanged();
		if(collErrors.size() > 0)
			btnSave.setEnabled(true);
	}
	
	/**
	 * Clear the panel
	 */
	public void clearPanel() { 
		// Resets the panel to its empty state: buttons, flags, every parsed and imported
		// collection, the error table and the tree. The collections are replaced with new lists
		// rather than cleared, so collections that came from the parser or from an import result
		// are left untouched.
		btnSave.setEnabled(false);	
		btnImport.setEnabled(false);
		
		// With both flags false the import action's check refuses to run until a new validation
		// sets the validated flag again, and the validate action's check no longer refuses because
		// of an earlier import.
		setFileValidated(false);
		setFileImported(false);
		
		// The node list is replaced along with every per-type list, so refreshTree after this
		// point finds nothing to show.
		collNodes = new ArrayList<Node>();
		collKvmInterfaces = new ArrayList<OOBKVMInterface>();
		collSerialInterfaces = new ArrayList<OOBSerialInterface>();
		collRdpInterfaces = new ArrayList<RDPInterface>();
		collSSHInterfaces = new ArrayList<SSHInterface>();
		collTelnetInterfaces = new ArrayList<TelnetInterface>();
		collVncInterfaces = new ArrayList<VNCInterface>();
		collWebInterfaces = new ArrayList<WebInterface>();
		collDracKVMInterfaces = new ArrayList<DracKVMInterface>();
		collDracPowerInterfaces = new ArrayList<DracPowerInterface>();
		collIloKVMInterfaces = new ArrayList<IloKVMInterface>();
		collIloPowerInterfaces = new ArrayList<IloPowerInterface>();
		collIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerInterface>();
		collRsaKVMInterfaces = new ArrayList<RsaKVMInterface>();
		collRsaPowerInterfaces = new ArrayList<RsaPowerInterface>();
		collIpmiInterfaces = new ArrayList<IPMIInterface>();
        collPowerInterfaces = new ArrayList<PowerInterface>();
        collPowerIQInterfaces = new ArrayList<PowerIQInterface>();
        collUCSKVMInterfaces = new ArrayList<UCSKVMInterface>();
        collCatElement = new ArrayList<CatElement>();
        collExistNodes = new ArrayList<String>();
        // The combined interface list is replaced too, since it decides both the ADD-node check
        // and the default interface at import time.
        allInterfacesList = new ArrayList<DTOObject>();
		
		// A fresh error list means getInvitationMessage falls back to the invitation text.
		collErrors = new ArrayList<ErrorMessage>();
		collImportedNodes = new ArrayList<Node>();
		collImportedKvmInterfaces = new ArrayList<OOBKVMInterface>();
		collImportedSerialInterfaces = new ArrayList<OOBSerialInterface>();
		collImportedRdpInterfaces = new ArrayList<RDPInterface>();
		collImportedSSHInterfaces = new ArrayList<SSHInterface>();
		collImportedTelnetInterfaces = new ArrayList<TelnetInterface>();
		collImportedVncInterfaces = new ArrayList<VNCInterface>();
		collImportedWebInterfaces = new ArrayList<WebInterface>();
		collImportedDracKVMInterfaces = new ArrayList<DracKVMInterface>();
		collImportedDracPowerInterfaces = new ArrayList<DracPowerInterface>();
		collImportedIloKVMInterfaces = new ArrayList<IloKVMInterface>();
		collImportedIloPowerInterfaces = new ArrayList<IloPowerInterface>();
		collImportedIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerInterface>();
		collImportedRsaKVMInterfaces = new ArrayList<RsaKVMInterface>();
		collImportedRsaPowerInterfaces = new ArrayList<RsaPowerInterface>();
		collImportedIpmiInterfaces = new ArrayList<IPMIInterface>();
        collImportedPowerInterfaces = new ArrayList<PowerInterface>();
        collImportedPowerIQInterfaces = new ArrayList<PowerIQInterface>();
        collImportedUCSKVMInterfaces = new ArrayList<UCSKVMInterface>();
        collImportedCatElementInterfaces = new ArrayList<CatElement>();
		
		// The table is emptied and told to redraw; Save has already been disabled above.
		tblModel.clear();
		tblModel.fireTableDataChanged();
		
		// The tree keeps its nodes node; only its children are dropped, and reload tells the view.
		nodesNode.removeAllChildren();
		trModel.reload();
	}
	
	/**
	 * Create the validate action
	 */
	protected AbstractAction createValidateAction() {
		// Each call builds a new validate action; all the data it reads and writes lives in this
		// pane's fields, not in the action.
		return new ValidateNodesHeavyAction();
	}
		
	// Parses and checks the file in execute and shows the outcome in postExecute. As a Validator
	// it reports itself runnable only when a file path is set, the file exists, and nothing has
	// been imported from it yet.
	private class ValidateNodesHeavyAction extends CCProgressAction implements Validator {				
		public ValidateNodesHeavyAction() {
			// The action is labelled with the btn_validate bundle string.
			super(ImportNodesPane.this.ctx, resource.getString("btn_validate"));
		}		
				
		protected String getStatusMessage() {
			return resource.getString("stm_validate");
		}
        /**
         * Builds a fresh element repository on each run from one of two mapping files on the class
         * path. With the EnableAllImports system property unset, or equal to true in any letter
         * case, nodes.xml is used; any other value, such as false, selects nodes_trim.xml.
         */
        @Override
        protected Object execute()
        {
            ElementDefinitionRepository repository = new ElementDefinitionRepository(ctx);
            try
            {
                final String setAll = System.getProperty("EnableAllImports");
                if (setAll != null && !setAll.equalsIgnoreCase("true") ) {
                    repository.init(repository.getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/bl/util/bulkimport/csv/nodes_trim.xml"));
                } else {
                    repository.init(repository.getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/bl/util/bulkimport/csv/nodes.xml"));
                }
            }
            catch (Exception e)
            {
                // Any failure while loading the mapping ends the run with a message that contains
                // the exception text. Returning a String makes postExecute refresh the error table
                // and the tree.
                return resource.getMessage("msg_csv_parser_error_loading_mapping",
                            new String[] {e.getMessage()});
            }
            
            // A mapping that loaded but defines no elements is reported through the same message,
            // with the no-elements text as its detail.
            if (repository.getElementDefintions().size() == 0)    {
                return resource.getMessage("msg_csv_parser_error_loading_mapping",
                        new String[] {resource.getString("msg_csv_parser_no_elements_in_repository")});
            }
                            
            // The parser splits fields on commas and treats the double quote as the quote
            // character; the two boolean flags are passed to CSVParser as given.
            CSVParser parser = new CSVParser(ctx, ',','"', true, true);
            try
            {
                // The path is read from the file field at run time. Any exception from init or
                // parse is caught by the outer handler, which returns the exception message.
                parser.init(repository, new File(tfFile.getText()));
                parser.parse();
                
                // The result is tested for null and emptiness only after every collection has been
                // reset below, so a file that yields nothing still clears the rows of the previous
                // run.
                Collection<?> result = parser.getResult();

                // Every collection is replaced before sorting, so a second validation of the same
                // or another file starts from nothing instead of adding to the last run.
                collNodes = new ArrayList<>();

                collKvmInterfaces = new ArrayList<>();
                collSerialInterfaces = new ArrayList<>();
                collRdpInterfaces = new ArrayList<>();
                collSSHInterfaces = new ArrayList<>();
                collTelnetInterfaces = new ArrayList<>();
                collVncInterfaces = new ArrayList<>();
                collWebInterfaces = new ArrayList<>();
                collDracKVMInterfaces = new ArrayList<>();
                collDracPowerInterfaces = new ArrayList<>();
                collIloKVMInterfaces = new ArrayList<>();
                collIloPowerInterfaces = new ArrayList<>();
                collIntILO2PowerInterfaces = new ArrayList<>();
                collRsaKVMInterfaces = new ArrayList<>();
                collRsaPowerInterfaces = new ArrayList<>();
                collIpmiInterfaces = new ArrayList<>();
                collPowerInterfaces = new ArrayList<>();
                collPowerIQInterfaces = new ArrayList<>();
                collUCSKVMInterfaces = new ArrayList<>();
                collCatElement = new ArrayList<>();
                // allInterfacesList keeps every accepted interface row in file order; that order
                // decides both the ADD-node check below and the default interface chosen at
                // import.
                allInterfacesList = new ArrayList<>();

               
                // The parser's own error list becomes collErrors, and every later add in this
                // method appends to that same list object.
                collErrors = parser.getErrors();                
                
                // Rebuilt by the isExistNode calls made in the checks below.
                collExistNodes = new ArrayList<>();
                
                // Imported results are emptied too, so nothing from an earlier import can match a
                // new row in addTreeItem.
                collImportedNodes = new ArrayList<>();
                
                collImportedKvmInterfaces = new ArrayList<>();
                collImportedSerialInterfaces = new ArrayList<>();
                collImportedRdpInterfaces = new ArrayList<>();
                collImportedSSHInterfaces = new ArrayList<>();
                collImportedTelnetInterfaces = new ArrayList<>();
                collImportedVncInterfaces = new ArrayList<>();
                collImportedWebInterfaces = new ArrayList<>();
                collImportedDracKVMInterfaces = new ArrayList<>();
                collImportedDracPowerInterfaces = new ArrayList<>();
                collImportedIloKVMInterfaces = new ArrayList<>();
                collImportedIloPowerInterfaces = new ArrayList<>();
                collImportedIntILO2PowerInterfaces = new ArrayList<>();
                collImportedRsaKVMInterfaces = new ArrayList<>();
                collImportedRsaPowerInterfaces = new ArrayList<>();
                collImportedIpmiInterfaces = new ArrayList<>();
                collImportedPowerInterfaces = new ArrayList<>();
                collImportedPowerIQInterfaces = new ArrayList<>();
                collImportedUCSKVMInterfaces = new ArrayList<>();
                collImportedCatElementInterfaces = new ArrayList<>();

                // Only the service account names are kept, in cache order. They are compared with
                // contains by the RDP and UCS checks, so a name in the file must match one
                // exactly.
                List<ServiceAccountEntry> lstServiceAccountNames = ctx.getServiceAccountsCache().getNewInstanceLstAll();
                ArrayList<String> serviceAccountNames = new ArrayList<>(lstServiceAccountNames.size());
                for (Iterator serviceIterator = lstServiceAccountNames.iterator(); serviceIterator.hasNext(); )
                {
                    serviceAccountNames.add(((ServiceAccountEntry) serviceIterator.next()).getServiceAccountName());
                }

                // A null result is reported as a parsing error; the collections stay empty and
                // collErrors holds the parser's errors.
                if(result == null)    {
                    return resource.getString("msg_bulk_import_error_parsing");
                }
                
                // A result with no records is reported separately from a null one.
                if(result.size() == 0)    {
                    return resource.getString("msg_csv_parser_error_no_valid_elements");
                }                
                
                int ctr = 0;
                // Each record goes to the first branch whose type it matches. Nodes go only to
                // collNodes and category elements only to collCatElement; every interface record
                // accepted here also goes to allInterfacesList in file order. Records of any other
                // type are dropped without an error.
                for(Iterator it = result.iterator(); it.hasNext();)    {
                    DTOObject record = (DTOObject) it.next();
                    
                    if (record instanceof Node) {
                        // Node rows are never placed in allInterfacesList, so a node row can never
                        // satisfy the interface requirement for another node.
                        collNodes.add((Node)record);
                    }else if (record instanceof OOBKVMInterface) {
                        collKvmInterfaces.add((OOBKVMInterface) record);
                        allInterfacesList.add((OOBKVMInterface) record);
                    } else if (record instanceof OOBSerialInterface) {
                        collSerialInterfaces.add((OOBSerialInterface) record);
                        allInterfacesList.add((OOBSerialInterface) record);
                    } else if (record instanceof RDPInterface) {
                        collRdpInterfaces.add((RDPInterface) record);
                        allInterfacesList.add((RDPInterface) record);
                    } else if (record instanceof SSHInterface) {
                        collSSHInterfaces.add((SSHInterface) record);
                        allInterfacesList.add((SSHInterface) record);
                    } else if (record instanceof TelnetInterface) {
                        collTelnetInterfaces.add((TelnetInterface) record);
                        allInterfacesList.add((TelnetInterface) record);
                    } else if (record instanceof VNCInterface) {
                        collVncInterfaces.add((VNCInterface) record);
                        allInterfacesList.add((VNCInterface) record);
                    } else if (record instanceof WebInterface) {
                        collWebInterfaces.add((WebInterface) record);
                        allInterfacesList.add((WebInterface) record);
                    } else if (record instanceof DracKVMInterface) {
                        DracKVMInterface drac = (DracKVMInterface)record;
                        boolean bAdd = true;
                        // A DELETE DRAC KVM row is kept only when the node cache lists its
                        // interface name for that node. For example, deleting idrac1 from srv1
                        // while the cache holds only ssh1 for srv1 records an error for that line,
                        // and the row reaches neither list.
                        if(drac.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(drac.getNodeName());
                            if(!alInterfaceNames.contains(drac.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collDracKVMInterfaces.add((DracKVMInterface) record);
                            allInterfacesList.add((DracKVMInterface) record);
                        }
                        else    {
                            // Severity 1 is what getInvitationMessage treats as an import error;
                            // every ErrorMessage this class creates uses it.
                            collErrors.add(new ErrorMessage(drac.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {drac.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof DracPowerInterface) {
                        DracPowerInterface drac = (DracPowerInterface)record;
                        boolean bAdd = true;
                        // DRAC power DELETE rows get the same cache lookup as DRAC KVM rows.
                        if(drac.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(drac.getNodeName());
                            if(!alInterfaceNames.contains(drac.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collDracPowerInterfaces.add((DracPowerInterface) record);
                            allInterfacesList.add((DracPowerInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(drac.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {drac.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof IloKVMInterface) {
                         IloKVMInterface ilo = (IloKVMInterface)record;
                        boolean bAdd = true;
                        // iLO KVM DELETE rows are checked against the node cache in the same way.
                        if(ilo.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(ilo.getNodeName());
                            if(!alInterfaceNames.contains(ilo.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collIloKVMInterfaces.add((IloKVMInterface) record);
                            allInterfacesList.add((IloKVMInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(ilo.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {ilo.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof IloPowerInterface) {
                        IloPowerInterface ilo = (IloPowerInterface)record;
                        boolean bAdd = true;
                        // iLO power DELETE rows are checked against the node cache in the same
                        // way.
                        if(ilo.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(ilo.getNodeName());
                            if(!alInterfaceNames.contains(ilo.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collIloPowerInterfaces.add((IloPowerInterface) record);
                            allInterfacesList.add((IloPowerInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(ilo.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {ilo.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof IntegrityILO2PowerInterface) {
                        // Integrity iLO2 power rows, like the IPMI, power, PowerIQ, UCS and
                        // connection-type rows, are kept whatever their command; no cache lookup
                        // is made for their DELETE rows.
                        collIntILO2PowerInterfaces.add((IntegrityILO2PowerInterface) record);
                        allInterfacesList.add((IntegrityILO2PowerInterface) record);
                    } else if (record instanceof RsaKVMInterface) {
                        RsaKVMInterface rsa = (RsaKVMInterface)record;
                        boolean bAdd = true;
                        // RSA KVM DELETE rows must name an interface the cache knows for the node.
                        if(rsa.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(rsa.getNodeName());
                            if(!alInterfaceNames.contains(rsa.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collRsaKVMInterfaces.add((RsaKVMInterface) record);
                            allInterfacesList.add((RsaKVMInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(rsa.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {rsa.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof RsaPowerInterface) {
                        RsaPowerInterface rsa = (RsaPowerInterface)record;
                        boolean bAdd = true;
                        // RSA power DELETE rows must name an interface the cache knows for the
                        // node.
                        if(rsa.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(rsa.getNodeName());
                            if(!alInterfaceNames.contains(rsa.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collRsaPowerInterfaces.add((RsaPowerInterface) record);
                            allInterfacesList.add((RsaPowerInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(rsa.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {rsa.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof IPMIInterface) {
                        collIpmiInterfaces.add((IPMIInterface) record);
                        allInterfacesList.add((IPMIInterface) record);
                    } else if (record instanceof PowerInterface) {
                        collPowerInterfaces.add((PowerInterface) record);
                        allInterfacesList.add((PowerInterface) record);
                    } else if (record instanceof PowerIQInterface) {
                        collPowerIQInterfaces.add((PowerIQInterface) record);
                        allInterfacesList.add((PowerIQInterface) record);
                    } else if (record instanceof UCSKVMInterface) {
                        collUCSKVMInterfaces.add((UCSKVMInterface) record);
                        allInterfacesList.add((UCSKVMInterface) record);
                    } else if (record instanceof CatElement) {
                        collCatElement.add((CatElement) record);
                    }
                }

                // Nodes are collected here and removed after the loop, because removing from
                // collNodes inside its own for-each would throw ConcurrentModificationException.
                ArrayList<Node> arNodesToRemove = new ArrayList<>();

                for(Node node:collNodes) {
                    // Checks run in order and stop at the first failure: empty trimmed name, name
                    // over 64, description over 160, then, for rows whose command is not ADD, a
                    // name the node cache does not accept. Only the last case removes the node; in
                    // the others it stays, and the recorded error alone keeps the import from
                    // running.
                    if (ValidationUtils.checkEmptyString(node.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(node.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }else if(!ValidationUtils.checkEmptyString(node.getNodeName())
                            && ValidationUtils.isLengthBiggerThan(node.getNodeName().trim(), 64)) {
                            collErrors.add(new ErrorMessage(node.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    } else if(!ValidationUtils.checkEmptyString(node.getNodeDescription())
                            && ValidationUtils.isLengthBiggerThan(node.getNodeDescription().trim(), 160)) {
                            collErrors.add(new ErrorMessage(node.getLineNumber(),
                                    resource.getString("hdr_node_description_long"), 1));
                    } else {
						// For example, an UPDATE row for srv9 that the cache does not accept is
						// reported and removed; interface rows for srv9 that pass their own checks
						// then show under srv9 as an extra name recorded by isExistNode.
						if (!"ADD".equals(node.getCommand()) && !ctx.getNodesCache().isValidNodeName(node.getNodeName())) {
						    collErrors.add(new ErrorMessage(node.getLineNumber(),
								    resource.getMessage("msg_node_not_found", new Object[]    {node.getNodeName()}), 1));
                            arNodesToRemove.add(node);
                        }
                    }
                }

                // Removal happens only now that the loop over collNodes has finished.
                for(Node n:arNodesToRemove) {
                    collNodes.remove(n);
                }

                // every added node needs at least one interface in the file
                for(Iterator nodesIterator  = collNodes.iterator(); nodesIterator.hasNext(); ) {
                    Node node = (Node)nodesIterator.next();

                    if (!"ADD".equals(node.getCommand())) {
                        // Nodes whose command is not ADD are skipped; later nodes are still
                        // checked for a matching interface.
                        continue;
                    }

                    Boolean interfaceFound = false;
                    // Each branch sets the flag on a name match and falls through to the break,
                    // while a mismatch or an unlisted type continues with the next record. Any
                    // command counts, so an ADD node whose only interface row is an accepted
                    // DELETE row passes.
                    for(Iterator ifaceIterator = allInterfacesList.iterator(); ifaceIterator.hasNext(); ) {
                        DTOObject record = (DTOObject)ifaceIterator.next();

                        if (record instanceof OOBKVMInterface) {
                            OOBKVMInterface kvmIface = (OOBKVMInterface)record;
                            if (node.getNodeName().equals(kvmIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof OOBSerialInterface) {
                            OOBSerialInterface serialIface = (OOBSerialInterface)record;
                            if (node.getNodeName().equals(serialIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof RDPInterface) {
                            RDPInterface rdpIface = (RDPInterface)record;
                            if (node.getNodeName().equals(rdpIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof SSHInterface) {
                            SSHInterface sshIface = (SSHInterface)record;
                            if (node.getNodeName().equals(sshIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof TelnetInterface) {
                            TelnetInterface telIface = (TelnetInterface)record;
                            if (node.getNodeName().equals(telIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof VNCInterface) {
                            VNCInterface vncIface = (VNCInterface)record;
                            if (node.getNodeName().equals(vncIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof WebInterface) {
                            WebInterface wIface = (WebInterface)record;
                            if (node.getNodeName().equals(wIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof DracKVMInterface) {
                            DracKVMInterface dracKvmIface = (DracKVMInterface)record;
                            if (node.getNodeName().equals(dracKvmIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof DracPowerInterface) {
                            DracPowerInterface dracPowerIface = (DracPowerInterface)record;
                            if (node.getNodeName().equals(dracPowerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof IloKVMInterface) {
                            IloKVMInterface iloKvmIface = (IloKVMInterface)record;
                            if (node.getNodeName().equals(iloKvmIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof IloPowerInterface) {
                            IloPowerInterface iloPowerIface = (IloPowerInterface)record;
                            if (node.getNodeName().equals(iloPowerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof IntegrityILO2PowerInterface) {
                            IntegrityILO2PowerInterface ilo2PowerIface = (IntegrityILO2PowerInterface)record;
                            if (node.getNodeName().equals(ilo2PowerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof RsaKVMInterface) {
                            RsaKVMInterface rsaKvmIface = (RsaKVMInterface)record;
                            if (node.getNodeName().equals(rsaKvmIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof RsaPowerInterface) {
                            RsaPowerInterface rsaPowerIface = (RsaPowerInterface)record;
                            if (node.getNodeName().equals(rsaPowerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof IPMIInterface) {
                            IPMIInterface ipmiIface = (IPMIInterface)record;
                            if (node.getNodeName().equals(ipmiIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof PowerInterface) {
                            PowerInterface powerIface = (PowerInterface)record;
                            if (node.getNodeName().equals(powerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof PowerIQInterface) {
                            PowerIQInterface powerIQIface = (PowerIQInterface)record;
                            if (node.getNodeName().equals(powerIQIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof UCSKVMInterface) {
                            UCSKVMInterface ucsIface = (UCSKVMInterface)record;
                            if (node.getNodeName().equals(ucsIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else continue; 

                        // Reached only after a branch found a match, so the scan stops at the
                        // first matching interface.
                        break;
                    }

                    // With no matching row the node is reported and removed through the iterator,
                    // which is the removal form allowed during iteration.
                    if (!interfaceFound) {
                        collErrors.add(new ErrorMessage(node.getLineNumber(),
                                        resource.getMessage("msg_bulk_nodes_import_node_miss",
                                                new Object[]    {node.getNodeName()}), 1));
                        nodesIterator.remove();
                    }
                }
                
                    
                // validate RDP Interfaces
                for(RDPInterface rdpInterface:collRdpInterfaces)    {
                    // Order of RDP checks: node name present and at most 64, interface name
                    // present and at most 64; DELETE rows then go straight to isExistNode. Other
                    // rows need a valid address, and ADD rows also go through port, credential,
                    // remote-user, service-account, keyboard, description and secondary-port
                    // checks. Any failure past the interface name adds one error and continue
                    // skips isExistNode.
                    if(ValidationUtils.checkEmptyString(rdpInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(rdpInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(rdpInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(rdpInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(rdpInterface.getCommand())) {
                                // The address must be present and pass validateAddress, whose
                                // second argument is the login session's DNS flag, so whether a
                                // host name is accepted depends on that session setting.
                                if(ValidationUtils.checkEmptyString(rdpInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(rdpInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(rdpInterface.getCommand()))    {
                                    // A given port must pass validateTcpPort, that is parse as 1
                                    // to 65535. An empty port is replaced with 3389 in the record
                                    // itself, so the tree title and the import both carry the
                                    // default.
                                    if(!ValidationUtils.checkEmptyString(rdpInterface.getTCPPort()))    {
                                        if(!validateTcpPort(rdpInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    }
                                    else   {
                                        rdpInterface.setTCPPort(Integer.toString(3389));
                                    }

                                    // Username and password are optional but limited to 64
                                    // characters after trimming; only the first failing field is
                                    // reported.
                                    if(!ValidationUtils.checkEmptyString(rdpInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(rdpInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                    new String[]   {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rdpInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(rdpInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                    new String[]   {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else   {
                                        // An empty remote user becomes remote, unless the RDP type
                                        // is multiplatform in any letter case, where it is set to
                                        // an empty string; a remote user given in the file is
                                        // kept.
                                        if(ValidationUtils.checkEmptyString(rdpInterface.getRemoteUser()))   {
                                            // if RDP type is multiplatform, remote user will be blank
                                            if(!"multiplatform".equalsIgnoreCase(rdpInterface.getRdpType()))   {
                                                rdpInterface.setRemoteUser("remote");
                                            }
                                            else   {
                                                rdpInterface.setRemoteUser("");
                                            }
                                        }
                                        
                                        // A named service account must be among the cached names
                                        // exactly as written; a name that exists is still rejected
                                        // when it is longer than 84 characters after trimming.
                                        if(!ValidationUtils.checkEmptyString(rdpInterface.getServiceAccountName()))   {
                                            if(!serviceAccountNames.contains(rdpInterface.getServiceAccountName()))   {
                                                collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                                                    resource.getMessage("msg_bulk_interface_import_service_account_not_exist",
                                                                            new String[]    {rdpInterface.getServiceAccountName()}), 1));
                                                continue;
                                            }
                                            else if(ValidationUtils.isLengthBiggerThan(rdpInterface.getServiceAccountName().trim(),
                                                    84))  {
                                                collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                                                    resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                            new String[] {"84"}), 1));
                                                continue;
                                            }
                                        }

                                        if(ValidationUtils.checkEmptyString(rdpInterface.getKeyboardType()))    {
                                            // set the keyboard type to US keyboard
                                            rdpInterface.setKeyboardType("US");
                                        }
                                    }
                                    
                                    // The 160 limit on the description is measured without
                                    // trimming, unlike the name and credential limits.
                                    if(!ValidationUtils.checkEmptyString(rdpInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(rdpInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        // Adding to a node whose cached KVM interface sits on a
                                        // secondary-launch port is refused; a node the cache does
                                        // not know passes this check.
                                        if(doesSecondaryInterfaceExist(rdpInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            // Reached for DELETE rows, UPDATE rows with a valid address, and ADD
                            // rows that passed every check; the node name is recorded when the
                            // file has no node row for it.
                            isExistNode(rdpInterface.getNodeName(), rdpInterface);
                        }
                    }
                }
                
                // validate VNCInterface
                for(VNCInterface vncInterface:collVncInterfaces)    {
                    // VNC follows the RDP order, but a service account is only length-checked, not
                    // looked up, and there is no username, remote-user or keyboard step.
                    if(ValidationUtils.checkEmptyString(vncInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(vncInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(vncInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(vncInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(vncInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(vncInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(vncInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(vncInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(vncInterface.getTCPPort()))    {
                                        if(!validateTcpPort(vncInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    }
                                    else   {
                                        // An empty ADD port becomes 5900 in the record.
                                        vncInterface.setTCPPort(Integer.toString(5900));
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(vncInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(vncInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(vncInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(vncInterface.getServiceAccountName().trim(),
                                                    84))  {
                                        collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {"84"}), 1));
                                        continue;
                                    } 
                                    else if(!ValidationUtils.checkEmptyString(vncInterface.getDescription())
                                                && ValidationUtils.isLengthBiggerThan(vncInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(vncInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            // Only rows that passed the checks for their command reach here.
                            isExistNode(vncInterface.getNodeName(), vncInterface);
                        }
                    }    
                }
               
                // validate that all RsaKVMInterfaces have RsaPowerInterfaces with the same node name
                for (Iterator<RsaKVMInterface> rsaKvmNodeIterator = collRsaKVMInterfaces.iterator(); rsaKvmNodeIterator.hasNext(); ) {
                    // A non-UPDATE RSA KVM row needs an RSA power row, of any command, for the
                    // same exact node name in the file; without one it is reported and removed.
                    // UPDATE KVM rows are skipped here but still count as partners in the reverse
                    // check below.
                    boolean equivalentFound = false;
                    RsaKVMInterface rsaKvmIface = rsaKvmNodeIterator.next();
                    if ("UPDATE".equals(rsaKvmIface.getCommand())) continue;

                    for (Iterator<RsaPowerInterface> rsaPowerNodeIterator = collRsaPowerInterfaces.iterator(); rsaPowerNodeIterator.hasNext(); ) {
                        RsaPowerInterface rsaPowerIface = rsaPowerNodeIterator.next();

                        if (rsaKvmIface.getNodeName().equals(rsaPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    // A row removed here never reaches the RSA KVM field checks further down.
                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(rsaKvmIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_power_iface_miss"), 1));
                        rsaKvmNodeIterator.remove();
                    }
                }

                // validate that all RsaPowerInterfaces have RsaKVMInterfaces with the same node name
                for (Iterator<RsaPowerInterface> rsaPowerNodeIterator = collRsaPowerInterfaces.iterator(); rsaPowerNodeIterator.hasNext(); ) {
                    // The reverse check runs on the power rows that remain. Since the KVM pass
                    // removed only KVM rows that had no power row at all, the two passes together
                    // leave every surviving non-UPDATE row with a partner of the other kind.
                    boolean equivalentFound = false;
                    RsaPowerInterface rsaPowerIface = rsaPowerNodeIterator.next();
                    if ("UPDATE".equals(rsaPowerIface.getCommand())) continue;
                    
                    for (Iterator<RsaKVMInterface> rsaKvmIterator = collRsaKVMInterfaces.iterator(); rsaKvmIterator.hasNext(); ) {
                        RsaKVMInterface rsaKvmIface = rsaKvmIterator.next();

                        if (rsaKvmIface.getNodeName().equals(rsaPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }
                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(rsaPowerIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_kvm_iface_miss"), 1));
                        rsaPowerNodeIterator.remove();
                    }
                }
                                
                // validate that all IloKVMInterfaces have IloPowerInterfaces with the same node name
                for (Iterator<IloKVMInterface> iloKvmNodeIterator = collIloKVMInterfaces.iterator(); iloKvmNodeIterator.hasNext(); ) {
                    // iLO KVM and power rows are paired the same way as RSA rows: each non-UPDATE
                    // row must find a row of the other kind for the same node, with the KVM rows
                    // checked first.
                    boolean equivalentFound = false;
                    IloKVMInterface iloKvmIface = iloKvmNodeIterator.next();
                    if ("UPDATE".equals(iloKvmIface.getCommand())) continue;

                    for (Iterator<IloPowerInterface> iloPowerNodeIterator = collIloPowerInterfaces.iterator(); iloPowerNodeIterator.hasNext(); ) {
                        IloPowerInterface iloPowerIface = iloPowerNodeIterator.next();

                        if (iloKvmIface.getNodeName().equals(iloPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(iloKvmIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_power_iface_miss"), 1));
                        iloKvmNodeIterator.remove();
                    }
                }

                // validate that all IloPowerInterfaces have IloKVMInterfaces with the same node name
                for (Iterator<IloPowerInterface> iloPowerNodeIterator = collIloPowerInterfaces.iterator(); iloPowerNodeIterator.hasNext(); ) {
                    // A non-UPDATE iLO power row whose node has no iLO KVM row left is reported
                    // and removed.
                    boolean equivalentFound = false;
                    IloPowerInterface iloPowerIface = iloPowerNodeIterator.next();
                    if ("UPDATE".equals(iloPowerIface.getCommand())) continue;

                    for (Iterator<IloKVMInterface> iloKvmIterator = collIloKVMInterfaces.iterator(); iloKvmIterator.hasNext(); ) {
                        IloKVMInterface iloKvmIface = iloKvmIterator.next();

                        if (iloKvmIface.getNodeName().equals(iloPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }
                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(iloPowerIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_kvm_iface_miss"), 1));
                        iloPowerNodeIterator.remove();
                    }
                }
                
                // validate that all DracKVMInterfaces have DracPowerInterfaces with the same node name
                for (Iterator<DracKVMInterface> dracKvmNodeIterator = collDracKVMInterfaces.iterator(); dracKvmNodeIterator.hasNext(); ) {
                    // DRAC KVM and power rows are paired like the RSA and iLO rows, using only
                    // rows that survived the DELETE cache check during sorting.
                    boolean equivalentFound = false;
                    DracKVMInterface dracKvmIface = dracKvmNodeIterator.next();
                    if ("UPDATE".equals(dracKvmIface.getCommand())) continue;

                    for (Iterator<DracPowerInterface> dracPowerNodeIterator = collDracPowerInterfaces.iterator(); dracPowerNodeIterator.hasNext(); ) {
                        DracPowerInterface dracPowerIface = dracPowerNodeIterator.next();

                        if (dracKvmIface.getNodeName().equals(dracPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(dracKvmIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_power_iface_miss"), 1));
                        dracKvmNodeIterator.remove();
                    }
                }
                

                // validate that all DracPowerInterfaces have DracKvmInterfaces with the same node name
                for (Iterator<DracPowerInterface> dracPowerNodeIterator = collDracPowerInterfaces.iterator(); dracPowerNodeIterator.hasNext(); ) {
                    // A non-UPDATE DRAC power row whose node has no DRAC KVM row left is reported
                    // and removed.
                    boolean equivalentFound = false;
                    DracPowerInterface dracPowerIface = dracPowerNodeIterator.next();
                    if ("UPDATE".equals(dracPowerIface.getCommand())) continue;

                    for (Iterator<DracKVMInterface> dracKvmIterator = collDracKVMInterfaces.iterator(); dracKvmIterator.hasNext(); ) {
                        DracKVMInterface dracKvmIface = dracKvmIterator.next();

                        if (dracKvmIface.getNodeName().equals(dracPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(dracPowerIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_kvm_iface_miss"), 1));
                        dracPowerNodeIterator.remove();
                    }
                }
               
                /*
                 * Managed Power and PowerIQ Power interfaces are mutually exclusive on a node, hence scan through both to remove
                 * any added interface against which there is an exact match for node name in the other.
                 */

                // check that no ManagedPowerInterface collides with an exisiting PowerIQPowerInterface, based on nodeName
                for (Iterator<PowerInterface> powerInterfacesIterator = collPowerInterfaces.iterator(); powerInterfacesIterator.hasNext(); ) {
                    // An ADD power row is removed when the file has a PowerIQ row, of any command,
                    // for the same node; non-ADD power rows are not checked.
                    boolean equivalentFound = false;
                    PowerInterface powerIface = powerInterfacesIterator.next();
                    
                    if (!powerIface.getCommand().equals("ADD")) continue;

                    for (Iterator<PowerIQInterface> powerIQInterfacesIterator = collPowerIQInterfaces.iterator(); powerIQInterfacesIterator.hasNext(); ) {
                        PowerIQInterface powerIQIface = powerIQInterfacesIterator.next();

                        if (powerIface.getNodeName().equals(powerIQIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (equivalentFound) {
                        collErrors.add(new ErrorMessage(powerIface.getLineNumber(),
                                        resource.getString("msg_poweriq_managed_power_cannot_coexist"), 1));
                        powerInterfacesIterator.remove();
                    }
                }

                // check that no PowerIQPowerInterface collides with an exisiting ManagedPowerInterface, based on nodeName
                for (Iterator<PowerIQInterface> powerIQInterfacesIterator = collPowerIQInterfaces.iterator(); powerIQInterfacesIterator.hasNext(); ) {
                    // This pass sees only the power rows left after the previous one. If node n
                    // has both an ADD power row and an ADD PowerIQ row, the power row is removed
                    // first, and the PowerIQ row then finds no power row for n and is kept; the
                    // error already recorded still keeps the import from running.
                    boolean equivalentFound = false;
                    PowerIQInterface powerIQIface = powerIQInterfacesIterator.next();
                    
                    if (!powerIQIface.getCommand().equals("ADD")) continue;
                    
                    for (Iterator<PowerInterface> managedPowerInterfacesIterator = collPowerInterfaces.iterator(); managedPowerInterfacesIterator.hasNext(); ) {
                        PowerInterface managedPowerIface = managedPowerInterfacesIterator.next();

                        if (managedPowerIface.getNodeName().equals(powerIQIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (equivalentFound) {
                        collErrors.add(new ErrorMessage(powerIQIface.getLineNumber(),
                                        resource.getString("msg_poweriq_managed_power_cannot_coexist"), 1));
                        powerIQInterfacesIterator.remove();
                    }
                }

                // validate KVMInterface
                for(OOBKVMInterface kvmInterface:collKvmInterfaces)    {
                    // OOB KVM rows get no interface-name check here. ADD rows need a device name
                    // and a port number and are refused on a secondary-port node; rows of every
                    // command then have their description limited to 160 characters before the
                    // node name is recorded.
                    if(ValidationUtils.checkEmptyString(kvmInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(!ValidationUtils.checkEmptyString(kvmInterface.getNodeName())
                            && ValidationUtils.isLengthBiggerThan(kvmInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if ("ADD".equals(kvmInterface.getCommand())) {
                            if(ValidationUtils.checkEmptyString(kvmInterface.getDeviceName()))    {
                                collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                        resource.getString("msg_bulk_node_import_device_name_miss"), 1));
                                continue;
                            } else if(ValidationUtils.checkEmptyString(kvmInterface.getPortNumber()))    {
                                collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                        resource.getString("msg_bulk_node_import_port_number_miss"), 1));
                                continue;
                            } else if (doesSecondaryInterfaceExist(kvmInterface.getNodeName().trim()))    {
                                collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                continue;
                            }
                        }
                        if(!ValidationUtils.checkEmptyString(kvmInterface.getDescription())
                                && ValidationUtils.isLengthBiggerThan(kvmInterface.getDescription(), 160))    {
                            collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                resource.getString("hdr_interface_pane_description_long"), 1));
                        }
                        else {
                            isExistNode(kvmInterface.getNodeName(), kvmInterface);
                        }
                    }                        
                }
                            
                
                // validate SerialInterface
                for(OOBSerialInterface serialInterface:collSerialInterfaces)    {
                    // Serial rows follow the OOB KVM rules. For ADD rows with a device and a port,
                    // empty baud rate, flow control and parity are filled with 9600, None and
                    // None/8 before the secondary-port check, so the defaults are set even if that
                    // check later refuses the row.
                    if(ValidationUtils.checkEmptyString(serialInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(!ValidationUtils.checkEmptyString(serialInterface.getNodeName())
                            && ValidationUtils.isLengthBiggerThan(serialInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if("ADD".equals(serialInterface.getCommand()))    {
                            if(ValidationUtils.checkEmptyString(serialInterface.getDeviceName()))    {
                                collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                        resource.getString("msg_bulk_node_import_device_name_miss"), 1));
                                continue;
                            } else if(ValidationUtils.checkEmptyString(serialInterface.getPortNumber()))    {
                                collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                        resource.getString("msg_bulk_node_import_port_number_miss"), 1));
                                continue;
                            } 
                            else   {
                                if(ValidationUtils.checkEmptyString(serialInterface.getBaudRate()))    {
                                    serialInterface.setBaudRate("9600");
                                }
                                if(ValidationUtils.checkEmptyString(serialInterface.getFlowControl()))    {
                                    serialInterface.setFlowControl("None");
                                }
                                if(ValidationUtils.checkEmptyString(serialInterface.getParity()))    {
                                    serialInterface.setParity("None/8");
                                }
                                if (doesSecondaryInterfaceExist(serialInterface.getNodeName().trim()))    {
                                    collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                            resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                    continue;
                                }
                            }
                        }

                        if(!ValidationUtils.checkEmptyString(serialInterface.getDescription())
                            && ValidationUtils.isLengthBiggerThan(serialInterface.getDescription(), 160))    {
                            collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                resource.getString("hdr_interface_pane_description_long"), 1));
                        }
                        else {
                            isExistNode(serialInterface.getNodeName(), serialInterface);
                        }
                    }                   
                }
                                    
                
                // validate SSH Interface
                for(SSHInterface sshInterface:collSSHInterfaces)    {
                    // SSH follows the RDP order without remote user, keyboard type or a service
                    // account lookup; the service account name is only limited to 84 characters.
                    if(ValidationUtils.checkEmptyString(sshInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(sshInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(sshInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(sshInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(sshInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(sshInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(sshInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(sshInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(sshInterface.getTCPPort()))    {
                                        if(!validateTcpPort(sshInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    } else {
                                        // An empty ADD port becomes 22 in the record.
                                        sshInterface.setTCPPort(Integer.toString(22));
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(sshInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(sshInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(sshInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(sshInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }   
                                    else if(!ValidationUtils.checkEmptyString(sshInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(sshInterface.getServiceAccountName().trim(),
                                                    84))  {
                                        collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {"84"}), 1));
                                        continue;
                                    } 
                                    else if(!ValidationUtils.checkEmptyString(sshInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(sshInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(sshInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                } 
                            }
                        // DELETE rows, UPDATE rows with a valid address and ADD rows that passed
                        // every check record their node name here.
                        isExistNode(sshInterface.getNodeName(), sshInterface);
                        }
                    }
                }
                        
                // validate Telnet Interface
                for(TelnetInterface telnetInterface:collTelnetInterfaces)    {
                    // Telnet rules match the SSH rules, with username and password both limited to
                    // 64; the ADD port default is 23.
                    if(ValidationUtils.checkEmptyString(telnetInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(telnetInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(telnetInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(telnetInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(telnetInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(telnetInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(telnetInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(telnetInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(telnetInterface.getTCPPort()))    {
                                        if(!validateTcpPort(telnetInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    } else {
                                        // An empty ADD port becomes 23 in the record.
                                        telnetInterface.setTCPPort(Integer.toString(23));
                                    }
                                    if(!ValidationUtils.checkEmptyString(telnetInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(telnetInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(telnetInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(telnetInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    } 
                                     else if(!ValidationUtils.checkEmptyString(telnetInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(telnetInterface.getServiceAccountName().trim(),
                                                    84))  {
                                        collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(telnetInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(telnetInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(telnetInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(telnetInterface.getNodeName(), telnetInterface);
                        }
                    }
                }
                        
                // validate WebInterface
                for(WebInterface webInterface:collWebInterfaces)    {
                    // Web rows use their own address messages and isAddressValid with fixed flags
                    // instead of validateAddress. ADD rows have no port default, and the
                    // username-field and password-field names are limited to 64 characters like
                    // the credentials.
                    if(ValidationUtils.checkEmptyString(webInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(webInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(webInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(webInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        } 
                        else {
                            // DELETE rows skip every address and field check and go straight to
                            // isExistNode.
                            if (!"DELETE".equals(webInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(webInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                            resource.getString("hdr_interface_web_browser_pane_host_address_miss"), 1));
                                    continue;
                                } else {
                                    String hostAddress = webInterface.getIpAddress();
                                    if(!ValidationUtils.isAddressValid(hostAddress, true, true, false, true, false, true))    {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                            resource.getString("hdr_interface_web_browser_pane_host_address_wrong"), 1));
                                        continue;
                                    } else {
                                      if(!hostAddress.startsWith("http://") 
                                          && !hostAddress.startsWith("https://")
                                          && !hostAddress.startsWith("ftp://"))   {
                                          webInterface.setIpAddress(hostAddress);
                                      }
                                    }
                                }
                                
                                // Only ADD rows get the port, length and extra-parameter checks;
                                // UPDATE rows with a valid address go on to isExistNode.
                                if("ADD".equals(webInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(webInterface.getTCPPort()))    {
                                        if(!validateTcpPort(webInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(webInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(webInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    } 
                                    else if(!ValidationUtils.checkEmptyString(webInterface.getUsernameField())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getUsernameField().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    } 
                                    else if(!ValidationUtils.checkEmptyString(webInterface.getPasswordField())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getPasswordField().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    } 
                                     else if(!ValidationUtils.checkEmptyString(webInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getServiceAccountName().trim(),
                                                    84))  {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(webInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        // Extra parameters are read as name, value pairs from one
                                        // flat list; a name with no value after it is given an
                                        // empty string.
                                        ArrayList<String> extraParams = (ArrayList<String>) webInterface.getExtraParams();
                                        String param;
                                        String value;
                                        
                                        // extra params come as name/value pairs
                                        if(extraParams!=null && extraParams.size()>0) {
                                            
                                            // The inner while consumes the whole list, so the body
                                            // of the outer for runs once.
                                            for(Iterator i = extraParams.iterator(); i.hasNext();) {
                                                ArrayList<String> params = new ArrayList<String>();
                                                ArrayList<String> values = new ArrayList<String>();
                                                
                                                int counter = 0;
                                                while(i.hasNext()) {
                                                    param = (String) i.next();
                                                    // An empty name adds an error numbered by counter,
                                                    // the count of pairs accepted so far, and the loop
                                                    // moves on without recording a pair.
                                                    if(ValidationUtils.checkEmptyString(param)) {
                                                        // PARAM IS EMPTY
                                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                                resource.getMessage("msg_extra_param_empty_name", new Object[] {counter + ""}), 1));
                                                        continue;
                                                    } else {
                                                        // Each earlier name equal to this one adds a
                                                        // duplicate error carrying this pair's index and the
                                                        // earlier index. With the list a, 1, a, 2 the second
                                                        // a is pair 1 and matches pair 0, giving one
                                                        // duplicate error with 1 and 0.
                                                        for(int j = 0; j < params.size(); j++) {
                                                            String testval = params.get(j);
                                                            if(param.compareTo(testval) == 0) {
                                                                // PARAM HAS DUPLICATE ENTRIES
                                                                collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                                        resource.getMessage("msg_extra_param_duplicate_entries", new Object[] {counter + "", j + ""}), 1));
                                                            }
                                                        }
                                                    }
                                                    
                                                    value = "";
                                                    
                                                    if(i.hasNext()) {
                                                        value = (String) i.next();
                                                    }
                                                    
                                                    params.add(param);
                                                    values.add(value);
                                                    
                                                    counter++;
                                                }
                                            }
                                            
                                        }
                                        // Checked even when parameter errors were recorded above;
                                        // those errors already keep the import from running.
                                        if(doesSecondaryInterfaceExist(webInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                            resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(webInterface.getNodeName(), webInterface);
                        }
                    }
                }
                        
                // validate DracKVMInterface
                for(DracKVMInterface dracKvmInterface:collDracKVMInterfaces)    {
                    // DRAC KVM checks the untrimmed node name for emptiness. ADD rows limit
                    // username and password to 64 and the service account to 84, and need at least
                    // one of the three; with all three empty the row is refused.
                    if(ValidationUtils.checkEmptyString(dracKvmInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(dracKvmInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(dracKvmInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(dracKvmInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(dracKvmInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(dracKvmInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(dracKvmInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(dracKvmInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(dracKvmInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(dracKvmInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(dracKvmInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(dracKvmInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                
                                    else if(!ValidationUtils.checkEmptyString(dracKvmInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(dracKvmInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }       
                                    else if (ValidationUtils.checkEmptyString(dracKvmInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(dracKvmInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(dracKvmInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }else if(!ValidationUtils.checkEmptyString(dracKvmInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(dracKvmInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(dracKvmInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                        isExistNode(dracKvmInterface.getNodeName(), dracKvmInterface);
                        }
                    }
                }
                                    
                // validate DracPowerInterface
                for(DracPowerInterface dracPowerInterface:collDracPowerInterfaces)    {
                    // Same rules as DRAC KVM, plus a TCP port that, when given, must lie in 1 to
                    // 65535; an empty port stays empty.
                    if(ValidationUtils.checkEmptyString(dracPowerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(dracPowerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(dracPowerInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(dracPowerInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(dracPowerInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(dracPowerInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(dracPowerInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(dracPowerInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(dracPowerInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(dracPowerInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(dracPowerInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(dracPowerInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(dracPowerInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(dracPowerInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(dracPowerInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(dracPowerInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(dracPowerInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(dracPowerInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(dracPowerInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }

                                    // validate TCP port
                                    else if(!ValidationUtils.checkEmptyString(dracPowerInterface.getTCPPort()) 
                                           && !validateTcpPort(dracPowerInterface.getTCPPort())) {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[] {String.valueOf(32)}), 1));
                                        continue;
                                    }
                                    else if(doesSecondaryInterfaceExist(dracPowerInterface.getNodeName().trim()))    {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                        continue;
                                    }
                                }
                            }
                            isExistNode(dracPowerInterface.getNodeName(), dracPowerInterface);
                        }
                    }
                }
                                    
                // validate IloKVMInterface
                for(IloKVMInterface iloKvmInterface:collIloKVMInterfaces)    {
                    // iLO KVM rows follow the DRAC KVM rules: valid address for non-DELETE rows,
                    // and for ADD rows credential limits, at least one of username, password or
                    // service account, the description limit and the secondary-port check.
                    if(ValidationUtils.checkEmptyString(iloKvmInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(iloKvmInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(iloKvmInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(iloKvmInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(iloKvmInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(iloKvmInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(iloKvmInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(iloKvmInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(iloKvmInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(iloKvmInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(iloKvmInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(iloKvmInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(iloKvmInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(iloKvmInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(iloKvmInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(iloKvmInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(iloKvmInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }else if(!ValidationUtils.checkEmptyString(iloKvmInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(iloKvmInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(iloKvmInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(iloKvmInterface.getNodeName(), iloKvmInterface);
                        }
                    }
                }
                                        
                // validate IloPowerInterface
                for(IloPowerInterface iloPowerInterface:collIloPowerInterfaces)    {
                    // iLO power rows use exactly the iLO KVM rules; no port is checked.
                    if(ValidationUtils.checkEmptyString(iloPowerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(iloPowerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(iloPowerInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(iloPowerInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(iloPowerInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(iloPowerInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(iloPowerInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(iloPowerInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(iloPowerInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(iloPowerInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(iloPowerInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(iloPowerInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(iloPowerInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(iloPowerInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(iloPowerInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(iloPowerInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(iloPowerInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }    
                                    else if(!ValidationUtils.checkEmptyString(iloPowerInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(iloPowerInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(iloPowerInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(iloPowerInterface.getNodeName(), iloPowerInterface);
                        }
                    }
                }
                                        
                // validate IntegrityILO2PowerInterface
                for(IntegrityILO2PowerInterface ilo2PowerInterface:collIntILO2PowerInterfaces)    {
                    // Integrity iLO2 power rows use the same rules as iLO power rows, though they
                    // were never paired with a KVM row.
                    if(ValidationUtils.checkEmptyString(ilo2PowerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(ilo2PowerInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(ilo2PowerInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(ilo2PowerInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(ilo2PowerInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(ilo2PowerInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(ilo2PowerInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(ilo2PowerInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(ilo2PowerInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(ilo2PowerInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(ilo2PowerInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(ilo2PowerInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }   
                                    else if(!ValidationUtils.checkEmptyString(ilo2PowerInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(ilo2PowerInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(ilo2PowerInterface.getNodeName(), ilo2PowerInterface);
                        }
                    }
                }
                                        
                // validate RsaKVMInterface
                for(RsaKVMInterface rsaKvmInterface:collRsaKVMInterfaces)    {
                    // RSA KVM adds a TCP port check with 2000 as the default for an empty ADD
                    // port, then applies the DRAC-style credential rules.
                    if(ValidationUtils.checkEmptyString(rsaKvmInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(rsaKvmInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(rsaKvmInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(rsaKvmInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(rsaKvmInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(rsaKvmInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getTCPPort()))    {
                                        if(!validateTcpPort(rsaKvmInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    } else {
                                        // An empty ADD port becomes 2000 in the record, so the
                                        // tree and the import see that value.
                                        rsaKvmInterface.setTCPPort(Integer.toString(2000));
                                    }
                                   
                                    if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                
                                    else if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(rsaKvmInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(rsaKvmInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(rsaKvmInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(rsaKvmInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(rsaKvmInterface.getNodeName(), rsaKvmInterface);
                        }
                    }
                }
                                        
                // validate RsaPowerInterface
                for(RsaPowerInterface rsaPowerInterface:collRsaPowerInterfaces)    {
                    // RSA power rows follow the DRAC KVM rules with no port; the node name is
                    // checked untrimmed for emptiness.
                    if(ValidationUtils.checkEmptyString(rsaPowerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(rsaPowerInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(rsaPowerInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(rsaPowerInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(rsaPowerInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(rsaPowerInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(rsaPowerInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rsaPowerInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(rsaPowerInterface.getServiceAccountName())
                                        && ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(rsaPowerInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(rsaPowerInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(rsaPowerInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rsaPowerInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(rsaPowerInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(rsaPowerInterface.getNodeName(), rsaPowerInterface);
                        }
                    }
                }
                                        
                // validate IPMIInterface
                for(IPMIInterface ipmiInterface:collIpmiInterfaces)    {
                    // IPMI ADD rows check the UDP port, default an empty authentication to
                    // Password, and accept an interval from 30 to 50000 or default an empty one to
                    // 600, before the DRAC-style credential rules.
                    if(ValidationUtils.checkEmptyString(ipmiInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(ipmiInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(ipmiInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(ipmiInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(ipmiInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(ipmiInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(ipmiInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(ipmiInterface.getCommand()))    {

                                    // validate the UDP port
                                    if(!ValidationUtils.checkEmptyString(ipmiInterface.getUDPPort())
                                            && !validateTcpPort(ipmiInterface.getUDPPort()))    {
                                        // The UDP port shares validateTcpPort's 1 to 65535 rule
                                        // and message; an empty UDP port is left empty, with no
                                        // default.
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                            resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                    new String[]   {String.valueOf(32)}), 1));
                                        continue;
                                    }
                                    
                                    // An empty authentication becomes Password in the record.
                                    if(ValidationUtils.checkEmptyString(ipmiInterface.getAuthentication()))   {
                                        ipmiInterface.setAuthentication("Password");
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(ipmiInterface.getInterval()))   {
                                        try {
                                           // Example: 600 passes; 25 or 60000 add an interval
                                           // error and the remaining checks of the row still run;
                                           // abc fails to parse, adds the same error and skips the
                                           // rest of the row.
                                           int interval = Integer.parseInt(ipmiInterface.getInterval());
                                           if(interval < 30 || interval > 50000)    {
                                               collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_interface_import_interface_interval_invalid"),
                                                    1));
                                           }
                                        } catch(NumberFormatException nfe)   {
                                               collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_interface_import_interface_interval_invalid"),
                                                    1));
                                               continue;
                                        }
                                    }
                                    else   {
                                        // An empty interval becomes 600 in the record.
                                        ipmiInterface.setInterval("600");
                                    }
                                   
                                    if(!ValidationUtils.checkEmptyString(ipmiInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(ipmiInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(ipmiInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(ipmiInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(ipmiInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(ipmiInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(ipmiInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(ipmiInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(ipmiInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(ipmiInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(ipmiInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(ipmiInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(ipmiInterface.getNodeName(), ipmiInterface);
                        }
                    }
                }
                                     
                // validate PowerInterface
                for(PowerInterface powerInterface:collPowerInterfaces)    {
                    // Power rows need only an outlet name when added and are refused on a
                    // secondary-port node; the node name is checked untrimmed for emptiness, and
                    // the description limit applies to every command.
                    if(ValidationUtils.checkEmptyString(powerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(powerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else
                    {
                         if("ADD".equals(powerInterface.getCommand()))    {
                            if(ValidationUtils.checkEmptyString(powerInterface.getOutletName()))    {
                                collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_outlet_name_miss"), 1));
                                continue;
                            }
                            else if(doesSecondaryInterfaceExist(powerInterface.getNodeName().trim()))    {
                                collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                continue;
                            }
                        }
                        if(!ValidationUtils.checkEmptyString(powerInterface.getDescription())
                                && ValidationUtils.isLengthBiggerThan(powerInterface.getDescription(), 160))    {
                            collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                resource.getString("hdr_interface_pane_description_long"), 1));
                        }
                        else {
                            isExistNode(powerInterface.getNodeName(), powerInterface);
                        }
                    }
                }
                                    
                // validate PowerIQInterface
                for(PowerIQInterface powerIQInterface:collPowerIQInterfaces)    {
                    // PowerIQ rows need a node name and an interface name; only ADD rows get the
                    // key, device, configuration, description and secondary-port checks.
                    if(ValidationUtils.checkEmptyString(powerIQInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(powerIQInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(powerIQInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(powerIQInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if("ADD".equals(powerIQInterface.getCommand()))    {
                                 // An ADD row needs an external key of at most 255 trimmed
                                 // characters with no comma, and a managing device name.
                                 if(ValidationUtils.checkEmptyString(powerIQInterface.getExternalKey()))    {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_external_key_miss"), 1));
                                    continue;
                                }
                                else if(ValidationUtils.isLengthBiggerThan(powerIQInterface.getExternalKey().trim(), 255))    {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_external_key_long"), 1));
                                    continue;
                                }
                                else if(powerIQInterface.getExternalKey().trim().indexOf(",")>=0) {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_external_key_wrong_char"), 1));
                                    continue;
                                }
                                else if(ValidationUtils.checkEmptyString(powerIQInterface.getManagingDevice()))    {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("msg_piq_name_missing"), 1));
                                    continue;
                                }
                                else if((ValidationUtils.isLengthBiggerThan(powerIQInterface.getExternalKey().trim(), 255)))    {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_external_key_long"), 1));
                                    continue;
                                } 
                                else    {
                                    // check that the managing PowerIQ configuration exists
                                    Set clientNames = ctx.getDevicesPortsCache().getPowerIQConfigurationsCache().getNames();
                                    if(!clientNames.contains(powerIQInterface.getManagingDevice())) {
                                        collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                                resource.getString("msg_piq_not_exist"), 1));
                                        continue;
                                    }   

                                    else if(!ValidationUtils.checkEmptyString(powerIQInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(powerIQInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(powerIQInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }                                
                                }
                            }
                            // UPDATE and DELETE rows reach here once their names are valid.
                            isExistNode(powerIQInterface.getNodeName(), powerIQInterface);
                        }
                    } 
                }
                
                // validate UCSKVMInterface
                for(UCSKVMInterface ucsInterface:collUCSKVMInterfaces)    {
                    // UCS rows other than DELETE need a valid address and a valid target IP, both
                    // checked with the session's DNS flag, and an empty port becomes 3389 for ADD
                    // and UPDATE rows alike.
                    if(ValidationUtils.checkEmptyString(ucsInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(ucsInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(ucsInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(ucsInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(ucsInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(ucsInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(ucsInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if(ValidationUtils.checkEmptyString(ucsInterface.getTargetIP()))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(ucsInterface.getTargetIP(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else  {
                                    // validate TCP port 
                                    if(!ValidationUtils.checkEmptyString(ucsInterface.getTCPPort()))    {
                                        if(!validateTcpPort(ucsInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    }
                                    else   {
                                        // The default is written into the record, so the title and
                                        // the import both carry 3389.
                                        ucsInterface.setTCPPort(Integer.toString(3389));
                                    }                                       
                                }
                            }

                            // ADD rows then get credential limits, a service account lookup like
                            // the RDP one, the description limit and the secondary-port check.
                            if("ADD".equals(ucsInterface.getCommand()))   {
                                if(!ValidationUtils.checkEmptyString(ucsInterface.getUsername())
                                        && ValidationUtils.isLengthBiggerThan(ucsInterface.getUsername().trim(), 64))   {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                        resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                new String[] {String.valueOf(64)}), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.checkEmptyString(ucsInterface.getPassword())
                                        && ValidationUtils.isLengthBiggerThan(ucsInterface.getPassword().trim(), 64))   {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                        resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                new String[] {String.valueOf(64)}), 1));
                                    continue;
                                }
                                else   {
                                    // The service account must match a cached name exactly and be
                                    // no longer than 84 characters after trimming.
                                    if(!ValidationUtils.checkEmptyString(ucsInterface.getServiceAccountName()))   {
                                        if(!serviceAccountNames.contains(ucsInterface.getServiceAccountName()))   {
                                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                                    resource.getMessage("msg_bulk_interface_import_service_account_not_exist",
                                                            new String[]    {ucsInterface.getServiceAccountName()}), 1));
                                            continue;
                                        }
                                        else if(ValidationUtils.isLengthBiggerThan(ucsInterface.getServiceAccountName().trim(), 84))   {
                                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                                    resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                            new String[] {"84"}), 1));
                                            continue;
                                        }
                                    }
                                }
                                    
                                if(!ValidationUtils.checkEmptyString(ucsInterface.getDescription())
                                        && ValidationUtils.isLengthBiggerThan(ucsInterface.getDescription(), 160))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                        resource.getString("hdr_interface_pane_description_long"), 1));
                                    continue;
                                }
                                else {
                                    if(doesSecondaryInterfaceExist(ucsInterface.getNodeName().trim()))    {
                                        collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                        continue;
                                    }
                                }
                            }
                            // Any row whose checks all passed records its node name here.
                            isExistNode(ucsInterface.getNodeName(), ucsInterface);
                        }
                    }
                }
                                     
                // Validate Cat elements
                for(CatElement catElement:collCatElement)    {
                    // Category element rows need a node name of at most 64 and non-empty category
                    // and element names; no command is checked, and the category is not looked up
                    // here.
                    if(ValidationUtils.checkEmptyString(catElement.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(catElement.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(catElement.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(catElement.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(catElement.getCategoryName()))    {
                            collErrors.add(new ErrorMessage(catElement.getLineNumber(),
                                    resource.getString("msg_bulk_category_import_category_name_miss"), 1));
                        }
                        else if(ValidationUtils.checkEmptyString(catElement.getElementName()))    {
                            collErrors.add(new ErrorMessage(catElement.getLineNumber(),
                                    resource.getString("msg_bulk_category_import_element_name_miss"), 1));
                        }
                        else   {
                            isExistNode(catElement.getNodeName(), catElement);
                        }
                    }
                }                

                // Reached only when parsing produced records and no exception escaped. The file
                // counts as validated even when errors were recorded; the import check then relies
                // on collErrors being empty.
                setFileValidated(true);
            }
            catch(Exception e)
            {
                // Any exception prints its stack trace and returns its message, so postExecute
                // shows whatever errors and rows were collected up to that point; the validated
                // flag is not set by this run.
                e.printStackTrace();
                return  e.getMessage();
            }
            // Boolean.TRUE tells postExecute that checking finished; the errors found, if any, are
            // in collErrors.
            return Boolean.valueOf(true);
        }

		/**
		 * Returns null when the validate action may run and an empty string otherwise: for an
		 * empty path, a path to no existing file, or a file already imported.
		 */
		@Override
		public String validate() {

			// Check if there is no file
			if (ValidationUtils.checkEmptyString(ImportNodesPane.this.tfFile.getText())) {
				return("");
			}
			
			//Perform file exists check
			File file = new File( ImportNodesPane.this.tfFile.getText());
			if(  !file.exists() ){
				return("");
			}	
			
			// Check that we didnt already import data for the current excel file
			if( ImportNodesPane.this.isFileImported() ){
				return("");
			}
		
			return(null);
		}	
		
		/**
		 * validates that the port value is a number between 1 and 65535
		 * 
		 * @param tcpPort String port number
		 * @return true when the port is valid
		 */
		private boolean validateTcpPort(String tcpPort) {
			// Parses with Integer.valueOf and unboxes: 80 passes, 0 and 65536 fail the range, and
			// 80a or 80 with a surrounding space throw NumberFormatException and fail. The IPMI
			// UDP port goes through the same check.
			try {
				int port = Integer.valueOf(tcpPort);
				if (port < 1 || port > 65535) {
					return false;
				}
			} catch (NumberFormatException nfe) {
				return (false);
			}
			return (true);
		}
		
		@Override
		protected void postExecute(Object obj) {
	
			// A String result and Boolean.TRUE both refresh the error table and the tree and rerun
			// the validators, so the partial results left after a failure are shown as well. Any
			// other object only reaches the base postExecute.
			if( obj instanceof String ){
					//show error message
					ImportNodesPane.this.populateErrors();
					ImportNodesPane.this.refreshTree();
					// Rerunning the validators lets the import action's check see the new
					// validated flag and error count.
					ImportNodesPane.this.validatorController.performValidation();
			}
			else if( ( obj instanceof Boolean ) && ( Boolean.TRUE.equals((Boolean)obj) ) ){
				
				// Show error message
				ImportNodesPane.this.populateErrors();
				ImportNodesPane.this.refreshTree();
				ImportNodesPane.this.validatorController.performValidation();
			}
			
			super.postExecute(obj);
		}

		/**
		 * Returns false for every result.
		 */
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
	}
	
	/**
	 * Class responsible to run all the heavy operations performed by 
	 * the Import Nodes Pane
	 */
	private class ImportNodesHeavyAction extends CCProgressAction implements Validator {
				
		/**
		 * Labelled with the btn_import string; like the validate action it works only on this
		 * pane's fields.
		 */
		public ImportNodesHeavyAction() {
			super(ImportNodesPane.this.ctx, ImportNodesPane.this.resource.getString("btn_import"));
		}
		
		@Override
		protected String getStatusMessage() {
			// The status text names the localized nodes and interfaces words, as the title does.
			return resource.getMessage("stm_import", 
					new String[]{ctx.getResourceBundle().getString("menu_nodes"), 
						ctx.getResourceBundle().getString("tlt_interfaces")});
		}
		
		/**
		 * Marks a default interface for every node left in collNodes, whatever its command, then
		 * sends all collections to the server in one importNodes call. A non-null result refreshes
		 * the main pane and the port states; null stops the main pane's progress display and is
		 * returned as the failure marker.
		 */
		@Override
		protected Object execute() {
			
			// Calculate the default interface for each new created node
			Iterator nodesIte = collNodes.iterator();
			
			// Cycle through all nodes to be imported
			while( nodesIte.hasNext() ){
				
				// Current not being considered as default
				boolean defaultInterfaceFound = false;
				// Get current node record
				Node node = (Node)nodesIte.next();
				
				// The first interface in allInterfacesList, which is in file order, with the same
				// exact node name is flagged default and the scan stops. With rows ssh1 then web1
				// for srv1, ssh1 becomes the default and web1 is left untouched.
				Iterator ifaceIterator = allInterfacesList.iterator();
					
					while (ifaceIterator.hasNext()) {
						DTOObject record =  (DTOObject)ifaceIterator.next();
						
						//Edit Node's default interface property for this interface
						if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBKVMInterface){
							// Each branch below follows one pattern for its type: cast, compare
							// the exact node names, and on a match set isDefault and leave the
							// scan.
							OOBKVMInterface kvmIface  = (OOBKVMInterface)record;
							
							if(node.getNodeName().equals(kvmIface.getNodeName())){
								if(!defaultInterfaceFound){
									kvmIface.setIsDefault(true);
									break;
								}
							}
						}
						else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBSerialInterface){
							OOBSerialInterface serialIface  = (OOBSerialInterface)record;
							
							if(node.getNodeName().equals(serialIface.getNodeName())){
								if(!defaultInterfaceFound){
									serialIface.setIsDefault(true);
									break;
								}
							}
						}
						else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RDPInterface){
							RDPInterface rdpIface = (RDPInterface)record;
						
							if(node.getNodeName().equals(rdpIface.getNodeName())){
								if(!defaultInterfaceFound){
									rdpIface.setIsDefault(true);
									break;
								}
							}
						} 
						else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.TelnetInterface){
							TelnetInterface telnetIface = (TelnetInterface)record;
						
							if(node.getNodeName().equals(telnetIface.getNodeName())){
								if(!defaultInterfaceFound){
									telnetIface.setIsDefault(true);
									break;
								}
							}
						} 
						else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.VNCInterface){
							VNCInterface vncIface = (VNCInterface)record;
							
							if(node.getNodeName().equals(vncIface.getNodeName())){
								if(!defaultInterfaceFound){
									vncIface.setIsDefault(true);
									break;
								}
							}
						} 
						else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.SSHInterface){
							SSHInterface sshIface = (SSHInterface)record;
						
							if(node.getNodeName().equals(sshIface.getNodeName())){
								if(!defaultInterfaceFound){
									sshIface.setIsDefault(true);
									break;
								}
							}
						} 
						else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.WebInterface){
							WebInterface webIface = (WebInterface)record;
							
							if(node.getNodeName().equals(webIface.getNodeName())){
								if(!defaultInterfaceFound){
									webIface.setIsDefault(true);
									break;
								}
							}
						} else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracKVMInterface){
							DracKVMInterface dracKvmIface = (DracKVMInterface)record;
							
							if(node.getNodeName().equals(dracKvmIface.getNodeName())){
								if(!defaultInterfaceFound){
									dracKvmIface.setIsDefault(true);
									break;
								}
							}
						} else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracPowerInterface){
							DracPowerInterface dracPowerIface = (DracPowerInterface)record;
							
							if(node.getNodeName().equals(dracPowerIface.getNodeName())){
								if(!defaultInterfaceFound){
									dracPowerIface.setIsDefault(true);
									break;
								}
							}
						} else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloKVMInterface){
							IloKVMInterface iloKvmIface = (IloKVMInterface)record;
							
							if(node.getNodeName().equals(iloKvmIface.getNodeName())){
								if(!defaultInterfaceFound){
									iloKvmIface.setIsDefault(true);
									break;
								}
							}
						} else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloPowerInterface){
							IloPowerInterface iloPowerIface = (IloPowerInterface)record;
							
							if(node.getNodeName().equals(iloPowerIface.getNodeName())){
								if(!defaultInterfaceFound){
									iloPowerIface.setIsDefault(true);
									break;
								}
							}
						} else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IntegrityILO2PowerInterface){
                            IntegrityILO2PowerInterface ilo2PowerIface = (IntegrityILO2PowerInterface)record;
							
							if(node.getNodeName().equals(ilo2PowerIface.getNodeName())){
								if(!defaultInterfaceFound){
									ilo2PowerIface.setIsDefault(true);
									break;
								}
							}
						} else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaKVMInterface){
							RsaKVMInterface rsaKvmIface = (RsaKVMInterface)record;
							
							if(node.getNodeName().equals(rsaKvmIface.getNodeName())){
								if(!defaultInterfaceFound){
									rsaKvmIface.setIsDefault(true);
									break;
								}
							}
						} else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaPowerInterface){
							RsaPowerInterface rsaPowerIface = (RsaPowerInterface)record;
							
							if(node.getNodeName().equals(rsaPowerIface.getNodeName())){
								if(!defaultInterfaceFound){
									rsaPowerIface.setIsDefault(true);
									break;
								}
							}
						}  else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerInterface){
							PowerInterface powerIface = (PowerInterface)record;
							
							if(node.getNodeName().equals(powerIface.getNodeName())){
								if(!defaultInterfaceFound){
									powerIface.setIsDefault(true);
									break;
								}
							}
						}  else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerIQInterface){
							PowerIQInterface powerIQIface = (PowerIQInterface)record;
							
							if(node.getNodeName().equals(powerIQIface.getNodeName())){
								if(!defaultInterfaceFound){
									powerIQIface.setIsDefault(true);
									break;
								}
							}
						}
						else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IPMIInterface){
							
							IPMIInterface ipmiIface = (IPMIInterface)record;
							
							if(node.getNodeName().equals(ipmiIface.getNodeName())){
								if(!defaultInterfaceFound){
									ipmiIface.setIsDefault(true);
									break;
								}
							}
						}
						else if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.UCSKVMInterface){
						UCSKVMInterface ucsIface = (UCSKVMInterface)record;
						
							if(node.getNodeName().equals(ucsIface.getNodeName())){
								if(!defaultInterfaceFound){
									ucsIface.setIsDefault(true);
									break;
							}
							}
						  }
					}
			} 
			
			// When the validate check's empty-error condition held, nothing was removed during
			// validation, because every removal records an error; the per-type collections then
			// hold the same rows as allInterfacesList.
			NodeAccess.ImportedNodeData importedNodes = ctx.getAccess()
				.getNodeAccess().importNodes(
					collNodes,
					collKvmInterfaces,
					collSerialInterfaces,
					collRdpInterfaces,
					collSSHInterfaces,
					collTelnetInterfaces,
					collVncInterfaces,
					collWebInterfaces,
					collDracKVMInterfaces,
					collDracPowerInterfaces,
					collIloKVMInterfaces,
					collIloPowerInterfaces,
                    collIntILO2PowerInterfaces,
					collRsaKVMInterfaces,
					collRsaPowerInterfaces,
					collIpmiInterfaces,
					collPowerInterfaces,
					collPowerIQInterfaces,
					collUCSKVMInterfaces,
					collCatElement
					);
			
			// if import didn't fail, refresh the main pane and the port states
			if (importedNodes != null) {
				// Refresh main pane
				ctx.getMainPane().refresh();
				// Port states are fetched again after a successful import.
				ctx.getDevicePortsMonitor().regetPortsState();
			} else {
				// stop progressing on import error
				ctx.getMainPane().stopProgressing();
			}
	
			// Either the server's result or null; postExecute treats any non-ImportedNodeData
			// value as failure.
			return importedNodes;
		}

		/**
		 * Stores the server's per-type collections of imported rows and reports the outcome. It
		 * marks the file imported before rebuilding the tree, because addTreeItem sets imported or
		 * error states only once isFileImported is true.
		 */
		@Override
		protected void postExecute(Object obj) {

			if( obj instanceof NodeAccess.ImportedNodeData )
			{			
				// Get returned nodes
				NodeAccess.ImportedNodeData res = (NodeAccess.ImportedNodeData)obj;

				// These assignments replace the pane's references with the result's collections;
				// clearPanel later swaps in new lists instead of clearing these.
				collImportedNodes = res.collNodes;
				// Get connectivity interfaces
				collImportedKvmInterfaces = res.collKvmInterfaces;
				collImportedSerialInterfaces = res.collSerialInterfaces;
				collImportedRdpInterfaces = res.collRdpInterfaces;
				collImportedSSHInterfaces = res.collSSHInterfaces;
				collImportedTelnetInterfaces = res.collTelnetInterfaces;
				collImportedVncInterfaces = res.collVncInterfaces;
				collImportedWebInterfaces = res.collWebInterfaces;
				collImportedDracKVMInterfaces = res.collDracKVMInterfaces;
				collImportedDracPowerInterfaces = res.collDracPowerInterfaces;
				collImportedIloKVMInterfaces = res.collIloKVMInterfaces;
				collImportedIloPowerInterfaces = res.collIloPowerInterfaces;
                collImportedIntILO2PowerInterfaces = res.collIntILO2PowerInterfaces;
				collImportedRsaKVMInterfaces = res.collRsaKVMInterfaces;
				collImportedRsaPowerInterfaces = res.collRsaPowerInterfaces;
				collImportedIpmiInterfaces = res.collIpmiInterfaces;
				collImportedPowerInterfaces = res.collPowerInterfaces;
				collImportedPowerIQInterfaces = res.collPowerIQInterfaces;
				collImportedUCSKVMInterfaces = res.collUCSKVMInterfaces;
				collImportedCatElementInterfaces = res.collCatElementInterfaces;
				Collection errors = res.collErrors;
				
				// Server errors are appended to collErrors and shown in the table, which enables
				// Save; with none, an information dialog reports completion.
				if (errors.size() > 0) {
					
					// Show a dialog indicating that the import reported errors
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
							resource.getString("msg_bulk_import_errors_on_import"),
							resource.getString("msg_warning"),
							JOptionPane.WARNING_MESSAGE);
					
					// Add the import errors to the collection of errors
					collErrors.addAll(errors);
					// Fill the errors panel
					populateErrors();
				}
				else {
					// Show a message dialog if there are no errors
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
							resource.getString("msg_bulk_import_completed"),
							resource.getString("msg_info"),
							JOptionPane.INFORMATION_MESSAGE);	
				}
				
				// Set the import processed flag
				setFileImported( true );
				// Rebuilt only after the imported flag is set, so every item is marked imported or
				// error by membership in the collections just stored.
				refreshTree();
				// Revalidation now sees the imported flag, so both actions' checks return an empty
				// string until clearPanel resets it.
				validatorController.performValidation();
			}
			else { 
				// Show the "failed" error message
				GUIUtils.showServerErrorMessage( ctx );
			}
		}
		
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}

		@Override
		public String validate() {

			// Returns an empty string once the file is imported or while it is not validated.
			// Otherwise it returns null only when collErrors is empty, so two errors from
			// validation keep the import unavailable.
			if( ImportNodesPane.this.isFileImported() ){
				return("");
			}
			
			// The excel file was not validated yet ?
			if( !ImportNodesPane.this.isFileValidated() ){
				return("");
			}
			else {
			
				// Finally run the nodes import only if there are no errors
				return collErrors.size() == 0 ? null : "";
			}
		}

	}
	
	@Override
	public String getInvitationMessage() {

		// Validation is still enabled but errors were reported
		if (btnValidate != null &&  btnValidate.isEnabled() &&  collErrors != null && collErrors.size() > 0) {
			// With errors while Validate is enabled, the validate-error header wins over the other
			// two texts.
			return this.resource.getString("hdr_import_validate_error");
		}
		// Otherwise, any error of severity 1 selects the import-error header; errors of other
		// severities alone fall through to the invitation text.
		if(collErrors != null && collErrors.size() > 0) {

			// Is there a cause to the import problems ?
			Iterator errorIter = collErrors.iterator();
			
			while( errorIter.hasNext() ){
			
				ErrorMessage error = (ErrorMessage)errorIter.next();
				
				if( error.getSeverity() == 1 ) {
					return this.resource.getString("hdr_import_import_error");
				}
			}
		}
		
		// The invitation names the localized nodes and interfaces words.
		return this.resource.getMessage("hdr_import_invitation", 
				new String[]{
				ctx.getResourceBundle().getString("menu_nodes"),
				ctx.getResourceBundle().getString("tlt_interfaces")});
	}

	/**
	 * List of all interface types.
	 * @return the interface types
	 */
	private List getInterfaceTypes() {
		// Asks NodeAccess for all interface types with false as its flag and copies them into a
		// new ArrayList.
		Collection types = ctx.getAccess().getNodeAccess().getAllInterfaceTypes(false);
		return new ArrayList(types);
	}	
	

	/**
	 * Determines if the node with the given name has a KVM interface
	 * on a secondary KVM port.
	 * 
	 * @return When true, then the node has a secondary KVM port
	 */
	private boolean doesSecondaryInterfaceExist(String nodeName) {

		// Returns true only when the cached node with this exact name has a KVM interface whose
		// port is an RDMKVMPort with launch type SECONDARY_PORT. A node the cache does not know,
		// such as one added by this file, gives false.
		NodesCache nodesCache = ctx.getNodesCache();
		com.cydavik.cc.bl.objects.persistable.node.Node node = nodesCache.getNodeByNodeName(nodeName);
		PortPK portPK = null;
		if (node != null) {
			Collection<Interface> cachedInterfaces = 
					nodesCache.getAllInterfacesForNode((NodePK) node.getPrimaryKey());

			// Every cached interface is scanned and the port key of the last KVMInterface met
			// wins; with two KVM interfaces only the later one's port is examined.
			for (Interface iface: cachedInterfaces) {
				if (iface instanceof KVMInterface) {
					portPK = ((KVMInterface) iface).getPortPK();
				}
			}

			Port port = null;
			// Without a KVM interface no port is looked up, and the answer is false.
			if (portPK != null) {
				port = ctx.getDevicesPortsCache().getPort(portPK);
			}
			if (port != null && port instanceof RDMKVMPort) {
				RDMKVMPort kvmPort = (RDMKVMPort) port;
				// A null launch type counts as not secondary.
				if (kvmPort.getPortLaunchType() != null
						&& kvmPort.getPortLaunchType().equals(
								"SECONDARY_PORT")) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Create the import action
	 */
	protected AbstractAction createImportAction() {
		// Each call builds a new import action that works on this pane's shared collections.
		return new ImportNodesHeavyAction();
	}

}
