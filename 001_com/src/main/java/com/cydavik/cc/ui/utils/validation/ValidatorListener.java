package com.cydavik.cc.ui.utils.validation;

import javax.swing.Icon;

/**
 * The errors and warnings arrays are null when empty, never zero-length.
 */
public interface ValidatorListener {
	
    /**
     * Inform a validation has been performed
     * @param errors all errors
     * @param warnings all warnings
     * @param icon icon to show with the messages
     */
	public void validationPerformed( String [] errors, String [] warnings, Icon icon );
	
	
}
