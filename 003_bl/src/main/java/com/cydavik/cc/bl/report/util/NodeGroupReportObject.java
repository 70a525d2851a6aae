package com.cydavik.cc.bl.report.util;

/**
 * This class represents a class of objects, each of instances 
 * representing one line in the Rule report
 *
 */
public class NodeGroupReportObject {
	/**
	 * One line of the rule report: the node group and its full rule text.
	 */
	private String nodeGroupName;	
	private String fullRuleString;
	
	public String getFullRuleString() {
		return fullRuleString;
	}
	public void setFullRuleString(String fullRuleString) {
		this.fullRuleString = fullRuleString;
	}
	public String getNodeGroupName() {
		return nodeGroupName;
	}
	public void setNodeGroupName(String nodeGroupName) {
		this.nodeGroupName = nodeGroupName;
	}
}
