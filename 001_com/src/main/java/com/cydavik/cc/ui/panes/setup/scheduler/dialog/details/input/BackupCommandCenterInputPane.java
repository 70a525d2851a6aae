/*
 * Builds a scrollable Swing form for one scheduled backup task and converts between that form and
 * a BackupCommandCenterCommand. initComponents lays out the name and description, the backup-type
 * radios, six item checkboxes, a retention spinner and an upload section, then fills the upload
 * fields from the user's default backup settings. getCommand reads the widgets into a new command
 * and builds the upload URL from protocol, credentials, host, port and directory. setCommand goes
 * the other way and parses that URL back into the fields. getErrors checks the widgets against the
 * length limits gathered during layout, so initComponents must run before any other method touches
 * the widgets.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.system.BackupCommandCenterCommand;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.BackupCCPane;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.component.CustomTitledPane;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Backup Command Center task input pane for user.
 *
 */
public class BackupCommandCenterInputPane extends BaseTaskInputPane implements Validatable {
    
	/**
	 * Written into tfPort when a protocol radio is clicked, at start-up, and when the default
	 * settings hold no port.
	 */
	private static final String FTP_DEFAULT_PORT = "21";
	private static final String SFTP_DEFAULT_PORT = "22";

	/**
	 * Serves both as the radio action command and as the URL scheme in getUploadURL;
	 * setUploadSettings compares the parsed scheme to these exact lowercase strings.
	 */
	private static final String SFTP = "sftp";

	private static final String FTP = "ftp";

	/**
	 * Character cap for the description area and the starting value of the remaining-characters
	 * counter.
	 */
	private static final int MAX_CHARS = 255;

	/**
	 * Both the upper bound and the initial value of the retention spinner, and the fallback when a
	 * loaded command carries no remove-after count.
	 */
	private static final int MAX_BACKUP_FILES = 50;

	//type of backup
	private JCheckBox chkData;
	/**
	 * Each item checkbox maps to one boolean argument of the command, and getErrors requires at
	 * least one of the six to be ticked.
	 */
	private JCheckBox chkCcFirmware;
	private JCheckBox chkLogs;
	private JCheckBox chkFirmware;
	private JCheckBox chkApplications;
	private JCheckBox chkLicenses;

	//name fields
	private JTextField tfName;
	private LimitedLengthTextArea taDescription;
	private JCheckBox chkRemoveFiles;
	private SpinnerNumberModel removeFilesAfterSpinnerModel;
	private JSpinner spnRemoveFilesAfter;

	//file options
	private JCheckBox chkUpload;
	//FTP options
	private LimitedLengthPasswordField pfPassword;
	private LimitedLengthTextField tfUser;
	private JTextField tfDirectory;
	private JTextField tfHost;
	private JTextField tfPort;
	private ButtonGroup protocolsGroup;
	private JRadioButton btnFtp;
	private JRadioButton btnSftp;
	/**
	 * Raw list of BackupCCPane.LenghtRestriction entries for the name, host and directory fields;
	 * filled during layout and walked by getErrors.
	 */
	private List lenghtRestrictions;
    //full backup
	private JRadioButton btnFull;
	private JRadioButton btnStandart;
	private JTextField tfFileName;
	private JLabel lblIpAddress;
	private JLabel lblPortName;
	private JLabel lblCharCounter;
	/**
	 * Remaining description characters, recomputed from the whole text on every document change.
	 */
	private int charCounter;

    /**
     * The context and cache go to the base class, which provides ctx, taskManagerCache and
     * resource to the methods below.
     */
    public BackupCommandCenterInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
        
