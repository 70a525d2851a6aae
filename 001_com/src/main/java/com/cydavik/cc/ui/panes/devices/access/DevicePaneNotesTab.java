/*
 * Shows a device's notes as a one-column table of wrapped text, with a length-limited input field
 * and buttons that add a note, clear the field or delete every note. The base constructor builds
 * and lays out the components, and execute() then reloads the table through node access when an
 * appliance is set. Without an appliance, added notes stay in the model's local list, which
 * getListWithNotes() hands out. After each button action, revalidateParentPanel() repaints the
 * table and reruns the optional ValidatorController.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Notes tab panel for a device
 */

public class DevicePaneNotesTab extends DevicePaneTab {

	private static final long serialVersionUID = 1L;
	private static final int NOTE_MSG_LENGTH = 256;
	/**
	 * These component fields have no initializers because the base constructor fills them through
	 * initComponents() before this class's initializers run; an initializer here would overwrite
	 * the built component.
	 */
	private NotesTable tblNotes;
	private JButton btnAddNote;
	private JButton btnClearNoteField;
	private JButton btnClearAllNotes;
	private LimitedLengthTextField tfNote;
	private JLabel lblNewNote;
	private JLabel lblNotes;
	private JLabel lblCharCounter;
	/**
	 * Remaining-character count last computed by AddNoteAction.validate(); for example, a
	 * 10-character note gives 256 - 10 = 246.
	 */
	private int charCounter;
	/**
	 * Stays null until setAppliance() is called; while it is null, notes live only in the table
	 * model and are not stored through node access.
	 */
	private Appliance appliance;
	/**
	 * Null with the two-argument constructor, in which case revalidateParentPanel() only repaints.
	 */
	private ValidatorController m_objValidatorController = null;

	public DevicePaneNotesTab(CCContext ctx, boolean isAddMode, ValidatorController obValidatorController) {
		super(ctx, isAddMode);
		m_objValidatorController = obValidatorController;
	}

	public DevicePaneNotesTab(CCContext ctx, boolean isAddMode) {
		super(ctx, isAddMode);
		m_objValidatorController = null;
	}

	@Override
	public void setIsAddMode(boolean isAddMode) {
	}

	@Override
	public int getTabTitle() {
		return DevicePaneTab.NOTES_TAB;
	}

	@Override
	public void execute() {

		// The field and table are emptied first, so a reload does not keep rows or text from an
		// earlier load.
		tfNote.setText("");
		tblNotes.clear();
		tblNotes.getTableModel().removeAllItems();

		if (appliance != null) {
			// A null list leaves the table empty.
			ArrayList<String> lst = ctx.getAccess().getNodeAccess().getNotes(null, (AppliancePK) appliance.getPrimaryKey());
			if (lst != null) {
				tblNotes.addAll(lst);
				recalculateHeight();
			}
		}

		Collection commandGroupNames = ctx.getUserContext().getCommandGroupNames();
		
		// The clear-all button is hidden unless the user's command groups include the group named
		// in this literal.
		if (! commandGroupNames.contains("Device, Port and Node Management")) {
		    btnClearAllNotes.setVisible(false);
		}
	}

	@Override
	public void initComponents() {

		lblNotes = new JLabel(resource.getString("lbl_notes"));
		lblNewNote = new JLabel(resource.getString("lbl_new_note"));
		lblCharCounter = new JLabel();
		// The counter starts at the full 256 characters before anything is typed.
		lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " + new Integer(NOTE_MSG_LENGTH).toString());

		tblNotes = new NotesTable(ctx);
		tblNotes.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		tblNotes.setRowSelectionAllowed(false);
		tblNotes.setColumnSelectionAllowed(false);
		tblNotes.setCellSelectionEnabled(false);
		tblNotes.setOpaque(false);

		btnAddNote = new JButton(new AddNoteAction(ctx));
		btnClearAllNotes = new JButton(new ClearAllNotesAction(ctx));

		btnClearNoteField = new JButton(new ClearNoteFieldAction());

		tfNote = new LimitedLengthTextField(NOTE_MSG_LENGTH);
		tfNote.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		// Only the width is forced; the height keeps the field's own preferred height.
		tfNote.setPreferredSize(new Dimension(200, tfNote.getPreferredSize().height));

		JTextField tf = new JTextField();
		tf.setEnabled(false);
		// Cells get a disabled text field as their editor, so the note text cannot be changed even
		// if editing starts.
		DefaultCellEditor editor = new DefaultCellEditor(tf);

		// first click will not initiate the editor
		editor.setClickCountToStart(20);

		TableColumn tc = tblNotes.getColumnModel().getColumn(0);
		tc.setCellEditor(editor);
		tc.setCellRenderer(new NotesRenderer());

		btnAddNote.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", new Component[] { tfNote });

	}

