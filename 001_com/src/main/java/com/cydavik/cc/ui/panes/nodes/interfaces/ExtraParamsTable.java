/*
 * Backs an editable two-column table of parameter names and values, built on a sortable table
 * model that holds ExtraParamEntry rows. The table wires single-click text editors that copy each
 * keystroke into the model, a header listener and a comparator that share the last clicked column
 * index to drive sorting, and an Enter action that inserts an empty row and then runs the table's
 * original Enter behaviour. The public methods check the rows for duplicate or blank names and
 * compare them with other entry lists by exact name.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Table for interface editor pane.
 */
public class ExtraParamsTable extends CCTable {

	/**
	 * Default value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Table Model of the ExtraParamsTable.
	 */
	private ExtraParamsTableModel tblModel;

	/**
	 * CC Context.
	 */
	private CCContext ctx;

	/**
	 * Resource bundle.
	 */
	private CCResourceBundle resource;

	/**
	 * Validator for the table data.
	 */
	private ValidatorController validatorControler;

	/**
	 * Original listener for Enter press event.
	 */
	private ActionListener actionListener;

	/**
	 * Model index of the last clicked header column, used for sorting.
	 */
	private int modelIndex;

	/**
	 * Flag for changes in the table.
	 */
	private boolean isChangeInTable;

	/**
	 * Whether the mouse is outside the header.
	 */
	private boolean isMouseOutsideFromHeader;

	/**
	 * Object responsible for sorting event.
	 */
	private TableSortDelegate sortDelegate;

	/**
	 * Constructor which accept as parameter context.
	 * @param ctx CCContext
	 */
	public ExtraParamsTable(final CCContext ctx) {
		super();
		this.ctx = ctx;
		isMouseOutsideFromHeader = true;

		resource = ctx.getResourceBundle();

		initComponents();

	}

	/**
	 * Convert model index to view index.
	 * @param mColIndex	model index to be converted
	 * @return view index
	 */
	public int toView(final int mColIndex) {
		// Linear scan of the visible columns, so a model column that is not shown gives -1.
		for (int c = 0; c < getColumnCount(); c++) {
			TableColumn col = getColumnModel().getColumn(c);
			if (col.getModelIndex() == mColIndex) {
				return c;
			}
		}
		return -1;
	}

	/**
	 * Convert view index to model index.
	 * @param vColIndex view index to be converted
	 * @return model index
	 */
	public int toModel(final int vColIndex) {
		// Indexes at or past the visible column count give -1 instead of a lookup failure.
		if (vColIndex >= getColumnCount()) {
			return -1;
		}
		return getColumnModel().getColumn(vColIndex).getModelIndex();
	}