        // Names the help page for the whole pane; child components carry anchors within the same
        // page in the same client property.
        this.putClientProperty("help_page", "taskManagerBackupCC.html");
        
    }

    /**
     * Every grid row is placed through a shared counter: ++row starts a new row, and reusing row
     * puts a component in the second column beside the previous label.
     */
    @Override
    protected void initComponents() {
    	
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        setLayout(new GridBagLayout());
        
        //create the scroll to hold the main panel
        JScrollPane scroll = new JScrollPane(main);
        this.add(scroll,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Starts at -1 so that the first ++row yields grid row 0; innerRow follows the same
        // pattern inside each sub-panel.
        int row = -1;

        lenghtRestrictions = new ArrayList();

        //Create the name field
        JLabel lblName = new JLabel(resource.getString("fld_backup_name"));
        main.add(lblName,
                new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        tfName = new JTextField();
        
        tfName.putClientProperty("help_page", "taskManagerBackupCC.html#name");        

        // tfName is a plain JTextField with no built-in cap, so this 64-character limit is only
        // reported by getErrors and not enforced while typing.
        lenghtRestrictions.add(new BackupCCPane.LenghtRestriction(tfName, 64, resource.getMessage("hdr_backup_name_too_long", new Object[] {new Integer(64)})));

        main.add(tfName,
                new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        //Create the description
        JLabel lblDescription = new JLabel(resource.getString("fld_backup_description"));
        main.add(lblDescription,
                new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        taDescription = new LimitedLengthTextArea(MAX_CHARS);
        taDescription.setLineWrap(true);
        taDescription.setRows(2);

        taDescription.putClientProperty("help_page", "taskManagerBackupCC.html#description");

        //add a counter for the remaining characters
        taDescription.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {

                charCounter = MAX_CHARS - taDescription.getText().length();
                lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " + new Integer(charCounter).toString());

            }

            public void insertUpdate(DocumentEvent e) {

                charCounter = MAX_CHARS - taDescription.getText().length();
                lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " + new Integer(charCounter).toString());

            }

            public void removeUpdate(DocumentEvent e) {

                charCounter = MAX_CHARS - taDescription.getText().length();
                lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " + new Integer(charCounter).toString());

            }
        });

        main.add(taDescription,
                new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        // The label is created after the listener above is attached but before any edit can fire
        // it, so the listener always finds it assigned.
        lblCharCounter = new JLabel("");
        lblCharCounter.setHorizontalAlignment(SwingConstants.RIGHT);

        // The count starts at the full cap because the area is empty when built.
        charCounter = MAX_CHARS;
        lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + new Integer(charCounter).toString());

        main.add(lblCharCounter,
                new GridBagConstraints(1, ++row, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
        
        JPanel backupTypes = new JPanel();
        backupTypes.setBorder( new TitledBorder(resource.getString("lbl_backup_type")));
        backupTypes.setLayout(new GridBagLayout());
        
        int innerRow = -1;
        
        btnStandart = new JRadioButton( resource.getString("rbt_standart") );

        
        btnStandart.putClientProperty("help_page", "taskManagerBackupCC.html#standard");

        backupTypes.add(btnStandart,
                new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
        btnFull = new JRadioButton( resource.getString("rbt_full") );

        btnFull.putClientProperty("help_page", "taskManagerBackupCC.html#full");
        
        
        backupTypes.add(btnFull,
                new GridBagConstraints(1, innerRow, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The group keeps exactly one of the two type radios selected once either has been chosen.
        ButtonGroup typesGroup = new ButtonGroup();
        typesGroup.add(btnStandart);
        typesGroup.add(btnFull);
        
        // Both branches first disable all six item checkboxes, so the item set always follows the
        // chosen type: standard ticks only the data item, and full ticks all six.
        ActionListener backupTypeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                backupOptionsSetEnabled(false);
                
            	if (btnStandart.isSelected()) {
                    // Clearing all six first ensures that switching from full to standard leaves
                    // only the data item ticked.
                    backupOptionsSetSelected(false);
                	chkData.setSelected(true);
                }
            	else if ( btnFull.isSelected()) {
                	backupOptionsSetSelected(true);
                }
            }               
        };
        btnStandart.addActionListener(backupTypeListener);
        btnFull.addActionListener(backupTypeListener);
        
        //Create the type of backup panel
        main.add(backupTypes,
                new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0,
                        GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE, new Insets(8, 4, 4, 4), 0, 0));
        
        // Six item checkboxes in two rows of three; setCommand later sets each one explicitly from
        // the command.
        JPanel backupOptions = new JPanel();
        backupOptions.setBorder( new TitledBorder(resource.getString("tlt_backup_options")));
        backupOptions.setLayout(new GridBagLayout());
        innerRow = -1;
        //configuration data to backup
        chkData = new JCheckBox(resource.getString("fld_backup_item_data"));

        chkData.putClientProperty("help_page", "taskManagerBackupCC.html#data");        
        
        backupOptions.add(chkData,
                new GridBagConstraints(0, ++innerRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 4, 4, 4), 0, 0));
        
        //CC firmware
        chkCcFirmware = new JCheckBox(resource.getString("fld_backup_item_cc_firmware"));

        chkCcFirmware.putClientProperty("help_page", "taskManagerBackupCC.html#CCfirmware");  
        
        backupOptions.add(chkCcFirmware,
                new GridBagConstraints(1, innerRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        //applications
        chkApplications = new JCheckBox(resource.getString("fld_backup_item_applications"));

        chkApplications.putClientProperty("help_page", "taskManagerBackupCC.html#applications");  

        backupOptions.add(chkApplications,
                new GridBagConstraints(2, innerRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 8, 4), 0, 0));
        //logs
        chkLogs = new JCheckBox(resource.getString("fld_backup_item_logs"));

        chkLogs.putClientProperty("help_page", "taskManagerBackupCC.html#logs");  

        backupOptions.add(chkLogs,
                new GridBagConstraints(0, ++innerRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        //firmware
        chkFirmware = new JCheckBox(resource.getString("fld_backup_item_firmwares"));

        chkFirmware.putClientProperty("help_page", "taskManagerBackupCC.html#firmware");  
        
        backupOptions.add(chkFirmware,
                new GridBagConstraints(1, innerRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        //CC licenses
        chkLicenses = new JCheckBox(resource.getString("fld_backup_item_licenses"));

        chkLicenses.putClientProperty("help_page", "backupCC.html#licenses");
        
        backupOptions.add(chkLicenses,
                new GridBagConstraints(2, innerRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 8, 4), 0, 0));
        
    	//Create the options panel
        main.add(backupOptions,
                new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0,
                        GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE, new Insets(8, 4, 4, 4), 0, 0));

        chkRemoveFiles = new JCheckBox(resource.getString("chk_remove_backup_files"));
        // The spinner is enabled only while this box is ticked; getCommand reads the spinner only
        // in that case too.
        chkRemoveFiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setRemoveFilesEnabled(chkRemoveFiles.isSelected());
            }
        });

        CustomTitledPane removeFilesField = new CustomTitledPane(chkRemoveFiles);
        removeFilesField.getContentPane().setLayout(new GridBagLayout());
        removeFilesField.getContentPane().add(new JLabel(resource.getString("lbl_remove_backup_files")),
                new GridBagConstraints(0, 0, 1,1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 2, 0), 0, 0));
        // Arguments are initial value 50, minimum 1, maximum 50 and step 1, so the kept count
        // cannot leave the range 1 to 50.
        removeFilesAfterSpinnerModel = new SpinnerNumberModel(MAX_BACKUP_FILES, 1, MAX_BACKUP_FILES, 1);
        spnRemoveFilesAfter = new JSpinner(removeFilesAfterSpinnerModel);
        spnRemoveFilesAfter.setPreferredSize(new Dimension(100,
                (int)spnRemoveFilesAfter.getPreferredSize().getHeight()));
        removeFilesField.getContentPane().add(spnRemoveFilesAfter,
                new GridBagConstraints(1, 0, 1, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

        // Width is set from the title checkbox plus twice the left and right insets, with the
        // height unchanged; for example, a 120-pixel checkbox with insets of 5 and 5 gives 120 +
        // 2*(5+5) = 140. Setting the maximum to the same size stops the layout from stretching it.
        Dimension temp = removeFilesField.getPreferredSize();
        Insets tempInsets = removeFilesField.getInsets();
        temp.setSize(
                (int)chkRemoveFiles.getPreferredSize().getWidth() + 2*(tempInsets.left+tempInsets.right),
                (int)temp.getHeight());
        removeFilesField.setPreferredSize(temp);
        removeFilesField.setMaximumSize(temp);


        JPanel removeFilesPanel = new JPanel();
        removeFilesPanel.setLayout(new GridBagLayout());
        removeFilesPanel.add(removeFilesField,
                new GridBagConstraints(0, 0, 1, 1, 1, 0,
                        GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                        new Insets(8, 4, 4, 4), 0, 0));
        String removeFilesWarning = resource.getString("lbl_remove_backup_files_warning");
        // The length cap equals the warning's own length so the text fits; the area is read-only,
        // transparent and borderless so it reads as a wrapped label.
        LimitedLengthTextArea removeFilesInfo = new LimitedLengthTextArea(removeFilesWarning.length());
        removeFilesInfo.setText(removeFilesWarning);
        removeFilesInfo.setEditable(false);
        removeFilesInfo.setLineWrap(true);
        removeFilesInfo.setOpaque(false);
        removeFilesInfo.setBorder(null);        
        removeFilesInfo.setWrapStyleWord(true);
        removeFilesInfo.setForeground(TelmezoLookAndFeel.BLUE_TEXT);
        removeFilesPanel.add(removeFilesInfo,
                new GridBagConstraints(1, 0, 2, 1, 1, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(8, 4, 4, 4), 0, 0));

        
        main.add(removeFilesPanel,
                new GridBagConstraints(0, ++row, 4, 1, 1, 0,
                        GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));


        //file options
        //enable upload
        chkUpload = new JCheckBox(resource.getString("chk_backup_to_remote"));

        chkUpload.putClientProperty("help_page", "taskManagerBackupCC.html#upload");
        
        // Ticking the box enables the host, port, credential, directory and file-name fields and
        // switches their labels to the required variants.
        chkUpload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setUploadPaneEnnabled(chkUpload.isSelected());
            }
        });

        CustomTitledPane uploadPanel = new CustomTitledPane(chkUpload);
        uploadPanel.getContentPane().setLayout(new GridBagLayout());
        innerRow = -1;
        //Add protocol types buttons using panel
        JPanel radioPanel = new JPanel(new GridBagLayout());
        btnFtp = new JRadioButton(resource.getString("btn_ftp"));

        btnFtp.putClientProperty("help_page", "taskManagerBackupCC.html#ftp");
        
        // getUploadURL reads this action command from the group's selection to form the URL
        // scheme.
        btnFtp.setActionCommand(FTP);
        radioPanel.add(btnFtp,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
        btnSftp = new JRadioButton(resource.getString("btn_sftp"));

        btnSftp.putClientProperty("help_page", "taskManagerBackupCC.html#sftp");
        
        btnSftp.setActionCommand(SFTP);
        radioPanel.add(btnSftp,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        protocolsGroup = new ButtonGroup();
        protocolsGroup.add(btnFtp);
        protocolsGroup.add(btnSftp);

        //set the ports when the protocol is selected
        ActionListener selectedProtocolActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (btnFtp.isSelected()) {
                    tfPort.setText(FTP_DEFAULT_PORT);
                }
                if (btnSftp.isSelected()) {
                    tfPort.setText(SFTP_DEFAULT_PORT);
                }
            }
        };
        
        btnFtp.addActionListener(selectedProtocolActionListener);
        btnSftp.addActionListener(selectedProtocolActionListener);

        uploadPanel
                .getContentPane()
                .add(new JLabel(resource.getString("lbl_protocol")),
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
        uploadPanel
                .getContentPane()
                .add(radioPanel,
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0,
                                0));
        //IP and port
        lblIpAddress = new JLabel(resource.getString("fld_interface_pane_ip_address"));
        lblPortName = new JLabel(resource.getString("lbl_port_leave_empty"));
        uploadPanel
                .getContentPane()
                .add(lblIpAddress,
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        uploadPanel
                .getContentPane()
                .add(lblPortName,
                        new GridBagConstraints(1, innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        //host
        tfHost = new JTextField();

        tfHost.putClientProperty("help_page", "taskManagerBackupCC.html#host");
        
        tfHost.setColumns(32);

        // Host length is checked against 257 characters in getErrors; the field itself accepts any
        // length.
        lenghtRestrictions.add(new BackupCCPane.LenghtRestriction(tfHost, 257, resource.getString("hdr_backup_hostname_too_long")));

        uploadPanel
                .getContentPane()
                .add(tfHost,
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        //port
        tfPort = new IntTextField(1, 65536);

        tfPort.putClientProperty("help_page", "taskManagerBackupCC.html#port");
        
        tfPort.setColumns(6);
        uploadPanel
                .getContentPane()
                .add(tfPort,
                        new GridBagConstraints(1, innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        //user and password
        uploadPanel
                .getContentPane()
                .add(new JLabel(resource.getString("fld_interface_pane_username")),
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        uploadPanel
                .getContentPane()
                .add(new JLabel(resource.getString("fld_interface_pane_password")),
                        new GridBagConstraints(1, innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        // The user name and password fields enforce their 64-character cap themselves, unlike the
        // name, host and directory fields, which rely on getErrors.
        tfUser = new LimitedLengthTextField(64);

        tfUser.putClientProperty("help_page", "taskManagerBackupCC.html#user");
        
        tfUser.setColumns(32);
        uploadPanel
                .getContentPane()
                .add(tfUser,
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pfPassword = new LimitedLengthPasswordField(64);

        pfPassword.putClientProperty("help_page", "taskManagerBackupCC.html#password");
        
        pfPassword.setColumns(32);
        uploadPanel
                .getContentPane()
                .add(pfPassword,
                        new GridBagConstraints(1, innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        //directory
        uploadPanel
                .getContentPane()
                .add(new JLabel(resource.getString("lbl_directory")),
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        tfDirectory = new JTextField();

        tfDirectory.putClientProperty("help_page", "taskManagerBackupCC.html#directory");
        
        lenghtRestrictions.add(new BackupCCPane.LenghtRestriction(tfDirectory, 255, resource.getString("hdr_backup_directory_path_too_long")));

        uploadPanel
                .getContentPane()
                .add(tfDirectory,
                        new GridBagConstraints(0, ++innerRow, 2, 1, 1.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        uploadPanel
                .getContentPane()
                .add(new JLabel(resource.getString("lbl_filename")),
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        tfFileName = new JTextField();

        tfFileName.setColumns(32);
        uploadPanel
                .getContentPane()
                .add(tfFileName,
                        new GridBagConstraints(0, ++innerRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.FIRST_LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        main.add(uploadPanel,
                new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));


        // An empty filler panel with weighty 1.0 takes all spare vertical space, which keeps the
        // form packed at the top of the scroll pane.
        JPanel panel = new JPanel();
        main.add(panel,
            new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(2, 2, 2, 2), 0, 0));


        // FTP port as the default before the stored defaults are applied.
        tfPort.setText(FTP_DEFAULT_PORT);
        
        // Both optional sections start disabled; this call also sets the labels to their
        // non-required text because chkUpload is not ticked.
        setRemoveFilesEnabled(false);
        setUploadPaneEnnabled(false);
        // Stored defaults overwrite host, port, directory, user and password, and pick a protocol
        // radio.
        populateUploadPaneComponents();
        
        // setSelected alone fires no action event, so doClick is needed to run backupTypeListener,
        // which disables the item checkboxes and ticks only the data item; doClick fires even when
        // the radio is already selected.
        btnStandart.setSelected(true);
        btnStandart.doClick();
        
    }

    /**
     * Each value starts at an empty or FTP default and is replaced only when the settings map
     * holds that key. When the map itself is null, no protocol radio is selected and the fields
     * are cleared, except the port, which is set to 21.
     */
    private void populateUploadPaneComponents() {

        String host = "";
        String port = FTP_DEFAULT_PORT;
        String user = "";
        String directory = "";
        String filename = "";
        String password = "";

        // The defaults come from the user access object as a string map keyed by the
        // remote_backup_* names below.
        Map<String, String> defaultBackupSettings = ctx.getAccess().getUserAccess().getDefaultBackupSettings();
        if (defaultBackupSettings != null) {

            String tmp = defaultBackupSettings.get("remote_backup_host");
            if (tmp != null) {
                host = tmp;
            }

            tmp = defaultBackupSettings.get("remote_backup_port");
            if (tmp != null) {
                port = tmp;
            }

            tmp = defaultBackupSettings.get("remote_backup_username");
            if (tmp != null) {
                user = tmp;
            }

            tmp = defaultBackupSettings.get("remote_backup_directory");
            if (tmp != null) {
                directory = tmp;
            }

            tmp = defaultBackupSettings.get("remote_backup_filename");
            if (tmp != null) {
                filename = tmp;
            }

            tmp = defaultBackupSettings.get("remote_backup_password");
            if (tmp != null) {
                password = tmp;
            }
            // A missing or unrecognised protocol value falls back to FTP. setSelected fires no
            // action event here, so the stored port is not replaced by the protocol default.
            tmp = defaultBackupSettings.get("remote_backup_protocol");
            if (tmp != null) {
                if (tmp.equals(FTP)) {
                    btnFtp.setSelected(true);
                }
                else if (tmp.equals(SFTP)){
                    btnSftp.setSelected(true);
                }
                else {
                    btnFtp.setSelected(true);
                }
            }
            else {
                btnFtp.setSelected(true);
            }
        }
        // Fields are written only after all keys are read, so a partial map still clears the
        // fields it does not mention.
        tfHost.setText(host);
        tfPort.setText(port);
        tfDirectory.setText(directory);
        tfUser.setText(user);
        pfPassword.setText(password);

    }

    /**
     * Enable / Disable the number of backup files to keep.
     * @param enabled
     */
    private void setRemoveFilesEnabled(boolean enabled) {
        spnRemoveFilesAfter.setEnabled(enabled);
    }

    /**
     * Enable / Disable file upload pane.
     * @param enabled
     */
    private void setUploadPaneEnnabled(boolean enabled) {
        // Enables or disables every upload control together, including both protocol radios.
        tfHost.setEnabled(enabled);
        tfPort.setEnabled(enabled);
        tfFileName.setEnabled(enabled);
        tfDirectory.setEnabled(enabled);
        tfUser.setEnabled(enabled);
        pfPassword.setEnabled(enabled);
        btnFtp.setEnabled(enabled);
        btnSftp.setEnabled(enabled);
        // The label text follows the checkbox state, not the argument; every caller in this class
        // passes a value that matches the checkbox.
        if ( this.chkUpload.isSelected() ) {
            lblIpAddress.setText(resource.getString("fld_interface_pane_ip_address_required"));
            lblPortName.setText(resource.getString("lbl_port_leave_empty_required"));
        }
        else {
            lblIpAddress.setText(resource.getString("fld_interface_pane_ip_address"));
            lblPortName.setText(resource.getString("lbl_port_leave_empty"));
        }
    }
    
    /**
     * Only enables or disables the item checkboxes; their ticks are left as they are.
     */
    private void backupOptionsSetEnabled( boolean enabled) {
        chkData.setEnabled(enabled);
        chkCcFirmware.setEnabled(enabled);
        chkApplications.setEnabled(enabled);
        chkLicenses.setEnabled(enabled);        
        chkFirmware.setEnabled(enabled);
        chkLogs.setEnabled(enabled);
    }


    /**
     * Ticks or clears all six item checkboxes at once, used by the type listener for the full and
     * standard presets.
     */
    private void backupOptionsSetSelected( boolean selected) {
        chkData.setSelected(selected);
        chkCcFirmware.setSelected(selected);
        chkApplications.setSelected(selected);
        chkLicenses.setSelected(selected);
        chkFirmware.setSelected(selected);
        chkLogs.setSelected(selected);
    }

    /**
     * Returns null; no title is supplied by this pane.
     */
    public String getTitle() {
        // Not in use
        return null;
    }

    /**
     * Returns null, so panel-level validation always passes; real checks are in getErrors.
     */
    public String validatePanel() {
        // Not in use
        return null;
    }

    /**
     * The current Command Center version from the shared cache is stored in each command this pane
     * builds.
     */
    private String getCurrentVersion(){
        return taskManagerCache.getCurrentCCVersion();
    }

    
    /**
     * Constructor argument order is version, name, description, then data, CC firmware, logs,
     * firmware, applications and licenses, then upload URL and custom file name; both of the last
     * two are empty strings when upload is off.
     */
    public Command getCommand() {
        BackupCommandCenterCommand cmd = new BackupCommandCenterCommand(getCurrentVersion(),
                tfName.getText(), taDescription.getText(), chkData.isSelected(),
                chkCcFirmware.isSelected(), chkLogs.isSelected(),chkFirmware.isSelected(),chkApplications.isSelected(),chkLicenses.isSelected(), getUploadURL(),getCustomFileName());

        // 0 = standard backup, 1 = full backup
        if (btnStandart.isSelected()) {
            cmd.setBackupType(0);
        }
        else if ( btnFull.isSelected()) {
            cmd.setBackupType(1);
        }
        
        // When the box is unticked, neither retention setter is called, so the command keeps its
        // own defaults for both.
        if (chkRemoveFiles.isSelected()) {
            cmd.setRemoveOld(true);
            cmd.setRemoveOldAfter(removeFilesAfterSpinnerModel.getNumber().intValue());
        }
        return cmd;
    }

    /**
     * Returns the trimmed file name only when upload is ticked and the trimmed text is not empty,
     * otherwise an empty string; for example, "  a.tgz " gives "a.tgz".
     */
    private String getCustomFileName() {
        
        String fileName = "";
        
        if ( ( tfFileName.getText().trim() != null )&& ( this.chkUpload.isSelected() ) )
            if (!tfFileName.getText().trim().equals(""))
                fileName = tfFileName.getText().trim();
        
        return fileName;
    }

    /**
     * Sets the custom backup file name; null clears the field.
     * 
     * @param fileName
     */
    private void setCustomFileName( String fileName ) {
        
        if ( fileName != null )
            tfFileName.setText(fileName);
        else
            tfFileName.setText("");
    }
    
    private String getUploadURL() {
        String uploadURL = "";
        //Nothing to upload when the upload is not enabled
        if (!chkUpload.isSelected()) {
            return uploadURL;
        }
        // A protocol radio must be selected when upload is ticked; getSelection returns null when
        // neither one is.
        String protocol = protocolsGroup.getSelection().getActionCommand();
        
        // URLEncoder form-encodes, so a space in the user name or password becomes '+' and
        // reserved characters such as '@' and ':' become percent escapes that cannot break the
        // authority part.
        String userNameEncoded = URLEncoder.encode(tfUser.getText());
        String passwordEncoded = URLEncoder.encode(new String( pfPassword.getPassword() )) ;
        String directoryName = tfDirectory.getText();
        //NOTE: spaces in the directory path are encoded so the resulting uri stays valid.
        directoryName = directoryName.replaceAll(" ", "%20");
        // IPv6 literals must be wrapped in square brackets in a URI so that their colons are not
        // read as the port separator.
        if ( ValidationUtils.isIpv6Address(tfHost.getText()) ) {
            uploadURL = protocol + "://" + userNameEncoded+":"+passwordEncoded + "@[" + IPv6Utils.uncompress(tfHost.getText())+"]";
        }
        else {
            uploadURL = protocol + "://" + userNameEncoded+":"+passwordEncoded+"@"+tfHost.getText(); 
        }
        // An empty port is left out, so the URL carries no port and setUploadSettings later reads
        // it back as an empty field.
        if (!tfPort.getText().trim().equals("")) {
            uploadURL += ":"+tfPort.getText().trim();
        }
        // The slash test uses the raw text; encoding spaces does not change the first character,
        // so the result is the same either way.
        if (!tfDirectory.getText().startsWith("/")) {
            uploadURL += "/";         
        }
        uploadURL += directoryName;
        return uploadURL;
    }

    /**
     * Always returns null. The type radio is clicked first because its listener resets the item
     * checkboxes, and the explicit values below must come after it to win. A backup type other
     * than 0 or 1 leaves the current radio as it is.
     */
    public ErrorList setCommand(Command command) {

        BackupCommandCenterCommand cmd = (BackupCommandCenterCommand) command;
        tfName.setText(cmd.getName());
        taDescription.setText(cmd.getDescription());

        if (cmd.getBackupType() == 0) {
            btnStandart.setSelected(true);
            btnStandart.doClick();
        }
        else if (cmd.getBackupType() == 1) {
            btnFull.setSelected(true);
            btnFull.doClick();
        }
        
        // Run after the doClick above so that the stored item choices replace the preset the type
        // listener applied.
        chkData.setSelected(cmd.getStoreData());
        chkCcFirmware.setSelected(cmd.getStoreCcFirmware());
        chkLogs.setSelected(cmd.getStoreLogs());
        chkFirmware.setSelected(cmd.getStoreFirmwares());
        chkApplications.setSelected(cmd.getStoreApplications());
        chkLicenses.setSelected(cmd.getStoreApplications());

        // A null removeOld counts as false, and the spinner's enabled state is kept in step with
        // the checkbox.
        Boolean removeOld = (cmd.getRemoveOld() != null) ? cmd.getRemoveOld() : Boolean.FALSE;
        chkRemoveFiles.setSelected(removeOld);
        setRemoveFilesEnabled(removeOld);
        // A null count falls back to 50, the maximum the spinner model allows.
        removeFilesAfterSpinnerModel.setValue( (cmd.getRemoveOldAfter() != null) ? cmd.getRemoveOldAfter() : MAX_BACKUP_FILES );

        // The upload fields are filled before the file name, and setCustomFileName writes the name
        // whether or not upload ended up ticked.
        this.setUploadSettings(cmd.getUploadURL());
        
        this.setCustomFileName(cmd.getCustomName());
        return null;
    }

    private void setUploadSettings(String uploadUrl) {
        
        if ((uploadUrl == null) || (uploadUrl.equals(""))) {
            //No upload url is set so only disable the upload component and exit the function.
            this.chkUpload.setSelected(false);
            this.setUploadPaneEnnabled(false);
            return;
        }
        
        //Set the check box and enable the components so the UI components can be set.
        this.chkUpload.setSelected(true);
        this.setUploadPaneEnnabled(true);
        
        URI uri;
        try {
            uri = new URI(uploadUrl);
            this.tfHost.setText( IPv6Utils.uncompress(uri.getHost()));
            // URI.getPort returns -1 when the URL has no port, which is shown as an empty port
            // field.
            int port = uri.getPort();
            if (port > 0) {
                this.tfPort.setText(new Integer(port).toString());
            }
            else {
                this.tfPort.setText("");
            }
            // URI.getPath returns the decoded path, so a %20 written by getUploadURL comes back as
            // a space.
            this.tfDirectory.setText(uri.getPath());
            String protocol = uri.getScheme();
            btnFtp.setSelected(protocol.equals(FTP));
            btnSftp.setSelected(protocol.equals(SFTP));
            // URI.getUserInfo returns the decoded user info, so the escapes added by URLEncoder
            // are undone, although '+' stays as a literal plus.
            String userInfo = uri.getUserInfo();
            // String.split drops trailing empty parts, so "bob:" yields one part and an empty
            // password; any count other than two parts also leaves the password empty.
            String userAndPassEncoded [] = userInfo.split(":");
            // A lone ":" means both the user and password were empty when the URL was built.
            if(userInfo.equals(":")) {
                this.tfUser.setText("");
                this.pfPassword.setText("");
            }
            else {
                this.tfUser.setText(userAndPassEncoded[0]);
                if (userAndPassEncoded.length == 2)
                    this.pfPassword.setText(userAndPassEncoded[1]);
                else
                    this.pfPassword.setText("");
            }
        } catch (URISyntaxException e) {
            // On a parse failure the trace is printed, upload stays ticked and enabled, and the
            // fields keep their earlier values.
            e.printStackTrace();
        }
    }
    
    /*
     * Validates the entered dialog data.
     */
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();

            // At least one of the six item checkboxes must be ticked.
            if (!chkApplications.isSelected() && !chkCcFirmware.isSelected() && !chkData.isSelected() && !chkFirmware.isSelected() && !chkLogs.isSelected() && !chkLicenses.isSelected()) {

                errorList.add(new BError(resource.getString("msg_backup_select_items")));

            }
            
            // Only an exactly empty name is rejected; a name of spaces only passes this check.
            if (tfName.getText().equals("")) {

                errorList.add(new BError(resource.getString("msg_backup_enter_name")));

            }
            if (chkUpload.isSelected()) {

                // check if the host is empty
                if (tfHost.getText().trim().equals(""))
                    errorList.add(new BError(resource.getString("msg_backup_invalid_ip_host")));

                // check if the host contains a valid IP
                if (!ValidationUtils.validateAddress(tfHost.getText(), true))
                    errorList.add(new BError(resource.getString("msg_backup_invalid_ip_host")));

                // check if the port is empty
                if (tfPort.getText().trim().equals(""))
                    errorList.add(new BError(resource.getString("msg_backup_enter_port")));

                // check if the port contains an invalid port number
                if (!ValidationUtils.validatePort(tfPort.getText()))
                    errorList.add(new BError(resource.getString("msg_backup_enter_port")));

                // A backslash anywhere in the directory is rejected.
                if (tfDirectory.getText().indexOf('\\') > -1) {
                    errorList.add(new BError(resource.getString("msg_backup_invalid_ftp_path")));
                }
            }

            // Each restriction compares the field's current length to its cap; for example, a
            // 65-character name exceeds 64 and adds that restriction's message.
            for (int i = 0; i < lenghtRestrictions.size(); i++) {
                BackupCCPane.LenghtRestriction restriction = (BackupCCPane.LenghtRestriction) lenghtRestrictions.get(i);

                if (restriction.maxSize < restriction.field.getText().length()) {
                    errorList.add(new BError(restriction.errorMessage));
                }
            }

            return errorList;
        }
   
}
