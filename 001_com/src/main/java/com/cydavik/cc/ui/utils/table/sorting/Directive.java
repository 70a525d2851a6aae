package com.cydavik.cc.ui.utils.table.sorting;

/**
 * Class which contains information about which column and also
 * which direction the sorting should be in
 */
public class Directive {

    /**
     * value representing sorting in a descending order
     */
    public static final int DESCENDING = -1;

    /**
     * value representing that no sorting is applied
     */
    public static final int NOT_SORTED = 0;

    /**
     * value representing sorting in an ascending order
     */
    public static final int ASCENDING = 1;

    /**
     * the column which should be sorted
     */
    public int column;

    /**
     * the direction of sorting which should be used - {@link #ASCENDING} or {@link #DESCENDING}
     */
    public int direction;

    /**
     * Constructs a <code>Directive</code>
     *
     * @param column - the column which should be sorted
     * @param direction - the direction of sorting which should be used - ascending or descending
     */
    public Directive(int column, int direction) {
        // No range check: any column index and any direction value are stored unchanged.
        this.column = column;
        this.direction = direction;
    }

}
