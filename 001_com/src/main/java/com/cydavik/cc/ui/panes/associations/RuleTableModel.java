/*
 * Swing table model that shows one SimpleRuleRow per row in five columns: prefix, definition,
 * operation, value and row name, with headers from the resource bundle. Callers fill the public
 * lstRules list directly; reset clears it and notifies the table.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.operator.RuleOperator;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RuleTableModel extends AbstractTableModel {
	private CCContext ctx;
	private CCResourceBundle resource; 	

	public List lstRules;
	
	public RuleTableModel (CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		lstRules = new ArrayList();
	}
	
	public int getColumnCount() {
		
		return 5;
	}

	public int getRowCount() {
		if (lstRules == null ) return 0;
		return lstRules.size();
	}
	public Object getValueAt(int row, int col) {
		SimpleRuleRow ruleRow = (SimpleRuleRow)lstRules.get(row);

		switch (col) {
		case 0:	
			// A row without a prefix shows an empty string instead of null.
			RuleOperator oper = ruleRow.getPrefix();
			if (oper != null)
				return oper;
			return "";			
		case 1:
			return ruleRow.getDefinition();
		case 2: 
			return ruleRow.getOperation();
		case 3: 
			return ruleRow.getValue();
		case 4:
			return ruleRow.getName();
		default:
		}
		return null;
	}

	public String getColumnName (int col) {
		switch (col) {
		case 0:	
			return resource.getString("th_prefix");			
		case 1:
			return resource.getString("th_category");
		case 2: 
			return resource.getString("th_operator");
		case 3: 
			return resource.getString("th_value");
		case 4:
			return resource.getString("th_rule_name");
		default:			
		}		
		return null;
	}
	
	public void reset() { 		
		lstRules.clear();
		fireTableDataChanged();
	}
	/**
	 * Reporting RuleDefinition for column 1 lets the table choose a renderer or editor registered
	 * for that class; other columns use the superclass answer.
	 */
	public Class getColumnClass(int columnIndex) {
		if (columnIndex==1)
			return RuleDefinition.class;
		return super.getColumnClass(columnIndex);
	}	
}
