/*
 * Enables a menu item by the class of the selected port key. "type" parameters add classes to
 * match, and a "disable" parameter of true inverts the result, so that matching types disable the
 * item.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PortTypeSelectedEnableStrategy extends PortMenuStrategy {

    private static final String PARAM_TYPE = "type";
    private static final String PARAM_DISABLE = "disable";

    /**
     * Holds the classes loaded from "type" names in order; names that fail to load are logged at
     * debug level and dropped.
     */
    private List typeClasses = new ArrayList();
    private boolean disable;

    public PortTypeSelectedEnableStrategy(CCContext ctx) {
        super(ctx);
    }

    /** Strategy method */
    public void setParameter(String name, String value) {
        if(PARAM_TYPE.equals(name)) {
            Class typeClazz;
            try {
                typeClazz = getClass().getClassLoader().loadClass(value);
                typeClasses.add(typeClazz);
            }
            catch (ClassNotFoundException e) {
                ctx.getLog().debug(e);
            }
        }
        else if(PARAM_DISABLE.equals(name)) {
            // Only "true", in any letter case, sets the flag; any other value clears it.
            disable = Boolean.valueOf(value).booleanValue();
        }
    }

    /** Strategy method */
    public boolean shouldEnable() {
        boolean sameType = false;
        Iterator ite = typeClasses.iterator();
        while(ite.hasNext()) {
            Class typeClazz = (Class) ite.next();
            
            PortPK portPk = getSelectedPortPK();
            // With no port selected the method returns false even when disable is set. With no
            // types configured, this check never runs, so disable=true enables the item even with
            // nothing selected.
            if(portPk == null) {
                return false;
            }
            // isAssignableFrom also matches subclasses, so a configured superclass accepts any
            // port key class extending it.
            if(typeClazz.isAssignableFrom(portPk.getClass())) {
                sameType = true;
                break; // if at least one of the parameter types matches
            }
        }

        return disable ? !sameType : sameType;
    }

}
