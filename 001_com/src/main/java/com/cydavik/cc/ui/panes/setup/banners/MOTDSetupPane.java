/*
 * Provides the message-of-the-day setup screen, where the message is edited, enabled or disabled,
 * and saved. execute loads the stored configuration for the fixed message ID. postExecute fills
 * the widgets built by initComponents, so initComponents must run first; it also attaches the
 * listeners that switch between typing the text and reading it from a .txt file.
 * ReadFileHeavyAction copies a chosen file into the editor and sets isPreviewed. UpdateMOTDInfo
 * checks that flag and the editor, saves through the custom messages access, and refreshes the
 * snapshot fields messageText, fontName, fontSize and isCheckBoxChange used to spot unsaved edits.
 */
package com.cydavik.cc.ui.panes.setup.banners;

import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.CustomFileFilter;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * MOTD Setup pane.
 * 
 */
public class MOTDSetupPane extends CCActionPane implements ActionListener {
	private static final String CMD_CLEAR = "CMD_CLEAR";
	private static final String CMD_FONT_NAME = "CMD_FONT_NAME";
	private static final String CMD_FONT_SIZE = "CMD_FONT_SIZE";
	private static final String TXT_EXT = ".txt";
	private static final String CMD_BROWSE = "CMD_BROWSE";
	/**
	 * Key of the stored message row; execute loads by it and UpdateMOTDInfo.execute saves under
	 * it.
	 */
	private static final int MOTD_ID = 2;
	/**
	 * Upper bound used for the editor length, the remaining-character label and the byte limit
	 * when reading a file.
	 */
	private static final int MAX_CHARS = 1500;
	private JCheckBox chkMOTDEnable;
	private JRadioButton rbMOTDWrite;
	private JRadioButton rbMOTDSelect;
	private LimitedLengthTextArea taMOTDEditor;
	private JTextField tfMOTDFileSelect;
	private JButton btnBrowse;
	private JButton btnPreview;
	private JButton btnUpdate;
	private JButton btnClear;
	private JButton btnCancel;

	private JComboBox cmbFontName;
	private JComboBox cmbFontSize;

	private JScrollPane jspMOTDEditor;

	private Font defaultFont;

	private JFileChooser fileChooser;
	private CustomFileFilter fileFilter;
	private Document tfDocument;
	private CustomMessageConfiguration configuration;
	/**
	 * Enabled flag as last loaded or saved; UpdateMOTDInfo.execute compares the checkbox against
	 * it to decide whether the status changed.
	 */
	private boolean initialStatus;
	/**
	 * The main pane taken from the context; used to stop the progress display before error
	 * dialogs.
	 */
	private Progressor progresser;
	private JLabel lblCharCounter;
	/**
	 * Characters left, computed as MAX_CHARS minus the editor length, for example 1500 - 1200 =
	 * 300.
	 */
	private int charCounter;
	//variable which confirms that the file was read into the JTextArea from a file
	private boolean isPreviewed = false;
	/**
	 * Assigned nowhere in the code shown.
	 */
	private boolean isChangeInPanel = false;
	/**
	 * Holds the checkbox state as last loaded or saved, not whether it changed.
	 */
	private boolean isCheckBoxChange = false;
	private String fontName = "";
	private String fontSize = "";
	/**
	 * Message text as last loaded or saved, compared against the editor text in
	 * UpdateMOTDInfo.validate.
	 */
	private StringBuffer messageText = new StringBuffer();
	/**
	 * Editor scroll area size set in initComponents, scaled from a 1024x768 base.
	 */
	private int width;
	private int height;

	public MOTDSetupPane( CCContext ctx ) {
		super( ctx );
		// An empty configuration that UpdateMOTDInfo.execute fills and sends; the one loaded by
		// execute is a separate object.
		configuration = new CustomMessageConfiguration();
		this.progresser = ctx.getMainPane();
		putClientProperty( "help_page", "MOTDSetup.html" );
	}

	protected String getStatusMessage() {
		return resource.getString( "msg_motd_loading" );
	}

