/*
 * Keeps the combo-box editors of a category table in step with its selected row. On each settled
 * selection change it refills the element combo box with the selected row's elements, sorted by
 * value. Outside add mode it also updates whether the remove button is enabled and refills the
 * category combo box with every category name from the shared map. The table, model, combo boxes,
 * map and buttons are all supplied by the creator and are only read or refilled here.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to the selection in tblAssociations (the upper objectsTable) and updates the
 * contents of cmbElementEditor (the combobox of the lower objectsTable with lstElements)
 * 
 */
public class ElementsTableSelectionListener implements ListSelectionListener {

	private CCContext ctx;
	
	private CCResourceBundle resource;
	
	private JTable table;
	
	private CategoryElementTableModel tblAssociationsModel;

	/**
	 * The combobox for the category elements
	 */
	private JComboBox cmbElementEditor;
	
	/**
	 * The combobox for the categories
	 */
	private JComboBox cmbCategoryEditor;
	
	/**
	 * When true, only the element combo box is refreshed, and the remove button and category combo
	 * box are not touched.
	 */
	private boolean isAddAction;
	
	/**
	 * Maps each Category key to a Collection of its elements. Only the key names are used, to fill
	 * the category combo box.
	 */
	private Map mapCategoryToElements;
	
	private JButton btnAddRow;
	
	private JButton btnRemoveRow;
	
	public ElementsTableSelectionListener (CCContext ctx, JTable table, CategoryElementTableModel tableModel,
			JComboBox cmbElementEditor, JComboBox cmbCategoryEditor, Map mapCategoryToElements, boolean isAddAction,
			JButton btnAddCategory, JButton btnRemoveCategory) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.table = table;
		this.tblAssociationsModel = tableModel;
		this.cmbElementEditor = cmbElementEditor;
		this.cmbCategoryEditor = cmbCategoryEditor;
		this.mapCategoryToElements = mapCategoryToElements;
		this.isAddAction = isAddAction;
		this.btnAddRow = btnAddCategory;
		this.btnRemoveRow = btnRemoveCategory;
	}

	/**
	 * Called whenever the value of the selection changes.
     * @param lse the event that characterizes the change.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		// Ignore extra messages.
        if (lse.getValueIsAdjusting()) return;
        
        int row = table.getSelectedRow();
        
        if(!isAddAction){
        	ListSelectionModel lsm = (ListSelectionModel)lse.getSource();
    		// Enabled only when the selection is non-empty and settled and the row is valid, so
    		// clearing the selection disables removal before the early return below.
    		btnRemoveRow.setEnabled((!lsm.isSelectionEmpty() && !lsm.getValueIsAdjusting() && row > -1));
        }
        
        //the row is not valid
        if(row < 0) return;
        
        // Old items are removed first so that the combo box holds only the current row's elements.
        cmbElementEditor.removeAllItems();
        List elements = new ArrayList();
        CategoryElementTableModel.CategoryElements caels = tblAssociationsModel.get(row);
        Iterator ite = caels.elements.iterator(); 
        while(ite.hasNext()){
        	elements.add(ite.next());
        }
        
        // Sorts case-insensitively by category value, so "beta", "Alpha" and "gamma" become Alpha,
        // beta, gamma. The element objects themselves, not their value strings, go into the combo
        // box.
        Collections.sort(elements,
                new Comparator(){
                    public int compare(Object o1, Object o2){
                    	CategoryElement categoryElement1 = (CategoryElement)o1;
                    	CategoryElement categoryElement2 = (CategoryElement)o2;
                        return categoryElement1.getCategoryValue().compareToIgnoreCase(categoryElement2.getCategoryValue());
                    }
                }
            );

        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            cmbElementEditor.addItem(iter.next());
        }
        
        if(!isAddAction){
            // this is to fill items of the combobox of the categories list
            cmbCategoryEditor.removeAllItems();
        	
            // Every row's column 0 must hold a Category, because each value is cast. One
            // occurrence of the selected row's name is then taken out of the collected names.
            String selectedCategoryName = ((Category)table.getValueAt(table.getSelectedRow(), 0)).getName();
        	ArrayList addedCategories = new ArrayList();
        	for(int i=0; i<table.getRowCount(); i++){
        	    Category category = (Category)table.getValueAt(i, 0);
        	    addedCategories.add(category.getName());
        	}
        	addedCategories.remove(selectedCategoryName);
        	
        	List items = new ArrayList();
            // Each map key contributes its name, and the names are sorted case-insensitively
            // before they fill the category combo box.
            Iterator iter2 = mapCategoryToElements.entrySet().iterator();
            Map.Entry entry;
            while (iter2.hasNext()) {
                entry = (Map.Entry) iter2.next();
                final CategoryElementTableModel.CategoryElements cels = new CategoryElementTableModel.CategoryElements((Category)entry.getKey(), (Collection)entry.getValue());
                String categoryName = cels.categ.getName();
                items.add(categoryName);
            }
            Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
            
            Iterator iter3 = items.iterator();
            while (iter3.hasNext()) {
                cmbCategoryEditor.addItem(iter3.next());
            }

        }        

	}
	
}
