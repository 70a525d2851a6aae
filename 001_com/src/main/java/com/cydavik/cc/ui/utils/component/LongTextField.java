package com.cydavik.cc.ui.utils.component;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Long counterpart of IntTextField. It accepts an optional sign and decimal digits forming a long
 * within [min, max], or a shorter number still being typed towards that range, and an empty field is allowed.
 */
public class LongTextField extends JTextField {
    private long min;
    private long max;

    public LongTextField() {
        this (Long.MIN_VALUE, Long.MAX_VALUE);
    }

    public LongTextField(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public long getMinimum() {
        return min;
    }

    public void setMinimum(long min) {
        this.min = min;
    }

    public long getMaximum() {
        return max;
    }

    public void setMaximum(long max) {
        this.max = max;
    }

    protected Document createDefaultModel() {
        return new LongDocument();
    }

    private class LongDocument extends PlainDocument {
        private boolean replacing;

        /**
         * A replacement whose final text is accepted goes through whole, so the text between its
         * remove and insert is not checked on its own; e.g. typing "2" over the "1" of "105" gives
         * "205", not "2105".
         */
        public void replace(int offset, int length, String text, AttributeSet attributes) throws BadLocationException {
            StringBuffer sb = new StringBuffer(getText(0, getLength()));
            sb.replace(offset, offset + length, text == null ? "" : text);
            replacing = acceptString(sb.toString());
            try {
                super.replace(offset, length, text, attributes);
            } finally {
                replacing = false;
            }
        }

        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            if (replacing || acceptInsert(getText(0, getLength()), offset, text)) {
                super.insertString(offset, text, attributes);
            }
        }

        public void remove(int offset, int len) throws BadLocationException {
            if (replacing || acceptRemove(getText(0, getLength()), offset, len)) {
                super.remove(offset, len);
            }
        }

        private boolean acceptInsert(String oldText, int offset, String newText) {
            StringBuffer sb = new StringBuffer(oldText);
            sb.insert(offset, newText);
            return acceptString(sb.toString());
        }

        private boolean acceptRemove(String oldText, int offset, int len) {
            StringBuffer sb = new StringBuffer(oldText);
            sb.delete(offset, offset + len);
            return acceptString(sb.toString());
        }

        private boolean acceptString(String text) {
            // Empty text is accepted so the field can be cleared, regardless of the range.
            if (text.length() == 0) return true;
            try {
                long value = Long.parseLong(text);
                boolean valueAccept = (value >= min) && (value <= max);
                // A positive number below min, or a negative one above max, is accepted so that
                // more digits can be typed; it may still end outside the range.
                valueAccept = valueAccept || (value > 0 && value < min && value <= max)
                        || (value < 0 && value > max && value >= min);
                // Leading zeros are rejected: "0" is allowed but "007" is not.
                if (valueAccept && text.length() > 1 && text.startsWith("0")) {
                    // don't accept numbers string, starting with 0
                    return false;
                }
                return valueAccept;
            } catch (NumberFormatException exc) {
                // A lone "-" is accepted only when min is negative, so a negative number can be
                // typed one character at a time.
                return ((text.length() == 1) && text.startsWith("-") && (min < 0));
            }
        }
    }
}
