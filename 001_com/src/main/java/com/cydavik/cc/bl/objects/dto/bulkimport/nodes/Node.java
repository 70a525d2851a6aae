/*
 * One imported node, equal to another when the names match. The description is data only, so two
 * rows with the same name and different descriptions count as the same node.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported node: its name and description.
 */
public class Node extends BulkImportObject {

	private static final long serialVersionUID = -226546902509824761L;

	private String nodeName;
	private String nodeDescription;

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeDescription() {
		return this.nodeDescription;
	}

	public void setNodeDescription(String nodeDescription) {
		this.nodeDescription = nodeDescription;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Node)) {
			return false;
		}
		Node other = (Node) obj;
		return (this.nodeName == null ? other.nodeName == null : this.nodeName.equals(other.nodeName));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// A null name hashes to 527, which agrees with equals treating two null names as equal.
		result = 31 * result + (this.nodeName == null ? 0 : this.nodeName.hashCode());
		return result;
	}
}
