/*
 * A text area whose document refuses any insert or removal that would leave more than maxLength
 * characters. Each edit is tried on a copy of the current text, and the document changes only when
 * the result fits, so an over-long paste is dropped whole rather than truncated.
 */
package com.cydavik.cc.ui.utils.component;

import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LimitedLengthTextArea extends JTextArea {

    private int maxLength;

    public LimitedLengthTextArea(int maxLength) {
        this.maxLength = maxLength;
    }

    private boolean acceptString(String text) {
        // The limit is inclusive. With maxLength 5, "abcde" is accepted and "abcdef" is not.
        if (text.length() > maxLength) return false;
        return true;
    }

    @Override
    protected final Document createDefaultModel() {
        // Swing calls this while constructing the base class, before maxLength is assigned. Checks
        // happen per edit, so they read the field's current value at that time.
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
}
