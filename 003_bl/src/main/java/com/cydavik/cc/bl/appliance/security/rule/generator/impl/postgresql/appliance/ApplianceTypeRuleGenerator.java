/*
 * Turns an appliance type rule into a comparison on T_APPLIANCE_TYPE.APPLIANCE_TYPE_NAME, joined
 * to T_APPLIANCE by APPLIANCE_TYPE_CLASS_NAME, and appends it to the caller's WHERE buffer. Unlike
 * the other generators, it writes the context's unary operator at the front of its own fragment.
 * One type name, compared ignoring case, expands into a pair of comparisons inside parentheses.
 * isAloneUnaryControlled reports true to the base class, and main prints the expanded fragment
 * built for an equals operation.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.EqualsOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.NotEqualsOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.UnaryRuleOperator;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class ApplianceTypeRuleGenerator extends AbstractRuleGenerator
{
    public void generate(RuleGenerationRepository ruleRepository, Rule rule, Set tableNames,
            StringBuffer whereClause, RuleGeneratorContext ruleContext)
            throws RuleSqlGenerationException, InvalidRuleException {
        if (!( rule instanceof ApplianceTypeRule )) {
            throw new RuleSqlGenerationException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceTypeRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL" ) );
        }
        ApplianceTypeRule typeRule = (ApplianceTypeRule)rule;
        
        if (typeRule.getOperation() == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceTypeRuleGenerator.EXCEPTION_INVALID_OPERATION",
                new String[] { typeRule.getName() } ) );
        }
        
        // A non-String value throws ClassCastException rather than InvalidRuleException.
        String type = (String)typeRule.getValue();
        if (type == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.ApplianceTypeRuleGenerator.EXCEPTION_INVALID_APPLIANCE_TYPE_RULE" ) );
        }
        RuleOperation operation = typeRule.getOperation();
        // The unary operator's SQL comes first. In SQL, NOT binds tighter than AND, so a negation
        // applies only to the name comparison or parenthesised pair and never to the trailing join
        // condition.
        UnaryRuleOperator unaryRuleOperator = ruleContext.getUnaryOperator();
        String unaryToSQL = unaryRuleOperator==null?null:unaryRuleOperator.toSql();
        // this type is matched both with and without a trailing space
        if( type.equalsIgnoreCase("Dominion SX") ){
			
        		// Not-equals must hold against both spellings, so they are joined with AND; every
        		// other operation matches either spelling, so OR. With "=" the result is "(NAME =
        		// 'T' OR NAME = 'T ')", where T is the type as given.
        		String binaryOp =  operation instanceof NotEqualsOperation ? "AND":"OR";
        		whereClause.append((unaryToSQL!=null?unaryToSQL:"")  + " (" + "T_APPLIANCE_TYPE.APPLIANCE_TYPE_NAME" + 
        		"  " + operation.toSql() + " '" + SQLUtil.escapeConstant( operation.decorateArguments( type ) ) + "' " +
        				binaryOp+
        		" "+"T_APPLIANCE_TYPE.APPLIANCE_TYPE_NAME" + 
        		" " + operation.toSql() + " '" + SQLUtil.escapeConstant( operation.decorateArguments( type+" " ) ) + "'" +
        		") AND T_APPLIANCE.APPLIANCE_TYPE_CLASS_NAME = T_APPLIANCE_TYPE.APPLIANCE_TYPE_CLASS_NAME ");
        }else{
    		// The general case writes one decorated, escaped and quoted name comparison, followed
    		// by the join condition.
    		whereClause.append((unaryToSQL!=null?unaryToSQL:"") + " " + "T_APPLIANCE_TYPE.APPLIANCE_TYPE_NAME" + 
            "  " + operation.toSql() + " '" + SQLUtil.escapeConstant( operation.decorateArguments( type ) ) + "'"+" AND T_APPLIANCE.APPLIANCE_TYPE_CLASS_NAME = T_APPLIANCE_TYPE.APPLIANCE_TYPE_CLASS_NAME ");
        }
        // Both tables are registered because the fragment names columns of each and joins them.
        tableNames.add( "T_APPLIANCE" );
        tableNames.add( "T_APPLIANCE_TYPE" );
        
    }
    
    /**
     * This generator returns true from isAloneUnaryControlled, and generate writes the context's
     * unary operator into its own output.
     */
    @Override
    public boolean isAloneUnaryControlled(){
    	return true;
    }
    
    /**
     * Repeats the special-case expression with no unary operator and an EqualsOperation instead of
     * calling generate, so a change to one copy does not reach the other.
     */
    public static void main(String args[]){
    	UnaryRuleOperator unaryRuleOperator = null;
    	String unaryToSQL = unaryRuleOperator==null?null:unaryRuleOperator.toSql();
    	RuleOperation operation = new EqualsOperation();
    	String type = "Dominion SX";
		String binaryOp =  operation instanceof NotEqualsOperation ? "AND":"OR";
		String result = ((unaryToSQL!=null?unaryToSQL:"")  + " (" + "T_APPLIANCE_TYPE.APPLIANCE_TYPE_NAME" + 
		"  " + operation.toSql() + " '" + SQLUtil.escapeConstant( operation.decorateArguments( type ) ) + "' " +
				binaryOp+
		" "+"T_APPLIANCE_TYPE.APPLIANCE_TYPE_NAME" + 
		" " + operation.toSql() + " '" + SQLUtil.escapeConstant( operation.decorateArguments( type+" " ) ) + "'" +
		") AND T_APPLIANCE.APPLIANCE_TYPE_CLASS_NAME = T_APPLIANCE_TYPE.APPLIANCE_TYPE_CLASS_NAME ");
		System.out.println(result);
    }
}
