/*
 * Specializes the RDM action for the KSX2 appliance by changing how device and port settings are
 * written to the appliance's RDM database. Each write builds a Data tree holding only the fields
 * to set, passes its children to DatabaseService.update with an XPath, and treats an update count
 * of zero as failure. Incoming serial bytes are reduced to 7-bit characters and appended to the
 * shared bytes field. syncPort compares the local port with what the appliance reports and sends
 * only the name and serial settings that differ.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx2.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.RdmException;
import com.cydavik.protocol.util.TreeNode;

import java.io.IOException;
import java.net.InetAddress;

public class DominionKSX2Action extends RDMAction {
	/**
	 * Holds the text decoded by bytesArrived; this class only ever appends to it, so whoever reads
	 * it must also clear it.
	 */
	protected String bytes = "";
	/**
	 * Keeps the low seven bits of a byte; for example 0xC1 & 0x7F gives 0x41.
	 */
	private static final byte CONTROL_MASK = 0x7F;
	
	public DominionKSX2Action(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
	}
	
	@Override
	protected int getSocketFileSendSoTimeout() {
		return 1800000;
	}

	@Override
	protected String getTopologyType() {
		return "Dominon KSX2";
	}

	@Override
	public void setDeviceName(String name) throws IOException, ApplianceManagerException{
		// A null name is ignored: no update is sent and the facade is not closed.
		if(name != null) {
			String xPath = getRootDeviceXPath() + "/DeviceSettings/DeviceAccess";
			TreeNode node = new TreeNode("Data");
			TreeNode child = new TreeNode("Name");
			// The name is XML-escaped before it goes into the update tree.
			child.setText(XMLUtil.escapeData(name));
			node.appendChild(child);
			int updateCount = 0;
			DatabaseService dbService = facade.getDatabaseService();
			try {
				// Only the children of the Data wrapper are sent, so the update writes a Name node
				// under the DeviceAccess path of the root device.
				updateCount = dbService.update(xPath, node.getChilds());
			} catch (RdmException e) {
				// The appliance's error text is quoted so that it stands apart inside the
				// localized message, which also carries the appliance address.
				StringBuffer sb = new StringBuffer(e.getMessage().length() + 2);
				sb.append("\"").append(e.getMessage()).append("\"");
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SET_RDM_APPLIANCE_DEVICE_ACCESS_NAME_ON_IP_ADDRESS", new String[]{sb.toString(), ipAddress}));
			}
			// An update that matched no node counts as a failure, because the name was not
			// written.
			if(updateCount == 0) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_DEVICE_ACCESS_NAME_ON_IP_ADDRESS", new String[]{name, ipAddress}));
			}
			// Reached only after a successful update, because both failure paths throw before this
			// point.
			facade.close();
		}
	}
	
	@Override
	protected TreeNode getNewPortNameTreeNode(String newPortname) {
		TreeNode node = new TreeNode("Data");
		TreeNode child = new TreeNode("UCName");
		child.setText(newPortname);
		node.appendChild(child);		
		return node;
	}

	/**
	 * Only the first numBytes entries are used, and the caller's array is changed in place before
	 * it is decoded.
	 */
	protected void bytesArrived(int numBytes, byte[] bytesData) {
		//Mask off 8th bit
		for (int i = 0; i < numBytes; i++) {
			bytesData[i] = (byte) (CONTROL_MASK & bytesData[i]);
		}
	
		// Decodes with the platform default charset; after masking, every byte is in the range 0
		// to 127.
		bytes += new String(bytesData, 0, numBytes);
	}
		
	@Override
	protected void syncPort(DatabaseService dbService, Port port) throws IOException, ApplicationException {
		String portId = port.getCydavikPortId();
		// A port without an appliance-side id cannot be addressed by the XPath, so it is skipped
		// without error.
		if (portId==null || portId.trim().length()==0)
			return;
		
		RDMPortResponse portResponse = this.getPort(port.getCydavikPortId());
		// A null response means the appliance does not report this port, and the else branch then
		// throws.
		if (portResponse != null) {
			// The id is inserted unquoted; id 5 gives /System/Device/Port[@id=5].
			String xPath = "/System/Device/Port[@id=" + port.getCydavikPortId() + "]";
			TreeNode node = new TreeNode("Data");
			boolean mustBeUpdated = false;
			
			// Name of the port
			String name = StringUtil.safeTrim(port.getPortName());
			// A null local name leaves the appliance's name unchanged, and both sides are trimmed
			// so that whitespace alone never triggers an update.
			if (name!=null && !name.equals(StringUtil.safeTrim(portResponse.getName()) )) {
				mustBeUpdated = true;
				TreeNode child = new TreeNode("Name");
				child.setText(port.getPortName().trim());
				node.appendChild(child);
			}
			
			if (port instanceof DominionKSX2SerialPort) {
				DominionKSX2SerialPort dominionPort = (DominionKSX2SerialPort) port;
				
				Integer baudRate = dominionPort.getBaudRate();
				String currentDataRate = StringUtil.safeTrim(portResponse.getDataRate());
				// The values are compared as text: a baud rate of 9600 against a reported "115200"
				// adds a DataRate child with the text 9600.
				if (baudRate != null && !baudRate.toString().equals(currentDataRate)) {
					// Data Rate
					mustBeUpdated = true;
					TreeNode child = new TreeNode("DataRate");
					child.setText(baudRate.toString());
					node.appendChild(child);
				}
				
				String parity = StringUtil.safeTrim(dominionPort.getParityDataBits());
				String currentParity = StringUtil.safeTrim(portResponse.getParity());
				if (parity!=null && !parity.equals(currentParity) ) {
					// Parity
					mustBeUpdated = true;
					TreeNode child = new TreeNode("Parity");
					child.setText(parity);
					node.appendChild(child);
				}
				
				String flowCtrl = StringUtil.safeTrim(dominionPort.getFlowControl());
				String currentFlowCtrl = StringUtil.safeTrim(portResponse.getFlowControl());
				if (flowCtrl != null && !flowCtrl.equals(currentFlowCtrl)) {
					// Flow Control
					mustBeUpdated = true;
					TreeNode child = new TreeNode("FlowControl");
					child.setText(flowCtrl);
					node.appendChild(child);
				}
				
			}

			// Nothing differs, so no request is sent.
			if(!mustBeUpdated) {
				return;
			}
			
			int updateCount = 0;
			try {
				updateCount = dbService.update(xPath, node.getChilds());
			} catch (RdmException e) {
				try {
					// Replaces the ipAddress field with its numeric form for the error message;
					// the change stays on the action, and a failed lookup keeps the old value.
					ipAddress = InetAddress.getByName(ipAddress).getHostAddress();
				} catch (Exception e1) {
					// never mind.
				}
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SYNCH_RDM_APPLIANCE_ON_IP_ADDRESS", new String[]{ipAddress}));
			}
			// Zero updated nodes means the port settings were not applied.
			if(updateCount == 0) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_PORT_ON_IP_ADDRESS", new String[]{ipAddress}));
			}
		} else {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_PORT_ON_IP_ADDRESS", new String[]{ipAddress}));
		}
	}

}
