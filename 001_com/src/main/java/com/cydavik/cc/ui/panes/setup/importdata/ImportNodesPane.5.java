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
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.connection.NodeAccess;
import com.cydavik.cc.ui.main.services.NodesCache;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import javax.swing.JOptionPane;

public class ImportNodesPane extends ImportPane {

	// Interfaces to be imported
	private Collection<OOBKVMInterface> collKvmInterfaces = new ArrayList<>();
	private Collection<OOBSerialInterface> collSerialInterfaces = new ArrayList<>();
	private Collection<RDPInterface> collRdpInterfaces = new ArrayList<>();
	private Collection<SSHInterface> collSSHInterfaces = new ArrayList<>();
	private Collection<TelnetInterface> collTelnetInterfaces = new ArrayList<>();
	private Collection<VNCInterface> collVncInterfaces = new ArrayList<>();
	private Collection<WebInterface> collWebInterfaces = new ArrayList<>();
	private Collection<DracKVMInterface> collDracKVMInterfaces = new ArrayList<>();
	private Collection<DracPowerInterface> collDracPowerInterfaces = new ArrayList<>();
	private Collection<IloKVMInterface> collIloKVMInterfaces = new ArrayList<>();
	private Collection<IloPowerInterface> collIloPowerInterfaces = new ArrayList<>();
	private Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces = new ArrayList<>();
	private Collection<RsaKVMInterface> collRsaKVMInterfaces = new ArrayList<>();
	private Collection<RsaPowerInterface> collRsaPowerInterfaces = new ArrayList<>();
	private Collection<IPMIInterface> collIpmiInterfaces = new ArrayList<>();
	private Collection<PowerInterface> collPowerInterfaces = new ArrayList<>();
	private Collection<PowerIQInterface> collPowerIQInterfaces = new ArrayList<>();
	private Collection<UCSKVMInterface> collUCSKVMInterfaces = new ArrayList<>();
	private Collection<CatElement> collCatElement = new ArrayList<>();

	// Nodes returned by the import
	private Collection<Node> collImportedNodes = new ArrayList<>();
	
	// Interfaces returned by the import
	private Collection<OOBKVMInterface> collImportedKvmInterfaces = new ArrayList<>();
	private Collection<OOBSerialInterface> collImportedSerialInterfaces = new ArrayList<>();
	private Collection<RDPInterface> collImportedRdpInterfaces = new ArrayList<>();
	private Collection<SSHInterface> collImportedSSHInterfaces = new ArrayList<>();
	private Collection<TelnetInterface> collImportedTelnetInterfaces = new ArrayList<>();
	private Collection<VNCInterface> collImportedVncInterfaces = new ArrayList<>();
	private Collection<WebInterface> collImportedWebInterfaces = new ArrayList<>();

	private Collection<DracKVMInterface> collImportedDracKVMInterfaces = new ArrayList<>();
	private Collection<DracPowerInterface> collImportedDracPowerInterfaces = new ArrayList<>();
	private Collection<IloKVMInterface> collImportedIloKVMInterfaces = new ArrayList<>();
	private Collection<IloPowerInterface> collImportedIloPowerInterfaces = new ArrayList<>();
    private Collection<IntegrityILO2PowerInterface> collImportedIntILO2PowerInterfaces = new ArrayList<>();
	private Collection<RsaKVMInterface> collImportedRsaKVMInterfaces = new ArrayList<>();
	private Collection<RsaPowerInterface> collImportedRsaPowerInterfaces = new ArrayList<>();
    private Collection<IPMIInterface> collImportedIpmiInterfaces = new ArrayList<>();
    private Collection<PowerInterface> collImportedPowerInterfaces = new ArrayList<>();
    private Collection<PowerIQInterface> collImportedPowerIQInterfaces = new ArrayList<>();
    private Collection<UCSKVMInterface> collImportedUCSKVMInterfaces = new ArrayList<>();

    private Collection<CatElement> collImportedCatElementInterfaces = new ArrayList<>();
	
	// Validation and import errors
	private Collection<ErrorMessage> collErrors = new ArrayList<>();
	// Nodes to be imported
	private Collection<Node> collNodes = new ArrayList<>();	
	// All interfaces read from the import file
	private ArrayList<DTOObject> allInterfacesList = new ArrayList<>();

	/**
	 * Class responsible to validate if the nodes contained in a file are "valid" or not.
	 */
	private class ValidateNodesHeavyAction extends CCProgressAction implements Validator {

