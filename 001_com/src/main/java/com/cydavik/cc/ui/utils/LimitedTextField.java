package com.cydavik.cc.ui.utils;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field whose document refuses any insert or remove whose resulting text the subclass
 * rejects.
 */
public abstract class LimitedTextField extends JTextField {

	protected abstract boolean acceptString(String newText);

	/**
	 * Final so subclasses cannot swap out the document that enforces the limit.
	 */
	protected final Document createDefaultModel() {
		return new LimitedDocument();
	}

	private class LimitedDocument extends PlainDocument {

		private boolean replacing;

		/**
		 * A replacement whose final text is accepted goes through whole, so the intermediate text
		 * between its remove and insert is not tested on its own. Any other replacement has its
		 * remove and insert checked one by one.
		 */
		public final void replace(int offset, int length, String text,
				AttributeSet attributeSet) throws BadLocationException {
			StringBuffer sb = new StringBuffer(getText(0, getLength()));
			sb.replace(offset, offset + length, text == null ? "" : text);
			replacing = acceptString(sb.toString());
			try {
				super.replace(offset, length, text, attributeSet);
			} finally {
				replacing = false;
			}
		}

		public final void insertString(int offset, String str,
				AttributeSet attributeSet) throws BadLocationException {
			// The whole would-be text is tested, e.g. inserting "9" at offset 1 of "12" tests
			// "192".
			if (replacing || acceptInsert(getText(0, getLength()), offset, str)) {
				super.insertString(offset, str, attributeSet);
			}
		}

		/**
		 * Removals are checked as well, so deleting characters cannot leave the field holding text
		 * that would fail the check.
		 */
		public final void remove(int offset, int len) throws BadLocationException {
			if (replacing || acceptRemove(getText(0, getLength()), offset, len)) {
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
			// Deleting 2 characters at offset 1 of "abcd" tests "ad".
			sb.delete(offset, offset + len);
			return acceptString(sb.toString());
		}
	}
}
