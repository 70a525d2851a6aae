/*
 * A rule table model whose first four columns can be edited. setValueAt writes each typed value
 * into the row's SimpleRuleRow and silently skips values of the wrong type. It always fires a cell
 * update, and when the definition actually changes it also fires a RuleTableModelEvent that
 * carries the old and new definitions.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.UnaryRuleOperator;
import com.cydavik.cc.ui.CCContext;

/**
 * A rule table model implementation, specifying that the first four columns
 * (prefix, definition, operation, value) are editable.
 */
public class EditableRuleTableModel extends RuleTableModel {
    private static final long serialVersionUID = -7209265300829477049L;

    public EditableRuleTableModel(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (columnIndex >= 0) && (columnIndex < 4);
    }

    @Override
    public void setValueAt(Object obj, int rowIndex, int columnIndex) {
        SimpleRuleRow row = (SimpleRuleRow) lstRules.get(rowIndex);

        if ((columnIndex < 0) || (columnIndex > 3)) {
            return;
        }

        RuleTableModelEvent ruleTableModelEvent = null;

        switch (columnIndex) {
        case 0:
            if (obj instanceof UnaryRuleOperator) {
                row.setPrefix((UnaryRuleOperator) obj);
            } else {
                // Any value that is not a UnaryRuleOperator, including null, clears the prefix.
                row.setPrefix(null);
            }
            break;
        case 1:
            if (obj instanceof RuleDefinition) {
                // The event is built before setDefinition so it captures the previous definition.
                // Setting an equal definition produces no event.
                if (!obj.equals(row.getDefinition())) {
                    ruleTableModelEvent = new RuleTableModelEvent(this, rowIndex, rowIndex,
                            columnIndex, row.getDefinition(), obj);
                }

                row.setDefinition((RuleDefinition) obj);
            }
            break;
        case 2:
            if (obj instanceof RuleOperation) {
                row.setOperation((RuleOperation) obj);
            }
            break;
        case 3:
            if (obj instanceof String) {
                row.setValue((String) obj);
            } else if (obj == null) {
                // A null value is stored as an empty string, and other non-String values leave the
                // value unchanged.
                row.setValue("");
            }
            break;
        }

        // This fires even when the value was ignored because of its type.
        fireTableCellUpdated(rowIndex, columnIndex);
        if (ruleTableModelEvent != null) {
            fireTableChanged(ruleTableModelEvent);
        }
    }
}
