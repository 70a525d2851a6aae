/*
 * Swing panel for editing the elements of the category chosen in a shared combo box, shown as a
 * one-column table backed by the outer list lstElements. That list mixes CategoryElement objects
 * loaded from storage with plain Strings for rows typed in but not yet persisted. Loaded elements
 * that are removed go to deletedElements, and edits to them record the prior value in
 * changedElements. A call to the model's fireTableDataChanged reloads all three collections. The
 * add and remove buttons, the Enter key and the selection listener all go through
 * ElementsPanel.addElement and removeSelectedElements, which also switch the OK button passed in
 * from outside.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.LimitedTextField;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.comparator.ElementNameComparator;
import com.cydavik.cc.ui.utils.comparator.ReverseComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.table.sorting.Directive;
import com.cydavik.cc.ui.utils.table.sorting.Sortable;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Callers read the edit results through getListElements, getListDeletedElements and
 * getMapChangedElements; the returned collections are the live fields, not snapshots.
 */
public class AddRemoveElementsPane extends JPanel{
	/**
	 * Both buttons share one listener, and these action commands tell it which button fired.
	 */
	private static final String ADD_ROW_BUTTON 		= "addRow";
	private static final String REMOVE_ROW_BUTTON 	= "removeRow";
	/**
	 * Matches what JTable.getSelectedRow returns when nothing is selected.
	 */
	private static final int	NO_ROW_SELECTED		= -1;
	private static final Insets ZERO_INSETS = new Insets(0,0,0,0);
	
	private ElementsPanel pnlElements;
	private CCContext ctx;
	private LocalizedMessages localizedMessages; 
	private JComboBox cmbCategoryName;
	
	/**
	 * Row i of the table is index i of this list, so every insert or remove here must be followed
	 * by the matching table model event.
	 */
	private List lstElements = null;
	/**
	 * Receives only CategoryElement instances removed from the table; String rows were never
	 * stored, so they are dropped without a trace.
	 */
	private List deletedElements;
	/**
	 * Keyed by category element id, and holds the value the element had just before its latest
	 * edit in setValueAt; the entry is removed again if that element is deleted.
	 */
	private Map changedElements;
	private JButton btnOk;
	JButton btnAddRow;
	/**
	 * Set by setValueAt when an edit collides with another row, read and cleared by EnterAction,
	 * and also cleared on every selection change.
	 */
	private boolean duplicateFound;
	

	public AddRemoveElementsPane(CCContext ctx,
									JComboBox cmbCategoryName,
									JButton btnOK) {
		
		this.ctx = ctx;
		this.cmbCategoryName = cmbCategoryName;
		
		this.btnOk = btnOK;
		this.duplicateFound = false;
		
		// Used in updateModel to replace each stored element value with its localized text before
		// display.
		this.localizedMessages = new LocalizedMessages(ctx.getLocale());
		
		pnlElements = new ElementsPanel();
		
		lstElements = new ArrayList();
		deletedElements = new ArrayList();
		changedElements = new HashMap();
		
		AddRemoveButtonsActionListener btnActionListener = new AddRemoveButtonsActionListener(pnlElements);
				
		btnAddRow = new JButton(ctx.getImageIcon("addrow.gif"));
		btnAddRow.putClientProperty("help_page", "guidedSetup.html#addRow");
		btnAddRow.setToolTipText(ctx.getResourceBundle().getString("tt_add_row"));
		btnAddRow.setActionCommand(ADD_ROW_BUTTON);
		btnAddRow.setMargin(ZERO_INSETS);
		btnAddRow.addActionListener(btnActionListener);
		
		JButton btnRemoveRow = new JButton(ctx.getImageIcon("removerow.gif"));
		btnRemoveRow.putClientProperty("help_page", "guidedSetup.html#removeRow");
		btnRemoveRow.setToolTipText(ctx.getResourceBundle().getString("tt_remove_row"));
		btnRemoveRow.setActionCommand(REMOVE_ROW_BUTTON);
		btnRemoveRow.setMargin(ZERO_INSETS);
		btnRemoveRow.addActionListener(btnActionListener);
		btnRemoveRow.setEnabled(false); // add row button should be always enabled
											  // selection model still hasn't been set, so it's disabled for sure
		
		JTable elementsTable = pnlElements.getElementsTable();
		// Keeps the remove button enabled only while at least one row is selected.
		elementsTable.getSelectionModel().addListSelectionListener(new ElementsSelectionListener(btnAddRow, btnRemoveRow));
		
		elementsTable.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
		
		setLayout(new GridBagLayout()); 

		add(pnlElements,
			new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					ZERO_INSETS, 0, 0));

