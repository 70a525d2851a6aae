package com.cydavik.cc.ui.utils.validation;

/**
 *
 * Marker interface used to identify validators that will handle the disabling of a component
 * themselves.
 */
public interface DisableCustomValidator extends Validator {

}
