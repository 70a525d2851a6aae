/*
 * Shows and edits a node's category–element associations in a table whose first column picks a
 * category and whose second column picks one of that category's elements, both through editable
 * combo boxes. initComponents and layoutComponents build the table, editors and add/remove
 * buttons. execute then loads every category with its elements into mapCategoryToElements and
 * hands that map to the table model and to a fresh selection listener. It fills the rows either
 * with all categories (add mode) or with the node's stored elements. actionPerformed keeps the
 * element combo, the rows and the two buttons in step with that map.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.panes.devices.ElementsTableSelectionListener;
import com.cydavik.cc.ui.panes.devices.access.CategoriesComboBoxModel;
import com.cydavik.cc.ui.panes.devices.access.ElementsComboBoxModel;
import com.cydavik.cc.ui.panes.devices.access.EmbadedComboKeyListener;
import com.cydavik.cc.ui.resources.CCConstantsGUI;
import com.cydavik.cc.ui.utils.comparator.CategoryNameComparator;
import com.cydavik.cc.ui.utils.comparator.ElementNameComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.CategoryComboBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.CategoryListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.CategoryTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ElementListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ElementTableCellRenderer;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

/**
 * This tab is shown with nodes to edit the categories and elements associated with them
 */
public class NodePaneAssociationsTab extends NodePaneTab implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Action commands that actionPerformed dispatches on; it compares against the same literal
	 * strings, so a changed value must also be changed there.
	 */
	protected static final String CATEGORY_EDITOR_COMBO_BOX = "categoryEditorComboBox";
	protected static final String ELEMENT_EDITOR_COMBO_BOX = "elementEditorComboBox";
	protected static final String ADD_ROW_BUTTON = "addRow";
	protected static final String REMOVE_ROW_BUTTON = "removeRow";

	// components of tab
	protected JTable tblAssociations;
	protected CategoryElementTableModel tblModelAssociations;
	protected EmbadedComboKeyListener keyManager;
	/**
	 * Assigned twice in initComponents: afterwards it holds the column 1 (element) editor, which
	 * execute cancels and getCellEditor returns.
	 */
	protected DefaultCellEditor editor;
	protected JComboBox cmbCategoryEditor;
	protected JComboBox cmbElementEditor;
	protected JButton btnAddRow;
	protected JButton btnRemoveRow;
	private JPanel pnlAssociationsTbl;
	private JScrollPane jspTblAssociations;
	private TableSortDelegate tableSortDelegate;
	// all categories
	private Map mapCategoryToElements;
	// selection listener attached by the last execute() call
	private ElementsTableSelectionListener selectionListener;

	/**
	 * Elements stored for the node; execute resets it to an empty list, and in edit mode
	 * initNodeElementsList refills it.
	 */
	private Collection nodeElements;
	// this node is used to load the node elements when there is no node pane
	public Node node;
	
	/**
	 * Exists only when the tab has no node pane (created in layoutComponents), so every use checks
	 * it for null.
	 */
	public JCheckBox chkCopyAssociations;

	public NodePaneAssociationsTab(CCContext ctx, NodePane nodePane) {
		super(ctx, nodePane);
	}

	/**
	 * Used without a node pane: execute then reads elements from the public node field, which must
	 * be set first, and layoutComponents adds the copy checkbox. isAddAction is forced false so
	 * stored associations are loaded.
	 */
	public NodePaneAssociationsTab(CCContext ctx) {
		super(ctx, null);
		this.isAddAction = false;
	}

	@Override
	public int getTabTitle() {
		return ASSOCIATIONS_TAB;
	}

	@Override
	public void initComponents() {
		tblModelAssociations = new CategoryElementTableModel(ctx, this.isAddAction);

		// category name editor combo
		this.cmbCategoryEditor = new JComboBox(new CategoriesComboBoxModel(new CategoryNameComparator(1)));
		keyManager = new EmbadedComboKeyListener(this.tblAssociations, cmbCategoryEditor);
		cmbCategoryEditor.setEditable(true);
		cmbCategoryEditor.getEditor().getEditorComponent().addKeyListener(keyManager);
		// workaround to ensure that the enter key event ends editing mode
		// and calls the action
		cmbCategoryEditor.getEditor().addActionListener(this.new CustomTableActionListener());

		cmbCategoryEditor.setRenderer(new CategoryListCellRenderer());
		cmbCategoryEditor.setActionCommand(CATEGORY_EDITOR_COMBO_BOX);
		cmbCategoryEditor.addActionListener(this);
		cmbCategoryEditor.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

		// associated element value editor combo 
		this.cmbElementEditor = new JComboBox(new ElementsComboBoxModel(new ElementNameComparator()));
		// keyManager is overwritten here; CustomTableActionListener reads the field when Enter
		// fires, so both combos' editors end up calling this element-combo listener.
		keyManager = new EmbadedComboKeyListener(this.tblAssociations, cmbElementEditor);
		cmbElementEditor.setEditable(true);
		cmbElementEditor.getEditor().getEditorComponent().addKeyListener(keyManager);
		// workaround to ensure that the enter key event ends editing mode
		// and calls the action
		cmbElementEditor.getEditor().addActionListener(this.new CustomTableActionListener());
		
		cmbElementEditor.setRenderer(new ElementListCellRenderer());
		cmbElementEditor.setActionCommand(ELEMENT_EDITOR_COMBO_BOX);
		cmbElementEditor.addActionListener(this);
		cmbElementEditor.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

		tblAssociations = new CCTable(tblModelAssociations);
		tblAssociations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblAssociations.setSurrendersFocusOnKeystroke(true);
		tblAssociations.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
		tableSortDelegate = new TableSortDelegate(tblAssociations);
		
		editor = new DefaultCellEditor(cmbCategoryEditor);
		// Two clicks start editing, so a single click only changes the selection and drives the
		// selection listener.
		editor.setClickCountToStart(2);
		// After an edit commits, revalidate and repaint show the new value and focus returns to
		// the table for keyboard navigation.
		editor.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				tblAssociations.revalidate();
				tblAssociations.repaint();
				tblAssociations.grabFocus();
			}
			public void editingCanceled(ChangeEvent e) {}
		});
		TableColumn tc = tblAssociations.getColumnModel().getColumn(0);
		// In add mode execute lists every category, so the category column is only rendered; in
		// edit mode it gets the combo renderer and editor.
		if (isAddAction) {
			tc.setCellRenderer(new CategoryTableCellRenderer());
		} else {
			tc.setCellRenderer(new CategoryComboBoxTableCellRenderer());
			tc.setCellEditor(editor);
		}

		editor = new DefaultCellEditor(cmbElementEditor);
		editor.setClickCountToStart(2);
		editor.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				tblAssociations.revalidate();
				tblAssociations.repaint();
				tblAssociations.grabFocus();
			}
			public void editingCanceled(ChangeEvent e) {}
		});
		tc = tblAssociations.getColumnModel().getColumn(1);
		// The element column is editable in both modes.
		tc.setCellEditor(editor);
		tc.setCellRenderer(new ElementTableCellRenderer());

		jspTblAssociations = new JScrollPane(tblAssociations);
		jspTblAssociations.setPreferredSize(new Dimension(150,120));

		btnAddRow = new JButton(this.ctx.getImageIcon("addrow.gif"));
		btnAddRow.setToolTipText(this.ctx.getResourceBundle().getString("tt_add_row"));
		btnAddRow.setActionCommand(ADD_ROW_BUTTON);
		btnAddRow.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnAddRow.addActionListener(this);

		this.btnRemoveRow = new JButton(this.ctx.getImageIcon("removerow.gif"));
		btnRemoveRow.setToolTipText(this.ctx.getResourceBundle().getString("tt_remove_row"));
		btnRemoveRow.setActionCommand(REMOVE_ROW_BUTTON);
		btnRemoveRow.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnRemoveRow.addActionListener(this);
		// Starts disabled; execute passes both buttons to the selection listener along with the
		// table.
		btnRemoveRow.setEnabled(false);

		// In add mode rows are fixed to one per category, so both row buttons are hidden.
		if (isAddAction) {
			btnAddRow.setVisible(false);
			btnRemoveRow.setVisible(false);
		}
		pnlAssociationsTbl = new JPanel();
		pnlAssociationsTbl.setBorder(new TitledBorder(this.resource.getString("tlt_node_associations")));
	}

	@Override
	public void layoutComponents() {
		pnlAssociationsTbl.setLayout(new MigLayout("insets 0, gap 0, fill, hidemode 3"));
		pnlAssociationsTbl.add(jspTblAssociations, "grow, push, gap 2 2 2 2");
		pnlAssociationsTbl.add(btnAddRow, "split, flowy, align center bottom, gap 0 2 2 2");
		pnlAssociationsTbl.add(btnRemoveRow, "align center bottom, gap 0 2 2 2");

		this.setLayout(new MigLayout("insets 0, gap 2, fill, wrap 1"));
		
		// nodePane is null only with the one-argument constructor; only then is the copy checkbox
		// created, checked by default.
		if(nodePane == null){
			// checkbox to copy Associations
			chkCopyAssociations = new JCheckBox(this.resource.getString("chk_copy_node_associations"));
			chkCopyAssociations.setSelected( true );
			this.add( chkCopyAssociations, "wrap" );					
		}
		
		this.add(pnlAssociationsTbl, "span, grow, push, gap 2 2 2 2");
	}

	@Override
	public void execute() {
		// enable the add button for selected tab
		this.btnAddRow.setEnabled(true);
		this.mapCategoryToElements = new HashMap();
		this.nodeElements = new ArrayList();
		this.initCategoryToElementsMap();
		tblModelAssociations.clear();
		// Must follow initCategoryToElementsMap so the model and the selection listener built
		// below get the newly loaded map.
		tblModelAssociations.setAllCategories(mapCategoryToElements);
		//listener to combo box table
		ElementsTableSelectionListener elementsTableSelectionListener = new ElementsTableSelectionListener(
				ctx,
				this.tblAssociations,
				this.tblModelAssociations,
				this.cmbElementEditor,
				this.cmbCategoryEditor,
				this.mapCategoryToElements, 
				this.isAddAction,
				this.btnAddRow,
				this.btnRemoveRow);
		// The listener from an earlier execute() call is removed before the new one is added.
		if (this.selectionListener != null) {
			// Without this removal each execute call would stack another listener on the same
			// selection model.
			tblAssociations.getSelectionModel().removeListSelectionListener(this.selectionListener);
		}
		this.selectionListener = elementsTableSelectionListener;
		tblAssociations.getSelectionModel().addListSelectionListener(elementsTableSelectionListener);		
		if (this.isAddAction) {
			// Add mode: one row per category, offering all its elements with none chosen; HashMap
			// iteration means row order is not fixed.
			Iterator iter = this.mapCategoryToElements.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				CategoryElementTableModel.CategoryElements cels = new CategoryElementTableModel.CategoryElements((Category)entry.getKey(), (Collection)entry.getValue());
				tblModelAssociations.add(cels);
			}
		}
		else {
			// Edit mode: one row per stored element, matched to its category by name. The first
			// match ends the inner loop, an element whose category name matches no loaded category
			// gets no row, and two elements of one category give two rows.
			this.initNodeElementsList();
			Iterator ite = this.nodeElements.iterator();
			while (ite.hasNext()) {
				CategoryElement categoryElement = (CategoryElement)ite.next();
				Iterator iter = this.mapCategoryToElements.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry)iter.next();
					CategoryElementTableModel.CategoryElements cels = new CategoryElementTableModel.CategoryElements((Category)entry.getKey(), (Collection)entry.getValue());
					if (cels.categ.getName().equals(categoryElement.getCategoryName())) {
						cels.selElement = categoryElement;
						tblModelAssociations.add(cels);
						break;
					}
				}
			}
			// With no stored elements the table gets one blank row at index 0, so there is a row
			// to edit.
			if (this.nodeElements.size() == 0) {
				tblModelAssociations.fireTableDataChanged();
				tblModelAssociations.addEmptyRow(0);
			}
			this.tblAssociations.clearSelection();
			// editor refers to the element-column editor, so only that editor's editing is
			// cancelled here.
			this.editor.cancelCellEditing();
			tblModelAssociations.fireTableDataChanged();
		}
		
		// The copy box is re-checked on every load, undoing any earlier untick.
		if( this.chkCopyAssociations != null){
			this.chkCopyAssociations.setSelected( true );
		}
	}

	@Override
	public boolean reloadData() {
		return false;
	}

	@Override
	public void reset() {
		// Reloads categories and refills as in add mode, one row per category with nothing chosen,
		// regardless of isAddAction.
		this.tblModelAssociations.clear();
		this.initCategoryToElementsMap();
		this.tblModelAssociations.clear();
		Iterator ite = this.mapCategoryToElements.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry entry = (Map.Entry)ite.next();
			CategoryElementTableModel.CategoryElements cels = new CategoryElementTableModel.CategoryElements((Category)entry.getKey(), (Collection)entry.getValue());
			tblModelAssociations.add(cels);
		}
		tblModelAssociations.fireTableDataChanged();
	}

	private void initCategoryToElementsMap() {
		Map categoryToElements = new HashMap();
		// One element query is issued per category; the map is built locally and assigned at the
		// end, replacing the field's previous map object.
		Collection categories = this.ctx.getAccess().getCategoryAccess().findAllCategories(null, Boolean.TRUE);
		Iterator ite = categories.iterator();
		while (ite.hasNext()) {
			Category category = (Category)ite.next();
			Collection elements = this.ctx.getAccess().getCategoryAccess().findElementsForCategory(
										(CategoryPK)category.getPrimaryKey());
			categoryToElements.put(category, elements);
		}
		this.mapCategoryToElements = categoryToElements;
	}

	private void initNodeElementsList() {
		Collection nodeElements = null;
		// Prefers the pane's edited node; without a pane the public node field is used and must be
		// non-null.
		if (nodePane != null) {
			nodeElements = this.ctx.getAccess().getNodeAccess().getAllNodeElements((NodePK)nodePane.editedNode.getPrimaryKey());
		} else {
			nodeElements = this.ctx.getAccess().getNodeAccess().getAllNodeElements((NodePK)node.getPrimaryKey());
		}
		this.nodeElements = nodeElements;
	}

	public void actionPerformed(ActionEvent e) {
		// Category chosen: refill the element combo with that category's elements minus those
		// already chosen in column 1 of any row, the selected row included. Example: elements A,
		// B, C with A chosen in some row leaves B and C.
		if ("categoryEditorComboBox".equals(e.getActionCommand())) {
			this.cmbElementEditor.removeAllItems();
			CategoryElementTableModel.CategoryElements caels = this.tblModelAssociations.get(this.tblAssociations.getSelectedRow());
			if (caels != null) {
				String categoryName = caels.categ.getName();
				ArrayList addedElements = new ArrayList();
				for (int i = 0; i < this.tblAssociations.getRowCount(); i++) {
					CategoryElement addedElement = (CategoryElement)this.tblAssociations.getValueAt(i, 1);
					if (addedElement != null && addedElement.getCategoryName().equals(categoryName)) {
						addedElements.add(addedElement.getCategoryValue());
					}
				}
				Iterator ite = caels.elements.iterator();
				while (ite.hasNext()) {
					CategoryElement element = (CategoryElement)ite.next();
					if (!addedElements.contains(element.getCategoryValue())) {
						this.cmbElementEditor.addItem(element);
					}
				}
			}
		}
		else if ("elementEditorComboBox".equals(e.getActionCommand())) { // update the add button once the last row has an element 
			// Element chosen: only the model's last row is checked. Once it holds a non-empty
			// value, adding is allowed while rows are fewer than categories: 3 categories and 2
			// rows gives 2 >= 2, allowed; 3 rows gives 2 >= 3, disabled.
			CategoryElementTableModel.CategoryElements caels = this.getAssociationsTableModel().get(
							this.getAssociationsTableModel().getRowCount() - 1);
			if(caels.selElement!= null && !"".equals(caels.selElement.getCategoryValue())){
				boolean addRowAllowed = this.mapCategoryToElements.keySet().size() - 1 >= this.tblAssociations.getRowCount();
				btnAddRow.setEnabled(addRowAllowed);
			}
		}
		else if ("addRow".equals(e.getActionCommand())) {
			// handle clicks on the add row button
			boolean addRowAllowed = this.mapCategoryToElements.keySet().size() - 1 >= this.tblAssociations.getRowCount();
			if (addRowAllowed) {
				int selectedIndex = this.tblAssociations.getSelectedRow();
				int rowsCount = this.tblAssociations.getRowCount();
				// Insert below the selected row, or append when nothing is selected (-1); e.g.
				// selection 1 in 4 rows inserts at 2.
				int addPosition = selectedIndex == -1 ? rowsCount : selectedIndex + 1;
				TableCellEditor tblCellEditor = this.tblAssociations.getCellEditor();
				if (tblCellEditor != null) {
					// Commits a pending edit before rows shift, so the value lands in the row it
					// was typed into.
					tblCellEditor.stopCellEditing();
				}
				this.tblModelAssociations.addEmptyRow(addPosition);
				this.tableSortDelegate.cancelSorting();
				// Reaching one row per category disables adding: with 3 categories, going from 2
				// to 3 rows turns the button off.
				if (this.mapCategoryToElements.keySet().size() == this.tblAssociations.getRowCount()) {
					addRowAllowed = false;
				}
			}
			this.btnAddRow.setEnabled(addRowAllowed);
			tblAssociations.grabFocus();
		} else if ("removeRow".equals(e.getActionCommand())) {
		
			// handle clicks on the remove row button
			TableCellEditor tblCellEditor = this.tblAssociations.getCellEditor();
			if (tblCellEditor != null) {
				tblCellEditor.stopCellEditing();
			}
			int selectedRowIndex = this.tblAssociations.getSelectedRow();
			int rowsCount = this.tblAssociations.getRowCount();
			// selectedRowIndex and rowsCount are read before removal, so the checks below describe
			// the table as it was.
			this.tblModelAssociations.removeRow(selectedRowIndex);
			// One row before removal means the table is now empty: nothing is left to remove, so
			// focus moves to the add button.
			if (rowsCount == 1) {
				this.btnRemoveRow.setEnabled(false);
				this.btnAddRow.grabFocus();
			}
			else if (selectedRowIndex == 0) {
				// Removing the first row selects the row that moved into index 0; otherwise the
				// row above the removed one is selected.
				this.tblAssociations.getSelectionModel().setSelectionInterval(0, 0);
				this.btnRemoveRow.grabFocus();
			}
			else {
				this.tblAssociations.getSelectionModel().setSelectionInterval(
								selectedRowIndex - 1,
								selectedRowIndex - 1);
				this.btnRemoveRow.grabFocus();
			}
			// Same rule as addRow: adding stays allowed while rows are fewer than categories.
			boolean addRowAllowed = this.mapCategoryToElements.keySet().size() - 1 >= this.tblAssociations.getRowCount();
			this.btnAddRow.setEnabled(addRowAllowed);
		}
	}

	public CategoryElementTableModel getAssociationsTableModel() {
		return tblModelAssociations;
	}

	public JTable getAssociationsTable() {
		return tblAssociations;
	}

	public JButton getAddRowButton() {
		return btnAddRow;
	}

	public JButton getRemoveRowButton() {
		return btnRemoveRow;
	}

	public JComboBox getElementEditorComboBox() {
		return cmbElementEditor;
	}

	public JComboBox getCategoryEditorComboBox() {
		return cmbCategoryEditor;
	}

	public DefaultCellEditor getCellEditor() {
		return editor;
	}

	public TableSortDelegate getTableSortDelegate() {
		return tableSortDelegate;
	}

	/**
	 * Class which simulates enter key state after action was done
	 * 
	 */
	private class CustomTableActionListener implements ActionListener {
		/**
		 * Wired to both combo editors' Enter action; it reads the keyManager field at call time,
		 * which after initComponents is the listener built for the element combo.
		 */
		public void actionPerformed(ActionEvent e) {
			keyManager.simulateEnter();
		}
	}

	/**
	 * @return the tblModelAssociations
	 */
	public CategoryElementTableModel getTblModelAssociations() {
		return tblModelAssociations;
	}
	
	public boolean isCopyNodeAssociations(){
		// False when the checkbox was never created, i.e. when the tab belongs to a node pane.
		if( this.chkCopyAssociations != null && this.chkCopyAssociations.isSelected() ){
			return true;
		}
		return false;
		
	}

}
