/*
 * Holds the error code and error text shared by RDM responses. They are set either through the
 * setters or by parseTreeNode, which reads them from the direct children of a parsed tree node.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

public abstract class RDMAbstractProtocolResponse 
	implements RDMProtocolResponse {

	private static final long serialVersionUID = 3544395803117760562L;

	protected String errorID;
	
	protected String errorMessage;

	/**
	 * @return Returns the errorID.
	 */
	public String getErrorID() {
		return errorID;
	}

	/**
	 * @param errorID The errorID to set.
	 */
	public void setErrorID(String errorID) {
		this.errorID = errorID;
	}

	/**
	 * @return Returns the errorMessage.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage The errorMessage to set.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void parseTreeNode(TreeNode node) {
		// A null node returns at once and leaves both error fields unchanged.
		if(node == null) return;
		TreeIter iter = node.getChilds();
		while(iter.hasNext()) {
			TreeNode tn = iter.next();
			// Only direct children named Error or ErrorDescription are read, and others are
			// skipped. If a name repeats, the last one wins.
			if(tn.getName().equals("Error"))
				setErrorID(tn.getText());
			else if (tn.getName().equals("ErrorDescription"))
				setErrorMessage(tn.getText());
		}
	}
}