	@Override
	public void layoutComponents() {

		// row is pre-incremented for each component, so grid rows run 0 to 6: caption, field,
		// counter, buttons, notes caption, notes, clear-all button.
		int row = 0;

		setLayout(new GridBagLayout());

		JPanel pnlAddClear = new JPanel();
		pnlAddClear.add(btnAddNote);
		pnlAddClear.add(btnClearNoteField);

		JPanel pnlNotes = new JPanel(new GridBagLayout());
		pnlNotes.setOpaque(false);
		pnlNotes.add(tblNotes, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(0,0,0,0), 0, 0));
		
		pnlNotes.setEnabled(false);
		JScrollPane notesScroll = new JScrollPane(pnlNotes);
		// A width of 1 leaves the width to the HORIZONTAL fill, while 100 sets the visible height
		// of the notes area.
		notesScroll.setPreferredSize(new Dimension(1, 100));
		notesScroll.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, TelmezoLookAndFeel.DEFAULT_BLUE_COLOR));
		tblNotes.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, TelmezoLookAndFeel.DEFAULT_BLUE_COLOR));

		add(lblNewNote, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(12, 4, 0, 4), 0, 0));
		JScrollPane pane = new JScrollPane(tfNote);
		add(pane, new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));

		add(lblCharCounter, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
		add(pnlAddClear, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));

		add(lblNotes, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 4, 0, 4), 0, 0));
		add(notesScroll, new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));

		add(btnClearAllNotes, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(4, 4, 20, 4), 0, 0));
				
	}

	/**
	 * Renders each note as a wrapping text area; the background follows the selection state only
	 * while the table is enabled, and otherwise uses the base background colour.
	 */
	private class NotesRenderer extends JTextArea implements TableCellRenderer {

		public NotesRenderer() {
			
			this.setLineWrap(true);
			this.setWrapStyleWord(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
				int row, int col) {

			boolean isRowEnabled = table != null && table.isEnabled();
			if (isSelected && isRowEnabled) {
				setBackground(table.getSelectionBackground());
			} else if (!isSelected && isRowEnabled) {
				setBackground(table.getBackground());
			} else {
				setBackground(TelmezoLookAndFeel.BASE_BG_COLOR);
			}

			String toDisplay = null;
			if (obj == null) {
				toDisplay = "";
			} else {
				// A leading space pads the shown text. The part after the first newline is checked
				// on its own, or the whole text when there is no newline, since indexOf gives -1.
				// If that part has no space, word-style wrapping is switched off, so lines break
				// at character boundaries.
				toDisplay = " " + obj.toString();
				String enteredNote = toDisplay.substring(toDisplay.indexOf("\n") + 1).trim();
				if (enteredNote.indexOf(" ") == -1) {
					this.setWrapStyleWord(false);
				}

			}
			setText(toDisplay);
			setBorder(null);
			setOpaque(false);

			this.setSelectionStart(0);
			this.setSelectionEnd(6);

			return this;
		}
	}

	@Override
	public boolean reloadData() {
		return false;
	}

	@Override
	public void reset() {
		// Reloading and then revalidating means reset also drops any text typed into the field.
		execute();
		revalidateParentPanel();
	}

	private void revalidateParentPanel() {
		
		tblNotes.repaint();
		
		if (m_objValidatorController != null) {
			m_objValidatorController.performValidation();
		}
	}

	/**
	 * Sets each row's height from its text width. fontSize is the panel's font size, or the
	 * Table.font size, plus 5, and the base height is two lines. Text wider than 1056 pixels gets
	 * (width / 1056 + 2) lines. For example, size 12 gives fontSize 17 and height 34; a 2500-pixel
	 * note gives 2500 / 1056 = 2 in integer division, so the height is (2 + 2) * 17 = 68.
	 */
	private void recalculateHeight() {

		if (tblNotes.getRowCount() < 1) {
			return;
		}
				
		for (int row = 0; row < tblNotes.getRowCount(); row++) {
			
			Object value = tblNotes.getValueAt(row, 0);
            int widthInPanel = 1056;
            Font font = this.getFont();
            int fontSize = 5;
            if (font != null) {
                fontSize += this.getFont().getSize();
            }
            else {
                fontSize += UIManager.getFont("Table.font").getSize();
            }
            int height = fontSize * 2;
            FontMetrics fm = tblNotes.getFontMetrics(tblNotes.getFont());
            // Only the text after the first newline is measured, which is the same part the
            // renderer checks.
            String enteredValue = value.toString().substring(value.toString().indexOf("\n") + 1);
            int textWidhtIncolumn = fm.stringWidth(enteredValue + "");
            if (textWidhtIncolumn > widthInPanel) {
                height = (((int) Math.ceil(textWidhtIncolumn / widthInPanel) + 2) * fontSize);
            }
            tblNotes.setRowHeight(row, height);
            
		}
	}
	
	private class AddNoteAction extends CCProgressAction implements Validator {

		private static final long serialVersionUID = -3309737960581682967L;
		private boolean shouldDisplayMessage = false;
		private CCContext ctx;

		public AddNoteAction(CCContext ctx) {
			super(ctx, resource.getString("btn_add"));
			this.ctx = ctx;

		}

		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}

		public String validate() {
			// Each call recomputes the counter, so the label follows the field whenever validation
			// runs; the method returns an empty string for an empty field and null otherwise.
			charCounter = NOTE_MSG_LENGTH - tfNote.getText().length();
			lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " "
					+ new Integer(charCounter).toString());
			if (tfNote.getText().length() == 0) {
				return "";
			}
			return null;
		}

		protected String getStatusMessage() {
			return null;
		}

		protected Object execute() {
			String note = tfNote.getText();
			if (appliance != null) {
				// After a successful store, the whole list is fetched again instead of inserting
				// locally; a false result leaves the typed note in the field.
				Boolean result = ctx.getAccess().getNodeAccess().addNotes(note, null, (AppliancePK) appliance.getPrimaryKey());
				if (result) {
					tfNote.setText("");
					tblNotes.getTableModel().removeAllItems();
					ArrayList<String> lst = ctx.getAccess().getNodeAccess()
							.getNotes(null, (AppliancePK) appliance.getPrimaryKey());
					if (lst != null) {
						tblNotes.addAll(lst);
						recalculateHeight();
					}
				}
			} else {
				// Without an appliance, the note goes to the top of the local model, where
				// getListWithNotes() later finds it.
				tfNote.setText("");
				((NotesTableModel) tblNotes.getModel()).addItem(note, true);
			}
			
			revalidateParentPanel();
			return null;
		}
	}

	private class ClearAllNotesAction extends CCProgressAction implements Validator {

		private static final long serialVersionUID = -3309737960581682967L;
		private boolean shouldDisplayMessage = false;
		private CCContext ctx;

		public ClearAllNotesAction(CCContext ctx) {
			super(ctx, resource.getString("btn_clear_notes"));
			this.ctx = ctx;
		}

		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}

		public String validate() {

			// Returns an empty string when the table has no rows and null otherwise.
			if (((NotesTableModel) tblNotes.getModel()).getAllItems().size() == 0) {
				return "";
			}
			return null;
		}

		protected String getStatusMessage() {
			return null;
		}

		protected Object execute() {

			// Nothing is deleted unless the dialog returns 0; any other value falls straight
			// through to revalidation.
			int value = GUIUtils.showDialog(resource.getString("msg_delete_notes"), resource
					.getString("msg_delete_notes_message"), 2, 0, ctx, null);

			if (value == 0) {
				if (appliance != null) {
					Boolean result = ctx.getAccess().getNodeAccess().deleteNotes(null, (AppliancePK) appliance.getPrimaryKey());
					if (result) {
						tblNotes.clear();
					} else {
						// On a failed delete, the action returns Boolean.FALSE and skips
						// revalidation, so the table stays as it was.
						return Boolean.FALSE;
					}
				} else {
					// Without an appliance, only the local rows are dropped.
					tblNotes.getTableModel().removeAllItems();
				}
			}

			revalidateParentPanel();
			return null;
		}
	}

	private class ClearNoteFieldAction extends AbstractAction implements Validator {

		private static final long serialVersionUID = -3309737960581682967L;
		private boolean shouldDisplayMessage = false;

		public ClearNoteFieldAction() {
			super(resource.getString("btn_clear"));
		}

		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}

		public String validate() {
			// Returns an empty string for an empty field and null otherwise, the same as
			// AddNoteAction.
			if (tfNote.getText().length() == 0) {
				return "";
			}
			return null;
		}

		public void actionPerformed(ActionEvent e) {
			tfNote.setText("");
		}
	}

	/**
	 * Table that creates its own NotesTableModel and forwards clear() and addAll() to it.
	 */
	private class NotesTable extends CCTable {

		private static final long serialVersionUID = 1L;
		private NotesTableModel tblModel;
		private CCContext ctx;
		private CCResourceBundle resource;
		private ActionListener actionListener;

		public NotesTable(CCContext ctx) {
			this.ctx = ctx;
			resource = ctx.getResourceBundle();
			initComponents();
		}

		private void initComponents() {

			// The model is created here, from the table's constructor, so getTableModel() is
			// non-null as soon as construction finishes.
			tblModel = new NotesTableModel(ctx, this);
			setModel(tblModel);

			setSurrendersFocusOnKeystroke(true);

			KeyStroke ksEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			actionListener = this.getActionForKeyStroke(ksEnter);

			// Enter does nothing instead of moving to the next row
			ActionMap actionMap = getActionMap();
			actionMap.put("selectNextRowCell", new EnterAction());
		}

		private class EnterAction extends AbstractAction {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
			}
		}

		public void clear() {
			tblModel.removeAllItems();
		}

		public void addAll(List<String> list) {
			tblModel.addAll(list);
		}

		public NotesTableModel getTableModel() {
			return tblModel;
		}
	}

	/**
	 * Rows live in its own lstItems list, not in DefaultTableModel's storage; getRowCount(),
	 * getValueAt() and the item methods all read that list.
	 */
	private class NotesTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;
		private CCContext ctx;
		private CCResourceBundle resource;
		private JTable table;
		protected ArrayList<String> lstItems;

		public NotesTableModel(CCContext ctx, NotesTable table) {
			this.ctx = ctx;
			resource = ctx.getResourceBundle();
			this.table = table;
			lstItems = new ArrayList<String>();
		}

		public int getRowCount() {
			// Returns 0 while lstItems is null.
			return (lstItems != null) ? lstItems.size() : 0;
		}

		public void removeRow(int position) {
			if (position > -1 && position < getAllItems().size()) {
				removeItemAt(position);
				fireTableRowsDeleted(position, position);
			}
		}

		/**
		 * Each entry is put at the top through addItem(..., true), so the table shows the list in
		 * reverse: [a, b, c] appears as c, b, a.
		 */
		public void addAll(List<String> list) {

			String saEntryObj;

			Iterator<String> it = list.iterator();
			while (it.hasNext()) {
				saEntryObj = it.next();
				addItem(saEntryObj, true);
			}
		}

		public int getColumnCount() {
			return 1;
		}

		/**
		 * Column 0 is the only column and yields the trimmed note; get() throws
		 * IndexOutOfBoundsException for a row outside the list.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			String record = get(rowIndex);
			if (record == null) {
				return null;
			}

			switch (columnIndex) {
			case 0:
				return (record == null) ? null : record.trim();
			}
			return null;
		}

		public String getColumnName(int col) {
			return null;
		}

		public boolean isCellEditable(int row, int col) {
			return true;
		}

		public void setValueAt(Object obj, int row, int col) {

			String record = get(row);
			if (record == null) {
				return;
			}

			if (col == 0) {
				if (obj instanceof String) {
					record = (String) obj;
				}
			}

			fireTableCellUpdated(row, col);
		}

		public void removeAllItems() {
			if (lstItems != null) {
				lstItems.clear();
				table.revalidate();
				table.validate();
			}
		}

		public void addAllItems(List<String> lstItems) {
			if (this.lstItems != null) {
				this.lstItems.addAll(lstItems);
				table.revalidate();
			}
		}

		/**
		 * An index past the end becomes an append: with 3 items, index 7 inserts at 3.
		 */
		public void insertItemAt(int index, String item) {
			if (lstItems != null) {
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

		public void removeItemAt(int index) {
			if (lstItems != null && index >= 0 && index < lstItems.size()) {
				lstItems.remove(index);
				fireTableRowsDeleted(index, index);
			}
		}

		public void removeItem(Object item) {
		}

		public ArrayList<String> getAllItems() {
			return lstItems;
		}

		/**
		 * isFirst true prepends and reports row 0 as inserted; false appends and reports the new
		 * last row.
		 */
		public void addItem(String item, boolean isFirst) {
			if (lstItems != null) {
				if (isFirst) {
					lstItems.add(0, item);
					fireTableRowsInserted(0, 0);
				} else {
					lstItems.add(item);
					fireTableRowsInserted(lstItems.size() - 1, lstItems.size() - 1);
				}
			}
		}

		public String get(int index) {
			return lstItems.get(index);
		}
	}

	/**
	 * Does not reload anything; call execute() or reset() afterwards to show this appliance's
	 * notes.
	 */
	public void setAppliance(Appliance appliance) {
		this.appliance = appliance;
	}

	/**
	 * Returns the model's own list rather than a copy, so the caller shares the list the table
	 * reads.
	 */
	public ArrayList<String> getListWithNotes() {
		return tblNotes.getTableModel().getAllItems();
	}
}
