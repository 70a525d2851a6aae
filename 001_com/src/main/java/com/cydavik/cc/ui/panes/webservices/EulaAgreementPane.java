/*
 * Shows the end-user license agreement in a read-only, wrapped text area. execute loads the text
 * from a resource named after the UI locale's language and falls back to the English file. The
 * Accept button stays disabled until adjustmentValueChanged sees the scrollbar reach the bottom.
 * Accepting hides the pane and opens the add-client dialog with no client, Print renders the text
 * on its own thread, and Decline only hides the pane.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindowsManager;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.printing.DocumentRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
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
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.text.DefaultStyledDocument;

public class EulaAgreementPane extends CCActionPane implements AdjustmentListener {

	private static final long serialVersionUID = 0L;

	public static final String CMD_SCROLL_PANE = "CMD_SCROLL_PANE";

	private JButton btnAccept;

	private JTextArea taEula;
	private JScrollPane jspEula;
	private CCWindowsManager windowsManager;

	public EulaAgreementPane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "eulaAgreement.html");		
		this.windowsManager = ctx.getWindowsManager();
		getStateControler().setStateControllerEnabled(false);
	}

	@Override
	public String getTitle() {
		return resource.getString("ttl_eula_agreement");
	}

	public void initComponents() {
		taEula = new JTextArea("");
		taEula.putClientProperty("help_page", "eulaAgreement.html#eulaTextArea");
		taEula.setEditable(false);
		taEula.setLineWrap(true);
		taEula.setWrapStyleWord(true);
		taEula.setBackground(getBackground());
		taEula.setBorder(null);
		// A DefaultStyledDocument is used so that PrintEulaAction can cast the text area's
		// document for DocumentRenderer.
		taEula.setDocument(new DefaultStyledDocument());

		jspEula = new JScrollPane(taEula);
		jspEula.setAutoscrolls(true);
		jspEula.setPreferredSize(new Dimension(100, 100));
		jspEula.setMinimumSize(new Dimension(10, 10));
		// This listener is the only thing that enables Accept after the text has been loaded into
		// a scrollable view.
		jspEula.getVerticalScrollBar().addAdjustmentListener(this);
		jspEula.setBorder(new LineBorder(Color.BLACK));
		add(jspEula, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 2, 4), 0, 0));
		
		JButton btnPrint = new JButton(new PrintEulaAction());
		btnPrint.putClientProperty("help_page", "eulaAgreement.html#printButton");
		btnAccept = new JButton(new AcceptEULAAction());
		btnAccept.putClientProperty("help_page", "eulaAgreement.html#acceptButton");
		JButton btnCancel = new JButton(new HideAction(this, resource.getString("btn_decline")));
		btnCancel.putClientProperty("help_page", "eulaAgreement.html#cancelButton");

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new JButton[] { btnPrint, btnAccept, btnCancel }, false);

		add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
	}

	@Override
	protected String getStatusMessage() {
		return "";
	}

	@Override
	protected Object execute() {

		// The area is cleared first so that running execute again replaces the text instead of
		// adding to it.
		taEula.setText("");

		Locale currentLocale = ctx.getResourceBundle().getLocale();
		StringBuffer eulaFileName = new StringBuffer("eula.");
		// For a German locale the name becomes "eula.de". A relative name given to
		// Class.getResourceAsStream is resolved in the package of the resource bundle's class.
		eulaFileName.append(currentLocale.getLanguage());

		InputStream eulaInputStream = ctx.getResourceBundle().getClass().getResourceAsStream(eulaFileName.toString());

		if (eulaInputStream == null) {
			// default eula file (English)
			eulaInputStream = ctx.getResourceBundle().getClass().getResourceAsStream("eula.en");
		}

		StringBuffer contents = new StringBuffer();
		BufferedReader input = null;
		try {
			input = new BufferedReader(new InputStreamReader(eulaInputStream));
			String line = null;
			while ((line = input.readLine()) != null) {
				contents.append(line);
				// Each line is rejoined with the platform line separator, so the file's own line
				// endings are replaced.
				contents.append(System.getProperty("line.separator"));
			}
		} catch (IOException ex) {
			// On a read error the trace is printed and any text read so far is still shown.
			ex.printStackTrace();
		} finally {
			try {
				if (input != null) input.close();
			} catch (IOException ex) {
			}
		}
		taEula.setText(contents.toString());
		// Moving the caret to position 0 scrolls the view back to the top, so the reader starts at
		// the beginning.
		taEula.setCaretPosition(0);

		// When no vertical scrollbar is showing, the whole text fits, so Accept is enabled at
		// once.
		if (jspEula.getVerticalScrollBar().isVisible()) {
			btnAccept.setEnabled(false);
		} else {
			btnAccept.setEnabled(true);
		}

		shouldShowPanel = true;

		return null;
	}

	public int getColumnsCount() {
		return 1;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
	}

	private class AcceptEULAAction extends AbstractAction {
		private static final long serialVersionUID = 0L;

		public AcceptEULAAction() {
			super(resource.getString("btn_accept"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			hidePane();
			// The null second argument opens the add dialog with no existing client.
			windowsManager.showWindow(AddWebServiceClientDialog.class, new Object[] {ctx, null});
		}
	}
	
	private class PrintEulaAction extends AbstractAction {
		private static final long serialVersionUID = 0L;

		public PrintEulaAction() {
			super(resource.getString("btn_print"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Printing runs off the event thread so the window stays responsive while the document
			// is rendered.
			Thread printThread = new Thread(new Runnable() {
				public void run() {
					DocumentRenderer renderer = new DocumentRenderer();
					renderer.print((DefaultStyledDocument) taEula.getDocument());
				}

			});
			printThread.start();
		}
	}	

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Events are ignored while the thumb is still being dragged; only the final position
		// counts.
		if (!e.getValueIsAdjusting()) {
			JScrollBar verticalScrollBar = jspEula.getVerticalScrollBar();
			// This is the bottom-of-text test. For example, with a maximum of 1000 and a viewport
			// 300 high, a value of 700 enables Accept. Scrolling back up later never disables it
			// again.
			if (verticalScrollBar.getMaximum() == verticalScrollBar.getValue()
					+ jspEula.getViewport().getHeight()) {
				
				btnAccept.setEnabled(true);
			}
		}
	}
}
