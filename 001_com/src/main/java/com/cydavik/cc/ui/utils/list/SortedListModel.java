/*
 * Swing list model that keeps its elements in comparator order inside a delegate list and notifies
 * listeners of inserts and removals. addElement preserves the order by inserting each element in
 * place, while setElements and resort sort the whole list.
 */
package com.cydavik.cc.ui.utils.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

public class SortedListModel extends AbstractListModel	{
	protected List delegate;
	protected Comparator delegateComparator;
	
	public SortedListModel(Comparator delegateComparator) {
		this.delegateComparator = delegateComparator;
		createDelegate();
	}

	/**
	 * Called from the constructor, so a subclass override runs before that subclass's own field
	 * initializers.
	 */
	protected void createDelegate() {
		delegate = new ArrayList();
	}
	
	public int getSize() {
		return delegate.size();
	}
	public Object getElementAt(int position) {
		// Clamp an out-of-range index to the last element
		if (position >= delegate.size()) {
			position = delegate.size() - 1;
		}
		return delegate.get(position);
	}
	public boolean isEmpty() {
		return delegate.size() == 0;
	}
	public void addElement(Object element) {
		if (delegate.size() == 0) {
			delegate.add(element);
			fireIntervalAdded(this, 0, 0);			
			return;
		}
		// Linear scan: the new element goes before the first element that compares greater than or
		// equal to it. For example, adding 3 to [1,3,5] inserts it at index 1, ahead of the
		// existing 3, and if no element qualifies it is appended.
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
	
	public void setElements(Collection collElements) {
		delegate.clear();
		if (collElements != null)
			delegate.addAll(collElements);
		try {
			Collections.sort(delegate, delegateComparator);
		}
		catch (Exception err) {
			System.out.println ("Failed to sort, get exception: " + err.getMessage());
		}
		fireIntervalAdded(this, 0, delegate.size());
	}
	
	public void resort() {
		// Fires no list event.
		Collections.sort(delegate, delegateComparator);
	}
	
	public boolean removeElement(Object element) {
		// The index is read before removal, because remove shifts later elements. Both calls match
		// by equals and find the same first occurrence.
		int index = indexOf(element);
		
		boolean rv = delegate.remove(element);

		if (index >= 0)
			fireIntervalRemoved(this, index, index);

		return rv;
	}
	
	public void removeElements(Object[] elements) {
		for (int i = 0; i < elements.length; i++)
			removeElement(elements[i]);
	}
	
	public void removeAllElements() {
		int index = delegate.size() - 1;
		
		delegate.clear();
		
		if (index >= 0)
			fireIntervalRemoved(this, 0, index);
	}
	
	public int indexOf(Object element) {
		return delegate.indexOf(element);
	}

	public boolean contains(Object element) {
        return delegate.contains(element);
	}

	public List getAllElements() {
		// Read-only view that reflects later changes to the delegate.
		return Collections.unmodifiableList(delegate);
	}

	public void clear() {
		int index = delegate.size() - 1;
		delegate.clear();		
		if (index >= 0)
			fireIntervalRemoved(this, 0, index);
	}
}
