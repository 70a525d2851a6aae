package com.cydavik.cc.ui.utils.validation;

/**
 * Validates a single string typed into an input dialog instead of reading component state itself.
 */
public interface InputDialogValidator {

    /**
     * Method to validate the input string entered by the user on an <code>InputDialog</code>
     *
     * @param input input string given by the user
     *
     * @return a <code>String</code> describing the error on the input, <code>null</code> if the input is valid
     */
    public String validate(String input);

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

    /**
     * Get the invitation message
     *
     * @return the invitation message
     */
    public String getInvitationMessage();
}
