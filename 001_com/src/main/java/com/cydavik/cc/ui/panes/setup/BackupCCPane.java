/*
 * Builds and drives a form for creating a Command Center backup: a name, a description, a standard
 * or full type, six item checkboxes, and an optional remote upload section with FTP or SFTP
 * protocol, host, port, user, password, directory and file name. execute asks the server whether
 * another backup may be added, loads the user's stored remote defaults into the upload fields, and
 * leaves those fields disabled until the upload box is ticked. The OK button runs
 * BackupCCHeavyAction, whose validate checks items, host, port, name and length limits before its
 * execute passes the checkbox states, a URL from getUploadURL and a custom file name to the system
 * access backup call. The save-as-default and reset-to-default actions write a map of
 * remote_backup_* keys through the user access and then refresh the fields. initComponents must
 * run before execute, because execute, the listeners and the actions all use the components it
 * creates.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CustomTitledPane;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * GUI to perform a backup of the Command Center installation.
 */

public class BackupCCPane extends CCActionPane {

  /**
   * Put into tfPort when FTP is clicked, when upload is toggled with an empty port and FTP
   * selected, as execute's starting port, and by the reset action, which also stores it as the
   * default.
   */
  private static final String FTP_DEFAULT_PORT = "21";

  private static final String SFTP_DEFAULT_PORT = "22";

  /**
   * Used as the SFTP radio button's action command, so the same string becomes the URL scheme in
   * getUploadURL and the value matched against remote_backup_protocol in execute.
   */
  private static final String SFTP = "sftp";

  /**
   * Used as the FTP radio button's action command and as the stored protocol value; execute also
   * falls back to FTP for a missing or unrecognised stored protocol.
   */
  private static final String FTP = "ftp";

  // maximum number of description chars
  private static final int MAX_CHARS = 255;

  // Buttons
  private JButton btnBackup;
  private JButton btnCancel;
  private JLabel lblMessage;

  // Items checkboxes
  private JCheckBox chkData;
  private JCheckBox chkCcFirmware;
  private JCheckBox chkLogs;
  private JCheckBox chkFirmware;
  private JCheckBox chkApplications;
  private JCheckBox chkLicenses;

  /**
   * Taken from the context at the start of execute and passed as the first argument of
   * backupCommandCenter, so it holds null until the pane has loaded once.
   */
  private String currentVersion;

  //  Backup properties
  private LimitedLengthTextField tfName;
  private LimitedLengthTextArea taDescription;
  private JCheckBox chkUpload;
  private LimitedLengthPasswordField pfPassword;
  private LimitedLengthTextField tfUser;
  private JTextField tfDirectory;
  private LimitedLengthTextField tfHost;
  private JTextField tfPort;
  private ButtonGroup protocolsGroup;
  private JRadioButton btnFtp;
  private JRadioButton btnSftp;
  /**
   * Filled in initComponents with entries for the name (64), host (257) and directory (255)
   * fields; BackupCCHeavyAction.validate scans it in insertion order after its other checks and
   * returns the first exceeded entry's message.
   */
  private List lenghtRestrictions;
  private JRadioButton btnFull;
  private JRadioButton btnStandard;
  private JTextField tfFileName;
  private JLabel lblIpAddress;
  private JLabel lblPortName;

  // Description counter
  private JLabel lblCharCounter;
  /**
   * Remaining description characters, MAX_CHARS minus the current length; it is recomputed only
   * inside BackupCCHeavyAction.validate, so the label follows typing only as often as validation
   * runs. A 40-character description gives 255 - 40 = 215.
   */
  private int charCounter;

  private JButton btnResetToDefault;
  private JButton btnSaveAsDefault;
  /**
   * Kept as a field so execute can enable or disable btnBackup, which is built on this action,
   * from the server's permission answer.
   */
  private BackupCCHeavyAction backupAction;
  /**
   * Raw answer of canAddNewCCBackup; execute treats a Boolean as the permission, the exact string
   * "CMD_DISCONNECTED_STRING" as a disconnect, and anything else as an error.
   */
  private Object result;

  /**
   * Only stores the context and the help page; no components exist until initComponents runs.
   */
  public BackupCCPane(CCContext ctx) {
    super(ctx);
    putClientProperty("help_page", "backupCC.html");
  }

  /**
   * Lays the form out top to bottom in a grid bag; row starts at 0 and is pre-incremented, so the
   * first label lands at row 1 and each later block takes the next row.
   */
  public void initComponents() {
    int row = 0;
    lenghtRestrictions = new ArrayList();

    JLabel lblName = new JLabel(resource.getString("fld_backup_name"));
    add(
      lblName,
      new GridBagConstraints(
        0,
        ++row,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2),
        0,
        0));

    // The field itself is capped at 64 characters and the matching LenghtRestriction below uses
    // the same 64, so both limits agree.
    tfName = new LimitedLengthTextField(64);
    tfName.putClientProperty("help_page", "backupCC.html#name");

