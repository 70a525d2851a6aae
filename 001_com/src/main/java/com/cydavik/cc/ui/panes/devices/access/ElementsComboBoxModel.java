package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;

import java.util.Comparator;

//  --------------------------------------------------
//   Class ElementsComboBoxModel
//
//   This class is a modified version on the generic class SortedComboBoxModel.
//
//   The class SortedComboBoxModel isn't a Comparator for Strings but for the
//   type corresponding to the objects stored in the combobox(ex: String, 
//   CategoryElement etc.).
//
//   This class is used for the combo boxes containing categories and elements.
//   Objects added into the combo boxes are Strings or CategoryElement (Category
//   and Element). If the value typed by a user matchs an existing string it 
//   would be selected (case:Europe / europe).
//   --------------------------------------------------

public class ElementsComboBoxModel extends SortedComboBoxModel {
    public ElementsComboBoxModel(Comparator delegateComparator) {
        super(delegateComparator);
    }

    @Override
    public Object getElementAt(int index) {
        // Every entry is shown as its plain text, so the combo and its case-insensitive lookup
        // compare strings only; unknown types show as an empty string.
        Object obj = super.getElementAt(index);
        String s;
        
        if ( obj instanceof String ) {
            s = (String) obj;
        } else if ( obj instanceof Element) {
            s = ((Element) obj).getValue();
        } else if( obj instanceof CategoryElement) {
            s = ((CategoryElement) obj).getCategoryValue();
        } else {
            s = "";
        }           
        
        return (Object) s;
    }    
    
    @Override
    public Object getSelectedItem() {
    
        // The selection is returned as a String, not as the stored Element or CategoryElement.
        Object obj = super.getSelectedItem();
        String s;
    
        if ( obj instanceof String ) {
            s = (String) obj;
        } else if ( obj instanceof Element) {
            s = ((Element) obj).getValue();
        } else if( obj instanceof CategoryElement) {
            s = ((CategoryElement) obj).getCategoryValue();
        } else {
            s = "";
        }           
        
        return (Object) s;
    }
    
    @Override
    public void setSelectedItem( Object anObject ) {        
        // An exact match is selected directly; otherwise a String is matched ignoring case against
        // the displayed text of each entry.
        if (super.getIndexOf(anObject) == -1){
            /* if the object is not found, check if this is a string (case insensitive). */           
            if ( anObject instanceof String) {
                /* If it's a string, search in the model. */
                String str = (String) anObject;
                // When no entry matches the typed String, nothing happens and the previous
                // selection stays.
                for( int i=0; i<super.getSize(); i++) {
                    if ( ((String) getElementAt(i)).equalsIgnoreCase( str )){  
                        /* Select the element even if the typed string was different (case:europe - Europe). */
                        super.setSelectedItem(super.getElementAt(i) );
                        return;
                    }
                }
            } else {
                super.setSelectedItem(anObject);
                return;
            }
        } else {
            super.setSelectedItem(anObject);
            return;
        }
    }
}
