/*
 * Turns a textual rule expression such as (a|b)&c, whose operands are row names, into a tree of
 * Rule objects. makeRule strips whitespace and passes the text to makeRuleBraces. makeRuleBraces
 * scans left to right, recursing into each part in braces and looking up each name in the given
 * SimpleRuleRow list. makeSimpleRule then builds the leaf rule for that name by reflection.
 * Operands and operator markers share one stack: addRuleToStack folds each & as soon as its right
 * operand arrives, so & binds tighter than |, and the | chains left over are folded left to right
 * at the end.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.AppliancePropertyRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortApplicationNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortNumberRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.NotEqualsOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.AndOperator;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.OrOperator;
import com.cydavik.cc.bl.objects.persistable.category.Category;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class RuleExpressionToTree {	
	
	/**
	 * Marker objects pushed on the stack between rules; they hold no data and are only tested with
	 * instanceof.
	 */
	private static class And{}
	private static class Or{}
	
	/**
	 * Parameter lists for getConstructor in makeSimpleRule: the Category forms take a name, the
	 * operation and a String or Integer value, the others only the operation and the value.
	 */
	private static Class[] classesForCategoryConstructorStr = new Class[]{String.class, RuleOperation.class, String.class};
	private static Class[] classesForCategoryConstructorInt = new Class[]{String.class, RuleOperation.class, Integer.class};
	private static Class[] classesForConstructorStr = new Class[]{RuleOperation.class, String.class};
	private static Class[] classesForConstructorInt = new Class[]{RuleOperation.class, Integer.class};

	/**
	 * Whitespace is removed the same way validate removes it, so names cut from the text compare
	 * exactly with row names.
	 */
	public static Rule makeRule (String expression, List ruleRows) {
		StringBuffer sb = new StringBuffer(expression.trim());
		RuleExpressionValidator.removeWhiteSpaces(sb);
		return makeRuleBraces(sb, ruleRows);
	}
	
	private static Rule makeRuleBraces(StringBuffer sbExpression, List ruleRows) {
		Stack stack = new Stack();
		int n = sbExpression.length();
		
		for (int i = 0; i < n; ++i) {
			char ch = sbExpression.charAt(i);
			if (ch == '(') {
				// The matching brace is found by depth counting, the inner text is built into one
				// Rule, and i jumps to the closing brace so the loop increment steps past it.
				int npos = getCorespondingBracePosition(sbExpression, i);
				String cont = sbExpression.substring(i+1, npos);
				Rule newRule = makeRuleBraces(new StringBuffer(cont), ruleRows);
				addRuleToStack(stack, newRule);
				i = npos;
			} else if(ch == '&') {
				stack.push(new And());
			} else if(ch == '|') {
				stack.push(new Or());
			} else {
				// A name runs up to the next &, | or ) or to the end; i is set one before that
				// position because the loop increments it.
				int npos = getNextWordEndPosition(sbExpression, i);
				String name = sbExpression.substring(i, npos); 
				SimpleRuleRow curRow = findNameInRows (name, ruleRows);
				Rule newRule = makeSimpleRule (curRow);
				addRuleToStack(stack, newRule);
				i = npos-1;
			}
		}
		
		// For a well formed expression only Or markers remain between rules here, so each pass
		// merges rule, Or, rule triples from the left. For [A, Or, B, Or, C] the first pass gives
		// [A|B, Or, C] and stops because i becomes 2 and 3 is not less than 3; the next pass gives
		// [(A|B)|C].
		while (stack.size() != 1) {
			for (int i = 0; i < stack.size() && i+1 < stack.size(); i += 2) {
				Rule firstRule = (Rule)stack.get(i);
				Rule secRule = (Rule)stack.get(i+2);
				BinaryCompoundRule newRule = new BinaryCompoundRule( firstRule, new OrOperator(), secRule);
				// Three removals at the same index take the first rule, the Or marker and the
				// second rule, because each removal shifts the rest left.
				stack.remove(i); stack.remove(i); stack.remove(i);//delete first rule, operator and second rule
				stack.insertElementAt(newRule, i);//put new element
			}
		}
		return (Rule)stack.get(0);
	}
	
	/**
	 * If the top is an And marker, it and the rule under it are popped and replaced by one AND
	 * rule with the new rule, so a&b&c becomes (a&b)&c as it is read; otherwise the rule is simply
	 * pushed.
	 */
	private static void addRuleToStack(Stack stack, Rule newRule) {
		if (stack.isEmpty()) {
			stack.push(newRule);
			return;
		}
		Object obj = stack.peek();
		if (obj instanceof And) {
			stack.pop();
			Rule prevRule = (Rule)stack.pop();
			BinaryCompoundRule binRule = new BinaryCompoundRule(prevRule, new AndOperator(), newRule);
			stack.push(binRule);
		} else {
			stack.push(newRule);
		}
	}
	/**
	 * Returns the index of the first &, | or ) at or after pos, or the length if there is none; (
	 * does not end a name.
	 */
	private static int getNextWordEndPosition(StringBuffer sbExpression, int pos) {
		int n = sbExpression.length();
		for (int i = pos; i < n; ++i) {
			char ch = sbExpression.charAt(i);
			if (ch == '&' || ch == '|' || ch == ')') {
				return i;
			}
		}
		return sbExpression.length();
	}
	
	/**
	 * Starts at the opening brace itself, so the counter is 1 right after it. For (a|(b))&c from 0
	 * the counter goes 1, 2, 1, 0 and 6 is returned; the length is returned if the braces never
	 * balance.
	 */
	private static int getCorespondingBracePosition(StringBuffer sbExpression, int pos) {
		int braceCounter = 0;//opening = increase, closing = decrease
		int n = sbExpression.length();
		for (int i = pos; i < n; i++) {
			char ch = sbExpression.charAt(i);
			if (ch == '(') braceCounter++;
			else if (ch == ')') braceCounter--;
			if (braceCounter == 0) return i; 
		}
		return sbExpression.length();
	}
	
	private static SimpleRuleRow findNameInRows (String name, List ruleRows) {
		Iterator ite = ruleRows.iterator();
		while (ite.hasNext()) 
		{
			SimpleRuleRow row = (SimpleRuleRow)ite.next();	
			if (row.getName().equals(name)) return row;
		}
		return null;
	}
	
	/**
	 * A Category name chooses the String or Integer constructor by its value type; otherwise the
	 * rule class decides. Returns null when the definition is null or a caught reflective
	 * exception occurs, and wraps the rule in a UnaryCompoundRule when the row has a prefix.
	 */
	private static Rule makeSimpleRule(SimpleRuleRow ruleRow)
	{
		try 
		{
			RuleDefinition definition = ruleRow.getDefinition();
			if (definition == null) return null;
			
			Constructor cons = null;
			if (definition.getRuleName() instanceof Category) 
			{
				Category categ = (Category)definition.getRuleName(); 
				if (categ.getValueType().equals("String")) 
				{
					cons = definition.getRuleClass().getConstructor(classesForCategoryConstructorStr);					
				} 
				else //Int 
				{						
					cons = definition.getRuleClass().getConstructor(classesForCategoryConstructorInt);
				}
			} 
			else 
			{
				Class clazz = definition.getRuleClass();
				if (clazz.equals(ApplianceNameRule.class) || clazz.equals(ApplianceTypeRule.class)
						|| clazz.equals(PortNameRule.class) || clazz.equals(PortApplicationNameRule.class)
						|| clazz.equals(NodeNameRule.class) || clazz.equals(NodeInterfaceTypeRule.class))
				{
					cons = definition.getRuleClass().getConstructor(classesForConstructorStr);
				}
				else if (clazz.equals(PortNumberRule.class)) //int
				{
					cons = definition.getRuleClass().getConstructor(classesForConstructorInt);					
				}
				else if (clazz.equals(AppliancePropertyRule.class)) 
				{
					cons = definition.getRuleClass().getConstructor(classesForCategoryConstructorStr);
				}
			}
			
			Rule baseRule = null;
			if (definition.getRuleName() instanceof Category) 
			{				
				baseRule = (AbstractRule)cons.newInstance(
						((Category)definition.getRuleName()).getName(), ruleRow.getOperation(), ruleRow.getValue());
			} else 
			{							
				// A property rule becomes two rules, for ipAddress and altIPAddress, with the same
				// operation and value. For not-equals both must hold, so they are joined with AND;
				// otherwise either may match, so they are joined with OR.
				if (definition.getRuleClass().equals(AppliancePropertyRule.class)) 
				{
					//expand it to two rules				
					AbstractRule firstRule = (AbstractRule)cons.newInstance(
							"ipAddress", ruleRow.getOperation(), ruleRow.getValue());
					AbstractRule secondRule = (AbstractRule)cons.newInstance(
							"altIPAddress", ruleRow.getOperation(), ruleRow.getValue());
					
					if (ruleRow.getOperation() instanceof NotEqualsOperation) {
						baseRule =  new BinaryCompoundRule (firstRule, new AndOperator(), secondRule);
					} else {
						baseRule =  new BinaryCompoundRule (firstRule, new OrOperator(), secondRule);
					}
				} else 
				{
					baseRule = (AbstractRule)cons.newInstance(ruleRow.getOperation(), ruleRow.getValue());
				}
			}

			if (ruleRow.getPrefix() == null) {
				return baseRule;
			}else {
				return new UnaryCompoundRule (baseRule, ruleRow.getPrefix());
			}
			
		} catch (NoSuchMethodException e) 
		{
		} catch (InstantiationException e) 
		{
		} catch (IllegalAccessException e) 
		{
		} catch (InvocationTargetException e) 
		{
		}
		return null;
	}
}