    // The message is formatted with the same 64 so the text shown to the user names the real
    // limit.
    lenghtRestrictions.add(
      new LenghtRestriction(
        tfName,
        64,
        resource.getMessage("hdr_backup_name_too_long", new Object[] { new Integer(64) })));
    tfName.setColumns(64);
    // The name, description, type and item controls, the upload checkbox and the two host/port
    // labels carry this property as FALSE; the host, port, user, password, directory and file name
    // fields never set it.
    tfName.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    add(
      tfName,
      new GridBagConstraints(
        0,
        ++row,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 0, 2, 2),
        0,
        0));

    JLabel lblDescription = new JLabel(resource.getString("fld_backup_description"));
    add(
      lblDescription,
      new GridBagConstraints(
        0,
        ++row,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2),
        0,
        0));

    // The description is capped by the component at MAX_CHARS (255) and has no LenghtRestriction
    // entry; validate only reports the remaining count for it.
    taDescription = new LimitedLengthTextArea(MAX_CHARS);
    taDescription.setLineWrap(true);
    taDescription.setRows(2);
    taDescription.putClientProperty("help_page", "backupCC.html#description");
    taDescription.setColumns(75);
    taDescription.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    add(
      taDescription,
      new GridBagConstraints(
        0,
        ++row,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 0, 2, 2),
        0,
        0));

    lblCharCounter = new JLabel("");
    lblCharCounter.setHorizontalAlignment(SwingConstants.RIGHT);
    // Starts at the full 255 so the label shows the whole allowance before anything is typed.
    charCounter = MAX_CHARS;
    lblCharCounter.setText(
      resource.getString("lbl_motd_remaining_chars")
        + " "
        + (new Integer(charCounter)).toString());

    add(
      lblCharCounter,
      new GridBagConstraints(
        0,
        ++row,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 0, 2, 2),
        0,
        0));

    JPanel backupTypes = new JPanel();
    backupTypes.setBorder(new TitledBorder(resource.getString("lbl_backup_type")));
    backupTypes.setLayout(new GridBagLayout());

    int innerRow = -1;

    btnStandard = new JRadioButton(resource.getString("rbt_standart"));
    btnStandard.putClientProperty("help_page", "backupCC.html#standard");
    btnStandard.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    backupTypes.add(
      btnStandard,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 2, 0),
        0,
        0));

    btnFull = new JRadioButton(resource.getString("rbt_full"));
    btnFull.putClientProperty("help_page", "backupCC.html#full");
    btnFull.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    backupTypes.add(
      btnFull,
      new GridBagConstraints(
        1,
        0,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0),
        0,
        0));

    // Makes standard and full mutually exclusive; execute and setInitialState select standard when
    // they reset the form.
    ButtonGroup typesGroup = new ButtonGroup();
    typesGroup.add(btnStandard);
    typesGroup.add(btnFull);

    // Every click on either type first disables all six item checkboxes, and this class never
    // passes true to backupOptionsSetEnabled, so after a click the items are fixed by the type:
    // standard ticks data only, full ticks all six.
    ActionListener backupTypeListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        backupOptionsSetEnabled(false);

        if (btnStandard.isSelected()) {
          chkData.setSelected(true);
          chkCcFirmware.setSelected(false);
          chkApplications.setSelected(false);
          chkLicenses.setSelected(false);
          chkFirmware.setSelected(false);
          chkLogs.setSelected(false);
        }
        else if (btnFull.isSelected()) {
          backupOptionsSetSelected(true);
        }
      }
    };

    btnStandard.addActionListener(backupTypeListener);
    btnFull.addActionListener(backupTypeListener);

    add(
      backupTypes,
      new GridBagConstraints(
        0,
        ++row,
        2,
        1,
        1.0,
        0.0,
        GridBagConstraints.LAST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(8, 4, 4, 4),
        0,
        0));

    // Item checkboxes sit in two rows of three: data, CC firmware and applications on row 0, then
    // logs, firmware and licenses on row 1.
    JPanel backupOptions = new JPanel();
    backupOptions.setBorder(new TitledBorder(resource.getString("tlt_backup_options")));

    backupOptions.setLayout(new GridBagLayout());

    innerRow = -1;

    chkData = new JCheckBox(resource.getString("fld_backup_item_data"));
    chkData.putClientProperty("help_page", "backupCC.html#data");
    chkData.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    backupOptions.add(
      chkData,
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(2, 4, 4, 4),
        0,
        0));

    chkCcFirmware = new JCheckBox(resource.getString("fld_backup_item_cc_firmware"));
    chkCcFirmware.putClientProperty("help_page", "backupCC.html#ccFirmware");
    chkCcFirmware.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    backupOptions.add(
      chkCcFirmware,
      new GridBagConstraints(
        1,
        innerRow,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 4, 4),
        0,
        0));

    chkApplications = new JCheckBox(resource.getString("fld_backup_item_applications"));
    chkApplications.putClientProperty("help_page", "backupCC.html#applications");
    chkApplications.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    backupOptions.add(
      chkApplications,
      new GridBagConstraints(
        2,
        innerRow,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 8, 4),
        0,
        0));

    chkLogs = new JCheckBox(resource.getString("fld_backup_item_logs"));
    chkLogs.putClientProperty("help_page", "backupCC.html#logs");
    chkLogs.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    backupOptions.add(
      chkLogs,
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 4, 4),
        0,
        0));

    chkFirmware = new JCheckBox(resource.getString("fld_backup_item_firmwares"));
    chkFirmware.putClientProperty("help_page", "backupCC.html#firmware");
    chkFirmware.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    backupOptions.add(
      chkFirmware,
      new GridBagConstraints(
        1,
        innerRow,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 4, 4),
        0,
        0));

    chkLicenses = new JCheckBox(resource.getString("fld_backup_item_licenses"));
    chkLicenses.putClientProperty("help_page", "backupCC.html#licenses");
    chkLicenses.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    backupOptions.add(
      chkLicenses,
      new GridBagConstraints(
        2,
        innerRow,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 8, 4),
        0,
        0));

    add(
      backupOptions,
      new GridBagConstraints(
        0,
        ++row,
        2,
        1,
        1.0,
        0.0,
        GridBagConstraints.LAST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(8, 4, 4, 4),
        0,
        0));

    // Ticking or unticking upload calls setRemoteBackupOptions, which enables or disables every
    // upload field to match and swaps the host and port labels between plain and required text.
    chkUpload = new JCheckBox(resource.getString("chk_backup_to_remote"));
    chkUpload.putClientProperty("help_page", "backupCC.html#upload");
    chkUpload.putClientProperty(
      "GUI_SAVE_COMPONENT_STATE",
      Boolean.FALSE);

    chkUpload.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setRemoteBackupOptions();
        }
      });

    CustomTitledPane uploadPanel = new CustomTitledPane(chkUpload);

    uploadPanel.getContentPane().setLayout(new GridBagLayout());

    innerRow = -1;

    JPanel radioPanel = new JPanel(new GridBagLayout());

    btnFtp = new JRadioButton(resource.getString("btn_ftp"));
    btnFtp.putClientProperty("help_page", "backupCC.html#ftp");
    // getUploadURL reads the selected button's action command from protocolsGroup and uses it
    // verbatim as the URL scheme, so these commands must stay "ftp" and "sftp".
    btnFtp.setActionCommand(FTP);
    radioPanel.add(
      btnFtp,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 2, 0),
        0,
        0));

    btnSftp = new JRadioButton(resource.getString("btn_sftp"));
    btnSftp.putClientProperty("help_page", "backupCC.html#sftp");
    btnSftp.setActionCommand(SFTP);
    radioPanel.add(
      btnSftp,
      new GridBagConstraints(
        1,
        0,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0),
        0,
        0));

    // Holds the two protocol buttons; getUploadURL reads its selected model when upload is ticked,
    // and execute, reset and setInitialState select FTP in it.
    protocolsGroup = new ButtonGroup();
    protocolsGroup.add(btnFtp);
    protocolsGroup.add(btnSftp);

    // Each protocol click overwrites the port with that protocol's default, replacing any port the
    // user typed; clicking SFTP with port 2121 entered leaves 22.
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

    uploadPanel.getContentPane().add(
      new JLabel(resource.getString("lbl_protocol")),
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.LINE_START,
        GridBagConstraints.NONE,
        new Insets(0, 2, 2, 2),
        0,
        0));

    uploadPanel.getContentPane().add(
      radioPanel,
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 0, 2, 2),
        0,
        0));

    // Both labels are re-texted by setRemoteBackupOptions, which switches to the required-field
    // variants while upload is ticked.
    lblIpAddress = new JLabel(resource.getString("fld_interface_pane_ip_address"));
    lblPortName = new JLabel(resource.getString("lbl_port_leave_empty"));

    lblIpAddress.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
    lblPortName.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);




    uploadPanel.getContentPane().add(
      lblIpAddress,
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),
        0,
        0));

    uploadPanel.getContentPane().add(
      lblPortName,
      new GridBagConstraints(
        1,
        innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2),
        0,
        0));

    // Host input is capped at 255 characters by the component and is also listed in
    // lenghtRestrictions for validate.
    tfHost = new LimitedLengthTextField(255);
    tfHost.putClientProperty("help_page", "backupCC.html#host");
    tfHost.setColumns(32);

    lenghtRestrictions.add(
      new LenghtRestriction(
        tfHost,
        257,
        resource.getString("hdr_backup_hostname_too_long")));

    uploadPanel.getContentPane().add(
      tfHost,
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 15),
        0,
        0));

    tfPort = new IntTextField(1, 65536);
    tfPort.putClientProperty("help_page", "backupCC.html#port");
    tfPort.setColumns(6);
    uploadPanel.getContentPane().add(
      tfPort,
      new GridBagConstraints(
        1,
        innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),
        0,
        0));

    uploadPanel.getContentPane().add(
      new JLabel(resource.getString("fld_interface_pane_username")),
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),
        0,
        0));

    uploadPanel.getContentPane().add(
      new JLabel(resource.getString("fld_interface_pane_password")),
      new GridBagConstraints(
        1,
        innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),
        0,
        0));

    // The user name is capped at 64 characters by the component and has no LenghtRestriction
    // entry.
    tfUser = new LimitedLengthTextField(64);

    tfUser.putClientProperty("help_page", "backupCC.html#user");
    tfUser.setColumns(32);

    uploadPanel.getContentPane().add(
      tfUser,
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 15),
        0,
        0));

    // The password is capped at 128 characters; getUploadURL and the save-as-default action read
    // it through getPassword and turn the char array into a String.
    pfPassword = new LimitedLengthPasswordField(128);
    pfPassword.putClientProperty("help_page", "backupCC.html#password");
    pfPassword.setColumns(32);

    uploadPanel.getContentPane().add(
      pfPassword,
      new GridBagConstraints(
        1,
        innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),
        0,
        0));

    uploadPanel.getContentPane().add(
      new JLabel(resource.getString("lbl_directory")),
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),
        0,
        0));

    // A plain JTextField with no built-in cap, so its 255-character limit exists only as the
    // LenghtRestriction entry checked in validate.
    tfDirectory = new JTextField();
    tfDirectory.putClientProperty("help_page", "backupCC.html#directory");

    lenghtRestrictions.add(
      new LenghtRestriction(
        tfDirectory,
        255,
        resource.getString("hdr_backup_directory_path_too_long")));

    tfDirectory.setColumns(32);

    uploadPanel.getContentPane().add(
      tfDirectory,
      new GridBagConstraints(
        0,
        ++innerRow,
        2,
        1,
        1.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 100),
        0,
        0));

    // The reset button shares the directory row, placed in grid column 3 to the right of the
    // directory field.
    ResetToDefaultAction rtda = new ResetToDefaultAction();
    btnResetToDefault = new JButton(rtda);
    btnResetToDefault.putClientProperty("help_page", "backupCC.html#resetToDefaultButton");
    btnResetToDefault.putClientProperty("OK_BUTTON",
                                        Boolean.TRUE);
    btnResetToDefault.putClientProperty(
      "GUI_MANAGED_STATE_COMPONENTS",
      "");
    uploadPanel.getContentPane().add(btnResetToDefault,
                                     new GridBagConstraints(
      3,
      innerRow,
      1,
      1,
      0.0,
      0.0,
      GridBagConstraints.FIRST_LINE_START,
      GridBagConstraints.NONE,
      new Insets(8, 2, 2, 2),
      0,
      0));

    uploadPanel.getContentPane().add(
      new JLabel(resource.getString("lbl_filename")),
      new GridBagConstraints(
        0,
        ++innerRow,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),
        0,
        0));

    // The file name is read, trimmed, by getCustomFileName only when upload is ticked; it has no
    // length cap and no LenghtRestriction entry.
    tfFileName = new JTextField();
    tfFileName.setColumns(32);

    uploadPanel.getContentPane().add(
      tfFileName,
      new GridBagConstraints(
        0,
        ++innerRow,
        2,
        1,
        1.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),
        0,
        0));

    // The save button shares the file name row in column 3; its action reads the current upload
    // fields and stores them as the user's defaults.
    SaveAsDefaultAction sada = new SaveAsDefaultAction();
    btnSaveAsDefault = new JButton(sada);
    btnSaveAsDefault.putClientProperty("help_page", "backupCC.html#saveAsDefaultButton");
    btnSaveAsDefault.putClientProperty("OK_BUTTON",
                                       Boolean.TRUE);
    btnSaveAsDefault.putClientProperty(
      "GUI_MANAGED_STATE_COMPONENTS",
      "");
    uploadPanel.getContentPane().add(btnSaveAsDefault,
                                     new GridBagConstraints(
      3,
      innerRow,
      1,
      1,
      0.0,
      0.0,
      GridBagConstraints.FIRST_LINE_START,
      GridBagConstraints.NONE,
      new Insets(8, 2, 2, 2),
      0,
      0));

    add(
      uploadPanel,
      new GridBagConstraints(
        0,
        ++row,
        2,
        1,
        1.0,
        0.0,
        GridBagConstraints.FIRST_LINE_START,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 4, 4),
        0,
        0));

    // execute enables or disables btnBackup according to the Boolean permission, so the action
    // cannot be used once the server reports the backup limit.
    backupAction = new BackupCCHeavyAction();

    btnBackup = new JButton(backupAction);
    btnBackup.putClientProperty("help_page", "backupCC.html#okButton");
    btnBackup.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
    // Cancel runs ClearAction, which resets the form to its initial values through setInitialState
    // rather than closing the pane.
    btnCancel = new JButton(new ClearAction(resource.getString("btn_cancel")));
    btnCancel.putClientProperty("help_page", "backupCC.html#cancelButton");

    JPanel pnlButtons = GUIUtils.constructButtonsPane(
        new Object[] { btnBackup, btnCancel }, false);

    add(
      pnlButtons,
      new GridBagConstraints(
        0,
        ++row,
        2,
        1,
        1.0,
        1.0,
        GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 4, 5),
        0,
        0));
  }

  public String getTitle() {
    return resource.getString("main_backup_command_center");
  }

  /**
   * Matches the widest gridwidth of 2 used by the type, options, upload and button blocks.
   */
  public int getColumnsCount() {
    return 2;
  }

  /**
   * Order matters: the version is captured first for the backup call, permission is asked next, a
   * disconnect stops everything, then defaults fill the upload fields, and only then are the name,
   * description and OK button enabled or locked.
   */
  protected Object execute() {
    currentVersion = ctx.getServerVersion();

    result = access.getSystemAccess().canAddNewCCBackup();
    // Returns before touching any field, so a disconnected load leaves the form as it was.
    if (result instanceof String && result.toString().equals("CMD_DISCONNECTED_STRING")) {
      return null;
    }

    // Starting values used when no defaults are stored: empty strings everywhere and FTP's port
    // 21.
    String host = "";
    String port = BackupCCPane.FTP_DEFAULT_PORT;
    String user = "";
    String directory = "";
    String filename = "";
    String password = "";
    String tmp = null;

    Map<String, String> defaultBackupSettings = null;
    // Defaults are fetched for every non-disconnect result, including a Boolean false or an error
    // string, so the upload fields are filled even when the backup itself will be refused.
    if ((result instanceof String && !result.toString().equals("CMD_DISCONNECTED_STRING")) || !(result instanceof String)) {
      defaultBackupSettings = access.getUserAccess().getDefaultBackupSettings();
    }

    if (defaultBackupSettings != null) {

      tmp = defaultBackupSettings.get("remote_backup_host");
      if (tmp != null) {
        host = tmp;
      }

      port = defaultBackupSettings.get("remote_backup_port");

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

      // Only the exact string "sftp" selects SFTP; "ftp", a missing key or any other value selects
      // FTP. The reset action stores "" here, so the next load after a reset selects FTP.
      tmp = defaultBackupSettings.get("remote_backup_protocol");
      if (tmp != null) {
        if (tmp.equals(FTP)) {
          btnFtp.setSelected(true);
        }
        else if (tmp.equals(SFTP)) {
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

    // Upload is unticked and every upload control disabled on each load, whatever the stored
    // defaults are; the values are still filled in so they appear once the user ticks upload.
    btnFtp.setEnabled(false);
    btnSftp.setEnabled(false);
    chkUpload.setSelected(false);
    tfHost.setEnabled(false);
    tfHost.setText(host);
    tfPort.setEnabled(false);
    tfPort.setText(port);
    tfDirectory.setEnabled(false);
    tfDirectory.setText(directory);
    tfFileName.setEnabled(false);
    tfFileName.setText(filename);
    tfUser.setEnabled(false);
    tfUser.setText(user);
    pfPassword.setEnabled(false);
    pfPassword.setText(password);

    boolean setEnabled = false;

    // A Boolean result always shows the panel; false disables OK, shows the maximum-reached dialog
    // and makes name and description read-only.
    if (result instanceof Boolean) {
      setEnabled = ((Boolean) result).booleanValue();
      btnBackup.setEnabled(setEnabled);
      // setSelected alone fires no ActionEvent, so doClick is needed to run the type listener,
      // which ticks data only and disables the item checkboxes on every load.
      btnStandard.setSelected(true);
      btnStandard.doClick();

      if (!setEnabled) {
        JOptionPane.showMessageDialog(
          ctx.getOptionComponent(),
          resource.getString("msg_backups_maximum_reached"),
          resource.getString("msg_info"),
          JOptionPane.INFORMATION_MESSAGE);
      }

      tfName.setText("");
      tfName.setEditable(setEnabled);

      taDescription.setText("");
      taDescription.setEditable(setEnabled);

      shouldShowPanel = true;
    }
    else {
      if (result instanceof String && result.toString().equals("CMD_DISCONNECTED_STRING")) {
        shouldShowPanel = false;
        return null;
      }

      // Any non-Boolean, non-disconnect result shows the error dialog and keeps the panel hidden.
      JOptionPane.showMessageDialog(
        ctx.getOptionComponent(),
        resource.getString("msg_backups_error"),
        resource.getString("msg_error"),
        JOptionPane.ERROR_MESSAGE);
      shouldShowPanel = false;
    }
    return null;
  }


  /**
   * saveState is called after the superclass post-processing, once execute has filled the fields;
   * setRemoteBackupOptions and both default actions also call it at their own points.
   */
  protected void postExecute(Object obj) {
    super.postExecute(obj);
    stateController.saveState();
  }

  /**
   * Returns the status message a descendant defines
   * @return String
   */
  protected String getStatusMessage() {
    return resource.getString("stm_load_pane");
  }

  /**
   *
   * @param ae ActionEvent
   */
  public void actionPerformed(ActionEvent ae) {
    ctx.getOptionComponent().setCursor(
      Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    ae.getActionCommand();


    ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Applies the same enabled flag to all six item checkboxes; only the type listener calls it.
   */
  private void backupOptionsSetEnabled(boolean mode) {
    chkData.setEnabled(mode);
    chkCcFirmware.setEnabled(mode);
    chkApplications.setEnabled(mode);
    chkLicenses.setEnabled(mode);
    chkFirmware.setEnabled(mode);
    chkLogs.setEnabled(mode);
  }

  /**
   * Ticks or unticks all six item checkboxes at once; the full type passes true.
   */
  private void backupOptionsSetSelected(boolean mode) {
    chkData.setSelected(mode);
    chkCcFirmware.setSelected(mode);
    chkApplications.setSelected(mode);
    chkLicenses.setSelected(mode);
    chkFirmware.setSelected(mode);
    chkLogs.setSelected(mode);
  }

  /**
   * Backup Command Center heavy action
   */
  private class BackupCCHeavyAction extends CCProgressAction implements Validator {

    /**
     * Each failing validate branch sets this before returning: true for no items or a non-empty
     * invalid port, false for host, empty-port and name failures; length failures and success keep
     * the previous value. It starts true.
     */
    private boolean showMessage = true;
    public BackupCCHeavyAction() {
      super(BackupCCPane.this.ctx, resource.getString("btn_ok"));
    }

    /**
     *
     * @return String
     */
    protected String getStatusMessage() {
      return resource.getString("stm_backup_command_center");
    }

    /**
     * Run backup Command Center heavy execute.
     *
     * @return Boolean
     */
    protected Object execute() {
      // Arguments go in the order version, name, description, then data, CC firmware, logs,
      // firmware, applications and licenses flags, then the upload URL and custom file name, which
      // are both empty strings when upload is unticked.
      boolean succ = access.getSystemAccess().backupCommandCenter(currentVersion, tfName.getText(),
          taDescription.getText(), chkData.isSelected(), chkCcFirmware.isSelected(),
          chkLogs.isSelected(), chkFirmware.isSelected(), chkApplications.isSelected(),
          chkLicenses.isSelected(), getUploadURL(), getCustomFileName());

      // Only a successful backup writes the log entry and shows the status pane; a failure just
      // returns false with no dialog from this method.
      if (succ) {
        ctx.getLog().logExec("logx_backup_cc");
        ctx.getStatusPane().setStatus(resource.getString("ssm_backup_command_center"), "");
        ctx.getStatusPane().showPane();
      }

      return succ;
    }

    /**
     * Returns the trimmed file name only when upload is ticked and the field is not blank; "
     * nightly.tar " gives "nightly.tar", while a blank field or unticked upload gives "".
     */
    private String getCustomFileName() {
      String fileName = "";
      if (tfFileName.getText() != null && !tfFileName.getText().trim().equals("") &&
          chkUpload.isSelected() && !tfFileName.getText().trim().equals("")) {
        fileName = tfFileName.getText().trim();
      }
      return fileName;
    }

    /**
     * Checks the backup fields
     *
     * @return errorMsg
     */
    public String validate() {

      // Refreshes the remaining-character label on each validation pass; a 30-character
      // description shows 225.
      charCounter = MAX_CHARS - taDescription.getText().length();
      lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars")
          + " " + (new Integer(charCounter)).toString());

      // Checks run in a fixed order and the first failure wins: no items, then empty host, then
      // invalid host, then port, then empty name, then the length limits. Host and port are
      // checked only when upload is ticked.
      if (!chkApplications.isSelected() && !chkCcFirmware.isSelected() &&
          !chkData.isSelected() && !chkFirmware.isSelected() &&
          !chkLogs.isSelected() && !chkLicenses.isSelected()) {
        showMessage = true;
        return resource.getString("msg_backup_select_items");
      }
      else if (chkUpload.isSelected() && ValidationUtils.checkEmptyString(tfHost.getText())) {
        showMessage = false;
        return resource.getString("msg_backup_invalid_ip_host");
      }
      else if (chkUpload.isSelected() && !ValidationUtils.checkEmptyString(tfHost.getText())
          && !ValidationUtils.validateAddress(tfHost.getText(), true)) {
        showMessage = false;
        return resource.getString("msg_backup_invalid_ip_host");
      }
      else if (chkUpload.isSelected() && ValidationUtils.checkEmptyString(tfPort.getText())
          && !ValidationUtils.validatePort(tfPort.getText())) {
        showMessage = false;
        return resource.getString("msg_backup_enter_port");
      }
      else if (chkUpload.isSelected() && !ValidationUtils.checkEmptyString(tfPort.getText())
          && !ValidationUtils.validatePort(tfPort.getText())) {
        showMessage = true;
        return resource.getString("msg_backup_enter_port");
      }
      else if (ValidationUtils.checkEmptyString(tfName.getText())) {
        showMessage = false;
        return resource.getString("msg_backup_enter_name");
      }

      // Compares each stored maximum with the field's current text length; a 65-character name
      // against 64 returns the name-too-long message, and later entries are not checked.
      for (int i = 0; i < lenghtRestrictions.size(); i++) {
        LenghtRestriction restriction = (LenghtRestriction) lenghtRestrictions.get(i);
        if (restriction.maxSize < restriction.field.getText().length()) {
          return restriction.errorMessage;
        }
      }

      // A null result means every check passed.
      return null;
    }

    public boolean shouldDisplayMessage() {
      return showMessage;
    }
   }

  public String getInvitationMessage() {
    return resource.getString("fld_backup_message");
  }

  /**
   * Holder pairing a text field with its maximum length and the message validate returns when the
   * text is longer.
   */
  public static class LenghtRestriction extends ArrayList {
    public JTextField field;
    public int maxSize;
    public String errorMessage;

    public LenghtRestriction(JTextField f, int max, String error) {
      field = f;
      maxSize = max;
      errorMessage = error;
    }
  }

  /**
   * Validates the host and port only when upload is ticked, then stores the current upload fields
   * as the user's defaults through setDefaultBackupSettings.
   */
  private class SaveAsDefaultAction extends CCProgressAction implements Validator {
    private static final long serialVersionUID = 1L;
    private boolean showMessage = false;

    public SaveAsDefaultAction() {
      super(BackupCCPane.this.ctx, resource.getString("btn_save_as_default"));
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
     */
    protected Object execute() {

      // Captured before the dialog: when the save button does not own focus as the action starts,
      // the pane is hidden after a successful save; otherwise it stays open.
      final boolean isBtnSaveAsDefaultPressed = btnSaveAsDefault.isFocusOwner();

      // Clears the error icon and re-runs the validator controller's validation before the
      // settings are built.
      validatorController.setErrorIcon(false);
      validatorController.performValidation();

      Map<String,String> defaultSettings = new HashMap<String, String>();
      // The host is stored after IPv6Utils.uncompress, and the password is turned from its char
      // array into a String before going into the map.
      defaultSettings.put("remote_backup_host", IPv6Utils.uncompress(tfHost.getText()));
      defaultSettings.put("remote_backup_port", tfPort.getText());
      defaultSettings.put("remote_backup_username", tfUser.getText());
      defaultSettings.put("remote_backup_directory", tfDirectory.getText());
      // The default file name is always stored empty, whatever tfFileName holds, so execute loads
      // an empty file name afterwards.
      defaultSettings.put("remote_backup_filename", "");
      defaultSettings.put("remote_backup_password", new String(pfPassword.getPassword()));
      // Stores "ftp" when FTP is selected and "sftp" in every other case, including when neither
      // button is selected.
      defaultSettings.put("remote_backup_protocol", btnFtp.isSelected() ? FTP : SFTP);

      boolean success = access.getUserAccess().setDefaultBackupSettings(defaultSettings);

      // On success the state is saved and a confirmation dialog shown; on failure nothing is shown
      // here and the Boolean false is returned.
      if (success) {
        stateController.saveState();

        JOptionPane.showMessageDialog(
            BackupCCPane.this,
            resource.getString("msg_default_backup_settings_update_successful"),
            resource.getString("msg_info"),
            JOptionPane.INFORMATION_MESSAGE);

        if (!isBtnSaveAsDefaultPressed) {
          hidePane();
        }
      }

      return new Boolean(success);
    }
    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
     */
    protected String getStatusMessage() {
      return resource.getString("msg_default_backup_settings_update_successful");
    }
    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
     */
    public boolean shouldDisplayMessage() {
      return showMessage;
    }
    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
     */
    public String validate() {
      // With upload unticked this returns an empty string, not null, and suppresses the message;
      // with upload ticked the message flag stays true until every check passes.
      if (chkUpload.isSelected()) {
        showMessage = true;

        if (ValidationUtils.checkEmptyString(tfHost.getText())) {
          return resource.getString("msg_backup_invalid_ip_host");
        }
        else if (!ValidationUtils.checkEmptyString(tfHost.getText())
            && !ValidationUtils.validateAddress(tfHost.getText(), true)) {
          return resource.getString("msg_backup_invalid_ip_host");
        }
        else if (ValidationUtils.checkEmptyString(tfPort.getText())) {
          return resource.getString("msg_backup_enter_port");
        }
        else if (!ValidationUtils.validatePort(tfPort.getText())) {
          return resource.getString("msg_backup_enter_port");
        }

        showMessage = false;
        return null;
      } else {
        showMessage = false;
        return "";
      }
    }
  }

  /**
   * Writes blank defaults (empty host, user, directory, file name, password and protocol, port 21)
   * and, when the server accepts them, clears the upload fields to match.
   */
  private class ResetToDefaultAction extends CCProgressAction implements Validator {
    private static final long serialVersionUID = 1L;
    private boolean showMessage = false;

    public ResetToDefaultAction() {
      super(BackupCCPane.this.ctx, resource.getString("btn_reset_to_default"));
    }


    protected Object execute() {

      final boolean isBtnResetToDefaultPressed = btnResetToDefault.isFocusOwner();

      Map<String,String> defaultSettings = new HashMap<String, String>();
      defaultSettings.put("remote_backup_host", "");
      defaultSettings.put("remote_backup_port", FTP_DEFAULT_PORT);
      defaultSettings.put("remote_backup_username", "");
      defaultSettings.put("remote_backup_directory", "");
      defaultSettings.put("remote_backup_filename", "");
      defaultSettings.put("remote_backup_password", "");
      // An empty protocol makes execute's fallback select FTP on the next load.
      defaultSettings.put("remote_backup_protocol", "");

      boolean success = access.getUserAccess().setDefaultBackupSettings(defaultSettings);

      // Fields are cleared only after the server accepts the blank defaults, so a failed reset
      // leaves the form unchanged; the name and description are not touched.
      if (success) {
    	tfHost.setText("");
    	tfDirectory.setText("");
    	tfFileName.setText("");
        tfUser.setText("");
        pfPassword.setText("");
        btnFtp.setSelected(true);
        tfPort.setText(FTP_DEFAULT_PORT);

        stateController.saveState();

        JOptionPane.showMessageDialog(
            BackupCCPane.this,
            resource.getString("msg_default_backup_settings_update_successful"),
            resource.getString("msg_info"),
            JOptionPane.INFORMATION_MESSAGE);

        // Same focus rule as the save action: the pane is hidden after success only when the reset
        // button did not own focus at the start.
        if (!isBtnResetToDefaultPressed) {
          hidePane();
        }
      }

      return new Boolean(success);
    }
    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
     */
    protected String getStatusMessage() {
      return resource.getString("msg_default_backup_settings_update_successful");
    }
    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
     */
    public boolean shouldDisplayMessage() {
      return showMessage;
    }
    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
     */
    public String validate() {
      // Same checks and return values as the save action's validate: "" with upload unticked, null
      // when host and port pass, otherwise the first host or port message.
      if (chkUpload.isSelected()) {
        showMessage = true;

        if (ValidationUtils.checkEmptyString(tfHost.getText())) {
          return resource.getString("msg_backup_invalid_ip_host");
        }
        else if (!ValidationUtils.checkEmptyString(tfHost.getText())
            && !ValidationUtils.validateAddress(tfHost.getText(), true)) {
          return resource.getString("msg_backup_invalid_ip_host");
        }
        else if (ValidationUtils.checkEmptyString(tfPort.getText())) {
          return resource.getString("msg_backup_enter_port");
        }
        else if (!ValidationUtils.validatePort(tfPort.getText())) {
          return resource.getString("msg_backup_enter_port");
        }

        showMessage = false;
        return null;
      } else {
        showMessage = false;
        return "";
      }
    }
  }

  /**
   * Opens a directory chooser seeded with the directory field's text and writes the chosen
   * absolute path back into it; cancelling leaves the field unchanged.
   */
  private class BrowseAction extends CCProgressAction {
    private static final long serialVersionUID = 1L;

    public BrowseAction() {
      super(BackupCCPane.this.ctx, resource.getString("btn_browse"));
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
     */
    protected String getStatusMessage() {
      return null;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
     */
    protected Object execute() {

      File selectedFile = selectFile(tfDirectory.getText());
      if (selectedFile != null) {
        tfDirectory.setText(selectedFile.getAbsolutePath());
      }

      return null;
    }

  }

  /**
   * Returns the selected file from a file choose widget. Multiselection disabled
   * @param initialFile
   * @return null if the file was not selected
   */
  private File selectFile(String initialFile) {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setMultiSelectionEnabled(false);
    if (initialFile != null) {
      chooser.setSelectedFile(new File(initialFile));
    }

    int state = chooser.showOpenDialog(ctx.getOptionComponent());
    if (state != JFileChooser.APPROVE_OPTION) {
      return null;
    }

    return chooser.getSelectedFile();
  }

  private String getUploadURL() {
    String uploadURL = "";

    if (chkUpload.isSelected()) {
      String protocol = protocolsGroup.getSelection().getActionCommand();
      // The one-argument URLEncoder.encode uses the platform default encoding and form encoding,
      // so a space in the user name becomes "+" and "@" in the password becomes "%40".
      String userNameEncoded = URLEncoder.encode(tfUser.getText());
      String passwordEncoded = URLEncoder.encode(new String(pfPassword.getPassword()));
      // Only spaces are escaped in the directory, each to "%20"; other characters pass through
      // unchanged.
      String directoryName = tfDirectory.getText().replaceAll(" ", "%20");

      // IPv6 hosts are uncompressed and wrapped in square brackets so their colons are not read as
      // the port separator.
      if (ValidationUtils.isIpv6Address(tfHost.getText())) {
          uploadURL = protocol + "://" + userNameEncoded + ":" + passwordEncoded + "@[" +
          IPv6Utils.uncompress(tfHost.getText()) +
          "]";
      }
      else {
          uploadURL = protocol + "://" + userNameEncoded + ":" + passwordEncoded +
          "@" + tfHost.getText();
      }

      // The port is appended only when it is not blank after trimming, so an empty port leaves the
      // protocol's implicit default.
      if (!tfPort.getText().trim().equals("")) {
        uploadURL = uploadURL + ":" + tfPort.getText().trim();
      }

      // A directory "backups" becomes "/backups", one already starting with "/" is not doubled,
      // and an empty directory leaves a trailing "/".
      if (!directoryName.startsWith("/")) {
        uploadURL = uploadURL + "/";
      }

      uploadURL = uploadURL + directoryName;
    }

    return uploadURL;
  }

  private class ClearAction extends AbstractAction {
    /**
     * Serial number
     */
    private static final long serialVersionUID = -5375574259022376676L;

    public ClearAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      setInitialState();
    }
  }

  /**
   * Restores the form to the standard type with data only ticked and upload unticked; the port
   * text is left as it is.
   */
  private void setInitialState() {
    tfName.setText("");
    taDescription.setText("");
    // setSelected does not run the type listener, so the item checkboxes are set directly below
    // and their enabled state is not changed.
    btnStandard.setSelected(true);
    chkData.setSelected(true);
    chkCcFirmware.setSelected(false);
    chkApplications.setSelected(false);
    chkLicenses.setSelected(false);
    chkFirmware.setSelected(false);
    chkLogs.setSelected(false);
    chkUpload.setSelected(false);
    // Runs after upload is unticked, so the upload fields are disabled and the labels switched to
    // plain text before their values are cleared.
    setRemoteBackupOptions();
    tfHost.setText("");
    tfDirectory.setText("");
    tfFileName.setText("");
    tfUser.setText("");
    pfPassword.setText("");
    btnFtp.setSelected(true);
  }

  private void setRemoteBackupOptions() {

    // The flag is read before the enable, label and port changes below; saveState is called at the
    // end only when it was false.
    boolean isChangeInFtpConfigurationPanel = stateController.isSaveRequired();

    // Every upload field and both protocol buttons follow the upload checkbox, enabled when it is
    // ticked and disabled otherwise.
    tfHost.setEnabled(chkUpload.isSelected());
    tfPort.setEnabled(chkUpload.isSelected());
    tfDirectory.setEnabled(chkUpload.isSelected());
    tfFileName.setEnabled(chkUpload.isSelected());
    tfUser.setEnabled(chkUpload.isSelected());
    pfPassword.setEnabled(chkUpload.isSelected());

    btnFtp.setEnabled(chkUpload.isSelected());
    btnSftp.setEnabled(chkUpload.isSelected());

    if(chkUpload.isSelected()){
        lblIpAddress.setText(resource.getString("fld_interface_pane_ip_address_required"));
        lblPortName.setText(resource.getString("lbl_port_leave_empty_required"));
    }else{
        lblIpAddress.setText(resource.getString("fld_interface_pane_ip_address"));
        lblPortName.setText(resource.getString("lbl_port_leave_empty"));
    }



    // Fills the port only when it is blank, using the selected protocol's default: SFTP with an
    // empty port gives 22, while a port the user typed is kept.
    if (btnFtp.isSelected() && ValidationUtils.checkEmptyString(tfPort.getText())) {
      tfPort.setText(FTP_DEFAULT_PORT);
    }
    else if (btnSftp.isSelected()  && ValidationUtils.checkEmptyString(tfPort.getText())) {
      tfPort.setText(SFTP_DEFAULT_PORT);
    }
    
    if(!isChangeInFtpConfigurationPanel){
      stateController.saveState();
    }

  }
}
