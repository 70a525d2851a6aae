package com.cydavik.cc.bl.appliance.security.rule.objects;

/**
 * A rule built from other rules with an operator (unary or binary).
 */
public interface CompoundRule extends Rule {
}
