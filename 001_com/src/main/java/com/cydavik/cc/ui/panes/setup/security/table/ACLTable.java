/*
 * Shows an access control list as an editable four-column Swing table backed by ACLTableModel,
 * with columns for starting IP, ending IP, user group and action. initComponents gives the group
 * column a combo-box editor and the action column a combo box of ALLOW/DENY action objects. The
 * two IP columns get text-field editors whose key listeners write the text into the table and
 * rerun validation on every key release, so the model holds the text before editing stops.
 * getEntries can first remove rows that lack either IP or carry an action other than ALLOW or
 * DENY.
 */
package com.cydavik.cc.ui.panes.setup.security.table;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.security.ACLEntry;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.ACLUserGroupsComboBox;
import com.cydavik.cc.ui.panes.setup.security.ComboSecurityKeySelectionListener;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.ElementTableCellRenderer;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ACLTable extends CCTable 
{
	private static final long serialVersionUID = 1L;
	
    /**
     * Editor for the group column; updateUserGroupsCMB replaces its items, and keySelManager
     * handles typed-key selection in it.
     */
    protected ACLUserGroupsComboBox cmbUserGroups;

    protected static final String CATEGORY_EDITOR_COMBO_BOX = "categoryEditorComboBox";
    protected static final String ELEMENT_EDITOR_COMBO_BOX = "elementEditorComboBox";
    
    private ACLTableModel tblModel;
    private CCContext ctx;
    private CCResourceBundle resource;
    private JComboBox cmbAction;
    private ComboSecurityKeySelectionListener keySelManager;

    /**
     * Rerun after each key release in an IP editor and on each IP cell render, so validation
     * follows the cell contents as they change.
     */
    private ValidatorController validatorControler;

    // Table last passed to the IP address renderer; used by the key listeners to write edits back
    private JTable table;

    public ACLTable( CCContext ctx, 
    		ValidatorController validatorControler ) 
    {
        this.ctx = ctx;
        this.validatorControler = validatorControler;
        resource = ctx.getResourceBundle();
       
        putClientProperty( "help_page", "editDevice.html#deviceAssociations" ); //$NON-NLS-1$ //$NON-NLS-2$

        // Must run after ctx and resource are set, because initComponents reads action labels from
        // the bundle and passes ctx to the model and the combo box.
        initComponents();
    }

    private void initComponents() 
    {
        // The key is the stored action code that filterInvalidRecords and ACLTableModel.setValueAt
        // work with; the value is the localized label shown in the cell.
        ACLActionObject[] actions = {
             new ACLActionObject( "ALLOW", resource.getString( "cmb_acl_allow_action" ) ),
             new ACLActionObject( "DENY", resource.getString( "cmb_acl_deny_action" ) )
        };
                    
        tblModel = new ACLTableModel( ctx );
        // The model is set before the column model is read below, since columns 0 to 3 come from
        // its column count of 4.
        setModel( tblModel );
      
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Lets a typed key start editing and hand focus to the editor component, so the key
        // listeners below receive the characters.
        setSurrendersFocusOnKeystroke(true);
        
        keySelManager = new ComboSecurityKeySelectionListener();
        cmbUserGroups = new ACLUserGroupsComboBox( ctx, true );
        cmbUserGroups.setKeySelectionManager( keySelManager );
        DefaultCellEditor editor = new DefaultCellEditor( cmbUserGroups );        
        // Choosing in this combo yields a UserGroup or a string, which ACLTableModel.setValueAt
        // maps onto the entry's name, id and OS-level flag.
        TableColumn tc = getColumnModel().getColumn( 2 );
        tc.setCellEditor( editor );
        tc.setCellRenderer( new ElementTableCellRenderer() );

        // Selecting here yields an ACLActionObject, the only value type the model accepts for
        // column 3.
        cmbAction = new JComboBox( actions );
        editor = new DefaultCellEditor( cmbAction );
        tc = getColumnModel().getColumn( 3 );
        tc.setCellEditor( editor );
        tc.setCellRenderer( new ElementTableCellRenderer() );
        
        JTextField tf1 = new JTextField();
        
        // Column 0 (starting IP): each key release pushes the current text into the selected row
        // and column, so the entry holds partial input before editing stops. While table is still
        // null, nothing is written, but validation still runs.
        tf1.addKeyListener(new KeyAdapter() {
        	@Override
        	public void keyReleased(final KeyEvent e) {
        		if (table != null) {
                    final int selectedrow = table.getSelectedRow();
                    if (selectedrow > -1) {
                    	table.setValueAt(((JTextField)e.getComponent()).getText(), selectedrow, table.getSelectedColumn());
                    }
                }
            	
        		validatorControler.performValidation();
        	};
        });

       
        editor =  new DefaultCellEditor( tf1 );        
        tc = getColumnModel().getColumn( 0 );
        tc.setCellEditor( editor );
        tc.setCellRenderer( new IPAddressCellRenderer() );

        JTextField tfIPAddress = new JTextField();
        // Same write-through as above, for column 1 (ending IP).
        tfIPAddress.addKeyListener(new KeyAdapter() {
        	@Override
        	public void keyReleased(KeyEvent e) {
        		if (table != null) {
                    final int selectedrow = table.getSelectedRow();
                    if (selectedrow > -1) {
                    	table.setValueAt(((JTextField)e.getComponent()).getText(), selectedrow, table.getSelectedColumn());
                    }
                }

        		validatorControler.performValidation();
        	};
        });
        
        editor =  new DefaultCellEditor( tfIPAddress );        
        tc = getColumnModel().getColumn( 1 );
        tc.setCellEditor( editor );
        tc.setCellRenderer( new IPAddressCellRenderer() );
        
    }
    
    /** Renders IP address cells as text fields and triggers validation on each render. */
    private class IPAddressCellRenderer extends JTextField implements TableCellRenderer {
        private static final long serialVersionUID = 1L;

        public IPAddressCellRenderer() {
            setBorder( null );
        }
        
        /**
         * Returns this one shared text field, reconfigured for each cell. The text comes from an
         * Element's value, a CategoryElement's category value, toString for other objects, or is
         * empty for null. The colors follow the selection state.
         */
        public Component getTableCellRendererComponent( JTable table, Object obj, boolean isSelected, boolean hasFocus,
                                                        int row, int col ) 
        {
            String toDisplay = ""; //$NON-NLS-1$
            if (obj == null) {
                toDisplay = ""; //$NON-NLS-1$
                
            } else if( obj instanceof Element ) {
                toDisplay = ((Element) obj).getValue();
                
            } else if( obj instanceof CategoryElement ) {
                toDisplay = ((CategoryElement) obj).getCategoryValue();
                
            }else{
                toDisplay = obj.toString();
            }
            
            if( isSelected )
            {
                setBackground( table.getSelectionBackground() );
                setForeground( table.getSelectionForeground() );
            }
            else
            {
                setBackground( table.getBackground() );                
                setForeground( table.getForeground() );                
            }
            
            // Records the rendering table so the editors' key listeners have a table to write
            // into.
            ACLTable.this.table = table;
            setText( toDisplay );
            
            // Validation runs on every paint of an IP cell, so a repaint also refreshes the
            // validation state.
            validatorControler.performValidation();

            return this;
        }
        
    }
    
    public void clear(){
        tblModel.removeAllItems();
    }
    
    /**
     * Appends to the existing rows; call clear first to replace the list.
     */
    public void addAll( AccessControlList acl ) {
        tblModel.addAll(acl);
    }
    
    /**
     * Adds the available user groups to the combo box
     */
    public void updateUserGroupsCMB( Collection<Object> groups ) 
    {
        // remove System Administrators and CC Super-User UserGroups
    	Iterator<Object> it = groups.iterator();
    	// Removes the two administrator groups from the passed collection itself, not from a copy,
    	// before it fills the combo. A collection that does not support Iterator.remove throws
    	// when one of them is present.
    	while (it.hasNext()) {
    		Object obj = it.next();
    		if (obj instanceof UserGroup) {
    			UserGroup group = (UserGroup) obj;
    			if ("CC Super-User".equals(group.getName()) ||
    			    "System Administrators".equals(group.getName())) {
    				it.remove();
    			}    			
    		}
    	}
        cmbUserGroups.updateComboBox(groups, true);
    }
    
    /**
     * With filtered set to true, invalid rows leave the model itself, not only the returned list,
     * so the table loses them too.
     */
    public List getEntries( boolean filtered ) {
        if (filtered) {
            filterInvalidRecords();
        }
        return tblModel.getAllItems();
    }
    
    private void filterInvalidRecords() 
    {
        // Walks backwards so that removing row i does not shift the rows still to visit. For
        // example, with rows 0 to 3 where rows 1 and 3 are invalid, row 3 goes first and row 1
        // keeps its index.
        for( int i = tblModel.getAllItems().size()-1; i >= 0; i-- )
        {
            ACLEntry element = (ACLEntry) tblModel.get( i );
            // The action is compared ignoring case. A null action fails both checks, so the row is
            // dropped.
            if(    isEmpty( element.getStartingIp() ) 
                || isEmpty( element.getEndingIp() )
                || !( "ALLOW".equalsIgnoreCase( element.getAclAction() ) 
                		|| "DENY".equalsIgnoreCase( element.getAclAction() ) ) ) 
            {
                tblModel.removeItemAt( i );
            }        
        }
    }

    /**
     * True for null, empty or whitespace-only strings; for example "  " trims to "".
     */
    private static boolean isEmpty ( String s ) {
        boolean result = false;
        
        if( s == null || "".equals( s.trim() ) ) {
            result = true;
        }
        
        return result;
    }
}
