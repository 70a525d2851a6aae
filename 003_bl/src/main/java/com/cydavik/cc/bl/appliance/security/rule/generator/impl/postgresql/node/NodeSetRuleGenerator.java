/*
 * Turns a node set rule into a membership test on T_NODE.NODE_ID and appends it to a where clause
 * that the caller supplies. generate checks the rule class and that the value is a non-null Set.
 * It then writes a condition that is always false for an empty set, or hands the set to
 * generateNodeSetString, which writes the id of each NodePK inside parentheses. T_NODE is added to
 * tableNames in both cases.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeSetRule;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Iterator;
import java.util.Set;

/**
 * Generates the SQL condition for a node set rule.
 * Eg. NodeSet(Node1, Node2, Node3...)
 *	==> T_NODE.NODE_ID IN (Node1, Node2, Node3...)  
 */
public class NodeSetRuleGenerator extends AbstractRuleGenerator {
	
	public NodeSetRuleGenerator() {
		super();
	}

	/**
	 * The rule's operation is never read here: the condition is always an IN test, whatever
	 * operation the rule holds.
	 */
	public void generate( RuleGenerationRepository repository,Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx ) 
				throws RuleSqlGenerationException, InvalidRuleException {
		if (!(rule instanceof NodeSetRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeSetRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		NodeSetRule nodeSetRule = (NodeSetRule) rule;
		// The value is cast to Set, and each element is later cast to NodePK. A value or element
		// of another type fails with ClassCastException.
		Set value = (Set) nodeSetRule.getValue();
		if ( value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeSetRuleGenerator.EXCEPTION_INVALID_NODE_SET_RULE")); 
		}
		
		// An empty set matches no nodes; "IN ()" would be rejected by PostgreSQL as a syntax error.
		if ( value.isEmpty()) {
			whereClause.append(" 1 = 0");
		} else {
			// For a set holding ids 4 and 9 this appends T_NODE.NODE_ID IN (4, 9). The ids follow
			// the set's iteration order.
			whereClause.append(" T_NODE.NODE_ID IN " + generateNodeSetString(value) );
		}
		
		// T_NODE is added even after the 1 = 0 branch, so the caller gets the same table list
		// whatever the size of the set.
		tableNames.add("T_NODE");
	}

	/**
	 * Generate node list sql text for node set rule.
	 * Eg. nodeSet(1,2,3)  => (1, 2, 3)
	 */
	private String generateNodeSetString(Set nodeSet) {
		StringBuffer result = new StringBuffer();
		result.append("(");
		Iterator it = nodeSet.iterator();
		// The flag records whether an id has been written yet. The comma and space go before every
		// id except the first, so no trailing separator is left to trim.
		boolean first = true;
		while (it.hasNext()) {
			NodePK nodePK = (NodePK)it.next();
			if( !first){
				result.append(", ");
			}
			else{
				first = false;
			}
			// Each id is written as its toString text, without quotes.
			result.append(nodePK.getId().toString());
		}
		result.append(")");
		return result.toString();
	}

}
