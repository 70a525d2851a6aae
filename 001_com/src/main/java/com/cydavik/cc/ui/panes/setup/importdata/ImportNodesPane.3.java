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
import com.cydavik.cc.ui.panes.ImportTreeItem;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Import pane for nodes and their access interfaces. It keeps one list per interface type as read
 * from the file, and a parallel "Imported" list per type for the items that went through.
 * clearPanel must reset both sets.
 */
public class ImportNodesPane extends ImportPane {

	private DefaultMutableTreeNode nodesNode; 
	
	private Collection<OOBKVMInterface> collKvmInterfaces = new ArrayList<OOBKVMInterface>();
	private Collection<OOBSerialInterface> collSerialInterfaces = new ArrayList<OOBSerialInterface>();
	private Collection<RDPInterface> collRdpInterfaces = new ArrayList<RDPInterface>();
	private Collection<SSHInterface> collSSHInterfaces = new ArrayList<SSHInterface>();
	private Collection<TelnetInterface> collTelnetInterfaces = new ArrayList<TelnetInterface>();
	private Collection<VNCInterface> collVncInterfaces = new ArrayList<VNCInterface>();
	private Collection<WebInterface> collWebInterfaces = new ArrayList<WebInterface>();
	private Collection<DracKVMInterface> collDracKVMInterfaces = new ArrayList<DracKVMInterface>();
	private Collection<DracPowerInterface> collDracPowerInterfaces = new ArrayList<DracPowerInterface>();
	private Collection<IloKVMInterface> collIloKVMInterfaces = new ArrayList<IloKVMInterface>();
	private Collection<IloPowerInterface> collIloPowerInterfaces = new ArrayList<IloPowerInterface>();
	private Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerInterface>();
	private Collection<RsaKVMInterface> collRsaKVMInterfaces = new ArrayList<RsaKVMInterface>();
	private Collection<RsaPowerInterface> collRsaPowerInterfaces = new ArrayList<RsaPowerInterface>();
	private Collection<IPMIInterface> collIpmiInterfaces = new ArrayList<IPMIInterface>();
    private Collection<PowerInterface> collPowerInterfaces = new ArrayList<PowerInterface>();
    private Collection<PowerIQInterface> collPowerIQInterfaces = new ArrayList<PowerIQInterface>();
    private Collection<UCSKVMInterface> collUCSKVMInterfaces = new ArrayList<UCSKVMInterface>();
    private Collection<CatElement> collCatElement = new ArrayList<CatElement>();
    private Collection<Node> collImportedNodes = new ArrayList<Node>();
	
	private Collection<OOBKVMInterface> collImportedKvmInterfaces = new ArrayList<OOBKVMInterface>();
	private Collection<OOBSerialInterface> collImportedSerialInterfaces = new ArrayList<OOBSerialInterface>();
	private Collection<RDPInterface> collImportedRdpInterfaces = new ArrayList<RDPInterface>();
	private Collection<SSHInterface> collImportedSSHInterfaces = new ArrayList<SSHInterface>();
	private Collection<TelnetInterface> collImportedTelnetInterfaces = new ArrayList<TelnetInterface>();
	private Collection<VNCInterface> collImportedVncInterfaces = new ArrayList<VNCInterface>();
	private Collection<WebInterface> collImportedWebInterfaces = new ArrayList<WebInterface>();
	private Collection<DracKVMInterface> collImportedDracKVMInterfaces = new ArrayList<DracKVMInterface>();
	private Collection<DracPowerInterface> collImportedDracPowerInterfaces = new ArrayList<DracPowerInterface>();
	private Collection<IloKVMInterface> collImportedIloKVMInterfaces = new ArrayList<IloKVMInterface>();
	private Collection<IloPowerInterface> collImportedIloPowerInterfaces = new ArrayList<IloPowerInterface>();
	private Collection<IntegrityILO2PowerInterface> collImportedIntILO2PowerInterfaces = new ArrayList<IntegrityILO2PowerInterface>();
	private Collection<RsaKVMInterface> collImportedRsaKVMInterfaces = new ArrayList<RsaKVMInterface>();
	private Collection<RsaPowerInterface> collImportedRsaPowerInterfaces = new ArrayList<RsaPowerInterface>();
	private Collection<IPMIInterface> collImportedIpmiInterfaces = new ArrayList<IPMIInterface>();
    private Collection<PowerInterface> collImportedPowerInterfaces = new ArrayList<PowerInterface>();
    private Collection<PowerIQInterface> collImportedPowerIQInterfaces = new ArrayList<PowerIQInterface>();
    private Collection<UCSKVMInterface> collImportedUCSKVMInterfaces = new ArrayList<UCSKVMInterface>();
    private Collection<CatElement> collImportedCatElementInterfaces = new ArrayList<CatElement>();
	
