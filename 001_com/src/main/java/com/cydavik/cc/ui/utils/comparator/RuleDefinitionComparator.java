/*
 * Orders association rule definitions by their toString text with HierComparator. Plain strings
 * are compared as they are.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.ui.panes.associations.RuleDefinition;

public class RuleDefinitionComparator extends CCComparator {
    
    public RuleDefinitionComparator( int mode ){
        super( HierComparator.getInstance() );
    }

    @Override
    protected String getValueForObject(Object obj) {
        if ( obj instanceof String ){
            return (String)obj;
        }else if ( obj instanceof RuleDefinition ){
            return ((RuleDefinition)obj).toString();
        }
        // Other types yield null, which HierComparator ranks before every non-null value.
        return null;
    }
    
}
