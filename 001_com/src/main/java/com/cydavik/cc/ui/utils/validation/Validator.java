package com.cydavik.cc.ui.utils.validation;

/**
 * Interface defining a single validation method, if the user input
 * meets the validation rules, then return null, otherwise return
 * the error message corresponding to validation error.
 */
public interface Validator {
    
    /**
     * Perform validation process on user input.
     * 
     * @return the error message that corresponds to the input
     * being incorrect or null if no error occurs.
     */
    public String validate();
    
    /**
     * Method in order to determine whether the error message returned by
     * the {@link #validate} method should be displayed or not. Maybe 
     * the implementing class already displays an error message when the 
     * apply button is hit.
     * 
     * @return <code>true<code> if the error message should be displayed
     *         <code>false<code> otherwise.
     */
    public boolean shouldDisplayMessage();
}
