/*
 * Builds and runs a settings pane for a portal Restricted Service Agreement: a message that can be
 * turned on or off, typed in or loaded from a .txt file, and shown in a chosen font, plus a logo
 * image shown in a scaled preview. initComponents lays out the widgets once. showPane then checks
 * two permissions, loads the stored logo and message under RSA_ID, attaches listeners and records
 * a baseline state. Browse, font and logo-restore clicks go through actionPerformed, while
 * preview, default text, clear and update run as separate action classes. Shared flags and
 * baseline fields such as rsaMessageText, fontName, restoreDefaultLogo, isFilePreviewed and
 * isChangeLogo let UpdateRSAInfo.validate tell whether anything is pending.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.CustomFileFilter;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This class manages the Restricted Service Agreement settings.
 *
 */
public class PortalManagementPane extends BaseInTabbedPane implements ActionListener{
		
	
	private static final long serialVersionUID = 1L;

	// Action commands and accepted file extensions
	private static final String CMD_CLEAR = "CMD_CLEAR";
	/**
	 * Both font combo boxes fire their action events into actionPerformed, and each command leads
	 * to updateFont, so the editor shows the selected font at once.
	 */
	private static final String CMD_FONT_NAME = "CMD_FONT_NAME";
	private static final String CMD_FONT_SIZE = "CMD_FONT_SIZE";
	/**
	 * Extensions are compared against the last four characters of the trimmed, lowercased path, so
	 * "notes.TXT" gives ".txt" and matches.
	 */
	private static final String TXT_EXT = ".txt";
	private static final String PNG_EXT = ".png";
	private static final String GIF_EXT = ".gif";
	private static final String JPG_EXT = ".jpg";
	/**
	 * Has no leading dot because "jpeg" is already four characters, so for "logo.jpeg" the
	 * four-character suffix is "jpeg" and matches.
	 */
	private static final String JPEG_EXT = "jpeg";
	/**
	 * Key of the single custom message record this pane reads and writes; every server call wraps
	 * it in a CustomMessagePK.
	 */
	private static final int RSA_ID = 1;	
	
	// Contains the browse button commands
	private static final String CMD_BROWSE = "CMD_BROWSE"; 
	/**
	 * Command of the logo Browse button, which opens imageChooser instead of the .txt chooser.
	 */
	private static final String CMD_IMG_BROWSE = "CMD_IMG_BROWSE"; 
	//Contains the restore default logo command
	private static final String CMD_LOGO_RESTORE = "CMD_LOGO_RESTORE";
	
	// Contains the length limit for the RSA custom text
	private static final int MAX_CHARS = 10000;
	
	// Contains the checkable option button in order to enable/disable the Restricted Service Agreement
	private JCheckBox chkRSAEnable;
	
	// Contains a button instructing to display the RSA TextArea, which will allow user to write the
	// RSA text directly in the TextArea.
	private JRadioButton rbRSAWrite;
	
	// Contains a button instructing to load a TXT file, by typing its path or using the file chooser.
	private JRadioButton rbRSASelect;
	
	// Contains a text area such that the RSA can be edited directly.
	private LimitedLengthTextArea taRSAEditor;	
	
	// While a file is being selected, its path will be stored here.	
	private JTextField tfRSAFileSelect;
	
	// Button for browsing a TXT file
	private JButton btnBrowse;
	/**
	 * Enabled only while Select mode is on and the path looks like a .txt file; it runs
	 * ReadFileHeavyAction, and verify also turns it on.
	 */
	private JButton btnPreview;
	/**
	 * Runs UpdateRSAInfo; objStateController decides when it is enabled.
	 */
	private JButton btnUpdate;
	private JButton btnClear;
	/**
	 * Holds the font family names available for the context locale, as strings; getSelectedFont
	 * reads both combo boxes.
	 */
	private JComboBox cmbFontName;
	/**
	 * Holds font sizes as digit strings, so Integer.parseInt in getSelectedFont always receives a
	 * number.
	 */
	private JComboBox cmbFontSize;
	// Scroll pane around the RSA editor
	private JScrollPane jspRSAEditor;
	
	// Default font
	private Font defaultFont;

	// File chooser and filter for TXT files
	private JFileChooser fileChooser;
	/**
	 * Accepts only the "txt" extension; fileChooser hides the accept-all filter, so this is its
	 * only filter.
	 */
	private CustomFileFilter fileFilter;
	// Document of the RSA file path text field.
	private Document tfDocument;
	// Document of the banner path text field.
	private Document tfDocumentLogo;
	
	//Contains the a browse button to load a file
	private JButton btnBrowseBanner;
	private JButton btnPreviewBanner;
	private JTextField tfBannerPath;
	private JLabel lblPreviewName;
	private JLabel lblPreviewImage;

	//Contains the file select and the file preview
	private JFileChooser imageChooser;
	/**
	 * Accepts png, gif, jpg and jpeg, and is the only filter of imageChooser.
	 */
	private CustomFileFilter imageFilter;
	private JPanel pnlBanner;
	private JScrollPane previewPane;
	private JPanel pnlPicPreview;
	/**
	 * Image currently in the preview; showPane, ReadImageHeavyAction, the logo-restore command and
	 * ClearAction all replace it.
	 */
	private Image logoImage;
	/**
	 * Natural size of logoImage; the preview resize listener uses it to choose between showing the
	 * image as it is and scaling it to the viewport.
	 */
	private int imageWidth;
	private int imageHeight;
	
	/**
	 * Object that UpdateRSAInfo.execute fills and sends; initData and ClearAction use their own
	 * local configurations, not this field.
	 */
	private CustomMessageConfiguration configuration;
	/**
	 * Enabled flag as last loaded or saved; execute compares it with the checkbox to set
	 * statusChanged and choose the log entry.
	 */
	private boolean initialStatus;
	/**
	 * Main pane progress indicator, stopped before error dialogs so the progress display does not
	 * keep running behind them.
	 */
	private Progressor progresser;
	// Char counter for the text of the Restricted Service Agreement area
	private JLabel lblCharCounter;
	/**
	 * Characters still allowed, computed as MAX_CHARS minus the editor text length, e.g. 10000 -
	 * 250 = 9750.
	 */
	private int charCounter;
	private JButton btnRestoreDefaultLogo;
	private JButton btnRestoreDefaultRSA;
	
	// Boolean value to check whether the default logo was restored
	private boolean restoreDefaultLogo;
	
	//boolean value to check whether the file is previewed or not.
	private boolean isFilePreviewed;
	/**
	 * Checkbox value at the last load or save; validate compares it with the current checkbox to
	 * detect a change.
	 */
	private boolean chkRequireAgreement;
	/**
	 * Message text at the last load or save; validate compares it with the editor to detect an
	 * edit.
	 */
	private StringBuffer rsaMessageText;
	/**
	 * Font name and size at the last load or save, kept as the combo box strings so validate can
	 * compare them with the current selections.
	 */
	private String fontName = "";
	private String fontSize = "";
	/**
	 * Preview label that holds the logo; the resize listener and resetIcon scale its icon.
	 */
	private ImageComponent component;
	/**
	 * Kept in a field so objStateController can call its validate and verify when deciding on the
	 * Update button.
	 */
	private UpdateRSAInfo updateRSAInfoAction;
	/**
	 * Tracks the pane's components; saveState after loading and after a successful update sets the
	 * baseline that isSaveRequired compares against.
	 */
	private StateController stateController;
	
	/**
	 * Set by the logo-restore command when the bundled logo differs pixel by pixel from the one
	 * shown, so both button state controllers count it as a pending change next to
	 * stateController.
	 */
	private boolean isChangeLogo = false;
	
