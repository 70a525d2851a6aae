/*
 * Renders list entries as the toUser text of a RuleOperation, and a null entry as an empty label,
 * through the standard DefaultListCellRenderer.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class OperationListCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean hasFocus) {
		String 	txt = "";
		if (obj != null) {
			// Every non-null entry is cast to RuleOperation, so any other type throws
			// ClassCastException.
			txt = ((RuleOperation)obj).toUser();
		}
				
		return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
	}
}
