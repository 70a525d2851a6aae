package com.cydavik.cc.ui.utils.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Error object that holds a list of BError objects.
 *
 *
 */
public class ErrorList extends ArrayList implements List{

    /**
     * One shared exception instance is thrown every time, so its stack trace points to class load,
     * not to the failing call.
     */
    private static IllegalArgumentException illegalArgumentException =
                                            new IllegalArgumentException("All elements must be isntances of: "+BError.class.getName());

    public ErrorList() {
        super();
    }

    /**
     * Stores the error object <code>element</code> in this <code>ArrayList</code>
     * at the specified <code>index</code>. Any object already stored
     * at the index position is moved up to a higher index.
     *
     *
     * @param index the index at which to store the error object
     * @param element the element to store
     *
     * @throws  IndexOutOfBoundsException if <code>index &lt; 0 ||
     *          index  &gt; size()</code>
     *          IllegalArgumentException if <code>element</code> is not an instance of
     *                                     {@link com.cydavik.cc.ui.utils.validation.BError}
     */
    public void add(int index, Object element) {
        // Null is rejected too, because instanceof is false for null.
        if ( !(element instanceof BError) ) {
            throw illegalArgumentException;
        } else {
            super.add(index, element);
        }
    }

    /**
     * Stores an error object <code>o</code> in this <code>ArrayList</code>. The
     * stored object is always added at the end of the <code>ArrayList</code>,
     * increasing the size by one.
     *
     *
     * @param o the object to store
     *
     * @return <code>true</code> Always returned.
     *
     * @throws IllegalArgumentException if <code>o</code> is not an instance of
     *                                    {@link com.cydavik.cc.ui.utils.validation.BError}
     */
    public boolean add(Object o) {
        if ( !(o instanceof BError) ) {
            throw illegalArgumentException;
        } else {
            return super.add(o);
        }
    }

    /**
     * Stores all of the objects contained in the <code>Collection</code>
     * <code>c</code> in this <code>ArrayList</code>. The objects are stored in
     * the order which the <code>Collection</code> <code>c</code>'s iterator
     * returns them. The best result occurs when c is also a
     * <code>List</code>.
     *
     * @param c the other <code>Collection</code>.
     *
     * @return <code>true</code> if this collection is modified.
     *
     * @throws  IllegalArgumentException if <code>c</code> contains any element other than
     *                                      instances of class {@link com.cydavik.cc.ui.utils.validation.BError}
     */
    public boolean addAll(Collection c) {
        // The whole collection is checked first, so on failure nothing is added.
        if ( !checkArguments(c) ) {
            throw illegalArgumentException;
        } else {
            return super.addAll(c);
        }
    }

    /**
     * Inserts all the elements in <code>c</code> into the <code>List</code>
     * at the position index.
     *
     *
     * @param index a valid index in the List
     * @param c the Collection of elements to insert
     *
     * @return <code>true</code> if the List has been modified through the insertion
     *
     * @throws  IllegalArgumentException if <code>c</code> contains any element other than
     *                                      instances of class {@link com.cydavik.cc.ui.utils.validation.BError}
     */
    public boolean addAll(int index,
                          Collection c) {
        if ( !checkArguments(c) ) {
            throw illegalArgumentException;
        } else {
            return super.addAll(index, c);
        }
    }

    /**
     * Replaces the element at the specified position in this list with the spec error object
     *
     * @param index index of element to replace.
     * @param element element to be stored at the specified position.
     * @return the element previously at the specified position.
     *
     * @throws IndexOutOfBoundsException if index out of
     *                                   range <code>(index < 0 ||
     *                                   index >= size())</code>.
     *          IllegalArgumentException if <code>element</code> is not an instance of
     *                                   {@link com.cydavik.cc.ui.utils.validation.BError}
     */
    public Object set(int index,
                      Object element) {
        if ( !(element instanceof BError) ){
            throw illegalArgumentException;
        }else {
            return super.set(index, element);
        }
    }

    /**
     * Checks that every element of the collection is a BError.
     *
     * @param collection the elements to check
     * @return true if all elements are BError instances
     */
    private boolean checkArguments(Collection collection) {
        Iterator iter = collection.iterator();
        while ( iter.hasNext() ) {
            Object object = iter.next();
            if ( !(object instanceof BError) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the BError object stored at the specified index. This method is
     * created to avoid having to cast the return value of {@link #get(int)} to BError
     * @param index
     * @return a BError object for the given index
     */
    public BError getError( int index ) {
        // Throws IndexOutOfBoundsException for a bad index, like get.
        return ( BError ) get( index );
    }

    /**
     * Returns the error with the highest level of severity (default behavior makes
     * errores have preference over warnings). The list is not modified. This is a convenience method
     * that uses Collections.min. If more than one error of the highest severity exist for the
     * error list this method returns the first error of the highest severity. For example if
     * we have the following list:
     *
     *                  ERROR
     *                  WARNING
     *                  WARNING
     *
     *  we would get the first ERROR, and if we had:
     *
     *                  WARNING
     *                  ERROR
     *                  WARNING
     *
     *  We would get the ERROR that appears second on the list.
     *
     * @return the error with the highest severity
     */
    public BError getMostImportantError() {
        // Throws NoSuchElementException on an empty list. Collections.min keeps the first of equal
        // minima, giving the first ERROR.
        return ( BError ) Collections.min( this );
    }

    /**
     * Sort this error list by severity. Errores go first and warnings second.
     * This is a convenience method that uses Collections.sort.
     */
    public void sortByType(){
        //Sorting relies on comparing objects. BError
        // implements this logic.
      Collections.sort( this );
    }

}
