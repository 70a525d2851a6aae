package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.persistable.security.AuthorizationModule;
import com.cydavik.cc.bl.objects.persistable.security.DBModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.StopModule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table model to show authentication security records on a JTable
 */
public class AuthenticationSecurityTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private CCContext ctx;
	private List securityRecords; // contains security records
	/**
	 * Options are stored per module id and never removed, not even by clear().
	 */
	private Map moduleOptions = new HashMap();	// module id and option object
	private CCResourceBundle resource;
	
	public AuthenticationSecurityTableModel(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.securityRecords = new ArrayList();
	}
	
	/**
	 * Does not fire a table event; the caller has to notify the view after changing the rows.
	 */
	public void clear() {
		this.securityRecords.clear();
	}

	public void addAll(Collection coll) {
		this.securityRecords.addAll(coll);
	}

	public void add(JaasPolicyModule module) {
		this.securityRecords.add(module);
	}
	
	public boolean remove(JaasPolicyModule module) {
		return this.securityRecords.remove(module);
	}
	
	public void addModuleOptions(Integer moduleId, Object options) {
		this.moduleOptions.put(moduleId, options);
	}
	
	public Object getModuleOptions(Integer moduleId) {
		return this.moduleOptions.get(moduleId);
	}
	
	/* ----------------------------- Methods from superclass -------*/

	public int getRowCount() {
		if (securityRecords == null) {
			return 0;
		}
		return this.securityRecords.size();
	}

	public int getColumnCount() {
		//the fourth column shows the authorization flag
		return 4;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		JaasPolicyModule record = (JaasPolicyModule) this.securityRecords.get(rowIndex);
		switch (columnIndex) {
			case 0: // module name
				return getModuleName(record);
			case 1:
				// type
				Object name = record.getModuleTypeId().getModuleTypeName();
				// A type with no name is shown as the generic "other" label.
				return name==null ? resource.getString("mdl_other_security") : (String) name;
			case 2:
				// authentication flag
				return record.getModuleFlag();
			case 3:
				// authorization flag
				if (record instanceof AuthorizationModule){
					return record.getModuleAuthorizationFlag();
				}
				// Modules that do not implement AuthorizationModule have no authorization value to
				// show.
				return null;
			default:
				return null;
		}
	}

	private Object getModuleName(JaasPolicyModule record) {

		if (record instanceof StopModule) {
			// The StopModule row is labelled as the local database module, whatever its stored
			// name.
			return this.resource.getString("mdl_db_security_name");
		}
		return record.getModuleName();

	}
	
	public String getColumnName(int col) {
		switch (col) {
			case 0: // module name
				return this.resource.getString("th_security_name");
			case 1: // type
				return this.resource.getString("th_security_type");
			case 2: // flag
				return this.resource.getString("th_security_authentication_flag");
			case 3: // column to display authorization flag
				return this.resource.getString("th_security_authorization_flag");
		}
		return null;	
	}
	
	public Collection getModules() {
		return this.securityRecords;
	}
	
	public JaasPolicyModule getRow(int row) {
		
		// An out-of-range row gives null instead of an exception.
		if (row > -1 && row < this.securityRecords.size()) {
			return (JaasPolicyModule) this.securityRecords.get(row);
		}
		return null;
	}
	
    public boolean isCellEditable(int row, int col) {
    	if (col==2){
    		//user can always change authentication flag
    		return true;
    	}else if (col==3){
    		JaasPolicyModule record = (JaasPolicyModule) this.securityRecords.get(row);
    		return (record instanceof AuthorizationModule);
    	}
    	return false;
    }
    
	/**
	 * Returns the row's new index, or the same index when it cannot move; e.g. row 3 becomes 2,
	 * while row 0 stays 0.
	 */
	public int moveUp(int row) {
		
		if (row > 0 && row < this.securityRecords.size()) {
			Object obj = securityRecords.get(row);
			securityRecords.remove(row);
			row--;
			securityRecords.add(row, obj);
		}
		return row;
	}
	
	/**
	 * The last row cannot move down; e.g. with 5 rows, row 4 is returned unchanged.
	 */
	public int moveDown(int row) {
		
		if (row > -1 && row < (this.securityRecords.size()-1)) {
			Object obj = securityRecords.get(row);
			securityRecords.remove(row);
			row++;
			securityRecords.add(row, obj);
		}
		return row;
	}
	
    public void setValueAt(Object obj, int row, int col) {
    	//when the authentication flag is set to SUFFICIENT without authorization,
    	//the local DB module's authorization flag is set to SUFFICIENT
    	JaasPolicyModule record = (JaasPolicyModule) this.securityRecords.get(row);
    	if (col==2){
    		record.setModuleFlag((String)obj);
            fireTableCellUpdated(row, 2);
            
            
            boolean authorizationChecked  = false;
            if (record instanceof AuthorizationModule){
            	authorizationChecked = SecurityHelper.isModuleFlagChecked(record.getModuleAuthorizationFlag());
            }
            // This overwrites the result of the guarded check above, so the authorization flag is
            // read for every record type.
            authorizationChecked = SecurityHelper.isModuleFlagChecked(record.getModuleAuthorizationFlag());    
            
            // With SUFFICIENT authentication and no authorization here, the local DB row's
            // authorization is set to SUFFICIENT through this method, which also lifts that row's
            // own authentication flag to SUFFICIENT.
            if ("SUFFICIENT".equals(obj) && !authorizationChecked) {
                int index = getLocalDBModuleIndex();
                if (index >= 0) {
                    setValueAt("SUFFICIENT", index, 3);
                }
			}
            
            // Disabling authentication also disables authorization on the same row, so
            // authorization never stays active without it.
            if(record instanceof AuthorizationModule && "DISABLE".equals(obj) && !record.getModuleAuthorizationFlag().equals("DISABLE")) {
            	record.setModuleAuthorizationFlag("DISABLE");
            	fireTableCellUpdated(row, 3);
            }
            
    	}else if (col==3){
            // The change is ignored for rows that cannot authorize, matching isCellEditable.
            if (record instanceof AuthorizationModule) {
			    record.setModuleAuthorizationFlag((String)obj);
                fireTableCellUpdated(row, 3);  
            }else{
                //we don't change the flag
                return;
            }    		
            
            if (record instanceof AuthorizationModule) {
                // An authorization flag of SUFFICIENT pulls the authentication flag up to
                // SUFFICIENT too.
                if ("SUFFICIENT".equals(obj) && !record.getModuleFlag().equals("SUFFICIENT")) {
                    record.setModuleFlag("SUFFICIENT");
                    fireTableCellUpdated(row, 2);
                }                
            }
    	}
    }
    
    /**
     * The StopModule is treated as the local DB module; -1 means there is none.
     */
    private int getLocalDBModuleIndex() {
        for (int i = 0; i < this.securityRecords.size(); i++) {
            JaasPolicyModule element = (JaasPolicyModule) this.securityRecords.get(i);
            if (element instanceof StopModule) {
                return i;
            }
        }
        return -1;
    }

    private DBModule getLocalDBModule() {
        for (int i = 0; i < this.securityRecords.size(); i++) {
            JaasPolicyModule element = (JaasPolicyModule) this.securityRecords.get(i);
            if (element instanceof StopModule) {
                return (DBModule)element;
            }
        }
        return null;
    }
	
	/**
	 * Validates if there is any module with authentication flag set to 
	 * REQUISITE or REQUIRED or SUFFICIENT. If there isn't one, then validation fails.
	 * If the local DB module has authorization disabled, every module with authentication
	 * enabled must also have authorization enabled.
	 * @return null if there is no error and an error message if there is an error
	 */
	public String validate() {
		// Only the first module with an active authentication flag matters; the loop stops there.
		boolean authenticationSourceExists = false;
		Iterator iter = this.securityRecords.iterator();
		while (iter.hasNext()) {
			JaasPolicyModule element = (JaasPolicyModule) iter.next();
			authenticationSourceExists = SecurityHelper.isModuleFlagChecked(element.getModuleFlag());
			if (authenticationSourceExists){
				break;
			}
		}
		if (!authenticationSourceExists) {
			return resource.getString("hdr_security_no_authentication_source");
		}
		
		//is there at least one module that is selected for authorization??
		//right now we have a DB module that supports authorization
		//if DB module's authorization flag is not disable, we don't check in other
		//module's flag
		//special case
		DBModule localDBModule = getLocalDBModule();
		// Expects a StopModule among the rows; without one this line throws a
		// NullPointerException.
		boolean localAuthorizationEnabled = SecurityHelper.isModuleFlagChecked(localDBModule.getModuleAuthorizationFlag());
		// When local authorization is off, every active authenticating module must authorize
		// itself, and the ones that do not are collected into one message.
		if (localAuthorizationEnabled==false){
			StringBuffer sb = null;
			iter = this.securityRecords.iterator();
			while (iter.hasNext()) {				
				JaasPolicyModule element = (JaasPolicyModule) iter.next();
		    	if (element instanceof AuthorizationModule) {
		    		if(SecurityHelper.isModuleFlagChecked(element.getModuleFlag())==false) {
		    			//if authentication flag is disabled, we just don't care about this module
		    			continue;
		    		}
		    		boolean authorizationSelected = SecurityHelper.isModuleFlagChecked(element.getModuleAuthorizationFlag());
		    		String name = (String)getModuleName(element);
		    		//this check is needed, so that error message displays info about all modules
		    		if (authorizationSelected==false) {
		    			if (sb==null) {
		    				sb = new StringBuffer(name);
		    			} else {
		    				sb.append(", ").append(name);
		    			}
		    		}		    			    		
		    	}else{
			        // A module that cannot authorize but does authenticate is always listed here,
			        // since nothing would authorize its users.
			        if (SecurityHelper.isModuleFlagChecked(element.getModuleFlag())) {
			            String name = (String)getModuleName(element);
			            //the module can be checked in
			            //since the authentication flag is enabled
			            if (sb==null) {
			                sb = new StringBuffer(name);
			            } else {
			                sb.append(", ").append(name);
			            }
			    		
			        }
		    	}
		    	
			}
			
			if (sb!=null) {
				//we do have one or more modules that has Authorization 
				//flag not selected
				String msg = resource.getString("hdr_security_no_authorization_source");
				// The joined names fill placeholder {0}, e.g. "LDAP1, RADIUS2".
				msg = MessageFormat.format(msg, 	new Object[] {sb.toString()});
				
				return msg;
			}			
		}		
		return null;

	}
}
