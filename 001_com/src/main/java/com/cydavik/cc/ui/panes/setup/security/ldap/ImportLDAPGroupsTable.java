package com.cydavik.cc.ui.panes.setup.security.ldap;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table that provides tooltips with additional information for remote group that is already imported
 */
public class ImportLDAPGroupsTable extends JTable {

	private CCContext ctx;

	/**
	 * Creates the table without a model.
	 * 
	 * @param ctx
	 *            UI context
	 */
	public ImportLDAPGroupsTable(CCContext ctx) {
		super();
		this.ctx = ctx;
	}

	/**
	 * Creates the table with the given model.
	 * 
	 * @param dm
	 *            model for this table
	 * @param ctx
	 *            UI context
	 */
	public ImportLDAPGroupsTable(TableModel dm, CCContext ctx) {
		super(dm);
		this.ctx = ctx;
	}

	/**
	 * Overriden method, that prepares cell renderer for given cell, provides additional
	 * tooltip information for remote group that is already imported.
	 * 
	 * @param renderer
	 *            renderer for the cell
	 * @param row
	 *            row of cell to prepare
	 * @param column
	 *            column of cell to prepare
	 * @return component that is used to render table cell
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row,
			int column) {
		Component result = super.prepareRenderer(renderer, row, column);
		TableSorter sorterModel = (TableSorter) this.getModel();
		ImportLDAPGroupsTableModel importLDAPGroupsTableModel =
			(ImportLDAPGroupsTableModel) sorterModel.getTableModel();
		// The view row is mapped through the sorter to the model row, so the greyed-out state and
		// tooltip follow the group after sorting.
		boolean isImported =
			importLDAPGroupsTableModel.isGroupAtIndexImported(sorterModel
					.modelIndex(row));
		result.setEnabled(!isImported);
		if (result instanceof JComponent) {
			// The tooltip is cleared in the else branch because renderer components are reused
			// across cells, and a stale tooltip would otherwise carry over.
			if (isImported)
				((JComponent) result).setToolTipText(ctx.getResourceBundle()
						.getString("tlt_ldap_group_exists"));
			else
				((JComponent) result).setToolTipText(null);
		}
		return result;
	}

}
