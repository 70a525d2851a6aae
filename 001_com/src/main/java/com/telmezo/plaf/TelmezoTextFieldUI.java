/*
 * Selects all text when an enabled, editable field gains focus and clears the selection when it
 * loses focus.
 */
package com.telmezo.plaf;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;
import javax.swing.text.JTextComponent;

public class TelmezoTextFieldUI extends MetalTextFieldUI implements FocusListener {
    
    /**
     * Returns a new instance of TelmezoTextFieldUI.
     */
    public static ComponentUI createUI(final JComponent c) {
        return new TelmezoTextFieldUI();
    }
    
    /**
     * Set in installUI; both focus handlers depend on it.
     */
    private transient JTextComponent editor;

    @Override
    public void installUI(final JComponent c) {
        super.installUI(c);
        this.editor = (JTextComponent)c;
        this.editor.addFocusListener(this);
    }

    public void focusGained(final FocusEvent e) {
        if (this.editor.isEnabled() && this.editor.isEditable()) {
            this.editor.selectAll();
        }
    }

    public void focusLost(final FocusEvent e) {
        // select(0, 0) leaves nothing selected, with the caret at the start.
        this.editor.select(0, 0);
    }

}
