package com.cydavik.cc.ui.panes.associations;

import java.util.Objects;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.UnaryRuleOperator;

/**
 * 
 * Representation of a simple rule widget row on the rules pane table.
 * 
 */
public class SimpleRuleRow {
    private UnaryRuleOperator prefix;
    private RuleDefinition definition;
    private RuleOperation operation;
    private Object value;
    private String name;

    public SimpleRuleRow(UnaryRuleOperator prefix, RuleDefinition definition, RuleOperation operation, Object value,
            String name) {
        this.prefix = prefix;
        this.definition = definition;
        this.operation = operation;
        this.value = value;
        this.name = name;
    }

    /**
     * @return the definition
     */
    public RuleDefinition getDefinition() {
        return definition;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the operation
     */
    public RuleOperation getOperation() {
        return operation;
    }

    /**
     * @return the prefix
     */
    public UnaryRuleOperator getPrefix() {
        return prefix;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * @param prefix
     *            the prefix to set
     */
    public void setPrefix(UnaryRuleOperator prefix) {
        this.prefix = prefix;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * @param definition the definition to set
     */
    public void setDefinition(RuleDefinition definition) {
        this.definition = definition;
    }

    public void setOperation(RuleOperation operation) {
        this.operation = operation;
    }

    /**
     * equals is overridden without hashCode, so equal rows can land in different hash buckets.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // Rows are equal only when both prefixes are null or both are equal, and the remaining
        // fields decide the result after that.
        if (obj != null && (obj instanceof SimpleRuleRow)) {
            SimpleRuleRow other = (SimpleRuleRow) obj;
            if ((this.prefix != null && other.prefix == null) ||
                    (this.prefix == null && other.prefix != null)){
                return false;
            } else if (this.prefix != null && !this.prefix.equals(other.prefix)){
                return false;
            }
            
            // A row with no definition, operation or value is a name-only row and is compared by
            // name alone. Its name must be non-null, and the other row's definition, operation and
            // value are not checked.
            if ((this.definition == null && this.operation == null && this.value == null)) { //name
                return this.name.equals(other.name);
            } else { //normal
                // Any other row is compared by definition, operation and value. A row that has
                // only some of these set compares its null fields as equal only to null.
                return (Objects.equals(this.definition, other.definition) && Objects.equals(this.operation, other.operation)
                        && Objects.equals(this.value, other.value));
            }
        }
        return isEqual;

    }
}