	protected Object execute() {
		try {
			// This local shadows the configuration field, so loading does not replace the instance
			// used for saving.
			CustomMessageConfiguration configuration = ctx.getAccess().
					getCustomMessagesAccess().
					getCustomMessage( new CustomMessagePK( new Integer( MOTDSetupPane.MOTD_ID )), false );
			// Records the stored enabled flag so a later save can tell whether the user toggled
			// it.
			initialStatus = configuration.getIsMessageEnabled();

			return configuration;
		} catch ( Exception e ) {
			// On any load failure an error dialog is shown and null is returned, so postExecute
			// skips filling the widgets but still resets them.
			GUIUtils.createMessageDialog( resource.getString( "msg_get_motd_error"), JOptionPane.ERROR_MESSAGE, ctx ).show();
		}

		return null;
	}

	protected void postExecute( Object obj ) {
		// Only a loaded configuration fills the widgets; a null result from execute falls through
		// to the resets below.
		if ( obj instanceof CustomMessageConfiguration && null != obj ) {
			CustomMessageConfiguration newConfiguration = ( CustomMessageConfiguration )obj;
			chkMOTDEnable.setSelected( newConfiguration.getIsMessageEnabled().booleanValue() );
			// save initial state of configuration
			this.isCheckBoxChange = chkMOTDEnable.isSelected();

			taMOTDEditor.setText( newConfiguration.getMessageText() );

			this.messageText =	new StringBuffer(newConfiguration.getMessageText());
			// Loaded text of 1200 characters gives 1500 - 1200 = 300 left.
			this.charCounter =  MAX_CHARS - newConfiguration.getMessageText().length();
			this.lblCharCounter.setText(resource.getString("lbl_motd_chars_left") + new Integer(charCounter).toString());
			if(null != newConfiguration.getMessageFontName()) {
			cmbFontName.setSelectedItem( newConfiguration.getMessageFontName().toString() );
			// save initial state of configuration
			this.fontName = newConfiguration.getMessageFontName().toString();
			}

			if(null != newConfiguration.getMessageFontSize()) {
			cmbFontSize.setSelectedItem( newConfiguration.getMessageFontSize().toString() );

			
			// save initial state of configuration
			this.fontSize = newConfiguration.getMessageFontSize().toString();
			}
			// The editor font changes only when both name and size are stored; otherwise it keeps
			// the combo defaults from initFonts.
			if ( null != newConfiguration.getMessageFontName() && null != newConfiguration.getMessageFontSize() ) {
				taMOTDEditor.setFont( new Font(
						newConfiguration.getMessageFontName(),
						Font.PLAIN, newConfiguration.getMessageFontSize().intValue() ) );
			}
		}

		// Each load starts in typing mode with an empty file path.
		tfMOTDFileSelect.setText( "" );
		rbMOTDWrite.setSelected( true );
		// Listeners are attached here rather than in initComponents, so the changes made during
		// loading above run without them.
		initListeners();
		keyListener();
		shouldShowPanel = true;
		super.postExecute( obj );
		// Runs last so the recorded state includes the loaded text, fonts and checkbox.
		stateController.saveState();
	}

