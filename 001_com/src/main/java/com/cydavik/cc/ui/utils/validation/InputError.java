package com.cydavik.cc.ui.utils.validation;

import javax.swing.JComponent;

/**
 * Error object that can be built with the input message and cause component.
 *
 *
 */
public class InputError extends BError {

    /**
     * May be null when built without a component.
     */
    private JComponent causeComponent;

    public InputError(){
        super();
    }

    public InputError(String errorMessage){
        super(errorMessage);
      }

    public InputError(String errorMessage, JComponent causeComponent){
        super(errorMessage);
        this.causeComponent = causeComponent;
    }

    public InputError(JComponent causeComponent){
        // Empty message, error type left at the default ERROR.
        this("", causeComponent);
    }

    /**
     * Gets the input component where the error messages comes from.
     *
     * @return Component that produced the input error.
     */
    public JComponent getCauseComponent() {
        return causeComponent;
    }
    /**
     * Sets the input component where the error messages comes from.
     *
     * @param causeComponent input component that produced the error.
     */
    public void setCauseComponent(JComponent causeComponent) {
        this.causeComponent = causeComponent;
    }
}
