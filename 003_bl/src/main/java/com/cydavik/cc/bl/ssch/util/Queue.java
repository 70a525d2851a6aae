package com.cydavik.cc.bl.ssch.util;

/**
 * Queue Interface with all main queue operations. FIFO logic used here.
 */
public interface Queue {

    /**
     * Check is queue is empty
     *
     * @return true if empty
     */
    boolean isEmpty();

    /**
     * Returns number of elements in queue
     *
     * @return int
     */
    int size();

    /**
     * Clears queue elements
     */
    void clear();

    /**
     * Pushes stored obj to queue
     *
     * @param obj data
     */
    void push(Object obj);

    /**
     * Removes the head object and returns it
     *
     * @return Object
     */
    Object pop();

    /**
     * Returns the head object without removing it
     *
     * @return Object
     */
    Object peek();
}