		@Override
		public String validate() {

			// Check if there is no file
			if (ValidationUtils.checkEmptyString(ImportNodesPane.this.tfFile.getText())) {
				// Returning "" blocks validation without showing a message. null, at the end,
				// allows it.
				return("");
			}
			
			//Perform file exists check
			File file = new File( ImportNodesPane.this.tfFile.getText());
			// The path is checked when the action is validated, so a file deleted afterwards still
			// fails when it is read.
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
	
			// A String result and Boolean.TRUE lead to the same refresh: show the errors, redraw
			// the tree and validate the controls again. Any other result, including Boolean.FALSE,
			// skips the refresh and only reaches the superclass.
			if( obj instanceof String ){
					//show error message
					ImportNodesPane.this.populateErrors();
					ImportNodesPane.this.refreshTree();
					// Validation is run again last, so the buttons' enabled states reflect the
					// errors just listed.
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
				
		public ImportNodesHeavyAction() {
			super(ImportNodesPane.this.ctx, ImportNodesPane.this.resource.getString("btn_import"));
		}
		
		@Override
		protected String getStatusMessage() {
			return resource.getMessage("stm_import", 
					new String[]{ctx.getResourceBundle().getString("menu_nodes"), 
						ctx.getResourceBundle().getString("tlt_interfaces")});
		}
		
		/**
		 * Assigns the default interface before the import call, because the flag is sent to the
		 * server with each interface record. For each node, the first record in allInterfacesList
		 * whose node name matches gets setIsDefault(true), and the inner loop then stops. So file
		 * order decides the default: with a node's SSH row read before its Web row, SSH becomes
		 * the default. A node with no matching record gets no default here.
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
				
				// The scan restarts from the head of the whole list for every node, so the work
				// grows as nodes times interfaces.
				Iterator ifaceIterator = allInterfacesList.iterator();
					
					while (ifaceIterator.hasNext()) {
						DTOObject record =  (DTOObject)ifaceIterator.next();
						
						//Edit Node's default interface property for this interface
						if(record instanceof com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBKVMInterface){
							OOBKVMInterface kvmIface  = (OOBKVMInterface)record;
							
							// Node names are compared with case-sensitive equals. A record whose
							// node name differs only in case is not matched to this node.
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
			
			// The interfaces are passed in the same objects that were read from the file, so the
			// default flags set above reach the server. The argument order must match the
			// parameter order of importNodes. A null result is treated as a failed import.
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
				// Port states are fetched again only after a successful import, since the new
				// interfaces may refer to ports.
				ctx.getDevicePortsMonitor().regetPortsState();
			} else {
				// stop progressing on import error
				ctx.getMainPane().stopProgressing();
			}
	
			// The return value becomes the argument to postExecute. An ImportedNodeData there
			// means success, and anything else, including null, is shown as a server error.
			return importedNodes;
		}

		@Override
		protected void postExecute(Object obj) {

			if( obj instanceof NodeAccess.ImportedNodeData )
			{			
				// Get returned nodes
				NodeAccess.ImportedNodeData res = (NodeAccess.ImportedNodeData)obj;

				// The imported collections are replaced with the server's results rather than
				// merged, so a second import would overwrite the results of the first.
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
				// The error list is taken from the result without a null check. The import may
				// succeed as a call and still report errors for individual rows.
				Collection errors = res.collErrors;
				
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
				refreshTree();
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

			// An empty string disables the action and null enables it. The order of these checks
			// does not change the result, because any check that fails disables the action.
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
			return this.resource.getString("hdr_import_validate_error");
		}
		if(collErrors != null && collErrors.size() > 0) {

			// Is there a cause to the import problems ?
			Iterator errorIter = collErrors.iterator();
			
			while( errorIter.hasNext() ){
			
				ErrorMessage error = (ErrorMessage)errorIter.next();
				
				// Only errors with severity 1 count as import errors here. Errors of any other
				// severity fall through to the default invitation text.
				if( error.getSeverity() == 1 ) {
					return this.resource.getString("hdr_import_import_error");
				}
			}
		}
		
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
		// The false argument is passed to getAllInterfaceTypes unchanged. The result is copied
		// into a new list.
		Collection types = ctx.getAccess().getNodeAccess().getAllInterfaceTypes(false);
		List lstTypes = new ArrayList(types);
		return lstTypes;
	}	
	

	/**
	 * Determines if the node with the given name has a KVM interface
	 * on a secondary KVM port.
	 * 
	 * @return When true, then the node has a secondary KVM port
	 */
	private boolean doesSecondaryInterfaceExist(String nodeName) {

		// The node is looked up in the local cache, so nodes that are not cached are reported as
		// having no secondary port.
		NodesCache nodesCache = ctx.getNodesCache();
		com.cydavik.cc.bl.objects.persistable.node.Node node = nodesCache.getNodeByNodeName(nodeName);
		PortPK portPK = null;
		if (node != null) {
			Collection<Interface> cachedInterfaces = 
					nodesCache.getAllInterfacesForNode((NodePK) node.getPrimaryKey());

			// Only the port of the last KVMInterface in the iteration is kept. Earlier KVM
			// interfaces of the node are not checked.
			for (Interface iface: cachedInterfaces) {
				if (iface instanceof KVMInterface) {
					portPK = ((KVMInterface) iface).getPortPK();
				}
			}

			Port port = null;
			if (portPK != null) {
				port = ctx.getDevicesPortsCache().getPort(portPK);
			}
			// The instanceof test is false for null, so a missing port or a port of any other
			// class returns false.
			if (port != null && port instanceof RDMKVMPort) {
				RDMKVMPort kvmPort = (RDMKVMPort) port;
				// The launch type is compared exactly against "SECONDARY_PORT". A null launch type
				// counts as not secondary.
				if (kvmPort.getPortLaunchType() != null
						&& kvmPort.getPortLaunchType().equals(
								"SECONDARY_PORT")) {
					return true;
				}
			}
		}

		return false;
	}
}
