/*
 * Table cell renderer that turns dates into text with one SimpleDateFormat built from the pattern,
 * then lets DefaultTableCellRenderer show that text. format is public and returns the same text
 * the cell shows.
 */
package com.cydavik.cc.ui.utils.renderers;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows Date (and Calendar, and millisecond Long) cells in the given SimpleDateFormat pattern;
 * null shows empty and any other value by its text.
 */
public class DateTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final SimpleDateFormat format;

	public DateTableCellRenderer(String pattern) {
		this.format = new SimpleDateFormat(pattern);
	}

	public String format(Object value) {
		if (value == null) {
			return "";
		}
		// A Calendar is converted through getTime and a Long is read as milliseconds since the
		// epoch; any other type leaves date null.
		Date date = null;
		if (value instanceof Date) {
			date = (Date) value;
		} else if (value instanceof Calendar) {
			date = ((Calendar) value).getTime();
		} else if (value instanceof Long) {
			date = new Date(((Long) value).longValue());
		}
		// Values that are not date-like show by toString, so a String "n/a" shows as n/a.
		return date == null ? value.toString() : format.format(date);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		return super.getTableCellRendererComponent(table, format(value), isSelected, hasFocus, row, column);
	}
}
