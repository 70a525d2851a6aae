/*
 * Refreshes the combo-box editors of a category table whenever its selected row settles. The
 * element combo box is refilled with the selected row's elements, sorted by value. Outside add
 * mode the category combo box is also refilled with every category name from the map given to
 * setCategoryElements. The short constructor fixes add mode and passes no category combo box, so
 * only the element box is touched. In edit mode setCategoryElements must be called before the
 * first selection event, because the map is iterated directly.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to the selection in tblAssociations (the upper objectsTable) and updates the
 * contents of cmbElementEditor (the combobox of the lower objectsTable with lstElements)
 * 
 */
public class ElementsTableWithCheckBoxesSelectionListener implements ListSelectionListener {

	private CCContext ctx;
	
	private CCResourceBundle resource;
	
	private JTable table;
	
	private CategoryElementWithCheckBoxesTableModel tableModel;

	/**
	 * The combobox for the category elements
	 */
	private JComboBox cmbElementEditor;
	
	/**
	 * The combobox for the categories
	 */
	private JComboBox cmbCategoryEditor;
	
	/**
	 * Category keys mapped to their element collections. This stays null until setCategoryElements
	 * is called.
	 */
	private Map categoryElements;
	
	/**
	 * When true, the category combo box refresh is skipped entirely, which is why the short
	 * constructor can pass null for that box.
	 */
	private boolean isAddMode;
	
	protected JButton btnAddRow;
	
	protected JButton btnRemoveRow;
	
	public ElementsTableWithCheckBoxesSelectionListener (CCContext ctx, JTable table, CategoryElementWithCheckBoxesTableModel tableModel,
			JComboBox cmbElementEditor) {
		this(ctx, table, tableModel, cmbElementEditor, null, true);
	}

	public ElementsTableWithCheckBoxesSelectionListener (CCContext ctx, JTable table, CategoryElementWithCheckBoxesTableModel tableModel,
			JComboBox cmbElementEditor, JComboBox cmbCategoryEditor, boolean isAddMode) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.table = table;
		this.tableModel = tableModel;
		this.cmbElementEditor = cmbElementEditor;
		this.cmbCategoryEditor = cmbCategoryEditor;
		this.isAddMode = isAddMode;
	}

	/**
	 * Called whenever the value of the selection changes.
     * @param lse the event that characterizes the change.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		// Ignore extra messages.
        if (lse.getValueIsAdjusting()) return;
        
        int row = table.getSelectedRow();
        
        //the row is not valid
        if(row < 0) return;
        
        // Cleared first so that only the current row's elements remain.
        cmbElementEditor.removeAllItems();
        List elements = new ArrayList();
        CategoryElementWithCheckBoxesTableModel.CategoryElements caels = tableModel.get(row);
        Iterator ite = caels.elements.iterator(); 
        while(ite.hasNext()){
        	elements.add(ite.next());
        }
        
        // Case-insensitive order on getCategoryValue, so the values "b", "A" and "c" give A, b, c.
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
        
        if(!isAddMode){
            // this is to fill items of the combobox of the categories list
            cmbCategoryEditor.removeAllItems();
       	
           // Column 0 of every row is cast to Category, so each row must hold one there.
           String selectedCategoryName = ((Category)table.getValueAt(table.getSelectedRow(), 0)).getName();
        	ArrayList addedCategories = new ArrayList();
        	for(int i=0; i<table.getRowCount(); i++){
        	    Category category = (Category)table.getValueAt(i, 0);
        	    addedCategories.add(category.getName());
        	}
        	addedCategories.remove(selectedCategoryName);
        	
        	List items = new ArrayList();
            Iterator iter2 = this.categoryElements.entrySet().iterator();
            Map.Entry entry;
            while (iter2.hasNext()) {
                entry = (Map.Entry) iter2.next();
                // Only the name of each key is read. The names are sorted case-insensitively
                // before they fill the combo box.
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
	
	public void setCategoryElements(Map categoryElements){
		this.categoryElements = categoryElements;
	}
	
    /**
     * The buttons are kept in protected fields, where subclasses can reach them.
     */
    public void setAddRemoveButtons(JButton btnAddRow, JButton btnRemoveRow) {
        this.btnAddRow=btnAddRow;
        this.btnRemoveRow=btnRemoveRow;
    }

}