	public void initComponents() {
		JPanel pnlContainer = new JPanel( new GridBagLayout() );

		chkMOTDEnable = new JCheckBox(resource.getString( "chk_motd_display_to_all" ) );
		chkMOTDEnable.putClientProperty( "help_page", "MOTDSetup.html#enableMOTD" );

		rbMOTDWrite = new JRadioButton( resource.getString( "rb_motd_content" ));
		rbMOTDWrite.putClientProperty( "help_page", "MOTDSetup.html#writeMOTD" );

		rbMOTDSelect = new JRadioButton(resource.getString( "rb_motd_file" ));
		rbMOTDSelect.putClientProperty( "help_page", "MOTDSetup.html#selectMOTD" );

		ButtonGroup btngMOTD = new ButtonGroup();
		btngMOTD.add( rbMOTDWrite );
		btngMOTD.add( rbMOTDSelect );

		btnBrowse = new JButton(resource.getString( "btn_motd_browse" ));
		btnBrowse.putClientProperty( "help_page", "MOTDSetup.html#browse" );
		btnCancel = new JButton(new HideAction( this, resource.getString( "btn_close" )));
		
		
		btnCancel.putClientProperty( "help_page", "MOTDSetup.html#cancel" );

		btnClear = new JButton(resource.getString( "btn_motd_clear" ));
		btnClear.putClientProperty( "help_page", "MOTDSetup.html#clear" );

		btnPreview = new JButton(new ReadFileHeavyAction(resource.getString( "btn_motd_preview" )));
		btnPreview.putClientProperty( "help_page", "MOTDSetup.html#preview" );

		btnUpdate = new JButton(new UpdateMOTDInfo( resource.getString( "btn_motd_ok" )));
		btnUpdate.putClientProperty( "GUI_MANAGED_STATE_COMPONENTS", "" );
		// Saving is needed only if the pane's state controller reports a change and the editor is
		// not blank; this controller is attached to the update button as a client property and is
		// not called here.
		StateController objStateController = new StateController( this, ctx)
		{
			public boolean isSaveRequired()
			{
				return stateController.isSaveRequired()
					&& !ValidationUtils.checkEmptyString( taMOTDEditor.getText() );

			}
		};
		btnUpdate.putClientProperty( "OK_APPLY_BUTTON", objStateController);
		btnUpdate.putClientProperty( "help_page", "MOTDSetup.html#update" );

		btnClear.setActionCommand( CMD_CLEAR );
		btnClear.addActionListener( this );

		btnBrowse.setActionCommand( CMD_BROWSE );
		btnBrowse.addActionListener( this );

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Screens wider than 1024 pixels scale the 660x400 editor by the screen-to-1024x768 ratio;
		// on 1280x1024 that gives 660*1.25 = 825 by 400*1.333 = 533.
		if ( screenSize.getWidth() > 1024d ) {
			double ratioWidth = screenSize.getWidth() / 1024d;
			double ratioHeight = screenSize.getHeight() / 768d;

			width = ( int ) ( 660 * ratioWidth );
			height = ( int ) ( 400 * ratioHeight );

		} else {
			width = 660;
			height = 400;
		}

		// The editor is created before initFonts, which reads its default font and whose combo
		// events reach updateFont.
		taMOTDEditor = new LimitedLengthTextArea(MAX_CHARS);
		taMOTDEditor.putClientProperty( "help_page", "MOTDSetup.html#motdEditor" );
		taMOTDEditor.setLineWrap( true );
		taMOTDEditor.setWrapStyleWord( true );

		jspMOTDEditor = new JScrollPane( taMOTDEditor );

		jspMOTDEditor.setPreferredSize( new Dimension( width, height ) );
		jspMOTDEditor.setMinimumSize( new Dimension( width, height ) );
		// Moves the text area's border onto the scroll pane so the border frames the visible area
		// instead of scrolling with the text.
		jspMOTDEditor.setBorder( taMOTDEditor.getBorder() );
		taMOTDEditor.setBorder( null );

		ButtonGroup bgSelectorGroup = new ButtonGroup();
		bgSelectorGroup.add( rbMOTDWrite );
		bgSelectorGroup.add( rbMOTDSelect );

		tfMOTDFileSelect = new JTextField();
		tfMOTDFileSelect.putClientProperty( "help_page", "MOTDSetup.html#motdFileSelect" );
		JLabel lblFontName = new JLabel(resource.getString( "lbl_motd_font_name" ));
		JLabel lblFontSize = new JLabel(resource.getString( "lbl_motd_font_size" ));

		cmbFontName = new JComboBox();
		cmbFontName.putClientProperty( "help_page", "MOTDSetup.html#fontName" );
		cmbFontName.setActionCommand( CMD_FONT_NAME );
		// Both combos report to actionPerformed, which reapplies the editor font on every
		// selection change.
		cmbFontName.addActionListener( this );

		cmbFontSize = new JComboBox();
		cmbFontSize.putClientProperty( "help_page", "MOTDSetup.html#fontSize" );
		cmbFontSize.setActionCommand( CMD_FONT_SIZE );
		cmbFontSize.addActionListener( this );

		// Must run after the combos and the editor exist, since it fills the combos and reads the
		// editor font.
		initFonts();

		lblCharCounter = new JLabel( "" );
		lblCharCounter.setHorizontalAlignment( SwingConstants.RIGHT );

		JPanel pnlButtons = GUIUtils.constructButtonsPane( new JButton[]{
			btnUpdate, btnClear, btnCancel }, false );

		JPanel pnlButtonsVertical = GUIUtils.constructButtonsPane( new JButton[]{
			btnBrowse, btnPreview }, true );

		pnlContainer.add( chkMOTDEnable, new GridBagConstraints( 0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlContainer.add( rbMOTDWrite, new GridBagConstraints( 0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlContainer.add( jspMOTDEditor, new GridBagConstraints( 0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		// An empty panel with full weights takes the spare space so the other cells keep their
		// preferred sizes.
		pnlContainer.add( new JPanel(), new GridBagConstraints( 2, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlContainer.add( lblCharCounter, new GridBagConstraints( 1, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		JPanel fontElements = new JPanel( new GridBagLayout() );
		fontElements.add( lblFontName, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		fontElements.add( lblFontSize, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		fontElements.add( cmbFontName, new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		fontElements.add( cmbFontSize, new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 30, 0 ) );
		pnlContainer.add( fontElements, new GridBagConstraints( 0, 4, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );

		pnlContainer.add( rbMOTDSelect, new GridBagConstraints( 0, 6, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		pnlContainer.add( tfMOTDFileSelect, new GridBagConstraints( 0, 7, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		pnlContainer.add( pnlButtonsVertical, new GridBagConstraints( 1, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		add( pnlContainer, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
		add( pnlButtons, new GridBagConstraints( 0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

		rbMOTDWrite.setSelected( true );
		tfMOTDFileSelect.setColumns( 30 );
		// File controls start disabled because typing mode is selected first; the radio listeners
		// toggle them later.
		btnBrowse.setEnabled( false );
		btnPreview.setEnabled( false );
		tfMOTDFileSelect.setEnabled( false );
		tfMOTDFileSelect.setEditable( false );
		fileChooser = new JFileChooser();

		fileChooser.putClientProperty( "help_page", "MOTDSetup.html#fileChooser" );
		// Only the .txt filter is offered, matching the extension checks in checkRSAExtension and
		// ReadFileHeavyAction.
		fileChooser.setAcceptAllFileFilterUsed( false );
		fileFilter = new CustomFileFilter();
		fileFilter.addExtension("txt");
		fileFilter.setDescription(resource.getString( "cff_motd_file_filter" ));
		fileChooser.setFileFilter( fileFilter );
		// Kept so initListeners can watch edits to the path field.
		tfDocument = tfMOTDFileSelect.getDocument();
	}

	/**
	 * Method that determines if required fields are populated; done because there are different required fields depending on
	 *		user selection.
	 *
	 * @return	boolean	true if all required fields have values; false otherwise
	 */
	protected boolean isRequiredFieldsChanged() {

		// In file mode a path is required as well as editor text; in typing mode only the text is.
		if (rbMOTDSelect.isSelected()) {
			return !ValidationUtils.checkEmptyString(taMOTDEditor.getText()) &&
					!ValidationUtils.checkEmptyString(tfMOTDFileSelect.getText());
		} else {
			return !ValidationUtils.checkEmptyString(taMOTDEditor.getText());
		}
	}

	public String getTitle() {
		return resource.getString( "msg_motd_title" );
	}

	public int getColumnsCount() {
		return 0;
	}

	private void initListeners() {
		// Selecting typing mode enables the editor and font combos and disables the file controls;
		// the listener on rbMOTDSelect below does the reverse, so the two widget sets never stay
		// active together.
		rbMOTDWrite.addItemListener( new ItemListener() {

			public void itemStateChanged( ItemEvent ie ) {
				taMOTDEditor.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
				taMOTDEditor.setEditable( ie.getStateChange() == ItemEvent.SELECTED );
				jspMOTDEditor.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
				cmbFontName.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
				cmbFontSize.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
				if ( taMOTDEditor.isEnabled() ) {
					// White when active, and the browse button's background when inactive, so the
					// disabled editor looks greyed.
					taMOTDEditor.setBackground( Color.WHITE );
				}
				btnBrowse.setEnabled( ie.getStateChange() != ItemEvent.SELECTED );
				tfMOTDFileSelect.setEnabled( ie.getStateChange() != ItemEvent.SELECTED );
				tfMOTDFileSelect.setEditable( ie.getStateChange() != ItemEvent.SELECTED );
			}
		} );
		rbMOTDSelect.addItemListener( new ItemListener() {

			public void itemStateChanged( ItemEvent ie ) {
				taMOTDEditor.setEnabled( ie.getStateChange() != ItemEvent.SELECTED );
				taMOTDEditor.setEditable( ie.getStateChange() != ItemEvent.SELECTED );
				jspMOTDEditor.setEnabled( ie.getStateChange() != ItemEvent.SELECTED );
				cmbFontName.setEnabled( ie.getStateChange() != ItemEvent.SELECTED );
				cmbFontSize.setEnabled( ie.getStateChange() != ItemEvent.SELECTED );
				if ( !taMOTDEditor.isEnabled() ) {
					taMOTDEditor.setBackground( btnBrowse.getBackground() );
				}
				btnBrowse.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
				tfMOTDFileSelect.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
				tfMOTDFileSelect.setEditable( ie.getStateChange() == ItemEvent.SELECTED );

			}
		} );

		// Every insert, removal or attribute change in the path field re-checks whether Preview
		// may be enabled.
		tfDocument.addDocumentListener( new DocumentListener() {
			public void insertUpdate(DocumentEvent de) {
				//update preview availability as the user types in field
				checkRSAExtension();
			}
			public void changedUpdate(DocumentEvent de) {
				//update preview availability as the user types in field
				checkRSAExtension();
			}
			public void removeUpdate(DocumentEvent de) {
				//update preview availability as the user types in field
				checkRSAExtension();
			}
		} );
	}
	//reset Preview flag

	private void keyListener() {

		// Any key press in the path field clears isPreviewed, so a path edited after a preview
		// must be previewed again before UpdateMOTDInfo.validate accepts file mode.
		tfMOTDFileSelect.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				isPreviewed = false;
			}
		});

	}

	/**
	 * Enables the preview button only when file selection is active and the field holds a .txt file name;
	 *		called whenever the file field changes.
	 */
	private void checkRSAExtension() {
		// Preview is enabled only in file mode for a name ending in .txt in any case and not
		// starting with a dot; "motd.TXT" enables it, ".txt" does not; disabling also clears
		// isPreviewed.
		String rsaFileName = tfMOTDFileSelect.getText().trim( );

		if ( rsaFileName.startsWith( " "	 ) || //first character is a space
				rsaFileName.startsWith( "." ) || //first character is a '.'
				!rsaFileName.trim().toLowerCase().endsWith( MOTDSetupPane.TXT_EXT )
				||
				!rbMOTDSelect.isSelected() ) {
			btnPreview.setEnabled( false );
			isPreviewed = false;
		} else {
			btnPreview.setEnabled( true );

		}
	}

	private void initFonts() {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Font families are listed in the context locale, and the combo preselects the one
		// matching the editor's current font.
		String[] fontNames = env.getAvailableFontFamilyNames(ctx.getLocale());

		// Default font is the editor's family at size 11, which Clear restores.
		defaultFont = new Font( taMOTDEditor.getFont().getName(), Font.PLAIN, 11 );

		for ( int i = 0; i < fontNames.length; i++ ) {
			cmbFontName.addItem( fontNames[i] );
			if ( fontNames[i].equals( defaultFont.getName() ) ) {
				cmbFontName.setSelectedItem( fontNames[i] );
			}
		}

		// Sizes 8 to 12 by one, then 14 to 26 by two, giving twelve entries; index 3 is "11",
		// matching defaultFont.
		for ( int i = 8; i <= 12; i++ ) {
			cmbFontSize.addItem( "" + i );
		}

		for ( int i = 14; i <= 26; i += 2 ) {
			cmbFontSize.addItem( "" + i );
		}

		cmbFontSize.setSelectedIndex( 3 );
	}

	public void actionPerformed( ActionEvent ae ) {
		String cmd = ae.getActionCommand();
		// Clear resets the widgets to defaults, including enabling the message, but saves nothing;
		// UpdateMOTDInfo still has to run.
		if ( cmd.equals( CMD_CLEAR ) ) {
			taMOTDEditor.setText( "" );
			taMOTDEditor.setCaretPosition( 0 );
			chkMOTDEnable.setSelected( true );
			rbMOTDWrite.setSelected( true );
			btnBrowse.setEnabled( false );
			btnPreview.setEnabled( false );
			tfMOTDFileSelect.setEnabled( false );
			tfMOTDFileSelect.setEditable( false );
			tfMOTDFileSelect.setText( "" );
			cmbFontName.setSelectedItem( defaultFont.getName() );
			cmbFontSize.setSelectedIndex( 3 );
		}

		if ( cmd.equals( CMD_BROWSE ) ) {
			// On approval the field is emptied and then set to the absolute path; each change
			// fires the document listener, which re-evaluates Preview.
			int returnVal = fileChooser.showOpenDialog( this );

			if ( returnVal == JFileChooser.APPROVE_OPTION ) {
				tfMOTDFileSelect.setText( "" );
				try {
				tfMOTDFileSelect.setText( fileChooser.getSelectedFile().getAbsolutePath() );
				} catch ( Exception ioe ) {
					GUIUtils.createMessageDialog( resource.getString( "msg_motd_error_path" ), JOptionPane.ERROR_MESSAGE, ctx ).show();
				}

			}
		}

		// Font name and size changes are handled the same way, by rebuilding the font from both
		// combos.
		if ( cmd.equals( CMD_FONT_NAME ) ) {
			updateFont();
		}

		if ( cmd.equals( CMD_FONT_SIZE ) ) {
			updateFont();
		}
	}

		/**
		 * Ignores the change when getSelectedFont returns null, which happens while either combo
		 * has no selection.
		 */
		private void updateFont() {
			Font font = getSelectedFont();
			if ( font == null ) {
				return;
			}
			taMOTDEditor.setFont( font );
		}

		/**
		 * Combines the selected family with the selected size; the size string always parses
		 * because initFonts adds only digit strings.
		 */
		private Font getSelectedFont() {
			String name = ( String )cmbFontName.getSelectedItem();
			if ( name == null ) {
				return null;
			}

			String strSize = ( String )cmbFontSize.getSelectedItem();
			if ( strSize == null ) {
				return null;
			}
			int size = Integer.parseInt( strSize );
			int style = Font.PLAIN;
			return new Font( name, style, size );
		}

	/**
	 * Runs from the Preview button: it reads the selected .txt file into the editor and marks it
	 * previewed.
	 */
	private class ReadFileHeavyAction extends CCProgressAction implements Validator
	{
		private boolean shouldShowErrorMessage = false;
		public ReadFileHeavyAction( String label )
		{
		    super( MOTDSetupPane.this.ctx, label );
		}
		protected String getStatusMessage()
		{
		    return resource.getString( "msg_motd_reading_file" );
		}
		protected Object execute()
		{
			// The last four characters must be ".txt" in any case; otherwise an information dialog
			// is shown and the read is skipped.
			String extension = tfMOTDFileSelect.getText().trim().
			substring( tfMOTDFileSelect.getText().trim().length() - 4 );
			if ( !extension.trim().toLowerCase().equals( MOTDSetupPane.TXT_EXT ) ) {
				GUIUtils.createMessageDialog( resource.getString( "msg_motd_supported_files" ),
						JOptionPane.INFORMATION_MESSAGE, ctx ).show();
			}
			//reset isPreviewed variable
			isPreviewed = false;

			//check if the source file is txt
			extension = tfMOTDFileSelect.getText().trim().
			substring( tfMOTDFileSelect.getText().trim().length() - 4 );
			if ( !extension.trim().toLowerCase().equals( MOTDSetupPane.TXT_EXT ) ) {
				return null;
			}
			//read the source file
			if ( tfMOTDFileSelect.getText().trim( ) != "" &&
			tfMOTDFileSelect.getText().trim( ).length( ) != 0 ) {

				// Path is taken from the field as typed or browsed, after trimming.
				File txtMOTD = new File( tfMOTDFileSelect.getText().trim( ));

				try {
					BufferedInputStream inputStream = new BufferedInputStream(
					new FileInputStream( txtMOTD ) );
					ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream( );
					// Reads 100 bytes at a time and stops once the total exceeds MAX_CHARS; a
					// 1500-byte file passes, but a 1501-byte one fails on the sixteenth read when
					// the total reaches 1501.
					byte[] buffer = new byte[100];
					int reader;
					String text = "";

					while ( ( reader = inputStream.read( buffer ) ) != -1 ) {

						byteBuffer.write( buffer, 0, reader );
						if ( byteBuffer.size( ) > MAX_CHARS ) {
							// Progress is stopped before the modal dialog, and both streams are
							// closed before returning.
							progresser.stopProgressing( );
							if ( byteBuffer != null ) {
								byteBuffer.close( );
							}
							if ( inputStream != null ) {
								inputStream.close( );
							}
							GUIUtils.createMessageDialog( resource.getMessage(
							"msg_motd_file_too_big", new Object[]{new Integer( MAX_CHARS )} ),
							JOptionPane.ERROR_MESSAGE, ctx ).show();
							return null;
						}
					}
					// Bytes are decoded with the platform default charset and trimmed before being
					// placed in the editor.
					text = new String( byteBuffer.toString( ) ).trim( );
					if ( byteBuffer != null ) {
						byteBuffer.close( );
					}
					if ( inputStream != null ) {
						inputStream.close( );
					}
					// Set only after a full read, so UpdateMOTDInfo.validate accepts file mode
					// only when the editor holds the file contents.
					isPreviewed = true;
					if ( text != null ) {
						taMOTDEditor.setText( text );
					}

				} catch ( FileNotFoundException fnfe ) {
					// Missing file and other read errors both clear the flag, stop progress and
					// show their own dialog.
					isPreviewed = false;
					progresser.stopProgressing( );
					GUIUtils.createMessageDialog( resource.getString( "msg_motd_file_does_not_exist" ),
					JOptionPane.ERROR_MESSAGE, ctx ).show();
					return null;
				} catch ( IOException ioe ) {
					isPreviewed = false;
					progresser.stopProgressing( );
					GUIUtils.createMessageDialog( resource.getString( "msg_motd_file_no_read" ),
					JOptionPane.ERROR_MESSAGE, ctx ).show();
					return null;
				}

			} else {
				GUIUtils.createMessageDialog( resource.getString( "msg_motd_file_no_selection" ),
				JOptionPane.INFORMATION_MESSAGE, ctx ).show();
			}
			return null;
		}


		public boolean shouldDisplayMessage()
		{
			return shouldShowErrorMessage;
		}

		/**
		 * Returns an empty string with no message flagged in typing mode or for an empty path, a
		 * message in file mode when the name does not end in .txt, and null otherwise.
		 */
		public String validate()
		{
			String extension = "";
				// Names of three characters or fewer leave the extension empty, so they fail the
				// .txt test instead of failing on substring.
				if ( tfMOTDFileSelect.getText().trim().length( ) > 3 ) {
					extension = tfMOTDFileSelect.getText().trim().
						substring( tfMOTDFileSelect.getText().trim().length() - 4 );
			}
			shouldShowErrorMessage = false;

			if ( rbMOTDWrite.isSelected( )||"".equals( tfMOTDFileSelect.getText().trim( ) ) ) {
				return "";
			}
			shouldShowErrorMessage = true;
			if (  rbMOTDSelect.isSelected() &&
					!extension.trim().toLowerCase().equals( MOTDSetupPane.TXT_EXT )
					) {
				return resource.getString( "hdr_motd_setup_invalid_file" );
			}

			return null;
		}


	}

	/**
	 * Runs from the Update button: validate decides whether to save, and execute writes the
	 * configuration and refreshes the saved snapshot.
	 */
	private class UpdateMOTDInfo extends CCProgressAction implements Validator
		{
			private boolean shouldShowErrorMessage = false;
			public UpdateMOTDInfo( String label ) {
				super( MOTDSetupPane.this.ctx, progresser, label );
			}
			protected String getStatusMessage()
			{
			    return resource.getString( "msg_motd_update" );
			}
			public String validate( )
			{
				String extension = "";
				//calculate the remaining number of characters
				charCounter = MAX_CHARS - taMOTDEditor.getText().length();
				lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") +
				                   " "	+ new Integer(charCounter).toString());
				shouldShowErrorMessage = false;
				if ( rbMOTDWrite.isSelected( ) )	{
					if ( ( fontName != null ) &&
						 //saved message = textarea.text && saved font - the same
						 ( taMOTDEditor.getText( ).equals( messageText.toString( ) ) &&
						   ( cmbFontName.getSelectedItem( ).equals( fontName ) &&
						   ( cmbFontSize.getSelectedItem( ).equals( fontSize ) &&
						   isCheckBoxChange == chkMOTDEnable.isSelected( ) ) ) &&
						  !rbMOTDWrite.isSelected( ) ) && !isPreviewed ) {
					}
				} else if( rbMOTDSelect.isSelected( ) ) {
					// File mode without a completed preview returns the information header instead
					// of saving.
					if ( ( rbMOTDSelect.isSelected( ) ) && !isPreviewed ) {
						return resource.getString( "hdr_motd_setup_info" );
					}
				}

				shouldShowErrorMessage = true;
				// As in ReadFileHeavyAction.validate, short paths leave the extension empty.
				if ( tfMOTDFileSelect.getText().trim().length( ) > 3 ) {
					extension = tfMOTDFileSelect.getText().trim().
						substring( tfMOTDFileSelect.getText().trim().length() - 4 );
				}
				if ( rbMOTDSelect.isSelected( ) &&
					!extension.trim().toLowerCase().equals( MOTDSetupPane.TXT_EXT )
					) {
					return resource.getString( "hdr_motd_setup_invalid_file" );
				}

				// A blank editor, even one holding only spaces, is reported as empty.
				if(  taMOTDEditor.getText( ).trim( ).equals( "" ) ) {
					return resource.getString( "hdr_motd_setup_empty" );
					}

				// When nothing changed, an empty string is returned and no message is flagged;
				// null means every check passed.
				if ( !stateController.isSaveRequired( ) ) {
					shouldShowErrorMessage = false;
					return "";
				}

				return null;
			}

			public boolean shouldDisplayMessage()
			{
				return shouldShowErrorMessage;
			}
			protected Object execute() {
				if ( !taMOTDEditor.getText( ).trim( ).equals( "" ) &&
					taMOTDEditor.getText( ).trim( ) != null ) {

					configuration.setMessageText( taMOTDEditor.getText( ) );
					// Status changes are measured against the last loaded or saved flag, which is
					// then updated; loading as disabled and saving with the box ticked sets
					// statusChanged and logs the enabled variant.
					if ( initialStatus != chkMOTDEnable.isSelected() ) {
						configuration.setStatusChanged( true );
						initialStatus = chkMOTDEnable.isSelected( );
					} else {
						configuration.setStatusChanged( false );
					}
					configuration.setIsMessageEnabled( new Boolean( chkMOTDEnable.isSelected() ) );
					// Uses the combo selections as they are now, which may differ from the
					// editor's font only while a combo has no selection.
					configuration.setMessageFontName( getSelectedFont( ).getName() );
					configuration.setMessageFontSize( new Integer( getSelectedFont( ).getSize() ) );
					configuration.setPrimaryKey( new CustomMessagePK( new Integer( MOTDSetupPane.MOTD_ID ) ) );

					try {
						// A false result from the update call sets the failure status and returns
						// Boolean.FALSE without logging or refreshing the snapshot.
						if (!ctx.getAccess().getCustomMessagesAccess().updateCustomMessage( configuration ) ) {
							ctx.getMainPane().setStatus( resource.getString( "msg_motd_update_fail"));
							return Boolean.FALSE;
						}

						if ( configuration.isStatusChanged() ) {
							if ( chkMOTDEnable.isSelected() ) {
								ctx.getLog().logExec( "logx_motd_changed", new Object[]{resource.getString( "msg_custom_message_status_enabled" )} );
							} else {
								ctx.getLog().logExec( "logx_motd_changed", new Object[]{resource.getString( "msg_custom_message_status_disabled" )} );
							}
						} else {
							ctx.getLog().logExec( "logx_motd_updated" );
						}
						// The context flag and menu are refreshed only after a successful save.
						ctx.setMotdEnabled( chkMOTDEnable.isSelected() );
						ctx.getMenu().update();

						if ( configuration != null ) {
							//save initial state of configuration after updating to the same
							messageText = new StringBuffer(taMOTDEditor.getText());
							fontName = cmbFontName.getSelectedItem() + "";
							fontSize = cmbFontSize.getSelectedItem() + "";
							isCheckBoxChange = chkMOTDEnable.isSelected();
					    	ctx.getMainPane().setStatus(resource.getString("msg_motd_update_successful"));
							}

							return configuration;
					} catch (Exception e) {
						GUIUtils.createMessageDialog( resource.getString( "msg_motd_update_fail" ), JOptionPane.ERROR_MESSAGE, ctx ).show();
					        ctx.getMainPane().setStatus(resource.getString("msg_motd_update_fail"));
						return null;
					}

				} else {
					// Progress is stopped before the modal dialog, matching the error paths in
					// ReadFileHeavyAction.
					progresser.stopProgressing();
					GUIUtils.createMessageDialog( resource.getString( "msg_motd_update_empty" ), JOptionPane.ERROR_MESSAGE, ctx ).show();
			        ctx.getMainPane().setStatus(resource.getString("msg_motd_update_fail"));
					return null;
				}
			}

			protected void postExecute( Object obj ) {
				// Passes true to the superclass instead of the execute result.
				super.postExecute( true );
			}
		}

		public String getInvitationMessage()
		{
			return resource.getString( "hdr_motd_setup_info" );
		}

}
