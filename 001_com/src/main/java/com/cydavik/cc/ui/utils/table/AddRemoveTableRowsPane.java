/*
 * Wraps an associations table in a scroll pane beside a column of add-row and remove-row icon
 * buttons, and changes rows through the table's model. init builds the layout and registers this
 * pane as both buttons' action listener, while a selection listener enables removal only while a
 * row is selected. Both actions commit any cell edit first, then change the model and keep the add
 * button enabled only while the table has fewer rows than the category map has keys, so
 * setMapCategoryToElements must be called before either button is used. In add mode both buttons
 * are hidden.
 */
package com.cydavik.cc.ui.utils.table;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.AssociationsTable;
import com.cydavik.cc.ui.panes.devices.CategoryElementWithCheckBoxesTableModel;
import com.cydavik.cc.ui.resources.CCConstantsGUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

/**
 * Panel that includes the given table together with add and remove row buttons
 */
public class AddRemoveTableRowsPane extends JPanel implements ActionListener {
    private static final long serialVersionUID = 0L;

    /**
     * Action commands that actionPerformed compares against to tell the two buttons apart.
     */
    protected static final String ADD_ROW_BUTTON = "addRow";
    protected static final String REMOVE_ROW_BUTTON = "removeRow";

    private AssociationsTable table;

    protected JButton btnAddRow;
    protected JButton btnRemoveRow;


    private CCContext ctx;
    private CategoryElementWithCheckBoxesTableModel tblAssociationsModel;

    /**
     * Only the key count of this map is read: it is the upper bound on the number of rows.
     */
    private Map mapCategoryToElements;

    /**
     * Creates a pane containing association table with add and remove buttons
     *
     * @param ctx CC Context
     * @param table The new table
     * @param borderTitle optional borderTitle
     */
    public AddRemoveTableRowsPane(CCContext ctx, AssociationsTable table, String borderTitle) {
        this.ctx = ctx;
        this.table = table;

        if (borderTitle != null) {
            setBorder(BorderFactory.createTitledBorder(borderTitle));
        }

        // Java runs init from this constructor, so an overriding init in a subclass runs before
        // that subclass's own fields are initialised.
        init();
    }

