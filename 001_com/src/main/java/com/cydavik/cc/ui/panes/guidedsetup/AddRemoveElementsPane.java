/*
 * Lets the user edit a list of unique strings in a one-column editable table, with buttons that
 * insert and delete rows. The inner panel owns the backing list, and the table model reads that
 * same list directly, so each change goes through the panel and is followed by a table event.
 * Edits are committed through the shared focus listener and the Enter action. Both end in the
 * model's setValueAt, which rejects duplicates and records them in the pane-wide duplicateFound
 * field. The Enter action reads and clears that flag, as does the selection listener. Callers read
 * the result through getElementsData, which drops blank rows.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.LimitedTextField;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.comparator.ReverseComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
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
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.JButton;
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

public class AddRemoveElementsPane extends JPanel
{
    private static final String ADD_ROW_BUTTON = "addRow";
    private static final String REMOVE_ROW_BUTTON = "removeRow";
    /**
     * Placeholder for a blank row: addElement accepts any number of these while refusing other
     * repeats, and getElements strips them from returned data.
     */
    private static final String EMPTY_ELEMENT_STRING = "";
    /**
     * Value JTable.getSelectedRow returns when no row is selected.
     */
    private static final int NO_ROW_SELECTED = -1; 

    private static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

    private ElementsPanel pnlElements;

    private TableSortDelegate tableSortDelegate;

    private CCContext ctx;
    /**
     * Set by the model's setValueAt when an edited value equals another row. EnterAction reads it
     * to keep the selection on that row, and EnterAction and the selection listener reset it.
     */
    private boolean duplicateFound;

    public AddRemoveElementsPane(CCContext ctx)
    {
        this.ctx = ctx;
        this.duplicateFound = false;
        this.setLayout(new GridBagLayout());
        pnlElements = new ElementsPanel();
        AddRemoveButtonsActionListener btnActionListener = new AddRemoveButtonsActionListener(pnlElements);
        JButton btnAddRow = new JButton(ctx.getImageIcon("addrow.gif")); 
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
        // Remove starts disabled because nothing is selected yet; ElementsSelectionListener
        // enables it once a row is selected.
        btnRemoveRow.setEnabled(false);

        JTable elementsTable = pnlElements.getElementsTable();
        elementsTable.getSelectionModel().addListSelectionListener(
                new ElementsSelectionListener(btnAddRow, btnRemoveRow));

        // Starts with one blank row so there is a cell to type into.
        pnlElements.addElement(EMPTY_ELEMENT_STRING, 0);

        this.add(pnlElements, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                ZERO_INSETS, 0, 0));
        this.add(btnAddRow, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, 
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 2, 4, 0), 0, 0));
        this.add(btnRemoveRow, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 2, 0, 0), 0, 0));

        // Height is measured in rows. For example, a 16-pixel row with a 1-pixel margin gives a
        // minimum of 170 pixels (10 rows) and a preferred height of 340 (20 rows).
        this.setMinimumSize(new Dimension(250,
                (elementsTable.getRowHeight() + elementsTable.getRowMargin()) *
                10));
        this.setPreferredSize(new Dimension(250,
                (elementsTable.getRowHeight() + elementsTable.getRowMargin()) *
                20));
    }

    /**
     * Commits any open edit, then returns a copy of the elements with blank rows removed.
     */
    public ArrayList getElementsData()
    {
        return pnlElements.getElementsData();
    }
    
    /**
     * Commits an open edit only when stopCellEditing is true; otherwise text still being typed is
     * not in the returned copy.
     */
    public ArrayList getElementsData(boolean stopCellEditing)
    {
        return pnlElements.getElementsData(stopCellEditing);
    }

    /**
     * Selecting every row lets removeSelectedElements delete them all, and a blank row is then
     * re-added so the table is not left empty.
     */
    public void clearElementsData()
    {
        pnlElements.getElementsTable().selectAll();

        pnlElements.removeSelectedElements();
        pnlElements.addElement(EMPTY_ELEMENT_STRING, 0);
    }

    
    /**
     * Serves both buttons and tells them apart by action command.
     */
    private class AddRemoveButtonsActionListener implements ActionListener
    {
        private ElementsPanel pnlElements;

        public AddRemoveButtonsActionListener(ElementsPanel pnlElements)
        {
            this.pnlElements = pnlElements;
        }

        public void actionPerformed(ActionEvent e)
        {
            int selectedRowIndex = pnlElements.getElementsTable()
                    .getSelectedRow();

            if (ADD_ROW_BUTTON.equals(e.getActionCommand()))
            {
                int elementsCount = pnlElements.getElementsCount();
                // Inserts after the selected row, or appends when nothing is selected. For
                // example, with 3 elements and row 1 selected, the blank row goes in at index 2.
                int addPosition = (selectedRowIndex == NO_ROW_SELECTED) ? elementsCount
                        : selectedRowIndex + 1;
                pnlElements.addElement(EMPTY_ELEMENT_STRING, addPosition);
            }
            else if (REMOVE_ROW_BUTTON.equals(e.getActionCommand()))
            {
                // Removal is refused with an error while the list holds one element or fewer, so
                // the last row cannot be deleted on its own.
                if (pnlElements.lstElements.size() <= 1)
                {
                    OptionPaneUtils.showErrorMessage(AddRemoveElementsPane.this,
                            AddRemoveElementsPane.this.ctx, ctx.getResourceBundle().getString("msg_association_wizard_at_least_one_element_error")); 
                }
                else
                {
                    pnlElements.removeSelectedElements();
                }
                
                ((Component) e.getSource()).setEnabled(false);
            }
        }
    }
    
    
    /**
     * Owns lstElements, which the model wraps as the same object, so changes here appear in the
     * table once the matching fire call is made.
     */
    class ElementsPanel extends JPanel
    {
        private List lstElements = new ArrayList();
        private CCTable tblElements;
        private ElementsTableModel tblModelElements = new ElementsTableModel(lstElements);
        /**
         * Holds the table's own Enter behaviour so EnterAction can delegate normal row movement to
         * it.
         */
        private ActionListener actionListener;



    public ElementsPanel()
        {
            tblElements = new CCTable(tblModelElements);
            tblElements.putClientProperty("help_page", "guidedSetup.html#elements");
            // Assigns the pane-level sort delegate that addElement and clearSortingState later
            // cancel.
            tableSortDelegate = new TableSortDelegate(tblElements);
            tblElements.getColumnModel().getColumn(0).setCellEditor(
                    new ElementsTableEditor());
            KeyStroke ksEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            // Captured before the "selectNextRowCell" entry, which the Swing table UI binds to
            // Enter, is replaced below, so EnterAction can still call the original.
            actionListener = tblElements.getActionForKeyStroke(ksEnter);
            ActionMap actionMap = tblElements.getActionMap();
            actionMap.put("selectNextRowCell", new EnterAction());
            
            JScrollPane jspElements = new JScrollPane(tblElements);
            jspElements.setPreferredSize(new Dimension(100, 100));
            
            this.setLayout(new BorderLayout());
            this.add(jspElements, BorderLayout.CENTER);
        }
        
        public void clearSortingState()
        {
            tableSortDelegate.cancelSorting();
        }

        /**
         * Commits the edit first. A non-empty last row then gains a blank row after it. A rejected
         * duplicate keeps the selection on the same row, and otherwise the original move-down
         * runs. Finally the cell in the selected row is opened for editing.
         */
        private class EnterAction extends AbstractAction
        {
            public void actionPerformed(ActionEvent e) {
                TableCellEditor tblCellEditor = tblElements.getCellEditor();
                if (tblCellEditor != null) {
                    // Committing first lets setValueAt run its duplicate check before
                    // duplicateFound is read below.
                    tblCellEditor.stopCellEditing();
                }
                int selectedRow =  tblElements.getSelectedRow();
                TableModel tableModel = tblElements.getModel();

                int editedRow = tblElements.getEditingRow();
                Object value = null;
                // While the selected row is still in edit, its text comes from the editor;
                // otherwise it comes from the model.
                if (editedRow == selectedRow)
                {
                    value = tblElements.getCellEditor(editedRow, 0).getCellEditorValue() ;
                }
                else 
                {
                    value = tableModel.getValueAt(selectedRow, 0);
                }

                // Entering a value in the last row grows the table. For example, with 3 rows and
                // row 2 holding "a", a fourth blank row is added before the selection moves.
                if (selectedRow == tblElements.getRowCount() - 1
                        && !EMPTY_ELEMENT_STRING.equals(value))
                {
                    addElement(EMPTY_ELEMENT_STRING, tblElements.getRowCount());
                }
                // A duplicate was rejected during the commit, so the flag is cleared and the same
                // row is reselected instead of moving on.
                if (duplicateFound) {
                    duplicateFound = false;
                    
                    tblElements.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
                    tblElements.grabFocus();
                }
                else
                {
                    actionListener.actionPerformed(e);
                }
                // Reopens the editor on whichever row is now selected so typing can continue.
                tblElements.editCellAt(tblElements.getSelectedRow(), 0);
            }
        }

        public JTable getElementsTable()
        {
            return tblElements;
        }

        public ArrayList getElementsData()
        {
            // Commits any open edit so the latest typed value is in the list before it is copied.
            TableCellEditor tblCellEditor = tblElements.getCellEditor();
            if (tblCellEditor != null)
            {
                tblCellEditor.stopCellEditing();
            }

            return this.getElements();
        }

        public ArrayList getElementsData(boolean stopCellEditing)
        {
            if (stopCellEditing) {
                TableCellEditor tblCellEditor = tblElements.getCellEditor();
                if (tblCellEditor != null)
                {
                    tblCellEditor.stopCellEditing();
                }
            }

            return this.getElements();
        }

        private ArrayList getElements()
        {
            // Works on a shallow clone so callers cannot alter the backing list. The loop runs
            // until no blank remains, because ArrayList.remove(Object) deletes one occurrence per
            // call.
            ArrayList elements = (ArrayList) ((ArrayList) lstElements).clone();

            while (elements.contains(EMPTY_ELEMENT_STRING))
                elements.remove(EMPTY_ELEMENT_STRING);

            return elements;
        }

        public void addElement(String element, int position)
        {
            // Commits an open edit first so a pending value is written before rows shift.
            TableCellEditor tblCellEditor = tblElements.getCellEditor();
            if (tblCellEditor != null)
            {
                tblCellEditor.stopCellEditing();
            }

            // Blank rows may repeat, but any other value already in the list is not added again.
            if (EMPTY_ELEMENT_STRING.equals(element)
                    || !lstElements.contains(element))
            {
                lstElements.add(position, element);
            }

            tblModelElements.fireTableRowsInserted(position, position);
            // Sort state is cleared because the new row sits at an explicit index rather than in
            // sort order.
            tableSortDelegate.cancelSorting();
        }

		/**
		 * Deletes the selected rows from the list and fires one deletion event spanning the lowest
		 * to the highest removed index.
		 */
		public void removeSelectedElements()
	        {
	        	TableCellEditor tblCellEditor = tblElements.getCellEditor();
	        	if (tblCellEditor != null)
	        	{
	        		tblCellEditor.stopCellEditing();
	        	}
			int selectedRowsCount = tblElements.getSelectedRowCount();
			int deletedRowMinIndex = 0;
			int deletedRowMaxIndex = 0;
			
			if(selectedRowsCount == 1) 
			{
				int selectedRow = tblElements.getSelectedRow();
				int editedRow = tblElements.getEditingRow();
				tblCellEditor = tblElements.getCellEditor(editedRow, 0);
				if (tblCellEditor != null)
				{
					tblCellEditor.stopCellEditing();
				}
				Component comp = tblCellEditor.getTableCellEditorComponent(tblElements, tblCellEditor.getCellEditorValue(), true, tblElements.getSelectedRow(), 0);
				// Detaches the shared focus listener from the editor component, so a later focus
				// loss cannot write its text back through setValueAt.
				comp.removeFocusListener(fl);
				
				lstElements.remove(selectedRow);
				deletedRowMinIndex = selectedRow;
				deletedRowMaxIndex = selectedRow;
			}
			else
			if(selectedRowsCount > 1) 
			{
				int[] selectedRowsIndexes = tblElements.getSelectedRows();
				// Values are gathered before anything is removed, because removing by index would
				// shift the later indexes. For example, selected rows 1 and 3 of [a, b, c, d]
				// yield b and d, and both are then removed by value.
				Object[] removedElements = new Object[selectedRowsIndexes.length]; 
				for(int i =0; i < selectedRowsCount; i++)
				{
					removedElements[i]=lstElements.get(selectedRowsIndexes[i]);
				}
				for(int i = 0; i < selectedRowsCount; i++)
				{
					lstElements.remove(removedElements[i]);
				}
				// getSelectedRows returns indexes in ascending order, so the first and last give
				// the range for the event.
				deletedRowMinIndex = selectedRowsIndexes[0];
				deletedRowMaxIndex = selectedRowsIndexes[selectedRowsCount - 1];
			}
	
	        tblModelElements.fireTableRowsDeleted(deletedRowMinIndex, deletedRowMaxIndex);
	    }

        public int getElementsCount()
        {
            return lstElements.size();
        }

        private class ElementsTableEditor extends AbstractCellEditor implements
                TableCellEditor
        {
            /**
             * Text longer than 32 characters is refused by acceptString.
             */
            private static final int MAX_ELEMENT_LENGTH = 32;
            private LimitedTextField component; 

            public ElementsTableEditor()
            {
            	component = new LimitedTextField() {

            		@Override
            		protected boolean acceptString(String text) {
            			if (text.length() > MAX_ELEMENT_LENGTH) {
            				return false;
            			}
            			else
            			{
            				return true;
            			}
            		}
            	}; 
            }

            @Override
			public Component getTableCellEditorComponent(JTable table,
                    Object value, boolean isSelected, int row, int column)
            {
                component.setText((String) value);
               	// Removing before adding keeps exactly one registration of the focus listener,
               	// however often the editor is reused.
               	component.removeFocusListener(fl);
            	component.addFocusListener(fl);
                return component;
            }

            public Object getCellEditorValue()
            {
                return component.getText();
            }

			@Override
			public boolean isCellEditable(EventObject anEvent) {
				if (anEvent == null)
	            {
	                return true;
	            }
	            if (anEvent instanceof MouseEvent
	                    && ((MouseEvent) anEvent).getClickCount() > 0)
	            {
	                return true;
	            }
	            return false;
			}
        }

        /**
         * Single-column model over the panel's list that can be sorted and that checks values for
         * duplicates when they are written.
         */
        private class ElementsTableModel extends AbstractTableModel implements Sortable
        {
            private List list;
            /**
             * Prevents a second duplicate error while one is open, since a modal dialog can move
             * focus and fire the focus listener's setValueAt again.
             */
            private boolean isErrorMsgShowing = false;
            
            public ElementsTableModel(List list)
            {
                this.list = list;
            }

            public int getColumnCount()
            {
                return 1;
            }

            public int getRowCount()
            {
                if (list == null)
                    return 0;
                return list.size();
            }

            public String getColumnName(int column) 
            {
                return ctx.getResourceBundle().getString("th_guided_setup_elements");  
            }
            
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                if (columnIndex == 0 && rowIndex >= 0
                        && rowIndex < list.size())
                    return list.get(rowIndex);
                else
                    return null;
            }

            public void setValueAt(Object value, int rowIndex, int columnIndex)
            {
            	// An unchanged value returns early, so committing the same text again never counts
            	// as a duplicate.
            	if(value.equals(list.get(rowIndex)))
            		return;
            	// Scans the other rows for an equal string; a match only sets the flag.
            	for(int i=0; i<list.size(); i++)
            	{
            		Object element = list.get(i);
            		if( element instanceof String &&  element.equals(value) && i!=rowIndex )
            		{
            			duplicateFound = true;
            			break;
            		}
            	}
            	
            	// The error path runs only for a non-blank duplicate while no error is open. It
            	// shows the message and leaves the row unchanged; every other case stores the
            	// value.
            	if ((duplicateFound && !"".equals(((String) value).trim())) && !isErrorMsgShowing ) {

                    // The value is XML-escaped before it goes into the message.
                    String errorMsg = ctx.getResourceBundle().getMessage("msg_association_wizard_element_doublication", new Object[]{XMLUtil.escapeData(((String) value))});
            		
            		isErrorMsgShowing = true;
            		OptionPaneUtils.showErrorMessage(AddRemoveElementsPane.this, AddRemoveElementsPane.this.ctx, errorMsg);
            		isErrorMsgShowing = false;
            	}
            	else
            	{
            		list.set(rowIndex, value);
            	}
            }

                     public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return true;
            }


            @Override
            public void sort(Directive directive) {
            	// Direction 1 is passed as ascending; any other value is passed as not ascending.
            	boolean ascending = (directive.direction == 1);
            	ReverseComparator reverseComparator = new ReverseComparator(String.CASE_INSENSITIVE_ORDER, ascending);
            	// Sorts lstElements case-insensitively; it is the same list the model wraps.
            	Collections.sort(lstElements, reverseComparator);
            }

            public List getList() {
            	return list;
            }
        }
        
        public ElementsTableModel getTblModelElements() {
        	return tblModelElements;
        }
    }
    
    /**
     * Enables Remove only while at least one row is selected, and clears duplicateFound on each
     * settled selection change.
     */
    private class ElementsSelectionListener implements ListSelectionListener
    {
        private JButton btnAddRow;
        private JButton btnRemoveRow;

        ElementsSelectionListener(JButton btnAddRow, JButton btnRemoveRow)
        {
            this.btnAddRow = btnAddRow;
            this.btnRemoveRow = btnRemoveRow;
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Skips intermediate events, such as those during a drag, so the button state is set
            // once per final selection.
            if (e.getValueIsAdjusting())
                return;

            ListSelectionModel lsm = (ListSelectionModel) e.getSource();

            if (lsm.isSelectionEmpty() || lsm.getValueIsAdjusting()) {
            	btnRemoveRow.setEnabled(false);
            }
            else {
            	btnRemoveRow.setEnabled(true);
            }

            duplicateFound = false;
        }
    }

    
    /**
     * Clears any active column sort on the table.
     */
    public void clearSortingState() {
    	pnlElements.clearSortingState();
    }
    
    // Commits the edited text to the table when the editor loses focus
    private FocusListener fl = new FocusListener()
      {
			public void focusGained(FocusEvent e)
			{
			}
	
			public void focusLost(FocusEvent e)
			{									
				// Goes through JTable.setValueAt to the model's setValueAt and its duplicate
				// check, using the row and column selected at the moment focus leaves.
				pnlElements.getElementsTable().setValueAt(((LimitedTextField) e.getSource()).getText(), pnlElements.getElementsTable().getSelectedRow(), pnlElements.getElementsTable().getSelectedColumn());
			}

      };


}