	/**
	 * Logo shown before the last default-logo restore; ClearAction puts it back, and it stays null
	 * until the first restore.
	 */
	private Image oldLogoImage;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            UI context
	 * @param parentPane
	 *            The parent pane of this pane
	 */
	public PortalManagementPane(CCContext ctx, CCPane parentPane) {
		super(ctx, parentPane);
		configuration = new CustomMessageConfiguration();
		// The main pane serves as the progress indicator for the whole pane, including the update
		// action.
		this.progresser = ctx.getMainPane();	
		restoreDefaultLogo=false;
		isFilePreviewed=false;
		
		// Created here and not in initComponents, because showPane calls saveState on it each time
		// the pane is shown.
		this.stateController = new StateController(this, ctx);
	}

	/**
	 * Shown while the pane loads; loading itself happens in showPane, since doNonUILogic has no
	 * work.
	 */
	protected String getStatusMessage() {
		return this.resource.getString("msg_rsa_loading");
	}

	protected Object doNonUILogic() {
		
		return null;
	}

	protected void doUpdateUILogic(Object result) {
		// Nothing to update.

	}	
	
	/**
	 * Creates and lays out every widget once, starting with the bundled logo in the preview;
	 * showPane fills in the real data later, and the file-mode controls start disabled because
	 * Write is the default mode.
	 */
	@Override
	public void initComponents() 
	{
		JPanel pnlContainer = new JPanel(new GridBagLayout());
		pnlBanner = new JPanel (new GridBagLayout());
		
		pnlContainer.setBorder(new javax.swing.border.TitledBorder(resource.getString("pnl_rsa_container")));
		pnlBanner.setBorder(new javax.swing.border.TitledBorder(resource.getString("pnl_rsa_logo")));
		// Display the default logo
		logoImage  = ctx.getImageIcon("cydavikLogo.gif").getImage();
		imageWidth = logoImage.getWidth(null);
		imageHeight = logoImage.getHeight(null);
		// Create a panel for the image preview
		pnlPicPreview = new JPanel();
		pnlPicPreview.setLayout(new BorderLayout());
		component = new ImageComponent(logoImage);
		previewPane = new JScrollPane(component);
		previewPane.setViewportView(component);		
		pnlPicPreview.add(previewPane, BorderLayout.CENTER);
		// Shows the logo at natural size when it fits the viewport, and otherwise stretches it to
		// the viewport; e.g. a 200x60 logo in a 150x100 viewport is too wide and is scaled to
		// 150x100, so its aspect ratio is not kept.
		previewPane.addComponentListener(new ComponentListener(){
			public void componentHidden(ComponentEvent e) {}
			public void componentMoved(ComponentEvent e) {}
			public void componentResized(ComponentEvent e){
				int width = e.getComponent().getWidth();
			    int height = e.getComponent().getHeight();				
				if((imageWidth<=width) && (imageHeight<=height)){
					component.resizeImage(imageWidth, imageHeight);
				}
				else{
					component.resizeImage(width, height);						
				}
			}
			public void componentShown(ComponentEvent e) {}	
        });
		
		chkRSAEnable = new JCheckBox(resource.getString("chk_rsa_enable"));
		// The "help_page" client property links each control to an anchor of the portal manager
		// help page.
		chkRSAEnable.putClientProperty("help_page", "portalManager.html#enableRSA");

		rbRSAWrite = new JRadioButton(resource.getString("rb_rsa_write"));
		rbRSAWrite.putClientProperty("help_page", "portalManager.html#writeRSA");
		rbRSASelect = new JRadioButton(resource.getString("rb_rsa_select"));
		rbRSASelect.putClientProperty("help_page", "portalManager.html#selectRSA");

		btnBrowse = new JButton(resource.getString("btn_rsa_browse"));
		btnBrowse.putClientProperty("help_page", "portalManager.html#browse");

		btnClear = new JButton (new ClearAction(ctx, resource.getString("btn_clear")));
		btnPreview = new JButton(new ReadFileHeavyAction(resource
				.getString("btn_rsa_preview")));
		btnPreview.putClientProperty("help_page", "portalManager.html#preview");
		
		updateRSAInfoAction = new UpdateRSAInfo(resource.getString("btn_rsa_update")); 
		btnUpdate = new JButton(updateRSAInfoAction);

		// Button should be disable when no component has changed
		btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE);
		
		// Drives the Clear button: it is enabled when the pane has unsaved edits or a logo change
		// is pending. Answering true resets isChangeLogo, so a logo-only change is reported once
		// and then drops out of both controllers.
		StateController clearButtonStateController = new StateController(btnUpdate, ctx) {
			@Override
			public boolean isSaveRequired() {
				if (PortalManagementPane.this.stateController.isSaveRequired() || isChangeLogo) {
					if (isChangeLogo)
						isChangeLogo = false;
					
					return true;
				}
				return false;
			}			
		};		
		btnClear.putClientProperty("OK_APPLY_BUTTON", clearButtonStateController);
		btnClear.putClientProperty("help_page", "portalManager.html#clear");
		
		// Drives the Update button: it is enabled only when validate and verify both return null
		// and there are unsaved edits or a pending logo change.
		StateController objStateController = new StateController(btnUpdate, ctx) {
			@Override
			public boolean isSaveRequired() {
				if (	updateRSAInfoAction.validate() == null
						&& updateRSAInfoAction.verify() == null
						&& (PortalManagementPane.this.stateController.isSaveRequired() || isChangeLogo) ) {
					return true;
				}
				return false;
			}			
		};
		btnUpdate.putClientProperty("OK_APPLY_BUTTON", objStateController);
		btnUpdate.putClientProperty("help_page", "portalManager.html#update");
		
		btnBrowseBanner = new JButton(resource.getString("btn_rsa_image_browse"));
		btnBrowseBanner.putClientProperty("help_page", "portalManager.html#browseBanner");
		btnPreviewBanner = new JButton(new ReadImageHeavyAction(resource.getString("btn_rsa_image_preview")));
		btnPreviewBanner.putClientProperty("help_page", "portalManager.html#previewBanner");
		btnRestoreDefaultLogo = new JButton(resource.getString("btn_rsa_restore_image"));
		btnRestoreDefaultLogo.putClientProperty("help_page", "portalManager.html#restoreDefaultLogo");
		// Fills the editor with the server's default agreement text through
		// GetDefaultMessageHeavyAction.
		btnRestoreDefaultRSA = new JButton(new GetDefaultMessageHeavyAction(resource.getString("btn_rsa_restore_rsa")));
		btnRestoreDefaultRSA.putClientProperty("help_page", "portalManager.html#restoreDefaultRSA");
		
        // The two Browse buttons and the logo-restore button share actionPerformed and are told
        // apart by their command strings.
        btnBrowse.setActionCommand(CMD_BROWSE);
        btnBrowse.addActionListener( this );
        
        btnBrowseBanner.setActionCommand(CMD_IMG_BROWSE);
        btnBrowseBanner.addActionListener( this );
        
        btnRestoreDefaultLogo.setActionCommand(CMD_LOGO_RESTORE);
        btnRestoreDefaultLogo.addActionListener( this );
        
        // The editor refuses text beyond MAX_CHARS, which matches the limit ReadFileHeavyAction
        // applies to loaded files.
        taRSAEditor = new LimitedLengthTextArea(MAX_CHARS);
        taRSAEditor.putClientProperty("help_page", "portalManager.html#RSAEditor");
        taRSAEditor.setLineWrap( true );
        taRSAEditor.setWrapStyleWord( true );
		jspRSAEditor = new JScrollPane( taRSAEditor );
		jspRSAEditor.setPreferredSize(new Dimension(200,200));
		// The editor's border is moved onto the scroll pane so the frame surrounds the visible
		// scroll area and not the scrolling text.
		jspRSAEditor.setBorder(taRSAEditor.getBorder());
		taRSAEditor.setBorder(null);

