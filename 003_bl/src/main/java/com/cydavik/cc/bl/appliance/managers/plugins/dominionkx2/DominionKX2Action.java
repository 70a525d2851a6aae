/*
 * Adapts the shared RDM action to this appliance family. Besides the file-send timeout and
 * topology type, it writes the device name through the RDM database service under the DeviceAccess
 * settings. It also supplies the tree node used to rename a port, which carries a UCName element.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.RdmException;
import com.cydavik.protocol.util.TreeNode;

import java.io.IOException;

public class DominionKX2Action extends RDMAction {

	public DominionKX2Action(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
	}

	@Override
	protected int getSocketFileSendSoTimeout() {
		return 1800000;
	}

	@Override
	protected String getTopologyType() {
		return "Dominon KX2";
	}

	/**
	 * A null name is a no-op: nothing is sent and the facade is not closed.
	 */
	@Override
	public void setDeviceName(String name) throws IOException, ApplianceManagerException {
		if (name != null) {
			String xPath = getRootDeviceXPath() + "/DeviceSettings/DeviceAccess";
			TreeNode node = new TreeNode("Data");
			TreeNode child = new TreeNode("Name");
			// The name is XML-escaped before it goes into the Name element, so markup characters
			// in it cannot break the update payload.
			child.setText(XMLUtil.escapeData(name));
			node.appendChild(child);
			
			int updateCount = 0;
			DatabaseService dbService = facade.getDatabaseService();
			try {
			    // Only the children of the Data wrapper, here the single Name element, are sent as
			    // the new values at the DeviceAccess path.
			    updateCount = dbService.update(xPath, node.getChilds());
    			} catch (RdmException e) {
    				// Wraps the RDM error text in quotes for the message. For example, the text
    				// bad becomes "bad".
    				StringBuffer sb = new StringBuffer(e.getMessage().length() + 2);
    				sb.append("\"").append(e.getMessage()).append("\"");
    				throw new ApplianceManagerException
    				   (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SET_RDM_APPLIANCE_DEVICE_ACCESS_NAME_ON_IP_ADDRESS",
    				      new String[] {sb.toString(), ipAddress}));
    			}

		        // An update that changes no nodes is treated as a failure, even though the service
		        // raised no error.
		        if (updateCount == 0) {
			    throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_DEVICE_ACCESS_NAME_ON_IP_ADDRESS",
    					new String[]{name, ipAddress}));
		    }

		    // The facade is closed only after an update that changed at least one node.
		    facade.close();
		}
	}

	@Override
	protected TreeNode getNewPortNameTreeNode(String newPortname) {
		TreeNode node;
		node = new TreeNode("Data");
		TreeNode child = new TreeNode("UCName");
		child.setText(newPortname);
		node.appendChild(child); 
		return node;
	}
}
