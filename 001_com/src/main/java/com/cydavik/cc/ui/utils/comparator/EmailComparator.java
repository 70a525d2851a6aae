/*
 * Orders e-mail address strings with HierComparator. Each element must already be a String.
 */
package com.cydavik.cc.ui.utils.comparator;

public class EmailComparator extends CCComparator {
    public EmailComparator() {
        super(HierComparator.getInstance());
    }

    protected String getValueForObject(Object obj) {
        return (String) obj;
    }

}