		// Bundle together these radio buttons
		ButtonGroup bgSelectorGroup = new ButtonGroup();
        // The group lets only one mode be selected at a time, and the item listeners in
        // initListeners switch the controls to match.
        bgSelectorGroup.add(rbRSAWrite);
        bgSelectorGroup.add(rbRSASelect);
        
        tfRSAFileSelect = new JTextField();
        tfRSAFileSelect.putClientProperty("help_page", "portalManager.html#selectRSAFile");
        JLabel lblFontName = new JLabel( resource.getString("lbl_rsa_font_name") );
        JLabel lblFontSize = new JLabel( resource.getString("lbl_rsa_font_size") );
        this.cmbFontName = new JComboBox();
        this.cmbFontName.putClientProperty("help_page", "portalManager.html#RSAFontName");
        this.cmbFontName.setActionCommand(CMD_FONT_NAME);
        this.cmbFontName.addActionListener(this);
        this.cmbFontSize = new JComboBox();
        this.cmbFontSize.putClientProperty("help_page", "portalManager.html#RSAFontSize");
        this.cmbFontSize.setActionCommand(CMD_FONT_SIZE);
        this.cmbFontSize.addActionListener(this);
        
        // Must run after taRSAEditor exists, because initFonts reads the editor's font to choose
        // the default family.
        initFonts();

        // Char counter label
        this.lblCharCounter = new JLabel("");
        this.lblCharCounter.setHorizontalAlignment(SwingConstants.RIGHT);


