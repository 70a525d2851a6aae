/*
 * Wraps the report rows in a raw collection fixed at construction. Each row is a nested
 * serializable bean filled field by field, and one derived getter turns its group set into text.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Carries the node asset report: one entry per node interface (or per node without interfaces).
 */
public class GetNodeAssetReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -6202624914117310862L;

	/**
	 * One row of the node asset report; every field is set through its setter.
	 */
	public static class NodeAssetReportEntry implements Serializable {

		/**
		 * Kept fixed so serialized rows stay readable; a changed value makes streams written with
		 * the old one fail to deserialize.
		 */
		private static final long serialVersionUID = 4655460389912468421L;

		private NodePK nodePk;
		private String nodeName;
		private String nodeType;
		private String description;
		private String interfaceName;
		private String interfaceType;
		/**
		 * Kept beside the interface type name, so the row carries the key as well as the text;
		 * each has its own setter, so either may be null on its own.
		 */
		private InterfaceTypePK interfaceTypePk;
		private String deviceName;
		private String deviceType;
		/**
		 * A raw Set whose elements are joined by their toString, so their order in the joined text
		 * follows the set's iteration order.
		 */
		private Set nodeGroups;
		private String bookmarkURL;
		private String cydavikPortId;

		public NodePK getNodePk() {
			return nodePk;
		}

		public void setNodePk(NodePK nodePk) {
			this.nodePk = nodePk;
		}

		public String getNodeName() {
			return nodeName;
		}

		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}

		public String getNodeType() {
			return nodeType;
		}

		public void setNodeType(String nodeType) {
			this.nodeType = nodeType;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getInterfaceName() {
			return interfaceName;
		}

		public void setInterfaceName(String interfaceName) {
			this.interfaceName = interfaceName;
		}

		public String getInterfaceType() {
			return interfaceType;
		}

		public void setInterfaceType(String interfaceType) {
			this.interfaceType = interfaceType;
		}

		public InterfaceTypePK getInterfaceTypePk() {
			return interfaceTypePk;
		}

		public void setInterfaceTypePk(InterfaceTypePK interfaceTypePk) {
			this.interfaceTypePk = interfaceTypePk;
		}

		public String getDeviceName() {
			return deviceName;
		}

		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}

		public String getDeviceType() {
			return deviceType;
		}

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}

		public Set getNodeGroups() {
			return nodeGroups;
		}

		public void setNodeGroups(Set nodeGroups) {
			this.nodeGroups = nodeGroups;
		}

		/**
		 * The names of the node groups joined by commas, "" when there are none.
		 */
		public String getNodeGroupsCommaSeparated() {
			StringBuffer sb = new StringBuffer();
			// Null and empty sets both reach the return with an empty buffer.
			if (nodeGroups != null) {
				for (Iterator it = nodeGroups.iterator(); it.hasNext();) {
					// Appends each element's toString, so a null element shows as the text null.
					sb.append(it.next());
					// The comma is added only when another element follows, so there is no
					// trailing comma: elements A then B give "A,B", and a single A gives "A".
					if (it.hasNext()) {
						sb.append(",");
					}
				}
			}
			return sb.toString();
		}

		public String getBookmarkURL() {
			return bookmarkURL;
		}

		public void setBookmarkURL(String bookmarkURL) {
			this.bookmarkURL = bookmarkURL;
		}

		/**
		 * The port id as text (shown as is); null when no id was set.
		 */
		public String getCydavikPortId() {
			return cydavikPortId;
		}

		public void setCydavikPortId(String cydavikPortId) {
			this.cydavikPortId = cydavikPortId;
		}
	}

	/**
	 * Stored as passed; the rows keep whatever order the caller's collection gives them.
	 */
	private Collection reportEntries;

	public GetNodeAssetReportCommandResult(Collection reportEntries) {
		this.reportEntries = reportEntries;
	}

	public Collection getReportEntries() {
		return reportEntries;
	}
}
