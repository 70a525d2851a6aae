/*
 * Wraps an ACLTable in a scroll pane, with a column of buttons on the right to move the selected
 * row up or down, add an empty row and remove the selected row. A selection listener enables the
 * buttons from the selected row's position, and actionPerformed dispatches on the action command.
 * Add and remove first stop any running cell edit, so the editor's value is committed before rows
 * shift. Afterwards the selection is put back on a nearby row.
 */
package com.cydavik.cc.ui.panes.setup.security.table;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCConstantsGUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

public class AddRemoveACLTableRowPane extends JPanel implements ActionListener 
{
    protected static final String ADD_ROW_BUTTON = "addRow"; //$NON-NLS-1$
    protected static final String REMOVE_ROW_BUTTON = "removeRow"; //$NON-NLS-1$
    protected static final String MOVE_UP_ROW_BUTTON = "moveUpRow"; //$NON-NLS-1$
    protected static final String MOVE_DOWN_ROW_BUTTON = "moveDownRow"; //$NON-NLS-1$

    private ACLTable tblACL;
    private JButton btnUp;
    private JButton btnDown;
    protected JButton btnAddRow;
    protected JButton btnRemoveRow;
    private CCContext ctx;
    /**
     * The table's own model, cast once in initComponents; rows are added, moved and removed
     * through it.
     */
    private ACLTableModel tblACLModel;
    
    /**
     * @param ctx
     * @param table
     */
    public AddRemoveACLTableRowPane( CCContext ctx, ACLTable table ) {
        this.ctx = ctx;
        tblACL = table;
        initComponents();
    }
    
