package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Implements all functionality of a table model needed to display interface ports and their application mappings.
 */
public class DefaultApplicationsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -4571441633301761365L;

    /**
     * Provides access to resource bundles.
     */
    private CCResourceBundle resource;

    /**
     * List of interfaces and assigned applications. There is a single InterfaceApplicationMappings object
     * for each Interface.
     */
    protected List  lstApplicationMappings;

    /**
     * Are we going to allow editing thru this model?
     */
    boolean isModelEditable;

    public DefaultApplicationsTableModel(CCContext ctx, boolean isModelEditable) {
        super();
        this.isModelEditable = isModelEditable;
        resource = ctx.getResourceBundle();
        lstApplicationMappings = new ArrayList();
    }

    public void clear() {
        lstApplicationMappings.clear();
    }

    public void add(InterfaceApplicationMappings dataRow) {
        lstApplicationMappings.add(dataRow);
    }

    public InterfaceApplicationMappings get(int row) {
        return ((InterfaceApplicationMappings)lstApplicationMappings.get(row));
    }

    public int getColumnCount() {
        return 2;
    }

    /**
     * Guards against a null list even though the constructor always creates one.
     */
    public int getRowCount() {
        if (lstApplicationMappings == null)
            return 0;

        return lstApplicationMappings.size();
    }

    /**
     * Column 1 returns the selected application, which may be null when no default is set.
     */
    public Object getValueAt(int row, int col) {
        InterfaceApplicationMappings dataRow = (InterfaceApplicationMappings)lstApplicationMappings.get(row);
        switch(col) {
        	case 0:
        		return dataRow.interfacePortType;
	        case 1:
    	        return dataRow.selectedApplication;
        	default:
            	return null;
        }
    }

    public String getColumnName(int col) {
        switch(col){
        	case 0:
            	return resource.getString("th_interface_port_types");
        	case 1:
            	return resource.getString("th_applications");
        	default:
            	return null;
        }
    }

    public boolean isCellEditable(int row, int col){

        //if the model is set as "read only" ...then everything is read only... :-)
        if (!isModelEditable)
            return false;

        InterfaceApplicationMappings dataRow = (InterfaceApplicationMappings)lstApplicationMappings.get(row);

        //only the application column of out-of-band interfaces with applications is editable
        if (col == 1) {
            Class clazz = null;
    		try {
    			clazz = Class.forName(dataRow.interfacePortType.getInterfaceType().getInterfaceClassName());
    		} catch (ClassNotFoundException e) {
    			return false;
    		}
    		if ( OutOfBandInterface.class.isAssignableFrom(clazz) ) {
    			if( dataRow.applications.size() > 0){
    				return true;
    			}
    		}

        }
        return false;
    }

    /**
     * Only column 1 accepts values; a String is resolved by name within this row's applications,
     * and an unknown name clears the selection to null.
     */
    public void setValueAt(Object obj, int row, int col) {
        if (col != 1)
            return;

        InterfaceApplicationMappings dataRow =
            (InterfaceApplicationMappings)lstApplicationMappings.get(row);

        if (obj instanceof Application){
            //user selected an application from combo box
            dataRow.selectedApplication = (Application)obj;
        } else if (obj instanceof String){
            //user pressed ENTER on editor
            dataRow.selectedApplication = findApplication(dataRow.applications, (String)obj);
        } else {
            //obj == null
            dataRow.selectedApplication = null;            
        }
    }

    /**
     * @return List of all rows.
     */
    public List getAllMappings(){
    	return lstApplicationMappings;
    }

    /**
     * Searches for an Application object based on given Application.applicationName field. Search is case-insensetive.
     *
     * @param col collection where the name is searched for.
     * @param value String to search for
     *
     * @return Found Application object OR if value was not found, null.
     */
    private Application findApplication(Collection col, String value){
    	for(Iterator iter = col.iterator(); iter.hasNext(); ){
    		Application application = (Application)iter.next();
    		if ( value.equalsIgnoreCase(application.getName()) ){
    			return application;
    		}
    	}

    	return null;
    }

    /**
     * One table row; selectedApplication starts as null, meaning no default, until it is set from
     * a default mapping or by an edit.
     */
    public static class InterfaceApplicationMappings {
    	public InterfaceToPortAndApplianceMapping interfacePortType;
    	public Collection applications;
    	public Application selectedApplication;

    	/**
    	 * A constructor.
    	 *
    	 * @param interfacePortType the interface and appliance type this row represents.
    	 * @param applications the applications mapped to the interface.
    	 */
    	public InterfaceApplicationMappings(InterfaceToPortAndApplianceMapping interfacePortType,
    			Collection applications){
    		this.interfacePortType  = interfacePortType;
    		this.applications   = applications;
    	}
    }

}
