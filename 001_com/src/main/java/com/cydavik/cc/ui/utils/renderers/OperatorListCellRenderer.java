/*
 * Renders list entries as text: a String is shown as is, any other non-null entry as the toSql
 * form of a RuleOperator, and null as an empty label.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.appliance.security.rule.objects.operator.RuleOperator;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class OperatorListCellRenderer extends DefaultListCellRenderer {
	public OperatorListCellRenderer() {
		this.setBorder(null);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean hasFocus) {
		String 	txt = "";
		if (obj != null) {
			if (obj instanceof String) {
				txt = (String) obj;
			}
			else {
				txt = ((RuleOperator)obj).toSql();
			}
			
		}
				
		return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
	}
}
