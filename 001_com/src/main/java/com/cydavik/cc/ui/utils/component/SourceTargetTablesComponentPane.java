/*
 * Lets a user choose items by moving them between an "available" table and a "selected" table, and
 * reorder the chosen ones. One transfer action class is used twice with source and target swapped,
 * so Add and Remove share the same move-and-reselect logic. After every transfer, the registered
 * follow-up actions run with the same event. Each model carries a listener that rewrites a count
 * label on every change. The constructors must call initComponents before layoutComponents,
 * because layout adds the components that init creates.
 */
package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class SourceTargetTablesComponentPane extends JPanel {
    /**
     * Narrow horizontal margin applied to the up and down arrow buttons only.
     */
    protected static final Insets ARROWS_INSETS = new Insets(0, 5, 0, 5);
    protected CCContext ctx;
    protected CCResourceBundle resource;
    
    private JLabel lblAvailable;
    private JLabel lblSelected;
    
    protected CCTable tblAvailable;
    protected CCTable tblSelected;
    
    protected TableSortModel tblModelAvailable;
    protected TableSortModel tblModelSelected;
    
    protected JButton btnAddSelected;
    protected JButton btnRemoveSelected;
    protected JButton btnUp;
    protected JButton btnDown;
    
    // after add remove buttons are clicked we can perform extra actions 
    protected List lstAfterAddRemoveActions;
    
    private JLabel lblAvailableItems;
    private JLabel lblSelectedItems;
    private TransferTableContentsAction addItemsAction;
    private TransferTableContentsAction removeItemsAction;
    
    private TableSortDelegate sortDelegate;
    
    /**
     * Builds the pane with a sort delegate on the available table only.
     */
    public SourceTargetTablesComponentPane(CCContext ctx, TableSortModel tblModelAvailable, TableSortModel tblModelSelected) {
        
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.tblModelAvailable = tblModelAvailable;
        this.tblModelSelected = tblModelSelected;
        
        lstAfterAddRemoveActions = new ArrayList();
        
        initComponents();
        layoutComponents();
    }

    /**
     * Same as the other constructor, except that a true flag also points the sort delegate at the
     * selected table before layout; with false the two constructors behave the same.
     */
    public SourceTargetTablesComponentPane(CCContext ctx, TableSortModel tblModelAvailable, TableSortModel tblModelSelected, boolean isTwoTableSortable) {
        
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.tblModelAvailable = tblModelAvailable;
        this.tblModelSelected = tblModelSelected;
        
        lstAfterAddRemoveActions = new ArrayList();
        
        initComponents();
        if (isTwoTableSortable) {
            makeRightTableSortable();
        }
        layoutComponents();
    }
    
    protected void initComponents() {
        
        lblAvailable = new JLabel(resource.getString("lbl_available")); //$NON-NLS-1$
        tblAvailable = new CCTable();
        lblAvailableItems = new JLabel();
        // The listener is registered before the model is set, so the count label stays blank until
        // the model fires its first change event.
        tblModelAvailable.addTableModelListener(new ItemsTableModelListener(lblAvailableItems, "lbl_available_items", tblAvailable)); //$NON-NLS-1$
        tblAvailable.setModel(tblModelAvailable);
        tblAvailable.putClientProperty("help_page", "groupPowerControl.html#available");
        tblAvailable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblAvailable.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        tblAvailable.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        sortDelegate = new TableSortDelegate(tblAvailable);
        
        lblSelected = new JLabel(resource.getString("lbl_selected")); //$NON-NLS-1$
        tblSelected = new CCTable();
        lblSelectedItems = new JLabel();
        tblModelSelected.addTableModelListener(new ItemsTableModelListener(lblSelectedItems, "lbl_selected_items", tblSelected)); //$NON-NLS-1$
        tblSelected.setModel(tblModelSelected);
        tblSelected.putClientProperty("help_page", "groupPowerControl.html#selected");
        tblSelected.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

        // The add action moves rows from available to selected; the remove action below gets the
        // same tables and models in reverse order.
        addItemsAction = new TransferTableContentsAction(resource.getString("btn_add"), ctx.getImageIcon("mv_left2right.png"), tblAvailable, tblSelected, tblModelAvailable, tblModelSelected); //$NON-NLS-1$
        btnAddSelected = new JButton(addItemsAction);
        btnAddSelected.putClientProperty("help_page", "groupPowerControl.html#addSelected");
        btnAddSelected.setText(resource.getString("btn_add"));
        // Puts the text left of the icon, so the arrow image appears after the label.
        btnAddSelected.setHorizontalTextPosition(JButton.LEFT);
        removeItemsAction = new TransferTableContentsAction(resource.getString("btn_remove"), ctx.getImageIcon("mv_right2left.png"), tblSelected, tblAvailable, tblModelSelected, tblModelAvailable); //$NON-NLS-1$ //NOI18N
        btnRemoveSelected = new JButton(removeItemsAction);
        btnRemoveSelected.putClientProperty("help_page", "groupPowerControl.html#removeSelected");
        btnRemoveSelected.setText(resource.getString("btn_remove"));
        
        // The boolean chooses the direction: true moves rows up, false moves them down.
        btnUp = new JButton(new MoveUpDownAction(true, ctx.getImageIcon("expandedTriangleUpIcon.gif"))); //$NON-NLS-1$
        btnUp.putClientProperty("help_page", "groupPowerControl.html#up");
        btnUp.setMargin(ARROWS_INSETS);
        btnDown = new JButton(new MoveUpDownAction(false, ctx.getImageIcon("expandedTriangleIcon.gif"))); //$NON-NLS-1$
        btnDown.putClientProperty("help_page", "groupPowerControl.html#down");
        btnDown.setMargin(ARROWS_INSETS);

    }
    
    protected void makeRightTableSortable() {
        this.sortDelegate = new TableSortDelegate(this.tblSelected);
    }
    
    /**
     * Grid columns are available table, add/remove buttons, selected table, up/down buttons; row 0
     * holds headings, rows 1 to 3 the tables, row 5 the counts. Only the two scroll panes have
     * horizontal weight, so they take any extra width.
     */
    protected void layoutComponents() {
        setLayout(new GridBagLayout());
        
        add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
        add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
        
        JScrollPane jspAvailableNodes = new JScrollPane(tblAvailable);
        jspAvailableNodes.setPreferredSize(new Dimension(200,200));
        
        add(jspAvailableNodes, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
        
        JPanel pnlAddRemoveButtons = GUIUtils.constructButtonsPane(new Object[]{btnAddSelected, btnRemoveSelected},
                true);
        add(pnlAddRemoveButtons, new GridBagConstraints(1, 1, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        
        JScrollPane jspSelectedNodes = new JScrollPane(tblSelected);
        jspSelectedNodes.setPreferredSize(new Dimension(200, 200));
        add(jspSelectedNodes, new GridBagConstraints(2, 1, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
        
        JPanel pnlUpDownButtons = GUIUtils.constructButtonsPane(new Object[]{btnUp, btnDown}, true);
        add(pnlUpDownButtons, new GridBagConstraints(3, 1, 1, 3, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        
        add(lblAvailableItems, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        add(lblSelectedItems, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        
    }
    
    /**
     * Returns every item in the selected model, not just the highlighted rows.
     */
    public List getSelectedItems() {
        return tblModelSelected.getAllItems();
    }
    
    /**
     * Switched off at the start of each action and back on at its end, around the grabFocus calls
     * on the tables.
     */
    private void setFocusEnabled(boolean enabled) {
        btnAddSelected.setFocusable(enabled);
        btnRemoveSelected.setFocusable(enabled);
    }
    
    public void addAfterAddRemoveButtonAction(AbstractAction action) {
        lstAfterAddRemoveActions.add(action);
    }
    
    /**
     * Moves items programmatically: they are removed from available and appended to selected,
     * without touching selection or running the follow-up actions.
     */
    public void selectItems(List itemsToSelect) {
        tblModelAvailable.removeItems(itemsToSelect);
        tblModelSelected.addAllItems(itemsToSelect);
    }
    
    /**
     * One instance serves each direction; it also reports through Validator whether a transfer is
     * possible.
     */
    private class TransferTableContentsAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0L;
        private CCTable tblSource, tblTarget;
        private TableSortModel tblModelSource, tblModelTarget;
        
        private TransferTableContentsAction(String name, Icon icon, CCTable tblSource, CCTable tblTarget, 
                TableSortModel tblModelSource, TableSortModel tblModelTarget) {
            super(name, icon);
            this.tblSource = tblSource;
            this.tblTarget = tblTarget;
            this.tblModelSource = tblModelSource;
            this.tblModelTarget = tblModelTarget;            
        }        

        /**
         * Collects the selected source rows, removes them, inserts them into the target and
         * selects them there, reselects a nearby source row, then runs the follow-up actions.
         */
        public void actionPerformed(ActionEvent ae) {
            setFocusEnabled(false);
            int[] sourceSelectedRows = tblSource.getSelectedRows();
            int targetSelectedRow;
            // An empty target forces append mode; a non-empty target with no selection also yields
            // -1 from getSelectedRow and appends.
            if (tblModelTarget.getAllItems().size() == 0) {
                targetSelectedRow = -1;
            } else {
                targetSelectedRow = tblTarget.getSelectedRow();
            }
            // Items are fetched before any removal, because removing rows would shift the
            // remaining indices.
            List lstItems = new ArrayList();
            for (int i=0; i<sourceSelectedRows.length; i++) {
                lstItems.add(tblModelSource.get(sourceSelectedRows[i]));
            }
            
            tblModelSource.removeItems(lstItems);

            tblTarget.getSelectionModel().clearSelection();

            tblTarget.grabFocus();
            if (targetSelectedRow == -1) {
                // rowCount is read before the add. With 3 rows and 2 moved items, rows 3 to 4 are
                // selected.
                int rowCount = tblTarget.getRowCount();
                int lastIndex = rowCount;
                tblModelTarget.addAllItems(lstItems);
                tblTarget.getSelectionModel().setSelectionInterval(lastIndex, lastIndex + (lstItems.size()-1));
            } else {
                // Inserts at the target's selected row; with row 2 selected and 3 items moved, the
                // items land at rows 2 to 4 and that range is selected.
                tblModelTarget.insertAllItemsAt(targetSelectedRow, lstItems);
                tblTarget.getSelectionModel().setSelectionInterval(targetSelectedRow, targetSelectedRow + (lstItems.size()-1));
            }
            
            tblSource.grabFocus();
            // Selects the row just above the first removed one; for example, moving rows 4 and 5
            // leaves row 3 selected. If the first removed row was 0, or one row remains, row 0 is
            // selected.
            if (tblSource.getRowCount() == 1 || sourceSelectedRows[0] == 0) {
                tblSource.getSelectionModel().setSelectionInterval(0,0);
            } else {
                tblSource.getSelectionModel().setSelectionInterval(sourceSelectedRows[0]-1, sourceSelectedRows[0]-1);
            }
            
            setFocusEnabled(true);
            // Comparing actions tells which direction ran; focus returns to that button only while
            // its source still has items.
            if (btnAddSelected.getAction().equals(this) && tblModelSource.getAllItems().size() > 0) {
                btnAddSelected.grabFocus();
            } else if (btnRemoveSelected.getAction().equals(this) && tblModelSource.getAllItems().size() > 0) {
                btnRemoveSelected.grabFocus();
            } 

            // Follow-up actions run in registration order and receive the original button event.
            Iterator iter = lstAfterAddRemoveActions.iterator();
            while (iter.hasNext()) {
                AbstractAction action = (AbstractAction) iter.next();
                action.actionPerformed(ae);
            }
        
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns an empty string when the source is empty or has no selected row, and null
         * otherwise.
         */
        public String validate() {
            if (tblModelSource.getRowCount() == 0 || tblSource.getSelectedRow() == -1) {
                return ""; //$NON-NLS-1$
            }
            
            return null;
        }
    }

    
    /**
     * Moves the selected rows of the selected table one step in the direction given by upAction.
     */
    private class MoveUpDownAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0L;
        private boolean upAction;
        
        public MoveUpDownAction(boolean upAction, ImageIcon icon) {
            super("", icon); //$NON-NLS-1$
            this.upAction = upAction;
        }

        public void actionPerformed(ActionEvent e) {
            setFocusEnabled(false);
            // Row indices are captured before the model moves the items, so the new selection can
            // be rebuilt from them.
            int[] selectedRows = tblSelected.getSelectedRows();
            tblModelSelected.moveItems(upAction, selectedRows);
            tblSelected.getSelectionModel().clearSelection();
            
            for (int i=0; i<selectedRows.length; i++) {
                // Each selection follows its item one step; rows 2 and 3 moved up become rows 1
                // and 2. The result is clamped to between 0 and rowCount-1.
                int index = upAction ? selectedRows[i]-1 : selectedRows[i]+1;
                if (index < 0) {
                    index = 0;
                }
                if (index >= tblSelected.getRowCount()) {
                    index = tblSelected.getRowCount()-1;
                }
                tblSelected.getSelectionModel().addSelectionInterval(index, index);                
            }
            
            setFocusEnabled(true);
            if (upAction) {
                btnUp.grabFocus();
            } else {
                btnDown.grabFocus();
            }
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns an empty string when the table is empty, nothing is selected, every row is
         * selected, up is asked with row 0 selected, or down is asked with the last row selected;
         * otherwise null. With 5 rows and rows 3 to 4 selected, down gives an empty string.
         */
        public String validate() {
            int selectedRow = tblSelected.getSelectedRow();
            int[] selectedRows = tblSelected.getSelectedRows();
            int rowCount = tblSelected.getRowCount();
            
            if (rowCount == 0 || 
                    (!upAction && selectedRow == rowCount-1) ||
                    (upAction && selectedRow == 0) || 
                    (!upAction && selectedRows.length > 1 && selectedRows[selectedRows.length-1] == rowCount-1) ||
                    selectedRow == -1 || 
                    (rowCount == selectedRows.length)
            ) {
                return "";
            }
            
            return null;
        }        
    }

    /**
     * Rewrites a count label from a message key, passing the table's row count as the only
     * argument.
     */
    private class ItemsTableModelListener implements TableModelListener {

        private JLabel lblItems;
        private String messageConstant;
        private CCTable tblItems;
        
        public ItemsTableModelListener(JLabel lblItems, String messageConstant, CCTable tblItems) {
            this.lblItems = lblItems;
            this.messageConstant = messageConstant;
            this.tblItems = tblItems;
        }
        
        public void tableChanged(TableModelEvent e) {
            if (lblItems != null && tblItems != null) {
                lblItems.setText(ctx.getResourceBundle().getMessage(messageConstant, new Object[]{String.valueOf(tblItems.getRowCount())}));
            }
        }
        
    }

	/**
	 * Exposes the available table; the selected table has its own getter below.
	 */
	public CCTable getTblAvailible() {
		return this.tblAvailable;
	}
	
	public CCTable getTblSelected() {
		return this.tblSelected;
	}
}
