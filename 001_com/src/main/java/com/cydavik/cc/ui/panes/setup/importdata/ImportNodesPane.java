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

/**
 * A panel that contains all settings to import Nodes.
 * This panel needs resource descriptions in Bundle for keys:
 * <br><b><code>tree_nodes_root</code></b> - the nodes part of the label of the tree's top node;
 * <br><b><code>msg_and</code></b> - <code>and</code>;
 * <br><b><code>tree_interfaces_root</code></b> - the interfaces part of the label of the tree's top node.
 */
public class ImportNodesPane extends ImportPane {
    
    /** Tree of nodes */
    protected JTree trNodes;
    
    /**
     * This is the top item that holds every node entry. It is created in postInitComponents, so
     * refreshTree must not run before that call.
     */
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
    
    public ImportNodesPane(CCContext ctx) {
        super(ctx);

        // The help page is set on the pane itself. The controls below carry their own anchors into
        // the same page.
        putClientProperty("help_page", "importNodes.html");
    }

    public void postInitComponents() {
        // The label is built from three bundle strings joined by single spaces, in the order
        // nodes, "and", interfaces, as listed in the class comment.
        nodesNode = new DefaultMutableTreeNode(resource.getString("tree_nodes_root") + " "+resource.getString("msg_and")+" "+ resource.getString("tree_interfaces_root"));
        // The nodes item goes in at index 0 under the shared root, which places it ahead of any
        // other children the root holds.
        trModel.insertNodeInto(nodesNode, rootNode, 0);
        
        trNodes = new JTree(trModel);
        trNodes.putClientProperty(
            "help_page",
            "importNodes.html#nodes");
        trNodes.setCellRenderer(new CategoryTreeCellRenderer());
        trNodes.setShowsRootHandles(true);
        // The root is hidden and root handles are shown, so the nodes item appears as a top-level
        // entry that can still be collapsed.
        trNodes.setRootVisible(false);
        
        JScrollPane jspTrUsers = new JScrollPane(trNodes);
        // The preferred size only sets a starting size. The BOTH fill with weights of 1.0 lets the
        // scroll pane grow beyond it.
        jspTrUsers.setPreferredSize(new Dimension(100, 200));
        
        // The tree's scroll pane sits in row 1 of the actions panel and takes all extra space in
        // both directions.
        pnlActions.add(jspTrUsers, 
        		new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
					GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        // Set help pages
        tfFile.putClientProperty(
            "help_page",
            "importNodes.html#file");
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

    protected void postExecute(Object obj){
        // This is set before the superclass call so that it is already in effect while
        // super.postExecute runs.
        shouldShowPanel = true;	

    	super.postExecute(obj);
        
        // After a run the file field and the panel are both reset, so the next import starts from
        // an empty state.
        tfFile.setText(""); // Reset the file text field.
        clearPanel();
    }
    
    /**
     * Return panel title
     */
    public String getTitle() {
        // The title message takes two arguments from the context bundle, the nodes menu name and
        // the interfaces title, in that order.
        return resource.getMessage("main_import", new String[] { ctx.getResourceBundle().getString("menu_nodes"),
                ctx.getResourceBundle().getString("tlt_interfaces") });
    }

    /**
     * Handles controls actions on the panel
     */
    public void actionPerformed(ActionEvent ae) {
        // Commands other than CMD_SAVE and CMD_CLOSE are ignored here.
        String cmd = ae.getActionCommand();
        if (cmd.equals("CMD_SAVE")) {
            // The report is built from the current error collection, so it reflects the errors of
            // the last run.
            String data = ManageReportsUtil.getImportReportFromRecord(collErrors, ctx);
            String fileName = ManageReportsUtil.getFileName(ctx);
            boolean error = false;
            // A null file name means no file was chosen, and nothing is written and no dialog is
            // shown.
            if (fileName != null) {
                // The wait cursor is set on the option component, not on this panel. It is put
                // back to the default after any of the three caught exceptions as well as after a
                // successful write.
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
                    osw.write(data) ;
                    osw.close() ;
                } catch (FileNotFoundException fnfe) {
                    error = true;
                } catch(SecurityException se) {
                    error = true;
                } catch(IOException ioe) {
                    error = true;
                }
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // One generic message covers a missing file, a denied write and any other I/O
                // failure. Nothing tells them apart.
                if (error) 
                    JOptionPane.showMessageDialog(this,
                                                  resource.getString("msg_writing_reports_data_error"), 
                                                  resource.getString("msg_error"),
                                                  JOptionPane.ERROR_MESSAGE);                 
            }  
        } else if(cmd.equals("CMD_CLOSE")) { 
            //ask about import
            if(btnImport.isEnabled()) {
                int isSaveRequired = 0;
                isSaveRequired = GUIUtils.showDialog(
                    resource.getString("msg_attention"),
                    resource.getString("msg_unimported_warning"), 
                    3, 0, this.ctx, this);
                // Only a result of 0 closes the pane. Any other answer, including dismissing the
                // dialog, keeps it open with its data intact.
                if(isSaveRequired == 0) {
                    hidePane();
                }
            } else {
                this.hidePane();
            }
        }
    }
               
    /**
     * Refresh all the nodes into the tree from the collection of nodes.
     */
    private void refreshTree() {

        // The tree is rebuilt from scratch on every refresh. Without clearing first, each refresh
        // would add a second copy of every node under the top item.
        nodesNode.removeAllChildren();

        // Add the nodes to the tree.
        for(Node node : collNodes) {
            String op = node.getCommand();
            if(op != null && op.length() > 0)
                op = op+" ";
            else 
                op="";
            // The label is the node's command followed by one space and the node name, so a
            // command "X" with name "srv1" shows as "X srv1". A null or empty command gives just
            // the name, with no leading space. Passing collImportedNodes lets the item be tied to
            // the collection of nodes that were successfully imported.
            DefaultMutableTreeNode treeNode = addTreeItem(op+node.getNodeName(), node, collImportedNodes, nodesNode);
            // Child entries for this node are hung under the item just created, keyed by the plain
            // node name without the command prefix.
            addTreeItemToNode(node.getNodeName(), treeNode);
        }
        // Existing nodes are plain strings, so the same string serves as label and user object,
        // and their own collection is passed as the reference collection. They are always listed
        // after the nodes read from the file.
        for(String existingNode : collExistNodes) {
            DefaultMutableTreeNode treeNode = addTreeItem(existingNode, existingNode, collExistNodes, nodesNode);
            addTreeItemToNode(existingNode, treeNode);
        }
        // The children were changed directly on the tree nodes rather than through the model's
        // insert methods, so the model must reload or the JTree keeps showing the old structure.
        trModel.reload();
        // getRowCount is read again on every pass because expanding a row adds visible rows below
        // it. The loop therefore also reaches and expands rows that only appear during the loop,
        // which opens every level.
        for(int row = 0; row < trNodes.getRowCount(); row++)
            trNodes.expandRow(row);

    }

}
