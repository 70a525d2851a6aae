package com.cydavik.cc.ui.utils.component;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts only an optional sign and decimal digits forming an int within [min,
 * max]. An empty field is allowed.
 */
public class IntTextField extends JTextField {
    private int min;
    private int max;

    public IntTextField() {
        this (Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public IntTextField(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMinimum() {
        return min;
    }

    public void setMinimum(int min) {
        this.min = min;
    }

    public int getMaximum() {
        return max;
    }

    public void setMaximum(int max) {
        this.max = max;
    }

    protected Document createDefaultModel() {
        return new IntDocument();
    }

    /**
     * Every insert or remove is checked against the text it would produce; if that text is
     * rejected, the edit is dropped.
     */
    private class IntDocument extends PlainDocument {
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
            // Empty text is accepted so the field can be cleared, even when 0 lies outside the
            // range.
            if (text.length() == 0) return true;
            try {
                int value = Integer.parseInt(text);
                boolean valueAccept = ((value >= min) && (value <= max)) || canExtend(value);
                // Leading zeros are rejected, so "0" is allowed but "05" is not. A value out of
                // range is rejected unless more digits could bring it into range; a value too
                // large for an int is also rejected.
                if (valueAccept && text.length() > 1 && text.startsWith("0")) {
                    // don't accept integers string, starting with 0
                    return false;
                }
                return valueAccept;
            } catch (NumberFormatException exc) {
                // A lone "-" is accepted only when negatives are allowed, so the user can start
                // typing a negative number.
                return ((text.length() == 1) && text.startsWith("-") && (min < 0));
            }
        }

        private boolean canExtend(int value) {
            long lo = value;
            long hi = value;
            while (value != 0) {
                lo = lo * 10 - (value < 0 ? 9 : 0);
                hi = hi * 10 + (value > 0 ? 9 : 0);
                if (lo > max || hi < min) return false;
                if (hi >= min && lo <= max) return true;
            }
            return false;
        }
    }
}
