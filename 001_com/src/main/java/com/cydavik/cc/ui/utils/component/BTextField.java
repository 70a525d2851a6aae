package com.cydavik.cc.ui.utils.component;

import javax.swing.JTextField;

/**
 * Replace JTextFiled: make trim.
 * 
 */
public class BTextField extends JTextField {
	/**
	 * 
	 * Creates empty text field.
	 * 
	 */
	public BTextField() {
		super();
	} // BTextField()

	/**
	 * 
	 * Creates text field with some columns.
	 * 
	 * @param cols
	 *            columns.
	 */
	public BTextField(int cols) {
		super(cols);
	} // BTextField(int)

	/**
	 * Return texts without spaces.
	 */
	public String getText() {
		// Leading and trailing whitespace is always removed, so callers never see it, even when
		// reading text the code itself set.
		return super.getText().trim();
	} // getText()
} // class BTextField
