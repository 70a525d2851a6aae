/*
 * Swing panel for viewing and editing an appliance's category-to-element associations in a
 * two-column table: a category in column 0 and one of that category's elements in column 1. The
 * constructor runs initComponents and then layoutComponents. execute needs appliance to be set
 * first. It loads every category with its elements, localizes their names, and fills the table
 * with the appliance's current elements. actionPerformed handles the two combo-box editors and the
 * add and remove buttons. It narrows the element choices to values not yet used for the row's
 * category, and keeps the row count no higher than the number of categories.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel.CategoryElements;
import com.cydavik.cc.ui.panes.devices.ElementsTableSelectionListener;
import com.cydavik.cc.ui.resources.CCConstantsGUI;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.CategoryNameComparator;
import com.cydavik.cc.ui.utils.comparator.ElementNameComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.CategoryComboBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.CategoryListCellRenderer;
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

public class DeviceAssociationsPane extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Supplies the resource bundle, locale, icons and the data-access objects used to load
	 * categories and appliance elements.
	 */
	private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * Looks up localized category names and values. execute replaces names on the loaded objects
	 * with these, so the table compares localized strings.
	 */
	protected LocalizedMessages localizedMessages;

	protected static final String CATEGORY_EDITOR_COMBO_BOX = "categoryEditorComboBox";
	protected static final String ELEMENT_EDITOR_COMBO_BOX = "elementEditorComboBox";
	
	protected static final String ADD_ROW_BUTTON = "addRow";
	protected static final String REMOVE_ROW_BUTTON = "removeRow";
	
	protected JTable tblAssociations;
	protected CategoryElementTableModel tblModelAssociations;

	/**
	 * Reassigned for each combo box in initComponents, so after construction it holds the element
	 * combo's listener.
	 */
	protected EmbadedComboKeyListener keyManager;
	/**
	 * Reassigned in initComponents, so it ends up as the element column's editor, which is the one
	 * execute cancels.
	 */
	protected DefaultCellEditor editor;

	protected JComboBox cmbCategoryEditor;
	protected JComboBox cmbElementEditor;
	protected JButton btnAddRow;
	protected JButton btnRemoveRow;
	
	private JPanel pnlAssociationsTbl;
	private JScrollPane jspTblAssociations;
	private TableSortDelegate tableSortDelegate;
	private ElementsTableSelectionListener elementsTableSelectionListener;
	
	/**
	 * Maps each Category to the collection of its elements, rebuilt by execute. Its key count is
	 * the upper limit on table rows.
	 */
	private Map mapCategoryToElements;
	private Collection deviceElements;
	/**
	 * Must be set before execute, because initDeviceElementsList reads its primary key.
	 */
	public Appliance appliance;
	
	public JCheckBox chkCopyAssociations;

	public DeviceAssociationsPane(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		localizedMessages = new LocalizedMessages(ctx.getLocale());
		initComponents();
		layoutComponents();
	}

	public void initComponents() {

		tblModelAssociations = new CategoryElementTableModel(ctx, false);
		
		// Category column editor: editable so the user can type. Its selection events reach
		// actionPerformed and refill the element choices.
		cmbCategoryEditor = new JComboBox(new CategoriesComboBoxModel(new CategoryNameComparator(1)));
		keyManager = new EmbadedComboKeyListener(tblAssociations, cmbCategoryEditor);
		cmbCategoryEditor.setEditable(true);
		cmbCategoryEditor.getEditor().getEditorComponent().addKeyListener(keyManager);
		cmbCategoryEditor.getEditor().addActionListener(new CustomTableActionListener());
		cmbCategoryEditor.setRenderer(new CategoryListCellRenderer());
		cmbCategoryEditor.setActionCommand(CATEGORY_EDITOR_COMBO_BOX);
		cmbCategoryEditor.addActionListener(this);
		cmbCategoryEditor.putClientProperty(
		          "GUI_SAVE_COMPONENT_STATE", true);
		
		
		// Element column editor. Its selection events reach actionPerformed to decide whether
		// another row may be added.
		cmbElementEditor = new JComboBox(new ElementsComboBoxModel(new ElementNameComparator()));
		keyManager = new EmbadedComboKeyListener(tblAssociations, cmbElementEditor);
		cmbElementEditor.setEditable(true);
		cmbElementEditor.getEditor().getEditorComponent().addKeyListener(keyManager);
		cmbElementEditor.getEditor().addActionListener(new CustomTableActionListener());
		cmbElementEditor.setRenderer(new ElementListCellRenderer());
		cmbElementEditor.setActionCommand(ELEMENT_EDITOR_COMBO_BOX);
		cmbElementEditor.addActionListener(this);
		cmbElementEditor.putClientProperty(
                "GUI_SAVE_COMPONENT_STATE", true);
		
		tblAssociations = new CCTable(tblModelAssociations);
		tblAssociations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblAssociations.setSurrendersFocusOnKeystroke(true);
		tblAssociations.putClientProperty(
		          "GUI_SAVE_COMPONENT_STATE", true);
		
		tableSortDelegate = new TableSortDelegate(tblAssociations);
		
		editor = new DefaultCellEditor(cmbCategoryEditor);
	    // Editing starts only on a double-click, so a single click just selects the row.
	    editor.setClickCountToStart(2);
	    // After an edit is committed, the table is refreshed and focus returns to it so keyboard
	    // navigation continues.
	    editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
            	tblAssociations.revalidate();
            	tblAssociations.repaint();
            	tblAssociations.grabFocus();
            }
            public void editingCanceled(ChangeEvent e) {
            }
        });
	    
		// Column 0 holds the category and uses the category combo; column 1 gets the element combo
		// below.
		TableColumn tc = tblAssociations.getColumnModel().getColumn(0);
	    tc.setCellRenderer(new CategoryComboBoxTableCellRenderer());
	    tc.setCellEditor(editor);
	    
	    editor = new DefaultCellEditor(cmbElementEditor);
	    editor.setClickCountToStart(2);
	    editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
            	tblAssociations.revalidate();
            	tblAssociations.repaint();
            	tblAssociations.grabFocus();
            }
            public void editingCanceled(ChangeEvent e) {
            }
        });

	    tc = tblAssociations.getColumnModel().getColumn(1);
	    tc.setCellEditor(editor);
	    tc.setCellRenderer(new ElementTableCellRenderer());
	    
		jspTblAssociations = new JScrollPane(tblAssociations);
		jspTblAssociations.setPreferredSize(new Dimension(150,120));
		btnAddRow = new JButton(ctx.getImageIcon("addrow.gif"));
		btnAddRow.setToolTipText(ctx.getResourceBundle().getString("tt_add_row"));
		btnAddRow.setActionCommand(ADD_ROW_BUTTON);
		btnAddRow.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnAddRow.addActionListener(this);

		btnRemoveRow = new JButton(ctx.getImageIcon("removerow.gif"));
		btnRemoveRow.setToolTipText(ctx.getResourceBundle().getString("tt_remove_row"));
		btnRemoveRow.setActionCommand(REMOVE_ROW_BUTTON);
		btnRemoveRow.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnRemoveRow.addActionListener(this);
		// Starts disabled with nothing selected. The button is handed to the selection listener
		// created in execute.
		btnRemoveRow.setEnabled(false);

		pnlAssociationsTbl = new JPanel();
		pnlAssociationsTbl.setBorder(new TitledBorder(resource.getString("tlt_device_associations")));
		
		chkCopyAssociations = new JCheckBox(resource.getString("chk_copy_device_associations"));
		// Copying is on by default, and execute ticks it again on each load.
		chkCopyAssociations.setSelected(true);
	}
	
	public void layoutComponents() {
		
		// "hidemode 3" makes hidden components take no space.
		pnlAssociationsTbl.setLayout(new MigLayout("insets 0, gap 0, fill, hidemode 3"));

		pnlAssociationsTbl.add(chkCopyAssociations, "wrap");
		
		pnlAssociationsTbl.add(jspTblAssociations, "grow, push, gap 2 2 2 2");
		// "split, flowy" stacks the add and remove buttons vertically in one cell beside the
		// table, aligned to the bottom.
		pnlAssociationsTbl.add(btnAddRow, "split, flowy, align center bottom, gap 0 2 2 2");
		pnlAssociationsTbl.add(btnRemoveRow, "align center bottom, gap 0 2 2 2");
		
		setLayout(new MigLayout("insets 0, gap 2, fill, wrap 1"));
		add(pnlAssociationsTbl, "span, grow, push, gap 2 2 2 2");
	}

	/**
	 * Order matters: the category map must exist before the model and selection listener receive
	 * it, and before device elements are matched against it.
	 */
	public void execute() {
		mapCategoryToElements = new HashMap();
		deviceElements = new ArrayList();

        initCategoryToElementsMap();
		
		// The model is emptied before the new category map is set, so rows from an earlier
		// appliance do not remain.
		tblModelAssociations.clear();
		tblModelAssociations.setAllCategories(mapCategoryToElements);
		
		// The selection listener from a previous call is replaced, so only one listener stays on
		// the selection model.
		if (elementsTableSelectionListener != null) {
			tblAssociations.getSelectionModel().removeListSelectionListener(elementsTableSelectionListener);
		}
		elementsTableSelectionListener = new ElementsTableSelectionListener(ctx, tblAssociations, tblModelAssociations, cmbElementEditor, cmbCategoryEditor, mapCategoryToElements, false, btnAddRow, btnRemoveRow);
		tblAssociations.getSelectionModel().addListSelectionListener(elementsTableSelectionListener);

		initDeviceElementsList();
		
		// For each device element, finds the first category whose localized name equals the
		// element's category name. It adds a row holding that category, its elements and the
		// element preselected. Example: elements in categories Location and Rack, with only
		// Location defined, give one row. Unmatched elements add no row.
		Iterator ite = deviceElements.iterator();
		while(ite.hasNext()) {
			CategoryElement categoryElement = (CategoryElement) ite.next();
            Iterator iter = mapCategoryToElements.entrySet().iterator();
            while(iter.hasNext()) {
            	Map.Entry entry = (Map.Entry) iter.next();
            	CategoryElements cels = new CategoryElements((Category) entry.getKey(), (Collection)entry.getValue());
            	if(cels.categ.getName().equals(categoryElement.getCategoryName())) {
            		cels.selElement = categoryElement;
                	tblModelAssociations.add(cels);
            		break;
            	}
            }
        }
		// Only when the appliance has no elements at all is a single empty row added at index 0,
		// so the user has a row to start editing.
		if(deviceElements.size() == 0) {
            tblModelAssociations.fireTableDataChanged();
            tblModelAssociations.addEmptyRow(0);
		} 
		// Any leftover selection and edit from the previous load are cleared, then the table is
		// redrawn from the model.
		tblAssociations.clearSelection();
		editor.cancelCellEditing();
        tblModelAssociations.fireTableDataChanged();
        if (chkCopyAssociations != null) {
        	chkCopyAssociations.setSelected(true);
        }
	}
	
    /**
     * Builds a fresh map before replacing the field. Each category name, and each
     * CategoryElement's name and value, is overwritten with its localized text. Items that are not
     * CategoryElement are stored unchanged.
     */
    private void initCategoryToElementsMap(){
        Map categoryToElements = new HashMap();
        Collection categories = ctx.getAccess().getCategoryAccess().findAllCategories(Boolean.TRUE, null);

        Iterator ite = categories.iterator();
        while(ite.hasNext()) {
            Category category = (Category) ite.next();
            Collection elements = ctx.getAccess().getCategoryAccess().findElementsForCategory((CategoryPK)category.getPrimaryKey());
            
            // setMessage is called with the category name, and later with each element value,
            // before the matching getLocalizedMessageByNonLocalized lookups.
            localizedMessages.setMessage(category.getName());
            Iterator iteElements = elements.iterator(); 
            while(iteElements.hasNext()) {
                Object obj = iteElements.next();
                if(obj instanceof CategoryElement) {
                    CategoryElement categoryElement = (CategoryElement) obj;
                    localizedMessages.setMessage(categoryElement.getCategoryValue());
                    categoryElement.setCategoryName(localizedMessages.getLocalizedMessageByNonLocalized(categoryElement.getCategoryName()));
                    categoryElement.setCategoryValue(localizedMessages.getLocalizedMessageByNonLocalized(categoryElement.getCategoryValue()));
                }
            }
            category.setName(localizedMessages.getLocalizedMessageByNonLocalized(category.getName()));
            categoryToElements.put(category, elements);
        }
        
        mapCategoryToElements = categoryToElements;
    }

    /**
     * Combines the appliance's own elements with its default elements and localizes their category
     * names and values the same way as the category map, so the string comparison in execute
     * matches.
     */
    private void initDeviceElementsList(){
        Collection deviceElements = null;
        
        // The returned collection is extended with addAll, so it must be modifiable.
        deviceElements = ctx.getAccess().getApplianceAccess().getAllApplianceElements((AppliancePK) appliance.getPrimaryKey());
        // Also retrieve the default category elements
        deviceElements.addAll(ctx.getAccess().getApplianceAccess().getDefaultApplianceElements((AppliancePK) appliance.getPrimaryKey()));
        
        Iterator ite = deviceElements.iterator();
        while(ite.hasNext()) {
            Object obj = ite.next();
            if(obj instanceof CategoryElement) {
                CategoryElement categoryElement = (CategoryElement) obj;
                categoryElement.setCategoryName(localizedMessages.getLocalizedMessageByNonLocalized(categoryElement.getCategoryName()));
                categoryElement.setCategoryValue(localizedMessages.getLocalizedMessageByNonLocalized(categoryElement.getCategoryValue()));
            }
        }
        this.deviceElements = deviceElements;
    }
    
	public void actionPerformed(ActionEvent e) {
		// Refills the element combo with the selected row's category elements, leaving out values
		// already chosen in any row for the same category. Example: Location has A, B and C, and
		// another row holds Location/B, so A and C are offered.
		if(CATEGORY_EDITOR_COMBO_BOX.equals(e.getActionCommand())) {
			cmbElementEditor.removeAllItems();
			CategoryElements caels = tblModelAssociations.get(tblAssociations.getSelectedRow());
			if(caels != null) {
				String categoryName = caels.categ.getName();
				ArrayList addedElements = new ArrayList();
				for(int i=0;i<tblAssociations.getRowCount();i++) {
					CategoryElement addedElement = (CategoryElement) tblAssociations.getValueAt(i, 1);
					if(addedElement != null && addedElement.getCategoryName().equals(categoryName)) {
						addedElements.add(addedElement.getCategoryValue());
					} 
				}
				Iterator ite = caels.elements.iterator();
				while(ite.hasNext()) {
					CategoryElement element = (CategoryElement)ite.next();
					if(!addedElements.contains(element.getCategoryValue())) {
						cmbElementEditor.addItem(element);
					}
				}
			}
		} else if(ELEMENT_EDITOR_COMBO_BOX.equals(e.getActionCommand())) {
	        // Checks the last row. Once it has a non-empty element, adding is enabled while rows
	        // are fewer than categories. Example: 3 categories and 2 rows gives 2 >= 2, so
	        // enabled.
	        CategoryElements caels = getAssociationsTableModel().get(getAssociationsTableModel().getRowCount() - 1);
	        if(caels.selElement != null && !"".equals(caels.selElement.getCategoryValue())){
	            boolean addRowAllowed = mapCategoryToElements.keySet().size() - 1 >= tblAssociations.getRowCount();
	            btnAddRow.setEnabled(addRowAllowed);
	        }
		} else if(ADD_ROW_BUTTON.equals(e.getActionCommand())) {
            // Rows may be added only while the row count is below the category count.
            boolean addRowAllowed = mapCategoryToElements.keySet().size() - 1 >= tblAssociations.getRowCount();
            if(addRowAllowed) {
                int selectedIndex = tblAssociations.getSelectedRow();
                int rowsCount = tblAssociations.getRowCount();
                // The new row goes just after the selected row, or at the end when nothing is
                // selected.
                int addPosition = selectedIndex == -1?rowsCount:selectedIndex+1;
                
                //Stop editing (if in edit mode) before adding the row
                TableCellEditor tblCellEditor = tblAssociations.getCellEditor();
                if(tblCellEditor != null) {
                    // Committing the edit first keeps the typed value in the row it belongs to,
                    // before indices shift.
                    tblCellEditor.stopCellEditing();
                }; 
                tblModelAssociations.addEmptyRow(addPosition);
                
                // Sorting is cancelled after the insert.
                tableSortDelegate.cancelSorting();
                
                // Example: 3 categories, 2 rows, row 0 selected. The new row lands at index 1, the
                // count reaches 3 and the button is disabled.
                if(mapCategoryToElements.keySet().size() == tblAssociations.getRowCount()) {
                    addRowAllowed = false;
                }
            }
            btnAddRow.setEnabled(addRowAllowed);
            tblAssociations.grabFocus();
		} else if(REMOVE_ROW_BUTTON.equals(e.getActionCommand())) {
            //Stop editing (if in edit mode) before removing the row
            TableCellEditor tblCellEditor = tblAssociations.getCellEditor();
            if(tblCellEditor != null) {
                tblCellEditor.stopCellEditing();
            }; 
			int selectedRowIndex = tblAssociations.getSelectedRow();
			int rowsCount = tblAssociations.getRowCount();
			tblModelAssociations.removeRow(selectedRowIndex);
			// If the removed row was the only one, remove is disabled and focus moves to add.
			// Otherwise selection moves to the previous row, or stays at row 0 when the first row
			// was removed.
			if(rowsCount == 1) {
				btnRemoveRow.setEnabled(false);
				btnAddRow.grabFocus();
			} else if(selectedRowIndex == 0) {
				tblAssociations.getSelectionModel().setSelectionInterval(0 ,0);
				btnRemoveRow.grabFocus();
			} else {
				tblAssociations.getSelectionModel().setSelectionInterval(selectedRowIndex-1 ,selectedRowIndex-1);
				btnRemoveRow.grabFocus();
			}
	        // Removing frees a slot, so add is re-enabled whenever rows are now fewer than
	        // categories.
	        boolean addRowAllowed = mapCategoryToElements.keySet().size() - 1 >= tblAssociations.getRowCount();
	        btnAddRow.setEnabled(addRowAllowed);
		}
	}
	
	public CategoryElementTableModel getAssociationsTableModel() {
		return tblModelAssociations;
	}

	public JTable getAssociationsTable() {
		return tblAssociations;
	}

    /**
     * Forwards the combo text editor's action event to keyManager.simulateEnter, reading the field
     * when the event fires.
     */
    private class CustomTableActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            keyManager.simulateEnter();
        }
    }
    
	/**
	 * True only when the checkbox exists and is ticked.
	 */
	public boolean isCopyDeviceAssociations() {
		if(chkCopyAssociations != null && chkCopyAssociations.isSelected()) {
			return true;
		}
		return false;
	}
}