	/**
	 * Initialize components.
	 */
	private void initComponents() {

		// The model is created before sorting and editors are set up, because both read its
		// columns and the comparator is installed on it.
		tblModel = new ExtraParamsTableModel(ctx, this);
		setModel(tblModel);
		this.sortDelegate = new TableSortDelegate(this);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Editor component gets the focus when a keystroke starts editing
		setSurrendersFocusOnKeystroke(true);

		// TABLE CELL EDITOR FOR PARAMETER NAME
		JTextField jtf = new JTextField();
		// Each released key writes the editor's current text straight into the model at the
		// selected cell, so the entry stays current while editing and not only when the editor
		// stops.
		jtf.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent e) {
				int row = getSelectedRow();
				int column = getSelectedColumn();
				column = toModel(column);
				tblModel.setValueAt(
						((JTextField) e.getSource()).getText(), row, column);
			}
		});

		jtf.addFocusListener(new FocusListener() {
			// Clears any selection and puts the caret after the last character, so typing appends
			// to the existing text.
			public void focusGained(final FocusEvent evt) {
				((JTextField) evt.getSource()).select(-1, -1);
				((JTextField) evt.getSource()).setCaretPosition(
						((JTextField) evt.getSource()).getText().length());
			}

			public void focusLost(final FocusEvent evt) {
			}
		});

		DefaultCellEditor editor = new DefaultCellEditor(jtf);

		// One click starts editing instead of the default double click.
		editor.setClickCountToStart(1);
		TableColumn tc = getColumnModel().getColumn(0);

		tc.setCellEditor(editor);

		// END TABLE CELL EDITOR FOR PARAMETER NAME

		jtf = new JTextField();
		jtf.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent e) {
				int row = getSelectedRow();
				int column = getSelectedColumn();
				column = toModel(column);
				tblModel.setValueAt(
						((JTextField) e.getSource()).getText(), row, column);
			}
		});

		jtf.addFocusListener(new FocusListener() {
			public void focusGained(final FocusEvent evt) {
				((JTextField) evt.getSource()).select(-1, -1);
				((JTextField) evt.getSource()).setCaretPosition(
						((JTextField) evt.getSource()).getText().length());
			}

			public void focusLost(final FocusEvent evt) {
			}
		});

		editor = new DefaultCellEditor(jtf);

		editor.setClickCountToStart(1);
		tc = getColumnModel().getColumn(1);

		tc.setCellEditor(editor);

		// END TABLE CELL EDITOR FOR PARAMETER VALUE

		JTableHeader tableHeader = getTableHeader();

		// The pressed column's model index is kept in the shared field that the comparator below
		// reads, so a header click also decides which field rows are sorted by.
		tableHeader.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent event) {
				JTableHeader header = (JTableHeader) event.getSource();
				int viewIndex = header.columnAtPoint(event.getPoint());
				modelIndex = convertColumnIndexToModel(viewIndex);
				// For model index 2 or 3 sorting is switched off on the model and that column's
				// status is reset to 0; any other column turns sorting back on.
				if (modelIndex == 2 || modelIndex == 3) {

					tblModel.setSortEnabled(false);

					if (modelIndex == 2) {
						sortDelegate.setSortingStatus(2, 0);
					}
					if (modelIndex == 3) {
						sortDelegate.setSortingStatus(3, 0);
					}

				} else {

					tblModel.setSortEnabled(true);
				}
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				// Tracks whether the pointer has left the header: release clears the flag, leaving
				// the header sets it.
				if (isMouseOutsideFromHeader) {
				}

				isMouseOutsideFromHeader = false;
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				if (!isChangeInTable && !isMouseOutsideFromHeader) {
				}

				isMouseOutsideFromHeader = true;
			}

		});

		TableSortComparator tsc = new TableSortComparator() {

			// Picks the field from the last clicked column (0 for name, 1 for value); for any
			// other index the entries themselves are compared through toString.
			public int compare(final Object sa1, final Object sa2) {
				Object o1 = null;
				Object o2 = null;
				o1 = sa1;
				o2 = sa2;

				switch (modelIndex) {
					case 0 :
						o1 = (o1 == null)
								? null
								: ((ExtraParamEntry) sa1).getParamName();
						o2 = (o2 == null)
								? null
								: ((ExtraParamEntry) sa2).getParamName();
						break;
					case 1 :
						o1 = (o1 == null)
								? null
								: ((ExtraParamEntry) sa1).getParamValue();
						o2 = (o2 == null)
								? null
								: ((ExtraParamEntry) sa2).getParamValue();
						break;
					default :
						break;
				}

				// Nulls sort after non-null values, so a row whose value is null goes below "x"
				// (compare returns 1), and two nulls are equal.
				if (o1 == null && o2 != null) {
					return 1;
				}

				if (o1 != null && o2 == null) {
					return -1;
				}

				if (o1 == null && o2 == null) {
					return 0;
				}

				String strValue1 = o1.toString();
				String strValue2 = o2.toString();

				// Case is ignored, so "alpha" against "Beta" gives a negative result and "abc"
				// against "ABC" gives 0.
				return strValue1.compareToIgnoreCase(strValue2);
			}
		};

		tblModel.setSortComparator(tsc);

		KeyStroke ksEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

		// We must store original action listener for the Enter press action.
		actionListener = getActionForKeyStroke(ksEnter);
		ActionMap actionMap = getActionMap();
		// In a JTable's default key bindings Enter maps to "selectNextRowCell", so replacing that
		// entry changes what Enter does.
		actionMap.put("selectNextRowCell", new EnterAction());

		tblModel.setSortEnabled(true);

		// Same sorting status as setInitialSort, applied once when the table is built.
		sortDelegate.setSortingStatus(0, 1);

	}

	public void setInitialSort() {
		sortDelegate.setSortingStatus(0, 1);

	}

	/**
	 * Inner class which perform adding of new empty row in the table on Enter
	 * press event.
	 */
	private class EnterAction extends AbstractAction {

		/**
		 * Default value.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(final ActionEvent e) {

			// Any open edit is stopped first so the typed text is committed before rows shift
			// under the insert.
			TableCellEditor tblCellEditor = getCellEditor();

			if (tblCellEditor != null) {
				tblCellEditor.stopCellEditing();
			}

			int selectedRow = getSelectedRow();

			// With a selected row the empty row goes directly below it; with no selection it is
			// appended at the end.
			if (selectedRow > -1) {
				getTableModel().addEmptyRow(selectedRow + 1);
			} else {
				getTableModel().addEmptyRow(getRowCount());
			}

			// The stored original action then runs, moving the selection as Enter normally does.
			actionListener.actionPerformed(e);
		}
	}

	/**
	 * Removes all records from the table model.
	 */
	public void clear() {

		tblModel.removeAllItems();
	}

	/**
	 * Receive List of ExtraParamEntry objects and add record for each object in
	 * table model.
	 * @param list List of ExtraParamEntry object
	 */
	public void addAll(final List<ExtraParamEntry> list) {

		tblModel.addAll(list);
	}

	/**
	 * Verify existed records in the table and checks for errors.
	 * @return String
	 */
	public String checkForErrors() {

		// Compares every row with every other row (quadratic in row count) and returns the first
		// message found; the counters are 1-based row positions used in the message.
		final Iterator<ExtraParamEntry> it = tblModel.getAllItems().iterator();
		String result = null;
		ExtraParamEntry sae;
		ExtraParamEntry saeInner;
		int counter = 1;

		while (it.hasNext()) {

			sae = it.next();
			final Iterator<ExtraParamEntry> innerIt = tblModel.getAllItems()
					.iterator();
			int innerCounter = 1;
			while (innerIt.hasNext()) {
				saeInner = innerIt.next();
				// Names are compared after trimming, so "a" in row 1 and " a " in row 2 report a
				// duplicate between rows 1 and 2.
				if (counter != innerCounter) {
					if (sae.getParamName() != null
							&& sae.getParamName().trim().equals(
									(saeInner.getParamName() == null)
											? null
											: saeInner.getParamName().trim())) {

						result = resource.getMessage(
								"msg_extra_param_duplicate_entries",
								new Object[]{counter + "", innerCounter + ""});
						return result;
					}
				}
				innerCounter++;

			}
			// The blank-name check comes after the duplicate scan for that row, so two rows
			// holding "" and " " are reported as duplicates, not as empty.
			if (sae.getParamName() == null
					|| "".equals(sae.getParamName().trim())) {
				result = resource.getMessage("msg_extra_param_empty_name",
						new Object[]{counter + ""});
				return result;
			}
			counter++;
		}

		// Stays null when no duplicate or blank name was found.
		return result;

	}

	public ExtraParamsTableModel getTableModel() {
		return tblModel;
	}

	/**
	 * Exact, untrimmed name match; returns the first table entry whose name equals the given
	 * entry's name, or null.
	 */
	public ExtraParamEntry checkForEqualParamName(final ExtraParamEntry sae) {
		ExtraParamEntry saeTable;
		final Iterator<ExtraParamEntry> itParamEntries = tblModel.getAllItems()
				.iterator();
		while (itParamEntries.hasNext()) {
			saeTable = itParamEntries.next();
			if (saeTable.getParamName().equals(sae.getParamName())) {
				return saeTable;
			}
		}
		return null;
	}

	/**
	 * Same exact match against a plain name; returns the given name when a row has it, else null.
	 */
	public String checkForEqualParamName(final String sae) {
		ExtraParamEntry saeTable;
		final Iterator<ExtraParamEntry> itParamEntries = tblModel.getAllItems()
				.iterator();
		while (itParamEntries.hasNext()) {
			saeTable = itParamEntries.next();
			if (saeTable.getParamName().equals(sae)) {
				return sae;
			}
		}
		return null;
	}

	/**
	 * Returns the table entries whose name matches no name in the given list, keeping table order;
	 * with table names a, b, c and list names b, the result is the entries a and c.
	 */
	public List<ExtraParamEntry> getNewParams(
			final List<ExtraParamEntry> lstCacheEntries) {
		List<ExtraParamEntry> lstEntriesForAdd = new ArrayList<ExtraParamEntry>();
		Iterator<ExtraParamEntry> itParamEntries;
		Iterator<ExtraParamEntry> itCacheEntries;
		ExtraParamEntry saeTable;
		ExtraParamEntry saeCache;

		itParamEntries = tblModel.getAllItems().iterator();
		while (itParamEntries.hasNext()) {
			boolean isExist = false;
			saeTable = itParamEntries.next();

			itCacheEntries = lstCacheEntries.iterator();
			while (itCacheEntries.hasNext()) {
				saeCache = itCacheEntries.next();
				if (saeTable.getParamName().equals(saeCache.getParamName())) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				lstEntriesForAdd.add(saeTable);
			}

		}
		return lstEntriesForAdd;
	}
}
