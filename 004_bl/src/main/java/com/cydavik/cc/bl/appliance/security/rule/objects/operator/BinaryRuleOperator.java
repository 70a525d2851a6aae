package com.cydavik.cc.bl.appliance.security.rule.objects.operator;

/**
 * Operator joining two rules, such as AND or OR.
 */
public interface BinaryRuleOperator extends RuleOperator {
}
