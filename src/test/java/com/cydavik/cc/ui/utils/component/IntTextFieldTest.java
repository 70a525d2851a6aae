package com.cydavik.cc.ui.utils.component;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The port field of the interface panes: an IntTextField from 1 to 65535. */
public class IntTextFieldTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** Typing a digit over the selected first digit of a port replaces it. */
	@Test
	public void typingOverTheFirstDigitReplacesIt() {
		IntTextField field = new IntTextField(1, 65535);
		field.setText("105");
		// Selects the 1 of 105. The result, 205, is within 1 to 65535, so replacing the digit must
		// not be refused.
		field.select(0, 1);
		field.replaceSelection("2");
		assertEquals("205", field.getText());
	}
}
