/*
 * A password field that refuses any edit leaving more than maxLength characters, checked by the
 * inner document against the would-be text before each insert or removal. Gaining focus selects
 * the whole contents and losing it clears the selection. When a warning component is set, typing a
 * letter makes java.awt.Robot inject a Z keystroke. The case of that Z, compared with the Shift
 * state, decides whether the warning is shown or hidden.
 */
package com.cydavik.cc.ui.utils.component;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LimitedLengthPasswordField extends JPasswordField implements FocusListener, KeyListener {

    private int maxLength;
    private JComponent capsLockWarningComponent;
    /**
     * True means the next letter typed starts a check by injecting Z; false means the field is
     * waiting for that injected Z to arrive.
     */
    private boolean isCapsLockCheck;
    /**
     * Null when the Robot cannot be created, which turns off Caps Lock detection.
     */
    private Robot robot;

    public LimitedLengthPasswordField(int maxLength) {
        this.maxLength = maxLength;
        this.isCapsLockCheck = true;
        this.addFocusListener(this);
        this.addKeyListener(this);
        try {
            robot = new Robot();
        } catch (AWTException e) {
            robot = null;
        }
    }

    private boolean acceptString(String text) {
        // Edits are all-or-nothing. With maxLength 8, pasting "hi" into "abcdefg" would give 9
        // characters, so nothing is inserted rather than the paste being cut short.
        if (text.length() > maxLength) return false;
        return true;
    }

    public void setMaxLength(int maxLength) {
        // Applies only to later edits; text already longer than the new limit stays until it is
        // edited.
        this.maxLength = maxLength;
    }

    public void setCapsLockWarningComponent(JComponent capsLockWarningComponent) {
        this.capsLockWarningComponent = capsLockWarningComponent;
    }

    @Override
    protected final Document createDefaultModel() {
        return new LimitedDocument();
    }

    public void focusGained(FocusEvent e) {
        selectAll();
    }

    public void focusLost(FocusEvent e) {
        select(0, 0);
    }

    private class LimitedDocument extends PlainDocument {
        @Override
        public final void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            // The check runs on a copy with the insertion applied, so the document itself changes
            // only if the result fits.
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

    public void keyTyped(KeyEvent e) {
        // Typed letters alternate between two phases. On a user letter, a synthetic Z is injected.
        // On the next Z, which is expected to be the injected one, its case is compared with the Shift
        // state to infer Caps Lock. Non-letters and other letters do not advance the cycle.
        if (capsLockWarningComponent != null && Character.isLetter(e.getKeyChar())) {
            if (isCapsLockCheck && robot != null) {
                isCapsLockCheck = false;
                robot.keyPress(KeyEvent.VK_Z);
                robot.keyRelease(KeyEvent.VK_Z);
            } else if (Character.toLowerCase(e.getKeyChar()) == 'z') {
                if (robot != null) {
                    isCapsLockCheck = true;
                    // An uppercase letter without Shift, or a lowercase one with Shift, can only
                    // come from Caps Lock being on.
                    boolean shiftPressed = (e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;
                    if ((Character.isUpperCase(e.getKeyChar()) && !shiftPressed) ||
                            (Character.isLowerCase(e.getKeyChar()) && shiftPressed)) {
                        capsLockWarningComponent.setVisible(true);
                    } else {
                        capsLockWarningComponent.setVisible(false);
                    }
                    // The robot-generated key is not inserted into the field
                    e.consume();
                }
            }
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
