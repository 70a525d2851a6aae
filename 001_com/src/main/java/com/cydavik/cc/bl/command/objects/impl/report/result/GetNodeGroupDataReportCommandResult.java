/*
 * Holds a node group data report as one raw Collection filled through setReportData, whose
 * elements are meant to be NodeGroupDataReportEntry beans. Each entry is a plain serializable bean
 * that stores one NodeGroup next to its rule text, its nodes and its user groups. Nothing checks
 * the element types, so readers must cast what they take out.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

import java.io.Serializable;
import java.util.Collection;

/**
 * Carries one entry per node group: the group, its rule as text, its nodes and the user groups
 * that have access to it.
 */
public class GetNodeGroupDataReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -2281733920675815147L;

	/**
	 * Implements Serializable so that entries can travel inside the serializable result; every
	 * field stays null until its setter is called.
	 */
	public static class NodeGroupDataReportEntry implements Serializable {

		private static final long serialVersionUID = 5604136802951183907L;

		private NodeGroup nodeGroup;
		private String fullRuleString;
		/**
		 * User groups are held as a single String rather than as a collection of groups.
		 */
		private String userGroups;
		/**
		 * Raw Collection, so the type of each node element is not checked.
		 */
		private Collection nodes;

		public NodeGroup getNodeGroup() {
			return nodeGroup;
		}

		public void setNodeGroup(NodeGroup nodeGroup) {
			this.nodeGroup = nodeGroup;
		}

		public String getFullRuleString() {
			return fullRuleString;
		}

		public void setFullRuleString(String fullRuleString) {
			this.fullRuleString = fullRuleString;
		}

		public String getUserGroups() {
			return userGroups;
		}

		public void setUserGroups(String userGroups) {
			this.userGroups = userGroups;
		}

		public Collection getNodes() {
			return nodes;
		}

		public void setNodes(Collection nodes) {
			this.nodes = nodes;
		}
	}

	/**
	 * Stays null until setReportData is called; the collection is stored by reference and is not
	 * copied.
	 */
	private Collection reportData;

	public Collection getReportData() {
		return reportData;
	}

	public void setReportData(Collection reportData) {
		this.reportData = reportData;
	}
}
