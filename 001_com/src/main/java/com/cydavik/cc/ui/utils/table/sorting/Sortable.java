package com.cydavik.cc.ui.utils.table.sorting;

/**
 * Interface which can be implemented by all classes in order
 * to have their content sortable
 *
 */
public interface Sortable {

    /**
     * Method which should sort the content of the object
     * @param directive - <code>Directive</code> describing
     * which column is being sorted ascending/descending
     */
    public void sort(Directive directive);
}