    /**
     * Casts the table's model, so the table must already carry an ACLTableModel, as the ACLTable
     * constructor sets.
     */
    protected void initComponents() 
    {
        tblACLModel = (ACLTableModel) tblACL.getModel();
        JScrollPane jspTblACL = new JScrollPane( tblACL );
        jspTblACL.setPreferredSize( new Dimension( 150, 120 ) );

        btnUp = new JButton( ctx.getImageIcon("expandedTriangleUpIcon.gif") );
        btnUp.setToolTipText(ctx.getResourceBundle().getString( "tt_add_row" ) );
        btnUp.setActionCommand(MOVE_UP_ROW_BUTTON);
        btnUp.setMargin(CCConstantsGUI.ZERO_INSETS);
        btnUp.addActionListener(this);
        // The move and remove buttons start disabled until the selection listener sees a selected
        // row; add stays enabled.
        btnUp.setEnabled(false);
        
        btnDown = new JButton( ctx.getImageIcon("expandedTriangleIcon.gif") );
        btnDown.setToolTipText(ctx.getResourceBundle().getString( "tt_add_row" ) );
        btnDown.setActionCommand(MOVE_DOWN_ROW_BUTTON);
        btnDown.setMargin(CCConstantsGUI.ZERO_INSETS);
        btnDown.addActionListener(this);
        btnDown.setEnabled(false);
        
        btnAddRow = new JButton(ctx.getImageIcon("addrow.gif") );
        btnAddRow.setToolTipText(ctx.getResourceBundle().getString( "tt_add_row" ) );
        btnAddRow.setActionCommand(ADD_ROW_BUTTON);
        btnAddRow.setMargin(CCConstantsGUI.ZERO_INSETS);
        btnAddRow.addActionListener(this);

        btnRemoveRow = new JButton(ctx.getImageIcon("removerow.gif") );
        btnRemoveRow.setToolTipText(ctx.getResourceBundle().getString( "tt_remove_row" ) );
        btnRemoveRow.setActionCommand(REMOVE_ROW_BUTTON);
        btnRemoveRow.setMargin(CCConstantsGUI.ZERO_INSETS);
        btnRemoveRow.addActionListener(this);
        btnRemoveRow.setEnabled(false);
        
        JPanel pnlRowButtons = new JPanel( new GridBagLayout() );
        // Up and down sit at the top with a 50-pixel top inset. The empty panel in grid row 2 has
        // vertical weight 1 and pushes add and remove to the bottom.
        pnlRowButtons.add( btnUp, 
                new GridBagConstraints( 0, 0, 1, 1, 0, 0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets( 50, 0, 0, 2 ), 0, 0 ) );
        pnlRowButtons.add( btnDown, 
                new GridBagConstraints( 0, 1, 1, 1, 0, 0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets( 2, 0, 0, 2 ), 0, 0 ) );
        pnlRowButtons.add( new JPanel(), 
                new GridBagConstraints( 0, 2, 1, 1, 1, 1, 
                        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        pnlRowButtons.add( btnAddRow, 
                new GridBagConstraints( 0, 3, 1, 1, 1, 0, 
                        GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                        new Insets( 2, 0, 0, 2 ), 0, 0 ) );
        pnlRowButtons.add( btnRemoveRow, 
                new GridBagConstraints( 0, 4, 1, 1, 1, 0, 
                        GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                        new Insets( 2, 0, 0, 2 ), 0, 0 ) );
                
                        
        setLayout( new GridBagLayout() );
        // The table takes all extra width and height, while the button column grows only
        // vertically.
        add( jspTblACL, 
                new GridBagConstraints( 0, 0, 1, 1, 1, 1,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                        new Insets( 2, 2, 2, 2), 0, 0 ) );
        add( pnlRowButtons, 
                new GridBagConstraints( 1, 0, 1, 1, 0, 1, 
                        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
                        new Insets( 0, 0, 2, 0), 0, 0 ) );

        tblACL.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        //Ignore extra messages.
                        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                        // Skips intermediate events while a selection change is still in progress.
                        if (e.getValueIsAdjusting()) return;
                        
                        int row = tblACL.getSelectedRow();
                        
                        boolean isSelectionEmptyOrValueAdjusting = lsm.isSelectionEmpty() || lsm.getValueIsAdjusting();
                        // Up needs a row above and down needs a row below. With 3 rows, row 0
                        // enables only down, row 2 only up, and row 1 both.
                        btnUp.setEnabled(!isSelectionEmptyOrValueAdjusting && row > 0);
                        btnDown.setEnabled(!isSelectionEmptyOrValueAdjusting && row >= 0 && row < tblACL.getRowCount() -1);
                        btnRemoveRow.setEnabled(!isSelectionEmptyOrValueAdjusting && row > -1);
                    }
                }
        ); 

    }

     @Override
    public void actionPerformed(ActionEvent e) 
     
    {
    	final boolean moveUpAction = MOVE_UP_ROW_BUTTON.equals(e.getActionCommand());
    	final boolean moveDownAction = MOVE_DOWN_ROW_BUTTON.equals(e.getActionCommand());
    	
        if(moveUpAction || moveDownAction) {
        	((JComponent)e.getSource()).setFocusable( false );
        	
        	// After the model moves the selected rows, the selection is rebuilt one step up or
        	// down from each old index.
        	int selectedRows[] = tblACL.getSelectedRows();
        	tblACLModel.moveItems(moveUpAction, selectedRows);
        	tblACL.getSelectionModel().clearSelection();
        	for (int i=0; i < selectedRows.length; i++) {
        		// The new index is clamped to the table. For example, moving row 0 up keeps row 0
        		// selected, and moving the last row down keeps the last row.
        		int index  = moveUpAction? selectedRows[i]-1 : selectedRows[i]+1;
        		if ( index < 0 ) { index = 0; }
            	if ( index >= tblACL.getRowCount() ) { index = tblACL.getRowCount()-1; }
            	
        		tblACL.getSelectionModel().addSelectionInterval(index, index);
        	}
        	((JComponent)e.getSource()).setFocusable( true );
        	((JComponent)e.getSource()).grabFocus();
        	
        } else 	if( ADD_ROW_BUTTON.equals( e.getActionCommand() ) )
        {
        	addRowAction();
        	
        } else if( REMOVE_ROW_BUTTON.equals( e.getActionCommand() ) )
        {
            // Stopping the edit commits the editor's value into its row before the removal shifts
            // the indexes.
            TableCellEditor tblCellEditor = tblACL.getCellEditor();
            
            if( tblCellEditor != null )
            {
                tblCellEditor.stopCellEditing();
            }
            
           	int selectedRowIndex = tblACL.getSelectedRow();
        	int rowsCount = tblACL.getRowCount();
        	tblACLModel.removeRow( selectedRowIndex );
        	// rowsCount is read before the removal, so 1 means the table is now empty and focus
        	// goes to the add button. Removing row 0 reselects the new row 0; otherwise the row
        	// above is selected, e.g. removing row 3 selects row 2.
        	if ( rowsCount == 1 ) {
        		btnRemoveRow.setEnabled(false);
        		btnAddRow.grabFocus();
        	} else if( selectedRowIndex == 0 ) {
        		tblACL.getSelectionModel().setSelectionInterval(0,  0);
        		btnRemoveRow.grabFocus();
        	} else {
        		tblACL.getSelectionModel().setSelectionInterval(selectedRowIndex-1,  selectedRowIndex-1);
                btnRemoveRow.grabFocus();
        	}
        }
    }

	/**
	 * Inserts below the selected row, or at the end when nothing is selected. For example, with 4
	 * rows and row 1 selected the new row goes to index 2; with no selection it goes to index 4.
	 */
	public void addRowAction() {
    	int selectedIndex = tblACL.getSelectedRow();
    	int rowsCount = tblACL.getRowCount();
    	int addPosition = (selectedIndex == -1 ?  rowsCount : selectedIndex + 1);
    
    	TableCellEditor tblCellEditor = tblACL.getCellEditor();
        // Stop cell editing before adding the row
        if( tblCellEditor != null )
        {
            tblCellEditor.stopCellEditing();
        }
        
        tblACLModel.addEmptyRow( addPosition );
    	tblACL.grabFocus();
    	tblACL.getSelectionModel().clearSelection();
    	// The selection goes back to the row selected before, not to the inserted row.
    	tblACL.getSelectionModel().setSelectionInterval(selectedIndex,  selectedIndex);
    }
}
