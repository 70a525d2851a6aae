/*
 * Turns a node interface type rule into SQL appended to a where clause that the caller supplies.
 * Two join conditions link T_NODE to T_NODE_INTERFACE and T_NODE_INTERFACE_TYPE, then the type
 * name is compared with the rule value. generate checks the rule's class, operation and value
 * before it writes anything, so a rejected rule leaves whereClause and tableNames unchanged.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class NodeInterfaceTypeRuleGenerator extends AbstractRuleGenerator {
	
	public NodeInterfaceTypeRuleGenerator() {
		super();
	}

	/**
	 * Throws RuleSqlGenerationException for a rule of any other class, and InvalidRuleException
	 * when the operation or the value is null.
	 */
	public void generate( RuleGenerationRepository repository,Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx ) 
				throws RuleSqlGenerationException, InvalidRuleException {
		if (!(rule instanceof NodeInterfaceTypeRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeInterfaceTypeRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		NodeInterfaceTypeRule typeRule = (NodeInterfaceTypeRule) rule;
		if (typeRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeInterfaceTypeRuleGenerator.EXCEPTION_INVALID_OPERATION", new String[] {typeRule.getName()}));
		}
		
		String value = (String) typeRule.getValue();
		if ( value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeInterfaceTypeRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL")); 
		}
		// These join conditions name T_NODE_INTERFACE and T_NODE_INTERFACE_TYPE, so both are added
		// to tableNames below along with T_NODE.
		whereClause.append(" T_NODE.NODE_ID  = T_NODE_INTERFACE.NODE_ID AND "); 	
		whereClause.append(" T_NODE_INTERFACE.TYPE_ID = T_NODE_INTERFACE_TYPE.TYPE_ID AND ");
		// toSql supplies the operator and the value is escaped and put in single quotes. For
		// example, if toSql returns = and the value is eth, this gives
		// T_NODE_INTERFACE_TYPE.TYPE_NAME = 'eth'.
		whereClause.append(" T_NODE_INTERFACE_TYPE.TYPE_NAME  " + typeRule.getOperation().toSql() + " '" + SQLUtil.escapeConstant(value) + "' ");
		
		tableNames.add("T_NODE");
		tableNames.add("T_NODE_INTERFACE_TYPE");
		tableNames.add("T_NODE_INTERFACE");
	}
}