		add(btnAddRow, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, 
				new Insets(0,2,4,0), 0, 0));
		
		add(btnRemoveRow, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, 
				new Insets(0,2,0,0), 0, 0));
		
		// Height is derived from the row height so that about 10 rows show at minimum and 20 by
		// preference; e.g. a row height of 16 and a margin of 1 give 170 and 340 pixels.
		this.setMinimumSize(new Dimension(250, (elementsTable.getRowHeight()+elementsTable.getRowMargin())*10));
		this.setPreferredSize(new Dimension(250, (elementsTable.getRowHeight()+elementsTable.getRowMargin())*20));
	}
	
	public AbstractTableModel getElementsTableModel() {
		return pnlElements.getElementsTableModel();
	}
	
	public JTable getElementsTable() {
		return pnlElements.getElementsTable();
	}
	
	public List getListElements(){
		return lstElements;
	}
	
	public List getListDeletedElements(){
		return deletedElements;
	}
	
	public Map getMapChangedElements(){
		return changedElements;
	}
	
	/**
	 * Inserts a blank element at row 0, then selects rows 1 to the end and removes them. One row
	 * is left because removeSelectedElements refuses to delete every row; removed CategoryElements
	 * still land in deletedElements.
	 */
	public void clearElementsData() {
		pnlElements.addElement(new CategoryElement(), 0);
		JTable table = pnlElements.getElementsTable();
		if (table.getRowCount() > 1) {
			table.setRowSelectionInterval(1, table.getRowCount() - 1);
			pnlElements.removeSelectedElements();
		}
	}
	
	public void cancelSorting() {
		pnlElements.cancelSorting();
	}
	
	private class AddRemoveButtonsActionListener implements ActionListener {
		
		private ElementsPanel pnlElements;
		
		public AddRemoveButtonsActionListener(ElementsPanel pnlElements) {
			this.pnlElements = pnlElements;
		}

		/**
		 * Example: with 5 rows and row 2 selected the new row goes to index 3; with no selection
		 * it goes to index 5, the end; with an empty list it goes to 0.
		 */
		public void actionPerformed(ActionEvent e) {
			// add new element after the selected row (at the end if no one is selected)
			int selectedRowIndex = pnlElements.getElementsTable().getSelectedRow();
			int addPosition = 0;
			
			if(ADD_ROW_BUTTON.equals(e.getActionCommand())) {
				int elementsCount = pnlElements.getElementsCount(); 
				if(elementsCount == 0) {
					addPosition = elementsCount;
				} else {
					addPosition = (selectedRowIndex == NO_ROW_SELECTED) ? elementsCount :( selectedRowIndex + 1 );
				}
				
				// The empty string is always inserted by addElement(String), even when blank rows
				// already exist.
				pnlElements.addElement(new String(), addPosition);
			} else if (REMOVE_ROW_BUTTON.equals(e.getActionCommand())) {
				// Removing rows clears the table selection, so the remove button is disabled here
				// as well.
				pnlElements.removeSelectedElements();
				((Component)e.getSource()).setEnabled(false);// turn off remove button
			}
		}
	}
	

	class ElementsPanel extends JPanel {
		
		private CCTable tblElements;
		private ElementsTableModel tblModelElements = new ElementsTableModel();		
		private ActionListener actionListener; 
		private TableSortDelegate tblSortDelegate;	
		
		public ElementsPanel() {
			tblElements = new CCTable(tblModelElements);
			tblElements.putClientProperty("help_page", "guidedSetup.html#elements");
			
			// Only column 0 exists, so this editor handles every cell.
			tblElements.getColumnModel().getColumn(0).setCellEditor(new ElementsTableEditor());
			
			FocusListener l = new FocusListener() {

				public void focusLost(FocusEvent e) {
					
				}

				// Gives keyboard actions such as Enter a target row when the table gains focus
				// with nothing selected.
				public void focusGained(FocusEvent e) {
					if (tblElements.getSelectedRow() == -1 && tblElements.getRowCount() > 0) {
						tblElements.addRowSelectionInterval(0, 0);
					}
				}
			};
			tblElements.addFocusListener(l);
			
			tblSortDelegate = new TableSortDelegate(tblElements);
			
			// The action bound to Enter is fetched before its map entry is replaced, so
			// actionListener keeps the table's original row-advance behaviour for EnterAction to
			// delegate to.
			KeyStroke ksEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			actionListener = tblElements.getActionForKeyStroke(ksEnter);
			ActionMap actionMap = tblElements.getActionMap();
			actionMap.put("selectNextRowCell", new EnterAction());
			
			JScrollPane jspElements = new JScrollPane(tblElements);
			jspElements.setPreferredSize(new Dimension(100, 100));
			setLayout(new BorderLayout());		
			add(jspElements, BorderLayout.CENTER);
		}
		
		public ElementsTableModel getElementsTableModel() {
			return tblModelElements;
		}
		
		public void cancelSorting() {
			tblSortDelegate.cancelSorting();
		}
		
		/**
		 * Commits the current edit, appends a blank row when Enter is pressed on a non-empty last
		 * row, then either stays on the row whose edit was rejected as a duplicate or moves on as
		 * the default Enter action does, and finally opens the editor on the selected row.
		 */
		private class EnterAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				TableCellEditor tblCellEditor = tblElements.getCellEditor();
				if (null != tblCellEditor) {
					tblCellEditor.stopCellEditing();
				}
				
				TableModel tableModel = tblElements.getModel();
				int selectedRow = tblElements.getSelectedRow();

				// After stopCellEditing succeeds the table normally has no editing row; if the
				// editor is still on the selected row its text is read directly, otherwise the
				// model value is used.
				int editedRow = tblElements.getEditingRow();
				Object value = null;
				if (editedRow == selectedRow) {
					value = tblElements.getCellEditor(editedRow,0).getCellEditorValue();
				} else {
					value = tableModel.getValueAt(selectedRow,0);
				}
					
				// Typing a value into the last row and pressing Enter grows the table by one blank
				// row, so entry can continue without the add button.
				if (selectedRow == tblElements.getRowCount()-1) {
					if (!value.equals("")) {
						addElement(new String(), tblElements.getRowCount());
					}
				}

				// duplicateFound was set by setValueAt during stopCellEditing above; reselecting
				// the same row keeps the user on the rejected value instead of advancing.
				if (duplicateFound) {
				        duplicateFound = false;
					tblElements.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
					tblElements.grabFocus();
				} else {
					actionListener.actionPerformed(e);
				}
			    
				// editCellAt without an event passes a null event, which
				// ElementsTableEditor.isCellEditable accepts.
				tblElements.editCellAt(tblElements.getSelectedRow(), 0);
			}
		}

		public JTable getElementsTable() {
			return tblElements;
		}
		
		/**
		 * Editing is stopped first so pending text is written to the right row before indices
		 * shift; an element already in the list is not inserted twice, but the insert event is
		 * still fired.
		 */
		public void addElement(CategoryElement element, int position) {
			TableCellEditor tblCellEditor = tblElements.getCellEditor();
			if (null != tblCellEditor) {
				tblCellEditor.stopCellEditing();
			}

			if (!lstElements.contains(element)) {
				lstElements.add(position, element);
			}
			
			tblModelElements.fireTableRowsInserted(position, position);
		}
		
		/**
		 * Empty strings are always inserted, so several blank rows can exist, while a non-empty
		 * string is inserted only if no equal entry exists.
		 */
		public void addElement(String element, int position) {
			TableCellEditor tblCellEditor = tblElements.getCellEditor();
			if (null != tblCellEditor) {
				tblCellEditor.stopCellEditing();
			}

			if ("".equals(element) || !lstElements.contains(element)) {
				lstElements.add(position, element);
			}
			
			tblModelElements.fireTableRowsInserted(position, position);
			
			// OK is first enabled only when there are both deletions and changes, then forced on
			// if any String row exists; after inserting a blank row the loop finds it and enables
			// OK.
			if(deletedElements.size() != 0 && changedElements.size() != 0){
				btnOk.setEnabled(true);
			}else{
				btnOk.setEnabled(false);
			}
			
			for(Iterator it = lstElements.iterator(); it.hasNext();){
				if(it.next() instanceof String){
					btnOk.setEnabled(true);
				}
			}
		}

		/**
		 * Removes the selected rows, recording loaded elements in deletedElements and dropping
		 * their changedElements entries, and shows an error instead when the selection covers
		 * every row, so a category always keeps at least one element.
		 */
		public void removeSelectedElements() {
			TableCellEditor tblCellEditor = tblElements.getCellEditor();
			if (null != tblCellEditor) {
				tblCellEditor.stopCellEditing();
			}

			int selectedRowsCount = tblElements.getSelectedRowCount();
			int elementsCount = tblElements.getModel().getRowCount();
			int deletedRowMinIndex = 0;
			int deletedRowMaxIndex = 0;
			
			if(selectedRowsCount == 1) {
				if(selectedRowsCount == elementsCount) {
					JOptionPane.showConfirmDialog(this, ctx.getResourceBundle().getString("msg_category_without_element"), ctx.getResourceBundle().getString("msg_error"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					return;
				}
				int selectedRow = tblElements.getSelectedRow();
				Object obj = lstElements.get(selectedRow);
				if(obj instanceof CategoryElement){
					deletedElements.add(obj);
					changedElements.remove(((CategoryElement)obj).getCategoryElementId());
				}
				lstElements.remove(selectedRow);
				deletedRowMinIndex = selectedRow;
				deletedRowMaxIndex = selectedRow;
			} else if(selectedRowsCount > 1){
				if(selectedRowsCount == elementsCount){
					JOptionPane.showConfirmDialog(this, ctx.getResourceBundle().getString("msg_category_without_element"), ctx.getResourceBundle().getString("msg_error"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// create set of elements to remove
				int[] selectedRowsIndexes = tblElements.getSelectedRows();
				Object[] o = new Object[selectedRowsIndexes.length];
				for(int i=0; i<selectedRowsCount; i++){
					o[i] = lstElements.get(selectedRowsIndexes[i]); 
				}
				// remove elements from list
				for(int i=0; i<selectedRowsCount; i++){
					if(o[i] instanceof CategoryElement){
						deletedElements.add(o[i]);
						changedElements.remove(((CategoryElement)o[i]).getCategoryElementId());
					}
					// Removal is by object, so the first entry equal to it is removed.
					lstElements.remove(o[i]);
				}
				// One deletion event is fired for the span from the lowest to the highest selected
				// index.
				deletedRowMinIndex = selectedRowsIndexes[0];
				deletedRowMaxIndex = selectedRowsIndexes[selectedRowsCount-1];
			}
			
			tblModelElements.fireTableRowsDeleted(deletedRowMinIndex, deletedRowMaxIndex);
			
			// OK is enabled when anything was deleted or changed, or when any unsaved String row
			// remains.
			if(deletedElements.size() == 0 && changedElements.size() == 0){
				btnOk.setEnabled(false);
			}else{
				btnOk.setEnabled(true);
			}
			
			for(Iterator it = lstElements.iterator(); it.hasNext();){
				if(it.next() instanceof String){
					btnOk.setEnabled(true);
				}
			}
		}
		
		public int getElementsCount() {
			return lstElements.size();
		}
		
		private class ElementsTableEditor extends AbstractCellEditor implements TableCellEditor {
			
			/**
			 * Longest element text, in characters, that the editor accepts.
			 */
			private static final int MAX_ELEMENT_LENGTH = 32;
			
			private LimitedTextField component;
			
			public ElementsTableEditor(){
				component = new LimitedTextField() {
					// Rejects text over 32 characters and, for categories whose value type is
					// "Integer", any non-empty text Integer.parseInt cannot parse; e.g. "12"
					// passes, "-" and "1a" fail, and the empty string passes so the field can be
					// cleared.
					protected boolean acceptString(String str) {
						boolean isValueCorrect = true;

						if(str.length() > MAX_ELEMENT_LENGTH)
							isValueCorrect = false;
						
						Category category = ((Category)cmbCategoryName.getSelectedItem());
						if (null != category){
							if("Integer".equals(category.getValueType()) && str.length() != 0){
								try{
									Integer.parseInt(str);
								} catch (NumberFormatException e) {
									isValueCorrect = false;
								}		
							}
						}

						return isValueCorrect;
					}
				};
			}			
			
			public Component getTableCellEditorComponent(
													JTable table, 
													Object value, 
													boolean isSelected, 
													int row, 
													int column) {
				component.setText((String)value);
				return component;
			}

			public Object getCellEditorValue() {
				return component.getText();
			}
			
			/**
			 * Editing starts only on a double click or when no event is given, as with the
			 * editCellAt call in EnterAction; single clicks and typing do not open the editor.
			 */
			public boolean isCellEditable(EventObject anEvent){
				if(anEvent == null) {
					return true;
				}

				if(anEvent instanceof MouseEvent) {
					if(((MouseEvent)anEvent).getClickCount() == 2) {
						return true;
					}
				}
				
				return false;
			}
		}
		
		/**
		 * Reads and writes the outer lstElements directly, so the model holds no row data of its
		 * own.
		 */
		private class ElementsTableModel extends AbstractTableModel implements Sortable{

			private static final long serialVersionUID = 0;
			
			/**
			 * Set to the combo box selection each time updateModel reloads.
			 */
			private Category category;

			public ElementsTableModel(){
				super();
				category = null;
			}
			
			public int getColumnCount() {
				return 1;
			}
			
			public int getRowCount() {
				if (lstElements != null)
					return lstElements.size();
				
				return 0;
			}
			
			public String getColumnName(int column) {
					return ctx.getResourceBundle().getString("th_guided_setup_elements");
			}
			
			/**
			 * String rows are shown as typed; loaded elements show their category value.
			 */
			public Object getValueAt(int row, int column) {
				switch (column) {
				case 0:
					if(lstElements.get(row) instanceof String){
						return lstElements.get(row);
					} else {
						return ((CategoryElement)lstElements.get(row)).getCategoryValue(); 
					}
				default:
					return null;
				}
			}
			
			/**
			 * Validates in order: integer format, then duplicates; only then is the value stored.
			 * For an Integer category an empty value fails parsing and returns silently, leaving
			 * the old value in place.
			 */
			public void setValueAt(Object value, int rowIndex, int columnIndex) {
				
				Category category = ((Category)cmbCategoryName.getSelectedItem());
				if (null != category){
					if("Integer".equals(category.getValueType())){
						// if category is Integer type than input data must be check for type
						try{
							Integer.parseInt((String)value);
						} catch(NumberFormatException e) {
							String str = (String)value;
							if(str.length() != 0) {
								String errorMsg = ctx.getResourceBundle()
								.getMessage("msg_association_wizard_category_incorrect_integer_value",
									new Object[] { XMLUtil.escapeData((String)value) });
								OptionPaneUtils.showErrorMessage(AddRemoveElementsPane.this, ctx, errorMsg);
							}
							return ;
						}							
					}
				}
				
				// Compares the new value with every other row, persisted or not; the edited row
				// itself is skipped by index.
				for(int i=0; i<lstElements.size(); i++){
					duplicateFound = false;
					
					Object o = lstElements.get(i);
					if(o instanceof CategoryElement) {
						CategoryElement element = (CategoryElement)o;
						
						if(element.getCategoryValue() != null && element.getCategoryValue().equals(value) && i!=rowIndex) {
							duplicateFound = true;
							break;
						}
					}  else if (o instanceof String) {
						// element not persisted yet
						if(o.equals(value) && i!=rowIndex){
							duplicateFound = true;
							break;
						}
					}
				}
				// Blank or whitespace-only duplicates are not reported, though duplicateFound
				// stays true for them and is later seen by EnterAction.
				if(duplicateFound && !"".equals(((String)value).trim())){
					String errorMsg = ctx.getResourceBundle().getMessage("msg_association_wizard_element_doublication",
																			new Object[] { XMLUtil.escapeData((String)value) } );				
					OptionPaneUtils.showErrorMessage(AddRemoveElementsPane.this, ctx, errorMsg);
					return ;
				}
				
				// A loaded element is changed in place, with its previous value recorded in
				// changedElements; a String row is simply replaced in the list.
				Object obj = lstElements.get(rowIndex);
				if(obj != null && obj instanceof CategoryElement){
					CategoryElement element = (CategoryElement)obj;
					changedElements.put(element.getCategoryElementId(), element.getCategoryValue());
					element.setCategoryValue((String)value);
					btnOk.setEnabled(true);
				}else{
					lstElements.set(rowIndex, value);
				}
				
			}
			

			/**
			 * Any caller of fireTableDataChanged triggers a full reload for the currently selected
			 * category, discarding pending deletions and changes.
			 */
			public void fireTableDataChanged() {
				updateModel();
				super.fireTableDataChanged();
			}

			/**
			 * Cancels any open edit, clears all three collections and refills lstElements from the
			 * category access, translating and sorting the values. The editor is null when no cell
			 * is being edited, and the empty catch absorbs the resulting exception.
			 */
			private void updateModel() {
				try{
					pnlElements.getElementsTable().getCellEditor().cancelCellEditing();
				}catch(Exception e){}
				
				category = ((Category)cmbCategoryName.getSelectedItem());
				
				lstElements.clear();
				deletedElements.clear();
				changedElements.clear();
				
				if(category != null) {
					Collection col = ctx.getAccess().getCategoryAccess().findElementsForCategory(
							(CategoryPK)category.getPrimaryKey());
					
					if(col != null) {
						for(Iterator ite = col.iterator(); ite.hasNext();) {
							CategoryElement el = (CategoryElement) ite.next();
							// Each stored value is replaced by its localized text before it is
							// added.
							localizedMessages.setMessage(el.getCategoryValue());
							el.setCategoryValue(localizedMessages.getLocalizedMessageByNonLocalized(el.getCategoryValue()));
							
							lstElements.add(el);
						}
						Collections.sort(lstElements, ElementNameComparator.getInstance());						
					} 
					
					btnOk.setEnabled(false);

					// A category with no elements gets one blank row through the add button, whose
					// String row then enables OK in the loop below.
					if (lstElements.size() == 0) {
						btnAddRow.doClick();
					}
					
					for(Iterator it = lstElements.iterator(); it.hasNext();){
						if(it.next() instanceof String){
							btnOk.setEnabled(true);
						}
					}
				}
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// all cells in this table is editable
				return true;
			}
			
			/**
			 * A directive direction of 1 means ascending; that flag is passed to ReverseComparator
			 * together with the element comparator.
			 */
			public void sort(Directive directive) {
				boolean ascending = (directive.direction == 1);
				Comparator reverseComparator = new ReverseComparator(new CategoryElementComparator(), ascending);
				Collections.sort(lstElements, reverseComparator);
			}
		}
		
		private class CategoryElementComparator implements Comparator {
			
			/**
			 * Compares the display values of two rows whatever their type, so mixed lists sort
			 * together. Comparison is String.compareTo, case-sensitive and by character code, so
			 * "10" sorts before "9".
			 */
			public int compare(Object element1, Object element2) {
				String value1 = null;
				String value2 = null;
				
				if(element1 instanceof CategoryElement && element2 instanceof CategoryElement){
					value1 = ((CategoryElement)element1).getCategoryValue();
					value2 = ((CategoryElement)element2).getCategoryValue();
					
				}else if(element1 instanceof CategoryElement && element2 instanceof String){
					value1 = ((CategoryElement)element1).getCategoryValue();
					value2 = (String)(element2);
					
				}else if(element1 instanceof String && element2 instanceof CategoryElement){
					value1 = (String)(element1);
					value2 = ((CategoryElement)element2).getCategoryValue();
					
				}else if(element1 instanceof String && element2 instanceof String){
					value1 = (String)(element1);
					value2 = (String)(element2);
				}
				
				return value1.compareTo(value2);
			}
		}
	}
	
	private class ElementsSelectionListener implements ListSelectionListener {
		
		private JButton btnAddRow;
		private JButton btnRemoveRow;
		
		ElementsSelectionListener(JButton btnAddRow, JButton btnRemoveRow) {
			this.btnAddRow = btnAddRow;
			this.btnRemoveRow = btnRemoveRow;
		}

		/**
		 * Events sent while the selection is still adjusting are skipped, so the button state
		 * follows only the final selection.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}
		
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	        
			if(lsm.isSelectionEmpty() || lsm.getValueIsAdjusting()) {
				btnRemoveRow.setEnabled(false);
			} else {
				btnRemoveRow.setEnabled(true);
			}
			
			// duplicateFound variable should be reset whenever the selection changes
			duplicateFound = false;
		}
		
	}

}
