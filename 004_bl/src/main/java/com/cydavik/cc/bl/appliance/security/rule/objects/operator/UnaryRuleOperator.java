package com.cydavik.cc.bl.appliance.security.rule.objects.operator;

/**
 * Operator applied to one rule, such as NOT.
 */
public interface UnaryRuleOperator extends RuleOperator {
}
