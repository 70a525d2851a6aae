/*
 * Lays out one row: a days label and field, then an expiration label and a read-only date field. A
 * document listener recomputes the date on every edit of the period field.
 * setLastPasswordChangeCalendar stores the base date and recomputes, so the two setters can be
 * called in either order. The date field formats with the medium date style of the context locale.
 * setEnabled passes the state on to all four child components.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The password expiration of a user: the period in days, entered by the user, and the date the
 * password then expires (last password change plus the period), shown read-only and updated as
 * the period is typed.
 */
public class ExpirationDatePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final CCContext ctx;
	private final CCResourceBundle resource;
	private JLabel lblPeriod;
	private JTextField tfPeriod;
	private JLabel lblExDate;
	private JFormattedTextField tfExDate;
	private Calendar lastPasswordChange;

	public ExpirationDatePanel(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		initComponents();
	}

	private void initComponents() {
		setLayout(new GridBagLayout());
		lblPeriod = new JLabel(resource.getString("fld_days"));
		add(lblPeriod, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		tfPeriod = new JTextField(6);
		tfPeriod.putClientProperty("help_page", "addUser.html#passwordExpirationPeriod");
		// setText, as used by setExpirationPeriod, fires remove and insert events too, so the date
		// follows values set in code as well as typing.
		tfPeriod.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateExpirationDate();
			}

			public void removeUpdate(DocumentEvent e) {
				updateExpirationDate();
			}

			public void changedUpdate(DocumentEvent e) {
				updateExpirationDate();
			}
		});
		add(tfPeriod, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		lblExDate = new JLabel(resource.getString("fld_expiration_date"));
		add(lblExDate, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 10, 2, 2), 0, 0));
		// A context without a locale falls back to the JVM default locale.
		tfExDate = new JFormattedTextField(DateFormat.getDateInstance(DateFormat.MEDIUM,
				ctx.getLocale() != null ? ctx.getLocale() : java.util.Locale.getDefault()));
		tfExDate.setColumns(12);
		tfExDate.setEditable(false);
		tfExDate.setFocusable(false);
		tfExDate.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		// A weightx of 1 on the last cell takes up the spare width, which keeps the row packed to
		// the left.
		add(tfExDate, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * The last password change the expiration date counts from; null counts from today.
	 */
	public void setLastPasswordChangeCalendar(Calendar calendar) {
		// Cloned so that later changes the caller makes to its calendar do not move the base date.
		this.lastPasswordChange = calendar == null ? null : (Calendar) calendar.clone();
		updateExpirationDate();
	}

	/**
	 * The period in days; null leaves it empty.
	 */
	public void setExpirationPeriod(Integer period) {
		tfPeriod.setText(period == null ? "" : period.toString());
	}

	/**
	 * The period as typed (trimmed); it may be empty or not a number, which callers validate.
	 */
	public String getPeriod() {
		return tfPeriod.getText().trim();
	}

	private void updateExpirationDate() {
		// The base is cloned again because add changes the calendar it is called on. Without the
		// clone, each keystroke would add its days on top of the stored date.
		Calendar expiration = lastPasswordChange != null ? (Calendar) lastPasswordChange.clone() : Calendar.getInstance();
		try {
			// Example: a base of 1 March and "30" give 31 March, and a negative number moves the
			// date back. An empty entry, text, or a number too large for an int throws, and the
			// date field is cleared.
			int days = Integer.parseInt(getPeriod());
			expiration.add(Calendar.DAY_OF_YEAR, days);
			tfExDate.setValue(expiration.getTime());
		} catch (NumberFormatException e) {
			tfExDate.setValue(null);
		}
	}

	public JTextField getExpirationPeriodComponent() {
		return tfPeriod;
	}

	public JFormattedTextField getExpirationDateComponent() {
		return tfExDate;
	}

	public JLabel getExDateLabel() {
		return lblExDate;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		lblPeriod.setEnabled(enabled);
		tfPeriod.setEnabled(enabled);
		// Editability is switched along with enabled, so a disabled field cannot take typed input
		// either.
		tfPeriod.setEditable(enabled);
		lblExDate.setEnabled(enabled);
		tfExDate.setEnabled(enabled);
	}
}
