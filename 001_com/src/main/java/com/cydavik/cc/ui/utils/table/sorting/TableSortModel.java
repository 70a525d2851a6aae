package com.cydavik.cc.ui.utils.table.sorting;

import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.ReverseComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * A default implementation for a <code>Sortable</code> table model.
 *
 */
public class TableSortModel extends DefaultTableModel implements Sortable {

    /**
     * the data stored in the model
     */
    protected List lstItems;

    /**
     * the comparator which can sort all items if necessary
     */
    protected TableSortComparator sortComparator;

    /**
     * a reverse comparator in order to sort also descending when necessary
     */
    protected ReverseComparator reverseComparator;

    /**
     * Not all models need to be sortable, so use this property to enable/disable sorting
     */
    protected boolean sortEnabled;

    public TableSortModel() {
    	// Default comparator compares whole items by toString, ignoring sortColumn; nulls sort
    	// last.
    	sortComparator = new TableSortComparator() {
			public int compare(Object o1, Object o2) {
                if (o1 == null && o2 != null)
                    return 1;
                if (o1 != null && o2 == null)
                    return -1;
                if (o1 == null && o2 == null)
                    return 0;

                String strValue1 = o1.toString();
                String strValue2 = o2.toString();

                return HierComparator.getInstance().compare(strValue1, strValue2);
			}
        };

        // The reverse comparator wraps this same instance, so replacing sortComparator requires
        // rebuilding it, as setSortComparator does.
        reverseComparator = new ReverseComparator(sortComparator);
        lstItems = new ArrayList();
        sortEnabled = true;
    }

    /**
     * Constructs a <code>TableSortModel</code>
     *
     * @param sortComparator - the comparator used for sorting model's data
     */
    public TableSortModel(TableSortComparator sortComparator) {

        this.sortComparator = sortComparator;
        reverseComparator = new ReverseComparator(sortComparator);
        lstItems = new ArrayList();
        sortEnabled = true;
    }

