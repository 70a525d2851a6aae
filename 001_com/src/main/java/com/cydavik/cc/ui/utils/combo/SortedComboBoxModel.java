/*
 * A combo box model that keeps its items in its own list, delegate, ordered by the comparator
 * given at construction, while DefaultComboBoxModel still holds the selection. Each add inserts at
 * the sorted position and fires the matching interval event so views update.
 */
package com.cydavik.cc.ui.utils.combo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class SortedComboBoxModel extends DefaultComboBoxModel {

    protected List         delegate;

    protected Comparator   delegateComparator;

    public SortedComboBoxModel(Comparator delegateComparator) {
        super();
        this.delegateComparator = delegateComparator;
        createDelegate();

    }

    /**
     * Called from the constructor; a subclass can override it to supply another List before any
     * element is added.
     */
    protected void createDelegate() {
        delegate = new ArrayList();
    }

    public int getSize() {
        return delegate.size();
    }

    public Object getElementAt(int position) {
        return delegate.get(position);
    }

    /**
     * Inserts before the first element that the comparator ranks equal to or greater than the new
     * one, so equal elements go ahead of existing ones. With integers, adding 3 to [1, 3, 5] stops
     * at index 1, giving [1, 3, 3, 5] and an event for 1..1.
     */
    public void addElement(Object element) {
        if (delegate.size() == 0) {
            delegate.add(element);
            fireIntervalAdded(this, 0, 0);
            return;
        }

        for (int i = 0; i < delegate.size(); i++) {
            Object curElement = delegate.get(i);
            if (delegateComparator.compare(curElement, element) >= 0) {
                delegate.add(i, element);
                fireIntervalAdded(this, i, i);
                return;
            }
        }

        int index = delegate.size();
        delegate.add(element);
        fireIntervalAdded(this, index, index);
    }

    @Override
    public void removeAllElements() {
        // Reads the last index before clearing, so the removed-interval event covers 0..size-1; an
        // empty list fires no event.
        int index = delegate.size() - 1;
        delegate.clear();
        if (index >= 0) {
            fireIntervalRemoved(this, 0, index);
        }
    }

    private int indexOf(Object element) {
        return delegate.indexOf(element);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override
    public void removeElement(Object anObject) {
        // Takes the index before removal, since afterwards the element's position is gone.
        int index = indexOf(anObject);
        delegate.remove(anObject);
        if (index >= 0) {
            fireIntervalRemoved(this, index, index);
        }
    }

    @Override
    public void setSelectedItem(Object anObject) {
        super.setSelectedItem(anObject);
    }

    /**
     * Resort this model accordingly to set delegateComparator
     */
    public void resort() {
        Collections.sort(delegate, delegateComparator);
    }
}
