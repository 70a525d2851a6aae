/*
 * Edits the category/element associations of a device in a three-column table: category, element,
 * and a check box. Rows are loaded by setElements in add mode, with one row per category, or by
 * setAllElements, with one row per assigned element where default elements are checked.
 * getElements splits the rows back into unchecked and checked lists. Outside add mode, the
 * category column is edited through an editable combo box. Picking a category refills the element
 * combo with that category's elements that no row uses yet. The selection listener shares the
 * model and both combo boxes.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.access.CategoriesComboBoxModel;
import com.cydavik.cc.ui.panes.devices.access.ElementsComboBoxModel;
import com.cydavik.cc.ui.panes.devices.access.EmbadedComboKeyListener;
import com.cydavik.cc.ui.utils.comparator.CategoryNameComparator;
import com.cydavik.cc.ui.utils.comparator.ElementNameComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.renderers.CategoryComboBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.CategoryListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.CategoryTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.CustomCheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ElementListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ElementTableCellRenderer;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

public class AssociationsTable extends CCTable implements ActionListener {
    /**
     * Action command that lets actionPerformed tell the category combo's events apart from others.
     */
    protected static final String CATEGORY_EDITOR_COMBO_BOX = "categoryEditorComboBox";
    protected static final String ELEMENT_EDITOR_COMBO_BOX = "elementEditorComboBox";
    private CategoryElementWithCheckBoxesTableModel tblModel;
    private CCContext ctx;
    private EmbadedComboKeyListener keyManager;
    private TableSortDelegate tableSortDelegate;
    private JComboBox cmbElementEditor;
    private boolean isAddMode;
    private ElementsTableWithCheckBoxesSelectionListener selectionListener;
    private Map categoryElements;
    
    
    public AssociationsTable(CCContext ctx, boolean isAddMode) {
        this.ctx = ctx;
        this.isAddMode = isAddMode;
        // The help system reads this client property to open the device-associations page.
        this.putClientProperty("help_page", "editDevice.html#deviceAssociations" );
        init();
    }
    
    private void init() {
        // The model must exist before the combos and the selection listener, because both are
        // wired to it below.
        tblModel = new CategoryElementWithCheckBoxesTableModel(ctx, isAddMode);
        setModel(tblModel);
        
        JComboBox cmbCategoryEditor = new JComboBox(new CategoriesComboBoxModel(new CategoryNameComparator(1)));
        keyManager = new EmbadedComboKeyListener(this, cmbCategoryEditor);
        cmbCategoryEditor.setEditable(true);
        cmbCategoryEditor.getEditor().getEditorComponent().addKeyListener(keyManager);
        // Committing the combo's text editor, for example by pressing Enter, is forwarded to
        // keyManager.simulateEnter().
        cmbCategoryEditor.getEditor().addActionListener(new CustomTableActionListener());
        cmbCategoryEditor.setRenderer(new CategoryListCellRenderer());
        cmbCategoryEditor.setActionCommand(CATEGORY_EDITOR_COMBO_BOX);
        // Each category choice reaches actionPerformed, which rebuilds the element combo's items.
        cmbCategoryEditor.addActionListener(this);
        
        cmbElementEditor = new JComboBox(new ElementsComboBoxModel(new ElementNameComparator()));
        keyManager = new EmbadedComboKeyListener(this, cmbElementEditor);
        cmbElementEditor.setEditable(true);
        cmbElementEditor.getEditor().getEditorComponent().addKeyListener(keyManager);
        cmbElementEditor.getEditor().addActionListener(new CustomTableActionListener());
        cmbElementEditor.setRenderer(new ElementListCellRenderer());
        
        selectionListener = new ElementsTableWithCheckBoxesSelectionListener(ctx, this, tblModel, cmbElementEditor, cmbCategoryEditor, isAddMode);
        // Single selection lets actionPerformed treat getSelectedRow() as the one row being
        // edited.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addListSelectionListener(selectionListener);
        
        // A keystroke that starts editing moves focus into the combo editor, so the typed
        // characters land in the combo's text field.
        setSurrendersFocusOnKeystroke(true);
        DefaultCellEditor editor = new DefaultCellEditor(cmbCategoryEditor);
        editor.setClickCountToStart(2);
        // Once an edit is committed, the table is relaid out and repainted and takes focus back,
        // so keyboard navigation continues in the table and not in the closed combo.
        editor.addCellEditorListener(new CellEditorListener(){
            public void editingStopped(ChangeEvent e) {
                revalidate();
                repaint();
                grabFocus();
            }
            public void editingCanceled(ChangeEvent e) {
            }
        });
        TableColumn tc = getColumnModel().getColumn(0);
        // In add mode the category column is only rendered, with no editor, so each row keeps the
        // category it was created with.
        if(isAddMode){
            tc.setCellRenderer(new CategoryTableCellRenderer());
        }else{
            tc.setCellRenderer(new CategoryComboBoxTableCellRenderer());
            tc.setCellEditor(editor);
        }

        editor = new DefaultCellEditor(cmbElementEditor);
        editor.setClickCountToStart(2);
        editor.addCellEditorListener(new CellEditorListener(){
            public void editingStopped(ChangeEvent e) {
                revalidate();
                repaint();
                grabFocus();
            }
            public void editingCanceled(ChangeEvent e) {
            }
        });
        tc = getColumnModel().getColumn(1);
        tc.setCellEditor(editor);
        tc.setCellRenderer(new ElementTableCellRenderer());
        
      // The third column is the check box that marks an element as checked, or default;
      // getElements reads the same flag.
      tc = getColumnModel().getColumn(2);
      tc.setCellEditor(new CheckBoxTableCellEditor());
      tc.setCellRenderer(new CustomCheckBoxTableCellRenderer());
      
      // Only in add mode is the check box column capped to the width of its localized header text
      // plus five spaces.
      if(isAddMode){
          tc = getColumnModel().getColumn(2);
          FontMetrics fm = getTableHeader().getFontMetrics(getTableHeader().getFont());
          int width = fm.stringWidth(ctx.getResourceBundle().getString("th_apply_to_node")+"     ");
          tc.setMaxWidth(width);
          tc.setPreferredWidth(width);          
      }
      
        // The sort delegate is created last, after all columns have their renderers and editors.
        tableSortDelegate = new TableSortDelegate(this);
    }

    /**
     * Returns a two-slot array: slot 0 holds the unchecked elements and slot 1 the checked ones,
     * both in row order. Rows with no element or an empty category value are skipped. For example,
     * rows (A, x, unchecked), (B, none) and (C, y, checked) give [[x], [y]].
     */
    public Collection[] getElements() {
        Collection elements = new ArrayList();
        Collection checkedElements = new ArrayList();
        Collection[] result = new Collection[]{elements, checkedElements};
        for(int i=0, n=tblModel.getRowCount(); i<n; i++) {
            CategoryElementWithCheckBoxesTableModel.CategoryElements caels = tblModel.get(i);
            if(caels.selElement == null || "".equals(caels.selElement.getCategoryValue())) continue;
            if(caels.checked) 
                checkedElements.add(caels.selElement);
            else
                elements.add(caels.selElement);
        }
        
        return result;
    }
    
    /**
     * The explicit fireTableDataChanged tells the view to redraw after the model has been emptied.
     */
    public void clear() {
        tblModel.clear();
        tblModel.fireTableDataChanged();
    }

    public void reset() {
        tblModel.reset();
        tblModel.fireTableDataChanged();
    }

    private void addElements(CategoryElementWithCheckBoxesTableModel.CategoryElements categoryElements) {
        tblModel.add(categoryElements);
    }
        
    /**
     * Has effect only in add mode; otherwise the map is ignored. Each map entry (Category key,
     * Collection of its elements) becomes one row with no element selected yet, and any leftover
     * selection is cleared afterwards.
     */
    public void setElements(Map mapCategoryWithElements) {
        if(isAddMode){
            clear();
            for(Iterator ite = mapCategoryWithElements.entrySet().iterator(); ite.hasNext();) {
                Map.Entry entry = (Map.Entry)ite.next();
                CategoryElementWithCheckBoxesTableModel.CategoryElements cels = new CategoryElementWithCheckBoxesTableModel.CategoryElements((Category)entry.getKey(), (Collection)entry.getValue());
                addElements(cels);
            }
            clearSelection();
        }
    }
    
    /**
     * Builds one row for each element: first each element of appElements (unchecked), then each
     * element of appDefaultElements (checked), so checked rows always follow unchecked ones. An
     * element gets a row only if a map category has the same name, and only the first such
     * category is used. For example, appElements [Location=Lab] and defaults [Owner=IT] give row 0
     * Location/Lab unchecked and row 1 Owner/IT checked.
     */
    public void setAllElements(Map mapCategoryWithElements,Collection appElements, Collection appDefaultElements ) {
        // clear the table first
        tblModel.clear();
        
        categoryElements = mapCategoryWithElements;
        // The selection listener and the model both get the same map, so their category lookups
        // match the rows built here.
        selectionListener.setCategoryElements(mapCategoryWithElements);
        tblModel.setCategoryElements(mapCategoryWithElements);
        
        for(Iterator ite1 = appElements.iterator();ite1.hasNext();){
            CategoryElement el = (CategoryElement)ite1.next();
            for(Iterator iter = mapCategoryWithElements.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry)iter.next();
                CategoryElementWithCheckBoxesTableModel.CategoryElements cels = new CategoryElementWithCheckBoxesTableModel.CategoryElements((Category)entry.getKey(), (Collection)entry.getValue());
                if(cels.categ.getName().equals(el.getCategoryName())){
                    cels.selElement = el;
                    addElements(cels);
                    break;
                }
            }
        }

        for(Iterator ite2 = appDefaultElements.iterator();ite2.hasNext();){
            CategoryElement el = (CategoryElement)ite2.next();
            for(Iterator iter = mapCategoryWithElements.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry)iter.next();
                CategoryElementWithCheckBoxesTableModel.CategoryElements cels = new CategoryElementWithCheckBoxesTableModel.CategoryElements((Category)entry.getKey(), (Collection)entry.getValue());
                if(cels.categ.getName().equals(el.getCategoryName())){                    
                    cels.selElement = el;
                    cels.checked = true;
                    addElements(cels);
                    break;
                }
            }
   
        }
    }
    
    /**
     * Discards any value in the open editor instead of committing it, then drops the selection.
     */
    public void cancelEditing() {
        if(isEditing()) {
            this.getCellEditor().cancelCellEditing();
        }
        clearSelection();
    }
    
    /**
     * Reacts only to the category combo. It refills the element combo with the selected row's
     * category elements, minus every value already used in column 1 by a row of the same category.
     * For example, for category Color with red, green and blue, where one row already holds red,
     * the combo offers green and blue.
     */
    public void actionPerformed(ActionEvent e) {
        if(CATEGORY_EDITOR_COMBO_BOX.equals(e.getActionCommand())) {
            // The combo is emptied before the category check, so it also stays empty when no row
            // model is found.
            cmbElementEditor.removeAllItems();
            CategoryElementWithCheckBoxesTableModel.CategoryElements caels = tblModel.get(getSelectedRow());
            if(caels != null) {
                String categoryName = caels.categ.getName();
                ArrayList addedElements = new ArrayList();
                for(int i=0; i<getRowCount(); i++) {
                    CategoryElement addedElement = (CategoryElement)getValueAt(i, 1);
                    // Elements are matched by category value rather than by object identity, so
                    // equal values from different instances still count as used.
                    if(addedElement != null && addedElement.getCategoryName().equals(categoryName)) addedElements.add(addedElement.getCategoryValue());
                }
                        
                for(Iterator ite = caels.elements.iterator(); ite.hasNext();) {
                    CategoryElement element = (CategoryElement)ite.next();
                    if(!addedElements.contains(element.getCategoryValue())) cmbElementEditor.addItem(element);
                }
            }
        }
    }
    
    /**
     * Routes the combo editor's action event to the shared keyManager so that a committed edit
     * behaves like an Enter keystroke.
     */
    private class CustomTableActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e){
            keyManager.simulateEnter();
        }
    }
    
    public TableSortDelegate getTableSortDelegate(){
        return tableSortDelegate;
    }
    
    public boolean isAddMode(){
		return isAddMode;
	}
}
