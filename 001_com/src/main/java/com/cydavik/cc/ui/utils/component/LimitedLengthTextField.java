/*
 * A single-line field that applies the same length cap as the other limited fields, through a
 * document that tests each insert or removal on a copy of the text. When a warning component is
 * set, the key listener hides it once a typed character's case agrees with the Shift state. This
 * class only ever hides the warning; it never shows it.
 */
package com.cydavik.cc.ui.utils.component;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LimitedLengthTextField extends JTextField implements KeyListener {

    private int maxLength;
    private JComponent capsLockWarningComponent;

    public LimitedLengthTextField(int maxLength) {
        this.maxLength = maxLength;
        this.addKeyListener(this);
    }

    private boolean acceptString(String text) {
        // Inclusive limit: with maxLength 3, "abc" passes and "abcd" is rejected, leaving the text
        // unchanged.
        if (text.length() > maxLength) return false;
        return true;
    }

    @Override
    protected final Document createDefaultModel() {
        return new LimitedDocument();
    }

    private class LimitedDocument extends PlainDocument {
        @Override
        public final void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            if (acceptInsert(getText(0, getLength()), offset, text)) {
                super.insertString(offset, text, attributes);
            }
        }

        @Override
        public final void remove(int offset, int len) throws BadLocationException {
            if (acceptRemove(getText(0, getLength()), offset, len)) {
                super.remove(offset, len);
            }
        }

        private final boolean acceptInsert(String oldText, int offset, String newText) {
            StringBuffer sb = new StringBuffer(oldText);
            sb.insert(offset, newText);
            return acceptString(sb.toString());
        }

        private final boolean acceptRemove(String oldText, int offset, int len) {
            StringBuffer sb = new StringBuffer(oldText);
            sb.delete(offset, offset + len);
            return acceptString(sb.toString());
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setCapsLockWarningComponent(JComponent capsLockWarningComponent) {
        this.capsLockWarningComponent = capsLockWarningComponent;
    }

    public void keyTyped(KeyEvent e) {
        if (capsLockWarningComponent != null) {
            // Backspace and space are skipped and leave the warning as it is.
            if (('\b' != e.getKeyChar()) && (' ' != e.getKeyChar())) {
                boolean shiftPressed = (e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;
                // Hides unless the case points to Caps Lock. Digits and other uncased characters
                // are neither upper nor lower, so typing "7" also hides the warning.
                if (!((Character.isUpperCase(e.getKeyChar()) && !shiftPressed) ||
                        (Character.isLowerCase(e.getKeyChar()) && shiftPressed))) {
                    capsLockWarningComponent.setVisible(false);
                }
            }
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
