package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * The Get element provides the ability to query the RDM database.
 */
public class RDMGetRequest implements RDMProtocolRequest{

	/**
	 * All four query fields are kept as raw strings. Nothing here parses or checks them, so any
	 * format rule has to be enforced by whoever builds the request.
	 */
	protected String depth;
	
	protected String nodes;
	
	/**
	 * A null field here is simply left unset on this object. How it is written out depends on the
	 * code that serializes the request.
	 */
	protected String select;
	
	protected String subNodes;

	private static final long serialVersionUID = -6166469837497028767L;

	/**
	 * @return Returns the depth.
	 */
	public String getDepth() {
		return depth;
	}
	
	/**
	 * @return Returns the nodes.
	 */
	public String getNodes() {
		return nodes;
	}
	
	/**
	 * @return Returns the select.
	 */
	public String getSelect() {
		return select;
	}
	
	/**
	 * @return Returns the subNodes.
	 */
	public String getSubNodes() {
		return subNodes;
	}
	
	/**
	 * @param depth The depth to set.
	 */
	public void setDepth(String depth) {
		this.depth = depth;
	}
	
	/**
	 * @param nodes The nodes to set.
	 */
	public void setNodes(String nodes) {
		this.nodes = nodes;
	}
	
	/**
	 * @param select The select to set.
	 */
	public void setSelect(String select) {
		this.select = select;
	}
	
	/**
	 * @param subNodes The subNodes to set.
	 */
	public void setSubNodes(String subNodes) {
		this.subNodes = subNodes;
	}
}
