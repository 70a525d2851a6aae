package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortNumberRule;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.utils.comparator.HierComparator;

/**
 * One kind of rule a group can be described with, as offered in the category column of the
 * rules table: what the rule tests (a fixed property such as the name, given as its localized
 * label, or a {@link Category}) and the rule class that is built from it.
 */
public class RuleDefinition implements Comparable {

    /** A String label or a Category. */
    private final Object ruleName;
    /**
     * This may be null, and equals and hashCode both allow for that.
     */
    private final Class ruleClass;

    public RuleDefinition(Object ruleName, Class ruleClass) {
        this.ruleName = ruleName;
        this.ruleClass = ruleClass;
    }

    public Object getRuleName() {
        return ruleName;
    }

    public Class getRuleClass() {
        return ruleClass;
    }

    /**
     * True when the rule tests the value of a category.
     */
    public boolean isCategoryRule() {
        return ruleName instanceof Category;
    }

    /**
     * "Integer" or "String": the type of value the rule compares with.
     */
    public String getValueType() {
        if (ruleName instanceof Category) {
            String valueType = ((Category) ruleName).getValueType();
            // A category with no value type compares as a String.
            return valueType == null ? "String" : valueType;
        }
        // Of the fixed properties, only the port number rule compares integers.
        if (PortNumberRule.class.equals(ruleClass)) {
            return "Integer";
        }
        return "String";
    }

    @Override
    public String toString() {
        if (ruleName instanceof Category) {
            return ((Category) ruleName).getName();
        }
        return ruleName == null ? "" : ruleName.toString();
    }

    public int compareTo(Object o) {
        // The other side is turned into text with String.valueOf, so a plain String can be
        // compared too, and null compares as "null".
        return HierComparator.getInstance().compare(toString(), String.valueOf(o));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RuleDefinition)) {
            return false;
        }
        RuleDefinition other = (RuleDefinition) obj;
        return (ruleName == null ? other.ruleName == null : ruleName.equals(other.ruleName))
                && (ruleClass == null ? other.ruleClass == null : ruleClass.equals(other.ruleClass));
    }

    @Override
    public int hashCode() {
        // This uses the same two fields as equals, so equal definitions hash alike.
        return (ruleName == null ? 0 : ruleName.hashCode()) * 31 + (ruleClass == null ? 0 : ruleClass.hashCode());
    }
}
