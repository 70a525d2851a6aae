/*
 * Validator that also says whether to disable its component on error.
 */
package com.cydavik.cc.ui.utils.validation;

public interface DisableComponentValidator extends Validator {
    
    boolean shouldDisableComponentOnError();
    
}
