package com.cydavik.cc.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The limited field as the element editor of the associations pane builds it: it takes only
 * integers (or nothing).
 */
public class LimitedTextFieldTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** Typing over a selected digit replaces it, even when the text between is not a number. */
	@Test
	public void typingOverASelectionReplacesIt() {
		LimitedTextField field = new LimitedTextField() {
			// An empty string or any int is accepted; "-" alone fails to parse and is refused.
			protected boolean acceptString(String str) {
				try {
					if (str.length() != 0) Integer.parseInt(str);
					return true;
				} catch (NumberFormatException e) {
					return false;
				}
			}
		};
		field.setText("-5");
		// Selects the 5. Removing it first would leave "-", which acceptString refuses, so the
		// replacement has to be checked as a whole.
		field.select(1, 2);
		field.replaceSelection("7");
		assertEquals("-7", field.getText());
	}
}