    /**
     * Constructs a <code>TableSortModel</code>
     *
     * @param lstItems - the data to be stored in the model
     * @param sortComparator - the comparator used for sorting model's data
     */
    public TableSortModel(List lstItems, TableSortComparator sortComparator) {

        // The caller's list is used directly, not copied, and may be null; then most methods do
        // nothing.
        this.lstItems = lstItems;
        this.sortComparator = sortComparator;
        reverseComparator = new ReverseComparator(sortComparator);
        sortEnabled = true;
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount() {

        return lstItems != null ? lstItems.size() : 0;
    }

    /**
     * Moves the items in the table model up/down in the list,
     * depending on the selected items
     *
     * @param moveUp - boolean indicated if the items should be moved up/down
     * @param indexes - indexes which should be moved
     */
    public void moveItems(boolean moveUp, int[] indexes) {
        if (moveUp) {
            // Stops when the first index is already at the top; indexes are expected in ascending
            // order.
            if (indexes == null || indexes.length <= 0 || indexes[0] <= 0)
                return;
            for (int i = 0; i < indexes.length; i++) {
                Object item = get(indexes[i]);
                // Removal is by value, so with duplicate items the first equal item is removed,
                // not necessarily this index.
                removeItem(item);
                insertItemAt(indexes[i] - 1, item);
            }
            fireTableDataChanged();
        } else if (!moveUp) {
            // Stops when the last index is already at the bottom; e.g. size 5 and last index 4
            // does nothing.
            if (indexes == null || indexes.length <= 0 || indexes[indexes.length - 1] >= lstItems.size() - 1)
                return;
            // move the last item first so adjacent items are not moved twice
            for (int i = indexes.length - 1; i >= 0; i--) {
                Object item = get(indexes[i]);
                removeItem(item);
                insertItemAt(indexes[i] + 1, item);
            }
            fireTableDataChanged();
        }
    }

    /**
     * Gets the indexed item from the model
     *
     * return the item stored at the index
     */
    public Object get(int index) {

        if (lstItems == null || index < 0 || index >= lstItems.size())
            return null;
        return lstItems.get(index);
    }

    /**
     * <code>List</code> of all items in the model
     *
     * @return <code>List</code> of all items in the model
     */
    public List getAllItems() {

        return lstItems;
    }

    /**
     * Gets the index of the requested object
     *
     * @param o - object which index should be found
     *
     * @return index in the model of the object
     */
    public int indexOf(Object o) {

        // Returns -1 for a null list as well as for an absent item.
        if (lstItems == null || !lstItems.contains(o)) {
            return -1;
        } else {
            return lstItems.indexOf(o);
        }
    }

    /**
     * Adds an item in the model
     *
     * @param item - item to be added
     */
    public void addItem(Object item) {

        if (lstItems != null) {
            lstItems.add(item);
            // Event range covers only the single appended row.
            fireTableRowsInserted(lstItems.size() - 1, lstItems.size() - 1);
        }
    }

    /**
     * Adds all items to the model
     *
     * @param lstItems - items to be added
     */
    public void addAllItems(List lstItems) {

        if (this.lstItems == null || lstItems == null)
            return;

        int firstIndex = this.lstItems.size();

        this.lstItems.addAll(lstItems);

        // For an empty argument the range becomes firstIndex..firstIndex-1.
        fireTableRowsInserted(firstIndex, firstIndex + lstItems.size() - 1);
    }

    /**
     * Inserts an item in the model at the requested position
     *
     * @param index - the position where the item should be inserted
     * @param item - item to be inserted
     */
    public void insertItemAt(int index, Object item) {

        // No bounds check here; an invalid index throws from the list.
        if (lstItems != null) {
            lstItems.add(index, item);
            fireTableRowsInserted(index, index);
        }
    }

    /**
     * Inserts the items at the requested position in the model
     *
     * @param index - the position where the item should be inserted
     * @param lstItems - items to be inserted
     */
    public void insertAllItemsAt(int index, List lstItems) {

        if (this.lstItems == null || lstItems == null)
            return;
        // Index equal to size is allowed and appends at the end.
        if (index < 0 || index > this.lstItems.size())
            return;

        this.lstItems.addAll(index, lstItems);
        fireTableRowsInserted(index, index + lstItems.size() - 1);
    }

    /**
     * Removes the item from the model
     *
     * @param item - the item to be removed
     */
    public void removeItem(Object item) {

        if (lstItems != null && lstItems.contains(item)) {
            // Index taken before removal so the delete event names the row that was removed.
            int index = lstItems.indexOf(item);
            lstItems.remove(item);
            fireTableRowsDeleted(index, index);
        }
    }

    /**
     * Removes the item at the requested position in the model
     *
     * @param index - position of the item to be removed
     */
    public void removeItemAt(int index) {

        if (lstItems != null && index >= 0 && index < lstItems.size()) {
            lstItems.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    /**
     * Removes the given items from the model
     *
     * @param lstItems - <code>List</code> of items to be removed
     */
    public void removeItems(List lstItems) {

        if (this.lstItems == null || lstItems == null)
            return;

        // Removes every equal occurrence, and positions differ, so a full data-changed event is
        // fired.
        this.lstItems.removeAll(lstItems);
        fireTableDataChanged();
    }

    /**
     * Removes all items from the model
     */
    public void removeAllItems() {

        if (lstItems != null) {
            lstItems.clear();
            fireTableDataChanged();
        }
    }

    /**
     * Replaces all existing data with new one in the model
     *
     * @param lstItems - data to be replaced
     */
    public void replaceAllWith(List lstItems) {

        // The existing list object is reused, so other holders of getAllItems see the new content.
        if (this.lstItems != null) {
            this.lstItems.clear();
            if (lstItems != null)
                this.lstItems.addAll(lstItems);
            fireTableDataChanged();
        }
    }

    /**
     * Enables or disables the sorting on the table model
     *
     * @param sortEnabled - boolean indicating if the model should be sortable
     */
    public void setSortEnabled(boolean sortEnabled) {

        this.sortEnabled = sortEnabled;
    }

    /**
     * Sets the comparator used for sorting model's data
     *
     * @param sortComparator - the comparator used for sorting model's data
     */
    public void setSortComparator(TableSortComparator sortComparator) {

        this.sortComparator = sortComparator;
        this.reverseComparator = new ReverseComparator(sortComparator);
    }

    /**
     * Returns <code>true</code> if the table model is sortable
     *
     * @return  <code>true</code> if the table model is sortable
     */
    public boolean isSortEnabled() {

        return sortEnabled;
    }

    /**
     * Sorts the model's items according to the requested sort directive
     *
     * @param directive - describing which column is being sorted ascending/descending
     */
    public void sort(Directive directive) {

        // Silently ignored when sorting is disabled or no comparator is set.
        if (!sortEnabled || sortComparator == null || reverseComparator == null)
            return;
        
        sortComparator.setSortColumn(directive.column);
        // Any direction other than ASCENDING, including NOT_SORTED, sorts descending.
        reverseComparator.setAscending(directive.direction == Directive.ASCENDING);

        // Throws if lstItems is null, since only the comparators are checked above.
        Collections.sort(lstItems, reverseComparator);
        fireTableDataChanged();
    }
}
