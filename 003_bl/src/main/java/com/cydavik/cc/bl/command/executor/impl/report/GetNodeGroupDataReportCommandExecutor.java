/*
 * Builds a report that covers every node group. For each group it reloads the group by primary
 * key, resolves its member node keys into full nodes, looks up the user groups linked to it and
 * renders its rule as readable text. Each group yields one entry, in the order the node group
 * manager lists them, and the list of entries becomes the command result. The rule text comes from
 * a recursive walk over compound and leaf rules.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeNameRule;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeGroupDataReportCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GetNodeGroupDataReportCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
		UserManager userManager = BeanHelper.getUserManager();
		Collection nodeGroups = nodeGroupManager
				.findAllNodeGroups(ctx);
		Collection nodeGroupData = new ArrayList();
		Iterator iterator = nodeGroups.iterator();
		while (iterator.hasNext()) {
			NodeGroup nodeGroup = (NodeGroup) iterator.next();
			// The reloaded group replaces the listed one, so both the stored group and the rule
			// text come from the object that getNodeGroup returns.
			nodeGroup = nodeGroupManager.getNodeGroup(ctx, (NodeGroupPK) nodeGroup.getPrimaryKey());
			GetNodeGroupDataReportCommandResult.NodeGroupDataReportEntry entry = new GetNodeGroupDataReportCommandResult.NodeGroupDataReportEntry();
			Collection nodePks = nodeGroupManager.findAllNodePKInNodeGroup(ctx, (NodeGroupPK) nodeGroup.getPrimaryKey());
			NodeManager nodeManager = BeanHelper.getNodeManager();
			Collection nodes = new ArrayList();
			Iterator iterator2 = nodePks.iterator();
			// Nodes are fetched with one call per key, in the order of the key collection; a group
			// with no keys gets an empty node list.
			while (iterator2.hasNext()) {
				NodePK nodePK = (NodePK) iterator2.next();
				Node node = nodeManager.getNode(ctx, nodePK);
				nodes.add(node);
			}
			String userGroups = userManager.getUserGroupsForNodeGroup(ctx, (NodeGroupPK) nodeGroup.getPrimaryKey());
			entry.setNodeGroup(nodeGroup);
			entry.setFullRuleString(getFullRuleString(nodeGroup.getRule()));
			entry.setUserGroups(userGroups);
			entry.setNodes(nodes);
			nodeGroupData.add(entry);
		}
		GetNodeGroupDataReportCommandResult result = new GetNodeGroupDataReportCommandResult();
		result.setReportData(nodeGroupData);
		return result;
	}

	/**
	 * Renders a rule tree recursively. A binary rule becomes "( left OP right )" and a unary rule
	 * becomes "( OP inner )", with each operator in its SQL form. A leaf rule becomes its label,
	 * operation and value run together. For example, a binary rule over two name rules gives "( N1
	 * OP N2 )", where each Ni is the node-name label followed by the operation's SQL form and the
	 * rule value. A null rule, or any rule type not listed here, yields an empty string, which
	 * still sits inside the parentheses of an enclosing compound rule.
	 */
	private String getFullRuleString(Rule rule) {
		StringBuffer sbText = new StringBuffer();
		if (rule instanceof BinaryCompoundRule) {
			BinaryCompoundRule binRule = (BinaryCompoundRule) rule;
			sbText.append("( ");
			sbText.append(getFullRuleString(binRule.getFirstRule()));
			sbText.append(" " + binRule.getOperator().toSql() + " ");
			sbText.append(getFullRuleString(binRule.getSecondRule()));
			sbText.append(" )");
		} else if (rule instanceof UnaryCompoundRule) {
			UnaryCompoundRule unRule = (UnaryCompoundRule) rule;
			sbText.append("( ");
			sbText.append(unRule.getOperator().toSql() + " ");
			sbText.append(getFullRuleString(unRule.getRule()));
			sbText.append(" )");
		} else if (rule instanceof AbstractRule) {
			AbstractRule absRule = (AbstractRule) rule;
			if ((Object) absRule instanceof NodeNameRule) {
				sbText.append(CommandCenterCoreMessages.getString("rule_node_name")
						+ absRule.getOperation().toSql() + absRule.getValue());
			} else if ((Object) absRule instanceof NodeInterfaceTypeRule) {
				sbText.append(CommandCenterCoreMessages.getString("rule_node_interface_type")
						+ absRule.getOperation().toSql() + absRule.getValue());
			} else if ((Object) absRule instanceof NodeCategoryRule) {
				// Category rules use the rule's own name as the label instead of a message lookup.
				sbText.append(absRule.getName()
						+ absRule.getOperation().toSql() + absRule.getValue());
			}
		}
		return sbText.toString();
	}
}
