/*
 * Holds the parameter rows in the inherited item list and exposes them as two columns, name and
 * value, with header titles from the resource bundle. Single-row changes fire the matching table
 * events, while the bulk clear and add revalidate the table they keep a reference to.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

/**
 * Class as extension for TableSortModel, contains method which append new
 * rows, supply data etc.
 */
public class ExtraParamsTableModel extends TableSortModel {

	/**
	 * Default value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * CC Context.
	 */
	private CCContext ctx;

	/**
	 * Resource bundle.
	 */
	private CCResourceBundle resource;

	/**
	 * Reference to the table.
	 */
	private JTable table;

	/* Constructor which accept as parameter context. */
	public ExtraParamsTableModel(final CCContext ctx, final JTable table) {

		super();

		this.ctx = ctx;

		resource = ctx.getResourceBundle();

		this.table = table;

	}

	/**
	 * Add new empty row in the table model at specified position.
	 * @param position int
	 */
	public void addEmptyRow(final int position) {
		// Each new row is a freshly constructed entry.
		ExtraParamEntry entry = new ExtraParamEntry();
		insertItemAt(position, entry);
	}

	/**
	 * Receive List of ExtraParamEntry objects as parameter and add all records
	 * in the table model.
	 * @param list List of ExtraParamEntry objects
	 */
	public void addAll(final List<ExtraParamEntry> list) {

		// Rows are added one at a time, so each fires its own insert event.
		Iterator<ExtraParamEntry> it = list.iterator();

		while (it.hasNext()) {
			ExtraParamEntry saEntryObj = it.next();

			addItem(saEntryObj);

		}

	}

	@Override
	public int getColumnCount() {

		return 2;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// A row index outside the list gives a null record and so an empty cell.
		ExtraParamEntry record = get(rowIndex);

		if (record == null) {
			return null;
		}
		switch (columnIndex) {
			case 0 :
				// Values are shown trimmed, while null stays null.
				return (record.getParamName() == null)
						? null
						: record.getParamName().trim();
			case 1 :
				return (record.getParamValue() == null)
						? null
						: record.getParamValue().trim();

			default :
				return null;

		}
	}

	@Override
	public String getColumnName(final int col) {
		switch (col) {
			case 0 :
				return resource.getString("th_param_name");
			case 1 :
				return resource.getString("th_param_value");

			default :
				return null;
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int col) {
		return true;
	}

	@Override
	public void setValueAt(final Object obj, final int row, final int col) {
		ExtraParamEntry record = get(row);
		if (record == null) {
			return;
		}
		if (col == 0) {
			if (obj instanceof String) {
				// The name is stored as typed while the value is trimmed; non-String input leaves
				// the record unchanged but the update event is still fired.
				record.setParamName((String) obj);
			}
		} else if (col == 1) {
			if (obj instanceof String) {
				record.setParamValue(((String) obj).trim());
			}
		}

		fireTableCellUpdated(row, col);
	}

	@Override
	public void removeAllItems() {
		// The clear fires no row event and relies on revalidating the table instead.
		if (lstItems != null) {
			lstItems.clear();
			table.revalidate();
			table.validate();
		}
	}

	@Override
	public void addAllItems(final List lstItems) {
		if (this.lstItems != null) {

			this.lstItems.addAll(lstItems);
			table.revalidate();

		}
	}

	public void insertItemAt(final int index, final ExtraParamEntry item) {
		if (lstItems != null) {
			// An index past the end is clamped to the end: with 3 rows, inserting at 7 adds at
			// index 3 and fires an insert for row 3.
			if (lstItems.size() < index) {
				int newIndex = lstItems.size();
				lstItems.add(newIndex, item);
				fireTableRowsInserted(newIndex, newIndex);
			} else {
				lstItems.add(index, item);
				fireTableRowsInserted(index, index);
			}
		}
	}

	@Override
	public void removeItemAt(final int index) {
		if (lstItems != null && index >= 0 && index < lstItems.size()) {

			lstItems.remove(index);
			fireTableRowsDeleted(index, index);
		}

	}

	/**
	 * Returns the model's own list, not a copy, so callers iterating it see the live rows.
	 */
	@Override
	public List<ExtraParamEntry> getAllItems() {
		return lstItems;
	}

	public void addItem(final ExtraParamEntry item) {
		if (lstItems != null) {
			lstItems.add(item);
			// The new row is last, so its index is size minus one.
			fireTableRowsInserted(lstItems.size() - 1, lstItems.size() - 1);
		}
	}

	@Override
	public ExtraParamEntry get(final int index) {
		if (lstItems != null && index >= 0 && index < lstItems.size()) {
			return (ExtraParamEntry) lstItems.get(index);
		}
		
		return null;
	}
	
	@Override
	public void removeItem(final Object item) {
		if (lstItems != null && lstItems.contains(item)) {
			// The index is read before removal so the delete event names the position the row had;
			// only the first equal occurrence is removed.
			int index = lstItems.indexOf(item);
			 lstItems.remove(item);
			 fireTableRowsDeleted(index, index);
			
		}

	}
}
