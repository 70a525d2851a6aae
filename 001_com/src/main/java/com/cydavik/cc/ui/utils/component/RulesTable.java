/*
 * Gives column 3 a plain text-field editor when the RuleDefinition in column 1 of that row is not
 * a category rule and not an appliance-type or node-interface-type rule; every other cell uses the
 * inherited editor.
 */
package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
import com.cydavik.cc.ui.panes.associations.RuleDefinition;
import com.cydavik.cc.ui.utils.table.TableSorter;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class RulesTable extends CCTable {

	
	TableSorter sorter;
	
	public RulesTable(TableSorter sorter) {
		super();
		this.sorter = sorter;
	}

	public TableCellEditor getCellEditor(int row, int column) {
		if (column == 3) {
			Object o = getValueAt(row, 1);
			// The cast expects column 1 to hold a RuleDefinition or null; any other value there
			// throws ClassCastException.
			RuleDefinition def = (RuleDefinition)o;
			if (def!=null && !def.isCategoryRule() && 
					!ApplianceTypeRule.class.equals(def.getRuleClass()) && 
					!NodeInterfaceTypeRule.class.equals(def.getRuleClass())) {
				return new DefaultCellEditor(
						new JTextField());
			}
		}
		return super.getCellEditor(row, column);
	}
}
