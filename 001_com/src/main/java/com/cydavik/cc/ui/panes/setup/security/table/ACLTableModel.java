/*
 * Holds ACLEntry rows for the ACL table and maps each onto four columns: starting IP, ending IP,
 * group and action label. addAll fills in display names on incoming entries, turning ALLOW/DENY
 * codes into localized labels and naming OS-level entries System and unnamed ones with the
 * all-groups label. setValueAt takes editor values back: a string for an IP, a UserGroup or a
 * string for the group, and an ACLActionObject for the action, keeping group name, id and OS-level
 * flag in step. Every cell is editable.
 */
package com.cydavik.cc.ui.panes.setup.security.table;

import com.cydavik.cc.bl.objects.dto.security.ACLEntry;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;

import java.util.Iterator;

public class ACLTableModel extends TableSortModel 
{    
	/**
	 * Group label shown for OS-level entries; choosing exactly this string in the group column
	 * sets the OS-level flag.
	 */
	public static final String SYSTEM_GROUP = "System";
    
    private CCContext ctx;
    private CCResourceBundle resource;
    
    public ACLTableModel ( CCContext ctx ) {
        super( null );
        
        this.ctx = ctx;
        resource = ctx.getResourceBundle();
    }

    /**
     * Adds a new empty ACL entry for all groups at the defined position
     * @param position
     */
    public void addEmptyRow( int position ) {
        // A new row has no IPs and no action, so ACLTable.getEntries(true) removes it unless the
        // user fills those in.
        ACLEntry entry = new ACLEntry();
        entry.setGroupName(resource.getString( "tlt_acl_all_groups" ));
        entry.setGroupId(null);
        entry.setIsOSLevelACL(Boolean.FALSE);
        insertItemAt( position, entry );
    }
    
    @Override
    public void removeRow( int position ) {
        // Positions out of range, including -1 when nothing is selected, change nothing and fire
        // no event.
        if( position > -1 && position < getAllItems().size() )
        {
            removeItemAt( position );
            fireTableRowsDeleted( position, position );
        }
    }

    public void addAll(AccessControlList cels) {
        for (Iterator it = cels.getEntries().iterator(); it.hasNext();) {
            ACLEntry acleEntryObj = (ACLEntry) it.next();

            // Each incoming entry needs a non-null action code, because it is compared with
            // equals, and a non-null OS-level flag, which is unboxed below. Codes other than ALLOW
            // or DENY leave the action name as it was.
            if( acleEntryObj.getAclAction().equals( "ALLOW" ) ) {
                acleEntryObj.setActionName(resource.getString( "cmb_acl_allow_action" ));
            } else if (acleEntryObj.getAclAction().equals( "DENY" ) ) {
                acleEntryObj.setActionName( resource.getString( "cmb_acl_deny_action" ));
            }
            
            // An OS-level entry is always renamed System; otherwise only a missing name becomes
            // the all-groups label.
            if (acleEntryObj.getIsOSLevelACL()) {
            	acleEntryObj.setGroupName(SYSTEM_GROUP);
            } else if (acleEntryObj.getGroupName() == null) {
                acleEntryObj.setGroupName(resource.getString( "tlt_acl_all_groups" ));
            }
            
            addItem(acleEntryObj);
        }
    }

    
    @Override
    public int getColumnCount() {
        return 4;
    }

     @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
         Object result = null;
         ACLEntry record = (ACLEntry) get(rowIndex);
         
         if (record == null) return null;
         
         switch( columnIndex )
         {
             case 0:
                 result = record.getStartingIp();
                 break;

             case 1:
                 result = record.getEndingIp();
                 break;

             case 2:
            	 // Mirrors addAll, so an OS-level entry reads System even if its stored name
            	 // differs.
            	 if (record.getIsOSLevelACL()) {
            		 result = SYSTEM_GROUP;
            	 } else {
            		 result = record.getGroupName();
            	 }
                 break;

             case 3:
                 result = record.getActionName();
                 break;

         }
         
         return result;
    }
     
    
    @Override
    public String getColumnName(int col) {
         // Returns null for any column outside 0 to 3.
         String result = null;
         
         switch( col )
         {
             case 0:
                 result = resource.getString( "th_acl_startingip" );
                 break;

             case 1:
                 result = resource.getString( "th_acl_endingip" );
                 break;

             case 2:
                 result = resource.getString( "th_acl_group" );
                 break;

             case 3:
                 result = resource.getString( "th_acl_action" );
                 break;
         }

         return result;
    }
    
    
    @Override
    public boolean isCellEditable(int row, int col) {
        return true;
    }
    

    @Override
    public void setValueAt(Object obj, int row, int col) {
    	
         // Changes the entry in place. A value of an unexpected type leaves the entry untouched,
         // but the update event still fires.
         ACLEntry record = (ACLEntry)get(row);

         if (col == 0) {
             if( obj instanceof String ) {
                 record.setStartingIp( (String) obj );
             }

         } else if (col == 1) {
             if( obj instanceof String ) {
                 record.setEndingIp( (String) obj );
             }

         } else if (col == 2) {

             if( obj instanceof UserGroup) {
            	 // Appending "" stores a null group name as the text "null".
            	 record.setGroupName( ((UserGroup) obj).getName() + "" );
                 record.setGroupId( ((UserGroup) obj).getPrimaryKey() );
                 record.setIsOSLevelACL( Boolean.FALSE );
             } else if( obj instanceof String ) {
            	 record.setGroupName( (String) obj );
                 // A plain string from the combo clears the group id, and only the exact System
                 // string sets the OS-level flag.
                 record.setIsOSLevelACL( SYSTEM_GROUP.equals(obj));
                 // group id is null
                 record.setGroupId(null);
             }
             
         } else if (col == 3 && obj instanceof ACLActionObject){
        	 // Stores both the label shown in column 3 and the key that ACLTable's filter checks.
        	 record.setActionName( ((ACLActionObject) obj).getValue() + "" );
             record.setAclAction( ((ACLActionObject)obj).getKey() + "" );
         }
                 
         fireTableCellUpdated( row, col );
     }
}
