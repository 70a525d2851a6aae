package com.cydavik.cc.bl.appliance.security.rule.objects;

import java.io.Serializable;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * A node of a rule tree: a leaf rule (name, operation, value) or a compound rule joining others.
 */
public interface Rule extends Serializable {

    public String getName();

    public RuleOperation getOperation();

    /**
     * Typed Object, so callers must cast; since Rule is Serializable, a value stored here must be
     * serializable for the tree to serialize.
     */
    public Object getValue();

    /**
     * Renames a category wherever the tree uses it.
     */
    public void updateCategoryName( final String oldName, final String newName );

    /**
     * Replaces a category value wherever the tree uses it.
     */
    public void updateCategoryValue( final Object oldValue, final Object newValue );
}
