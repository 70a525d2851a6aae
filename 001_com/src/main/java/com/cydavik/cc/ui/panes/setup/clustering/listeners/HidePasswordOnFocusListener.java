/*
 * Clears a password field when it gains focus, keeping the characters in a single array. When
 * focus leaves an empty field, it puts those characters back. One instance shares that array
 * across every field it listens to.
 */
package com.cydavik.cc.ui.panes.setup.clustering.listeners;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPasswordField;

public class HidePasswordOnFocusListener implements FocusListener {

	/**
	 * Last known password, captured on focus gain or kept from a non-empty entry on focus loss.
	 */
	private char[] charArrPassword;
	
	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		Object o = e.getSource();
		if( o instanceof JPasswordField ) {
			JPasswordField pfPassword = (JPasswordField) o; 
			charArrPassword = pfPassword.getPassword();
			// Emptied so the user starts typing into a blank field, while the old characters stay
			// held in charArrPassword.
			pfPassword.setText("");
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		Object o = e.getSource();
		if( o instanceof JPasswordField ) {
			JPasswordField pfPassword = (JPasswordField) o; 
			char[] charArrNewPassword = pfPassword.getPassword();
			// An empty field on focus loss means nothing new was typed. Any non-empty entry
			// replaces the stored value.
			if( charArrNewPassword==null || charArrNewPassword.length <= 0) {
				// restore the old password only if the user has not entered any new password
				pfPassword.setText(new String(charArrPassword));
			} else {
				charArrPassword = charArrNewPassword;
			}
		}
	}
}