	private Collection<ErrorMessage> collErrors = new ArrayList<ErrorMessage>();
	private Collection<String> collExistNodes = new ArrayList<String>();
	private Collection<Node> collNodes = new ArrayList<Node>();
	private ArrayList<DTOObject> allInterfacesList = new ArrayList<DTOObject>();
	/**
	 * Add items from the file into to tree
	 */
    @SuppressWarnings("unchecked")
	protected DefaultMutableTreeNode addTreeItem(String title, Object obj, Collection importedItems, DefaultMutableTreeNode parent) {		
		ImportTreeItem item = new ImportTreeItem(title);
		// State is set only after an import has run. Before that the item keeps the state
		// ImportTreeItem gives it, so a tree built at validation time carries no import markers.
		if (isFileImported()) {
			// The item is matched with contains(), so the result depends on how the DTO class
			// defines equals. A null importedItems marks every item as not imported.
			if (importedItems != null && importedItems.contains(obj)) {
				item.setState(0);
			} else {
				item.setState(2);
			}
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// The child is inserted through the tree model, not added to the node directly, so
		// listeners are told and the view refreshes. Passing the current child count appends it,
		// keeping file order.
		trModel.insertNodeInto(node, parent, parent.getChildCount());
		return node;
	}
	
	/**
	 * Records nodeName in collExistNodes when no node with that name is in collNodes. A name is
	 * recorded at most once. The dto argument is not used here.
	 */
	private void isExistNode(String nodeName, DTOObject dto) {
		boolean foundNode = false;
		boolean needAdd = true;
		Node inlineNode;
		String existingNodeName;
		// Names are compared with equals, so the match is case-sensitive. A node with a null name
		// in collNodes would throw here.
		for(Iterator iterNode = collNodes.iterator(); iterNode.hasNext();) {
			inlineNode = (Node)iterNode.next();
			if(inlineNode.getNodeName().equals(nodeName)) {
				foundNode = true;
				break;
			}
		}
		// The duplicate check below keeps collExistNodes free of repeats when several interfaces
		// point to the same missing node.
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
	
	/**
	 * Rebuilds the error table from collErrors. The table is cleared first so errors from an
	 * earlier run do not pile up.
	 */
	private void populateErrors() {
		tblModel.clear();
		for(Iterator iterDev = collErrors.iterator(); iterDev.hasNext();) {
			ErrorMessage error = (ErrorMessage)iterDev.next();
			tblModel.add(error);
		}
		tblModel.fireTableDataChanged();
		// Save is only turned on, never off, here. With no errors the button keeps whatever state
		// it had, which clearPanel sets to disabled.
		if(collErrors.size() > 0)
			btnSave.setEnabled(true);
	}
	
	/**
	 * Clear the panel
	 */
	public void clearPanel() { 
		// Both buttons are disabled until a new file is validated, so neither can run against the
		// state being reset below.
		btnSave.setEnabled(false);	
		btnImport.setEnabled(false);
		
		// These flags are reset before the lists, because addTreeItem reads isFileImported to
		// decide item state.
		setFileValidated(false);
		setFileImported(false);
		
		// Each list is replaced with a new instance rather than cleared. Any reference taken
		// earlier, for example by a running action, keeps the old contents and is not emptied
		// under it.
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
        // collExistNodes and allInterfacesList are built during validation, so they must be reset
        // too. Otherwise names from the previous file would carry over.
        collExistNodes = new ArrayList<String>();
        allInterfacesList = new ArrayList<DTOObject>();
		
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
		
		tblModel.clear();
		tblModel.fireTableDataChanged();
		
		// Only the children are removed, so nodesNode itself stays in the tree for the next file.
		// reload() is needed because removeAllChildren does not notify the model's listeners.
		nodesNode.removeAllChildren();
		trModel.reload();
	}
	
	/**
	 * Create the validate action
	 */
	protected AbstractAction createValidateAction() {
		return new ValidateNodesHeavyAction();
	}
		
	/**
	 * The validate action for nodes. It runs through CCProgressAction, which shows the status
	 * message below while the work runs.
	 */
	private class ValidateNodesHeavyAction extends CCProgressAction implements Validator {				
		public ValidateNodesHeavyAction() {
			super(ctx, resource.getString("btn_validate"));
		}		
				
		protected String getStatusMessage() {
			return resource.getString("stm_validate");
		}
	}
	
	/**
	 * Create the import action
	 */
	protected AbstractAction createImportAction() {
		return new ImportNodesHeavyAction();
	}
	
}
