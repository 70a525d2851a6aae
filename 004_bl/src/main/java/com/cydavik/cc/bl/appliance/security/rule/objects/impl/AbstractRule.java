/*
 * Base for leaf rules that hold a category name, a comparison operation and a value to compare
 * against. Category updates rewrite the name or the value in place, and only when the current one
 * equals the old one.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

public abstract class AbstractRule implements Rule {

    static final long   serialVersionUID = 4170487128185150122L;

    private String      name;
    private RuleOperation   operation;
    private Object      value;

    public AbstractRule() {
    }

    public AbstractRule( final String name, final RuleOperation operation, final Object value ) {
        this.name = name;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public RuleOperation getOperation() {
        return this.operation;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public void updateCategoryName( final String oldName, final String newName ) {
        // A null name never matches. With name "a", updating "a" to "b" sets it to "b", while
        // updating "c" to "b" changes nothing.
        if( this.name != null && this.name.equals( oldName ) ) {

            this.name = newName;
        }
    }

    @Override
    public void updateCategoryValue( final Object oldValue, final Object newValue ) {
        // Matching uses the stored value's equals, so a null value is never replaced.
        if( this.value != null && this.value.equals( oldValue ) ) {

            this.value = newValue;
        }
    }
}
