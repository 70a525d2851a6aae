/*
 * Modal licence dialog. It loads the licence text for the current language and keeps Accept
 * disabled until the text has been scrolled to the end, unless no scroll bar is needed. Decline
 * requires a confirmation, while Accept and Cancel close the dialog at once. Each closes by hiding
 * the dialog, which returns from the blocking show(). Callers then read isOk and isCancel, which
 * show() resets at the start of every display.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class EULADialog extends CCDialog implements AdjustmentListener {

	private static final long serialVersionUID = 0L;

	public static final String CMD_SCROLL_PANE = "CMD_SCROLL_PANE";

	private JButton btnAccept;
	private JTextArea taEula;
	private JScrollPane jspEula;
	/**
	 * Set to true only by Accept, and to false by show() and by a confirmed Decline.
	 */
	private boolean ok;
	/**
	 * Set to true only by Cancel. A confirmed Decline leaves both ok and cancel false.
	 */
	private boolean cancel;

	public EULADialog(CCContext ctx, String title) throws HeadlessException {
		super(ctx, title);
	}

	public EULADialog(CCContext ctx) throws HeadlessException {
		super(ctx);
	}

	protected void initComponents() {
		// Because the dialog is modal, show() blocks until an action hides it, so callers read the
		// result flags afterwards.
		setModal(true);
		getMainPanel().setLayout(new GridBagLayout());

		taEula = new JTextArea("");
        taEula.putClientProperty("help_page", "eulaAgreement.html#eulaTextArea");
		taEula.setEditable(false);
		taEula.setLineWrap(true);
		taEula.setWrapStyleWord(true);
		// Matching the dialog background, with no border, keeps the read-only text from looking
		// like an input field.
		taEula.setBackground(getBackground());
		taEula.setBorder(null);
		jspEula = new JScrollPane(taEula);
		jspEula.setAutoscrolls(true);

		jspEula.setPreferredSize(new Dimension(100, 100));
		jspEula.setMinimumSize(new Dimension(10, 10));
		// This listener enables Accept once the reader reaches the bottom of the text.
		jspEula.getVerticalScrollBar().addAdjustmentListener(this);

		jspEula.setBorder(new LineBorder(Color.BLACK));
		// Row 1 has weight 1.0 in both directions, so the text area takes all extra space and the
		// button row stays at its preferred size.
		getMainPanel().add(
				jspEula,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 4, 2, 4), 0, 0));

		btnAccept = new JButton(new AcceptEULAAction());
        btnAccept.putClientProperty("help_page", "eulaAgreement.html#acceptButton");
		final JButton btnDecline = new JButton(new DeclineEULAAction());
        btnDecline.putClientProperty("help_page", "eulaAgreement.html#declineButton");
		final JButton btnCancel = new JButton(new CancelEULAAction());
        btnCancel.putClientProperty("help_page", "eulaAgreement.html#cancelButton");

		final JPanel pnlButtons = GUIUtils.constructButtonsPane(new JButton[] {
				btnAccept, btnDecline, btnCancel }, false);

		getMainPanel().add(
				pnlButtons,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(4, 4, 4, 4), 0, 0));

		setSize(new Dimension(500, 400));
		centerDialog(getWidth(), getHeight());
	}

	// ////////////////////
	// LISTENERS
	// ////////////////////
	public void adjustmentValueChanged(final AdjustmentEvent e) {
		// Intermediate values during a drag are ignored; only the settled position is checked.
		if (!e.getValueIsAdjusting()) {
			final JScrollBar verticalScrollBar = jspEula
					.getVerticalScrollBar();
			// The view is at the bottom when value plus viewport height equals the maximum. For
			// example, with maximum 1000 and viewport height 300, a value of 700 enables Accept.
			// The button is enabled here but never disabled again.
			if (verticalScrollBar.getMaximum() == verticalScrollBar.getValue()
					+ jspEula.getViewport().getHeight()) {
				btnAccept.setEnabled(true);
			}
		}
	}

	// ////////////////////
	// ACTIONS
	// ////////////////////
	private class DeclineEULAAction extends AbstractAction {
		private static final long serialVersionUID = 0L;

		public DeclineEULAAction() {
			super(resource.getString("btn_decline")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			final int answer = JOptionPane.showConfirmDialog(ctx
					.getOptionComponent(), ctx.getResourceBundle().getString(
					"msg_confirm_decline_of_eula"), null, //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only a Yes answer declines and closes the dialog; No returns to the licence.
			if (answer == JOptionPane.YES_OPTION) {
				ok = false;
				setVisible(false);
			}

		}
	}

	private class AcceptEULAAction extends AbstractAction {
		private static final long serialVersionUID = 0L;

		public AcceptEULAAction() {
			super(resource.getString("btn_accept")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Accept is the only path that sets ok to true.
			ok = true;
			setVisible(false);
		}
	}

	private class CancelEULAAction extends AbstractAction {
		private static final long serialVersionUID = 0L;

		public CancelEULAAction() {
			super(resource.getString("btn_cancel")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// ok keeps the false value set by show(), so the caller can tell Cancel apart from
			// Accept.
			cancel = true;
			setVisible(false);
		}
	}

	@Override
	public void show() {
		// Both flags are reset so that each showing starts with neither outcome.
		ok = false;
		cancel = false;

		final Locale currentLocale = ctx.getResourceBundle().getLocale();
		// The file name is "eula." plus the language code, for example "eula.de". It is resolved
		// relative to the package of the resource bundle's class.
		final StringBuffer eulaFileName = new StringBuffer("eula.");
		eulaFileName.append(currentLocale.getLanguage());

		InputStream eulaInputStream = ctx.getResourceBundle().getClass()
				.getResourceAsStream(eulaFileName.toString());
		// If no file exists for the current language, the English text is used.
		if (eulaInputStream == null) {
			eulaInputStream = ctx.getResourceBundle().getClass()
					.getResourceAsStream("eula.en"); //$NON-NLS-1$
		}

		final StringBuffer contents = new StringBuffer();

		BufferedReader input = null;
		try {
			input = new BufferedReader(new InputStreamReader(eulaInputStream));
			String line = null; 
			while ((line = input.readLine()) != null) {
				contents.append(line);
				// Each line is stored with the platform line separator, so the original line
				// breaks are kept.
				contents.append(System.getProperty("line.separator")); //$NON-NLS-1$
			}
		} catch (final IOException ex) {
			// After a read error, any text read so far is still shown.
			ex.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (final IOException ex) {
			}
		}

		taEula.setText(contents.toString());
		// Moving the caret to the start makes the view open at the top of the text.
		taEula.setCaretPosition(0);

		// This check is queued so it runs after the dialog is laid out with the new text. If a
		// scroll bar is shown, Accept stays disabled until the adjustment listener sees the
		// bottom; short text enables it straight away.
		SwingUtilities.invokeLater(new  Runnable() {
        	public void run() {
        		if (jspEula.getVerticalScrollBar().isVisible()) {
        			btnAccept.setEnabled(false);
        		} else {
        			btnAccept.setEnabled(true);
        		}
			}
        });
		// This call blocks until an action hides the modal dialog.
		super.show();
	}

	// ////////////////////
	// ACCESSORS
	// ////////////////////
	public boolean isOk() {
		return ok;
	}

	public boolean isCancel() {
		return cancel;
	}

	// ////////////////////
	// INOVKOVANIE
	// ////////////////////
	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_accept_eula_invitation"); //$NON-NLS-1$
	}

	@Override
	public String getTitle() {
		return resource.getString("dlg_accept_eula"); //$NON-NLS-1$
	}
}
