/*
 * Refills a shared combo box editor whenever the selection in the applications table changes,
 * using the application choices mapped to the selected row. The selected view row is first turned
 * into a model row through the TableSorter, so the mappings read match the row shown.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ApplicationsTableSelectionListener implements ListSelectionListener
{
	private CCContext ctx;
	private CCResourceBundle resource;
	private JTable table;
	private DefaultApplicationsTableModel tableModel;
	private JComboBox cmbEditor;
	private TableSorter sorter;
	

	public ApplicationsTableSelectionListener(CCContext ctx, JTable table, 
			DefaultApplicationsTableModel tableModel, TableSorter tableSorter, JComboBox cmbEditor)
	{
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.table = table;
		this.tableModel = tableModel;
		this.cmbEditor = cmbEditor;
		this.sorter = tableSorter;
	}
	
	public void valueChanged(ListSelectionEvent lse)
	{
		int row = table.getSelectedRow();
		row = sorter.modelIndex(row);
		
		// A negative model index leaves the combo box as it was.
		if (row < 0) {
			return;
		}
		
		cmbEditor.removeAllItems();
		DefaultApplicationsTableModel.InterfaceApplicationMappings mappings = tableModel.get(row);
		// The auto-detect entry comes first, except when the row has no port type or its port type
		// is named "DSAM Port"; the mapped applications follow in their list order.
		if (mappings.interfacePortType.getPortType() != null &&
				!mappings.interfacePortType.getPortType().getName().equals("DSAM Port")) {
			cmbEditor.addItem(resource.getString("cmb_auto_detect"));
		}
		Iterator ite = mappings.applications.iterator();
		while (ite.hasNext()) {
			cmbEditor.addItem(ite.next());
		}
	}
}