        // Update and Clear are laid out in a row, while the browse and preview buttons are stacked
        // in columns beside their path fields.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new JButton[] { btnUpdate, btnClear },
                false);

		JPanel	pnlButtonsVertical = GUIUtils.constructButtonsPane(new JButton[] { btnBrowse,
                btnPreview, btnRestoreDefaultRSA }, true);
		
		JPanel pnlButtonsVerticalBanner = GUIUtils.constructButtonsPane(new JButton[]{btnBrowseBanner,
                btnPreviewBanner,btnRestoreDefaultLogo}, true);
		
         // Banner Label for image name
         lblPreviewName = new JLabel(resource.getString("lbl_rsa_logo_file"));
         
         lblPreviewImage = new JLabel(resource.getString("lbl_rsa_logo_preview"));
         
		// Banner Textfield
 		tfBannerPath = new JTextField();
 		tfBannerPath.putClientProperty("help_page", "portalManager.html#bannerPath");
 		tfBannerPath.setColumns(35);
        
 		// Banner grid: column 0 holds the label and path field, column 1 the buttons, and column 2
 		// the preview, whose weights of 1.0 give it all spare space.
 		pnlBanner.add(lblPreviewName,
				 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		
		pnlBanner.add(tfBannerPath,
		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		
		pnlBanner.add(pnlButtonsVerticalBanner, 
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
		        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		
		pnlBanner.add(lblPreviewImage	,
		 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		
		pnlBanner.add(pnlPicPreview,
		new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		
		// Container grid: columns 0–1 hold the agreement controls top to bottom, and columns 2–3
		// hold the font labels and combo boxes beside the editor.
		pnlContainer.add(chkRSAEnable,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlContainer.add(
                rbRSAWrite,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlContainer.add(
                jspRSAEditor,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlContainer.add(this.lblCharCounter,
                new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0, GridBagConstraints.EAST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        pnlContainer.add(
                rbRSASelect,
                new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        pnlContainer.add(
                tfRSAFileSelect,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

        pnlContainer.add(pnlButtonsVertical, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        pnlContainer.add(lblFontName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5),
                0, 0));
        pnlContainer.add(lblFontSize, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                0));
        pnlContainer.add(
                this.cmbFontName,
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        pnlContainer.add(
                this.cmbFontSize,
                new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 30, 0));
        // Empty panel with a horizontal weight that takes up spare width, keeping the font
        // controls at the left.
        pnlContainer.add(new JPanel(), new GridBagConstraints(2, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0,
                0));

        // The banner, agreement and button panels are stacked; only the button row has vertical
        // weight, which pushes the other two to the top.
        add(pnlBanner, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        add(pnlContainer, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		tfRSAFileSelect.setColumns(35);
                    
        // Disable components
        btnBrowse.setEnabled(false);
		btnPreview.setEnabled(false);
		btnPreviewBanner.setEnabled(false);
		tfRSAFileSelect.setEnabled(false);
        tfRSAFileSelect.setEditable(false);
        fileChooser = new JFileChooser();		
		fileChooser.putClientProperty("help_page", "portalManager.html#RSAFileChooser");
        // Turning off the accept-all filter leaves the .txt filter as the only choice in the
        // dialog.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileFilter = new CustomFileFilter();
        fileFilter.addExtension("txt");
        fileFilter.setDescription(resource.getString("ff_rsa_file_ext"));
        fileChooser.setFileFilter(fileFilter);
        
		imageChooser = new JFileChooser();	
		imageChooser.putClientProperty("help_page", "portalManager.html#imageChooser");
        imageChooser.setAcceptAllFileFilterUsed(false);
        imageFilter = new CustomFileFilter();
        imageFilter.addExtension("png");
        imageFilter.addExtension("gif");
        imageFilter.addExtension("jpg");
        imageFilter.addExtension("jpeg");
        imageFilter.setDescription(resource.getString("ff_rsa_image_ext"));
        imageChooser.setFileFilter(imageFilter);
          
        // The documents are kept so initListeners can watch both path fields for edits.
        this.tfDocument = tfRSAFileSelect.getDocument();
        this.tfDocumentLogo = tfBannerPath.getDocument();
    }
    
    /**
     * Sets the initial state of the pane, i.e. flushes old values and resets to default values.
     */
    @Override
    public boolean showPane() {
    	// Without permission for both reading and updating the custom message, the pane is not
    	// shown and nothing is loaded.
    	if (!access.getSecurityConfigurationAccess().hasPermissionOverMethod("getCustomMessage") || 
    		!access.getSecurityConfigurationAccess().hasPermissionOverMethod("updateCustomMessage")) {
    		return false;
    	}
    	
    	byte[] imageBytes = null;
		try {
			// Any exception while fetching or decoding the stored logo falls back to the bundled
			// logo, so the preview always has an image.
			imageBytes = ctx.getAccess().getCustomMessagesAccess().getCustomFile(
					new CustomMessagePK(new Integer(RSA_ID)));

			ImageIcon icon = new ImageIcon(imageBytes);
			logoImage = icon.getImage();
			imageWidth = logoImage.getWidth(null);
			imageHeight = logoImage.getHeight(null);			
		} catch (Exception e) {
			//assign the default image.
			logoImage  = ctx.getImageIcon("cydavikLogo.gif").getImage();
			imageWidth = logoImage.getWidth(null);
			imageHeight = logoImage.getHeight(null);
		}
		// Create a panel for the image preview
		pnlPicPreview = new JPanel();
		pnlPicPreview.setLayout(new BorderLayout());
		// resetIcon scales the stored logo down when it is larger than the preview thumbnail.
		component.resetIcon(logoImage);
		previewPane.setViewportView(component);
		tfBannerPath.setText("");
        tfRSAFileSelect.setText("");
        // Selecting Write before initListeners runs means the listeners added below do not see
        // this first selection; the controls already match from initComponents.
        rbRSAWrite.setSelected(true);
        initListeners();
		initData();
		// The baseline is saved after initData so that the values just loaded do not count as
		// unsaved changes.
		stateController.saveState();
		// Refreshes the button states against the freshly saved baseline.
		validatorController.performValidation();
		return true;
    	
    }
    
    /**
     * Draws each image into an RGB buffer and compares the pixel arrays up to the shorter length;
     * e.g. 100x50 and 120x50 images give 5000 and 6000 pixels and only the first 5000 are
     * compared. It is used only to decide isChangeLogo.
     */
    private boolean equalsImage(Image oldImage, Image newImage) {
    	int oldImageWidth   = oldImage.getWidth(null);
    	int oldImageHeigth  = oldImage.getHeight(null);
    	BufferedImage bufferedOldImage = new BufferedImage(oldImageWidth,
    			oldImageHeigth, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphicsOldImage = bufferedOldImage.createGraphics();    	
		graphicsOldImage.drawImage(oldImage, 0, 0, this);
		graphicsOldImage.dispose();
		int[] rgbsOldImageArray = new int[oldImageWidth * oldImageHeigth];
		// With offset 0 and a scansize of the image width, getRGB writes one full row per stride,
		// and the returned array is the one passed in.
		int[] rgbOld = bufferedOldImage.getRGB(0, 0, oldImageWidth, oldImageHeigth, rgbsOldImageArray, 0, oldImageWidth);

    	
		int newImageWidth   = newImage.getWidth(null);
		int newImageHeigth  = newImage.getHeight(null);
		BufferedImage bufferedNewImage = new BufferedImage(newImageWidth, newImageHeigth,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphicsNewImage = bufferedNewImage.createGraphics();
		graphicsNewImage.drawImage(newImage, 0, 0, this);
		graphicsNewImage.dispose();
		int[] rgbNewImageArray = new int[newImageWidth * newImageHeigth];
		int[] rgbNew = bufferedNewImage.getRGB(0, 0, newImageWidth, newImageHeigth, rgbNewImageArray, 0, newImageWidth);
			
		int length;
		
		// Picks the smaller array length so the loop never indexes past either array.
		if (rgbOld.length > rgbNew.length) {
			length = rgbNew.length;
		}
		else {
			length = rgbOld.length;
		}
		
		for (int index = 0; index < length; index++ ) {
			if (rgbOld[index] != rgbNew[index])
				return false;
		}
		return true;
    }
    
    /**
     * Does nothing.
     */
    @Override
    public void hidePane() {
    		 
    	

    }
    
	public String getTitle() {		

		return resource.getString("ttl_rsa_main_pane");
	}

	public int getColumnsCount() {
		return 0;
	}
	
	/**
	 * Handles various save state change for selection of write
	 * the Restricted Service Agreement message and select a TXT to define
	 * the Restricted Service Agreement message
	 */
	private void initListeners(){
		
		// Item listeners fire on both selection and deselection, so each radio's listener switches
		// the editor, font boxes and file controls in both directions. Both reset isFilePreviewed,
		// so a file has to be previewed again after a mode change.
		rbRSAWrite.addItemListener( new ItemListener(){
		      public void itemStateChanged(ItemEvent ie) {
		    	  taRSAEditor.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
		    	  taRSAEditor.setEditable( ie.getStateChange() == ItemEvent.SELECTED );
		    	  jspRSAEditor.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
		    	  cmbFontName.setEnabled(ie.getStateChange() == ItemEvent.SELECTED );
		    	  cmbFontSize.setEnabled(ie.getStateChange() == ItemEvent.SELECTED );
		    	  // An enabled editor gets a white background, and a disabled one takes the button
		    	  // background colour, so the two modes look different.
		    	  if ( taRSAEditor.isEnabled() ) taRSAEditor.setBackground( Color.WHITE );
		    	  
		    	  btnBrowse.setEnabled(  ie.getStateChange() != ItemEvent.SELECTED );
		    	  tfRSAFileSelect.setEnabled(  ie.getStateChange() != ItemEvent.SELECTED );
		    	  tfRSAFileSelect.setEditable(  ie.getStateChange() != ItemEvent.SELECTED );
		    	  isFilePreviewed=false;
		      }
		});
		
		rbRSASelect.addItemListener( new ItemListener(){
		      public void itemStateChanged(ItemEvent ie){
		    	  taRSAEditor.setEnabled(  ie.getStateChange() != ItemEvent.SELECTED );
		    	  taRSAEditor.setEditable(  ie.getStateChange() != ItemEvent.SELECTED );
		    	  jspRSAEditor.setEnabled( ie.getStateChange() != ItemEvent.SELECTED );
		    	  cmbFontName.setEnabled(  ie.getStateChange() != ItemEvent.SELECTED );
		    	  cmbFontSize.setEnabled(  ie.getStateChange() != ItemEvent.SELECTED );
		    	  if ( !taRSAEditor.isEnabled() ) taRSAEditor.setBackground( btnBrowse.getBackground() );
		    	  
		    	  btnBrowse.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
		    	  tfRSAFileSelect.setEnabled( ie.getStateChange() == ItemEvent.SELECTED );
		    	  tfRSAFileSelect.setEditable( ie.getStateChange() == ItemEvent.SELECTED );
		    	  isFilePreviewed=false;
		      }
		});
		
		// Each edit of the .txt path re-checks it: Preview is enabled only in Select mode for a
		// trimmed path that does not start with "." and ends in ".txt" in any case. Otherwise
		// Preview is disabled and the preview flag is cleared, so an edited path must be read
		// again.
		tfDocument.addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent de){
				checkRSAExtension();
			}
			
			public void changedUpdate(DocumentEvent de){
				checkRSAExtension();
			}
			
			public void removeUpdate(DocumentEvent de){
				checkRSAExtension();
			}
			
			private void checkRSAExtension(){
				String rsaFileName = tfRSAFileSelect.getText().trim();
				if( ((!rsaFileName.startsWith( " " )) && (!rsaFileName.startsWith(".")) && (rsaFileName.trim().toLowerCase()).endsWith(TXT_EXT)) && (rbRSASelect.isSelected())){
					btnPreview.setEnabled( true );
				}
				else{
					btnPreview.setEnabled( false );
					isFilePreviewed=false;
				}
					
			}
		});
		// Added the document listener to monitor change in tfBannerPath text and enable/disable btnPreviewBanner
		// while loading the file
		tfDocumentLogo.addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent de){
				if(tfBannerPath.getText().trim().length()>=1)
				{
					btnPreviewBanner.setEnabled(true);				
				}
				else
				{
					btnPreviewBanner.setEnabled(false);	
				}
			}
			
			public void changedUpdate(DocumentEvent de){
				if(tfBannerPath.getText().trim().length()>=1)
				{
					btnPreviewBanner.setEnabled(true);				
				}
				else
				{
					btnPreviewBanner.setEnabled(false);
				}
			}
			
			public void removeUpdate(DocumentEvent de){
				if(tfBannerPath.getText().trim().length()>=1)
				{
					btnPreviewBanner.setEnabled(true);				
				}
				else
				{
					btnPreviewBanner.setEnabled(false);
				}
			}
			});     
	}
	
	/**
	 * Sets the data in this pane
	 */
	private void initData() {
		// The local configuration hides the field of the same name; if the fetch fails, an error
		// dialog appears and a freshly built configuration is used instead.
		CustomMessageConfiguration configuration = new CustomMessageConfiguration();
		try {
			configuration = ctx.getAccess().getCustomMessagesAccess().getCustomMessage(
					new CustomMessagePK(new Integer(RSA_ID)), false);
			this.initialStatus = configuration.getIsMessageEnabled();
			
			
		} catch (Exception e) {
			GUIUtils.createMessageDialog(resource.getString("msg_rsa_retrieve_error"), JOptionPane.ERROR_MESSAGE, ctx).show();
		}
		// Fills the widgets and the baseline fields that validate compares against, so the loaded
		// state counts as unchanged.
		chkRSAEnable.setSelected(configuration.getIsMessageEnabled());
		chkRequireAgreement=chkRSAEnable.isSelected();
		taRSAEditor.setText(configuration.getMessageText());
		this.rsaMessageText=new StringBuffer(configuration.getMessageText());
		// Remaining characters for the counter, e.g. a 250-character message leaves 10000 - 250 =
		// 9750.
		this.charCounter = MAX_CHARS - configuration.getMessageText().length();
		this.lblCharCounter.setText(resource.getString("lbl_rsa_chars_left") + new Integer(charCounter).toString());
		// The font combo boxes and baselines change only when the stored values are present;
		// otherwise the choices from initFonts stay.
		if (configuration.getMessageFontName() != null) {
			cmbFontName.setSelectedItem(configuration.getMessageFontName().toString());
			this.fontName=configuration.getMessageFontName().toString();
		}
		if (configuration.getMessageFontSize() != null) {
			cmbFontSize.setSelectedItem(configuration.getMessageFontSize().toString());
			this.fontSize=configuration.getMessageFontSize().toString();
		}
		
		// Update the font of the textArea
		String fontName = configuration.getMessageFontName() == null ? ctx.getResourceBundle().getString("font_name") : configuration.getMessageFontName();
		int fontSize = configuration.getMessageFontSize() == null ? Integer.parseInt(ctx.getResourceBundle().getString("font_size")) : configuration.getMessageFontSize().intValue();
		this.taRSAEditor.setFont(new Font(fontName, Font.PLAIN, fontSize));
	}
	
	/**
	 * Initializes the font name and size combo boxes
	 */
	private void initFonts() {
		// Lists the font families for the context locale and preselects the editor's own family,
		// if it is among them, at plain size 11.
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontNames = env.getAvailableFontFamilyNames(ctx.getLocale());
		this.defaultFont = new Font(this.taRSAEditor.getFont().getName(), Font.PLAIN, 11);
		for(int i = 0; i < fontNames.length; i++) {
			this.cmbFontName.addItem(fontNames[i]);
			if(fontNames[i].equals(this.defaultFont.getFamily())) {
				this.cmbFontName.setSelectedItem(fontNames[i]);
			}
		}
		// Sizes are 8 to 12 in steps of one, then 14 to 26 in steps of two, 12 entries in all;
		// index 3 is "11", which matches the size of defaultFont.
		for(int i = 8; i <= 12; i++) {
			this.cmbFontSize.addItem("" + i);
		}
		for(int i = 14; i <= 26; i+= 2) {
			this.cmbFontSize.addItem("" + i);
		}
		this.cmbFontSize.setSelectedIndex(3);
	}
	
	/**
	 * Triggers the appropriate actions, depending on what button was pressed.
	 */
	@Override
	@SuppressWarnings("static-access")
	public void actionPerformed(ActionEvent ae) {

		// Each command is checked in turn; every button and combo box sends one distinct command,
		// so at most one branch runs.
		String cmd = ae.getActionCommand();
		if( cmd.equals( CMD_BROWSE ) ) {
			// An approved .txt choice replaces the path and clears the preview flag; the document
			// listener then re-evaluates the Preview button.
			int returnVal = fileChooser.showOpenDialog(this);
			// If approve (yes, ok) was chosen
			if (returnVal == fileChooser.APPROVE_OPTION) 
			{
				tfRSAFileSelect.setText("");

				try {
					tfRSAFileSelect.setText(fileChooser.getSelectedFile().getAbsolutePath());
					this.isFilePreviewed=false;
				} catch (Exception ioe) {
					GUIUtils.createMessageDialog(resource.getString("msg_rsa_file_path_error"), JOptionPane.ERROR_MESSAGE, ctx).show();
				}
			} 
		}
			
		if( cmd.equals(CMD_IMG_BROWSE ) ) {
			// A newly chosen logo file replaces any pending default restore, and setting the path
			// fires the listener that enables logo Preview.
			int returnVal = imageChooser.showOpenDialog(this);
			// If approve (yes, ok) was chosen
			if (returnVal == imageChooser.APPROVE_OPTION) 
			{
				try {
					this.restoreDefaultLogo = false;		
					tfBannerPath.setText(imageChooser.getSelectedFile().getAbsolutePath());
				} catch (Exception ioe) {
					GUIUtils.createMessageDialog(resource.getString("msg_rsa_file_path_error"), JOptionPane.ERROR_MESSAGE, ctx).show();
				}
			} 
		}
		if ( cmd.equals( CMD_FONT_NAME ) ) {
			updateFont();
		}
		if ( cmd.equals( CMD_FONT_SIZE ) ) {
			updateFont();
		}
		// Remembers the logo being replaced so ClearAction can put it back, clears the path, marks
		// the restore, shows the bundled logo, and sets isChangeLogo from the pixel comparison
		// before revalidating so the Update button reflects it.
		if (cmd.equals( CMD_LOGO_RESTORE ) ) {
			oldLogoImage = logoImage;
			tfBannerPath.setText("");
			//set the flag to true
			restoreDefaultLogo=true;
			// Update the preview pane
			logoImage  = ctx.getImageIcon("cydavikLogo.gif").getImage();
			imageWidth = logoImage.getWidth(null);
			imageHeight = logoImage.getHeight(null);
			component.resetIcon(logoImage);
			previewPane.setViewportView(component);
			
			if (!equalsImage(oldLogoImage, logoImage)) {
				isChangeLogo = true;
			}
			else {
				isChangeLogo = false;
			}
			updateUI();
			// Check the state of the update button
			validatorController.performValidation();
		}		
	}
	
	/**
	 * Does nothing while either combo box has no selection, such as during initFonts while items
	 * are still being added.
	 */
	private void updateFont() {
		Font font = getSelectedFont();
		if ( font == null ) return;
		this.taRSAEditor.setFont(font);
	}
	
	/**
	 * Parses the user selections and returns a Font object corresponding to the 
	 * font name and size selected by the user
	 * If either of the combobox controls return null, null will be returned
	 * 
	 * @return Selected font, or null
	 */
	private Font getSelectedFont() {
		// Builds a plain-style font from the two combo selections; the size string comes from
		// initFonts and always parses as an integer.
		String name = (String)this.cmbFontName.getSelectedItem();
		if (name == null) return null;
		String strSize = (String)this.cmbFontSize.getSelectedItem();
		if (strSize == null) return null;
		int size = Integer.parseInt(strSize);
		// Style lists are not supported at the moment, we're using PLAIN style constant
		int style = Font.PLAIN;
		return new Font(name, style, size);
	}
	
	/**
	 * This function checks whether the file path in the <b>path</b> is valid.
	 * @param path : String path.
	 * @return true if file exists, else false
	 */
	private boolean checkFileExists(String path)
	{
		// Existence is tested by opening the file for reading; a missing or unopenable file stops
		// progress, shows an error dialog and gives false.
		File logoRSA = new File(path);
        BufferedInputStream readerRSA;
		try {
		readerRSA = new BufferedInputStream(new FileInputStream(logoRSA));
	    } 
		catch (FileNotFoundException fnfe) { 
			progresser.stopProgressing();
			GUIUtils.createMessageDialog(resource.getString("msg_rsa_file_no_exist"), JOptionPane.ERROR_MESSAGE, ctx).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the selected TXT file and loads its contents into the RSA editor.
	 * 
	 */
	private class ReadFileHeavyAction extends CCProgressAction {
		private static final long serialVersionUID = 1L;
		public ReadFileHeavyAction(String title) {
			super( PortalManagementPane.this.ctx, title );
		}
		protected String getStatusMessage() {
			return resource.getString("msg_rsa_file_read");
		}
		/**
		 * Reads the path's last four characters; when they are not ".txt" in any case, an
		 * information dialog appears and nothing is read.
		 */
		protected Object execute() {	
			String extension=tfRSAFileSelect.getText().trim().substring(tfRSAFileSelect.getText().trim().length()-4);
			if(!extension.trim().toLowerCase().equals(TXT_EXT))
			{
				GUIUtils.createMessageDialog(resource.getString("msg_rsa_invalid_file"), JOptionPane.INFORMATION_MESSAGE, ctx).show();
			}
			// The second suffix check returns before any read, so only paths ending in ".txt"
			// reach the file.
			extension=tfRSAFileSelect.getText().trim().substring(tfRSAFileSelect.getText().trim().length()-4);
			if(!extension.trim().toLowerCase().equals(TXT_EXT))
			{
				return null;
			}
			else if((tfRSAFileSelect.getText().trim()=="") || (tfRSAFileSelect.getText().trim().length()==0))
			{
				GUIUtils.createMessageDialog(resource.getString("msg_rsa_no_file_selection"), JOptionPane.INFORMATION_MESSAGE, ctx).show();
				return null;
			}
			
			// Reads the file in 1024-byte chunks, counting bytes and not characters.
			File txtRSA = new File(tfRSAFileSelect.getText().trim());
			try {
				BufferedInputStream readerRSA = new BufferedInputStream(new FileInputStream(txtRSA));
	            ByteArrayOutputStream os = new ByteArrayOutputStream();
	            byte[] buffer = new byte[1024];
	            int len;
	            String contents="";
				while ((len = readerRSA.read(buffer)) != -1) {
	            	os.write(buffer, 0, len);
	            	// Stops as soon as the buffered bytes exceed MAX_CHARS; e.g. ten full reads
	            	// give 10240 > 10000, and the load is rejected with the preview flag cleared.
	            	if(os.size()>MAX_CHARS)
	            	{
	            		progresser.stopProgressing();
	            		if(os!=null)
        					os.close();
	            		if (readerRSA != null) 
      			  		  readerRSA.close();
	            		
	            		 GUIUtils.createMessageDialog(
	            	                resource.getMessage("msg_rsa_file_too_big", new Object[] {new Integer(
	            	                        MAX_CHARS) }), JOptionPane.ERROR_MESSAGE, ctx)
	            	                .show();
	            		 isFilePreviewed=false;
	            		 return null;
	            	}
	            }
				// ByteArrayOutputStream.toString decodes with the platform default charset, and
				// the result is trimmed before use.
				contents = new String(os.toString()).trim();
				if(os!=null)
					os.close();
				if (readerRSA != null) 
					readerRSA.close();
				// Marking the file as previewed is what lets verify stop asking for a preview; a
				// blank file leaves the editor text unchanged but still counts as previewed.
				isFilePreviewed=true;
				if ( contents != null && !"".equals(contents) )
					taRSAEditor.setText(contents);			
				return null;
			} catch (FileNotFoundException fnfe) {		
				isFilePreviewed=false;
				progresser.stopProgressing();
				GUIUtils.createMessageDialog(resource.getString("msg_rsa_file_no_exist"), JOptionPane.ERROR_MESSAGE, ctx).show();
				return null;
			} catch (IOException e) {
				isFilePreviewed=false;
				progresser.stopProgressing();
				GUIUtils.createMessageDialog(resource.getString("msg_rsa_file_no_read"), JOptionPane.ERROR_MESSAGE, ctx).show();
				return null;
			}
		}
	}	

	/**
	 * Reads the selected logo image and shows it in the preview pane
	 * 
	 */
	private class ReadImageHeavyAction extends CCProgressAction {
		private static final long serialVersionUID = 1L;
		public ReadImageHeavyAction(String title) {
			super( PortalManagementPane.this.ctx, title );
		}
		protected String getStatusMessage() {
			return resource.getString("msg_rsa_image_read");
		}
		/**
		 * Accepts the logo path only when its last four characters are ".png", ".jpg", ".gif" or
		 * "jpeg" in any case; otherwise an information dialog appears and nothing is loaded.
		 */
		protected Object execute() {	
			String extension=tfBannerPath.getText().trim().substring(tfBannerPath.getText().trim().length()-4);
			if(!((extension.trim().toLowerCase().equals(PNG_EXT))||
				(extension.trim().toLowerCase().equals(JPEG_EXT))||
				(extension.trim().toLowerCase().equals(JPG_EXT))||
				(extension.trim().toLowerCase().equals(GIF_EXT))) )
			{
				GUIUtils.createMessageDialog(resource.getString("msg_rsa_invalid_image_file"), JOptionPane.INFORMATION_MESSAGE, ctx).show();
			}
			extension=tfBannerPath.getText().trim().substring(tfBannerPath.getText().trim().length()-4);
			if(!((extension.trim().toLowerCase().equals(PNG_EXT))||
				(extension.trim().toLowerCase().equals(JPEG_EXT))||
				(extension.trim().toLowerCase().equals(JPG_EXT))||
				(extension.trim().toLowerCase().equals(GIF_EXT))) )
			{
				return null;
			}
			else if(checkFileExists(tfBannerPath.getText().trim())==false)
			{
				return null;
			}
			else if((tfBannerPath.getText().trim()=="") || (tfBannerPath.getText().trim().length()==0))
			{
				GUIUtils.createMessageDialog(resource.getString("msg_rsa_no_image_selection"), JOptionPane.INFORMATION_MESSAGE, ctx).show();
				return null;
			}
			
			try {
				// ImageIO.read returns null when no installed reader accepts the file, which is
				// reported as an invalid image.
				BufferedImage readImage = ImageIO.read(new File(tfBannerPath.getText().trim()));
				if (readImage == null) {
					progresser.stopProgressing();
					GUIUtils.createMessageDialog(resource.getString("msg_rsa_invalid_image_file"), JOptionPane.INFORMATION_MESSAGE, ctx).show();
					return null;
				}
				// Converted to a Toolkit image so the preview and the width and height queries use
				// the same Image type as the other logo sources.
				logoImage = Toolkit.getDefaultToolkit().createImage(readImage.getSource());
			}
			catch (IOException ex){
			   
			}
							
			imageWidth=logoImage.getWidth(null);
			imageHeight=logoImage.getHeight(null);
			// Logos larger than 998 pixels wide or 170 high are refused with a message naming both
			// limits; e.g. a 1000x100 image fails on width.
			if(logoImage.getWidth( null)>998 || logoImage.getHeight( null) > 170)
			{
				progresser.stopProgressing();
	            GUIUtils.createMessageDialog(
                        resource.getMessage("msg_rsa_invalid_logo_image", new Object[] {
                                String.valueOf(998), String.valueOf(170) }),JOptionPane.ERROR_MESSAGE, ctx)
                        .show();	       
	            return null;
			}				
			// A successful preview shows the new logo and cancels any pending default restore, so
			// execute uploads this file.
			component.resetIcon(logoImage);
			restoreDefaultLogo=false;
			if(component!=null)
				previewPane.setViewportView(component);	
			return component;
}
	}
	
	@Override
	public String getInvitationMessage() {
		return resource.getString("msg_rsa_invite");
	}
	/**
	 * Label that shows the logo image, scaled down to fit the preview pane when needed.
	 */
    private class ImageComponent extends JLabel {
		
		private static final long serialVersionUID = 1L;
		// imageIcon - stores the image
		private ImageIcon imageIcon;
		// imgFileName - holds the name of the image file ex: myphotograph.gif
		private String imgFileName;
		private Image img;

		/**
		 * Keeps the unscaled image in imageIcon; resizeImage and resetIcon always scale from that
		 * copy.
		 */
		public ImageComponent(Image image){
			img = image;
			imageIcon = new ImageIcon(img);
		}
		
		public ImageComponent(String fileName){
			imgFileName =fileName;
			imageIcon = new ImageIcon(imgFileName);

		}
		
		/**
		 * Scales from the stored unscaled icon, not the one displayed, so repeated resizes do not
		 * lose quality; zero sizes become 1 because getScaledInstance rejects zero.
		 */
		public void resizeImage(int width,int height){
			img = imageIcon.getImage();
			img = img.getScaledInstance(width==0?1:width, height==0?1:height,Image.SCALE_AREA_AVERAGING);
			setIcon(new ImageIcon(img));
		}
		
		/**
		 * Images up to 255x83 are shown unscaled; larger ones are scaled to the preview pane's
		 * current size, or to 255x83 while the pane has no size yet, e.g. a 300x100 logo before
		 * layout becomes 255x83.
		 */
		public void resetIcon(Image img){
			imageIcon = new ImageIcon(img);
			if(imageIcon.getIconWidth() <= 255 && imageIcon.getIconHeight() <= 83){
				setIcon(imageIcon);
			}
			else{
				setIcon(null);
				// A small preferred size keeps the preview pane from asking for the full size of a
				// large image.
				previewPane.setPreferredSize(new Dimension(10,10));
				img = imageIcon.getImage();
				img = img.getScaledInstance((previewPane.getSize().width >0)?previewPane.getSize().width:255, (previewPane.getSize().height > 0)?previewPane.getSize().height:83,Image.SCALE_AREA_AVERAGING);
				setIcon(new ImageIcon(img));
			}			
		}		
	}
    
	/**
	 * Serves both as the Update action and as its validator: validate and verify feed the
	 * validation framework and objStateController, and execute saves everything.
	 */
	private class UpdateRSAInfo extends CCProgressAction implements DisableCustomValidator,VerifyingValidator  {
		private static final long serialVersionUID = 1L;
		/**
		 * Set by each validate call; false means nothing differs from the baseline, so no
		 * validation message is shown.
		 */
		private boolean shouldDisplayMessage;

		public UpdateRSAInfo(String title) {
			// Unlike the other actions, it passes the main pane's progressor explicitly to the
			// base action.
			super( PortalManagementPane.this.ctx, PortalManagementPane.this.progresser, title );
		}
		
		// Validates the input before the Update button can be used.
		public String validate()
		{
			// Also refreshes the remaining-characters label on each call, so the counter follows
			// typing.
			String extension="";
			String imgExt="";
			String bannerPath = tfBannerPath.getText().trim();
			shouldDisplayMessage=true;
			charCounter= MAX_CHARS - taRSAEditor.getText().length();
        	lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " "+ new Integer(charCounter).toString() );
        	// No message is needed when everything matches the baseline: no logo path, no pending
        	// restore, the same checkbox value, a non-empty unchanged text, the same fonts, and
        	// either Write mode or an already previewed file.
        	if ( ( bannerPath.length() == 0)&&(restoreDefaultLogo==false)&&(chkRSAEnable.isSelected()==chkRequireAgreement)&&(rsaMessageText!=null)&&
        		(!ValidationUtils.checkEmptyString(taRSAEditor.getText()))&&(taRSAEditor.getText().equals(rsaMessageText.toString()))&&
        		(fontName.equals(cmbFontName.getSelectedItem()+""))&&(fontSize.equals(cmbFontSize.getSelectedItem()+""))&&
        		((!rbRSASelect.isSelected())||(isFilePreviewed)) )
        	{
        		shouldDisplayMessage=false;       		
        	}
        	// The logo suffix is taken only for paths of at least four characters; shorter
        	// non-empty paths are caught by the length rule below.
        	if(tfBannerPath.getText().trim().length()>3)
        	{
        		imgExt=tfBannerPath.getText().trim().substring(tfBannerPath.getText().trim().length()-4);
        	}
        	 extension=tfRSAFileSelect.getText().trim();
			// Rules are checked in order and the first failure wins: a bad .txt path in Select
			// mode, empty text, a logo path of one to three characters, then a logo suffix outside
			// the four image types; e.g. "a.bmp" gives ".bmp" and fails.
			if( ((((extension.startsWith( " " )) || (extension.startsWith(".")) || (!extension.trim().toLowerCase().endsWith(TXT_EXT))) && rbRSASelect.isSelected())))
			{
				return resource.getString("hdr_rsa_setup_invalid_file");
			}			
			else if(taRSAEditor.getText().trim().equals(""))
			{
				return resource.getString("hdr_rsa_setup_empty");
			}			
			else if ((bannerPath.length()>0) && (bannerPath.length()<4))			
			{
				btnPreviewBanner.setEnabled(false);
				return resource.getString("msg_rsa_invalid_image_file");
			}
			else if((!((imgExt.trim().toLowerCase().equals(PNG_EXT))||
				(imgExt.trim().toLowerCase().equals(JPEG_EXT))||
				(imgExt.trim().toLowerCase().equals(JPG_EXT))||
				(imgExt.trim().toLowerCase().equals(GIF_EXT)))) && (!((imgExt.equals("")) )))
			{
				btnPreviewBanner.setEnabled(false);
				return resource.getString("msg_rsa_invalid_image_file");
			}
			else if(tfBannerPath.getText().trim().length() == 0 && isChangeLogo == true ) {
				return null;
			}
			
			else
			{
				return null;	
			}
		}
		// Enables the btnPreview button whenever a not yet previewed TXT file is selected for the Restricted Service Agreement.
		public String verify()
		{
			// Asks for a preview while a .txt path in Select mode has not been read yet; the
			// non-null result keeps Update disabled through objStateController until Preview
			// succeeds.
			String rsaFileName = tfRSAFileSelect.getText().trim();
			if( ((isFilePreviewed==false) && (rbRSASelect.isSelected()) && (rsaFileName.endsWith(TXT_EXT)) && (!rsaFileName.startsWith(" ")) && (!rsaFileName.startsWith("."))) ){
				btnPreview.setEnabled( true );
				return resource.getString("msg_rsa_preview_file");				 
			}
			else
				return null;
		}
		
		/**
		 * Tells the validation framework to disable the Update button while validate or verify
		 * report a problem.
		 */
		public boolean shouldDisableComponent() {
			return true;
		}
		
		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}

        protected String getStatusMessage() {
			return resource.getString("msg_rsa_updating");
		}
		protected Object execute() {
			// An empty text is refused before anything is sent, matching the validate rule for
			// empty text.
			if(taRSAEditor.getText().trim().equals("") || taRSAEditor.getText().trim()== null)
			{
				progresser.stopProgressing();
				GUIUtils.createMessageDialog(resource.getString("msg_rsa_update_empty"), JOptionPane.ERROR_MESSAGE, ctx).show();
				return null;
			}
			else
			{				
				configuration.setMessageText(taRSAEditor.getText());
				// A change of the enabled flag is flagged on the configuration, and the new value
				// becomes the baseline for the next update.
				if(initialStatus != chkRSAEnable.isSelected()) {
					configuration.setStatusChanged(true);
					initialStatus = chkRSAEnable.isSelected();
				}else{
					configuration.setStatusChanged(false);
				}
				configuration.setIsMessageEnabled(new Boolean(chkRSAEnable.isSelected()));
				configuration.setMessageFontName(getSelectedFont().getName());
				configuration.setMessageFontSize(new Integer(getSelectedFont().getSize()));
				configuration.setPrimaryKey(new CustomMessagePK(new Integer(RSA_ID)));
				// The default logo is restored on the server only when a restore is pending and no
				// new path was entered; the login pane then shows the bundled logo.
				if (restoreDefaultLogo && "".equals(tfBannerPath.getText().trim())) {
					try {
						if (!ctx.getAccess().getCustomMessagesAccess().restoreDefaultFile(new CustomMessagePK(new Integer(RSA_ID)))) {
							return Boolean.FALSE;
						}
						ctx.getLoginPane().setIcon(ctx.getImageIcon("cydavikLogo.gif"));
					} catch (Exception e) {
						GUIUtils.createMessageDialog(resource.getString("msg_rsa_update_failed"), JOptionPane.ERROR_MESSAGE, ctx).show();
						return Boolean.FALSE;
					}
				} else if (tfBannerPath.getText().trim() != null
						&& !"".equals(tfBannerPath.getText().trim())) {
					File fileRSALogo = new File(tfBannerPath.getText().trim());
					try {
						if (fileRSALogo == null || !fileRSALogo.exists()) {
							progresser.stopProgressing();
							GUIUtils.createMessageDialog(resource.getString("msg_rsa_file_no_exist"), JOptionPane.ERROR_MESSAGE, ctx).show();
							return null;
						}
						Icon icon = new ImageIcon(fileRSALogo.getPath());
						if (icon.getIconWidth() > 998 || icon.getIconHeight() > 170) {
							GUIUtils.createMessageDialog(
                                    resource.getMessage("msg_rsa_invalid_logo_image", new Object[] {
                                            String.valueOf(998), String.valueOf(170) }),
                                    JOptionPane.ERROR_MESSAGE, ctx).show();
							return null;
						}
						
						// The file is uploaded inside Worker.post, and the returned UploadFile is
						// then attached to the custom message record.
						UploadFile uploadFile = (UploadFile)Worker.post(new Task() {
							 public Object run() throws Exception {
							 return UpdateRSAInfo.this.ctx.getAccess().getUploadAccess().upload(4, fileRSALogo, null);
							 }
							 });
						if (!ctx.getAccess().getCustomMessagesAccess().updateCustomFile(new CustomMessagePK(new Integer(
								RSA_ID)), uploadFile)) {
							return Boolean.FALSE;
						}
						// The login pane shows the new logo once the server accepts it.
						ctx.getLoginPane().setIcon((ImageIcon) icon);
					} catch (Exception e) {
						GUIUtils.createMessageDialog(resource.getString("msg_rsa_update_failed"), JOptionPane.ERROR_MESSAGE,
								ctx).show();
						return Boolean.FALSE;
					} 
				}
				try {
					// The message is saved after the logo. A changed status logs an enabled or
					// disabled entry, and any other save logs a plain update entry.
					if (!ctx.getAccess().getCustomMessagesAccess().updateCustomMessage(configuration)) {						
						return Boolean.FALSE;
					} else if(configuration.isStatusChanged()) {
						if (chkRSAEnable.isSelected())
							ctx.getLog().logExec("logx_rsa_changed", new Object [] {resource.getString("msg_custom_message_status_enabled")} );
						else 
							ctx.getLog().logExec("logx_rsa_changed", new Object [] {resource.getString("msg_custom_message_status_disabled")} );
					}else {
						ctx.getLog().logExec("logx_rsa_updated");
					}
					if(configuration != null) {
						
						// The baselines are moved to what was just saved, so validate reports
						// nothing pending until the next edit.
						rsaMessageText=new StringBuffer(taRSAEditor.getText());
						ctx.getLoginPane().setHtmlRSA(configuration.getMessageText());
						restoreDefaultLogo = false;
						chkRequireAgreement=chkRSAEnable.isSelected();
						fontSize=cmbFontSize.getSelectedItem()+"";
						fontName=cmbFontName.getSelectedItem()+"";
					}
					
				} catch (Exception e) {
					GUIUtils.createMessageDialog(resource.getString("msg_rsa_update_failed"), JOptionPane.ERROR_MESSAGE, ctx).show();
					// A failed message save also clears isChangeLogo, so a logo change does not
					// keep Update enabled on its own.
					isChangeLogo = false;
					return Boolean.FALSE;
				}
				return null;
			}
		}
		
		@Override
		protected void postExecute(Object obj) {
			super.postExecute(obj);
			// A null or Boolean.TRUE result saves the pane's and the parent's state and
			// revalidates; Boolean.FALSE leaves the state unsaved so Update stays available.
			if (obj == null || (obj instanceof Boolean && (Boolean)obj == true) ) {
				stateController.saveState();
				parent.getStateControler().saveState();
				validatorController.performValidation();
				ctx.getMainPane().setStatus(resource.getString("msg_rsa_update_successful"));
			}
		}
	}

	/**
	 * Action for retrieving the default restricted service agreement text
	 *
	 */
	private class GetDefaultMessageHeavyAction extends CCProgressAction {
		private static final long serialVersionUID = 1L;
		private String defaultMessage;

		public GetDefaultMessageHeavyAction(String title) {
			super( PortalManagementPane.this.ctx, title );
		}
		protected String getStatusMessage() {
			return resource.getString("Retrieving default Restricted Service Agreement...");
		}
		/**
		 * Fetches the server default for the agreement and, when one is returned, puts it in the
		 * editor and switches to Write mode; an empty or null default returns a message string
		 * instead.
		 */
		protected Object execute() {
			defaultMessage = "";

				defaultMessage = ctx.getAccess().getCustomMessagesAccess().getDefaultMessage(new CustomMessagePK(new Integer(RSA_ID)));
				if ( defaultMessage == null || defaultMessage.equals( "" ) )
					return  "The default Restricted Service Agreement could not be retrieved.";
				taRSAEditor.setText( defaultMessage );
					rbRSAWrite.setSelected( true );
			return null;
		}
	}
	
	/**
	 * Action for clearing the state of the pane
	 */
	private class ClearAction extends AbstractAction implements Validator {

		/**
		 * Context used for the server reload and the status bar message.
		 */
		private CCContext ctx;

		public ClearAction(CCContext ctx, String name) {
			super( name );
			this.ctx = ctx;
		}

		/**
		 * Clears the editor and paths and switches back to Write mode with the file controls
		 * disabled. It puts back the logo from before a default restore, drops any pending logo
		 * change, and reloads only the stored font choices from the server.
		 */
		public void actionPerformed(ActionEvent ae) {
			taRSAEditor.setText( "" );				
			taRSAEditor.setCaretPosition( 0 );
			rbRSAWrite.setSelected( true );
			btnBrowse.setEnabled( false );
			btnPreview.setEnabled( false );
			tfRSAFileSelect.setEnabled( false );
			tfRSAFileSelect.setEditable( false );	
			tfRSAFileSelect.setText("");
			tfBannerPath.setText("");
			
			// The previous logo is only known after the default logo was restored
			if (oldLogoImage != null) {
				component.resetIcon(oldLogoImage);
				previewPane.setViewportView(component);
			}
			updateUI();
			if (oldLogoImage != null)
				logoImage = oldLogoImage;
			isChangeLogo = false;
			
			// The reload is used only to restore the font combo boxes; on failure an error dialog
			// appears and the freshly built configuration leaves the fonts as they are.
			CustomMessageConfiguration configuration = new CustomMessageConfiguration();
			try {
				configuration = ctx.getAccess().getCustomMessagesAccess().getCustomMessage(
						new CustomMessagePK(new Integer(RSA_ID)), false);
			} catch (Exception e) {
				GUIUtils.createMessageDialog(resource.getString("msg_rsa_retrieve_error"), JOptionPane.ERROR_MESSAGE, ctx).show();
			}
			if(configuration.getMessageFontName() != null)
				cmbFontName.setSelectedItem(configuration.getMessageFontName().toString());
				if(configuration.getMessageFontSize() != null)
					cmbFontSize.setSelectedItem(configuration.getMessageFontSize().toString());
				
				ctx.getMainPane().setStatus(resource.getString("msg_cleared_successfully"));
		}

		public boolean shouldDisplayMessage() {
			return false;
		}
        /**
         * Returns null when stateController reports unsaved edits, and an empty string otherwise;
         * since shouldDisplayMessage is false, no message is ever shown for it.
         */
        public String validate() {
        	if(stateController.isSaveRequired()){
        		 return null;
        	}
            return "";
        }

	}
}
