/*
 * Specializes the RDM action for one appliance type. It sets a long socket send timeout for file
 * transfers and a fixed topology type string, and it renames the device and ports through XPath
 * updates on the appliance database service. setDeviceName sends its update itself and closes the
 * facade afterwards, while getNewPortNameTreeNode only builds a payload for a caller to send.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2_101;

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

public class DominionKX2_101Action extends RDMAction {

	public DominionKX2_101Action(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
	}
	
	/**
	 * Read as milliseconds, as Java socket timeouts are, 1,800,000 gives 30 minutes for a send to
	 * finish.
	 */
	protected int getSocketFileSendSoTimeout() {
		return 1800000;
	}
	
	protected String getTopologyType() {
		return "Dominon KX2-101";
	}

	/**
	 * A null name is ignored and nothing is sent. Only the children of the Data node are passed,
	 * so update gets a single Name element, with its text XML-escaped. A count of zero means
	 * nothing matched the XPath and is reported with the raw name and IP address. The facade is
	 * closed only after a successful update, because both exceptions leave before that call.
	 */
	public void setDeviceName(final String name) throws IOException, ApplianceManagerException {
		if (name != null) {
			final String xPath = getRootDeviceXPath()+ "/DeviceSettings/DeviceAccess";
			final TreeNode node = new TreeNode("Data");
			final TreeNode child = new TreeNode("Name");
			child.setText(XMLUtil.escapeData(name));
			node.appendChild(child);
			int updateCount = 0;
			final DatabaseService dbService = facade.getDatabaseService();
			try {
				updateCount = dbService.update(xPath, node.getChilds());
			} catch (final RdmException e) {
				// The capacity covers the message plus the two quote characters wrapped around it.
				final StringBuffer sb = new StringBuffer(e.getMessage().length() + 2);
				sb.append("\"").append(e.getMessage()).append("\"");
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SET_RDM_APPLIANCE_DEVICE_ACCESS_NAME_ON_IP_ADDRESS", new String[]{sb.toString(), ipAddress}));
			}
			if (updateCount == 0) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_DEVICE_ACCESS_NAME_ON_IP_ADDRESS", new String[] {name, ipAddress}));
			}
			facade.close();
		}
	}
	
	/**
	 * The text is set as given, without the escaping that setDeviceName applies. The whole Data
	 * wrapper is returned, not its children.
	 */
	protected TreeNode getNewPortNameTreeNode(String newPortname) {
		final TreeNode node = new TreeNode("Data");
		final TreeNode child = new TreeNode("UCName");
		child.setText(newPortname);
		node.appendChild(child);
		return node;
	}

}
