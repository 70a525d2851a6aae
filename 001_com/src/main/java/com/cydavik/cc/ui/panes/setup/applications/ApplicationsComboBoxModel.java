package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.ApplicationNameComparator;

/**
 * ComboBoxModel for applications, sorted by application name. String elements are shown as they are,
 * {@link com.cydavik.cc.bl.objects.persistable.application.Application Application} elements by their name.
 * @see com.cydavik.cc.ui.panes.setup.applications.DefaultApplicationsTableModel DefaultApplicationsTableModel
 */
public class ApplicationsComboBoxModel extends SortedComboBoxModel
{
   private CCResourceBundle resource;

   /**
    * Constructs the ApplicationsComboBoxModel sorted by application name.
    * @param ctx the context supplying the resource bundle
    */
	public ApplicationsComboBoxModel(CCContext ctx)
	{
		// Sorting is delegated to the comparator; elements may be Strings or Applications.
		super(new ApplicationNameComparator(1));
		resource = ctx.getResourceBundle();
	}

	/**
	 * Gets the element located by the index. If the Object is a String it cast the Object to a string, else
	 * if it is an Application it take it name.
	 */
	public Object getElementAt(int index)
	{
		String s;
		Object obj = super.getElementAt(index);
		if( obj instanceof String ) {
			s = ( String ) obj;
		} else if( obj instanceof Application ) {
			s = ( ( Application ) obj ).getName();
		} else {
			// Elements that are neither String nor Application are shown as an empty string.
			s = "";
		}
		
		return s;
	}


	/**
	 * Gets the selected Item. If the Object is a String it cast the Object to a string, else
	 * if it is an Application it take it name. If Object can't be cast then it return
	 * "Auto Detect" string.
	 */
	public Object getSelectedItem()
	{
	    String s;
		Object obj = super.getSelectedItem();
		if( obj instanceof String ) {
			s = ( String ) obj;
		} else if( obj instanceof Application ) {
			s = ( ( Application ) obj ).getName();
		} else {
			// With no usable selection, including null, the model reports the auto-detect label.
			s = resource.getString( "cmb_auto_detect" );
		}
		return s;
	}

	/**
	 * Sets the selected item.
	 */
	public void setSelectedItem(Object anObject)
	{
		/* If is Auto Detect item, it use that string and can't reference 
		 * other Application with the same name. */
		if( anObject instanceof String && ( ( String ) anObject ).equalsIgnoreCase( resource.getString( "cmb_auto_detect" ) ) ) {		
			super.setSelectedItem( resource.getString( "cmb_auto_detect" ) );
			return;
		}
	   
		if( super.getIndexOf( anObject ) == -1 ) {
			if( anObject instanceof String ) {
				/* In case that it is a String representing an Application name, search its index. */
				String text = ( String ) anObject;
				// If no name matches, the selection is left unchanged.
				for( int i = 0; i < super.getSize(); i++ ) {
					// Relies on getElementAt always returning a String, which the override above
					// guarantees.
					if( ( ( String ) getElementAt( i ) ).equalsIgnoreCase( text ) ) {
						super.setSelectedItem( super.getElementAt( i ) );
						return;
					} 
				}
			} else {
				super.setSelectedItem( anObject );
			}
		} else {
			super.setSelectedItem( anObject );
		}	   

	}

    
}
