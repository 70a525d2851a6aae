/*
 * Table model for a two-column grid of reset options, where each row pairs a check-box flag with a
 * localized label. The constructor fills seven rows in a fixed order with their initial flags. The
 * Swing table reads and writes cells through getValueAt and setValueAt, and setValueAt only
 * accepts Boolean values in the flag column. Callers can reset every flag with clearSelection or
 * setDefaultSelectedOptions, then read the number of checked rows with getSelectedOptions. Whether
 * the license row can be edited is fixed once, when the model is built.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ResetOptionTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -5843615795268576174L;

	/**
	 * Only assigned, to true, in the constructor, so in the shown code it never blocks editing of
	 * the flag column.
	 */
	private boolean		 			editable;
	/**
	 * Read once from the login session; when true, isCellEditable locks row 6, the license files
	 * row.
	 */
	private boolean                 isEvalCcsg;


	private CCContext				ctx;
	private CCResourceBundle		resource;
	/**
	 * Each element is a two-slot array of a Boolean flag and a String label. Other methods address
	 * rows by position, so changing the order here also changes which row isCellEditable and
	 * setDefaultSelectedOptions act on.
	 */
	private List<Object []> lstOptions;

	/**
	 * Returns the model's own list, so changes a caller makes to the rows reach the table without
	 * any change event.
	 */
	public List<Object []> getLstOptions() {
		return lstOptions;
	}

	public ResetOptionTableModel(CCContext ctx) {
		super();
		this.ctx		= ctx;
		this.resource	= ctx.getResourceBundle();
		
		lstOptions  = new ArrayList<Object []>();

		// These initial flags are the same values that setDefaultSelectedOptions restores.
		lstOptions.add ( new Object[]{ new Boolean(true),  resource.getString("full_database_reset")} );
		lstOptions.add ( new Object[]{ new Boolean(false),  resource.getString("network_settings_reset")} );
		lstOptions.add ( new Object[]{ new Boolean(true),  resource.getString("snmp_configuration_reset")} );
		lstOptions.add ( new Object[]{ new Boolean(true),  resource.getString("default_firmware_reset")} );
		lstOptions.add ( new Object[]{ new Boolean(true),  resource.getString("diagnostic_console_reset")} );
		lstOptions.add ( new Object[]{ new Boolean(false),  resource.getString("ip_acl_tables_reset")} );
		lstOptions.add ( new Object[]{ new Boolean(false),  resource.getString("license_files_reset")} );

		isEvalCcsg = ctx.getAccess().getLoginSession().isEvalVersion();
		
		this.editable = true;

	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		if (lstOptions == null)
			return 0;
		else
			return lstOptions.size();
	}

	@Override
	public Object getValueAt(int row, int col) {

		Object[] optionRow = lstOptions.get(row);

		switch (col) {
		case 0:
			// A null flag is shown as unchecked; the primitive result is boxed back to a Boolean
			// for the check-box renderer.
			return optionRow[0] == null? false : ((Boolean)optionRow[0]).booleanValue();
		case 1:
			return (String)optionRow[1];

		default: return null;
		}
	}

	@Override
	public String getColumnName(int col) {

		switch(col) {
		case 0:
			return resource.getString("th_reset_selected");
		case 1:
			return resource.getString("th_reset_options");

		default: return null;
		}

	}

	@Override
	public boolean isCellEditable(int row, int col) {
	    if (isEvalCcsg) {
            // Row 6 is the license files row added last in the constructor.
            return editable && col == 0 && row != 6;
	    } else {
            return editable && col == 0;
	    }
	}

	@Override
	public void setValueAt(Object obj, int row, int col) {

		// Values for the label column, or values that are not Boolean, are dropped without an
		// event.
		if ( col == 0 &&  obj instanceof Boolean) {
			Object[] optionRow = lstOptions.get(row);
			optionRow[0] = obj;
			fireTableCellUpdated(row, 0);
		}
	}

	public void clearSelection() {
		Iterator<Object[]> ite = lstOptions.iterator();
		while (ite.hasNext()) {
			Object[] row = ite.next();
			row[0] = Boolean.FALSE;
		}
		fireTableDataChanged();
	}

	/**
	 * Restores the constructor's initial flags by row index. It writes the rows directly and fires
	 * no table event itself.
	 */
	public void setDefaultSelectedOptions() {
		/* full database reset */
		lstOptions.get(0)[0] = Boolean.TRUE;
		/* network settings reset */
		lstOptions.get(1)[0] = Boolean.FALSE;
		/* SNMP configuration reset */
		lstOptions.get(2)[0] = Boolean.TRUE;
		/* default firmware reset */
		lstOptions.get(3)[0] = Boolean.TRUE;
		/* diagnostic console reset */
		lstOptions.get(4)[0] = Boolean.TRUE;
		/* IP ACL Tables reset */
		lstOptions.get(5)[0] = Boolean.FALSE;
		/* License files reset */
		lstOptions.get(6)[0] = Boolean.FALSE;
	}

	/**
	 * Counts the checked rows rather than building a mask; with the defaults, rows 0, 2, 3 and 4
	 * give 4. It casts every flag to Boolean, so unlike getValueAt it assumes no flag is null.
	 */
	public byte getSelectedOptions() {
		byte selected = 0;
		for ( Object[] obj : lstOptions) {
			if ( ((Boolean)obj[0]).booleanValue() ) {
				selected++;
			}
		}
		return selected;
	}

}
