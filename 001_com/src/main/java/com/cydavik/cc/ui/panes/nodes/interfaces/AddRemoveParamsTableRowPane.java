/*
 * Shows an ExtraParamsTable in a scroll pane with add-row and remove-row buttons stacked at the
 * bottom of a column to its right, and turns clicks on those buttons into inserts and removals on
 * the table's ExtraParamsTableModel. A selection listener enables the remove button once a settled
 * selection exists, and the button starts disabled. Both actions stop any active cell edit before
 * changing the model. After each change they reset the selection and focus so that repeated clicks
 * keep working.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCConstantsGUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

public class AddRemoveParamsTableRowPane extends JPanel implements ActionListener{

    private static final long serialVersionUID = 1L;

    /* Constants for Button 'Action' Commands */
    protected static final String ADD_ROW_BUTTON = "addRow";
    protected static final String REMOVE_ROW_BUTTON = "removeRow";

    private ExtraParamsTable tblExtraParams;

    protected JButton btnAddRow;
    protected JButton btnRemoveRow;

    private CCContext ctx;

    private ExtraParamsTableModel tblExtraParamsModel;

    public AddRemoveParamsTableRowPane(CCContext ctx, ExtraParamsTable table) {
        this.ctx = ctx;
        this.tblExtraParams = table;
        initComponents();
    }

    protected void initComponents() {

        //get the existing data table model
        tblExtraParamsModel = (ExtraParamsTableModel) tblExtraParams.getModel();

        JScrollPane jspTblExtraParams = new JScrollPane(tblExtraParams);

        final int PREFERRED_TREE_LIST_WIDTH = 150;

        final int PREFERRED_TABLE_HEIGHT = 120;

        jspTblExtraParams.setPreferredSize(new Dimension(PREFERRED_TREE_LIST_WIDTH, PREFERRED_TABLE_HEIGHT));

        // ADD ROW :: buttons
        btnAddRow = new JButton(ctx.getImageIcon("addrow.gif"));
        btnAddRow.setToolTipText(ctx.getResourceBundle().getString("tt_add_row"));
        btnAddRow.setActionCommand(ADD_ROW_BUTTON);
        btnAddRow.setMargin(CCConstantsGUI.ZERO_INSETS);
        btnAddRow.addActionListener(this);

        // REMOVE ROW :: button
        btnRemoveRow = new JButton(ctx.getImageIcon("removerow.gif"));
        btnRemoveRow.setToolTipText(ctx.getResourceBundle().getString("tt_remove_row_single"));
        btnRemoveRow.setActionCommand(REMOVE_ROW_BUTTON);
        btnRemoveRow.setMargin(CCConstantsGUI.ZERO_INSETS);
        btnRemoveRow.addActionListener(this);

        //----Panel with add/remove buttons----
        //panel with buttons stacked vertically
        JPanel pnlRowButtons = new JPanel(new GridBagLayout());

        // This empty filler panel has weighty 1.0 and takes all spare vertical space, which pushes
        // the two buttons to the bottom of their column.
        pnlRowButtons.add(new JPanel(), new GridBagConstraints(0,2, 1,1, 1.0, 1.0, GridBagConstraints.CENTER,GridBagConstraints.VERTICAL,new Insets(0,0,0,0),0,0));
        pnlRowButtons.add(btnAddRow, new GridBagConstraints(0,3, 1,1, 1.0, 0, GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(2,0,0,2),0,0));
        pnlRowButtons.add(btnRemoveRow, new GridBagConstraints(0,4, 1,1, 1.0, 0, GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(2,0,0,2),0,0));

        //----Main Panel----
        this.setLayout(new GridBagLayout());

        this.add(jspTblExtraParams, new GridBagConstraints(0,0, 1,1, 1.0, 1.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        // weightx 0 keeps the button column at its preferred width, so any extra width goes to the
        // table.
        this.add(pnlRowButtons, new GridBagConstraints(1,0, 1,1, 0.0, 1.0, GridBagConstraints.CENTER,GridBagConstraints.VERTICAL,new Insets(0,0,2,0),0,0));

        tblExtraParams.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();

                // Intermediate events during a mouse drag are skipped, so only the final selection
                // is acted on.
                if(e.getValueIsAdjusting()) {
                    return;
                }

                int row = tblExtraParams.getSelectedRow();

                final boolean isSelectionEmptyOrValueAdjusting = lsm.isSelectionEmpty() || lsm.getValueIsAdjusting();

                // This listener only ever enables the button; disabling happens in the remove
                // handler when the table becomes empty.
                if (!isSelectionEmptyOrValueAdjusting && row > -1) {
                    btnRemoveRow.setEnabled(true);
                }
            }
        });

        // Remove stays unusable until a row is selected for the first time.
        btnRemoveRow.setEnabled(false);

    } // END initComponents()

    /**
     * Action Handler
     * @param e ActionEvent.
     */
    public void actionPerformed(ActionEvent e) {

        //button "add row" clicked
        if(ADD_ROW_BUTTON.equals(e.getActionCommand())) {

            this.addRowAction();
        }
        else if (REMOVE_ROW_BUTTON.equals(e.getActionCommand())) {

            ListSelectionModel lsm = tblExtraParams.getSelectionModel();
            final int row = tblExtraParams.getSelectedRow();

            final boolean isSelectionEmptyOrValueAdjusting = lsm.isSelectionEmpty() || lsm.getValueIsAdjusting();

            // Removal runs only when a settled selection exists, because the button can remain
            // enabled after the selection has been cleared.
            if (!isSelectionEmptyOrValueAdjusting && row > -1) {

                TableCellEditor tblCellEditor = tblExtraParams.getCellEditor();

                // Stopping the editor first commits a pending edit before the rows shift, so the
                // editor is not left open on a removed or moved row.
                if(tblCellEditor != null) {
                    tblCellEditor.stopCellEditing();
                }

                int selectedRowIndex = tblExtraParams.getSelectedRow();

                //get the count before removal
                int rows = tblExtraParams.getRowCount();

                //remove selected
                tblExtraParamsModel.removeItemAt(selectedRowIndex);

                // The new selection depends on where the row was removed. For example, removing
                // row 0 from 3 rows selects the new row 0. Removing row 0 when it was the only row
                // leaves the table empty, so remove is disabled and focus moves to add.
                if (selectedRowIndex == 0) {

                    if (rows > 1) {
                       tblExtraParams.getSelectionModel().setSelectionInterval(0, 0);
                    }
                    else {   //just removed last row
                       btnRemoveRow.setEnabled(false);
                       btnAddRow.grabFocus(); // set focus on add button
                    }
                }
                else  if (selectedRowIndex > 0) //not first row
                {
                    //select the previous row
                    tblExtraParams.getSelectionModel().setSelectionInterval(selectedRowIndex - 1, selectedRowIndex - 1);
                    // The row above the removed one becomes selected and focus stays on remove, so
                    // repeated clicks delete upward. For example, removing row 2 selects row 1.
                    btnRemoveRow.grabFocus();
                }

           }
        }
    }

    public void addRowAction() {

        //get the selected row index
        int selectedIndex = tblExtraParams.getSelectedRow();

        //get the total count of rows
        int rowsCount = tblExtraParams.getRowCount();

        // The new row goes just after the selected row, or at the end when nothing is selected.
        // For example, with 4 rows, no selection gives position 4 and a selection on row 1 gives
        // position 2.
        int addPosition;
        if(selectedIndex == -1) {
            addPosition = rowsCount;
        } else {
            addPosition = selectedIndex + 1;
        }

         TableCellEditor tblCellEditor = tblExtraParams.getCellEditor();

         // Any pending edit is committed before the insert shifts the rows below it.
         if (tblCellEditor != null) {
             tblCellEditor.stopCellEditing();
         }

         tblExtraParamsModel.addEmptyRow(addPosition);

         //restore the focus on table
         tblExtraParams.grabFocus();

         // Because the selection is cleared, the next add with no new selection appends at the
         // end.
         tblExtraParams.getSelectionModel().clearSelection();
    }

} // END class
