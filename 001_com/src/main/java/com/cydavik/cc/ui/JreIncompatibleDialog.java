/*
 * Builds a modal dialog telling the user that the running Java version does not meet the required
 * one, with all texts taken from a resource bundle loaded once in the constructor. The constructor
 * stores the host and then calls initComponents, which lays out a single GridBagLayout column: a
 * bold header, a scrollable message, a download link only when a host was given, and an OK button
 * that hides the dialog.
 */
package com.cydavik.cc.ui;

import com.cydavik.cc.ui.jredetector.JreDetectorApplet;
import com.cydavik.cc.ui.utils.JLink;
import com.cydavik.cc.ui.utils.browser.BrowserOpener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JreIncompatibleDialog extends JDialog{
	private static final String MESSAGE_RESOURCE_LOCATION = "com.cydavik.cc.ui.resources.JreDetectorResource";
	
	protected ResourceBundle resource;
	/**
	 * Host for the download link; when null, that row is left out.
	 */
	private String host;	
	
	public JreIncompatibleDialog(String host) throws HeadlessException {
		super();
        try {
            resource = ResourceBundle.getBundle(MESSAGE_RESOURCE_LOCATION);
        }
        catch (MissingResourceException defaultLocaleEx) {
            defaultLocaleEx.printStackTrace();
            resource = null;
        }
        
        // host must be assigned before initComponents runs, because that method reads it to decide
        // whether to add the download link.
        this.host = host;
        initComponents();		
	}
	
	
	/**
	 * Runs from the constructor. Rows sit at gridy 0, 1, 2 and 5; GridBagLayout gives the empty
	 * rows 3 and 4 no space, so the button always comes directly after the last filled row.
	 */
	protected void initComponents() {
		setModal(true);
		setTitle(getResourceString("jre_incompatibility_title"));
		
		JPanel pnlMain = new JPanel();
		getContentPane().add(pnlMain, BorderLayout.CENTER);
		pnlMain.setLayout(new GridBagLayout());
		
		
		{// Select option label.
			String headerText = getResourceString("select_option_label_app");
			// The header pattern's first argument is the running JVM's java.version and its second
			// is the required version from JreDetectorApplet.
			headerText = MessageFormat.format(
                                    headerText,
                                    System.getProperty("java.version"),
			                        JreDetectorApplet.REQUIRED_JAVA_VERSION);
			
			final JTextArea taSelectJre = new JTextArea(headerText);
			taSelectJre.setLineWrap(true);
			taSelectJre.setWrapStyleWord(true);
			taSelectJre.setEditable(false);
			taSelectJre.setBorder(null);
			taSelectJre.setBackground(pnlMain.getBackground());
			taSelectJre.setDisabledTextColor(pnlMain.getForeground());
			taSelectJre.setFont(taSelectJre.getFont().deriveFont(Font.BOLD));
			// Set fixed width.
			taSelectJre.setColumns(70);
			
			// weighty 1.0 here against 3.0 for the message splits extra vertical space 1:3. For
			// example, 40 spare pixels give 10 to the header and 30 to the message.
			pnlMain.add(
					taSelectJre,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(12, 5, 2, 5), 0, 0));
		}


		// Text of message.
		{
			String text = getResourceString("general_text_message_app");
		      JTextArea taText = new JTextArea(text);
                     taText.setEditable(false);
                     taText.setWrapStyleWord(true);
                     taText.setLineWrap(true);
                     taText.setBackground(pnlMain.getBackground());
                     JScrollPane jspText = new JScrollPane(taText);
                     // Width is forced to 200 and height is the pane's own preferred height plus
                     // 50 pixels.
                     jspText.setPreferredSize(new Dimension(200, (int)jspText.getPreferredSize().getHeight() + 50));

                     pnlMain.add(
                                     jspText,
                                     new GridBagConstraints(0, 1, 1, 1, 1.0, 3.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                     new Insets(12, 5, 2, 5), 0, 0));
		}

		
		
		
		
		// If we got host name - display option for download JRE for this
		// host.
		if (host!=null) 
		{// Display option for download JRE from remote host.
			// The link points to a download page over HTTP on the given host. The full address is
			// appended to the caption, so the user can see where it leads.
			final String ccDownloadURL = "http://" + host + "/" + "plugin/plugin_download.html";
			String linkCaption = 
			        getResourceString("download_from_cc_option") + " ("+ccDownloadURL+")";
			final JLink lnkDownloadFromCC = new JLink(linkCaption);
			lnkDownloadFromCC.addActionListener(
					new ActionListener() {

						public void actionPerformed(ActionEvent actionEvent) {
							try {
								// Download JRE from CC
								BrowserOpener.displayURL(
										ccDownloadURL, 
										"_blank", true);
							} catch (IOException exc) {
								// A failure to open the browser is only printed, and the dialog
								// stays open.
								exc.printStackTrace();
							}
						}
				
			});
			pnlMain.add(lnkDownloadFromCC, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,5,2,5),0,0));
		}

		JButton btnOk = new JButton(getResourceString("ok_button_label"));
        btnOk.addActionListener(new OKActionListener());
        // gridwidth 2 with fill NONE keeps the button at its preferred size, centred under the
        // other rows.
        pnlMain.add(btnOk, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2,5,12,5),0,0));
        
		// pack sizes the dialog to the preferred sizes of its children, so it must run after every
		// row has been added.
		pack();
	}
	
	public void show() {
		setLocationRelativeTo(this);
		super.show();
	}
	
	/**
	 * ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
	 */
	private String getResourceString(String key) {
		return resource.getString(key);
	}
	
    private class OKActionListener implements ActionListener {

		/**
		 * Hiding a modal dialog returns control to the caller blocked in show.
		 */
		public void actionPerformed(ActionEvent e) {
			// Hide the dialog.
			setVisible(false);
		}
    	
    }
	

}
