package com.cydavik.cc.ui.panes.associations;

/**
 * Class describing catgory tree item.
 * The item can be either categroy or element.
 * These items are used as dta nodes in category tree rendered on the group description pane.
 * Each item carries an import state.
 */
public class CategoryTreeItem {
    public static final int STATE_IMPORTED = 0;
    public static final int STATE_NOT_IMPORTED = 1;
    public static final int STATE_ERROR = 2;

    private String title;
    private int state;

    /**
     * Creates default category item
     * @param title - title of the item
     * @param state - import state of the item
     */
    public CategoryTreeItem(String title, int state) {
        this.title = title;
        this.state = state;
    }

    /**
     * Creates category item which is not imported
     * @param title - title of the item
     */
    public CategoryTreeItem(String title) {
        this (title, STATE_NOT_IMPORTED);
    }

    /**
     * Returns import state of the category item.
     * @return item's import state
     * @see #STATE_IMPORTED
     * @see #STATE_NOT_IMPORTED
     * @see #STATE_ERROR
     */
    public int getState() {
        return state;
    }

    /**
     * Sets new item's state.
     * @param state - new state.
     * @see #STATE_IMPORTED
     * @see #STATE_NOT_IMPORTED
     * @see #STATE_ERROR
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns title of the item.
     * @return String with item's title.
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Equality depends on the title alone, so two items with the same title but different states
     * are equal. hashCode is not overridden, so hashed collections will not treat equal items as
     * the same key.
     */
    public boolean equals(Object obj)
    {
    	if(obj instanceof CategoryTreeItem)
    	{
    		// Throws a NullPointerException if the other item's title is null.
    		return ((CategoryTreeItem)obj).getTitle().equals(title);
    	}
    	else
    		return false;
    }

}
