/*
 * Shows certificate text in a modal dialog: a title, a read-write scrolled text area with the text
 * given to the constructor, and a close button. The constructor stores the text before createPanel
 * builds the area from it, then packs the dialog to the 700x400 preferred scroll size. The close
 * button asks the window manager to destroy the window registered under this class.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.CCDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ShowCertDataDialog extends CCDialog implements ActionListener {

	private JButton btnOk;
	private JTextArea taCertData;
	private JScrollPane jspCertData;
	
	private String certData;
	
	/**
	 * Action command that actionPerformed matches for the close button.
	 */
	private String CMD_CLOSE = "CMD_CLOSE";
	
	public ShowCertDataDialog( CCContext ctx, String certData ) {
		super(ctx);
		
		this.setModal(true);
		this.certData = certData;
		
		// createPanel must follow the assignment of certData, because the text area is built from
		// that field.
		createPanel();
		pack();
	}
	
	@Override
	protected void initComponents() {
	}

	private void createPanel() {
		getMainPanel().setLayout(new GridBagLayout());
		
		taCertData = new JTextArea( certData );
		jspCertData 		= new JScrollPane(taCertData);
		jspCertData.setPreferredSize( new Dimension(700, 400) );
		// The border moves from the text area to the scroll pane so the frame stays put while the
		// text scrolls.
		jspCertData.setBorder( taCertData.getBorder() );
		taCertData.setBorder( null );
		
		JLabel lblCertTitle = new JLabel( "Certificate Details");
		
		// Rows start at 1; GridBagLayout gives the empty row 0 no height, so the title is at the
		// top.
		int idx = 1;
		
		getMainPanel().add(lblCertTitle, new GridBagConstraints(
				0, idx, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets( 2, 0, 2, 2 ), 0, 0 ));
		++idx;

		getMainPanel().add(jspCertData, new GridBagConstraints(
				0, idx, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets( 2, 0, 2, 2 ), 0, 0 ));
		++idx;
		
		btnOk = new JButton(ctx.getResourceBundle().getString("btn_close")); //$NON-NLS-1$
		btnOk.setActionCommand(CMD_CLOSE);
		btnOk.addActionListener(this);

		getMainPanel().add(
				btnOk, new GridBagConstraints(
						0, idx, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, new Insets( 2, 0, 2, 2 ), 0, 0 ));

	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals(CMD_CLOSE)) {
			// The window manager destroys the window by its class rather than by this instance;
			// any other action command is ignored.
			ctx.getWindowsManager().destroyWindow(ShowCertDataDialog.class);
		}
	}


}
