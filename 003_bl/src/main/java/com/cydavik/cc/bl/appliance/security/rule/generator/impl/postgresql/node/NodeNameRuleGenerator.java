/*
 * Turns a node name rule into a SQL condition on T_NODE.NAME, appends it to a where clause that
 * the caller supplies, and records T_NODE in tableNames. generate checks the rule's class, its
 * operation and its value before it writes anything. It then writes either a plain comparison or,
 * for a like match on the value %, a comparison that also matches nodes whose name is null.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LikeOperation;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class NodeNameRuleGenerator extends AbstractRuleGenerator {
	
	public NodeNameRuleGenerator() {
		super();
	}

	/**
	 * Throws RuleSqlGenerationException for a rule of any other class, and InvalidRuleException
	 * when the operation or the value is null.
	 */
	public void generate( RuleGenerationRepository repository,Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx ) 
				throws RuleSqlGenerationException, InvalidRuleException {
		if (!(rule instanceof NodeNameRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeNameRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		NodeNameRule nodeNameRule = (NodeNameRule) rule;
		if (nodeNameRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeNameRuleGenerator.EXCEPTION_INVALID_OPERATION", new String[] {nodeNameRule.getName()}));
		}
		// The value is cast to String. It is checked for null before SQLUtil.escapeConstant is
		// called on it.
		String value = (String) nodeNameRule.getValue();
		if ( value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeNameRuleGenerator.EXCEPTION_INVALID_NODE_NAME_RULE"));
		}
			/*
			 * a like '%' match also covers nodes without a name
			 */
			if ((nodeNameRule.getOperation()).equals(new LikeOperation()) && "%".equals(nodeNameRule.getValue())) {
				// In SQL, NAME LIKE '%' is not true for a null NAME, so the OR T_NODE.NAME IS NULL
				// part is what lets unnamed nodes match. The outer parentheses keep the OR from
				// binding to any conditions the caller appends around this text. For example, if
				// toSql returns LIKE, this gives ( T_NODE.NAME LIKE '%' OR T_NODE.NAME IS NULL ).
				whereClause.append(" ( T_NODE.NAME  " + nodeNameRule.getOperation().toSql() + " '" + SQLUtil.escapeConstant(value) + "'" + " OR T_NODE.NAME IS NULL )");		
			} else
				whereClause.append(" T_NODE.NAME  " + nodeNameRule.getOperation().toSql() + " '" + SQLUtil.escapeConstant(value) + "'");
		
		tableNames.add("T_NODE");
	}
}