    /**
     * initialize the UI
     */
    protected void init() {
        setLayout(new GridBagLayout());

        // The cast fails with ClassCastException unless the table was built with a
        // CategoryElementWithCheckBoxesTableModel; the model is cached for the add and remove
        // actions.
        tblAssociationsModel = (CategoryElementWithCheckBoxesTableModel) table.getModel();

        // enable the remove button only while a row is selected
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();

                // Intermediate events of a drag are skipped so the button state is set once, when
                // the selection settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                int row = table.getSelectedRow();
                // Example: clicking row 3 gives row 3 and a non-empty selection, enabling removal;
                // clearing the selection gives row -1 and disables it. The listener only fires on
                // later selection changes, after btnRemoveRow exists.
                btnRemoveRow.setEnabled(!lsm.isSelectionEmpty() && !lsm.getValueIsAdjusting() && row > -1);
            }
        });


        final JScrollPane jspTblAssociations = new JScrollPane(table);
        // The table cell gets weight 1.0 in both directions, so it takes all spare space while the
        // button column keeps its preferred size.
        jspTblAssociations.setPreferredSize(new Dimension(150, 120));

        // add data table to this panel
        add(jspTblAssociations, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

         {
            final JPanel pnlCategoryButtons = new JPanel(new GridBagLayout());

             // create and add category add button
            btnAddRow = new JButton(ctx.getImageIcon("addrow.gif"));
            btnAddRow.setToolTipText(ctx.getResourceBundle().getString("tt_add_row"));
            btnAddRow.setActionCommand(ADD_ROW_BUTTON);
            btnAddRow.setMargin(CCConstantsGUI.ZERO_INSETS);
            btnAddRow.addActionListener(this);
            pnlCategoryButtons.add(btnAddRow, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.NONE, new Insets(2, 0, 0, 2), 0, 0));

            // create and add category remove button
            btnRemoveRow = new JButton(ctx.getImageIcon("removerow.gif"));
            btnRemoveRow.setToolTipText(ctx.getResourceBundle().getString("tt_remove_row"));
            btnRemoveRow.setActionCommand(REMOVE_ROW_BUTTON);
            btnRemoveRow.setMargin(CCConstantsGUI.ZERO_INSETS);
            btnRemoveRow.addActionListener(this);
            // Starts disabled because no row is selected yet; the selection listener turns it on.
            btnRemoveRow.setEnabled(false);
            pnlCategoryButtons.add(btnRemoveRow, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.NONE, new Insets(2, 0, 0, 2), 0, 0));

            // The buttons are still created and registered in add mode, so the button fields are
            // never null after init.
            if (table != null && table.isAddMode()) {
                btnAddRow.setVisible(false);
                btnRemoveRow.setVisible(false);
            }

            add(pnlCategoryButtons, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        }

    }

    /**
     * Buttons actions have been clicked
     *
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (ADD_ROW_BUTTON.equals(e.getActionCommand())) {
            addRowAction();
        } else if (REMOVE_ROW_BUTTON.equals(e.getActionCommand())) {
            // stop editing before removal
            final TableCellEditor tblCellEditor = table.getCellEditor();
            // Committing the pending edit first stores the edited value in the model before row
            // indexes shift.
            if (tblCellEditor != null) {
                tblCellEditor.stopCellEditing();
            }

            // get selected row index and rows count
            final int selectedRowIndex = table.getSelectedRow();
            final int rowsCount = table.getRowCount();

            // remove selected row
            tblAssociationsModel.removeRow(selectedRowIndex);

            // adjust selection
            if (rowsCount == 1) {
                btnRemoveRow.setEnabled(false);
                btnAddRow.grabFocus();
            } else if (selectedRowIndex == 0) {
                table.getSelectionModel().setSelectionInterval(0, 0);
                btnRemoveRow.grabFocus();
            } else {
                table.getSelectionModel().setSelectionInterval(selectedRowIndex - 1, selectedRowIndex - 1);
                btnRemoveRow.grabFocus();
            }

            // Removal frees a slot, so this re-enables adding once rows drop below the key count;
            // e.g. 4 keys and 3 remaining rows gives 3 >= 3, true.
            boolean addRowAllowed = mapCategoryToElements.keySet().size() - 1 >= table.getRowCount();
            btnAddRow.setEnabled(addRowAllowed);
        }
    }


    public void addRowAction() {
        // True while rows are fewer than keys; e.g. with 3 keys, 2 rows gives 2 >= 2, true, and 3
        // rows gives false.
        boolean addRowAllowed = mapCategoryToElements.keySet().size() - 1 >= table.getRowCount();

        if (addRowAllowed) {
            // get selected row index and rows count
            final int selectedIndex = table.getSelectedRow();
            final int rowsCount = table.getRowCount();

            // determine row position
            final int addPosition = selectedIndex == -1 ? rowsCount : selectedIndex + 1;

            // stop editing before adding row
            final TableCellEditor tblCellEditor = table.getCellEditor();
            if (tblCellEditor != null) {
                tblCellEditor.stopCellEditing();
            }

            // add row to table and remove sorting
            tblAssociationsModel.addEmptyRow(addPosition);
            table.getTableSortDelegate().cancelSorting();

            // no more rows allowed once every category has a row
            if (mapCategoryToElements.keySet().size() == table.getRowCount()) {
                addRowAllowed = false;
            }
        }

        // adjust enabling of the add row button
        btnAddRow.setEnabled(addRowAllowed);
        // Focus returns to the table whether or not a row was added.
        table.grabFocus();
    }

    /**
     * Updates Map category to elements data
     */
    public void setMapCategoryToElements(Map mapCategoryToElements) {
        // The map is stored by reference, so later changes to its keys affect the row limit.
        this.mapCategoryToElements = mapCategoryToElements;
    }

}
