/*
 * Shows a modal dialog that displays license agreement text, makes the user scroll to its end and
 * tick an agree box, and then lets them choose a license file for LicenseManagerPane. The
 * constructor builds the layout and loads the text. Scrolling the vertical bar to the bottom
 * enables the checkbox, and ticking it makes the file field editable and enables Browse. The Open
 * action's validate keeps btnOpen disabled until the box is ticked and a path is present. On Open,
 * parentPane.acceptEula is set true; a non-empty regular file is stored in parentPane.licFile and
 * the dialog hides, otherwise an error message is shown and the dialog stays open.
 */
package com.cydavik.cc.ui.panes.setup.license;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultStyledDocument;

public class LicenseEULADialog extends CCDialog implements ActionListener,
		AdjustmentListener {

	public static final String CMD_SCROLL_PANE = "CMD_SCROLL_PANE";

	private JButton btnOpen;
	private UploadAction uploadActionObj;
	private JButton btnClose;
	private JButton btnBrowse;
	private JTextArea taEula;
	private JScrollPane jspEula;
	private JCheckBox chkAccept;
	private JLabel lblFileName;
	private JTextField txtFileName;
	
	private String fileName;

	private LicenseManagerPane parentPane;

	protected String getStatusMessage() {
		return "";
	}

	@Override
	public String getTitle() {
		return resource.getString("btn_lic_manager_add");
	}

	/**
	 * Builds every component and loads the agreement text before the dialog is made modal.
	 */
	public LicenseEULADialog(CCContext ctx, Component parent,
			LicenseManagerPane licManPane, String fileName) {
		super(ctx, parent, null);
		this.parentPane = licManPane;
		this.fileName = fileName;
		initializeComponents();
		setModal(true);
		
	}

	/**
	 * Left empty; the constructor calls initializeComponents itself instead.
	 */
	@Override
	public void initComponents() {
	}
	public void initializeComponents() {
		setLocationRelativeTo(ctx.getMainPane());
		getContentPane().setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(600, 400));
		setMinimumSize(new Dimension(600, 400));
	
		controller = new ValidatorController((JComponent) this.getMainPanel());
		controller.addValidatorListener(this);
		
		
		taEula = new JTextArea("");

		taEula.setEditable(false);
		taEula.setLineWrap(true);
		taEula.setWrapStyleWord(true);
		// Giving the text area the content pane's background and no border makes it read as plain
		// dialog text inside the black-bordered scroll pane.
		taEula.setBackground(getContentPane().getBackground());		
		taEula.setBorder(null);
		taEula.setDocument(new DefaultStyledDocument());

		jspEula = new JScrollPane(taEula);		
		jspEula.setAutoscrolls(true);
		jspEula.setPreferredSize(new Dimension(100, 100));
		jspEula.setMinimumSize(new Dimension(10, 10));
		// adjustmentValueChanged listens to this bar, and it is the only place that enables
		// chkAccept after the user scrolls.
		jspEula.getVerticalScrollBar().addAdjustmentListener(this);
		jspEula.setBorder(new LineBorder(Color.BLACK));

		// Row 0 spans both columns and is the only row with non-zero weights, so the text pane
		// takes all extra space when the dialog is resized.
		getContentPane().add(
				jspEula,
				new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(20, 10, 2, 4), 0, 0));

		// The checkbox gets its label and its toggle behaviour from AcceptEULAAction; loadEula
		// later decides whether it starts enabled.
		chkAccept = new JCheckBox(new AcceptEULAAction());		
		
		getContentPane().add(
				chkAccept,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 10, 2, 4), 0, 0));
		

		lblFileName = new JLabel(resource.getString("lbl_lic_file_name"));
	
		JPanel pnlFileName = new JPanel(new GridBagLayout());
		
		txtFileName = new BTextField();		
		// Only the width is forced to 400 pixels; the field keeps its default preferred height,
		// and the same size is used as the minimum so the layout cannot shrink it.
		Dimension preferredSize = txtFileName.getPreferredSize();
		preferredSize.width = 400;
		txtFileName.setPreferredSize(preferredSize);
		txtFileName.setMinimumSize(preferredSize);
		// The field stays read-only until the agreement box is ticked.
		txtFileName.setEditable(false);		
		// Pressing Enter in the field runs actionPerformed, which re-evaluates whether btnOpen is
		// enabled.
		txtFileName.addActionListener(this);
		
		pnlFileName.add(
				lblFileName,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 2, 2, 2), 0, 0));
		pnlFileName.add(
				txtFileName,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 2, 2, 2), 0, 0));
		
		btnBrowse = new JButton(new BrowseAction(this, resource.getString("btn_browse")));
		// Browse stays disabled until the agreement box is ticked.
		btnBrowse.setEnabled(false);
	
		getContentPane().add(
				pnlFileName,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 10, 2, 4), 0, 0));

		getContentPane().add(
				btnBrowse,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 10, 5, 5), 0, 0));

		uploadActionObj = new UploadAction(this, resource.getString("btn_open"));		
		btnOpen = new JButton(uploadActionObj);
		
		// Cancel only hides the dialog through HideAction and does not change parentPane.
		btnClose = new JButton(new HideAction(this, resource.getString("btn_cancel"))); 
						
		JPanel pnlButtons = GUIUtils.constructButtonsPane(
				new Object[]{btnOpen,btnClose}, false);		
	
		getContentPane().add(
				pnlButtons,
				new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(10, 10, 10, 10), 0, 0));

		// The text is loaded after the scroll pane and checkbox exist, because loadEula sets the
		// checkbox's enabled state from the scroll bar.
		loadEula();
		centerDialog(this.getWidth(), this.getHeight());

	}
		
	/**
	 * Builds the resource name from the bundle's language, so a German locale asks for
	 * "licEula.de", and looks it up relative to the resource bundle object's class. If that is
	 * missing it falls back to "licEula.en". The text is read line by line, and each line is
	 * joined with the platform line separator.
	 */
	private void loadEula() {
		taEula.setText("");
		
		Locale currentLocale = ctx.getResourceBundle().getLocale();
		StringBuffer eulaFileName = new StringBuffer("licEula.");
		eulaFileName.append(currentLocale.getLanguage());
		
		InputStream eulaInputStream =  ctx.getResourceBundle().getClass().getResourceAsStream(eulaFileName.toString());										
		if (eulaInputStream == null ) {
			eulaInputStream =  ctx.getResourceBundle().getClass().getResourceAsStream("licEula.en");										
		}
		
		StringBuffer contents = new StringBuffer();
		
		BufferedReader input =  null;		
		
		try {
			input = new BufferedReader(new InputStreamReader(eulaInputStream));
			String line = null; 
			while (( line = input.readLine()) != null){
			contents.append(line);
			contents.append(System.getProperty("line.separator"));
			}
		}
		catch (IOException ex){
			// On a read error the trace is printed and whatever was read so far is still shown.
			ex.printStackTrace();			
		}
		finally {
			try {
				if (input != null) {
					input.close();
				}
			}
			catch (IOException ex){				
			}			
		}
		
		taEula.setText(contents.toString());
		// Moving the caret to 0 scrolls the view back to the top of the text.
		taEula.setCaretPosition(0);
		
		// When no vertical scroll bar is visible there is nothing to scroll, so the box is enabled
		// at once; otherwise it waits for the user to reach the bottom.
		if ( jspEula.getVerticalScrollBar().isVisible()) {
			chkAccept.setEnabled(false);
		}
		else {
			chkAccept.setEnabled(true);
		}
	}
	
	/**
	 * Runs when Enter is pressed in the file name field. It resets the option component's cursor
	 * and enables btnOpen only when the field holds at least one character.
	 */
	public void actionPerformed(ActionEvent ae) {		
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if ((txtFileName.getText() == null) || (txtFileName.getText().length() == 0)) {
			btnOpen.setEnabled(false);
		} else {
			btnOpen.setEnabled(true);
		}

	}
	
	/**
	 * Marks the agreement as not accepted on the parent pane and hides the dialog; its validate
	 * always passes.
	 */
	private class CloseAction extends HideAction implements Validator {
		private static final long serialVersionUID = 1L;

		public CloseAction(Component component, String name) {
			super(component, name);		
		}
		
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}

		@Override
		public String validate() {			
			return null;
		}
		
		public void actionPerformed(ActionEvent e) {
			parentPane.acceptEula = false;
			((JDialog) (this.component)).setVisible(false);
		}
		
	}
	
	/**
	 * Ticking the box makes the file field editable and enables Browse, and unticking reverts
	 * both; btnOpen is left to UploadAction.validate and actionPerformed.
	 */
	private class AcceptEULAAction extends AbstractAction {
		
		private static final long serialVersionUID = 0L;

		public AcceptEULAAction() {
			super(resource.getString("chk_agree"));			
		}
			
		@Override
		public void actionPerformed(ActionEvent e) {
			
			if (chkAccept.isSelected()) {
				txtFileName.setEditable(true);
				btnBrowse.setEnabled(true);
			}
			else {
				txtFileName.setEditable(false);				
				btnBrowse.setEnabled(false);
			}
			
			
			
		}

	}
	
	public void adjustmentValueChanged(AdjustmentEvent e) {

		if (!e.getValueIsAdjusting()) {
			// Adjustment has ended. Enable chkAccept once the end of the text is reached.
			JScrollBar verticalScrollBar = jspEula.getVerticalScrollBar();
			// Compares the scroll position plus the viewport height with the bar's maximum. For
			// example, with a maximum of 1000, a viewport of 300 and a value of 700, the sum is
			// 1000 and the box is enabled. This method never disables it again.
			if (verticalScrollBar.getMaximum() == verticalScrollBar.getValue()
					+ jspEula.getViewport().getHeight()) {
				chkAccept.setEnabled(true);
			}
		}
	}
	/**
	 * Open button action; the component it hides is this dialog.
	 */
	private class UploadAction extends HideAction implements Validator {
		private static final long serialVersionUID = 0L;
		
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
	
	
		public UploadAction(Component component, String name) {
			super(component, name);
		}
	
		public boolean shouldDisableComponentOnError() {
			return true;
		}
	
		/**
		 * Returns an empty string when the box is unticked or the path is empty, and null when
		 * both conditions are met. It also sets btnOpen's enabled state to match.
		 */
		public String validate() {
			if (!chkAccept.isSelected()) {
				btnOpen.setEnabled(false);
				return "";
			} else if ((txtFileName.getText() == null)
					|| (txtFileName.getText().length() == 0)) {
				btnOpen.setEnabled(false);
				return "";
			} else {
				btnOpen.setEnabled(true);
			}
	
			return null;
		}
	

		public void actionPerformed(ActionEvent e) {
	
			// The agreement is recorded as accepted before the file is checked, so it stays true
			// even when the file is rejected.
			parentPane.acceptEula = true;
			File licFile = new File(txtFileName.getText());
			// A directory, a missing path or a zero-length file fails this test and leads to the
			// error message below.
			if (licFile.isFile() && licFile.length() != 0)
			{
				parentPane.licFile = licFile;
				// Hide the dialog
				((JDialog)(this.component)).setVisible(false);
				return;
			}
	
			GUIUtils.createMessageDialog(
					resource.getString("msg_lic_invalid_file"), 
					0, ctx).show();			
			licFile = null;			
		}
	}
	
	/**
	 * Browse button action; only the name is passed on to AbstractAction.
	 */
	private class BrowseAction extends AbstractAction implements Validator {
		private static final long serialVersionUID = 0L;
		
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
	
		public BrowseAction(Component component, String name) {			
			super(name);			
		}
		
		/**
		 * Passes, by returning null, only while the agreement box is ticked.
		 */
		public String validate() {			
			if ( chkAccept.isSelected()) {
				return null;
			}
			else {
				return "";
			}
		}
	
		public void actionPerformed(ActionEvent e) {
			File licFile = selectFile();
	
			// A cancelled chooser leaves the current path untouched.
			if (licFile == null) {
				return;
			}
			txtFileName.setText(licFile.getPath());
		}
	}

	private File selectFile() {		
		// Starts in the process's working directory and allows only one plain file to be picked.
		// It returns null for any result other than approve, such as cancel or closing the
		// chooser.
		final JFileChooser chooser = new JFileChooser("./");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileFilter(new FileFilter() {

			// Accepts every file; no extension filtering is applied
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				return true;
			}
			public String getDescription() {
				return "";
			}

		});

		int state = chooser.showOpenDialog(ctx.getOptionComponent());
		if (state != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile();

	}
}
