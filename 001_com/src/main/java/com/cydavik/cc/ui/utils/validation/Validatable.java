package com.cydavik.cc.ui.utils.validation;

/**
 * Interface which must be implemented by any UI component that 
 * can be validated.
 * 
 *
 */
public interface Validatable {
    
    /** 
     * Gets the list of errors of this component
     */
    public ErrorList getErrors();
}
