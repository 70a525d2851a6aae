/*
 * Lets the user pick a .zip upgrade archive, checks it and then upgrades the command center with
 * it. Before the pane is shown, execute fetches the system keystore bytes and postExecute stores
 * them in keystore, and the upgrade action later reads them. UpgradeCCHeavyAction reads the
 * archive's manifest for warning texts, a restart flag and version bounds, and compares them with
 * the server version. It then checks the archive against the keystore certificate, uploads it
 * through Worker.post with a progress dialog and calls upgradeCommandCenter. If the manifest asks
 * for a restart, a modal UpgradeCCDialog blocks until OK is pressed and the application then
 * exits.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.JHBCI;
import com.cydavik.cc.ui.utils.ProgressDialog;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class UpgradeCCPane extends CCActionPane
{
    private static final long serialVersionUID = 1L;
    private static final String CMD_BROWSE = "CMD_BROWSE";

    private JButton btnUpgrade;
    private JButton btnCancel;
    private JLabel lblLocation;
    private JTextField tfLocation;
    private JButton btnLocation;

    /**
     * Raw keystore bytes from the server, set only by postExecute when execute returned a byte[].
     * The upgrade action parses them as one X.509 certificate; if they are still null, the
     * ByteArrayInputStream constructor throws inside the try and the user sees the wrong-file
     * message.
     */
    private byte[] keystore;

    /**
     * Null until a manifest with non-empty main attributes is read. After that it is true only
     * when Requires-restart parses as true, ignoring case; a missing attribute gives false because
     * new Boolean(null) is false.
     */
    private Boolean requiresRestart = null;

    public UpgradeCCPane(CCContext ctx)
    {
        super(ctx);
        this.putClientProperty("help_page", "upgradeCC.html");
    }

    /**
     * Lays out a single row of label, text field and browse button in grid columns 0 to 2, which
     * matches the three columns from getColumnsCount, with the OK and Cancel buttons in row 6
     * anchored to the south-east.
     */
    public void initComponents()
    {
        lblLocation = new JLabel(resource.getString("fld_location"));
        this.add(lblLocation, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 0), 0, 0));

        tfLocation = new JTextField();
        tfLocation.putClientProperty("help_page", "upgradeCC.html#location");
        this.add(tfLocation, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(2, 0, 2, 2), 0, 0));

        btnLocation = new JButton(resource.getString("btn_browse"));
        btnLocation.putClientProperty("help_page", "upgradeCC.html#locationButton");
        btnLocation.setActionCommand(CMD_BROWSE);
        btnLocation.addActionListener(this);

        // Gives the browse button the text field's preferred height so both line up in the same
        // grid row; its width stays as Swing computes it.
        btnLocation.setPreferredSize(new Dimension(
                        btnLocation.getPreferredSize().width,
                        tfLocation.getPreferredSize().height));

        this.add(btnLocation, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 4), 0, 0));

        btnUpgrade = new JButton(new UpgradeCCHeavyAction());
        btnUpgrade.putClientProperty("help_page", "upgradeCC.html#okButton");
        this.setEnterButton(btnUpgrade);
        // Links the OK button to this pane's state controller through a client property.
        btnUpgrade.putClientProperty("OK_APPLY_BUTTON", this.getStateControler());
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "upgradeCC.html#cancelButton");
        this.setEscapeButton(btnCancel);
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]
        { btnUpgrade, btnCancel }, false);
        this.add(pnlButtons, new GridBagConstraints(0, 6, 3, 1, 1.0, 1.0,
                                                    GridBagConstraints.SOUTHEAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(2, 2, 4, 5),
                                                    0, 0));


        // Records the state controller's state only after every component has been added.
        this.getStateControler().saveState();

    }

    public int getColumnsCount()
    {
        return 3;
    }

    public String getTitle()
    {
        return resource.getString("main_upgrade_command_center");
    }

    public void grabFocusDelegated()
    {
        tfLocation.grabFocus();
    }

    @Override
    public String getInvitationMessage()
    {
        return resource.getString("msg_upgrade_invitation");
    }

    /**
     * Handles only the browse command. The wait cursor is set before the modal file chooser opens
     * and is reset afterwards, whatever the choice. A chosen file replaces the location text with
     * its absolute path, and a cancel leaves the text unchanged.
     */
    public void actionPerformed(ActionEvent ae)
    {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_BROWSE))
        {
            File selectedFile = selectFile();
            if (selectedFile != null)
            {
                tfLocation.setText(selectedFile.getAbsolutePath());
            }
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Opens a single-file chooser in the working directory and returns the chosen file, or null if
     * the dialog ends any other way than approve.
     */
    private File selectFile()
    {
        JFileChooser chooser = new JFileChooser("./");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileFilter(new FileFilter()
        {
            public boolean accept(File file)
            {
                // Directories are accepted so the user can move through folders. The file check is
                // case-sensitive, so "update.zip" is listed but "UPDATE.ZIP" is not.
                if (file.isDirectory()) return true;
                return file.getName().endsWith(".zip");
            }

            public String getDescription()
            {
                return resource.getString("format_zip_file");
            }
        });
        int state = chooser.showOpenDialog(ctx.getOptionComponent());
        if (state != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }
        return chooser.getSelectedFile();
    }

    /**
     * Runs before the pane is shown and fetches the system keystore that the upgrade action later
     * uses for the certificate check.
     */
    protected Object execute()
    {
        return access.getSystemAccess().getSystemKeystore();
    }

    protected void postExecute(Object obj)
    {
        // Anything other than a byte[], null included, counts as a server failure: an error is
        // shown, the cursor is reset and the pane is marked not to be shown.
        if (obj != null && obj instanceof byte[])
        {
            keystore = (byte[])obj;
            this.shouldShowPanel = true;
        }
        else
        {
            GUIUtils.showServerErrorMessage(this.ctx);
            this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            this.shouldShowPanel = false;
        }
        super.postExecute(obj);
    }

    protected String getStatusMessage()
    {
        return resource.getString("stm_load_system_keystore");
    }

    /**
     * OK action that does the whole upgrade. A String result carries localized error text, null
     * ends the action after a user cancel, and a Boolean gives the result of upgradeCommandCenter.
     */
    private class UpgradeCCHeavyAction extends CCProgressAction implements Validator
    {
        private static final long serialVersionUID = 1L;

        /**
         * Holds the answer from whichever confirmation dialog ran last; it is compared with
         * OK_OPTION right after each dialog.
         */
        private int choise;

        public UpgradeCCHeavyAction()
        {
            super(UpgradeCCPane.this.ctx, resource.getString("btn_ok"));
        }

        protected String getStatusMessage()
        {
            return resource.getString("stm_upgrade_cc");
        }

        protected Object execute()
        {
            boolean success = false;
            // An active neighborhood member must answer Yes to a confirmation first; No or closing
            // the dialog returns null before the location is even read.
            if (ctx.getAccess().getNeighborhoodAccess().isActiveNeighborhoodMember()) {
                String message = GUIUtils.transformStringInHtmlForm(resource.getString("msg_confirm_neighbor_upgrade"), 80, " ");
            int disableNeighbor = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                        message, resource
                                .getString("msg_info"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);

                if (disableNeighbor != JOptionPane.YES_OPTION) {
                    return null;
                }
            }
            // The EULA flag is always passed as TRUE to upgradeCommandCenter; nothing here asks
            // the user.
            Boolean acceptEula = Boolean.TRUE;

            String upgradeVersion = null;
            String upgradeVersionMin = null;
            String upgradeVersionMax = null;

            if (tfLocation.getText() == null || tfLocation.getText().trim().length() == 0)
            {
                return resource.getString("msg_upgrade_location_miss");
            }
            final String location = tfLocation.getText().trim();
            try
            {
                // The verifier gets its own JarFile instance, and a second instance is opened for
                // reading the manifest. Any failure in opening, parsing or verifying, up to the
                // end of this try, is reported as a wrong file.
                JHBCI.JarVerifier jv = new JHBCI.JarVerifier(new JarFile(location));

                JarFile upgradeFile = new JarFile(location);
                Manifest upgradeFileManifest = upgradeFile.getManifest();
                Attributes upgradeFileManifestAttributes = null;
                String requiresRestartAttribute = "";
                if (upgradeFileManifest != null) {
                    upgradeFileManifestAttributes = upgradeFileManifest.getMainAttributes();
                    if (upgradeFileManifestAttributes != null && !upgradeFileManifestAttributes.isEmpty()) {
                        String upgradeMsg = "";
                        String upgradeMsgTmp = upgradeFileManifestAttributes.getValue("Upgrade-Msg-1");
                        int count = 1;
                        String upgradeMsgVersion = null;
                        // Reads Upgrade-Msg-1, Upgrade-Msg-2 and so on, stopping at the first
                        // missing index. Each message without a version, or whose
                        // Upgrade-Msg-N-Version is not above the server version, replaces the one
                        // before it, so the last such message wins. Example: Msg-1 at version 4.0,
                        // Msg-2 at 9.0 and Msg-3 with no version, on server 5.0, gives Msg-3;
                        // without Msg-2, Msg-3 would never be read.
                        while (upgradeMsgTmp != null)
                        {
                            upgradeMsgVersion = upgradeFileManifestAttributes.getValue("Upgrade-Msg-" + count + "-Version");
                            if (upgradeMsgVersion != null && upgradeMsgVersion.length() > 0) {
                                if (HierComparator.getInstance().compare(upgradeMsgVersion, ctx.getServerVersion()) <= 0) {
                                    upgradeMsg = upgradeMsgTmp;
                                }
                            } else {
                                upgradeMsg = upgradeMsgTmp;
                            }
                            count++;
                            upgradeMsgTmp = upgradeFileManifestAttributes.getValue("Upgrade-Msg-" + count);
                        }
                        // A selected message must be confirmed with OK before the upgrade goes on;
                        // Cancel returns null.
                        if (upgradeMsg != null && upgradeMsg.length() > 0) {
                            choise = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                                    upgradeMsg,
                                    resource.getString("msg_warning"), JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                            if (choise != JOptionPane.OK_OPTION) {
                                return null;
                            }
                        }
                        requiresRestartAttribute = upgradeFileManifestAttributes.getValue("Requires-restart");
                        requiresRestart = new Boolean(requiresRestartAttribute);
                        // When a restart is required, a second OK confirmation is needed here, and
                        // the same flag later triggers the exit dialog after a successful upgrade.
                        if (requiresRestart.booleanValue() == true) {
                            choise = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                                                                   resource.getString("msg_are_you_sure_to_update"),
                                                                   resource.getString("msg_info"),
                                                                   JOptionPane.OK_CANCEL_OPTION,
                                                                   JOptionPane.INFORMATION_MESSAGE);
                            if (choise != JOptionPane.OK_OPTION) {
                                return null;
                            }
                        }
                    }
                }

                // A jar without a manifest is rejected here. An archive whose manifest has empty
                // main attributes skips the prompts above and continues to the version checks.
                if (upgradeFileManifest == null) {
                    return resource.getString("msg_upgrade_file_wrong");
                }
                
                upgradeFileManifestAttributes = upgradeFileManifest.getMainAttributes();
                upgradeVersion = upgradeFileManifestAttributes.getValue("Build-Version");
                upgradeVersionMin = upgradeFileManifestAttributes.getValue("Version-Min");
                upgradeVersionMax = upgradeFileManifestAttributes.getValue("Version-Max");
                
                // Without Build-Version the archive is always rejected. The message names
                // Version-Min with n/a placeholders only when that minimum is above the server
                // version; otherwise the plain version-lower text is shown.
                if (upgradeVersion == null) {
                    /*
                     * if there is no Build-Version in Manifest then we have to
                     * check Version-Min entry to find out if we are lower
                     * than upgrade version. If so then return message
                     */
                    if (upgradeVersionMin != null && HierComparator.getInstance().
                         compare(upgradeVersionMin, ctx.getServerVersion()) > 0) {
                        return resource.getMessage("msg_upgrade_cc_version_lower",
                                new Object[] {resource.getString("msg_na"),
                                        upgradeVersionMin, resource.getString("msg_na")});    
                    }
                    return resource.getString("msg_upgrade_file_version_lower");
                }
                // A Build-Version equal to the server version passes; only a lower one is
                // rejected.
                if (HierComparator.getInstance().compare(upgradeVersion, ctx.getServerVersion()) < 0) {
                    return resource.getString("msg_upgrade_file_version_lower");
                }
                // Rejected when the server is below Version-Min. Example: Version-Min 6.0 on
                // server 5.2 gives the message filled with build, minimum and build.
                if (upgradeVersionMin != null && HierComparator.getInstance().
                        compare(upgradeVersionMin, ctx.getServerVersion()) > 0) {
                    return resource.getMessage("msg_upgrade_cc_version_lower",
                            new Object[] {upgradeVersion, upgradeVersionMin, upgradeVersion});
                }
                // Rejected when the server is above Version-Max; a server version equal to
                // Version-Max is accepted.
                if (upgradeVersionMax != null && HierComparator.getInstance().
                        compare(ctx.getServerVersion(), upgradeVersionMax) > 0) {
                    return resource.getMessage("msg_upgrade_cc_version_higher",
                                               new Object[] {upgradeVersionMax});
                }
                
                // Parses the keystore bytes as a single X.509 certificate and hands it to the
                // verifier; a parse error or a failed check ends up in the catch below.
                ByteArrayInputStream inStream = new ByteArrayInputStream(keystore);
                CertificateFactory cf = CertificateFactory.getInstance( "X.509");
                X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);
                inStream.close();
                jv.verify(cert);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return resource.getString("msg_upgrade_file_wrong");
            }

            final ProgressDialog dialog = new ProgressDialog(ctx, "msg_uploading", "msg_uploading_cont");

            UploadFile upload = null;
            try
            {
                // Worker.post returns the task's result, here the UploadFile produced by the
                // upload access for the chosen file, with the progress dialog passed in.
                upload = (UploadFile) Worker.post(new Task()
                {
                    public Object run() throws Exception
                    {
                        return ctx.getAccess().getUploadAccess()
                                        .upload(7, new File(location), dialog);
                    }
                });
                if (upload == null)
                {
                    return resource.getString("msg_upgrade_upload_error");
                }
                // The upload counts as failed when no uploaded file came back and the MIME type is
                // the marker "ERROR"; the file name is appended to the error text.
                if (upload.getUploadedFile() == null && "ERROR".equals(upload.getMimeType())) {
                    return resource.getString("msg_upgrade_upload_error") + " " + upload.getFileName();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return resource.getString("msg_upgrade_upload_error");
            }
            // UPGRADE_VERSION is written to the configuration before upgradeCommandCenter is
            // called, and it is written whatever the outcome of that call. When the manifest had
            // no Build-Version this step is never reached.
            Map<String, Object> upgradeVersionMap = new HashMap<String, Object>();
            upgradeVersionMap.put("UPGRADE_VERSION", upgradeVersion);
            ctx.getAccess().getConfigurationAccess().setConfiguration(upgradeVersionMap);
            success = UpgradeCCPane.this.access.getSystemAccess().upgradeCommandCenter(upload, acceptEula);
            // On success the pane logs the upgrade, shows the status pane and resets the cursor,
            // and only then handles a required restart.
            if (success)
            {
                ctx.getLog().logExec("logx_upgrade_cc");
                ctx.getStatusPane().setStatus(resource.getString("ssm_upgrade_command_center"), "");
                ctx.getStatusPane().showPane();
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // The modal dialog blocks inside returnValue until OK hides it; ctx.exit() runs
                // after that, so the user always sees the disconnect notice first.
                if (requiresRestart != null && requiresRestart.booleanValue() == true) {
                    UpgradeCCDialog upgradeCCDialog = new UpgradeCCDialog();
                    upgradeCCDialog.returnValue();
                    ctx.exit();
                }
                return success;
            }

            return Boolean.FALSE ;
        }

        @Override
        public boolean shouldDisplayMessage()
        {
            return true;
        }

        /**
         * Rejects a blank location with a header text, before the checks in execute run.
         */
        public String validate()
        {
            if (ValidationUtils.checkEmptyString(tfLocation.getText()))
            {
                return resource.getString("hdr_upgrade_cc_filename_missing");
            }
            return null;
        }

    }

    /**
     * Modal notice shown before the application exits after an upgrade that requires a restart.
     * The close button does nothing, so OK is the only way to dismiss it.
     */
    private class UpgradeCCDialog extends JDialog implements ActionListener {
        private JLabel lblIcon;
        private JLabel lblText;
        private JLabel lblText1;
        private JLabel lblText2;
        private JLabel lblText3;
        private JButton btnOk;

        public UpgradeCCDialog() {
            super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()),
                  resource.getString("msg_warning"),
                  true);
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            initComponents();
            this.setResizable(false);
            pack();
            this.setLocationRelativeTo(ctx.getOptionComponent());
        }

        /**
         * Puts the warning icon in column 0 across four rows, the four message lines in column 1,
         * rows 0 to 3, and the OK button below them in row 4.
         */
        private void initComponents() {
            this.getContentPane().setLayout(new GridBagLayout());

            lblIcon = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
            this.getContentPane().add(lblIcon,
                    new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(2, 8, 2, 2), 0, 0));

            lblText = new JLabel(resource.getString("msg_disconnect_after_cc_update"),
                                 JLabel.CENTER);
            this.getContentPane().add(lblText,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(12, 2, 2, 2), 0, 0));

            lblText1 = new JLabel(resource.getString("msg_disconnect_after_cc_update_1"),
                                  JLabel.CENTER);
            this.getContentPane().add(lblText1,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(2, 2, 2, 2), 0, 0));

            lblText2 = new JLabel(resource.getString("msg_disconnect_after_cc_update_2"),
                                  JLabel.CENTER);
            this.getContentPane().add(lblText2,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(2, 2, 2, 2), 0, 0));

            lblText3 = new JLabel(resource.getString("msg_disconnect_after_cc_update_3"),
                                  JLabel.CENTER);
            this.getContentPane().add(lblText3,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(2, 2, 12, 2), 0, 0));

            btnOk = new JButton(resource.getString("btn_ok"));
            btnOk.putClientProperty("help_page", "upgradeCC.html#okButton");
            btnOk.addActionListener(this);
            this.getContentPane().add(btnOk,
                    new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.SOUTH,
                            new Insets(2, 2, 2, 2), 0, 0));
        }

        /**
         * Hiding the modal dialog returns control to the setVisible(true) call in returnValue.
         */
        public void actionPerformed(ActionEvent ae) {
            setVisible(false);
        }

        /**
         * Blocks until the dialog is hidden, because the dialog is modal, and always returns null.
         */
        public Object returnValue() {
            setVisible(true);
            return null;
        }

    }

}
